/*
 * Runs the settings screen on top of ActivityBase, which supplies the base layout, bottom
 * navigation, vBase, pref and localUserToken. onCreate styles the bottom bar and marks the profile
 * tab. It then reads an optional profile passed under "list_data", binds the rows and restores the
 * notification and day/night switches from stored preferences. The notification switch saves its
 * state and posts it to the server. The day/night switch stores the choice on each switch and
 * applies the night mode only when its animation ends. Row clicks open other screens, the store
 * listing or a share chooser.
 */
package com.nortavan.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.nortavan.R;
import com.nortavan.model.ModelBase;
import com.nortavan.model.ModelLoggedProfile;
import com.nortavan.ui.ActivityResetPassword;
import com.nortavan.ui.base.ActivityBase;
import com.nortavan.ui.editprofile.ActivityEditProfile;
import com.nortavan.ui.privacy.PrivacyPolicy;
import com.nortavan.ui.signupprocess.ActivitySignupProcess;
import com.nortavan.utils.http.ApiClient;
import com.nortavan.utils.http.ApiInterface;
import com.nortavan.utils.widgets.BottomNavigationBehavior;
import com.nortavan.utils.widgets.CustomTextMedium;
import com.vimalcvs.switchdn.DayNightSwitch;
import com.vimalcvs.switchdn.DayNightSwitchAnimListener;
import com.vimalcvs.switchdn.DayNightSwitchListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySetting extends ActivityBase  implements View.OnClickListener {
    private SwitchCompat swButtonNotification, swButtonDarkMode;
    private LinearLayout llEditProfile, llResetPass, llTerms, llPolicy, llCheckUpdate, llShareApp, llUpdateAccount;
    private Context mContext;
    private ImageView ivBack;
    private CustomTextMedium tvVersion;
    private DayNightSwitch swDayNight;
    /**
     * Null when the launching intent has no "list_data" extra; it is forwarded unchanged to the
     * edit-profile screen.
     */
    private ModelLoggedProfile.UserDetail modelLoggedProfile1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentBaseView(R.layout.activity_setting);
        mContext = this;
        //to set the animation in bottom navigation menu
        CoordinatorLayout.LayoutParams layoutParamsHomeBottomView = (CoordinatorLayout.LayoutParams)
                bottom_navigation .getLayoutParams();
        layoutParamsHomeBottomView.setBehavior(new BottomNavigationBehavior());

        vBase.setVisibility(View.VISIBLE);
        vBase.setBackground(ContextCompat.getDrawable(mContext, R.drawable.horizontal_line));

        Menu menuss = bottom_navigation.getMenu();
        bottom_navigation.setBackground(ContextCompat.getDrawable(this, R.color.white));
        bottom_navigation.setItemBackgroundResource(R.drawable.bottom_select_orange);
        MenuItem menuItemLow = menuss.findItem(R.id.navigation_profile);
        // Highlights the profile tab while this screen is shown.
        menuItemLow.setChecked(true);

        // Any exception from reading the extra or from initM is printed and swallowed. The screen
        // still opens with whatever was bound, and the day/night setup below still runs.
        try {
            if (getIntent().hasExtra("list_data"))
            {
                modelLoggedProfile1 = (ModelLoggedProfile.UserDetail) getIntent().getSerializableExtra("list_data");
            }

            initM();
        } catch (Exception e) {
            e.printStackTrace();
        }

        swDayNight = findViewById(R.id.swDayNight);
        // Day is shown only if the switch is not already night and the stored flag is false;
        // either one being true shows night. Both branches set the same 500 ms duration.
        if (!swDayNight.isNight() && ! pref.getBooleanValue("dark_mode_status")) {
            swDayNight.setDuration(500);
            swDayNight.setIsNight(false);
        } else {
            swDayNight.setDuration(500);
            swDayNight.setIsNight(true);
        }
        // onSwitch saves the choice and onAnimEnd applies it, so the theme changes only after the
        // toggle animation finishes.
        swDayNight.setListener(dayNightSwitchListener);
        swDayNight.setAnimListener(dayNightSwitchAnimListener);
    }

    private void initM() {
        swButtonNotification = findViewById(R.id.swButtonNotification);
        llUpdateAccount = findViewById(R.id.llUpdateAccount);
        tvVersion = findViewById(R.id.tvVersion);
        llEditProfile = findViewById(R.id.llEditProfile);
        llResetPass = findViewById(R.id.llResetPass);
        llTerms = findViewById(R.id.llTerms);
        llPolicy = findViewById(R.id.llPolicy);
        llCheckUpdate = findViewById(R.id.llCheckUpdate);
        llShareApp = findViewById(R.id.llShareApp);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        llEditProfile.setOnClickListener(this);
        llResetPass.setOnClickListener(this);
        llTerms.setOnClickListener(this);
        llPolicy.setOnClickListener(this);
        llShareApp.setOnClickListener(this);
        llCheckUpdate.setOnClickListener(this);
        llUpdateAccount.setOnClickListener(this);
        // The row is made visible only when isExpress() is true; otherwise it keeps the visibility
        // set in the layout.
        if (isExpress()) {
            llUpdateAccount.setVisibility(View.VISIBLE);
        }
        try {
            // Reads this app's own version name; if the lookup fails, the text keeps its layout
            // default.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            tvVersion.setText(getString(R.string.copyright_2020_discovered_tv) + " \n App Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //Check Switch Status
         swButtonNotification.setChecked(pref.getBooleanValue("notification_status"));
        if (swButtonDarkMode != null) {
            swButtonDarkMode.setChecked(pref.getBooleanValue("dark_mode_status"));
        }

        //Switch ON and OFF notification
        swButtonNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle sends the change to the server and saves the preference at once,
                // whatever the server later answers; on sends 1 and off sends 0.
                if(b==true){
                    setNotification(1);
                    pref.setBooleanValue("notification_status", true);
                }else{
                    setNotification(0);
                    pref.setBooleanValue("notification_status", false);
                }
            }
        });

    }

    DayNightSwitchAnimListener dayNightSwitchAnimListener = new DayNightSwitchAnimListener() {
        @Override
        public void onAnimStart() {

        }

        @Override
        public void onAnimEnd() {
            // Reads the flag that onSwitch just wrote. setDefaultNightMode applies app-wide and
            // recreates started activities to use the new theme.
            if (pref.getBooleanValue("dark_mode_status"))
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            else
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);


        }

        @Override
        public void onAnimValueChanged(float v) {

        }
    };


    DayNightSwitchListener dayNightSwitchListener = new DayNightSwitchListener() {
        @Override
        public void onSwitch(boolean b) {
            if (b) {
                // Only stores the choice; applying it waits for onAnimEnd.
                pref.setBooleanValue("dark_mode_status", true);
            } else {
                pref.setBooleanValue("dark_mode_status", false);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.llEditProfile:
                // Passes the profile received at launch, which may be null.
                startActivity(new Intent(mContext, ActivityEditProfile.class).putExtra("list_data", modelLoggedProfile1));
                break;
            case R.id.llUpdateAccount:
                // Tags the launch with this activity's name under "from_activity".
                startActivity(new Intent(mContext, ActivitySignupProcess.class).putExtra("from_activity", "ActivitySetting"));
                break;
            case R.id.llResetPass:
                startActivity(new Intent(mContext, ActivityResetPassword.class));
                break;
            case R.id.llTerms:
                startActivity(new Intent(mContext, PrivacyPolicy.class).putExtra("URL", "https://streamsite.example//terms-and-privacy"));
                break;
            case R.id.llPolicy:
                startActivity(new Intent(mContext, PrivacyPolicy.class).putExtra("URL", "https://streamsite.example//policies"));
                break;
            case R.id.llCheckUpdate:
                // Opens the store listing for the com.nortavan package through any app that
                // handles ACTION_VIEW for that link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+"com.nortavan")));
                break;
            case R.id.llShareApp:
                // Builds a plain-text share with a subject and a message that ends in the store
                // link, then shows a chooser; any exception is ignored.
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Discovered");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\nDiscovered the #1 video app for Emerging and Icon video Creators to make money from their music, movies and tv shows!\n\n" +
                            "https://play.google.com/store/apps/details?id=" + "com.nortavan" + "\n\n");
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                    // sharing is best effort
                }
                break;
        }
    }

    /**
     * The status is sent as a string, so 1 becomes "1". A response with a body shows the server's
     * message in a toast, while a failure logs the error and shows a fixed toast.
     */
    public void setNotification(int notificationStatus) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.setNotificationStatus(localUserToken, "" + notificationStatus).enqueue(new Callback<ModelBase>() {
            @Override
            public void onResponse(Call<ModelBase> call, Response<ModelBase> response) {
                if(response.body() != null){
                    int status = response.code();
                    Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ModelBase> call, Throwable t) {
                Log.e("TAG", t.toString());
                Toast.makeText(mContext, "Something Went Wrong, Please Try After Some Time", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
