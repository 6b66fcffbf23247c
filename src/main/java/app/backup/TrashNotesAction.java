/*
 * Batch action that moves notes into or out of the trash and keeps their alarms in step.
 */
package app.backup;

import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.util.List;

import app.backup2.AlarmUtils;
import app.data.NoteRepository;

public class TrashNotesAction extends NoteBatchAction {

    public boolean trashed;

    public TrashNotesAction(List<Note> notes, boolean trashed) {
        super(notes);
        this.trashed = trashed;
    }

    @Override
    public void applyToNote(Note note) {
        // Trashing cancels the note's alarm, and restoring reschedules it only if one is set; both
        // happen before the repository state changes.
        if (trashed) {
            AlarmUtils.cancelAlarm(DalnovioNotes.getAppContext(), note);
        } else {
            AlarmUtils.scheduleAlarmIfSet(DalnovioNotes.getAppContext(), note);
        }
        NoteRepository.getInstance().trashNote(note, trashed);
    }
}
