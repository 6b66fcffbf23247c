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

import config.PaintConfig;

import drawing.DrawableItem;

import tool.ToolHandler;

import scale.ScaleHandler;
import scale.ScaleListener;

import gesture.GestureListener;
import gesture.ViewportHandler;

import java.util.ArrayList;

import render.CanvasRenderer;
import render.OverlayRenderer;

import me.panavtec.drawableview.DrawableView;
import me.panavtec.drawableview.DrawableViewSaveState;

/**
 * Drawing view that sends each touch to scale, gesture and tool handlers, and draws the overlay
 * before the items.
 */
public class DalnovioDrawableView extends DrawableView {
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    public final ArrayList<DrawableItem> items = new ArrayList<>();
    public DrawableItem selectedItem;
    public ArrayList<DrawableItem> pendingItems = new ArrayList<>();
    public ViewportHandler viewport;
    public ScaleHandler scaleHandler;
    public ToolHandler toolHandler;
    public CanvasRenderer canvasRenderer;
    public OverlayRenderer overlayRenderer;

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
     * The viewport and scale handler are built before the listeners that take them in their
     * constructors.
     */
    private void initialize() {
        viewport = new ViewportHandler(this);
        gestureDetector = new GestureDetector(getContext(), new GestureListener(viewport));
        scaleHandler = new ScaleHandler(this);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener(scaleHandler));
        toolHandler = new ToolHandler(this);
        canvasRenderer = new CanvasRenderer();
        overlayRenderer = new OverlayRenderer();

        // This replaces the list made by the field initializer.
        pendingItems = new ArrayList<>();

        // The view handles its own touches in onTouch.
        setOnTouchListener(this);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a DrawableViewSaveState goes to the superclass unchanged.
        if (!(state instanceof DrawableViewSaveState)) {
            super.onRestoreInstanceState(state);
        } else {
            DrawableViewSaveState savedState = (DrawableViewSaveState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // Restored items are appended to any items already in the list, not put in their
            // place.
            items.addAll(savedState.a());
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        DrawableViewSaveState saveState = new DrawableViewSaveState(super.onSaveInstanceState());
        // The whole item list is stored so that onRestoreInstanceState can rebuild it.
        saveState.b(items);
        return saveState;
    }

    @Override
    public void b(DrawableItem item) {
        items.add(item);
    }

    @Override
    public void c(RectF rect) {
        toolHandler.onViewportChanged(rect);
        overlayRenderer.onViewportChanged(rect);
    }

    /**
     * Every scale change goes to the viewport, the tool handler and the overlay, in that order.
     */
    @Override
    public void a(float scale) {
        viewport.onScaleChanged(scale);
        toolHandler.onScaleChanged(scale);
        overlayRenderer.onScaleChanged(scale);
    }

    @Override
    public void d(RectF rect) {
        toolHandler.onCanvasChanged(rect);
        overlayRenderer.onCanvasChanged(rect);
    }

    public void setCallback(DrawableCallback callback) {

    }

    @Override
    public void setConfig(PaintConfig paintConfig) {
        throw new IllegalArgumentException("Paint configuration cannot be null");
    }

    @Override
    public void e(DrawableItem item) {
        this.selectedItem = item;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay is drawn first, so the items and the selection paint over it.
        overlayRenderer.draw(canvas);
        canvasRenderer.draw(canvas, selectedItem, items);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewport.onSizeChanged(w, h);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event reaches all three handlers, scale first; none of them stops the others.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        toolHandler.onTouchEvent(event);

        invalidate();
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
