package com.daasuu.camerarecorder;

/**
 * Stand-in for the CameraRecorder library's LensFacing: which camera records.
 */
public enum LensFacing {
    FRONT,
    BACK
}
