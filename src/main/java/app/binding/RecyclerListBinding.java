/*
 * Binds a RelativeLayout-rooted layout holding an icon image, a RecyclerView, a header
 * RelativeLayout and a left image into one holder of final fields. inflate creates the tree
 * detached, adds it to a parent on request and delegates to bind. bind looks the children up by ID
 * in that order and throws a NullPointerException naming the first one that is absent. The root is
 * exposed twice, as rootView and rootLayout, and bind fills both with the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerListBinding implements ViewBinding {
    public final ImageView iconImage;
    public final ImageView leftImage;
    public final RelativeLayout listHeaderLayout;
    public final RecyclerView itemList;
    public final RelativeLayout rootLayout;
    public final RelativeLayout rootView;

    /**
     * The recyclerList parameter is stored in itemList; every other parameter goes to the field of
     * the same name.
     */
    public RecyclerListBinding(RelativeLayout rootView, ImageView iconImage, RecyclerView recyclerList, RelativeLayout listHeaderLayout, RelativeLayout rootLayout, ImageView leftImage) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.itemList = recyclerList;
        this.listHeaderLayout = listHeaderLayout;
        this.rootLayout = rootLayout;
        this.leftImage = leftImage;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Each lookup runs only if the one before it succeeded, so the reported ID is the first
     * missing one in this order. For example, with the RecyclerView present but the header absent,
     * the message names 2131297447.
     */
    public static RecyclerListBinding bind(View rootView) {
        int missingId = 2131296638;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131296638);
        if (iconImage != null) {
            missingId = 2131297386;
            RecyclerView recyclerList = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131297386);
            if (recyclerList != null) {
                missingId = 2131297447;
                RelativeLayout listHeaderLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131297447);
                if (listHeaderLayout != null) {
                    // This cast runs before the leftImage lookup, so a root that is not a
                    // RelativeLayout throws ClassCastException even when leftImage is also absent.
                    RelativeLayout rootLayout = (RelativeLayout) rootView;
                    missingId = 2131297552;
                    ImageView leftImage = (ImageView) ViewBindings.findChildViewById(rootView, 2131297552);
                    if (leftImage != null) {
                        return new RecyclerListBinding(rootLayout, iconImage, recyclerList, listHeaderLayout, rootLayout, leftImage);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    public static RecyclerListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RecyclerListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the parent only provides layout params; attachToParent
        // true with a null parent fails at addView.
        View root = inflater.inflate(2131492936, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
