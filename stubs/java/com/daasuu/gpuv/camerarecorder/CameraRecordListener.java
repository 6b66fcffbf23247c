// Stand-in for GPUVideo-android's com.daasuu.gpuv.camerarecorder.CameraRecordListener (not served;
// the code reaches it as s4.b_2): events of a GPUCameraRecorder.
package com.daasuu.gpuv.camerarecorder;

public interface CameraRecordListener {
    void onError(Exception exception);

    void onGetFlashSupport(boolean flashSupport);

    /** The camera thread has ended, after release() or a failure to open the camera. */
    void onCameraThreadFinish();

    /** The recorded file is complete on disk. */
    void onVideoFileReady();

    void onRecordComplete();

    void onRecordStart();
}
