/*
 * GLES3 shader filter that divides each pixel by the brightest colour in its 5x5 neighbourhood,
 * then in YIQ space replaces luminance with that normalized grey raised to strength while keeping
 * the chroma. setSize supplies the dimensions used for the one-texel step and setStrength the
 * exponent; setUniforms uploads both.
 */
package app.gpu.filter;

import android.opengl.GLES20;

public class YiqFilter extends ShaderFilter {
    public float width = 500;
    public float height = 500;

    /**
     * Exponent for the normalized grey: values above 1 darken mid-tones, below 1 brighten them,
     * e.g. gray 0.5 with strength 2 gives luminance 0.25.
     */
    public float strength;

    public YiqFilter() {
        super(VERTEX_SHADER, SHADER2);
    }


    @Override
    public void setUniforms() {
        // One texel in texture space, as in the contour filter, so neighbourhood offsets move by
        // whole pixels.
        GLES20.glUniform2f(getUniformLocation("singleStepOffset"),
                1.0f / width, 1.0f / height);
        GLES20.glUniform1f(getUniformLocation("strength"), strength);
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    /**
     * Only stores the size; it is sent at the next setUniforms.
     */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final static String VERTEX_SHADER = "#version 300 es\n" +
            "in vec4 aPosition;\n" +
            "in vec4 aTextureCoord;\n" +
            "out highp vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "textureCoordinate = aTextureCoord.xy;\n" +
            "}\n";
    /**
     * textureColor is the pixel divided per channel by the neighbourhood maximum. alpha =
     * min(gray, k)/k rises from 0 to 1 as gray approaches k, so darker areas blend back toward the
     * original colour; gray 0.1 gives alpha about 0.447. The colour is multiplied into YIQ, its Y
     * is replaced by pow(gray, strength) clamped to 0..1, and it is converted back with the
     * inverse matrix, keeping the source alpha.
     */
    public final static String SHADER2 = "#version 300 es\n" +
            "precision highp float;\n" +
            "uniform sampler2D inputTexture; //纹理图片\n" +
            "uniform sampler2D uTexture1;\n" +
            "in highp vec2 textureCoordinate;\n" +
            "uniform vec3 resolution;\n" +
            "uniform float time; //时间全局变量，动态改变\n" +
            "out vec4 fragmentColor;\n" +
            "\n" +
            "float pi = 3.141592654;\n" +
            "\n" +
            "uniform vec2 singleStepOffset; \n" +
            "uniform float strength;\n" +
            "\n" +
            "const highp vec3 W = vec3(0.299,0.587,0.114);\n" +
            "\n" +
            "const mat3 rgb2yiqMatrix = mat3(\n" +
            "\t\t0.299, 0.587, 0.114,\n" +
            "\t\t0.596,-0.275,-0.321,\n" +
            "\t\t0.212,-0.523, 0.311);\n" +
            "\n" +
            "const mat3 yiq2rgbMatrix = mat3(\n" +
            "\t\t1.0, 0.956, 0.621,\n" +
            "\t\t1.0,-0.272,-1.703,\n" +
            "\t\t1.0,-1.106, 0.0);\n" +
            "\n" +
            "\n" +
            "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
            "{\n" +
            "\tvec2 uv = fragCoord.xy / resolution.xy;\n" +
            "\tvec4 oralColor = texture(inputTexture, uv);\n" +
            "\n" +
            "\tvec3 maxValue = vec3(0.,0.,0.);\n" +
            "\t\n" +
            "\tfor(int i = -2; i<=2; i++)\n" +
            "\t{\n" +
            "\t\tfor(int j = -2; j<=2; j++)\n" +
            "\t\t{\n" +
            "\t\t\tvec4 tempColor = texture(inputTexture, uv+singleStepOffset*vec2(i,j));\n" +
            "\t\t\tmaxValue.r = max(maxValue.r,tempColor.r);\n" +
            "\t\t\tmaxValue.g = max(maxValue.g,tempColor.g);\n" +
            "\t\t\tmaxValue.b = max(maxValue.b,tempColor.b);\n" +
            "\t\t}\n" +
            "\t}\n" +
            "\t\n" +
            "\tvec3 textureColor = oralColor.rgb / maxValue;\n" +
            "\t\n" +
            "\tfloat gray = dot(textureColor, W);\n" +
            "\tfloat k = 0.223529;\n" +
            "\tfloat alpha = min(gray,k)/k;\n" +
            "\t\n" +
            "\ttextureColor = textureColor * alpha + (1.-alpha)*oralColor.rgb;\n" +
            "\t\n" +
            "\tvec3 yiqColor = textureColor * rgb2yiqMatrix;\n" +
            "\n" +
            "\tyiqColor.r = max(0.0,min(1.0,pow(gray,strength)));\n" +
            "\n" +
            "\ttextureColor = yiqColor * yiq2rgbMatrix;\n" +
            "\t\n" +
            "\tfragColor = vec4(textureColor, oralColor.w);\n" +
            "}\n" +
            "void main() {\n" +
            "\tmainImage(fragmentColor,textureCoordinate * resolution.xy);\n" +
            "}\n";
}
