/*
 * Runs the login screen, which signs a user in by email and password, by Google through Firebase
 * Auth, or by Facebook through a Graph profile request. Every path ends in a PreLogin call, and
 * PreLogin reports back through the IntLogin callbacks onLoginSuccess, onLoginFailed and
 * availableFeature. Those callbacks choose the next screen: the signup process, the home website,
 * or the share screen when a share was passed in. The click handler sets socialLoginType and the
 * feature dialog sets signUpAccountType, and both are read later when a social login is sent.
 * onCreate must call init before any result arrives, because onActivityResult relies on the
 * callbackManager that init creates.
 */
package com.nortavan.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.nortavan.R;
import com.nortavan.model.ModelFeatureList;
import com.nortavan.model.ModelLogin;
import com.nortavan.ui.ActivityShare;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.signup.ActivitySignup;
import com.nortavan.ui.signupprocess.ActivitySignupProcess;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextBold;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

/**
 * Registers itself as PreLogin's result listener and as the click handler for every button set up
 * in init.
 */
public class ActivityLogin extends AppCompatActivity implements View.OnClickListener, PreLogin.IntLogin, GoogleApiClient.OnConnectionFailedListener {


    private Context mContext;

    /**
     * The shareable values are filled only when from_activity is "share", and otherwise stay
     * empty. A non-empty filePath or textContent sends a successful login to ActivityShare.
     * signUpAccountType stays empty until the feature dialog reports a choice, and it is passed to
     * each socialLogin call.
     */
    private String from = "", filePath = "", textContent = "", signUpAccountType = "";


    private CustomTextMedium tvForgotPassword;

    private CustomTextMedium tvSkip;
    private CustomTextBold tvCreateOne;
    private CustomButton btLogin;

    private PreLogin preLogin;
    private LinearLayout container;

    private CustomEditText etEMail;
    private CustomEditText etPassword;
    AppCompatCheckBox MyCheckBox;
    SharedPref pref;

    private CustomButton gLogin;
    private CustomButton fbLogin;
    /**
     * Request code for the Google sign-in intent, checked in onActivityResult to pick out Google
     * results.
     */
    private static final int RC_SIGN_IN = 1;
    CallbackManager callbackManager;
    GoogleSignInClient googleApiClient;
    SignInButton signInButton;

    FirebaseAuth mAuth;
    AccessTokenTracker fbTracker;
    /**
     * Set to "google" or "fb" when a social button is clicked; availableFeature reads it to choose
     * the provider name it resends.
     */
    private String socialLoginType = "";
    /**
     * Written from an async listener, so it stays "" until the instance ID task succeeds. It
     * becomes "not_created" only if requesting the task throws straight away.
     */
    public static String token = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        pref = SharedPref.getInstance(this);
        // Initialised here so that LoginManager and CallbackManager are usable when init registers
        // the Facebook callback.
        FacebookSdk.sdkInitialize(mContext);

        // Passes this activity as the IntLogin listener, so login results come back to the
        // callbacks below.
        preLogin = new PreLogin(this, (Activity) mContext);
        mAuth = FirebaseAuth.getInstance();

        // A caller can hand over content to share after login, through the "video_path" and "cont"
        // extras.
        if (getIntent().hasExtra("from_activity")) {
            from = getIntent().getStringExtra("from_activity");
            if ("share".equalsIgnoreCase(from)) {
                if (getIntent().hasExtra("video_path"))
                    filePath = getIntent().getStringExtra("video_path");
                if (getIntent().hasExtra("cont"))
                    textContent = getIntent().getStringExtra("cont");
            }
        }

        // The catch covers only exceptions thrown while starting the request. A task that fails
        // just returns and leaves token as it was.
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(task -> {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new Instance ID token
                        String newToken = task.getResult().getToken();
                        token = newToken;
                    });
        } catch (Exception e) {
            e.printStackTrace();
            token = "not_created";
        }

        init();
    }


    private void init() {
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        MyCheckBox = findViewById(R.id.MyCheckBox);
        gLogin = findViewById(R.id.gLogin);
        fbLogin = findViewById(R.id.fbLogin);
        container = findViewById(R.id.container);
        tvSkip = findViewById(R.id.tvSkip);
        tvCreateOne = findViewById(R.id.tvCreateOne);
        etEMail = findViewById(R.id.etEMail);
        etPassword = findViewById(R.id.etPassword);
        tvCreateOne.setOnClickListener(this);
        btLogin = findViewById(R.id.btLogin);

        fbLogin.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        gLogin.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);

        try {
            // Prefills saved credentials unless the stored email is empty or equals "default" in
            // any case. Any exception, such as a null stored value, is caught, and the fields are
            // left blank.
            if (!pref.getValue("email").equalsIgnoreCase("deFault") && !pref.getValue("email").equalsIgnoreCase("")) {
                etEMail.setText(pref.getValue("email"));
                etPassword.setText(pref.getValue("pass"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must exist before the callback below is registered and before onActivityResult forwards
        // results to it.
        callbackManager = CallbackManager.Factory.create();

        // Requesting an ID token with the web client ID gives the returned account the token that
        // firebaseAuthWithGoogle turns into a Firebase credential.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();

        googleApiClient = GoogleSignIn.getClient(mContext, gso);

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The flag is true when there is no current token, so the profile is
                        // fetched only when Facebook holds an access token.
                        boolean loggedIn = AccessToken.getCurrentAccessToken() == null;
                        if (!loggedIn) {
                            Toast.makeText(getApplicationContext(), "Successfully login", Toast.LENGTH_LONG).show();
                            getUserProfile(AccessToken.getCurrentAccessToken());
                        } else {
                            Toast.makeText(getApplicationContext(), "Not logged in", Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        Toast.makeText(getApplicationContext(), "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                    }
                });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // A user already marked as logged in skips this screen. An empty user name or access level
        // means the profile is unfinished and goes to the signup process; otherwise it goes to
        // home.
        if (pref.getBooleanValue("is_login")) {

            if ("".equals(pref.getUser("user_session").getUserData().getUser_uname())) {
                startActivity(new Intent(mContext, ActivitySignupProcess.class));
                finish();

            } else if ("".equalsIgnoreCase(pref.getUser("user_session").getUserData().getUser_accesslevel())) {
                startActivity(new Intent(mContext, ActivitySignupProcess.class));
                finish();

            } else {
                startActivity(new Intent(mContext, ActivityHomeWebsite.class));
                finish();
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvForgotPassword:
                new DialogDiscovered(mContext).showForgotPassword();

                break;

            case R.id.gLogin:
                socialLoginType = "google";
                Intent intent = googleApiClient.getSignInIntent();
                startActivityForResult(intent, RC_SIGN_IN);
                break;

            case R.id.fbLogin:
                socialLoginType = "fb";
                // The result arrives later through onActivityResult, which passes it to
                // callbackManager and on to the callback registered in init.
                LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList("email"));

                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                break;

            case R.id.tvCreateOne:
                mContext.startActivity(new Intent(mContext, ActivitySignup.class));
                break;

            case R.id.tvSkip:
                startActivity(new Intent(this, ActivityHomeWebsite.class));
                finish();
                break;

            case R.id.btLogin:
                // An invalid email does nothing, with no message. The length check runs on the
                // untrimmed password, but the trimmed one is sent: "abc " passes with length 4 and
                // "abc" is submitted.
                if (ProjectUtils.isValidEmail(etEMail.getText().toString().trim())) {
                    if (etPassword.getText().toString().length() >= 4) {
                        // The dialog is closed again in onLoginSuccess or onLoginFailed.
                        ProjectUtils.showProgressDialog(mContext, true, "Logging in...");
                        preLogin.login(etEMail.getText().toString().trim(), etPassword.getText().toString().trim(), MyCheckBox.isChecked());
                    } else {
                        Toast.makeText(mContext, "Please enter a valid email address", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
        }
    }


    @Override
    public void onLoginSuccess(ModelLogin data) {
        ProjectUtils.pauseProgressDialog();
        // Status "2" goes to the feature-list path instead of navigation, and the screen stays
        // open.
        if ("2".equalsIgnoreCase(data.getStatus())) {
            preLogin.getFeatureList(data);
        } else {
            // An empty user name sends standard accounts to finish signing up and any other
            // account type to home.
            if ("".equals(data.getUserData().getUser_uname())) {
                if ("standard".equalsIgnoreCase(data.getUserData().getSigup_acc_type())) {
                    startActivity(new Intent(mContext, ActivitySignupProcess.class));
                } else {
                    startActivity(new Intent(mContext, ActivityHomeWebsite.class));
                }
                finish();

            } else if ("".equalsIgnoreCase(data.getUserData().getUser_name())) {
                if ("standard".equalsIgnoreCase(data.getUserData().getSigup_acc_type())) {
                    startActivity(new Intent(mContext, ActivitySignupProcess.class));
                } else {
                    startActivity(new Intent(mContext, ActivityHomeWebsite.class));
                }
                finish();

            } else if (!"".equalsIgnoreCase(filePath) || !"".equalsIgnoreCase(textContent)) {
                startActivity(new Intent(mContext, ActivityShare.class)
                        .putExtra("image_url_share", filePath)
                        .putExtra("cont", textContent)
                );

                finish();
            } else {
                startActivity(new Intent(mContext, ActivityHomeWebsite.class));
                finish();
            }
        }
    }


    @Override
    public void onLoginFailed(String msg) {
        ProjectUtils.pauseProgressDialog();
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void availableFeature(ArrayList<ModelFeatureList.FeatureList> data, ModelLogin data_update_tag) {
        dialogDiscovered = new DialogDiscovered(mContext);
        dialogDiscovered.dialogSignonFeature(data, false);
        dialogDiscovered.getDialogEvent(new DialogDiscovered.interDialogEvent() {
            @Override
            public void dialogEvent(String callType) {
                signUpAccountType = callType;
                if (socialLoginType.equalsIgnoreCase("fb")) {
                    preLogin.socialLogin(data_update_tag.getUserData().getUser_email(), data_update_tag.getUserData().getUser_social(), data_update_tag.getUserData().getUser_name(), "fb", callType);

                } else {
                    preLogin.socialLogin(data_update_tag.getUserData().getUser_email(), data_update_tag.getUserData().getUser_social(), data_update_tag.getUserData().getUser_name(), "google", callType);
                }
            }
        });


    }

    /**
     * Kept as a field so the dialog and its event listener stay reachable after availableFeature
     * returns.
     */
    DialogDiscovered dialogDiscovered;

    /**
     * Requests the user's own profile from the Graph API asynchronously, limited to the four
     * fields named below. If a field is absent, for example email when that permission was
     * refused, getString throws JSONException, which is only logged, so no backend login is
     * attempted.
     */
    private void getUserProfile(AccessToken currentAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                currentAccessToken, (object, response) -> {
                    try {
                        String first_name = object.getString("first_name");
                        String last_name = object.getString("last_name");
                        String email = object.getString("email");
                        String id = object.getString("id");

                        // Sends "facebook" as the provider and whatever signUpAccountType holds at
                        // that moment, which is empty before any feature dialog choice.
                        preLogin.socialLogin(email, id, first_name, "facebook", signUpAccountType);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("TAG", "firebaseAuthWithGoogle:" + acct.getId());
        // The null second argument means only the Google ID token is used; no access token is
        // supplied.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Passing this activity ties the listener to its lifecycle, so the callback is dropped
        // once the activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, log in to the backend with the signed-in user's details
                    Log.d("TAG", "signInWithCredential:success");
                    FirebaseUser user = mAuth.getCurrentUser();
                    Toast.makeText(mContext, "Logged In", Toast.LENGTH_SHORT).show();
                    // The backend login uses Firebase's user ID as the social identifier, not the
                    // Google account ID.
                    preLogin.socialLogin(user.getEmail(), user.getUid(), user.getDisplayName(), "google", signUpAccountType);
                } else {
                    // If sign in fails, display a message to the user.
                    Log.w("TAG", "signInWithCredential:failure", task.getException());
                    Toast.makeText(mContext, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        // Every result is forwarded first so that Facebook login results reach the registered
        // callback; the Google-only handling below then runs just for RC_SIGN_IN.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        //if request code == RC_SIGN_IN
        if (requestCode == RC_SIGN_IN) {

            //get google sign in account
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, and the catch
                // shows only its numeric status code.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                Toast.makeText(mContext, "message :: " + e.getStatusCode(), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Required by the interface; failed connections are ignored here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
