package app.callback;

import java.util.List;

/**
 * Receives the names of the files found in a backup folder, or an error text.
 */
public interface BackupListCallback {

    void onResult(List<String> backupList);

    void onError(String errorMessage);
}
