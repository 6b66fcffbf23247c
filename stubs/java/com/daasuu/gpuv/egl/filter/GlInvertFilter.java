// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlInvertFilter (not served; the code reaches
// it as an obfuscated w4.* name): inverts the colours.
package com.daasuu.gpuv.egl.filter;

public class GlInvertFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  gl_FragColor = vec4(vec3(1.0) - c.rgb, c.a);\n"
            + "}\n";

    public GlInvertFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
