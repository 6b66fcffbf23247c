/*
 * GLES3 shader filter that keeps the input image inside a centred five-pointed star and paints
 * everything outside it black. minRadius and maxRadius set the star's inner and outer radii;
 * setRadii stores them and setUniforms uploads them as r_min and r_max.
 */
package app.gpu.filter;

import android.opengl.GLES20;

public class StarFilter extends ShaderFilter {

    /**
     * Radii use units where the image height spans 1.0; x is multiplied by the width/height ratio
     * so the star keeps its shape on non-square images.
     */
    public float minRadius = 0.2f;
    public float maxRadius = 0.5f;
    public float rotation = 0f;

    public StarFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setUniforms() {
        GLES20.glUniform1f(getUniformLocation("r_min"), minRadius);
        GLES20.glUniform1f(getUniformLocation("r_max"), maxRadius);
    }

    public void setRadii(float minRadius, float maxRadius) {
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
    }

    /**
     * Same pass-through vertex stage as the GLES2 filters, written for GLSL ES 3.00 with in/out
     * qualifiers.
     */
    public final static String VERTEX_SHADER = "#version 300 es\n" +
            "in vec4 aPosition;\n" +
            "in vec4 aTextureCoord;\n" +
            "out highp vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "textureCoordinate = aTextureCoord.xy;\n" +
            "}\n";
    /**
     * mainImage flips the coordinate, moves the origin to the centre and folds the polar angle
     * into half of one 72-degree sector. The star edge runs from the outer tip p0 at r_max to the
     * inner vertex p1 at r_min; the z of the cross product of that edge with the pixel's offset
     * from p0 is negative inside, and smoothstep over 0.0001 turns it into a near-hard mask
     * blending toward black. With r_min 0.2 and r_max 0.5 the centre keeps its colour, while a
     * point 0.7 away on the tip axis turns black. Output alpha is forced to 1.
     */
    public final static String FRAGMENT_SHADER =
            "#version 300 es\n" +
                    "precision highp float;\n" +
                    "uniform sampler2D inputTexture; //纹理图片\n" +
                    "uniform sampler2D uTexture1;\n" +
                    "in highp vec2 textureCoordinate;\n" +
                    "uniform vec3 resolution;\n" +
                    "uniform float time; //时间全局变量，动态改变\n" +
                    "uniform float r_min; \n" +
                    "uniform float r_max;\n" +
                    "uniform vec4 iDate;\n" +
                    "out vec4 fragmentColor;\n" +
                    "\n" +
                    "\n" +
                    "  void mainImage( out vec4 fragColor, in vec2 fragCoord ) {\n" +
                    "    float center_x=0.5;\n" +
                    "        float center_y=0.5;\n" +
                    "        float wh_ratio=resolution.x/resolution.y;\n" +
                    "    vec4 sourceColor = texture(inputTexture, fragCoord.xy/resolution.xy);\n" +
                    "    vec2 position = 1.0-fragCoord.xy/resolution.xy;\n" +
                    "    position.x = position.x * wh_ratio;\n" +
                    "    float center_rx = center_x * wh_ratio;\n" +
                    "    float center_ry = center_y;\n" +
                    "    float n_points = 5.0;\n" +
                    "    float starAngle = 2.0 * 3.1415926 / n_points;\n" +
                    "    vec3 p0 = r_max * vec3(cos(starAngle / 2.0), sin(starAngle / 2.0), 0.0);\n" +
                    "    vec3 p1 = r_min * vec3(cos(0.0), sin(0.0), 0.0);\n" +
                    "    vec3 d = p1 - p0;\n" +
                    "    position -= vec2(center_rx, center_ry);\n" +
                    "    float r = sqrt(position.x * position.x + position.y * position.y);\n" +
                    "    float angle = atan(position.y, position.x) + 3.1415926 + 0.31;\n" +
                    "    float a = mod(angle, starAngle) / starAngle;\n" +
                    "    if (a >= 0.5) {\n" +
                    "      a = 1.0 - a;\n" +
                    "    }\n" +
                    "    vec3 d1 = r * vec3(cos(a * starAngle), sin(a * starAngle), 0) - p0;\n" +
                    "    float in_out = smoothstep(0.0, 0.0001, cross(d, d1).z);\n" +
                    "    vec3 col = mix(sourceColor.rgb, vec3(0.0, 0.0, 0.0), in_out);\n" +
                    "    fragColor = vec4(col, 1.0);\n" +
                    "  }\n" +
                    "void main() {\n" +
                    "\tmainImage(fragmentColor,textureCoordinate * resolution.xy);\n" +
                    "}\n";
}
