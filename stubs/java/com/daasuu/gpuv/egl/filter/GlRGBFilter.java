// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlRGBFilter (not served; the code reaches
// it as an obfuscated w4.* name): multiplies the red, green and blue channels by their own factors.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlRGBFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float blue;\n"
            + "uniform highp float green;\n"
            + "uniform highp float red;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  gl_FragColor = vec4(c.r * red, c.g * green, c.b * blue, c.a);\n"
            + "}\n";

    private float blue = 1.0f;
    private float green = 1.0f;
    private float red = 1.0f;

    public GlRGBFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public void setRed(float red) {
        this.red = red;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("blue"), blue);
        GLES20.glUniform1f(getHandle("green"), green);
        GLES20.glUniform1f(getHandle("red"), red);
    }
}
