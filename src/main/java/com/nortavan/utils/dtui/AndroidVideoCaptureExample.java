/*
 * Records a video from a live camera preview to a timestamped MP4 on external storage and hands
 * the file path back to the calling screen. The camera recorder and its GLSurfaceView are built in
 * onResume and torn down in onPause, so each resume starts with a fresh pair, and camera switching
 * rebuilds them through releaseCamera. The record button starts writing and starts the
 * elapsed-time display. The stop button stops writing, halts the timer, sets the path as the
 * activity result and finishes. The updateTimerThread runnable reposts itself on customHandler
 * until stop or onDestroy removes it.
 */
package com.nortavan.utils.dtui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.daasuu.camerarecorder.CameraRecorder;
import com.daasuu.camerarecorder.CameraRecorderBuilder;
import com.daasuu.camerarecorder.LensFacing;
import com.nortavan.R;

import java.io.File;

public class AndroidVideoCaptureExample extends AppCompatActivity {
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 88888;
    ImageView btn_record, btn_recordStop, btn_switch_camera, dot;
    /**
     * The lens the switch button last selected; it is flipped after releaseCamera has already
     * built the recorder for the new lens.
     */
    protected LensFacing lensFacing = LensFacing.BACK;
    protected int cameraWidth = 1280;
    protected int cameraHeight = 720;
    protected int videoWidth = 720;
    protected int videoHeight = 720;
    protected CameraRecorder cameraRecorder;
    GLSurfaceView sampleGLView;
    private String filepath;
    private TextView recordBtn, txtcount;
    private AlertDialog filterDialog;
    private boolean toggleClick = false;
    /**
     * Uptime in milliseconds when the current recording began; the timer measures from this value.
     */
    private long startHTime = 0L;
    private Handler customHandler = new Handler();
    /**
     * timeInMilliseconds is the length of the current run, timeSwapBuff is the total of earlier
     * runs (added to on stop), and updatedTime is their sum, which is the value shown.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    CountDownTimer t;
    long pauseTime = 0;
    long cnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        btn_record = findViewById(R.id.btn_record);
        dot = findViewById(R.id.dot);
        txtcount = findViewById(R.id.txtcount);
        btn_recordStop = findViewById(R.id.btn_recordStop);
        btn_switch_camera = findViewById(R.id.btn_switch_camera);
        btn_switch_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching is ignored while recording, because releaseCamera stops and releases
                // the recorder, which would end the file being written.
                if (cameraRecorder != null && cameraRecorder.isStarted()) {
                    return;
                }
                // This runs while lensFacing still holds the old lens, so releaseCamera builds the
                // recorder for the opposite lens, which is the one selected on the next lines.
                releaseCamera();
                if (lensFacing == LensFacing.BACK) {
                    lensFacing = LensFacing.FRONT;
                } else {
                    lensFacing = LensFacing.BACK;
                }
                toggleClick = true;
            }
        });
        File mydir = new File(Environment.getExternalStorageDirectory() + "/dtvideo");
        if (!mydir.exists()) {
            // If mkdirs reports failure, a single-level mkdir is tried as a fallback; neither
            // result is checked further.
            boolean result = mydir.mkdirs();
            if (!result) {
                mydir.mkdir();
            }
        }

        Long tsLong = System.currentTimeMillis();
        // The millisecond timestamp fixes one file name per onCreate, so every recording made by
        // this activity instance targets the same path; concatenating with "" turns the File into
        // its path string.
        filepath = "" + new File(Environment.getExternalStorageDirectory() + "/dtvideo/" + tsLong + ".mp4");

        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_record.setVisibility(View.GONE);
                btn_recordStop.setVisibility(View.VISIBLE);
                // Uses the recorder built in onResume or rebuilt by releaseCamera.
                cameraRecorder.start(filepath);
                startHTime = SystemClock.uptimeMillis();
                // A delay of 0 shows the first timer value at once instead of after an interval.
                customHandler.postDelayed(updateTimerThread, 0);
                dot.setVisibility(View.VISIBLE);

            }
        });
        btn_recordStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraRecorder.stop();

                // Adds the finished run to the running total, although finish() follows
                // immediately.
                timeSwapBuff += timeInMilliseconds;
                customHandler.removeCallbacks(updateTimerThread);
                Toast.makeText(getApplicationContext(), "Saved!!", Toast.LENGTH_SHORT).show();

                Intent returnIntent = new Intent();
                // The caller reads the saved video path from the "result" extra of this RESULT_OK
                // intent.
                returnIntent.putExtra("result", filepath);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

    }

    /**
     * Pauses and drops the current preview view, stops and releases the recorder, then, only if a
     * view existed, adds a new GLSurfaceView to wrap_view and builds a recorder for the lens
     * opposite to lensFacing.
     */
    private void releaseCamera() {
        if (sampleGLView != null) {
            sampleGLView.onPause();
        }
        if (cameraRecorder != null) {
            cameraRecorder.stop();
            cameraRecorder.release();
            cameraRecorder = null;
        }

        if (sampleGLView != null) {
            ((FrameLayout) findViewById(R.id.wrap_view)).removeView(sampleGLView);
            sampleGLView = null;
            sampleGLView = new GLSurfaceView(getApplicationContext());
            ((FrameLayout) findViewById(R.id.wrap_view)).addView(sampleGLView);
            if (lensFacing == LensFacing.BACK) {
                cameraRecorder = new CameraRecorderBuilder(this, sampleGLView)
                        .lensFacing(LensFacing.FRONT)
                        .build();
            } else {
                cameraRecorder = new CameraRecorderBuilder(this, sampleGLView)
                        .lensFacing(LensFacing.BACK)
                        .build();
            }
        }
    }

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            // Elapsed uptime since record start, e.g. start at 10000 ms and now 85000 ms gives
            // 75000 ms.
            timeInMilliseconds = SystemClock.uptimeMillis() - startHTime;
            pauseTime = SystemClock.uptimeMillis();
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // Continuing the example, 75000 ms gives 75 s, so mins is 1 and secs is 15, shown as
            // "01:15".
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            txtcount.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            // Reposting with no delay reruns the update on every pass of the main looper until
            // removeCallbacks is called.
            customHandler.postDelayed(this, 0);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Requests any missing permissions; the view and recorder below are built whether or not
        // they are granted yet.
        checkPermission();
        sampleGLView = new GLSurfaceView(getApplicationContext());
        ((FrameLayout) findViewById(R.id.wrap_view)).addView(sampleGLView);
        // Each resume builds the recorder on the back lens.
        cameraRecorder = new CameraRecorderBuilder(this, sampleGLView)
                .lensFacing(LensFacing.BACK)
                .build();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Teardown mirrors onResume: pause the GL view, stop any recording in progress, release
        // the recorder, then detach the view so onResume can add a new one.
        sampleGLView.onPause();

        if (cameraRecorder.isStarted()) {
            cameraRecorder.stop();
        }
        cameraRecorder.release();
        cameraRecorder = null;
        ((FrameLayout) findViewById(R.id.wrap_view)).removeView(sampleGLView);
        sampleGLView = null;
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting timer so it does not outlive the activity.
        customHandler.removeCallbacks(updateTimerThread);
        super.onDestroy();
    }

    /**
     * Checks the camera, audio and storage permissions and requests them if missing.
     */
    private boolean checkPermission() {
        // Below Android 6.0 permissions are granted at install, so there is nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (checkSelfPermission(Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PERMISSION_REQUEST_CODE);
            return false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // Only the first result is examined, which is CAMERA because of the order in the
            // request array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(AndroidVideoCaptureExample.this, "camera permission is not grunted.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
