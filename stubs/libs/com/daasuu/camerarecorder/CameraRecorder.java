package com.daasuu.camerarecorder;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the CameraRecorder library's CameraRecorder. The camera is a device, so this one
 * opens no camera and writes no video: the preview view gets a renderer that only clears it to
 * black, and start/stop just track the recording state (no file is written to the path given).
 */
public class CameraRecorder {
    private boolean started;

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
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void release() {
        started = false;
    }
}
