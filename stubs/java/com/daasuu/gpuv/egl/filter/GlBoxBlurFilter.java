// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlBoxBlurFilter (not served; the code reaches
// it as an obfuscated w4.* name): a box blur: the mean of a 5 x 5 block of samples, spread by blurSize.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

/**
 * Averages 25 samples on a 5 x 5 grid, blurSize texels apart; offsets assume a 1080 x 1920 frame
 * until setFrameSize gets two positive sizes, so blurSize 2 reaches 4 texels out.
 */
public class GlBoxBlurFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float texelWidth;\n"
            + "uniform highp float texelHeight;\n"
            + "uniform highp float blurSize;\n"
            + "void main() {\n"
            + "  vec4 sum = vec4(0.0);\n"
            + "  for (int x = -2; x <= 2; x++) {\n"
            + "    for (int y = -2; y <= 2; y++) {\n"
            + "      sum += texture2D(sTexture, vTextureCoord + vec2(float(x) * texelWidth, float(y) * texelHeight) * blurSize);\n"
            + "    }\n"
            + "  }\n"
            + "  gl_FragColor = sum / 25.0;\n"
            + "}\n";

    private float blurSize = 1.0f;
    private float texelWidth = 1f / 1080f;
    private float texelHeight = 1f / 1920f;

    public GlBoxBlurFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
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
        GLES20.glUniform1f(getHandle("blurSize"), blurSize);
        GLES20.glUniform1f(getHandle("texelWidth"), texelWidth);
        GLES20.glUniform1f(getHandle("texelHeight"), texelHeight);
    }
}
