package app.gpu.filter;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Faded, washed-out warm look: blacks lifted and a green-yellow tint.
 */
public class BrooklynFilter extends ShaderFilter {
    public float intensity = 1.0f;

    public BrooklynFilter(Context context) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setUniforms() {
        // 0 shows the picture unchanged, 1 the full effect.
        GLES20.glUniform1f(getUniformLocation("intensity"), intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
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
            "uniform float intensity;\n" +
            "const vec3 W = vec3(0.299, 0.587, 0.114);\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
            "    vec3 c = color.rgb;\n" +
            "    vec2 d = textureCoordinate - 0.5;\n" +
            "    c = c * 0.85 + 0.12;\n" +
            "    c *= vec3(1.0, 1.05, 0.92);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, clamp(c, 0.0, 1.0), intensity), color.a);\n" +
            "}";
}
