/*
 * Robolectric tests that drive the notes app's main screen the way a user would, then check both
 * the list adapter's titles and the notes stored in the NoteRepository singleton. Each test saves
 * its own notes (or relies on the seeded samples), starts MainActivity through AppStart, and acts
 * through clicks, long-presses, swipes, drags, menu items and delivered activity results. The
 * static helpers find the list and drawer fragments, locate rows, and usually end with
 * AppStart.settle() so posted work has run before anything is asserted. Several tests show that
 * trashing, archiving and collecting only reach the repository once main.refreshListFragment()
 * commits them, while the reverse actions write at once.
 */
package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.NoteRepository;

import com.evvavia.android.shorealnotes.AppStart;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.views.ParticleView;
import com.king.camera.scan.CameraScan;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.evvavia.dalnovio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Robolectric runner gives the tests a simulated Android framework, so activities, dialogs,
 * windows and the main Looper run in the JVM, and shadowOf can read started intents and drive the
 * Looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesListTest {

    /**
     * Title of one of the sample notes seeded on a first start with no saved notes; PAVILION is
     * another, and both are compared as they stand against adapter titles.
     */
    static final String STAR = "\u5c0f\u661f \uff08\u793a\u4f8b\uff09";
    static final String PAVILION = "\u6ed5\u738b\u9601\u5e8f";

    /**
     * Runs before every test. It calls the repository with true and resets AppStart's statics, so
     * state built by one test is not seen by the next.
     */
    @Before
    public void freshDatabase() throws Exception {
        NoteRepository.getInstance(true);
        AppStart.freshStatics();
        // The screens of earlier tests stay registered on the static default bus and would
        // answer this test's events (a list load they start reaches every list): a fresh bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Starts the program, accepts the first-use agreement and returns the main screen. */
    static MainActivity startMain() {
        // The first launch shows the first-use agreement as the newest dialog, and its positive
        // button is clicked to accept it.
        AppStart.launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.positive_button).performClick();
        AppStart.settle();
        // Only this second launch is cast to MainActivity; the first one serves to get past the
        // agreement.
        MainActivity main = (MainActivity) AppStart.launch();
        // Laying out the screen here makes the list's rows exist as views, which row() and
        // findViewByPosition in the tests depend on.
        AppStart.visibleTexts(main);
        AppStart.settle();
        return main;
    }

    /**
     * The drawer is found by its container id, while the list fragment below is found by its tag;
     * a different fragment in either place makes the cast throw.
     */
    static NavigationDrawerFragment drawer(MainActivity main) {
        return (NavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_drawer);
    }

    static NotesListFragment list(MainActivity main) {
        return (NotesListFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_list");
    }

    /**
     * Reads titles from the adapter rather than from the views, so rows that are not laid out are
     * still counted, and the order is the adapter's order.
     */
    static List<String> titles(MainActivity main) {
        NotesListFragment fragment = list(main);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            titles.add(fragment.adapter.getNote(i).getTitle());
        }
        return titles;
    }

    @Test
    public void theSeededNotesAreListed() {
        MainActivity main = startMain();
        // Exactly three notes are seeded because this test saves none before the first start.
        assertEquals(3, titles(main).size());
        assertTrue(titles(main).contains(STAR));
        assertTrue(titles(main).contains(PAVILION));
        assertTrue(titles(main).contains("\u8d60\u5218\u666f\u6587"));
        // The adapter check above alone would pass even if nothing were drawn, so this also checks
        // the text actually shown on screen.
        List<String> shown = AppStart.visibleTexts(main);
        assertTrue(shown.toString(), shown.contains(PAVILION));
    }

    @Test
    public void searchingFiltersTheListByText() {
        MainActivity main = startMain();
        NotesListFragment fragment = list(main);
        fragment.searchMenuItem.expandActionView();
        // The query matches the first two characters of PAVILION. Passing false sets the text
        // without submitting it, so the list filters as the text changes.
        fragment.searchView.setQuery("\u6ed5\u738b", false);
        AppStart.settle();
        assertEquals(List.of(PAVILION), titles(main));
    }

    @Test
    public void trashingASelectedNoteMovesItToTheTrashList() {
        MainActivity main = startMain();
        NotesListFragment fragment = list(main);
        RecyclerView recycler = fragment.binding.notesList;
        // Position 0 has a view only because startMain laid the list out; otherwise this returns
        // null.
        View first = recycler.getLayoutManager().findViewByPosition(0);
        String trashed = fragment.adapter.getNote(0).getTitle();
        long trashedId = fragment.adapter.getNote(0).get_id();
        // A long press starts the selection mode with this row selected, which gives the action
        // mode whose menu is used next.
        first.performLongClick();
        AppStart.settle();
        fragment.getActionMode().getMenu().performIdentifierAction(R.id.menu_trash_notes, 0);
        AppStart.settle();
        // The row leaves the list at once, even though the repository is only updated when the
        // pending trash is committed below.
        assertEquals(2, titles(main).size());
        assertTrue(!titles(main).contains(trashed));

        // Opening the drawer commits the pending trash; its "Trash" entry shows the other list.
        main.refreshListFragment();
        AppStart.settle();
        assertTrue(NoteRepository.getInstance().getNote(trashedId).isTrashed());
        // Drawer position 4 is the Trash entry; the other tests use 2 for the archive and 3 for
        // collected notes.
        tapDrawerEntry(main, 4);
        assertEquals(List.of(trashed), titles(main));
    }

    @Test
    public void notesPagedInAfterATrashedOneAreNotListedTwice() {
        // Ages of 1000 to 30000 ms make Note 0 the newest, so with the default newest-first order
        // the notes are listed as Note 0, Note 1 and so on.
        for (int i = 0; i < 30; i++) {
            saveNote("Note " + i, (i + 1) * 1000L);
        }
        MainActivity main = startMain();
        // The first page holds 14 notes, which here are Note 0 to Note 13.
        assertEquals(14, titles(main).size());
        select(main, "Note 0");
        selectionAction(main, R.id.menu_trash_notes);
        // Trashing Note 0 leaves Note 1 to Note 13, which is 13 rows.
        assertEquals(13, titles(main).size());
        // Loading the next page adds 10 notes, Note 14 to Note 23, for 23 rows. The set check then
        // shows no note appears twice, and the last title shows the page starts right after the
        // notes already listed even though one row was removed.
        list(main).loadMoreListener.onLoadMore();
        // Advances the main Looper's clock by a second so a delayed or posted page load runs
        // before the titles are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> shown = titles(main);
        assertEquals(23, shown.size());
        assertEquals(23, new java.util.HashSet<>(shown).size());
        assertEquals("Note 23", shown.get(22));
    }

    /** Taps the drawer's entry at the position as a finger does and waits for the list to load. */
    static void tapDrawerEntry(MainActivity main, int position) {
        // Opens the drawer without animation, lays it out, and taps the entry's centre with a DOWN
        // and an UP 50 ms apart, so the RecyclerView's own touch handling sees a tap. The entry
        // must be laid out at that position or the view is null.
        NavigationDrawerFragment drawer = drawer(main);
        main.getDrawerLayout().openDrawer(GravityCompat.START, false);
        AppStart.settle();
        AppStart.visibleTexts(main);
        RecyclerView entries = drawer.binding.recyclerView;
        View entry = entries.getLayoutManager().findViewByPosition(position);
        float x = entry.getLeft() + entry.getWidth() / 2f;
        float y = entry.getTop() + entry.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        entries.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        entries.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of Looper time lets any delayed drawer action and the list load it starts
        // run before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppStart.settle();
    }

    @Test
    public void categoryActivityAddsAndRenamesACategory() {
        MainActivity main = startMain();
        // With the noHome extra the screen opens to add a category; the name typed into
        // editBoxSecond is saved by editEnter, which also finishes the screen.
        CategoryActivity add = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(main, CategoryActivity.class).putExtra("noHome", true)).setup().get();
        add.binding.editBoxSecond.setText("Travel");
        add.binding.editEnter.performClick();
        assertTrue(add.isFinishing());
        Category added = findCategory("Travel");

        // Asking the main screen to update the category starts an editing screen; that intent is
        // read from the application's shadow and used to build the screen, which must show the
        // existing name.
        main.updateListCategory(added);
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CategoryActivity rename = Robolectric.buildActivity(CategoryActivity.class, edit).setup().get();
        assertEquals("Travel", rename.binding.editBoxSecond.getText().toString());
        rename.binding.editBoxSecond.setText("Journeys");
        rename.binding.editEnter.performClick();
        // The rename keeps the category's id; only its name changes.
        assertEquals("Journeys", NoteRepository.getInstance().getCategory(added.getId()).getName());
    }

    /**
     * Linear search of the stored categories that returns the first one with that exact name and
     * fails the test if there is none.
     */
    static Category findCategory(String name) {
        for (Category category : NoteRepository.getInstance().getCategories()) {
            if (name.equals(category.getName())) {
                return category;
            }
        }
        throw new AssertionError("no category " + name);
    }

    // --- Notes the tests create (before the first start, so no sample notes are seeded) ---

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.evvavia.dalnovio_preferences", Context.MODE_PRIVATE);
    }

    /** Saves a note last changed the given milliseconds ago. */
    static Note saveNote(String title, long age) {
        Note note = new Note();
        note.setTitle(title);
        note.setContent(title + " text");
        note.setLastModification(System.currentTimeMillis() - age);
        return NoteRepository.getInstance().updateNote(note, false);
    }

    /**
     * Rereads the note by its id so the tests see what was written, not their own copy; the tests
     * expect null once the note is deleted for good.
     */
    static Note stored(Note note) {
        return NoteRepository.getInstance().getNote(note.get_id());
    }

    /** Lays the screen out so the list's rows exist and returns the row showing that title. */
    static View row(MainActivity main, String title) {
        AppStart.visibleTexts(main);
        NotesListFragment fragment = list(main);
        // The row is found by the title's position in the adapter, so only rows within the
        // laid-out part of the list have a view.
        int position = titles(main).indexOf(title);
        return fragment.binding.notesList.getLayoutManager().findViewByPosition(position);
    }

    /** Long-presses the note's row, which starts the selection mode with it. */
    static void select(MainActivity main, String title) {
        row(main, title).performLongClick();
        AppStart.settle();
    }

    /**
     * Only usable while the selection mode is on, since the action mode gives the menu; each item
     * id is passed as performIdentifierAction would pass it for a real tap.
     */
    static void selectionAction(MainActivity main, int id) {
        list(main).getActionMode().getMenu().performIdentifierAction(id, 0);
        AppStart.settle();
    }

    static boolean selectionItemShown(MainActivity main, int id) {
        // Lets tests check which items the selection menu shows, which depends on the list being
        // shown (main, trash, archive or collected).
        return list(main).getActionMode().getMenu().findItem(id).isVisible();
    }

    /** Taps an item of the list's toolbar menu. */
    static void toolbarAction(MainActivity main, int id) {
        // Passes the item to the activity the way the framework does for an options-panel item,
        // taking it from the menu the list fragment keeps in optionsMenu.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, list(main).optionsMenu.findItem(id));
        AppStart.settle();
    }

    /** Clicks the view of the dialog showing that text. */
    static void clickText(Dialog dialog, String text) {
        // Searches the dialog's whole decor view for the view showing the text and fails with its
        // text if none is found.
        View view = AppStart.findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in the dialog", view);
        view.performClick();
        AppStart.settle();
    }

    static int spanCount(MainActivity main) {
        // 1 for the list layout and 2 for the grid layout, as the tests below check.
        return ((GridLayoutManager) list(main).binding.notesList.getLayoutManager()).getSpanCount();
    }

    // --- Layout, sort order, background and empty-list animation the list reads ---

    @Test
    public void theListTextColoursPickedInSettingsColourTitlesAndTimes() {
        saveNote("Alpha", 1000);
        // Both colours are stored before the first start, so the list applies them when it first
        // binds its rows.
        prefs().edit().putInt("note_list_text_color", Color.RED).putInt("note_time_text_color", Color.BLUE).commit();
        MainActivity main = startMain();
        View alpha = row(main, "Alpha");
        NotesListFragment fragment = list(main);
        // The holder bound to the Alpha row exposes the title and date views whose colours are
        // checked.
        holders.NoteViewHolder holder = (holders.NoteViewHolder) fragment.binding.notesList.getChildViewHolder(alpha);
        assertEquals(Color.RED, holder.title.getCurrentTextColor());
        assertEquals(Color.BLUE, holder.date.getCurrentTextColor());
    }

    @Test
    public void theStoredGridLayoutAndTitleSortShapeTheList() {
        prefs().edit().putString("note_list_view_pattern", "grid_view_pattern")
                .putString("sorting_column", "title").commit();
        saveNote("banana", 3000);
        saveNote("apple", 1000);
        saveNote("Cherry", 2000);
        MainActivity main = startMain();
        // Title order ignores case: by character code alone "Cherry" would come first, since an
        // uppercase C sorts before a lowercase a.
        assertEquals(List.of("apple", "banana", "Cherry"), titles(main));
        assertEquals(2, spanCount(main));
    }

    @Test
    public void layoutAndSortPickedInTheToolbarReshapeAndReorderTheList() {
        saveNote("banana", 3000);
        saveNote("apple", 1000);
        saveNote("Cherry", 2000);
        MainActivity main = startMain();
        // Without a stored order the list is newest first: apple (1000 ms old), Cherry (2000 ms),
        // banana (3000 ms).
        assertEquals(List.of("apple", "Cherry", "banana"), titles(main));
        assertEquals(1, spanCount(main));

        toolbarAction(main, R.id.menu_layout);
        // Item 1 of the layout power menu picks the grid; the choice is applied to the list and
        // stored in the preferences.
        list(main).powerMenu.getMenuListView().performItemClick(null, 1, 1);
        AppStart.settle();
        assertEquals(2, spanCount(main));
        assertEquals("grid_view_pattern", prefs().getString("note_list_view_pattern", null));

        toolbarAction(main, R.id.menu_sort);
        Menu sorts = list(main).optionsMenu.findItem(R.id.menu_sort).getSubMenu();
        assertEquals(3, sorts.size());
        sorts.performIdentifierAction(2, 0); // oldest first
        AppStart.settle();
        // Oldest first reverses the default order: banana (3000 ms) before Cherry and apple.
        assertEquals(List.of("banana", "Cherry", "apple"), titles(main));
    }

    @Test
    public void theStoredListBackgroundAndEmptyListAnimationAreShown() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "list_background.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 40 by 30 picture is written so the shown background can be told apart by its
            // width.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs().edit().putBoolean("onlyContainToolbar", true)
                .putString("set_list_background", image.getAbsolutePath())
                .putInt("animation_checked_position", 2).commit();
        saveNote("Kept", 1000);
        MainActivity main = startMain();
        BitmapDrawable background = (BitmapDrawable) list(main).binding.coordinator.getBackground();
        // A width of 40 shows the background was decoded from the stored file.
        assertEquals(40, background.getBitmap().getWidth());

        // The trash is empty because the only saved note is not trashed, so the empty-list layout
        // with its animation is shown.
        tapDrawerEntry(main, 4); // the empty trash shows the chosen animation
        ParticleView particles = list(main).emptyLayout.particleView;
        assertEquals(View.VISIBLE, particles.getVisibility());
        assertEquals(ParticleView.ParticlePattern.SNOW, particles.pattern);
    }

    // --- The selection mode and its deferred actions ---

    @Test
    public void archivingASelectionIsUndoneByTheUndoOrElseWrittenAndRestoredFromTheArchive() {
        Note alpha = saveNote("Alpha", 1000);
        saveNote("Beta", 2000);
        MainActivity main = startMain();
        NotesListFragment fragment = list(main);

        select(main, "Alpha");
        assertTrue(selectionItemShown(main, R.id.menu_archive_notes));
        selectionAction(main, R.id.menu_archive_notes);
        assertEquals(List.of("Beta"), titles(main));
        // Request code 7 with RESULT_OK is delivered straight to the fragment in place of the
        // undo; it puts the row back and drops the pending archive.
        fragment.onActivityResult(7, Activity.RESULT_OK, null); // undo
        assertEquals(List.of("Alpha", "Beta"), titles(main));
        main.refreshListFragment();
        AppStart.settle();
        // After the undo, committing writes nothing, so the note stays unarchived.
        assertFalse(stored(alpha).isArchived());

        select(main, "Alpha");
        selectionAction(main, R.id.menu_archive_notes);
        main.refreshListFragment(); // the drawer's slide commits the pending archive
        AppStart.settle();
        assertTrue(stored(alpha).isArchived());
        tapDrawerEntry(main, 2);
        assertEquals(List.of("Alpha"), titles(main));

        select(main, "Alpha");
        assertTrue(selectionItemShown(main, R.id.menu_unarchive));
        // Unarchiving is written at once, without a commit, and removes the note from the archive
        // list.
        selectionAction(main, R.id.menu_unarchive);
        assertFalse(stored(alpha).isArchived());
        assertTrue(titles(main).isEmpty());
    }

    @Test
    public void collectingASelectionIsWrittenOnCommitAndUncollectedFromTheCollectedList() {
        Note alpha = saveNote("Alpha", 1000);
        saveNote("Beta", 2000);
        MainActivity main = startMain();

        select(main, "Alpha");
        assertTrue(selectionItemShown(main, R.id.menu_collect));
        // The item that shares the selection says so.
        assertEquals(main.getString(R.string.share),
                list(main).getActionMode().getMenu().findItem(R.id.menu_remove_category).getTitle().toString());
        // Collecting is deferred like archiving: the stored note is unchanged until the commit on
        // the next lines.
        selectionAction(main, R.id.menu_collect);
        assertFalse(stored(alpha).isCollected());
        main.refreshListFragment();
        AppStart.settle();
        assertTrue(stored(alpha).isCollected());

        tapDrawerEntry(main, 3);
        assertEquals(List.of("Alpha"), titles(main));
        select(main, "Alpha");
        assertTrue(selectionItemShown(main, R.id.menu_uncollect));
        // Uncollecting is written at once and removes the note from the collected list.
        selectionAction(main, R.id.menu_uncollect);
        assertFalse(stored(alpha).isCollected());
        assertTrue(titles(main).isEmpty());
    }

    @Test
    public void aPickedCategoryMovesTheSelectionAndItsDrawerEntryListsIt() {
        Note alpha = saveNote("Alpha", 1000);
        saveNote("Beta", 2000);
        MainActivity main = startMain();
        // The first stored category is used, so the test does not depend on any particular name.
        Category work = NoteRepository.getInstance().getCategories().get(0);

        select(main, "Alpha");
        // Request code 2 with the category in the "category" extra is delivered in place of the
        // category picker's result; it moves the selected notes and ends the selection.
        list(main).onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("category", work));
        AppStart.settle();
        assertEquals(work.getId(), stored(alpha).getCategory().getId());
        assertTrue(list(main).getSelectedNotes().isEmpty());

        ExpandableListView categories = openDrawerCategories(main);
        int position = categoryPosition(categories, work);
        // A click on the category's row in the drawer's expandable list lists that category's
        // notes; Alpha is the only one moved there.
        categories.performItemClick(categories.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppStart.settle();
        assertEquals(List.of("Alpha"), titles(main));
    }

    @Test
    public void selectAllThenTrashEmptiesTheListAndTheTrashRestoresOrDeletesForGood() {
        Note alpha = saveNote("Alpha", 1000);
        Note beta = saveNote("Beta", 2000);
        MainActivity main = startMain();

        select(main, "Alpha");
        selectionAction(main, R.id.menu_select_all);
        // Select-all counts both notes, not only the long-pressed one.
        assertEquals(2, list(main).getSelectedCount());
        selectionAction(main, R.id.menu_trash_notes);
        assertTrue(titles(main).isEmpty());
        main.refreshListFragment();
        AppStart.settle();
        // The commit writes the trash for both selected notes.
        assertTrue(stored(alpha).isTrashed() && stored(beta).isTrashed());

        tapDrawerEntry(main, 4);
        select(main, "Alpha");
        // In the trash list the same menu ids stand for other actions: menu_trash restores a note
        // at once and menu_archive deletes it for good.
        assertTrue(selectionItemShown(main, R.id.menu_trash));
        selectionAction(main, R.id.menu_trash); // untrash
        assertFalse(stored(alpha).isTrashed());
        assertEquals(List.of("Beta"), titles(main));

        select(main, "Beta");
        assertTrue(selectionItemShown(main, R.id.menu_archive));
        selectionAction(main, R.id.menu_archive); // delete for good, after asking
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.confirm));
        // Deleting for good removes the note from the repository, so rereading it gives null.
        assertNull(stored(beta));
        assertTrue(titles(main).isEmpty());
    }

    @Test
    public void theSwipeMenuTrashesOrArchivesTheNote() {
        Note alpha = saveNote("Alpha", 1000);
        Note beta = saveNote("Beta", 2000);
        MainActivity main = startMain();

        // The right-hand swipe menu trashes and the left-hand one archives; both are deferred
        // until the commit, like the selection actions.
        swipeMenuClick(main, "Alpha", "swipe_right");
        assertEquals(List.of("Beta"), titles(main));
        main.refreshListFragment();
        AppStart.settle();
        assertTrue(stored(alpha).isTrashed());

        swipeMenuClick(main, "Beta", "swipe_left");
        assertTrue(titles(main).isEmpty());
        main.refreshListFragment();
        AppStart.settle();
        assertTrue(stored(beta).isArchived());
        // The archived note must not also be marked as trashed.
        assertFalse(stored(beta).isTrashed());
    }

    /** Opens the row's swipe menu on that side and taps its item. */
    static void swipeMenuClick(MainActivity main, String title, String side) {
        // Each row is a SwipeMenuLayout. The opening animation runs during the 500 ms of Looper
        // time, and the menu's container id has the same name as the side string, so its first
        // child is the item tapped.
        SwipeMenuLayout swipe = (SwipeMenuLayout) row(main, title);
        if (side.equals("swipe_right")) {
            swipe.smoothOpenRightMenu();
        } else {
            swipe.smoothOpenLeftMenu();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup menu = swipe.findViewById(main.getResources().getIdentifier(side, "id", main.getPackageName()));
        menu.getChildAt(0).performClick();
        AppStart.settle();
    }

    // --- Opening notes ---

    @Test
    public void theAddButtonOpensANewNoteAndTheNewNoteButtonFollowsTheChosenFunction() {
        saveNote("Alpha", 1000);
        // Function 1 is stored before the first start, so the primary button already follows it.
        prefs().edit().putInt("selected_function", 1).commit(); // inspiration was chosen in the drawer
        MainActivity main = startMain();
        list(main).binding.fabPrimary.performClick();
        assertEquals(InspirationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The menu's main button opens the editor with a new note, which has no id until it is
        // saved.
        list(main).binding.fabMenu.mainButton.performClick();
        AppStart.settle();
        EditFragment editor = (EditFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_edit");
        assertNull(editor.getNote2().get_id());
    }

    // --- Categories from the drawer ---

    static ExpandableListView openDrawerCategories(MainActivity main) {
        // The categories load in the background. The list is settled up to 40 times until it has
        // two rows, because position 0 is not a category row (categoryPosition starts at 1). If
        // loading never finishes, categoryPosition later fails the test.
        main.getDrawerLayout().openDrawer(GravityCompat.START, false);
        ExpandableListView categories = main.findViewById(R.id.expandable_list);
        for (int i = 0; i < 40 && categories.getCount() < 2; i++) {
            AppStart.settle(); // the categories load in the background
        }
        AppStart.visibleTexts(main);
        return categories;
    }

    static int categoryPosition(ExpandableListView categories, Category category) {
        // Compares ids with equals, so categories match by id even when the objects are different
        // copies.
        for (int position = 1; position < categories.getCount(); position++) {
            if (category.getId().equals(((Category) categories.getItemAtPosition(position)).getId())) {
                return position;
            }
        }
        throw new AssertionError("no row for " + category.getName());
    }

    /** Long-presses the category's drawer row and picks the item of the menu it shows. */
    static void categoryMenu(MainActivity main, Category category, int item) {
        ExpandableListView categories = openDrawerCategories(main);
        int position = categoryPosition(categories, category);
        // Calls the list's long-click listener directly with the row's view and position instead
        // of sending touch events.
        categories.getOnItemLongClickListener().onItemLongClick(categories,
                categories.getChildAt(position), position, position);
        clickPopupItem(item);
    }

    /** Taps the item of the shown popup menu, as a finger on its row does. */
    static void clickPopupItem(int item) {
        // A popup menu lives in a window of its own, outside the activity's views, so every root
        // view known to WindowManagerGlobal is searched. In each, the first ListView is checked
        // for a row whose item is a MenuItem with that id, and the first match is clicked. The
        // test fails if no popup shows the item.
        AppStart.settle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView rows = (ListView) AppStart.findView(windows.getRootView(name), v -> v instanceof ListView);
            if (rows != null) {
                for (int i = 0; i < rows.getCount(); i++) {
                    Object row = rows.getItemAtPosition(i);
                    if (row instanceof MenuItem && ((MenuItem) row).getItemId() == item) {
                        rows.performItemClick(rows.getChildAt(i), i, rows.getItemIdAtPosition(i));
                        AppStart.settle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no popup menu shows item " + item);
    }

    @Test
    public void aCategoryIsRecolouredAndDeletedFromItsDrawerMenu() {
        saveNote("Alpha", 1000);
        MainActivity main = startMain();
        Category category = NoteRepository.getInstance().getCategories().get(0);

        categoryMenu(main, category, R.id.menu_category_edit);
        // The edit item starts the category screen for a result; that intent builds the editor so
        // it opens on this category.
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        CategoryActivity editor = Robolectric.buildActivity(CategoryActivity.class, edit.intent).setup().get();
        editor.binding.editEdit.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The colour text only locates the picker's content. The last child of that content holds
        // the swatches, and its third one is the blue swatch.
        ViewGroup content = (ViewGroup) AppStart.findText(picker.getWindow().getDecorView(), "#FF33C710").getParent();
        ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(2).performClick(); // blue
        ((androidx.appcompat.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        editor.binding.editEnter.performClick();
        // The colour is stored as the decimal text of the int colour.
        assertEquals(String.valueOf(Color.BLUE), NoteRepository.getInstance().getCategory(category.getId()).getColor());

        int before = NoteRepository.getInstance().getCategories().size();
        categoryMenu(main, category, R.id.menu_category_delete);
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.delete));
        assertNull(NoteRepository.getInstance().getCategory(category.getId()));
        // Deleting after the confirmation removes exactly one category.
        assertEquals(before - 1, NoteRepository.getInstance().getCategories().size());
    }

    // --- The drawer's other screens ---

    @Test
    public void theDrawerOpensTheScreensItLists() {
        MainActivity main = startMain();
        NavigationDrawerFragment drawer = drawer(main);
        Application app = RuntimeEnvironment.getApplication();

        // (Its header picture and its codebook entry have their own tests.)
        drawer.binding.loadingPlaceholder.settingsButton.performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The footer shows a choice dialog. It is tapped once for each choice, so each choice is
        // read from the newest dialog that getLatestDialog returns.
        drawer.binding.footerLayout.performClick();
        AppStart.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.flip_cards).performClick();
        assertEquals(FlipCardsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        drawer.binding.footerLayout.performClick();
        AppStart.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.play_music).performClick();
        assertEquals(PlayMusicActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // --- A scanned QR code ---

    @Test
    public void aScannedCodeIsShownWithClickableLinks() {
        saveNote("Alpha", 1000);
        MainActivity main = startMain();
        // With the camera permission granted, the menu item starts the scanner straight away
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        toolbarAction(main, R.id.menu_scan_qr);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The scanned text arrives as the CameraScan.SCAN_RESULT extra of an OK result, as the
        // scanner would return it.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(CameraScan.SCAN_RESULT, "See https://example.org/a today"));
        AppStart.settle();
        ScanResultFragment shown = (ScanResultFragment)
                main.getSupportFragmentManager().findFragmentByTag("fragment_scan");
        TextView text = shown.binding.editText;
        assertEquals("See https://example.org/a today", text.getText().toString());
        URLSpan[] links = text.getUrls();
        // The link inside the text becomes exactly one URLSpan, and the rest of the text is not
        // part of it.
        assertEquals(1, links.length);
        assertEquals("https://example.org/a", links[0].getURL());
    }

    // --- Emptying the trash and deleting every note ---

    static Note saveNote(String title, long age, boolean trashed, boolean locked) {
        Note note = new Note();
        note.setTitle(title);
        note.setContent(title + " text");
        note.setLastModification(System.currentTimeMillis() - age);
        note.setTrashed(trashed);
        note.setLocked(locked);
        return NoteRepository.getInstance().updateNote(note, false);
    }

    @Test
    public void emptyingTheTrashDeletesItsNotesForGoodAfterTheConfirmation() {
        Note alpha = saveNote("Alpha", 1000, true, false);
        Note beta = saveNote("Beta", 2000, true, false);
        Note kept = saveNote("Kept", 3000);
        MainActivity main = startMain();

        tapDrawerEntry(main, 4);
        // Only the two trashed notes are listed in the trash, oldest-aged last as in the default
        // order.
        assertEquals(List.of("Alpha", "Beta"), titles(main));
        main.getDrawerLayout().closeDrawer(GravityCompat.START, false); // as its slide ends
        AppStart.settle();
        assertTrue(list(main).optionsMenu.findItem(R.id.menu_empty_trash).isVisible());
        toolbarAction(main, R.id.menu_empty_trash);
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.confirm));
        // The confirmation deletes only the trashed notes; Kept is untouched.
        assertNull(stored(alpha));
        assertNull(stored(beta));
        assertNotNull(stored(kept));
        assertTrue(titles(main).isEmpty());

        Dialog asked = ShadowDialog.getLatestDialog();
        toolbarAction(main, R.id.menu_empty_trash); // an empty trash only warns
        // The newest dialog is unchanged, so an empty trash opens no new confirmation dialog.
        assertEquals(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deletingAllNotesWithALockedOneAsksForThePatternFirst() {
        Note alpha = saveNote("Alpha", 1000, false, true);
        Note beta = saveNote("Beta", 2000);
        MainActivity main = startMain();

        toolbarAction(main, R.id.menu_clear);
        clickText(ShadowDialog.getLatestDialog(), main.getString(R.string.confirm));
        // Because one note is locked, the confirmation first starts the pattern screen for a
        // result and deletes nothing yet.
        ShadowActivity.IntentForResult pattern = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ConfirmPatternActivity.class.getName(), pattern.intent.getComponent().getClassName());
        assertNotNull(stored(alpha));

        // Only an OK result from the pattern screen deletes every note, the locked one included.
        shadowOf(main).receiveResult(pattern.intent, Activity.RESULT_OK, null);
        AppStart.settle();
        assertNull(stored(alpha));
        assertNull(stored(beta));
        assertTrue(titles(main).isEmpty());
    }

    // --- Pull to refresh, paging and the picked background ---

    /**
     * Pulls the list down from its top as a finger does. SwipeRefreshLayout then calls its refresh
     * listener when its spinner's animation ends, which Robolectric does not draw: the test calls
     * the listener the layout holds in its place.
     */
    static void pull(MainActivity main) {
        SwipeRefreshLayout layout = list(main).binding.refreshLayout;
        AppStart.visibleTexts(main);
        long now = SystemClock.uptimeMillis();
        // Presses near the top of the list and drags down in 10-pixel steps from 30 to 400 before
        // lifting. The assertion that follows checks that this drag was enough to start the
        // refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 30; y <= 400; y += 10) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(layout.isRefreshing());
        // mListener is the field in which SwipeRefreshLayout keeps the listener set by the app.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppStart.settle();
        // The app's refresh work must end the refresh, which the spinner's state shows.
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void pullingTheListDownFlipsTheTimeSort() {
        prefs().edit().putString("sorting_column", "title").commit();
        saveNote("Beta", 3000);
        saveNote("Alpha", 2000);
        saveNote("Gamma", 1000);
        MainActivity main = startMain();
        // Title order: Alpha, Beta, Gamma.
        assertEquals(List.of("Alpha", "Beta", "Gamma"), titles(main));

        pull(main); // any other order becomes newest first
        assertEquals("time_desc", prefs().getString("sorting_column", null));
        // Newest first: Gamma (1000 ms), Alpha (2000 ms), Beta (3000 ms).
        assertEquals(List.of("Gamma", "Alpha", "Beta"), titles(main));
        pull(main);
        assertEquals("time_asc", prefs().getString("sorting_column", null));
        // A second pull flips newest-first to oldest-first: Beta, Alpha, Gamma.
        assertEquals(List.of("Beta", "Alpha", "Gamma"), titles(main));
    }

    @Test
    public void scrollingToTheEndOfTheListLoadsTheNextNotes() {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            saveNote("Note " + i, 1000L * (i + 1));
            all.add("Note " + i);
        }
        MainActivity main = startMain();
        // Note 0 is the newest, so the pages follow the save order: first 14 notes, then 10 more
        // to make 24, then the last 6 to make 30.
        assertEquals(all.subList(0, 14), titles(main));
        scrollToEnd(main);
        assertEquals(all.subList(0, 24), titles(main));
        scrollToEnd(main);
        assertEquals(all, titles(main));
    }

    static void scrollToEnd(MainActivity main) {
        RecyclerView notes = list(main).binding.notesList;
        notes.requestLayout(); // laid out in the window's own size, smaller than the list
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to the last row is what triggers loading the next page; the 3000 ms of Looper
        // time lets the scroll and the load finish.
        notes.smoothScrollToPosition(notes.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        AppStart.settle();
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheListBackground() throws Exception {
        prefs().edit().putBoolean("onlyContainToolbar", true).commit();
        saveNote("Alpha", 1000);
        MainActivity main = startMain();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // With the image permission granted, the background menu item opens the picture picker
        // straight away.
        toolbarAction(main, R.id.menu_list_background);
        assertEquals(PictureSelectorSupporterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The picker hands the picked picture to the program's crop engine, then its crop back.
        SelectorConfig picker = SelectorProviders.getInstance().getSelectorConfig();
        File picked = png("picked.png", 80, 60);
        File cropped = new File(main.getCacheDir(), "cropped.png");
        picker.cropFileEngine.onStartCrop(list(main), Uri.fromFile(picked), Uri.fromFile(cropped),
                new ArrayList<>(), UCrop.REQUEST_CROP);
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The X aspect ratio passed to the crop screen must equal 108.
        assertEquals(1080 / 10, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0); // a tenth of the list
        // The cropped file is written only now, after the crop was requested, at the destination
        // given to the crop engine.
        png("cropped.png", 40, 30);
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        media.setCut(true);
        media.setCutPath(cropped.getPath());
        // Marking the media as cut makes the result carry the cropped file's path as well as the
        // picked one.
        picker.onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        AppStart.settle();

        String stored = prefs().getString("set_list_background", null);
        assertEquals(main.getExternalFilesDir(null) + "/primary_bg/main_bg.png", stored);
        // The stored path points into the app's external files folder, and its matching length
        // shows the cropped file was copied there rather than the picked one.
        assertEquals(cropped.length(), new File(stored).length());
        BitmapDrawable background = (BitmapDrawable) list(main).binding.coordinator.getBackground();
        // Width 40 is the cropped picture's; the picked one was 80 wide.
        assertEquals(40, background.getBitmap().getWidth());
    }

    /**
     * Writes a blank PNG of the given size into the cache folder under that name, replacing any
     * file with the same name, and returns the file.
     */
    static File png(String name, int width, int height) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }
}
