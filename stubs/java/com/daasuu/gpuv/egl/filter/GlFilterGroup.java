// Stand-in for GPUVideo-android's com.daasuu.gpuv.egl.filter.GlFilterGroup (not served; the code
// reaches it as w4.j_2): runs several filters one after another, each drawing into an offscreen
// texture that the next one reads.
package com.daasuu.gpuv.egl.filter;

import android.opengl.GLES20;

import java.util.Arrays;
import java.util.Collection;

public class GlFilterGroup extends GlFilter {
    private final Collection<GlFilter> filters;
    private int[] framebuffers = new int[0];
    private int[] textures = new int[0];
    private int width;
    private int height;

    public GlFilterGroup(GlFilter... glFilters) {
        this(Arrays.asList(glFilters));
    }

    public GlFilterGroup(Collection<GlFilter> glFilters) {
        filters = glFilters;
    }

    @Override
    public void setup() {
        super.setup();
        for (GlFilter filter : filters) {
            filter.setup();
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
        this.width = width;
        this.height = height;
        for (GlFilter filter : filters) {
            filter.setFrameSize(width, height);
        }
        deleteBuffers();
    }

    private void deleteBuffers() {
        if (framebuffers.length > 0) {
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            GLES20.glDeleteTextures(textures.length, textures, 0);
        }
        framebuffers = new int[0];
        textures = new int[0];
    }

    private void createBuffers() {
        int count = Math.max(0, filters.size() - 1);
        framebuffers = new int[count];
        textures = new int[count];
        if (count == 0) return;
        GLES20.glGenFramebuffers(count, framebuffers, 0);
        GLES20.glGenTextures(count, textures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void release() {
        for (GlFilter filter : filters) {
            filter.release();
        }
        deleteBuffers();
        super.release();
    }

    @Override
    public void draw(int textureName) {
        if (filters.isEmpty()) {
            super.draw(textureName);
            return;
        }
        int[] target = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        if (framebuffers.length != filters.size() - 1) {
            createBuffers();
        }
        int input = textureName;
        int i = 0;
        for (GlFilter filter : filters) {
            boolean last = i == filters.size() - 1;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, last ? target[0] : framebuffers[i]);
            if (!last) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            filter.draw(input);
            if (!last) {
                input = textures[i];
            }
            i++;
        }
    }
}
