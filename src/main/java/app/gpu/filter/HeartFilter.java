/*
 * Masks each frame to a heart. The shader maps the texture coordinate to a centred plane, tests it
 * against the curve (x² + y² - 0.5)³ - x²y³ ≤ 0, keeps the colour inside and writes black outside,
 * always with alpha 1. At the centre p becomes (0, 0.25), a = -0.4375, and a³ is negative, so the
 * centre is inside.
 */
package app.gpu.filter;

import android.opengl.GLES20;

/**
 * Shows the picture inside a heart at the centre and black outside. scale divides the
 * coordinates, so a larger scale gives a larger heart; x is corrected by width / height.
 */
public class HeartFilter extends ShaderFilter {
    /**
     * At the default 2.0, texture coordinates 0 to 1 map to -0.8 to 0.8 before the aspect
     * correction. At 1.0 they map to -1.6 to 1.6, so the heart covers less of the frame. A scale
     * of 0 divides by zero in the shader.
     */
    public float scale = 2.0f;

    public HeartFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setUniforms() {
        GLES20.glUniform1f(getUniformLocation("scale"), scale);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public final static String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "textureCoordinate = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * aspect falls back to 1 when resolution.y is not positive. p.y is flipped and raised by 0.25
     * before the curve test.
     */
    public final static String FRAGMENT_SHADER = "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform vec3 resolution;\n" +
            "uniform float scale;\n" +
            "void main() {\n" +
            "    float aspect = resolution.y > 0.0 ? resolution.x / resolution.y : 1.0;\n" +
            "    vec2 p = (textureCoordinate - 0.5) * 2.0 * 1.6 / scale;\n" +
            "    p.x *= aspect;\n" +
            "    p.y = -p.y + 0.25;\n" +
            "    float a = p.x * p.x + p.y * p.y - 0.5;\n" +
            "    float inside = step(a * a * a - p.x * p.x * p.y * p.y * p.y, 0.0);\n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb * inside, 1.0);\n" +
            "}";
}
