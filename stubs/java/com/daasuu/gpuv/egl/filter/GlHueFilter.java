// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlHueFilter (not served; the code reaches
// it as an obfuscated w4.* name): turns the hue by the given number of degrees.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlHueFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float hueAdjust;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float yy = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "  float i = dot(c.rgb, vec3(0.595716, -0.274453, -0.321263));\n"
            + "  float q = dot(c.rgb, vec3(0.211456, -0.522591, 0.311135));\n"
            + "  float hue = atan(q, i) + radians(hueAdjust);\n"
            + "  float chroma = sqrt(i * i + q * q);\n"
            + "  i = chroma * cos(hue);\n"
            + "  q = chroma * sin(hue);\n"
            + "  vec3 rgb = vec3(yy + 0.9563 * i + 0.6210 * q, yy - 0.2721 * i - 0.6474 * q, yy - 1.1070 * i + 1.7046 * q);\n"
            + "  gl_FragColor = vec4(rgb, c.a);\n"
            + "}\n";

    private float hueAdjust = 90.0f;

    public GlHueFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setHue(float hueAdjust) {
        this.hueAdjust = hueAdjust;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("hueAdjust"), hueAdjust);
    }
}
