/*
 * Installs horizontal two-colour linear gradients as a Paint's shader.
 */
package app.util;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class GradientPaints {


    public static void applyMirrorGradient(
            final Paint p,
            final float width,
            final int color0,
            final int color1) {

        // Runs from color0 at x=width to color1 at x=0 and mirrors beyond that span.
        p.setShader(new LinearGradient(width, 0.0f, 0.0f, 0.0f, new int[]{color0, color1}, null, Shader.TileMode.MIRROR));
    }

    public static void applyRepeatGradient(
            final Paint p,
            final int color0,
            final int color1) {

        // The span equals the paint's current text size, so set the size first. The gradient
        // repeats every that many pixels.
        p.setShader(new LinearGradient(0.0f, 0.0f, p.getTextSize(), 0.0f, new int[]{color0, color1}, null, Shader.TileMode.REPEAT));
    }
}
