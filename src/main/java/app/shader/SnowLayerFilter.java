/*
 * Adds drifting snow over the input texture with GLSL ES 1.0 shaders. The fragment stage builds
 * five layers of 2x2 cellular (Worley) noise at scales 8, 6, 4, 3 and 1.2. Each layer is offset by
 * a time-driven vector GA, thresholded with smoothstep so that only points very near a feature
 * light up, and weighted by a horizontal attenuation. The layer sum plus a constant 0.15 is tinted
 * and added to the input colour.
 */
package app.shader;

import app.gpu.filter.ShaderFilter;

/**
 * All of its behaviour lives in the shader source strings given to ShaderFilter. The fragment
 * source relies on the uniforms inputTexture, resolution and time.
 */
public class SnowLayerFilter extends ShaderFilter {

    /**
     * As in the other filters, main converts textureCoordinate into pixel space for mainImage.
     * mainImage then divides by resolution.xy again and multiplies uv.x by the aspect ratio. This
     * keeps noise cells square on non-square outputs, so the flakes are not stretched.
     */
    public SnowLayerFilter() {

        // cellular2x2 hashes the integer cell with permute (mod 289) to jitter four candidate
        // feature points. It returns only the smallest squared distance. F = 1 - that distance, so
        // smoothstep(0.998, 1.0, F1) lights points within a squared distance of 0.002. For
        // example, F1 = 0.999 gives 0.5. The layers scroll at 0.1, 0.2, 0.4, 0.6 and 1.0 times GA
        // and are weighted 1.0, 0.85, 0.65, 0.4 and 0.25. A = clamp(uv.x - 0.3*uv.y, 0, 1) fades
        // flakes as uv.x grows. With no flakes, Snowout is 0.15, so the output still adds (0.135,
        // 0.15, 0.165) to the input.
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
                        .append("uniform vec3 resolution; //画布分辨率\n")
                        .append("uniform float time; //时间全局变量，动态改变\n")
                        .append("uniform sampler2D  uTexture1;\n")
                        .append("#define dir 2    // define direction 0,1,2,3  up/down/left/right\n")
                        .append("\n")
                        .append("vec2 mod289(vec2 x) {\n")
                        .append("  return x - floor(x * (1.0 / 289.0)) * 289.0;\n")
                        .append("}\n")
                        .append("vec3 mod289(vec3 x) {\n")
                        .append("  return x - floor(x * (1.0 / 289.0)) * 289.0;\n")
                        .append("}\n")
                        .append("vec4 mod289(vec4 x) {\n")
                        .append("  return x - floor(x * (1.0 / 289.0)) * 289.0;\n")
                        .append("}\n")
                        .append("vec3 permute(vec3 x) {\n")
                        .append("  return mod289(((x*34.0)+1.0)*x);\n")
                        .append("}\n")
                        .append("vec4 permute(vec4 x) {\n")
                        .append("  return mod((34.0 * x + 1.0) * x, 289.0);\n")
                        .append("}\n")
                        .append("vec4 taylorInvSqrt(vec4 r)\n")
                        .append("{\n")
                        .append("  return 1.79284291400159 - 0.85373472095314 * r;\n")
                        .append("}\n")
                        .append("float cellular2x2(vec2 P)\n")
                        .append("{\n")
                        .append("#define K 0.142857142857 // 1/7\n")
                        .append("#define K2 0.0714285714285 // K/2\n")
                        .append("#define jitter 0.8 // jitter 1.0 makes F1 wrong more often\n")
                        .append("vec2 Pi = mod(floor(P), 289.0);\n")
                        .append("vec2 Pf = fract(P);\n")
                        .append("vec4 Pfx = Pf.x + vec4(-0.5, -1.5, -0.5, -1.5);\n")
                        .append("vec4 Pfy = Pf.y + vec4(-0.5, -0.5, -1.5, -1.5);\n")
                        .append("vec4 p = permute(Pi.x + vec4(0.0, 1.0, 0.0, 1.0));\n")
                        .append("p = permute(p + Pi.y + vec4(0.0, 0.0, 1.0, 1.0));\n")
                        .append("vec4 ox = mod(p, 7.0)*K+K2;\n")
                        .append("vec4 oy = mod(floor(p*K),7.0)*K+K2;\n")
                        .append("vec4 dx = Pfx + jitter*ox;\n")
                        .append("vec4 dy = Pfy + jitter*oy;\n")
                        .append("vec4 d = dx * dx + dy * dy; // d11, d12, d21 and d22, squared\n")
                        .append("// Sort out the two smallest distances\n")
                        .append("// Cheat and pick only F1\n")
                        .append("d.xy = min(d.xy, d.zw);\n")
                        .append("d.x = min(d.x, d.y);\n")
                        .append("return d.x; // F1 duplicated, F2 not computed\n")
                        .append("}\n")
                        .append("\n")
                        .append("float fbm(vec2 p) {\n")
                        .append("    float f = 0.0;\n")
                        .append("    float w = 0.5;\n")
                        .append("    for (int i = 0; i < 5; i ++) {\n")
                        .append("f += w ;\n")
                        .append("p *= 2.;\n")
                        .append("w *= 0.5;\n")
                        .append("    }\n")
                        .append("    return f;\n")
                        .append("}\n")
                        .append("\n")
                        .append("void mainImage( out vec4 fragColor, in vec2 fragCoord )\n")
                        .append("{\n")
                        .append("float speed=1.0;\n")
                        .append("vec2 uv = fragCoord.xy / resolution.xy;\n")
                        .append("uv.x*=(resolution.x/resolution.y);\n")
                        .append("vec2 suncent=vec2(0.3,0.9);\n")
                        .append("float suns=(1.0-distance(uv,suncent));\n")
                        .append("suns=clamp(0.2+suns,0.0,1.0);\n")
                        .append("float sunsh=smoothstep(0.85,0.95,suns);\n")
                        .append("vec4 texColor = texture2D(inputTexture, textureCoordinate);\n")
                        .append("                            vec3 color = texColor.rgb;\n")
                        .append("float slope;\n")
                        .append("slope=0.8+uv.x-(uv.y*2.3);\n")
                        .append("slope=1.0-smoothstep(0.55,0.0,slope);\n")
                        .append("\n")
                        .append("float noise=abs(fbm(uv*1.5));\n")
                        .append("slope=(noise*0.2)+(slope-((1.0-noise)*slope*0.1))*0.6;\n")
                        .append("slope=clamp(slope,0.0,1.0);\n")
                        .append("vec2 GA = vec2(0.0);\n")
                        .append("GA.x-=time*1.8;\n")
                        .append("GA.y+=time*0.9;\n")
                        .append("GA*=speed;\n")
                        .append("float F1=0.0,F2=0.0,F3=0.0,F4=0.0,F5=0.0,N1=0.0,N2=0.0,N3=0.0,N4=0.0,N5=0.0;\n")
                        .append("float A=0.0,A1=0.0,A2=0.0,A3=0.0,A4=0.0,A5=0.0;\n")
                        .append("// Attentuation\n")
                        .append("A = (uv.x-(uv.y*0.3));\n")
                        .append("A = clamp(A,0.0,1.0);\n")
                        .append("// Snow layers, somewhat like an fbm with worley layers.\n")
                        .append("F1 = 1.0-cellular2x2((uv+(GA*0.1))*8.0);\n")
                        .append("A1 = 1.0-(A*1.0);\n")
                        .append("N1 = smoothstep(0.998,1.0,F1)*1.0*A1;\n")
                        .append("F2 = 1.0-cellular2x2((uv+(GA*0.2))*6.0);\n")
                        .append("A2 = 1.0-(A*0.8);\n")
                        .append("N2 = smoothstep(0.995,1.0,F2)*0.85*A2;\n")
                        .append("F3 = 1.0-cellular2x2((uv+(GA*0.4))*4.0);\n")
                        .append("A3 = 1.0-(A*0.6);\n")
                        .append("N3 = smoothstep(0.99,1.0,F3)*0.65*A3;\n")
                        .append("F4 = 1.0-cellular2x2((uv+(GA*0.6))*3.0);\n")
                        .append("A4 = 1.0-(A*1.0);\n")
                        .append("N4 = smoothstep(0.98,1.0,F4)*0.4*A4;\n")
                        .append("F5 = 1.0-cellular2x2((uv+(GA))*1.2);\n")
                        .append("A5 = 1.0-(A*1.0);\n")
                        .append("N5 = smoothstep(0.98,1.0,F5)*0.25*A5;\n")
                        .append("float Snowout=N5+N4+N3+N2+N1;\n")
                        .append("Snowout = 0.15+N1+N2+N3+N4+N5;\n")
                        .append("vec4 finalColor = vec4(Snowout*0.9, Snowout, Snowout*1.1, 1.0);\n")
                        .append("                fragColor=(vec4(color,1.0 ) + finalColor);\n")
                        .append("}\n")
                        .append("void main() {\n")
                        .append("mainImage(gl_FragColor, textureCoordinate * resolution.xy);\n")
                        .append("}")
                        .toString());


    }

}
