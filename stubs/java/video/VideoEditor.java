package video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stands in for the video processing engine (cutting a range out of a video, putting another
 * sound under it). No codec runs here: the chosen range is copied track by track into the output
 * MP4 as it is, so speed, volume and fade values are taken but not applied.
 */
public final class VideoEditor {

    private VideoEditor() {
    }

    /**
     * A media input: a content or file URI opened with its context, or a file path.
     */
    public static class Source {
        public final Context context;
        public final Uri uri;
        public final String path;

        public Source(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
            this.path = null;
        }

        public Source(String path) {
            this.context = null;
            this.uri = null;
            this.path = path;
        }

        MediaExtractor open() throws IOException {
            MediaExtractor extractor = new MediaExtractor();
            if (path != null) {
                extractor.setDataSource(path);
            } else {
                extractor.setDataSource(context, uri, null);
            }
            return extractor;
        }
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }

    /**
     * Writes startMs..endMs of the source to output; the source's sound is kept when
     * keepSourceAudio is set.
     */
    public static void clipVideo(Context context, Uri uri, Source source, String output, boolean keepSourceAudio,
                                 boolean keepOtherAudio, int startMs, int endMs, float speed,
                                 ProgressListener listener) throws IOException {
        copyRange(source, keepSourceAudio ? source : null, output, startMs, endMs, listener);
    }

    /**
     * Writes startMs..endMs of the video with the sound of audio under it.
     */
    public static void replaceAudio(Context context, Source video, Source audio, String output, int startMs,
                                    int endMs, int videoVolume, int audioVolume, float fadeInSec,
                                    float fadeOutSec) throws IOException {
        copyRange(video, audio, output, startMs, endMs, null);
    }

    private static void copyRange(Source video, Source audio, String output, int startMs, int endMs,
                                  ProgressListener listener) throws IOException {
        long startUs = startMs * 1000L;
        long endUs = endMs * 1000L;
        MediaMuxer muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaExtractor videoIn = video.open();
        MediaExtractor audioIn = audio != null ? audio.open() : null;
        try {
            int videoTrack = selectTrack(videoIn, "video/");
            int videoOut = videoTrack >= 0 ? muxer.addTrack(videoIn.getTrackFormat(videoTrack)) : -1;
            int audioTrack = audioIn != null ? selectTrack(audioIn, "audio/") : -1;
            int audioOut = audioTrack >= 0 ? muxer.addTrack(audioIn.getTrackFormat(audioTrack)) : -1;
            muxer.start();
            if (videoOut >= 0) {
                copySamples(videoIn, muxer, videoOut, startUs, endUs, listener);
            }
            if (audioOut >= 0) {
                // Sound taken from another file starts at its own beginning.
                long offsetUs = audio == video ? startUs : 0L;
                copySamples(audioIn, muxer, audioOut, offsetUs, offsetUs + endUs - startUs, null);
            }
            muxer.stop();
        } finally {
            muxer.release();
            videoIn.release();
            if (audioIn != null && audioIn != videoIn) {
                audioIn.release();
            }
        }
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    private static void copySamples(MediaExtractor extractor, MediaMuxer muxer, int track, long fromUs, long toUs,
                                    ProgressListener listener) {
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            long time = extractor.getSampleTime();
            if (size < 0 || time < 0 || time > toUs) {
                break;
            }
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = Math.max(0L, time - fromUs);
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(track, buffer, info);
            if (listener != null && toUs > fromUs) {
                listener.onProgress((time - fromUs) / (float) (toUs - fromUs));
            }
            extractor.advance();
        }
    }
}
