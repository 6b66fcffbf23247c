/*
 * Tiles the frame into a 3 by 3 grid in a fragment shader, where each cell samples the whole
 * texture through the fractional part of three times the coordinate and multiplies the colour by a
 * tint chosen from the cell's index; alpha passes through unchanged.
 */
package app.shader;

import app.gpu.filter.BaseFilter;

/**
 * Splits the frame into a 3 by 3 grid, each cell showing the whole picture; the cells go through nine colour tints, the centre one unchanged.
 */
public class ColorBlindFilter extends BaseFilter {

    public ColorBlindFilter() {
        // The index is cell.x + 3 * cell.y, from 0 to 8, and comparing it against halves tolerates
        // float error; e.g. coordinate (0.5, 0.2) gives cell (1, 0), index 1 and tint (0.6, 1.0,
        // 0.6), which keeps green and cuts red and blue to 60%. Index 4, the middle cell, keeps
        // tint 1, and index 8 takes the final else.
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
                        "void main() {\n" +
                        "    vec2 cell = floor(textureCoordinate * 3.0);\n" +
                        "    vec2 uv = fract(textureCoordinate * 3.0);\n" +
                        "    vec4 color = texture2D(inputTexture, uv);\n" +
                        "    float i = cell.x + cell.y * 3.0;\n" +
                        "    vec3 tint = vec3(1.0);\n" +
                        "    if (i < 0.5) tint = vec3(1.0, 0.6, 0.6);\n" +
                        "    else if (i < 1.5) tint = vec3(0.6, 1.0, 0.6);\n" +
                        "    else if (i < 2.5) tint = vec3(0.6, 0.6, 1.0);\n" +
                        "    else if (i < 3.5) tint = vec3(1.0, 1.0, 0.6);\n" +
                        "    else if (i < 4.5) tint = vec3(1.0);\n" +
                        "    else if (i < 5.5) tint = vec3(0.6, 1.0, 1.0);\n" +
                        "    else if (i < 6.5) tint = vec3(1.0, 0.6, 1.0);\n" +
                        "    else if (i < 7.5) tint = vec3(0.8, 0.8, 0.8);\n" +
                        "    else tint = vec3(1.0, 0.8, 0.6);\n" +
                        "    gl_FragColor = vec4(color.rgb * tint, color.a);\n" +
                        "}\n"
        );
    }
}
