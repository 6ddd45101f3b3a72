package com.nortavan.ui.userprofile.livestream;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nortavan.R;

/**
 * Stand-in for the live broadcast: the camera and the streaming service are not rebuilt here, so
 * this screen captures and sends nothing. It is opened from ActivityLiveStreaming with the extras
 * "stream_key", "post_id" (the live post) and "mode_text" (the chosen orientation, "portrait" or
 * "landscape"), and shows which stream it is for in that orientation. The key is kept secret and
 * only its last characters are shown.
 */
public class ActivityStramNow extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orientation = getIntent().getStringExtra("mode_text");
        // Any orientation other than "landscape", including a missing extra, gives portrait.
        setRequestedOrientation("landscape".equalsIgnoreCase(orientation)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_stram_now);
        String key = "" + getIntent().getStringExtra("stream_key");
        // Keys of four characters or fewer show only the mask, so no part of a short key is shown.
        // A longer key shows its last four characters.
        String shownKey = key.length() > 4 ? "****" + key.substring(key.length() - 4) : "****";
        TextView tvStreamInfo = findViewById(R.id.tvStreamInfo);
        tvStreamInfo.setText("Live post: " + getIntent().getStringExtra("post_id") + "\nStream key: " + shownKey);
        findViewById(R.id.btEndStream).setOnClickListener(v -> finish());
    }
}
