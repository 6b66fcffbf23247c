package app.exception;

/**
 * A NotesLoadTask could not run the repository query it was given.
 */
public class NoteLoadException extends RuntimeException {

    public NoteLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
