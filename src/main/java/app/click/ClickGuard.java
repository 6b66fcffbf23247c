package app.click;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Guards against double taps: a view may be clicked again only after a short pause.
 */
public final class ClickGuard {

    private static final long MIN_INTERVAL_MS = 500;
    private static final Map<View, Long> LAST_CLICKS = new WeakHashMap<>();

    private ClickGuard() {
    }

    public static synchronized boolean canClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(view);
        if (last != null && now - last < MIN_INTERVAL_MS) {
            return false;
        }
        LAST_CLICKS.put(view, now);
        return true;
    }
}
