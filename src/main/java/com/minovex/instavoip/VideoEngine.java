package com.minovex.instavoip;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

/**
 * Java view of the native IVideoEngine: the video value types (render mode, render rotation,
 * resolution) that the video channels pass to native code, and the platform query. Like
 * VoiceEngine, each Java enum constant holds its native counterpart, resolved by number through the
 * native valueOf, and toCpp() hands that counterpart to the native calls.
 */
@Name("IVideoEngine")
@Namespace("minovex::instavoip")
@Platform(include="ive_api_video_engine.h")
public class VideoEngine extends Pointer
{
	protected VideoEngine() { }

	/**
	 * True when the native engine was built for Android; the Android channel factories refuse to
	 * build otherwise.
	 */
	public static native boolean
		isAndroid();

	public enum RenderMode
	{
		MAINTAIN_RATIO_FILL(0), MAINTAIN_2X_RATIO_FILL(1);

		private final _RenderMode _value;

		private
		RenderMode(int value)
		{
			_value = _RenderMode.valueOf(value);
		}

		public _RenderMode
			toCpp() { return _value; }

		public int
			value() {return _value.value();}
	}

	/**
	 * No rotation constant is named on the Java side yet; the type carries the native value to
	 * setRenderRotation and setCameraRotation.
	 */
	public enum RenderRotation
	{
		;

		private final _RenderRotation _value;

		private
		RenderRotation(int value)
		{
			_value = _RenderRotation.valueOf(value);
		}

		public _RenderRotation
			toCpp() { return _value; }

		public int
			value() {return _value.value();}
	}

	public enum Resolution
	{
		INVALID(0);

		private final _Resolution _value;

		private
		Resolution(int value)
		{
			_value = _Resolution.valueOf(value);
		}

		/**
		 * Maps a native resolution back to the Java constant with the same number; an unknown
		 * number gives INVALID.
		 */
		public static Resolution
			valueOf(_Resolution resolution)
		{
			for (Resolution o : Resolution.values())
				if (o.value() == resolution.value())
					return o;
			return INVALID;
		}

		public _Resolution
			toCpp() { return _value; }

		public int
			value() {return _value.value();}
	}

	@Name("RenderMode")
	public static class _RenderMode extends Pointer
	{
		public native static @ByRef @Const _RenderMode
			valueOf(int value);

		public native int
			value();
	}

	@Name("RenderRotation")
	public static class _RenderRotation extends Pointer
	{
		public native static @ByRef @Const _RenderRotation
			valueOf(int value);

		public native int
			value();
	}

	@Name("Resolution")
	public static class _Resolution extends Pointer
	{
		public native static @ByRef @Const _Resolution
			valueOf(int value);

		public native int
			value();

		public native int
			width();

		public native int
			height();
	}
}
