// Stand-in for GPUVideo-android's com.daasuu.gpuv.composer.GPUMp4Composer (not served; the code
// imports it as composer.VideoComposer): re-encodes a video through a GlFilter. Encoding needs
// MediaCodec and OpenGL, which this host does not have, so start() checks the input and then
// reports onFailed on a background thread; no output file is written.
package com.daasuu.gpuv.composer;

import com.daasuu.gpuv.egl.filter.GlFilter;

import java.io.File;
import java.io.FileNotFoundException;

public class GPUMp4Composer {
    public interface Listener {
        /** Share done, 0 to 1. */
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private Rotation rotation = Rotation.NORMAL;
    private FillMode fillMode = FillMode.PRESERVE_ASPECT_FIT;
    private GlFilter filter;
    private boolean mute;
    private boolean reverse;
    private boolean mirror;
    private Listener listener;
    private volatile boolean canceled;
    private Thread worker;

    public GPUMp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public GPUMp4Composer rotation(Rotation rotation) {
        this.rotation = rotation;
        return this;
    }

    public GPUMp4Composer fillMode(FillMode fillMode) {
        this.fillMode = fillMode;
        return this;
    }

    public GPUMp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    /** Leaves the audio track out of the output. */
    public GPUMp4Composer mute(boolean mute) {
        this.mute = mute;
        return this;
    }

    /** Writes the frames in reverse order. */
    public GPUMp4Composer reverse(boolean reverse) {
        this.reverse = reverse;
        return this;
    }

    /** Flips the picture left to right. */
    public GPUMp4Composer mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public GPUMp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public GPUMp4Composer start() {
        canceled = false;
        worker = new Thread(this::compose, "GPUMp4Composer");
        worker.start();
        return this;
    }

    /** Stops the work; no callback follows. */
    public void cancel() {
        canceled = true;
        if (worker != null) {
            worker.interrupt();
        }
    }

    private void compose() {
        Exception failure;
        if (srcPath == null || !new File(srcPath).isFile()) {
            failure = new FileNotFoundException("Input video not found: " + srcPath);
        } else if (destPath == null) {
            failure = new IllegalArgumentException("No output path");
        } else {
            failure = new UnsupportedOperationException(
                    "Video encoding (MediaCodec with OpenGL) is not available on this host; "
                            + srcPath + " was not re-encoded");
        }
        if (!canceled && listener != null) {
            listener.onFailed(failure);
        }
    }
}
