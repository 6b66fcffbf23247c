package app.gpu.filter;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.daasuu.gpuv.egl.filter.GlFilter;

/**
 * A shader pass for the video filters whose shaders name the picture inputTexture and read the
 * frame size from resolution (or iResolution) and the running time in seconds from time.
 * Subclasses set their own uniforms in onDrawBegin().
 */
public class BaseFilter extends GlFilter {
    public int frameWidth;
    public int frameHeight;
    public long startTime = -1;

    public BaseFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public int getHandle(String name) {
        // The base pass binds the picture as sTexture; these shaders call it inputTexture.
        return super.getHandle("sTexture".equals(name) ? "inputTexture" : name);
    }

    /** The location of a uniform of the program in use, or -1 (which GL ignores) if it has none. */
    public int getUniformLocation(String name) {
        int[] program = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, program, 0);
        return GLES20.glGetUniformLocation(program[0], name);
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        frameWidth = width;
        frameHeight = height;
    }

    @Override
    public void onDraw() {
        if (startTime < 0) {
            startTime = SystemClock.uptimeMillis();
        }
        float time = (SystemClock.uptimeMillis() - startTime) / 1000f;
        GLES20.glUniform3f(getUniformLocation("resolution"), frameWidth, frameHeight, 1f);
        GLES20.glUniform3f(getUniformLocation("iResolution"), frameWidth, frameHeight, 1f);
        GLES20.glUniform1f(getUniformLocation("time"), time);
        onDrawBegin();
    }

    /** Sets the subclass's uniforms before each draw. */
    public void onDrawBegin() {
    }
}
