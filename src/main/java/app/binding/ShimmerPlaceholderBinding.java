/*
 * Holds the root LinearLayout of the shimmer_placeholder layout together with its settings_button
 * ImageView, which bind finds once among the view's children. bind expects the inflated root view
 * itself, since it casts that view to LinearLayout, and throws a NullPointerException naming the
 * resource when the button is absent.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavia.android.shorealnotes.R;

/**
 * View binding for the drawer's settings bar (layout shimmer_placeholder), included in the
 * shimmer list layout.
 */
public final class ShimmerPlaceholderBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final ImageView settingsButton;

    public ShimmerPlaceholderBinding(LinearLayout rootView, ImageView settingsButton) {
        this.rootView = rootView;
        this.settingsButton = settingsButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ShimmerPlaceholderBinding bind(View view) {
        int id = R.id.settings_button;
        ImageView settingsButton = ViewBindings.findChildViewById(view, id);
        if (settingsButton != null) {
            return new ShimmerPlaceholderBinding((LinearLayout) view, settingsButton);
        }
        // getResourceName turns the numeric id into its full resource name for the error message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
