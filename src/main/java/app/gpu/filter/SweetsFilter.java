package app.gpu.filter;

import android.content.Context;

/**
 * Candy colours: saturation raised with a pink tint.
 */
public class SweetsFilter extends ShaderFilter {
    public SweetsFilter(Context context) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public final static String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "textureCoordinate = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * W holds the Rec. 601 luma weights; d is the offset from the centre, used for the vignette.
     */
    public final static String FRAGMENT_SHADER = "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "const vec3 W = vec3(0.299, 0.587, 0.114);\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 c = color.rgb;\n" +
            "    vec2 d = textureCoordinate - 0.5;\n" +
            "    float l = dot(c, W);\n" +
            "    c = mix(vec3(l), c, 1.35) * vec3(1.05, 0.97, 1.03);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n" +
            "}";
}
