/*
 * Builds a six-way kaleidoscope in a fragment shader by turning each coordinate into polar form
 * around the centre, folding the angle into one mirrored wedge and sampling back at the same
 * radius.
 */
package app.shader;

import app.gpu.filter.BaseFilter;

/**
 * Folds the picture around the centre into six mirrored wedges that turn slowly with time.
 */
public class KaleidoscopeFilter extends BaseFilter {

    public KaleidoscopeFilter() {
        // Adding time * 0.2 spins the sampled angle, so the pattern repeats every (2π/6) / 0.2 ≈
        // 5.24 units of time. mod() keeps the angle in [0, 60°) and abs() folds it to [0, 30°],
        // mirroring each wedge's halves; corners reach radius 0.707 and would sample past 1.2,
        // hence the clamp.
        super("attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "gl_Position = aPosition;\n" +
                        "textureCoordinate = aTextureCoord.xy;\n" +
                        "}\n",
                        "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputTexture;\n" +
                        "uniform float time;\n" +
                        "void main() {\n" +
                        "    vec2 p = textureCoordinate - 0.5;\n" +
                        "    float r = length(p);\n" +
                        "    float a = atan(p.y, p.x) + time * 0.2;\n" +
                        "    float wedge = 6.2831853 / 6.0;\n" +
                        "    a = mod(a, wedge);\n" +
                        "    a = abs(a - wedge * 0.5);\n" +
                        "    vec2 uv = vec2(cos(a), sin(a)) * r + 0.5;\n" +
                        "    gl_FragColor = texture2D(inputTexture, clamp(uv, 0.0, 1.0));\n" +
                        "}\n"
        );
    }
}
