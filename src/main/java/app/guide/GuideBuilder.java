package app.guide;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.highlight.HighlightShape;

/**
 * Describes a newcomer's guide: a dimmed layer over the screen with a highlighted target view and
 * a layout of hints below it. show() puts it up and hands back its GuideController.
 */
public class GuideBuilder {

    /**
     * Told when the guide is put up and when it is taken down. Each event has two names; a
     * listener overrides the ones it needs.
     */
    public interface GuideListener {
        default void onShown(GuideController controller) {
        }

        default void onShowed(GuideController controller) {
        }

        default void onDismiss(GuideController controller) {
        }

        default void onRemoved(GuideController controller) {
        }
    }

    /**
     * Told of a click on a view of the guide layout.
     */
    public interface OnGuideViewClickListener {
        void onClick(View view, GuideController controller);
    }

    final Activity activity;
    View target;
    HighlightShape shape;
    int layoutRes;
    boolean autoDismiss;
    final SparseArray<OnGuideViewClickListener> clickListeners = new SparseArray<>();
    GuideListener listener;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder(Fragment fragment) {
        this(fragment.requireActivity());
    }

    public GuideBuilder setTargetView(View target) {
        this.target = target;
        return this;
    }

    public GuideBuilder setAnchor(View target) {
        return setTargetView(target);
    }

    public GuideBuilder setHighlightParams(View target, HighlightShape shape) {
        this.target = target;
        this.shape = shape;
        return this;
    }

    public GuideBuilder addHighLight(View target, HighlightShape shape) {
        return setHighlightParams(target, shape);
    }

    public GuideBuilder setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /**
     * A tap anywhere on the guide takes it down.
     */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * The guide is shown on every call of show(); this builder keeps no record of earlier showings.
     */
    public GuideBuilder alwaysShow(boolean alwaysShow) {
        return this;
    }

    public GuideBuilder setOnViewClick(int viewId, OnGuideViewClickListener listener) {
        clickListeners.put(viewId, listener);
        return this;
    }

    public GuideBuilder setOnViewClickListener(int viewId, OnGuideViewClickListener listener) {
        return setOnViewClick(viewId, listener);
    }

    public GuideBuilder setGuideListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder setOnGuideChangedListener(GuideListener listener) {
        return setGuideListener(listener);
    }

    public GuideController show() {
        GuideController controller = new GuideController(this);
        controller.show();
        return controller;
    }
}
