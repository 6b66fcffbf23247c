// Stand-in for GPUVideo-android's com.daasuu.gpuv.camerarecorder.GPUCameraRecorder (not served; the
// code reaches it as s4.d_2): records the camera through a GlFilter into an MP4 file. This host has
// no camera and no video encoder, so opening the camera fails: the listener gets onError, no flash
// support and, once release() ends the camera thread, onCameraThreadFinish. start() records
// nothing and reports an error; no file is written. The preview view gets a renderer that only
// clears each frame to black, so pausing and detaching it work as with a camera preview.
package com.daasuu.gpuv.camerarecorder;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.daasuu.gpuv.egl.filter.GlFilter;

public class GPUCameraRecorder {
    private final CameraRecordListener listener;
    private final LensFacing lensFacing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GlFilter filter;
    private boolean released;

    GPUCameraRecorder(Activity activity, GLSurfaceView glSurfaceView, CameraRecordListener listener,
                      int videoWidth, int videoHeight, int cameraWidth, int cameraHeight, LensFacing lensFacing) {
        this.listener = listener;
        this.lensFacing = lensFacing;
        if (glSurfaceView != null) {
            glSurfaceView.setEGLContextClientVersion(2);
            glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl,
                                             javax.microedition.khronos.egl.EGLConfig config) {
                }

                @Override
                public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, int width, int height) {
                    GLES20.glViewport(0, 0, width, height);
                }

                @Override
                public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl) {
                    GLES20.glClearColor(0f, 0f, 0f, 1f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                }
            });
        }
        handler.post(() -> {
            if (this.listener != null && !released) {
                this.listener.onError(new IllegalStateException("No " + lensFacing + " camera available on this host"));
                this.listener.onGetFlashSupport(false);
            }
        });
    }

    /** Always false: recording never starts here. */
    public boolean isStarted() {
        return false;
    }

    public void start(String filePath) {
        if (listener != null) {
            listener.onError(new IllegalStateException("Cannot record " + filePath + ": no camera available on this host"));
        }
    }

    /** Ends a recording; none is running here. */
    public void stop() {
    }

    public void release() {
        if (released) return;
        released = true;
        if (listener != null) {
            handler.post(listener::onCameraThreadFinish);
        }
    }

    public void setFilter(GlFilter filter) {
        this.filter = filter;
    }

    public boolean isFlashSupport() {
        return false;
    }

    /** Turns the torch on or off; there is none here. */
    public void switchFlashMode() {
    }

    public void changeAutoFocus() {
    }

    public void changeManualFocusPoint(float eventX, float eventY, int viewWidth, int viewHeight) {
    }
}
