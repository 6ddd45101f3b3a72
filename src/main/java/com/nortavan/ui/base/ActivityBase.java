/*
 * Provides a shared screen shell that other screens extend. onCreate inflates a base layout
 * holding a locked drawer, a bottom navigation bar and a content area, and setContentBaseView adds
 * each subclass layout into that content area. Logged-in user values are read from BasePresenter
 * into static fields, and the presenter calls back getNavItems to fill the drawer list. Bottom
 * navigation taps replace this screen with another one, but profile and chat show a login sheet
 * when no user is logged in. It also relays phone call state to a registered checkCall listener,
 * records when the login sheet is dismissed, and offers the Play in-app review flow with a dialog
 * fallback.
 */
package com.nortavan.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.nortavan.R;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.model.ModelNavItemList;
import com.nortavan.ui.ActivitySplash;
import com.nortavan.ui.dashboard.ActivityDashboard;
import com.nortavan.ui.favorite.ActivityFavorite;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.msgng.ChatActivity;
import com.nortavan.ui.privacy.PrivacyPolicy;
import com.nortavan.ui.search.ActivitySearch;
import com.nortavan.ui.setting.ActivitySetting;
import com.nortavan.ui.uploadchvideo.ActivityUploadChannelVideo;
import com.nortavan.ui.userprofile.ActivityMainUserProfile;
import com.nortavan.utils.IntentShare;
import com.nortavan.utils.ProjectUtils;
import com.nortavan.utils.dtui.BottomSheetLoginDialog;
import com.nortavan.utils.sharedpref.SharedPref;
import com.nortavan.utils.widgets.CustomButton;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.nortavan.utils.widgets.CustomTextSemiBold;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityBase extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener, BasePresenter.BaseInterface, View.OnClickListener, BottomSheetLoginDialog.onBottomSheetLoginDismissed {
    /**
     * Device time zone offset as text such as "+0530", written by getOffset.
     */
    public static String localTime;
    /**
     * Static copies of the logged-in user's id, token and name, overwritten in initBase each time
     * a screen of this kind is created; they are empty strings when no user is logged in.
     */
    public static String localUserID = "", localUserToken = "", localUserName = "";
    public static String localUserPic = "";
    public static String localUserUName = "";
    private Context mContext;
    protected CircleImageView drawerUserImage;
    protected CustomTextSemiBold tvUserName;
    protected CustomTextMedium tvCategory;
    protected BottomNavigationView bottom_navigation;
    protected DrawerLayout mDrawerLayout;
    private boolean isExit = true;
    private ArrayList<ModelNavItemList> navItems;
    private BasePresenter presenter;
    protected PlayerView baseSimpleExoPlayerView;
    public static String mode = "8";
    protected ListView drawerListView;
    protected RelativeLayout rlContent;
    protected LinearLayout noInternet;
    private MenuItem homeMenuItem;
    /**
     * Written by phoneStateListener: true while a call rings or is active, false once idle. It is
     * static, so it keeps the last reported state across screens.
     */
    public static boolean onCall = false;
    protected TelephonyManager mgr;
    protected ExoPlayer baseExoPlayer;
    protected SharedPref pref;
    /**
     * Used by the Settings, Monetize Video and Dashboard drawer actions, which read its first user
     * detail.
     */
    protected ModelLoggedProfile tempUserDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_activty);
        mContext = this;
        // The presenter and preferences must exist before initBase, which reads user data from the
        // presenter and asks it for the drawer items.
        presenter = new BasePresenter(mContext, this);
        pref = SharedPref.getInstance(mContext);
        // Refreshes the static offset string each time a screen is created.
        getOffset();
        mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Must be created before any showReview call, which uses it directly.
        reviewManager = ReviewManagerFactory.create(this);
        initBase();
        // Change Status Bar Color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.status_bar_color));
        }

        // Night mode is forced only when the stored preference is on and ActivitySplash also
        // reports night mode active; otherwise the default mode is left as it is.
        if (pref.getBooleanValue("dark_mode_status") && ActivitySplash.isNightModeActive(this)){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    /**
     * Hidden at the end of initBase until a subclass shows it.
     */
    protected View vBase;
    protected CustomButton btBrowseVideo;
    /**
     * Binds the base views, wires listeners, copies session values into the static fields, fills
     * the drawer and shows the no-internet panel when offline.
     */
    private void initBase() {
        rlContent = findViewById(R.id.rlContent);
        drawerListView = findViewById(R.id.drawerListView);
        mDrawerLayout = findViewById(R.id.mDrawerLayout);
        tvUserName = findViewById(R.id.tvUserName);
        tvCategory = findViewById(R.id.tvCategory);
        drawerUserImage = findViewById(R.id.ivUserImage);
        noInternet =  findViewById(R.id.noInternet);
        vBase = findViewById(R.id.vBase);
        btBrowseVideo = findViewById(R.id.btBrowseVideo);
        vBase.setVisibility(View.GONE);
        bottom_navigation = findViewById(R.id.bottom_navigation);
        // Home is selected before the listeners are attached, so this selection does not fire
        // onNavigationItemSelected and start ActivityHomeWebsite.
        bottom_navigation.setSelectedItemId(R.id.menu_home);
        bottom_navigation.setOnNavigationItemSelectedListener(this);
        bottom_navigation.setOnNavigationItemReselectedListener(this);
        // The drawer cannot be opened by swiping and stays closed unless it is opened in code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        btBrowseVideo.setOnClickListener(this);

        localUserID = presenter.getID();
        localUserToken = presenter.getAccessToken();
        localUserName = presenter.getUserName();
        localUserUName = presenter.getUserUName();
        localUserPic = presenter.getUserPic();

        tvUserName.setText(localUserName);
        bottomSheetLoginDialog = new BottomSheetLoginDialog(mContext, this);
        // Shows the category followed by the primary type in parentheses; when logged out both are
        // empty, giving " ()".
        tvCategory.setText(presenter.getUserCategory() + " " + "(" + presenter.userPrimaryType() + ")");

        // addNavItems calls getNavItems on this activity before it returns, so drawerListView and
        // tvUserName must already be bound at this point.
        presenter.addNavItems(navItems, presenter.getUserAccessLevel());

        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        // Connectivity is checked only once here, at creation.
        if (!ProjectUtils.isNetworkConnected(mContext)) {
            noInternet.setVisibility(View.VISIBLE);
            Snackbar.make(mDrawerLayout, "No Internet Available.", Snackbar.LENGTH_LONG).show();
        } else {
            noInternet.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a layout file and adds to body layout of this activity.
     * @param id Layout id of inflating view.
     */
    public void setContentBaseView(int id) {
        // The view is added at index 0, so children already in rlContent draw over it. Inflating
        // with a null parent drops the layout parameters declared on the inflated root.
        rlContent.addView(LayoutInflater.from(this).inflate(id, null, false), 0);
    }
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    };

    /**
     * Backs isDismissed(); dismissed() sets it to true when the login sheet reports that it was
     * closed.
     */
    protected void setDismissed(boolean value) {
        isDismissed = value;
    }

    protected boolean isLoggedIn() {
        return presenter.isLoggedIn();
    }

    protected boolean isDismissed() {
        return isDismissed;
    }

    /**
     * The account-type checks compare the stored sign-up type, ignoring case, and are all false
     * when no session data exists.
     */
    protected boolean isStandard() {
        return presenter.isStandard();
    }

    protected boolean isVisitor() {
        return presenter.isVisitor();
    }

    protected boolean isExpress() {
        return presenter.isExpress();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_collection) {
            isExit = false;
            startActivity(new Intent(this, ActivityFavorite.class));
            overridePendingTransition(0, 0);
            finish();
        } else if (item.getItemId() == R.id.navigation_profile) {
            if (isLoggedIn()) {
                isExit = false;
                startActivity(new Intent(this, ActivityMainUserProfile.class));
                overridePendingTransition(0, 0);
                finish();
            } else {
                bottomSheetLoginDialog.show(getSupportFragmentManager(), "base");
            }
        } else if (item.getItemId() == R.id.menu_chat) {
            if (isLoggedIn()) {
                isExit = false;
                startActivity(new Intent(this, ChatActivity.class));
                overridePendingTransition(0, 0);
                finish();
            } else {
                bottomSheetLoginDialog.show(getSupportFragmentManager(), "chat");
            }

        } else if (item.getItemId() == R.id.menu_home) {
            isExit = true;
            startActivity(new Intent(this, ActivityHomeWebsite.class));
            overridePendingTransition(0, 0);
            finish();
        } else if (item.getItemId() == R.id.menu_discover) {
            isExit = false;
            startActivity(new Intent(this, ActivitySearch.class));
            overridePendingTransition(0, 0);
            finish();
        }
        return false;
    }

    @Override
    public void getNavItems(ArrayList<ModelNavItemList> navItems) {
        AdapterNavItems adapterNavItems = new AdapterNavItems(mContext, navItems);
        drawerListView.setAdapter(adapterNavItems);
        adapterNavItems.setListener((v, title) -> {
            if ("Invite People".equalsIgnoreCase(title)) {
                // Shares the displayed user name followed by a sign-up link carrying
                // localUserUName as the invite value.
                IntentShare.shareProfile(mContext, "Invite People", tvUserName.getText().toString() +"  "+"https://videosite.example//sign-up?invite="+localUserUName);
            } else if ("Settings".equalsIgnoreCase(title)) {
                // Settings, Monetize Video and Dashboard need tempUserDetails to be non-null and
                // to hold at least one user detail when they are clicked.
                if (tempUserDetails.getUserDetail().get(0) != null) {
                    Intent intent = new Intent(mContext, ActivitySetting.class).putExtra("list_data", (Serializable) tempUserDetails.getUserDetail().get(0));
                    mContext.startActivity(intent);
                }
            } else if ("Monetize Video".equalsIgnoreCase(title)) {
                Intent intent = new Intent(mContext, ActivityUploadChannelVideo.class).putExtra("list_data", (Serializable) tempUserDetails.getUserDetail().get(0));
                mContext.startActivity(intent);
            } else if ("Dashboard".equalsIgnoreCase(title)) {
                Intent intent = new Intent(mContext, ActivityDashboard.class).putExtra("list_data", (Serializable) tempUserDetails.getUserDetail().get(0));
                mContext.startActivity(intent);
            } else if ("Logout".equalsIgnoreCase(title)) {
                // Removes the session, login, registration and mode keys that BasePresenter reads,
                // then returns to the login screen and closes this one.
                pref.clearPreferences("user_session");
                pref.clearPreferences("is_login");
                pref.clearPreferences("is_register");
                pref.clearPreferences("website_modes");
                Intent intent = new Intent(mContext, ActivityLogin.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                finish();
            } else if ("Help".equalsIgnoreCase(title)) {
                startActivity(new Intent(mContext, PrivacyPolicy.class).putExtra("URL", "https://videosite.example//help"));
            }
        });
    }

    /**
     * Formats the current instant with pattern Z. SimpleDateFormat uses the default time zone, so
     * the GMT calendar does not change the result: a device at UTC+5:30 yields "+0530".
     */
    public static void getOffset() {

        Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        SimpleDateFormat format = new SimpleDateFormat("Z");
        localTime = format.format(date);

    }

    @Override
    public void onNavigationItemReselected(MenuItem item) {
    }

    protected void openLoginSheet() {
    }

    /**
     * Static, so the sheet built by the most recently initialized screen replaces any earlier one.
     */
    public static BottomSheetLoginDialog bottomSheetLoginDialog;
    private boolean isDismissed = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops call-state callbacks, because this anonymous listener holds a reference to the
        // activity after it is destroyed.
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Ringing and off-hook both count as on a call, and idle ends it; checkCall receives the same
     * value whenever one has been registered.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (checkCall != null) {
                    checkCall.isUserOnCall(true);
                }
                onCall = true;
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                onCall = false;
                if (checkCall != null) {
                    checkCall.isUserOnCall(false);
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                onCall = true;
                if (checkCall != null) {
                    checkCall.isUserOnCall(true);
                }
            }
            super.onCallStateChanged(state, phoneNumber);
        }
    };
    /**
     * Null until checkCallStatus is called; each call replaces the previous listener.
     */
    protected checkCall checkCall;

    public interface checkCall {
        void isUserOnCall(boolean value);
    }

    public void checkCallStatus(checkCall check) {
        this.checkCall = check;
    }

    @Override
    public void onClick(View v) {
        // Only btBrowseVideo is handled. When offline it shows a snackbar and the screen stays;
        // otherwise it opens the user profile and closes this screen.
        switch (v.getId()) {
            case R.id.btBrowseVideo: {
                if (!ProjectUtils.isNetworkConnected(mContext)) {
                    Snackbar.make(mDrawerLayout, "No Internet Available", Snackbar.LENGTH_LONG).show();
                } else {
                    isExit = false;
                    startActivity(new Intent(this, ActivityMainUserProfile.class));
                    overridePendingTransition(0, 0);
                    finish();
                    noInternet.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public void dismissed() {
        setDismissed(true);
    }

    /**
     * Picks the home tab icon from mode: "1" gives music, "2" movies, "3" television, "7" gaming
     * and "4" the fan icon, while any other value such as "5" gives music. The parameter hides the
     * static field of the same name, and it must be non-null because equals is called on it.
     */
    public void manageHomeIcon(String mode) {
        homeMenuItem = bottom_navigation.getMenu().findItem(R.id.menu_home);
        if (mode.equals("1")){
            homeMenuItem.setIcon(R.drawable.vector_music);
        } else if (mode.equals("2")){
            homeMenuItem.setIcon(R.drawable.vector_movies);
        } else if (mode.equals("3")){
            homeMenuItem.setIcon(R.drawable.vector_television);
        } else if (mode.equals("7")){
            homeMenuItem.setIcon(R.drawable.gaming_thumb);
        } else if (mode.equals("4")){
            homeMenuItem.setIcon(R.drawable.vector_become_a_fan);
        } else {
            homeMenuItem.setIcon(R.drawable.vector_music);
        }
    }

    /**
     * Reads the URL content synchronously and decodes it into a Drawable. Any exception yields
     * null, including the one Android raises for network access on the main thread, so the method
     * only succeeds when run off that thread.
     */
    public static Drawable LoadImageFromWebOperations(String url) {
        try {
            InputStream is = (InputStream) new URL(url).getContent();
            Drawable d = Drawable.createFromStream(is, "");
            return d;
        } catch (Exception e) {
            return null;
        }
    }

    protected ReviewManager reviewManager;

    /**
     * Asks Play for review info. On success it launches the review flow, whose completion carries
     * no outcome; on failure it shows the fallback dialog.
     */
    public void showReview() {
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            } else {
                // Fall back to the in-app rating dialog.
                showRateAppFallbackDialog();
            }
        });
    }
    /**
     * The positive button calls showReview again, so each further failure reopens this dialog; the
     * negative and neutral buttons only close it.
     */
    private void showRateAppFallbackDialog() {
        MaterialAlertDialogBuilder builder =
                new MaterialAlertDialogBuilder(this, R.style.material_app_dialog_app_review)
                        .setTitle(R.string.rate_title)
                        .setMessage(R.string.rate_app_message)
                        .setPositiveButton(R.string.rate_btn_pos, (dialog1, which) -> showReview())
                        .setNegativeButton(R.string.rate_btn_neg, (dialog12, which) -> {})
                        .setNeutralButton(R.string.rate_btn_nut, (dialog13, which) -> {})
                        .setOnDismissListener(dialog14 -> {});
        builder.show();
    }
}
