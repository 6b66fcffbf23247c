/*
 * Archives the notes that NoteRepository reports as outdated, then broadcasts
 * action.refreshNotesList. Each start command reads the outdated list into a field. It wraps the
 * list in an Observable that emits it once and completes, and archives every note in onNext before
 * the completion broadcast. Subscriptions are gathered in a CompositeDisposable that onDestroy
 * disposes.
 */
package com.evvavia.android.shorealnotes.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evvavia.android.shorealnotes.models.entity.Note;

import java.util.List;

import app.data.NoteRepository;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 归档过期的笔记
 */
public class AutoArchivingService extends Service {
    /**
     * Collects each subscription made in onStartCommand so onDestroy can dispose them all at once.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // The list is read here on the calling thread before the Observable is built;
        // emitOutdatedNotes only hands this field on.
        outdatedNotes = NoteRepository.getInstance().getNotesOutdated();

        // subscribeOn(io) runs emitOutdatedNotes on an IO thread, while observeOn moves onNext and
        // onComplete to the main thread. The archiving loop and the broadcast therefore both run
        // on the main thread, in that order.
        Observable.create(this::emitOutdatedNotes).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Note>>() {
            @Override
            public void onComplete() {
                Intent intent = new Intent();
                intent.setAction("action.refreshNotesList");
                sendBroadcast(intent);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(List<Note> value) {
                for (Note note : value) {
                    NoteRepository.getInstance().archiveNote(note, true);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Emits exactly one list, possibly empty, then completes. An empty list archives nothing but
     * still sends the broadcast.
     */
    private void emitOutdatedNotes(ObservableEmitter<List<Note>> emitter) throws Throwable {
        emitter.onNext(outdatedNotes);
        emitter.onComplete();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Disposing before delivery drops any pending onNext, so notes not yet handled stay
        // unarchived.
        disposables.dispose();
        super.onDestroy();
    }

    public List<Note> outdatedNotes;

}
