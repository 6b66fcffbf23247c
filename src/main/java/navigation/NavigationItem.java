package navigation;

/**
 * One fixed entry of the navigation drawer menu: its index in the menu arrays, its title and the
 * icons shown when it is not selected and when it is.
 */
public class NavigationItem {

    public final int index;
    public final String title;
    public final int icon;
    public final int selectedIcon;

    public NavigationItem(int index, String title, int icon, int selectedIcon) {
        this.index = index;
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The entry's place in the drawer list, which is its index in the menu arrays.
     */
    public int getPosition() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }
}
