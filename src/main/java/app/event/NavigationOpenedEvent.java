package app.event;

/**
 * The navigation drawer was opened.
 */
public class NavigationOpenedEvent {
}
