/*
 * Presents the website modes as a two-column grid in a bottom sheet stretched to the full window
 * height, and reports the mode the user taps through the selectedMode callback. Modes come from
 * SharedPref under "website_modes" when cached; otherwise getLanguageData fetches them with
 * Retrofit, caches them and fills the grid. getLanguageData can also be called with "not_clicked"
 * to report the server's default mode without touching the grid. Closing the sheet by cancel calls
 * sheetDismissed, and a sheet recreated without a callback closes itself in onCreate.
 */
package com.nortavan.utils.dtui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavan.R;
import com.nortavan.model.WebsiteModes;
import com.nortavan.ui.homeweb.adapnew.AdapterModes;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BottomSheetModes extends BottomSheetDialogFragment {

    RecyclerView rvModes;
    selectedMode selectedMode;
    SharedPref pref;

    /**
     * Empty constructor for recreation by the fragment system; it leaves selectedMode null, and
     * such a sheet closes itself in onCreate (the screen builds its own sheet again).
     */
    public BottomSheetModes() {

    }

    public BottomSheetModes(selectedMode modeClick) {
        this.selectedMode = modeClick;
        // Called at construction, before the fragment is attached, so getActivity is
        // evaluated here rather than during onCreateView.
        pref = SharedPref.getInstance(getActivity());
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sizing waits for the show listener because the sheet container view exists only once the
        // dialog is showing.
        dialog.setOnShowListener(dialog1 -> {

            BottomSheetDialog dialog2 = (BottomSheetDialog) dialog1;
            setupFullHeight(dialog2);
        });

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        if (selectedMode == null) {
            // Turning off showsDialog stops a dialog window from being created for the sheet that
            // is closing itself.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getArguments();
        // Reassigned here because the fragment is now attached, so getActivity returns the host.
        pref = SharedPref.getInstance(getActivity());
        View view = inflater.inflate(R.layout.layout_bottom_modes, container, false);

        rvModes = view.findViewById(R.id.rvModes);

        rvModes.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // A cached list is shown without a network call; taps are reported with "clicked".
        if (pref.getWebSiteMode("website_modes") != null) {
            AdapterModes modes = new AdapterModes(getActivity(),
                    pref.getWebSiteMode("website_modes").getWebsite_mode());
            rvModes.setAdapter(modes);

            modes.setOnItemSelectedListen(websiteMode -> {
                selectedMode.selectedModeWithId(websiteMode, "clicked");
            });
        } else {
            // With no cache, the grid stays empty until the request answers and fills it.
            getLanguageData("clicked");
        }

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        selectedMode.sheetDismissed();
    }

    /**
     * Fetches the modes and acts only when the body is present and its status is "1". Any value
     * other than "not_clicked" caches the response and fills the grid. "not_clicked" touches
     * neither the grid nor the cache, so it works before onCreateView has run.
     */
    public void getLanguageData(String defaultClick) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<WebsiteModes> call = apiInterface.getWebsiteModes();
        call.enqueue(new Callback<WebsiteModes>() {
            @Override
            public void onResponse(Call<WebsiteModes> call, Response<WebsiteModes> response) {
                if (response.body() != null) {
                    response.code();
                    if ("1".equalsIgnoreCase(response.body().getStatus())) {

                        if (!"not_clicked".equalsIgnoreCase(defaultClick)) {
                            pref.setWebModes("website_modes", response.body());
                            AdapterModes modes = new AdapterModes(getActivity(),
                                    response.body().getWebsite_mode());
                            rvModes.setAdapter(modes);

                            modes.setOnItemSelectedListen(websiteMode -> {
                                selectedMode.selectedModeWithId(websiteMode, defaultClick);
                            });
                        } else {
                            ArrayList<WebsiteModes.WebsiteMode> list = response.body().getWebsite_mode();

                            // Every mode whose default_mode is "1" is reported, in list order, so
                            // two flagged modes give two callbacks and none gives no callback.
                            for (int i = 0; i < list.size(); i++) {
                                if ("1".equalsIgnoreCase(list.get(i).getDefault_mode())) {
                                    selectedMode.selectedModeWithId(list.get(i), defaultClick);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<WebsiteModes> call, Throwable t) {
                // A failed request is only logged, so the grid stays empty.
                Log.e("TAG", t.toString());
            }
        });
    }

    /**
     * Takes the library's design_bottom_sheet container and sets its height to the window height.
     * It then expands the behavior so the sheet opens fully instead of at its peek height.
     */
    private void setupFullHeight(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getWindowHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private int getWindowHeight() {
        // Calculate window height for fullscreen use
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // heightPixels of the default display, from the Activity the fragment is attached to;
        // getContext must therefore be an Activity.
        return displayMetrics.heightPixels;
    }

    /**
     * Implemented by the host screen: selectedModeWithId receives the chosen mode together with
     * the "clicked" or "not_clicked" origin, and sheetDismissed is called on cancel.
     */
    public interface selectedMode {
        void selectedModeWithId(WebsiteModes.WebsiteMode websiteMode, String defaultClick);

        void sheetDismissed();
    }

}
