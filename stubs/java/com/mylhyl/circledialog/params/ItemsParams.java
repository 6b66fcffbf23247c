// Stand-in for the mylhyl CircleDialog library (com.mylhyl:circleDialog), which no registry serves.
package com.mylhyl.circledialog.params;

import androidx.recyclerview.widget.RecyclerView;

/** A list shown in the dialog. */
public class ItemsParams {
    public RecyclerView.Adapter<?> adapter;
    public RecyclerView.LayoutManager layoutManager;
    /** Divider height in px between the list and what follows. */
    public int dividerHeight = 1;
    /** Bottom margin in dp. */
    public int bottomMargin;
}
