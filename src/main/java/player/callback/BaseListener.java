package player.callback;

/**
 * Common parent of the player callbacks in this package.
 */
public interface BaseListener {
}
