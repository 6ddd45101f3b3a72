/*
 * Runs the sign-up screen: email and password registration plus Facebook and Google sign-in, all
 * of which hand their data to a PreSignUp presenter that calls the server and reports back through
 * the IntSignUP callbacks this activity implements. onCreate starts the feature-list request at
 * once, then binds views and sets up both sign-in SDKs in init() through a posted Runnable. Each
 * social flow records its provider in the static loginType before launching, and that value
 * travels with the socialLogin call and into ActivityLogin on success. Registration success sets
 * the "is_register" flag and shows an email-verification dialog, while social success stores the
 * user session and opens the login screen.
 */
package com.nortavan.ui.signup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nortavan.R;
import com.nortavan.model.ModelFeatureList;
import com.nortavan.model.ModelLogin;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextExtraBold;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign up Screen
 */
public class ActivitySignup extends AppCompatActivity implements View.OnClickListener, PreSignUp.IntSignUP, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Public and static so PreSignUp can read it for both the registration and social calls; no
     * code in this class assigns it, so it holds whatever other code has set, starting empty.
     */
    public static String accountType = "";
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result from other
     * activity results.
     */
    private final static int RC_SIGN_IN = 1;
    /**
     * Provider tag, "facebook" or "google", set in onClick just before the SDK flow starts and
     * read later when the asynchronous result arrives, both for socialLogin and as the "loginType"
     * extra passed to ActivityLogin.
     */
    private static String loginType = "";
    CustomButton fbLogin;
    GoogleApiClient googleApiClient;
    CallbackManager callbackManager;
    AccessTokenTracker fbTracker;
    SignInButton signInButton;
    /**
     * Created only when the server returns a feature list, so it stays null if that request fails
     * or has not answered yet.
     */
    DialogDiscovered dialogDiscovered;
    private Context mContext;
    private SharedPref pref;
    private String from = "";
    private CustomButton btLoginUp, btSignUp, btLogin, gLogin;
    private CustomEditText etEmail, etUserName, etPassword;
    private PreSignUp preSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared-element transitions are set before setContentView: entry animates bounds over 700
        // ms, while the return transition has zero duration and so snaps back.
        getWindow().setSharedElementEnterTransition(enterTransition());
        getWindow().setSharedElementReturnTransition(returnTransition());
        setContentView(R.layout.activity_signup);
        mContext = ActivitySignup.this;
        preSignUp = new PreSignUp(this);
        pref = SharedPref.getInstance(mContext);
        // The feature-list request starts before init(); its callback only builds a dialog and
        // needs none of the views bound there.
        preSignUp.getFeatureList();
        Handler handler = new Handler();
        // Posting to the main-thread handler defers init() until after onCreate has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init() {
        btLoginUp = findViewById(R.id.btLoginUp);
        btSignUp = findViewById(R.id.btSignUp);
        fbLogin = findViewById(R.id.fbLogin);
        gLogin = findViewById(R.id.gLogin);
        etEmail = findViewById(R.id.etEmail);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        btSignUp.setOnClickListener(this);
        btLoginUp.setOnClickListener(this);
        btLogin = findViewById(R.id.btLogin);
        fbLogin.setOnClickListener(this);
        gLogin.setOnClickListener(this);


        /*Google*/
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties the Google client's connection to this activity's lifecycle and
        // routes connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        /*FaceBook*/
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The flag is true when there is no current token; only when a token exists does
                // the flow go on to fetch the Facebook profile, otherwise a generic error toast is
                // shown.
                boolean isLoggedIn = AccessToken.getCurrentAccessToken() == null;
                if (!isLoggedIn) {
                    getUserProfile(AccessToken.getCurrentAccessToken());
                } else {
                    Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        try {
            PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String something = new String(Base64.encode(md.digest(), 0));
            }
        } catch (Exception e) {
        }
    }

    private Transition enterTransition() {
        ChangeBounds bounds = new ChangeBounds();
        bounds.setDuration(700);
        return bounds;
    }

    private Transition returnTransition() {
        ChangeBounds bounds = new ChangeBounds();
        bounds.setInterpolator(new DecelerateInterpolator());
        bounds.setDuration(0);
        return bounds;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Returning to login just finishes this activity, revealing whatever screen launched
            // it.
            case R.id.btLoginUp:
                finish();
                break;

            case R.id.btSignUp:
                // Checks run in order: non-empty user name, valid email, password of at least 8
                // characters, then ProjectUtils.isValidPassword; the first failure shows its toast
                // and stops. Example: name "ann", a valid email and password "abc" fail the length
                // check and show validation_password_length. Length is measured on the untrimmed
                // text, while trimmed values are sent.
                if (!etUserName.getText().toString().equalsIgnoreCase("")) {
                    if (ProjectUtils.isValidEmail(etEmail.getText().toString())) {
                        if (etPassword.getText().toString().length() >= 8) {
                            if (ProjectUtils.isValidPassword(etPassword.getText().toString())) {
                                // The progress dialog stays up until signUpSuccess or signUpFail
                                // calls pauseProgressDialog.
                                ProjectUtils.showProgressDialog(mContext, true, "Please wait...");
                                preSignUp.signUpUser(etEmail.getText().toString().trim(), etPassword.getText().toString().trim(), etUserName.getText().toString().trim());
                            } else {
                                Toast.makeText(mContext, getString(R.string.validation_password), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.validation_password_length), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.validation_email), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.valid_username), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.fbLogin:
                loginType = "facebook";
                // Only the email read permission is requested; the outcome returns through
                // onActivityResult to callbackManager.
                LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList("email"));
                break;

            case R.id.gLogin:
                loginType = "google";
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                // The result comes back in onActivityResult tagged with RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
                break;
        }
    }

    /**
     * Reuses the congratulation layout, replacing its image, title, description and button text to
     * tell the user a verification email was sent.
     */
    private void verifyEmailDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.DialogTheme);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.layout_congratulation);
        CustomTextSemiBold tvDescription = dialog.findViewById(R.id.tvDescription);
        CustomButton btHome = dialog.findViewById(R.id.btHome);
        ImageView ivVerifyImage = dialog.findViewById(R.id.ivVerifyImage);
        CustomTextExtraBold tvTitle = dialog.findViewById(R.id.tvTitle);
        ivVerifyImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.vector_verify_all));
        tvTitle.setText(getString(R.string.verify_email));
        tvDescription.setText(getString(R.string.email_sent_to_account));
        btHome.setText(getString(R.string.open_email));
        btHome.setOnClickListener(view -> {
            dialog.dismiss();
            // ACTION_MAIN with CATEGORY_APP_EMAIL opens the device's email app, and finishing
            // afterwards keeps the user from returning to the filled-in form.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_EMAIL);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        });

        dialog.show();
    }

    @Override
    public void signUpSuccess(String message) {
        ProjectUtils.pauseProgressDialog();
        // "is_register" records the outcome of the latest attempt: true here, false in signUpFail.
        pref.setBooleanValue("is_register", true);
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        verifyEmailDialog();
    }

    @Override
    public void signUpFail(String message) {
        ProjectUtils.pauseProgressDialog();
        pref.setBooleanValue("is_register", false);
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginSuccess(ModelLogin modelLogin) {
        // Saves the returned model under "user_session" and sets "is_login" before opening
        // ActivityLogin with the provider tag; this activity is left on the back stack.
        pref.setUser("user_session", modelLogin);
        pref.setBooleanValue("is_login", true);
        startActivity(new Intent(mContext, ActivityLogin.class).putExtra("loginType", loginType));
    }

    @Override
    public void availableFeature(ArrayList<ModelFeatureList.FeatureList> featureList) {
        // A new DialogDiscovered is built on every call, replacing the reference that
        // onBackPressed dismisses.
        dialogDiscovered = new DialogDiscovered(mContext);
        dialogDiscovered.dialogSignonFeature(featureList, true);
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Null until the feature list has arrived, so back presses before then skip the dismiss.
        if (dialogDiscovered != null) {
            dialogDiscovered.dialogDismiss();
        }
    }

    /**
     * Sends a Graph "me" request limited to four fields; on completion the first name, email and
     * id go to socialLogin with the stored loginType. A missing field, for example an account
     * without an email, throws JSONException, which is only printed, so no server call is made.
     */
    private void getUserProfile(AccessToken currentAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    String first_name = object.getString("first_name");
                    String email = object.getString("email");
                    String id = object.getString("id");
                    preSignUp.socialLogin(email, id, first_name, loginType);
                    // This toast appears once the server call is queued, before the server has
                    // answered.
                    Toast.makeText(getApplicationContext(), getString(R.string.logged_success), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /*Google login*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first given to the Facebook callback manager; only RC_SIGN_IN is also
        // parsed as a Google sign-in result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // On success the account's email, id and display name feed the same socialLogin path used
        // for Facebook.
        if (result.isSuccess()) {
            GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
            preSignUp.socialLogin(googleSignInAccount.getEmail(), googleSignInAccount.getId(), googleSignInAccount.getDisplayName(), loginType);
        } else {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            Toast.makeText(getApplicationContext(), getString(R.string.signin_cancel), Toast.LENGTH_LONG).show();
        }
    }

}
