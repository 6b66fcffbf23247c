package app.event;

/**
 * Posted after the drawer has closed on a clicked row: item is its NavigationItem or Category.
 */
public class CategorySelectedEvent {
    public Object item;

    public CategorySelectedEvent(Object item) {
        this.item = item;
    }
}
