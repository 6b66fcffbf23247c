// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlSolarizeFilter (not served; the code reaches
// it as an obfuscated w4.* name): inverts the colours brighter than threshold.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlSolarizeFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float threshold;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float lum = dot(c.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "  gl_FragColor = vec4(abs(vec3(step(threshold, lum)) - c.rgb), c.a);\n"
            + "}\n";

    private float threshold = 0.5f;

    public GlSolarizeFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("threshold"), threshold);
    }
}
