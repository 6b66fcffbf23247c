// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlCrosshatchFilter (not served; the code reaches
// it as an obfuscated w4.* name): a pen drawing: darker areas get more layers of diagonal hatching.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

/**
 * Starts white and adds up to four sets of black diagonal lines as luminance drops below 1, 0.75,
 * 0.5 and 0.3; lines repeat every crossHatchSpacing (0.03) in texture coordinates and are
 * lineWidth (0.003) thick.
 */
public class GlCrosshatchFilter extends GlFilter {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform highp float crossHatchSpacing;\n"
            + "uniform highp float lineWidth;\n"
            + "void main() {\n"
            + "  float lum = dot(texture2D(sTexture, vTextureCoord).rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "  vec4 color = vec4(1.0);\n"
            + "  float x = vTextureCoord.x;\n"
            + "  float y = vTextureCoord.y;\n"
            + "  if (lum < 1.0 && mod(x + y, crossHatchSpacing) <= lineWidth) color = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "  if (lum < 0.75 && mod(x - y, crossHatchSpacing) <= lineWidth) color = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "  if (lum < 0.5 && mod(x + y - crossHatchSpacing / 2.0, crossHatchSpacing) <= lineWidth) color = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "  if (lum < 0.3 && mod(x - y - crossHatchSpacing / 2.0, crossHatchSpacing) <= lineWidth) color = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "  gl_FragColor = color;\n"
            + "}\n";

    private float crossHatchSpacing = 0.03f;
    private float lineWidth = 0.003f;

    public GlCrosshatchFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setCrossHatchSpacing(float crossHatchSpacing) {
        this.crossHatchSpacing = crossHatchSpacing;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("crossHatchSpacing"), crossHatchSpacing);
        GLES20.glUniform1f(getHandle("lineWidth"), lineWidth);
    }
}
