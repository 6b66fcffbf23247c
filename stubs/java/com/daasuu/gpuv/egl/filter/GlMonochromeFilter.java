// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlMonochromeFilter (not served; the code reaches
// it as an obfuscated w4.* name): tints the luminance with a warm brown, mixed in by intensity (0 to 1).
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlMonochromeFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float intensity;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float lum = dot(c.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "  vec3 tint = vec3(0.6, 0.45, 0.3);\n"
            + "  vec3 mono = lum < 0.5 ? 2.0 * lum * tint : vec3(1.0) - 2.0 * (1.0 - lum) * (vec3(1.0) - tint);\n"
            + "  gl_FragColor = vec4(mix(c.rgb, mono, intensity), c.a);\n"
            + "}\n";

    private float intensity = 1.0f;

    public GlMonochromeFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("intensity"), intensity);
    }
}
