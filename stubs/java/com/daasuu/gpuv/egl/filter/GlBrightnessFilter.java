// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlBrightnessFilter (not served; the code reaches
// it as an obfuscated w4.* name): adds brightness (-1 to 1) to every channel.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlBrightnessFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float brightness;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  gl_FragColor = vec4(c.rgb + vec3(brightness), c.a);\n"
            + "}\n";

    private float brightness = 0.0f;

    public GlBrightnessFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("brightness"), brightness);
    }
}
