/*
 * Batch action that deletes each note from the repository and, unless told to keep them, removes
 * its attachment files. It then announces the batch with a NotesDeletedEvent instead of the
 * default update event.
 */
package app.backup;

import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.util.List;

import app.backup2.AttachmentUtils;
import app.data.NoteRepository;
import app.event.NotesDeletedEvent;
import de.greenrobot.event.EventBus;

public class DeleteNotesAction extends NoteBatchAction {

    public final boolean keepAttachments;

    public DeleteNotesAction(List<Note> notes) {
        // Attachments are removed by default.
        this(notes, false);
    }

    public DeleteNotesAction(List<Note> notes, boolean keepAttachments) {
        super(notes);
        this.keepAttachments = keepAttachments;
    }

    @Override
    public void postResult(List<Note> notes) {
        EventBus.getDefault().post(new NotesDeletedEvent(notes));
    }

    @Override
    public void applyToNote(Note note) {
        // Files are deleted only when the repository reports the note removed, so a failed delete
        // leaves them in place; each file is found by the last segment of its URI.
        if (NoteRepository.getInstance().deleteNote(note)) {
            if (!keepAttachments) {
                for (Attachment a : note.getAttachmentsList()) {
                    AttachmentUtils.deleteAttachmentFile(DalnovioNotes.getAppContext(), a.getUri().getLastPathSegment());
                }
            }
        }
    }
}
