/*
 * Tests sign-up paths against the test server: the e-mail form and its checks, a refused feature
 * list, Google sign-up and Facebook login of a new user. signupAs walks from the login screen to
 * the sign-up screen and picks an account type in the feature dialog. The social tests feed each
 * provider's result back into the screen as an activity result. Each test then checks the users
 * table and the stored session.
 */
package com.nortavan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.signup.ActivitySignup;
import com.nortavan.ui.signupprocess.ActivitySignupProcess;
import com.nortavan.utils.http.ApiClient;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

public class SignupTest extends AccountTest {

    /** Opens the sign-up screen from the login screen and picks the account type in its feature list. */
    private ActivitySignup signupAs(int typeButton) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // tvCreateOne only queues the start, so the sign-up screen is built from that Intent to
        // keep whatever extras the login screen sets.
        click(login.getWindow().getDecorView(), R.id.tvCreateOne);
        Intent open = shadowOf(login).getNextStartedActivity();
        ActivitySignup signup = Robolectric.buildActivity(ActivitySignup.class, open).setup().get();
        // The feature dialog appears only after the feature list has been loaded.
        waitFor(() -> featureDialog() != null);
        Dialog features = featureDialog();
        RecyclerView list = features.findViewById(R.id.rvFeatureName);
        // The test server's features table yields four entries.
        assertEquals(4, list.getAdapter().getItemCount());
        click(features.getWindow().getDecorView(), typeButton);
        // Two seconds let the screen finish reacting to the chosen type before the form is used.
        idleFor(2000);
        return signup;
    }

    /** The shown feature list; Play services' own error dialog may come up beside it on this host. */
    private static Dialog featureDialog() {
        // Matched by its RecyclerView rather than taken as the latest dialog, because another
        // dialog may have opened after it.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.findViewById(R.id.rvFeatureName) != null) return dialog;
        return null;
    }

    @Test
    public void emailSignupIsVerifiedByMailLinkThenLogsIn() {
        ActivitySignup signup = signupAs(R.id.ivStandard);
        View form = signup.getWindow().getDecorView();
        type(form, R.id.etUserName, "Bob Stone");
        type(form, R.id.etEmail, "bob@example.com");
        type(form, R.id.etPassword, "bobPass123");
        click(form, R.id.btSignUp);
        // The server records the new user with the chosen "standard" type, but no session is
        // stored yet.
        waitForToast("Registration successful. Please check your email to verify your account.");
        Map<String, Object> bob = server.db.find("users", "user_email", "bob@example.com");
        assertEquals("Bob Stone", bob.get("user_name"));
        assertEquals("standard", bob.get("sigup_acc_type"));

        // An unverified address cannot log in yet.
        logInResult("bob@example.com", "bobPass123");
        assertEquals("Please verify your email address first", ShadowToast.getTextOfLatestToast());
        Activity verify = openMailLink("bob@example.com");
        assertEquals(ActivityLogin.class.getName(), next(verify));
        assertEquals("Your email has been verified. Please log in.", ShadowToast.getTextOfLatestToast());
        // After verification the login goes on to ActivitySignupProcess, because the user still
        // has no public URL.
        assertEquals(ActivitySignupProcess.class.getName(),
                logInResult("bob@example.com", "bobPass123").getComponent().getClassName());
    }

    @Test
    public void signupRulesAreChecked() {
        addUser("ann@example.com", "secret123", "Ann Lee", "ann");
        ActivitySignup signup = signupAs(R.id.ivExpress);
        View form = signup.getWindow().getDecorView();
        type(form, R.id.etUserName, "Ann Two");
        // "ann@example" has no dot in its domain and is refused by the form with the
        // validation_email text.
        type(form, R.id.etEmail, "ann@example");
        type(form, R.id.etPassword, "annPass123");
        click(form, R.id.btSignUp);
        assertEquals(signup.getString(R.string.validation_email), ShadowToast.getTextOfLatestToast());
        type(form, R.id.etEmail, "ann@example.com");
        // "password" fails the form's password rule, so the validation_password text is shown.
        type(form, R.id.etPassword, "password");
        click(form, R.id.btSignUp);
        assertEquals(signup.getString(R.string.validation_password), ShadowToast.getTextOfLatestToast());
        type(form, R.id.etPassword, "annPass123");
        click(form, R.id.btSignUp);
        waitForToast("An account with this email already exists");
        // The duplicate was refused, so ann still has a single row.
        assertEquals(1, server.db.filter("users", "user_email", "ann@example.com").size());
    }

    @Test
    public void aRefusedFeatureListIsShownAsAFailureNotASignup() throws Exception {
        // With the features table empty, the server answers the list request with a refusal.
        server.db.table("features").clear();
        // The app keeps GET replies for an hour: an earlier test's list is in its HTTP cache, and
        // this refusal would be for the next test.
        OkHttpClient http = (OkHttpClient) ApiClient.getClient().callFactory();
        // Reaches the shared OkHttp client behind ApiClient to empty its cache.
        http.cache().evictAll();
        try {
            ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
            click(login.getWindow().getDecorView(), R.id.tvCreateOne);
            Robolectric.buildActivity(ActivitySignup.class, shadowOf(login).getNextStartedActivity()).setup();
            waitForToast("No features found");
            // is_register stays false, so the refusal is not taken as a finished sign-up.
            assertFalse(pref().getBooleanValue("is_register"));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) assertNull(dialog.findViewById(R.id.btHome)); // no "verify your e-mail"
        } finally {
            // Emptied again afterwards so that this test's refusal is not left in the cache.
            http.cache().evictAll();
        }
    }

    /** Taps the Google button and hands the screen the account Google signed in. */
    private void googleSignsIn(ActivitySignup signup, String id, String email) throws Exception {
        click(signup.getWindow().getDecorView(), R.id.gLogin);
        Intent signIn = shadowOf(signup).getNextStartedActivity();
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
        // Builds the account Google would return, from JSON that carries the id, e-mail and
        // display name the screen reads.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"email\":\"" + email
                + "\",\"displayName\":\"Cara Diaz\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"c\",\"grantedScopes\":[]}");
        // Delivers the account as the result of the sign-in activity that was just started.
        shadowOf(signup).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    @Test
    public void googleSignUpHandsAccountToSignUpWithSocial() throws Exception {
        // ann's row is tied to social id "g-1", so a Google login with a different id and ann's
        // e-mail must clash.
        addUser("ann@example.com", "secret123", "Ann Lee", "ann").put("user_social", "g-1");
        ActivitySignup signup = signupAs(R.id.ivExpress);
        googleSignsIn(signup, "g-99", "ann@example.com");
        waitForToast("This email is linked to another sign-in account");
        // The clash leaves no session stored.
        assertEquals(null, pref().getUser("user_session"));

        googleSignsIn(signup, "g-42", "cara@example.com");
        // A new e-mail is signed up with its social id and the "express" type, and the screen
        // moves on to ActivityLogin with the session stored.
        assertEquals(ActivityLogin.class.getName(), next(signup));
        Map<String, Object> cara = server.db.find("users", "user_email", "cara@example.com");
        assertEquals("g-42", cara.get("user_social"));
        assertEquals("Cara Diaz", cara.get("user_name"));
        assertEquals("express", cara.get("sigup_acc_type"));
        assertEquals(cara.get("id"), pref().getUser("user_session").getUserData().getUser_login_id());
        assertEquals(true, pref().getBooleanValue("is_login"));
    }

    @Test
    public void facebookLoginOfNewUserPicksTypeAndSignsUpWithSocial() throws Exception {
        // The Facebook profile of a user the server does not know yet.
        facebookProfile = new JSONObject("{\"id\":\"fb-7\",\"first_name\":\"Eve\",\"last_name\":\"Moss\",\"email\":\"eve@example.com\"}");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(login.getWindow().getDecorView(), R.id.fbLogin);
        Intent fb = shadowOf(login).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), fb.getComponent().getClassName());
        // The service's answer: a token for the request the login screen sent.
        Parcelable request = fb.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-7", Arrays.asList("email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult is not public, so it is reached by reflection to build a successful
        // login result.
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        shadowOf(login).receiveResult(fb, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));

        // Waits for the account-type dialog, which the screen shows for a social user that still
        // needs a type.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog types = ShadowDialog.getLatestDialog();
        // The visitor choice is hidden in this dialog.
        assertEquals(View.INVISIBLE, types.findViewById(R.id.ivVisitor).getVisibility());
        // The user is only created after a type is picked.
        assertEquals(null, server.db.find("users", "user_email", "eve@example.com"));
        click(types.getWindow().getDecorView(), R.id.ivStandard);
        assertEquals(ActivitySignupProcess.class.getName(), next(login));
        Map<String, Object> eve = server.db.find("users", "user_email", "eve@example.com");
        assertEquals("fb-7", eve.get("user_social"));
        assertEquals("Eve", eve.get("user_name"));
        assertEquals("standard", eve.get("sigup_acc_type"));
        assertEquals(eve.get("id"), pref().getUser("user_session").getUserData().getUser_login_id());
    }
}
