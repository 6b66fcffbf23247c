package app.event;

/**
 * Notes were changed outside the list (e.g. locked or unlocked); the list reloads.
 */
public class NotesChangedEvent {
}
