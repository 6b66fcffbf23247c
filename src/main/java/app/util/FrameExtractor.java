/*
 * Pulls a set number of evenly spaced frames from a video file, writes each as a JPEG through
 * BitmapSaver and posts each saved path with its time to a Handler. extractFrames steps through
 * the times, extractFrame decodes and saves one frame, and sendFrame wraps the result in a
 * FrameMessage. Another thread may call cancel, and the volatile flag is checked before each
 * frame.
 */
package app.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import model.FrameMessage;

public class FrameExtractor {

    public int width;
    public int height;
    public Handler handler;

    public volatile boolean cancelled;

    public FrameExtractor(int width, int height, Handler handler) {
        this.handler = handler;
        this.width = width;
        this.height = height;
    }

    public final String extractFrame(MediaMetadataRetriever mediaMetadataRetriever, long time, String outputFolder) {

        String output = null;

        // time is in milliseconds and getFrameAtTime takes microseconds. CLOSEST_SYNC returns the
        // nearest sync frame, so the image may come from a slightly different moment. The path
        // stays null when no frame decodes.
        Bitmap frame = mediaMetadataRetriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame != null) {
            output = BitmapSaver.saveBitmap(frame, outputFolder, System.currentTimeMillis() + "_" + time + ".jpeg");

            if (!frame.isRecycled()) {
                frame.recycle();
            }
        }

        return output;

    }

    public void extractFrames(String filePath, String outputFolder, long fromTime, long toTime, int count) {

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
        mediaMetadataRetriever.setDataSource(filePath);

        int interval = count - 1;
        // count must be at least 2 because count - 1 is the divisor. For example, 0 to 10000 ms
        // with 5 frames gives a step of 2500, so frames land at 0, 2500, 5000 and 7500, and
        // because the step exceeds 1000 the last one lands at 9200.
        long timeInterval = (toTime - fromTime) / interval;




        String fileName = null;

        for (int i = 0; i < count; i++) {

            if (cancelled) {


                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }

                break;
            }

            long frameTime = fromTime + i * timeInterval;

            if (i == count - 1) {


                // the last frame is taken slightly before the end when frames are far apart
                if(timeInterval>1000){
                    long frameTime2 = toTime-800;

                    fileName = extractFrame(mediaMetadataRetriever, frameTime2, outputFolder);
                    sendFrame(fileName, frameTime2);
                }else {
                    // Uses toTime itself rather than fromTime + i * step, which integer division
                    // can leave short of the end.
                    fileName = extractFrame(mediaMetadataRetriever, toTime, outputFolder);
                    sendFrame(fileName, toTime);

                }
            } else {
                fileName = extractFrame(mediaMetadataRetriever, frameTime, outputFolder);
                sendFrame(fileName, frameTime);
            }

        }

        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

    }

    public final void sendFrame(String file, long time) {
        FrameMessage frameMessage = new FrameMessage();
        frameMessage.path = file;
        frameMessage.time = time;

        // Sends with what set to 0; the receiver handles it on the Handler's looper, whichever
        // thread extracts.
        Message msg = handler.obtainMessage(0);
        msg.obj = frameMessage;
        handler.sendMessage(msg);
    }

    public void cancel() {
        cancelled = true;
    }

}
