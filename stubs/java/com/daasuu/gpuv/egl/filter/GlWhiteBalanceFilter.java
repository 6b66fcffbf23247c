// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlWhiteBalanceFilter (not served; the code reaches
// it as an obfuscated w4.* name): white balance: temperature in kelvin (5000 neutral; lower is cooler... higher warmer) and a green-magenta tint.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlWhiteBalanceFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float temperature;\n"
            + "uniform highp float tint;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float t = temperature < 5000.0 ? 0.0004 * (temperature - 5000.0) : 0.00006 * (temperature - 5000.0);\n"
            + "  float yy = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "  float i = dot(c.rgb, vec3(0.596, -0.274, -0.322));\n"
            + "  float q = dot(c.rgb, vec3(0.212, -0.523, 0.311)) + tint / 100.0 * 0.5226;\n"
            + "  vec3 rgb = vec3(yy + 0.956 * i + 0.621 * q, yy - 0.272 * i - 0.647 * q, yy - 1.106 * i + 1.703 * q);\n"
            + "  vec3 warm = vec3(0.93, 0.54, 0.0);\n"
            + "  vec3 overlay = vec3(rgb.r < 0.5 ? 2.0 * rgb.r * warm.r : 1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warm.r),\n"
            + "                      rgb.g < 0.5 ? 2.0 * rgb.g * warm.g : 1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warm.g),\n"
            + "                      rgb.b < 0.5 ? 2.0 * rgb.b * warm.b : 1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warm.b));\n"
            + "  gl_FragColor = vec4(mix(rgb, overlay, t), c.a);\n"
            + "}\n";

    private float temperature = 5000.0f;
    private float tint = 0.0f;

    public GlWhiteBalanceFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTint(float tint) {
        this.tint = tint;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("temperature"), temperature);
        GLES20.glUniform1f(getHandle("tint"), tint);
    }
}
