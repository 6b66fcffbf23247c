package preload;

import android.content.Context;

/**
 * Gives the swipe feed the address to play for each video and follows its scrolling, so that
 * preloading runs only while the pager is idle. The feed plays attachment files from local
 * storage, which need no download ahead of time: a path is played as it is.
 */
public class VideoUrlHelper {
    public final Context context;
    // The index last started and the direction of the last swipe, as the pager reported them.
    public int currentIndex;
    public boolean reverseScroll;
    public boolean paused;

    public VideoUrlHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static VideoUrlHelper create(Context context) {
        return new VideoUrlHelper(context);
    }

    /** The address to hand to the player for a video path. */
    public String resolveUrl(String path) {
        return path;
    }

    public void resumePreload(int currentIndex, boolean reverseScroll) {
        this.currentIndex = currentIndex;
        this.reverseScroll = reverseScroll;
        paused = false;
    }

    public void pausePreload(int currentIndex, boolean reverseScroll) {
        this.currentIndex = currentIndex;
        this.reverseScroll = reverseScroll;
        paused = true;
    }
}
