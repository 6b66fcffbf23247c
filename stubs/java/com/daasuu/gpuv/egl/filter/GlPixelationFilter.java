// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlPixelationFilter (not served; the code reaches
// it as an obfuscated w4.* name): square pixels of the given size in output pixels.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlPixelationFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float texelWidth;\n"
            + "uniform highp float texelHeight;\n"
            + "uniform highp float pixel;\n"
            + "void main() {\n"
            + "  vec2 cell = vec2(max(pixel, 1.0) * texelWidth, max(pixel, 1.0) * texelHeight);\n"
            + "  gl_FragColor = texture2D(sTexture, cell * floor(vTextureCoord / cell) + 0.5 * cell);\n"
            + "}\n";

    private float pixel = 1.0f;
    private float texelWidth = 1f / 1080f;
    private float texelHeight = 1f / 1920f;

    public GlPixelationFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setPixel(float pixel) {
        this.pixel = pixel;
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        if (width > 0 && height > 0) {
            texelWidth = 1f / width;
            texelHeight = 1f / height;
        }
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("pixel"), pixel);
        GLES20.glUniform1f(getHandle("texelWidth"), texelWidth);
        GLES20.glUniform1f(getHandle("texelHeight"), texelHeight);
    }
}
