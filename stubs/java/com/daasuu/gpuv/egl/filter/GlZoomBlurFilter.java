// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlZoomBlurFilter (not served; the code reaches
// it as an obfuscated w4.* name): a radial blur towards the centre, as if zooming during the exposure.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlZoomBlurFilter extends GlFilter {
    /**
     * The centre is fixed at the frame's middle and the nine samples weigh equally; GPUVideo's
     * filter has a settable centre and weights samples towards the pixel itself.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float texelWidth;\n"
            + "uniform highp float texelHeight;\n"
            + "uniform highp float blurSize;\n"
            + "void main() {\n"
            + "  vec2 dir = (vec2(0.5, 0.5) - vTextureCoord) * blurSize * 0.02;\n"
            + "  vec4 sum = vec4(0.0);\n"
            + "  for (int k = -4; k <= 4; k++) {\n"
            + "    sum += texture2D(sTexture, vTextureCoord + float(k) * dir);\n"
            + "  }\n"
            + "  gl_FragColor = sum / 9.0;\n"
            + "}\n";

    private float blurSize = 1.0f;
    private float texelWidth = 1f / 1080f;
    private float texelHeight = 1f / 1920f;

    public GlZoomBlurFilter() {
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
