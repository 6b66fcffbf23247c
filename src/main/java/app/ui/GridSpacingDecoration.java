/*
 * Adds spacing around RecyclerView items. A dp value is converted to pixels on each call, half of
 * it goes on each side of the item and the full amount goes below it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	public int spacingDp;
	public Context context;

	public GridSpacingDecoration(Context context, int spacingDp) {
		this.context = context;
		this.spacingDp = spacingDp;
	}


	@Override
	public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		// The cast means this decoration only works with a StaggeredGridLayoutManager; items laid
		// out by any other manager throw ClassCastException.
		var param = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
		param.getSpanIndex();
		// For example, 8 dp at density 2.0 gives 16 px. Each item then gets 8 px on the left and
		// right, and two neighbours end up 16 px apart. An odd pixel value loses one pixel when
		// halved.
		final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.spacingDp, context.getResources().getDisplayMetrics());
		outRect.right = outRect.left = space / 2;
		outRect.bottom = space;
	}
}
