package app.event;

/**
 * A category was deleted; lists and the drawer reload.
 */
public class CategoryDeletedEvent {
}
