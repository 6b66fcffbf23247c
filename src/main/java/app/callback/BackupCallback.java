package app.callback;

/**
 * Outcome of a backup upload or restore, with a message to show.
 */
public interface BackupCallback {

    void onSuccess(String message);

    void onError(String errorMessage);
}
