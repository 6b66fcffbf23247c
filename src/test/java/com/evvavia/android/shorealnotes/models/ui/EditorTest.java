package com.evvavia.android.shorealnotes.models.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.EditText;

import app.data.NoteRepository;

import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.AppStart;
import com.evvavia.dalnovio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    @Before
    public void freshDatabase() {
        NoteRepository.getInstance(true);
        // The editor reads the language chosen in Settings and needs one stored (see report).
        RuntimeEnvironment.getApplication().getSharedPreferences("com.evvavia.dalnovio_preferences",
                Context.MODE_PRIVATE).edit().putString("settings_language", "en_US").commit();
    }

    static EditFragment editor(MainActivity main) {
        return (EditFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_edit");
    }

    /** Leaves the editor with the back key, which saves the note and returns to the list. */
    static void leave(MainActivity main) {
        main.onBackPressed();
        AppStart.settle();
        AppStart.visibleTexts(main);
        AppStart.settle();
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

        assertNull(editor(main));
        assertTrue(NotesListTest.titles(main).toString(),
                NotesListTest.titles(main).contains("Groceries"));
        Note saved = NotesListTest.list(main).adapter.getNote(
                NotesListTest.titles(main).indexOf("Groceries"));
        assertEquals("Milk and bread", saved.getContent());
    }

    @Test
    public void savingANoteWithAReminderSchedulesAnAlarm() {
        MainActivity main = NotesListTest.startMain();
        NotesListTest.list(main).binding.fabPrimary.performClick();
        AppStart.settle();
        EditFragment editor = editor(main);
        editor.binding2.editText.setText("Dentist");
        long inADay = System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
        // As the reminder picker's choice does.
        EditFragment.getCurrentNote(editor).setAlarm(inADay);
        leave(main);

        ShadowAlarmManager alarms = shadowOf((AlarmManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(inADay, alarm.getTriggerAtMs());
    }
}
