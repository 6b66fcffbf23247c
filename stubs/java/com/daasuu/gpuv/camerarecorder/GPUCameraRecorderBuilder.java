// Stand-in for GPUVideo-android's com.daasuu.gpuv.camerarecorder.GPUCameraRecorderBuilder (not
// served; the code reaches it as s4.e_2): collects the settings of a GPUCameraRecorder.
package com.daasuu.gpuv.camerarecorder;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * Each setter stores its settings and returns the builder; build() passes them all to the
 * recorder, by default with 720 x 1280 video, 1280 x 720 camera, back lens and no listener.
 */
public class GPUCameraRecorderBuilder {
    private final Activity activity;
    private final GLSurfaceView glSurfaceView;
    private CameraRecordListener listener;
    private int videoWidth = 720;
    private int videoHeight = 1280;
    private int cameraWidth = 1280;
    private int cameraHeight = 720;
    private LensFacing lensFacing = LensFacing.BACK;

    public GPUCameraRecorderBuilder(Activity activity, GLSurfaceView glSurfaceView) {
        this.activity = activity;
        this.glSurfaceView = glSurfaceView;
    }

    public GPUCameraRecorderBuilder cameraRecordListener(CameraRecordListener listener) {
        this.listener = listener;
        return this;
    }

    public GPUCameraRecorderBuilder videoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        return this;
    }

    public GPUCameraRecorderBuilder cameraSize(int width, int height) {
        this.cameraWidth = width;
        this.cameraHeight = height;
        return this;
    }

    public GPUCameraRecorderBuilder lensFacing(LensFacing lensFacing) {
        this.lensFacing = lensFacing;
        return this;
    }

    public GPUCameraRecorder build() {
        return new GPUCameraRecorder(activity, glSurfaceView, listener, videoWidth, videoHeight,
                cameraWidth, cameraHeight, lensFacing);
    }
}
