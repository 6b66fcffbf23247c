package app.backup2;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.io.File;

/**
 * Uris other apps may open: files go through the app's FileProvider, whose authority is the
 * package name plus ".authority".
 */
public class FileUriUtils {

    public static String getAuthority() {
        return DalnovioNotes.getAppContext().getPackageName() + ".authority";
    }

    /**
     * The FileProvider uri of the file.
     */
    public static Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(DalnovioNotes.getAppContext(), getAuthority(), file);
    }

    public static Uri getUri(File file) {
        return getUriForFile(file);
    }

    public static Uri fromFile(File file) {
        return getUriForFile(file);
    }

    /**
     * A file attachment's FileProvider uri; other attachments (content uris) keep their own.
     */
    public static Uri getAttachmentUri(Attachment attachment) {
        Uri uri = attachment.getUri();
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return getUriForFile(new File(uri.getPath()));
        }
        return uri;
    }

    public static Uri getShareableUri(Attachment attachment) {
        return getAttachmentUri(attachment);
    }

    public static Uri fromAttachment(Attachment attachment) {
        return getAttachmentUri(attachment);
    }

    public static String getMimeType(Context context, Uri uri) {
        return AttachmentUtils.getMimeType(context, uri);
    }
}
