/*
 * A full-screen decoration view that draws a tinted bitmap once per particle and drives all
 * particle angles from one repeating ValueAnimator. The constructor reads the theme colour, screen
 * size and the bitmap's target rectangle, and also picks one character from a twelve-character
 * string based on the current hour. Each size change cancels the running animator, clears the
 * particles and calls startAnimation, which builds new particles and starts an animator that sets
 * every particle's angle each frame and invalidates the view. The pattern field selects counts,
 * placement, colours and timing. The current particle is passed to the drawing helper through a
 * shared field.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.random.RandomUtil;

import com.evvavia.android.shorealnotes.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import effects.Particle;

public class ParticleView extends View {

    public int screenHeight;
    public int screenWidth;
    public Bitmap bitmap;
    public Rect srcRect, dstRect;
    public int minX, maxX, minY, maxY;
    public List<Particle> particles = new ArrayList<>();
    /**
     * Shared between onDraw and setEmptyBackgroud: onDraw stores each particle here before calling
     * the helper, which reads its colour.
     */
    public Particle particle;
    public int particleCount;
    public int width;
    public int height;
    public Paint paint;
    public Context context;
    public int posX, posY;
    public int radius;
    public int particleColor;
    public ValueAnimator animator;
    public int repeatCount;
    public String branchChars;
    public String branch;
    public int themeColor;
    /**
     * Field initializers run before the constructor body, so init always sees DEFAULT here;
     * setPattern only assigns this field and does not redo the counts or rectangles chosen in
     * init.
     */
    public ParticlePattern pattern = ParticlePattern.DEFAULT;

    public enum ParticlePattern {
        SMALL_BALL,
        STAR,
        SNOW,
        COLORFUL_SNOW,
        TEXT,
        COUNTDOWN,
        BUBBLE,
        COLORFUL_BUBBLE,
        SINGLE_WORD,
        POSITIVE_WORD,
        DEFAULT;
    }

    public ParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        setPattern(pattern);

        Calendar calendar = Calendar.getInstance();
        branchChars = "子丑寅卯辰巳午未申酉戌亥";
        // Integer division by 2 happens before Math.round, mapping hours 0 to 23 onto indices 0 to
        // 11; hour 15 gives index 7, the eighth character.
        branch = String.valueOf(branchChars.charAt(Math.round(calendar.get(Calendar.HOUR_OF_DAY) / 2)));
    }

    private void setEmptyBackgroud(Canvas canvas) {
        //create filter
        ColorFilter filter = new PorterDuffColorFilter(particle.getColor(), PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    @SuppressLint("ResourceAsColor")
    public final void init(Context context, AttributeSet attrs) {
        Random random = new Random();
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ParticleView);
        // Reads the styleable attribute at index 8, falling back to an opaque pale blue when it is
        // unset.
        themeColor = typedArray.getColor(8, 0xffcef4fd);
        typedArray.recycle();
        this.context = context;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(62);
        paint.setAntiAlias(true);
        // With pattern still DEFAULT at construction, this yields 150 particles and a repeat count
        // of 0.
        if (pattern.equals(ParticlePattern.TEXT)) {
            particleCount = 50;
        } else if (pattern.equals(ParticlePattern.BUBBLE)) {
            particleCount = 80;
        } else if (pattern.equals(ParticlePattern.SINGLE_WORD)) {
            particleCount = 100;
        } else {
            particleCount = 150;
        }

        if (pattern.equals(ParticlePattern.COUNTDOWN)) {
            repeatCount = 5;
        } else {
            repeatCount = 0;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.bg_gou_write2);
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // The vertical band sits above screen centre by a tenth of the screen on short screens, a
        // twelfth otherwise; for a 2000 px screen and a 500 px bitmap, minY is 1000 - 200 - 166 =
        // 634 and maxY is 834.
        if (screenHeight < 1400) {
            minY = screenHeight / 2 - 2 * bitmap.getHeight() / 5 - screenHeight / 10;
            maxY = screenHeight / 2 - 0 * bitmap.getHeight() / 5 - screenHeight / 10;
        } else {
            minY = screenHeight / 2 - 2 * bitmap.getHeight() / 5 - screenHeight / 12;
            maxY = screenHeight / 2 - 0 * bitmap.getHeight() / 5 - screenHeight / 12;
        }
        // Horizontally the band is two fifths of the bitmap wide and centred; a 1080 px screen
        // with a 500 px bitmap gives 440 to 640.
        minX = screenWidth / 2 - 1 * bitmap.getWidth() / 5;
        maxX = screenWidth / 2 + 1 * bitmap.getWidth() / 5;
        if (pattern.equals(ParticlePattern.SINGLE_WORD) || pattern.equals(ParticlePattern.POSITIVE_WORD)) {
            dstRect = new Rect(0, 0, screenWidth, screenHeight);
        } else {
            dstRect = new Rect(minX, minY, maxX, maxY);
        }
    }

    public final void createParticles() {
        Random random = new Random();
        // Appends to particles without clearing, so callers clear the list first to avoid
        // duplicates.
        for (int i = 0; i < particleCount; ++i) {
            if (pattern.equals(ParticlePattern.COUNTDOWN)) {
                // width and height are twice the view size, set in onSizeChanged, so random
                // positions span an area larger than the view.
                posX = 18 * width / 33;
                radius = 18 * width / 33;
                posY = (int) (height * random.nextFloat());
            } else if (pattern.equals(ParticlePattern.BUBBLE)) {
                posY = (int) (height * random.nextFloat());
                posX = (int) (width * random.nextFloat());
                radius = (int) ((width / 10 * Math.tan(random.nextFloat() * 90)) + 60);
            } else if (pattern.equals(ParticlePattern.SINGLE_WORD)) {
                posY = (int) (height * random.nextFloat() * 0.7 + random.nextInt(9) * 3);
                posX = (int) (width * random.nextFloat() * 0.7 + random.nextInt(9) * 4);
                radius = (int) (50 + width / 10 * random.nextFloat());
            } else if (pattern.equals(ParticlePattern.POSITIVE_WORD)) {
                posY = (int) (height * RandomUtil.randomBetween(0.1f, 0.9f));
                posX = (int) (width * RandomUtil.randomBetween(0.1f, 0.9f));
                radius = (int) (width / 20 * RandomUtil.randomBetween(0.3f, 0.6f));
            } else {
                posY = (int) (height * random.nextFloat());
                posX = (int) (width * random.nextFloat());
                radius = (int) (60 + width / 10 * random.nextFloat());
            }

            int colors[] = new int[]{Color.parseColor("#1C86EE"), Color.parseColor("#0099FF"), Color.parseColor("#FF33FF")};
            // Red is 100 to 254 and green and blue are 50 to 254, packed below with full alpha.
            int nColor = (int) (100 + Math.random() * 155);
            int ncolor1 = (int) (50 + Math.random() * 205);
            int ncolor2 = (int) (50 + Math.random() * 205);
            int ncolor3 = (int) (Math.random() * 5);
            if (pattern.equals(ParticlePattern.COUNTDOWN)) {
                particleColor = colors[(int) (Math.random() * 3)];
            } else {
                particleColor = ParticleView.argb(255, nColor, ncolor1, ncolor2);
            }

            particle = new Particle();
            // width / 120 is integer division; a 1080 px view gives width 2160, so the factor is
            // 18 and speeds run from 5 to 22.
            particle.setSpeed((int) (5 + width / 120 * random.nextFloat()));
            particle.setRadius(radius);
            particle.setX(posX);
            particle.setY(posY);
            particle.setColor(particleColor);
            particle.setClockwise(i % 2 == 1);
            particle.setAngle((int) (random.nextFloat() * 360));
            particles.add(particle);
        }
    }

    public static int argb(int alpha, int red, int green, int blue) {
        // With alpha 255 the shifted value sets the sign bit, giving the usual negative Android
        // ARGB int; components above 255 would spill into the next channel.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public void pauseAnimation() {
        if (animator != null) {
            animator.pause();
        }
    }

    /**
     * Resumes a paused animator, pauses a running one and restarts a finished one; with no
     * animator it rebuilds the particles from scratch before starting.
     */
    public void toggleAnimation() {
        if (animator != null) {
            if (animator.isPaused()) {
                animator.resume();
            } else if (animator.isRunning()) {
                animator.pause();
            } else {
                animator.start();
            }
        } else {
            if (particles != null) particles.clear();
            startAnimation();
        }
    }

    public void startAnimation() {
        this.createParticles();

        animator = ValueAnimator.ofInt(0, 360);

        // Word patterns get a zero duration and no repeats, so they jump straight to the final
        // angle; other patterns sweep 0 to 360 over 20 seconds and then repeat repeatCount more
        // times.
        animator.setDuration(pattern.equals(ParticlePattern.SINGLE_WORD) || pattern.equals(ParticlePattern.POSITIVE_WORD) ? 0 : 20000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(pattern.equals(ParticlePattern.SINGLE_WORD) || pattern.equals(ParticlePattern.POSITIVE_WORD) ? 0 : repeatCount);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int sentinel = Integer.MIN_VALUE;

            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                int angle = (Integer) anim.getAnimatedValue();
                if (Integer.MIN_VALUE == angle) {
                    cancelAnimation();
                }
                // Every particle gets the same angle each frame, so they turn in step.
                for (Particle particle : particles) {
                    particle.setAngle(angle);
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling on end does not null the field, so toggleAnimation later finds a
                // non-running animator and calls start on it again.
                if (null != animator) {
                    animator.cancel();
                    invalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        // Parity follows each particle's position in the whole list, so odd indices turn
        // clockwise.
        for (int i = 0; i < particles.size(); ++i) {
            particles.get(i).setClockwise(i % 2 == 1);
        }
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            // Nulling the field makes toggleAnimation build a fresh animator and new particles
            // next time.
            animator = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frame updates and invalidate calls once the view leaves the window.
        cancelAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Particle particle : particles) {
            this.particle = particle;
            paint.setAlpha((int) (particle.getAlpha() * 255));
            // setColor also sets the paint's alpha from the colour, replacing the value set just
            // above.
            paint.setColor(particle.getColor());

            this.setEmptyBackgroud(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Doubling the size feeds the position, radius and speed formulas in createParticles.
        width = w * 2;
        height = h * 2;
        // The first layout also lands here, so this is where animation normally begins; each
        // resize discards the old particles and animator.
        cancelAnimation();
        particles.clear();
        this.startAnimation();
    }

    public void setPattern(ParticlePattern p) {
        pattern = p;
    }
}
