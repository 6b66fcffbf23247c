// Stand-in for the woodpecker video library's com.woodpecker.video.controller.BaseVideoController
// (not served): the layer over a QiqiPlayer that holds the control components and passes them the
// player's state and mode.
package com.woodpecker.video.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;

import com.woodpecker.video.player.QiqiPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseVideoController extends FrameLayout {
    protected QiqiPlayer player;
    /** Each component with whether it is dissociated (its view kept out of this controller). */
    protected final LinkedHashMap<IControlComponent, Boolean> components = new LinkedHashMap<>();
    protected int playState = QiqiPlayer.STATE_IDLE;
    protected int playerMode = QiqiPlayer.PLAYER_NORMAL;
    private boolean enableOrientation;
    private OrientationEventListener orientationListener;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by QiqiPlayer.setController. */
    public void setMediaPlayer(QiqiPlayer player) {
        this.player = player;
        for (IControlComponent component : components.keySet()) {
            component.attach(this);
        }
    }

    public QiqiPlayer getPlayer() {
        return player;
    }

    public void addControlComponent(IControlComponent... added) {
        for (IControlComponent component : added) {
            addControlComponent(component, false);
        }
    }

    /** A dissociated component follows the player's state but its view stays where it is. */
    public void addControlComponent(IControlComponent component, boolean isDissociate) {
        if (component == null || components.containsKey(component)) {
            return;
        }
        components.put(component, isDissociate);
        component.attach(this);
        View view = component.getView();
        if (view != null && !isDissociate) {
            if (view.getParent() == null) {
                addView(view, 0);
            }
        }
        component.onPlayStateChanged(playState);
        component.onPlayerModeChanged(playerMode);
    }

    /**
     * When enabled, turning the device to landscape while playing shows the video full screen and
     * turning it back to portrait leaves full screen.
     */
    public void setEnableOrientation(boolean enableOrientation) {
        this.enableOrientation = enableOrientation;
        if (isAttachedToWindow()) {
            updateOrientationListener();
        }
    }

    private void updateOrientationListener() {
        if (enableOrientation) {
            if (orientationListener == null) {
                orientationListener = new OrientationEventListener(getContext()) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        if (player == null || orientation == ORIENTATION_UNKNOWN) return;
                        boolean landscape = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
                        boolean portrait = orientation < 20 || orientation > 340;
                        if (landscape && !player.isFullScreen() && player.isPlaying()) {
                            player.startFullScreen();
                        } else if (portrait && player.isFullScreen()) {
                            player.stopFullScreen();
                        }
                    }
                };
            }
            orientationListener.enable();
        } else if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateOrientationListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /** Pauses a playing player, otherwise starts or resumes it. */
    public void togglePlay() {
        if (player == null) return;
        if (player.isPlaying()) {
            player.pause();
        } else if (playState == QiqiPlayer.STATE_PAUSED) {
            player.resume();
        } else {
            player.start();
        }
    }

    /** Called by the player on every state change. */
    public void setPlayState(int playState) {
        this.playState = playState;
        for (Map.Entry<IControlComponent, Boolean> e : components.entrySet()) {
            e.getKey().onPlayStateChanged(playState);
        }
        onPlayStateChanged(playState);
    }

    /** Called by the player on every mode change (normal, full screen, tiny). */
    public void setPlayerMode(int playerMode) {
        this.playerMode = playerMode;
        for (Map.Entry<IControlComponent, Boolean> e : components.entrySet()) {
            e.getKey().onPlayerModeChanged(playerMode);
        }
        onPlayerModeChanged(playerMode);
    }

    protected void onPlayStateChanged(int playState) {
    }

    protected void onPlayerModeChanged(int playerMode) {
    }

    /** Lets the controller consume a back press; full screen is left by the player itself. */
    public boolean onBackPressed() {
        return false;
    }
}
