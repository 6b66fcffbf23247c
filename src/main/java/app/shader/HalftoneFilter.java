/*
 * Turns the frame into a halftone pattern. The image is cut into square cells, and each cell takes
 * the colour at its centre. Only a round dot in that cell keeps the colour; the rest goes black
 * but keeps the original alpha. onDraw pushes the three fields into the shader before each draw,
 * and setFrameSize recomputes the aspect ratio so cells stay square.
 */
package app.shader;

import android.opengl.GLES20;

import com.daasuu.gpuv.egl.filter.GlFilter;

public class HalftoneFilter extends GlFilter {

    /**
     * Cell width as a fraction of the texture width; 0.01 gives 100 cells across.
     */
    public float pixelSize = 0.01f;
    public float aspectRatio = 1;
    /**
     * Dot radius as a share of half a cell: 0.9 gives a radius of 0.0045 with the default cell
     * width, so neighbouring dots nearly touch.
     */
    public float dotScale = 0.9F;


    public HalftoneFilter() {
        super(
                "attribute highp vec4 aPosition;\n" +
                        "attribute highp vec4 aTextureCoord;\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "gl_Position = aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n",
                "precision highp float;\n" +
                        "uniform sampler2D sTexture; //纹理图片\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "uniform vec2 iResolution; //画布分辨率\n" +
                        "uniform float time; //时间全局变量，动态改变\n" +
                        "uniform sampler2D  uTexture1;\n" +
                        "uniform float fractionalWidthOfPixel;\n" +
                        "uniform float aspectRatio;\n" +
                        "uniform float dotScaling;\n" +
                        "void main()\n" +
                        "{\n" +
                        "highp vec2 sampleDivisor = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel / aspectRatio);\n" +
                        "highp vec2 samplePos = vTextureCoord - mod(vTextureCoord, sampleDivisor) + 0.5 * sampleDivisor;\n" +
                        "highp vec2 textureCoordinateToUse = vec2(vTextureCoord.x, (vTextureCoord.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
                        "highp vec2 adjustedSamplePos = vec2(samplePos.x, (samplePos.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
                        "highp float distanceFromSamplePoint = distance(adjustedSamplePos, textureCoordinateToUse);\n" +
                        "lowp float checkForPresenceWithinDot = step(distanceFromSamplePoint, (fractionalWidthOfPixel * 0.5) * dotScaling);\n" +
                        "lowp vec4 inputColor = texture2D(sTexture, samplePos);\n" +
                        "gl_FragColor = vec4(inputColor.rgb * checkForPresenceWithinDot, inputColor.a);\n" +
                        "}"
        );


    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("fractionalWidthOfPixel"), pixelSize);
        GLES20.glUniform1f(getHandle("aspectRatio"), aspectRatio);
        GLES20.glUniform1f(getHandle("dotScaling"), dotScale);
    }


    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        // Height over width, for example 1080/1920 = 0.5625, which makes the cell height
        // 0.01/0.5625 of the texture height and so square in pixels. This overwrites any value set
        // directly, and a zero width gives an infinite float rather than an exception.
        aspectRatio = 1.f * height / width;
    }

    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }
}
