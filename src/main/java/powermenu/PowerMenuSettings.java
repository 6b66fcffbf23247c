/*
 * Abstract holder of popup menu options, with defaults set in the constructor: dismissal,
 * animation, size, offsets, colors, icon layout and selection.
 */
package powermenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.skydoves.powermenu.CircularEffect;
import com.skydoves.powermenu.MenuAnimation;

public abstract class PowerMenuSettings {

  public Context context;
  public LayoutInflater inflater;
  public boolean autoDismiss;
  public androidx.lifecycle.LifecycleOwner lifecycleObserver;
  public View.OnClickListener clickListener;
  public MenuAnimation animation;
  public View headerView;
  public View footerView;

  /**
   * -1 means no selection, matching ItemAdapter's starting selectedIndex.
   */
  public int selectedIndex;
  public float cornerRadius;
  public float elevation;
  public int xOffset;
  public int yOffset;
  public int minWidth;
  public int maxHeight;
  public Drawable background;
  public int textColor;
  /**
   * The defaults of 35 and 7 match PowerMenuAdapter's own icon size and margin defaults.
   */
  public int iconSize;
  public int iconMargin;
  /**
   * Defaults to WRAP_CONTENT, a negative layout constant, rather than a pixel width.
   */
  public int width;
  public float dimAmount;
  public int padding;
  public boolean fadeEnabled;
  public int lastSelectedPosition;
  public boolean outsideTouchDismiss;
  public boolean arrowEnabled;
  public boolean focusable;
  public String title;

  public Lifecycle.Event dismissEvent;

  public int animationDuration;

  public CircularEffect circularEffect;

  /**
   * Boxed Boolean set to false both here and in the constructor.
   */
  public Boolean clickable = false;

  public PowerMenuSettings() {
    this.autoDismiss = true;
    this.lifecycleObserver = null;
    this.clickListener = null;
    // Drop-down animation, auto-dismiss, outside-touch dismissal and focus are on by default.
    // Fading, the arrow and clicking are off.
    this.animation = MenuAnimation.DROP_DOWN;
    this.headerView = null;
    this.footerView = null;
    this.selectedIndex = -1;
    this.cornerRadius = 5.0f;
    this.elevation = 5.0f;
    this.xOffset = 0;
    this.yOffset = 0;
    this.minWidth = 0;
    this.maxHeight = 0;
    this.background = null;
    this.textColor = Color.BLACK;
    this.iconSize = 35;
    this.iconMargin = 7;
    this.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    this.dimAmount = 0.6f;
    this.padding = 0;
    this.fadeEnabled = false;
    this.lastSelectedPosition = -1;
    this.outsideTouchDismiss = true;
    this.arrowEnabled = false;
    this.focusable = true;
    this.title = null;
    this.dismissEvent = null;
    this.animationDuration = 0;
    this.circularEffect = null;
    this.clickable = false;
  }
}
