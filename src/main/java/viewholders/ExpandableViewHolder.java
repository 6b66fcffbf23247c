package viewholders;

import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import listeners.OnChildCheckChangedListener;

/**
 * The view holder of a checkable child row. A click flips the row's check state and reports it
 * with the row's flat position; getCheckable may name a view that shows the state.
 */
public abstract class ExpandableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public OnChildCheckChangedListener listener;
    public boolean checked;

    public ExpandableViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * The view showing the check state, or null when the row shows it otherwise.
     */
    public Checkable getCheckable() {
        return null;
    }

    public void setOnChildCheckedListener(OnChildCheckChangedListener listener) {
        this.listener = listener;
    }

    public void bindCheckState(int flatPosition, boolean checked) {
        this.checked = checked;
        Checkable checkable = getCheckable();
        if (checkable != null) {
            checkable.setChecked(checked);
        }
    }

    @Override
    public void onClick(View v) {
        bindCheckState(getAdapterPosition(), !checked);
        if (listener != null) {
            listener.onChildCheckChanged(v, checked, getAdapterPosition());
        }
    }
}
