/*
 * Binds the activity_notes_list layout, whose root must be a FrameLayout, to fields for its
 * floating action buttons, title, icon, list, empty-state container, progress, refresh, ripple and
 * coordinator views. inflate builds the tree and optionally attaches it, then bind looks up each
 * of thirteen ids in a fixed nested order and constructs the binding only after all are found. The
 * first id that cannot be found is named in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.skyfishjy.library.RippleBackground;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.GradientTextView;
import com.evvavia.android.shorealnotes.models.floatingactionbutton.FloatingActionButton;
import com.evvavia.android.shorealnotes.models.floatingactionbutton.FloatingActionsMenu;
import com.evvavia.android.shorealnotes.models.views.RecyclerViewEmptySupport;

/**
 * View binding for the notes list layout.
 */
public final class NotesListBinding implements ViewBinding {

    public final FrameLayout rootView;
    /**
     * fabPrimary, fabSecondary and fabExtra use the imported FloatingActionButton from the app's
     * floatingactionbutton package; materialFab is a different class with the same simple name.
     */
    public final FloatingActionButton fabPrimary;
    public final FloatingActionButton fabSecondary;
    public final GradientTextView titleText;
    public final ImageView iconImage;
    /**
     * Written with its fully qualified name because the simple name FloatingActionButton already
     * refers to the imported class.
     */
    public final com.google.android.material.floatingactionbutton.FloatingActionButton materialFab;
    public final FloatingActionButton fabExtra;
    public final RecyclerViewEmptySupport notesList;
    public final LinearLayout emptyContainer;
    /**
     * fabMenu is looked up under R.id.fab, while the buttons use fab_ prefixed ids.
     */
    public final FloatingActionsMenu fabMenu;
    public final ProgressRelativeLayout progressLayout;
    public final SwipeRefreshLayout refreshLayout;
    /**
     * rippleBackground is found under R.id.content.
     */
    public final RippleBackground rippleBackground;
    public final CoordinatorLayout coordinator;

    /**
     * Keeps references as given; the public constructor does no checking, so values are non-null
     * only when the constructor is reached through bind.
     */
    public NotesListBinding(
            FrameLayout rootView,
            FloatingActionButton fabPrimary,
            FloatingActionButton fabSecondary,
            GradientTextView titleText,
            ImageView iconImage,
            com.google.android.material.floatingactionbutton.FloatingActionButton materialFab,
            FloatingActionButton fabExtra,
            RecyclerViewEmptySupport notesList,
            LinearLayout emptyContainer,
            FloatingActionsMenu fabMenu,
            ProgressRelativeLayout progressLayout,
            SwipeRefreshLayout refreshLayout,
            RippleBackground rippleBackground,
            CoordinatorLayout coordinator) {
        this.rootView = rootView;
        this.fabPrimary = fabPrimary;
        this.fabSecondary = fabSecondary;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.materialFab = materialFab;
        this.fabExtra = fabExtra;
        this.notesList = notesList;
        this.emptyContainer = emptyContainer;
        this.fabMenu = fabMenu;
        this.progressLayout = progressLayout;
        this.refreshLayout = refreshLayout;
        this.rippleBackground = rippleBackground;
        this.coordinator = coordinator;
    }

    /**
     * Narrows the return type to FrameLayout, matching the cast bind applies to the root.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent supplies LayoutParams for the root, and addView runs only when attachToParent is
     * true, which requires a non-null parent. There is no one-argument overload in this class.
     */
    public static NotesListBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_notes_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NotesListBinding bind(View view) {
        // id tracks the current lookup so the exception can name the first missing view. For
        // example, with fab_primary and fab_secondary present but R.id.title missing, the message
        // ends in id/title.
        int id = R.id.fab_primary;
        FloatingActionButton fabPrimary = ViewBindings.findChildViewById(view, id);
        if (fabPrimary != null) {
            id = R.id.fab_secondary;
            FloatingActionButton fabSecondary = ViewBindings.findChildViewById(view, id);
            if (fabSecondary != null) {
                id = R.id.title;
                GradientTextView titleText = ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    id = R.id.icon;
                    ImageView iconImage = ViewBindings.findChildViewById(view, id);
                    if (iconImage != null) {
                        id = R.id.fab_material;
                        // The target type comes from the declared variable, so a view under
                        // fab_material that is not this Material FloatingActionButton makes the
                        // assignment throw ClassCastException instead of yielding null.
                        com.google.android.material.floatingactionbutton.FloatingActionButton materialFab =
                                ViewBindings.findChildViewById(view, id);
                        if (materialFab != null) {
                            id = R.id.fab_extra;
                            FloatingActionButton fabExtra = ViewBindings.findChildViewById(view, id);
                            if (fabExtra != null) {
                                id = R.id.list;
                                RecyclerViewEmptySupport notesList =
                                        ViewBindings.findChildViewById(view, id);
                                if (notesList != null) {
                                    id = R.id.empty_container;
                                    LinearLayout emptyContainer =
                                            ViewBindings.findChildViewById(view, id);
                                    if (emptyContainer != null) {
                                        id = R.id.fab;
                                        FloatingActionsMenu fabMenu =
                                                ViewBindings.findChildViewById(view, id);
                                        if (fabMenu != null) {
                                            id = R.id.progress_layout;
                                            ProgressRelativeLayout progressLayout =
                                                    ViewBindings.findChildViewById(view, id);
                                            if (progressLayout != null) {
                                                id = R.id.refreshLayout;
                                                SwipeRefreshLayout refreshLayout =
                                                        ViewBindings.findChildViewById(view, id);
                                                if (refreshLayout != null) {
                                                    id = R.id.content;
                                                    RippleBackground rippleBackground =
                                                            ViewBindings.findChildViewById(view, id);
                                                    if (rippleBackground != null) {
                                                        id = R.id.coordinator;
                                                        CoordinatorLayout coordinator =
                                                                ViewBindings.findChildViewById(view, id);
                                                        if (coordinator != null) {
                                                            // The root is cast only here, after every lookup
                                                            // succeeded, so a wrong root type appears as
                                                            // ClassCastException only when all thirteen children
                                                            // exist.
                                                            return new NotesListBinding(
                                                                    (FrameLayout) view,
                                                                    fabPrimary,
                                                                    fabSecondary,
                                                                    titleText,
                                                                    iconImage,
                                                                    materialFab,
                                                                    fabExtra,
                                                                    notesList,
                                                                    emptyContainer,
                                                                    fabMenu,
                                                                    progressLayout,
                                                                    refreshLayout,
                                                                    rippleBackground,
                                                                    coordinator);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the thirteen checks fails; getResourceName expands the stored id to
        // its package:type/entry name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
