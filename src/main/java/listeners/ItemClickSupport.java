package listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click and long-click listeners for the rows of a RecyclerView. addTo attaches one instance to a
 * list (kept as a view tag, so adding twice reuses it); each row gets the listeners when it is
 * attached, and they report the row's adapter position. Rows with click listeners of their own
 * are left alone.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
    }

    public final RecyclerView recyclerView;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClicked(recyclerView, position, v);
            }
        }
    };

    public final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = recyclerView.getChildAdapterPosition(v);
            return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                    && onItemLongClickListener.onItemLongClicked(recyclerView, position, v);
        }
    };

    public final RecyclerView.OnChildAttachStateChangeListener attachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // A row that handles its own clicks (such as a load-more footer) keeps them.
                    if (view.hasOnClickListeners() && !Boolean.TRUE.equals(view.getTag(com.evvavia.dalnovio.R.id.item_click_support))) {
                        return;
                    }
                    view.setTag(com.evvavia.dalnovio.R.id.item_click_support, Boolean.TRUE);
                    view.setOnClickListener(clickListener);
                    view.setOnLongClickListener(longClickListener);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            };

    public ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(com.evvavia.dalnovio.R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        ItemClickSupport support = (ItemClickSupport) view.getTag(com.evvavia.dalnovio.R.id.item_click_support);
        if (support == null) {
            support = new ItemClickSupport(view);
        }
        return support;
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }

    public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        return this;
    }
}
