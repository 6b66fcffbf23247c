// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog;

import android.view.View;

/** Finds the views of a body layout set with setBodyView. */
public class CircleViewHolder {
    private final View view;

    public CircleViewHolder(View view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }
}
