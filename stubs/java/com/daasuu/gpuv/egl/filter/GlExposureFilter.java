// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlExposureFilter (not served; the code reaches
// it as an obfuscated w4.* name): exposure in stops: each channel times 2 to the power exposure.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlExposureFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float exposure;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  gl_FragColor = vec4(c.rgb * pow(2.0, exposure), c.a);\n"
            + "}\n";

    private float exposure = 0.0f;

    public GlExposureFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("exposure"), exposure);
    }
}
