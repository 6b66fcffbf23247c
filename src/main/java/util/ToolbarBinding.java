package util;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Makes the EGL contexts the GL views draw in.
 */
public class ToolbarBinding {
    public static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    /**
     * A factory for OpenGL ES 2.0 contexts, the version the texture shaders are written for.
     */
    public static GLSurfaceView.EGLContextFactory createEglContextFactory() {
        return new GLSurfaceView.EGLContextFactory() {
            @Override
            public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
                int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
                return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attributes);
            }

            @Override
            public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
                egl.eglDestroyContext(display, context);
            }
        };
    }
}
