/*
 * Batch action that sets or clears the archived state of each note it holds, through the shared
 * NoteRepository, on a background worker.
 */
package app.backup;

import com.evvavia.android.shorealnotes.models.entity.Note;

import java.util.List;

import app.data.NoteRepository;

public class ArchiveNotesAction extends NoteBatchAction {

    public boolean archive;

    public ArchiveNotesAction(List<Note> notes, boolean archive) {
        super(notes);
        this.archive = archive;
    }

    @Override
    public void applyToNote(Note note) {
        NoteRepository.getInstance().archiveNote(note, archive);
    }
}
