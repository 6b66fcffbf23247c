// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlGaussianBlurFilter (not served; the code reaches
// it as an obfuscated w4.* name): a Gaussian blur over 5 x 5 samples, spread by blurSize.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlGaussianBlurFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float texelWidth;\n"
            + "uniform highp float texelHeight;\n"
            + "uniform highp float blurSize;\n"
            + "void main() {\n"
            + "  vec4 sum = vec4(0.0);\n"
            + "  float wsum = 0.0;\n"
            + "  for (int x = -2; x <= 2; x++) {\n"
            + "    for (int y = -2; y <= 2; y++) {\n"
            + "      float w = exp(-float(x * x + y * y) / 4.5);\n"
            + "      sum += w * texture2D(sTexture, vTextureCoord + vec2(float(x) * texelWidth, float(y) * texelHeight) * blurSize);\n"
            + "      wsum += w;\n"
            + "    }\n"
            + "  }\n"
            + "  gl_FragColor = sum / wsum;\n"
            + "}\n";

    private float blurSize = 1.0f;
    private float texelWidth = 1f / 1080f;
    private float texelHeight = 1f / 1920f;

    public GlGaussianBlurFilter() {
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
