/*
 * Checks the note repository against a Robolectric database, end to end through the tasks, batch
 * actions and services that drive it. setUp opens a new repository instance for each test and
 * tearDown closes it. Background work is waited for in two ways. AsyncTask results are taken with
 * get() and the main looper is then idled. Batch actions are awaited through the NotesUpdatedEvent
 * or NotesDeletedEvent that ResultWaiter catches on the default EventBus. Navigation lists are
 * read by storing the navigation preference and running NotesLoadTask, and are compared as sorted
 * title sets.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.evvavia.android.shorealnotes.async.AlarmRestoreOnRebootService;
import com.evvavia.android.shorealnotes.models.entity.Attachment;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.entity.CreekInspiration;
import com.evvavia.android.shorealnotes.models.entity.GrapeAccount;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.services.AutoArchivingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import app.backup.ArchiveNotesAction;
import app.backup.CategoryAction;
import app.backup.CollectNotesAction;
import app.backup.DeleteNotesAction;
import app.backup.NoteBatchAction;
import app.backup.NotesLoadTask;
import app.backup.SaveNoteTask;
import app.backup.TrashNotesAction;
import app.event.NotesDeletedEvent;
import app.event.NotesUpdatedEvent;
import de.greenrobot.event.EventBus;
import app.util.PatternLockHelper;

@RunWith(RobolectricTestRunner.class)
public class NoteRepositoryTest {

    /**
     * Milliseconds in a day, 86,400,000. Being a long, products such as 400 * DAY (34,560,000,000,
     * beyond int) stay in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private NoteRepository repository;
    private Context context;

    @Before
    public void setUp() {
        // Used by prefs(), the alarm manager lookup and the pattern lock helper.
        context = RuntimeEnvironment.getApplication();
        // A fresh helper on this test's application, as after a restore.
        repository = NoteRepository.getInstance(true);
    }

    @After
    public void tearDown() {
        repository.close();
    }

    // --- saving and reading back -----------------------------------------------------------

    @Test
    public void noteSavedByTheTaskIsReadBackByIdAndDroppedAttachmentsLoseTheirRows() throws Exception {
        // updateCategory returns the stored category, whose id and name the read-back note must
        // carry.
        Category category = repository.updateCategory(new Category(null, "Work", "", "-16711936"));
        Note note = note("Plan", "Buy milk");
        note.setCategory(category);
        // Two attachments in insertion order; the read-back list must keep this order and the
        // audio mime type.
        note.addAttachment(new Attachment(11L, Uri.parse("file:///a.jpg"), "a.jpg", 10, 0, "image/jpeg"));
        note.addAttachment(new Attachment(12L, Uri.parse("file:///b.wav"), "b.wav", 20, 3, "audio/wav"));
        List<Note> loaded = new ArrayList<>();

        // The task's first argument receives the saved note, so loaded must hold exactly the note
        // that get() returned.
        Note saved = save(new SaveNoteTask(loaded::add, true, true), note);

        assertEquals(Collections.singletonList(saved), loaded);
        Note read = repository.getNote(saved.get_id());
        assertEquals("Plan", read.getTitle());
        assertEquals("Buy milk", read.getContent());
        assertEquals(category.getId(), read.getCategory().getId());
        assertEquals("Work", read.getCategory().getName());
        assertEquals(Arrays.asList("a.jpg", "b.wav"), names(read.getAttachmentsList()));
        assertEquals("audio/wav", read.getAttachmentsList().get(1).getMime_type());
        // One historical entry after the first save and still one after the second, so a resave
        // adds none.
        assertEquals(1, repository.getHistoricalNote(read).size());

        // Removing the first attachment and resaving must delete its row: getAllAttachments then
        // counts 1, not 2.
        read.removeAttachment(read.getAttachmentsList().get(0));
        read.setTitle("Plan B");
        save(new SaveNoteTask(null, true, false), read);

        Note again = repository.getNote(saved.get_id());
        assertEquals("Plan B", again.getTitle());
        assertEquals(Collections.singletonList("b.wav"), names(again.getAttachmentsList()));
        assertEquals(1, repository.getAllAttachments().size());
        assertEquals(1, repository.getHistoricalNote(again).size());
    }

    // --- the lists of the navigation -------------------------------------------------------

    @Test
    public void archiveTrashAndCollectMoveNotesBetweenTheNavigationLists() throws Exception {
        // Five notes; three are moved to archive, trash and collected. old was last modified 60
        // days back, so it stays in 'notes' but not in 'recent'.
        Note kept = stored(note("kept", ""));
        Note archived = stored(note("archived", ""));
        Note trashed = stored(note("trashed", ""));
        Note collected = stored(note("collected", ""));
        Note old = note("old", "");
        old.setLastModification(System.currentTimeMillis() - 60 * DAY);
        stored(old);

        run(new ArchiveNotesAction(Collections.singletonList(archived), true));
        run(new TrashNotesAction(Collections.singletonList(trashed), true));
        run(new CollectNotesAction(Collections.singletonList(collected), true));

        // 'notes' keeps collected notes but leaves out archived and trashed ones; each other list
        // shows only its own notes.
        assertEquals(titles("collected", "kept", "old"), listed("notes"));
        assertEquals(titles("collected", "kept"), listed("recent"));
        assertEquals(titles("archived"), listed("archive"));
        assertEquals(titles("collected"), listed("collected"));
        assertEquals(titles("trashed"), listed("trash"));

        // Passing false reverses an action: the trashed and archived notes return to 'notes' and
        // the trash ends empty.
        run(new TrashNotesAction(Collections.singletonList(trashed), false));
        run(new ArchiveNotesAction(Collections.singletonList(archived), false));
        assertEquals(titles("archived", "collected", "kept", "old", "trashed"), listed("notes"));
        assertEquals(titles(), listed("trash"));

        // run waits for the event the deletion posts; afterwards getNote gives null for the
        // deleted id.
        run(new DeleteNotesAction(Collections.singletonList(old)));
        assertNull(repository.getNote(old.get_id()));
    }

    @Test
    public void aCategoryListsItsNotesAndItsFiltersLeaveOutArchivedAndCollectedOnes() throws Exception {
        Category category = repository.updateCategory(new Category(null, "Home", "", "0"));
        Note plain = stored(note("plain", ""));
        Note archived = stored(note("archived", ""));
        Note collected = stored(note("collected", ""));
        stored(note("other", ""));
        // All three notes join the category before two are archived and collected, so the category
        // list starts with all three.
        run(new CategoryAction(Arrays.asList(plain, archived, collected), category));
        run(new ArchiveNotesAction(Collections.singletonList(archived), true));
        run(new CollectNotesAction(Collections.singletonList(collected), true));

        // A category's navigation value is its id as a string; the same string suffixes both
        // filter preference keys.
        String navigation = String.valueOf(category.getId());
        assertEquals(titles("archived", "collected", "plain"), listed(navigation));
        // The count includes the archived and collected notes, 3, while the uncategorised note is
        // not counted.
        assertEquals(3, repository.getCategories().get(0).getCount());

        // With both per-category filters on, only the plain note remains in the category list.
        prefs().edit().putBoolean("settings_filter_archived_in_categories" + navigation, true)
                .putBoolean("settings_filter_collected_in_categories" + navigation, true).commit();
        assertEquals(titles("plain"), listed(navigation));
    }

    // --- the queries of the services -------------------------------------------------------

    @Test
    public void rebootReschedulesOnlyUpcomingUnfiredRemindersOfNotesInUse() {
        // One day ahead for every alarm, so only the fired flag, the trashed flag or a missing
        // alarm sets a note apart from upcoming.
        long at = System.currentTimeMillis() + DAY;
        Note upcoming = note("upcoming", "");
        upcoming.setAlarm(at);
        stored(upcoming);
        Note fired = note("fired", "");
        fired.setAlarm(at);
        fired.setReminderFired(true);
        stored(fired);
        Note trashed = note("trashed", "");
        trashed.setAlarm(at);
        trashed.setTrashed(true);
        stored(trashed);
        stored(note("no alarm", ""));

        assertEquals(titles("upcoming"), titlesOf(repository.getNotesWithReminderNotFired()));
        // Boot handling must schedule exactly one alarm, at the upcoming note's time.
        Robolectric.buildService(AlarmRestoreOnRebootService.class).create().get()
                .onHandleWork(new Intent(Intent.ACTION_BOOT_COMPLETED));

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(at, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void disablingThePatternLockUnlocksEveryLockedNote() throws Exception {
        Note locked = note("locked", "");
        locked.setLocked(true);
        stored(locked);
        stored(note("open", ""));
        assertEquals(titles("locked"), titlesOf(repository.getNotesWithLock(true)));

        PatternLockHelper.disablePatternLock(context);

        // await idles the main looper while polling until no locked note is left; then both notes
        // count as unlocked.
        await(() -> repository.getNotesWithLock(true).isEmpty());
        assertEquals(titles("locked", "open"), titlesOf(repository.getNotesWithLock(false)));
    }

    @Test
    public void autoArchivingArchivesNotesUnchangedForTheChosenPeriod() throws Exception {
        Note stale = note("stale", "");
        stale.setLastModification(System.currentTimeMillis() - 400 * DAY);
        stored(stale);
        Note month = note("month", "");
        month.setLastModification(System.currentTimeMillis() - 40 * DAY);
        stored(month);
        stored(note("fresh", ""));

        // Flags 0 and start id 1. Before the duration preference is set, the service archives the
        // 400-day note but leaves the 40-day one.
        Robolectric.buildService(AutoArchivingService.class).create().startCommand(0, 1);
        await(() -> repository.getNote(stale.get_id()).isArchived());
        assertFalse(repository.getNote(month.get_id()).isArchived());

        // With 'one_month', getNotesOutdated returns only the 40-day note; stale, archived in the
        // step above, is not in the result.
        prefs().edit().putString("auto_archiving_duration", "one_month").commit();
        assertEquals(titles("month"), titlesOf(repository.getNotesOutdated()));
    }

    @Test
    public void lastYearNotesAreThoseCreatedWithinAYear() {
        // 400 days back falls outside the year and 300 days inside, so the cut lies between them.
        Note older = note("older", "");
        older.setCreation(System.currentTimeMillis() - 400 * DAY);
        stored(older);
        Note recent = note("recent", "");
        recent.setCreation(System.currentTimeMillis() - 300 * DAY);
        stored(recent);

        assertEquals(titles("recent"), titlesOf(repository.getLastYearNotes()));
    }

    // --- categories, accounts and inspirations ---------------------------------------------

    @Test
    public void categoryIsAddedChangedAndDeletedLeavingItsNotesWithoutCategory() {
        Category category = repository.updateCategory(new Category(null, "Ideas", "new", "1"));
        Note note = note("idea", "");
        note.setCategory(category);
        stored(note);

        category.setName("Big ideas");
        repository.updateCategory(category);
        assertEquals("Big ideas", repository.getCategory(category.getId()).getName());
        assertEquals(1, repository.getCategories().size());
        assertEquals(1, repository.getCategories().get(0).getCount());

        // deleteCategory returns 1 here, and the note survives with a null category instead of
        // being deleted.
        assertEquals(1, repository.deleteCategory(category));
        assertTrue(repository.getCategories().isEmpty());
        assertNull(repository.getNote(note.get_id()).getCategory());
    }

    @Test
    public void accountIsAddedChangedAndDeleted() {
        // A second update of the same object changes the stored row: still one account, with the
        // new password and the old name.
        GrapeAccount account = repository.updateGrapeAccount(
                new GrapeAccount(null, "Mail", "me", "secret", "web", ""));
        account.setPassword("better");
        repository.updateGrapeAccount(account);

        List<GrapeAccount> accounts = repository.getGrapeAccounts();
        assertEquals(1, accounts.size());
        assertEquals("better", accounts.get(0).getPassword());
        assertEquals("Mail", accounts.get(0).getName());

        repository.deleteAccount(account);
        assertFalse(repository.isAccountExist());
    }

    @Test
    public void inspirationIsAddedChangedAndDeleted() {
        CreekInspiration first = repository.updateCreekInspiration(
                new CreekInspiration(null, "first", null, 1L));
        CreekInspiration second = repository.updateCreekInspiration(
                new CreekInspiration(null, "second", null, 2L));
        // After the edit first has update time 3 and second 2, yet the list is expected to show
        // first, then second.
        first.setContent("first, edited");
        first.setUpdateTime(3L);
        repository.updateCreekInspiration(first);

        List<CreekInspiration> inspirations = repository.getInspirationList();
        assertEquals(Arrays.asList("first, edited", "second"),
                Arrays.asList(inspirations.get(0).getContent(), inspirations.get(1).getContent()));

        repository.deleteInspiration(second);
        assertEquals(1, repository.getInspirationList().size());
        assertEquals(first.getId(), repository.getInspirationList().get(0).getId());
    }

    // --- helpers ---------------------------------------------------------------------------

    private static Note note(String title, String content) {
        Note note = new Note();
        note.setTitle(title);
        note.setContent(content);
        return note;
    }

    private Note stored(Note note) {
        // Stores synchronously through the repository and returns the stored note, whose id the
        // tests then use.
        return repository.updateNote(note, false);
    }

    private Note save(SaveNoteTask task, Note note) throws Exception {
        // get() blocks until the background save ends; idling the main looper then runs the
        // AsyncTask's main-thread completion, so the listener has run before the assertions.
        Note saved = task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, note).get();
        shadowOf(Looper.getMainLooper()).idle();
        return saved;
    }

    /** Runs the action as the program does and waits for the event it posts when done. */
    private static void run(NoteBatchAction action) throws Exception {
        ResultWaiter waiter = new ResultWaiter();
        // Registering before execute keeps an event posted quickly from being missed, and
        // unregistering in finally keeps this waiter from receiving a later test's events.
        EventBus.getDefault().register(waiter);
        try {
            action.execute();
            await(() -> waiter.notes != null);
        } finally {
            EventBus.getDefault().unregister(waiter);
        }
    }

    /**
     * EventBus finds its handlers as public onEvent methods. notes is volatile because events may
     * arrive off the test thread; null means no event yet.
     */
    public static class ResultWaiter {
        volatile List<Note> notes;

        public void onEvent(NotesUpdatedEvent event) {
            notes = event.notes;
        }

        public void onEvent(NotesDeletedEvent event) {
            notes = event.notes;
        }
    }

    /** Titles of the notes NotesListFragment loads for this navigation. */
    private TreeSet<String> listed(String navigation) throws Exception {
        // NotesLoadTask is given "getAllNotes" and true, and get() blocks until its list is
        // loaded.
        prefs().edit().putString("navigation", navigation).commit();
        return titlesOf(NotesLoadTask.getInstance()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "getAllNotes", true).get());
    }

    private android.content.SharedPreferences prefs() {
        // The preferences file named by NoteRepository.PREFS_NAME, where the navigation and filter
        // keys are written.
        return context.getSharedPreferences(NoteRepository.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static TreeSet<String> titles(String... titles) {
        // A TreeSet ignores order and collapses duplicates, so two notes with one title count as
        // one.
        return new TreeSet<>(Arrays.asList(titles));
    }

    private static TreeSet<String> titlesOf(List<Note> notes) {
        TreeSet<String> titles = new TreeSet<>();
        for (Note note : notes) titles.add(note.getTitle());
        return titles;
    }

    private static List<String> names(List<Attachment> attachments) {
        List<String> names = new ArrayList<>();
        for (Attachment attachment : attachments) names.add(attachment.getName());
        return names;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds at most, idling the main looper each
        // round so posted callbacks run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle and check; if the condition still fails, the assertion reports 'timed out'.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
