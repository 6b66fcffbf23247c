/*
 * Renders the picture as a mosaic of 8-pixel cells in a fragment shader: each fragment finds its
 * cell, samples the colour at the cell centre, turns that colour's luma into one of nine 25-bit
 * patterns, and lights the fragment only where the pattern's bit is set, so each cell shows its
 * colour in the pattern's shape on black.
 */
package app.shader;

import app.gpu.filter.BaseFilter;

/**
 * Turns the picture into character cells of 8 by 8 pixels: each cell takes its centre colour and shows one of five glyph patterns, from a dot to a filled block, by the cell's brightness.
 */
public class AsciiArtFilter extends BaseFilter {

    public AsciiArtFilter() {
        // glyph() maps p in [-1, 1) onto a 5 by 5 grid with x mirrored, indexes bit x + 5y and
        // reads it as mod(n / 2^bit, 2); e.g. pix.x = 13 lies in cell 8, samples at 12 and gives
        // p.x = 0.25, column floor(-1 + 2.5) = 1. The highest luma threshold passed wins, since
        // each later if overwrites n, and luma 0.2 or less keeps 4096; max() keeps the divisor at
        // least 1 when a resolution component is zero.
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
                        "float glyph(float n, vec2 p) {\n" +
                        "    p = floor(p * vec2(-4.0, 4.0) + 2.5);\n" +
                        "    if (clamp(p.x, 0.0, 4.0) == p.x && clamp(p.y, 0.0, 4.0) == p.y) {\n" +
                        "        float bit = p.x + 5.0 * p.y;\n" +
                        "        if (int(mod(n / exp2(bit), 2.0)) == 1) return 1.0;\n" +
                        "    }\n" +
                        "    return 0.0;\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    vec2 pix = textureCoordinate * resolution.xy;\n" +
                        "    vec2 cell = floor(pix / 8.0) * 8.0;\n" +
                        "    vec3 col = texture2D(inputTexture, (cell + 4.0) / max(resolution.xy, vec2(1.0))).rgb;\n" +
                        "    float gray = dot(col, vec3(0.3, 0.59, 0.11));\n" +
                        "    float n = 4096.0;\n" +
                        "    if (gray > 0.2) n = 65600.0;\n" +
                        "    if (gray > 0.3) n = 332772.0;\n" +
                        "    if (gray > 0.4) n = 15255086.0;\n" +
                        "    if (gray > 0.5) n = 23385164.0;\n" +
                        "    if (gray > 0.6) n = 15252014.0;\n" +
                        "    if (gray > 0.7) n = 13199452.0;\n" +
                        "    if (gray > 0.8) n = 11512810.0;\n" +
                        "    vec2 p = mod(pix / 4.0, 2.0) - vec2(1.0);\n" +
                        "    gl_FragColor = vec4(col * glyph(n, p), 1.0);\n" +
                        "}\n"
        );
    }
}
