// Stand-in for the woodpecker video library's player engine type (not served), which the app's
// code imports as app.player.VideoCallback: the media engine that a QiqiPlayer drives and that a
// render view hands its Surface to.
package app.player;

import android.view.Surface;

public abstract class VideoCallback {

    /** Events the engine reports to its player. */
    public interface EngineListener {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);

        void onVideoSizeChanged(int width, int height);

        void onBufferingChanged(boolean buffering);
    }

    protected EngineListener listener;

    public void setEngineListener(EngineListener listener) {
        this.listener = listener;
    }

    public abstract void setDataSource(String path) throws java.io.IOException;

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void seekTo(long position);

    public abstract void setSurface(Surface surface);

    public abstract void setLooping(boolean looping);

    public abstract void setVolume(float left, float right);
}
