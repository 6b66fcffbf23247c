/*
 * Shows a refracting glass ball in the middle of each frame in one fragment pass. For each pixel
 * the shader scales the y offset by aspectRatio and measures the distance from the centre. It
 * builds a sphere normal from that offset and the height z, then refracts a ray pointing into the
 * screen through it. It samples where the refracted xy lands, mapped from -1 to 1 into 0 to 1.
 * Pixels beyond radius are multiplied by 0, alpha included.
 */
package app.gpu.filter;

import android.opengl.GLES20;

/**
 * Shows the picture through a glass sphere at the centre: inside radius the picture is refracted
 * (and so turned upside down), outside it is black. aspectRatio corrects y so the sphere stays
 * round.
 */
public class SphereRefractionFilter extends ShaderFilter {
    /**
     * In texture units. The shader floors it at 0.0001 for the z step, so a radius of 0 does not
     * divide by zero.
     */
    public float radius = 0.25f;
    /**
     * Passed as the eta ratio to GLSL refract.
     */
    public float refractiveIndex = 0.71f;
    public float aspectRatio = 1f;

    public SphereRefractionFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setUniforms() {
        GLES20.glUniform1f(getUniformLocation("radius"), radius);
        GLES20.glUniform1f(getUniformLocation("refractiveIndex"), refractiveIndex);
        GLES20.glUniform1f(getUniformLocation("aspectRatio"), aspectRatio);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRefractiveIndex(float refractiveIndex) {
        this.refractiveIndex = refractiveIndex;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public final static String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "textureCoordinate = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * At the centre the offset is 0, z = r and the normal is (0, 0, 1), so the ray passes straight
     * through and samples (0.5, 0.5). Moving outward tilts the normal, which pushes the sample
     * toward the opposite side, turning the picture over.
     */
    public final static String FRAGMENT_SHADER = "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform float radius;\n" +
            "uniform float refractiveIndex;\n" +
            "uniform float aspectRatio;\n" +
            "void main() {\n" +
            "    vec2 adjusted = vec2(textureCoordinate.x, (textureCoordinate.y - 0.5) * aspectRatio + 0.5);\n" +
            "    float dist = distance(vec2(0.5), adjusted);\n" +
            "    float within = step(dist, radius);\n" +
            "    float r = max(radius, 0.0001);\n" +
            "    float z = r * sqrt(max(1.0 - (dist / r) * (dist / r), 0.0));\n" +
            "    vec3 normal = normalize(vec3(adjusted - vec2(0.5), z));\n" +
            "    vec3 refracted = refract(vec3(0.0, 0.0, -1.0), normal, refractiveIndex);\n" +
            "    vec4 color = texture2D(inputTexture, (refracted.xy + 1.0) * 0.5);\n" +
            "    gl_FragColor = color * within;\n" +
            "}";
}
