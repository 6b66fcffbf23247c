/*
 * Draws everything from scratch on each onDraw. The current Calendar time sets the turn of each
 * ring, and the text fields and flags, whose setters all invalidate, choose what is written and
 * how. A self-reposting ticker, started when the view is attached and removed when it is detached,
 * forces the once-a-second redraw. The three paints are shared and reconfigured inside each draw,
 * so the order of steps in onDraw decides which colour, size, shader and alignment each piece of
 * text gets.
 */
package com.evvavia.android.shorealnotes.models.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;

/**
 * A clock drawn as a compass: the outer ring carries the seconds, the middle ring the minutes and
 * the inner ring the hours, each ring turned so the current value sits at the right-hand pointer.
 * The centre shows the central text (and the date and weekday when revealed), the bottom text sits
 * below the rings, and the outer-ring text is written beside the pointer. Ring labels are Chinese
 * numerals, or Arabic ones in Arabic format; half-screen mode draws the rings on the right half
 * only. The view redraws itself every second.
 */
public class ClockCompassView extends View {

    public static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    public static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public String centralText = "";
    public String outRingText = "";
    public String bottomText = "";
    public int centralTextTint = Color.YELLOW;
    public int centerTextColor = Color.WHITE;
    public int outerRingTextColor = Color.WHITE;
    public int gradientStartColor = Color.WHITE;
    public int gradientEndColor = Color.WHITE;
    /** Size of the central text, in sp. */
    public int textSize = 22;
    public boolean revealDate = true;
    public boolean revealWeek = true;
    public boolean arabicFormat = false;
    public boolean halfScreen = false;

    /**
     * Each run redraws the view and reposts itself one second later; onDraw reads the clock afresh
     * each time, so the rings advance with no other calls.
     */
    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 1000);
        }
    };

    public ClockCompassView(Context context) {
        this(context, null);
    }

    public ClockCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setTextAlign(Paint.Align.LEFT);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCentralText(String text) {
        // Null is stored as empty, so the split in onDraw never meets null.
        centralText = text == null ? "" : text;
        invalidate();
    }

    public void setOutRingText(String text) {
        outRingText = text == null ? "" : text;
        invalidate();
    }

    public void setBottomText(String text) {
        bottomText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Colour of the date and weekday lines in the centre.
     */
    public void setCentralTextTint(int color) {
        centralTextTint = color;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setOuterRingTextColor(int color) {
        outerRingTextColor = color;
        invalidate();
    }

    /**
     * The ring labels are painted with a gradient from the start to the end colour.
     */
    public void setGradientText(int startColor, int endColor) {
        gradientStartColor = startColor;
        gradientEndColor = endColor;
        invalidate();
    }

    public void setTextSize(int size) {
        textSize = size;
        invalidate();
    }

    public boolean isRevealDate() {
        return revealDate;
    }

    public void setRevealDate(boolean reveal) {
        revealDate = reveal;
        invalidate();
    }

    public boolean isRevealWeek() {
        return revealWeek;
    }

    public void setRevealWeek(boolean reveal) {
        revealWeek = reveal;
        invalidate();
    }

    public boolean isArabicFormat() {
        return arabicFormat;
    }

    public void setArabicFormat(boolean arabic) {
        arabicFormat = arabic;
        invalidate();
    }

    public boolean getHalfScreen() {
        return halfScreen;
    }

    public void setHalfScreen(boolean half) {
        halfScreen = half;
        invalidate();
    }

    /**
     * Converts sp to pixels, so text follows the user's font scale.
     */
    public float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * 0 to 99 as a numeral of the chosen format: 23 is "23" or "二十三".
     */
    public String numeral(int value, String unit) {
        // The Arabic form just appends the unit: 7 and "日" give "7日".
        if (arabicFormat) {
            return value + unit;
        }
        String text;
        if (value < 10) {
            text = CHINESE_DIGITS[value];
        } else {
            int tens = value / 10;
            int ones = value % 10;
            // A tens digit of 1 is omitted: 10 gives "十", 15 gives "十五", and 20 gives "二十"; value
            // must be 0 to 99 so that tens stays a single-digit index.
            text = (tens == 1 ? "" : CHINESE_DIGITS[tens]) + "十" + (ones == 0 ? "" : CHINESE_DIGITS[ones]);
        }
        return text + unit;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps at most one ticker chain pending.
        removeCallbacks(ticker);
        post(ticker);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repost loop so a detached view is not redrawn every second.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before layout there is no area to draw on.
        if (width == 0 || height == 0) return;
        Calendar now = Calendar.getInstance();
        float centerX = halfScreen ? 0f : width / 2f;
        float centerY = height / 2f;
        // In full mode the radius is 92% of half the smaller side, so 1080 by 1920 gives 540 *
        // 0.92 = 496.8; half mode centres on the left edge, so the radius is 92% of the whole
        // width.
        float maxRadius = (halfScreen ? width : Math.min(width, height) / 2f) * 0.92f;

        ringPaint.setTextSize(sp(12));
        // The gradient runs left to right across the outer diameter and is clamped beyond it.
        ringPaint.setShader(new LinearGradient(centerX - maxRadius, 0, centerX + maxRadius, 0,
                gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
        // Radii of 0.40, 0.62 and 0.84 of maxRadius put the hours innermost and the seconds
        // outermost.
        drawRing(canvas, centerX, centerY, maxRadius * 0.40f, 24, now.get(Calendar.HOUR_OF_DAY), "时");
        drawRing(canvas, centerX, centerY, maxRadius * 0.62f, 60, now.get(Calendar.MINUTE), "分");
        drawRing(canvas, centerX, centerY, maxRadius * 0.84f, 60, now.get(Calendar.SECOND), "秒");
        // Cleared so the pointer-side text below is drawn in its plain colour.
        ringPaint.setShader(null);

        // The pointer: a frame round the current values on the right.
        pointerPaint.setColor(outerRingTextColor);
        pointerPaint.setStrokeWidth(sp(1));
        // The two lines lie 9 sp above and below the centre line, bracketing the labels that
        // drawRing puts at angle 0.
        canvas.drawLine(centerX + maxRadius * 0.38f, centerY - sp(9), centerX + maxRadius, centerY - sp(9), pointerPaint);
        canvas.drawLine(centerX + maxRadius * 0.38f, centerY + sp(9), centerX + maxRadius, centerY + sp(9), pointerPaint);

        ringPaint.setColor(outerRingTextColor);
        ringPaint.setTextSize(sp(14));
        // Lines start just above the pointer and each further line goes 18 sp higher, so the first
        // line sits nearest the pointer.
        float y = centerY - sp(16);
        for (String line : outRingText.split("\n")) {
            canvas.drawText(line, centerX + maxRadius * 0.62f, y, ringPaint);
            y -= sp(18);
        }

        // In half-screen mode the text is left-aligned near the left edge, because the centre lies
        // on that edge.
        float textX = halfScreen ? maxRadius * 0.2f : centerX;
        centerPaint.setTextAlign(halfScreen ? Paint.Align.LEFT : Paint.Align.CENTER);
        centerPaint.setColor(centerTextColor);
        centerPaint.setTextSize(sp(textSize));
        y = centerY;
        for (String line : centralText.split("\n")) {
            canvas.drawText(line, textX, y, centerPaint);
            // Line spacing is 1.2 times the text size; y ends below the last line, which is where
            // the date starts.
            y += sp(textSize) * 1.2f;
        }
        centerPaint.setColor(centralTextTint);
        // The date and weekday use 60% of the central size, with a floor of 10 sp: a size of 22
        // gives 13.2 sp.
        centerPaint.setTextSize(sp(Math.max(10, textSize * 0.6f)));
        if (revealDate) {
            String date = arabicFormat
                    ? (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日"
                    : numeral(now.get(Calendar.MONTH) + 1, "月") + numeral(now.get(Calendar.DAY_OF_MONTH), "日");
            canvas.drawText(date, textX, y, centerPaint);
            y += centerPaint.getTextSize() * 1.2f;
        }
        if (revealWeek) {
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
            // WEEK_DAYS starting at Sunday.
            canvas.drawText(WEEK_DAYS[now.get(Calendar.DAY_OF_WEEK) - 1], textX, y, centerPaint);
        }

        centerPaint.setColor(centerTextColor);
        // Alignment is reset to centre because the half-screen branch may have set it to left; the
        // bottom text always centres on the full width.
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(sp(16));
        canvas.drawText(bottomText, width / 2f, height - sp(24), centerPaint);
    }

    /**
     * count labels round the centre, turned so that current sits at angle 0 (the pointer).
     */
    public void drawRing(Canvas canvas, float centerX, float centerY, float radius, int count, int current, String unit) {
        for (int i = 0; i < count; i++) {
            // The angle is in degrees, clockwise on screen: with count 60 and current 15, label 15
            // sits at 0 and label 30 at 90, straight down.
            float angle = 360f * (i - current) / count;
            // i - current lies between -(count-1) and count-1, so the angle stays within -360 to
            // 360; labels between 90 and 270 degrees either way lie on the left half and are
            // skipped.
            if (halfScreen && Math.abs(angle % 360) > 90 && Math.abs(angle % 360) < 270) continue;
            canvas.save();
            canvas.rotate(angle, centerX, centerY);
            // The current value is fully opaque and the rest are partly transparent.
            ringPaint.setAlpha(i == current ? 255 : 150);
            // Lowering the baseline by a third of the text size puts the label roughly centred on
            // its ray.
            canvas.drawText(numeral(i, unit), centerX + radius, centerY + ringPaint.getTextSize() / 3, ringPaint);
            canvas.restore();
        }
    }
}
