// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlGrayScaleFilter (not served; the code reaches
// it as an obfuscated w4.* name): grey by luminance.
package com.daasuu.gpuv.egl.filter;

public class GlGrayScaleFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  float lum = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "  gl_FragColor = vec4(vec3(lum), c.a);\n"
            + "}\n";

    public GlGrayScaleFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
