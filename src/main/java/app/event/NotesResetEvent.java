package app.event;

/**
 * The notes list goes back to the top and reloads.
 */
public class NotesResetEvent {
}
