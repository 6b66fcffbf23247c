/*
 * GLES2 shader filter that turns the input texture into a grayscale contour image. The fragment
 * shader samples a 5x5 neighbourhood around each pixel, tracking the per-channel maximum and the
 * mean luminance, then blends the ratio of the pixel's luminance to the neighbourhood-maximum
 * luminance with plain grayscale. setSize stores the texture dimensions, and setUniforms converts
 * them into a one-texel step so the shader's integer offsets move by whole pixels.
 */
package app.gpu.filter;

import android.content.Context;
import android.opengl.GLES20;

public class ContourFilter extends ShaderFilter {
    /**
     * Default 500x500 gives a step of 0.002 in texture coordinates until setSize supplies the real
     * size.
     */
    public float width = 500;
    public float height = 500;

    public float strength = 0.5f;

    public ContourFilter(Context context) {
        // Uses the built-in GLES2 shader pair defined below.
        this(context, VERTEX_SHADER, SHADER);
    }

    /**
     * Lets callers supply other shader sources, passed unchanged to ShaderFilter.
     */
    public ContourFilter(Context context, String VERTEX_SHADER, String FRAGMENT_SHADER) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void setUniforms() {
        // One texel in texture space: a 1080x1920 texture uploads about (0.000926, 0.000521), so
        // offset (i, j) in the shader lands i and j pixels away.
        GLES20.glUniform2f(getUniformLocation("singleStepOffset"),
                1.0f / width, 1.0f / height);
    }

    /**
     * Only stores the values; they reach the GPU the next time setUniforms runs.
     */
    public void setSize(float width, float height) {
        this.height = height;
        this.width = width;
    }

    /**
     * Pass-through vertex shader: positions are used as given and the texture coordinate's xy is
     * forwarded to the fragment stage.
     */
    public final static String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "textureCoordinate = aTextureCoord.xy;\n" +
            "}\n";
    /**
     * W holds the standard luma weights. The 5x5 loop keeps the per-channel maximum and sums 25
     * luminances into threshold, later averaged. contour = gray1/gray2 is 1 where the pixel
     * matches its brightest neighbour and falls near edges. alpha is 1 when the pixel is brighter
     * than the mean, otherwise gray1/mean, pulling darker pixels toward plain grey. Example: gray1
     * 0.3, max luminance 0.6, mean 0.4 gives contour 0.5, alpha 0.75, result 0.5*0.75 + 0.25*0.3 =
     * 0.45. Output alpha is the source alpha.
     */
    public final static String SHADER =
            "varying highp vec2 textureCoordinate;                                  \n" +
                    "precision mediump float;                                               \n" +
                    "                                                                       \n" +
                    "uniform sampler2D inputTexture;                                        \n" +
                    "uniform vec2 singleStepOffset;                                         \n" +
                    "                                                                       \n" +
                    "const highp vec3 W = vec3(0.299,0.587,0.114);                          \n" +
                    "                                                                       \n" +
                    "void main()                                                            \n" +
                    "{                                                                      \n" +
                    "    float threshold = 0.0;                                             \n" +
                    "    //pic1                                                             \n" +
                    "    vec4 oralColor = texture2D(inputTexture, textureCoordinate);       \n" +
                    "                                                                       \n" +
                    "    //pic2                                                             \n" +
                    "    vec3 maxValue = vec3(0.0, 0.0, 0.0);                               \n" +
                    "                                                                       \n" +
                    "    for(int i = -2; i<=2; i++)                                         \n" +
                    "    {                                                                  \n" +
                    "        for(int j = -2; j<=2; j++)                                     \n" +
                    "        {                                                              \n" +
                    "            vec4 tempColor = texture2D(inputTexture,                   \n" +
                    "                   textureCoordinate + singleStepOffset * vec2(i, j)); \n" +
                    "            maxValue.r = max(maxValue.r, tempColor.r);                 \n" +
                    "            maxValue.g = max(maxValue.g, tempColor.g);                 \n" +
                    "            maxValue.b = max(maxValue.b, tempColor.b);                 \n" +
                    "            threshold += dot(tempColor.rgb, W);                        \n" +
                    "        }                                                              \n" +
                    "    }                                                                  \n" +
                    "    //pic3                                                             \n" +
                    "    float gray1 = dot(oralColor.rgb, W);                               \n" +
                    "                                                                       \n" +
                    "    //pic4                                                             \n" +
                    "    float gray2 = dot(maxValue, W);                                    \n" +
                    "                                                                       \n" +
                    "    //pic5                                                             \n" +
                    "    float contour = gray1 / gray2;                                     \n" +
                    "                                                                       \n" +

                    "    threshold = threshold / 25.;                                       \n" +
                    "    float alpha = min(1.0,gray1>threshold?1.0:(gray1/threshold));      \n" +
                    "                                                                       \n" +
                    "    float result = contour * alpha + (1.0-alpha)*gray1;                \n" +
                    "                                                                       \n" +
                    "    gl_FragColor = vec4(vec3(result,result,result), oralColor.w);      \n" +
                    "}                                                                      ";
}
