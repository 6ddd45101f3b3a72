/*
 * Builds a social post from content shared into the app, or handed over from inside it, and
 * uploads it. A share intent either puts text in the editor or turns an image or video into a file
 * path. With no action, it takes a path extra and text and starts an upload at once. videoPath is
 * the shared state: the share intent, the pickers, the camera and the in-app extras all write it.
 * Its emptiness decides whether the upload waits for the storage-permission check. Uploads go
 * through multipartPostRequest, whose callbacks close the progress dialog, and success opens the
 * profile screen.
 */
package com.nortavan.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.nortavan.R;
import com.nortavan.model.ModelBase;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.utils.Method;
import com.nortavan.utils.MultipartPostRequest;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomEditText;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.nortavan.utils.widgets.CustomTextViewRegular;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

public class ActivityShare extends AppCompatActivity implements View.OnClickListener {
    SharedPref pref;
    private ImageView ivBack;
    RelativeLayout rlImg;
    private CustomButton btCancel;
    CustomEditText etPubContent;
    CustomTextMedium tvHeader;
    private CustomTextSemiBold tvUploadPostText;
    private Context mContext;
    Method methods;
    /**
     * Both the image picker and the video picker use this code, so onActivityResult cannot tell
     * them apart and stores either result in videoPath.
     */
    private int PICK_VIDEO_REQUEST = 1004;
    private static final int REQUEST_IMAGE_CAPTURE = 12121;
    /**
     * Set by createImageFile before the camera is launched and read back when its result arrives,
     * because the camera writes to the EXTRA_OUTPUT file.
     */
    String currentPhotoPath;
    /**
     * Holds the path of an image or a video. "" means no attachment, and every upload path tests
     * for "" to choose between a direct upload and the permission check.
     */
    String videoPath = "";
    /**
     * Only written here, and only cleared by onActivityResult for results it does not handle.
     */
    String latestType = "";
    LinearLayout llSetPrivacy, llRemovePost, llUpdatePost;
    CustomButton btSetPri, btRemovePost, btEditPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header, label and button texts set in init relabel this layout for uploading.
        setContentView(R.layout.dialog_edit_post);
        mContext = this;
        pref = SharedPref.getInstance(this);
        methods = new Method(mContext);

        init();
    }

    private void init() {
        rlImg = findViewById(R.id.rlImg);
        ivBack = findViewById(R.id.ivBack);
        tvHeader = findViewById(R.id.tvHeader);
        tvUploadPostText = findViewById(R.id.tvUploadPostText);
        ivBack.setOnClickListener(this);

        RelativeLayout rlMove = findViewById(R.id.rlMove);
        ImageView ivBack = findViewById(R.id.ivBack);
        ImageButton ibtDelete = findViewById(R.id.ibtDelete);
        RoundedImageView ivPostImage = findViewById(R.id.ivPostImage);
        etPubContent = findViewById(R.id.etPubContent);
        btCancel = findViewById(R.id.btCancel);
        CustomButton btUploadPost = findViewById(R.id.btUpdatePost);
        CustomButton tvAddVideo = findViewById(R.id.tvAddVideo);
        ImageView ivRemove = findViewById(R.id.ivRemove);
        CustomTextMedium tvNote = findViewById(R.id.tvNote);
        CustomTextViewRegular tvFileName = findViewById(R.id.tvFileName);
        btCancel.setOnClickListener(this);

        // A non-null action comes from a system share. A null action means an in-app start,
        // handled in the else branch.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        tvHeader.setText("Upload Post");
        tvUploadPostText.setText("Upload Social Post");
        btUploadPost.setText("Upload Post");
        if (action != null) {
            // Only ACTION_SEND with a MIME type is handled. Any other action leaves the form empty
            // and videoPath as "".
            if (action.equals(Intent.ACTION_SEND) && type != null) {
                // A text share has no file, so the image area, add button and note are hidden and
                // videoPath stays "".
                if (type.startsWith("text/")) {
                    String sharedText =
                            intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (sharedText != null) {
                        etPubContent.setText(sharedText);
                        rlImg.setVisibility(View.GONE);
                        tvAddVideo.setVisibility(View.GONE);
                        tvNote.setVisibility(View.GONE);
                    }
                } else if (type.startsWith("image/")) {
                    Uri imageUri =
                            intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (imageUri != null) {
                        // The preview is loaded straight from the Uri, while the upload uses the
                        // path that methods.getPathImage resolves from it.
                        videoPath = methods.getPathImage(imageUri);
                        ivPostImage.setImageURI(imageUri);
                    }
                } else if (type.startsWith("video/")) {
                    Uri videoUri =
                            intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (videoUri != null) {
                        // A video share sets the path but shows no preview.
                        videoPath = methods.getPathImage(videoUri);
                    }
                }
            }
        } else {
            // No share action: upload the image passed in from inside the app, or what the login
            // screen hands back (the file, if any, and the typed text)
            if (getIntent().hasExtra("image_url_share") && !isPrivateAppFile(getIntent().getStringExtra("image_url_share"))) {
                videoPath = getIntent().getStringExtra("image_url_share");
            }
            etPubContent.setText(getIntent().getStringExtra("cont"));
            // In this branch the upload starts without a tap. For example, extras with cont set to
            // "hi" and no usable image lead to a text-only upload of "hi".
            ProjectUtils.showProgressDialog(mContext, false, "Please wait...");
            SharedPref.getInstance(mContext);
            if (!videoPath.equalsIgnoreCase("")) {
                getPermission("upload");
            } else {
                // The type argument is always "Image", whatever was shared, and videoPath is "" on
                // this path.
                multipartPostRequest.uploadPost(mContext, pref.getUser("user_session").getUserData().getToken(), "Image", etPubContent.getText().toString(), "0",
                        "no", videoPath, "");
            }
        }
        btUploadPost.setOnClickListener(this);
        tvAddVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btCancel:
                onBackPressed();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvAddVideo:
                getPermission("gallery");
                break;
            case R.id.btUpdatePost:
                // When not logged in, the current path and text go to the login screen as extras,
                // and nothing is uploaded from here.
                if (!pref.getBooleanValue("is_login")) {
                    startActivity(new Intent(mContext, ActivityLogin.class)
                            .putExtra("from_activity", "share")
                            .putExtra("video_path", videoPath)
                            .putExtra("cont", etPubContent.getText().toString()));
                } else if (videoPath.equals("") && etPubContent.getText().toString().equals("")) {
                    Toast.makeText(mContext, "Empty post", Toast.LENGTH_SHORT).show();
                } else {
                    ProjectUtils.showProgressDialog(mContext, false, "Please wait...");
                    SharedPref.getInstance(mContext);
                    // A file upload waits for the storage permissions. A text-only post is
                    // uploaded directly, since no file has to be read.
                    if (!videoPath.equalsIgnoreCase("")) {
                        getPermission("upload");
                    } else {
                        multipartPostRequest.uploadPost(mContext, pref.getUser("user_session").getUserData().getToken(), "Image", etPubContent.getText().toString(), "0",
                                "no", videoPath, "");
                    }
                }
                break;
        }
    }

    Call<ModelBase> baseCallUploadVideo;
    /**
     * Success starts the profile screen without finishing this one, so Back returns to the
     * filled-in form.
     */
    MultipartPostRequest multipartPostRequest = new MultipartPostRequest(mContext, baseCallUploadVideo, new MultipartPostRequest.PostResponse() {
        @Override
        public void success(String resp_data, String userResp) {
            ProjectUtils.pauseProgressDialog();
            Toast.makeText(mContext, resp_data, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(mContext, ActivityMainUserProfile.class));
        }

        @Override
        public void error(String resp, String userResp) {
            ProjectUtils.pauseProgressDialog();
            Toast.makeText(mContext, "" + resp, Toast.LENGTH_SHORT).show();
        }
    });

    /**
     * Requests read and write external storage, then branches on type. "gallery", "camera" and
     * "uploadVideo" open their sources, while "upload" and any other string fall through to the
     * upload. When permission is denied, only "upload" closes the progress dialog, because it is
     * the only type whose caller opened one.
     */
    public void getPermission(String type) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            if ("uploadVideo".equals(type)) {
                                pickVideo();
                            } else if ("gallery".equals(type)) {
                                pickImage();
                            } else if ("camera".equals(type)) {
                                openCamera();
                            } else {
                                multipartPostRequest.uploadPost(mContext, pref.getUser("user_session").getUserData().getToken(), "Image", etPubContent.getText().toString(), "0",
                                        "no", videoPath, "");
                            }
                        } else if ("upload".equals(type)) {
                            ProjectUtils.pauseProgressDialog();
                        }
                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        // Lets Dexter go on to the system prompt without showing any rationale to
                        // the user.
                        token.continuePermissionRequest();
                    }
                }).
                onSameThread()
                .check();
    }

    /**
     * Returns true, meaning reject, for a null path, for a path inside the app's data directory,
     * and when canonicalization fails. Canonical paths resolve ".." and symlinks, so a path that
     * climbs back into the data directory is still caught. Appending the separator keeps a sibling
     * such as "/data/data/app2/f" from matching dataDir "/data/data/app". It also means the
     * directory itself does not match.
     */
    private boolean isPrivateAppFile(String path) {
        if (path == null) {
            return true;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return new File(path).getCanonicalPath().startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // setAction replaces ACTION_PICK with ACTION_GET_CONTENT, and the image MIME type is kept.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser's selection returns to onActivityResult under PICK_VIDEO_REQUEST.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.most_pop_vid)), PICK_VIDEO_REQUEST);
    }

    private void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.most_pop_vid)), PICK_VIDEO_REQUEST);
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // An IOException leaves photoFile null, so the camera is never launched.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app needs a content Uri, not a file path. FileProvider throws if this
                // authority or the file's directory is not configured for it.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.nortavan",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // An app-specific directory. If it is null, createTempFile falls back to the default
        // temporary directory.
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts random characters between the prefix and ".jpg", so two captures
        // in the same second get different files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks fail the RESULT_OK test and leave videoPath unchanged; image and video
        // picks both arrive here.
        if (requestCode == PICK_VIDEO_REQUEST && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                videoPath = methods.getPathImage(uri);
                String[] filename = videoPath.split("/");
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // The picture was written to the EXTRA_OUTPUT file, so the path comes from
            // currentPhotoPath rather than from data.
            videoPath = currentPhotoPath;
        } else {
            // Cancelled or unknown results clear only latestType, and any earlier videoPath is
            // kept.
            latestType = "";
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
