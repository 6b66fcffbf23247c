package com.evvavia.android.shorealnotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as a launcher tap does on Robolectric, its host: builds the manifest's
 * launcher activity, follows every activity it starts, and prints the class and the visible texts
 * of the screen that is shown, with the dialog it shows. README's start command runs it:
 * {@code mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}; with
 * {@code -Dappstart.agree=true} it then taps the shown dialog's positive button (the first-use
 * agreement) and starts the program again, as a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        print(launch());
        if (Boolean.getBoolean("appstart.agree") && ShadowDialog.getLatestDialog() != null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(dialog.getContext().getResources().getIdentifier(
                    "positive_button", "id", dialog.getContext().getPackageName())).performClick();
            settle();
            System.out.println("-- started again --");
            print(launch());
        }
    }

    private static void print(Activity shown) {
        System.out.println("Shown: " + shown.getClass().getName());
        for (String text : visibleTexts(shown)) {
            System.out.println("  " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            List<String> texts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), texts);
            for (String text : texts) {
                System.out.println("  " + text);
            }
        }
    }

    /** Launches the manifest's MAIN/LAUNCHER activity and returns the screen left showing. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo launcher = launchers.get(0);
        intent.setComponent(new ComponentName(app, launcher.activityInfo.name));
        Activity shown = null;
        for (int started = 0; intent != null && started < 10; started++) {
            Activity activity = build(intent);
            if (!activity.isFinishing() || shown == null) {
                shown = activity;
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        settle();
        return shown;
    }

    @SuppressWarnings("unchecked")
    private static Activity build(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("not in the build: " + intent.getComponent(), e);
        }
    }

    /** Lets the main looper and the background work the screens started run to their end. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every shown TextView of the activity's window, after a layout pass. */
    public static List<String> visibleTexts(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2340);
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first view under view (itself included) that matches, in layout order; null if none. */
    public static View findView(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findView(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first TextView under view showing exactly text; null if none. */
    public static View findText(View view, String text) {
        return findView(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * As before any tool opens: the main screen has been shown once (it stores the language).
     */
    public static void beforeTools() throws Exception {
        Robolectric.buildActivity(com.evvavia.android.shorealnotes.models.ui.MainActivity.class).setup();
        freshStatics();
    }

    /**
     * What the libraries keep in statics across tests: each test has its own storage folders, so
     * FileProvider must not keep an earlier test's roots; the picker ignores a second opening
     * within 600 ms of the last, on a clock each test restarts.
     */
    public static void freshStatics() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        org.robolectric.util.ReflectionHelpers.setStaticField(com.luck.picture.lib.utils.DoubleUtils.class,
                "lastClickTime", 0L);
    }
}
