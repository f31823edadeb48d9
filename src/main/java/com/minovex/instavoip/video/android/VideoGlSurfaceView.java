/*
 * Video surface that draws only on demand. Both constructors install the same EGL context factory,
 * config chooser and renderer, then switch to render-when-dirty, so drawing happens only after
 * drawGlFrame requests it. setChannel passes the RTP video channel on to the renderer.
 */
package com.minovex.instavoip.video.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.minovex.instavoip.video.RtpVideoChannel;

public class VideoGlSurfaceView extends GLSurfaceView {

    /* MEMBERS */

    MySurfaceViewRenderer _render = null;

    /* CONSTRUCTOR */

    public VideoGlSurfaceView (Context context)
    {
        super(context);
        // Must come before setRenderer; GLSurfaceView throws IllegalStateException if this is set
        // afterwards.
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 0, 0));

        _render = new MySurfaceViewRenderer();
        setRenderer(_render);
        // Allowed only after setRenderer; replaces the default of continuous redrawing.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public VideoGlSurfaceView(Context context,
                              AttributeSet attrs)
    {
        super(context, attrs);
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 0, 0));

        _render = new MySurfaceViewRenderer();
        setRenderer(_render);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /* CONTROL */

    public void drawGlFrame() {
        requestRender();
    }

    public void setChannel(RtpVideoChannel channel) {
        if(_render != null) {
            _render.setChannel(channel);
        }
    }

}
