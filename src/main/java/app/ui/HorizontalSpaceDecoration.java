package app.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {
	public int spacing;

	public HorizontalSpaceDecoration(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
		// Only the item where param.getViewAdapterPosition() is 0 gets a left inset. Every item gets a right inset, so
		// both ends and every gap equal spacing.
		int position = param.getViewAdapterPosition();
		if (position == 0) {
			outRect.left = spacing;
		}
		outRect.right = spacing;
	}

	@Override
	public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		super.onDraw(c, parent, state);
	}
}
