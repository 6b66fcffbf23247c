package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GravityCompat;

import androidx.recyclerview.widget.RecyclerView;

import app.data.NoteRepository;

import com.evvavia.android.shorealnotes.AppStart;
import com.evvavia.android.shorealnotes.models.entity.Category;
import com.evvavia.dalnovio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesListTest {

    static final String STAR = "\u5c0f\u661f \uff08\u793a\u4f8b\uff09";
    static final String PAVILION = "\u6ed5\u738b\u9601\u5e8f";

    @Before
    public void freshDatabase() {
        NoteRepository.getInstance(true);
    }

    /** Starts the program, accepts the first-use agreement and returns the main screen. */
    static MainActivity startMain() {
        AppStart.launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.positive_button).performClick();
        AppStart.settle();
        MainActivity main = (MainActivity) AppStart.launch();
        AppStart.visibleTexts(main);
        AppStart.settle();
        return main;
    }

    static NotesListFragment list(MainActivity main) {
        return (NotesListFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_list");
    }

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
        assertEquals(2, titles(main).size());
        assertTrue(titles(main).contains(STAR));
        assertTrue(titles(main).contains(PAVILION));
        List<String> shown = AppStart.visibleTexts(main);
        assertTrue(shown.toString(), shown.contains(PAVILION));
    }

    @Test
    public void searchingFiltersTheListByText() {
        MainActivity main = startMain();
        NotesListFragment fragment = list(main);
        fragment.searchMenuItem.expandActionView();
        fragment.searchView.setQuery("\u6ed5\u738b", false);
        AppStart.settle();
        assertEquals(List.of(PAVILION), titles(main));
    }

    @Test
    public void trashingASelectedNoteMovesItToTheTrashList() {
        MainActivity main = startMain();
        NotesListFragment fragment = list(main);
        RecyclerView recycler = fragment.binding.notesList;
        View first = recycler.getLayoutManager().findViewByPosition(0);
        String trashed = fragment.adapter.getNote(0).getTitle();
        long trashedId = fragment.adapter.getNote(0).get_id();
        first.performLongClick();
        AppStart.settle();
        fragment.getActionMode().getMenu().performIdentifierAction(R.id.menu_trash_notes, 0);
        AppStart.settle();
        assertEquals(1, titles(main).size());
        assertTrue(!titles(main).contains(trashed));

        // Opening the drawer commits the pending trash; its "Trash" entry shows the other list.
        main.refreshListFragment();
        AppStart.settle();
        assertTrue(NoteRepository.getInstance().getNote(trashedId).isTrashed());
        tapDrawerEntry(main, 4);
        assertEquals(List.of(trashed), titles(main));
    }

    /** Taps the drawer's entry at the position as a finger does and waits for the list to load. */
    static void tapDrawerEntry(MainActivity main, int position) {
        NavigationDrawerFragment drawer = (NavigationDrawerFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.nav_drawer);
        main.getDrawerLayout().openDrawer(GravityCompat.START);
        AppStart.visibleTexts(main);
        RecyclerView entries = drawer.binding.recyclerView;
        View entry = entries.getLayoutManager().findViewByPosition(position);
        float x = entry.getLeft() + entry.getWidth() / 2f;
        float y = entry.getTop() + entry.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        entries.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        entries.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppStart.settle();
    }

    @Test
    public void categoryActivityAddsAndRenamesACategory() {
        MainActivity main = startMain();
        CategoryActivity add = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(main, CategoryActivity.class).putExtra("noHome", true)).setup().get();
        add.binding.editBoxSecond.setText("Travel");
        add.binding.editEnter.performClick();
        assertTrue(add.isFinishing());
        Category added = findCategory("Travel");

        main.updateListCategory(added);
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CategoryActivity rename = Robolectric.buildActivity(CategoryActivity.class, edit).setup().get();
        assertEquals("Travel", rename.binding.editBoxSecond.getText().toString());
        rename.binding.editBoxSecond.setText("Journeys");
        rename.binding.editEnter.performClick();
        assertEquals("Journeys", NoteRepository.getInstance().getCategory(added.getId()).getName());
    }

    static Category findCategory(String name) {
        for (Category category : NoteRepository.getInstance().getCategories()) {
            if (name.equals(category.getName())) {
                return category;
            }
        }
        throw new AssertionError("no category " + name);
    }
}
