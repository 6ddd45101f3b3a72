/*
 * Shows a bottom-sheet login form and handles what happens after a login attempt. The login button
 * checks the email and password, shows a progress dialog and passes the credentials to PreLogin.
 * PreLogin reports back through the IntLogin callbacks implemented here. On success the user is
 * sent to signup completion or the home screen and the host activity is finished. A status of "2"
 * instead leads to a feature-list request. The optional dismissal listener is told when the sheet
 * is cancelled, and also when it is dismissed on ActivityOtherProfile.
 */
package com.nortavan.utils.dtui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.nortavan.R;
import com.nortavan.model.ModelFeatureList;
import com.nortavan.model.ModelLogin;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.login.PreLogin;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.signup.ActivitySignup;
import com.nortavan.ui.signupprocess.ActivitySignupProcess;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Objects;

public class BottomSheetLoginDialog extends BottomSheetDialogFragment implements PreLogin.IntLogin {

    /**
     * Optional listener, set only by the two-argument constructor; every use checks it for null.
     */
    onBottomSheetLoginDismissed onBottomSheetLoginDismissed;
    String from = "";
    private Activity activity;
    private PreLogin preLogin;

    public BottomSheetLoginDialog(Context activity) {
        // The Context is cast to Activity, so passing a non-Activity context throws
        // ClassCastException here.
        this.activity = (Activity) activity;
    }

    public BottomSheetLoginDialog(Context activity, onBottomSheetLoginDismissed onBottomSheetDismissed1) {
        this.activity = (Activity) activity;
        onBottomSheetLoginDismissed = onBottomSheetDismissed1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(BottomSheetDialogFragment.STYLE_NO_TITLE, R.style.AppBottomSheetDialogTheme);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the sheet with back or an outside touch notifies the listener on any host
        // screen.
        if (onBottomSheetLoginDismissed != null) {
            onBottomSheetLoginDismissed.dismissed();
        }
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getArguments();
        View view = inflater.inflate(R.layout.layout_bottom_login, container, false);
        // A new PreLogin is built with each view, with this sheet as its callback target, so login
        // results come back to the methods below.
        preLogin = new PreLogin(this, activity);
        init(view);
        return view;
    }

    private void init(View view) {
        CustomTextMedium tvAppInSignUp = view.findViewById(R.id.tvAppInSignIn);
        CustomTextMedium tvForgotPassword = view.findViewById(R.id.tvForgotPassword);
        CustomButton btLogin = view.findViewById(R.id.btLogin);
        CustomEditText etEMail = view.findViewById(R.id.etEMail);
        CustomEditText etPassword = view.findViewById(R.id.etPassword);
        AppCompatCheckBox MyCheckBox = view.findViewById(R.id.MyCheckBox);

        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An email that fails the check does nothing, with no message. The length check
                // uses the untrimmed password, but the trimmed one is sent, so "  ab" passes as
                // length 4 and is sent as "ab".
                if (ProjectUtils.isValidEmail(etEMail.getText().toString().trim())) {
                    if (etPassword.getText().toString().length() >= 4) {
                        // The progress dialog stays up until onLoginSuccess, onLoginFailed or
                        // onDismiss hides it.
                        ProjectUtils.showProgressDialog(getActivity(), true, "Logging in...");
                        preLogin.login(etEMail.getText().toString().trim(), etPassword.getText().toString().trim(), MyCheckBox.isChecked());
                    } else {
                        Toast.makeText(getActivity(), "Please enter a valid email address", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogDiscovered(getActivity()).showForgotPassword();
            }
        });
        tvAppInSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                startActivity(new Intent(getActivity(), ActivitySignup.class));
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides any progress dialog still showing, whichever way the sheet was closed.
        ProjectUtils.pauseProgressDialog();
        // Only ActivityOtherProfile hosts get the dismissal callback on a plain dismiss; on other
        // hosts it fires only through onCancel.
        if (activity instanceof ActivityOtherProfile) {
            if (onBottomSheetLoginDismissed != null) {
                onBottomSheetLoginDismissed.dismissed();
            }
        }
    }

    @Override
    public void onLoginSuccess(ModelLogin modelLogin) {
        ProjectUtils.pauseProgressDialog();
        dismiss();

        // Any status other than "2" counts as a completed login. An empty user_uname or an empty
        // user_name sends "standard" accounts to ActivitySignupProcess and other accounts to
        // ActivityHomeWebsite. When both names are present the user goes to ActivityHomeWebsite.
        // The host activity is finished in every one of these branches.
        if (!"2".equalsIgnoreCase(modelLogin.getStatus())) {
            if ("".equals(modelLogin.getUserData().getUser_uname())) {
                if ("standard".equalsIgnoreCase(modelLogin.getUserData().getSigup_acc_type())) {
                    startActivity(new Intent(getActivity(), ActivitySignupProcess.class));
                } else {
                    startActivity(new Intent(getActivity(), ActivityHomeWebsite.class));
                }
                Objects.requireNonNull(getActivity()).finish();
            } else if ("".equalsIgnoreCase(modelLogin.getUserData().getUser_name())) {
                if ("standard".equalsIgnoreCase(modelLogin.getUserData().getSigup_acc_type())) {
                    startActivity(new Intent(getActivity(), ActivitySignupProcess.class));
                } else {
                    startActivity(new Intent(getActivity(), ActivityHomeWebsite.class));
                }
                Objects.requireNonNull(getActivity()).finish();
            } else {
                startActivity(new Intent(getActivity(), ActivityHomeWebsite.class));
                Objects.requireNonNull(getActivity()).finish();
            }
        } else {
            if ("2".equalsIgnoreCase(modelLogin.getStatus())) {
                // For status "2" the screen is not changed here; PreLogin fetches the feature list
                // and its answer arrives through availableFeature.
                preLogin.getFeatureList(modelLogin);
            }
        }

    }

    @Override
    public void onLoginFailed(String error) {
        dismiss();
        ProjectUtils.pauseProgressDialog();
        // Prefixing with "" turns a null error into the text "null" rather than failing.
        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void availableFeature(ArrayList<ModelFeatureList.FeatureList> featureList, ModelLogin modelLogin) {
    }

    /**
     * Lets the host screen react when the sheet closes.
     */
    public interface onBottomSheetLoginDismissed {
        void dismissed();
    }
}
