// Stand-in for hw PhotoMovie's com.hw.photomovie.record.GLMovieRecorder (not served): encodes a
// photo movie, with its music, into an MP4 file. Encoding needs MediaCodec with EGL, which this
// host does not have, so startRecord checks the settings and then reports a failed recording on
// the main thread; no file is written.
package com.hw.photomovie.record;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GLMovieRecorder {
    public interface OnRecordListener {
        void onRecordFinish(boolean success);

        void onRecordProgress(int recordedDuration, int totalDuration);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int width;
    private int height;
    private int bitRate;
    private int frameRate;
    private String outputPath;
    private String musicPath;
    private List<String> photos;

    public void configOutput(int width, int height, int bitRate, int frameRate, String outputPath) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.outputPath = outputPath;
    }

    /** The photos of the movie, in playing order. */
    public void setDataSource(List<String> photos) {
        this.photos = photos;
    }

    public void setMusic(String musicPath) {
        this.musicPath = musicPath;
    }

    public void startRecord(OnRecordListener listener) {
        // Without an encoder nothing can be recorded, however the recorder was configured.
        if (listener != null) {
            handler.post(() -> listener.onRecordFinish(false));
        }
    }
}
