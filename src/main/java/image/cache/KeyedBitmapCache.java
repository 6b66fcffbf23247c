/*
 * Wraps another MemoryCache so that storing a bitmap first evicts a stored key that the supplied
 * comparator treats as equal to the new key, so such keys share one slot. Reads, removals, key
 * listing and clearing pass straight to the wrapped cache.
 */
package image.cache;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

public class KeyedBitmapCache implements MemoryCache {
    public final MemoryCache wrapped;
    public final Comparator<String> comparator;

    public KeyedBitmapCache(MemoryCache wrapped, Comparator<String> comparator) {
        this.wrapped = wrapped;
        this.comparator = comparator;
    }

    @Override
    public Collection<String> keys() {
        return wrapped.keys();
    }

    @Override
    public boolean put(String key, Bitmap bitmap) {
        // 存入前先移除比较器认为相同的旧键
        synchronized (wrapped) {
            // The lock is taken on the wrapped cache instance, so the scan and removal exclude any
            // other code that synchronizes on that same object.
            final Collection<String> keys = this.wrapped.keys();

            String candidate = null;

            // The loop stops at the first key that compares as equal, so at most one older key is
            // removed per put.
            for (String k : keys) {
                if (this.comparator.compare(key, k) == 0) {
                    candidate = k;
                    break;
                }
            }

            if (candidate != null) {
                wrapped.remove(candidate);
            }
        }
        return wrapped.put(key, bitmap);
    }

    @Override
    public void clear() {
        this.wrapped.clear();
    }

    @Override
    public Bitmap get(String key) {
        return this.wrapped.get(key);
    }

    @Override
    public Bitmap remove(String key) {
        return this.wrapped.remove(key);
    }
}
