/*
 * Drives the note editor end to end under Robolectric: each test starts the main screen, writes
 * and reopens notes through the list, works menus, dialogs, popups and attachment pickers, then
 * checks the editor's views, the activities it starts and what the repository stored. Static
 * helpers carry the shared flow: write saves a note through leave, open finds a note by title in
 * the list, and menu and tap advance the main looper with AppStart.settle. The dialog and window
 * helpers find views in whichever window opened last. Before every test,
 * NoteRepository.getInstance(true) and AppStart.freshStatics() are called.
 */
package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.SaveNoteTask;

import app.data.NoteRepository;

import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.entity.HistoricalNote;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.AppStart;
import com.evvavia.dalnovio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Before
    public void freshDatabase() throws Exception {
        NoteRepository.getInstance(true);
        AppStart.freshStatics();
    }

    /**
     * Looks the editor up by the tag it is added with; this gives null once the fragment is
     * removed, which is how the first test checks that leaving closed it.
     */
    static EditFragment editor(MainActivity main) {
        return (EditFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_edit");
    }

    /** Leaves the editor with the back key, which saves the note and returns to the list. */
    static void leave(MainActivity main) {
        main.onBackPressed();
        AppStart.settle();
        // The returned texts are discarded; the call is made only for what it does to the views
        // between the two settles.
        AppStart.visibleTexts(main);
        AppStart.settle();
    }

    /** Writes a new note from the list's new-note button and leaves, which saves it. */
    static void write(MainActivity main, String title, String content) {
        // Starts from the list, where the primary floating button opens an empty editor that can
        // be found by its tag once the click has settled.
        NotesListTest.list(main).binding.fabPrimary.performClick();
        AppStart.settle();
        EditFragment editor = editor(main);
        // binding2.editText is the title field and contentBinding.editText the body field; the
        // first test reaches the body through R.id.material_edit_text instead.
        editor.binding2.editText.setText(title);
        editor.contentBinding.editText.setText(content);
        leave(main);
    }

    /** Taps the note with the title in the list, which opens it in the editor. */
    static EditFragment open(MainActivity main, String title) {
        AppStart.visibleTexts(main);
        // The index in titles() is used as the adapter position passed to the layout manager, and
        // a missing title fails with the whole list in the message.
        int position = NotesListTest.titles(main).indexOf(title);
        assertTrue(title + " in " + NotesListTest.titles(main), position >= 0);
        // findViewByPosition gives null for a row that is not laid out, so only titles among the
        // rows currently on screen can be opened this way.
        NotesListTest.list(main).binding.notesList.getLayoutManager().findViewByPosition(position)
                .performClick();
        AppStart.settle();
        EditFragment editor = editor(main);
        assertNotNull(editor);
        return editor;
    }

    /** Picks the editor's options menu item, a second after the last tap (taps closer are ignored). */
    static void menu(MainActivity main, int id) {
        // Advancing the main looper's clock by a full second before each click keeps two menu
        // picks in a row from landing inside the ignored gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(main).clickMenuItem(id);
        AppStart.settle();
    }

    static Note stored(String title) {
        // Scans every note that getAllNotes(false) returns and gives back the first with an equal
        // title. The argument is the receiver of equals, so a stored note with a null title is
        // passed over instead of throwing, and when two notes share a title only the first one
        // found is returned.
        for (Note note : NoteRepository.getInstance().getAllNotes(false)) {
            if (title.equals(note.getTitle())) {
                return note;
            }
        }
        throw new AssertionError("no note " + title);
    }

    /** The shown view of the latest dialog whose text is the given one. */
    static View dialogView(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's decor view is measured at an exact width of 1080 and at most 2340 high,
        // then laid out at its measured height, so its children have sizes and positions before
        // the text search and before callers check isShown or click them.
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        View found = AppStart.findText(decor, text);
        assertNotNull("no " + text + " in the dialog", found);
        return found;
    }

    static RecyclerView dialogList() {
        // Asserts first that the latest dialog shows its Close label, then returns the first
        // RecyclerView found in that dialog's decor view, the list that holds the history and
        // category rows.
        dialogView(ShadowDialog.getLatestDialog().getContext().getString(R.string.close));
        return (RecyclerView) AppStart.findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof RecyclerView);
    }

    static void tap(View view) {
        view.performClick();
        AppStart.settle();
    }

    /** The started activity's class name, or null. */
    static String started(Activity activity) {
        // peekNextStartedActivity leaves the intent queued, so a later getNextStartedActivity
        // still returns it; no intent, or an intent without a component, gives null.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }

    static void installedDaysAgo(int days) {
        Context app = RuntimeEnvironment.getApplication();
        // The 24L makes the product long: 30 days is 2,592,000,000 ms, which is above the int
        // limit of 2,147,483,647, so int arithmetic would wrap from about 25 days. The time is
        // written into the package info held by the shadow package manager, which the app then
        // reads as its first install time.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
    }

    @Test
    public void aNewNoteWrittenInTheEditorIsSavedAndListed() {
        MainActivity main = NotesListTest.startMain();
        NotesListFragment list = NotesListTest.list(main);
        list.binding.fabPrimary.performClick();
        AppStart.settle();
        EditFragment editor = editor(main);
        assertNotNull(editor);

        editor.binding2.editText.setText("Groceries");
        ((EditText) editor.getView().findViewById(R.id.material_edit_text)).setText("Milk and bread");
        leave(main);

        // The fragment can no longer be found by its tag, so the back key closed the editor as
        // well as saving the note.
        assertNull(editor(main));
        assertTrue(NotesListTest.titles(main).toString(),
                NotesListTest.titles(main).contains("Groceries"));
        // The title's position in the list selects the adapter's Note, so the stored content is
        // checked rather than the text shown in the row.
        Note saved = NotesListTest.list(main).adapter.getNote(
                NotesListTest.titles(main).indexOf("Groceries"));
        assertEquals("Milk and bread", saved.getContent());
    }

    /** Turns the shown date picker's wheels to the values (year, month from 0, day, hour, minute) and taps the button. */
    static void pickDate(String button, int... values) {
        List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        // The predicate records every NumberPicker it meets and answers false, so no view ends the
        // search and the pickers are collected in tree order.
        AppStart.findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> {
            if (v instanceof android.widget.NumberPicker) wheels.add((android.widget.NumberPicker) v);
            return false;
        });
        // The number of values must match the number of wheels; each caller passes five values,
        // which are set in the wheels' tree order.
        assertEquals(values.length, wheels.size());
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        // The button is found by its label among the dialog's texts, so the label passed in must
        // be the one the dialog shows.
        tap(dialogView(button));
    }

    @Test
    public void theReminderPickedInTheEditorIsTheAlarmScheduled() {
        // Both permissions are granted before the main screen starts, so they are already in place
        // when the reminder is picked and scheduled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS,
                android.Manifest.permission.SCHEDULE_EXACT_ALARM);
        MainActivity main = NotesListTest.startMain();
        write(main, "Dentist", "check-up");
        EditFragment editor = open(main, "Dentist");
        // Tapping the editor's bottom panel opens the date and time picker.
        tap(editor.binding2.bottomPanel);
        // Picking next year keeps the reminder in the future whenever this runs; the month 5 is
        // June, because Calendar months count from 0.
        int nextYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        pickDate(main.getString(R.string.choose), nextYear, 5, 15, 9, 30);
        leave(main);

        // The alarm is stored as a string of milliseconds. Reading it back into a Calendar in the
        // default zone has to give the five picked fields, 15 June of next year at 09:30.
        long alarm = Long.parseLong(stored("Dentist").getAlarm());
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm);
        assertEquals(java.util.Arrays.asList(nextYear, 5, 15, 9, 30), java.util.Arrays.asList(at.get(java.util.Calendar.YEAR),
                at.get(java.util.Calendar.MONTH), at.get(java.util.Calendar.DAY_OF_MONTH),
                at.get(java.util.Calendar.HOUR_OF_DAY), at.get(java.util.Calendar.MINUTE)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm gives the alarm that would fire first, and it has to fire at
        // exactly the stored milliseconds.
        assertEquals(alarm, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void insertTimePutsThePickedTimeAtTheCursor() {
        MainActivity main = NotesListTest.startMain();
        write(main, "Call", "Call Ann");
        EditFragment editor = open(main, "Call");
        // Cursor 4 lies between "Call" and " Ann".
        editor.contentBinding.editText.setSelection(4);
        menu(main, R.id.menu_insert_time);
        // The values are year 2025, month 2 (March, counted from 0), day 4, 08:05.
        pickDate(main.getString(R.string.finish), 2025, 2, 4, 8, 5);
        java.util.Calendar picked = java.util.Calendar.getInstance();
        // set leaves the seconds and milliseconds at their current values, but the date, year and
        // time format does not show them, so the expected text still matches.
        picked.set(2025, 2, 4, 8, 5);
        String time = android.text.format.DateUtils.formatDateTime(main, picked.getTimeInMillis(),
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR
                        | android.text.format.DateUtils.FORMAT_SHOW_TIME);
        assertTrue(time, time.contains("2025"));
        // The editor inserts a space, the time and another space at the cursor: "Call" + " " +
        // time + " " + " Ann". The cursor ends up just after the trailing space, at the length of
        // "Call " + time + " ".
        assertEquals("Call " + time + "  Ann", editor.contentBinding.editText.getText().toString());
        assertEquals(("Call " + time + " ").length(), editor.contentBinding.editText.getSelectionStart());
    }

    @Test
    public void theHistoryDialogRestoresAnOlderVersion() {
        // Thirty days after install places this outside the first week that the next test covers,
        // where restoring goes ahead.
        installedDaysAgo(30);
        MainActivity main = NotesListTest.startMain();
        write(main, "Plan", "first draft");
        EditFragment editor = open(main, "Plan");
        editor.contentBinding.editText.setText("second draft");
        // Each save records a version, so the first save by write and this second one leave two
        // entries in the history.
        leave(main);
        assertEquals("second draft", stored("Plan").getContent());

        open(main, "Plan");
        menu(main, R.id.menu_history);
        RecyclerView versions = dialogList();
        assertEquals(2, versions.getAdapter().getItemCount());
        // Newest first: the last entry is the first save.
        tap(versions.getLayoutManager().findViewByPosition(1));
        // Tapping a row shows that version's text in the dialog before anything is confirmed.
        assertTrue(AppStart.visibleTexts(main).toString(), dialogView("first draft").isShown());
        tap(dialogView(main.getString(R.string.confirm)));
        // Confirming puts the old text back into the open editor; it is written to the repository
        // only by the leave that follows, as the last check shows.
        assertEquals("first draft", editor(main).contentBinding.editText.getText().toString());
        leave(main);
        assertEquals("first draft", stored("Plan").getContent());
    }

    @Test
    public void restoringAVersionInTheFirstWeekAsksForMembershipAndKeepsTheText() {
        // Two days after install places the restore inside the first week.
        installedDaysAgo(2);
        MainActivity main = NotesListTest.startMain();
        write(main, "Plan", "first draft");
        EditFragment editor = open(main, "Plan");
        editor.contentBinding.editText.setText("second draft");
        leave(main);
        open(main, "Plan");
        menu(main, R.id.menu_history);
        RecyclerView versions = dialogList();
        tap(versions.getLayoutManager().findViewByPosition(1));
        tap(dialogView(main.getString(R.string.confirm)));
        // The regex removes everything up to the last dot, so a short name that starts with a dot
        // and a fully qualified name both compare as the simple class name.
        assertEquals("PurchaseMemberActivity", started(main).replaceAll(".*\\.", ""));
        // Sending the user to membership leaves the editor holding the newer text.
        assertEquals("second draft", editor(main).contentBinding.editText.getText().toString());
    }

    @Test
    public void savingKeepsTheTenNewestVersions() {
        MainActivity main = NotesListTest.startMain();
        // write saves v0. The loop then saves v1 through v11 by calling
        // SaveNoteTask.doInBackground directly on the test thread, and it takes each returned note
        // as the next one to change.
        write(main, "Log", "v0");
        Note note = stored("Log");
        for (int i = 1; i <= 11; i++) {
            note.setContent("v" + i);
            note = new SaveNoteTask(null, false, true).doInBackground(note);
        }
        List<HistoricalNote> history = NoteRepository.getInstance().getHistoricalNote(note);
        // Twelve saves leave ten versions, newest first: v11 at index 0 down to v2 at index 9, so
        // v0 and v1 are gone.
        assertEquals(10, history.size());
        assertEquals("v11", history.get(0).getContent());
        assertEquals("v2", history.get(9).getContent());
    }

    @Test
    public void aCategoryPickedInTheEditorIsSavedWithTheNote() {
        MainActivity main = NotesListTest.startMain();
        Category travel = new Category();
        travel.setName("Travel");
        // String.valueOf of the int 0xFF2196F3 gives the signed decimal "-14575885", because the
        // alpha byte sets the sign bit.
        travel.setColor(String.valueOf(0xFF2196F3));
        // The category is stored before the editor opens, so the category dialog can list it.
        NoteRepository.getInstance().updateCategory(travel);
        write(main, "Trip", "tickets");
        open(main, "Trip");
        menu(main, R.id.menu_category);
        RecyclerView categories = dialogList();
        int travelAt = -1;
        // Every row is checked and the last one containing "Travel" is kept; this needs all rows
        // to be laid out, since findViewByPosition gives null for the rest.
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            if (AppStart.findText(categories.getLayoutManager().findViewByPosition(i), "Travel") != null) {
                travelAt = i;
            }
        }
        assertTrue(travelAt >= 0);
        tap(categories.getLayoutManager().findViewByPosition(travelAt));
        leave(main);
        // The category comes back from the repository with its name, so the pick was saved with
        // the note on leaving.
        assertEquals("Travel", stored("Trip").getCategory().getName());
    }

    @Test
    public void collectingFromTheMenuMarksAndSavesTheNote() {
        MainActivity main = NotesListTest.startMain();
        write(main, "Poem", "roses");
        EditFragment editor = open(main, "Poem");
        menu(main, R.id.menu_collect);
        // Collecting shows the editor's first image and already sets the stored flag, without any
        // leave.
        assertEquals(View.VISIBLE, editor.binding2.firstImage.getVisibility());
        assertTrue(stored("Poem").isCollected());
        // The second pick clears the stored flag again.
        menu(main, R.id.menu_uncollect);
        assertTrue(!stored("Poem").isCollected());
    }

    @Test
    public void lockingAsksForThePatternThenLocksTheNote() {
        MainActivity main = NotesListTest.startMain();
        write(main, "Secret", "pin 1234");
        EditFragment editor = open(main, "Secret");
        // Without a pattern the lock only explains that one is needed.
        menu(main, R.id.menu_lock);
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertTrue(!editor.note.isLocked());

        // Stores a three-cell pattern along the diagonal from cell (0,0) to cell (2,2), so the
        // next lock pick asks for it to be confirmed.
        app.util.PatternLockHelper.savePattern(java.util.Arrays.asList(
                me.zhanghai.android.patternlock.PatternView.Cell.of(0, 0),
                me.zhanghai.android.patternlock.PatternView.Cell.of(1, 1),
                me.zhanghai.android.patternlock.PatternView.Cell.of(2, 2)), main);
        menu(main, R.id.menu_lock);
        // getNextStartedActivity removes the intent from the queue. The same intent is then
        // answered with RESULT_OK, standing for a correctly drawn pattern.
        Intent confirm = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmPatternActivity.class.getName(), confirm.getComponent().getClassName());
        shadowOf(main).receiveResult(confirm, Activity.RESULT_OK, null);
        AppStart.settle();
        // Locking reaches the repository only through the save made on leaving.
        leave(main);
        assertTrue(stored("Secret").isLocked());
    }

    @Test
    public void findAndReplaceChangesEveryMatchAndTheCountFollows() {
        MainActivity main = NotesListTest.startMain();
        write(main, "Fruit", "apples and apples");
        EditFragment editor = open(main, "Fruit");
        // Spaces are not counted: "applesandapples" + "Fruit".
        assertEquals("20" + main.getString(R.string.alert), editor.binding2.labelText.getText().toString());

        menu(main, R.id.menu_find_replace);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText("apples");
        tap(dialog.findViewById(R.id.submoduleDelete));
        ((EditText) dialog.findViewById(2131297606)).setText("figs");
        tap(dialog.findViewById(R.id.submoduleCancel));
        assertEquals("figs and figs", editor.contentBinding.editText.getText().toString());
        // After the change "figsandfigs" has 11 characters and "Fruit" has 5, so the label reads
        // 16.
        assertEquals("16" + main.getString(R.string.alert), editor.binding2.labelText.getText().toString());
        leave(main);
        assertEquals("figs and figs", stored("Fruit").getContent());
    }

    /** A small real PNG picture in the app's cache, as a gallery holds it. */
    static java.io.File picture(String name) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The bitmap is 4 by 3 pixels, which is the size the info dialog later reports; PNG is
        // lossless, so the quality of 100 has no effect.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static com.luck.picture.lib.entity.LocalMedia media(java.io.File file, String mimeType) {
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        // The path holds the file's Uri string and the real path holds its plain file path.
        media.setPath(android.net.Uri.fromFile(file).toString());
        media.setRealPath(file.getPath());
        media.setFileName(file.getName());
        media.setMimeType(mimeType);
        media.setSize(file.length());
        return media;
    }

    /** Answers the open PictureSelector picker with the picked files, as it does on "done". */
    static void pick(com.luck.picture.lib.entity.LocalMedia... picked) {
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> result = new java.util.ArrayList<>(java.util.Arrays.asList(picked));
        // The result listener kept in the selector's configuration is called directly with the
        // list, and settle lets the editor finish adding what it received.
        com.luck.picture.lib.config.SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        AppStart.settle();
    }

    /** Opens the attachment popup from the menu and selects its tab. */
    static void attachTab(MainActivity main, EditFragment editor, int tab) {
        menu(main, R.id.menu_attachment);
        // The popup has to be showing before a tab is chosen. As the activities they check show,
        // the tests use 1 for the camera, 2 for the gallery, 3 for handwriting, 4 for audio files,
        // 5 for recording, 6 for PDF and 7 for GIFs.
        assertTrue(editor.attachmentMenu.popupWindow.isShowing());
        editor.attachmentMenu.tabLayout.getTabAt(tab).select();
        AppStart.settle();
    }

    /** Touches the attachment at the position: a tap, or a press held past the long-press time. */
    static void touchAttachment(MainActivity main, EditFragment editor, int position, boolean hold) {
        // A frame lays the list out at the screen's size first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = editor.attachmentList;
        View item = list.getLayoutManager().findViewByPosition(position);
        // The item's edges are relative to the list, so the centre is in the list's own
        // coordinates, which is what dispatchTouchEvent on the list expects.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // A 50 ms gap between down and up counts as a tap; 1000 ms is past the long-press timeout,
        // so the long press registers while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? 1000 : 50));
        long up = android.os.SystemClock.uptimeMillis();
        // A held press ends with ACTION_CANCEL so that no click follows the long press; both
        // events carry the same down time, so they form one gesture.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, up,
                hold ? android.view.MotionEvent.ACTION_CANCEL : android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppStart.settle();
    }

    /** The view with the id in the newest window that has one (popups included). */
    @SuppressWarnings("unchecked")
    static View windowView(int id) throws Exception {
        // Half a second on the main looper gives a popup opened by the last tap time to attach its
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // WindowManagerGlobal is not public API, so its instance and its mViews list of root views
        // are reached by reflection.
        Object global = org.robolectric.util.ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = (List<View>) org.robolectric.util.ReflectionHelpers.getField(global, "mViews");
        // Roots are searched from the last one added, so a popup's item is found before any view
        // with the same id in an older window.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = AppStart.findView(roots.get(i), v -> v.getId() == id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no view " + id);
    }

    @Test
    public void anImagePickedFromTheGalleryIsAttachedSavedAndOpened() throws Exception {
        MainActivity main = NotesListTest.startMain();
        write(main, "Album", "beach");
        EditFragment editor = open(main, "Album");
        // The first openings show a guide over the tabs; its button closes it.
        menu(main, R.id.menu_attachment);
        // The guide's button is looked up in the activity's own decor view, and once it has been
        // clicked that view is gone.
        View gotIt = main.getWindow().getDecorView().findViewById(R.id.btn_got_it);
        gotIt.performClick();
        assertNull(main.getWindow().getDecorView().findViewById(R.id.btn_got_it));
        editor.attachmentMenu.tabLayout.getTabAt(2).select();
        AppStart.settle();
        // Choosing the gallery tab starts the PictureSelector screen, and pick answers it.
        assertTrue(started(main), started(main).contains("PictureSelector"));
        pick(media(picture("sea.png"), "image/png"));
        // The attachment reaches the adapter and the note's list straight away, before any save.
        assertEquals(1, editor.attachmentAdapter.getItemCount());
        assertEquals("image/png", editor.note.getAttachmentsList().get(0).getMime_type());

        // Clearing the earlier started activities makes the next one the activity started by the
        // tap.
        shadowOf(main).clearNextStartedActivities();
        touchAttachment(main, editor, 0, false);
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), gallery.getComponent().getClassName());
        // The viewer receives one image in gallery_images, the note's only attachment.
        assertEquals(1, gallery.getParcelableArrayListExtra("gallery_images").size());

        leave(main);
        List<com.evvavia.android.shorealnotes.models.entity.Attachment> kept = stored("Album").getAttachmentsList();
        assertEquals(1, kept.size());
        // The stored attachment's Uri has to point at a file with content.
        assertTrue(new java.io.File(kept.get(0).getUri().getPath()).length() > 0);
    }

    @Test
    public void anAttachmentsPopupShowsItsInfoAndDeletesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO);
        MainActivity main = NotesListTest.startMain();
        write(main, "Album", "beach");
        EditFragment editor = open(main, "Album");
        attachTab(main, editor, 2);
        pick(media(picture("sea.png"), "image/png"), media(picture("sky.png"), "image/png"));
        assertEquals(2, editor.attachmentAdapter.getItemCount());

        // A held touch opens the attachment's popup, whose info item opens a dialog.
        touchAttachment(main, editor, 0, true);
        tap(windowView(R.id.menu_info));
        String info = dialogTextContaining("image/png");
        // The info text has to hold the image size label together with 4 and 3, the width and
        // height that picture gave the bitmap.
        assertTrue(info, info.contains(main.getString(R.string.image_size) + "\uff1a4\u00d73"));
        ShadowDialog.getLatestDialog().dismiss();
        AppStart.settle();

        // Once the dialog is dismissed, the popup is opened again to remove the item, which leaves
        // one of the two pictures in the editor and in the stored note.
        touchAttachment(main, editor, 0, true);
        tap(windowView(R.id.menu_remove));
        assertEquals(1, editor.attachmentAdapter.getItemCount());
        leave(main);
        assertEquals(1, stored("Album").getAttachmentsList().size());
    }

    @Test
    public void eachPickAddsOnlyItsOwnPicturesEachWithItsOwnFileAndRow() throws Exception {
        MainActivity main = NotesListTest.startMain();
        // The note starts with sea.png, so three more picks should give four attachments.
        EditFragment editor = albumWithSea(main);
        attachTab(main, editor, 2);
        java.io.File sky = picture("sky.png");
        java.io.File fog = picture("fog.png");
        // Arrays.copyOf pads with zeros or truncates to exactly 200 bytes, so fog.png is the only
        // picture of that length and its copies can be counted.
        java.nio.file.Files.write(fog.toPath(), java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(fog.toPath()), 200));
        pick(media(sky, "image/png"), media(fog, "image/png"), media(picture("sun.png"), "image/png"));
        // Settles up to twenty times and stops as soon as four items show.
        for (int i = 0; i < 20 && editor.attachmentAdapter.getItemCount() < 4; i++) {
            AppStart.settle(); // three files are copied in the background
        }
        assertEquals(4, editor.attachmentAdapter.getItemCount());
        leave(main);
        List<com.evvavia.android.shorealnotes.models.entity.Attachment> kept = stored("Album").getAttachmentsList();
        assertEquals(4, kept.size());
        java.util.Set<String> files = new java.util.HashSet<>();
        long fogCopies = 0;
        for (com.evvavia.android.shorealnotes.models.entity.Attachment attachment : kept) {
            java.io.File file = new java.io.File(attachment.getUri().getPath());
            files.add(file.getPath());
            fogCopies += file.length() == 200 ? 1 : 0;
        }
        // Four distinct paths mean no two attachments share a file, and a single 200-byte file
        // means fog.png was copied once and not reused for another row.
        assertEquals(4, files.size());
        assertEquals(1, fogCopies);
    }

    /** The note "Album" opened from the list, with the picture sea.png attached from the gallery. */
    private static EditFragment albumWithSea(MainActivity main) throws Exception {
        write(main, "Album", "beach");
        EditFragment editor = open(main, "Album");
        attachTab(main, editor, 2);
        pick(media(picture("sea.png"), "image/png"));
        return editor;
    }

    @Test
    public void recognisingAPicturesTextReportsThatNoneWasFound() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = NotesListTest.startMain();
        EditFragment editor = albumWithSea(main);
        touchAttachment(main, editor, 0, true);
        // The recognise item on the held attachment's popup is the action that should produce the
        // message below.
        tap(windowView(R.id.menu_recognize));
        // No recogniser runs here: the failed task reaches the fragment's failure listener.
        View toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        // The toast has to hold exactly the message in the escaped string, and the body must still
        // read "beach", the text write gave it.
        assertNotNull(AppStart.findText(toast, "\u6682\u672a\u8bc6\u522b\u5230\u53ef\u663e\u793a\u7684\u6587\u5b57"));
        assertEquals("beach", editor.contentBinding.editText.getText().toString());
    }

    @Test
    public void anAttachmentIsSharedFromItsPopup() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO);
        MainActivity main = NotesListTest.startMain();
        EditFragment editor = albumWithSea(main);
        // With no app to take it, only a message.
        shadowOf(main).clearNextStartedActivities();
        touchAttachment(main, editor, 0, true);
        tap(windowView(R.id.menu_share));
        // No activity is started; the toast has to carry the string with the numeric resource id
        // instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(AppStart.findText(org.robolectric.shadows.ShadowToast.getLatestToast().getView(), main.getString(2131886613)));

        // Registers one activity that answers ACTION_SEND for images in the default category, so
        // the same share now finds a receiver.
        android.content.IntentFilter send = new android.content.IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        android.content.ComponentName mail = new android.content.ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mail, send);
        touchAttachment(main, editor, 0, true);
        tap(windowView(R.id.menu_share));
        // The share is wrapped in a chooser. Its inner intent carries the PNG type and a stream
        // Uri that the content resolver can open and decode as a bitmap.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("image/png", shared.getType());
        android.net.Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        try (java.io.InputStream in = main.getContentResolver().openInputStream(stream)) {
            assertNotNull(android.graphics.BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void anImageEditedFromItsPopupIsAttachedAsANewImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO);
        MainActivity main = NotesListTest.startMain();
        EditFragment editor = albumWithSea(main);
        com.evvavia.android.shorealnotes.models.entity.Attachment image = editor.note.getAttachmentsList().get(0);
        shadowOf(main).clearNextStartedActivities();
        touchAttachment(main, editor, 0, true);
        // The crop item starts ImageEditActivity for a result, passing the image's Uri path and
        // mime type as extras.
        tap(windowView(R.id.menu_crop));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageEditActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(image.getUriPath(), request.intent.getStringExtra("imageUri"));
        assertEquals("image/png", request.intent.getStringExtra("imageType"));

        // What the image editor hands back on saving.
        android.net.Uri edited = android.net.Uri.fromFile(picture("sea-edited.png"));
        // The edited file comes back as a file Uri under filterImagePath and is added as a second
        // attachment instead of replacing the first.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("filterImagePath", edited));
        AppStart.settle();
        assertEquals(2, editor.attachmentAdapter.getItemCount());
        leave(main);
        List<com.evvavia.android.shorealnotes.models.entity.Attachment> kept = stored("Album").getAttachmentsList();
        assertEquals(2, kept.size());
        // get(1) depends on the new image being stored after sea.png.
        assertTrue(kept.get(1).getMime_type().startsWith("image/"));
    }

    @Test
    public void aVideoAttachmentPlaysOnATapAndItsPopupOpensTheVideoEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO);
        MainActivity main = NotesListTest.startMain();
        write(main, "Clip", "birthday");
        EditFragment editor = open(main, "Clip");
        attachTab(main, editor, 1);
        // The camera tab starts an activity for a result; answering it with recoded_path adds the
        // written file as the note's first attachment.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        java.io.File clip = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("recoded_path", clip.getPath()));
        AppStart.settle();
        com.evvavia.android.shorealnotes.models.entity.Attachment video = editor.note.getAttachmentsList().get(0);

        shadowOf(main).clearNextStartedActivities();
        // A short tap plays the video: the player receives the attachment's file path and a list
        // of one video.
        touchAttachment(main, editor, 0, false);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getUri().getPath(), play.getStringExtra("video_path"));
        assertEquals(1, play.getParcelableArrayListExtra("grape_videos").size());

        // A held touch opens the popup, whose edit item starts MontageVideoActivity with the
        // attachment's Uri.
        touchAttachment(main, editor, 0, true);
        tap(windowView(R.id.menu_edit_video));
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MontageVideoActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(video.getUri(), edit.intent.getParcelableExtra("videoUri"));
    }

    /** The text of the latest dialog's text view that contains the part. */
    static String dialogTextContaining(String part) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new java.util.ArrayList<>();
        // Texts are gathered depth first and the first one that contains the part is returned; on
        // failure the message lists all of them.
        collectTexts(dialog.getWindow().getDecorView(), texts);
        for (String text : texts) {
            if (text.contains(part)) {
                return text;
            }
        }
        throw new AssertionError(part + " not in " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view's own text is added before its children's; buttons and edit fields are TextViews
        // too, so their texts are included.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Chooses the item of the shown single-choice dialog and confirms it. */
    static void choose(MainActivity main, int item) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView items = dialog.getListView();
        // Clicks the row, passing the item index as both position and id. getChildAt needs the row
        // to be laid out, and the index equals the position only while the list starts at its
        // first row.
        items.performItemClick(items.getChildAt(item), item, item);
        tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    /** The "all files access" the settings page grants, on a device with shared storage. */
    static void allowAllFilesAccess() {
        Context app = RuntimeEnvironment.getApplication();
        // Registers the external storage directory as present, then sets the
        // MANAGE_EXTERNAL_STORAGE app op to allowed for the app's uid and package name.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(
                android.os.Environment.getExternalStorageDirectory().getPath());
        shadowOf((android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void exportingAsTextWritesTheNoteToDocuments() throws Exception {
        allowAllFilesAccess();
        MainActivity main = NotesListTest.startMain();
        write(main, "Recipe", "flour and water");
        open(main, "Recipe");
        menu(main, R.id.menu_document_type);
        // Item 1 of the export dialog writes the note as text, and the file exists by the time the
        // tap has settled.
        choose(main, 1);
        // The file goes to Documents/txt under external storage and is named after the title; only
        // the start is checked, so anything after the body's newline is allowed.
        java.io.File txt = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Documents/txt/Recipe.txt");
        String written = new String(java.nio.file.Files.readAllBytes(txt.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(written, written.startsWith("Recipe\nflour and water\n"));
    }

    @Test
    public void exportingAsPdfHandsTheTextToThePdfScreen() {
        allowAllFilesAccess();
        MainActivity main = NotesListTest.startMain();
        write(main, "Recipe", "flour and water");
        open(main, "Recipe");
        shadowOf(main).clearNextStartedActivities();
        menu(main, R.id.menu_document_type);
        // Item 0 passes the title, the body and an empty attachment list to PdfCreatorActivity as
        // extras.
        choose(main, 0);
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfCreatorActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Recipe", pdf.getStringExtra("edit_title"));
        assertEquals("flour and water", pdf.getStringExtra("edit_content"));
        assertEquals(0, pdf.getParcelableArrayListExtra("edit_attachment").size());
    }

    @Test
    public void exportingAsAnImageSavesAScreenshot() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        java.io.File shots = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
        // Only Pictures is created in advance; the screenshot is then looked for in the
        // Screenshots directory under it.
        shots.getParentFile().mkdirs();
        MainActivity main = NotesListTest.startMain();
        write(main, "Recipe", "flour and water");
        EditFragment editor = open(main, "Recipe");
        // The note on screen is drawn for the picture on the UI thread, not beside it.
        java.util.List<Thread> drawnOn = new java.util.ArrayList<>();
        // A 10 by 10 probe view added to the content layout records the thread of every draw call
        // it receives.
        editor.binding2.contentLayout.addView(new View(main) {
            @Override
            public void draw(android.graphics.Canvas canvas) {
                drawnOn.add(Thread.currentThread());
                super.draw(canvas);
            }
        }, new android.widget.LinearLayout.LayoutParams(10, 10));
        menu(main, R.id.menu_document_type);
        // Clearing after the menu has opened drops the draws made before the export item is
        // chosen.
        drawnOn.clear();
        choose(main, 2);
        AppStart.settle();
        java.io.File[] saved = shots.listFiles();
        assertNotNull(saved);
        // There must be exactly one saved file, a non-empty .jpg. At least one draw must have been
        // recorded, and each one must have run on the main looper's thread.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertTrue(!drawnOn.isEmpty());
        for (Thread thread : drawnOn) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }

    @Test
    public void sharingAsAQrCodeShowsACodeOfTheNotesText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = NotesListTest.startMain();
        write(main, "Recipe", "flour and water");
        open(main, "Recipe");
        menu(main, R.id.menu_document_type);
        choose(main, 3);
        android.widget.ImageView shown = ShadowDialog.getLatestDialog().findViewById(R.id.btn_toolbar_item_id);
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are read row by row into one array and decoded as a QR code;
        // the text has to begin with the title, a newline, the body and a newline, as the text
        // export does.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                        code.getWidth(), code.getHeight(), pixels)))).getText();
        assertTrue(text, text.startsWith("Recipe\nflour and water\n"));
    }

    @Test
    public void aHandwritingDrawnInItsScreenIsAttached() throws Exception {
        MainActivity main = NotesListTest.startMain();
        write(main, "Sketch", "see drawing");
        EditFragment editor = open(main, "Sketch");
        shadowOf(main).clearNextStartedActivities();
        attachTab(main, editor, 3);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HandWritingActivity.class.getName(), request.intent.getComponent().getClassName());

        // The requested activity is built from the same intent the editor sent and is taken
        // through create, start and resume.
        HandWritingActivity hand = org.robolectric.Robolectric.buildActivity(HandWritingActivity.class, request.intent)
                .setup().get();
        View canvas = hand.drawView;
        // The drawing view gets a 600 by 600 layout and one stroke from (100,100) to (300,300),
        // sent as down, move and up events 20 ms apart.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 600, 600);
        long now = android.os.SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE, 300, 300, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 40, android.view.MotionEvent.ACTION_UP, 300, 300, 0));
        // fourthImage opens a dialog whose OK button finishes the activity with RESULT_OK.
        tap(hand.binding.fourthImage);
        tap(dialogView(hand.getString(R.string.ok)));
        AppStart.settle();
        assertTrue(hand.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hand).getResultCode());

        // The activity's result intent goes back to the editor as the answer to the original
        // request, which adds one image attachment.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(hand).getResultIntent());
        AppStart.settle();
        assertEquals(1, editor.attachmentAdapter.getItemCount());
        assertTrue(editor.note.getAttachmentsList().get(0).getMime_type().startsWith("image/"));
    }

    @Test
    public void aRecordedSoundIsAttachedAsWave() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = NotesListTest.startMain();
        write(main, "Memo", "listen");
        EditFragment editor = open(main, "Memo");
        shadowOf(main).clearNextStartedActivities();
        attachTab(main, editor, 5);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(cafe.adriel.androidaudiorecorder.AudioRecorderActivity.class.getName(),
                request.intent.getComponent().getClassName());
        // What the recorder leaves in the file it was given.
        java.nio.file.Files.write(new java.io.File(request.intent.getStringExtra("filePath")).toPath(), new byte[]{'R', 'I', 'F', 'F'});
        // The result intent is empty, so the editor takes the recording from the path it put in
        // the request's filePath extra and types it audio/wav.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        AppStart.settle();
        assertEquals(1, editor.attachmentAdapter.getItemCount());
        assertEquals("audio/wav", editor.note.getAttachmentsList().get(0).getMime_type());
        leave(main);
        assertEquals("audio/wav", stored("Memo").getAttachmentsList().get(0).getMime_type());
    }

    @Test
    public void anAudioFilePickedIsAttachedAndItsPopupOpensOnALongPress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_MEDIA_AUDIO);
        MainActivity main = NotesListTest.startMain();
        write(main, "Song", "chorus");
        EditFragment editor = open(main, "Song");
        attachTab(main, editor, 4);
        java.io.File song = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "tune.mp3");
        java.nio.file.Files.write(song.toPath(), "ID3 tune".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        // The audio file is answered through the same selector listener as pictures and is added
        // as one audio attachment.
        pick(media(song, "audio/mpeg"));
        assertEquals(1, editor.attachmentAdapter.getItemCount());
        assertTrue(editor.note.getAttachmentsList().get(0).getMime_type().startsWith("audio/"));
        touchAttachment(main, editor, 0, true);
        tap(windowView(R.id.menu_remove));
        // The long press and remove leave the adapter empty.
        assertEquals(0, editor.attachmentAdapter.getItemCount());
    }

    @Test
    public void aVideoRecordedWithTheCameraIsAttached() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = NotesListTest.startMain();
        write(main, "Clip", "birthday");
        EditFragment editor = open(main, "Clip");
        shadowOf(main).clearNextStartedActivities();
        attachTab(main, editor, 1);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The camera tab starts CameraActivity for a result; recoded_path names the written clip,
        // which is attached typed video/mp4.
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        java.io.File clip = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("recoded_path", clip.getPath()));
        AppStart.settle();
        assertEquals(1, editor.attachmentAdapter.getItemCount());
        assertEquals("video/mp4", editor.note.getAttachmentsList().get(0).getMime_type());
    }

    @Test
    public void memberOnlyAttachmentsAndToolsAskForMembershipAndAddNothing() throws Exception {
        allowAllFilesAccess();
        MainActivity main = NotesListTest.startMain();
        // display_generate_ciphertext is set before the editor opens, so the menu is built with
        // the flag already on.
        main.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("display_generate_ciphertext", true).commit();
        write(main, "Film", "trailer");
        EditFragment editor = open(main, "Film");
        // A video from the gallery.
        attachTab(main, editor, 2);
        shadowOf(main).clearNextStartedActivities();
        java.io.File clip = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        pick(media(clip, "video/mp4"));
        // Instead of being attached, the gallery video starts PurchaseMemberActivity.
        assertEquals(PurchaseMemberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A PDF file.
        editor.attachmentMenu.popupWindow.dismiss();
        attachTab(main, editor, 6);
        assertEquals(PurchaseMemberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The cipher text tool.
        menu(main, R.id.menu_generate_ciphertext);
        assertEquals(PurchaseMemberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // None of the three actions added an attachment.
        assertEquals(0, editor.attachmentAdapter.getItemCount());
    }

    @Test
    public void paragraphNumbersPrefixEachLine() {
        MainActivity main = NotesListTest.startMain();
        // enable_insert_number is switched on before the editor opens.
        main.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("enable_insert_number", true).commit();
        write(main, "Todo", "milk\neggs\ntea");
        EditFragment editor = open(main, "Todo");
        menu(main, R.id.menu_paragraph_number);
        choose(main, 1);
        // Choice 1 puts a letter and a dot before each line and ends each line with a newline, so
        // "milk\neggs\ntea" becomes "a.milk\nb.eggs\nc.tea\n".
        assertEquals("a.milk\nb.eggs\nc.tea\n", editor.contentBinding.editText.getText().toString());
        menu(main, R.id.menu_paragraph_number);
        choose(main, 4);
        // Choice 4 puts Roman numerals in front of the existing letters instead of replacing them.
        assertEquals("I.a.milk\nII.b.eggs\nIII.c.tea\n", editor.contentBinding.editText.getText().toString());
    }

    @Test
    public void theTextAndBackgroundColoursPickedAreApplied() {
        MainActivity main = NotesListTest.startMain();
        write(main, "Colour", "paint");
        EditFragment editor = open(main, "Colour");
        menu(main, R.id.menu_text_color);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The lightness slider darkens the red the wheel starts on.
        ((com.flask.colorpicker.ColorPickerView) dialog.findViewById(R.id.colorPickerView)).setLightness(0.5f);
        // The change_text view is tapped first and positiveBtn second, and only then is the colour
        // applied to the title.
        tap(dialog.findViewById(R.id.change_text));
        tap(dialog.findViewById(R.id.positiveBtn));
        // Hue 0, full saturation and half value is the darkened red that the title's text colour
        // has to equal.
        int darkRed = android.graphics.Color.HSVToColor(new float[]{0f, 1f, 0.5f});
        assertEquals(darkRed, editor.binding2.editText.getCurrentTextColor());

        menu(main, R.id.menu_background_color);
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The background dialog is confirmed without any change, so its starting colour 0xFFBFEFFF
        // is applied to the content layout and stored under kitty_background_color.
        tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(0xFFBFEFFF, ((android.graphics.drawable.ColorDrawable) editor.binding2.contentLayout.getBackground()).getColor());
        assertEquals(0xFFBFEFFF, main.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE)
                .getInt("kitty_background_color", 0));
    }

    @Test
    public void aFreshEditorsTextIsReadableOnItsBackground() {
        MainActivity main = NotesListTest.startMain();
        write(main, "Plain", "words");
        EditFragment editor = open(main, "Plain");
        int background = ((android.graphics.drawable.ColorDrawable) editor.binding2.contentLayout.getBackground()).getColor();
        for (TextView text : new TextView[]{editor.binding2.editText, editor.contentBinding.editText, editor.binding2.labelText}) {
            // The title, the body and the count label are each compared with the layout's
            // background colour and must reach a contrast ratio of at least 4.5.
            double contrast = androidx.core.graphics.ColorUtils.calculateContrast(text.getCurrentTextColor(), background);
            assertTrue(text.getText() + ": " + contrast, contrast >= 4.5);
        }
    }

    @Test
    public void theEditorSettingsFontSizeAndTitleAlignmentAreApplied() {
        MainActivity main = NotesListTest.startMain();
        write(main, "Style", "plain words");
        EditFragment editor = open(main, "Style");
        // The editor's defaults: a centred title, content at 9 + 11 sp in the normal face.
        assertEquals(android.view.Gravity.CENTER, editor.binding2.editText.getGravity() & android.view.Gravity.CENTER);
        // getTextSize is in pixels, so 20 sp is compared as 20 times scaledDensity, within 0.01.
        assertEquals(20f * main.getResources().getDisplayMetrics().scaledDensity,
                editor.contentBinding.editText.getTextSize(), 0.01f);
        // Its settings page is one menu item away.
        menu(main, R.id.menu_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The certain_fragment extra names the editor's tag, so the settings page opens on the
        // editor's settings.
        assertEquals("fragment_edit", settings.getStringExtra("certain_fragment"));
        leave(main);

        // What that page stores: italic content, size 15, the title to the left.
        main.getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE).edit()
                .putString("content_font_style", "italic").putInt("content_text_size", 15)
                .putBoolean("title_gravity_left", true).commit();
        // Reopening reads the stored values: size 15 plus the same 11 gives 26 sp, in italic.
        editor = open(main, "Style");
        assertEquals(android.graphics.Typeface.ITALIC, editor.contentBinding.editText.getTypeface().getStyle());
        assertEquals(26f * main.getResources().getDisplayMetrics().scaledDensity,
                editor.contentBinding.editText.getTextSize(), 0.01f);
        // START is a relative bit combined with the left bits, so masking with it passes only when
        // the title uses START gravity, not plain LEFT.
        assertEquals(android.view.Gravity.START, editor.binding2.editText.getGravity() & android.view.Gravity.START);
    }

    @Test
    public void aGifPickedFromItsPickerIsAttached() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = NotesListTest.startMain();
        write(main, "Fun", "cat");
        EditFragment editor = open(main, "Fun");
        shadowOf(main).clearNextStartedActivities();
        attachTab(main, editor, 7);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The GIF tab starts MatisseActivity for a result. Its answer is a list of Uris under
        // EXTRA_RESULT_SELECTION, here one file Uri, which becomes an image/gif attachment.
        assertEquals(com.zhihu.matisse.ui.MatisseActivity.class.getName(), request.intent.getComponent().getClassName());
        java.io.File gif = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.gif");
        java.nio.file.Files.write(gif.toPath(), "GIF89a".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        java.util.ArrayList<android.net.Uri> picked = new java.util.ArrayList<>();
        picked.add(android.net.Uri.fromFile(gif));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(com.zhihu.matisse.ui.MatisseActivity.EXTRA_RESULT_SELECTION, picked));
        AppStart.settle();
        assertEquals(1, editor.attachmentAdapter.getItemCount());
        assertEquals("image/gif", editor.note.getAttachmentsList().get(0).getMime_type());
    }
}
