/*
 * Extends OnStateChangeListener with callbacks passing integer play-state and player-mode codes.
 */
package video.player;

import com.woodpecker.video.player.OnStateChangeListener;

public interface PlayerEventListener extends OnStateChangeListener {
    /**
     * 播放器状态改变
     */
    void onPlayStateChanged(int playState);

    /**
     * 播放器模式改变
     */
    void onPlayerModeChanged(int playerMode);
}
