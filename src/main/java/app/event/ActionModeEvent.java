package app.event;

/**
 * Posted while a selection (action mode) is active on the notes list.
 */
public class ActionModeEvent {
}
