/*
 * Plays a video in a small draggable window drawn over other apps, started with a video URL, post
 * id and start position in its Intent. onStartCommand adds the overlay window, wires its buttons
 * and the drag handler, and calls initializePlayer. initializePlayer builds a looping player that
 * starts from the passed position and picks an HLS or progressive source from the URL's extension.
 * The fullscreen button reads the current position, releases the player and opens
 * ActivitySingleVideo with that position and the post id. The static serviceCallbacks, set through
 * setCallbacks, is shared with whatever registers it and is told when the user leaves the floating
 * player. Stopping the service releases the player and removes the window in onDestroy.
 */
package com.nortavan.ui.videosingle;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortavan.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

public class FloatingViewService extends Service implements View.OnClickListener {
    public String url;
    SimpleExoPlayer exoPlayer;
    ConcatenatingMediaSource mediaSource;
    PlayerView simpleExoPlayerView;
    DefaultTrackSelector trackSelector;
    ImageView buttonzoom;
    private WindowManager mWindowManager;
    private View mFloatingView;
    private View collapsedView;
    ImageView buttonClose;
    RelativeLayout relativeLayoutParent;
    /**
     * Start position in milliseconds, read from the Intent and later from the player when
     * switching to fullscreen.
     */
    private long playerPosition;
    public String pid = "";
    private ImageView ivFullScreen, ivQualitySelector;
    public Context mContext;

    /**
     * Static, so a callback set on any instance is seen by every instance and stays set after the
     * service stops.
     */
    public static ServiceCallbacks serviceCallbacks;

    public FloatingViewService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        mediaSource = new ConcatenatingMediaSource();
        url = intent.getStringExtra("videopath");
        pid = intent.getStringExtra("post_id");
        // The "playerPosition" extra must be a decimal string. A missing or non-numeric value
        // makes Long.parseLong throw a NumberFormatException before any window is added.
        playerPosition = Long.parseLong(intent.getStringExtra("playerPosition"));

        try {
            // No parent is given, because the WindowManager becomes the view's parent when addView
            // runs.
            mFloatingView = ((LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_floating_widget, null);
            //Add the view to the window.
            WindowManager.LayoutParams params;
            // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY, and older versions
            // use TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps the window from taking key input from the
            // app underneath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            }
            mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // addView may throw BadTokenException, which the catch below handles by stopping the
            // service.
            mWindowManager.addView(mFloatingView, params);
            collapsedView = mFloatingView.findViewById(R.id.layoutCollapsed);
            simpleExoPlayerView = mFloatingView.findViewById(R.id.collapsed_iv);
            buttonClose = mFloatingView.findViewById(R.id.buttonClose);

            mFloatingView.findViewById(R.id.layoutCollapsed).setOnClickListener(this);
            mFloatingView.findViewById(R.id.relativeLayoutParent).setOnClickListener(this);
            mFloatingView.findViewById(R.id.buttonClose).setOnClickListener(this);


            // Drags the whole window. ACTION_DOWN stores the window origin and the finger's screen
            // position, and each ACTION_MOVE shifts the window by how far the finger has moved
            // since then.
            mFloatingView.findViewById(R.id.collapsed_iv).setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            initialX = params.x;
                            initialY = params.y;


                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // For example, if the window x is 100 and the touch started at raw x
                            // 300, moving to 350 sets x to 100 + 50 = 150.
                            params.x = initialX + (int) (event.getRawX() - initialTouchX);
                            params.y = initialY + (int) (event.getRawY() - initialTouchY);
                            mWindowManager.updateViewLayout(mFloatingView, params);
                            return true;
                    }
                    return false;
                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(this, "Bad token Exception!!", Toast.LENGTH_SHORT);
            toast.show();
            // Clearing the view makes onDestroy skip removeView for a window that was never added.
            mFloatingView = null;
            stopSelf();
            return START_NOT_STICKY;
        }
        // If BadTokenException was caught above, the service has already stopped, so the views are
        // set when either branch runs.
        if (url != null) {
            simpleExoPlayerView = mFloatingView.findViewById(R.id.collapsed_iv);
            ivFullScreen = mFloatingView.findViewById(R.id.ivFullScreen);
            ivFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (serviceCallbacks != null) {

                        // The position is read before the player is released, so the activity
                        // resumes where the floating player was.
                        playerPosition = exoPlayer.getCurrentPosition();
                        exoPlayer.release();
                        Intent fullScreenIntent = new Intent(mContext, ActivitySingleVideo.class)
                                .putExtra("playerPosition", "" + playerPosition)
                                .putExtra("post_id", pid)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        simpleExoPlayerView.setVisibility(View.GONE);
                        collapsedView.setVisibility(View.GONE);
                        startActivity(fullScreenIntent);
                        serviceCallbacks.doSomething();
                    }
                }
            });
            ivQualitySelector = mFloatingView.findViewById(R.id.ivQualitySelector);
            simpleExoPlayerView.setVisibility(View.VISIBLE);
            collapsedView.setVisibility(View.VISIBLE);
            buttonClose.setVisibility(View.VISIBLE);
            trackSelector = new DefaultTrackSelector();
            // This player is released and replaced in initializePlayer, and the view is then bound
            // to the new one.
            exoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            simpleExoPlayerView.setShowBuffering(0);
            simpleExoPlayerView.requestFocus();
            simpleExoPlayerView.showController();
            // With the controller off, taps reach the click and touch listeners instead of showing
            // playback controls.
            simpleExoPlayerView.setUseController(false);
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            exoPlayer.setPlayWhenReady(true);
            simpleExoPlayerView.setPlayer(exoPlayer);
            Uri uriExtra = Uri.parse(url);
            initializePlayer(url);
        } else {
            buttonClose.setVisibility(View.GONE);
            collapsedView.setVisibility(View.GONE);
            simpleExoPlayerView.setVisibility(View.GONE);
            stopSelf();
        }

        // The service is not restarted by the system after it is killed.
        return START_NOT_STICKY;
    }

    /**
     * Any player built before this call is released and replaced by a new one bound to the view.
     * The new player repeats the single video, seeks to playerPosition and starts as soon as it is
     * ready.
     */
    private void initializePlayer(String url) {
        try {
            simpleExoPlayerView.setVisibility(View.VISIBLE);
            simpleExoPlayerView.setUseController(false);
            simpleExoPlayerView.showController();
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            Uri mp4VideoUri = Uri.parse(url);

            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setAllocator(new DefaultAllocator(true, 8))
                    .setBufferDurationsMs(2000,
                            2000,
                            1000,
                            1500)
                    .setTargetBufferBytes(-1)
                    .setPrioritizeTimeOverSizeThresholds(true)
                    .createDefaultLoadControl();
            if (exoPlayer != null)
                exoPlayer.release();
            exoPlayer = new SimpleExoPlayer.Builder(getApplicationContext()).build();
            // REPEAT_MODE_ONE restarts the same video each time it ends.
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            BaseMediaSource mediaSource = null;
            if (url != null) {
                // The text after the last dot of the path chooses the source type. "a/b.m3u8" uses
                // HLS, with or without a query string, and anything else is treated as progressive.
                String path = mp4VideoUri.getPath() != null ? mp4VideoUri.getPath() : url;
                String extension = path.split("\\.")[path.split("\\.").length - 1];
                if (extension.equalsIgnoreCase("m3u8")) {
                    HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
                    mediaSourceFactory.setAllowChunklessPreparation(true);
                    mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(url));
                } else {
                    ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
                    mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(url));
                }
            }
            simpleExoPlayerView.setPlayer(exoPlayer);
            // Seeking right after prepare makes playback begin at the position passed in the
            // Intent rather than at zero.
            exoPlayer.prepare(mediaSource);
            exoPlayer.seekTo(playerPosition);
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.addListener(new Player.Listener() {

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exoPlayer != null)
            exoPlayer.release();
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutCollapsed:
                Log.v("click ", "setCall backs  " + serviceCallbacks);
                if (serviceCallbacks != null) {
                    serviceCallbacks.doSomething();
                    // stopSelf leads to onDestroy, which releases the player and removes the
                    // overlay window.
                    stopSelf();
                    url = "";
                    buttonClose.setVisibility(View.GONE);
                    simpleExoPlayerView.setVisibility(View.GONE);
                    collapsedView.setVisibility(View.GONE);
                    Log.v("click ", "dosomething  ");
                } else {
                    Log.v("click ", "nothing  ");
                }
                break;
            case R.id.buttonClose:
                Log.v("click ", "click cancel ");
                stopSelf();
                if (exoPlayer != null)
                    exoPlayer.release();
                break;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public interface ServiceCallbacks {
        void doSomething();
    }

    public void setCallbacks(ServiceCallbacks callbacks) {
        serviceCallbacks = callbacks;
    }


}
