/*
 * Lets a signed-in user change their password and sends the change to the server. Save checks the
 * three fields locally, in a fixed order, before any request is made. When every check passes, the
 * old, new and confirmation passwords go to SimplePostRequest.insertData with the session token
 * and "passReset" as the third argument. The request's callbacks close the progress dialog opened
 * on Save and show the server's message as a toast.
 */
package com.nortavan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nortavan.R;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;

public class ActivityResetPassword extends AppCompatActivity implements View.OnClickListener {

    private CustomButton btSave, btCancel;
    private CustomEditText etOldPassword, etNewPass, etConfirmPass;
    private ImageView ivBack;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        mContext = this;
        init();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout and would
     * otherwise leave every field null.
     */
    private void init() {
        etOldPassword = findViewById(R.id.etOldPassword);
        etNewPass = findViewById(R.id.etNewPass);
        etConfirmPass = findViewById(R.id.etConfirmPass);
        btSave = findViewById(R.id.btSave);
        btCancel = findViewById(R.id.btCancel);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        btSave.setOnClickListener(this);
        btCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btCancel:
                finish();
                break;
            case R.id.btSave:
                // The checks run in order: old password present, new password valid, confirmation
                // valid, then match. The first one that fails shows its toast and nothing is sent.
                // equalsIgnoreCase("") acts only as an emptiness test, so an old password made
                // only of spaces passes.
                if (!etOldPassword.getText().toString().equalsIgnoreCase("")) {
                    if (ProjectUtils.isValidPassword(etNewPass.getText().toString())) {
                        if (ProjectUtils.isValidPassword(etConfirmPass.getText().toString())) {
                            // The comparison is case-sensitive, so "Abc1" and "abc1" are rejected
                            // as a mismatch even if both passed the validity checks above.
                            if (etNewPass.getText().toString().equals(etConfirmPass.getText().toString())) {
                                SharedPref pref = SharedPref.getInstance(mContext);
                                // The dialog is dismissed only in the success and error callbacks
                                // below, so it stays up until the request reports back.
                                ProjectUtils.showProgressDialog(mContext, false, "Please wait...");
                                String localUserToken = pref.getUser("user_session").getUserData().getToken();
                                // The token is read fresh from the stored "user_session" user on
                                // every Save.
                                simplePostRequest.insertData(localUserToken,
                                        etOldPassword.getText().toString(), "passReset", etNewPass.getText().toString(), etConfirmPass.getText().toString());
                            } else
                                Toast.makeText(mContext, "Password not matched.", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(mContext, "Please enter valid Confirm password.", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(mContext, "Please enter valid New password.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "Please insert old password.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shared by every Save. On success all three fields are cleared, so a second tap on Save stops
     * at the "insert old password" toast instead of sending the request again.
     */
    SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
        @Override
        public void success(String resp_data, String userResp) {
            ProjectUtils.pauseProgressDialog();
            // Concatenating with "" shows the text "null" instead of throwing when the response is
            // null.
            Toast.makeText(mContext, "" + resp_data, Toast.LENGTH_SHORT).show();
            etOldPassword.setText("");
            etNewPass.setText("");
            etConfirmPass.setText("");
        }

        @Override
        public void error(String resp, String userResp) {
            ProjectUtils.pauseProgressDialog();
            Toast.makeText(mContext, "" + resp, Toast.LENGTH_SHORT).show();
        }
    });
}
