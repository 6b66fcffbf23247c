/*
 * Collects options in fields through chainable setters, many with aliases that forward to the same
 * field, and applies most of them only in build, which configures the shared PickColorView and
 * stacks wheel, sliders, hex field and swatch row into the AlertDialog's content. The wheel is the
 * single holder of colour state: sliders, the hex field and swatch clicks write into it, and its
 * change listener pushes each new colour back out to the hex field, the swatch row and the
 * caller's OnColorChangedListener. Field setters therefore take effect only if called before
 * build, and the positive button reads the wheel when pressed.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvavia.android.shorealnotes.models.views.PickColorView;

import java.util.Locale;

import builder.OnColorPickedListener;
import colorpicker.OnColorChangedListener;

/**
 * Builds the colour picker dialog: a colour wheel (PickColorView), optional lightness and alpha
 * sliders, an optional hex field and a row of swatches, with the chosen colour handed to the
 * positive button's OnColorPickedListener. Several setters have more than one name; the later
 * call wins.
 */
public class ColorPickerDialogBuilder {

    private final Context context;
    private final AlertDialog.Builder builder;
    /**
     * Created with the builder, so the positive-button callback, registered before build, reads
     * the same view the dialog later shows.
     */
    private final PickColorView wheel;

    private CharSequence title;
    /**
     * Null in these colour fields means the dialog keeps its default; each is checked for null
     * before it is applied.
     */
    private Integer titleColor;
    private Integer backgroundColor;
    private boolean showColorEdit;
    private Integer colorEditTextColor;
    private boolean showPreview;
    private boolean showBorder;
    private boolean showLightnessSlider;
    private boolean showAlphaSlider;
    private boolean showWheel = true;
    /**
     * At least 1, kept so by setPickerCount; it sizes the swatch array handed to the wheel in
     * build.
     */
    private int pickerCount = 1;
    private int[] presetColors;
    private Integer initialColor;
    private PickColorView.WHEEL_TYPE wheelType = PickColorView.WHEEL_TYPE.FLOWER;
    private int density = 10;
    private OnColorChangedListener colorChangedListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
        this.wheel = new PickColorView(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public ColorPickerDialogBuilder setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public ColorPickerDialogBuilder showColorWheel(boolean show) {
        showWheel = show;
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        showColorEdit = show;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        colorEditTextColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setEditTextColor(int color) {
        return setColorEditTextColor(color);
    }

    public ColorPickerDialogBuilder showColorPreview(boolean show) {
        showPreview = show;
        return this;
    }

    public ColorPickerDialogBuilder setShowPreview(boolean show) {
        return showColorPreview(show);
    }

    public ColorPickerDialogBuilder setPreview(boolean show) {
        return showColorPreview(show);
    }

    /**
     * Draws a thin border around the swatches.
     */
    public ColorPickerDialogBuilder setShowBorder(boolean show) {
        showBorder = show;
        return this;
    }

    public ColorPickerDialogBuilder showLightnessSlider(boolean show) {
        showLightnessSlider = show;
        return this;
    }

    public ColorPickerDialogBuilder setShowBrightness(boolean show) {
        return showLightnessSlider(show);
    }

    public ColorPickerDialogBuilder setShowBrightnessSlider(boolean show) {
        return showLightnessSlider(show);
    }

    public ColorPickerDialogBuilder showAlphaSlider(boolean show) {
        showAlphaSlider = show;
        return this;
    }

    public ColorPickerDialogBuilder setShowAlpha(boolean show) {
        return showAlphaSlider(show);
    }

    public ColorPickerDialogBuilder setShowAlphaSlider(boolean show) {
        return showAlphaSlider(show);
    }

    public ColorPickerDialogBuilder setAlphaSlider(boolean show) {
        return showAlphaSlider(show);
    }

    /**
     * Number of swatches; a count above one shows the swatch row.
     */
    public ColorPickerDialogBuilder setPickerCount(int count) {
        // Zero or negative counts become 1, e.g. setPickerCount(-3) leaves one swatch slot, so
        // build never creates an empty colour array.
        pickerCount = Math.max(1, count);
        return this;
    }

    public ColorPickerDialogBuilder setSwatchCount(int count) {
        return setPickerCount(count);
    }

    public ColorPickerDialogBuilder setColorSize(int count) {
        return setPickerCount(count);
    }

    public ColorPickerDialogBuilder setStyle(int count) {
        return setPickerCount(count);
    }

    /**
     * The colours the swatches start with; the first is selected.
     */
    public ColorPickerDialogBuilder initialColors(int[] colors) {
        presetColors = colors;
        return this;
    }

    public ColorPickerDialogBuilder setPresetColors(int[] colors) {
        return initialColors(colors);
    }

    public ColorPickerDialogBuilder setSwatches(int[] colors) {
        return initialColors(colors);
    }

    /**
     * The colour the wheel starts with, in the selected swatch.
     */
    public ColorPickerDialogBuilder initialColor(int color) {
        initialColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setInitialColor(int color) {
        return initialColor(color);
    }

    public ColorPickerDialogBuilder setDefaultColor(int color) {
        return initialColor(color);
    }

    public ColorPickerDialogBuilder wheelType(PickColorView.WHEEL_TYPE type) {
        wheelType = type;
        return this;
    }

    public ColorPickerDialogBuilder setWheelType(PickColorView.WHEEL_TYPE type) {
        return wheelType(type);
    }

    /**
     * Number of rings of the wheel.
     */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setDensity(int density) {
        return density(density);
    }

    public ColorPickerDialogBuilder setSwatchSize(int density) {
        return density(density);
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setColorChangedListener(OnColorChangedListener listener) {
        return setOnColorChangedListener(listener);
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final OnColorPickedListener listener) {
        // The colours are read when the button is pressed, not when it is registered, so they
        // include every change made in the open dialog; with a null listener the press only
        // dismisses the dialog.
        builder.setPositiveButton(text, (dialog, which) -> {
            if (listener != null) {
                listener.onColorPicked(dialog, wheel.getSelectedColor(), wheel.getAllColors());
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        // Sizes are given in dp and converted to pixels here; at density 2.0 the 16 dp padding is
        // 32 px, and the top padding half that.
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * dp);

        wheel.setRenderer(ColorWheelFactory.createWheel(wheelType));
        wheel.setDensity(density);
        // Slots past the end of presetColors stay null: with pickerCount 3 and presets {red}, the
        // wheel gets {red, null, null} with slot 0 selected, and presets beyond pickerCount are
        // dropped.
        Integer[] colors = new Integer[pickerCount];
        if (presetColors != null) {
            for (int i = 0; i < pickerCount && i < presetColors.length; i++) {
                colors[i] = presetColors[i];
            }
        }
        wheel.setInitialColors(colors, 0);
        // Applied after setInitialColors so that it acts on the swatch array just installed.
        if (initialColor != null) {
            wheel.setInitialColor(initialColor);
        }

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad / 2, pad, 0);

        if (showWheel) {
            content.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(260 * dp)));
        }
        if (showLightnessSlider) {
            // Each slider starts from the wheel's current value scaled to 0-100, e.g. 0.5 becomes
            // 50, and writes back through SliderListener, which divides by 100.
            SeekBar lightness = slider(Math.round(wheel.lightness * 100));
            lightness.setOnSeekBarChangeListener(new SliderListener() {
                @Override
                void onValue(float value) {
                    wheel.setLightness(value);
                }
            });
            content.addView(lightness);
        }
        if (showAlphaSlider) {
            SeekBar alpha = slider(Math.round(wheel.alpha * 100));
            alpha.setOnSeekBarChangeListener(new SliderListener() {
                @Override
                void onValue(float value) {
                    wheel.setAlphaValue(value);
                }
            });
            content.addView(alpha);
        }
        final EditText colorEdit = showColorEdit ? colorEdit() : null;
        if (colorEdit != null) {
            content.addView(colorEdit);
        }
        // The swatch row exists when a preview is asked for or there is more than one slot; a null
        // row also turns off the row refreshes in the wheel listener below.
        final LinearLayout swatches = (showPreview || pickerCount > 1) ? new LinearLayout(context) : null;
        if (swatches != null) {
            swatches.setGravity(Gravity.CENTER);
            content.addView(swatches, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(48 * dp)));
            fillSwatches(swatches);
        }

        wheel.addOnColorChangedListener(color -> {
            // The hex field is rewritten only while it lacks focus, so text being typed is not
            // replaced mid-entry; with the focus check in colorEdit's watcher this keeps the two
            // from feeding changes back into each other.
            if (colorEdit != null && !colorEdit.hasFocus()) {
                colorEdit.setText(hex(color));
            }
            if (swatches != null) {
                // The row is rebuilt on every change so the selected slot shows the new colour.
                fillSwatches(swatches);
            }
            if (colorChangedListener != null) {
                colorChangedListener.onColorChanged(color);
            }
        });

        if (title != null) {
            // builder.setTitle takes only text, so a coloured title needs a custom TextView, sized
            // 20 sp with the same side padding as the content.
            if (titleColor != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(titleColor);
                titleView.setTextSize(20);
                titleView.setPadding(pad, pad, pad, 0);
                builder.setCustomTitle(titleView);
            } else {
                builder.setTitle(title);
            }
        }
        builder.setView(content);
        AlertDialog dialog = builder.create();
        // getWindow can be null; the new ColorDrawable replaces the window's whole background
        // drawable.
        if (backgroundColor != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
        return dialog;
    }

    private SeekBar slider(int progress) {
        SeekBar bar = new SeekBar(context);
        // The fixed 0-100 range is what lets SliderListener map progress to a fraction by dividing
        // by 100.
        bar.setMax(100);
        bar.setProgress(progress);
        return bar;
    }

    private EditText colorEdit() {
        final EditText edit = new EditText(context);
        edit.setSingleLine(true);
        // Nine characters fit "#AARRGGBB", the form hex writes.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        if (colorEditTextColor != null) {
            edit.setTextColor(colorEditTextColor);
            edit.setBackgroundTintList(ColorStateList.valueOf(colorEditTextColor));
        }
        // Seeded before the watcher is attached, and the watcher also ignores text set while
        // unfocused, so neither this nor the wheel listener's setText moves the wheel.
        edit.setText(hex(wheel.getSelectedColor()));
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!edit.hasFocus()) {
                    return;
                }
                try {
                    // Color.parseColor accepts #RRGGBB and #AARRGGBB among other forms, so a
                    // six-digit entry gives an opaque colour; invalidate then asks the wheel to
                    // redraw with it.
                    wheel.setInitialColor(Color.parseColor(s.toString()));
                    wheel.invalidate();
                } catch (IllegalArgumentException | IndexOutOfBoundsException ignored) {
                    // Incomplete input: the wheel keeps its colour until the text parses.
                }
            }
        });
        return edit;
    }

    private void fillSwatches(LinearLayout row) {
        // Rebuilds every swatch from scratch on each call, reading the wheel's current colours and
        // selection, so it is called after any change that can alter either.
        row.removeAllViews();
        float dp = context.getResources().getDisplayMetrics().density;
        int size = Math.round(32 * dp);
        int margin = Math.round(4 * dp);
        Integer[] colors = wheel.getAllColors();
        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            View swatch = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(4 * dp);
            // Null slots, such as those left by a short preset array, are drawn transparent.
            shape.setColor(colors[i] != null ? colors[i] : Color.TRANSPARENT);
            if (showBorder || index == wheel.colorSelection) {
                // The selected swatch always gets a 2 dp outline, while the others get a 1 dp one
                // only when showBorder is set; at density 3.0 these are 6 and 3 px.
                shape.setStroke(Math.round((index == wheel.colorSelection ? 2 : 1) * dp), Color.GRAY);
            }
            swatch.setBackground(shape);
            swatch.setOnClickListener(v -> {
                // Selection moves even when the slot is empty; only a non-null slot colour is
                // loaded into the wheel, and the row is redrawn to move the highlight.
                wheel.colorSelection = index;
                Integer color = wheel.getAllColors()[index];
                if (color != null) {
                    wheel.setInitialColor(color);
                    wheel.invalidate();
                }
                fillSwatches(row);
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(swatch, lp);
        }
    }

    private static String hex(int color) {
        // Formats the int as eight uppercase hex digits, alpha first, with the bits read unsigned:
        // opaque red 0xFFFF0000 gives "#FFFF0000".
        return String.format(Locale.ROOT, "#%08X", color);
    }

    /**
     * Turns SeekBar progress into a fraction for onValue and ignores the other two callbacks.
     */
    private abstract static class SliderListener implements SeekBar.OnSeekBarChangeListener {
        abstract void onValue(float value);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags reach onValue, e.g. progress 37 gives 0.37; progress set from code
            // does not push a value into the wheel.
            if (fromUser) {
                onValue(progress / 100f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
