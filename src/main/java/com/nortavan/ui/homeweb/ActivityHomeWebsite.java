/*
 * Runs the home screen, where a strip of website modes picks the content: most modes show a muted
 * looping cover video, a genre row and paged slider rows, while mode 4 shows a paged social feed
 * instead. Mode changes go through checkMode, which calls selectMode or builds the feed itself;
 * both fire asynchronous requests whose callbacks rebuild the player and lists. ActivityBase.mode,
 * the local mode and genreMode strings and the single exoPlayer field are shared by every path.
 * onCreate follows a pending push redirect and starts an update check, and upload requests run
 * through permissions and pickers to the TextViewEn callback.
 */
package com.nortavan.ui.homeweb;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.nortavan.R;
import com.nortavan.model.ModelGenre;
import com.nortavan.model.ModelHomeVideoNew;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.model.WebsiteModes;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.commonscreen.ActivityGlobal;
import com.nortavan.ui.homeweb.adapnew.AdapterGenreWeb;
import com.nortavan.ui.homeweb.adapnew.AdapterHomeSlider;
import com.nortavan.ui.homeweb.adapnew.AdapterModesHorizontal;
import com.nortavan.ui.homeweb.adapnew.AdapterSocialAll;
import com.nortavan.ui.notification.ActivityNotification;
import com.nortavan.ui.otherprofile.ActivityOtherProfile;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.ui.userprofile.ProfileBottomSheet;
import com.nortavan.ui.userprofile.livestream.ActivityLiveStreaming;
import com.nortavan.ui.videosingle.ActivitySingleVideo;
import com.nortavan.utils.App;
import com.nortavan.utils.Method;
import com.nortavan.utils.dtui.AndroidVideoCaptureExample;
import com.nortavan.utils.dtui.BottomSheetLoginDialog;
import com.nortavan.utils.dtui.BottomSheetModes;
import com.nortavan.utils.http.AmazonCredentialProviderLocal;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.BottomNavigationBehavior;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.nortavan.utils.widgets.MyRecyclerView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, refresh listener and callback target for the profile
 * sheet, the mode sheet and the login sheet, so each of those components calls back into methods
 * of this class.
 */
public class ActivityHomeWebsite extends ActivityBase implements View.OnClickListener, ProfileBottomSheet.Interfacedata, SwipeRefreshLayout.OnRefreshListener, BottomSheetModes.selectedMode, BottomSheetLoginDialog.onBottomSheetLoginDismissed {
    /**
     * Used twice: as the key of the nested Bundle in the saved instance state, and as the key of
     * the serialized callback inside that nested Bundle.
     */
    public static final String STATE_OF_INTERFACE = "inter";
    /**
     * Request codes that tell onActivityResult which flow returned; the in-app capture screen and
     * the comment result use the literals 2222 and 1234 instead of constants.
     */
    private static final int REQUEST_VIDEO_CAPTURED = 1001;
    /**
     * Passed to the in-app update flow in requestUpdate, so that flow's result returns to
     * onActivityResult under this code.
     */
    private static final int MY_REQUEST_CODE = 17326;
    private static final int PICK_VIDEO_REQUEST = 1004;
    private static final int PICK_IMAGE_REQUEST = 1200;
    /**
     * Equals the type that openCamera passes (12121), which onImagesPicked checks before it reads
     * the captured file.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 12121;
    /**
     * Holds the most recent picked or captured file path; being static, the value is shared by
     * every instance of the activity and outlives a recreation within the same process.
     */
    public static String videoPath = "";
    BottomSheetModes bottomSheetModes;
    CommentCountSocil commentCount;
    /**
     * Created without an explicit Looper, so it posts to the thread that constructs the activity,
     * which is the main thread; mTask runs through it.
     */
    public Handler handler = new Handler();
    /**
     * Built in onCreate before mTask is posted, so mTask and the social feed adapter both receive
     * a non-null provider.
     */
    public AmazonCredentialProviderLocal amazonCredentialProviderLocal;
    SharedPreferences.Editor myEdit;
    SharedPreferences sh;
    SharedPreferences sharedPreferences;
    AppUpdateManager appUpdateManager;
    private TextViewEn textViewEn;
    private MyRecyclerView rvSocial;
    private RecyclerView rvModes;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutCompat llMusic, llMovie, llTelevision, llMore, llSocial;
    private CustomButton dMusic, dMovie, dTelevision, DSocial, DMore;
    private ImageView ivMusic, ivMovie, ivTelevision, ivMore, ivSocial, tvIcon, ivMusicVolume, tvMainImage;
    private ProfileBottomSheet profileBottomSheet;
    private CustomTextSemiBold tvVideoTittleMain, tvSubTitle, tvLink;
    private ProgressBar pBar;
    private NestedScrollView myScroll;
    private LinearLayout llGenre;
    /**
     * Total post count reported by the last social response; the load-more callback compares it
     * with the adapter size to decide whether another page exists.
     */
    private int post_total;
    private ExoPlayer exoPlayer;
    /**
     * Starts null, so toggleVolume does nothing until setVolumeControl has run once, which
     * initializePlayer does when it mutes each new player.
     */
    private VolumeState volumeState;
    /**
     * Passed to requestAudioFocus when the volume button is pressed.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    };
    private Context mContext;
    /**
     * mode is the local copy used in requests and checks, genreMode selects which genre list is
     * fetched, and genreID stays set after a genre is tapped and is then sent with later
     * home-video requests.
     */
    private String mode = "1", genreMode = "1", genreID = "";
    /**
     * Bundle built by setTextFile that wraps the upload callback; it is written in
     * onSaveInstanceState and read back in onCreate so it survives recreation.
     */
    private Bundle interfaceState;
    private RecyclerView rvGenre;
    private Method methods;
    private LinearLayoutManager lmGenre, lmSlider;
    private String latestType = "";
    /**
     * Accumulates social posts across pages; it is replaced with an empty list each time mode 4 is
     * entered, and the whole list is handed to the feed after every page.
     */
    private ArrayList<ModelLoggedProfile.publishPost> listPubishPost;
    /**
     * Horizontal touch positions at finger down and finger up; their difference decides the swipe
     * direction on the cover area.
     */
    private float x1, x2;
    private Call<ModelLoggedProfile> callSocial;
    private MenuItem it;
    private RecyclerView rvHomeSliders;
    AdapterHomeSlider adapterHomeSlider;
    /**
     * Cover videos from the first home page; its indices line up with the player's window indices
     * because getListMediaSource adds one media item per entry in the same order.
     */
    private List<ModelHomeVideoNew.CoverVideoList> indexSongList;
    RelativeLayout relativeLayout;
    private PlayerView simpleExoPlayerView;
    /**
     * The in-flight home-video request; the social click path cancels it so a late reply cannot
     * refill the sliders while the feed is showing.
     */
    private Call<ModelHomeVideoNew> call;
    private final String userAgent = "DTV";
    /**
     * Set true on every non-social mode switch; the first successful social page then starts feed
     * playback once and clears it.
     */
    private boolean firstTime;
    private boolean isLoading = false;
    /**
     * True while a home-video page is loading, which keeps the scroll listener from firing
     * duplicate page requests while the user lingers near the bottom.
     */
    private boolean isHomeLoading = false;
    /**
     * Social-feed offset; reset to 0 when the feed is rebuilt or refreshed and raised by 10 for
     * each further page.
     */
    int pageCount = 0;
    ConcatenatingMediaSource mediaSource;
    String currentPhotoPath;
    int result;
    Animation animation;
    AdapterModesHorizontal adapterModesHorizontal;
    List<String> listNumberImage;
    AdapterSocialAll adapterSocialAll;
    /**
     * Mode that was active before the last tap on the mode strip; dismissed() restores it when the
     * login sheet is dismissed.
     */
    private String lastMode = ActivityBase.mode;

    /**
     * This runs on the main handler. It re-initialises the credential provider only while the
     * token is still valid.
     */
    Runnable mTask = new Runnable() {
        public void run() {
            if (amazonCredentialProviderLocal.isTokenValid()) {
                amazonCredentialProviderLocal.initializeAmazonCredentialProvider();
            }
        }
    };

    /**
     * The order matters: base layout, bottom navigation and preferences come first, then the push
     * redirect, the credential provider, the delayed credential task and the update check, and
     * last init, which binds the views and schedules the first mode load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBaseView(R.layout.activity_home_website);
        // Restores the nested Bundle holding the upload callback; onRestoreInstanceState later
        // pulls the callback itself out of it.
        if (savedInstanceState != null) {
            interfaceState = savedInstanceState.getBundle(STATE_OF_INTERFACE);
        }

        mContext = ActivityHomeWebsite.this;

        Menu menu = bottom_navigation.getMenu();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottom_navigation.getLayoutParams();
        // Attaches BottomNavigationBehavior to the bar through its coordinator layout params;
        // elsewhere the bar's translation is reset to 0 after scrolling to the top, after page 0
        // loads and after the mode sheet closes.
        layoutParams.setBehavior(new BottomNavigationBehavior());
        bottom_navigation.setBackground(ContextCompat.getDrawable(this, R.color.background_color_white));
        bottom_navigation.setItemBackgroundResource(R.drawable.bottom_select_orange);
        it = menu.findItem(R.id.menu_home);

        methods = new Method(ActivityHomeWebsite.this);
        it.setChecked(true);
        manageHomeIcon(ActivityBase.mode);

        pref = SharedPref.getInstance(mContext);
        // Tags crash reports with the locally stored user id.
        FirebaseCrashlytics.getInstance().setUserId(ActivityBase.localUserID);
        profileBottomSheet = new ProfileBottomSheet(this);
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        // sharedPreferences and sh are two handles on the same private preferences file, and
        // myEdit is an editor for it.
        sharedPreferences = getSharedPreferences("temprory_shared_pref", Context.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();
        sh = this.getSharedPreferences("temprory_shared_pref", Context.MODE_PRIVATE);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        // Starts empty; addSpotlightItem replaces it with a fresh concatenated source each time it
        // runs.
        mediaSource = new ConcatenatingMediaSource();

        // A pending push is recorded in preferences: from_push holds the target id, or the marker
        // deFault or null when nothing is pending, and from_push_intent names the destination.
        // Example: from_push 42 with from_push_intent user_profile opens the other-profile screen
        // for user 42 with redirect user.
        if (pref.getValue("from_push").equalsIgnoreCase("deFault") || pref.getValue("from_push").equalsIgnoreCase("null")) {

        } else if (pref.getValue("from_push_intent").equalsIgnoreCase("single_video")) {
            // Like the others, this branch resets from_push so the value is not reused on the
            // next creation.
            startActivity(new Intent(mContext, ActivitySingleVideo.class)
                    .putExtra("post_id", pref.getValue("from_push") + "")
            );
            pref.setValue("from_push", "deFault");

        } else if (pref.getValue("from_push_intent").equalsIgnoreCase("user_profile_channel")) {
            startActivity(new Intent(mContext, ActivityOtherProfile.class)
                    .putExtra("user_id", pref.getValue("from_push") + "")
                    .putExtra("redirect", "channel")

            );
            pref.setValue("from_push", "deFault");
        } else if (pref.getValue("from_push_intent").equalsIgnoreCase("user_profile")) {
            startActivity(new Intent(mContext, ActivityOtherProfile.class)
                    .putExtra("user_id", pref.getValue("from_push") + "")
                    .putExtra("redirect", "user")
            );
            pref.setValue("from_push", "deFault");
        } else if ("live_stream".equalsIgnoreCase(pref.getValue("from_push_intent"))) {
            startActivity(new Intent(mContext, ActivityLiveStreaming.class));
            pref.setValue("from_push", "deFault");
        } else {
            // Any other destination value still clears the marker, then opens the notifications
            // screen.
            pref.setValue("from_push", "deFault");
            startActivity(new Intent(mContext, ActivityNotification.class));
        }
        // Must exist before the delayed task runs, because mTask calls into it without a null
        // check.
        amazonCredentialProviderLocal = new AmazonCredentialProviderLocal(mContext);

        //postDelayed Task will execute once after 2 Seconds
        handler.postDelayed(mTask, 2000);
        // Registers the install listener and asks for update info; onResume repeats the check each
        // time the screen comes back to the front.
        checkAppUpdate();

        // Runs last so every field it relies on, such as preferences, the profile sheet and the
        // slide animation, is already set.
        init();

    }

    /**
     * Pauses the cover player, the feed, and the player of the feed's first child holder. Any
     * exception from the holder lookup is printed and ignored so the pause still completes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
        rvSocial.onPausePlayer();
        try {
            RecyclerView.ViewHolder holders = rvSocial.getChildViewHolder(rvSocial.getChildAt(0));
            if (holders instanceof AdapterSocialAll.HolderPlayer) {
                ((AdapterSocialAll.HolderPlayer) holders).pausePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the cover player, the feed and its first holder's player, then removes the
     * install-state listener from the update manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        rvSocial.releasePlayer();
        try {
            RecyclerView.ViewHolder holders = rvSocial.getChildViewHolder(rvSocial.getChildAt(0));
            if (holders instanceof AdapterSocialAll.HolderPlayer) {
                ((AdapterSocialAll.HolderPlayer) holders).releasePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        appUpdateManager.unregisterListener(listener);
    }

    /**
     * Binds every view, wires the click listeners, schedules the first mode load, and fills the
     * mode strip from the cached mode list or the built-in fallback.
     */
    private void init() {
        tvMainImage = findViewById(R.id.tvMainImage);
        rvModes = findViewById(R.id.rvModes);
        tvSubTitle = findViewById(R.id.tvSubTitle);
        tvLink = findViewById(R.id.tvLink);
        pBar = findViewById(R.id.pBar);
        rvSocial = findViewById(R.id.rvSocial);
        llGenre = findViewById(R.id.llGenre);
        ivMusic = findViewById(R.id.ivMusic);
        tvIcon = findViewById(R.id.tvIcon);
        ivMovie = findViewById(R.id.ivMovie);
        tvVideoTittleMain = findViewById(R.id.tvVideoTittleMain);
        ivTelevision = findViewById(R.id.ivTelevision);
        ivSocial = findViewById(R.id.ivSocial);
        rvGenre = findViewById(R.id.rvGenre);
        llMusic = findViewById(R.id.llMusic);
        dMusic = findViewById(R.id.dMusic);
        llMovie = findViewById(R.id.llMovie);
        ivMusicVolume = findViewById(R.id.ivMusicVolume);
        dMovie = findViewById(R.id.dMovie);
        llTelevision = findViewById(R.id.llTelevision);
        dTelevision = findViewById(R.id.dTelevision);
        llSocial = findViewById(R.id.llSocial);
        llMore = findViewById(R.id.llMore);
        DMore = findViewById(R.id.DMore);
        ivMore = findViewById(R.id.ivMore);
        myScroll = findViewById(R.id.myScroll);
        DSocial = findViewById(R.id.DSocial);
        simpleExoPlayerView = findViewById(R.id.player_view);
        rvHomeSliders = findViewById(R.id.rvHomeSliders);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        relativeLayout = findViewById(R.id.rlMAinLay);
        llMusic.setOnClickListener(this);
        dMusic.setOnClickListener(this);
        llMovie.setOnClickListener(this);
        dMovie.setOnClickListener(this);
        llTelevision.setOnClickListener(this);
        dTelevision.setOnClickListener(this);
        llSocial.setOnClickListener(this);
        llMore.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        DMore.setOnClickListener(this);
        DSocial.setOnClickListener(this);
        ivMusicVolume.setOnClickListener(this);
        ivMusicVolume.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setRefreshing(false);
        // Posting defers checkMode until the view's message queue runs it, after init and onCreate
        // have returned; by then the slider adapter created at the end of init exists, which
        // selectMode and checkMode use.
        swipeRefreshLayout.post(() -> checkMode(ActivityBase.mode));
        bottomSheetModes = new BottomSheetModes(this);
        // Mode 0 asks the mode sheet for its data with the tag not_clicked; selectedModeWithId
        // handles that tag by only storing the mode, without reloading the page.
        if (ActivityBase.mode.equals("0")) {
            bottomSheetModes.getLanguageData("not_clicked");

        }
        // Fallback list of six modes with ids 1, 2, 3, 4, 7 and 8 (music, movies, television,
        // social, gaming, spotlight), each with status 1 and an icon address; used only when no
        // mode list is cached.
        String intinalJson = "{\"website_mode\":[{\"mode_id\":\"1\",\"mode\":\"music\",\"status\":\"1\",\"icon\":\"https:\\/\\/media.example\\/repo\\/images\\/mode_icon\\/music_thumb.png\"},{\"mode_id\":\"2\",\"mode\":\"movies\",\"status\":\"1\",\"icon\":\"https:\\/\\/media.example\\/repo\\/images\\/mode_icon\\/movies_thumb.png\"},{\"mode_id\":\"3\",\"mode\":\"television\",\"status\":\"1\",\"icon\":\"https:\\/\\/media.example\\/repo\\/images\\/mode_icon\\/television_thumb.png\"},{\"mode_id\":\"4\",\"mode\":\"social\",\"status\":\"1\",\"icon\":\"https:\\/\\/media.example\\/repo\\/images\\/mode_icon\\/social_thumb.png\"},{\"mode_id\":\"7\",\"mode\":\"gaming\",\"status\":\"1\",\"icon\":\"https:\\/\\/media.example\\/repo\\/images\\/mode_icon\\/gaming_thumb.png\"},{\"mode_id\":\"8\",\"mode\":\"spotlight\",\"status\":\"1\",\"icon\":\"https:\\/\\/media.example\\/repo\\/images\\/mode_icon\\/spotlight_thumb.png\"}]}";

        ArrayList<WebsiteModes.WebsiteMode> list = new ArrayList<>();
        // The cached list under website_modes takes priority over the fallback.
        if (pref.getWebSiteMode("website_modes") != null) {
            list = pref.getWebSiteMode("website_modes").getWebsite_mode();
        } else {
            // Parse errors are ignored; entries added before a failure stay in the list and the
            // strip shows only those.
            try {
                JSONObject jsonObject = new JSONObject(intinalJson);
                JSONArray res = jsonObject.getJSONArray("website_mode");
                for (int i = 0; i < res.length(); i++) {
                    JSONObject object = res.getJSONObject(i);
                    list.add(new WebsiteModes.WebsiteMode(object.getString("mode_id"), object.getString("mode"), object.getString("status"), object.getString("icon")));
                }
            } catch (Exception e) {

            }
        }

        // A horizontal grid with a span count of 1 lays the modes out as one scrollable row.
        rvModes.setLayoutManager(new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false));
        adapterModesHorizontal = new AdapterModesHorizontal(mContext, list);
        rvModes.setAdapter(adapterModesHorizontal);
        // Scrolls the strip toward its last mode.
        rvModes.smoothScrollToPosition(adapterModesHorizontal.getItemCount() - 1);
        try {
            adapterModesHorizontal.notifyDataSetChanged();
        } catch (Exception e) {
        }
        // Remembers the previous mode before switching, so dismissed() can return to it if the
        // switch opens the login sheet and that sheet is closed.
        adapterModesHorizontal.setOnClick(mode -> {
            lastMode = ActivityBase.mode;
            ActivityBase.mode = mode.getMode_id();
            checkMode(ActivityBase.mode);
        });
        // Placeholder slider adapter so later callers have an object to reset; selectMode and the
        // social path replace it with a new instance on each switch.
        adapterHomeSlider = new AdapterHomeSlider(mContext, new ArrayList<>(), rvHomeSliders, "1");
        lmSlider = new LinearLayoutManager(mContext);
        rvHomeSliders.setLayoutManager(lmSlider);
        rvHomeSliders.setAdapter(adapterHomeSlider);
    }

    /**
     * Resumes whichever player the current mode uses: the feed for mode 4, otherwise the cover
     * player if one exists. The update check is repeated first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkAppUpdate();
        if (mode.equalsIgnoreCase("4")) {
            rvSocial.resumePlayer();
        } else {
            if (exoPlayer != null) {
                resumePlayer();
            }
        }
    }

    /**
     * Pull-to-refresh resets the social offset and rebuilds the current mode from scratch; for
     * non-social modes that means a fresh slider adapter and a request for page 0.
     */
    @Override
    public void onRefresh() {
        pageCount = 0;
        checkMode(ActivityBase.mode);
    }

    /**
     * Appends a page of slider rows to the current adapter.
     */
    private void displaySliderData(List<ModelHomeVideoNew.HomeVideo> musicItems) {
        adapterHomeSlider.insertData(musicItems);
    }

    /**
     * Requests one page of home content for the current mode and genreID, with page size 5 and the
     * given offset, plus the user token, platform and local time. Page 0 rebuilds the cover
     * player; later pages, requested by the scroll listener with the adapter's item count as
     * offset, only append slider rows. Example: with 5 rows loaded, reaching the bottom requests
     * offset 5.
     */
    private void getHomeVideo(int count) {
        pBar.setVisibility(View.VISIBLE);
        // A new layout manager is attached on every call, so the slider list always has a fresh
        // one after a mode switch.
        lmSlider = new LinearLayoutManager(mContext);
        rvHomeSliders.setLayoutManager(lmSlider);
        call = ApiClient.getClient().create(ApiInterface.class).getHomeVideoNew(localUserToken, "ANDROID", mode, genreID, "5", count + "", ActivityBase.localTime);
        // Set before enqueueing so the scroll listener ignores the bottom while this page is in
        // flight; both callbacks clear it again.
        isHomeLoading = true;
        call.enqueue(new Callback<ModelHomeVideoNew>() {
            @Override
            public void onResponse(Call<ModelHomeVideoNew> call, Response<ModelHomeVideoNew> response) {
                isHomeLoading = false;
                pBar.setVisibility(View.GONE);
                // Ends a pull-to-refresh spinner whether or not the body is usable.
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        try {
                            // Stores the top-ten image list from every successful page, so
                            // getListNumberImage reflects the latest response.
                            setNumberList(response.body().getTopTenImages());
                            // Only the first page builds the player from the cover videos and
                            // brings the bottom navigation back; later pages skip this so playback
                            // is not restarted.
                            if (count == 0) {

                                indexSongList = new ArrayList<>();
                                indexSongList = response.body().getCover_video();
                                initializePlayer(indexSongList, false);
                                bottom_navigation.clearAnimation();
                                bottom_navigation.animate().translationY(0).setDuration(200);
                            }
                            displaySliderData(response.body().getHomeVideos());

                            // The callback's inCall flag decides: true mutes and pauses the player
                            // of the current mode, the feed in mode 4 or the cover otherwise;
                            // false restores sound and playback, but only while the activity is at
                            // least resumed, so a screen in the background stays silent.
                            checkCallStatus(inCall -> {
                                if (inCall) {
                                    /* Call RECEIVED */
                                    if (!mode.equalsIgnoreCase("4")) {
                                        setVolumeControl(VolumeState.OFF);
                                        pausePlayer();
                                    } else {
                                        try {
                                            rvSocial.onPausePlayer();
                                            rvSocial.setVolumeControl(MyRecyclerView.VolumeState.OFF);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } else if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                    if (!mode.equalsIgnoreCase("4")) {
                                        if (exoPlayer != null) {
                                            setVolumeControl(VolumeState.ON);
                                            resumePlayer();
                                        }
                                    } else {
                                        try {
                                            rvSocial.resumePlayer();
                                            rvSocial.setVolumeControl(MyRecyclerView.VolumeState.ON);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            // Shows the first cover's title; an empty cover list throws here, and
                            // the catch below then skips the icon listener.
                            tvVideoTittleMain.setText(response.body().getCover_video().get(0).getTitle());
                            // Opens the cover that is playing now, picked by the player's current
                            // window index, which matches the cover list order.
                            tvIcon.setOnClickListener(view -> {
                                pausePlayer();
                                mContext.startActivity(new Intent(mContext, ActivitySingleVideo.class)
                                        .putExtra("post_id", response.body().getCover_video().get(exoPlayer.getCurrentWindowIndex()).getPost_id())
                                );

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A slider tap opens search with icon type 3, the mode followed by crypt,
                        // and a user_id built from the item's type, its slider type and 0 joined
                        // by the | character.
                        adapterHomeSlider.setOnItemClickListener((view, obj, position) -> startActivity(new Intent(mContext, ActivitySearch.class).putExtra("icon_type", 3).putExtra("from_activity", "mainProfile")
                                .putExtra("genere_level", "1").putExtra("mode_text", mode + "crypt").putExtra("user_id", obj.getType() + "|" + obj.getSlider_type() + "|" + "0")
                        ));

                        // Registered again after every successful page; a view holds a single
                        // touch listener, so the newest one replaces the previous one.
                        if (myScroll != null) {
                            myScroll.setOnTouchListener(new View.OnTouchListener() {
                                public boolean onTouch(View v, MotionEvent event) {
                                    // A horizontal swipe on the scroll view moves the cover
                                    // carousel: finger down stores x1, finger up stores x2, and
                                    // deltaX = x2 - x1 picks the direction, with any nonzero
                                    // difference counting. Example: down at 300 and up at 120 give
                                    // -180, a left swipe to the next cover.
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            x1 = event.getX();
                                            break;
                                        case MotionEvent.ACTION_UP:
                                            x2 = event.getX();
                                            float deltaX = x2 - x1;

                                            if (deltaX < 0) {
                                                tvLink.setVisibility(View.GONE);
                                                if (exoPlayer != null) {
                                                    // Advances only if another cover follows the current
                                                    // one; otherwise it wraps to the first. Example:
                                                    // with 3 covers at index 1, 3 > 2 so it moves on; at
                                                    // index 2, 3 > 3 is false so it seeks to window 0.
                                                    if (indexSongList.size() > exoPlayer.getCurrentWindowIndex() + 1) {
                                                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_left);
                                                        animation.setAnimationListener(new Animation.AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {

                                                                // The player moves when the animation starts, so the
                                                                // title and ad texts set below already read the new
                                                                // index.
                                                                exoPlayer.next();
                                                                getTopTenText(exoPlayer.getCurrentWindowIndex());
                                                                tvMainImage.setVisibility(View.VISIBLE);
                                                                tvLink.setVisibility(View.GONE);
                                                                tvIcon.setVisibility(View.VISIBLE);
                                                                findViewById(R.id.llSlide).setVisibility(View.VISIBLE);
                                                                Animation textAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_text);
                                                                tvVideoTittleMain.startAnimation(textAnimation);
                                                                tvIcon.setVisibility(View.VISIBLE);
                                                                tvIcon.startAnimation(textAnimation);
                                                                tvMainImage.setVisibility(View.GONE);

                                                                if (tvLink.getVisibility() == View.VISIBLE)
                                                                    tvLink.startAnimation(textAnimation);
                                                                if (tvSubTitle.getVisibility() == View.VISIBLE)
                                                                    tvSubTitle.startAnimation(textAnimation);


                                                                tvVideoTittleMain.setText(indexSongList.get(exoPlayer.getCurrentWindowIndex()).getTitle());
                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                                findViewById(R.id.llSlide).setVisibility(View.VISIBLE);

                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animation animation) {

                                                            }
                                                        });
                                                        // The slide animation runs on the container with id
                                                        // dsfdsdfg; the listener above performs the actual
                                                        // switch.
                                                        findViewById(R.id.dsfdsdfg).startAnimation(animation);
                                                    } else {
                                                        // Seeks to window 0 at position 0 without any
                                                        // animation, with repeat-all kept on.
                                                        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                                                        exoPlayer.seekTo(0, 0);
                                                        getTopTenText(0);
                                                        tvVideoTittleMain.setText(indexSongList.get(exoPlayer.getCurrentWindowIndex()).getTitle());


                                                    }
                                                }
                                            } else if (deltaX > 0) {
                                                // A right swipe steps back only when an earlier
                                                // cover exists; at index 0 nothing happens, so there
                                                // is no backward wrap.
                                                tvLink.setVisibility(View.GONE);
                                                if (exoPlayer != null && exoPlayer.getCurrentWindowIndex() > 0) {
                                                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);

                                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {

                                                            simpleExoPlayerView.setVisibility(View.VISIBLE);
                                                            tvLink.setVisibility(View.GONE);
                                                            findViewById(R.id.llSlide).setVisibility(View.GONE);

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {

                                                            // The player can be released while the animation
                                                            // runs, for example by a mode switch, so the end
                                                            // callback checks before using it.
                                                            if (exoPlayer == null)
                                                                return;

                                                            exoPlayer.previous();
                                                            getTopTenText(exoPlayer.getCurrentWindowIndex());
                                                            Animation textAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_text);
                                                            tvVideoTittleMain.startAnimation(textAnimation);
                                                            tvIcon.startAnimation(textAnimation);
                                                            tvMainImage.startAnimation(textAnimation);

                                                            if (tvLink.getVisibility() == View.VISIBLE)
                                                                tvLink.startAnimation(textAnimation);
                                                            if (tvSubTitle.getVisibility() == View.VISIBLE)
                                                                tvSubTitle.startAnimation(textAnimation);

                                                            findViewById(R.id.llSlide).setVisibility(View.VISIBLE);
                                                            tvVideoTittleMain.setText(indexSongList.get(exoPlayer.getCurrentWindowIndex()).getTitle());

                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {

                                                        }
                                                    });
                                                    findViewById(R.id.dsfdsdfg).startAnimation(animation);
                                                }

                                            }

                                            break;
                                    }
                                    // Returning false leaves the event unconsumed, so the scroll
                                    // view still scrolls normally.
                                    return false;
                                }
                            });
                            // Scroll positions are in pixels: beyond 600 the overlay rlBlack is
                            // hidden, moving down from beyond 600 pauses the cover, returning to 0
                            // resumes it and shows the bottom navigation, and reaching the bottom
                            // loads the next page.
                            myScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                                if (scrollY > 600)
                                    findViewById(R.id.rlBlack).setVisibility(View.GONE);


                                if (scrollY > oldScrollY) {
                                    Log.v("RoundedImageView", oldScrollY + "Scroll DOWN " + oldScrollX);
                                    if (oldScrollY > 600) {
                                        pausePlayer();
                                    }
                                }
                                if (scrollY < oldScrollY) {
                                    Log.i("RoundedImageView", "Scroll UP");
                                }

                                if (scrollY == 0) {
                                    Log.i("RoundedImageView", "TOP SCROLL");
                                    bottom_navigation.clearAnimation();
                                    bottom_navigation.animate().translationY(0).setDuration(200);
                                    resumePlayer();
                                    if (oldScrollY < 600) {
                                        findViewById(R.id.rlBlack).setVisibility(View.VISIBLE);
                                    }
                                }

                                // The bottom is reached when the content's bottom edge is at or
                                // above the visible bottom. Example: content bottom 3000, view
                                // height 1800 and scrollY 1200 give 3000 <= 3000, so the next page
                                // is requested with the adapter's count as offset.
                                if (!isHomeLoading && (myScroll.getChildAt(0).getBottom() <= (myScroll.getHeight() + myScroll.getScrollY()))) {
                                    getHomeVideo(adapterHomeSlider.getItemCount());
                                    //scroll view is at bottom
                                }

                            });

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelHomeVideoNew> call, Throwable t) {
                // A failure only clears the loading flag and the spinners; no retry is scheduled,
                // and the next scroll to the bottom can ask again.
                isHomeLoading = false;
                pBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Shows the ad button and subtitle of the cover at a position, or hides them. The button text
     * comes from the ad's btn value and opens the ad link in a browser; an empty btn hides the
     * button, and covers without ad data hide both views. Any exception, such as an out-of-range
     * position, is swallowed and leaves the views as they were.
     */
    private void getTopTenText(int position) {
        // The value -1 is rejected before any list access.
        if (position == -1) {
            return;
        }
        try {
            if (indexSongList != null) {
                if (indexSongList.get(position).getAdsBtn() != null) {
                    if (indexSongList.get(position).getAdsBtn().getBtn() != null) {
                        if (!indexSongList.get(position).getAdsBtn().getBtn().equalsIgnoreCase("")) {
                            tvLink.setText(indexSongList.get(position).getAdsBtn().getBtn());
                            tvLink.setVisibility(View.VISIBLE);
                            tvLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The link is read when the button is tapped, from the
                                    // position captured when this listener was set.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(indexSongList.get(position).getAdsBtn().getLink()));
                                    startActivity(browserIntent);
                                }
                            });
                        } else {
                            tvLink.setVisibility(View.GONE);
                        }
                        // The subtitle is read at the player's current window index; an empty
                        // subtitle hides the view.
                        if (!indexSongList.get(exoPlayer.getCurrentWindowIndex()).getAdsBtn().getSubtitle().equalsIgnoreCase("")) {
                            tvSubTitle.setText(indexSongList.get(exoPlayer.getCurrentWindowIndex()).getAdsBtn().getSubtitle());
                            tvSubTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvSubTitle.setVisibility(View.GONE);
                        }
                    } else {
                        tvLink.setVisibility(View.GONE);
                        tvSubTitle.setVisibility(View.GONE);
                    }
                } else {
                    tvLink.setVisibility(View.GONE);
                    tvSubTitle.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A horizontal layout manager is set before each fetch, so the genre row scrolls sideways.
     */
    private void getGenreList() {
        lmGenre = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvGenre.setLayoutManager(lmGenre);
        getGenreListData();
    }

    /**
     * Fetches genres for genreMode. Status 1 replaces the adapter and hides the row when it is
     * empty; status 0 hides the row; a null body or a failure leaves the row as it was. Tapping a
     * genre opens the global screen for that genre and the current mode.
     */
    private void getGenreListData() {
        Call<ModelGenre> call = ApiClient.getClient().create(ApiInterface.class).getGenreList(genreMode);
        call.enqueue(new Callback<ModelGenre>() {
            @Override
            public void onResponse(Call<ModelGenre> call, Response<ModelGenre> response) {
                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        rvGenre.removeAllViews();
                        AdapterGenreWeb adapterGenre = new AdapterGenreWeb(response.body().getGenre_list(), mContext);
                        rvGenre.setAdapter(adapterGenre);
                        if (adapterGenre.getItemCount() == 0) {
                            llGenre.setVisibility(View.GONE);

                        }

                        adapterGenre.setOnItemClickListener((view, obj, position) -> {
                            // genreID keeps this value after the tap and is sent with later
                            // home-video requests.
                            genreID = obj.getGenre_id();
                            startActivity(new Intent(mContext, ActivityGlobal.class)
                                    .putExtra("genre_id", genreID)
                                    .putExtra("mode_text", mode)
                                    .putExtra("genere_level", "1")
                                    .putExtra("from_activity", "HSlider")
                                    .putExtra("name", obj.getGenre_name())
                            );
                        });
                    } else if (response.body().getStatus() == 0) {
                        llGenre.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ModelGenre> call, Throwable t) {
                Log.e("TAG", t.toString());

            }
        });
    }

    /**
     * Builds a fresh player for the cover list. The old player is released first so only one
     * exists; the new one is shared with the base class through baseExoPlayer and
     * baseSimpleExoPlayerView, starts muted, repeats all items and plays as soon as it is ready.
     * The listener keeps the title and ad texts in step when playback moves on by itself. Any
     * exception is swallowed, leaving exoPlayer as it stood at that moment.
     */
    private void initializePlayer(List<ModelHomeVideoNew.CoverVideoList> musicItems, boolean isLooping) {
        try {
            // The built-in controller is turned off, so the screen's own views and swipes control
            // playback.
            simpleExoPlayerView.setUseController(false);
            simpleExoPlayerView.showController();
            baseSimpleExoPlayerView = simpleExoPlayerView;
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            releasePlayer();
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(mContext).build();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(mContext, new AdaptiveTrackSelection.Factory());
            exoPlayer = new ExoPlayer.Builder(mContext).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).setMediaSourceFactory(new DefaultMediaSourceFactory(mContext)).build();
            baseExoPlayer = exoPlayer;
            // Must follow the build, because setVolumeControl calls setVolume on the player
            // directly.
            setVolumeControl(VolumeState.OFF);

            simpleExoPlayerView.setPlayer(exoPlayer);
            // One media item per cover, in list order, so window index i maps to
            // musicItems.get(i).
            exoPlayer.addMediaItems(getListMediaSource(musicItems));
            exoPlayer.prepare();
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            exoPlayer.setPlayWhenReady(true);
            getTopTenText(0);
            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                }


                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onPositionDiscontinuity(@Player.DiscontinuityReason int reason) {

                    // Item removal and an automatic move to the next item are the two reasons that
                    // refresh the title and ad texts; swipes update them in the swipe code
                    // instead.
                    if (reason == Player.DISCONTINUITY_REASON_REMOVE) {
                        tvVideoTittleMain.setText(musicItems.get(exoPlayer.getCurrentWindowIndex()).getTitle());
                        getTopTenText(exoPlayer.getCurrentWindowIndex());
                    } else if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                        tvVideoTittleMain.setText(musicItems.get(exoPlayer.getCurrentWindowIndex()).getTitle());
                        getTopTenText(exoPlayer.getCurrentWindowIndex());
                    }
                }

                // The newer overload only forwards to the interface default.
                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                    Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Setting the field to null makes every other null check treat the player as gone.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * Pausing keeps the loaded media and position; resumePlayer only sets playWhenReady back to
     * true.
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
     * Chooses the source type by address: anything containing .m3u8 becomes an HLS source allowed
     * to prepare without downloading chunks first, anything else a progressive source, and a null
     * address gives null. Example: an address ending in index.m3u8 becomes HLS, one ending in
     * clip.mp4 becomes progressive.
     */
    private MediaSource getMediaSource(String url) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, userAgent));
        MediaSource videoSource = null;
        if (url != null) {
            if (url.contains(".m3u8")) {
                videoSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .setAllowChunklessPreparation(true)
                        .createMediaSource(Uri.parse(url));
            } else {
                videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
            }
        }
        return videoSource;
    }


    /**
     * The mode buttons map to fixed ids: music 1, movies 2, television 3; the social buttons build
     * the feed inline, the more buttons open the mode sheet, and the volume button toggles sound
     * after winning audio focus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dMusic:
            case R.id.llMusic:
                selectMode("1");
                break;
            case R.id.dMovie:
            case R.id.llMovie:
                selectMode("2");
                break;
            case R.id.dTelevision:
            case R.id.llTelevision:
                selectMode("3");
                break;
            case R.id.DSocial:
            case R.id.llSocial:
                // Inline switch to the social feed: the slider list is cleared and replaced, the
                // pending home request is cancelled so its callback goes to onFailure instead of
                // refilling the sliders, mode becomes 4 in both fields, the cover player pauses
                // and the feed starts at offset 0.
                pBar.setVisibility(View.VISIBLE);
                adapterHomeSlider.resetListData();
                simpleExoPlayerView.setVisibility(View.INVISIBLE);
                if (call != null)
                    call.cancel();
                adapterHomeSlider = new AdapterHomeSlider(mContext, new ArrayList<>(), rvHomeSliders, "1");
                lmSlider = new LinearLayoutManager(mContext);
                rvHomeSliders.setLayoutManager(lmSlider);
                rvHomeSliders.setAdapter(adapterHomeSlider);
                ActivityBase.mode = "4";
                it.setIcon(R.drawable.vector_become_a_fan);
                mode = "4";
                // A new post list for the fresh feed, so posts from an earlier visit are not
                // carried over.
                listPubishPost = new ArrayList<>();
                ivMusic.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
                dMusic.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                ivMovie.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
                dMovie.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                ivTelevision.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
                dTelevision.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                ivSocial.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
                DSocial.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                rvSocial.setVisibility(View.VISIBLE);
                llGenre.setVisibility(View.GONE);
                rvGenre.setVisibility(View.GONE);
                rvHomeSliders.setVisibility(View.GONE);
                pausePlayer();

                getSocialReady();
                getSocialPost("0");
                break;
            case R.id.llMore:
            case R.id.DMore:
            case R.id.ivMore:
                // The sheet reports back through selectedModeWithId or sheetDismissed, both of
                // which remove the blur and show the bottom navigation again.
                bottomSheetModes.show(getSupportFragmentManager(), "Show");
                bottom_navigation.clearAnimation();
                bottom_navigation.setVisibility(View.GONE);
                // Blurs rlContent behind the sheet with radius 10, sampling 1 and a translucent
                // dark grey tint.
                Blurry.with(mContext).radius(10).sampling(1).color(Color.argb(50, 30, 30, 30)).onto(rlContent);
                break;
            case R.id.ivMusicVolume:
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Request audio focus for playback
                result = audioManager.requestAudioFocus(focusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);

                // Volume toggles only when focus is granted; a refused request leaves the sound as
                // it was.
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    toggleVolume();
                }
                break;
        }
    }


    /**
     * Switches to a non-social mode. The old slider data is cleared and a new adapter attached,
     * the feed players are paused and the feed hidden, the genre row and sliders are shown, and
     * genreMode, mode and ActivityBase.mode all take the new value before the genre and page-0
     * requests are sent. The cover player is released right after the requests are enqueued;
     * initializePlayer builds the new one when page 0 arrives.
     */
    private void selectMode(String modes) {
        adapterHomeSlider.resetListData();
        adapterHomeSlider.notifyDataSetChanged();
        simpleExoPlayerView.setVisibility(View.VISIBLE);
        // Returns the page to the top so the new cover is in view.
        myScroll.scrollTo(0, myScroll.getTop());
        adapterHomeSlider = new AdapterHomeSlider(mContext, new ArrayList<>(), rvHomeSliders, "1");
        rvHomeSliders.setLayoutManager(new LinearLayoutManager(mContext));
        rvHomeSliders.setAdapter(adapterHomeSlider);

        ActivityBase.mode = modes;
        // Saves the mode under social_from in preferences.
        pref.setValue("social_from", modes);
        rvSocial.onPausePlayer();
        try {
            RecyclerView.ViewHolder holders = rvSocial.getChildViewHolder(rvSocial.getChildAt(0));
            if (holders instanceof AdapterSocialAll.HolderPlayer) {
                ((AdapterSocialAll.HolderPlayer) holders).pausePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        myScroll.setVisibility(View.VISIBLE);
        resumePlayer();
        it.setIcon(R.drawable.vector_movies);
        rvSocial.setVisibility(View.GONE);
        rvHomeSliders.setVisibility(View.VISIBLE);
        llGenre.setVisibility(View.VISIBLE);
        rvGenre.setVisibility(View.VISIBLE);
        ivMusic.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
        dMusic.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        ivMovie.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
        dMovie.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        ivTelevision.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
        dTelevision.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        ivSocial.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
        DSocial.setTextColor(ContextCompat.getColor(mContext, R.color.white));

        genreMode = modes;
        mode = modes;
        getGenreList();
        getHomeVideo(0);
        releasePlayer();
        // Arms the one-time feed playback start that getSocialPost performs on its first
        // successful page.
        firstTime = true;
    }

    /**
     * Glide request manager bound to this activity, with default request options; it is passed to
     * the feed adapter.
     */
    private RequestManager initGlide() {
        RequestOptions options = new RequestOptions();
        return Glide.with(this).setDefaultRequestOptions(options);
    }


    /**
     * Rebuilds the social feed: offset back to 0, a fresh adapter, and the home scroll view
     * hidden. The adapter's load-more callback opens the user's own profile for position -1 and
     * asks for the next page while post_total exceeds the item count minus one, except at position
     * 0. Example: post_total 25 with 11 items gives 25 > 10, so another page is fetched; with 26
     * items, 25 > 25 is false and loading stops.
     */
    private void getSocialReady() {
        pageCount = 0;
        rvSocial.setLayoutManager(new LinearLayoutManager(mContext));
        adapterSocialAll = new AdapterSocialAll(mContext, new ArrayList<>(), initGlide(), rvSocial, profileBottomSheet, amazonCredentialProviderLocal);
        myScroll.setVisibility(View.GONE);
        rvSocial.setAdapter(adapterSocialAll);
        adapterSocialAll.setOnLoadMoreListener(position -> {
            if (position == -1) {
                startActivity(new Intent(mContext, ActivityMainUserProfile.class));
            }
            if (post_total > adapterSocialAll.getItemCount() - 1 && position != 0) {
                requestAction(1, "");
            }
        });
    }

    /**
     * Waits 400 ms on the calling thread's Looper, then raises the offset by 10 and fetches that
     * page. Example: the offsets go 0, 10, 20 as the user keeps reaching the end of the feed.
     */
    private void requestAction(int id, String path) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageCount += 10;
                getSocialPost("" + pageCount);
            }
        }, 400);
    }


    /**
     * Acts only when a player exists; while volumeState is still null it also does nothing.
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
     * Records the state so toggleVolume knows which way to flip, sets the player volume to 0 or 1
     * and swaps the icon. The player must exist when this runs.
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
     * Called by the profile sheet; the type is kept in latestType and, once permissions are
     * granted, picks the screen to open: uploadVideo, gallery, camera or uploadCaptureVideo.
     */
    @Override
    public void uploadPost(boolean upload, String type) {
        if (upload) {
            latestType = type;
            getPermission(type);
        }
    }

    @Override
    public void upload(boolean upload, String type) {
    }

    /**
     * Called when the login sheet is dismissed: the mode that was active before the last strip tap
     * comes back in the shared field and in the strip's highlight.
     */
    @Override
    public void dismissed() {
        ActivityBase.mode = lastMode;
        adapterModesHorizontal.changeMode(lastMode);

    }

    /**
     * Only two states exist; the field holding one stays null until the first setVolumeControl
     * call.
     */
    private enum VolumeState {
        ON, OFF
    }

    /**
     * Both overloads store interfaceState under the same key; it is null when setTextFile was
     * never called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (interfaceState == null) {
            outState.putBundle(STATE_OF_INTERFACE, interfaceState);
        } else {
            outState.putBundle(STATE_OF_INTERFACE, interfaceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(STATE_OF_INTERFACE, interfaceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This reads the callback from the nested Bundle that setTextFile stores under this key.
        Bundle state = savedInstanceState.getBundle(STATE_OF_INTERFACE);
        if (state != null) {
            textViewEn = (TextViewEn) state.getSerializable(STATE_OF_INTERFACE);
        }
    }


    /**
     * Upload callback that receives a file path and a type label: image or video from the pickers
     * and capture screens, img from the camera. It extends Serializable so setTextFile can put it
     * in a Bundle.
     */
    public interface TextViewEn extends Serializable {
        void setT(String text, String Type);
    }

    public interface FileName {
        void setFileName(String name);
    }

    /**
     * Called by the mode sheet. A real selection switches mode, closes the sheet, removes the
     * blur, shows the bottom navigation and rebuilds the mode strip from the cached website_modes
     * list with a click handler that goes straight to checkMode. The tag not_clicked only stores
     * the mode and refreshes the strip; if that refresh throws, the mode falls back to 1.
     */
    @Override
    public void selectedModeWithId(WebsiteModes.WebsiteMode mode, String from) {

        if (!"not_clicked".equalsIgnoreCase(from)) {
            ActivityBase.mode = mode.getMode_id();
            checkMode(ActivityBase.mode);
            adapterModesHorizontal.notifyDataSetChanged();
            rvHomeSliders.scrollToPosition(rvHomeSliders.getAdapter().getItemCount());

            bottomSheetModes.dismiss();
            Blurry.delete(rlContent);

            bottom_navigation.clearAnimation();
            bottom_navigation.animate().translationY(0).setDuration(50);
            bottom_navigation.setVisibility(View.VISIBLE);

            rvModes.setLayoutManager(new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false));
            adapterModesHorizontal = new AdapterModesHorizontal(mContext, pref.getWebSiteMode("website_modes").getWebsite_mode());
            rvModes.setAdapter(adapterModesHorizontal);
            adapterModesHorizontal.setOnClick(onClick -> {
                ActivityBase.mode = onClick.getMode_id();
                checkMode(ActivityBase.mode);
            });
        } else {
            ActivityBase.mode = mode.getMode_id();
            try {
                if (adapterModesHorizontal != null)
                    adapterModesHorizontal.notifyDataSetChanged();
            } catch (Exception e) {
                ActivityBase.mode = "1";
            }

        }

    }


    /**
     * Closing the mode sheet without a choice undoes what opening it did: the blur goes, the
     * bottom navigation returns, and the strip redraws so its highlight matches the current mode.
     */
    @Override
    public void sheetDismissed() {
        bottomSheetModes.dismiss();
        Blurry.delete(rlContent);
        bottom_navigation.clearAnimation();
        bottom_navigation.animate().translationY(0).setDuration(50);
        bottom_navigation.setVisibility(View.VISIBLE);
        if (adapterModesHorizontal != null)
            adapterModesHorizontal.notifyDataSetChanged();



    }

    /**
     * Shows a fragment in frameHome, using its class name as both tag and back-stack name. If an
     * entry with that name is on the back stack, the stack is popped back to it instead; a new
     * transaction is committed only when nothing was popped and no fragment carries that tag.
     * Example: calling twice with the same fragment class returns to the first instance rather
     * than stacking a second.
     */
    private void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.frameHome, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(backStateName);
            ft.commit();
        }
    }

    /**
     * Fetches one social page of 10 posts at the given offset for the current mode. Offset 0 shows
     * the spinner and loads the cover block; every successful page updates post_total, inserts the
     * page into the adapter, appends to listPubishPost and passes the whole list to the feed. A
     * status other than 1, or a failure, clears isLoading.
     */
    private void getSocialPost(String offset) {
        if ("0".equalsIgnoreCase(offset)) {
            pBar.setVisibility(View.VISIBLE);
        }
        isLoading = true;
        callSocial = ApiClient.getClient().create(ApiInterface.class).getSocialPost(ActivityBase.localUserToken, ActivityBase.localUserID, mode, offset, "10", ActivityBase.localTime);
        callSocial.enqueue(new Callback<ModelLoggedProfile>() {
            @Override
            public void onResponse(Call<ModelLoggedProfile> call, Response<ModelLoggedProfile> response) {
                // isLoading is set again here; displayApiResult clears it when the mode is 4.
                isLoading = true;
                pBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    int code = response.code();
                    if (response.body().getStatus() == 1) {
                        post_total = response.body().getPost_count();
                        if ("0".equalsIgnoreCase(offset)) {
                            adapterSocialAll.coverData(response.body().getCover_video());
                        }
                        displayApiResult(response.body(), mode);
                        // The feed receives the full accumulated list after each page, not only
                        // the new posts.
                        listPubishPost.addAll(response.body().getPublish_post());
                        ((MyRecyclerView) rvSocial).setMediaObjects(listPubishPost, "");

                        // The first page after a mode switch starts playback once; posting to the
                        // main Looper defers that start until after this callback returns.
                        if (firstTime) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override public void run() {
                                    if (rvSocial != null) {
                                        ((MyRecyclerView) rvSocial).playVideo(false);
                                    }
                                }
                            });
                            firstTime = false;
                        }
                    } else {
                        isLoading = false;
                    }


                }
            }

            @Override
            public void onFailure(Call<ModelLoggedProfile> call, Throwable t) {
                Log.e("TAG", t.toString());
                pBar.setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }

    /**
     * Returns the address that the app-wide proxy from App.getProxy produces for the given link,
     * with the flag set to true.
     */
    public String getProxy(String link) {
        return App.getProxy(ActivityHomeWebsite.this).getProxyUrl(link, true);
    }

    /**
     * Registers the callback that onActivityResult calls for request code 1234.
     */
    public void setComment(CommentCountSocil ff) {
        this.commentCount = ff;
    }

    /**
     * Only source id 4 feeds the adapter; any other id is ignored and leaves isLoading as it is.
     */
    private void displayApiResult(final ModelLoggedProfile obj, String fromSrcID) {
        if ("4".equalsIgnoreCase(fromSrcID)) {
            adapterSocialAll.insertData(obj);
            isLoading = false;
        }
    }

    /**
     * Central mode switch. Modes 1, 2, 3 and any unlisted id, such as spotlight 8, go through
     * selectMode with ActivityBase.mode, so callers set that field first. Mode 4 needs a login:
     * without one the login sheet opens and nothing else changes. Mode 7 runs its own variant of
     * selectMode with the gaming icon.
     */
    private void checkMode(String modes) {
        // Re-reads the home menu item because the branches below change its icon.
        it = bottom_navigation.getMenu().findItem(R.id.menu_home);

        if (modes.equals("1")) {
            selectMode(ActivityBase.mode);
        } else if (modes.equals("2")) {
            selectMode(ActivityBase.mode);
        } else if (modes.equals("3")) {
            selectMode(ActivityBase.mode);
        } else if (modes.equalsIgnoreCase("4")) {
            // The login sheet's dismissal arrives in dismissed(), which restores lastMode.
            if (!isLoggedIn()) {
                bottomSheetLoginDialog.show(getSupportFragmentManager(), "main");
                return;
            }
            simpleExoPlayerView.setVisibility(View.GONE);
            adapterHomeSlider.resetListData();
            ActivityBase.mode = "4";
            it.setIcon(R.drawable.vector_become_a_fan);
            mode = "4";
            listPubishPost = new ArrayList<>();
            ivMusic.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            dMusic.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            ivMovie.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            dMovie.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            ivTelevision.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            dTelevision.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            ivSocial.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
            DSocial.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            rvSocial.setVisibility(View.VISIBLE);
            llGenre.setVisibility(View.GONE);
            rvGenre.setVisibility(View.GONE);
            rvHomeSliders.setVisibility(View.GONE);
            pausePlayer();

            getSocialReady();
            getSocialPost("0");
        } else if (modes.equalsIgnoreCase("7")) {
            // Pauses the feed's first holder if it is a player; any exception from the lookup is
            // printed and the switch carries on.
            try {
                simpleExoPlayerView.setVisibility(View.VISIBLE);
                ActivityBase.mode = "7";
                adapterHomeSlider.resetListData();
                pref.setValue("social_from", "7");
                RecyclerView.ViewHolder holders = rvSocial.getChildViewHolder(rvSocial.getChildAt(0));
                if (holders instanceof AdapterSocialAll.HolderPlayer) {
                    ((AdapterSocialAll.HolderPlayer) holders).pausePlayer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            rvSocial.onPausePlayer();
            myScroll.setVisibility(View.VISIBLE);
            resumePlayer();
            // Mode 7 uses its own icon; the old cover player is released and the page-0 reply
            // builds a new one.
            it.setIcon(R.drawable.gaming_thumb);
            releasePlayer();
            rvSocial.setVisibility(View.GONE);
            llGenre.setVisibility(View.VISIBLE);
            rvGenre.setVisibility(View.VISIBLE);
            rvHomeSliders.setVisibility(View.VISIBLE);
            genreMode = "7";
            mode = "7";
            getGenreList();
            getHomeVideo(0);
            ivMusic.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            dMusic.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            ivMovie.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            dMovie.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            ivTelevision.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
            dTelevision.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            ivSocial.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            DSocial.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            firstTime = true;
        } else {
            selectMode(ActivityBase.mode);

        }
    }

    /**
     * Asks for storage, camera and audio permissions in one request. Only when all four are
     * granted does the upload type choose the next screen; a denial ends the flow without a
     * message. A rationale request is continued at once, and the callbacks run on the calling
     * thread.
     */
    public void getPermission(final String upload) {
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    if ("uploadVideo".equals(upload)) {
                        pickVideo();
                    } else if ("gallery".equals(upload)) {
                        pickImage();
                    } else if ("camera".equals(upload)) {
                        openCamera();
                    } else if ("uploadCaptureVideo".equals(upload)) {
                        captureVideo();
                    }
                }
                // check for permanent denial of any permission
                report.isAnyPermissionPermanentlyDenied();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).onSameThread().check();
    }

    void captureVideo() {
        // Opens the in-app capture screen; its reply returns under 2222 with the file path in the
        // result extra.
        startActivityForResult(new Intent(mContext, AndroidVideoCaptureExample.class), 2222);
    }

    private void openCamera() {
        // The camera result returns through EasyImage in onActivityResult's generic branch, where
        // type 12121 is matched.
        EasyImage.openCameraForImage(this, 12121);
    }

    /**
     * Creates an empty .jpg in the app's external pictures folder, named d, a yyyyMMdd_HHmmss
     * timestamp and an underscore, to which createTempFile appends random digits. The absolute
     * path is kept in currentPhotoPath and saved under image_url_share in preferences. Throws
     * IOException if the file cannot be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "d" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
        currentPhotoPath = image.getAbsolutePath();
        pref.setValue("image_url_share", currentPhotoPath);
        return image;
    }

    /**
     * setAction replaces ACTION_PICK with ACTION_GET_CONTENT, so the chooser lists apps that can
     * return any image; the reply arrives under PICK_IMAGE_REQUEST.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.most_pop_vid)), PICK_IMAGE_REQUEST);
    }

    /**
     * Same as pickImage for videos; the reply arrives under PICK_VIDEO_REQUEST.
     */
    private void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.most_pop_vid)), PICK_VIDEO_REQUEST);
    }

    /**
     * Routes each returning screen by request code. Picked images and videos become file paths
     * through Method.getPathImage and go to textViewEn with a type label; the capture screen's
     * path arrives as an extra; code 1234 passes comment and like values to commentCount; other
     * successful codes go to EasyImage for camera images. A failed result with code 0 shows an
     * error toast, and any other failed result clears latestType.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                videoPath = methods.getPathImage(uri);
                String[] filename = videoPath.split("/");
                // textViewEn must have been registered through setTextFile, or restored from saved
                // state, before a picker returns.
                textViewEn.setT(videoPath, "image");
            }
        } else if (requestCode == PICK_VIDEO_REQUEST && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                videoPath = methods.getPathImage(uri);
                String[] filename = videoPath.split("/");
                textViewEn.setT(videoPath, "video");
            }
        } else if (requestCode == REQUEST_VIDEO_CAPTURED && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            videoPath = methods.getPathImage(uri);
            textViewEn.setT(videoPath, "video");
            if (!videoPath.equalsIgnoreCase("")) {
                String[] filename = videoPath.split("/");
            }
        } else if (requestCode == 2222 && resultCode == RESULT_OK) {
            if (data != null) {
                // The capture screen returns the saved file path in the result extra; an empty or
                // missing path is not passed on.
                videoPath = data.getStringExtra("result");
                if (videoPath != null && !"".equalsIgnoreCase(videoPath)) {
                    textViewEn.setT(videoPath, "video");
                }
            }
        } else if (requestCode == 1234 && resultCode == RESULT_OK) {
            if (data != null) {
                // The returned post carries its comment count and like flag, which are sent as
                // strings to commentCount.
                ModelLoggedProfile.publishPost data1 = (ModelLoggedProfile.publishPost) data.getSerializableExtra("result");
                commentCount.commentCount("" + data1.getComments_count(), "" + data1.getIsliked());
            }
        } else if (requestCode == MY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (resultCode != RESULT_OK) {
                if (resultCode == RESULT_CANCELED) {
                    if (resultCode != RESULT_CANCELED) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            } else if (resultCode != RESULT_OK) {
                Log.d("RESULT_OK  :", resultCode + "");
            }
        } else if (resultCode == RESULT_OK) {
            // Reached for any other successful request code, which covers the camera opened by
            // openCamera.
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    Toast.makeText(mContext, "Error in capture Image. Please try again", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                    if (type == REQUEST_IMAGE_CAPTURE) {
                        // Only the first captured file is used.
                        videoPath = imageFiles.get(0).getAbsolutePath();
                        if (videoPath != null && textViewEn != null) {
                            textViewEn.setT(videoPath, "img");
                        } else if (textViewEn != null) {
                            textViewEn.setT(videoPath, "img");

                        }
                    }
                }

                @Override
                public void onCanceled(EasyImage.ImageSource source, int type) {

                }
            });
        } else if (requestCode == 0) {
            // Only reached when the result is not OK, since every OK result was taken by an
            // earlier branch.
            Toast.makeText(this, "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();

        } else {
            latestType = "";
        }
    }


    /**
     * Registers the upload callback and wraps it in interfaceState, so onSaveInstanceState can
     * store it and a recreated activity can read it back.
     */
    public void setTextFile(TextViewEn textViewEn) {
        this.textViewEn = textViewEn;
        interfaceState = new Bundle();
        interfaceState.putSerializable(STATE_OF_INTERFACE, this.textViewEn);
    }


    /**
     * Builds a new concatenated source from each item's preview address through getMediaSource,
     * stores it in mediaSource and returns it; items keep their list order.
     */
    public MediaSource addSpotlightItem(List<ModelHomeVideoNew.CoverVideoList> getSlider_list) {
        mediaSource = new ConcatenatingMediaSource();
        for (int i = 0; i < getSlider_list.size(); i++) {
            mediaSource.addMediaSource(i, getMediaSource(getSlider_list.get(i).getPreview()));
        }
        return mediaSource;
    }

    /**
     * Builds one MediaItem per preview address, inserting item i at index i, so media order equals
     * list order.
     */
    public List<MediaItem> getListMediaSource(List<ModelHomeVideoNew.CoverVideoList> getSlider_list) {
        List<MediaItem> mediaSource = new ArrayList<>();

        for (int i = 0; i < getSlider_list.size(); i++) {
            mediaSource.add(i, getMediaItem(getSlider_list.get(i).getPreview()));
        }
        return mediaSource;
    }

    /**
     * Tags addresses containing .m3u8 with the HLS mime type and every other address with the
     * literal type video/x-unknown. Example: a preview ending in master.m3u8 gets the HLS type,
     * one ending in .mp4 gets video/x-unknown.
     */
    public MediaItem getMediaItem(String url) {
        return new MediaItem.Builder()
                .setUri(Uri.parse(url))
                .setMimeType(url.contains(".m3u8") ? MimeTypes.APPLICATION_M3U8 : "video/x-unknown")
                .build();
    }

    /**
     * Install listener registered by checkAppUpdate: once an update finishes downloading, the
     * restart snackbar appears.
     */
    InstallStateUpdatedListener listener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            //Snackbar to restart the app
            notifyUser();
        }

    };

    /**
     * Creates a fresh update manager, registers the install listener and queries update info. An
     * available update that allows the immediate type starts that flow; an update already in
     * progress shows the restart prompt; any other state does nothing. Called from onCreate and
     * onResume.
     */
    void checkAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(listener);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Request the update.
                    requestUpdate(appUpdateInfo);
                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    //Snackbar to restart the app
                    notifyUser();
                }
            }
        });
    }

    /**
     * Starts the immediate update flow, whose result returns under MY_REQUEST_CODE, then queries
     * once more so a download that has already finished still shows the restart prompt. A failure
     * to send the intent is only printed.
     */
    private void requestUpdate(AppUpdateInfo appUpdateInfo) {

        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,
                    this, MY_REQUEST_CODE);
            resume();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }


    private void resume() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        //Snackbar to restart the app
                        notifyUser();
                    }
                });
    }

    /**
     * Anchored to the swipe-refresh layout with duration -2, the indefinite length, so it stays
     * until the user taps RESTART, which asks the manager to complete the install.
     */
    private void notifyUser() {
        Snackbar snack = Snackbar
                .make(findViewById(R.id.swipeRefreshLayout), "An update has just been downloaded.", -2)
                .setAction("RESTART", view -> appUpdateManager.completeUpdate());
        snack.setActionTextColor(getResources().getColor(R.color.colorAccent));
        snack.show();
    }

    /**
     * Set from each successful home response; other components read it through getListNumberImage,
     * and it is null before the first response.
     */
    public void setNumberList(List<String> listNumberImage) {
        this.listNumberImage = listNumberImage;
    }

    public List<String> getListNumberImage() {
        return listNumberImage;
    }

    /**
     * Callback for the comment result with request code 1234; the first argument is the comment
     * count and the second receives the post's like flag.
     */
    public interface CommentCountSocil {
        public void commentCount(String str, String post_id);
    }
}
