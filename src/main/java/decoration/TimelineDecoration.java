package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for the horizontal strip of video frames under a trimming range: the first frame is
 * pushed right by margin and the last (item itemCount - 1) is followed by margin, so both ends of
 * the video can be scrolled under the range handles.
 */
public class TimelineDecoration extends RecyclerView.ItemDecoration {

    private final int margin;
    private final int itemCount;

    public TimelineDecoration(int margin, int itemCount) {
        this.margin = margin;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, 0);
        if (position == 0) {
            outRect.left = margin;
        }
        if (position == itemCount - 1) {
            outRect.right = margin;
        }
    }
}
