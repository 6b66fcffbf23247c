/*
 * Adds snowflakes in a fragment shader by running three layers over an aspect-corrected grid; each
 * layer shifts with time, gives every cell a hashed offset and on/off choice, and draws a soft
 * disc at lit cells, the three layers summing onto the picture.
 */
package app.shader;

import app.gpu.filter.BaseFilter;

/**
 * Lets white particles drift across the picture: three layers of hashed points that move down and sideways with time, nearer layers larger and faster.
 */
public class SnowFilter extends BaseFilter {

    public SnowFilter() {
        // Layers i = 0, 1, 2 use 20, 35 and 50 cells per unit of height, move 0.14, 0.11 and 0.08
        // per unit of time and have radius 0.12, 0.10 and 0.08 cells, so the coarse layer has the
        // biggest, fastest flakes. The offset stays within 0.3 of a cell's middle, so a disc never
        // crosses into its neighbour; cells with hash below 0.85 stay empty, and aspect falls back
        // to 1 when height is not positive.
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
                        "uniform vec3 resolution;\n" +
                        "uniform float time;\n" +
                        "float hash(vec2 p) {\n" +
                        "    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
                        "    float aspect = resolution.y > 0.0 ? resolution.x / resolution.y : 1.0;\n" +
                        "    float snow = 0.0;\n" +
                        "    for (int i = 0; i < 3; i++) {\n" +
                        "        float size = 20.0 + float(i) * 15.0;\n" +
                        "        vec2 uv = vec2(textureCoordinate.x * aspect, textureCoordinate.y);\n" +
                        "        uv += vec2(sin(time * 0.5 + float(i)) * 0.05, time * (0.05 + 0.03 * float(3 - i)));\n" +
                        "        vec2 cell = floor(uv * size);\n" +
                        "        vec2 f = fract(uv * size) - 0.5;\n" +
                        "        vec2 centre = vec2(hash(cell), hash(cell + 1.7)) - 0.5;\n" +
                        "        float d = length(f - centre * 0.6);\n" +
                        "        snow += step(0.85, hash(cell + 3.1)) * smoothstep(0.12 - float(i) * 0.02, 0.0, d);\n" +
                        "    }\n" +
                        "    gl_FragColor = vec4(color.rgb + vec3(snow), color.a);\n" +
                        "}\n"
        );
    }
}
