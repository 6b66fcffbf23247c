/*
 * Breaks the picture into cells in a fragment shader: coordinates are scaled to an
 * aspect-corrected grid of 30 cells per unit of height, each grid cell holds one hashed point,
 * every fragment takes the texture colour at its nearest point, and fragments almost equidistant
 * from two points are darkened into borders.
 */
package app.shader;

import app.gpu.filter.BaseFilter;

/**
 * Breaks the picture into polygons: every pixel takes the colour at the nearest of a grid of jittered points, with dark edges where two cells meet.
 */
public class VoronoiFilter extends BaseFilter {

    public VoronoiFilter() {
        // The loop scans the cell and its eight neighbours, keeping the nearest distance d1, the
        // second d2 and the nearest point; 8.0 starts above any reachable distance, which stays
        // under 2√2. The point is mapped back by dividing by 30 and by the aspect, and clamped
        // because a neighbour's point can lie outside [0, 1]. A gap d2 - d1 under 0.05 cell fades
        // toward black, and alpha is forced to 1; e.g. coordinate (0.5, 0.5) at aspect 1 is grid
        // point (15, 15).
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
                        "vec2 hash2(vec2 p) {\n" +
                        "    return fract(sin(vec2(dot(p, vec2(127.1, 311.7)), dot(p, vec2(269.5, 183.3)))) * 43758.5453);\n" +
                        "}\n" +
                        "void main() {\n" +
                        "    float aspect = resolution.y > 0.0 ? resolution.x / resolution.y : 1.0;\n" +
                        "    vec2 uv = vec2(textureCoordinate.x * aspect, textureCoordinate.y) * 30.0;\n" +
                        "    vec2 cell = floor(uv);\n" +
                        "    vec2 f = fract(uv);\n" +
                        "    float d1 = 8.0;\n" +
                        "    float d2 = 8.0;\n" +
                        "    vec2 best = vec2(0.0);\n" +
                        "    for (int j = -1; j <= 1; j++) {\n" +
                        "        for (int i = -1; i <= 1; i++) {\n" +
                        "            vec2 g = vec2(float(i), float(j));\n" +
                        "            vec2 o = hash2(cell + g);\n" +
                        "            float d = length(g + o - f);\n" +
                        "            if (d < d1) { d2 = d1; d1 = d; best = cell + g + o; }\n" +
                        "            else if (d < d2) { d2 = d; }\n" +
                        "        }\n" +
                        "    }\n" +
                        "    vec2 site = best / 30.0;\n" +
                        "    site.x /= aspect;\n" +
                        "    vec4 color = texture2D(inputTexture, clamp(site, 0.0, 1.0));\n" +
                        "    float edge = smoothstep(0.0, 0.05, d2 - d1);\n" +
                        "    gl_FragColor = vec4(color.rgb * edge, 1.0);\n" +
                        "}\n"
        );
    }
}
