/*
 * Base for actions applied to a fixed batch of notes. execute runs applyToNote for each note on
 * AsyncTask's thread pool, then postResult publishes the batch on the UI thread, by default as a
 * NotesUpdatedEvent.
 */
package app.backup;

import android.os.AsyncTask;

import com.evvavia.android.shorealnotes.models.entity.Note;

import java.util.ArrayList;
import java.util.List;

import app.event.NotesUpdatedEvent;
import de.greenrobot.event.EventBus;

public abstract class NoteBatchAction {

    public List<Note> notes;

    public NoteBatchAction(List<Note> notes) {
        // The list is copied so later changes to the caller's list do not alter the batch.
        this.notes = new ArrayList<>(notes);
    }

    public void postResult(List<Note> notes) {
        EventBus.getDefault().post(new NotesUpdatedEvent(notes));
    }

    public abstract void applyToNote(Note note);

    @SuppressWarnings("unchecked")
    public void execute() {
        // The thread pool executor lets separate batches run at the same time instead of queuing
        // behind serial AsyncTasks.
        new BatchWorker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, notes);
    }


    public class BatchWorker extends AsyncTask<List<Note>, Void, List<Note>> {
        @Override
        public List<Note> doInBackground(List<Note>... params) {
            List<Note> notes = params[0];
            for (Note note : notes) {
                applyToNote(note);
            }
            return notes;
        }

        @Override
        public void onPostExecute(List<Note> notes) {
            postResult(notes);
        }
    }
}
