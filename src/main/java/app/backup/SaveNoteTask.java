/*
 * Saves an edited note off the main thread. It deletes the files of attachments the note no longer
 * holds. When the reminder lies in the future, it clears the fired flag and schedules the alarm.
 * It trims and appends to the note's history when requested, then hands the saved note to the
 * listener on the main thread.
 */
package app.backup;

import android.content.Context;
import android.os.AsyncTask;

import com.blankj.utilcode.util.LogUtils;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.HistoricalNote;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.util.List;

import app.backup2.AlarmUtils;
import app.backup2.AttachmentUtils;
import app.data.NoteRepository;
import listeners.NoteUpdateListener;
import dates.DateUtils2;

public class SaveNoteTask extends AsyncTask<Note, Void, Note> {
    public Context context;
    public NoteUpdateListener listener;
    public boolean keepTimestamp = true;
    public boolean saveHistory = true;

    public SaveNoteTask(NoteUpdateListener listener, boolean keepTimestamp, boolean saveHistory) {
        this.context = DalnovioNotes.getAppContext();
        this.listener = listener;
        this.keepTimestamp = keepTimestamp;
        this.saveHistory = saveHistory;
    }

    @Override
    public Note doInBackground(Note... notes) {
        Note note = notes[0];
        removeOrphanAttachments(note);
        boolean upcomingReminder = DateUtils2.isInFuture(note.getAlarm());
        if (upcomingReminder) note.setReminderFired(false);
        // Once more than 9 history entries exist (for example 10), deleteHistoricalNote is called
        // before this save adds another.
        if (NoteRepository.getInstance().getHistoricalNote(note).size() > 9) NoteRepository.getInstance().deleteHistoricalNote(note);
        note = NoteRepository.getInstance().updateNote(note, keepTimestamp);
        if (saveHistory) {
            HistoricalNote historicalNote = new HistoricalNote();
            // Built from the note returned by updateNote, so the entry carries the saved
            // modification time.
            historicalNote.setUpdateTime(note.getLastModification());
            historicalNote.setTitle(note.getTitle());
            historicalNote.setContent(note.getContent());
            NoteRepository.getInstance().updateHistoricalNote(note.get_id(), historicalNote);
        }
        if(upcomingReminder) {
            AlarmUtils.scheduleAlarmIfSet(context, note);
        }
        return note;
    }

    /**
     * Returns the list element whose id equals the given attachment's id, or the given attachment
     * itself when none matches.
     */
    public final Attachment findMatchingAttachment(List<Attachment> list, Attachment attachment) {
        for (Attachment a: list) {
            Long id1 = a.getId();
            Long id2 = attachment.getId();
            if (id1.equals(id2)) return a;
        }
        return attachment;
    }

    @Override
    public void onPostExecute(Note note) {
        super.onPostExecute(note);
        if(listener != null) listener.onNoteLoaded(note);
    }

    public final void removeOrphanAttachments(Note note) {
        List<Attachment> attachmentsFromDatabase = note.getAttachmentsListOld();
        List<Attachment> currentAttachments = note.getAttachmentsList();

        // Each current attachment with an id is removed from the stored list, falling back to an
        // id match when contains finds no equal element. New attachments without an id are
        // skipped.
        for (Attachment a : currentAttachments) {
            if (a.getId() == null) continue;
            if (!attachmentsFromDatabase.contains(a)) {
                a = findMatchingAttachment(attachmentsFromDatabase, a);
            }
            attachmentsFromDatabase.remove(a);
        }

        // What remains was stored before but is no longer attached, so its file is deleted.
        for (Attachment a: attachmentsFromDatabase) {
            AttachmentUtils.delete(context, a.getUri().getPath());
            LogUtils.d("Removed attachment " + a.getUri());
        }
    }
}
