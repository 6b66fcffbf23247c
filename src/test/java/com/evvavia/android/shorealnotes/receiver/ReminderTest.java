/*
 * Robolectric tests of the note reminder path and of the background work around it. They cover
 * scheduling an alarm for a note with AlarmUtils, delivering the fired alarm's broadcast to the
 * receivers the manifest declares, the notification that results and the activity chain it opens,
 * restoring alarms after boot, auto-archiving old notes, and copying an image into the attachments
 * with FilterImageIntent. Each test saves notes through the NoteRepository fetched in setUp and
 * closed in tearDown. It then inspects alarms, notifications and jobs through Robolectric shadows.
 * Broadcasts go through the deliver helper, so a receiver missing from the manifest makes the
 * count assertions fail.
 */
package com.evvavia.android.shorealnotes.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.evvavia.android.shorealnotes.AppStart;
import com.evvavia.android.shorealnotes.async.AlarmRestoreOnRebootService;
import com.evvavia.android.shorealnotes.async.notes.FilterImageIntent;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.ui.EditFragment;
import com.evvavia.android.shorealnotes.models.ui.MainActivity;
import com.evvavia.android.shorealnotes.models.ui.ReminderActivity;
import com.evvavia.android.shorealnotes.services.AutoArchivingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import app.backup2.AlarmUtils;
import app.backup2.AttachmentUtils;
import app.backup2.LocaleUtils;
import app.data.NoteRepository;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000. The L keeps products such as 60 *
     * DAY = 5,184,000,000 in long arithmetic, which would overflow an int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;
    private NoteRepository repository;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        repository = NoteRepository.getInstance(true);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        repository.close();
    }

    /**
     * Builds a note and stores it with updateNote(note, true), returning what the repository gives
     * back; the tests read the assigned id from it. A null alarm leaves the reminder unset.
     */
    private Note saveNote(String title, String content, Long alarm, boolean fired) {
        Note note = new Note();
        note.setTitle(title);
        note.setContent(content);
        if (alarm != null) note.setAlarm(alarm);
        note.setReminderFired(fired);
        return repository.updateNote(note, true);
    }

    /**
     * Passes false to updateNote where saveNote passes true; the auto-archiving test depends on
     * the stored note keeping this back-dated lastModification.
     */
    private Note saveNoteModified(String content, long lastModification) {
        Note note = new Note();
        note.setContent(content);
        note.setLastModification(lastModification);
        return repository.updateNote(note, false);
    }

    /** Delivers the broadcast as Android does: to each receiver the manifest gives for it. */
    private int deliver(Intent intent) throws Exception {
        // queryBroadcastReceivers matches the intent against the receivers in the manifest, so
        // only declared receivers with a fitting filter run, each as a fresh instance made through
        // its no-argument constructor.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor()
                    .newInstance()).onReceive(app, intent);
        }
        // Idling the main looper runs work the receivers posted, so their effects can be seen once
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        // The count lets callers assert how many receivers took the broadcast; zero means nothing
        // in the manifest matched.
        return receivers.size();
    }

    /** Fires the next alarm: its broadcast goes to its receiver. */
    private void fireNextAlarm() throws Exception {
        // getNextScheduledAlarm removes the alarm it returns from the shadow's list, so a second
        // call reaches the other alarm. The intent saved in that alarm's PendingIntent must reach
        // exactly one receiver.
        assertEquals(1, deliver(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent()));
    }

    private static long inAnHour() {
        // 60 * 60 * 1000 = 3,600,000 ms fits an int and is widened when added to the long clock,
        // so the reminder lies an hour in the future.
        return System.currentTimeMillis() + 60 * 60 * 1000;
    }

    // --- Scheduling ---

    @Test
    public void scheduledReminderSetsAWakeupAlarmAtTheNoteTimeForAlarmReceiver() {
        long time = inAnHour();
        Note note = saveNote("Dentist", "Call at nine", time, false);

        AlarmUtils.scheduleAlarmIfSet(app, note);

        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(time, alarm.getTriggerAtMs());
        // RTC_WAKEUP means the trigger is a wall-clock time that wakes the device, matching the
        // absolute time stored on the note.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The saved intent is what gets broadcast when the alarm goes off. It must name
        // AlarmReceiver and carry the note id under EXTRA_NOTE_ID, with -1 as the default if the
        // extra is absent.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals((long) note.get_id(), fired.getLongExtra(AlarmReceiver.EXTRA_NOTE_ID, -1));
    }

    @Test
    public void noAlarmForPastReminderTrashedNoteOrNoteWithoutReminder() {
        // Three cases that must each schedule nothing: a reminder one day in the past, a future
        // reminder on a note trashed before scheduling, and a note whose alarm was never set.
        AlarmUtils.scheduleAlarmIfSet(app, saveNote("Past", "gone", System.currentTimeMillis() - DAY, false));
        Note trashed = saveNote("Trashed", "bin", inAnHour(), false);
        repository.trashNote(trashed, true);
        AlarmUtils.scheduleAlarmIfSet(app, trashed);
        AlarmUtils.scheduleAlarmIfSet(app, saveNote("Plain", "no reminder", null, false));

        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    // --- Firing: notification, opening the note ---

    private Notification fireReminderOf(Note note) throws Exception {
        // Schedules the note's alarm, fires it through its receiver and returns the first
        // notification posted, or null if none was.
        AlarmUtils.scheduleAlarmIfSet(app, note);
        fireNextAlarm();
        List<Notification> posted = shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    @Test
    public void firedAlarmPostsTheNoteTextAndMarksTheReminderFired() throws Exception {
        Note note = saveNote("Dentist", "Call at nine", inAnHour(), false);

        Notification notification = fireReminderOf(note);

        assertEquals("Dentist", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Call at nine", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The flag is checked on the note reloaded by id, so the receiver must have stored it.
        assertTrue(repository.getNote(note.get_id()).isReminderFired());
    }

    @Test
    public void firedAlarmOfANoteTrashedOrDeletedMeanwhilePostsNothing() throws Exception {
        // Both alarms are scheduled while the notes are still live, and the notes are trashed or
        // deleted afterwards, so the check must happen when the alarm fires. The deleted note's
        // alarm is one second later, giving the two alarms distinct trigger times.
        Note trashed = saveNote("Trashed", "bin", inAnHour(), false);
        AlarmUtils.scheduleAlarmIfSet(app, trashed);
        repository.trashNote(trashed, true);
        Note deleted = saveNote("Deleted", "gone", inAnHour() + 1000, false);
        AlarmUtils.scheduleAlarmIfSet(app, deleted);
        repository.deleteNote(deleted);

        // Each call fires one of the two alarms; each must still reach exactly one receiver even
        // though no notification follows.
        fireNextAlarm();
        fireNextAlarm();

        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void notificationOpensReminderActivityWhichOpensTheNoteInMainActivity() throws Exception {
        // With an empty title, the notification shows the note content as its title, as the
        // assertion below expects.
        Note note = saveNote("", "Buy bread", inAnHour(), false);
        Notification notification = fireReminderOf(note);
        assertEquals("Buy bread", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // contentIntent is the tap action; its saved intent must name ReminderActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ReminderActivity.class.getName(), open.getComponent().getClassName());
        ReminderActivity reminder = Robolectric.buildActivity(ReminderActivity.class, open).setup().get();
        // ReminderActivity forwards and finishes itself during setup, so it is already finishing
        // here.
        assertTrue(reminder.isFinishing());
        Intent main = shadowOf(reminder).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The forwarded intent carries action_notification_click and the note id under note_id; 0
        // is only the default for a missing extra.
        assertEquals("action_notification_click", main.getAction());
        assertEquals((long) note.get_id(), main.getLongExtra("note_id", 0));

        LocaleUtils.setLanguage(app, "en_US"); // the editor reads the language chosen in the settings
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        AppStart.settle();
        // The editor fragment is found by its tag fragment_edit and must hold the same note id
        // that the alarm carried.
        EditFragment editor = (EditFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_edit");
        assertEquals(note.get_id(), editor.getNote2().get_id());
    }

    // --- Boot restore ---

    private List<JobInfo> pendingJobs() {
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    @Test
    public void bootCompletedEnqueuesTheRestoreJobOtherBroadcastsDoNot() throws Exception {
        // An implicit boot broadcast limited to this package; exactly one manifest receiver must
        // match it.
        assertEquals(1, deliver(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName())));

        List<JobInfo> jobs = pendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(AlarmRestoreOnRebootService.class.getName(), jobs.get(0).getService().getClassName());

        ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
        // Pending jobs are cleared first so the empty check reflects only this call. The
        // locked-boot broadcast is handed straight to BootCompleteReceiver, bypassing the manifest
        // filter, so the receiver itself must ignore that action.
        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pendingJobs().isEmpty());
    }

    @Test
    public void restoreAfterRebootSchedulesOnlyRemindersNotFired() {
        long time = inAnHour();
        Note pending = saveNote("Pending", "still to come", time, false);
        // Only the first note may get an alarm: this one is already fired, and the next has no
        // reminder.
        saveNote("Fired", "already shown", time + 1000, true);
        saveNote("Plain", "no reminder", null, false);

        // onHandleWork is called directly on a created service, so the restore runs synchronously
        // instead of through the job scheduler.
        Robolectric.buildService(AlarmRestoreOnRebootService.class).create().get()
                .onHandleWork(new Intent(Intent.ACTION_BOOT_COMPLETED));

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(time, scheduled.get(0).getTriggerAtMs());
        assertEquals((long) pending.get_id(), shadowOf(scheduled.get(0).operation).getSavedIntent()
                .getLongExtra(AlarmReceiver.EXTRA_NOTE_ID, -1));
    }

    // --- Auto-archiving ---

    @Test
    public void autoArchivingArchivesNotesOlderThanTheSettingsDuration() {
        // commit writes synchronously, so one_month is in place before the service starts. Against
        // it, the note 60 days old must be archived and the one 10 days old must not.
        app.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE).edit()
                .putString("auto_archiving_duration", "one_month").commit();
        long now = System.currentTimeMillis();
        Note old = saveNoteModified("two months old", now - 60 * DAY);
        Note recent = saveNoteModified("ten days old", now - 10 * DAY);

        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand, as for a first
        // start.
        Robolectric.buildService(AutoArchivingService.class, new Intent(app, AutoArchivingService.class))
                .create().startCommand(0, 1);
        AppStart.settle();

        assertTrue(repository.getNote(old.get_id()).isArchived());
        assertFalse(repository.getNote(recent.get_id()).isArchived());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent must carry action.refreshNotesList.
        assertEquals("action.refreshNotesList", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    // --- FilterImageIntent: nothing in the program starts it, so it gets its declared intent ---

    private Intent filterImageIntent(Uri image) {
        // An explicit intent with the action filter_image_create and the image URI string under
        // filter_image_name, the inputs the service acts on.
        return new Intent(app, FilterImageIntent.class).setAction("filter_image_create")
                .putExtra("filter_image_name", image.toString());
    }

    private static File[] storedAttachments() {
        // listFiles gives null when the directory does not exist or cannot be read; the empty
        // array lets counts start at zero.
        File[] files = AttachmentUtils.getStorageDir().listFiles();
        return files == null ? new File[0] : files;
    }

    private File makeImage() throws Exception {
        File image = new File(app.getCacheDir(), "flower.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 × 8 ARGB bitmap compressed losslessly to PNG gives a small, valid image whose
            // bytes the copy is compared against.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    @Test
    public void filterImageIntentCopiesTheImageItIsHandedIntoTheAttachments() throws Exception {
        File image = makeImage();
        Intent intent = filterImageIntent(Uri.fromFile(image));
        assertEquals(FilterImageIntent.class.getName(),
                app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        int before = storedAttachments().length;

        // onHandleIntent runs directly on the created service, so the copy is finished when it
        // returns.
        Robolectric.buildService(FilterImageIntent.class, intent).create().get().onHandleIntent(intent);

        File[] after = storedAttachments();
        assertEquals(before + 1, after.length);
        File copy = after[0];
        for (File file : after) {
            // The newest file is taken as the copy. With >=, a later-listed file with the same
            // timestamp wins a tie.
            if (file.lastModified() >= copy.lastModified()) copy = file;
        }
        assertTrue(copy.getName().endsWith(".png"));
        // The stored attachment must be a byte-for-byte copy of the source image.
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void filterImageIntentWritesNothingForAMissingImageOrAnotherAction() throws Exception {
        File image = makeImage();
        int before = storedAttachments().length;
        // Two inputs that must store nothing: a URI to a file never written, and a real image sent
        // with the action "other". One service instance handles both.
        Intent missing = filterImageIntent(Uri.fromFile(new File(app.getCacheDir(), "gone.png")));
        FilterImageIntent service = Robolectric.buildService(FilterImageIntent.class, missing).create().get();
        service.onHandleIntent(missing);
        service.onHandleIntent(filterImageIntent(Uri.fromFile(image)).setAction("other"));
        assertEquals(before, storedAttachments().length);
    }
}
