/*
 * Cartoonizes each frame in one fragment pass. A 3 x 3 Sobel filter on luma gives an edge
 * strength, each channel is rounded to one of n steps, and pixels whose edge strength reaches
 * threshold turn black. The two public fields reach the shader through setUniforms, which
 * ShaderFilter runs before each draw, so a setter call shows on the next frame.
 */
package app.gpu.filter;

import android.opengl.GLES20;

/**
 * Draws dark outlines where the Sobel edge strength passes threshold and quantizes every channel
 * into levels steps, so flat areas look painted.
 */
public class CartoonFilter extends ShaderFilter {
    public float threshold = 0.2f;
    /**
     * The shader raises this to at least 1 before use. With 10, a red of 0.33 becomes floor(3.3 +
     * 0.5) / 10 = 0.3.
     */
    public float levels = 10f;

    public CartoonFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setUniforms() {
        GLES20.glUniform1f(getUniformLocation("threshold"), threshold);
        GLES20.glUniform1f(getUniformLocation("levels"), levels);
    }

    /**
     * Stored only; it is uploaded at the next draw. Because the edge strength is never negative, a
     * threshold of 0 or less turns every pixel black.
     */
    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    /**
     * The number of colour steps per channel; values below 1 leave a single step.
     */
    public void setLevels(float levels) {
        this.levels = levels;
    }

    public final static String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "textureCoordinate = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * s is one texel in texture units, with the resolution floored at 1 so a zero size cannot
     * divide by zero. h is the difference between the bottom and top rows and v between the right
     * and left columns, and mag is their length. In a flat area h = v = 0, so with threshold 0.2
     * the quantized colour is kept.
     */
    public final static String FRAGMENT_SHADER = "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform vec3 resolution;\n" +
            "uniform float threshold;\n" +
            "uniform float levels;\n" +
            "float lum(vec2 o) {\n" +
            "    return dot(texture2D(inputTexture, textureCoordinate + o).rgb, vec3(0.299, 0.587, 0.114));\n" +
            "}\n" +
            "void main() {\n" +
            "    vec2 s = 1.0 / max(resolution.xy, vec2(1.0));\n" +
            "    float tl = lum(vec2(-s.x, -s.y)); float t = lum(vec2(0.0, -s.y)); float tr = lum(vec2(s.x, -s.y));\n" +
            "    float l = lum(vec2(-s.x, 0.0)); float r = lum(vec2(s.x, 0.0));\n" +
            "    float bl = lum(vec2(-s.x, s.y)); float b = lum(vec2(0.0, s.y)); float br = lum(vec2(s.x, s.y));\n" +
            "    float h = -tl - 2.0 * t - tr + bl + 2.0 * b + br;\n" +
            "    float v = -bl - 2.0 * l - tl + br + 2.0 * r + tr;\n" +
            "    float mag = length(vec2(h, v));\n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
            "    float n = max(levels, 1.0);\n" +
            "    vec3 q = floor(color.rgb * n + 0.5) / n;\n" +
            "    gl_FragColor = vec4(q * (1.0 - step(threshold, mag)), color.a);\n" +
            "}";
}
