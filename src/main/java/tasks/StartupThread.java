package tasks;

import app.data.NoteRepository;

/**
 * Started once by MainActivity.onCreate: opens the notes database off the main thread, so the
 * first query of the list finds it ready.
 */
public class StartupThread extends Thread {

    public StartupThread() {
        super("StartupThread");
    }

    @Override
    public void run() {
        NoteRepository.getInstance().getReadableDatabase();
    }
}
