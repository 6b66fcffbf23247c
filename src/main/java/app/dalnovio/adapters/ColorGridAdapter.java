/*
 * Shows an array of colors as a grid of swatches and tracks one selected index. getView reuses the
 * ColorViewHolder stored in each view's tag. Binding sets the swatch color, a check mark on the
 * selected swatch, and a border and check tint chosen from the color's alpha and luminance. A
 * click selects the swatch, redraws the grid if the selection changed, and reports the color to
 * the listener.
 */
package app.dalnovio.adapters;

import androidx.core.graphics.ColorUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.evvavia.dalnovio.R;

public class ColorGridAdapter extends BaseAdapter {
    public final OnColorSelectedListener colorSelectedListener;
    public final int[] colors;

    /**
     * Index into colors of the checked swatch. -1, as set by clearSelection, means no swatch is
     * checked.
     */
    public int selectedIndex;
    /**
     * 0 picks the normal swatch layout; any other value picks the large one.
     */
    public int layoutStyle;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorGridAdapter(OnColorSelectedListener selectedListener, int[] colors,
                            int selectedColorIndex, int layoutId) {
        this.colorSelectedListener = selectedListener;
        this.colors = colors;
        selectedIndex = selectedColorIndex;
        layoutStyle = layoutId;
    }

    public void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder;
        View itemView;

        if (convertView == null) {
            holder = new ColorViewHolder(parent.getContext());
            itemView = holder.rootView;
        } else {
            // The holder's constructor sets this tag, so every view this adapter created carries
            // its holder.
            holder = (ColorViewHolder) convertView.getTag();
            itemView = convertView;
        }

        holder.bind(position);

        return itemView;
    }

    public final class ColorViewHolder {
        public View rootView;
        public ColorPanelView colorPanel;
        public ImageView checkIcon;
        public int defaultBorderColor;

        public ColorViewHolder(Context context) {
            rootView = View.inflate(context, layoutStyle == 0 ?
                    R.layout.color_picker_swatch : R.layout.color_picker_swatch_large, null);
            colorPanel = rootView.findViewById(R.id.color_panel);
            checkIcon = rootView.findViewById(R.id.check_mark);
            defaultBorderColor = colorPanel.getBorderColor();
            rootView.setTag(this);
        }

        public void bind(final int position) {
            // 颜色
            final int color = colors[position];
            // 透明度
            final int alpha = Color.alpha(color);
            colorPanel.setColor(color);
            // Resource 0 clears the check image on unselected swatches.
            checkIcon.setImageResource(selectedIndex == position ? R.drawable.ic_check_dark : 0);

            // Three cases by alpha. Opaque (255) gets the default border and a luminance-based
            // check tint. 166 to 254 gets the default border and a white check. 165 or less gets
            // an opaque border of the same color and a black check: 0x80FF0000 has alpha 128, so
            // its border is 0xFFFF0000.
            if (alpha != 255) {
                if (alpha <= 165) {
                    colorPanel.setBorderColor(color | 0xff000000);
                    checkIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                } else {
                    colorPanel.setBorderColor(defaultBorderColor);
                    checkIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
            } else {
                colorPanel.setBorderColor(defaultBorderColor);
                updateCheckMark(position);
            }

            attachClickListeners(position);
        }

        /**
         * Called only for opaque colors. Luminance runs from 0 to 1, so white (1.0) gets a black
         * check, while pure blue (about 0.07) keeps the icon's own color.
         */
        public final void updateCheckMark(int position) {
            if (position == selectedIndex) {
                // 计算亮度
                double contrast = ColorUtils.calculateLuminance(colors[position]);
                if (contrast >= 0.65) {
                    checkIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                } else {
                    // Clearing the filter also removes any tint left by an earlier bind of this
                    // recycled holder.
                    checkIcon.setColorFilter(null);
                }
            } else {
                checkIcon.setColorFilter(null);
            }
        }

        public final void attachClickListeners(final int position) {
            colorPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reselecting the same swatch skips the redraw but still notifies the listener
                    // below.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                    // The listener is called without a null check, so the adapter must be given
                    // one.
                    colorSelectedListener.onColorSelected(colors[position]);
                }
            });
            colorPanel.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consumes long presses, so no further long-click handling runs.
                    return true;
                }
            });
        }
    }
}
