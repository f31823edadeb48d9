/*
 * Supplies GLSurfaceView with EGL contexts that request OpenGL ES 2 and share with no other
 * context, and destroys them when asked.
 */
package com.minovex.instavoip.video.android;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class ContextFactory implements GLSurfaceView.EGLContextFactory {
	
    /**
     * EGL attribute key that selects the client API version.
     */
    private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
    	
        // The attribute list is key/value pairs and must end with EGL_NONE.
        int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
    }
    
    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        
        egl.eglDestroyContext(display, context);
    }
}
