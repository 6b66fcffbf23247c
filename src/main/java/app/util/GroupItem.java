package app.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import listeners.OnGroupClickListener;

/**
 * The view holder of a group row: a click on the row is reported with its flat position, and
 * expand/collapse let a subclass show the group's state.
 */
public abstract class GroupItem extends RecyclerView.ViewHolder implements View.OnClickListener {

    public OnGroupClickListener listener;

    public GroupItem(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onGroupClick(getAdapterPosition());
        }
    }

    public void expand() {
    }

    public void collapse() {
    }
}
