// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlHazeFilter (not served; the code reaches
// it as an obfuscated w4.* name): adds (distance > 0) or removes (distance < 0) a white haze, changing with height by slope.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlHazeFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float hazeDistance;\n"
            + "uniform highp float slope;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float d = vTextureCoord.y * slope + hazeDistance;\n"
            + "  gl_FragColor = vec4((c.rgb - d * vec3(1.0)) / (1.0 - d), c.a);\n"
            + "}\n";

    private float distance = 0.2f;
    private float slope = 0.0f;

    public GlHazeFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setSlope(float slope) {
        this.slope = slope;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("hazeDistance"), distance);
        GLES20.glUniform1f(getHandle("slope"), slope);
    }
}
