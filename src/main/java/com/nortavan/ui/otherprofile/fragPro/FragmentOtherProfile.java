/*
 * Shows another user's profile screen. On view creation it registers itself with the hosting
 * activity and fetches the profile through Retrofit. When the reply has status 1, it fills the
 * header, plays the cover video muted through ExoPlayer and builds a three-tab pager. Tab taps and
 * pager swipes are kept in step through the listener methods, and collapsing the app bar pauses
 * the video while expanding it resumes playback. The fan button sends a post request whose reply
 * rewrites the button label, or opens a chat when fandom is not offered, and the player is
 * released when the view is destroyed.
 */
package com.nortavan.ui.otherprofile.fragPro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.msgng.ChatActivity;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.otherprofile.InterfaceOtherUSerProfile;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.utils.IntentShare;
import com.nortavan.utils.Method;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for tab selection, pager paging and clicks, and implements
 * InterfaceOtherUSerProfile with a postDetails that does nothing here.
 */
public class FragmentOtherProfile extends Fragment implements TabLayout.BaseOnTabSelectedListener, ViewPager.OnPageChangeListener, InterfaceOtherUSerProfile, View.OnClickListener {

    private SharedPref pref;
    private AppBarLayout appBarLayout;
    TabLayout tabLayout;
    ViewPager viewpager;
    View view;
    private Context mContext;
    private InterfaceOtherUSerProfile interfaceProfile;
    ViewPagerAdapter adapter;
    private SimpleExoPlayer exoPlayer;
    private PlayerView simpleExoPlayerView;
    /**
     * Null until setVolumeControl first runs, which happens only once a cover video player exists;
     * toggleVolume ignores any other value.
     */
    private VolumeState volumeState;
    /**
     * Set only when a profile reply has status 1; the fan click handler and the share popup read
     * its first user detail entry.
     */
    private ModelLoggedProfile modelLoggedProfile1;
    private ImageView ivMusicVolume, ivNotification, sideDrawer, ivShare;
    private ImageView header;
    private CustomButton btEditCover, btEditProfile, beMyFan;
    private LinearLayout llFan;
    private CustomTextSemiBold tvUserName;
    private CustomTextMedium tvUserType, tvAddress;
    private CircleImageView ivUserImage;
    private int PICK_VIDEO_REQUEST = 1004;
    static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    String videoPath = "";
    Method methods;
    /**
     * Becomes true when the profile says the viewer cannot become a fan; the fan button then opens
     * a chat instead of sending a fan request.
     */
    private boolean canSendMessage = false;

    private enum VolumeState {
        ON,
        OFF
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_other_profile, container, false);
        mContext = getActivity();
        pref = SharedPref.getInstance(mContext);
        ((ActivityOtherProfile) getActivity()).setPublishPosts(FragmentOtherProfile.this);
        methods = new Method(getActivity());
        // The host must also implement InterfaceOtherUSerProfile, because the loaded profile is
        // forwarded to it through postDetails.
        interfaceProfile = (InterfaceOtherUSerProfile) getActivity();
        // Runs last because the request it starts uses interfaceProfile and pref-backed state set
        // above.
        init(view);
        return view;
    }


    private void init(View view) {
        ivNotification = view.findViewById(R.id.ivNotification);
        sideDrawer = view.findViewById(R.id.sideDrawer);
        btEditCover = view.findViewById(R.id.btEditCover);
        btEditProfile = view.findViewById(R.id.btEditProfile);
        beMyFan = view.findViewById(R.id.beMyFan);
        llFan = view.findViewById(R.id.llFan);
        ivShare = view.findViewById(R.id.ivShare);
        tabLayout = view.findViewById(R.id.tabs);
        viewpager = view.findViewById(R.id.viewpager);
        simpleExoPlayerView = view.findViewById(R.id.player_view);
        ivMusicVolume = view.findViewById(R.id.ivMusicVolume);
        ivUserImage = view.findViewById(R.id.ivUserImage);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvUserType = view.findViewById(R.id.tvUserType);
        tvAddress = view.findViewById(R.id.tvAddress);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        tabLayout = view.findViewById(R.id.tabs);
        viewpager = view.findViewById(R.id.viewpager);

        // Registered before the pager has an adapter; onTabSelected only forwards the tab index,
        // so early taps just set the pager's current item.
        tabLayout.addOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) this);

        // The request is asynchronous, so the header, pager and fan row stay empty until the reply
        // arrives.
        getOtherUserInfo();

        beMyFan.setOnClickListener(this);
        ivMusicVolume.setOnClickListener(this);
        sideDrawer.setOnClickListener(this);
        ivShare.setOnClickListener(this);

    }

    private void getOtherUserInfo() {

        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // ActivityOtherProfile.userID selects whose profile is loaded; the token and local time
        // come from static fields on ActivityBase.
        Call<ModelLoggedProfile> call = apiService.getProfileInfo(
                ActivityBase.localUserToken,
                ActivityOtherProfile.userID,
                "1",
                "0",
                "0",
                ActivityBase.localTime, ""
        );
        call.enqueue(new Callback<ModelLoggedProfile>() {
            @Override
            public void onResponse(Call<ModelLoggedProfile> call, Response<ModelLoggedProfile> response) {
                // Any exception in the handling below, such as an empty user detail list, is only
                // printed, so the screen can be left partly filled.
                try {
                    // A null body, as on an HTTP error reply, is ignored with no message to the
                    // user.
                    if (response.body() != null) {
                        int code = response.code();
                        if (response.body().getStatus() == 1) {
                            ModelLoggedProfile modelLoggedProfile = response.body();
                            modelLoggedProfile1 = modelLoggedProfile;
                            // With an empty cover URL no player is created, so exoPlayer stays
                            // null and the pause, resume and volume methods do nothing.
                            if (!modelLoggedProfile1.getCover_video().getUrl().equals("")) {
                                initializePlayer(modelLoggedProfile1.getCover_video().getUrl(), false);
                            }

                            interfaceProfile.postDetails(modelLoggedProfile);
                            // A value of "1" shows the fan row with a label chosen from Isfan; any
                            // other value turns the same button into a message button.
                            if (modelLoggedProfile1.getUserDetail().get(0).getCanIMakeFan().equals("1")) {
                                llFan.setVisibility(View.VISIBLE);
                                if (modelLoggedProfile1.getUserDetail().get(0).getIsfan().equalsIgnoreCase("1")) {
                                    beMyFan.setText("YOU'RE A FAN");
                                } else {
                                    beMyFan.setText("BECOME A FAN");
                                }

                            } else {
                                canSendMessage = true;
                                beMyFan.setText("Send Message");
                            }

                            // The pager is built only after a successful load, so the tabs appear
                            // only when profile data exists.
                            setupViewPager(viewpager);
                            // A redirectTo of "channel", in any letter case, opens tab index 1,
                            // which is the Channel page because of the order in setupViewPager.
                            if ("channel".equalsIgnoreCase(ActivityOtherProfile.redirectTo))
                                viewpager.setCurrentItem(1);

                            // Glide is given the application context rather than this fragment.
                            // The video_thumb drawable shows while the picture loads or if none is
                            // given.
                            Glide.with(getActivity().getApplicationContext())
                                    .load(modelLoggedProfile.getUserDetail().get(0).getUc_pic())
                                    .placeholder(R.drawable.video_thumb)
                                    .into(ivUserImage);

                            tvUserName.setText(modelLoggedProfile.getUserDetail().get(0).getUser_name());
                            // An empty category hides the type line instead of showing a blank
                            // row.
                            if (!modelLoggedProfile.getUserDetail().get(0).getCategory_name().equals("")) {
                                tvUserType.setText(modelLoggedProfile.getUserDetail().get(0).getCategory_name());
                            } else {
                                tvUserType.setVisibility(View.GONE);
                            }
                            // A city of "Lyon" and a country of "France" gives "Lyon, France".
                            // Parts are not checked, so an empty city yields ", France".
                            tvAddress.setText(modelLoggedProfile.getUserDetail().get(0).getUc_city() + ", " + modelLoggedProfile.getUserDetail().get(0).getCountry_name());

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ModelLoggedProfile> call, Throwable t) {
                // A network failure only shows a toast; the request is not retried and the screen
                // stays empty.
                Toast.makeText(mContext, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void initializePlayer(String url, boolean autostart) {

        try {
            // The controller is disabled so the cover video plays as a background with no
            // transport controls.
            simpleExoPlayerView.setUseController(false);
            simpleExoPlayerView.showController();
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            Uri uri = Uri.parse(url);

            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
            // Any URL containing ".m3u8" is treated as an HLS stream with chunkless preparation.
            // For example, a URL ending in "cover.m3u8" goes to HLS, while one ending in
            // "cover.mp4" is progressive.
            BaseMediaSource mediaSource = url.contains(".m3u8") ? new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true).createMediaSource(
                    Uri.parse(url)) : new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
            int minBuffer = 2000;
            int maxBuffer = 2000;
            int playbackBuffer = 1000;
            int rebuffer = 1500;
            int targetBytes = -1;
            boolean prioritizeTime = true;
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, 8))
                    .setBufferDurationsMs(minBuffer, maxBuffer, playbackBuffer, rebuffer)
                    .setTargetBufferBytes(targetBytes)
                    .setPrioritizeTimeOverSizeThresholds(prioritizeTime)
                    .createDefaultLoadControl();
            // A new player is built on each call, and this method is called once per successful
            // profile load.
            exoPlayer = new SimpleExoPlayer.Builder(getActivity()).build();
            simpleExoPlayerView.setPlayer(exoPlayer);
            exoPlayer.prepare(mediaSource);
            // Must follow creation of exoPlayer because setVolumeControl calls it directly.
            // Calling it here makes the video start muted with the volume-off icon.
            setVolumeControl(VolumeState.OFF);
            exoPlayer.setPlayWhenReady(true);
            // FILL stretches the video to the view bounds, ignoring its aspect ratio.
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        // media actually playing
                        exoPlayer.getDuration();
                        if (playbackState == Player.STATE_IDLE) {
                            Log.v("ActivityDetailAds", "IDEAL1");
                        }
                    }
                }

            });
        } catch (Exception e) {
        }

    }

    /**
     * Child fragment manager makes the pages owned by this fragment. The addFragment order fixes
     * the indices as 0 Profile, 1 Channel and 2 About.
     */
    private void setupViewPager(ViewPager viewpager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new FragmentOtherUserProfile(), "Profile");
        adapter.addFragment(new FragmentOtherChannel(), "Channel");
        adapter.addFragment(new FragmentOtherAbout(), "About");
        viewpager.setAdapter(adapter);
        // Lets onPageScrolled mirror swipe progress onto the tab indicator.
        viewpager.addOnPageChangeListener(FragmentOtherProfile.this);
        AppBarLayout.OnOffsetChangedListener listener = (appBarLayout, verticalOffset) -> {
            // Collapsed means the absolute offset equals the total scroll range. With a range of
            // 600, an offset of -600 gives 0 and pauses, while -300 gives -300 and resumes, so any
            // partial collapse keeps playing.
            if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                //  Collapsed
                pausePlayer();
            } else {
                //Expanded
                resumePlayer();
            }
        };
        // A listener is added each time setupViewPager runs.
        appBarLayout.addOnOffsetChangedListener(listener);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing here frees the decoder and network resources once the view that shows the
        // video is gone.
        releasePlayer();
    }

    /**
     * Nulling the field makes later pause, resume and volume calls skip the released player.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    public void postDetails(ModelLoggedProfile modelLoggedProfile) {

    }

    /**
     * Clearing playWhenReady pauses without releasing the player, so resumePlayer continues from
     * the same position.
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Moves the tab indicator in step with the swipe offset, for example halfway between tabs
        // 0 and 1 at offset 0.5.
        tabLayout.setScrollPosition(position, positionOffset, false);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Together with onPageScrolled, this keeps the tabs and the pager in sync in both
        // directions.
        viewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMusicVolume:
                toggleVolume();
                break;

            case R.id.beMyFan:
                try {
                    // The choice uses Isfan from the loaded profile, not the button label. The
                    // label set here is provisional, and the request's success callback overwrites
                    // it from the reply text.
                    if (modelLoggedProfile1.getUserDetail().get(0).getIsfan().equalsIgnoreCase("1")) {
                        beMyFan.setText("BECOME A FAN");
                        // The same "fan" request type is sent both to become a fan and to stop
                        // being one; the reply text decides the final label.
                        simplePostRequest.insertData(ActivityBase.localUserToken, ActivityOtherProfile.userID, "fan");
                    } else {
                        if (canSendMessage) {
                            // The chat is opened with the displayed user name as the "direct"
                            // extra.
                            startActivity(new Intent(mContext, ChatActivity.class).putExtra("direct", "" + tvUserName.getText().toString()));
                        } else {
                            beMyFan.setText("YOU'RE A FAN");
                            simplePostRequest.insertData(ActivityBase.localUserToken, ActivityOtherProfile.userID, "fan");
                        }
                    }
                } catch (Exception e) {
                    // Any failure, for example clicking before the profile has loaded, shows this
                    // toast instead of crashing.
                    Toast.makeText(mContext, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.sideDrawer:
                // The search screen opens with no transition animation; the cast requires mContext
                // to be the ActivityOtherProfile host.
                startActivity(new Intent(mContext, ActivitySearch.class));
                ((ActivityOtherProfile) mContext).overridePendingTransition(0, 0);
                break;
            case R.id.ivShare:
                displayPopupEditProfile(ivShare);

                break;
        }
    }

    /**
     * Builds a popup anchored to the share icon. The message and share buttons are visible, and
     * the invite button is hidden.
     */
    private void displayPopupEditProfile(ImageView ivEditProfile) {

        final RelativePopupWindow popupWindow = new RelativePopupWindow(getActivity());

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the popup window supplies its own container; the
        // annotation silences the lint warning for that.
        @SuppressLint("InflateParams") View popup = inflater.inflate(R.layout.layout_edit_profile, null);
        CustomButton btShareProfile = popup.findViewById(R.id.btShareProfile);
        CustomButton btInvitePeople = popup.findViewById(R.id.btInvitePeople);
        CustomButton btMessage = popup.findViewById(R.id.btMessage);
        // The message button opens the same chat screen as the fan button in message mode.
        btMessage.setVisibility(View.VISIBLE);
        btInvitePeople.setVisibility(View.GONE);
        btMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, ChatActivity.class).putExtra("direct", "" + tvUserName.getText().toString()));
                popupWindow.dismiss();
            }
        });
        btShareProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share text is the user's name, a space, then a sign-up link whose invite
                // parameter is the user's user_uname.
                IntentShare.shareProfile(mContext, "Share profile", modelLoggedProfile1.getUserDetail().get(0).getUser_name() + " https://test.videoapp.example/sign-up?invite=" + modelLoggedProfile1.getUserDetail().get(0).getUser_uname());
                popupWindow.dismiss();
            }
        });
        btInvitePeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPref.getInstance(mContext);
                // Runs only if the invite button is shown, and it is hidden above. This text has
                // no space between the name and the link.
                IntentShare.shareProfile(mContext, "Invite People", modelLoggedProfile1.getUserDetail().get(0).getUser_name() + "https://videoapp.example//sign-up?invite=" + modelLoggedProfile1.getUserDetail().get(0).getUser_uname());
                popupWindow.dismiss();
            }
        });
        // Making the popup focusable and giving it a background lets outside touches and back
        // presses dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(popup);
        popupWindow.showOnAnchor(ivEditProfile, 2, 4);

    }


    /**
     * Does nothing when no cover video player exists. Otherwise it flips between ON and OFF
     * through setVolumeControl, which also swaps the icon.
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

    /**
     * Requires exoPlayer to be non-null. Its callers are initializePlayer, right after building
     * the player, and toggleVolume, after its null check. A volume of 0f mutes and 1f is full
     * volume.
     */
    public void setVolumeControl(VolumeState volumeState) {
        this.volumeState = volumeState;
        if (volumeState == VolumeState.OFF) {
            exoPlayer.setVolume(0f);
            ivMusicVolume.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.vector_volume_off));

        } else if (volumeState == VolumeState.ON) {
            exoPlayer.setVolume(1f);

            ivMusicVolume.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.vector_volume_up));
        }

    }

    /**
     * Keeps fragments and titles in two parallel lists, so a fragment and its title share an index
     * fixed by the order of addFragment calls.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The base adapter calls this only when it has no stored fragment for the position, so
            // each listed instance is created once and reused.
            return mFragmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Keeps the default id, which is the position itself, so pages are matched by index.
            return super.getItemId(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Both lists are appended together so getPageTitle's index lines up with getItem's.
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


    String latestType = "";
    /**
     * Shared by both fan branches in onClick.
     */
    SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
        @Override
        public void success(String result, String method) {
            // The reply "you are fan.", compared in any letter case, shows YOU'RE A FAN; any other
            // success text shows BECOME A FAN.
            if (result.equalsIgnoreCase("you are fan.")) {
                beMyFan.setText("YOU'RE A FAN");
            } else {
                beMyFan.setText("BECOME A FAN");

            }
        }

        @Override
        public void error(String result, String method) {
            // An error reply's text is shown as a toast, and the label keeps the provisional value
            // set in onClick.
            Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
        }
    });

}
