/*
 * Overlays animated falling snowflakes on the input texture using GLSL ES 3.00 shaders (in/out,
 * texture(), a declared fragmentColor output). For each pixel, the fragment stage loops over 6
 * layers and 12 cell sizes. Each pass moves the pixel's coordinate over time, snaps it to a grid
 * cell, and derives pseudo-random offsets from sin-dot-fract hashes. It adds brightness only for
 * cells whose hash is below 0.08. The summed snow is added to the sampled input colour along with
 * faint grain.
 */
package app.shader;

import app.gpu.filter.ShaderFilter;

/**
 * Like the other shader filters, it is configured only through the shader strings passed to
 * ShaderFilter.
 */
public class FallingSnowFilter extends ShaderFilter {

    /**
     * The "#version 300 es" line must be the first line of each source, as GLSL ES requires.
     * Moving any append above it would stop the shader from compiling.
     */
    public FallingSnowFilter() {
        // cellSize is 2 + 3*i, so it runs from 2 to 35; for i = 4 it is 14. The flake intensity is
        // newd = (x+1)*0.4*clamp(1.9 - d*(15+6.3x)*(cellSize/1.4), 0, 1). At the flake centre (d =
        // 0) the clamp gives 1, so newd ranges from 0.2 to 0.6 because x lies in [-0.5, 0.5). Up
        // to 72 such terms can add into snow before it is added to every channel.
        super(new StringBuffer()
                        .append("#version 300 es\n")
                        .append("in vec4 aPosition;\n")
                        .append("in vec4 aTextureCoord;\n")
                        .append("out highp vec2 textureCoordinate;\n")
                        .append("void main() {\n")
                        .append("gl_Position = aPosition;\n")
                        .append("textureCoordinate = aTextureCoord.xy;\n")
                        .append("}\n")
                        .toString(),
                new StringBuffer()
                        .append("#version 300 es\n")
                        .append("precision highp float;\n")
                        .append("uniform sampler2D inputTexture; //纹理图片\n")
                        .append("uniform sampler2D uTexture1;\n")
                        .append("in highp vec2 textureCoordinate;\n")
                        .append("uniform vec3 resolution;\n")
                        .append("uniform float time; //时间全局变量，动态改变\n")
                        .append("out vec4 fragmentColor;\n")
                        .append("\n")
                        .append("void mainImage( out vec4 fragColor, in vec2 fragCoord )\n")
                        .append("{\n")
                        .append("    float snow = 0.0;\n")
                        .append("    float gradient = (1.0-float(fragCoord.y / resolution.x))*0.4;\n")
                        .append("    float random = fract(sin(dot(fragCoord.xy,vec2(12.9898,78.233)))* 43758.5453);\n")
                        .append("    vec4 texColor = texture(inputTexture, textureCoordinate);\n")
                        .append("    vec3 reedColor = texColor.rgb;\n")
                        .append("    for(int k=0;k<6;k++){\n")
                        .append("        for(int i=0;i<12;i++){\n")
                        .append("            float cellSize = 2.0 + (float(i)*3.0);\n")
                        .append("\t\t\tfloat downSpeed = 0.3+(sin(time*0.4+float(k+i*20))+1.0)*0.00008;\n")
                        .append("            vec2 uv = (fragCoord.xy / resolution.x)+vec2(0.01*sin((time+float(k*6185))*0.6+float(i))*(5.0/max(float(i),1.0)),downSpeed*(time+float(k*1352))*(1.0/max(float(i),1.0)));\n")
                        .append("            vec2 uvStep = (ceil((uv)*cellSize-vec2(0.5,0.5))/cellSize);\n")
                        .append("            float x = fract(sin(dot(uvStep.xy,vec2(12.9898+float(k)*12.0,78.233+float(k)*315.156)))* 43758.5453+float(k)*12.0)-0.5;\n")
                        .append("            float y = fract(sin(dot(uvStep.xy,vec2(62.2364+float(k)*23.0,94.674+float(k)*95.0)))* 62159.8432+float(k)*12.0)-0.5;\n")
                        .append("\n")
                        .append("            float randomMagnitude1 = sin(time*2.5)*0.7/cellSize;\n")
                        .append("            float randomMagnitude2 = cos(time*2.5)*0.7/cellSize;\n")
                        .append("\n")
                        .append("            float d = 5.0*distance((uvStep.xy + vec2(x*sin(y),y)*randomMagnitude1 + vec2(y,x)*randomMagnitude2),uv.xy);\n")
                        .append("\n")
                        .append("            float omiVal = fract(sin(dot(uvStep.xy,vec2(32.4691,94.615)))* 31572.1684);\n")
                        .append("            if(omiVal<0.08?true:false){\n")
                        .append("                float newd = (x+1.0)*0.4*clamp(1.9-d*(15.0+(x*6.3))*(cellSize/1.4),0.0,1.0);\n")
                        .append("                /*snow += d<(0.08+(x*0.3))/(cellSize/1.4)?\n")
                        .append("                    newd\n")
                        .append("                    :newd;*/\n")
                        .append("                snow += newd;\n")
                        .append("            }\n")
                        .append("        }\n")
                        .append("    }\n")
                        .append("\n")
                        .append("    fragColor = vec4(snow)+vec4(reedColor,1.0 ) + random*0.01;\n")
                        .append("}\n")
                        .append("void main() {\n")
                        .append("\tmainImage(fragmentColor,textureCoordinate * resolution.xy);\n")
                        .append("}\n")
                        .toString()
        );

    }
}
