/*
 * A ValueAnimator that repeats forever serves only as a frame clock: each update calls step. step
 * fills the drop list up to DROP_COUNT once the view has a size and drawables, moves every drop by
 * the time since the last frame, and recycles those past the bottom. onDraw then paints each drop
 * from its current position, size and angle.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Drawables falling down the view, each drop with its own column, speed, size and spin; a drop
 * that leaves the bottom starts again above the top. start() runs the fall, pause() and resume()
 * hold and continue it, stop() ends it and clears the drops.
 */
public class DropAnimationView extends View {

    public static final int DROP_COUNT = 16;

    /**
     * Position is the top-left corner in pixels; speed is in pixels per second and spin in degrees
     * per second, both scaled by frame time in step.
     */
    public static class Drop {
        public Drawable drawable;
        public float x;
        public float y;
        public float speed;
        public int size;
        public float angle;
        public float spin;
    }

    public final List<Drawable> drawables = new ArrayList<>();
    public final List<Drop> drops = new ArrayList<>();
    public final Random random = new Random();
    public ValueAnimator animator;
    /**
     * Wall-clock time of the previous frame; 0 means the next frame moves nothing.
     */
    public long lastFrameTime;

    public DropAnimationView(Context context) {
        this(context, null);
    }

    public DropAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The drawables the drops are picked from; the drops are made again from them.
     */
    public void setDrawables(int... drawableIds) {
        drawables.clear();
        for (int id : drawableIds) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), id);
            if (drawable != null) {
                drawables.add(drawable);
            }
        }
        // Existing drops still hold drawables from the old set, so they are cleared and rebuilt
        // from the new set on the next step.
        drops.clear();
    }

    public void start() {
        // Cancels any earlier animator and clears the drops so the fall starts fresh.
        stop();
        lastFrameTime = 0;
        animator = ValueAnimator.ofFloat(0f, 1f);
        // The duration only sets the update cycle; motion comes from elapsed time in step, not
        // from the animated value.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> step());
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        drops.clear();
        invalidate();
    }

    public void pause() {
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    public void resume() {
        if (animator != null && animator.isPaused()) {
            // Zeroing stops the first frame after resume from moving the drops by the whole paused
            // time.
            lastFrameTime = 0;
            animator.resume();
        }
    }

    public void step() {
        long now = System.currentTimeMillis();
        // Example: frames 16 ms apart give 0.016 s, so a drop falling at 200 px/s moves 3.2 px.
        float seconds = lastFrameTime == 0 ? 0f : (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        if (getWidth() == 0 || getHeight() == 0 || drawables.isEmpty()) return;
        while (drops.size() < DROP_COUNT) {
            Drop drop = new Drop();
            reset(drop);
            // New drops start anywhere from one size above the top to one size above the bottom,
            // so the view is populated at once instead of filling from the top.
            drop.y = random.nextFloat() * getHeight() - drop.size;
            drops.add(drop);
        }
        for (Drop drop : drops) {
            drop.y += drop.speed * seconds;
            drop.angle += drop.spin * seconds;
            // Only once the drop's top passes the bottom edge is it fully gone; reset then puts it
            // just above the top again.
            if (drop.y > getHeight()) {
                reset(drop);
            }
        }
        invalidate();
    }

    public void reset(Drop drop) {
        float density = getResources().getDisplayMetrics().density;
        drop.drawable = drawables.get(random.nextInt(drawables.size()));
        // Size is 16 to 39 dp, speed 60 to 199 dp per second, and spin -60 to 59 degrees per
        // second; with density 2 the size is 32 to 78 px.
        drop.size = (int) ((16 + random.nextInt(24)) * density);
        // x keeps the whole drop inside the width, and the max with 1 covers a view narrower than
        // the drop.
        drop.x = random.nextFloat() * Math.max(1, getWidth() - drop.size);
        drop.y = -drop.size;
        drop.speed = (60 + random.nextInt(140)) * density;
        drop.angle = random.nextInt(360);
        drop.spin = random.nextInt(120) - 60;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Drop drop : drops) {
            canvas.save();
            canvas.translate(drop.x, drop.y);
            // Rotates about the drop's centre, since the canvas origin is now the drop's top-left
            // corner.
            canvas.rotate(drop.angle, drop.size / 2f, drop.size / 2f);
            // A drawable can be shared by several drops, so its bounds are set for each drop just
            // before drawing.
            drop.drawable.setBounds(0, 0, drop.size, drop.size);
            drop.drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Only cancels; the animator field stays set.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
