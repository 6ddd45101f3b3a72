package com.nortavan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.FacebookSdk;
import com.nortavan.stubserver.BackendServer;
import com.nortavan.stubserver.Db;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.utils.sharedpref.SharedPref;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Base of the tests that run the app against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Reset before each test, as LaunchTest does.
        SharedPref.myObj = null;
        // Activities of earlier tests stay in AppCompat's list of live screens, which a night-mode
        // change would recreate.
        java.lang.reflect.Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The field is private and static, so it is read through reflection with null as the
        // instance.
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        // The Facebook SDK's own background calls go to its servers, which can't be had.
        FacebookSdk.setExecutor(task -> { });
        server = BackendServer.start();
    }

    protected SharedPref pref() {
        return SharedPref.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (the app's calls answer on it). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds and fails the test instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper; the sleep below gives the app's background
            // calls time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers of waitFor need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        fail("condition not reached in time");
    }

    /** A user stored by the stand-in, as an account that finished sign-up. */
    protected Map<String, Object> addUser(String email, String password, String name, String uname) {
        return server.db.insert("users", Db.map("user_email", email, "password", password,
                "user_name", name, "user_uname", uname, "user_accesslevel", "1"));
    }

    /** Logs in through the real login screen; returns the screen after it has answered. */
    protected ActivityLogin login(String email, String password) {
        // setup takes the screen through create, start and resume, so its views are ready to fill.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((TextView) login.findViewById(R.id.etEMail)).setText(email);
        ((TextView) login.findViewById(R.id.etPassword)).setText(password);
        // Starts an earlier step left queued would answer a wait for the one this login makes.
        shadowOf(login).clearNextStartedActivities();
        // The click returns before the backend answers; callers wait for the result themselves.
        login.findViewById(R.id.btLogin).performClick();
        return login;
    }

    /**
     * Logs in through the login screen with "Remember me" checked (without it the session is kept
     * but is_login stays false, so the app treats the user as logged out).
     */
    protected ActivityLogin rememberedLogin(String email) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((TextView) login.findViewById(R.id.etEMail)).setText(email);
        ((TextView) login.findViewById(R.id.etPassword)).setText("secret123");
        ((CompoundButton) login.findViewById(R.id.MyCheckBox)).setChecked(true);
        shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.btLogin).performClick();
        // Waits until a screen is started; a refused login only ends when waitFor fails after 10
        // seconds.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        // isShown is false when the view or any ancestor is hidden, and null counts as not shown.
        return view != null && view.isShown();
    }
}
