/*
 * Mirrors the upper half of the frame into the lower half, with a small per-pixel sideways jitter.
 */
package app.shader;

import app.gpu.filter.BaseFilter;

public class WaterFilter extends BaseFilter {

    public WaterFilter() {
        // Coordinates with y at or above waterLevel 0.5 sample unchanged. Below it, y is reflected
        // to 2*0.5-y, so y 0.2 reads from 0.8. The x offset is a sine-based hash of the
        // coordinate, a value in 0..1 from fract, times waveAmplitude 0.01, so each pixel shifts
        // right by up to 0.01 with no dependence on time.
        super(
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "gl_Position = aPosition;\n" +
                        "textureCoordinate = aTextureCoord.xy;\n" +
                        "}\n",
                "precision highp float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputTexture;\n" +
                        "uniform vec3 iResolution;\n" +
                        " float waterLevel = 0.5;\n" +
                        " float waveAmplitude = 0.01;\n" +
                        " void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
                        "   {\n" +
                        "      if(fragCoord.y >= waterLevel){\n" +
                        "         fragColor = texture2D(inputTexture, fragCoord);\n" +
                        "      }else{\n" +
                        "         fragColor = texture2D(inputTexture,vec2(fragCoord.x + fract(sin(dot(fragCoord.xy ,vec2(12.9898,78.233))) * 43758.5453) * waveAmplitude,\n" +
                        "                    2.0 * waterLevel - fragCoord.y));\n" +
                        "      }\n" +
                        "    }\n" +
                        " void main() {\n" +
                        "   mainImage(gl_FragColor, textureCoordinate);\n" +
                        "  }"
        );
    }
}
