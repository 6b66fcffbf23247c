/*
 * Hand-writing canvas that records each touch gesture as a DrawMove, which carries its own Paint,
 * and keeps every move in one list with movePosition marking how many of them are drawn. Touch
 * events build currentMove and, on lift, hand it to addMove, which drops any undone moves, appends
 * the new one and calls redrawContent. redrawContent repaints the moves up to movePosition into an
 * offscreen content bitmap, and onDraw layers the background image, that bitmap and any live
 * stroke. Text mode stores only the touched point and asks the listener for text; addText then
 * completes the move. createCapture draws the same layers into a new bitmap for export.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.byox.drawview.enums.BackgroundScale;
import com.byox.drawview.enums.BackgroundType;
import com.byox.drawview.enums.DrawingCapture;
import com.byox.drawview.enums.DrawingMode;
import com.byox.drawview.views.DrawView;
import com.evvavia.android.shorealnotes.enums.LotusDrawTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hand-writing canvas. Every stroke, shape, erasure or text is kept as a move with the paint it was
 * made with; the moves up to the current position are drawn into a bitmap over the background, so
 * undo and redo step through them. In text mode a touch asks the listener for text, which addText
 * places at the touched point.
 */
public class LotusDrawView extends View {

    /**
     * Holds one recorded gesture, which is enough to redraw it at any time.
     */
    public static class DrawMove {
        public DrawingMode mode;
        public LotusDrawTool tool;
        /**
         * Each move owns its own Paint, so changing the colour, width or font later does not alter
         * moves that are already recorded when they are redrawn.
         */
        public Paint paint;
        /**
         * The freehand path is used for pen and eraser moves; the shapes are drawn from the start
         * and end points instead.
         */
        public Path path = new Path();
        /**
         * The start point is where the finger went down, and the end point follows the finger
         * until it lifts.
         */
        public float startX, startY, endX, endY;
        /**
         * Set only on text moves, by addText.
         */
        public String text;
    }

    /**
     * Also keeps the undone moves after movePosition, so redo can bring them back.
     */
    public final List<DrawMove> moves = new ArrayList<>();
    /** Number of moves that are drawn; moves after it can be redone. */
    public int movePosition = 0;
    /**
     * The stroke under the finger, which is not in moves until the finger lifts.
     */
    public DrawMove currentMove;
    /**
     * Holds the point of the last text-mode touch until addText consumes it; a newer touch
     * replaces it.
     */
    public DrawMove pendingTextMove;

    /**
     * Starts in whichever mode DrawingMode declares first.
     */
    public DrawingMode drawingMode = DrawingMode.values()[0];
    public LotusDrawTool drawingTool = LotusDrawTool.PEN;
    public int drawColor = Color.BLACK;
    public int drawWidth = 8;
    public int drawAlpha = 255;
    public boolean antiAlias = true;
    public boolean dither = true;
    public Paint.Style paintStyle = Paint.Style.STROKE;
    public Paint.Cap lineCap = Paint.Cap.ROUND;
    public Typeface fontFamily = Typeface.DEFAULT;
    public float fontSize = 48f;

    public Bitmap backgroundBitmap;
    public BackgroundScale backgroundScale;
    public Bitmap contentBitmap;
    public Canvas contentCanvas;
    /**
     * May be null; every call to it is guarded.
     */
    public DrawView.OnDrawViewListener listener;

    public LotusDrawView(Context context) {
        this(context, null);
    }

    public LotusDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnDrawViewListener(DrawView.OnDrawViewListener listener) {
        this.listener = listener;
    }

    public LotusDrawView setDrawingMode(DrawingMode mode) {
        drawingMode = mode;
        return this;
    }

    public LotusDrawView setDrawingTool(LotusDrawTool tool) {
        drawingTool = tool;
        return this;
    }

    public LotusDrawView setDrawColor(int color) {
        drawColor = color;
        return this;
    }

    public LotusDrawView setDrawWidth(int width) {
        drawWidth = width;
        return this;
    }

    public int getDrawWidth() {
        return drawWidth;
    }

    public LotusDrawView setDrawAlpha(int alpha) {
        drawAlpha = alpha;
        return this;
    }

    public int getDrawAlpha() {
        return drawAlpha;
    }

    public LotusDrawView setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
        return this;
    }

    public LotusDrawView setDither(boolean dither) {
        this.dither = dither;
        return this;
    }

    public LotusDrawView setPaintStyle(Paint.Style style) {
        paintStyle = style;
        return this;
    }

    public LotusDrawView setLineCap(Paint.Cap cap) {
        lineCap = cap;
        return this;
    }

    public LotusDrawView setFontFamily(Typeface typeface) {
        fontFamily = typeface;
        return this;
    }

    public LotusDrawView setFontSize(float size) {
        fontSize = size;
        return this;
    }

    /**
     * A new Paint with the current colour, width, alpha, style, cap and font.
     */
    public Paint getCurrentPaintParams() {
        Paint paint = new Paint();
        paint.setColor(drawColor);
        // setAlpha comes after setColor because setColor also sets the alpha from the colour, so
        // the separate alpha setting wins.
        paint.setAlpha(drawAlpha);
        paint.setStrokeWidth(drawWidth);
        paint.setAntiAlias(antiAlias);
        paint.setDither(dither);
        paint.setStyle(paintStyle);
        paint.setStrokeCap(lineCap);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTypeface(fontFamily);
        paint.setTextSize(fontSize);
        return paint;
    }

    /**
     * The picture under the drawing: a file path or File (type FILE), a Bitmap (BITMAP) or PNG/JPEG
     * bytes (BYTES), placed by the given scale.
     */
    public LotusDrawView setBackgroundImage(Object image, BackgroundType type, BackgroundScale scale) {
        // An object of any other class leaves the bitmap null, which removes the background image.
        // A failed decode also gives null.
        Bitmap bitmap = null;
        if (image instanceof Bitmap) {
            bitmap = (Bitmap) image;
        } else if (image instanceof byte[]) {
            byte[] bytes = (byte[]) image;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else if (image instanceof File) {
            bitmap = BitmapFactory.decodeFile(((File) image).getAbsolutePath());
        } else if (image instanceof String) {
            bitmap = BitmapFactory.decodeFile((String) image);
        }
        backgroundBitmap = bitmap;
        backgroundScale = scale;
        invalidate();
        return this;
    }

    public boolean canUndo() {
        return movePosition > 0;
    }

    public boolean canRedo() {
        return movePosition < moves.size();
    }

    /**
     * Undo only moves the position back and keeps the move for redo, then repaints the remaining
     * moves from scratch.
     */
    public boolean undo() {
        if (!canUndo()) return false;
        movePosition--;
        redrawContent();
        return true;
    }

    public boolean redo() {
        if (!canRedo()) return false;
        movePosition++;
        redrawContent();
        return true;
    }

    /**
     * Counts only drawn moves, so a drawing whose moves are all undone reports empty even though
     * redo is still possible.
     */
    public boolean isDrawViewEmpty() {
        return movePosition == 0;
    }

    /**
     * Drops every move and tells the listener the drawing was cleared.
     */
    public void restartDrawing() {
        // Clearing the list also drops the redo history.
        moves.clear();
        movePosition = 0;
        currentMove = null;
        pendingTextMove = null;
        redrawContent();
        if (listener != null) {
            listener.onClearDrawing();
        }
    }

    /**
     * Places the text at the point touched in text mode; empty text places nothing.
     */
    public void addText(String text) {
        // The pending point is used up whether or not text is placed, so an empty answer discards
        // it and a new touch is needed.
        DrawMove move = pendingTextMove;
        pendingTextMove = null;
        if (move == null || text == null || text.isEmpty()) return;
        move.text = text;
        addMove(move);
        if (listener != null) {
            listener.onEndDrawing();
        }
    }

    /**
     * BITMAP gives {Bitmap, "PNG"}, BYTES gives {PNG bytes, "PNG"}: background and drawing as shown.
     */
    public Object[] createCapture(DrawingCapture capture) {
        // Bitmap.createBitmap rejects a zero size, so before layout the capture is 1x1.
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The view's background drawable, or plain white, forms the bottom layer.
        if (getBackground() != null) {
            getBackground().draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        drawBackgroundImage(canvas);
        // Moves are drawn into a separate transparent layer so eraser moves, which clear pixels,
        // cut only through the drawing and not through the background or image beneath.
        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawMoves(new Canvas(layer));
        canvas.drawBitmap(layer, 0, 0, null);
        layer.recycle();
        if (capture == DrawingCapture.BYTES) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value does not reduce it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            return new Object[]{stream.toByteArray(), "PNG"};
        }
        return new Object[]{bitmap, "PNG"};
    }

    public void addMove(DrawMove move) {
        // A new move drops the moves that were undone.
        while (moves.size() > movePosition) {
            moves.remove(moves.size() - 1);
        }
        moves.add(move);
        movePosition = moves.size();
        redrawContent();
    }

    public DrawMove newMove(float x, float y) {
        DrawMove move = new DrawMove();
        move.mode = drawingMode;
        move.tool = drawingTool;
        move.paint = getCurrentPaintParams();
        // The eraser paints with CLEAR, which makes content-bitmap pixels transparent. It is
        // forced to a full-alpha stroke so it clears its whole width whatever the current style
        // and alpha are.
        if (drawingMode == DrawingMode.ERASER) {
            move.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            move.paint.setStyle(Paint.Style.STROKE);
            move.paint.setAlpha(255);
        }
        // Start and end both begin at the touch point, so a tap without moving records a zero-size
        // shape.
        move.startX = move.endX = x;
        move.startY = move.endY = y;
        move.path.moveTo(x, y);
        return move;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as scrolling containers from taking over the gesture in the
                // middle of a stroke.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Text mode records only the point and leaves currentMove null, so the moves that
                // follow are not consumed.
                if (drawingMode == DrawingMode.TEXT) {
                    pendingTextMove = newMove(x, y);
                    return true;
                }
                currentMove = newMove(x, y);
                if (listener != null) {
                    listener.onStartDrawing();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentMove == null) return false;
                // Smooths the path by curving to the midpoint between the previous and the new
                // point, with the previous point as control. For example, from (10,10) to (20,30)
                // the curve ends at (15,20).
                currentMove.path.quadTo(currentMove.endX, currentMove.endY,
                        (x + currentMove.endX) / 2, (y + currentMove.endY) / 2);
                currentMove.endX = x;
                currentMove.endY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Lifting in text mode asks the listener for text; the move is finished later by
                // addText.
                if (drawingMode == DrawingMode.TEXT) {
                    if (listener != null) {
                        listener.onRequestText();
                    }
                    return true;
                }
                if (currentMove == null) return false;
                // The quad curves stop at midpoints, so a final line reaches the exact point where
                // the finger lifted.
                currentMove.path.lineTo(x, y);
                currentMove.endX = x;
                currentMove.endY = y;
                DrawMove finished = currentMove;
                currentMove = null;
                addMove(finished);
                if (listener != null) {
                    listener.onEndDrawing();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without being recorded.
                currentMove = null;
                invalidate();
                return true;
            default:
                // Other actions, such as extra pointers, are not consumed.
                return false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is skipped because createBitmap would reject it. On each resize the content
        // is repainted from the stored moves in a new bitmap, with the coordinates left unscaled.
        if (w > 0 && h > 0) {
            contentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            contentCanvas = new Canvas(contentBitmap);
            redrawContent();
        }
    }

    /**
     * Draws the moves up to the current position into the content bitmap.
     */
    public void redrawContent() {
        // Before the first size change there is no content canvas; the moves are painted once
        // onSizeChanged creates it.
        if (contentCanvas != null) {
            // Clearing to transparent leaves only the moves in the bitmap, since onDraw draws the
            // background image separately beneath it.
            contentBitmap.eraseColor(Color.TRANSPARENT);
            drawMoves(contentCanvas);
            if (listener != null) {
                listener.onAllMovesPainted();
            }
        }
        invalidate();
    }

    public void drawMoves(Canvas canvas) {
        // Stops at movePosition so undone moves stay hidden, and also at the list size.
        for (int i = 0; i < movePosition && i < moves.size(); i++) {
            drawMove(canvas, moves.get(i));
        }
    }

    public void drawMove(Canvas canvas, DrawMove move) {
        Paint paint = move.paint;
        if (move.mode == DrawingMode.TEXT) {
            if (move.text != null) {
                // The start point is the left end of the text baseline.
                canvas.drawText(move.text, move.startX, move.startY, paint);
            }
            return;
        }
        // Pen and eraser moves always draw the freehand path, whatever the tool.
        if (move.mode == DrawingMode.ERASER || move.tool == LotusDrawTool.PEN) {
            canvas.drawPath(move.path, paint);
            return;
        }
        // The box is normalised so a shape can be dragged in any direction. For example, start
        // (100,50) and end (40,80) give left 40, top 50, right 100, bottom 80.
        float left = Math.min(move.startX, move.endX);
        float top = Math.min(move.startY, move.endY);
        float right = Math.max(move.startX, move.endX);
        float bottom = Math.max(move.startY, move.endY);
        switch (move.tool) {
            case LINE:
                canvas.drawLine(move.startX, move.startY, move.endX, move.endY, paint);
                break;
            case ARROW:
                canvas.drawLine(move.startX, move.startY, move.endX, move.endY, paint);
                // The head is two lines at plus and minus 150 degrees from the shaft's direction,
                // at least 20 px long or three stroke widths. For a shaft pointing right with head
                // 20, they end about 17.3 px back and 10 px to either side of the tip.
                double angle = Math.atan2(move.endY - move.startY, move.endX - move.startX);
                float head = Math.max(20f, paint.getStrokeWidth() * 3);
                for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                    canvas.drawLine(move.endX, move.endY,
                            (float) (move.endX + head * Math.cos(angle + side)),
                            (float) (move.endY + head * Math.sin(angle + side)), paint);
                }
                break;
            case RECTANGLE:
                canvas.drawRect(left, top, right, bottom, paint);
                break;
            case CIRCLE:
                // The circle is centred on the start point and passes through the end point. For
                // example, start (0,0) and end (30,40) give radius 50.
                float radius = (float) Math.hypot(move.endX - move.startX, move.endY - move.startY);
                canvas.drawCircle(move.startX, move.startY, radius, paint);
                break;
            case ELLIPSE:
                canvas.drawOval(new RectF(left, top, right, bottom), paint);
                break;
            // Any other tool falls back to the freehand path.
            default:
                canvas.drawPath(move.path, paint);
                break;
        }
    }

    public void drawBackgroundImage(Canvas canvas) {
        // Nothing is drawn without an image or before the view has a size.
        if (backgroundBitmap == null || getWidth() == 0 || getHeight() == 0) return;
        float bitmapWidth = backgroundBitmap.getWidth();
        float bitmapHeight = backgroundBitmap.getHeight();
        Matrix matrix = new Matrix();
        if (backgroundScale == BackgroundScale.CENTER_CROP) {
            // The larger ratio makes the image cover the whole view, with the overflow cropped
            // equally on both sides. For example, a 500x500 image in a 1000x500 view scales by 2
            // and is shifted up by 250.
            float scale = Math.max(getWidth() / bitmapWidth, getHeight() / bitmapHeight);
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmapWidth * scale) / 2, (getHeight() - bitmapHeight * scale) / 2);
        } else if (backgroundScale == BackgroundScale.FIT_XY) {
            // Each axis is stretched separately, so the aspect ratio is not kept.
            matrix.postScale(getWidth() / bitmapWidth, getHeight() / bitmapHeight);
        } else {
            // Any other scale, including null, shrinks the image to fit but never enlarges it,
            // then centres it. For example, a 200x100 image in a 1000x500 view stays at 1x and is
            // offset by (400,200).
            float scale = Math.min(1f, Math.min(getWidth() / bitmapWidth, getHeight() / bitmapHeight));
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmapWidth * scale) / 2, (getHeight() - bitmapHeight * scale) / 2);
        }
        canvas.drawBitmap(backgroundBitmap, matrix, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layers go bottom to top: image, recorded moves, then the live stroke.
        drawBackgroundImage(canvas);
        if (contentBitmap != null) {
            canvas.drawBitmap(contentBitmap, 0, 0, null);
        }
        // A stroke in progress is shown live; an erasure shows once it is finished, as clearing
        // on the view's own canvas would cut through the background too.
        if (currentMove != null && currentMove.mode != DrawingMode.ERASER) {
            drawMove(canvas, currentMove);
        }
    }
}
