package app.event;

import com.evvavia.android.shorealnotes.models.entity.Note;

import java.util.List;

/**
 * Notes were updated by a batch action or the editor.
 */
public class NotesUpdatedEvent {
    public List<Note> notes;

    public NotesUpdatedEvent(List<Note> notes) {
        this.notes = notes;
    }
}
