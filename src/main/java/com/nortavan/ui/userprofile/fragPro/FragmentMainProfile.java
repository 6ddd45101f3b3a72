/*
 * Shows the signed-in user's profile screen. It loads the profile over Retrofit, fills the header
 * views, plays the cover video on a muted loop or shows a cover image, and hosts three tabbed
 * child fragments. Header buttons open popups for cover and sharing actions. An upload goes
 * through a storage-permission check, a system picker and then onActivityResult, which picks a
 * profile-image upload or a cover-video upload from latestType. The cover video first goes through
 * a background upload service, and its returned key is then posted to the server; the server's
 * reply reloads the player. latestType, videoPath and modelLoggedProfile1 carry state between
 * these asynchronous steps.
 */
package com.nortavan.ui.userprofile.fragPro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.nortavan.R;
import com.nortavan.model.ModelBase;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.editprofile.ActivityEditProfile;
import com.nortavan.ui.notification.ActivityNotification;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.userprofile.InterfaceProfile;
import com.nortavan.ui.userprofile.ProfileBottomSheet;
import com.nortavan.utils.IntentShare;
import com.nortavan.utils.Method;
import com.nortavan.utils.MultipartPostRequest;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.http.AmazonCredentialProviderLocal;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.uploadservices.FileUploadService;
import com.nortavan.utils.widgets.BottomNavigationBehavior;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.libRG.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for tab, pager, click and bottom-sheet events, so every header control
 * and callback is routed back into the methods of this class.
 */
public class FragmentMainProfile extends Fragment implements TabLayout.BaseOnTabSelectedListener, ProfileBottomSheet.Interfacedata, ViewPager.OnPageChangeListener, View.OnClickListener, InterfaceProfile {
    private Context mContext;
    View view;
    ViewPagerAdapter adapter;
    TabLayout tabLayout;
    ViewPager viewpager;
    FragmentUserProfile fragmentUserProfile;
    FragmentChannel fragmentChannel;
    FragmentProfileAbout fragmentProfileAbout;
    SharedPreferences sharedPreferences;
    SharedPreferences sh;
    /**
     * Null whenever no cover video is loaded. initializePlayer creates it and releasePlayer nulls
     * it, so each player helper checks for null before use.
     */
    private SimpleExoPlayer exoPlayer;
    SimpleTooltip simpleTooltip;
    CustomTextView tv_order_count;
    BottomNavigationView bottom_navigation;

    private InterfaceProfile interfaceProfile;
    /**
     * Stays null until the first profile response with status 1 arrives. The edit-profile and
     * view-picture paths check it, but the popup and dialog handlers assume it is already set.
     */
    private ModelLoggedProfile modelLoggedProfile1;
    ProfileBottomSheet profileBottomSheet;
    private ActivityMainUserProfile activityMainUserProfile;
    private CustomTextSemiBold tvUserName;
    private CustomTextMedium tvUserType, tvAddress;
    SharedPreferences.Editor myEdit;


    Bundle savedInstanceState;
    private LinearLayout llEditCover, llEditMore;
    private CustomButton btEditCover, btEditProfile;
    private ImageView coverImage, ivMusicVolume, ivNotification, sideDrawer, header;
    private CircleImageView ivUserImage;
    private AppBarLayout appBarLayout;
    private PlayerView simpleExoPlayerView;
    private ProgressBar pbProgress;
    static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    /**
     * One request code serves both the image picker and the video picker; onActivityResult tells
     * them apart by latestType, not by this code.
     */
    private int PICK_VIDEO_REQUEST = 1004;
    /**
     * Local file path of the picked media, resolved in onActivityResult and cleared after a
     * successful upload.
     */
    String videoPath = "";
    /**
     * Holds "profile", "post", "cover" or "". It is set before the permission request, read when
     * the picker returns, and reset on cancel or after a successful upload.
     */
    String latestType = "";

    /**
     * Null until initializePlayer mutes the first player, so toggleVolume matches neither branch
     * before then.
     */
    private VolumeState volumeState;
    Animation animation;

    /**
     * Keeps the host's bottom navigation so a scroll behavior can be attached to it and it can be
     * handed to the child fragments.
     */
    @SuppressLint("ValidFragment")
    public FragmentMainProfile(BottomNavigationView bottom_navigation) {
        this.bottom_navigation = bottom_navigation;
    }

    /**
     * With this constructor bottom_navigation stays null; the try block in onCreateView absorbs
     * the failure to attach the behavior, and the children receive null.
     */
    public FragmentMainProfile() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Kept because setupViewPager runs later, from the asynchronous profile response, and
        // needs to know whether this is a restore.
        this.savedInstanceState = savedInstanceState;
        view = inflater.inflate(R.layout.fragment_main_profile, container, false);

        // Throws when bottom_navigation is null or its parent is not a CoordinatorLayout; either
        // exception is swallowed so the screen still opens.
        try {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottom_navigation.getLayoutParams();
            params.setBehavior(new BottomNavigationBehavior());
        } catch (Exception e) {
        }

        mContext = getActivity();
        // The host must be ActivityMainUserProfile and also implement InterfaceProfile, otherwise
        // these casts throw while the view is created.
        activityMainUserProfile = ((ActivityMainUserProfile) getActivity());
        // Registers this fragment with the activity so the activity can call back into it.
        activityMainUserProfile.setPublishPosts(this);
        methods = new Method(getActivity());
        interfaceProfile = (InterfaceProfile) getActivity();
        profileBottomSheet = new ProfileBottomSheet(this);
        // Both fields open the same private preferences file: sh is used for reads and myEdit for
        // writes of the tooltip flag.
        sharedPreferences = getActivity().getSharedPreferences("temprory_shared_pref", mContext.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();
        sh = getActivity().getSharedPreferences("temprory_shared_pref", mContext.MODE_PRIVATE);
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        init(view, savedInstanceState);


        return view;
    }

    private void init(View view, Bundle savedInstanceState) {
        tv_order_count = view.findViewById(R.id.tv_order_count);
        pbProgress = view.findViewById(R.id.pbProgress);
        ivNotification = view.findViewById(R.id.ivNotification);
        sideDrawer = view.findViewById(R.id.sideDrawer);
        btEditCover = view.findViewById(R.id.btEditCover);
        btEditProfile = view.findViewById(R.id.btEditProfile);
        llEditCover = view.findViewById(R.id.llEditCover);
        llEditMore = view.findViewById(R.id.llEditMore);
        tabLayout = view.findViewById(R.id.tabs);
        viewpager = view.findViewById(R.id.viewpager);
        coverImage = view.findViewById(R.id.coverImage);
        simpleExoPlayerView = view.findViewById(R.id.player_view);
        ivMusicVolume = view.findViewById(R.id.ivMusicVolume);
        ivUserImage = view.findViewById(R.id.ivUserImage);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvUserType = view.findViewById(R.id.tvUserType);
        tvAddress = view.findViewById(R.id.tvAddress);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        tabLayout.addOnTabSelectedListener(this);
        ivUserImage.setOnClickListener(this);
        llEditMore.setOnClickListener(this);
        llEditCover.setOnClickListener(this);
        btEditCover.setOnClickListener(this);
        sideDrawer.setOnClickListener(this);
        ivNotification.setOnClickListener(this);
        btEditProfile.setOnClickListener(this);
        ivMusicVolume.setOnClickListener(this);


        // The drawer tooltip keeps appearing on every view creation until the flag is stored as
        // true, either by its CLOSE button or by tapping the drawer icon.
        if (!sh.getBoolean("should_show_drawer_tooltip", false)) {

            LayoutInflater inflater = LayoutInflater.from(mContext);
            View subView = inflater.inflate(R.layout.tooltipview, null);

            // The tooltip does not close on outside or inside touches, so only the CLOSE button or
            // the drawer click removes it.
            SimpleTooltip.Builder builder = new SimpleTooltip.Builder(mContext);
            builder.anchorView(sideDrawer);
            builder.gravity(Gravity.BOTTOM);
            builder.animated(true);
            builder.text("Tap here to see more option");
            builder.contentView(subView, R.id.tvTooltipTextView);
            builder.transparentOverlay(false);
            builder.dismissOnOutsideTouch(false);
            builder.dismissOnInsideTouch(false);
            simpleTooltip = builder.build();
            simpleTooltip.show();

            CustomButton btNext = subView.findViewById(R.id.btNext);
            btNext.setText("CLOSE");

            btNext.setOnClickListener(v -> {
                simpleTooltip.dismiss();
                myEdit.putBoolean("should_show_drawer_tooltip", true);
                // commit writes synchronously, so the flag is on disk before the next check in
                // onClick.
                myEdit.commit();
            });

        }


        // The request is asynchronous; the tabs, header texts and cover media are filled only when
        // a successful response arrives.
        getUserInfo(savedInstanceState);
        "cover".equalsIgnoreCase(new Bundle().getString("is_cover_noti"));

        // pause the cover video while the header is fully collapsed
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // verticalOffset is zero or negative. With a scroll range of 600, an offset of -600
            // gives 0 and pauses playback, while -599 gives -1 and resumes it, so any movement of
            // the header starts playback again.
            if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                pausePlayer();
            } else {
                resumePlayer();
            }

        });
    }

    /**
     * Tabs appear in the order of the addFragment calls: Profile, Channel, About. On a restore it
     * looks up existing fragments by their canonical class name instead of building new ones.
     */
    private void setupViewPager(ViewPager viewPager, Bundle savedInstanceState) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        fragmentUserProfile = (savedInstanceState != null) ? (FragmentUserProfile) getFragmentManager().findFragmentByTag(FragmentUserProfile.class.getCanonicalName()) : new FragmentUserProfile(bottom_navigation);
        fragmentChannel = (savedInstanceState != null) ? (FragmentChannel) getFragmentManager().findFragmentByTag(FragmentChannel.class.getCanonicalName()) : new FragmentChannel(bottom_navigation);
        fragmentProfileAbout = (savedInstanceState != null) ? (FragmentProfileAbout) getFragmentManager().findFragmentByTag(FragmentProfileAbout.class.getCanonicalName()) : new FragmentProfileAbout();
        adapter.addFragment(fragmentUserProfile, "Profile");
        adapter.addFragment(fragmentChannel, "Channel");
        adapter.addFragment(fragmentProfileAbout, "About");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the tab indicator following a swipe; onTabSelected handles the opposite direction,
        // from tab tap to page.
        tabLayout.setScrollPosition(position, positionOffset, false);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab tap moves the pager to the same index, since tabs and pages share positions.
        viewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onClick(View v) {
        // Both llEditCover and btEditCover open the same cover popup, anchored at btEditCover in
        // either case.
        switch (v.getId()) {
            case R.id.llEditCover:
                displayPopupCover(btEditCover, "Remove Cover Video");
                break;

            case R.id.ivNotification:
                // Clears the badge locally before opening notifications; the real count is only
                // refreshed by the next profile request.
                tv_order_count.setText("0");
                startActivity(new Intent(mContext, ActivityNotification.class));
                break;

            case R.id.btEditCover:
                displayPopupCover(btEditCover, "Remove Cover Video");
                break;

            case R.id.llEditMore:
                displayPopupEditProfile(llEditMore);
                break;

            case R.id.sideDrawer:
                // This is the same condition under which init built simpleTooltip, so the tooltip
                // exists here. Dismissing it and storing the flag means it will not return.
                if (!sh.getBoolean("should_show_drawer_tooltip", false)) {
                    simpleTooltip.dismiss();
                    myEdit.putBoolean("should_show_drawer_tooltip", true);
                    myEdit.commit();
                }
                ((ActivityMainUserProfile) getActivity()).openDrawer();
                break;

            case R.id.btEditProfile:
                // Sends the first user-detail entry as the Serializable extra "list_data"; the
                // click does nothing until the profile has loaded.
                if (modelLoggedProfile1 != null)
                    startActivity(new Intent(getActivity(), ActivityEditProfile.class).putExtra("list_data", (Serializable) modelLoggedProfile1.getUserDetail().get(0)));
                break;
            case R.id.ivMusicVolume:
                toggleVolume();
                break;

            case R.id.ivUserImage:
                // Passes "0" under the "header" key to the bottom sheet, which calls back into
                // upload.
                Bundle bundle = new Bundle();
                bundle.putString("header", "0");
                profileBottomSheet.setArguments(bundle);
                profileBottomSheet.show(((ActivityMainUserProfile) mContext).getSupportFragmentManager(), profileBottomSheet.getTag());
                break;
        }
    }

    @Override
    public void upload(boolean bool, String type) {
        if (bool == true) {
            if (type.equals("profile")) {
                latestType = "profile";
            } else if (type.equals("post")) {
                latestType = "post";
            }
            getPermission(latestType);
        } else {
            // Shows the current profile picture full size, only once profile data exists.
            if (type.equals("view")) {
                if (modelLoggedProfile1 == null)
                    return;
                DialogDiscovered dialogDiscovered = new DialogDiscovered(mContext);
                dialogDiscovered.showImageDialog(modelLoggedProfile1.getUserDetail().get(0).getUc_pic());
            } else if (type.equalsIgnoreCase("deleteImage")) {
                Glide.with(mContext.getApplicationContext()).load("https://videohub.example//repo/images/user/user.png").into(ivUserImage);
            }
        }
    }

    @Override
    public void uploadPost(boolean bool, String type) {

    }

    /**
     * Builds the cover popup. Both upload controls start the "cover" permission flow and close the
     * popup. Both remove controls close the popup and ask for confirmation only when a non-empty
     * cover URL exists, showing a toast otherwise.
     */
    private void displayPopupCover(View anchor, String text) {
        final RelativePopupWindow popupWindow = new RelativePopupWindow(mContext.getApplicationContext());
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.layout_edit_cover, null, false);
        CustomButton btRemoveCover = contentView.findViewById(R.id.btRemoveCover);
        CustomButton tvUploadCover = contentView.findViewById(R.id.tvUploadCover);
        LinearLayout llRemoveCover = contentView.findViewById(R.id.llRemoveCover);
        LinearLayout llRemovePhoto = contentView.findViewById(R.id.llRemovePhoto);

        llRemovePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestType = "cover";
                getPermission(latestType);
                popupWindow.dismiss();
            }
        });

        tvUploadCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                latestType = "cover";
                getPermission(latestType);
                popupWindow.dismiss();
            }
        });
        btRemoveCover.setText(text);
        // Reads modelLoggedProfile1 without a null check, so it relies on the profile having
        // loaded before the popup was opened.
        llRemoveCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (modelLoggedProfile1.getCover_video().getUrl() != null && !"".equals(modelLoggedProfile1.getCover_video().getUrl()))
                    removeCoverDialog("");
                else
                    Toast.makeText(mContext, "Video not available.", Toast.LENGTH_SHORT).show();
            }
        });
        btRemoveCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
                if (modelLoggedProfile1.getCover_video().getUrl() != null && !"".equals(modelLoggedProfile1.getCover_video().getUrl()))
                    removeCoverDialog("");
                else
                    Toast.makeText(mContext, "Video not available.", Toast.LENGTH_SHORT).show();
            }
        });

        // Focusable together with a transparent background drawable lets the popup take focus and
        // close when the user touches outside it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(contentView);
        popupWindow.showOnAnchor(anchor, 2, 4);

    }

    /**
     * Offers two share actions. Each builds the text from the user's display name, two spaces and
     * a link carrying the username, then hands it to IntentShare.
     */
    private void displayPopupEditProfile(View anchor) {
        final RelativePopupWindow popupWindow = new RelativePopupWindow(getActivity());
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View contentView = inflater.inflate(R.layout.layout_edit_profile, null, false);
        CustomButton btShareProfile = contentView.findViewById(R.id.btShareProfile);
        CustomButton btInvitePeople = contentView.findViewById(R.id.btInvitePeople);


        btShareProfile.setOnClickListener(v -> {
            SharedPref sharedPref = SharedPref.getInstance(mContext);
            IntentShare.shareProfile(mContext, "Share profile",
                    modelLoggedProfile1.getUserDetail().get(0).getUser_name() + "  " + "https://videohub.example/profile?user=" + modelLoggedProfile1.getUserDetail().get(0).getUser_uname());
            popupWindow.dismiss();
        });

        btInvitePeople.setOnClickListener(v -> {
            SharedPref sharedPref = SharedPref.getInstance(mContext);
            IntentShare.shareProfile(mContext, "Invite People",
                    modelLoggedProfile1.getUserDetail().get(0).getUser_name() + "  " + "https://videohub.example//sign-up?invite=" + modelLoggedProfile1.getUserDetail().get(0).getUser_uname());
            popupWindow.dismiss();
        });

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(contentView);
        popupWindow.showOnAnchor(anchor, 2, 4);

    }

    /**
     * A non-cancelable confirmation dialog, so it can only be closed by its two buttons.
     */
    private void removeCoverDialog(String catId) {
        Context context = getContext();
        Objects.requireNonNull(context);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_profiel_edit);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The view with id btn_yes only closes the dialog, and the view with id btn_no sends the
        // removal request; the local names follow that behavior.
        CustomButton dialog_btn_no = dialog.findViewById(R.id.btn_yes);
        CustomButton dialog_btn_yes = dialog.findViewById(R.id.btn_no);
        dialog_btn_no.setOnClickListener(v -> dialog.dismiss());
        // Sends the session token with the types "video" and "removeVideo"; the reply comes back
        // through simplePostRequest.success.
        dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPref sharedPref = SharedPref.getInstance(mContext);
                simplePostRequest.insertData(sharedPref.getUser("user_session").getUserData().getToken(), "video", "removeVideo");
            }
        });

        dialog.show();
    }


    /**
     * Handles replies to the cover-removal request. Both callbacks show the response body as a
     * toast, but error does so only when the body is non-null.
     */
    SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
        @Override
        public void success(String responseBody, String strType) {
            // strType is compared case-insensitively, so the "removeVideo" sent above matches
            // "removevideo" here.
            if (responseBody != null && "removevideo".equalsIgnoreCase(strType)) {
                modelLoggedProfile1.getCover_video().setUrl("");
                releasePlayer();
                // Clears the cached URL and resets the player state with an empty source after the
                // old player has been released.
                initializePlayer("", false);
            }
            Toast.makeText(mContext, responseBody, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void error(String responseBody, String strType) {
            if (responseBody != null) {
                Toast.makeText(mContext, responseBody, Toast.LENGTH_SHORT).show();
            }
        }

    });

    Method methods;
    Call<ModelBase> baseCallUploadVideo;
    /**
     * Handles replies for both multipart uploads. strType tells them apart, and the progress
     * dialog is dismissed first in every case.
     */
    MultipartPostRequest multipartPostRequest = new MultipartPostRequest(mContext, baseCallUploadVideo, new MultipartPostRequest.PostResponse() {
        @Override
        public void success(String responseBody, String strType) {
            ProjectUtils.pauseProgressDialog();
            // For a cover video the response body is taken as the new cover URL, which is cached
            // and played in a fresh player.
            if ("covervideo".equals(strType)) {
                latestType = "";
                uploadSuccessDialog();
                videoPath = "";
                modelLoggedProfile1.getCover_video().setUrl(responseBody);
                releasePlayer();
                initializePlayer(responseBody, false);
            } else if ("profile".equals(strType)) {
                videoPath = "";
                latestType = "";
                uploadSuccessDialog();
            }
        }

        @Override
        public void error(String responseBody, String strType) {
            ProjectUtils.pauseProgressDialog();
            if ("covervideo".equals(strType)) {
                Toast.makeText(getActivity(), "Cover Video Not uploaded.", Toast.LENGTH_SHORT).show();
            }

        }

    });

    /**
     * Does nothing while no player exists. Each new player starts at OFF, so the first tap turns
     * the sound on.
     */
    private void toggleVolume() {
        if (exoPlayer != null) {
            if (volumeState == VolumeState.OFF) {
                setVolumeControl(VolumeState.ON);
            } else if (volumeState == VolumeState.ON) {
                setVolumeControl(VolumeState.OFF);
            }
        }
    }



    private enum VolumeState {
        ON, OFF;
    }

    /**
     * Needs a non-null exoPlayer. It sets volume to 0 or 1 and swaps the speaker icon to match.
     */
    public void setVolumeControl(VolumeState state) {
        volumeState = state;
        if (state == VolumeState.OFF) {
            exoPlayer.setVolume(0f);
            ivMusicVolume.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.vector_volume_off));
        } else if (state == VolumeState.ON) {
            exoPlayer.setVolume(1f);
            ivMusicVolume.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.vector_volume_up));
        }
    }


    private AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

                }
            };

    /**
     * releasePlayer is null-safe, so this call and the one in onDestroyView can both run without
     * harm.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Only pauses playback; the player and its position are kept for resumePlayer.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public void postDetails(ModelLoggedProfile modelLoggedProfile) {

    }

    /**
     * Keeps fragments and titles in two parallel lists, where index i in each list belongs to the
     * same tab.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Tab position comes from insertion order, so calling this in a different order changes
         * which fragment sits under which title.
         */
        private void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Fetches the profile and, on status 1, fills the whole header, caches the model, forwards it
     * to the activity and builds the pager.
     */
    private void getUserInfo(Bundle savedInstanceState) {
        SharedPref sharedPref = SharedPref.getInstance(mContext);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Sends the static session values from ActivityBase, converted to strings, together with
        // fixed arguments "1", "0", "0" and "".
        Call<ModelLoggedProfile> call = apiInterface.getProfileInfo(ActivityBase.localUserToken + "", "" + ActivityBase.localUserID, "" + 1, "" + 0, "" + 0, "" + ActivityBase.localTime, "");
        call.enqueue(new Callback<ModelLoggedProfile>() {
            @Override
            public void onResponse(Call<ModelLoggedProfile> call, Response<ModelLoggedProfile> response) {
                // A null body, as on an HTTP error, skips all handling, including hiding the
                // progress bar.
                if (response.body() != null) {
                    pbProgress.setVisibility(View.GONE);
                    response.code();
                    if (response.body().getStatus() == 1) {


                        ModelLoggedProfile modelLoggedProfile = response.body();
                        tv_order_count.setText(response.body().getNotification_count());
                        modelLoggedProfile1 = modelLoggedProfile;
                        // Passes the freshly loaded model to the host activity through
                        // InterfaceProfile.
                        interfaceProfile.postDetails(modelLoggedProfile1);
                        // Uses the cover video when its URL is non-null and non-empty; otherwise
                        // it hides the player and loads the cover image with Glide.
                        if (modelLoggedProfile1.getCover_video().getUrl() != null && !"".equals(modelLoggedProfile1.getCover_video().getUrl())) {
                            initializePlayer(modelLoggedProfile1.getCover_video().getUrl(), false);
                        } else {
                            simpleExoPlayerView.setVisibility(View.GONE);
                            coverImage.setVisibility(View.VISIBLE);
                            Glide.with(mContext.getApplicationContext()).load(modelLoggedProfile1.getCover_video().getCover_image()).into(coverImage);
                        }
                        // Runs once per successful response, so the tabs only appear after the
                        // profile has loaded.
                        setupViewPager(viewpager, savedInstanceState);

                        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext.getApplicationContext()).load(modelLoggedProfile.getUserDetail().get(0).getUc_pic()).placeholder(R.drawable.video_thumb);
                        requestBuilder.into(ivUserImage);

                        // The server can send the literal text "null"; such values are skipped so
                        // the layout keeps its default text.
                        if (!"null".equalsIgnoreCase(modelLoggedProfile.getUserDetail().get(0).getUser_name()))
                            tvUserName.setText(modelLoggedProfile.getUserDetail().get(0).getUser_name());

                        if (!"null".equalsIgnoreCase(modelLoggedProfile.getUserDetail().get(0).getCategory_name()))
                            tvUserType.setText(modelLoggedProfile.getUserDetail().get(0).getCategory_name());
                        // Each non-null part adds a leading space, and the country starts a new
                        // line. For example, city "Lyon", no name and country "France" give " Lyon
                        // \nFrance". A birth date of "0000-00-00" is left out.
                        String address = "";
                        if (modelLoggedProfile.getUserDetail().get(0).getUc_city() != null)
                            address = address + " " + modelLoggedProfile.getUserDetail().get(0).getUc_city();
                        if (modelLoggedProfile.getUserDetail().get(0).getName() != null)
                            address = address + " " + modelLoggedProfile.getUserDetail().get(0).getName();
                        if (modelLoggedProfile.getUserDetail().get(0).getCountry_name() != null)
                            address = address + " \n" + modelLoggedProfile.getUserDetail().get(0).getCountry_name();
                        if (modelLoggedProfile.getUserDetail().get(0).getUc_dob() != null && !"0000-00-00".equalsIgnoreCase(modelLoggedProfile.getUserDetail().get(0).getUc_dob()))
                            address = address + " " + modelLoggedProfile.getUserDetail().get(0).getUc_dob();
                        tvAddress.setText(address);
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelLoggedProfile> call, Throwable t) {
                pbProgress.setVisibility(View.GONE);
                Log.e("TAG", t.toString());
            }
        });
    }

    /**
     * Builds a new player for videoUrl and shows it in place of the cover image. Any exception is
     * swallowed, leaving the views as already set.
     */
    private void initializePlayer(String videoUrl, boolean isLocalFileUrl) {

        try {
            simpleExoPlayerView.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.GONE);

            // Hides the playback controls so the cover plays as a background.
            simpleExoPlayerView.setUseController(false);
            simpleExoPlayerView.showController();

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            Uri mp4VideoUri = Uri.parse(videoUrl);
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(getActivity());
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

            BaseMediaSource videoSource;
            // A URL containing ".m3u8" is played as an HLS stream with chunkless preparation; any
            // other URL is played as a progressive file.
            if (videoUrl.contains(".m3u8")) {
                videoSource = new HlsMediaSource.Factory(defaultDataSourceFactory).setAllowChunklessPreparation(true).createMediaSource(mp4VideoUri);
            } else {
                videoSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource(mp4VideoUri);
            }

            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, 8)).setBufferDurationsMs(2000, 2000, 1000, 1500).setTargetBufferBytes(-1).setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();

            // Callers release the old player first, because this always replaces exoPlayer with a
            // new instance.
            exoPlayer = new SimpleExoPlayer.Builder(mContext).build();

            // loop the cover video
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
            // Each new cover player starts muted and loops, so volumeState is OFF after every
            // reload.
            setVolumeControl(VolumeState.OFF);

            simpleExoPlayerView.setPlayer(exoPlayer);
            exoPlayer.prepare(videoSource);
            exoPlayer.setPlayWhenReady(true);
            simpleExoPlayerView.setResizeMode(3);
            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Releases the player and cancels a pending upload call, if one was set, so no callback
     * reaches a destroyed view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        releasePlayer();
        if (baseCallUploadVideo != null) {
            baseCallUploadVideo.cancel();
        }
    }


    /**
     * Nulling the field after release is what keeps the other helpers' null checks valid.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * setPlayWhenReady(false) pauses without releasing, so the position is kept for resumePlayer.
     */
    private void pausePlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.getPlaybackState();
        }
    }

    private void resumePlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.getPlaybackState();
        }
    }


    /**
     * Asks Dexter for read and write storage permission and opens a picker only when both are
     * granted.
     */
    public void getPermission(String type) {
        Dexter.withActivity(getActivity()).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                // "cover" opens the video picker and "profile" the image picker; any other type
                // opens nothing.
                if (report.areAllPermissionsGranted()) {
                    if ("cover".equals(type)) {
                        pickVideo();
                    } else if ("profile".equals(type)) {
                        pickImage();
                    }
                }
                report.isAnyPermissionPermanentlyDenied();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request without showing an explanation when the system asks for a
                // rationale.
                token.continuePermissionRequest();
            }

        }).onSameThread().check();
    }

    /**
     * setAction replaces ACTION_PICK with ACTION_GET_CONTENT, so the chooser lists content
     * providers filtered to images.
     */
    private void pickImage() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.most_pop_vid)), PICK_VIDEO_REQUEST, savedInstanceState);
    }

    private void pickVideo() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("video/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(pickIntent, getString(R.string.most_pop_vid)), PICK_VIDEO_REQUEST, savedInstanceState);
    }

    /**
     * Handles both pickers. Any cancel or other request code clears latestType.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    // Resolves the content Uri to a file path through Method; both upload paths
                    // read this path from videoPath.
                    videoPath = methods.getPathImage(uri);
                    String splite[] = videoPath.split("/");

                    // "profile" previews the picked image at once and uploads it; "post" does
                    // nothing here; any other value, normally "cover", starts the video upload.
                    if (latestType.equals("profile")) {
                        ivUserImage.setImageURI(uri);
                        uploadProfile();
                    } else if (latestType.equals("post")) {
                        // posts are not uploaded from this screen
                    } else {
                        uploadVideo();
                    }
                }
            }
        } else {
            latestType = "";
        }
    }

    /**
     * The progress dialog shown here is dismissed later by the upload service callbacks or by
     * multipartPostRequest.
     */
    private void uploadVideo() {
        ProjectUtils.showProgressDialog(getActivity(), false, "Please wait...");
        SharedPref sharedPref = SharedPref.getInstance(mContext);
        {
            // When isTokenValid returns true, the credentials stored in SharedPref are used
            // directly. Otherwise they are delivered asynchronously through the provider callback
            // before the upload starts.
            if (activityMainUserProfile.amazonCredentialProviderLocal.isTokenValid()) {
                String getSecretKey = sharedPref.getValue("secretKey");
                String getAccessKeyId = sharedPref.getValue("accessKeyId");
                String getAWSToken = sharedPref.getValue("awsToken");
                Log.e("FragmentMainPro", "in  IF AWS UP");

                uploadNow(getSecretKey, getAccessKeyId, getAWSToken);
            } else {
                Log.e("FragmentMainPro", "in  else  AWS UP");
                activityMainUserProfile.amazonCredentialProviderLocal.setAmazonCredentialData(new AmazonCredentialProviderLocal.amazonCredential() {
                    @Override
                    public void amazonCredAccess(String getSecretKey, String getAccessKeyId, String getAWSToken) {
                        Log.e("FragmentMainPro", "in  now UP");
                        uploadNow(getSecretKey, getAccessKeyId, getAWSToken);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Log.e("FragmentMainPro", "in  ERR");
                        Toast.makeText(mContext.getApplicationContext(), "Error in uploading, Please try again ", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Queues FileUploadService with the file path and credentials, then registers a status
     * callback.
     */
    void uploadNow(String getSecretKey, String getAccessKeyId, String getAWSToken) {
        Intent mServiceIntent;
        mServiceIntent = new Intent(mContext.getApplicationContext(), FileUploadService.class);
        mServiceIntent.putExtra("mFilePath", videoPath + "");
        mServiceIntent.putExtra("awsAccessKey", getAccessKeyId);
        mServiceIntent.putExtra("awsSecurityKey", getSecretKey);
        mServiceIntent.putExtra("awsToken", getAWSToken);
        // enqueueWork runs the upload in the background, so this method returns at once.
        FileUploadService.enqueueWork(mContext.getApplicationContext(), mServiceIntent);

        FileUploadService.getUploadStatus(new FileUploadService.UploadStatus() {
            @Override
            public void getStatus(boolean isUploaded, String absPath, String key) {
                // On success the uploaded key is sent to the server with type "covervideo", and
                // the reply is handled in multipartPostRequest.success.
                if (isUploaded) {
                    Log.e("FragmentMainPro", "THREAD: absPath  = " + absPath);
                    Log.e("FragmentMainPro", "THREAD: keyPath  = " + key);
                    multipartPostRequest.uploadVideoCover(mContext, ActivityBase.localUserToken, "covervideo", key);
                } else {
                    ProjectUtils.pauseProgressDialog();
                }
            }

            @Override
            public void getProgress(int progress) {
                // The first progress update already dismisses the progress dialog, so the rest of
                // the upload runs without it.
                ProjectUtils.pauseProgressDialog();
                Log.e("FragmentMainPro", "THREAD: percent  = " + progress);
            }
        });


    }

    /**
     * Profile pictures skip the background service: the local path goes straight into a multipart
     * request tagged "profile".
     */
    private void uploadProfile() {
        ProjectUtils.showProgressDialog(getActivity(), false, "Please wait...");
        SharedPref sharedPref = SharedPref.getInstance(mContext);
        // Takes the token from the stored user session, while the cover path uses
        // ActivityBase.localUserToken.
        multipartPostRequest.uploadVideoCover(mContext, sharedPref.getUser("user_session").getUserData().getToken(), "profile", videoPath);
    }

    /**
     * Tells the user the upload finished; it is shown by both multipart success paths.
     */
    private void uploadSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.upload_success));
        builder.setMessage(getString(R.string.upload_success_sug));
        // The empty listener is enough because an AlertDialog button closes the dialog itself.
        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

}
