package listeners;

import com.evvavia.android.shorealnotes.models.entity.Note;

/**
 * Told when a SaveNoteTask has stored a note, with the note as saved.
 */
public interface NoteUpdateListener {

    void onNoteLoaded(Note note);
}
