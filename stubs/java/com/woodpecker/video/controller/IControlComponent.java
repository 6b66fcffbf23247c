// Stand-in for the woodpecker video library's control component interface (not served): a view
// placed on a video controller that follows the player's state.
package com.woodpecker.video.controller;

import android.view.View;

public interface IControlComponent {
    /** Called when the component is added to a controller. */
    void attach(BaseVideoController controller);

    /** The view to lay over the video, or null when the component shows nothing itself. */
    View getView();

    void onPlayStateChanged(int playState);

    void onPlayerModeChanged(int playerMode);
}
