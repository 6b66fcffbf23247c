// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlSepiaFilter (not served; the code reaches
// it as an obfuscated w4.* name): the brown tone of old photographs.
package com.daasuu.gpuv.egl.filter;

public class GlSepiaFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 s = vec3(dot(c.rgb, vec3(0.393, 0.769, 0.189)), dot(c.rgb, vec3(0.349, 0.686, 0.168)), dot(c.rgb, vec3(0.272, 0.534, 0.131)));\n"
            + "  gl_FragColor = vec4(min(s, vec3(1.0)), c.a);\n"
            + "}\n";

    public GlSepiaFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
