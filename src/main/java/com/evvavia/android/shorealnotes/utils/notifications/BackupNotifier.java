package com.evvavia.android.shorealnotes.utils.notifications;

/**
 * Receives progress texts while a backup is written (e.g. "Attachments 3/10").
 */
public interface BackupNotifier {

    void update(String message);
}
