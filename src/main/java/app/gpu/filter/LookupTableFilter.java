/*
 * Recolours each frame through a lookup image held as a second texture. Before each draw,
 * setUniforms sets strength to 1 or 0 according to whether the bitmap can be used. On first use it
 * creates and fills the texture, and on every draw it binds it to unit 3. release deletes the
 * texture. The shader finds the two tiles on either side of the scaled blue value, samples both at
 * the red-green position and blends them by the blue fraction.
 */
package app.gpu.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Recolours the picture through a 512 x 512 lookup image of 8 x 8 tiles of 64 x 64 (blue picks
 * the tile, red and green the place in it). A null or recycled lookup image leaves the picture as
 * it is.
 */
public class LookupTableFilter extends ShaderFilter {
    /**
     * Checked on every draw, but uploaded only while no texture exists. A bitmap assigned after
     * the first upload is not sent until release resets the texture name.
     */
    public Bitmap lookupBitmap;
    /**
     * Holds the GL texture name. 0 means none exists yet, and both setUniforms and release test
     * for that.
     */
    public int[] lookupTexture = new int[1];

    public LookupTableFilter(Context context, Bitmap lookupBitmap) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER);
        this.lookupBitmap = lookupBitmap;
    }

    @Override
    public void setUniforms() {
        // With strength 0 the shader's mix returns the input colour, and the early return leaves
        // unit 3 untouched.
        boolean usable = lookupBitmap != null && !lookupBitmap.isRecycled();
        GLES20.glUniform1f(getUniformLocation("strength"), usable ? 1f : 0f);
        if (!usable) {
            return;
        }
        // Runs only while the name is 0, so each texture name gets the bitmap once.
        if (lookupTexture[0] == 0) {
            GLES20.glGenTextures(1, lookupTexture, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture[0]);
            // Linear filtering lets the shader sample between lookup cells. Clamping stops samples
            // near the image border from wrapping to the opposite side.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lookupBitmap, 0);
        }
        // Bound on every draw, not just at creation, so the sampler on unit 3 sees this texture
        // whenever the shader runs.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture[0]);
        GLES20.glUniform1i(getUniformLocation("lookupTexture"), 3);
        // Makes unit 0 active again so later texture calls act on it rather than on unit 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        // Deleted before the superclass release, with the name reset to 0 so a later setUniforms
        // would create and upload the texture again.
        if (lookupTexture[0] != 0) {
            GLES20.glDeleteTextures(1, lookupTexture, 0);
            lookupTexture[0] = 0;
        }
        super.release();
    }

    public final static String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "gl_Position = aPosition;\n" +
            "textureCoordinate = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * A blue of 0.5 gives 31.5, so the shader uses tiles 31 (x 7, y 3) and 32 (x 0, y 4) and
     * blends them half and half. The 0.5 / 512 offset and the 0.125 - 1 / 512 span keep each
     * sample between the centres of a tile's outer cells.
     */
    public final static String FRAGMENT_SHADER = "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform sampler2D lookupTexture;\n" +
            "uniform float strength;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputTexture, textureCoordinate);\n" +
            "    float blue = color.b * 63.0;\n" +
            "    vec2 q1; q1.y = floor(floor(blue) / 8.0); q1.x = floor(blue) - q1.y * 8.0;\n" +
            "    vec2 q2; q2.y = floor(ceil(blue) / 8.0); q2.x = ceil(blue) - q2.y * 8.0;\n" +
            "    vec2 t1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    vec2 t2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
            "    vec4 looked = mix(texture2D(lookupTexture, t1), texture2D(lookupTexture, t2), fract(blue));\n" +
            "    gl_FragColor = vec4(mix(color.rgb, looked.rgb, strength), color.a);\n" +
            "}";
}
