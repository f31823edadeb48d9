/*
 * GLSurfaceView renderer that hands each frame draw to the RTP video channel last passed to
 * setChannel. Until a channel is set, frames draw nothing, and surface creation and size changes
 * are ignored.
 */
package com.minovex.instavoip.video.android;

import android.opengl.GLSurfaceView;

import com.minovex.instavoip.video.RtpVideoChannel;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MySurfaceViewRenderer implements GLSurfaceView.Renderer {

	private RtpVideoChannel _rtpChan = null;
	
	MySurfaceViewRenderer() {
	}
	
	// Called to draw the current frame.
	@Override
	public void onDrawFrame(GL10 unused) {
		// Reading the field once keeps the null check and the draw call on the same channel even
		// if setChannel swaps it between them.
		RtpVideoChannel rtpChan = _rtpChan;
		if (rtpChan != null) {
			rtpChan.drawGlFrame();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
	}

	public void setChannel(RtpVideoChannel rtpChan) {
		_rtpChan = rtpChan;
	}
}
