/*
 * Writes bitmaps and video files into shared gallery storage or the app's own external folders,
 * and reads names, sizes and durations of media. Gallery saves first try a MediaStore entry (from
 * Android 10, or on every version for insertBitmapToMediaStore), stream the content into it with
 * the private writeBitmap or copy helpers, delete the entry when writing fails, and then fall back
 * to writing a plain file. Files written to the shared Pictures or DCIM folders are announced to
 * the media scanner by broadcast, and their file uris are returned. Several public methods are
 * aliases that forward to one implementation.
 */
package app.backup2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Random;

import dates.DateUtils2;

/**
 * Saving pictures and videos to the gallery (Pictures/dalnovio, DCIM/Camera) or the app's own
 * folders, and reading names, extensions, sizes and durations of media.
 */
public class MediaUtils {

    private static final String TAG = "MediaUtils";
    /**
     * Subfolder name shared by the MediaStore relative paths under Pictures and Movies and by the
     * plain-file Pictures folder.
     */
    public static final String GALLERY_FOLDER = "dalnovio";

    // -------------------------------------------------------------------------------------------
    // Names and extensions
    // -------------------------------------------------------------------------------------------

    /**
     * The extension of the path with its dot (".jpg"); "" when it has none.
     */
    public static String getFileExtension(String path) {
        if (path == null) return "";
        String name = new File(path).getName();
        // Only the last path element is searched, so a dot in a folder name is ignored:
        // "notes/photo.tar.gz" gives ".gz", and a name like ".nomedia" is returned whole.
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    public static String getExtension(String path) {
        return getFileExtension(path);
    }

    /**
     * The display name of a content uri, else the last part of its path.
     */
    public static String getDisplayName(Context context, Uri uri) {
        if (uri == null) return "";
        // Only content uris are queried; file and other schemes go straight to the last path
        // segment.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                // A failed query, an empty cursor or a null name column all fall through to the
                // path segment, so the result is never null.
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "No display name for " + uri, e);
            }
        }
        String segment = uri.getLastPathSegment();
        return segment == null ? "" : segment;
    }

    public static String getNameFromUri(Context context, Uri uri) {
        return getDisplayName(context, uri);
    }

    /**
     * The readable size ("1.2 MB") of the uri's content.
     */
    public static String getFileSize(Context context, Uri uri) {
        // -1 marks "not yet known", which keeps a failed query apart from a real zero-byte size.
        long size = -1;
        if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    size = cursor.getLong(0);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "No size for " + uri, e);
            }
        }
        // The fallback treats the uri path as a local file path; File.length() gives 0 for a
        // missing file, so an unreadable content uri usually reports 0 bytes.
        if (size < 0 && uri != null && uri.getPath() != null) {
            size = new File(uri.getPath()).length();
        }
        // Math.max stops the -1 left by a null uri from reaching the formatter, so that case shows
        // a zero size.
        return Formatter.formatFileSize(context, Math.max(size, 0));
    }

    /**
     * The android.resource uri of a resource of the app.
     */
    public static Uri getResourceUri(Context context, int resId) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getResources().getResourcePackageName(resId))
                .appendPath(context.getResources().getResourceTypeName(resId))
                .appendPath(context.getResources().getResourceEntryName(resId))
                .build();
    }

    /**
     * The length of the media file as "mm:ss" (or "h:mm:ss"); "" when unreadable.
     */
    public static String getVideoDurationText(String path) {
        // A non-positive duration from AttachmentUtils is treated as unreadable.
        int millis = AttachmentUtils.getDuration(path);
        if (millis <= 0) return "";
        // Rounds to the nearest second before splitting: 3,725,400 ms becomes 3725 s, giving 1 h,
        // 2 min, 5 s and "1:02:05"; 59,600 ms rounds to 60 s and shows "01:00".
        long seconds = Math.round(millis / 1000.0);
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        // Locale.ROOT keeps ASCII digits whatever the device language; minutes and seconds are
        // zero-padded to two digits in both forms.
        return hours > 0
                ? String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.ROOT, "%02d:%02d", minutes, secs);
    }

    public static String getAudioDuration(String path) {
        return getVideoDurationText(path);
    }

    /**
     * A new empty file with the extension in the app's "media" folder; null when it cannot be made.
     */
    public static File createMediaFile(Context context, String extension) {
        File dir = new File(context.getExternalFilesDir(null), "media");
        if (!dir.exists()) dir.mkdirs();
        // The name is DateUtils2's current date-time with every hyphen turned into an underscore;
        // the extension is appended as given, so it needs its own leading dot.
        File file = new File(dir, DateUtils2.currentDateTime().replaceAll("-", "_") + extension);
        try {
            // createNewFile returns false when the file already exists, and the exists() check
            // then returns that file instead of null, so calls that get the same date-time string
            // share one file.
            return file.createNewFile() || file.exists() ? file : null;
        } catch (IOException e) {
            Log.e(TAG, "Cannot create " + file, e);
            return null;
        }
    }

    // -------------------------------------------------------------------------------------------
    // Pictures
    // -------------------------------------------------------------------------------------------

    private static Bitmap.CompressFormat compressFormat(String format) {
        // Any value other than "PNG" in any letter case, null included, selects JPEG.
        return "PNG".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    private static String imageMimeType(Bitmap.CompressFormat format) {
        return format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg";
    }

    private static String randomName(String extension) {
        // A number from 0 to 999 follows the date-time to make clashes between saves at the same
        // moment less likely; it does not rule them out.
        return DateUtils2.currentDateTime().replaceAll("-", "_") + "_" + new Random().nextInt(1000) + extension;
    }

    /**
     * Writes the bitmap to Pictures/dalnovio under the file name: through MediaStore where it
     * takes the entry, else as a file of shared storage that the media scanner is told of.
     */
    public static Uri saveBitmapToPictures(Context context, Bitmap bitmap, String fileName, String format) {
        Bitmap.CompressFormat compressFormat = compressFormat(format);
        // From Android 10 the picture goes into a MediaStore entry under Pictures/dalnovio; if the
        // entry cannot be made or written, control falls through to the plain-file path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, imageMimeType(compressFormat));
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + GALLERY_FOLDER);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A failed write has already deleted its entry, so the fallback leaves no empty
            // gallery item behind.
            if (uri != null && writeBitmap(context, uri, bitmap, compressFormat)) return uri;
        }
        // Below Android 10, and as the fallback, the file goes straight into the shared Pictures
        // folder; an existing file with the same name is replaced.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), GALLERY_FOLDER);
        File file = writeBitmap(dir, fileName, bitmap, compressFormat);
        if (file == null) return null;
        // The scan broadcast makes the gallery index the new file; the returned value is a file
        // uri, not a content uri.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return Uri.fromFile(file);
    }

    /**
     * Saves the bitmap to the gallery under a date-and-number name with the extension.
     */
    public static Uri saveBitmapWithRandomName(Context context, Bitmap bitmap, String extension, String format) {
        return saveBitmapToPictures(context, bitmap, randomName(extension), format);
    }

    /**
     * saveBitmap, saveImage and saveBitmapToGallery all forward to saveBitmapWithRandomName
     * unchanged.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String extension, String format) {
        return saveBitmapWithRandomName(context, bitmap, extension, format);
    }

    public static Uri saveImage(Context context, Bitmap bitmap, String extension, String format) {
        return saveBitmapWithRandomName(context, bitmap, extension, format);
    }

    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap, String extension, String format) {
        return saveBitmapWithRandomName(context, bitmap, extension, format);
    }

    /**
     * Writes the bitmap as name into the folder of that name in the app's external files dir.
     */
    public static File saveBitmapToAppDir(Context context, Bitmap bitmap, String folder, String name,
                                          Bitmap.CompressFormat format) {
        // The folder is created when missing, and an existing file with the same name is replaced.
        return writeBitmap(new File(context.getExternalFilesDir(null), folder), name, bitmap, format);
    }

    /**
     * Puts the bitmap in the gallery under the name and returns its uri. Where MediaStore takes
     * no entry, the picture is kept in the app's Pictures folder and its file uri returned.
     */
    public static Uri insertBitmapToMediaStore(Context context, Bitmap bitmap, String name) {
        ContentValues values = new ContentValues();
        // ".jpg" is always appended to the name and the picture is always compressed as JPEG.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH is set only from Android 10; on older versions MediaStore places the entry
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + GALLERY_FOLDER);
        }
        Uri uri = null;
        // Unlike saveBitmapToPictures, a failing insert is caught here, so a refused insert leads
        // to the app-folder fallback instead of an exception.
        try {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.w(TAG, "MediaStore refused " + name, e);
        }
        if (uri != null && writeBitmap(context, uri, bitmap, Bitmap.CompressFormat.JPEG)) return uri;
        // The fallback is the app-specific Pictures folder, not shared storage, and no scan is
        // broadcast; if getExternalFilesDir returns null, writeBitmap returns null and so does
        // this method.
        File file = writeBitmap(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".jpg",
                bitmap, Bitmap.CompressFormat.JPEG);
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Writes the bitmap into the MediaStore entry; a failed entry is removed again.
     */
    private static boolean writeBitmap(Context context, Uri uri, Bitmap bitmap, Bitmap.CompressFormat format) {
        // Quality 100 matters only for JPEG; PNG is lossless and ignores it.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // A null stream or a false result from compress also counts as failure and drops to
            // the delete below.
            if (out != null && bitmap.compress(format, 100, out)) return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot write " + uri, e);
        }
        try {
            // Removes the entry so that no empty or half-written item stays in the gallery;
            // callers rely on the false result to try their file fallback.
            context.getContentResolver().delete(uri, null, null);
        } catch (RuntimeException e) {
            Log.w(TAG, "Cannot remove " + uri, e);
        }
        return false;
    }

    private static File writeBitmap(File dir, String name, Bitmap bitmap, Bitmap.CompressFormat format) {
        // A null dir or bitmap gives null; if the folder still cannot be made, opening the stream
        // throws and null is returned as well.
        if (dir == null || bitmap == null) return null;
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, name);
        // FileOutputStream replaces any existing file with that name.
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out) ? file : null;
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + file, e);
            return null;
        }
    }

    // -------------------------------------------------------------------------------------------
    // Videos
    // -------------------------------------------------------------------------------------------

    /**
     * Copies the video file at path into the gallery (Movies/dalnovio) through MediaStore; where
     * MediaStore takes no entry, into DCIM/Camera.
     */
    public static Uri insertVideoToMediaStore(Context context, String path) {
        File source = new File(path);
        // From Android 10 the video is copied into a Movies/dalnovio entry; its MIME type is
        // always video/mp4, and the display name keeps the source file name with its extension.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + GALLERY_FOLDER);
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                // Both streams are closed by try-with-resources, which also flushes the MediaStore
                // output before the uri is returned.
                try (InputStream in = new FileInputStream(source);
                     OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    // A null output stream skips the copy and reaches the delete below, just as a
                    // copy error does.
                    if (out != null) {
                        copy(in, out);
                        return uri;
                    }
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "Cannot copy " + path, e);
                }
                try {
                    // The entry is deleted after any failure so that no partial video appears; the
                    // method then tries the DCIM/Camera copy.
                    context.getContentResolver().delete(uri, null, null);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Cannot remove " + uri, e);
                }
            }
        }
        // Reached below Android 10 and after any MediaStore failure; the extension is stripped
        // because saveVideoToCameraDir adds ".mp4" itself, so "clip.mov" is stored as "clip.mp4".
        File file = saveVideoToCameraDir(context, source, stripExtension(source.getName()));
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Copies the video to DCIM/Camera as name.mp4 and tells the media scanner.
     */
    public static File saveVideoToCameraDir(Context context, File video, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists()) dir.mkdirs();
        // Any existing file with the same name in DCIM/Camera is replaced.
        File file = new File(dir, name + ".mp4");
        try (InputStream in = new FileInputStream(video); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            Log.e(TAG, "Cannot copy " + video, e);
            return null;
        }
        // Sent only after a complete copy; on failure null is returned before this point.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }

    /**
     * Saves the video to the gallery: through MediaStore from Android 10 on, else to DCIM/Camera.
     */
    public static void saveVideo(Context context, File video, String name) {
        // From Android 10 the name argument is not used, because the entry takes the video's own
        // file name; the returned uri or file is discarded, so callers cannot tell whether the
        // save worked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            insertVideoToMediaStore(context, video.getAbsolutePath());
        } else {
            saveVideoToCameraDir(context, video, name);
        }
    }

    private static String stripExtension(String name) {
        // dot > 0 rather than >= 0, so a name whose only dot comes first, such as ".hidden", is
        // returned whole.
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until end of stream; it neither flushes nor closes, leaving both
        // to the callers' try-with-resources blocks.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
