/*
 * Draws a bitmap on a GLSurfaceView as a rotating textured card. setBitmap may be called from any
 * thread: it stores the bitmap and raises bitmapChanged under the object's lock, and the next
 * onDrawFrame on the GL thread uploads it and builds the vertex buffer. Until that first upload
 * the buffer is null and frames are only cleared. onSurfaceChanged must have run for the
 * projection and view matrices to hold values.
 */
package render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a bitmap as a picture card turning in 3D: the card keeps the bitmap's proportions, is seen
 * through a 36 degree perspective and turns once every 8 seconds around the vertical axis.
 */
public class TextureRenderer implements GLSurfaceView.Renderer {
    public static final String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = uMVPMatrix * aPosition;\n" +
            "  vTextureCoord = aTextureCoord;\n" +
            "}\n";
    public static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    public Context context;
    public Bitmap bitmap;
    /**
     * Raised by setBitmap and by surface creation, cleared only after an upload; read and written
     * under this object's lock.
     */
    public boolean bitmapChanged;
    public int program;
    public int[] texture = new int[1];
    /**
     * Five floats per vertex, x, y, z then u, v; null until the first upload.
     */
    public FloatBuffer vertices;
    public final float[] projection = new float[16];
    public final float[] view = new float[16];
    public final float[] model = new float[16];
    public final float[] mvp = new float[16];
    private final float[] modelView = new float[16];

    public TextureRenderer(Context context) {
        this.context = context;
    }

    /** The picture to show; it is uploaded on the next frame. */
    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapChanged = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        GLES20.glGenTextures(1, texture, 0);
        // onSurfaceCreated runs when a GL context is created, and a new context starts with an
        // empty texture, so a bitmap already set is uploaded again.
        bitmapChanged = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // A 36 degree vertical field of view with the surface's aspect ratio; a zero height falls
        // back to aspect 1 instead of dividing by zero.
        Matrix.perspectiveM(projection, 0, 36f, height == 0 ? 1f : (float) width / height, 0.1f, 100f);
        Matrix.setLookAtM(view, 0, 0f, 0f, 4f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        synchronized (this) {
            // A recycled bitmap is skipped but bitmapChanged stays raised, so the next setBitmap
            // still gets uploaded.
            if (bitmapChanged && bitmap != null && !bitmap.isRecycled()) {
                upload();
                bitmapChanged = false;
            }
        }
        if (vertices == null) {
            return;
        }
        GLES20.glUseProgram(program);
        // One full turn per 8000 ms of uptime: 2000 ms past a multiple of 8000 gives 90 degrees,
        // the card seen edge-on.
        float angle = (SystemClock.uptimeMillis() % 8000L) * 360f / 8000f;
        Matrix.setRotateM(model, 0, angle, 0f, 1f, 0f);
        Matrix.multiplyMM(modelView, 0, view, 0, model, 0);
        // mvp = projection × view × model, so the rotation acts on the card before the camera and
        // perspective.
        Matrix.multiplyMM(mvp, 0, projection, 0, modelView, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvp, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        vertices.position(0);
        // Stride 20 is five 4-byte floats; positions start at float 0 and texture coordinates at
        // float 3.
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, vertices);
        GLES20.glEnableVertexAttribArray(position);
        vertices.position(3);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 20, vertices);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        // Four vertices as a strip give the card's two triangles; face culling is left off, so the
        // card is still drawn while its back faces the camera.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
    }

    /** Uploads the bitmap and sizes the card to its proportions, 2 units on the longer side. */
    public void upload() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        float w = 1f;
        float h = 1f;
        // The longer side gets half-extent 1 and the other shrinks to match: a 400×200 bitmap
        // gives w 1 and h 0.5, a card 2 by 1 units.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            h = (float) bitmap.getHeight() / bitmap.getWidth();
        } else {
            w = (float) bitmap.getWidth() / bitmap.getHeight();
        }
        // v is 0 at the top vertices because texImage2D takes the bitmap's top row first, which
        // keeps the picture upright.
        float[] quad = {
                -w, h, 0f, 0f, 0f,
                -w, -h, 0f, 0f, 1f,
                w, h, 0f, 1f, 0f,
                w, -h, 0f, 1f, 1f
        };
        // GL reads vertex pointers from a direct buffer in native byte order; a fresh buffer is
        // built on each upload.
        vertices = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(quad).position(0);
    }

    /**
     * Creates, loads and compiles one shader and returns its handle for attaching to the program.
     */
    public static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
