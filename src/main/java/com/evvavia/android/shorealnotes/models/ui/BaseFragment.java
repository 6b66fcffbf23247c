package com.evvavia.android.shorealnotes.models.ui;

import android.os.SystemClock;

import androidx.fragment.app.Fragment;

/**
 * Common base of the fragments shown inside MainActivity (notes list, archive, editor, scan
 * result).
 */
public class BaseFragment extends Fragment {

    private static final long FAST_CLICK_INTERVAL_MS = 500;

    private long lastClickTime;

    /**
     * True when this is called again within half a second of the previous call, so a caller can
     * drop a repeated tap.
     */
    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL_MS;
        lastClickTime = now;
        return fast;
    }
}
