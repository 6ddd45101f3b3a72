package com.nortavan.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nortavan.AppTest;
import com.nortavan.ui.createid.ActivityCreateID;
import com.nortavan.ui.login.ActivityLogin;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Helpers of the account tests: the stand-in's e-mails, form filling and login checks. */
abstract class AccountTest extends AppTest {

    /** What the Facebook Graph API answers to the SDK's requests in a test (null: nothing). */
    protected JSONObject facebookProfile;

    /**
     * The Facebook SDK's background work runs on its executor: its Graph requests (AsyncTasks)
     * get facebookProfile as the service's answer, its other calls to the service are not run.
     */
    @Before
    public void answerFacebookSdk() {
        facebookProfile = null;
        FacebookSdk.setExecutor(task -> {
            try {
                // this$0 is the outer-instance field of an inner class; tasks without one throw
                // NoSuchFieldException and are dropped unrun.
                Field outer = task.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                // Without a profile set, the SDK's Graph requests are dropped too, so their
                // callbacks never run.
                if (facebookProfile != null && outer.get(task) instanceof GraphRequestAsyncTask) {
                    // getRequests is not public, so it is called through reflection on the outer
                    // task.
                    Method requests = GraphRequestAsyncTask.class.getDeclaredMethod("getRequests");
                    requests.setAccessible(true);
                    for (GraphRequest request : (GraphRequestBatch) requests.invoke(outer.get(task))) {
                        // Each callback runs at once on the calling thread, with the profile as
                        // the answer body and no connection or error.
                        request.getCallback().onCompleted(new GraphResponse(request, null, null, facebookProfile));
                    }
                }
            } catch (NoSuchFieldException e) {
                // Not a request: not run.
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Opens the link of the last e-mail sent to the address as the system would: through the manifest. */
    protected ActivityCreateID openMailLink(String email) {
        List<Map<String, Object>> mails = server.db.filter("mails", "user_email", email);
        // The last stored mail is taken as the newest; no mail for the address throws
        // IndexOutOfBoundsException.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse((String) mails.get(mails.size() - 1).get("link")));
        // Resolving through the package manager checks that the manifest's intent filter accepts
        // the link before the screen is built.
        assertEquals(ActivityCreateID.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(ActivityCreateID.class, view).setup().get();
    }

    /** Logs in through the login screen; returns the screen it opens, or null after a refusal. */
    protected Intent logInResult(String email, String password) {
        // Cleared so a toast from an earlier step cannot end the wait below.
        ShadowToast.reset();
        ActivityLogin login = login(email, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        // Null when the login was refused with a toast and no screen was started.
        return shadowOf(login).getNextStartedActivity();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity also removes the intent, so the next call sees the following
        // start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    protected static void waitForToast(String text) {
        // The expected text is the receiver, so no toast yet (null) compares as false.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
