/*
 * Remaps texture coordinates so the frame shows only its central block, repeated; the shader uses
 * no uniform besides the input texture.
 */
package app.shader;

import app.gpu.filter.BaseFilter;

public class TileShiftFilter extends BaseFilter {

    public TileShiftFilter(){
        // An x in the left third gains 1/3 and an x in the right third loses 1/3 (0.1 becomes
        // 0.433, 0.9 becomes 0.567), while the middle stays. y moves 0.25 toward the middle (0.1
        // becomes 0.35, 0.7 becomes 0.45), so every sample falls within x 1/3..2/3 and y
        // 0.25..0.75.
        super(
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "gl_Position = aPosition;\n" +
                        "textureCoordinate = aTextureCoord.xy;\n" +
                        "}\n",
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputTexture;\n" +
                        "void main() {\n" +
                        "vec2 uv = textureCoordinate;\n" +
                        "         if(uv.x <= 1.0 / 3.0){\n" +
                        "                 uv.x = uv.x + 1.0/3.0;\n" +
                        "             }else if(uv.x >= 2.0/3.0){\n" +
                        "                 uv.x = uv.x - 1.0/3.0;\n" +
                        "             }\n" +
                        "             if(uv.y <= 0.5){\n" +
                        "                 uv.y = uv.y + 0.25;\n" +
                        "             }else {\n" +
                        "                 uv.y = uv.y - 0.25;\n" +
                        "             }\n" +
                        "         gl_FragColor = texture2D(inputTexture, uv);\n" +
                        "}");
    }
}
