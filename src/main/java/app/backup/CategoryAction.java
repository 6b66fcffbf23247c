/*
 * Batch action that assigns one category to every note and saves each one through
 * NoteRepository.updateNote, passing false as the second argument.
 */
package app.backup;

import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.entity.Note;

import java.util.List;

import app.data.NoteRepository;

public class CategoryAction extends NoteBatchAction {

    public Category category;

    public CategoryAction(List<Note> notes, Category category) {
        super(notes);
        this.category = category;
    }

    @Override
    public void applyToNote(Note note) {
        note.setCategory(category);
        NoteRepository.getInstance().updateNote(note, false);
    }
}
