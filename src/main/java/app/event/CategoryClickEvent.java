package app.event;

/**
 * A drawer row was clicked: item is the NavigationItem or Category of that row.
 */
public class CategoryClickEvent {
    public Object item;

    public CategoryClickEvent(Object item) {
        this.item = item;
    }
}
