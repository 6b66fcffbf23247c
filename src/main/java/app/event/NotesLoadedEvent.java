package app.event;

import com.evvavia.android.shorealnotes.models.entity.Note;

import java.util.List;

/**
 * The notes a NotesLoadTask loaded for the current navigation.
 */
public class NotesLoadedEvent {
    public List<Note> notes;

    public NotesLoadedEvent(List<Note> notes) {
        this.notes = notes;
    }
}
