/*
 * Android platform layer of an RTP video channel. Factory.build makes the native base channel and
 * sets its receive codec. claim then attaches a platform object, which is this class or its jelly
 * bean subclass when every Java media path is enabled, and the host surface is bound through it.
 * With the OpenGL renderer, the surface is also wired to a GL surface view whose redraw is driven
 * by frame notifications from the base channel. Work is forwarded to baseChan, the native channel
 * this object was claimed for.
 */
package com.minovex.instavoip.video.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.minovex.instavoip.VideoEngine;
import com.minovex.instavoip.ve.AudioChannel;
import com.minovex.instavoip.video.ISurface;
import com.minovex.instavoip.video.RtpVideoChannel;
import com.minovex.instavoip.video.RtpVideoChannelPlatform;
import com.minovex.instavoip.video.VideoCodecInfo;

import org.bytedeco.javacpp.Pointer;

public class RtpVideoChannelAndroid 
	extends 
		RtpVideoChannel
	implements
		RtpVideoChannelPlatform
{
	protected RtpVideoChannel baseChan;
	
	private VideoGlSurfaceView glSurfaceView = null;
	
	/**
	 * Builds the view a host should render into and adds it to the parent. It is a GL view when
	 * the OpenGL renderer is in use, otherwise a plain SurfaceView with push-buffer type.
	 */
	public static SurfaceView createSurfaceViewFromFrameLayout(FrameLayout parent, Context context) {
		SurfaceView v = null;
		// device check whose result is not used
		Build.DEVICE.equals("tcc8800");

		if (RtpVideoChannel.usesOpenGLRenderer())
		{
			v = new VideoGlSurfaceView(context);
			parent.addView(v);

			v.getHolder();
		}
		else 
		{
			v = new SurfaceView(context);
			parent.addView(v);
			
			v.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		
		return v;
	}
	
	protected RtpVideoChannelAndroid(RtpVideoChannel baseChan)
	{
		this.baseChan = baseChan;
	}
		
	@SuppressLint("NewApi")
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void releaseDecoder() {
		Log.i("RtpVideoChannelAndroid", "releaseDecoder called");
	}

	/**
	 * Three links make GL rendering work: the native surface goes to the base channel, the GL view
	 * learns which channel to draw from, and the callback lets each native frame notification ask
	 * the view to draw. A null view is stored as null, so notifications then draw nothing.
	 */
	public void setOpenGlSurface(ISurface ics, Object glSurfaceView) {
		
		baseChan.setSurface(ics);
		if (glSurfaceView != null) {
			((VideoGlSurfaceView)glSurfaceView).setChannel(baseChan);
		}
		this.glSurfaceView = (VideoGlSurfaceView)glSurfaceView;
		
		baseChan.setGlFrameNotificationCallback(new renderOpenGlCallbackAndroid());
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setRenderMode(VideoEngine.RenderMode mode) throws Exception {
		
		if (!RtpVideoChannel.usesJavaDecoder()) {
			throw new Exception("Unsupported operation");
		}
	}

	@Override
	public void setSurface(ISurface s) {		
		// Dispatches to the two-argument overload, so a subclass that overrides that overload also
		// handles this path.
		setSurface(s, null);
	}

	public void setSurface(ISurface ics, Object glSurfaceView) {
		if (RtpVideoChannel.usesOpenGLRenderer())
		{
			setOpenGlSurface(ics, glSurfaceView);				
		}
		else 
		{
			baseChan.setSurface(ics);			
		}
	}

    public class renderOpenGlCallbackAndroid extends renderOpenGlCallback { 
    	@Override
    	protected void call() {    
			if (glSurfaceView != null) {
				glSurfaceView.drawGlFrame();
			}
    	}
    }
    
	public static class Factory
		extends Pointer
	{
		public static RtpVideoChannel build(
				AudioChannel.Mode mode,
				VideoCodecInfo.Codec codec,
				String ip,
				int remoteRtpPort, int localRtpPort,
				ISurface surface,
				Object glSurfaceView)
		{
			return builder(mode, codec, ip, remoteRtpPort, localRtpPort, surface, glSurfaceView);
		}

		public static RtpVideoChannel build(
				AudioChannel.Mode mode,
				String ip,
				int remoteRtpPort, int localRtpPort,
				ISurface surface,
				Object glSurfaceView)
		{	// default to H.264 when no codec is supplied
			return builder(mode, VideoCodecInfo.Codec.H264, ip, remoteRtpPort, localRtpPort, surface, glSurfaceView);
		}
		
		/**
		 * setRxCodec must run before claim, because the jelly bean constructor reads the receive
		 * codec from the base channel only once.
		 */
		private static RtpVideoChannel builder(
				AudioChannel.Mode mode,
				VideoCodecInfo.Codec codec,
				String ip,
				int remoteRtpPort, int localRtpPort,
				ISurface surface,
				Object glSurfaceView)
		{
			if (!VideoEngine.isAndroid())
				throw new UnsupportedOperationException ();
			
			//
			// make the base C++ instance
			//
			RtpVideoChannel v = RtpVideoChannel.Factory.build(
					mode.toCpp(), 
					ip, 
					remoteRtpPort, localRtpPort,
					surface);

			v.setRxCodec(VideoCodecInfo.create(codec));
				
			//
			// claim the pointer to instantiate the platform specific instance
			//
			claim(v);
	        // claim has just attached the platform object, so this cast holds for either class it
	        // can create.
	        RtpVideoChannelAndroid rtpChan = (RtpVideoChannelAndroid)v.getPlatformObject();
	        
			//
			// bind the host's surface to proxy render to the base channel
			//
			rtpChan.setSurface(surface, glSurfaceView);
	        
	        return v;
		}
		
	    /**
	     * Attaches an Android platform object to a channel once. A channel that already has one is
	     * left unchanged, so repeated calls are harmless.
	     */
	    public static void claim(RtpVideoChannel rtpChan)
	    {
	        if (!VideoEngine.isAndroid())
	            throw new UnsupportedOperationException();

	        if (rtpChan.getPlatformObject() != null) {
	            return;
	        }

	        RtpVideoChannelAndroid rtpChanAndroid = null;
	        // The jelly bean class, which decodes with MediaCodec, is chosen only when Java
	        // capture, preview, decoder and encoder are all enabled.
	        if (   RtpVideoChannel.usesJavaCapture()
	        	&& RtpVideoChannel.usesJavaPreview()
				&& RtpVideoChannel.usesJavaDecoder()
				&& RtpVideoChannel.usesJavaEncoder() 
				&& RtpVideoChannel.usesJavaPreview())
	        {
	        	Log.i("RtpVideoChannel", "claim using RtpVideoChannelJB");
	        	rtpChanAndroid = new RtpVideoChannelAndroidJB(rtpChan);
	        }
	        else 
	        {
	        	rtpChanAndroid = new RtpVideoChannelAndroid(rtpChan);
	        }		

	        rtpChan.setPlatformObject(rtpChanAndroid);        
	    }

	}
}
