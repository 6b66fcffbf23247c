/*
 * Batch action that sets or clears each note's collected state through NoteRepository, on a
 * background worker.
 */
package app.backup;

import com.evvavia.android.shorealnotes.models.entity.Note;

import java.util.List;

import app.data.NoteRepository;

public class CollectNotesAction extends NoteBatchAction {

    public boolean collect;

    public CollectNotesAction(List<Note> notes, boolean collect) {
        super(notes);
        this.collect = collect;
    }

    @Override
    public void applyToNote(Note note) {
        NoteRepository.getInstance().collectNote(note, collect);
    }
}
