/*
 * Loads a list of notes by calling a NoteRepository method chosen by name through reflection, then
 * posts the result as a NotesLoadedEvent on the UI thread. params[0] is the method name, and an
 * optional params[1] is its single argument. getInstance keeps one shared task in a static field,
 * so a new load replaces a running one.
 */
package app.backup;

import android.os.AsyncTask;

import com.evvavia.android.shorealnotes.models.entity.Note;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.data.NoteRepository;
import app.event.NotesLoadedEvent;
import app.exception.NoteLoadException;
import de.greenrobot.event.EventBus;

/**
 * 一个能加载笔记的异步任务
 */
public class NotesLoadTask extends AsyncTask<Object, Void, List<Note>> {

    public static NotesLoadTask currentTask;

    /**
     * A running task that is not cancelled gets cancelled and replaced; a pending task is reused
     * as is; a finished or already cancelled task is replaced too.
     */
    public static NotesLoadTask getInstance() {
        if (currentTask != null) {
            if (currentTask.getStatus() == Status.RUNNING && !currentTask.isCancelled()) {
                currentTask.cancel(true);
            } else if (currentTask.getStatus() == Status.PENDING) {
                return currentTask;
            }
        }
        currentTask = new NotesLoadTask();
        return currentTask;
    }

    @Override
    public List<Note> doInBackground(Object... params) {
        String methodName = params[0].toString();
        NoteRepository repository = NoteRepository.getInstance();
        // With no argument, a no-argument method is looked up, and an unknown name yields an empty
        // list rather than an error.
        if (params.length < 2 || params[1] == null) {
            try {
                Method method = repository.getClass().getDeclaredMethod(methodName);
                return (List<Note>) (method.invoke(repository));
            } catch (NoSuchMethodException e) {
                return new ArrayList<>();
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new NoteLoadException("Error retrieving notes", e);
            }
        } else {
            // The parameter type must match the argument's exact runtime class, so an Integer
            // argument does not match an int parameter; any lookup or call failure becomes a
            // NoteLoadException.
            Class<?>[] argTypes = new Class[]{params[1].getClass()};
            try {
                Method method = repository.getClass().getDeclaredMethod(methodName, argTypes);
                return (List<Note>) method.invoke(repository, argTypes[0].cast(params[1]));
            } catch (Exception e) {
                throw new NoteLoadException("Error retrieving notes", e);
            }
        }
    }

    @Override
    public void onPostExecute(List<Note> result) {
        super.onPostExecute(result);
        EventBus.getDefault().post(new NotesLoadedEvent(result));
    }
}
