package files;

import java.io.File;

/**
 * Names and extensions of file paths.
 */
public class FileNameUtils {

    /**
     * The last part of the path or uri text.
     */
    public static String getFileName(String path) {
        if (path == null) return null;
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    /**
     * The extension of the name or path with its dot (".vcf"); "" when it has none.
     */
    public static String getExtension(String path) {
        if (path == null) return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }
}
