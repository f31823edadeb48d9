/*
 * JavaCPP binding for the native IAndroidSurface type. Factory.build creates the native object and
 * then stores the Java surface it wraps, so getSurface returns that same object later, for example
 * when a decoder is configured on it.
 */
package com.minovex.instavoip.video.android;

import com.minovex.instavoip.video.ISurface;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;
import org.bytedeco.javacpp.annotation.Raw;

@Name("IAndroidSurface")
@Namespace("minovex::instavoip::video")
@Platform(include="ive_api_video_surface_android.h")
public class NativeSurface extends ISurface
{
	private Object _surface = null;
	private void setSurface(Object s) { _surface = s;}
	@Override
	public Object getSurface() { return _surface; }
	
	protected NativeSurface()
	{
	}
	
	public static class Factory
		extends Pointer
	{
		public static NativeSurface build(Object surface, int width, int height) {
			NativeSurface s = _build(surface, width, height);
			s.setSurface(surface);
			return s;
		}
		
		/**
		 * The surface object is passed raw together with the JNI environment, and width and height
		 * are cast to unsigned int, so a negative int reaches native code as a large unsigned
		 * value.
		 */
		@Name("build") public static native NativeSurface _build(@Raw(withEnv = true) Object surface, @Cast("unsigned int") int width, @Cast("unsigned int") int height);
		public static native void destroy(NativeSurface iface);
	}

	public native void setSurfaceHeight(int height);
	
	public native void setSurfaceWidth(int width);
}
