/*
 * A drawing surface built on the DrawableView library that keeps every finished path in items and
 * repaints after each touch. Touch events go in turn to a scale detector, a scroll detector and a
 * path-creation handler, and their callbacks come back to this view. The view passes viewport,
 * scale and canvas changes on to the handlers and the overlay renderer. onDraw paints the overlay
 * first, then the saved paths plus the path in progress, and the path list survives configuration
 * changes through the saved instance state.
 */
package com.evvavia.android.shorealnotes.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import me.panavtec.drawableview.DrawableViewConfig;

import me.panavtec.drawableview.draw.SerializablePath;

import me.panavtec.drawableview.gestures.creator.GestureCreator;

import me.panavtec.drawableview.gestures.scale.GestureScaler;
import me.panavtec.drawableview.gestures.scale.GestureScaleListener;

import me.panavtec.drawableview.gestures.scroller.GestureScrollListener;
import me.panavtec.drawableview.gestures.scroller.GestureScroller;

import java.util.ArrayList;

import me.panavtec.drawableview.draw.PathDrawer;
import me.panavtec.drawableview.draw.CanvasDrawer;

import me.panavtec.drawableview.DrawableView;
import me.panavtec.drawableview.DrawableViewSaveState;

public class DalnovioDrawableView extends DrawableView {
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    /**
     * Finished paths in the order they were made; the list is final, so restoring state appends to
     * this same list instead of replacing it.
     */
    public final ArrayList<SerializablePath> items = new ArrayList<>();
    /**
     * The path currently being drawn, passed to the path drawer together with items on every draw.
     */
    public SerializablePath selectedItem;
    public ArrayList<SerializablePath> pendingItems = new ArrayList<>();
    public GestureScroller viewport;
    public GestureScaler scaleHandler;
    public GestureCreator toolHandler;
    public PathDrawer canvasRenderer;
    public CanvasDrawer overlayRenderer;

    public interface DrawableCallback {

    }

    public DalnovioDrawableView(Context context) {
        super(context);
        initialize();
    }

    public DalnovioDrawableView(Context context, AttributeSet set) {
        super(context, set);
        initialize();
    }

    public DalnovioDrawableView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        initialize();
    }


    /**
     * Each constructor calls this after super, so every handler exists before the first layout or
     * touch; the scroller is built before the gesture detector that wraps it, and the scaler
     * before the scale detector.
     */
    private void initialize() {
        viewport = new GestureScroller(this);
        gestureDetector = new GestureDetector(getContext(), new GestureScrollListener(viewport));
        scaleHandler = new GestureScaler(this);
        scaleDetector = new ScaleGestureDetector(getContext(), new GestureScaleListener(scaleHandler));
        toolHandler = new GestureCreator(this);
        canvasRenderer = new PathDrawer();
        overlayRenderer = new CanvasDrawer();

        pendingItems = new ArrayList<>();

        // The view acts as its own touch listener, so onTouch receives every event.
        setOnTouchListener(this);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state not made by onSaveInstanceState goes to the parent unchanged; otherwise the
        // parent gets its wrapped state back and the saved paths are added to items.
        if (!(state instanceof DrawableViewSaveState)) {
            super.onRestoreInstanceState(state);
        } else {
            DrawableViewSaveState savedState = (DrawableViewSaveState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            items.addAll(savedState.getPaths());
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        DrawableViewSaveState saveState = new DrawableViewSaveState(super.onSaveInstanceState());
        saveState.setPaths(items);
        return saveState;
    }

    @Override
    public void onGestureCreated(SerializablePath item) {
        items.add(item);
    }

    @Override
    public void onViewPortChange(RectF rect) {
        toolHandler.onViewPortChange(rect);
        overlayRenderer.onViewPortChange(rect);
    }

    @Override
    public void onScaleChange(float scale) {
        viewport.onScaleChange(scale);
        toolHandler.onScaleChange(scale);
        overlayRenderer.onScaleChange(scale);
    }

    @Override
    public void onCanvasChanged(RectF rect) {
        toolHandler.onCanvasChanged(rect);
        overlayRenderer.onCanvasChanged(rect);
    }

    public void setCallback(DrawableCallback callback) {

    }

    @Override
    public void setConfig(DrawableViewConfig paintConfig) {
        throw new IllegalArgumentException("Paint configuration cannot be null");
    }

    @Override
    public void onCurrentGestureChanged(SerializablePath item) {
        this.selectedItem = item;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The parent draws first, then the overlay, then the paths, so strokes land on top.
        super.onDraw(canvas);
        overlayRenderer.onDraw(canvas);
        canvasRenderer.onDraw(canvas, selectedItem, items);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Passes the new size to the scroller that tracks the viewport.
        viewport.setViewBounds(w, h);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each event reaches all three handlers whatever the others do; returning true keeps the
        // view receiving the rest of the gesture after ACTION_DOWN, and invalidate repaints after
        // every event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        toolHandler.onTouchEvent(event);

        invalidate();
        return true;
    }
}
