/*
 * Shifts the image vertically by a sine wave across x that moves with the time uniform.
 */
package app.shader;

import app.gpu.filter.BaseFilter;

public class WaveFilter extends BaseFilter {
    public WaveFilter() {
        // main scales the texture coordinate up by resolution and mainImage divides it back, so
        // vUv equals textureCoordinate. The shift is 0.15*sin(10*x + 5*time)/20, at most 0.0075 of
        // the height; at x 0 and time 0 it is 0. One wave spans 2π/10, about 0.63 of the width,
        // and the pattern repeats every 2π/5, about 1.26 time units.
        super(
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "gl_Position = aPosition;\n" +
                        "textureCoordinate = aTextureCoord.xy;\n" +
                        "}\n",
                "precision highp float;\n"
                        + "uniform sampler2D inputTexture; //纹理图片\n"
                        + "varying highp vec2 textureCoordinate;\n" + "uniform vec3 resolution; //画布分辨率\n"
                        + "uniform float time; //时间全局变量，动态改变\n" +
                        "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
                        "{\n" +
                        "    vec2 vUv = fragCoord.xy / resolution.xy;\n" +
                        "    //vec2 vUv = vec2( textureCoordinate.xy / resolution.yy );\n" +
                        "        // 振幅（控制波浪顶端和底端的高度）\n" +
                        "        float amplitude = 0.15;\n" +
                        "        // 角速度（控制波浪的周期）\n" +
                        "        float angularVelocity = 10.0;\n" +
                        "        // 频率（控制波浪移动的速度）\n" +
                        "        float frequency = 5.0;\n" +
                        "        // 偏距（波浪垂直偏移量）\n" +
                        "        float offset = 0.0;\n" +
                        "        // 初相位（正值表现为向左移动，负值则表现为向右移动）\n" +
                        "        float initialPhase = frequency * time;\n" +
                        "        // 代入正弦曲线公式计算 y 值\n" +
                        "        // y = Asin(ωx ± φt) + k\n" +
                        "        float y = amplitude * sin((angularVelocity * vUv.x) + initialPhase) + offset;\n" +
                        "        vUv.y += y / 20.0;\n" +
                        "        vec4 color = texture2D(inputTexture, vUv);\n" +
                        "               fragColor = color;\n" +
                        "}\n" +
                        "void main() {\n" +
                        "   mainImage(gl_FragColor, textureCoordinate*resolution.xy);\n" +
                        "}"
        );
    }
}
