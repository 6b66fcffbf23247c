// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlCGAColorspaceFilter (not served; the code reaches
// it as an obfuscated w4.* name): the four-colour CGA palette (black, cyan, magenta, white) over coarse pixels.
package com.daasuu.gpuv.egl.filter;

/**
 * Snaps each pixel to the corner of a 320 x 200 grid cell, then to the nearest of four colours by
 * RGB distance, the earlier listed colour winning ties.
 */
public class GlCGAColorspaceFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "void main() {\n"
            + "  vec2 cell = vec2(1.0 / 320.0, 1.0 / 200.0);\n"
            + "  vec2 tc = floor(vTextureCoord / cell) * cell;\n"
            + "  vec4 c = texture2D(sTexture, tc);\n"
            + "  vec3 p0 = vec3(0.0, 0.0, 0.0);\n"
            + "  vec3 p1 = vec3(0.33, 1.0, 1.0);\n"
            + "  vec3 p2 = vec3(1.0, 0.33, 1.0);\n"
            + "  vec3 p3 = vec3(1.0, 1.0, 1.0);\n"
            + "  vec3 best = p0;\n"
            + "  float d = distance(c.rgb, p0);\n"
            + "  float e = distance(c.rgb, p1);\n"
            + "  if (e < d) { d = e; best = p1; }\n"
            + "  e = distance(c.rgb, p2);\n"
            + "  if (e < d) { d = e; best = p2; }\n"
            + "  e = distance(c.rgb, p3);\n"
            + "  if (e < d) { d = e; best = p3; }\n"
            + "  gl_FragColor = vec4(best, c.a);\n"
            + "}\n";

    public GlCGAColorspaceFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
