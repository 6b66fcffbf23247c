/*
 * Pulses a zoom around the centre in a fragment shader and splits red and blue sideways by the
 * same pulse, taking green and alpha from the zoomed sample.
 */
package app.shader;

import app.gpu.filter.BaseFilter;

/**
 * Shakes the picture: it zooms in and out around the centre by up to 10% twice a second, with a small colour split on the swing.
 */
public class PulseZoomFilter extends BaseFilter {

    public PulseZoomFilter() {
        // abs(sin(2π * time)) peaks twice per unit of time. The scale 1 / (1 + 0.1 * pulse) only
        // shrinks the sampled area, so the picture only grows: at pulse 1 the scale is about 0.909
        // and coordinate 0.9 samples 0.864, a 1.1 times zoom. Red and blue are read 0.01 * pulse
        // to either side.
        super("attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "gl_Position = aPosition;\n" +
                        "textureCoordinate = aTextureCoord.xy;\n" +
                        "}\n",
                        "precision highp float;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputTexture;\n" +
                        "uniform float time;\n" +
                        "void main() {\n" +
                        "    float pulse = abs(sin(time * 6.2831853));\n" +
                        "    float scale = 1.0 / (1.0 + 0.1 * pulse);\n" +
                        "    vec2 uv = (textureCoordinate - 0.5) * scale + 0.5;\n" +
                        "    vec2 shift = vec2(0.01 * pulse, 0.0);\n" +
                        "    vec4 color = texture2D(inputTexture, uv);\n" +
                        "    float r = texture2D(inputTexture, uv + shift).r;\n" +
                        "    float b = texture2D(inputTexture, uv - shift).b;\n" +
                        "    gl_FragColor = vec4(r, color.g, b, color.a);\n" +
                        "}\n"
        );
    }
}
