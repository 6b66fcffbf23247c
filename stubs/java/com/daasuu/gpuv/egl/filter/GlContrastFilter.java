// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlContrastFilter (not served; the code reaches
// it as an obfuscated w4.* name): scales each channel's distance from middle grey by contrast (1 = unchanged).
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlContrastFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float contrast;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  gl_FragColor = vec4((c.rgb - vec3(0.5)) * contrast + vec3(0.5), c.a);\n"
            + "}\n";

    private float contrast = 1.2f;

    public GlContrastFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("contrast"), contrast);
    }
}
