/*
 * Checks where the launcher and the splash screen lead for each kind of stored session: none, a
 * full one, and one with an empty username. Each test starts from a cleared SharedPref cache. It
 * may write a session with storeSession. It then lets the splash run through nextAfterSplash,
 * which returns the intent of the screen the splash started. The tests compare that intent's class
 * with the screen expected.
 */
package com.nortavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.nortavan.ui.ActivitySplash;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.signupprocess.ActivitySignupProcess;
import com.nortavan.utils.sharedpref.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The launcher and where the splash leads, by the stored session. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void resetPrefs() {
        // SharedPref keeps its object in the static myObj, which outlives a single test, so
        // clearing it stops an earlier test's session from deciding where this splash leads.
        SharedPref.myObj = null;
    }

    private Intent nextAfterSplash() {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Advances the main looper's clock by 1100 ms and runs the messages posted with a delay up
        // to then; if the splash has not started a screen by that point, the assert below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // getNextStartedActivity also takes the intent off the queue, so each call of this helper
        // sees only the splash it built.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private void storeSession(String name, String uname) {
        // The name and username are spliced into the JSON text as they are, so they must not hold
        // quotes or backslashes.
        String json = "{\"status\":\"1\",\"userData\":{\"token\":\"t\",\"user_login_id\":\"1\",\"user_name\":\""
                + name + "\",\"user_uname\":\"" + uname + "\"}}";
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).setUser("user_session",
                new com.google.gson.Gson().fromJson(json, com.nortavan.model.ModelLogin.class));
    }

    @Test
    public void launcherIsSplash() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.nortavan");
        assertEquals(ActivitySplash.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(main, 0).activityInfo.name);
    }

    @Test
    public void noSessionOpensLogin() {
        assertEquals(ActivityLogin.class.getName(), nextAfterSplash().getComponent().getClassName());
        // Also checks that the login screen sets up without error when no session is stored.
        Robolectric.buildActivity(ActivityLogin.class).setup();
    }

    @Test
    public void fullSessionOpensWebHome() {
        storeSession("Ann Lee", "ann");
        assertEquals(ActivityHomeWebsite.class.getName(), nextAfterSplash().getComponent().getClassName());
    }

    @Test
    public void emptyUsernameOpensSignupProcess() {
        // Differs from fullSessionOpensWebHome only in the empty username, which is what sends the
        // splash to the signup process.
        storeSession("Ann Lee", "");
        assertEquals(ActivitySignupProcess.class.getName(), nextAfterSplash().getComponent().getClassName());
    }
}
