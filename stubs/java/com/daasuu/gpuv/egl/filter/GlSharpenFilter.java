// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlSharpenFilter (not served; the code reaches
// it as an obfuscated w4.* name): sharpens (sharpness > 0) or softens (< 0) against the four neighbours.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlSharpenFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float texelWidth;\n"
            + "uniform highp float texelHeight;\n"
            + "uniform highp float sharpness;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 n = texture2D(sTexture, vTextureCoord + vec2(0.0, -texelHeight)).rgb;\n"
            + "  vec3 s = texture2D(sTexture, vTextureCoord + vec2(0.0, texelHeight)).rgb;\n"
            + "  vec3 w = texture2D(sTexture, vTextureCoord + vec2(-texelWidth, 0.0)).rgb;\n"
            + "  vec3 e = texture2D(sTexture, vTextureCoord + vec2(texelWidth, 0.0)).rgb;\n"
            + "  gl_FragColor = vec4(c.rgb * (1.0 + 4.0 * sharpness) - (n + s + w + e) * sharpness, c.a);\n"
            + "}\n";

    private float sharpness = 0.0f;
    private float texelWidth = 1f / 1080f;
    private float texelHeight = 1f / 1920f;

    public GlSharpenFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        if (width > 0 && height > 0) {
            texelWidth = 1f / width;
            texelHeight = 1f / height;
        }
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("sharpness"), sharpness);
        GLES20.glUniform1f(getHandle("texelWidth"), texelWidth);
        GLES20.glUniform1f(getHandle("texelHeight"), texelHeight);
    }
}
