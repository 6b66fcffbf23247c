package app.event;

/**
 * The drawer's categories should be reloaded.
 */
public class CategoryRefreshEvent {
}
