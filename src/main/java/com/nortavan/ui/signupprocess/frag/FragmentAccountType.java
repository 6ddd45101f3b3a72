/*
 * First signup step, where the user picks one of four account types. Each pick highlights its
 * button, keeps a label in accType and saves a numeric code under "accType" in SharedPref. Next
 * opens FragmentCategory with that label as its argument, or shows a snackbar when nothing has
 * been picked. If "from_activity" equals ActivitySetting (ignoring case), the skip link is hidden
 * and back just finishes the activity. Otherwise back asks before going to the home screen, and
 * skip clears all preferences and opens the login screen.
 */
package com.nortavan.ui.signupprocess.frag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortavan.R;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomTextViewRegular;
import com.google.android.material.snackbar.Snackbar;

public class FragmentAccountType extends Fragment implements View.OnClickListener {

    private RelativeLayout rlBack;
    private CustomButton btAccountNext, btICON, btEMERGING, btBRAND, btFAN;
    /**
     * Label of the picked type. It is empty until a type button is tapped, and while it is empty
     * Next is refused.
     */
    String accType = "";
    private Context mContext;
    /**
     * Defaults to empty, so shouldClose is false when the argument is missing.
     */
    private String fromWhichActivity = "";
    private SharedPref pref;
    CustomTextViewRegular tvSkip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_type, container, false);
        mContext = getActivity();
        pref = SharedPref.getInstance(getActivity());

        Bundle bundle = this.getArguments();

        // Reads the arguments set by the host; the key is present only when the host received the
        // extra.
        if (getArguments().containsKey("from_activity")) {
            fromWhichActivity = bundle.getString("from_activity");
        }
        init(view);
        return view;
    }

    private void init(View view) {
        tvSkip = view.findViewById(R.id.tvSkip);
        // When the screen is opened from settings, the skip link is hidden.
        if (shouldClose()){
            tvSkip.setVisibility(View.GONE);
        }
        btAccountNext = view.findViewById(R.id.btAccountNext);
        btICON = view.findViewById(R.id.btICON);
        btEMERGING = view.findViewById(R.id.btEMERGING);
        btBRAND = view.findViewById(R.id.btBRAND);
        btFAN = view.findViewById(R.id.btFAN);
        rlBack = view.findViewById(R.id.rlBack);

        btAccountNext.setOnClickListener(this);
        btICON.setOnClickListener(this);
        btEMERGING.setOnClickListener(this);
        btBRAND.setOnClickListener(this);
        btFAN.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
    }

    private void replaceFragment(Fragment fragment) {
        // A fresh bundle carries only "accType", unlike the host's bundle, which carries
        // "from_activity".
        Bundle bundle=new Bundle();
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        // accType is read here, before the caller resets it, so the next fragment receives a label
        // such as "ICON".
        bundle.putString("accType", accType);
        fragment.setArguments(bundle);
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction fragmentTransaction =
                    manager.beginTransaction();
            fragmentTransaction.replace(R.id.adsAnaFrame, fragment,
                    backStateName);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.addToBackStack(backStateName);
            fragmentTransaction.commit();
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btAccountNext:
                // Next only works after a type is chosen; every type picks its category next.
                if (!"".equalsIgnoreCase(accType)) {
                    replaceFragment(new FragmentCategory());
                    // Cleared after navigating, so a later Next press needs a new type choice.
                    accType = "";
                } else {
                    Snackbar snackbar = Snackbar
                            .make(getActivity().findViewById(android.R.id.content),
                                    "Please select account type.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.note_text_color));
                    snackbar.show();
                }
                break;

            case R.id.btICON:
                // The selected button gets main_gradient and the other three get
                // grad_light_acc_type; each type case repeats this pattern.
                btICON.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.main_gradient));
                btEMERGING.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grad_light_acc_type));
                btBRAND.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grad_light_acc_type));
                btFAN.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grad_light_acc_type));
                accType = "ICON";
                // Stored codes per type are ICON "1", EMERGING "2", BRAND "3" and FAN "4"; a later
                // tap overwrites the earlier code.
                pref.setValue("accType", "1");
                break;
            case R.id.btEMERGING:
                btEMERGING.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.main_gradient));
                btICON.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grad_light_acc_type));
                btBRAND.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grad_light_acc_type));
                btFAN.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grad_light_acc_type));
                accType = "EMERGING";
                pref.setValue("accType", "2");
                break;

            case R.id.btBRAND:
                btBRAND.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.main_gradient));
                btICON.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grad_light_acc_type));
                btEMERGING.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grad_light_acc_type));
                btFAN.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grad_light_acc_type));
                accType = "BRAND";
                pref.setValue("accType", "3");
                break;
            case R.id.btFAN:
                btFAN.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.main_gradient));
                btICON.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grad_light_acc_type));
                btEMERGING.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grad_light_acc_type));
                btBRAND.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.grad_light_acc_type));
                accType = "FAN";
                pref.setValue("accType", "4");
                break;

            case R.id.rlBack:
                // Opened from settings, back just closes the activity; otherwise a confirmation
                // dialog is shown.
                if (!shouldClose()) {
                    exitAppDialog();
                }else{
                    getActivity().finish();
                }

                break;

            case R.id.tvSkip:
                // Wipes every stored preference, including the "accType" code saved on this
                // screen, before going to login.
                pref.clearAllPreferences();
                Intent intent = new Intent(mContext, ActivityLogin.class);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ((Activity)mContext).finish();
                break;
        }
    }

    private void exitAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to close this app?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> {
                    // Yes starts the home screen with ACTION_MAIN and CATEGORY_HOME in a new task.
                    // The signup activity is not finished; it only moves to the background.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                })
                .setNegativeButton("No", (dialog, id) -> dialog.cancel());

        AlertDialog alert = builder.create();
        alert.show();
    }

    private boolean shouldClose(){
        // With the literal on the left, a null fromWhichActivity gives false instead of throwing.
        return ("ActivitySetting").equalsIgnoreCase(fromWhichActivity);
    }

}
