/*
 * Binds one permissionx_permission_item row, holding an icon and a text for a single permission,
 * with the same inflate-then-bind flow as the dialog binding. bind requires both children and a
 * LinearLayout root, and throws NullPointerException naming the missing id otherwise.
 */
package app.permission.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.permissionx.guolindev.R;

public final class PermissionItemBinding implements ViewBinding {

    public final LinearLayout rootLayout;

    public final ImageView permissionIcon;

    public final TextView permissionText;

    public PermissionItemBinding(LinearLayout rootView, ImageView permissionIcon, TextView permissionText) {
        rootLayout = rootView;
        this.permissionIcon = permissionIcon;
        this.permissionText = permissionText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PermissionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so parent only supplies layout params. attachToParent adds the view
        // afterwards and then needs a non-null parent.
        View root = inflater.inflate(R.layout.permissionx_permission_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PermissionItemBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so breaking out leaves it on the absent child for the
        // message below.
        missingId: {
            id = R.id.permissionIcon;
            ImageView permissionIcon = ViewBindings.findChildViewById(rootView, id);
            if (permissionIcon == null) {
                break missingId;
            }

            id = R.id.permissionText;
            TextView permissionText = ViewBindings.findChildViewById(rootView, id);
            if (permissionText == null) {
                break missingId;
            }

            // Reached only when both children exist; the root is cast to LinearLayout without a
            // check.
            return new PermissionItemBinding((LinearLayout) rootView, permissionIcon, permissionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
