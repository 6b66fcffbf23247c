/*
 * Listener, extending BaseListener, whose single method receives a PlayerState and a boolean flag.
 */
package player.callback;

import state.PlayerState;

public interface PlaybackListener extends BaseListener {
    void onChanged(PlayerState playerState, boolean flag);
}
