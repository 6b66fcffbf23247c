// Stand-in for hw PhotoMovie's com.hw.photomovie.render.GLTextureView (not served): the TextureView
// a photo movie is rendered into, paused and resumed with its screen. This host has no EGL, so it
// renders nothing; it shows the view's background and keeps its paused state.
package com.hw.photomovie.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class GLTextureView extends TextureView {
    private boolean paused = true;

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops rendering, as when the screen is paused. */
    public void onPause() {
        paused = true;
    }

    /** Renders again after onPause. */
    public void onResume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}
