/*
 * Manages an optional unlock pattern. The pattern is stored as a Base64 SHA-256 hash in the
 * default shared preferences under one key, and a drawn pattern is checked by comparing hashes.
 * Confirmation runs through ConfirmPatternActivity started for a result, and handlePatternResult
 * passes results for request code 1214 to the activity's listener. Disabling the lock unlocks
 * every locked note, then removes the stored hash and one more preference and posts a
 * NotesChangedEvent.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvavia.android.shorealnotes.models.entity.Note;
import com.evvavia.android.shorealnotes.models.ui.ConfirmPatternActivity;
import com.evvavia.android.shorealnotes.models.ui.DalnovioNotes;

import java.util.List;

import io.reactivex.rxjava3.functions.Action;
import app.data.NoteRepository;
import me.zhanghai.android.patternlock.PatternView;
import io.reactivex.rxjava3.schedulers.Schedulers;
import de.greenrobot.event.EventBus;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import app.event.NotesChangedEvent;

public class PatternLockHelper {

    public static void clearPattern(Context context) {
        PrefsHelper.removePref("pref_key_pattern_sha1", context);
    }

    public static void confirmPattern(Activity activity) {
        // 1214 is the request code handlePatternResult matches, so this launch reaches
        // onPatternConfirmed.
        startConfirmPattern(activity, 1214);
    }

    public static void startConfirmPattern(Activity activity, int i) {
        activity.startActivityForResult(new Intent(activity, ConfirmPatternActivity.class), i);
    }

    public static boolean startPatternCheck(Activity activity) {
        // A negative request code means no result is delivered back, so this works like a plain
        // start; it always returns true.
        activity.startActivityForResult(new Intent(activity, ConfirmPatternActivity.class), -1);
        return true;
    }

    public static void checkPatternIfSet(Activity activity) {
        if (hasPattern(activity)) {
            confirmPattern(activity);
        }
    }

    public static boolean startPatternRequest(Activity activity) {
        // Request code 0 does return a result, but handlePatternResult does not handle it.
        activity.startActivityForResult(new Intent(activity, ConfirmPatternActivity.class), 0);
        return true;
    }

    public static String getSavedPattern(Context context) {
        // Defaults to null, so an unset pattern reads as null; hasPattern treats null and empty
        // alike as no pattern.
        return PrefsHelper.getString2("pref_key_pattern_sha1", Defaults.EMPTY_VALUE, context);
    }

    public static boolean hasPattern(Context context) {
        return !TextUtils.isEmpty(getSavedPattern(context));
    }

    public static boolean matchesPattern(List<PatternView.Cell> list, Context context) {
        // Hashes the drawn cells exactly as savePattern did and compares the strings. With nothing
        // saved this is false, because the hash is never null.
        return TextUtils.equals(PatternHasher.hashPattern(list), getSavedPattern(context));
    }

    public static void unlockNote(Note note) throws Throwable {
        note.setLocked(false);
        // Saves the note with the second argument false; any failure propagates as a Throwable.
        NoteRepository.getInstance().updateNote(note, false);
    }

    public static void disablePatternLock(Context context) {
        // The locked notes are fetched on the calling thread, because the fromIterable argument is
        // evaluated at once. subscribeOn moves only the emission to the io scheduler, and
        // observeOn runs each unlock on the main thread.
        Observable.fromIterable(NoteRepository.getInstance().getNotesWithLock(true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(note -> {
                    // A throw here ends the stream with an error, so doOnComplete is skipped and
                    // the pattern stays stored. subscribe() has no error handler, so RxJava sends
                    // the error to its global handler.
                    unlockNote(note);
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Throwable {
                        // Runs only after every note is unlocked, so the stored pattern is removed
                        // last.
                        clearPattern(context);
                        DalnovioNotes.getAppPreferences().edit().remove("settings_password_access").apply();
                        EventBus.getDefault().post(new NotesChangedEvent());
                    }
                })
                .subscribe();
    }

    public static <ActivityType extends Activity & PatternConfirmListener>  boolean handlePatternResult(ActivityType activity, int requestCode, int resultCode) {
        // A result of -1 (Activity.RESULT_OK) reports true, and any other result reports false.
        // The method returns true whenever the request code is 1214, telling the caller the result
        // was consumed.
        if (requestCode == 1214) {
            boolean confirmed = false;
            if (resultCode == -1) {
                confirmed = true;
            }
            ((PatternConfirmListener) activity).onPatternConfirmed(confirmed);
            return true;
        }
        return false;
    }

    public static void savePattern(List<PatternView.Cell> list, Context context) {
        // Overwrites any earlier pattern. apply writes to disk in the background.
        PrefsHelper.putString2("pref_key_pattern_sha1", PatternHasher.hashPattern(list), context);
    }

    /**
     * Implemented by activities that call handlePatternResult.
     */
    public interface PatternConfirmListener {
        void onPatternConfirmed(boolean result);
    }
}
