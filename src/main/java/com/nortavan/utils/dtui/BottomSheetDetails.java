/*
 * Shows a frameless bottom sheet asking the user to allow drawing over other apps. The back icon
 * and the "no" text both just close it. The allow button closes it and opens the system
 * overlay-permission settings page for this app package.
 */
package com.nortavan.utils.dtui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.nortavan.R;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomSheetDetails extends BottomSheetDialogFragment {
    private CustomButton btAllow;
    private Context mContext;
    private CustomTextMedium tvNoButton;
    private ImageView ivBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with theme 0 drops the default dialog frame and keeps the current theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getArguments();
        View view = inflater.inflate(R.layout.layout_bottom_permission, container, false);
        btAllow = view.findViewById(R.id.btAllow);
        tvNoButton = view.findViewById(R.id.tvNoButton);
        ivBack = view.findViewById(R.id.ivBack);

        // Touching outside the sheet closes it, the same as the back and "no" controls.
        getDialog().setCanceledOnTouchOutside(true);
        ivBack.setOnClickListener(view1 -> dismiss());
        tvNoButton.setOnClickListener(v -> {
            dismiss();
        });
        btAllow.setOnClickListener(v -> {
            dismiss();
            // The intent targets the overlay settings page of the package "com.nortavan". It is
            // started from the host activity, so the 2084 request code comes back to that
            // activity's onActivityResult, not to this fragment.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + "com.nortavan"));
            getActivity().startActivityForResult(intent, 2084);
        });
        return view;
    }

}
