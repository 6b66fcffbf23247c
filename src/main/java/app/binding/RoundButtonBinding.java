/*
 * Wraps a RelativeLayout-rooted layout containing a close image, a RoundButton and a left image in
 * a holder with final fields. inflate builds the tree detached, adds it to the parent only on
 * request, and passes the root to bind. bind finds each child by ID in the order close image,
 * button, left image. It throws a NullPointerException naming the first ID it did not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kproduce.roundcorners.RoundButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RoundButtonBinding implements ViewBinding {
    public final ImageView closeImage;
    public final RoundButton doneTextRoundButton;
    public final ImageView leftImage;
    public final RelativeLayout rootView;

    public RoundButtonBinding(RelativeLayout rootView, ImageView closeImage, RoundButton doneTextRoundButton, ImageView leftImage) {
        this.rootView = rootView;
        this.closeImage = closeImage;
        this.doneTextRoundButton = doneTextRoundButton;
        this.leftImage = leftImage;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * rootView must be a RelativeLayout for the cast in the return.
     */
    public static RoundButtonBinding bind(View rootView) {
        // Tracks the ID being searched so the exception can name it; for example, a missing
        // RoundButton leaves missingId at 2131297333.
        int missingId = 2131296641;
        ImageView closeImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131296641);
        if (closeImage != null) {
            missingId = 2131297333;
            RoundButton doneTextRoundButton = (RoundButton) ViewBindings.findChildViewById(rootView, 2131297333);
            if (doneTextRoundButton != null) {
                missingId = 2131297440;
                ImageView leftImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131297440);
                if (leftImage != null) {
                    return new RoundButtonBinding((RelativeLayout) rootView, closeImage, doneTextRoundButton, leftImage);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    public static RoundButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RoundButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params and addView does the attaching, so
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(2131492935, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
