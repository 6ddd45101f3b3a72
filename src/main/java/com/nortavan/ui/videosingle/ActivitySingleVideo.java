/*
 * Shows one video post with its author, description, vote and favorite state, plays it in
 * ExoPlayer with IMA ads or on a Cast device, and lists suggested videos that are queued after it
 * for autoplay. Loading runs onCreate → init → getVideoString, which fetches the post by id; the
 * response builds either a local playlist through initializePlayer or a cast queue, and then
 * getSuggestion fetches suggestions whose media items addMediaItem rebuilds. The fields pid, puid,
 * videoPath, desc, tag and vastTag hold the current post and are overwritten on each suggestion
 * tap and on each playlist transition, so share, favorite, vote and suggestion requests use
 * whichever post was set last. trackList mirrors the suggestions shown in the adapter, and
 * mediaItems holds the player queue. Leaving through back or the popup button hands the position,
 * post id and path to FloatingViewService when overlays are allowed.
 */
package com.nortavan.ui.videosingle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.multidex.MultiDex;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortavan.R;
import com.nortavan.model.ModelGenerateLink;
import com.nortavan.model.ModelSingleVideo;
import com.nortavan.model.ModelVideoSuggestion;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.utils.IntentShare;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.SimplePostRequest;
import com.nortavan.utils.dtui.BottomSheetDetails;
import com.nortavan.utils.dtui.DialogDiscovered;
import com.nortavan.utils.dtui.TrackSelectionDialog;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing ServiceCallbacks lets the floating service call doSomething on this screen; the
 * presenter builds the media items and ad tag URLs used below.
 */
public class ActivitySingleVideo extends ActivityBase implements View.OnClickListener, FloatingViewService.ServiceCallbacks, PresenterVideoSingle.VideoSingle {
    private LinearLayout llAddToFav, llLove, llExpand, llUserText, llShare;
    private RelativeLayout rlThumb;
    private PlayerView simpleExoPlayerView;
    private CircleImageView profileDetailsShared;
    private ImageButton ivExpand;
    private ImageView ivComment, ivPopupWindow, ivQualitySelector, ivOri, ivMediaRoute, ivShare, ivLove;
    private CustomTextSemiBold tvVideoTittle, tvUserNameShared, tvDesc, tvComment, tvLove, tvShare;
    private CustomTextMedium tvDateShared;
    private ImageView thumbImage;
    /**
     * The empty-string defaults let init fill the text views and run HtmlCompat.fromHtml(desc)
     * before any response has arrived; tag has no default and stays null until a post or
     * suggestion sets it.
     */
    private String vastTag = "", videoPath = "", videoTittle = "", desc = "", userName = "", userImagePath = "", userType = "", tag;
    private RecyclerView rvSuggestion;
    /**
     * Holds the most recent suggestion request; each getSuggestion call replaces it.
     */
    private Call<ModelVideoSuggestion> call = null;
    /**
     * Upper bound for the load-more listener: once the adapter holds 30 or more items, loading is
     * marked done.
     */
    private int post_total = 30;
    private NestedScrollView nsMain;
    private Context mContext;
    /**
     * Suggestions that play after the current video, in order, with index 0 the next one; created
     * in getVideoString and trimmed from the front as autoplay moves on.
     */
    private ArrayList<ModelVideoSuggestion.Data> trackList;
    private AdapterSuggestionVideo mAdapter;
    private Switch swbutton;
    /**
     * Position in milliseconds saved by pausePlayer and restored with seekTo in initializePlayer;
     * C.TIME_UNSET means start from the beginning.
     */
    private long playerPosition;

    private String puid = "";
    private String pid = "";

    /**
     * Set while the quality dialog is open so a second tap cannot open another one; the dialog's
     * dismiss listener clears it.
     */
    private boolean isShowingTrackSelectionDialog;
    private DataSource.Factory dataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer exoPlayer;
    private ConcatenatingMediaSource mediaSource;
    private PlayerControlView castControlView;
    /**
     * Request code passed with the overlay permission screen in askPermission.
     */
    private static final int SYSTEM_ALERT_WINDOW_PERMISSION = 2084;

    private ImaAdsLoader adsLoader;
    /**
     * Kept so initializePlayer can remove the previous listener before adding a new one; without
     * that, every call would stack another listener and each transition would fetch details
     * several times.
     */
    private Player.Listener playerListener;
    /**
     * Kept so onDestroy can unregister the same listener instance it registered.
     */
    private CastStateListener castStateListener;

    private MediaRouteButton mMediaRouteButton;

    boolean first = true;

    // Cast variable
    CastPlayer castPlayer = null;
    /**
     * Stays null when the cast context cannot be obtained, and every use of castPlayer checks for
     * null first.
     */
    CastContext mCastContext;
    public FloatingViewService callbacks;

    private Uri adsURI = Uri.parse("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dskippablelinear&correlator=");

    List<MediaQueueItem> mediaQueueItems;
    /**
     * Queue for whichever player is active: initializePlayer puts the current video at index 0,
     * and addMediaItem replaces the list with the suggestions.
     */
    List<MediaItem> mediaItems;
    MediaSource mediaSourceFactory1;
    PresenterVideoSingle presenterVideoSingle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the content view is set, otherwise Android
        // throws, so this comes ahead of super.onCreate and setContentBaseView.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        super.onCreate(savedInstanceState);

        // Keep-screen-on is handled on the player view in initializePlayer instead of on the whole
        // window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentBaseView(R.layout.activity_single_video);
        mContext = this;

        presenterVideoSingle = new PresenterVideoSingle(this);
        // bottom_navigation comes from the base activity and is hidden on this screen.
        bottom_navigation.setVisibility(View.GONE);

        mediaSource = new ConcatenatingMediaSource();
        // The service object is created here only to register this activity as its callback
        // target; doSomething is what it calls back.
        callbacks = new FloatingViewService();
        callbacks.setCallbacks(this);

        //Get object of CastContext.. Without the Google Play services cast module it can't be
        // had; castPlayer then stays null and playback is local only.
        try {
            mCastContext = CastContext.getSharedInstance(this);
            castPlayer = new CastPlayer(mCastContext);
        } catch (RuntimeException e) {
            Log.w("CAST", e);
        }
        castControlView = findViewById(R.id.cast_control_view);


        // MediaRouteButton from xml
        mMediaRouteButton = findViewById(R.id.media_route_button);
        ivMediaRoute = findViewById(R.id.ivMediaRoute);

        // Binds the hidden MediaRouteButton to the cast framework, and the custom ivMediaRoute
        // icon forwards its clicks to it.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),mMediaRouteButton);
        mMediaRouteButton.setAlwaysVisible(false);

        ivMediaRoute.setOnClickListener(v -> mMediaRouteButton.performClick());

        // add listener for cast state change..
        if (mCastContext != null) mCastContext.addCastStateListener(castStateListener = newState -> {

        });

        // init sends the details request, but Retrofit delivers the response on the main thread
        // only after onCreate returns, so the position read below is already set when
        // initializePlayer runs.
        init();
        initializeADS();
        if (getIntent().hasExtra("playerPosition")) {
            // The extra is a decimal string such as "15000", which becomes 15000 ms; a non-numeric
            // value makes parseLong throw.
            playerPosition = Long.parseLong(getIntent().getStringExtra("playerPosition"));
        }
    }

    /**
     * Called from getVideoString only when castPlayer is not null; registers the session callbacks
     * and the cast state listener that switch between local and cast playback.
     */
    private void castMediaPlayer() {

        // Register for session listener..
        castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
            @Override
            public void onCastSessionAvailable() {

                // When a session connects, the local player view and popup button are hidden, and
                // the thumbnail and cast controls are shown in their place.
                simpleExoPlayerView.setVisibility(View.GONE);
                ivPopupWindow.setVisibility(View.GONE);
                rlThumb.setVisibility(View.VISIBLE);


                // Show casting controlview..
                castControlView.setVisibility(View.VISIBLE);

                ivQualitySelector.setVisibility(View.GONE);

                // mediaItems holds the items to be played through chromecast
                mediaItems = new ArrayList<>();
                // The metadata gives the receiver a title and description for the current post.
                MediaMetadata metadata = new MediaMetadata.Builder().
                        setDisplayTitle(videoTittle).
                        setTitle(videoTittle)
                        .setDescription(desc).
                        build();
                MediaItem mediaItem = new MediaItem.Builder()
                        .setUri(Uri.parse(videoPath))
                        .setMimeType(MimeTypes.VIDEO_UNKNOWN)
                        .setMediaMetadata(metadata).
                                build();
                mediaItems.add(mediaItem);

                // false keeps the current playback position
                castPlayer.addMediaItem(mediaItem);
                // addMediaItem appends the item, then setMediaItems replaces the whole cast queue
                // with mediaItems, so the queue ends up holding only this one item.
                castPlayer.setMediaItems(mediaItems, false);


                castControlView.setPlayer(castPlayer);
                castControlView.setVisibility(View.VISIBLE);
                castControlView.show();

                // playWhenReady is set before prepare so playback starts as soon as the receiver
                // has loaded the item.
                castPlayer.setPlayWhenReady(true);
                castPlayer.prepare();


            }

            @Override
            public void onCastSessionUnavailable() {

                // Cast Disconnected... local playback starts here..
                simpleExoPlayerView.setVisibility(View.VISIBLE);
                ivPopupWindow.setVisibility(View.VISIBLE);
                castControlView.setVisibility(View.GONE);

                // On disconnect, the local playlist is rebuilt from videoPath; initializePlayer
                // inserts the video ahead of whatever mediaItems already holds.
                initializePlayer(videoPath);
            }

        });

        // Of these callbacks only onPlayerStateChanged does anything.
        castPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPositionDiscontinuity(int i) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, int i) {

            }

            @Override
            public void onPlayerStateChanged(boolean b, int i) {

                // At the end of playback, if there are no suggestions or the autoplay switch is
                // off, nothing more happens. Otherwise the queue is set again from mediaItems and
                // started, and then the head of mediaItems is dropped so the following item leads
                // next time. For example, [A,B,C] is played again from A, and the list becomes
                // [B,C].
                if (i == Player.STATE_ENDED) {

                    Switch ss = findViewById(R.id.swbutton);
                    try {
                        if (trackList.size() == 0 || !ss.isChecked()) {
                            return;
                        }
                        castPlayer.setMediaItems(mediaItems);
                        castPlayer.prepare();

                        castPlayer.setPlayWhenReady(true);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        return;
                    }

                    try {
                        mediaItems.remove(0);
                    } catch (IndexOutOfBoundsException ignored) {
                    }
                } else if (i == Player.STATE_BUFFERING) {
                    // Buffering the video
                    simpleExoPlayerView.setShowBuffering(1);
                } else if (i == Player.STATE_READY) {
                    // Pause local playback while the cast player is ready
                    pausePlayer();
                    simpleExoPlayerView.setVisibility(View.GONE);

                }
            }


        });

    }

    /**
     * Creates a large banner in code and adds it to the publisherAdView container, which must be a
     * RelativeLayout or the cast throws ClassCastException. Every listener callback only calls
     * super.
     */
    private void initializeADS() {
        View adContainer = findViewById(R.id.publisherAdView);
        AdView mADSView = new AdView(mContext);
        mADSView.setAdSize(AdSize.LARGE_BANNER);
        mADSView.setAdUnitId("YOUR_AD_UNIT_ID");
        ((RelativeLayout) adContainer).addView(mADSView);
        AdRequest mAdRequest = new AdRequest.Builder().build();


        mADSView.loadAd(mAdRequest);
        mADSView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

    }

    /**
     * Binds views and click listeners and starts the details request. It then creates the track
     * selector, ads loader and ExoPlayer, which exist before the asynchronous response reaches
     * initializePlayer.
     */
    private void init() {
        llAddToFav = findViewById(R.id.llAddToFav);
        llLove = findViewById(R.id.llLove);
        thumbImage = findViewById(R.id.thumbImage);
        rlThumb = findViewById(R.id.rlThumb);
        ivLove = findViewById(R.id.ivLove);
        ivComment = findViewById(R.id.ivComment);
        tvLove = findViewById(R.id.tvLove);
        tvComment = findViewById(R.id.tvComment);
        ivShare = findViewById(R.id.ivShare);
        tvShare = findViewById(R.id.tvShare);
        llShare = findViewById(R.id.llShare);
        tvDesc = findViewById(R.id.tvDesc);
        simpleExoPlayerView = findViewById(R.id.player_view);
        profileDetailsShared = findViewById(R.id.profileDetailsShared);
        ivQualitySelector = findViewById(R.id.ivQualitySelector);
        ivPopupWindow = findViewById(R.id.ivPopupWindow);
        ivExpand = findViewById(R.id.ivExpand);
        llUserText = findViewById(R.id.llUserText);
        llExpand = findViewById(R.id.llExpand);
        tvVideoTittle = findViewById(R.id.tvVideoTittle);
        ivOri = findViewById(R.id.ivOri);
        tvUserNameShared = findViewById(R.id.tvUserNameShared);
        tvDateShared = findViewById(R.id.tvDateShared);
        nsMain = findViewById(R.id.nsMain);
        rvSuggestion = findViewById(R.id.rvSuggestion);
        swbutton = findViewById(R.id.swbutton);

        llAddToFav.setOnClickListener(this);
        llShare.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        llUserText.setOnClickListener(this);
        llLove.setOnClickListener(this);
        // Loads the video details and registers the cast player listeners
        getVideoString();

        // At this point these are still the empty defaults; the details response and suggestion
        // taps fill in the real values.
        tvUserNameShared.setText(userName);
        tvDateShared.setText(userType);
        tvVideoTittle.setText(videoTittle);
        try {
            // desc can carry HTML markup, which fromHtml renders; any exception falls back to the
            // fixed text.
            tvDesc.setText(HtmlCompat.fromHtml(desc, HtmlCompat.FROM_HTML_MODE_LEGACY));
        } catch (Exception e) {
            tvDesc.setText("No Description Available");
        }

        // The title and the arrow button share the same toggle: collapsed shows two lines ending
        // in an ellipsis with the arrow at 0°, and expanded shows every line with the arrow turned
        // 180°.
        tvVideoTittle.setOnClickListener(view -> {
            if (llExpand.getVisibility() == View.VISIBLE) {
                ProjectUtils.collapse(llExpand);
                tvVideoTittle.setMaxLines(2);
                tvVideoTittle.setEllipsize(TextUtils.TruncateAt.END);
                ivExpand.setRotation(0f);
            } else {
                ivExpand.setRotation(180f);
                tvVideoTittle.setMaxLines(Integer.MAX_VALUE);
                tvVideoTittle.setEllipsize(null);
                ProjectUtils.expand(llExpand);
            }
        });

        // A logged-in user tapping their own avatar opens their own profile screen; any other case
        // opens the other-profile screen for puid.
        profileDetailsShared.setOnClickListener(view -> {
            if (isLoggedIn()) {
                if (localUserID.equalsIgnoreCase(puid)) {
                    mContext.startActivity(new Intent(mContext, ActivityMainUserProfile.class));
                } else {
                    mContext.startActivity(new Intent(mContext, ActivityOtherProfile.class).putExtra("user_id", puid));
                }
            } else {
                mContext.startActivity(new Intent(mContext, ActivityOtherProfile.class).putExtra("user_id", puid));
            }
        });
        ivExpand.setOnClickListener(view -> {
            if (llExpand.getVisibility() == View.VISIBLE) {
                ProjectUtils.collapse(llExpand);
                tvVideoTittle.setEllipsize(TextUtils.TruncateAt.END);
                tvVideoTittle.setMaxLines(2);
                ivExpand.setRotation(0f);

            } else {
                ivExpand.setRotation(180f);
                tvVideoTittle.setMaxLines(Integer.MAX_VALUE);
                tvVideoTittle.setEllipsize(null);
                ProjectUtils.expand(llExpand);
            }
        });

        Glide.with(getApplicationContext())
                .load(userImagePath)
                .into(profileDetailsShared);


        rvSuggestion.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts empty; showSuggestion fills it once suggestions arrive.
        mAdapter = new AdapterSuggestionVideo(mContext, new ArrayList<>(), rvSuggestion);
        rvSuggestion.setAdapter(mAdapter);
        // Turning autoplay off removes the second entry of mediaItems when the list is not empty;
        // an exception from a short or null list is caught and printed.
        swbutton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {
                if (!isChecked) {
                    if (mediaItems.size() != 0) {
                        mediaItems.remove(1);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        MultiDex.install(this);


        // Starts from the defaults, then caps video at SD size, forces the lowest bitrate and
        // prefers audio tagged "deu" (ISO 639-2 German).
        trackSelector = new DefaultTrackSelector();
        trackSelector.setParameters(DefaultTrackSelector.Parameters.getDefaults(mContext));
        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setMaxVideoSizeSd()
                .setForceLowestBitrate(true)
                .setPreferredAudioLanguage("deu"));

        // Debug mode turns on IMA logging, and the skip button takes focus once it becomes
        // available.
        adsLoader = new ImaAdsLoader.Builder(ActivitySingleVideo.this)
                .setDebugModeEnabled(true).setFocusSkipButtonWhenAvailable(true).build();


        // Buffers hold between 2000 and 2000 ms; playback starts after 1000 ms of data, or after
        // 1500 ms following a rebuffer. A target of -1 lets ExoPlayer size the byte buffer from
        // the selected tracks, and time thresholds take priority over size.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 16))
                .setBufferDurationsMs(2000, 2000, 1000, 1500)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true).build();
        // The provider lambda reads the adsLoader field each time it is called, so after a
        // suggestion tap replaces the loader, new items get the new one; the PlayerView supplies
        // the overlay where ads are drawn.
        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(this).
                setAdsLoaderProvider(adTagUri -> adsLoader).
                setAdViewProvider(simpleExoPlayerView);

        // One player is built for the activity's lifetime; initializePlayer reuses it for every
        // video until onDestroy releases it.
        exoPlayer = new SimpleExoPlayer.Builder(mContext)
                .setMediaSourceFactory(defaultMediaSourceFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();

        // SHOW_BUFFERING_ALWAYS (2) also shows the spinner while paused.
        simpleExoPlayerView.setShowBuffering(2);

        // Tapping a suggestion makes it the current post. Its fields replace the current ones, the
        // header, vote and favorite state are refreshed, and the ads loader and queue are
        // recreated. The video then goes to the cast player or the local player, and suggestions
        // for the new post are fetched.
        mAdapter.setOnItemClickListener((view, data, position) -> {
            trackList.clear();
            trackList = new ArrayList<>();
            videoPath = data.getVideoFile();
            userImagePath = data.getUser_pic();
            videoTittle = data.getTitle();
            userName = data.getUser_name();
            userType = data.getUser_cate();
            tag = data.getTag();
            puid = data.getUser_id();
            desc = data.getDescription();
            pid = data.getPost_id();
            tvUserNameShared.setText(userName);
            tvDateShared.setText(userType);
            tvVideoTittle.setText(videoTittle);
            try {
                rlThumb.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext())
                        .load(data.getThumbImage())
                        .into(thumbImage);
                tvDesc.setText(HtmlCompat.fromHtml(desc, HtmlCompat.FROM_HTML_MODE_LEGACY));
            } catch (Exception e) {
                tvDesc.setText("No Description Available");
            }
            checkForFavandVote(data);
            Glide.with(getApplicationContext())
                    .load(userImagePath)
                    .into(profileDetailsShared);

            // Set to 1 so the spinner shows only while playing.
            simpleExoPlayerView.setShowBuffering(1);
            mediaSource = new ConcatenatingMediaSource();
            // The old loader is released before being replaced, so it no longer holds the player
            // or ad views.
            adsLoader.release();
            adsLoader = new ImaAdsLoader.Builder(mContext)
                    .setAdErrorListener(new AdErrorEvent.AdErrorListener() {
                        @Override
                        public void onAdError(AdErrorEvent adErrorEvent) {
                            Log.v("TASK", "== " + adErrorEvent.getError().getMessage());
                        }
                    }).setAdEventListener(new AdEvent.AdEventListener() {
                        @Override
                        public void onAdEvent(AdEvent adEvent) {
                            Log.v("TASK", "" + adEvent.getType().name());
                        }
                    })
                    .setEnableContinuousPlayback(true)
                    .build();

            // The queue is emptied so initializePlayer or the cast branch starts from only the
            // tapped video; the suggestions fetched below are added afterwards.
            mediaItems = new ArrayList<>();
            // TIME_UNSET makes initializePlayer skip seekTo, so the new video starts at 0.
            playerPosition = C.TIME_UNSET;

            // The cast branch runs only while a session is connected; otherwise the video plays
            // locally.
            if (castPlayer != null && castPlayer.isCastSessionAvailable()) {

                simpleExoPlayerView.setVisibility(View.GONE);
                rlThumb.setVisibility(View.VISIBLE);
                ivPopupWindow.setVisibility(View.GONE);
                ivQualitySelector.setVisibility(View.GONE);

                // Show casting controlView..
                castControlView.setVisibility(View.VISIBLE);

                /* prepare the media item of the selected video for casting */
                MediaMetadata metadata = new MediaMetadata.Builder().
                        setTitle(videoTittle)
                        .setDescription(desc).
                        build();
                MediaItem mediaItem = new MediaItem.Builder()
                        .setMediaId(pid)
                        .setUri(Uri.parse(videoPath))
                        .setMimeType(MimeTypes.VIDEO_UNKNOWN)
                        .setMediaMetadata(metadata).
                                build();

                // mediaItems holds the items to be played through chromecast
                mediaItems.add(mediaItem);

                castPlayer.addMediaItem(mediaItem);
                // Unlike the session-connected handler, true resets the position, so the tapped
                // video starts from its beginning on the receiver.
                castPlayer.setMediaItems(mediaItems, true);

                // castControlView controls the cast playback
                castControlView.setPlayer(castPlayer);
                castPlayer.setPlayWhenReady(true);
                castPlayer.prepare();

            } else {

                initializePlayer(videoPath);

            }

            // Index 0 asks for the first page of suggestions for the new puid, pid and tag.
            getSuggestion(0);


        });

        // close the floating icon if its shown
        stopService(new Intent(mContext, FloatingViewService.class));

        // Paging stops once the adapter holds post_total items or the page is 0; this listener
        // never asks for a further page itself.
        mAdapter.setOnLoadMoreListener(currentPage -> {
            if (post_total <= mAdapter.getItemCount() || currentPage == 0) {
                mAdapter.setLoaded();
            }
        });


        // getRequestedOrientation returns the requested value, not the current one. While it is
        // still unspecified, the first tap takes the else branch and locks portrait; a portrait
        // request switches to fullscreen landscape.
        ivOri.setOnClickListener(view -> {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    /**
     * Only the string "1" (any case) counts as set, and anything else, including null, shows the
     * unset state; the literal comes first so a null value never throws.
     */
    private void checkForFavandVote(ModelVideoSuggestion.Data body) {
        if ("1".equalsIgnoreCase(body.getIsVoted())) {
            tvLove.setText("Voted");
            tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
            ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
        } else {
            tvLove.setText("Vote");
            tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
            ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
        }
        if ("1".equalsIgnoreCase(body.getIsMyFavorite())) {
            tvComment.setText("Added To Favorite");
            tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
            ivComment.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
        } else {
            tvComment.setText("Add To Favorite");
            tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
            ivComment.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
        }
    }

    /*Encodes the ad request parameters for the video; the values are not used yet*/
    private void generateAdsURL() {
        // The one-argument URLEncoder.encode uses the platform default charset; for example
        // "400x300|640x480" becomes "400x300%7C640x480", and the '=' and '&' in the targeting
        // string become %3D and %26.
        String content_url = "https://videosite.example/";
        content_url = URLEncoder.encode(content_url);

        long timestamp = System.currentTimeMillis();
        String targetting = "category=" + mode + "&user_id=" + puid + "&video_id=" + pid + "&viewer_id=" + localUserID;
        targetting = URLEncoder.encode(targetting);

        String sz = "400x300|640x480";
        sz = URLEncoder.encode(sz);

        String u = mode;
        String uui = localUserID;

    }

    /**
     * trackList must exist before any callback touches it, and the cast listeners are registered
     * here (when casting is available) whether or not a post id was passed.
     */
    private void getVideoString() {
        trackList = new ArrayList<>();
        if (getIntent().hasExtra("post_id")) {
            pid = getIntent().getStringExtra("post_id");
            // true means the response also starts playback and loads suggestions; transitions
            // later call this with false.
            getSingleVideoDetails(true);
        }
        if (castPlayer != null) castMediaPlayer();

    }

    /**
     * Builds a name-based (version 3, MD5) UUID from the device's ANDROID_ID bytes, so the same
     * device gives the same string on every call.
     */
    String getUUID() {
        final String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();

    }

    /**
     * With isVideoPath true (first load), the response starts cast or local playback and fetches
     * suggestions. With false (a playlist transition), it only refreshes the description, vote and
     * favorite state, thumbnail, view count and author for the item now playing.
     */
    private void getSingleVideoDetails(boolean isVideoPath) {
        ApiClient.getClient().create(ApiInterface.class).getSingleVideoDetails(localUserToken, "ANDROID", "" + pid).
                enqueue(new Callback<ModelSingleVideo>() {
                    @Override
                    public void onResponse(Call<ModelSingleVideo> call, Response<ModelSingleVideo> response) {
                        // Both push flags are reset on any non-null or null body that reaches
                        // onResponse, whether or not the status is success.
                        pref.setValue("from_push", "deFault");
                        pref.setValue("from_push_intent", "deFault");
                        if (response.body() != null) {
                            if ("1".equalsIgnoreCase(response.body().getStatus())) {
                                ModelSingleVideo.SingleVideo singleVideo = response.body().getSingle_video();
                                // These fields become the current post, which later share, vote,
                                // favorite and suggestion requests use.
                                pid = singleVideo.getPost_id();
                                puid = singleVideo.getUser_id();
                                tag = singleVideo.getTag();
                                desc = singleVideo.getDescription();
                                videoPath = response.body().getSingle_video().getVideoFile();
                                vastTag = response.body().getSingle_video().getVastTag();


                                if (isVideoPath) {

                                    // Builds the ad request values; they are not used further
                                    // here.
                                    generateAdsURL();
                                    // if Cast Session is available..
                                    if (castPlayer != null && castPlayer.isCastSessionAvailable()) {

                                        mediaItems = new ArrayList<>();

                                        simpleExoPlayerView.setVisibility(View.GONE);
                                        rlThumb.setVisibility(View.VISIBLE);
                                        ivPopupWindow.setVisibility(View.GONE);


                                        ivQualitySelector.setVisibility(View.GONE);

                                        // Show casting controlview..
                                        castControlView.setVisibility(View.VISIBLE);
                                        MediaMetadata metadata = new MediaMetadata.Builder().
                                                setDisplayTitle(videoTittle).
                                                setTitle(videoTittle)
                                                .setDescription(desc).
                                                build();
                                        MediaItem mediaItem = new MediaItem.Builder().
                                                setAdTagUri(presenterVideoSingle.makeXandrTagURL
                                                        (getUUID(), localUserID, vastTag)).
                                                setUri(Uri.parse(videoPath)).
                                                setMimeType(MimeTypes.APPLICATION_M3U8).
                                                setMediaMetadata(metadata).
                                                        build();

                                        // mediaItems holds the items to be played through chromecast
                                        mediaItems.add(mediaItem);

                                        castPlayer.addMediaItem(mediaItem);
                                        castPlayer.setMediaItems(mediaItems, true);

                                        // castControlView controls the cast playback
                                        castControlView.setPlayer(castPlayer);
                                        castPlayer.setPlayWhenReady(true);
                                        castPlayer.prepare();


                                    } else {
                                        // No cast session, so the video plays locally from the
                                        // path in the response.
                                        initializePlayer(singleVideo.getVideoFile());
                                    }

                                    // Suggestions are fetched only on the first load; transitions
                                    // reuse the list that is already queued.
                                    getSuggestion(0);
                                }

                                try {
                                    tvDesc.setText(HtmlCompat.fromHtml(desc, HtmlCompat.FROM_HTML_MODE_LEGACY));
                                } catch (Exception e) {
                                    tvDesc.setText("No Description Available");
                                }
                                // Both the set and the unset state are applied here.
                                if ("1".equalsIgnoreCase(singleVideo.getIsVoted())) {
                                    tvLove.setText("Voted");
                                    tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                                    ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                                } else {
                                    tvLove.setText("Vote");
                                    tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
                                    ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
                                }
                                if ("1".equalsIgnoreCase(singleVideo.getIsMyFavorite())) {
                                    tvComment.setText("Added To Favorite");
                                    tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                                    ivComment.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                                } else {
                                    tvComment.setText("Add To Favorite");
                                    tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
                                    ivComment.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
                                }

                                Glide.with(getApplicationContext())
                                        .load(response.body().getSingle_video().getThumbImage())
                                        .into(thumbImage);

                                ((CustomTextSemiBold) findViewById(R.id.tvVideoViewDetails)).setText("" + response.body().getSingle_video().
                                        getCount_views());

                                Glide.with(getApplicationContext())
                                        .load(singleVideo.getUser_pic())
                                        .into(profileDetailsShared);
                                tvUserNameShared.setText(singleVideo.getUser_name());
                                tvDateShared.setText(singleVideo.getUser_cate());
                                tvVideoTittle.setText(singleVideo.getTitle());
                            } else {
                                pref.setValue("from_push", "deFault");
                                pref.setValue("from_push_intent", "deFault");
                                // A body whose status is not "1" shows the no-result dialog; a
                                // null body does nothing.
                                new DialogDiscovered(mContext).noResultFound();
                            }
                        }
                    }

                    // A network failure leaves the screen as it is, with no message.
                    @Override
                    public void onFailure(Call<ModelSingleVideo> call, Throwable t) {
                    }
                });
    }

    /**
     * Appends to the adapter; getSuggestion resets the adapter first, so this ends up replacing
     * the shown list.
     */
    private void showSuggestion(List<ModelVideoSuggestion.Data> list) {
        mAdapter.insertData(list);

    }

    /**
     * Asks for 10 suggestions starting at sIndex for the current author, post, tag and local time.
     * A status of 1 replaces trackList and the adapter contents with the result and then rebuilds
     * mediaItems.
     */
    private void getSuggestion(int sIndex) {
        call = ApiClient.getClient().create(ApiInterface.class).getSuggestion("ANDROID", "" + puid, "" + pid, "10", "" + sIndex, tag, localTime);

        call.enqueue(new Callback<ModelVideoSuggestion>() {
            @Override
            public void onResponse(Call<ModelVideoSuggestion> call, Response<ModelVideoSuggestion> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        // keep the suggestions as the upcoming tracks
                        trackList.clear();
                        mAdapter.resetListData();
                        trackList.addAll(response.body().getData());
                        showSuggestion(response.body().getData());
                        // After this, mediaItems holds only the suggestions. The local player's
                        // queue is not touched here; it takes these items when playback ends or on
                        // the next initializePlayer call.
                        addMediaItem();

                    }
                }
            }

            @Override
            public void onFailure(Call<ModelVideoSuggestion> call, Throwable t) {
            }
        });

    }

    /**
     * Marks the adapter as done loading so the load-more listener can fire again.
     */
    private void onFailRequest(int i) {
        // Call Back On Failure

        mAdapter.setLoaded();
    }

    /**
     * new Handler() uses the calling thread's looper, so the fetch runs on that thread 400 ms
     * later.
     */
    private void requestAction(int i) {
        // load the suggestions after a short delay
        new Handler().postDelayed(() -> getSuggestion(i), 400);
    }

    /**
     * Plays vpath locally with the shared ExoPlayer, then wires the quality button and the popup
     * button for this path. Any exception inside the first try skips the rest of that block
     * silently, including adding the listener.
     */
    private void initializePlayer(String vpath) {
        // Keeps the screen on only while the player view is shown, in place of the window flag
        // cleared in onCreate.
        simpleExoPlayerView.setKeepScreenOn(true);

        try {

            rlThumb.setVisibility(View.VISIBLE);

            simpleExoPlayerView.setPlayer(exoPlayer);
            // The ads loader needs the player set before prepare so that ads on the items can be
            // inserted.
            adsLoader.setPlayer(exoPlayer);
            if (mediaItems == null) {
                mediaItems = new ArrayList<>();
            }

            // The current video is put ahead of whatever is already queued, and the whole list is
            // then set on the player.
            mediaItems.add(0, presenterVideoSingle.getMediaItem(Uri.parse(vpath), pid, puid, getUUID(), vastTag));

            // set the playlist and reset the position
            exoPlayer.setMediaItems(mediaItems, true);

            exoPlayer.setPlayWhenReady(true);

            exoPlayer.prepare();
            // A position saved by pausePlayer or passed in the intent is applied to index 0, the
            // current video; TIME_UNSET skips the seek.
            if (playerPosition != C.TIME_UNSET) {
                exoPlayer.seekTo(playerPosition);
            }

            // add player listener to listen event which happen on player.. like particular state
            // of player, media item transition etc..
            if (playerListener != null) {
                exoPlayer.removeListener(playerListener);
            }
            playerListener = new Player.Listener() {
                @Override
                public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                    // When the player moves to another item, that item's id becomes pid and its
                    // details are fetched without restarting playback.
                    pid = mediaItem.mediaId;
                    getSingleVideoDetails(false);
                    // With autoplay off, the player is paused right after moving on, and the
                    // position is saved.
                    if (!swbutton.isChecked()) {
                        pausePlayer();
                    } else {
                        // playback moved on to the next suggestion by itself
                        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
                            try {
                                trackList.remove(0);
                                mAdapter.resetListData();
                                mAdapter.insertData(trackList);
                                mAdapter.notifyItemRemoved(0);


                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();

                            }
                            if (trackList.size() == 0) {
                                getSuggestion(10);
                            }
                        }
                    }
                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onLoadingChanged(boolean b) {

                }

                @Override
                public void onPlayerStateChanged(boolean b, int i) {
                    // Any state change hides the thumbnail cover.
                    rlThumb.setVisibility(View.GONE);
                    // When the queue ends and suggestions remain, autoplay on sets mediaItems
                    // again from the start and drops the first suggestion; autoplay off turns the
                    // play button into a repeat icon.
                    if (i == Player.STATE_ENDED) {
                        Switch ss = findViewById(R.id.swbutton);
                        try {
                            if (trackList.size() != 0) {

                                if (ss.isChecked()) {
                                    exoPlayer.setMediaItems(mediaItems, true);
                                    exoPlayer.prepare();
                                    exoPlayer.setPlayWhenReady(true);

                                    try {

                                        trackList.remove(0);
                                        mAdapter.notifyItemRemoved(0);

                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                        Log.v("HELLO======", "EXCEPTIOMN");

                                    }


                                } else {
                                    ((ImageButton) findViewById(R.id.exo_play)).
                                            setImageDrawable(ContextCompat.
                                                    getDrawable(mContext, R.drawable.vector_repeat));

                                }
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }


                    } else if (i == Player.STATE_BUFFERING) {
                        // Buffering the video
                        simpleExoPlayerView.setShowBuffering(1);
                    } else if (i == Player.STATE_READY) {
                        ((ImageButton) findViewById(R.id.exo_play)).
                                setImageDrawable(ContextCompat.
                                        getDrawable(mContext, R.drawable.exo_icon_play));
                    }

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }


                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }
            };
            exoPlayer.addListener(playerListener);
        } catch (Exception ignored) {
        }

        /* show the review dialog when the intent asks for it */


        try {
            // The review dialog opens only when the intent carries the extra and it is true;
            // showReview comes from the base activity.
            if (getIntent().hasExtra("should_show_review_dialog")) {
                if (getIntent().getBooleanExtra("should_show_review_dialog", false)) {
                    showReview();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog opens only after tracks are mapped, when it would have content and no dialog
        // is already open.
        ivQualitySelector.setOnClickListener(view -> {
            if (trackSelector.getCurrentMappedTrackInfo() != null) {
                if (!isShowingTrackSelectionDialog
                        && TrackSelectionDialog.willHaveContent(trackSelector)) {
                    isShowingTrackSelectionDialog = true;
                    TrackSelectionDialog trackSelectionDialog = TrackSelectionDialog.createForTrackSelector(
                            trackSelector, /* onDismissListener= */
                            dismissedDialog -> isShowingTrackSelectionDialog = false);
                    trackSelectionDialog.show(getSupportFragmentManager(), /* tag= */ null);
                }
            }
        });


        ivPopupWindow.setOnClickListener(view -> {
            // With overlay permission, playback pauses (saving its position) and moves to the
            // floating service with that position, post id and path, and this screen closes.
            // Without it, the details sheet is shown.
            if (Settings.canDrawOverlays(ActivitySingleVideo.this)) {
                pausePlayer();
                // The position goes out as a decimal string, the same form onCreate parses from
                // the "playerPosition" extra.
                startService(new Intent(ActivitySingleVideo.this, FloatingViewService.class).putExtra("playerPosition", "" + playerPosition).
                        putExtra("post_id", pid)
                        .putExtra("videopath", vpath));

                finish();
            } else {
                new BottomSheetDetails().show(getSupportFragmentManager(), "showDetails");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Check if the permission is granted or not.
        if (resultCode == RESULT_OK) {
            if (resultCode == SYSTEM_ALERT_WINDOW_PERMISSION) {
                startService(new Intent(ActivitySingleVideo.this, FloatingViewService.class).
                        putExtra("post_id", pid)
                        .putExtra("videopath", videoPath));
            }
        }

    }

    /**
     * Each resume checks the call state. During a call, local playback is paused and muted.
     * Otherwise, and only while the activity is still resumed when the callback arrives, the
     * volume is restored and both players resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkCallStatus(new checkCall() {
            @Override
            public void isUserOnCall(boolean yes) {
                if (yes) {
                    if (exoPlayer != null) {
                        pausePlayer();
                        exoPlayer.setVolume(0f);

                    }
                } else {

                    // The callback can arrive after the activity has left the resumed state, and
                    // this check keeps it from restarting playback in the background.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        if (exoPlayer != null) {
                            exoPlayer.setVolume(1f);

                        }

                        resumePlayer();

                        if (castPlayer != null) {
                            castPlayer.setPlayWhenReady(true);
                            castPlayer.getPlaybackState();
                        }
                    }

                }
            }
        });

    }

    /**
     * Opens the overlay permission screen for this package, and the result comes back to
     * onActivityResult with this request code.
     */
    private void askPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, SYSTEM_ALERT_WINDOW_PERMISSION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here also saves the position, which the floating service and later seeks use.
        pausePlayer();
    }

    @Override
    protected void onDestroy() {
        // Releases the local player and ads loader, and detaches the cast session listener before
        // releasing the cast player; the listener removal uses the instance kept in
        // castStateListener.
        super.onDestroy();
        releasePlayer();
        adsLoader.release();
        if (castPlayer != null) {
            castPlayer.setSessionAvailabilityListener(null);
            castPlayer.release();
        }
        if (mCastContext != null) mCastContext.removeCastStateListener(castStateListener);
    }

    private void releasePlayer() {
        if (exoPlayer != null) {

            exoPlayer.release();
            // Setting the field to null turns later pausePlayer, resumePlayer and call-state
            // callbacks into no-ops.
            exoPlayer = null;

        }
    }

    private void pausePlayer() {
        if (exoPlayer != null) {
            // The position is read before pausing so the saved value matches where playback
            // stopped.
            playerPosition = exoPlayer.getCurrentPosition();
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

    /*builds the media items of all suggested tracks for the exoPlayer and the cast player*/
    private void addMediaItem() {
        // Each suggestion becomes a media item built by the presenter with the device UUID.
        mediaItems = new ArrayList<>();

        for (int i = 0; i < trackList.size(); i++) {
            mediaItems.add(presenterVideoSingle.getMediaItem(trackList, i, getUUID()));

            // add these media item to cast player for cast the video..
            if (castPlayer != null) {

                // Each cast item is inserted at index i. For example, a cast queue holding [V]
                // with suggestions S0 and S1 becomes [S0,S1,V].
                castPlayer.addMediaItem(i, presenterVideoSingle.getMediaItem(trackList, i, getUUID()));

            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape stretches the player to fill the screen, with RESIZE_MODE_FILL ignoring the
        // aspect ratio, and hides the navigation. Portrait sets the height back to 650 pixels, and
        // these layout params must belong to a RelativeLayout parent.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) simpleExoPlayerView.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = ViewGroup.LayoutParams.MATCH_PARENT;
            simpleExoPlayerView.setLayoutParams(param);
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            bottom_navigation.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) simpleExoPlayerView.getLayoutParams();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = 650;
            simpleExoPlayerView.setLayoutParams(param);
        }
    }

    @Override
    public void onBackPressed() {
        // A landscape request is turned back to portrait without leaving the screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // With overlay permission, playback is paused and continues in the floating service
            // from the saved position before the screen closes; without it, back just closes the
            // screen.
            if (Settings.canDrawOverlays(ActivitySingleVideo.this)) {
                pausePlayer();
                startService(new Intent(ActivitySingleVideo.this, FloatingViewService.class).putExtra("playerPosition", "" + playerPosition).
                        putExtra("post_id", pid)
                        .putExtra("videopath", videoPath));
                super.onBackPressed();
            } else {

                super.onBackPressed();

            }
        }
    }

    /**
     * Handles replies to the favorite, vote and other post requests; the "vote" type has no branch
     * because onClick updates the vote label before sending.
     */
    private SimplePostRequest simplePostRequest = new SimplePostRequest(mContext, new SimplePostRequest.PostResponse() {
        @Override
        public void success(String response, String requestType) {
            if (response != null) {
                if ("cmtAPI".equals(requestType)) {
                    Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();

                } else if ("likepost".equals(requestType) || "deletepost".equals(requestType)) {
                    // nothing to update for these requests
                } else if ("fav".equals(requestType)) {
                    // The label text holds the state. "Add To Favorite" switches to the set look;
                    // any other text, including "Added To Favorite" from checkForFavandVote,
                    // switches back to unset.
                    if (tvComment.getText().toString().equalsIgnoreCase("Add To Favorite")) {
                        tvComment.setText("Added To Favorites");
                        tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                        ivComment.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));

                    } else {
                        ivComment.setColorFilter(ContextCompat.getColor(mContext, R.color.hint_color));
                        tvComment.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color));
                        tvComment.setText("Add To Favorite");
                    }
                } else if ("privacy".equalsIgnoreCase(requestType)) {
                    Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void error(String response, String requestType) {
            // Any error with a message is shown as a toast, whatever the request type.
            if (response != null) {
                Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
            }
        }
    });


    @Override
    public void onClick(View view) {
        // Share, favorite, author and vote taps are handled here; other ids do nothing.
        switch (view.getId()) {
            case R.id.ivShare:
            case R.id.llShare:
            case R.id.tvShare:
                getLink(pid);
                break;

            case R.id.llAddToFav:
                if (isLoggedIn()) {
                    // The favorite request needs a logged-in session token; guests see the login
                    // sheet.
                    simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), pid, "fav");
                } else {
                    bottomSheetLoginDialog.show(getSupportFragmentManager(), "Show");
                }
                break;
            case R.id.llUserText:
                if (localUserID.equalsIgnoreCase(puid)) {
                    mContext.startActivity(new Intent(mContext, ActivityMainUserProfile.class));
                } else {
                    mContext.startActivity(new Intent(mContext, ActivityOtherProfile.class).putExtra("user_id", puid));
                }

                break;
            case R.id.llLove:
                /*For vote*/
                if (isLoggedIn()) {
                    // A vote is sent only while the label reads "Vote", and the label turns to
                    // "Voted" right away without waiting for the reply.
                    if (tvLove.getText().toString().equalsIgnoreCase("Vote")) {
                        simplePostRequest.insertData(pref.getUser("user_session").getUserData().getToken(), pid, "vote");
                        tvLove.setText("Voted");
                        tvLove.setTextColor(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                        ivLove.setColorFilter(ContextCompat.getColor(mContext, R.color.bold_text_color_orange));
                    } else {
                        Toast.makeText(mContext, "You are already voted", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    bottomSheetLoginDialog.show(getSupportFragmentManager(), "Show");
                }
                break;

            default:
                break;


        }
    }

    private void getLink(String pid) {
        // The request key is "2|" followed by the post id, e.g. "2|57"; status 1 opens the share
        // sheet with the main link, and any other status shows the server's message.
        ApiClient.getClient().create(ApiInterface.class).generateLink(2 + "|" + pid).
                enqueue(new Callback<ModelGenerateLink>() {
                    @Override
                    public void onResponse(Call<ModelGenerateLink> call, Response<ModelGenerateLink> response) {

                        if (response.body() != null) {
                            if (response.body().getStatus() == 1) {
                                IntentShare.shareProfile(mContext, "Share Video", response.body().getLink().getMain());
                            } else {
                                Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ModelGenerateLink> call, Throwable t) {
                        Log.e("TAG", t.toString());
                        Toast.makeText(mContext, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    public void doSomething() {
        stopService(new Intent(this, FloatingViewService.class));
    }
}
