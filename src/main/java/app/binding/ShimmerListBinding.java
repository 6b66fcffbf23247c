/*
 * Binds the shimmer_list layout to typed fields, including a nested ShimmerPlaceholderBinding for
 * the loading_placeholder child. bind checks nine ids in nested order and binds the placeholder as
 * soon as its view is found. It casts the root to LinearLayout only after all lookups succeed, and
 * reports the first missing id in a NullPointerException. inflate creates the tree, optionally
 * attaches it, and passes its root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.evvavia.android.shorealnotes.R;

/**
 * View binding for the shimmer list layout.
 */
public final class ShimmerListBinding implements ViewBinding {

    public final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final ExpandableListView expandableList;
    /**
     * linearContainer is looked up under R.id.navigation_drawer_items_list.
     */
    public final LinearLayout linearContainer;
    public final ImageView imageView;
    public final TextView titleText;
    /**
     * A nested binding rather than a view; the placeholder's own children are reached through it.
     */
    public final ShimmerPlaceholderBinding loadingPlaceholder;
    public final ShimmerFrameLayout shimmerLayout;
    public final TextView emptyText;
    public final LinearLayout footerLayout;

    public ShimmerListBinding(
            LinearLayout rootView,
            RecyclerView recyclerView,
            ExpandableListView expandableList,
            LinearLayout linearContainer,
            ImageView imageView,
            TextView titleText,
            ShimmerPlaceholderBinding loadingPlaceholder,
            ShimmerFrameLayout shimmerLayout,
            TextView emptyText,
            LinearLayout footerLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.expandableList = expandableList;
        this.linearContainer = linearContainer;
        this.imageView = imageView;
        this.titleText = titleText;
        this.loadingPlaceholder = loadingPlaceholder;
        this.shimmerLayout = shimmerLayout;
        this.emptyText = emptyText;
        this.footerLayout = footerLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Only this three-argument form exists; attachToParent true needs a non-null parent, and
     * parent is passed to the inflater even when not attaching so the root gets matching
     * LayoutParams.
     */
    public static ShimmerListBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.shimmer_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ShimmerListBinding bind(View view) {
        // id holds the most recent lookup, so a failure reports the first absent view. For
        // example, if recycler_view and expandable_list exist but navigation_drawer_items_list
        // does not, the message names navigation_drawer_items_list and the later ids are never
        // searched.
        int id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            id = R.id.expandable_list;
            ExpandableListView expandableList = ViewBindings.findChildViewById(view, id);
            if (expandableList != null) {
                id = R.id.navigation_drawer_items_list;
                LinearLayout linearContainer = ViewBindings.findChildViewById(view, id);
                if (linearContainer != null) {
                    id = R.id.image_view;
                    ImageView imageView = ViewBindings.findChildViewById(view, id);
                    if (imageView != null) {
                        id = R.id.title_text;
                        TextView titleText = ViewBindings.findChildViewById(view, id);
                        if (titleText != null) {
                            id = R.id.loading_placeholder;
                            // Fetched as a plain View because ShimmerPlaceholderBinding.bind
                            // receives it and types its own children; that call runs before
                            // shimmer, empty_view and footer are checked.
                            View placeholderView = ViewBindings.findChildViewById(view, id);
                            if (placeholderView != null) {
                                ShimmerPlaceholderBinding loadingPlaceholder =
                                        ShimmerPlaceholderBinding.bind(placeholderView);
                                id = R.id.shimmer;
                                ShimmerFrameLayout shimmerLayout =
                                        ViewBindings.findChildViewById(view, id);
                                if (shimmerLayout != null) {
                                    id = R.id.empty_view;
                                    TextView emptyText =
                                            ViewBindings.findChildViewById(view, id);
                                    if (emptyText != null) {
                                        id = R.id.footer;
                                        LinearLayout footerLayout =
                                                ViewBindings.findChildViewById(view, id);
                                        if (footerLayout != null) {
                                            // The LinearLayout cast runs only after all nine
                                            // lookups succeed, so a missing child is reported
                                            // before a wrong root type.
                                            return new ShimmerListBinding(
                                                    (LinearLayout) view,
                                                    recyclerView,
                                                    expandableList,
                                                    linearContainer,
                                                    imageView,
                                                    titleText,
                                                    loadingPlaceholder,
                                                    shimmerLayout,
                                                    emptyText,
                                                    footerLayout);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the stored id into its package:type/entry name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
