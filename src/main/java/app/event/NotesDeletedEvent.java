package app.event;

import com.evvavia.android.shorealnotes.models.entity.Note;

import java.util.List;

/**
 * Notes were deleted by a DeleteNotesAction.
 */
public class NotesDeletedEvent {
    public List<Note> notes;

    public NotesDeletedEvent(List<Note> notes) {
        this.notes = notes;
    }
}
