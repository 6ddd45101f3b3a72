/*
 * Drives password recovery and password change through the real screens under Robolectric,
 * checking results against the stub server's users table that AccountTest provides. forgotPassword
 * opens the login screen, taps the forgot link, types an address and submits the dialog, then
 * returns that dialog so callers can tell whether it closed on success or stayed open on a
 * refusal. The tests cover the mail-link reset, where a mismatch is refused, the old password
 * stops working and the link is single-use. They also cover an in-app change on
 * ActivityResetPassword, and they check that each refusal shows its message and leaves the stored
 * password unchanged.
 */
package com.nortavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.nortavan.R;
import com.nortavan.ui.ActivityResetPassword;
import com.nortavan.ui.createid.ActivityCreateID;
import com.nortavan.ui.login.ActivityLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PasswordTest extends AccountTest {

    private Dialog forgotPassword(String email) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.tvForgotPassword);
        // The latest dialog is the one the tap on the forgot link just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.etEMail, email);
        // The dialog's submit button uses the id tvCreateOne.
        click(dialog.getWindow().getDecorView(), R.id.tvCreateOne);
        return dialog;
    }

    @Test
    public void forgotPasswordMailLinkSetsNewPassword() {
        addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        Dialog dialog = forgotPassword("ann@example.com");
        waitForToast("A password reset link has been sent to your email");
        // On success the dialog closes itself.
        assertTrue(!dialog.isShowing());

        ActivityCreateID reset = openMailLink("ann@example.com");
        // A reset reached by mail link hides the old-password field, since the link stands in for
        // it.
        assertEquals(View.GONE, reset.findViewById(R.id.etOldPassword).getVisibility());
        View form = reset.getWindow().getDecorView();
        type(form, R.id.etNewPass, "fresh2024");
        // Differs from the new password only in letter case, so the test shows the match check is
        // case-sensitive.
        type(form, R.id.etConfirmPass, "Fresh2024");
        click(form, R.id.btSave);
        waitForToast("Password not matched.");
        type(form, R.id.etConfirmPass, "fresh2024");
        click(form, R.id.btSave);
        assertEquals(ActivityLogin.class.getName(), next(reset));

        // logInResult yields null when login starts no activity; the old password is now refused
        // with the generic message.
        assertNull(logInResult("ann@example.com", "secret123"));
        assertEquals("Invalid email or password", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(com.nortavan.ui.homeweb.ActivityHomeWebsite.class.getName(),
                logInResult("ann@example.com", "fresh2024").getComponent().getClassName());
        // The link works once.
        form = openMailLink("ann@example.com").getWindow().getDecorView();
        type(form, R.id.etNewPass, "again2024");
        type(form, R.id.etConfirmPass, "again2024");
        click(form, R.id.btSave);
        waitForToast("This reset link is invalid or was already used");
    }

    @Test
    public void changePasswordOnResetScreen() {
        addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        logInResult("ann@example.com", "secret123");
        ActivityResetPassword screen = Robolectric.buildActivity(ActivityResetPassword.class).setup().get();
        View form = screen.getWindow().getDecorView();
        type(form, R.id.etOldPassword, "secret123");
        type(form, R.id.etNewPass, "fresh2024");
        type(form, R.id.etConfirmPass, "fresh2024");
        click(form, R.id.btSave);
        waitForToast("Password updated successfully");
        // A successful change clears the form.
        assertEquals("", text(screen, R.id.etNewPass));

        assertNull(logInResult("ann@example.com", "secret123"));
        assertEquals(com.nortavan.ui.homeweb.ActivityHomeWebsite.class.getName(),
                logInResult("ann@example.com", "fresh2024").getComponent().getClassName());
    }

    @Test
    public void refusalsAreShown() {
        addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        Dialog dialog = forgotPassword("nobody@example.com");
        waitForToast("No account is registered with this email");
        // The dialog stays open on a refusal so the address can be corrected.
        assertTrue(dialog.isShowing());

        logInResult("ann@example.com", "secret123");
        ActivityResetPassword screen = Robolectric.buildActivity(ActivityResetPassword.class).setup().get();
        View form = screen.getWindow().getDecorView();
        type(form, R.id.etOldPassword, "guess1234");
        type(form, R.id.etNewPass, "fresh2024");
        type(form, R.id.etConfirmPass, "fresh2024");
        click(form, R.id.btSave);
        // The old password is checked and refused even though the new pair matches.
        waitForToast("Old password is incorrect");
        type(form, R.id.etOldPassword, "secret123");
        type(form, R.id.etConfirmPass, "fresh2025");
        click(form, R.id.btSave);
        waitForToast("Password not matched.");
        // Confirm still holds "fresh2025", yet the short-password message comes first, so validity
        // of the new password is checked before the match.
        type(form, R.id.etNewPass, "short");
        click(form, R.id.btSave);
        waitForToast("Please enter valid New password.");
        type(form, R.id.etNewPass, "fresh2024");
        type(form, R.id.etConfirmPass, "FRESH2024");
        click(form, R.id.btSave);
        waitForToast("Password not matched.");
        // After all four refusals the stored row still holds the original password.
        assertEquals("secret123", server.db.find("users", "user_email", "ann@example.com").get("password"));
    }
}
