/*
 * Binds the views of the permissionx_default_dialog_layout layout: a message, positive and
 * negative buttons each inside its own layout, and a layout for the permission list. inflate
 * builds the view tree and hands it to bind, which looks up each child by id. bind either returns
 * a binding holding all six children plus the root, or throws naming the first id it could not
 * find. The root must be a LinearLayout, since bind casts it without a check.
 */
package app.permission.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.permissionx.guolindev.R;

public final class PermissionDialogBinding implements ViewBinding {

    public final LinearLayout rootLayout;

    public final TextView messageText;

    public final Button negativeButton;

    public final LinearLayout negativeLayout;

    public final LinearLayout permissionsLayout;

    public final Button positiveButton;

    public final LinearLayout positiveLayout;

    public PermissionDialogBinding(LinearLayout rootLayout, TextView messageText, Button negativeButton, LinearLayout negativeLayout, LinearLayout permissionsLayout, Button positiveButton, LinearLayout positiveLayout) {
        this.rootLayout = rootLayout;
        this.messageText = messageText;
        this.negativeButton = negativeButton;
        this.negativeLayout = negativeLayout;
        this.permissionsLayout = permissionsLayout;
        this.positiveButton = positiveButton;
        this.positiveLayout = positiveLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attach, so the inflated root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching, while parent still supplies layout
        // params; attaching is done by hand below. parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.permissionx_default_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PermissionDialogBinding bind(@NonNull View view) {
        int id;
        // id is set before each lookup, so a break leaves it on the view that was missing.
        missingId: {
            // Lookups run in this order: message, negative button, negative layout, permissions
            // layout, positive button, positive layout.
            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(view, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.negativeBtn;
            Button negativeButton = ViewBindings.findChildViewById(view, id);
            if (negativeButton == null) {
                break missingId;
            }

            id = R.id.negativeLayout;
            LinearLayout negativeLayout = ViewBindings.findChildViewById(view, id);
            if (negativeLayout == null) {
                break missingId;
            }

            id = R.id.permissionsLayout;
            LinearLayout permissionsLayout = ViewBindings.findChildViewById(view, id);
            if (permissionsLayout == null) {
                break missingId;
            }

            id = R.id.positiveBtn;
            Button positiveButton = ViewBindings.findChildViewById(view, id);
            if (positiveButton == null) {
                break missingId;
            }

            id = R.id.positiveLayout;
            LinearLayout positiveLayout = ViewBindings.findChildViewById(view, id);
            if (positiveLayout == null) {
                break missingId;
            }

            // Reached only when all six lookups found a view.
            return new PermissionDialogBinding((LinearLayout) view, messageText, negativeButton, negativeLayout, permissionsLayout, positiveButton, positiveLayout);
        }
        // Turns the numeric id into its resource name, so the exception message names the missing
        // view.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
