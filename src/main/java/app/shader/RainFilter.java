/*
 * Adds streaks over the picture in a fragment shader: the width is cut into 120 columns, each with
 * a speed, phase and on/off choice taken from a sine hash of its index, and a lit band inside the
 * column slides along the vertical coordinate over time.
 */
package app.shader;

import app.gpu.filter.BaseFilter;

/**
 * Draws falling rain streaks over the picture: thin bright lines in hashed columns that move down with time.
 */
public class RainFilter extends BaseFilter {

    public RainFilter() {
        // Speed runs from 0.8 to 1.6; y of 0.92 or more marks a band 8% of the height long, and
        // columns whose hash(col + 3) is below 0.6 never streak. thin is 1 at a column's middle
        // and 0 at its edges, so smoothstep lights only the middle half, adding up to 0.5 to each
        // channel.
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
                        "float hash(float n) {\n" +
                        "    return fract(sin(n) * 43758.5453);\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
                        "    vec2 uv = textureCoordinate;\n" +
                        "    float columns = 120.0;\n" +
                        "    float col = floor(uv.x * columns);\n" +
                        "    float speed = 0.8 + hash(col) * 0.8;\n" +
                        "    float y = fract(uv.y + time * speed + hash(col + 7.0));\n" +
                        "    float streak = step(0.92, y) * step(0.6, hash(col + 3.0));\n" +
                        "    float thin = 1.0 - abs(fract(uv.x * columns) - 0.5) * 2.0;\n" +
                        "    float rain = streak * smoothstep(0.5, 1.0, thin) * 0.5;\n" +
                        "    gl_FragColor = vec4(color.rgb + vec3(rain), color.a);\n" +
                        "}\n"
        );
    }
}
