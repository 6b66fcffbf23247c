/*
 * Shows the input texture only inside a moving oval window and leaves the rest transparent black.
 * The window centre circles the middle of the frame at angle time*0.4, at the same distance as the
 * window radius. The radius field reaches the shader through onDrawBegin on each draw. The shader
 * declares version 300 es, so it needs an OpenGL ES 3.0 context.
 */
package app.shader;

import android.opengl.GLES20;

import app.gpu.filter.BaseFilter;

public class RippleFilter extends BaseFilter {
    /**
     * Window size in texture units, which is also the orbit distance of its centre from (0.5,0.5);
     * 0.2 keeps the centre within 0.3..0.7 on both axes.
     */
    public float radius = 0.2f;

    public RippleFilter() {
        // The loop walks about 360 angles. Each angle tests a box around the centre with
        // half-width cos*radius*aspectRatio and half-height sin*radius. A negative cosine or sine
        // gives an empty box, so only the first quarter turn can light a pixel, and together those
        // boxes fill an oval. Because aspectRatio is height/width, the half-width in pixels equals
        // radius*height, the same as the half-height: radius 0.2 at 1080x1920 gives a round window
        // about 384 pixels across its radius. Pixels inside take the texture colour with alpha 1.
        super(
                "#version 300 es\n" +
                        "in vec4 aPosition;\n" +
                        "in vec4 aTextureCoord;\n" +
                        "out highp vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "gl_Position = aPosition;\n" +
                        "textureCoordinate = aTextureCoord.xy;\n" +
                        "}\n",
                "#version 300 es\n" +
                        "precision highp float;\n"
                        + "uniform sampler2D inputTexture; //纹理图片\n"
                        + "uniform sampler2D uTexture1;\n" +
                        "in highp vec2 textureCoordinate;\n"
                        + "uniform vec3 resolution;\n" // Viewport resolution (pixels)
                        + "uniform float time; //时间全局变量，动态改变\n"
                        + "uniform float radius; //时间全局变量，动态改变\n"
                        + "out vec4 fragmentColor;\n" +
                        "\n" +
                        "float tau = 6.2831853071;\n" +
                        "vec4 emptySpaceColor = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                        "\n" +
                        "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
                        "{\n" +
                        "\tvec2 uv = fragCoord.xy / resolution.xy;\n" +
                        "    float aspectRatio = resolution.y / resolution.x;\n" +
                        "    vec2 offsetScreen = vec2(0.5, 0.5);\n" +
                        "   \tvec4 tex = texture(inputTexture, uv);\n" +
                        "    fragColor = emptySpaceColor;\n" +
                        "    offsetScreen.x = 0.5 + cos(time*0.4) * radius;\n" +
                        "    offsetScreen.y = 0.5 + sin(time*0.4) * radius;\n" +
                        "    for(float stepCircle = 0.0; stepCircle <= tau; stepCircle += (tau / 360.0)){\n" +
                        "        float xCoord = cos(stepCircle) * radius * aspectRatio;\n" +
                        "        float yCoord = sin(stepCircle) * radius;\n" +
                        "    \tif(uv.x <= offsetScreen.x + xCoord && uv.x >= offsetScreen.x - xCoord){\n" +
                        "            if(uv.y <= offsetScreen.y + yCoord && uv.y >= offsetScreen.y - yCoord){\n" +
                        "                fragColor = vec4(tex.r, tex.g, tex.b, 1.0);\n" +
                        "            }\n" +
                        "    \t}\n" +
                        "    }\n" +
                        "}\n" +
                        "void main() {\n" +
                        "\tmainImage(fragmentColor,textureCoordinate * resolution.xy);\n" +
                        "}\n"
        );


    }

    @Override
    public void onDrawBegin() {
        // Sent again on every draw, so a setRadius call takes effect at the next frame.
        GLES20.glUniform1f(getUniformLocation("radius"), radius);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
