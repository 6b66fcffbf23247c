// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlVibranceFilter (not served; the code reaches
// it as an obfuscated w4.* name): raises (vibrance > 0) or lowers the saturation of the less saturated colours most.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlVibranceFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float vibrance;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float average = (c.r + c.g + c.b) / 3.0;\n"
            + "  float mx = max(c.r, max(c.g, c.b));\n"
            + "  float amt = (mx - average) * (-vibrance * 3.0);\n"
            + "  gl_FragColor = vec4(mix(c.rgb, vec3(mx), amt), c.a);\n"
            + "}\n";

    private float vibrance = 0.0f;

    public GlVibranceFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setVibrance(float vibrance) {
        this.vibrance = vibrance;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("vibrance"), vibrance);
    }
}
