// Stand-in for the woodpecker video library's com.woodpecker.video.ui.view.CustomCompleteView (not
// served): shown over the video when playback has finished, with a replay button and a share item
// whose click the app sets (ids share and complete_share).
package com.woodpecker.video.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.woodpecker.video.R;
import com.woodpecker.video.controller.BaseVideoController;
import com.woodpecker.video.controller.IControlComponent;
import com.woodpecker.video.player.QiqiPlayer;

public class CustomCompleteView extends FrameLayout implements IControlComponent {
    private BaseVideoController controller;

    public CustomCompleteView(Context context) {
        this(context, null);
    }

    public CustomCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.woodpecker_complete_view, this, true);
        findViewById(R.id.complete_replay).setOnClickListener(v -> {
            QiqiPlayer player = controller == null ? null : controller.getPlayer();
            if (player != null) {
                player.replay(true);
            }
        });
    }

    @Override
    public void attach(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        setVisibility(playState == QiqiPlayer.STATE_PLAYBACK_COMPLETED ? VISIBLE : GONE);
        if (playState == QiqiPlayer.STATE_PLAYBACK_COMPLETED) {
            bringToFront();
        }
    }

    @Override
    public void onPlayerModeChanged(int playerMode) {
    }
}
