/*
 * Holds the twenty child views of a LinearLayout-rooted editing layout. Among them are a
 * WaveformView, a RangeSeekBar, undo and redo images, start and end time texts, cancel and done
 * frames, a RecyclerView, a GPUPlayerView and two TabLayouts. The single inflate overload creates
 * the tree detached, adds it to a parent on request and hands the root to bind. bind checks the
 * same twenty IDs, in the same order, as VideoCropperBinding.bind, but it inflates a different
 * layout and casts the view under 2131298066 to GPUPlayerView. Any absent child ends in a
 * NullPointerException naming the first missing ID.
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
import com.evvavia.android.shorealnotes.models.views.GPUPlayerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WaveformEditorBinding implements ViewBinding {
    public final LinearLayout bottomLayout;
    public final FrameLayout footerFrame;
    public final TabLayout bottomTabs;
    public final FrameLayout cancelActionButton;
    public final RelativeLayout controlsLayout;
    public final FrameLayout doneActionButton;
    public final TextView endTimeText;
    public final LinearLayout leftPanel;
    public final TabLayout editTabs;
    public final RangeSeekBar rangeSeekBar;
    public final ImageView redoButton;
    /**
     * Holds the same object as rootView whenever the holder is built by bind, which passes the
     * cast root for both.
     */
    public final LinearLayout rootLayout;
    public final LinearLayout rootView;
    public final ImageView playImage;
    public final LinearLayout segmentPanel;
    public final RecyclerView recyclerView;
    public final TextView startTimeText;
    public final GPUPlayerView playerView;
    public final TextView titleText;
    public final ImageView undoButton;
    public final FrameLayout timeFrame;
    public final WaveformView waveform;

    /**
     * Parameters are stored positionally, and several go to fields with other names:
     * undoRedoContainer to timeFrame, scissorsButton to playImage, leftToolbarTabs to editTabs,
     * segmentRecycler to recyclerView, surfaceView to playerView, and bottomPanel to footerFrame.
     * bind's call must keep exactly this order; swapping two same-typed arguments, such as the two
     * TabLayouts or the frames, still compiles but puts views in the wrong fields.
     */
    public WaveformEditorBinding(LinearLayout rootView, WaveformView waveform, FrameLayout undoRedoContainer, RelativeLayout controlsLayout, ImageView scissorsButton, LinearLayout leftPanel, LinearLayout segmentPanel, LinearLayout rootLayout, TabLayout leftToolbarTabs, ImageView undoButton, RangeSeekBar rangeSeekBar, ImageView redoButton, TextView startTimeText, TextView endTimeText, FrameLayout cancelActionButton, FrameLayout doneActionButton, TextView titleText, RecyclerView segmentRecycler, GPUPlayerView surfaceView, FrameLayout bottomPanel, LinearLayout bottomLayout, TabLayout bottomTabs) {
        this.rootView = rootView;
        this.waveform = waveform;
        this.timeFrame = undoRedoContainer;
        this.controlsLayout = controlsLayout;
        this.playImage = scissorsButton;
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
        this.titleText = titleText;
        this.recyclerView = segmentRecycler;
        this.playerView = surfaceView;
        this.footerFrame = bottomPanel;
        this.bottomLayout = bottomLayout;
        this.bottomTabs = bottomTabs;
    }

    /**
     * Returns the LinearLayout root given to bind, typed as LinearLayout, so callers can use
     * layout-specific methods without casting.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * missingId always holds the ID of the lookup in progress, so the throw below names the first
     * view that was absent. For example, if scissorsButton is missing, missingId is 2131296644
     * when the chain falls through, and none of the sixteen later lookups runs.
     */
    public static WaveformEditorBinding bind(View rootView) {
        int missingId = 2131296494;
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
                                // The root is cast mid-chain: a non-LinearLayout root throws
                                // ClassCastException once the first six children are found, before
                                // the remaining fourteen are checked.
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
                                                        missingId = 2131298067;
                                                        FrameLayout cancelActionButton = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131298067);
                                                        if (cancelActionButton != null) {
                                                            // Checked after 2131298067 even though its ID is
                                                            // lower, so with both action frames absent the
                                                            // message names 2131298067.
                                                            missingId = 2131298065;
                                                            FrameLayout doneActionButton = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131298065);
                                                            if (doneActionButton != null) {
                                                                missingId = 2131298077;
                                                                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, 2131298077);
                                                                if (titleText != null) {
                                                                    missingId = 2131298078;
                                                                    RecyclerView segmentRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131298078);
                                                                    if (segmentRecycler != null) {
                                                                        missingId = 2131298066;
                                                                        // The view under this ID must be a GPUPlayerView, or
                                                                        // this cast throws ClassCastException rather than
                                                                        // the missing-view exception.
                                                                        GPUPlayerView surfaceView = (GPUPlayerView) ViewBindings.findChildViewById(rootView, 2131298066);
                                                                        if (surfaceView != null) {
                                                                            missingId = 2131298096;
                                                                            FrameLayout bottomPanel = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131298096);
                                                                            if (bottomPanel != null) {
                                                                                missingId = 2131298098;
                                                                                LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131298098);
                                                                                if (bottomLayout != null) {
                                                                                    missingId = 2131298099;
                                                                                    TabLayout bottomTabs = (TabLayout) ViewBindings.findChildViewById(rootView, 2131298099);
                                                                                    if (bottomTabs != null) {
                                                                                        // rootLayout fills both the rootView and rootLayout
                                                                                        // parameters, which is why the two fields share one
                                                                                        // object.
                                                                                        return new WaveformEditorBinding(rootLayout, waveform, undoRedoContainer, controlsLayout, scissorsButton, leftPanel, segmentPanel, rootLayout, leftToolbarTabs, undoButton, rangeSeekBar, redoButton, startTimeText, endTimeText, cancelActionButton, doneActionButton, titleText, segmentRecycler, surfaceView, bottomPanel, bottomLayout, bottomTabs);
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
        // Reached only through a null lookup; the numeric ID is converted to its resource name via
        // the root's Resources for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    /**
     * Callers always supply the parent and attach flag, passing (inflater, null, false) for a
     * detached root. The inflater never attaches, so the parent only contributes layout params,
     * and attachToParent true needs a non-null parent for addView.
     */
    public static WaveformEditorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493104, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a failing bind leaves the inflated root already attached to
        // the parent.
        return bind(root);
    }
}
