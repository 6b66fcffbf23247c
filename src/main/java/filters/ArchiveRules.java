package filters;

import java.io.File;
import java.io.FileFilter;

/**
 * Folder rules for FileCollector.listFiles: which subfolders are searched too.
 */
public class ArchiveRules {

    /**
     * Searches no subfolder: only the files directly in the folder are listed.
     */
    public static final FileFilter DEFAULT = dir -> false;

    /**
     * Searches every subfolder.
     */
    public static final FileFilter dirFilter = File::isDirectory;
}
