package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Suggested names for new backups: a prefix telling cloud and local backups apart, followed by the
 * current date and time, e.g. "local_backup_20240221_153000".
 */
public class BackupNameHelper {

    public static String cloudPrefix() {
        return "cloud_backup_";
    }

    public static String localPrefix() {
        return "local_backup_";
    }

    public static String buildName(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }
}
