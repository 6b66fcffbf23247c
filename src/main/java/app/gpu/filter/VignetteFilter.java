/*
 * Blends each pixel towards one fixed colour by its distance from the picture's centre, along a
 * smoothstep ramp in the fragment shader. The public fields hold the settings, and setUniforms
 * copies them into the shader's vignetteStart and vignetteColor uniforms, so a setter's change
 * reaches the picture only when setUniforms runs again.
 */
package app.gpu.filter;

import android.opengl.GLES20;

/**
 * Darkens the picture towards the edges into the colour red, green, blue (0 to 1 each). Inside
 * start (a distance from the centre) the picture is untouched; the shade is full at start + 0.5.
 */
public class VignetteFilter extends ShaderFilter {
    /**
     * With the default 0.3 and the ramp width of 0.5, an edge midpoint (d = 0.5) gets t = 0.4,
     * which smoothstep turns into 0.352 of the colour. A corner (d ≈ 0.707) gets t ≈ 0.81, about
     * 91% of the colour.
     */
    public float start = 0.3f;
    /**
     * The three colour parts start at 0, so the default shade is black.
     */
    public float red;
    public float green;
    public float blue;

    public VignetteFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setUniforms() {
        // These names must match the uniform declarations in FRAGMENT_SHADER.
        GLES20.glUniform1f(getUniformLocation("vignetteStart"), start);
        GLES20.glUniform3f(getUniformLocation("vignetteColor"), red, green, blue);
    }

    public void setStart(float start) {
        this.start = start;
    }

    public void setRed(float red) {
        this.red = red;
    }

    public void setGreen(float green) {
        this.green = green;
    }

    public void setBlue(float blue) {
        this.blue = blue;
    }

    public final static String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "textureCoordinate = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * smoothstep gives 0 for d up to vignetteStart and 1 from vignetteStart + 0.5 on, and alpha is
     * kept from the input.
     */
    public final static String FRAGMENT_SHADER = "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform float vignetteStart;\n" +
            "uniform vec3 vignetteColor;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
            "    float d = distance(textureCoordinate, vec2(0.5));\n" +
            "    float percent = smoothstep(vignetteStart, vignetteStart + 0.5, d);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, vignetteColor, percent), color.a);\n" +
            "}";
}
