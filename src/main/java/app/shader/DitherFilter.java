/*
 * Builds a black-and-white ordered-dither filter by handing ShaderFilter a GLSL ES 1.0 vertex and
 * fragment shader pair as plain strings. The vertex stage passes aTextureCoord.xy through as
 * textureCoordinate. The fragment stage scales that coordinate to pixels, sharpens the luminance,
 * and compares it with a per-pixel noise threshold, so each pixel becomes 0 or 1 in RGB with alpha
 * 1. It reads three uniforms: inputTexture, resolution and time.
 */
package app.shader;

import app.gpu.filter.ShaderFilter;

/**
 * Holds no fields or methods of its own. All behaviour lives in the two shader sources passed to
 * the superclass, so changing the effect means editing those strings.
 */
public class DitherFilter extends ShaderFilter {

    /**
     * Both sources are assembled with chained appends on each call. The first string is the vertex
     * shader, because it writes gl_Position. The second is the fragment shader, because it writes
     * gl_FragColor. Each appended line ends in a newline so the GLSL lines and #define directives
     * stay separate. The fragment source's last line has no trailing newline.
     */
    public DitherFilter() {
        // The fragment main passes textureCoordinate * resolution.xy into mainImage, so fragCoord
        // is in pixels. The 3x3 kernel of 0.5s with a centre of 2.0 sums to 6, so it normalizes to
        // 1/12 per neighbour and 1/3 at the centre. The result is f = centre + 40*(centre - blur),
        // an unsharp mask. Example: a centre of 0.6 with neighbours of 0.5 blurs to 0.5333 and
        // gives 0.6 + 2.667 = 3.267, which is white. Rows where fragCoord.y < 0.05*resolution.x
        // instead dither the tent ramp, which is 0.5 at mid-width.
        super(new StringBuffer()
                        .append("attribute vec4 aPosition;\n")
                        .append("attribute vec4 aTextureCoord;\n")
                        .append("varying highp vec2 textureCoordinate;\n")
                        .append("void main() {\n")
                        .append("gl_Position = aPosition;\n")
                        .append("textureCoordinate = aTextureCoord.xy;\n")
                        .append("}\n")
                        .toString(),
                new StringBuffer()
                        .append("precision highp float;\n")
                        .append("uniform sampler2D inputTexture; //纹理图片\n")
                        .append("varying highp vec2 textureCoordinate;\n")
                        .append("uniform vec3 resolution;\n")
                        .append("uniform float time; //时间全局变量，动态改变\n")
                        .append("\n")
                        .append("vec2 stepnoise(vec2 p, float size) {\n")
                        .append("    p += 10.0;\n")
                        .append("    float x = floor(p.x/size)*size;\n")
                        .append("    float y = floor(p.y/size)*size;\n")
                        .append("\n")
                        .append("    x = fract(x*0.1) + 1.0 + x*0.0002;\n")
                        .append("    y = fract(y*0.1) + 1.0 + y*0.0003;\n")
                        .append("    float a = fract(1.0 / (0.000001*x*y + 0.00001));\n")
                        .append("    a = fract(1.0 / (0.000001234*a + 0.00001));\n")
                        .append("    float b = fract(1.0 / (0.000002*(x*y+x) + 0.00001));\n")
                        .append("    b = fract(1.0 / (0.0000235*b + 0.00001));\n")
                        .append("    return vec2(a, b);\n")
                        .append("\n")
                        .append("}\n")
                        .append("float tent(float f) {\n")
                        .append("    return 1.0 - abs(fract(f)-0.5)*2.0;\n")
                        .append("}\n")
                        .append("\n")
                        .append("#define SEED1 (1.705)\n")
                        .append("#define SEED2 (1.379)\n")
                        .append("#define DMUL 8.12235325\n")
                        .append("\n")
                        .append("float poly(float a, float b, float c, float ta, float tb, float tc) {\n")
                        .append("    return (a*ta + b*tb + c*tc) / (ta+tb+tc);\n")
                        .append("}\n")
                        .append("float mask(vec2 p) {\n")
                        .append("    vec2 r = stepnoise(p, 5.5)-0.5;\n")
                        .append("    p[0] += r[0]*DMUL;\n")
                        .append("    p[1] += r[1]*DMUL;\n")
                        .append("\n")
                        .append("    float f = fract(p[0]*SEED1 + p[1]/(SEED1+0.15555))*1.03;\n")
                        .append("    return poly(pow(f, 150.0), f*f, f, 1.0, 0.0, 1.3);\n")
                        .append("}\n")
                        .append("\n")
                        .append("float s(float x, float y, vec2 uv) {\n")
                        .append("    vec4 clr = texture2D(inputTexture, vec2(x, y)/resolution.xy + uv);\n")
                        .append("    float f = clr[0]*0.3 + clr[1]*0.6 + clr[2]*0.1;\n")
                        .append("\n")
                        .append("    return f;\n")
                        .append("}\n")
                        .append("\n")
                        .append("mat3 mynormalize(mat3 mat) {\n")
                        .append("    float sum = mat[0][0]+mat[0][1]+mat[0][2]\n")
                        .append("              + mat[1][0]+mat[1][1]+mat[1][2]\n")
                        .append("              + mat[2][0]+mat[2][1]+mat[2][2];\n")
                        .append("    return mat / sum;\n")
                        .append("}\n")
                        .append("void mainImage( out vec4 fragColor, in vec2 fragCoord )\n")
                        .append("{\n")
                        .append("\tvec2 uv = fragCoord.xy;\n")
                        .append("    vec2 uv2 = fragCoord.xy / resolution.x;\n")
                        .append("\n")
                        .append("    vec2 r = stepnoise(uv, 6.0);\n")
                        .append("\n")
                        .append("    vec4 clr = texture2D(inputTexture, fragCoord.xy / resolution.xy);\n")
                        .append("    float slide = tent(-0.0*time+uv2[0]*0.5);\n")
                        .append("\n")
                        .append("    float f = clr[0]*0.3 + clr[1]*0.6 + clr[1]*0.1;\n")
                        .append("\n")
                        .append("    //sharpen input.  this is necassary for stochastic\n")
                        .append("    //ordered dither methods.\n")
                        .append("    vec2 uv3 = fragCoord.xy / resolution.xy;\n")
                        .append("    float d = 0.5;\n")
                        .append("    mat3 mat = mat3(\n")
                        .append("        vec3(d, d,   d),\n")
                        .append("        vec3(d, 2.0, d),\n")
                        .append("        vec3(d, d,   d)\n")
                        .append("    );\n")
                        .append("\n")
                        .append("    float f1 = s(0.0, 0.0, uv3);\n")
                        .append("\n")
                        .append("    mat = mynormalize(mat)*1.0;\n")
                        .append("    f = s(-1.0, -1.0, uv3)*mat[0][0] + s(-1.0, 0.0, uv3)*mat[0][1] + s(-1.0, 1.0, uv3)*mat[0][2]\n")
                        .append("      + s( 0.0, -1.0, uv3)*mat[1][0] + s( 0.0, 0.0, uv3)*mat[1][1] + s( 0.0, 1.0, uv3)*mat[1][2]\n")
                        .append("      + s( 1.0, -1.0, uv3)*mat[2][0] + s( 1.0, 0.0, uv3)*mat[2][1] + s( 1.0, 1.0, uv3)*mat[2][2];\n")
                        .append("\n")
                        .append("    f = (f-s(0.0, 0.0, uv3));\n")
                        .append("    f *= 40.0;\n")
                        .append("    f = f1 - f;\n")
                        .append("\n")
                        .append("    float c = mask(uv);\n")
                        .append("    if (uv2[1] < 0.05) {\n")
                        .append("        c = float(slide >= c);\n")
                        .append("    } else {\n")
                        .append("\t    c = float(f >= c);\n")
                        .append("    }\n")
                        .append("\n")
                        .append("\tfragColor = vec4(c, c, c, 1.0);\n")
                        .append("}\n")
                        .append("void main() {\n")
                        .append("\tmainImage(gl_FragColor, textureCoordinate * resolution.xy);\n")
                        .append("}")
                        .toString());


    }
}
