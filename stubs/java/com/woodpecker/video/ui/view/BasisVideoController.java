// Stand-in for the woodpecker video library's com.woodpecker.video.ui.view.BasisVideoController
// (not served): the standard controller, with a cover image shown until playback starts, a
// loading indicator, a play button while paused, an error line, and tap to pause or resume.
package com.woodpecker.video.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.woodpecker.video.R;
import com.woodpecker.video.controller.BaseVideoController;
import com.woodpecker.video.player.QiqiPlayer;

public class BasisVideoController extends BaseVideoController {
    private ImageView thumb;
    private ProgressBar loading;
    private ImageView playButton;
    private TextView errorText;
    private boolean started;

    public BasisVideoController(Context context) {
        this(context, null);
    }

    public BasisVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponents();
        setOnClickListener(v -> togglePlay());
    }

    /** Builds the standard views once; later calls keep the views already built. */
    public void initComponents() {
        if (thumb != null) {
            return;
        }
        Context context = getContext();
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setContentDescription(context.getString(R.string.woodpecker_play));
        playButton.setOnClickListener(v -> togglePlay());
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorText = new TextView(context);
        errorText.setText(R.string.woodpecker_playback_failed);
        errorText.setTextColor(Color.WHITE);
        errorText.setBackgroundColor(0x99000000);
        errorText.setVisibility(GONE);
        addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The cover image shown until the video starts playing. */
    public ImageView getThumb() {
        return thumb;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case QiqiPlayer.STATE_IDLE:
                started = false;
                thumb.setVisibility(VISIBLE);
                loading.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                errorText.setVisibility(GONE);
                break;
            case QiqiPlayer.STATE_PREPARING:
            case QiqiPlayer.STATE_BUFFERING:
                loading.setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
                errorText.setVisibility(GONE);
                break;
            case QiqiPlayer.STATE_PLAYING:
            case QiqiPlayer.STATE_BUFFERED:
                started = true;
                thumb.setVisibility(GONE);
                loading.setVisibility(GONE);
                playButton.setVisibility(GONE);
                break;
            case QiqiPlayer.STATE_PAUSED:
                playButton.setVisibility(VISIBLE);
                break;
            case QiqiPlayer.STATE_PLAYBACK_COMPLETED:
                loading.setVisibility(GONE);
                playButton.setVisibility(GONE);
                break;
            case QiqiPlayer.STATE_ERROR:
                loading.setVisibility(GONE);
                playButton.setVisibility(GONE);
                thumb.setVisibility(started ? GONE : VISIBLE);
                errorText.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
