// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlOverlayFilter (not served): lays a
// picture drawn on a Canvas of the frame's size over the video, blended by the picture's alpha.
package com.daasuu.gpuv.egl.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public abstract class GlOverlayFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying highp vec2 vTextureCoord;\n"
                    + "uniform lowp sampler2D sTexture;\n"
                    + "uniform lowp sampler2D oTexture;\n"
                    + "void main() {\n"
                    + "  lowp vec4 base = texture2D(sTexture, vTextureCoord);\n"
                    + "  lowp vec4 top = texture2D(oTexture, vec2(vTextureCoord.x, 1.0 - vTextureCoord.y));\n"
                    + "  gl_FragColor = vec4(mix(base.rgb, top.rgb, top.a), base.a);\n"
                    + "}\n";

    private final int[] overlayTexture = new int[1];
    private Bitmap canvasBitmap;

    public GlOverlayFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        if (width <= 0 || height <= 0) return;
        if (canvasBitmap == null || canvasBitmap.getWidth() != width || canvasBitmap.getHeight() != height) {
            if (canvasBitmap != null) canvasBitmap.recycle();
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public void onDraw() {
        if (canvasBitmap == null) return;
        if (overlayTexture[0] == 0) {
            GLES20.glGenTextures(1, overlayTexture, 0);
        }
        canvasBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawCanvas(canvas);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, canvasBitmap, 0);
        GLES20.glUniform1i(getHandle("oTexture"), 3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        if (overlayTexture[0] != 0) {
            GLES20.glDeleteTextures(1, overlayTexture, 0);
            overlayTexture[0] = 0;
        }
        super.release();
    }

    /** Draws the overlay; the canvas is cleared before each call. */
    protected abstract void drawCanvas(Canvas canvas);
}
