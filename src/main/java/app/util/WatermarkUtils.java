/*
 * Draws a text watermark onto a copy of a bitmap, either centred or near the bottom-right corner.
 * addCenteredText and addCornerText size a Paint from dp values through dpToPx, measure the text,
 * compute a baseline position and pass it all to drawTextOnBitmap. That method draws on a mutable
 * copy, so the input bitmap is left unchanged.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class WatermarkUtils {

    /**
     * Converts dp to pixels by screen density, adding 0.5 before truncation to round to nearest.
     * For example, 10 dp at density 2.625 is 26.25, plus 0.5 gives 26.75, cast to 26.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static Bitmap drawTextOnBitmap(Context context, Bitmap bitmap, String text, Paint paint, Rect bounds, int x, int y) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
       // set default bitmap config if none
        if (bitmapConfig == null) {
            // copy needs a non-null config, so ARGB_8888 is used when the source bitmap reports
            // none.
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // Drawing happens on a new mutable copy, and that copy is what gets returned, leaving the
        // caller's bitmap untouched.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // x is the left edge and y is the text baseline, not its top, so descenders extend below
        // y.
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    public static Bitmap addCenteredText(
            Context context, Bitmap bitmap, String text, int textSizeDp,
            Typeface typeface, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(dpToPx(context, textSizeDp));
        paint.setTypeface(typeface);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Centres the text horizontally and places the baseline so the measured text box sits
        // roughly centred vertically. For a 400×200 bitmap and 100×20 text bounds, x = 150 and y =
        // 110.
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;

        return drawTextOnBitmap(context, bitmap, text, paint, bounds, x, y);
    }

    public static Bitmap addCornerText(
            Context context, Bitmap bitmap, String text, int textSizeDp,
            Typeface typeface, int textColor, int paddingXdp, int paddingYd) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(dpToPx(context, textSizeDp));
        paint.setTypeface(typeface);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        int paddingX = dpToPx(context, paddingXdp);
        int paddingY = dpToPx(context, paddingYd);
        // Puts the text's right edge paddingX in from the right side and the baseline paddingY
        // above the bottom. For a 400×200 bitmap, 100 px wide text and 8 dp padding at density 2
        // (16 px), x = 284 and y = 184.
        int x = bitmap.getWidth() - bounds.width() - paddingX;
        int y = bitmap.getHeight() - paddingY;

        return drawTextOnBitmap(context, bitmap, text, paint, bounds, x, y);
    }
}
