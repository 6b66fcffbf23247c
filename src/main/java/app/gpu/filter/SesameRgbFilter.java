/*
 * Tints each frame per channel. setUniforms, run before each draw, uploads the three factors as
 * one vec3 along with intensity. The shader mixes the input colour with the input times the
 * factors and keeps alpha. With red 0.5, green 1, blue 1 and intensity 0.5, (0.8, 0.6, 0.4)
 * becomes (0.6, 0.6, 0.4).
 */
package app.gpu.filter;

import android.opengl.GLES20;

/**
 * Multiplies each channel by its own factor (red, green, blue from 0 to 1) and mixes the result
 * with the picture by intensity.
 */
public class SesameRgbFilter extends ShaderFilter {
    /**
     * While all three factors stay 1, the product equals the input, so the picture is left as it
     * is at any intensity.
     */
    public float red = 1f;
    public float green = 1f;
    public float blue = 1f;
    /**
     * GLSL mix is linear and nothing clamps it, so values outside 0 to 1 extrapolate.
     */
    public float intensity = 1f;

    public SesameRgbFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setUniforms() {
        GLES20.glUniform3f(getUniformLocation("rgb"), red, green, blue);
        GLES20.glUniform1f(getUniformLocation("intensity"), intensity);
    }

    /**
     * Each setter only stores its value, which reaches the shader at the next draw.
     */
    public void setRed(float red) {
        this.red = red;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public final static String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "textureCoordinate = aTextureCoord.xy;\n" +
            "}\n";

    public final static String FRAGMENT_SHADER = "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform vec3 rgb;\n" +
            "uniform float intensity;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, color.rgb * rgb, intensity), color.a);\n" +
            "}";
}
