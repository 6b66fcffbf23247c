/*
 * Draws a TextView whose glyphs are cut out of a solid, optionally rounded background, so whatever
 * lies behind the view shows through the text. onSizeChanged allocates two offscreen bitmaps the
 * size of the view. onDraw renders the normal text into one and the background into the other,
 * then composites them so that text pixels erase background pixels. Nothing is drawn until a
 * positive size arrives, because onDraw returns while the text canvas is still null.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evvavia.android.shorealnotes.R;

public class HollowTextView extends AppCompatTextView {

    public Paint clearPaint;
    public Paint fillPaint;

    public int backgroundColor;
    public float cornerRadius;

    public RectF bounds;

    public Bitmap textBitmap;
    public Bitmap backgroundBitmap;

    public Canvas textCanvas;
    public Canvas backgroundCanvas;



    public HollowTextView(Context context) {
        this(context, null);
    }

    public HollowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initPaints because the fill paint takes its colour from
        // backgroundColor; with null attrs both fields keep their defaults of 0, which means
        // transparent and square corners.
        readAttributes(attrs, 0);
        initPaints();
    }

    public HollowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        initPaints();
    }

    public final void drawBackground(Canvas canvas) {
        if (cornerRadius > 0.0f) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        } else {
            canvas.drawColor(backgroundColor);
        }
    }

    public final void readAttributes(AttributeSet as, int defStyle){

        if(as == null){
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(as, R.styleable.HollowTextView, defStyle, 0);
        // Indexes 0 and 1 are positions in the HollowTextView styleable array, so they follow the
        // order in which its attributes are declared.
        backgroundColor = typedArray.getColor(0, Color.TRANSPARENT);
        cornerRadius = typedArray.getDimension(1, 0);
        typedArray.recycle();
    }

    public final void initPaints(){
        clearPaint = new Paint();
        // DST_OUT keeps the destination scaled by one minus the source alpha: a fully opaque text
        // pixel leaves alpha 0, a hole, while a text pixel with alpha 0.5 halves the background's
        // alpha.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(backgroundColor);

        fillPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (textCanvas == null) {
            return;
        }

        // Phase 1, draw text bitmap
        textCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        super.onDraw(textCanvas);

        // Phase 2, draw bubble to bitmap
        drawBackground(backgroundCanvas);

        // Phase 3, draw bitmap to screen
        final int saveCount;
        if (Build.VERSION.SDK_INT >= 21) {
            // Drawing into a separate layer confines the DST_OUT erase to the two bitmaps, so
            // content already on the screen canvas is not cut; restoreToCount then blends the
            // finished layer back.
            saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null);
        } else {
            saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        }

        //mask drawing
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        canvas.drawBitmap(textBitmap, 0, 0, clearPaint);

        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Bitmap.createBitmap rejects non-positive sizes, so a collapsed view keeps its previous
        // bitmaps, or none.
        if (width <= 0 || height <= 0) {
            return;
        }

        backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        backgroundCanvas = new Canvas(backgroundBitmap);

        textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        textCanvas = new Canvas(textBitmap);

        //Bounds for full bubble
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }
}
