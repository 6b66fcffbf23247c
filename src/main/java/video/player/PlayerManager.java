/*
 * Process-wide registry of QiqiPlayer instances keyed by tag, together with a lazily created
 * PlayerConfig. getInstance and initConfig both use double-checked locking. A custom config must
 * be passed to initConfig before the first getConfig or getInstance call, because once a config
 * exists initConfig ignores its argument. The enabled switch starts from the config and can be
 * changed at runtime.
 */
package video.player;

import android.app.Application;

import com.woodpecker.video.player.QiqiPlayer;

import java.util.LinkedHashMap;

import logging.Logger;

import config.PlayerConfig;

public class PlayerManager {
    /**
     * Insertion-ordered map holding one player per tag.
     */
    public LinkedHashMap<String, QiqiPlayer> players = new LinkedHashMap<>();
    public boolean enabled;

    public static volatile PlayerManager INSTANCE;

    public static PlayerConfig config;

    public static PlayerConfig getConfig() {
        PlayerManager.initConfig(null);
        return config;
    }

    public static PlayerManager getInstance() {
        if (null == INSTANCE) {
            synchronized (PlayerManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new PlayerManager();
                }
            }
        }

        return INSTANCE;
    }

    public PlayerManager() {
        this.enabled = getConfig().enabled;
    }

    /**
     * Example: initConfig(custom) before any getConfig stores custom; once getConfig has built the
     * default, the same call does nothing.
     */
    public static void initConfig(PlayerConfig config2) {
        if (PlayerManager.config == null) {
            synchronized (PlayerConfig.class) {
                if (PlayerManager.config == null) {
                    PlayerManager.config = (config2 == null ? PlayerConfig.newBuilder().build() : config2);
                }
            }
        }
    }

    public void put(QiqiPlayer player, String tag) {
        // Only logs the warning; the player is stored either way and must be removed by the caller
        // after release.
        if (!(player.getContext() instanceof Application)) {
            Logger.log("The Context of this VideoView is not an Application Context," +
                    "you must remove it after release," +
                    "or it will lead to memory leek.");
        }


        // A tag holds one player at a time: the old one is released and removed before the new one
        // is stored, which puts the new entry at the end of the insertion order.
        QiqiPlayer player2 = get(tag);
        if (null != player2) {
            player2.releasePlayer();
            remove(tag);
        }

        players.put(tag, player);
    }

    public QiqiPlayer get(String tag) {
        return players.get(tag);
    }

    public void remove(String tag) {
        players.remove(tag);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
