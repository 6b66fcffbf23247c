// Stand-in for the shehuan NiceDialog library (com.shehuan:nicedialog), which no registry serves.
package com.shehuan.nicedialog;

import android.util.SparseArray;
import android.view.View;

/** Finds (and remembers) the views of a NiceDialog's layout. */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(View view) {
        convertView = view;
    }

    public static ViewHolder create(View view) {
        return new ViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
