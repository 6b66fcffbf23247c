/*
 * Shape drawable that paints a filled rectangle, rounded rectangle or oval, an optional darker
 * border, centred text, and a random scatter of noise characters and circles. TextAvatarBuilder
 * gathers options through the TextAvatarOptions setters and the TextAvatarFactory methods. build
 * or create then hands the builder to the constructor, which reads every value once into final
 * fields. draw lets the base class fill the shape, adds the border, then draws the text and noise
 * inside a canvas save/restore. The noise is generated anew on each draw, so every redraw looks
 * different.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

import com.blankj.utilcode.util.ColorUtils;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import app.random.RandomUtil;

public class TextAvatarDrawable extends ShapeDrawable {
    /**
     * Kept separately because drawShape chooses how to outline the border from this object's
     * runtime class.
     */
    public final RectShape shape;
    /**
     * A value of -1 means draw takes the size from the bounds. The same value is returned as the
     * intrinsic size, so -1 reports no intrinsic size.
     */
    public final int height;
    public final int width;
    public final float radius;
    public final String text;
    public final int color;
    public final BitmapShader shader;
    public final boolean showText;
    public final boolean showCircles;
    public final int fontSize;
    public final Paint textPaint;
    public final int borderWidth;
    public final Paint borderPaint;
    public final Paint fillPaint;
    public final Paint noisePaint;

    public TextAvatarDrawable(TextAvatarBuilder builder) {
        // getShape returns the same builder field both times, so the base class and this.shape
        // share a single shape object.
        super(TextAvatarBuilder.getShape(builder));
        this.shape = TextAvatarBuilder.getShape(builder);
        this.height = TextAvatarBuilder.getHeight(builder);
        this.width = TextAvatarBuilder.getWidth(builder);
        this.radius = builder.radius;
        // toUpperCase() uses the default locale, and a null text would throw here.
        this.text = (TextAvatarBuilder.isUpperCase(builder) ? TextAvatarBuilder.getText(builder).toUpperCase() :
                TextAvatarBuilder.getText(builder));
        this.color = TextAvatarBuilder.getFillColor(builder);
        this.shader = TextAvatarBuilder.getShader(builder);
        this.showText = TextAvatarBuilder.isShowText(builder);
        this.showCircles = TextAvatarBuilder.isShowCircles(builder);
        this.fontSize = TextAvatarBuilder.getFontSize(builder);
        this.textPaint = new Paint();
        this.textPaint.setColor(builder.textColor);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setFakeBoldText(TextAvatarBuilder.isBold(builder));
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTypeface(TextAvatarBuilder.getTypeface(builder));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setStrokeWidth(TextAvatarBuilder.getBorderWidth(builder));
        this.borderWidth = TextAvatarBuilder.getBorderWidth(builder);
        this.borderPaint = new Paint();
        // The border uses a 10% darker, fully opaque version of the fill colour.
        this.borderPaint.setColor(darkenColor(this.color));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(borderWidth);
        // This is the ShapeDrawable's own paint, which super.draw uses to fill the shape. When a
        // bitmap shader is set, the shader supplies the pixels and the colour contributes only
        // alpha.
        this.fillPaint = this.getPaint();
        this.fillPaint.setColor(this.color);
        this.fillPaint.setShader(shader);
        this.noisePaint = new Paint();
    }

    /**
     * Returns the builder typed as a factory. Call getBuilder on it to reach the option setters.
     */
    public static TextAvatarFactory newBuilder() {
        return new TextAvatarBuilder();
    }

    public final void drawShape(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        // The stroke is centred on the rectangle's edge, so insetting by half the width keeps it
        // inside the bounds. A width of 6 gives an inset of 3. An odd width such as 5 gives 2
        // after integer division.
        rect.inset(borderWidth / 2, borderWidth / 2); // 向内缩进以避免边界被裁剪
        // OvalShape and RoundRectShape both extend RectShape, so they must be tested first and the
        // plain rectangle must be the final fallback.
        if (shape instanceof OvalShape) {
            canvas.drawOval(rect, borderPaint);
        } else if (shape instanceof RoundRectShape) {
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        } else {
            canvas.drawRect(rect, borderPaint);
        }
    }

    /**
     * Scales each channel by 0.9 and drops alpha. For example, (200, 100, 50) becomes (180, 90,
     * 45).
     */
    public final int darkenColor(int color) {
        return Color.rgb(
                (int) (Color.red(color) * 0.9f),
                (int) (Color.green(color) * 0.9f),
                (int) (Color.blue(color) * 0.9f)
        );
    }
    @Override
    public void draw(Canvas canvas) {
        // The base class fills the shape with fillPaint before the border and text are drawn on
        // top.
        super.draw(canvas);
        Rect bounds = getBounds();
        if (borderWidth > 0) {
            this.drawShape(canvas);
        }
        // Translating to the bounds' corner lets text and noise use coordinates starting at 0.
        // restoreToCount then undoes the translation so later drawing is unaffected.
        int count = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        int width = this.width < 0 ? bounds.width() : this.width;
        int height = this.height < 0 ? bounds.height() : this.height;
        // Draw text
        int fontSize = this.fontSize < 0 ? (Math.min(width, height) / 2) : this.fontSize;
        textPaint.setTextSize(fontSize);
        // Because ascent is negative, subtracting (descent + ascent) / 2 moves the baseline so the
        // glyphs are centred. For example, ascent -30 and descent 8 put the baseline 11 px below
        // the middle.
        canvas.drawText(text, width / 2, height / 2 - ((textPaint.descent() + textPaint.ascent()) / 2), textPaint);
        // The upper limit is drawn anew on every condition check, so the number of iterations is
        // not fixed at the start of the loop and varies from one draw to the next.
        for (int i = 0; i <= RandomUtil.randomInt(10, 60); i++) {
            // Random two-byte GBK character for the background noise
            Random random = new Random();
            int HeightPos = Math.abs(random.nextInt(39)) + 176;
            int LowPos = Math.abs(random.nextInt(93)) + 161;
            byte[] randomByte = new byte[]{Integer.valueOf(HeightPos).byteValue(),
                    Integer.valueOf(LowPos).byteValue()};
            String chString = "";
            try {
                chString = new String(randomByte, "GBK");
            } catch (UnsupportedEncodingException e) { e.printStackTrace(); }
            double rotate = Math.random();
            // Calling setAlpha(255) after setColor makes every noise mark opaque, whatever alpha
            // the random colour had.
            noisePaint.setColor(ColorUtils.getRandomColor());
            noisePaint.setStyle(Paint.Style.FILL);
            noisePaint.setAlpha(255);
            // Each noise character gets a random text size in pixels between 30 and 60.
            noisePaint.setTextSize(RandomUtil.randomInt(30, 60));
            if (showText) {
                canvas.drawText(chString, RandomUtil.randomInt(chString.length(), width - chString.length()), RandomUtil.randomInt(chString.length(), height - chString.length()), noisePaint);
            }
            // Circles get random centres within width × height and radii between 10 and 30, so
            // some can extend past the edges.
            if (showCircles) {
                canvas.drawCircle(RandomUtil.randomInt(0, width), RandomUtil.randomInt(0, height), RandomUtil.randomInt(10, 30), noisePaint);
            }
        }
        canvas.restoreToCount(count);
    }

    @Override
    public int getOpacity() {
        // Reports translucent because the fill colour, rounded corners and scattered noise can all
        // leave see-through pixels.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    /**
     * Empty interface, used only as the return type of applyRadius.
     */
    public interface AvatarStyle {

    }

    /**
     * Mutable builder with these defaults: gray fill, white text, no border, a plain rectangle,
     * and -1 for width, height and font size, which draw resolves from the bounds. Each setter
     * returns this same object, and the static getters are what the drawable's constructor uses to
     * read it.
     */
    public static class TextAvatarBuilder implements AvatarStyle, TextAvatarFactory, TextAvatarOptions {
        public String text = "";
        public boolean showCircles;
        public BitmapShader shader;
        public int fillColor = Color.GRAY;
        public int textColor = Color.WHITE;
        public int borderWidth = 0;
        public int width = -1;
        public int height = -1;
        public float radius;
        public RectShape shape = new RectShape();
        public Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

        public int fontSize = -1;
        public boolean bold = false;
        public boolean showText;
        public boolean upperCase = false;

        public static boolean isShowCircles(TextAvatarBuilder builder) {
            return builder.showCircles;
        }

        public static BitmapShader getShader(TextAvatarBuilder builder) {
            return builder.shader;
        }

        public static int getBorderWidth(TextAvatarBuilder builder) {
            return builder.borderWidth;
        }

        public static int getFillColor(TextAvatarBuilder builder) {
            return builder.fillColor;
        }

        public static Typeface getTypeface(TextAvatarBuilder builder) {
            return builder.typeface;
        }

        public static int getFontSize(TextAvatarBuilder builder) {
            return builder.fontSize;
        }

        public static boolean isShowText(TextAvatarBuilder builder) {
            return builder.showText;
        }

        public static int getHeight(TextAvatarBuilder builder) {
            return builder.height;
        }

        public static boolean isBold(TextAvatarBuilder builder) {
            return builder.bold;
        }

        public static RectShape getShape(TextAvatarBuilder builder) {
            return builder.shape;
        }

        public static String getText(TextAvatarBuilder builder) {
            return builder.text;
        }

        public static boolean isUpperCase(TextAvatarBuilder builder) {
            return builder.upperCase;
        }

        public static int getWidth(TextAvatarBuilder builder) {
            return builder.width;
        }

        /**
         * Replaces the shape with a rounded rectangle whose eight radii (an x and a y for each
         * corner) all equal radius. drawShape then uses that radius for the border too. A radius
         * of 0 still produces a RoundRectShape.
         */
        public AvatarStyle applyRadius(int radius) {
            this.radius = radius;
            float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            shape = new RoundRectShape(radii, null, null);
            return this;
        }

        @Override
        public TextAvatarFactory toFactory() {
            return this;
        }

        @Override
        public TextAvatarOptions setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        @Override
        public TextAvatarOptions setWidth(int width) {
            this.width = width;

            return this;
        }

        @Override
        public TextAvatarOptions setFontSize(int fontSize) {
            this.fontSize = fontSize;

            return this;
        }

        @Override
        public TextAvatarDrawable create(String text, int fillColor, int radius) {
            this.applyRadius(radius);
            return this.build(text, fillColor);

        }

        @Override
        public TextAvatarOptions setShowCircles(boolean showCircles) {
            this.showCircles = showCircles;
            return this;
        }

        @Override
        public TextAvatarOptions setBitmap(Bitmap bitmap) {
            // The bitmap is not scaled to the bounds. It starts at the canvas origin, and CLAMP
            // repeats its edge pixels beyond it.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            return this;
        }

        @Override
        public TextAvatarOptions getBuilder() {
            return this;
        }

        @Override
        public TextAvatarOptions setShowText(boolean showText) {
            this.showText = showText;
            return this;
        }

        @Override
        public TextAvatarOptions setHeight(int height) {
            this.height = height;
            return this;
        }

        @Override
        public TextAvatarOptions setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        @Override
        public TextAvatarOptions setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /**
         * Stores text and fillColor on the builder itself, so a later build without new values
         * reuses them.
         */
        public TextAvatarDrawable build(String text, int fillColor) {
            this.fillColor = fillColor;
            this.text = text;
            return new TextAvatarDrawable(this);
        }
    }

    /**
     * Chainable option setters. toFactory leads back to create once the options are set.
     */
    public interface TextAvatarOptions {
        TextAvatarOptions setBorderWidth(int borderRadius);

        TextAvatarOptions setWidth(int width);

        TextAvatarOptions setFontSize(int fontSize);

        TextAvatarFactory toFactory();

        TextAvatarOptions setShowCircles(boolean showCircles);

        TextAvatarOptions setBitmap(Bitmap bitmap);

        TextAvatarOptions setShowText(boolean showText);

        TextAvatarOptions setHeight(int height);

        TextAvatarOptions setTextColor(int textColor);

        TextAvatarOptions setTypeface(Typeface typeface);
    }

    /**
     * Entry point returned by newBuilder. create applies a corner radius and builds in one call,
     * and getBuilder exposes the options.
     */
    public interface TextAvatarFactory {
        TextAvatarDrawable create(String text, int fillColor, int Radius);

        TextAvatarOptions getBuilder();
    }
}
