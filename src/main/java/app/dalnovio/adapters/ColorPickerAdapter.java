/*
 * Shows one circular swatch for each index of two parallel color-string arrays. Each swatch is
 * filled with a linear gradient from that index's start color to its end color. The start array
 * alone sets the item count. A click reports the swatch's adapter position to one optional
 * listener, which can be set at any time after construction.
 */
package app.dalnovio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {
    public Context context;
    /**
     * These are parallel arrays read at the same adapter position, so endColors must be at least
     * as long as startColors or binding throws ArrayIndexOutOfBoundsException.
     */
    public String[] startColors, endColors;
    public String TAG = androidx.viewpager.widget.PagerAdapter.class.getSimpleName();
    /**
     * May stay null, in which case clicks do nothing.
     */
    public OnColorClickListener listener;


    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView swatch;
        public ColorViewHolder(View view) {
            super(view);
            swatch = (ImageView) view.findViewById(2131297078);

        }
    }

    public ColorPickerAdapter(Context context, String[] start, String[] end) {
        this.context  = context;
        this.startColors = start;
        this.endColors = end;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(2131493142, parent, false);
        return new ColorViewHolder(itemView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException otherwise, so one malformed entry fails the whole bind;
        // "#FF0000" with "#0000FF" gives a red-to-blue oval.
        gd.setColors(new int[] {Color.parseColor(startColors[position]),
                Color.parseColor(endColors[position])});
        holder.swatch.setImageDrawable(gd);

        // The listener field is read when the click happens, not at bind time, so a listener set
        // after the swatches are shown still receives their clicks.
        holder.swatch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onColorClick(position);
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null start array gives an empty list instead of a NullPointerException.
        if (this.startColors == null) return 0;
        return this.startColors.length;
    }

    public interface OnColorClickListener {
        void onColorClick(int position);
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }
}
