package com.evvavia.android.shorealnotes.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evvavia.android.shorealnotes.models.entity.Note;

import java.util.List;

import data.NoteRepository;
import yj.e_2;
import yj.f_2;
import yj.j_2;

import zj.a_2;
import zj.b_2;

/**
 * 归档过期的笔记
 */
public class AutoArchivingService extends Service {
    public a_2 disposables = new a_2();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void addDisposable(b_2 disposable) {
        disposables.c(disposable);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // The list is fetched when the start command arrives, before the chain is built;
        // emitOutdatedNotes only passes this field on.
        outdatedNotes = NoteRepository.getInstance().getNotesOutdated();

        e_2.g(this::emitOutdatedNotes).I(nk.a_2.c()).x(xj.b_2.c()).d(new j_2<List<Note>>() {
            @Override
            public void a() {
                Intent intent = new Intent();
                intent.setAction("action.refreshNotesList");
                sendBroadcast(intent);
            }

            @Override
            public void b(b_2 d) {
                addDisposable(d);
            }

            @Override
            public void c(List<Note> value) {
                // Each outdated note is archived in turn; an empty list archives nothing.
                for (Note note : value) {
                    NoteRepository.getInstance().archiveNote(note, true);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });

        // The service never stops itself here, so it stays started after the notes are archived.
        return super.onStartCommand(intent, flags, startId);
    }

    private void emitOutdatedNotes(f_2<List<Note>> emitter) throws Throwable {
        emitter.c(outdatedNotes);
        emitter.a();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public List<Note> outdatedNotes;

}
