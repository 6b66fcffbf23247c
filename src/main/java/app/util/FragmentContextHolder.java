/*
 * Holds a fragment and a context through weak references, so a FileSelectorBuilder can reach them
 * without keeping them alive. toBuilder passes this holder to a new builder. Either getter returns
 * null once its object has been collected.
 */
package app.util;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class FragmentContextHolder {

    public final WeakReference<Context> contextRef;
    public final WeakReference<Fragment> fragmentRef;

    public FragmentContextHolder(Fragment fragment) {
        // The context is the fragment's host activity, which is null if the fragment is not
        // attached.
        this(fragment.getActivity(), fragment);
    }

    public FragmentContextHolder(Context context, Fragment fragment) {
        contextRef = new WeakReference<>(context);
        fragmentRef = new WeakReference<>(fragment);
    }

    public static FileSelectorBuilder createBuilder(Fragment fragment) {
        return new FragmentContextHolder(fragment).toBuilder();
    }

    public final FileSelectorBuilder toBuilder() {
        return new FileSelectorBuilder(this);
    }

    public Context getContext() {
        return contextRef.get();
    }

    public Fragment getFragment() {
        Reference<Fragment> fragmentReference = fragmentRef;
        Fragment fragment = fragmentReference != null ? fragmentReference.get() : null;
        return fragment;
    }
}
