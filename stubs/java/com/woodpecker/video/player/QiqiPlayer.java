// Stand-in for the woodpecker video library's com.woodpecker.video.player.QiqiPlayer (not served):
// a video view that plays a URL or file path through a player engine (android.media.MediaPlayer),
// shows it in a render view (a RenderTextureView unless a RendererFactory is set) under its
// controller, and reports its play state (-1 = error) and mode to a listener.
package com.woodpecker.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.woodpecker.video.controller.BaseVideoController;
import com.woodpecker.video.surface.RenderTextureView;

import app.player.VideoCallback;
import app.render.Renderer;
import app.render.RendererFactory;

public class QiqiPlayer extends FrameLayout implements VideoCallback.EngineListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;
    public static final int PLAYER_TINY_SCREEN = 12;

    private final FrameLayout playerContainer;
    private BaseVideoController controller;
    private RendererFactory rendererFactory;
    private Renderer renderer;
    private VideoCallback engine;
    private OnStateChangeListener stateListener;
    private String url;
    private int playState = STATE_IDLE;
    private int playerMode = PLAYER_NORMAL;
    private boolean looping;
    private boolean mute;
    private boolean mirrored;
    private int scaleType;
    private long startPosition;
    private int savedSystemUiVisibility;

    public QiqiPlayer(Context context) {
        this(context, null);
    }

    public QiqiPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QiqiPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        playerContainer = new FrameLayout(context);
        playerContainer.setBackgroundColor(0xFF000000);
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Shows the controller over the video; null removes the current one. */
    public void setController(BaseVideoController controller) {
        if (this.controller != null) {
            playerContainer.removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            playerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setMediaPlayer(this);
            controller.setPlayState(playState);
            controller.setPlayerMode(playerMode);
        }
    }

    public void setRenderViewFactory(RendererFactory factory) {
        this.rendererFactory = factory;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    /** Starts from the beginning when idle, completed or failed; resumes when paused. */
    public void start() {
        if (playState == STATE_PAUSED || playState == STATE_PREPARED) {
            engine.start();
            setPlayState(STATE_PLAYING);
            return;
        }
        if (playState == STATE_PLAYING || playState == STATE_PREPARING
                || playState == STATE_BUFFERING || playState == STATE_BUFFERED) {
            return;
        }
        if (playState == STATE_PLAYBACK_COMPLETED && engine != null) {
            replay(true);
            return;
        }
        startPrepare();
    }

    private void startPrepare() {
        releaseEngine();
        if (url == null || url.isEmpty()) {
            setPlayState(STATE_ERROR);
            return;
        }
        engine = new MediaPlayerEngine(getContext());
        engine.setEngineListener(this);
        engine.setLooping(looping);
        float volume = mute ? 0f : 1f;
        engine.setVolume(volume, volume);
        addRenderer();
        setKeepScreenOn(true);
        try {
            engine.setDataSource(url);
            setPlayState(STATE_PREPARING);
            engine.prepareAsync();
        } catch (Exception e) {
            onError(0, 0);
        }
    }

    private void addRenderer() {
        if (renderer != null) {
            playerContainer.removeView(renderer.getView());
            renderer.release();
        }
        renderer = rendererFactory != null ? rendererFactory.createRenderer(getContext()) : new RenderTextureView(getContext());
        renderer.setCallback(engine);
        renderer.setScaleType(scaleType);
        renderer.getView().setScaleX(mirrored ? -1f : 1f);
        playerContainer.addView(renderer.getView(), 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
    }

    public void pause() {
        if (engine != null && (playState == STATE_PLAYING || playState == STATE_BUFFERING || playState == STATE_BUFFERED)) {
            engine.pause();
            setPlayState(STATE_PAUSED);
            setKeepScreenOn(false);
        }
    }

    public void resume() {
        if (engine != null && playState == STATE_PAUSED) {
            engine.start();
            setPlayState(STATE_PLAYING);
            setKeepScreenOn(true);
        }
    }

    /** Plays again from the start (or from where it was when resetPosition is false). */
    public void replay(boolean resetPosition) {
        if (resetPosition) {
            startPosition = 0;
        }
        if (engine != null && (playState == STATE_PLAYBACK_COMPLETED || playState == STATE_PAUSED)) {
            engine.seekTo(startPosition);
            engine.start();
            setPlayState(STATE_PLAYING);
            setKeepScreenOn(true);
        } else {
            startPrepare();
        }
    }

    /** Stops playback, frees the engine and the render view, and goes back to idle. */
    public void release() {
        if (playState == STATE_IDLE) {
            return;
        }
        if (playerMode == PLAYER_FULL_SCREEN) {
            stopFullScreen();
        }
        releaseEngine();
        if (renderer != null) {
            playerContainer.removeView(renderer.getView());
            renderer.release();
            renderer = null;
        }
        startPosition = 0;
        setKeepScreenOn(false);
        setPlayState(STATE_IDLE);
    }

    /** The same as release(); used when a player is replaced under its tag. */
    public void releasePlayer() {
        release();
    }

    private void releaseEngine() {
        if (engine != null) {
            engine.setEngineListener(null);
            engine.release();
            engine = null;
        }
    }

    public boolean isPlaying() {
        return engine != null && playState == STATE_PLAYING;
    }

    public long getDuration() {
        return engine == null ? 0 : engine.getDuration();
    }

    public long getCurrentPosition() {
        return engine == null ? 0 : engine.getCurrentPosition();
    }

    public void seekTo(long position) {
        if (engine != null) {
            engine.seekTo(position);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (engine != null) {
            engine.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (engine != null) {
            float volume = mute ? 0f : 1f;
            engine.setVolume(volume, volume);
        }
    }

    public boolean isMute() {
        return mute;
    }

    public void setVolume(float left, float right) {
        if (engine != null) {
            engine.setVolume(left, right);
        }
    }

    /** See Renderer.setScaleType for the values. */
    public void setScreenScaleType(int screenScaleType) {
        this.scaleType = screenScaleType;
        if (renderer != null) {
            renderer.setScaleType(screenScaleType);
        }
    }

    /** Mirrors the picture left to right. */
    public void setMirrorRotation(boolean enable) {
        this.mirrored = enable;
        if (renderer != null) {
            renderer.getView().setScaleX(enable ? -1f : 1f);
        }
    }

    /** The frame shown now, or null when there is none. */
    public Bitmap doScreenShot() {
        return renderer == null ? null : renderer.getBitmap();
    }

    public boolean isFullScreen() {
        return playerMode == PLAYER_FULL_SCREEN;
    }

    /** Moves the video into the activity's decor view over everything and hides the system bars. */
    public void startFullScreen() {
        if (playerMode == PLAYER_FULL_SCREEN) return;
        Activity activity = findActivity(getContext());
        if (activity == null) return;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        savedSystemUiVisibility = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(savedSystemUiVisibility
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        removeView(playerContainer);
        decorView.addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerMode(PLAYER_FULL_SCREEN);
    }

    /** Puts the video back in this view and shows the system bars again. */
    public void stopFullScreen() {
        if (playerMode != PLAYER_FULL_SCREEN) return;
        Activity activity = findActivity(getContext());
        if (activity != null) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(savedSystemUiVisibility);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.removeView(playerContainer);
        }
        if (playerContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
        }
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerMode(PLAYER_NORMAL);
    }

    /** True when the press was used: the controller took it, or full screen was left. */
    public boolean onBackPressed() {
        if (controller != null && controller.onBackPressed()) {
            return true;
        }
        if (isFullScreen()) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    protected void setPlayState(int state) {
        playState = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
        if (stateListener != null) {
            stateListener.onPlayStateChanged(state);
        }
    }

    protected void setPlayerMode(int mode) {
        playerMode = mode;
        if (controller != null) {
            controller.setPlayerMode(mode);
        }
        if (stateListener != null) {
            stateListener.onPlayerModeChanged(mode);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // Engine events

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (startPosition > 0) {
            engine.seekTo(startPosition);
        }
        engine.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void onCompletion() {
        startPosition = 0;
        setKeepScreenOn(false);
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError(int what, int extra) {
        setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (renderer != null) {
            renderer.setVideoSize(width, height);
        }
    }

    @Override
    public void onBufferingChanged(boolean buffering) {
        if (playState == STATE_PAUSED) return;
        setPlayState(buffering ? STATE_BUFFERING : STATE_BUFFERED);
        if (!buffering) setPlayState(STATE_PLAYING);
    }
}
