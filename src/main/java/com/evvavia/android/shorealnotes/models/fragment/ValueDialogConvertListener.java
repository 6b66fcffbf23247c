/*
 * Fills in the value dialog when it is built: sets its title, gives its slider a range and
 * starting value that depend on which of three titles it carries, and wires confirm and cancel to
 * listeners that hold this object. ConfirmClickListener reads the title and fragment back through
 * its converter field.
 */
package com.evvavia.android.shorealnotes.models.fragment;

import android.view.Gravity;
import android.widget.TextView;

import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.warkiz.widget.IndicatorSeekBar;

class ValueDialogConvertListener extends ViewConvertListener {
    public final WoodFragment fragment;
    public final String title;

    public ValueDialogConvertListener(WoodFragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        dialog.setGravity(Gravity.BOTTOM);
        IndicatorSeekBar seekbar = (IndicatorSeekBar) holder.getView(2131297520);
        ((TextView) holder.getView(2131298100)).setText(title);
        TextView tv_confirm = (TextView) holder.getView(2131296676);
        TextView tv_cancel = (TextView) holder.getView(2131296571);

        // Each slider move is written into the fragment's sliderValue, which is what
        // ConfirmClickListener later reads.
        seekbar.setOnSeekChangeListener(fragment.new SliderSeekListener());
        // Whole steps from 0 to 100 for the title that main tab 3 opens; the stored value resets
        // to 0 on every opening.
        if (title.equals(fragment.getString(2131887486))) {
            seekbar.setMax(100.0F);
            seekbar.setDecimalScale(0);
            WoodFragment.setSliderValue(fragment, 0.0F);
        } else if (title.equals(fragment.getString(2131886608))) {
            seekbar.setMax(10.0F);
            seekbar.setDecimalScale(1);
            seekbar.setIndicatorTextFormat("${PROGRESS} s");
            WoodFragment.setSliderValue(fragment, 3.0F);
        } else {
            seekbar.setMax(5.0F);
            seekbar.setMin(0.3F);
            seekbar.setDecimalScale(1);
            WoodFragment.setSliderValue(fragment, 1.0F);
        }
        // sliderValue was just reset above, so the slider and the stored value start out equal.
        seekbar.setProgress(WoodFragment.getSliderValue(fragment));

        tv_confirm.setOnClickListener(new ConfirmClickListener(this, dialog));
        tv_cancel.setOnClickListener(new CancelClickListener(this, dialog));
    }
}
