package app.callbacks;

import com.evvavia.android.shorealnotes.models.entity.Attachment;

/**
 * Receives the attachments the attachment load tasks create from uris, one call per uri.
 */
public interface AttachmentCallback {

    void onAttachmentAdded(Attachment attachment);

    /**
     * A uri gave no attachment; the tasks pass null. Nothing is added by default.
     */
    default void onAttachmentError(Attachment attachment) {
    }

    /**
     * An attachment was removed from the note. Nothing is done by default.
     */
    default void onAttachmentDelete(Attachment attachment) {
    }
}
