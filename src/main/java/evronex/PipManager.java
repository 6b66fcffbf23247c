/*
 * Process-wide holder for one picture-in-picture player, its float controller and floating view,
 * all created together on the first getInstance call. The player is registered with PlayerManager
 * under the "pip" key. The pipActive flag controls teardown: dismissPip runs only while the flag
 * is set and clears it after stopping the float window, while releasePip runs only once the flag
 * is clear.
 */
package evronex;

import app.error.ActivityUtils;

import android.content.Context;

import com.woodpecker.video.player.QiqiPlayer;
import com.woodpecker.video.ui.pip.CustomFloatController;
import com.woodpecker.video.ui.pip.EvroNexView;

import video.player.PlayerManager;

public class PipManager {

  public static PipManager instance;
  public boolean pipActive;
  public CustomFloatController controller;
  public QiqiPlayer player;
  public EvroNexView floatView;
  public Class returnClass;
  /**
   * -1 means no saved playback position; releasePip resets it to this value.
   */
  public int savedPosition = -1;

  @SuppressWarnings("unchecked")
  public PipManager(Context context) {
    player = new QiqiPlayer(context);
    PlayerManager.getInstance().put(player, "pip");

    controller = new CustomFloatController(context);

    floatView = new EvroNexView(context, 0, 0);
  }

  public static PipManager getInstance(Context context) {
    if (instance == null) {
      // Double-checked locking, so the context from the first call builds the instance that every
      // later call receives.
      synchronized (PipManager.class) {
        if (instance == null) {
          instance = new PipManager(context);
        }
      }
    }
    return instance;
  }

  public Class getReturnClass() {
    return returnClass;
  }

  /**
   * Releases the player and clears its controller, saved position and return class. Does nothing
   * while PiP is active.
   */
  public void releasePip() {
    if (pipActive) {
      return;
    }

    ActivityUtils.removeViewFromParent(player);
    player.release();

    // clear controller state for reuse
    player.setController(null);
    savedPosition = -1;
    returnClass = null;
  }

  public void dismissPip() {
    if (!pipActive) {
      return;
    }

    floatView.stopFloatWindow();

    ActivityUtils.removeViewFromParent(player);

    pipActive = false;
  }
}
