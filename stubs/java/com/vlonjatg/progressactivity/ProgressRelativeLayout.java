// Stand-in for the vlonjatg progress-activity library (com.vlonjatg.android:progress-activity), which no registry serves.
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout that in the library can swap its content for loading, empty and error states; here it shows its content. */
public class ProgressRelativeLayout extends RelativeLayout {
    public ProgressRelativeLayout(Context context) {
        super(context);
    }

    public ProgressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
