/*
 * Bottom sheet offering four levels as radio buttons. Picking one redraws all four icons so that
 * only the chosen one is checked, and stores a category value under "category" in SharedPref. It
 * then passes the button's label to an InterfaceBottomSheet, if one is set, and dismisses itself
 * 1500 ms later. The callback comes from the constructor; after re-creation through the empty
 * constructor, onCreate looks it up on the parent fragment first and then on the host activity.
 */
package com.nortavan.ui.signupprocess;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.nortavan.R;
import com.nortavan.utils.sharedpref.SharedPref;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONArray;

public class BottomSheetLevel extends BottomSheetDialogFragment {

    /**
     * Receiver of filterType. It stays null when neither the constructor nor the host provides it,
     * and the listener checks for that before calling it.
     */
    InterfaceBottomSheet interfaceBottomSheet;
    private SharedPref pref;

    /**
     * Used by the fragment framework when it re-creates the sheet; onCreate then fills in the
     * callback.
     */
    public BottomSheetLevel() {
    }

    /**
     * This constructor is needed for the callback; after a re-creation through the empty
     * constructor the callback is taken from the parent fragment or activity when it implements it.
     */
    public BottomSheetLevel(InterfaceBottomSheet interfaceBottomSheet) {
        this.interfaceBottomSheet = interfaceBottomSheet;
        // The preference store is fetched here, before the fragment is attached, so it gets
        // whatever getActivity() returns at that point.
        pref= SharedPref.getInstance(getActivity());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched again once the fragment is attached, replacing whatever the constructor
        // obtained.
        pref = SharedPref.getInstance(getActivity());
        // A callback given to the constructor takes priority, so the lookup runs only when none
        // was supplied.
        if (interfaceBottomSheet == null) {
            if (getParentFragment() instanceof InterfaceBottomSheet) {
                interfaceBottomSheet = (InterfaceBottomSheet) getParentFragment();
            } else if (getActivity() instanceof InterfaceBottomSheet) {
                interfaceBottomSheet = (InterfaceBottomSheet) getActivity();
            }
        }
        // Applies the custom bottom-sheet theme with no frame, set here before the dialog is
        // built.
        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_brand, container, false);
        RadioGroup rbGlob = view.findViewById(R.id.rbGlob);

        RadioButton rbGlobal = view.findViewById(R.id.rbGLOBAL);
        RadioButton rbNational = view.findViewById(R.id.rbNational);
        RadioButton rbRegional = view.findViewById(R.id.rbRegional);
        RadioButton rbLocal = view.findViewById(R.id.rbLocal);

        rbGlob.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the button that just became checked; rb is that button, looked up
                // in the group.
                RadioButton rb = radioGroup.findViewById(i);
                if (rb.isChecked())
                {
                }

                // A fresh array is created on each selection, so the saved value never accumulates
                // earlier picks.
                JSONArray array = new JSONArray();

                // Each level stores its category id as a one-element JSON array
                switch (i)
                {
                    case R.id.rbGLOBAL:
                        // The icons are set by hand. The chosen button gets vector_radio_check and
                        // the other three get vector_radio_uncheck; each case repeats this pattern
                        // for its own button.
                        rbGlobal.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_check), null, null, null);
                        rbNational.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_uncheck), null, null, null);
                        rbRegional.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_uncheck), null, null, null);
                        rbLocal.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_uncheck), null, null, null);
                        array.put("7");
                        // array.toString() yields ["7"] here, which overwrites any earlier
                        // "category" value, so only the latest pick is kept.
                        pref.setValue("category",array.toString());
                        break;

                    case R.id.rbNational:
                        rbNational.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_check), null, null, null);
                        rbGlobal.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_uncheck), null, null, null);
                        rbRegional.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_uncheck), null, null, null);
                        rbLocal.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_uncheck), null, null, null);
                        array.put("8");
                        pref.setValue("category",array.toString());
                        break;

                    case R.id.rbRegional:
                        rbRegional.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_check), null, null, null);
                        rbGlobal.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_uncheck), null, null, null);
                        rbLocal.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_uncheck), null, null, null);
                        rbNational.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_uncheck), null, null, null);
                        array.put("9");
                        pref.setValue("category",array.toString());
                        break;

                    case R.id.rbLocal:
                        rbLocal.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_check), null, null, null);
                        rbGlobal.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_uncheck), null, null, null);
                        rbRegional.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_uncheck), null, null, null);
                        rbNational.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.vector_radio_uncheck), null, null, null);
                        array.put("10");
                        pref.setValue("category",array.toString());
                        break;
                }
                if (interfaceBottomSheet != null) {
                    // Passes the visible label text, not the value that was stored.
                    interfaceBottomSheet.filterType(rb.getText().toString());
                }


                // Keeps the sheet open for 1500 ms after a pick, showing the new check icon, and
                // then dismisses it. The Handler posts to the looper of the thread running the
                // listener.
                new Handler().postDelayed(() -> dismiss(), 1500);
            }
        });
        return view;
    }

    /**
     * Contract for the host: filterType receives the text of the chosen radio button.
     */
    public interface InterfaceBottomSheet{
        void filterType(String type);
    }

}
