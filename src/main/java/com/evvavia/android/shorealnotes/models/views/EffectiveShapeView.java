/*
 * Draws the view's image clipped to a shape by filling a path with a bitmap shader, then can
 * stroke a border along the same path and paint a decoration bitmap in one corner. Every drawable
 * that comes in goes through prepareDrawable, which turns it into a BitmapDrawable when it can.
 * That lets updateShader wrap the bitmap in a BitmapShader that follows the image matrix. Setters
 * only store values, set pathDirty or shaderDirty and invalidate. onDraw rebuilds the path from
 * the measured size, or the shader from the current drawable, only when the matching flag is set.
 * Size and scale-type changes set these flags as well.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.evvavia.android.shorealnotes.R;

/**
 * 将图像裁剪为各种形状的ImageView扩展类。
 * 支持边框样式（纯色、渐变、虚线）、旋转、缩放以及角落装饰图。
 */
public class EffectiveShapeView extends AppCompatImageView {
    /**
     * Shape code handled by rebuildPath (1 to 9). Any other value leaves the path empty, so
     * nothing is filled. The constructor sets 2 before reading attributes.
     */
    public int shapeType;
    public int polygonSides;
    /**
     * Corner radii, used only by the round rectangle (shape 3); both default to 24.
     */
    public float radiusX, radiusY;
    public Drawable decorationDrawable;
    /**
     * decorationPosition picks the corner (default 4); decorationOffset is the inset in pixels
     * from both edges of that corner.
     */
    public int decorationPosition = 4, decorationOffset;
    /**
     * borderColor is used only while gradientEnabled is false. imageResId is the id
     * loadResourceDrawable reads, and setImageDrawable resets it to 0.
     */
    public int borderColor = Color.BLUE, borderWidth, imageResId;
    public final Paint fillPaint, borderPaint;
    /**
     * Both flags start true, so the first draw builds the path and the shader.
     */
    public boolean pathDirty = true, shaderDirty = true;
    /**
     * Reused by the round rectangle case, so a rebuild does not allocate a new RectF.
     */
    public RectF bounds;
    public final Path shapePath;

    public final boolean ready = true;
    /***
     * 颜色渐变
     */
    public boolean gradientEnabled = false;
    public int gradientStartColor = 0xffffFFFF;
    public int gradientEndColor = 0xff00ff00;
    /***
     * 自旋角度
     */
    public int rotateAngle = 0;
    /***
     * 放大比例
     */
    public float scale = 1.0f;
    /***
     * 线形风格
     */
    public int lineStyle = 0;

    public int dashCount = 0;
    /**
     * A lineStyle equal to this value gives a dashed border; any other value gives a solid one.
     */
    public int dashLineStyle = 1;
    /**
     * onDraw overwrites this with min(borderWidth, 20) before each dashed draw.
     */
    public int dashRadius = 5;

    public EffectiveShapeView( Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public EffectiveShapeView(Context context) {
        this(context, null);
    }
    /**
     * Defaults are set before the attributes are read, so any attribute missing from XML keeps its
     * default. The decoration from the button attribute is normalized by prepareDrawable.
     */
    public EffectiveShapeView(final Context context, final AttributeSet attrs, final int style) {
        super(context, attrs, style);
        shapeType = 2;
        polygonSides = 6;
        radiusX = radiusY = 24;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePath = new Path();
        if (null != attrs) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EffectiveShapeView);
            shapeType = a.getInt(R.styleable.EffectiveShapeView_shape, shapeType);
            decorationPosition = a.getInt(R.styleable.EffectiveShapeView_btnposition, decorationPosition);
            polygonSides = a.getInt(R.styleable.EffectiveShapeView_sides, polygonSides);
            radiusX = a.getFloat(R.styleable.EffectiveShapeView_degreeX, radiusX);
            radiusY = a.getFloat(R.styleable.EffectiveShapeView_degreeY, radiusY);
            decorationDrawable = prepareDrawable(a.getDrawable(R.styleable.EffectiveShapeView_button));
            a.recycle();
        }
        fillPaint.setFilterBitmap(false);
    }

    public void setShapeType(final int shapeType) {
        this.setShapeWithSides(shapeType,0);
    }

    /**
     * For a polygon, fewer than 3 sides falls back to 6. setShapeType passes 0, so choosing the
     * polygon that way gives six sides. The path is marked dirty only when the type or the side
     * count changes.
     */
    public void setShapeWithSides(final int shapeType, final int sidesCount) {
        // 5 = polygon
        if (5 == shapeType && polygonSides!=sidesCount) {
            pathDirty = true;
            polygonSides = (sidesCount < 3 ? 6 : sidesCount);
        } else {
            if (this.shapeType != shapeType) {
                pathDirty = true;
            }
        }
        this.shapeType = shapeType;
        invalidate();
    }

    /**
     * Rebuilds shapePath in view-local pixels. Each shape is inset by half the border width, using
     * integer division: a 5 px border gives 2, so the stroke centred on the path stays mostly
     * inside the view.
     */
    public final void rebuildPath(int width,int height) {
        shapePath.reset();
        borderPaint.setStyle(Paint.Style.FILL);
        final int bw2 = borderWidth / 2;
        switch (shapeType) {
            case 1: // circle
                // The centre is at (radius, radius), so on a 200x100 view the circle has radius 50
                // at (50,50), touching the left edge.
                final float radius = Math.min(width, height) / 2F;
                shapePath.addCircle(radius, radius, radius - bw2, Path.Direction.CW);
                break;
            case 2: // rectangle
                shapePath.addRect(bw2, bw2, width - bw2, height - bw2, Path.Direction.CW);
                break;
            case 3: // round rectangle
                if (null == bounds) {
                    bounds = new RectF();
                }
                bounds.set(bw2, bw2, width - bw2, height - bw2);
                shapePath.addRoundRect(bounds, radiusX, radiusY, Path.Direction.CW);
                break;
            case 4: // square
                // For 200x100 with bw2 2, square is 98, giving the rect (2,2)-(98,98) anchored at
                // the top left.
                final int square = Math.min(width, height) - bw2;
                shapePath.addRect(bw2, bw2, square, square, Path.Direction.CW);
                break;
            case 5: // polygon
                addPolygon(width, height, polygonSides);
                break;
            case 6: // heart
                // Two cubic curves run from a top-centre point 16% down to the bottom centre and
                // back. Control points outside the view pull out the two lobes.
                shapePath.moveTo(0.5F * width, 0.16F * height + bw2);
                shapePath.cubicTo(0.15F * width + bw2, -0.2F * height + bw2, -0.4F * width + bw2, 0.45F * height + bw2, 0.5F * width, height - bw2);
                shapePath.cubicTo(0.4F * width + width - bw2, 0.45F * height + bw2, width - 0.15F * width - bw2, -0.2F * height + bw2, 0.5F * width, 0.16F * height + bw2);
                shapePath.close();
                break;
            case 7: // star
                // Half the width minus the full border width is passed as the radius argument, and
                // the border width also serves as the margin from the top left.
                addStar(shapePath, width / 2F - borderWidth, borderWidth);
                break;
            case 8: // pie
                final RectF re = new RectF(bw2, bw2,width - bw2, height - bw2);
                // 210 to 330 degrees is the upper part of the inset oval. The line to the bottom
                // centre and close turn the arc into a wedge.
                shapePath.arcTo(re, 210, 120, false);
                shapePath.lineTo(width*0.5f, height - bw2 * 2);
                shapePath.close();
                break;
            case 9: // trapezoid
                // Every coordinate scales with width. For width 100 and no border, the five points
                // are (20,0), (80,0), (100,31.5), (50,90) and (0,31.5).
                float high = (float) (0.9 * width);
                shapePath.moveTo((float) (0.2 * width - bw2), bw2);
                shapePath.lineTo((float) (0.8 * width + bw2), bw2);
                shapePath.lineTo(width-bw2, (float) (0.35 * high - bw2));
                shapePath.lineTo((float) (0.5 * width), high-bw2);
                shapePath.lineTo(bw2, (float) (0.35 * high - bw2));
                shapePath.close();
                break;
            default:
                break;
        }
    }

    /**
     * Adds a regular polygon with |degree| vertices around (radius, radius). radius is half the
     * smaller side after integer division, and the vertex distance is reduced by half the border
     * width. The first vertex is at angle 0, to the right of centre, and each next one is
     * 360/count degrees further clockwise.
     */
    public final void addPolygon(final int width, final int height, final int degree) {
        int count = Math.abs(degree);
        float radius = Math.min(width, height) / 2;
        float angle = toRadians(0);
        float rad = radius - borderWidth / 2;
        for (int i = 0; i < count; i++) {
            final float cx = (float) (radius + rad * Math.cos(angle));
            final float cy = (float) (radius + rad * Math.sin(angle));
            angle += (Math.PI * 2 / count);
            if (0 == i) {
                shapePath.moveTo(cx, cy);
            } else {
                shapePath.lineTo(cx, cy);
            }
        }
        shapePath.close();
        // rotate odd-sided polygons so that a vertex points up
        if (count % 2 != 0) {
            // Created on first use and reset on reuse, so an earlier rotation is not applied
            // twice.
            if (null == transformMatrix) {
                transformMatrix = new Matrix();
            } else {
                transformMatrix.reset();
            }
            // For count 5, the first vertex (radius+rad, radius) turns to (radius, radius-rad),
            // the top centre.
            transformMatrix.postRotate(-90, radius, radius);
            shapePath.transform(transformMatrix);
        }
    }

    /**
     * Called only from onDraw while shaderDirty is set. It rasterizes the current drawable through
     * toBitmap.
     */
    public final void updateShader() {
        final Drawable d = getDrawable();
        if (null != d) {
            final Bitmap bmp = toBitmap(d);
            // CLAMP repeats the edge pixels wherever the shape reaches past the scaled image.
            final BitmapShader localBitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The image matrix makes the bitmap follow the current scale type. Without a
            // drawable the shader is cleared, so nothing is drawn.
            localBitmapShader.setLocalMatrix(getImageMatrix());
            fillPaint.setShader(localBitmapShader);
        } else {
            fillPaint.setShader(null);
        }
    }

    /**
     * Converts whole degrees to radians; 36 gives about 0.628.
     */
    public static float toRadians(final int rad) {
        return (float) (rad * Math.PI / 180);
    }

    /**
     * Appends a closed ten-vertex star, listed clockwise from the top point and offset by
     * starMargin on both axes. With innerRadius 100, outterRadius is about 100*sin18/cos36 ≈ 38.2.
     * The top vertex is at x ≈ 95.1, the lowest at y ≈ 138.2, and the width spans about 190.2, all
     * plus the margin.
     */
    public final void addStar(final Path path, final float innerRadius, final int starMargin) {
        // 360 / 10 is integer arithmetic, giving exactly 36 degrees.
        final float angey = toRadians(360 / 10);
        final float outterRadius = (float) (innerRadius * Math.sin(angey / 2) / Math.cos(angey));
        path.moveTo((float) (innerRadius * Math.cos(angey / 2) + starMargin), starMargin);
        path.lineTo(
                (float) ((innerRadius * Math.cos(angey / 2) + outterRadius * (Math.sin(angey))) + starMargin),
                (float) (innerRadius - innerRadius * Math.sin(angey / 2) + starMargin)
        );
        path.lineTo((float) (innerRadius * Math.cos(angey / 2) * 2 + starMargin),
                (float) (innerRadius - innerRadius * Math.sin(angey / 2) + starMargin)
        );
        path.lineTo(
                (float) ((innerRadius * Math.cos(angey / 2)
                        + outterRadius * Math.cos(angey / 2)) + starMargin),
                (float) (outterRadius * Math.sin(angey / 2) + innerRadius + starMargin)
        );
        path.lineTo((float) ((innerRadius * Math.cos(angey / 2) + innerRadius * Math.sin(angey)) + starMargin),
                (float) (innerRadius + innerRadius * Math.cos(angey) + starMargin)
        );
        path.lineTo((float) (innerRadius * Math.cos(angey / 2) + starMargin),
                innerRadius + outterRadius + starMargin
        );
        path.lineTo((float) ((innerRadius * Math.cos(angey / 2) - innerRadius * Math.sin(angey)) + starMargin),
                (float) (innerRadius + innerRadius * Math.cos(angey) + starMargin)
        );
        path.lineTo((float) ((innerRadius * Math.cos(angey / 2) - outterRadius * Math.cos(angey / 2)) + starMargin),
                (float) (outterRadius * Math.sin(angey / 2) + innerRadius + starMargin)
        );
        path.lineTo(starMargin,
                (float) (innerRadius - innerRadius * Math.sin(angey / 2) + starMargin)
        );
        path.lineTo(
                (float) ((innerRadius * Math.cos(angey / 2) - outterRadius * Math.sin(angey)) + starMargin),
                (float) (innerRadius - innerRadius * Math.sin(angey / 2) + starMargin)
        );
        path.close();
    }

    /**
     * A BitmapDrawable returns its own bitmap. Any other drawable is painted into a new ARGB
     * bitmap: 2x2 for a ColorDrawable, otherwise its intrinsic size but at least 2 on each side,
     * so one reporting -1 gets 2x2.
     */
    public final Bitmap toBitmap(final Drawable d) {
        Bitmap bmp = null;
        if (d instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) d).getBitmap();
        } else {
            try {
                if (d instanceof ColorDrawable) {
                    bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                } else {
                    final int width = Math.max(d.getIntrinsicWidth(), 2);
                    final int height = Math.max(d.getIntrinsicHeight(), 2);
                    bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(bmp);
                // This changes the bounds of the drawable that was passed in.
                d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                d.draw(canvas);
            } catch (Exception e) {
                // Any failure, including a null drawable reaching getIntrinsicWidth, ends here and
                // yields null.
                e.printStackTrace();
                bmp = null;
            }
        }
        return bmp;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(final Canvas canvas) {
        // In the layout editor the plain ImageView drawing is used, skipping the path and shader
        // work.
        if (!isInEditMode()) {
            if (pathDirty) {
                pathDirty = false;
                // The path uses the measured size and must exist before the fill and stroke below.
                rebuildPath(getMeasuredWidth(),getMeasuredHeight());
            }
            // Circles of radius min(borderWidth, 20) are stamped every 5% of the measured height,
            // so a 400 px tall view spaces them 20 px apart. MORPH bends each stamp along the
            // path. The effect is set on every draw, so setLineStyle needs no dirty flag.
            if (lineStyle == dashLineStyle) {
                Path path = new Path();
                dashRadius = Math.min(borderWidth,20);
                path.addCircle(0, 0, dashRadius, Path.Direction.CW);
                PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(
                        path, getMeasuredHeight() * 0.05f, 0,
                        PathDashPathEffect.Style.MORPH);
                borderPaint.setPathEffect(pathDashPathEffect);
            } else {
                borderPaint.setPathEffect(null);
            }
            if (shaderDirty) {
                shaderDirty = false;
                updateShader();
            }
            // Without a shader nothing is drawn, not even the border or the decoration.
            if (null != fillPaint.getShader()) {
                // Scale, then rotation, both about the view centre (width >> 1 is half the width);
                // they apply to fill, border and decoration alike.
                canvas.scale(scale, scale, getWidth() >> 1, getHeight() >> 1);
                canvas.rotate(rotateAngle, getWidth() >> 1, getHeight() >> 1);
                canvas.drawPath(shapePath, fillPaint);

                if (borderWidth > 0) {
                    borderPaint.setStyle(Paint.Style.STROKE);
                    borderPaint.setStrokeWidth(borderWidth);
                    borderPaint.setStrokeCap(Paint.Cap.ROUND);

                    if (gradientEnabled) {
                        // The gradient runs diagonally from the top-left to the bottom-right of
                        // the measured area.
                        LinearGradient linearGradient = new LinearGradient(
                                0, 0, getMeasuredWidth(), getMeasuredHeight(),
                                new int[] {gradientStartColor, gradientEndColor},//startColor,endColor
                                null, Shader.TileMode.CLAMP);
                        borderPaint.setShader(linearGradient);
                    } else {
                        borderPaint.setShader(null);
                        borderPaint.setColor(borderColor);
                    }

                    canvas.drawPath(shapePath, borderPaint);
                }
                if (null != decorationDrawable) {
                    // 在指定的角落绘制装饰图：1左上，2左下，3右上，4右下
                    final Bitmap bimap = ((BitmapDrawable) decorationDrawable).getBitmap();
                    // The intrinsic size puts the bitmap flush in the chosen corner,
                    // decorationOffset pixels in from both edges. A position outside 1 to 4 draws
                    // nothing.
                    final int bw = decorationDrawable.getIntrinsicWidth();
                    final int bh = decorationDrawable.getIntrinsicHeight();
                    if (1 == decorationPosition) {
                        canvas.drawBitmap(bimap, decorationOffset, decorationOffset, fillPaint);
                    } else if (3 == decorationPosition) {
                        canvas.drawBitmap(bimap, getWidth() - bw - decorationOffset, decorationOffset, fillPaint);
                    } else if (2 == decorationPosition) {
                        canvas.drawBitmap(bimap, decorationOffset, getHeight() - bh - decorationOffset, fillPaint);
                    } else if (4 == decorationPosition) {
                        canvas.drawBitmap(bimap, getWidth() - bw - decorationOffset, getHeight() - bh - decorationOffset, fillPaint);
                    }
                }
            }
        } else {
            super.onDraw(canvas);
        }

    }

    public void setBorderColor(int newBorderColor) {
        // Turns gradient mode off, so the solid colour is used again on the next draw.
        gradientEnabled = false;
        borderColor = newBorderColor;
        invalidate();

    }
    public void setBorderGradient(final int startColor, final int endColor) {
        // Stays in effect until setBorderColor turns it off.
        gradientEnabled = true;
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;

        invalidate();
    }
    public void setBorderWidth(int newBorderWidth) {
        borderWidth = newBorderWidth;
        // The path needs a rebuild because every shape is inset by half the border width.
        pathDirty = true;
        invalidate();
    }
    public void setDecorations(int position,int imgOffset,Drawable drawable){
        decorationPosition = position;
        decorationOffset = imgOffset;
        // prepareDrawable also sets shaderDirty, so the image shader is rebuilt on the next draw
        // as well.
        decorationDrawable = prepareDrawable(drawable);
        invalidate();
    }

    public void setDegreeForRoundRectangle(final int newdx, final int newdy) {
        radiusX = newdx;
        radiusY = newdy;
        // These radii only change shape 3, but the path is rebuilt whatever the shape.
        pathDirty = true;
        invalidate();
    }

    /**
     * Every call sets shaderDirty. A BitmapDrawable is returned unchanged. A LayerDrawable is
     * reduced to its first layer and a StateListDrawable to its current drawable; whatever is not
     * then a bitmap is rasterized and wrapped with this view's resources. If rasterizing fails,
     * the unwrapped drawable is returned, and null stays null.
     */
    public final Drawable prepareDrawable(Drawable inner) {
        shaderDirty = true;
        if(inner != null) {
            if(inner instanceof BitmapDrawable) {
                return inner;
            }
            if(inner instanceof LayerDrawable ) {
                inner = ((LayerDrawable)inner).getDrawable(0);
            } else if (inner instanceof StateListDrawable) {
                inner = ((StateListDrawable)inner).getCurrent();
            }
             if(!(inner instanceof BitmapDrawable)) {
                final Bitmap bitmap = toBitmap(inner);
                if(bitmap != null) {
                    return new BitmapDrawable(getResources(),bitmap);
                }
            }
        }
        return inner;
    }
    public final Drawable loadResourceDrawable() {
        Drawable inner = null;
        Resources resources = this.getResources();
        if(resources == null) {
            return null;
        }
        // A failed lookup resets the id to 0 and yields null through prepareDrawable.
        if(this.imageResId != 0) try {
            inner = resources.getDrawable(this.imageResId);
        }
        catch(final Exception e) {
            this.imageResId = 0;
        }
        return prepareDrawable(inner);
    }
    @Override
    public void setImageBitmap(Bitmap image) {
        // Wrapping with this view's resources gives the bitmap the screen density.
        setImageDrawable(new BitmapDrawable(getResources(), image));
    }
    @Override
    public void setImageDrawable(Drawable drawable){
        this.imageResId = 0;
        // setImageBitmap, setImageResource and setImageURI all end here, so ImageView always gets
        // a normalized drawable from them.
        super.setImageDrawable(prepareDrawable(drawable));
    }
    @Override
    public void setImageResource(final int resId) {
        // Loads only for an id that differs from the stored one. Because setImageDrawable below
        // clears the stored id, it is 0 again afterwards.
        if(this.imageResId != resId) {
            this.imageResId = resId;
            Drawable background = this.loadResourceDrawable();
            setImageDrawable(background);
        }
    }
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // The drawable that super decoded from the URI is passed back through setImageDrawable, so
        // it becomes a bitmap the shader can use.
        setImageDrawable(getDrawable());
    }
    /**
     * Used only by addPolygon to rotate odd-sided polygons.
     */
    public Matrix transformMatrix;
    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // FIT_XY becomes CENTER_CROP, so the image keeps its aspect ratio. The shader is marked
        // dirty because the image matrix depends on the scale type.
        super.setScaleType(ImageView.ScaleType.FIT_XY == scaleType ? ImageView.ScaleType.CENTER_CROP : scaleType);
        shaderDirty = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path uses the new size, and the image matrix used by the shader changes with it.
        pathDirty = true;
        shaderDirty = true;
    }

    public void setLineStyle(int style){
        // Any value other than dashLineStyle gives a solid border.
        lineStyle = style;
        invalidate();
    }

    public void setRotateAngle(int degree){
        // Degrees clockwise about the centre, applied at draw time without rebuilding the path.
        rotateAngle = degree;
        invalidate();

    }

    public void setScale(float x){
        // A factor about the view centre; 1 leaves the size unchanged.
        scale = x;
        invalidate();

    }

}
