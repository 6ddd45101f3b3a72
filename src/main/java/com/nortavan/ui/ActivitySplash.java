/*
 * Shows a splash image matched to the light or dark setting, saves any notification id from the
 * launch intent into shared preferences, then after a short delay opens signup, home or login
 * depending on the stored user session. onCreate must set pref and mContext before the delayed
 * task runs, since the Runnable reads both.
 */
package com.nortavan.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.nortavan.R;
import com.nortavan.ui.homeweb.ActivityHomeWebsite;
import com.nortavan.ui.login.ActivityLogin;
import com.nortavan.ui.signupprocess.ActivitySignupProcess;
import com.nortavan.utils.sharedpref.SharedPref;

public class ActivitySplash extends AppCompatActivity {
    /**
     * Delay in milliseconds passed to postDelayed, so routing happens one second after onCreate.
     */
    private static int SPLASH_TIME_OUT = 1000;
    private ImageView ivMainImageSplash;
    private Context mContext;
    private Handler handler = new Handler();
    private SharedPref pref;

    Runnable mTask = new Runnable() {
        @Override
        public void run() {
            // Routing rule: no stored session goes to login; a session with an empty username or
            // an empty name goes to signup; anything else goes home. Each branch calls finish so
            // back navigation does not return to the splash.
            if (pref.getUser("user_session") != null) {
                if ("".equals(pref.getUser("user_session").getUserData().getUser_uname())) {
                    startActivity(new Intent(mContext, ActivitySignupProcess.class));
                    finish();
                } else {
                    if ("".equalsIgnoreCase(pref.getUser("user_session").getUserData().getUser_name())) {
                        startActivity(new Intent(mContext, ActivitySignupProcess.class));
                        finish();
                    } else {
                        startActivity(new Intent(mContext, ActivityHomeWebsite.class));
                        finish();
                    }
                }
            } else {
                Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = ActivitySplash.this;
        pref = SharedPref.getInstance(this);
        ivMainImageSplash = findViewById(R.id.ivMainImageSplash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The stored flag can only switch night mode on; when it is false the current default mode
        // is left as is. This runs before isNightModeActive so the chosen image reflects the
        // forced mode.
        if (pref.getBooleanValue("dark_mode_status")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        if (isNightModeActive(mContext)) {
            ivMainImageSplash.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.dtsplas_dark));
        } else {
            ivMainImageSplash.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.dtsplas));
        }

        // pub_id wins over id when both are present, and a literal "null" string is not stored.
        // from_push_intent is written only in the id branch, where a missing extra becomes the
        // text "null" through the string concatenation.
        if (getIntent().hasExtra("pub_id")) {
            if (!"null".equalsIgnoreCase(getIntent().getStringExtra("pub_id"))) {
                pref.setValue("from_push", "" + getIntent().getStringExtra("pub_id"));
            }
        } else if (getIntent().hasExtra("id")) {
            if (!"null".equalsIgnoreCase(getIntent().getStringExtra("id"))) {
                pref.setValue("from_push", "" + getIntent().getStringExtra("id"));
            }
            pref.setValue("from_push_intent", "" + getIntent().getStringExtra("intent"));
        }
        handler.postDelayed(mTask, SPLASH_TIME_OUT);
    }

    public static boolean isNightModeActive(Context context) {
        int currentNightMode = AppCompatDelegate.getDefaultNightMode();
        if (currentNightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            // Night mode is active, we're using dark theme
            return true;
        } else if (currentNightMode == AppCompatDelegate.MODE_NIGHT_NO) {
            // Night mode is not active, we're using the light theme
            return false;
        } else {
            // For follow-system or any other mode, the device configuration's night bits decide.
            return (context.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
    }
}
