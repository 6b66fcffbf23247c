/*
 * Gives typed access to the views of the ogg_player layout through one object. inflate builds the
 * view tree, optionally adds it to a parent, and hands the root to bind. bind looks up each
 * required child by resource id, wraps the controls child in a DualSeekBarBinding, and builds the
 * instance only after every lookup has found a view. The root view is cast to RelativeLayout and
 * stored twice, as rootView and as contentPanel. The first lookup that finds nothing stops binding
 * with a NullPointerException that names the missing resource id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cokus.wavelibrary.view.WaveformView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.evvavia.android.shorealnotes.R;
import com.evvavia.android.shorealnotes.models.views.CustomViewPager;
import com.evvavia.android.shorealnotes.models.views.GPUPlayerView;

/**
 * View binding for the player layout.
 */
public final class AudioPlayerBinding implements ViewBinding {

    /**
     * Root of the bound tree and the value getRoot returns; bind passes this same object again as
     * contentPanel.
     */
    public final RelativeLayout rootView;
    public final ImageView imageLeft;
    public final ImageView imageRight;
    public final RelativeLayout controlsPanel;
    public final ViewFlipper viewFlipper;
    public final WaveformView waveformView;
    public final CustomViewPager viewPager;
    public final FrameLayout overlayFrame;
    /**
     * Looked up under R.id.total_length rather than an id matching the field name, so renaming
     * that id in the layout affects this field.
     */
    public final TextView filterNameText;
    public final ImageView imageMid;
    /**
     * Looked up under R.id.timer.
     */
    public final TextView durationLabel;
    public final GPUPlayerView videoView;
    public final TextView titleLabel;
    public final LinearLayout bottomBar;
    public final LinearLayout infoPanel;
    /**
     * The same object as rootView: bind casts the root view itself instead of searching for a
     * child, so no separate id exists for this field.
     */
    public final RelativeLayout contentPanel;
    public final ImageView shareButton;
    /**
     * A nested binding built from the child with id controls, so that child's own views are
     * reached through this object rather than through fields here.
     */
    public final DualSeekBarBinding controls;
    public final ImageView prevButton;
    public final ImageView nextButton;
    public final SpinKitView loadingView;
    public final ImageView closeButton;
    public final TextView subtitleLabel;
    public final SeekBar seekBar;
    public final FrameLayout panelLeft;
    public final FrameLayout panelRight;
    /**
     * A TextView found under R.id.playlistFrame3, while panelLeft and panelRight under
     * playlistFrame and playlistFrame2 are FrameLayouts; findChildViewById returns a generic type,
     * so a layout that puts a different view type under that id makes the assignment in bind throw
     * ClassCastException rather than return null.
     */
    public final TextView hintLabel;
    public final RecyclerView playlist;
    public final FrameLayout frameBottom;
    /**
     * footerLeft and footerRight are looked up under R.id.header_left and R.id.header_right.
     */
    public final LinearLayout footerLeft;
    public final LinearLayout footerRight;

    /**
     * Stores each reference as given without checking it; only bind ensures that every reference
     * is non-null and comes from one view tree. Many parameters share a type, so argument order in
     * bind must match this parameter order exactly, because a swap would still compile.
     */
    public AudioPlayerBinding(
            RelativeLayout rootView,
            ImageView imageLeft,
            ImageView imageRight,
            RelativeLayout controlsPanel,
            ViewFlipper viewFlipper,
            WaveformView waveformView,
            CustomViewPager viewPager,
            FrameLayout overlayFrame,
            TextView filterNameText,
            ImageView imageMid,
            TextView durationLabel,
            GPUPlayerView videoView,
            TextView titleLabel,
            LinearLayout bottomBar,
            LinearLayout infoPanel,
            RelativeLayout contentPanel,
            ImageView shareButton,
            DualSeekBarBinding controls,
            ImageView prevButton,
            ImageView nextButton,
            SpinKitView loadingView,
            ImageView closeButton,
            TextView subtitleLabel,
            SeekBar seekBar,
            FrameLayout panelLeft,
            FrameLayout panelRight,
            TextView hintLabel,
            RecyclerView playlist,
            FrameLayout frameBottom,
            LinearLayout footerLeft,
            LinearLayout footerRight) {
        // Fields are final, so a binding keeps pointing at the views it was built with even if
        // those views are later removed from the tree.
        this.rootView = rootView;
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.controlsPanel = controlsPanel;
        this.viewFlipper = viewFlipper;
        this.waveformView = waveformView;
        this.viewPager = viewPager;
        this.overlayFrame = overlayFrame;
        this.filterNameText = filterNameText;
        this.imageMid = imageMid;
        this.durationLabel = durationLabel;
        this.videoView = videoView;
        this.titleLabel = titleLabel;
        this.bottomBar = bottomBar;
        this.infoPanel = infoPanel;
        this.contentPanel = contentPanel;
        this.shareButton = shareButton;
        this.controls = controls;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        this.loadingView = loadingView;
        this.closeButton = closeButton;
        this.subtitleLabel = subtitleLabel;
        this.seekBar = seekBar;
        this.panelLeft = panelLeft;
        this.panelRight = panelRight;
        this.hintLabel = hintLabel;
        this.playlist = playlist;
        this.frameBottom = frameBottom;
        this.footerLeft = footerLeft;
        this.footerRight = footerRight;
    }

    /**
     * Narrows the ViewBinding return type to RelativeLayout, so callers get the root without a
     * cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach, so the root's layout_ attributes get no
     * parent-based LayoutParams and the caller must add getRoot() to a hierarchy itself.
     */
    public static AudioPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with true and a null parent,
     * parent.addView throws a NullPointerException before any binding happens.
     */
    public static AudioPlayerBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Giving parent but passing false lets the inflater build LayoutParams suited to parent
        // for the root, while attaching is left to the explicit addView below. As a result, the
        // returned view is always the layout's own root rather than parent.
        View root = inflater.inflate(R.layout.ogg_player, parent, false);
        // The view is attached before bind runs, so if bind throws, the inflated view has already
        // been added to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated tree: view must be a RelativeLayout with every listed id among its
     * descendants. findChildViewById searches the children of view and their subtrees and returns
     * null on no match, and that null result drives the chain of nested checks below.
     */
    public static AudioPlayerBinding bind(View view) {
        // id always holds the id of the lookup just made, so when a check falls through it names
        // the first missing view. For example, if image_left and image_right are found but
        // controls_panel is absent, id stays at R.id.controls_panel and the message ends in
        // id/controls_panel.
        int id = R.id.image_left;
        ImageView imageLeft = ViewBindings.findChildViewById(view, id);
        if (imageLeft != null) {
            id = R.id.image_right;
            ImageView imageRight = ViewBindings.findChildViewById(view, id);
            if (imageRight != null) {
                id = R.id.controls_panel;
                RelativeLayout controlsPanel = ViewBindings.findChildViewById(view, id);
                if (controlsPanel != null) {
                    // The ViewFlipper is looked up under R.id.img_switcher.
                    id = R.id.img_switcher;
                    ViewFlipper viewFlipper = ViewBindings.findChildViewById(view, id);
                    if (viewFlipper != null) {
                        id = R.id.waveformPlayerView;
                        WaveformView waveformView = ViewBindings.findChildViewById(view, id);
                        if (waveformView != null) {
                            id = R.id.vpContainer;
                            CustomViewPager viewPager = ViewBindings.findChildViewById(view, id);
                            if (viewPager != null) {
                                // overlayFrame comes from R.id.view_container.
                                id = R.id.view_container;
                                FrameLayout overlayFrame = ViewBindings.findChildViewById(view, id);
                                if (overlayFrame != null) {
                                    id = R.id.total_length;
                                    TextView filterNameText = ViewBindings.findChildViewById(view, id);
                                    if (filterNameText != null) {
                                        id = R.id.image_mid;
                                        ImageView imageMid = ViewBindings.findChildViewById(view, id);
                                        if (imageMid != null) {
                                            id = R.id.timer;
                                            TextView durationLabel = ViewBindings.findChildViewById(view, id);
                                            if (durationLabel != null) {
                                                id = R.id.videoPlayerView;
                                                GPUPlayerView videoView = ViewBindings.findChildViewById(view, id);
                                                if (videoView != null) {
                                                    id = R.id.titleTxt;
                                                    TextView titleLabel = ViewBindings.findChildViewById(view, id);
                                                    if (titleLabel != null) {
                                                        id = R.id.bottom_bar;
                                                        LinearLayout bottomBar = ViewBindings.findChildViewById(view, id);
                                                        if (bottomBar != null) {
                                                            id = R.id.infoPanel;
                                                            LinearLayout infoPanel = ViewBindings.findChildViewById(view, id);
                                                            if (infoPanel != null) {
                                                                // No lookup here: the root is cast directly, which
                                                                // throws ClassCastException if view is not a
                                                                // RelativeLayout. The cast runs only after the first
                                                                // fourteen lookups succeed, so a missing earlier
                                                                // view is reported before a wrong root type.
                                                                RelativeLayout contentPanel = (RelativeLayout) view;
                                                                id = R.id.share;
                                                                ImageView shareButton = ViewBindings.findChildViewById(view, id);
                                                                if (shareButton != null) {
                                                                    id = R.id.controls;
                                                                    // Fetched as a plain View because
                                                                    // DualSeekBarBinding.bind receives it and deals with
                                                                    // its own children.
                                                                    View controlsView =
                                                                            ViewBindings.findChildViewById(view, id);
                                                                    if (controlsView != null) {
                                                                        // Runs before the remaining lookups, so any
                                                                        // exception it raises for its own children surfaces
                                                                        // before a view missing later in this chain is
                                                                        // checked.
                                                                        DualSeekBarBinding controls =
                                                                                DualSeekBarBinding.bind(controlsView);
                                                                        // prevButton and nextButton come from
                                                                        // R.id.video_reverse and R.id.video_forward.
                                                                        id = R.id.video_reverse;
                                                                        ImageView prevButton =
                                                                                ViewBindings.findChildViewById(view, id);
                                                                        if (prevButton != null) {
                                                                            id = R.id.video_forward;
                                                                            ImageView nextButton =
                                                                                    ViewBindings.findChildViewById(view, id);
                                                                            if (nextButton != null) {
                                                                                // The id is spelled loading_indecator and must stay
                                                                                // exactly as written to match the layout resource.
                                                                                id = R.id.loading_indecator;
                                                                                SpinKitView loadingView =
                                                                                        ViewBindings.findChildViewById(view, id);
                                                                                if (loadingView != null) {
                                                                                    id = R.id.video_close;
                                                                                    ImageView closeButton =
                                                                                            ViewBindings.findChildViewById(view, id);
                                                                                    if (closeButton != null) {
                                                                                        id = R.id.sub_txt;
                                                                                        TextView subtitleLabel =
                                                                                                ViewBindings.findChildViewById(view, id);
                                                                                        if (subtitleLabel != null) {
                                                                                            // seekBar is looked up under R.id.soundSeekbar.
                                                                                            id = R.id.soundSeekbar;
                                                                                            SeekBar seekBar =
                                                                                                    ViewBindings.findChildViewById(view, id);
                                                                                            if (seekBar != null) {
                                                                                                // From here the indentation stops growing, but each
                                                                                                // check is still nested inside the previous one, so
                                                                                                // a later view is searched for only after every
                                                                                                // earlier one was found.
                                                                                                id = R.id.playlistFrame;
                                                                                                FrameLayout panelLeft =
                                                                                                        ViewBindings.findChildViewById(view, id);
                                                                                                if (panelLeft != null) {
                                                                                                id = R.id.playlistFrame2;
                                                                                                FrameLayout panelRight =
                                                                                                        ViewBindings.findChildViewById(view, id);
                                                                                                if (panelRight != null) {
                                                                                                id = R.id.playlistFrame3;
                                                                                                TextView hintLabel =
                                                                                                        ViewBindings.findChildViewById(view, id);
                                                                                                if (hintLabel != null) {
                                                                                                id = R.id.recyclerview;
                                                                                                RecyclerView playlist =
                                                                                                        ViewBindings.findChildViewById(view, id);
                                                                                                if (playlist != null) {
                                                                                                // frameBottom is found under R.id.controls_wrapper.
                                                                                                id = R.id.controls_wrapper;
                                                                                                FrameLayout frameBottom =
                                                                                                        ViewBindings.findChildViewById(view, id);
                                                                                                if (frameBottom != null) {
                                                                                                id = R.id.header_left;
                                                                                                LinearLayout footerLeft =
                                                                                                        ViewBindings.findChildViewById(view, id);
                                                                                                if (footerLeft != null) {
                                                                                                id = R.id.header_right;
                                                                                                LinearLayout footerRight =
                                                                                                        ViewBindings.findChildViewById(view, id);
                                                                                                if (footerRight != null) {
                                                                                                // Reached only when all twenty-nine lookups succeed;
                                                                                                // contentPanel is passed twice, first as the root
                                                                                                // and again for the contentPanel field.
                                                                                                return new AudioPlayerBinding(
                                                                                                        contentPanel,
                                                                                                        imageLeft,
                                                                                                        imageRight,
                                                                                                        controlsPanel,
                                                                                                        viewFlipper,
                                                                                                        waveformView,
                                                                                                        viewPager,
                                                                                                        overlayFrame,
                                                                                                        filterNameText,
                                                                                                        imageMid,
                                                                                                        durationLabel,
                                                                                                        videoView,
                                                                                                        titleLabel,
                                                                                                        bottomBar,
                                                                                                        infoPanel,
                                                                                                        contentPanel,
                                                                                                        shareButton,
                                                                                                        controls,
                                                                                                        prevButton,
                                                                                                        nextButton,
                                                                                                        loadingView,
                                                                                                        closeButton,
                                                                                                        subtitleLabel,
                                                                                                        seekBar,
                                                                                                        panelLeft,
                                                                                                        panelRight,
                                                                                                        hintLabel,
                                                                                                        playlist,
                                                                                                        frameBottom,
                                                                                                        footerLeft,
                                                                                                        footerRight);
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
                }
            }
        }
        // Reached when any lookup returned null. getResourceName expands the stored id to its
        // package:type/entry name, so the message points at the exact layout id that is missing.
        String missingId = view.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly bound instance.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
