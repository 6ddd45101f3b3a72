/*
 * Shows the user's published posts in a paged list that can play videos, and lets the user pick or
 * capture media for a new post. onCreateView takes the server's total post count from the host
 * activity, builds the adapter in init and fetches the first page. The adapter's load-more
 * callback then either requests the next page after a one-second delay or, given page -1, clears
 * everything and reloads from offset 0. Each successful page is added to the adapter and to
 * profileArrayList, which is handed to the CustomRecyclerView as its media objects. Uploads go
 * from ProfileBottomSheet through uploadPost, a Dexter permission check and a picker or camera to
 * onActivityResult, which passes the file path to the host through FileName.
 */
package com.nortavan.ui.userprofile.fragPro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.userprofile.InterfaceProfile;
import com.nortavan.ui.userprofile.ProfileBottomSheet;
import com.nortavan.ui.userprofile.adausermain.AdapterMainUserProfile;
import com.nortavan.utils.Method;
import com.nortavan.utils.dtui.AndroidVideoCaptureExample;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.CustomRecyclerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This Class holds the Profile Posts of the user
 */
public class FragmentUserProfile extends Fragment implements InterfaceProfile, ProfileBottomSheet.Interfacedata {

    private ActivityMainUserProfile activityMainUserProfile;

    //FOR ALL THE POST OF THE PROFILE
    private CustomRecyclerView rvMainProfile;
    /**
     * Every post loaded so far, in load order; its size is compared with postCount to decide
     * whether another page exists.
     */
    private ArrayList<ModelLoggedProfile.publishPost> profileArrayList;
    private AdapterMainUserProfile adapterMainUserProfile;
    private BottomNavigationView bottom_navigation;
    private Context mContext;
    private ProfileBottomSheet profileBottomSheet;

    private int failed_page = 0;

    /**
     * Offset of the most recently requested page. It moves up by 10 on each load-more, is reset to
     * 0 on a full reload and moves back down when that request fails.
     */
    private int start = 0;
    /**
     * Page size sent to the server. The offset step is a literal 10, so pages line up only while
     * this stays 10.
     */
    private int limit = 10;
    /**
     * Server-side total of the user's posts. It stays 0 if reading it from the host fails, and
     * then no further page is ever requested.
     */
    int postCount = 0;

    static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    private static final int REQUEST_IMAGE_CAPTURE = 1032;
    private static final int REQUEST_VIDEO_CAPTURED = 1001;
    private static int PICK_IMAGE_REQUEST = 1006;
    private static int PICK_VIDEO_REQUEST = 1009;
    /**
     * Static, so the last chosen media path is shared by every instance and overwritten by each
     * handled result.
     */
    public static String videoPath = "";
    private Method methods;
    /**
     * The host activity, cast; it receives every chosen file path together with its type, "video"
     * or "img".
     */
    private FileName interFileName;
    /**
     * Type of the upload in progress; it is cleared when a result arrives that no branch handles.
     */
    private String latestType = "";

    /**
     * Absolute path of the file made for the camera capture, read back when the camera returns.
     */
    String currentPhotoPath;


    public FragmentUserProfile() {
    }

    /**
     * Only this constructor sets bottom_navigation; with the no-argument one it stays null.
     */
    public FragmentUserProfile(BottomNavigationView bottom_navigation) {
        this.bottom_navigation = bottom_navigation;
    }


    /**
     * This Function initializes the Profile fragment View
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        //gET THE FIELDS
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        mContext = getActivity();
        profileArrayList = new ArrayList<>();
        activityMainUserProfile = (ActivityMainUserProfile) getActivity();
        activityMainUserProfile.setPublishPosts(this);
        // If the host hasn't loaded its profile yet, the user gets a toast and postCount stays 0.
        try {
            postCount = activityMainUserProfile.modelLoggedProfile.getPost_count();
        } catch (Exception e) {
            Toast.makeText(mContext, "Something went wrong,Please try again", Toast.LENGTH_SHORT).show();
        }
        methods = new Method(getActivity());
        // The host must also implement FileName, or this cast throws.
        interFileName = (FileName) getActivity();
        // The sheet calls back into upload and uploadPost on this fragment when the user makes a
        // choice.
        profileBottomSheet = new ProfileBottomSheet(this);
        // init must run before the scroll listener is added, because it is what assigns
        // rvMainProfile.
        init(view);
        rvMainProfile.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                              @Override
                                              public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                                  try {
                                                      if (dy > 0) {
                                                          bottom_navigation.clearAnimation();
                                                          bottom_navigation.animate().translationY(bottom_navigation.getHeight()).setDuration(200);
                                                      } else if (dy < 0) {
                                                          bottom_navigation.clearAnimation();
                                                          bottom_navigation.animate().translationY(0).setDuration(200);
                                                      }
                                                  } catch (Exception e) {
                                                      ((ActivityMainUserProfile) Objects.requireNonNull(getActivity())).selfResume();
                                                  }
                                              }

                                              @Override
                                              public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                                                  super.onScrollStateChanged(rv, state);
                                              }
                                          }
        );
        return view;
    }

    /**
     * @param view This method initializes the RecyclerView
     */
    private void init(View view) {
        rvMainProfile = view.findViewById(R.id.rvMainProfile);
        rvMainProfile.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with an empty list; posts reach it only through insertData as pages
        // arrive.
        adapterMainUserProfile = new AdapterMainUserProfile(mContext, new ArrayList<>(), initGlide(), rvMainProfile, activityMainUserProfile, profileBottomSheet);
        rvMainProfile.setAdapter(adapterMainUserProfile);

        if (adapterMainUserProfile != null) {
            adapterMainUserProfile.setOnLoadMoreListener(new AdapterMainUserProfile.OnLoadMoreListener() {
                @Override
                public void onLoadMore(int current_page) {
                    // Another page loads only while the server total exceeds the posts loaded (the
                    // item count also holds the headers and ad rows). For example, with postCount
                    // 25 and 20 posts loaded, it fetches. current_page == -1 is instead a full
                    // reload after a new post.
                    if (postCount > profileArrayList.size() && current_page != -1) {
                        // Advance the offset before requesting: after the first page, start goes
                        // from 0 to 10. The page is sent as current_page + 3, and
                        // requestListPostApi later subtracts 4 for setMediaObjects, so adapter
                        // page 2 ends up as 1.
                        start = start + 10;
                        requestAction((current_page + 3), start);
                    } else if (current_page == -1) {
                        // A full reload clears the adapter and the local list and gives the
                        // recycler an empty media list before refetching from offset 0.
                        adapterMainUserProfile.resetListData();
                        profileArrayList = new ArrayList<>();
                        profileArrayList.clear();
                        rvMainProfile.setMediaObjects(profileArrayList, "mainProfile", 0);
                        start = 0;
                        requestListPostApi(-1, 0);
                    }
                }
            });
        }
        // First page at offset 0; page 0 reaches setMediaObjects as -4.
        requestListPostApi(0, 0);
    }

    private void displayApiResult(ArrayList<ModelLoggedProfile.publishPost> arrayAds) {
        adapterMainUserProfile.insertData(arrayAds);
    }

    /**
     * Glide Library For Adapter Inflation
     */
    private RequestManager initGlide() {
        RequestOptions options = new RequestOptions();
        return Glide.with(this).setDefaultRequestOptions(options);
    }

    /**
     * This Function releases the playing video From the list
     */
    @Override
    public void onDestroyView() {
        if (rvMainProfile != null) {
            rvMainProfile.releasePlayer();
        }
        super.onDestroyView();
    }

    /**
     * This Function Pauses the playing video of the list
     */
    @Override
    public void onPause() {
        if (rvMainProfile != null) {
            rvMainProfile.onPausePlayer();
        }
        super.onPause();
    }

    /**
     * This function requests the next page of posts after a short delay
     */
    private void requestAction(final int current_page, int start) {
        final int currentPage = current_page;
        // Handler() binds to the calling thread's looper, so the request goes out from that thread
        // one second later.
        new Handler().postDelayed(() -> requestListPostApi(currentPage, start), 1000);

    }

    /**
     * "0" marks a full reload after a new post and "1" any other page; it is sent as the fifth
     * request value.
     */
    private String postMain;

    public void requestListPostApi(int current_page, int start) {
        postMain = "1";
        if (current_page == -1) {
            postMain = "0";
            // A reload replaces the list so the reply isn't appended to posts that are already on
            // screen.
            profileArrayList = new ArrayList<>();
        } else {
            postMain = "1";
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Each value is turned into a string by concatenation, so a null token or ID is sent as
        // the text "null".
        Call<ModelLoggedProfile> mService = apiService.getProfileInfo("" + ActivityBase.localUserToken, "" + ActivityBase.localUserID,
                "" + start, "" + limit, "" + postMain, ActivityBase.localTime, "");
        mService.enqueue(new Callback<ModelLoggedProfile>() {
            @Override
            public void onResponse(@NonNull Call<ModelLoggedProfile> call, @NonNull Response<ModelLoggedProfile> response) {
                if (response.body() != null) {
                    int code = response.code();
                    if (response.body().getStatus() == 1) {
                        ModelLoggedProfile modelMainResponse = response.body();
                        // On a reload the adapter receives the whole response before the posts
                        // themselves are inserted.
                        if (current_page == -1) {
                            //NEW POST IS ADDED
                            adapterMainUserProfile.newPostForLoading(modelMainResponse);
                        }
                        // The new page goes into both the adapter and the mirrored list, and the
                        // recycler then gets the whole accumulated list. A null body or a status
                        // other than 1 changes nothing and doesn't roll back start.
                        displayApiResult(modelMainResponse.getPublish_post());
                        profileArrayList.addAll(modelMainResponse.getPublish_post());
                        rvMainProfile.setMediaObjects(profileArrayList, "mainProfile", (current_page - 4));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelLoggedProfile> call, @NonNull Throwable t) {
                // Roll back only if no later request has moved the offset since. For example, the
                // field at 20 with this request at 20 drops to 10, so the next load-more asks for
                // 20 again; if the field has already reached 30, it is left alone.
                if (start > 0 && FragmentUserProfile.this.start == start) {
                    FragmentUserProfile.this.start = start - 10;
                }
                Toast.makeText(mContext, "Something went wrong,Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void postDetails(ModelLoggedProfile modelLoggedProfile) {
    }

    @Override
    public void upload(boolean isSelected, String type) {

    }

    @Override
    public void uploadPost(boolean isSelected, String type) {
        // Nothing happens unless an option was actually chosen; the type is kept in latestType.
        if (isSelected) {
            latestType = type;
            getPermission(type);
        }
    }

    public interface FileName {
        void setFileName(String fileName, String type);
    }

    public void getPermission(String type) {
        // All four permissions must be granted before the chosen action runs. A denial, or a type
        // not listed below, does nothing.
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if ("uploadVideo".equals(type)) {
                        pickVideo();
                    } else if ("gallery".equals(type)) {
                        pickImage();
                    } else if ("camera".equals(type)) {
                        openCamera();
                    } else if ("uploadCaptureVideo".equals(type)) {
                        captureVideo();
                    }

                }
                report.isAnyPermissionPermanentlyDenied();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing the request lets the system permission dialog appear without any
                // rationale screen first.
                token.continuePermissionRequest();
            }
        }).onSameThread().check();
    }

    void captureVideo() {
        // Request code 2222 is matched in onActivityResult, which reads the path from the "result"
        // extra.
        startActivityForResult(new Intent(mContext, AndroidVideoCaptureExample.class), 2222);
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Skipped when no installed app can handle image capture.
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // getUriForFile throws if this authority doesn't match a configured FileProvider.
                Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getActivity()),
                        "com.nortavan.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT the camera writes to this file and may return no data, which
                // is why the result branch relies on currentPhotoPath.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        try {
            // createTempFile adds random characters after this prefix, so two captures in the same
            // second still get different names.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            // If external storage is unavailable this can be null, and createTempFile then uses
            // the default temporary directory.
            File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            // Remember the file path for the capture result
            currentPhotoPath = image.getAbsolutePath();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure this returns null, so openCamera skips the capture, and currentPhotoPath
        // keeps its earlier value.
        return null;
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // ACTION_GET_CONTENT replaces the ACTION_PICK action; the image MIME filter stays.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.most_pop_vid)), PICK_IMAGE_REQUEST);
    }

    private void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.most_pop_vid)), PICK_VIDEO_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked video's URI is turned into a file path by Method, stored in videoPath and sent
        // to the host as "video".
        if (requestCode == PICK_VIDEO_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri selectedImageUri = data.getData();
                videoPath = methods.getPathImage(selectedImageUri);
                String[] paths = videoPath.split("/");
                interFileName.setFileName(videoPath, "video");
            }
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri selectedImageUri = data.getData();
                videoPath = methods.getPathImage(selectedImageUri);
                String[] paths = videoPath.split("/");
                interFileName.setFileName(videoPath, "img");
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            try {
                videoPath = currentPhotoPath;
                interFileName.setFileName(currentPhotoPath, "img");
            } catch (Exception e) {
                profileBottomSheet.dismiss();
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURED) {
            Uri selectedImageUri = data.getData();
            videoPath = methods.getPathImage(selectedImageUri);
            interFileName.setFileName(videoPath, "video");
            if (!videoPath.equalsIgnoreCase("")) {
                String[] paths = videoPath.split("/");
            }
        } else if (requestCode == 2222 && resultCode == Activity.RESULT_OK) {
            // The extra is stored in videoPath before the emptiness test, so an empty result still
            // overwrites it but isn't forwarded.
            if (data != null && !"".equalsIgnoreCase(videoPath = data.getStringExtra("result"))) {
                interFileName.setFileName(videoPath, "video");
            }
        } else {
            // Reached by cancelled picks and by unknown request codes; for example, backing out of
            // the gallery clears latestType.
            latestType = "";
        }
    }
}
