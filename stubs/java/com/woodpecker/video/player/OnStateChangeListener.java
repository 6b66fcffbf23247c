// Stand-in for the woodpecker video library's player state listener (not served); the app's
// video.player.PlayerEventListener is this interface.
package com.woodpecker.video.player;

public interface OnStateChangeListener {
    /** One of the QiqiPlayer.STATE_* values; -1 is an error. */
    void onPlayStateChanged(int playState);

    /** One of the QiqiPlayer.PLAYER_* values. */
    void onPlayerModeChanged(int playerMode);
}
