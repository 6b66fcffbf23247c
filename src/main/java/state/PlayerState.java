package state;

/**
 * The states a media player goes through, as reported to a PlaybackListener.
 */
public enum PlayerState {
    IDLE, PREPARING, PREPARED, PLAYING, PAUSED, STOPPED, COMPLETED, ERROR
}
