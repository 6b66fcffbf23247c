/*
 * Menu row model with a title, a selected flag and an icon resource, where 0 means no icon.
 */
package powermenu;

public class PowerMenuItem {
  public boolean selected;
  public CharSequence title;
  public int iconRes;

  public PowerMenuItem(CharSequence title, boolean selected) {
    this.title = title;
    this.selected = selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
