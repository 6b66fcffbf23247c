// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlHalftoneFilter (not served; the code reaches
// it as an obfuscated w4.* name): a halftone print: black dots sized by the darkness of each cell.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

public class GlHalftoneFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float texelWidth;\n"
            + "uniform highp float texelHeight;\n"
            + "uniform highp float fractionalWidthOfPixel;\n"
            + "void main() {\n"
            + "  float aspectRatio = texelWidth / texelHeight;\n"
            + "  vec2 divisor = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel / aspectRatio);\n"
            + "  vec2 samplePos = vTextureCoord - mod(vTextureCoord, divisor) + 0.5 * divisor;\n"
            + "  vec2 tcAdjusted = vec2(vTextureCoord.x, vTextureCoord.y * aspectRatio + 0.5 - 0.5 * aspectRatio);\n"
            + "  vec2 sampleAdjusted = vec2(samplePos.x, samplePos.y * aspectRatio + 0.5 - 0.5 * aspectRatio);\n"
            + "  float dist = distance(sampleAdjusted, tcAdjusted);\n"
            + "  float lum = dot(texture2D(sTexture, samplePos).rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "  float dotRadius = (1.0 - lum) * fractionalWidthOfPixel * 0.5;\n"
            + "  gl_FragColor = vec4(vec3(1.0 - step(dist, dotRadius)), 1.0);\n"
            + "}\n";

    private float fractionalWidthOfPixel = 0.01f;
    private float texelWidth = 1f / 1080f;
    private float texelHeight = 1f / 1920f;

    public GlHalftoneFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setFractionalWidthOfAPixel(float fractionalWidthOfPixel) {
        this.fractionalWidthOfPixel = fractionalWidthOfPixel;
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
        GLES20.glUniform1f(getHandle("fractionalWidthOfPixel"), fractionalWidthOfPixel);
        GLES20.glUniform1f(getHandle("texelWidth"), texelWidth);
        GLES20.glUniform1f(getHandle("texelHeight"), texelHeight);
    }
}
