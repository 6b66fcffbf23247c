// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlGammaFilter (not served; the code reaches
// it as an obfuscated w4.* name): gamma: each channel raised to the power gamma.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlGammaFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float gamma;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  gl_FragColor = vec4(pow(c.rgb, vec3(gamma)), c.a);\n"
            + "}\n";

    private float gamma = 1.2f;

    public GlGammaFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("gamma"), gamma);
    }
}
