/*
 * A text view whose text is painted with a moving gold linear gradient. onSizeChanged builds the
 * gradient once, sized from the view width and character count, and installs it on the text paint.
 * The animator's update listener then moves the gradient back and forth by rewriting the shader's
 * translation matrix and invalidating. startAnimation and stopAnimation start and cancel that
 * animator, and frames before the first sizing do nothing because the matrix is still null.
 */
package com.evvavia.android.shorealnotes.models;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientTextView extends AppCompatTextView {
    public Matrix matrix;
    public LinearGradient shader;
    public ValueAnimator animator;
    public int measuredWidth = 0;
    public int step = 0;
    public boolean enabled;
    public final int origin = 0;
    /**
     * Pixels added to step on every animation frame; its sign flips at each edge.
     */
    public int position = 5;
    public Paint paint;
    public boolean autoRun = false;

    public GradientTextView(Context context) {
        super(context);
        enabled = true;
        initPaint();
    }

    public GradientTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        enabled = true;
        initPaint();
    }

    public GradientTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        enabled = true;
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        initAnimator();
    }

    public final void initAnimator() {
        // Runs 5000 ms and repeats 10 times, so 11 passes and about 55 seconds in total; the
        // animated value is never read, and each frame only advances step.
        animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(5000);
        animator.setRepeatCount(10);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (matrix != null) {
                    float measureText = getPaint().measureText(getText().toString());
                    GradientTextView gradientTextView = GradientTextView.this;
                    // Example for text 100 px wide: step runs 5, 10, ... 105; 105 exceeds 101, so
                    // position becomes -5 and step walks back down until it drops below 1, where
                    // the sign flips again.
                    GradientTextView.setStep(gradientTextView, GradientTextView.getStep(gradientTextView) + GradientTextView.getPosition(GradientTextView.this));
                    // Reverse the direction once the gradient leaves the text bounds
                    if (GradientTextView.getStep(GradientTextView.this) > measureText + ((float) 1) || GradientTextView.getStep(GradientTextView.this) < 1) {
                        GradientTextView view = GradientTextView.this;
                        GradientTextView.setPosition(view, -GradientTextView.getPosition(view));
                    }
                    // setTranslate replaces the earlier translation, including the initial offset
                    // from onSizeChanged; step 40 moves the gradient 60 px right.
                    matrix.setTranslate(((float) GradientTextView.getStep(GradientTextView.this)) * 1.5f, 0.0F);
                    if (GradientTextView.getShader(GradientTextView.this) != null) {
                        shader.setLocalMatrix(matrix);
                    }
                    invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {});
    }

    public void startAnimation() {
        if (animator != null) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Runs once: the gradient is built the first time a positive width is measured, and while
        // the width is 0 the field stays 0 so the next size change retries.
        if (measuredWidth == 0) {
            int width = getMeasuredWidth();
            measuredWidth = width;
            if (width > 0) {
                paint = getPaint();
                String text = getText().toString();
                int length = text.length();
                int gradientWidth = measuredWidth;
                // Skipped for empty text, where the band spans the whole width; for example, width
                // 300 with 6 characters gives a band 50 px wide.
                if (length > 0) {
                    gradientWidth /= text.length();
                }
                int startX = -gradientWidth;
                // The band runs from -gradientWidth to 0 through three gold tones to fully
                // transparent; CLAMP extends the first tone to the left and the transparency to
                // the right.
                shader = new LinearGradient(((float) startX) + 0.0f, 0.0f, 0.0f, 0.0f, new int[]{Color.rgb(230, 188, 88), Color.rgb(255, 235, 30), Color.rgb(220, 158, 58), 0}, new float[]{0.0f, 0.3f, 0.7f, 1.0f}, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                matrix = new Matrix();
                // Starts the band two view widths to the left until the animator moves it.
                matrix.setTranslate(measuredWidth * -2, 0.0f);
                shader.setLocalMatrix(matrix);
            }
        }
    }

    /**
     * Static accessors that the update listener in initAnimator uses for step, position and
     * shader.
     */
    public static void setPosition(GradientTextView view, int position) {
        view.position = position;
    }

    public static void setStep(GradientTextView view, int step) {
        view.step = step;
    }

    public static int getPosition(GradientTextView view) {
        return view.position;
    }

    public static LinearGradient getShader(GradientTextView view) {
        return view.shader;
    }

    public static Matrix getGradientMatrix(GradientTextView view) {
        return view.matrix;
    }

    public static int getStep(GradientTextView view) {
        return view.step;
    }

    public void setAutoRun(boolean autoRun) {
        this.autoRun = autoRun;
    }
}
