package files;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listing, reading, writing and copying files.
 */
public class FileCollector {

    /**
     * The files in the folder accepted by fileFilter, and those in the subfolders accepted by
     * dirFilter (searched the same way). Empty when the folder does not exist.
     */
    public static List<File> listFiles(File directory, FileFilter fileFilter, FileFilter dirFilter) {
        List<File> result = new ArrayList<>();
        collect(directory, fileFilter, dirFilter, result);
        return result;
    }

    private static void collect(File directory, FileFilter fileFilter, FileFilter dirFilter, List<File> result) {
        File[] children = directory == null ? null : directory.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                if (dirFilter != null && dirFilter.accept(child)) {
                    collect(child, fileFilter, dirFilter, result);
                }
            } else if (fileFilter == null || fileFilter.accept(child)) {
                result.add(child);
            }
        }
    }

    public static String readString(File file, String charsetName) throws IOException {
        return new String(readBytes(file), Charset.forName(charsetName));
    }

    /**
     * Writes the text to the file, creating its folder when missing.
     */
    public static void writeString(File file, String content, String charsetName) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        Files.write(file.toPath(), content.getBytes(Charset.forName(charsetName)));
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public static void copyFile(File source, File destination) throws IOException {
        copyFile(source, destination, false);
    }

    /**
     * Copies the file; a destination that is a folder receives it under the same name. With
     * preserveDate the copy keeps the source's modification time.
     */
    public static void copyFile(File source, File destination, boolean preserveDate) throws IOException {
        File target = destination.isDirectory() ? new File(destination, source.getName()) : destination;
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (preserveDate) {
            target.setLastModified(source.lastModified());
        }
    }

    /**
     * The size with a unit: "512 B", "1.5 KB", "2.3 MB", "1.1 GB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f %s", value, units[unit]);
    }
}
