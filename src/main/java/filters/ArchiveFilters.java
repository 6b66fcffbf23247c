package filters;

import java.io.File;
import java.io.FileFilter;

/**
 * File filters for FileCollector.listFiles.
 */
public class ArchiveFilters {

    /**
     * Accepts every file (no folders).
     */
    public static FileFilter allFiles() {
        return File::isFile;
    }

    public static FileFilter fileFilter() {
        return allFiles();
    }
}
