// Stand-in for the woodpecker video library's render view interface (not served), which the app's
// code imports as app.render.Renderer: a view that shows the video frames of a player engine.
package app.render;

import android.graphics.Bitmap;
import android.view.View;

import app.player.VideoCallback;

public interface Renderer {
    /** Hands the renderer the engine it draws for; the renderer gives the engine its surface. */
    void setCallback(VideoCallback callback);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoRotation(int rotation);

    /**
     * 0 fits the video inside, 1 forces 16:9, 2 forces 4:3, 3 fills the view, 4 keeps the
     * original size, 5 crops to fill keeping the aspect ratio.
     */
    void setScaleType(int scaleType);

    View getView();

    /** The frame shown now, or null when none can be read. */
    Bitmap getBitmap();

    void release();
}
