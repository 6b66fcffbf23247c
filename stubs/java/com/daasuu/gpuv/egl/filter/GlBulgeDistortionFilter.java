// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlBulgeDistortionFilter (not served; the code reaches
// it as an obfuscated w4.* name): bulges (scale > 0) or pinches (scale < 0) a circle of the given radius at the centre.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlBulgeDistortionFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float radius;\n"
            + "uniform highp float scale;\n"
            + "void main() {\n"
            + "  vec2 center = vec2(0.5, 0.5);\n"
            + "  vec2 tc = vTextureCoord;\n"
            + "  float dist = distance(center, tc);\n"
            + "  if (dist < radius) {\n"
            + "    float percent = 1.0 - ((radius - dist) / radius) * scale;\n"
            + "    tc = (tc - center) * percent * percent + center;\n"
            + "  }\n"
            + "  gl_FragColor = texture2D(sTexture, tc);\n"
            + "}\n";

    private float radius = 0.25f;
    private float scale = 0.5f;

    public GlBulgeDistortionFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("radius"), radius);
        GLES20.glUniform1f(getHandle("scale"), scale);
    }
}
