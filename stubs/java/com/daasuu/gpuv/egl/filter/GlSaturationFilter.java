// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlSaturationFilter (not served; the code reaches
// it as an obfuscated w4.* name): saturation: 0 grey, 1 unchanged, above 1 stronger colour.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlSaturationFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float saturation;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float lum = dot(c.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "  gl_FragColor = vec4(mix(vec3(lum), c.rgb, saturation), c.a);\n"
            + "}\n";

    private float saturation = 1.0f;

    public GlSaturationFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("saturation"), saturation);
    }
}
