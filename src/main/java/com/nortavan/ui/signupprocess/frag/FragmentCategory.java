/*
 * Runs the category step of a signup flow. It picks a layout by the "accType" argument and saves
 * the chosen category ids as a JSON array string under the shared-preference key "category".
 * onCreateView calls init, which wires the clicks and calls showCategory to inflate one layout
 * into llContent. For BRAND and FAN, radio listeners save the id and set categoryType as soon as
 * the choice changes; for ICON and EMERGING, the checkboxes are read only when Next is pressed.
 * onClick blocks moving on until something is chosen, and replaceFragment passes accType forward
 * while reusing a back-stack entry for the target class when one exists.
 */
package com.nortavan.ui.signupprocess.frag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nortavan.R;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;

public class FragmentCategory extends Fragment implements View.OnClickListener {

    /**
     * Caller's arguments, read in showCategory and reused by onClick and replaceFragment, so they
     * must hold "accType" before the view is created.
     */
    private Bundle bundle;
    private CustomButton btNext;
    private LinearLayout llContent;
    private Context mContext;
    /**
     * Arguments for whichever fragment comes next. replaceFragment puts only accType into it, and
     * the same instance is used for every navigation from this view.
     */
    private Bundle bundleLocal;
    private RelativeLayout rlBack;
    /**
     * Looked up only in the ICON and EMERGING branch, and onClick reads them only for those two
     * account types.
     */
    private CheckBox cbMUSIC, cbMOVIE, cbTELEVISION;
    /**
     * Label text of the last selected radio button. It stays empty until a BRAND or FAN choice is
     * made, and onClick treats empty as "nothing selected".
     */
    private String categoryType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // mContext must be set before init, because showCategory needs it for the inflater and for
        // SharedPref.
        mContext = getActivity();
        init(view);
        return view;
    }

    private void init(View view) {
        btNext = view.findViewById(R.id.btNext);
        llContent = view.findViewById(R.id.llContent);
        rlBack = view.findViewById(R.id.rlBack);
        btNext.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        // A fresh bundle each time the view is built, filled later by replaceFragment.
        bundleLocal = new Bundle();
        showCategory();
    }

    private void showCategory() {
        // accType is compared case-insensitively, so "icon" and "ICON" take the same branch. A
        // value that matches no branch leaves llContent empty.
        bundle = getArguments();
        View viewx;
        if ("ICON".equalsIgnoreCase(bundle.getString("accType")) ||
                "EMERGING".equalsIgnoreCase(bundle.getString("accType"))) {
            // ICON and EMERGING share this layout. They differ only in the ids onClick writes: 1
            // to 3 for ICON and 4 to 6 for EMERGING.
            viewx = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_icon, null);
            llContent.addView(viewx);
            cbMUSIC = viewx.findViewById(R.id.cbMUSIC);
            cbMOVIE = viewx.findViewById(R.id.cbMOVIE);
            cbTELEVISION = viewx.findViewById(R.id.cbTELEVISION);
        } else if ("BRAND".equalsIgnoreCase(bundle.getString("accType"))) {
            // Fetched once and captured by the listener, so every selection change writes through
            // the same instance.
            final SharedPref sharedPref = SharedPref.getInstance(mContext);
            viewx = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_brand, null);
            llContent.addView(viewx);
            final RadioGroup rbGlob = viewx.findViewById(R.id.rbGlob);
            final RadioButton rbGLOBAL = viewx.findViewById(R.id.rbGLOBAL);
            final RadioButton rbNational = viewx.findViewById(R.id.rbNational);
            final RadioButton rbRegional = viewx.findViewById(R.id.rbRegional);
            final RadioButton rbLocal = viewx.findViewById(R.id.rbLocal);
            rbGlob.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Resolves the newly selected button from its id, so its label can become
                    // categoryType after the switch.
                    final RadioButton radioButton = group.findViewById(checkedId);
                    radioButton.isChecked();
                    // A new array on each change means the stored value holds only the latest
                    // choice. For example, picking Global and then Local leaves "category" as
                    // ["10"], not ["7","10"].
                    JSONArray categoryArray = new JSONArray();
                    switch (checkedId) {
                        case R.id.rbGLOBAL:
                            // Each case sets the check drawable on the chosen button and the
                            // uncheck drawable on the other three, keeping the icons in step with
                            // the group's state by hand.
                            rbGLOBAL.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_check), null, null, null);
                            rbNational.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                            rbRegional.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                            rbLocal.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                            categoryArray.put("7");
                            sharedPref.setValue("category", categoryArray.toString());
                            break;
                        case R.id.rbNational:
                            rbNational.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_check), null, null, null);
                            rbGLOBAL.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                            rbRegional.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                            rbLocal.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                            categoryArray.put("8");
                            sharedPref.setValue("category", categoryArray.toString());
                            break;
                        case R.id.rbRegional:
                            rbRegional.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_check), null, null, null);
                            rbGLOBAL.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                            rbLocal.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                            rbNational.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                            categoryArray.put("9");
                            sharedPref.setValue("category", categoryArray.toString());
                            break;
                        case R.id.rbLocal:
                            rbLocal.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_check), null, null, null);
                            rbGLOBAL.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                            rbRegional.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                            rbNational.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                            categoryArray.put("10");
                            sharedPref.setValue("category", categoryArray.toString());
                            break;
                    }
                    // Runs after the switch for any checked id, so Next accepts BRAND once any
                    // button has been selected.
                    categoryType = radioButton.getText().toString();
                }
            });
        } else if ("FAN".equalsIgnoreCase(bundle.getString("accType"))) {
            // Unlike the other branches, the FAN layout gets its listener before it is added to
            // llContent.
            viewx = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_fan, null);
            final SharedPref sharedPref = SharedPref.getInstance(mContext);
            RadioGroup rbGlob = viewx.findViewById(R.id.rbGlob);
            // FAN also saves on selection change: Standard is stored as ["11"] and Premier as
            // ["12"]. The newly chosen button gets the check drawable and the other one the
            // uncheck drawable.
            rbGlob.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    final RadioButton radioButton = group.findViewById(checkedId);
                    radioButton.isChecked();
                    categoryType = radioButton.getText().toString();
                    if (checkedId == R.id.rbSTANDARD) {
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_check), null, null, null);
                        ((RadioButton) group.findViewById(R.id.rbPremier)).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                        JSONArray categoryArray = new JSONArray();
                        categoryArray.put("11");
                        sharedPref.setValue("category", categoryArray.toString());
                    } else if (checkedId == R.id.rbPremier) {
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_check), null, null, null);
                        ((RadioButton) group.findViewById(R.id.rbSTANDARD)).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.vector_radio_uncheck), null, null, null);
                        JSONArray categoryArray = new JSONArray();
                        categoryArray.put("12");
                        sharedPref.setValue("category", categoryArray.toString());
                    }
                }
            });
            // Attaching here rather than right after inflation does not change what the listener
            // sees, since it is bound to the inflated group, not to llContent.
            llContent.addView(viewx);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view. btNext checks the selection per account type, and rlBack
        // always goes back to FragmentAccountType.
        switch (v.getId()) {
            case R.id.btNext:
                final SharedPref sharedPref = SharedPref.getInstance(mContext);
                // FAN and BRAND depend on the value their listeners already saved, so Next only
                // checks that categoryType is non-empty. FAN then goes to FragmentProfile and
                // BRAND to FragmentSelectYourType.
                if ("FAN".equalsIgnoreCase(bundle.getString("accType"))) {
                    if (!"".equalsIgnoreCase(categoryType)) {
                        replaceFragment(new FragmentProfile());
                    } else {
                        Snackbar snackbar;
                        snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Please select a category.", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.note_text_color));
                        snackbar.show();
                    }
                } else if ("ICON".equalsIgnoreCase(bundle.getString("accType"))) {
                    // ICON builds its array at click time in fixed checkbox order. For example,
                    // MUSIC and TELEVISION checked gives ["1","3"]. With none checked the length
                    // is 0 and the Snackbar is shown.
                    JSONArray categoryArray = new JSONArray();
                    if (cbMUSIC.isChecked()) {
                        categoryArray.put("1");
                    }
                    if (cbMOVIE.isChecked()) {
                        categoryArray.put("2");
                    }
                    if (cbTELEVISION.isChecked()) {
                        categoryArray.put("3");
                    }
                    if (categoryArray.length() == 0) {
                        Snackbar snackbar;
                        snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Please select a category.", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.note_text_color));
                        snackbar.show();
                    } else {
                        // Saved only when at least one box is checked, so a failed attempt leaves
                        // any earlier stored value in place.
                        sharedPref.setValue("category", categoryArray.toString());
                        replaceFragment(new FragmentSelectYourType());
                    }
                } else if ("EMERGING".equalsIgnoreCase(bundle.getString("accType"))) {
                    // Same checkboxes as ICON but mapped to ids 4, 5 and 6. For example, only
                    // MOVIE checked gives ["5"].
                    JSONArray categoryArray = new JSONArray();
                    if (cbMUSIC.isChecked()) {
                        categoryArray.put("4");
                    }
                    if (cbMOVIE.isChecked()) {
                        categoryArray.put("5");
                    }
                    if (cbTELEVISION.isChecked()) {
                        categoryArray.put("6");
                    }
                    if (categoryArray.length() == 0) {
                        Snackbar snackbar;
                        snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Please select a category.", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.note_text_color));
                        snackbar.show();
                    } else {
                        sharedPref.setValue("category", categoryArray.toString());
                        replaceFragment(new FragmentSelectYourType());
                    }
                } else if ("BRAND".equalsIgnoreCase(bundle.getString("accType"))) {
                    if (!"".equalsIgnoreCase(categoryType)) {
                        replaceFragment(new FragmentSelectYourType());
                    } else {
                        Snackbar snackbar;
                        snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Please select a category.", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.note_text_color));
                        snackbar.show();
                    }
                }
                break;
            case R.id.rlBack:
                // Going back also goes through replaceFragment, so accType is passed back to the
                // account-type screen.
                replaceFragment(new FragmentAccountType());
                break;
        }
    }

    /**
     * Navigates to the given fragment, using its class name as both the back-stack name and the
     * fragment tag.
     */
    private void replaceFragment(Fragment fragment) {
        // Copies accType forward so the next screen can branch on the same account type.
        bundleLocal.putString("accType", bundle.getString("accType"));
        final String backStateName = fragment.getClass().getName();
        final FragmentManager manager = getFragmentManager();
        // With flag 0, this pops entries above the most recent one with this name but keeps that
        // entry, and returns true if the name was found. In that case the existing instance is
        // shown and the new fragment is never added.
        final boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        // Arguments are set even when the fragment ends up unused because a pop or an existing tag
        // matched.
        fragment.setArguments(bundleLocal);
        // A transaction is committed only when nothing was popped and no fragment already carries
        // this tag.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            final FragmentTransaction transaction = manager.beginTransaction();
            // Swaps whatever is in adsAnaFrame for the new fragment, tagged with the class name so
            // the findFragmentByTag check above can see it later.
            transaction.replace(R.id.adsAnaFrame, fragment, backStateName);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Recording the entry under the class name lets a later call for the same class pop
            // back to it instead of stacking a duplicate.
            transaction.addToBackStack(backStateName);
            transaction.commit();
        }
    }
}
