// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlFilter (not served; the code also
// reaches it as w4.i_2, app.gl.GlFilter, filter.GlFilter and glfilter.GlFilter): an OpenGL ES 2
// shader pass over a video texture. The base class passes the picture through unchanged;
// subclasses give their own fragment shader and set its uniforms in onDraw().
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

public class GlFilter {
    public static final String DEFAULT_VERTEX_SHADER =
            "attribute highp vec4 aPosition;\n"
                    + "attribute highp vec4 aTextureCoord;\n"
                    + "varying highp vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTextureCoord = aTextureCoord.xy;\n"
                    + "}\n";

    public static final String DEFAULT_FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying highp vec2 vTextureCoord;\n"
                    + "uniform lowp sampler2D sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    /** x, y, z, u, v for the four corners of a strip covering the whole target. */
    private static final float[] QUAD = {
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f,
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f
    };

    private final String vertexShaderSource;
    private final String fragmentShaderSource;
    private final HashMap<String, Integer> handles = new HashMap<>();
    private int program;
    private int vertexShader;
    private int fragmentShader;
    private FloatBuffer quad;

    public GlFilter() {
        this(DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    public GlFilter(String vertexShaderSource, String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
    }

    /** Compiles and links the shaders; must run on the GL thread. */
    public void setup() {
        release();
        vertexShader = compile(vertexShaderSource, GLES20.GL_VERTEX_SHADER);
        fragmentShader = compile(fragmentShaderSource, GLES20.GL_FRAGMENT_SHADER);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            release();
            throw new IllegalStateException("Could not link program: " + log);
        }
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    private static int compile(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("Could not compile shader: " + log);
        }
        return shader;
    }

    /** Called when the size of the output changes. */
    public void setFrameSize(int width, int height) {
    }

    public void release() {
        if (program != 0) GLES20.glDeleteProgram(program);
        if (vertexShader != 0) GLES20.glDeleteShader(vertexShader);
        if (fragmentShader != 0) GLES20.glDeleteShader(fragmentShader);
        program = vertexShader = fragmentShader = 0;
        handles.clear();
    }

    /** Draws the texture through this filter into the framebuffer now bound. */
    public void draw(int textureName) {
        if (program == 0) setup();
        GLES20.glUseProgram(program);
        int position = getHandle("aPosition");
        int coord = getHandle("aTextureCoord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(3);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureName);
        GLES20.glUniform1i(getHandle("sTexture"), 0);
        onDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Sets the subclass's uniforms; called inside draw with the program in use. */
    public void onDraw() {
    }

    /** The location of a uniform or attribute of the linked program. */
    public int getHandle(String name) {
        Integer cached = handles.get(name);
        if (cached != null) return cached;
        int location = GLES20.glGetAttribLocation(program, name);
        if (location == -1) location = GLES20.glGetUniformLocation(program, name);
        if (location == -1) throw new IllegalStateException("Could not get attrib or uniform location for " + name);
        handles.put(name, location);
        return location;
    }
}
