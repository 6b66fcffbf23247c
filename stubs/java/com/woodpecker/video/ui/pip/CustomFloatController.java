// Stand-in for the woodpecker video library's com.woodpecker.video.ui.pip.CustomFloatController
// (not served): the small controller of the floating (picture-in-picture) player; a tap pauses or
// resumes, a spinner shows while loading.
package com.woodpecker.video.ui.pip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.woodpecker.video.controller.BaseVideoController;
import com.woodpecker.video.player.QiqiPlayer;

public class CustomFloatController extends BaseVideoController {
    private final ProgressBar loading;

    public CustomFloatController(Context context) {
        this(context, null);
    }

    public CustomFloatController(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> togglePlay());
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        boolean busy = playState == QiqiPlayer.STATE_PREPARING || playState == QiqiPlayer.STATE_BUFFERING;
        loading.setVisibility(busy ? VISIBLE : GONE);
    }
}
