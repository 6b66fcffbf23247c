/*
 * Holds typed references to the four child views of a RelativeLayout-rooted layout: an icon image,
 * subtitle and title texts, and a GridPasswordView. The inflate overloads build the view tree
 * without attaching it, add it to a parent only when asked, then pass the root to bind. bind looks
 * up each child by ID in a fixed order. It either builds the holder or throws a
 * NullPointerException naming the first ID it could not find. All fields are final and set only by
 * the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavia.android.shorealnotes.kapokPassword.GridPasswordView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PasswordInputBinding implements ViewBinding {
    public final ImageView iconImage;
    public final GridPasswordView passwordInput;
    public final RelativeLayout rootView;
    public final TextView subtitleText;
    public final TextView titleText;

    public PasswordInputBinding(RelativeLayout rootView, ImageView iconImage, TextView subtitleText, TextView titleText, GridPasswordView passwordInput) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.passwordInput = passwordInput;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * rootView must be a RelativeLayout, because the return casts it. missingId is reassigned just
     * before each lookup, so when a lookup returns null the fall-through to the throw reports that
     * ID. For example, if the icon is found but the subtitle is not, missingId is left at
     * 2131296842.
     */
    public static PasswordInputBinding bind(View rootView) {
        int missingId = 2131296638;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131296638);
        if (iconImage != null) {
            missingId = 2131296842;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, 2131296842);
            if (subtitleText != null) {
                missingId = 2131296843;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131296843);
                if (titleText != null) {
                    missingId = 2131297483;
                    GridPasswordView passwordInput = (GridPasswordView) ViewBindings.findChildViewById(rootView, 2131297483);
                    if (passwordInput != null) {
                        return new PasswordInputBinding((RelativeLayout) rootView, iconImage, subtitleText, titleText, passwordInput);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    public static PasswordInputBinding inflate(LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root comes back unattached and without
        // layout params from any container.
        return inflate(inflater, null, false);
    }

    public static PasswordInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed to false, so the parent only supplies layout params and addView
        // does the attaching; attachToParent true therefore needs a non-null parent.
        View root = inflater.inflate(2131492931, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
