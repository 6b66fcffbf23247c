package media;

import android.media.MediaMetadataRetriever;

/**
 * Reads the metadata of one media file. The retriever is opened on the first query and kept until
 * release(); a later query opens it again.
 */
public class WaveformExtractor {
    private final String path;
    private MediaMetadataRetriever retriever;

    public WaveformExtractor(String path) {
        this.path = path;
    }

    /**
     * The duration in milliseconds as the file states it, or null when the file does not state one.
     * Throws IllegalArgumentException when the file cannot be opened.
     */
    public synchronized String getDuration() {
        if (retriever == null) {
            MediaMetadataRetriever opened = new MediaMetadataRetriever();
            try {
                opened.setDataSource(path);
            } catch (RuntimeException e) {
                try {
                    opened.release();
                } catch (Exception ignored) {
                    // nothing more to free
                }
                throw e;
            }
            retriever = opened;
        }
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public synchronized void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
            retriever = null;
        }
    }
}
