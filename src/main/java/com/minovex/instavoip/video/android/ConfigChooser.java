/*
 * Gets a config from EGL in two passes and then filters it in Java. The first eglChooseConfig call
 * only counts the configs that meet a minimum, the second fetches them, and the loop reads each
 * config's sizes through findConfigAttrib. The six sizes are fixed in the constructor and only
 * read by chooseConfig.
 */
package com.minovex.instavoip.video.android;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an OpenGL ES 2.0 config with exactly the requested red, green, blue and alpha sizes and at
 * least the requested depth and stencil sizes. Throws IllegalArgumentException when the display
 * offers no such config.
 */
class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

    /**
     * EGL_RENDERABLE_TYPE bit for OpenGL ES 2.0.
     */
    private static int EGL_OPENGL_ES2_BIT = 4;

    private final int red;
    private final int green;
    private final int blue;
    private final int alpha;
    private final int depth;
    private final int stencil;

    public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.depth = depth;
        this.stencil = stencil;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // EGL treats these sizes as minimums, so a request for 8-bit channels still passes this
        // list. Alpha, depth and stencil are left out here and checked in the loop.
        int[] attribList = {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE };

        int[] numConfig = new int[1];
        // With a null array and size 0, this call only writes the number of matches into
        // numConfig[0].
        egl.eglChooseConfig(display, attribList, null, 0, numConfig);
        int numConfigs = numConfig[0];
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[numConfigs];
        // This second call fills configs with up to numConfigs matches.
        egl.eglChooseConfig(display, attribList, configs, numConfigs, numConfig);

        // Configs are tried in the order EGL returns them, and the first exact match wins. For a
        // request of 8,8,8,8 with depth 16, a 5-6-5 config with depth 16 is passed over, and an
        // 8-8-8-8 config with depth 24 is returned.
        for (EGLConfig config : configs) {
            int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
            int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
            if (d < depth || s < stencil)
                continue;
            int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
            int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
            int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
            int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
            if (r == red && g == green && b == blue && a == alpha)
                return config;
        }
        throw new IllegalArgumentException("No config with the requested sizes");
    }

    /**
     * A failed query reads as 0, so that config can pass a size check only when the requested size
     * is 0.
     */
    private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
            return value[0];
        }
        return 0;
    }
}
