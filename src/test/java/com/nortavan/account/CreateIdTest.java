/*
 * Runs ActivityCreateID against the test server: picking a public URL for a user whose sign-up has
 * no user_uname yet, and opening a mail-verification link whose server call fails. The helpers
 * inherited from AccountTest seed users, log in, type and click, and report which activity was
 * started next.
 */
package com.nortavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nortavan.R;
import com.nortavan.ui.createid.ActivityCreateID;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.signupprocess.ActivitySignupProcess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CreateIdTest extends AccountTest {

    @Test
    public void createIdSetsUniquePublicUrl() {
        // bob already owns "bobby" so the taken-URL check has a match. ann has an empty
        // user_uname, which leaves her sign-up unfinished.
        addUser("bob@example.com", "bobPass123", "Bob Stone", "bobby");
        addUser("ann@example.com", "secret123", "Ann Lee", "");
        logInResult("ann@example.com", "secret123");
        ActivityCreateID create = Robolectric.buildActivity(ActivityCreateID.class).setup().get();
        View form = create.getWindow().getDecorView();
        // Checked right away without waiting, which shows that "ann" is refused before any server
        // reply.
        type(form, R.id.etUserName, "ann");
        click(form, R.id.btNext);
        assertEquals("Please create your display url.", ShadowToast.getTextOfLatestToast());
        // "Bobby" differs from the stored "bobby" only in case and is still reported as taken.
        type(form, R.id.etUserName, "Bobby");
        click(form, R.id.btNext);
        waitForToast("This public URL is already taken");

        type(form, R.id.etUserName, "ann.lee");
        click(form, R.id.btNext);
        assertEquals(ActivitySignupProcess.class.getName(), next(create));
        assertEquals("Your public URL is https://videosite.example/ann.lee.", ShadowToast.getTextOfLatestToast());
        // The accepted name is written to ann's row in the server's users table.
        assertEquals("ann.lee", server.db.find("users", "user_email", "ann@example.com").get("user_uname"));
    }

    @Test
    public void aMailLinkWhoseVerificationCallFailsReturnsToLogin() {
        // The stand-in's answer breaks off (no JSON), so the call fails as on a lost connection.
        server.route("authentication/verify_email", request -> new byte[0]);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://videosite.example/verify_email/1001/abc"));
        ActivityCreateID verify = Robolectric.buildActivity(ActivityCreateID.class, link).setup().get();
        // The screen falls back to the login screen and finishes itself.
        assertEquals(ActivityLogin.class.getName(), next(verify));
        assertTrue(verify.isFinishing());
    }
}
