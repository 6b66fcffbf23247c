package video.player;

/**
 * Callbacks for player state and display mode changes, passed as integer codes.
 */
public interface PlayerEventListener {
    /**
     * 播放器状态改变
     */
    void onPlayStateChanged(int playState);

    /**
     * 播放器模式改变
     */
    void onPlayerModeChanged(int playerMode);
}
