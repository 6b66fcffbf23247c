/*
 * Holds the twenty child views of a LinearLayout-rooted video cropping layout. Among them are a
 * WaveformView, a RangeSeekBar, undo and redo images, start and end time texts, cancel and done
 * frames, a RecyclerView, a CroppingVideoView and two TabLayouts. The only inflate overload
 * creates the tree detached, adds it to a parent when asked and passes the root to bind. bind
 * looks up every child by ID in a fixed order and constructs the holder only when all of them are
 * present. Otherwise it throws a NullPointerException naming the first absent ID. The same root
 * object is stored as both rootView and rootLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cokus.wavelibrary.view.WaveformView;
import com.google.android.material.tabs.TabLayout;
import com.jaygoo.widget.RangeSeekBar;
import com.evvavia.android.shorealnotes.models.views.CroppingVideoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoCropperBinding implements ViewBinding {
    public final LinearLayout bottomLayout;
    public final TabLayout bottomTabs;
    public final FrameLayout cancelActionButton;
    public final RelativeLayout controlsLayout;
    public final CroppingVideoView cropView;
    public final FrameLayout doneActionButton;
    public final TextView endTimeText;
    public final FrameLayout footerFrame;
    public final TextView titleText;
    public final LinearLayout leftPanel;
    public final TabLayout editTabs;
    public final RangeSeekBar rangeSeekBar;
    public final ImageView redoButton;
    /**
     * When the holder comes from bind this is the same LinearLayout as rootView, because bind
     * passes the cast root for both constructor arguments.
     */
    public final LinearLayout rootLayout;
    public final LinearLayout rootView;
    public final ImageView cursor;
    public final LinearLayout segmentPanel;
    public final RecyclerView recyclerView;
    public final TextView startTimeText;
    public final ImageView undoButton;
    public final FrameLayout timeFrame;
    public final WaveformView waveform;

    /**
     * Parameters are stored positionally, and several go to fields with other names:
     * undoRedoContainer to timeFrame, scissorsButton to cursor, leftToolbarTabs to editTabs,
     * hintText to titleText, and segmentRecycler to recyclerView. Any change to the argument order
     * here must be matched in bind's call, or views land in the wrong fields; same-typed
     * neighbours such as the two TabLayouts would not be caught by the compiler.
     */
    public VideoCropperBinding(LinearLayout rootView, WaveformView waveform, FrameLayout undoRedoContainer, RelativeLayout controlsLayout, ImageView scissorsButton, LinearLayout leftPanel, LinearLayout segmentPanel, LinearLayout rootLayout, TabLayout leftToolbarTabs, ImageView undoButton, RangeSeekBar rangeSeekBar, ImageView redoButton, TextView startTimeText, TextView endTimeText, FrameLayout cancelActionButton, FrameLayout doneActionButton, TextView hintText, RecyclerView segmentRecycler, CroppingVideoView cropView, FrameLayout footerFrame, LinearLayout bottomLayout, TabLayout bottomTabs) {
        this.rootView = rootView;
        this.waveform = waveform;
        this.timeFrame = undoRedoContainer;
        this.controlsLayout = controlsLayout;
        this.cursor = scissorsButton;
        this.leftPanel = leftPanel;
        this.segmentPanel = segmentPanel;
        this.rootLayout = rootLayout;
        this.editTabs = leftToolbarTabs;
        this.undoButton = undoButton;
        this.rangeSeekBar = rangeSeekBar;
        this.redoButton = redoButton;
        this.startTimeText = startTimeText;
        this.endTimeText = endTimeText;
        this.cancelActionButton = cancelActionButton;
        this.doneActionButton = doneActionButton;
        this.titleText = hintText;
        this.recyclerView = segmentRecycler;
        this.cropView = cropView;
        this.footerFrame = footerFrame;
        this.bottomLayout = bottomLayout;
        this.bottomTabs = bottomTabs;
    }

    /**
     * Returns the LinearLayout that bind received as rootView; the override narrows the return
     * type from View, so callers need no cast.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Each lookup is guarded by the one before it, so only one view is reported even if several
     * are absent: the first in this order wins. For example, if both segmentRecycler and
     * bottomTabs are missing, the exception names 2131298078, because that check comes earlier and
     * the later ones never run.
     */
    public static VideoCropperBinding bind(View rootView) {
        int missingId = 2131296494;
        // waveform is looked up first, so missingId starts at its ID; a layout lacking it is
        // reported under 2131296494 whatever else is missing.
        WaveformView waveform = (WaveformView) ViewBindings.findChildViewById(rootView, 2131296494);
        if (waveform != null) {
            missingId = 2131296498;
            FrameLayout undoRedoContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131296498);
            if (undoRedoContainer != null) {
                missingId = 2131296590;
                RelativeLayout controlsLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, 2131296590);
                if (controlsLayout != null) {
                    missingId = 2131296644;
                    ImageView scissorsButton = (ImageView) ViewBindings.findChildViewById(rootView, 2131296644);
                    if (scissorsButton != null) {
                        missingId = 2131296972;
                        LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131296972);
                        if (leftPanel != null) {
                            missingId = 2131297156;
                            LinearLayout segmentPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131297156);
                            if (segmentPanel != null) {
                                // The root is cast here, in the middle of the chain. A root that
                                // is not a LinearLayout therefore throws ClassCastException as
                                // soon as the first six lookups succeed, before any later view is
                                // checked.
                                LinearLayout rootLayout = (LinearLayout) rootView;
                                missingId = 2131297336;
                                TabLayout leftToolbarTabs = (TabLayout) ViewBindings.findChildViewById(rootView, 2131297336);
                                if (leftToolbarTabs != null) {
                                    missingId = 2131297528;
                                    ImageView undoButton = (ImageView) ViewBindings.findChildViewById(rootView, 2131297528);
                                    if (undoButton != null) {
                                        missingId = 2131297575;
                                        RangeSeekBar rangeSeekBar = (RangeSeekBar) ViewBindings.findChildViewById(rootView, 2131297575);
                                        if (rangeSeekBar != null) {
                                            missingId = 2131297659;
                                            ImageView redoButton = (ImageView) ViewBindings.findChildViewById(rootView, 2131297659);
                                            if (redoButton != null) {
                                                missingId = 2131297977;
                                                TextView startTimeText = (TextView) ViewBindings.findChildViewById(rootView, 2131297977);
                                                if (startTimeText != null) {
                                                    missingId = 2131297978;
                                                    TextView endTimeText = (TextView) ViewBindings.findChildViewById(rootView, 2131297978);
                                                    if (endTimeText != null) {
                                                        // The order of the lookups, not the numeric order of
                                                        // the IDs, decides what gets reported: 2131298067 is
                                                        // checked before 2131298065, so with both absent the
                                                        // message names 2131298067.
                                                        missingId = 2131298067;
                                                        FrameLayout cancelActionButton = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131298067);
                                                        if (cancelActionButton != null) {
                                                            missingId = 2131298065;
                                                            FrameLayout doneActionButton = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131298065);
                                                            if (doneActionButton != null) {
                                                                missingId = 2131298077;
                                                                // Found under 2131298077 and handed to the
                                                                // constructor's hintText parameter, which fills the
                                                                // titleText field.
                                                                TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, 2131298077);
                                                                if (hintText != null) {
                                                                    missingId = 2131298078;
                                                                    RecyclerView segmentRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131298078);
                                                                    if (segmentRecycler != null) {
                                                                        missingId = 2131298066;
                                                                        // The view under this ID must be a
                                                                        // CroppingVideoView; any other view type here makes
                                                                        // this cast throw ClassCastException instead of the
                                                                        // missing-view exception.
                                                                        CroppingVideoView cropView = (CroppingVideoView) ViewBindings.findChildViewById(rootView, 2131298066);
                                                                        if (cropView != null) {
                                                                            missingId = 2131298096;
                                                                            FrameLayout footerFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131298096);
                                                                            if (footerFrame != null) {
                                                                                missingId = 2131298098;
                                                                                LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131298098);
                                                                                if (bottomLayout != null) {
                                                                                    missingId = 2131298099;
                                                                                    TabLayout bottomTabs = (TabLayout) ViewBindings.findChildViewById(rootView, 2131298099);
                                                                                    if (bottomTabs != null) {
                                                                                        // rootLayout is passed twice, once for the rootView
                                                                                        // parameter and once for the rootLayout parameter.
                                                                                        return new VideoCropperBinding(rootLayout, waveform, undoRedoContainer, controlsLayout, scissorsButton, leftPanel, segmentPanel, rootLayout, leftToolbarTabs, undoButton, rangeSeekBar, redoButton, startTimeText, endTimeText, cancelActionButton, doneActionButton, hintText, segmentRecycler, cropView, footerFrame, bottomLayout, bottomTabs);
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
        // Reached only when some lookup returned null; the ID is turned into its resource name
        // through the root's Resources to build the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    /**
     * Callers must pass the parent and attach flag; (inflater, null, false) gives a detached root.
     * The tree is inflated with attachToRoot false so the parent only supplies layout params, and
     * addView attaches it when asked, which needs a non-null parent.
     */
    public static VideoCropperBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493109, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if bind throws, the inflated root has already been added
        // to the parent.
        return bind(root);
    }
}
