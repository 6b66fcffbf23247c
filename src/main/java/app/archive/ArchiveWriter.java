package app.archive;

import android.content.Context;
import android.util.Log;

import java.io.File;

import app.backup2.AttachmentUtils;
import files.FileCollector;

/**
 * Prepares, moves and deletes the folders and files of backups.
 */
public class ArchiveWriter {

    private static final String TAG = "ArchiveWriter";

    public final Context context;

    public ArchiveWriter(Context context) {
        this.context = context;
    }

    /**
     * Creates the folder at path, with any missing parent folders.
     */
    public boolean addDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Makes sure the folder a file at path goes into exists.
     */
    public boolean addFile(String path) {
        File parent = new File(path).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /**
     * Moves the backup folder (or file) at from to the path to, e.g. to rename it.
     */
    public boolean zipFolder(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (!source.exists() || target.exists()) return false;
        if (source.renameTo(target)) return true;
        // Across storage volumes a rename fails: copy, then delete the source.
        if (!copyRecursively(source, target)) return false;
        return AttachmentUtils.deleteRecursively(source);
    }

    public boolean deleteDirectory(String path) {
        File dir = new File(path);
        return dir.exists() && AttachmentUtils.deleteRecursively(dir);
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }

    private static boolean copyRecursively(File source, File target) {
        if (source.isDirectory()) {
            if (!target.isDirectory() && !target.mkdirs()) return false;
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copyRecursively(child, new File(target, child.getName()))) return false;
                }
            }
            return true;
        }
        try {
            FileCollector.copyFile(source, target, true);
            return true;
        } catch (java.io.IOException e) {
            Log.e(TAG, "Cannot copy " + source, e);
            return false;
        }
    }
}
