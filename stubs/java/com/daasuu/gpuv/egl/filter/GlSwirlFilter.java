// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlSwirlFilter (not served; the code reaches
// it as an obfuscated w4.* name): twists the picture around the centre by angle, within radius.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlSwirlFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float angle;\n"
            + "uniform highp float radius;\n"
            + "void main() {\n"
            + "  vec2 center = vec2(0.5, 0.5);\n"
            + "  vec2 tc = vTextureCoord - center;\n"
            + "  float dist = length(tc);\n"
            + "  if (dist < radius) {\n"
            + "    float percent = (radius - dist) / radius;\n"
            + "    float theta = percent * percent * angle * 8.0;\n"
            + "    float s = sin(theta);\n"
            + "    float co = cos(theta);\n"
            + "    tc = vec2(dot(tc, vec2(co, -s)), dot(tc, vec2(s, co)));\n"
            + "  }\n"
            + "  gl_FragColor = texture2D(sTexture, tc + center);\n"
            + "}\n";

    private float angle = 1.0f;
    private float radius = 0.5f;

    public GlSwirlFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("angle"), angle);
        GLES20.glUniform1f(getHandle("radius"), radius);
    }
}
