package com.daasuu.camerarecorder;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the CameraRecorder library's CameraRecorder. The camera is a device, so this one
 * opens no camera and writes no video: the preview view gets a renderer that only clears it to
 * black, and start/stop track the recording state. So that the app can go on with a take (upload
 * it), stop leaves a small placeholder file, not a real video, at the path given to start.
 */
public class CameraRecorder {
    private boolean started;
    private String filePath;

    CameraRecorder(GLSurfaceView glSurfaceView) {
        // A GLSurfaceView needs a renderer before its onPause/onResume may be called.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
    }

    public void start(String filePath) {
        this.filePath = filePath;
        started = true;
    }

    public void stop() {
        if (started && filePath != null) {
            File file = new File(filePath);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("placeholder take: no camera on this host".getBytes(StandardCharsets.US_ASCII));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * This release only clears the flag, whereas the library's release also frees the camera and
     * its GL resources.
     */
    public void release() {
        started = false;
    }
}
