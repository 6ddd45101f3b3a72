package com.daasuu.camerarecorder;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the CameraRecorder library's CameraRecorderBuilder: builds a {@link CameraRecorder}
 * that gives the preview view its GL renderer.
 */
public class CameraRecorderBuilder {
    private final GLSurfaceView glSurfaceView;

    public CameraRecorderBuilder(Activity activity, GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    /** No camera is opened (see {@link CameraRecorder}), so the lens changes nothing. */
    public CameraRecorderBuilder lensFacing(LensFacing lensFacing) {
        return this;
    }

    public CameraRecorder build() {
        return new CameraRecorder(glSurfaceView);
    }
}
