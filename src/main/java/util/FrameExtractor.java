package util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes frames out of a video in two ways.
 * <ul>
 * <li>As a worker thread (the eight-argument constructor, then start()): saves count thumbnails
 * spread over [startMs, endMs] into a folder and posts each as a FrameMessage (what 0) to the
 * handler; stopExtracting ends it after the frame in progress.</li>
 * <li>For a GIF (no-argument constructor): setFrameRate and setRange (whole seconds), then
 * extractFrames(path) returns the frames in order.</li>
 * </ul>
 */
public class FrameExtractor extends Thread {

    private app.util.FrameExtractor thumbnails;
    private String videoPath;
    private String outputDir;
    private long startMs;
    private long endMs;
    private int count;

    private int frameRate = 10;
    private int startSecond;
    private int endSecond;

    public FrameExtractor() {
    }

    public FrameExtractor(int width, int height, Handler handler, String videoPath, String outputDir,
                          long startMs, long endMs, int count) {
        this.thumbnails = new app.util.FrameExtractor(width, height, handler);
        this.videoPath = videoPath;
        this.outputDir = outputDir;
        this.startMs = startMs;
        this.endMs = endMs;
        this.count = count;
    }

    @Override
    public void run() {
        if (thumbnails != null) {
            thumbnails.extractFrames(videoPath, outputDir, startMs, endMs, count);
        }
    }

    public void stopExtracting() {
        if (thumbnails != null) {
            thumbnails.cancel();
        }
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setRange(int startSecond, int endSecond) {
        this.startSecond = startSecond;
        this.endSecond = endSecond;
    }

    /**
     * frameRate frames a second from startSecond to endSecond of the video at path.
     */
    public List<Bitmap> extractFrames(String path) {
        List<Bitmap> frames = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            long stepUs = 1_000_000L / Math.max(1, frameRate);
            long endUs = endSecond * 1_000_000L;
            for (long timeUs = startSecond * 1_000_000L; timeUs <= endUs; timeUs += stepUs) {
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame != null) {
                    frames.add(frame);
                }
            }
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // Nothing is left to free once release fails.
            }
        }
        return frames;
    }
}
