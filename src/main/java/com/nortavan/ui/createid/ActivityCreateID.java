/*
 * Serves two flows from one activity. Launched with ACTION_VIEW, it reads the link's path
 * segments: "reset_password" shows the reset form bound to the token segment, and "verify_email"
 * sends that token to PreCreateId without any layout. A "watch" link stores the video id in
 * SharedPref and starts ActivitySplash. Any other launch shows the public-ID form, and PreCreateId
 * reports back through the InteCreateID methods, which move the user to login or to the signup
 * process.
 */
package com.nortavan.ui.createid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nortavan.R;
import com.nortavan.ui.ActivitySplash;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.signupprocess.ActivitySignupProcess;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextViewRegular;

import java.util.List;

public class ActivityCreateID extends AppCompatActivity implements View.OnClickListener, PreCreateId.InteCreateID {
    private CustomEditText etUserName;
    private Context mContext;
    private CustomButton btNext;
    private PreCreateId preCreateId;
    /**
     * Token taken from the link's third path segment; the Save handler sends it with the new
     * password.
     */
    private String second = "";
    private CustomEditText etOldPassword, etNewPass, etConfirmPass;
    private SharedPref pref;
    private CustomTextViewRegular tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        preCreateId = new PreCreateId(this);
        Intent intent = getIntent();
        final String action = intent.getAction();
        intent.getType();
        pref = SharedPref.getInstance(mContext);
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = getIntent().getData();
            List<String> path = data.getPathSegments();
            try {
                // Any non-empty path enters here, but the reset and verify branches read segments
                // 1 and 2, so they need at least three. A shorter path throws
                // IndexOutOfBoundsException, and the catch finishes the activity.
                if ((1) <= path.size()) {
                    //See if you've got params:
                    String user_id = "";

                    // contains matches the keyword at any position, while the values are read from
                    // positions 1 and 2. For "/reset_password/42/abc", user_id is "42" and second
                    // is "abc".
                    if (path.contains("reset_password")) {
                        user_id = path.get(1);
                        second = path.get(2);
                        // setContentView must come before initResetPassword, which looks up the
                        // form's views.
                        setContentView(R.layout.activity_reset_password);
                        initResetPassword(second);
                    } else if (path.contains("verify_email")) {
                        user_id = path.get(1);
                        second = path.get(2);
                        // No layout is set on this path; the activity stays blank until a
                        // PreCreateId callback moves on.
                        preCreateId.verifyEmail(second);
                    } else if (path.contains("watch")) {
                        Log.v("DATA", data.getEncodedPath() + " QQ: " + data.getEncodedQuery());
                        // A query such as "v=abc" splits into ["v", "abc"], and index 1 is the
                        // video id; a query with no "=" throws IndexOutOfBoundsException, and a
                        // null query throws NullPointerException; both reach the catch below.
                        String[] qq = data.getEncodedQuery().split("=", 0);
                        if (qq.length != 0) {
                            user_id = qq[1];
                        }


                        pref.setValue("from_push_intent", "single_video");
                        pref.setValue("from_push", user_id);
                        startActivity(new Intent(this, ActivitySplash.class));
                        finish();
                    }
                }
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                // A short path and a malformed watch query both end here, closing the activity
                // with no screen shown.
                finish();
            }
        } else {
            setContentView(R.layout.activity_create_i_d);
            initCreateID();
        }

    }

    private void initCreateID() {
        etUserName = findViewById(R.id.etUserName);
        btNext = findViewById(R.id.btNext);
        btNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Listeners are set only in initCreateID (btNext) or initResetPassword (btSave, btCancel,
        // ivBack). Each case therefore fires only in its own layout, where the fields it reads are
        // initialized.
        switch (v.getId()) {
            case R.id.btCancel:
                finish();
                break;
            case R.id.btNext:
                // The name must be 5 to 49 characters long: "abcd" is rejected and "abcde" is
                // accepted.
                if (!"".equalsIgnoreCase(etUserName.getText().toString()) && etUserName.getText().toString().length() < 50 && etUserName.getText().toString().length() > 4) {
                    ProjectUtils.showProgressDialog(mContext, true, "Please wait...");
                    // The dialog opened here is closed by onSuccess or onError when createID
                    // reports back.
                    preCreateId.createID(etUserName.getText().toString());
                } else {
                    Toast.makeText(mContext, "Please create your display url.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btSave:
                // The checks run in the order new, confirm, match, so only the first failure is
                // shown, as a toast and in tvError.
                if (ProjectUtils.isValidPassword(etNewPass.getText().toString())) {
                    if (ProjectUtils.isValidPassword(etConfirmPass.getText().toString())) {
                        // The passwords must match exactly, including letter case.
                        if (etNewPass.getText().toString().equals(etConfirmPass.getText().toString())) {
                            ProjectUtils.showProgressDialog(mContext, false, "Please wait...");
                            // PreCreateId's callbacks test for the "fPass" type before forwarding
                            // to onSuccess or onError; second carries the link token.
                            preCreateId.simplePostRequest.insertData("", second, "fPass", etNewPass.getText().toString());
                        } else {
                            Toast.makeText(mContext, "Password not matched.", Toast.LENGTH_SHORT).show();
                            tvError.setText("Password not matched.");
                        }
                    } else {
                        etConfirmPass.setError("");
                        Toast.makeText(mContext, "Please enter valid Confirm password.", Toast.LENGTH_SHORT).show();
                        tvError.setText("Please enter valid Confirm password.");
                    }
                } else {
                    Toast.makeText(mContext, "Please enter valid New password.", Toast.LENGTH_SHORT).show();
                    etNewPass.setError("");
                    tvError.setText("Please enter valid New password.");
                }
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String msg) {
        // msg is "fPass" after a password reset and the server's message after ID creation, so the
        // tag chooses between login and the signup process.
        if ("fPass".equalsIgnoreCase(msg)) {
            startActivity(new Intent(mContext, ActivityLogin.class));
            finish();
        } else {
            Toast.makeText(mContext, msg + ".", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(mContext, ActivitySignupProcess.class));
            finish();
        }
        // The dialog is closed after the next activity starts; for a reset, PreCreateId has
        // already closed it.
        ProjectUtils.pauseProgressDialog();
    }

    @Override
    public void onError(String msg) {
        ProjectUtils.pauseProgressDialog();
        // A failed reset also returns to login, so the user is not left on the form; its message
        // was already shown by PreCreateId, msg is only the "fPass" tag.
        if ("fPass".equalsIgnoreCase(msg)) {
            startActivity(new Intent(mContext, ActivityLogin.class));
            finish();
        } else {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onVerifyEmail(String msg) {
        // Verification success and failure both end on login and differ only in the message.
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing login instance in the task.
        Toast.makeText(mContext, msg + ".", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(mContext, ActivityLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onErrorVerification(String msg) {
        Toast.makeText(mContext, msg + ".", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(mContext, ActivityLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Binds the reset form and hides the old-password field and view1, because a reset sends only
     * the new password and the link token.
     */
    private void initResetPassword(String second) {
        tvError = findViewById(R.id.tvError);
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPass = findViewById(R.id.etNewPass);
        etConfirmPass = findViewById(R.id.etConfirmPass);
        CustomButton btSave = findViewById(R.id.btSave);
        CustomButton btCancel = findViewById(R.id.btCancel);
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        btSave.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        View view1 = findViewById(R.id.view1);
        etOldPassword.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
    }
}
