/*
 * Opens notes from reminders. A single Note extra is forwarded to MainActivity by id with the
 * notification-click action, and this screen then closes; otherwise the same extra is read as an
 * array into notes.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavia.android.shorealnotes.models.entity.Note;

import java.util.Arrays;

public class ReminderActivity extends AppCompatActivity {

    public Note note;
    public Note[] notes;

    public final void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("note_id", note.get_id());
        intent.setAction("action_notification_click");
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getParcelableExtra("note") != null) {
            note = getIntent().getParcelableExtra("note");
            openMainActivity();
        }else{
            Object[] tmpArr = (Object[]) getIntent().getExtras().get("note");
            // Arrays.copyOf with Note[].class turns the Object[] into a typed array, and any
            // element that is not a Note throws ArrayStoreException.
            notes = Arrays.copyOf(tmpArr, tmpArr.length, Note[].class);
        }
    }
}
