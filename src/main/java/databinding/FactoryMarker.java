/*
 * Holds typed references to the views of dialog_image_color_picker: inflate builds the layout
 * detached from any parent and bind looks up each child by id, so the caller must attach getRoot
 * itself.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.evvavia.android.shorealnotes.R;
import com.skydoves.colorpickerview.AlphaTileView;
import com.skydoves.colorpickerview.ColorPickerView;

/**
 * Binds the layout of the dialog that picks a colour from the picture: the picker, a tile
 * showing the picked colour, its hex text and the confirm and cancel buttons.
 */
public final class FactoryMarker implements ViewBinding {
    public final LinearLayout rootView;
    public final ColorPickerView colorPickerView;
    /**
     * Holds the view with id color_tile.
     */
    public final AlphaTileView brightnessSlider;
    public final TextView hexText;
    public final TextView confirmButton;
    public final TextView cancelButton;

    public FactoryMarker(LinearLayout rootView, ColorPickerView colorPickerView, AlphaTileView brightnessSlider,
                         TextView hexText, TextView confirmButton, TextView cancelButton) {
        this.rootView = rootView;
        this.colorPickerView = colorPickerView;
        this.brightnessSlider = brightnessSlider;
        this.hexText = hexText;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FactoryMarker inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's layout parameters from the XML are
        // not applied.
        View root = inflater.inflate(R.layout.dialog_image_color_picker, null, false);
        return bind(root);
    }

    public static FactoryMarker bind(View root) {
        // The root must be a LinearLayout or the cast throws; any id not found leaves its field
        // null.
        return new FactoryMarker((LinearLayout) root,
                root.findViewById(R.id.color_picker_view),
                root.findViewById(R.id.color_tile),
                root.findViewById(R.id.hex_text),
                root.findViewById(R.id.confirm_button),
                root.findViewById(R.id.cancel_button));
    }
}
