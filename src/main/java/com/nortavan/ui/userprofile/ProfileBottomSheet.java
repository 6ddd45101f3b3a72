/*
 * Shows a bottom sheet of actions for the profile photo or for a new post. The "header" argument
 * picks the set: "0" for photo options, "1" for post options. Each tap reports a type string
 * through Interfacedata and dismisses the sheet. Delete instead sends a "picture" removal request
 * and reports the server's answer through the same callback when it arrives. If the sheet was
 * built without a callback, any tap only dismisses it.
 */
package com.nortavan.ui.userprofile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortavan.R;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ProfileBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    private LinearLayout llUpload, llDelete, llView, llCamera, llUploadImage, llUploadVideo, llUploadCaptureVideo, llEditSheet, llPostSheet;
    private CustomTextSemiBold tvSheetText;
    /**
     * Replaced in onCreateView by the "header" argument, which defaults to "0".
     */
    private String header = "";
    private Context mContext;
    /**
     * Set to "image" by the delete option. The success handler uses it to choose between reporting
     * "deleteImage" and reporting the raw response.
     */
    private String typeRemove = "";
    private int viewType = 0;
    private Interfacedata subcatInterface;

    public ProfileBottomSheet() {

    }

    /**
     * The no-argument constructor leaves subcatInterface null, so onClick only dismisses.
     */
    public ProfileBottomSheet(Interfacedata subcatInterface) {
        this.viewType = viewType;
        this.subcatInterface = subcatInterface;
    }

    private SimplePostRequest simplePostRequest;

    /**
     * The request is built when the delete option is tapped, so the activity passed in is the one
     * the sheet is attached to.
     */
    private final SimplePostRequest.PostResponse postResponse = new SimplePostRequest.PostResponse() {
        @Override
        public void success(String data, String type) {
            // Only responses tagged "removeVideo", the tag the delete request sends, are handled.
            // A null body is ignored.
            if (data != null) {
                if ("removeVideo".equals(type)) {

                    if (typeRemove.equalsIgnoreCase("image")) {
                        subcatInterface.upload(false, "deleteImage");
                    } else {
                        subcatInterface.upload(false, data);
                    }

                }
            }
        }

        @Override
        public void error(String data, String type) {
            // Any non-null error body goes to the callback as an upload type with isUpload false.
            if (data != null) {
                subcatInterface.upload(false, data);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing "header" key falls back to "0", the profile photo layout.
        header = getArguments().getString("header", "0");
        View view = inflater.inflate(R.layout.layout_profile_bottom, container, false);
        llUploadCaptureVideo = view.findViewById(R.id.llUploadCaptureVideo);
        tvSheetText = view.findViewById(R.id.tvSheetText);
        llDelete = view.findViewById(R.id.llDelete);
        llView = view.findViewById(R.id.llView);
        llUpload = view.findViewById(R.id.llUpload);
        llCamera = view.findViewById(R.id.llCamera);
        llUploadImage = view.findViewById(R.id.llUploadImage);
        llUploadVideo = view.findViewById(R.id.llUploadVideo);
        llEditSheet = view.findViewById(R.id.llEditSheet);
        llPostSheet = view.findViewById(R.id.llPostSheet);
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme);
        init(view);
        return view;
    }

    private void init(View view) {
        llUpload.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        llView.setOnClickListener(this);
        llCamera.setOnClickListener(this);
        llUploadImage.setOnClickListener(this);
        llUploadVideo.setOnClickListener(this);
        llUploadCaptureVideo.setOnClickListener(this);
        // Any value other than "0" or "1" keeps the layout's default title and section visibility.
        if (header.equals("1")) {
            tvSheetText.setText("Select Options");
            llEditSheet.setVisibility(View.GONE);
            llPostSheet.setVisibility(View.VISIBLE);
        } else if (header.equals("0")) {
            tvSheetText.setText("Profile Photo Options");
            llPostSheet.setVisibility(View.GONE);
            llEditSheet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (subcatInterface == null) {
            dismiss();
            return;
        }
        switch (view.getId()) {
            case R.id.llUpload:
                // The profile-photo options call upload. Upload passes true, while view passes
                // false with the type "view".
                subcatInterface.upload(true, "profile");
                dismiss();
                break;
            case R.id.llDelete:
                typeRemove = "image";
                SharedPref sharedPref = SharedPref.getInstance(getActivity());
                simplePostRequest = new SimplePostRequest(getActivity(), postResponse);
                // The session token authorises the request. The "removeVideo" tag comes back as
                // the type in postResponse. The sheet is dismissed at once, without waiting for
                // the response.
                simplePostRequest.insertData(sharedPref.getUser("user_session").getUserData().getToken(), "picture", "removeVideo");
                dismiss();
                break;
            case R.id.llView:
                subcatInterface.upload(false, "view");
                dismiss();
                break;
            case R.id.llCamera:
                // The post options call uploadPost(true, ...) with the source: camera, gallery,
                // uploadVideo or uploadCaptureVideo.
                subcatInterface.uploadPost(true, "camera");
                dismiss();
                break;
            case R.id.llUploadImage:
                subcatInterface.uploadPost(true, "gallery");
                dismiss();
                break;
            case R.id.llUploadVideo:
                subcatInterface.uploadPost(true, "uploadVideo");
                dismiss();
                break;
            case R.id.llUploadCaptureVideo:
                subcatInterface.uploadPost(true, "uploadCaptureVideo");
                dismiss();
                break;
        }
    }

    /**
     * upload receives the profile-photo actions and delete results. uploadPost receives the chosen
     * source for a new post.
     */
    public interface Interfacedata {
        void upload(boolean isUpload, String type);

        void uploadPost(boolean isUpload, String type);
    }
}
