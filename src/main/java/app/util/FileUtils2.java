/*
 * Creates folders and files on demand and appends text lines to a log file, catching every
 * exception so callers never see one.
 */
package app.util;

import java.io.File;
import java.io.RandomAccessFile;

public class FileUtils2 {
    public static File createFile(File folderFile, String fileName) {
        File file;
        // makeDir creates only the last folder level, while appendLog later uses mkdirs for
        // missing parents.
        makeDir(folderFile != null ? folderFile.getPath() : null);
        file = null;
        try {
            file = new File(folderFile, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Returns the File even when creating it failed. The result is null only when the File
        // constructor threw, for example on a null name.
        return file;
    }

    // 新建目录
    public static void makeDir(String dir) {
        try {
            File dir_path = new File(dir);
            if (!dir_path.exists())
                dir_path.mkdir();
        } catch (Exception e) {
            // ignored
        }
    }

    public static void appendLog(String text, File path, String filePath) {
        createFile(path, filePath);
        String info = text + "\r\n";
        try {
            File file = new File(path, filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode rwd writes content synchronously to storage. Seeking to the current length
            // appends the text plus CRLF, encoded in the platform default charset.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(info.getBytes());
            raf.close();
        } catch (Exception e) {
            // ignored
        }
    }
}
