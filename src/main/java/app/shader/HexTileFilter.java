/*
 * Renders a ray-marched, slowly spinning sphere covered in small coloured dots on a hexagonal
 * geodesic grid, and adds that image to the input texture. The vertex stage passes texture
 * coordinates through. The fragment stage scales them to pixels with the resolution uniform,
 * builds a camera ray, marches it against a distance function and shades the hit, while the time
 * uniform drives the rotation. All work lives in the shader strings handed to BaseFilter, so the
 * class keeps no state and sets no uniforms itself. Both stages declare version 300 es, so they
 * need an OpenGL ES 3.0 context.
 */
package app.shader;

import app.gpu.filter.BaseFilter;

/**
 * The scene function map first rotates the sample point by the angle time/6 in the xz plane and
 * then the zy plane. Next, fold mirrors it five times, taking abs of x and y and reflecting across
 * the plane with normal nc that init builds from Type 5, so every point lands in one icosahedron
 * triangle. geodesicTri projects that point onto the face plane, snaps it to the nearest hex
 * centre and pushes it back onto the unit sphere. The distance is to a ball of radius 0.2/9, about
 * 0.022, around that centre, and the colour is red 1 with green and blue from point.xy*7+0.3,
 * clamped to 0..1.
 */
public class HexTileFilter extends BaseFilter {
    /**
     * closestHex maps face coordinates into a skewed triangular lattice with cart2tri and splits
     * them into an integer cell and a fraction. It picks a neighbour offset with pick3, which
     * cycles through three choices as the cell sum changes: a sum of 4 gives fract(4/3) = 0.33,
     * past the 0.3 threshold, so (1,1) is chosen. The offset is used swapped when the fraction's y
     * is at least its x, then the cell is added and tri2cart maps back. With HEX_TILE defined,
     * uvScale is subdivisions/faceRadius divided by 1.3333, so 9 subdivisions set the dot spacing
     * on each face.
     */
    public HexTileFilter() {
        // The camera sits at (0,0,2.5) aiming at the origin, and p = (2*fragCoord -
        // resolution.xy)/resolution.y spans -1..1 vertically. raymarch takes up to 80 steps, each
        // advancing by the distance map returns, and stops once that distance is under 0.005 or
        // the length passes 9. Only a length past 9 counts as background, so a ray that uses all
        // 80 steps is still shaded as a hit. The normal comes from central differences with offset
        // 0.001, which costs six map calls. render adds sin(normal.y)*0.2 and fades by
        // 1-clamp(len*0.4-0.8,0,1): length 2.5 keeps 0.8, and 4.5 or more gives black. The result
        // is added to the input texture sample.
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
                        +

                        "uniform sampler2D inputTexture; //纹理图片\n"
                        +

                        "in highp vec2 textureCoordinate;\n"
                        +

                        "uniform vec3 resolution;\n"
                        + "uniform float time; //时间全局变量，动态改变\n"
                        +

                        "out vec4 fragmentColor;\n"  +
                        "\n" +
                        "#define HEX_TILE\n" +
                        "\n" +
                        "#define PI 3.14159265359\n" +
                        "\n" +
                        "vec3 facePlane;\n" +
                        "vec3 uPlane;\n" +
                        "vec3 vPlane;\n" +
                        "\n" +
                        "int Type=5;\n" +
                        "vec3 nc;\n" +
                        "vec3 pab;\n" +
                        "vec3 pbc;\n" +
                        "vec3 pca;\n" +
                        "\n" +
                        "void init() {\n" +
                        "    float cospin=cos(PI/float(Type)), scospin=sqrt(0.75-cospin*cospin);\n" +
                        "    nc=vec3(-0.5,-cospin,scospin);\n" +
                        "    pbc=vec3(scospin,0.,0.5);\n" +
                        "    pca=vec3(0.,scospin,cospin);\n" +
                        "    pbc=normalize(pbc); pca=normalize(pca);\n" +
                        "\tpab=vec3(0,0,1);\n" +
                        "\n" +
                        "    facePlane = pca;\n" +
                        "    uPlane = cross(vec3(1,0,0), facePlane);\n" +
                        "    vPlane = vec3(1,0,0);\n" +
                        "}\n" +
                        "\n" +
                        "void fold(inout vec3 p) {\n" +
                        "\tfor(int i=0;i<5 /*Type*/;i++){\n" +
                        "\t\tp.xy = abs(p.xy);\n" +
                        "\t\tp -= 2. * min(0., dot(p,nc)) * nc;\n" +
                        "\t}\n" +
                        "}\n" +
                        "\n" +
                        "const float sqrt3 = 1.7320508075688772;\n" +
                        "const float i3 = 0.5773502691896258;\n" +
                        "\n" +
                        "const mat2 cart2tri = mat2(1, 0, i3, 2. * i3);\n" +
                        "const mat2 tri2cart = mat2(1, 0, -.5, .5 * sqrt3);\n" +
                        "\n" +
                        "vec2 pick3(vec2 a, vec2 b, vec2 c, float u) {\n" +
                        "\tfloat v = fract(u * 0.3333333333333);\n" +
                        "\treturn mix(mix(a, b, step(0.3, v)), c, step(0.6, v));\n" +
                        "}\n" +
                        "\n" +
                        "vec2 closestHex(vec2 p) {\n" +
                        "    p = cart2tri * p;\n" +
                        "\tvec2 pi = floor(p);\n" +
                        "\tvec2 pf = fract(p);\n" +
                        "\tvec2 nn = pick3(\n" +
                        "        vec2(0, 0),\n" +
                        "        vec2(1, 1),\n" +
                        "        vec2(1, 0),\n" +
                        "        pi.x + pi.y\n" +
                        "    );\n" +
                        "\tvec2 hex = mix(nn.xy, nn.yx, step(pf.x, pf.y)) + pi;\n" +
                        "    hex = tri2cart * hex;\n" +
                        "    return hex;\n" +
                        "}\n" +
                        "\n" +
                        "vec2 closestTri(vec2 p) {\n" +
                        "    p = cart2tri * p;\n" +
                        "    vec2 pf = fract(p);\n" +
                        "    vec2 v = vec2(1./3., 2./3.);\n" +
                        "    vec2 tri = mix(v, v.yx, step(pf.y, pf.x));\n" +
                        "    tri += floor(p);\n" +
                        "    tri = tri2cart * tri;\n" +
                        "    return tri;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 intersection(vec3 n, vec3 planeNormal, float planeOffset) {\n" +
                        "    float denominator = dot(planeNormal, n);\n" +
                        "    float t = (dot(vec3(0), planeNormal) + planeOffset) / -denominator;\n" +
                        "    return n * t;\n" +
                        "}\n" +
                        "\n" +
                        "// 3D position -> 2D (uv) coordinates on the icosahedron face\n" +
                        "vec2 icosahedronFaceCoordinates(vec3 p) {\n" +
                        "    vec3 i = intersection(normalize(p), facePlane, -1.);\n" +
                        "    return vec2(dot(i, uPlane), dot(i, vPlane));\n" +
                        "}\n" +
                        "\n" +
                        "// 2D (uv) coordinates -> 3D point on a unit sphere\n" +
                        "vec3 faceToSphere(vec2 facePoint) {\n" +
                        "\treturn normalize(facePlane + (uPlane * facePoint.x) + (vPlane * facePoint.y));\n" +
                        "}\n" +
                        "\n" +
                        "// Edge length of an icosahedron with an inscribed sphere of radius of 1\n" +
                        "const float edgeLength = 1. / ((sqrt(3.) / 12.) * (3. + sqrt(5.)));\n" +
                        "// Inner radius of the icosahedron's face\n" +
                        "const float faceRadius = (1./6.) * sqrt(3.) * edgeLength;\n" +
                        "\n" +
                        "// Closest geodesic point (triangle center) on unit sphere's surface\n" +
                        "vec3 geodesicTri(vec3 p, float subdivisions) {\n" +
                        "    // faceRadius is used as a scale multiplier so that our triangles\n" +
                        "    // always stop at the edge of the face\n" +
                        "\tfloat uvScale = subdivisions / faceRadius;\n" +
                        "\n" +
                        "    vec2 uv = icosahedronFaceCoordinates(p);\n" +
                        "\n" +
                        "    #ifdef HEX_TILE\n" +
                        "        uvScale /= 1.3333;\n" +
                        "        vec2 closest = closestHex(uv * uvScale);\n" +
                        "    #else\n" +
                        "        uvScale /= 2.;\n" +
                        "        vec2 closest = closestTri(uv * uvScale);\n" +
                        "    #endif\n" +
                        "\n" +
                        "    return faceToSphere(closest / uvScale);\n" +
                        "}\n" +
                        "\n" +
                        "\n" +
                        "struct Model {\n" +
                        "    float dist;\n" +
                        "    vec3 color;\n" +
                        "};\n" +
                        "\n" +
                        "void spin(inout vec3 p) {\n" +
                        "    float r = time / 6.;\n" +
                        "    mat2 rot = mat2(cos(r), -sin(r), sin(r), cos(r));\n" +
                        "   \tp.xz *= rot;\n" +
                        "    p.zy *= rot;\n" +
                        "}\n" +
                        "\n" +
                        "\n" +
                        "// The actual model\n" +
                        "Model map(vec3 p) {\n" +
                        "\n" +
                        "    // Spin the whole model\n" +
                        "    spin(p);\n" +
                        "\n" +
                        "    // Fold space into an icosahedron,\n" +
                        "    // disable this to get a better idea of what\n" +
                        "    // geodesicTri is doing\n" +
                        "    fold(p);\n" +
                        "\n" +
                        "\tfloat subdivisions = 9.0;\n" +
                        "\tvec3 point = geodesicTri(p, subdivisions);\n" +
                        "\n" +
                        "\tfloat sphere = length(p - point) - .2 / subdivisions;\n" +
                        "\n" +
                        "    // Use red/green to indicate point's position,\n" +
                        "    // you can see that space always mirrored at the\n" +
                        "    // Icosahedron's schwarz triangle\n" +
                        "    vec3 color = vec3(1.0, point.xy * 7. + 0.3);\n" +
                        "    color = clamp(color, 0., 1.);\n" +
                        "\n" +
                        "\treturn Model(sphere, color);\n" +
                        "}\n" +
                        "\n" +
                        "\n" +
                        "\n" +
                        "const float MAX_TRACE_DISTANCE = 9.;\n" +
                        "const float INTERSECTION_PRECISION = .005;\n" +
                        "const int NUM_OF_TRACE_STEPS = 80;\n" +
                        "\n" +
                        "struct CastRay {\n" +
                        "    vec3 origin;\n" +
                        "    vec3 direction;\n" +
                        "};\n" +
                        "\n" +
                        "struct Ray {\n" +
                        "    vec3 origin;\n" +
                        "    vec3 direction;\n" +
                        "    float len;\n" +
                        "};\n" +
                        "\n" +
                        "struct Hit {\n" +
                        "    Ray ray;\n" +
                        "    Model model;\n" +
                        "    vec3 pos;\n" +
                        "    bool isBackground;\n" +
                        "    vec3 normal;\n" +
                        "    vec3 color;\n" +
                        "};\n" +
                        "\n" +
                        "vec3 calcNormal( in vec3 pos ){\n" +
                        "    vec3 eps = vec3( 0.001, 0.0, 0.0 );\n" +
                        "    vec3 nor = vec3(\n" +
                        "        map(pos+eps.xyy).dist - map(pos-eps.xyy).dist,\n" +
                        "        map(pos+eps.yxy).dist - map(pos-eps.yxy).dist,\n" +
                        "        map(pos+eps.yyx).dist - map(pos-eps.yyx).dist );\n" +
                        "    return normalize(nor);\n" +
                        "}\n" +
                        "\n" +
                        "Hit raymarch(CastRay castRay){\n" +
                        "\n" +
                        "    float currentDist = INTERSECTION_PRECISION * 2.0;\n" +
                        "    Model model;\n" +
                        "\n" +
                        "    Ray ray = Ray(castRay.origin, castRay.direction, 0.);\n" +
                        "\n" +
                        "    for( int i=0; i< NUM_OF_TRACE_STEPS ; i++ ){\n" +
                        "        if (currentDist < INTERSECTION_PRECISION || ray.len > MAX_TRACE_DISTANCE) {\n" +
                        "            break;\n" +
                        "        }\n" +
                        "        model = map(ray.origin + ray.direction * ray.len);\n" +
                        "        currentDist = model.dist;\n" +
                        "        ray.len += currentDist;\n" +
                        "    }\n" +
                        "\n" +
                        "    bool isBackground = false;\n" +
                        "    vec3 pos = vec3(0);\n" +
                        "    vec3 normal = vec3(0);\n" +
                        "    vec3 color = vec3(0);\n" +
                        "\n" +
                        "    if (ray.len > MAX_TRACE_DISTANCE) {\n" +
                        "        isBackground = true;\n" +
                        "    } else {\n" +
                        "        pos = ray.origin + ray.direction * ray.len;\n" +
                        "        normal = calcNormal(pos);\n" +
                        "    }\n" +
                        "\n" +
                        "    return Hit(ray, model, pos, isBackground, normal, color);\n" +
                        "}\n" +
                        "\n" +
                        "vec3 render(Hit hit){\n" +
                        "    if (hit.isBackground) {\n" +
                        "        return vec3(0);\n" +
                        "    }\n" +
                        "    vec3 color = hit.model.color;\n" +
                        "    color += sin(dot(hit.normal, vec3(0,1,0))) * .2; // lighting\n" +
                        "    color *= 1. - clamp(hit.ray.len * .4 - .8, 0., 1.); // fog\n" +
                        "    return color;\n" +
                        "}\n" +
                        "\n" +
                        "\n" +
                        "\n" +
                        "mat3 calcLookAtMatrix( in vec3 ro, in vec3 ta, in float roll )\n" +
                        "{\n" +
                        "    vec3 ww = normalize( ta - ro );\n" +
                        "    vec3 uu = normalize( cross(ww,vec3(sin(roll),cos(roll),0.0) ) );\n" +
                        "    vec3 vv = normalize( cross(uu,ww));\n" +
                        "    return mat3( uu, vv, ww );\n" +
                        "}\n" +
                        "\n" +
                        "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
                        "{\n" +
                        "    init();\n" +
                        "    vec2 p = (-resolution.xy + 2. * fragCoord.xy) / resolution.y;\n" +
                        "    vec3 camPos = vec3(0, 0, 2.5);\n" +
                        "    vec3 camTar = vec3(0);\n" +
                        "    float camRoll = 0.;\n" +
                        "    mat3 camMat = calcLookAtMatrix(camPos, camTar, camRoll);\n" +
                        "\n" +
                        "    vec3 rd = normalize(camMat * vec3(p.xy, 1.));\n" +
                        "    Hit hit = raymarch(CastRay(camPos, rd));\n" +
                        "\n" +
                        "    vec3 color = render(hit);\n" +
                        "    fragColor = vec4(color,1.0)+texture(inputTexture,fragCoord.xy / resolution.xy);\n" +
                        "}\n" +
                        "void main() {\n" +
                        "\tmainImage(fragmentColor,textureCoordinate * resolution.xy);\n" +
                        "}\n"
        );


    }

}
