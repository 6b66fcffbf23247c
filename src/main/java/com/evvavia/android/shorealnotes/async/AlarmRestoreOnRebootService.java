/*
 * Reschedules alarms for notes whose reminders have not fired yet, as work queued through
 * JobIntentService. enqueue submits the intent, and onHandleWork loads those notes from
 * NoteRepository and passes each one to AlarmUtils.scheduleAlarmIfSet.
 */
package com.evvavia.android.shorealnotes.async;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.backup2.AlarmUtils;

import app.data.NoteRepository;

import com.blankj.utilcode.util.LogUtils;
import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.util.List;

public class AlarmRestoreOnRebootService extends JobIntentService {

    public static void enqueue(Context context, Intent intent) {
        // JobIntentService requires the same job id, here 1, for every enqueue of this service
        // class.
        enqueueWork(context, AlarmRestoreOnRebootService.class, 1, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        LogUtils.i("System rebooted: service refreshing reminders");
        Context context = getApplicationContext();

        NoteRepository db = NoteRepository.getInstance();
        List<Note> notes = db.getNotesWithReminderNotFired();
        LogUtils.d("Found " + notes.size() + " reminders");

        // An empty list schedules nothing.
        for (Note note : notes) {
            AlarmUtils.scheduleAlarmIfSet(DalnovioNotes.getAppContext(), note);
        }
    }
}
