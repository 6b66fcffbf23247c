package util;

import android.media.MediaMetadataRetriever;

/**
 * Reads facts about one video file through a MediaMetadataRetriever that stays open until
 * release().
 */
public class VideoInfoExtractor {

    private final MediaMetadataRetriever retriever;

    public VideoInfoExtractor(String path) {
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
    }

    /**
     * Duration in milliseconds, as the retriever gives it (a decimal string).
     */
    public String getDuration() {
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
