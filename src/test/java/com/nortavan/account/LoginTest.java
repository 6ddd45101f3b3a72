/*
 * Drives ActivityLogin, and the bottom-sheet login that ChatActivity shows, against the test
 * server. The tests check where each path leads and what session is stored under "user_session".
 * They cover a good and a wrong password, e-mails refused before any call, a remembered login
 * whose sign-up is unfinished, and the in-app sheet.
 */
package com.nortavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.nortavan.R;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.msgng.ChatActivity;
import com.nortavan.ui.signupprocess.ActivitySignupProcess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AccountTest {

    @Test
    public void goodLoginStoresSessionAndOpensWebHome() {
        addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        ActivityLogin login = login("ann@example.com", "secret123");
        // The login call answers asynchronously, so the test waits until a start is queued.
        // Peeking leaves that start in place for getNextStartedActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityHomeWebsite.class.getName(), next.getComponent().getClassName());
        assertNotNull(pref().getUser("user_session").getUserData().getToken());
        assertEquals("ann", pref().getUser("user_session").getUserData().getUser_uname());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        login("ann@example.com", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrMalformedEmailIsRefusedBeforeAnyCall() {
        addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        // Covers an empty address, one without a dot in the domain and one with a space in place
        // of the "@".
        for (String email : new String[]{"", "ann@example", "ann example.com"}) {
            ActivityLogin login = login(email, "secret123");
            // Half a second gives any call time to begin. No progress dialog and no started
            // activity then mean the form refused the address locally.
            idleFor(500);
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        // No token was issued, so none of the three tries reached the server's login.
        assertTrue(server.db.table("tokens").isEmpty());
    }

    @Test
    public void rememberedLoginOfUnfinishedSignupOpensSignupProcess() {
        // An empty user_uname with sigup_acc_type set marks a half-finished sign-up, and this
        // login resumes it.
        addUser("ann@example.com", "secret123", "Ann Lee", "").put("sigup_acc_type", "standard");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login.getWindow().getDecorView(), R.id.etEMail, "ann@example.com");
        type(login.getWindow().getDecorView(), R.id.etPassword, "secret123");
        // MyCheckBox is ticked so the login is remembered across launches.
        click(login.getWindow().getDecorView(), R.id.MyCheckBox);
        click(login.getWindow().getDecorView(), R.id.btLogin);
        assertEquals(ActivitySignupProcess.class.getName(), next(login));
        assertTrue(pref().getBooleanValue("is_login"));
        // The e-mail is remembered, the password is not kept anywhere in the preferences.
        assertEquals("ann@example.com", pref().getValue("email"));
        // Searches the whole dump of the default preferences for the password text.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().toString().contains("secret123"));
        // The next start of the login screen goes on from the stored session.
        ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        assertEquals(ActivitySignupProcess.class.getName(), next(again));
    }

    @Test
    public void inAppSheetLogsInAndOpensWebHome() {
        addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // Gives ChatActivity time to show the login sheet, which it publishes in
        // ActivityBase.bottomSheetLoginDialog.
        idleFor(100);
        View sheet = ActivityBase.bottomSheetLoginDialog.getView();
        type(sheet, R.id.etEMail, "ann@example.com");
        type(sheet, R.id.etPassword, "wrong");
        click(sheet, R.id.btLogin);
        waitForToast("Invalid email or password");

        // A fresh ChatActivity brings a new sheet, so the second try does not reuse the first
        // sheet's views.
        chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        idleFor(100);
        sheet = ActivityBase.bottomSheetLoginDialog.getView();
        type(sheet, R.id.etEMail, "ann@example.com");
        type(sheet, R.id.etPassword, "secret123");
        click(sheet, R.id.btLogin);
        assertEquals(ActivityHomeWebsite.class.getName(), next(chat));
        // After a successful sheet login the chat screen closes and the web home takes its place.
        assertTrue(chat.isFinishing());
        assertEquals("ann", pref().getUser("user_session").getUserData().getUser_uname());
    }
}
