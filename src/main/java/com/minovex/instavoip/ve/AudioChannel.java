/*
 * Binds a native audio channel object to Java through JavaCPP, turning Java enums into native enum
 * wrappers with toCpp before each native call and back with valueOf on the way out. Each event
 * kind (named events, voice activity, playback) keeps two static maps keyed by channel: the user's
 * listener and the FunctionPointer callback handed to native code. The callback map holds the Java
 * reference kept to each callback after registration. When native code fires a callback, the JNI
 * listener passes the channel through ChannelJniHelper.fixChannelType, looks up the user listener
 * under the map's lock, and calls it with converted enums. Factory.destroy releases the native
 * channel and then drops that channel's map entries.
 */
package com.minovex.instavoip.ve;

import com.minovex.instavoip.VoiceEngine;
import com.minovex.instavoip.jni.ChannelJniHelper;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

import org.bytedeco.javacpp.FunctionPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Namespace("minovex::instavoip::ve")
@Name("IAudioChannel") @Platform(include="ive_api_ve_channel.h")
public class AudioChannel extends Pointer
{
	/**
	 * Creates no native object; Java instances come back from native calls such as
	 * findInNameServer.
	 */
	protected AudioChannel() {}

	/**
	 * Shared by every channel and guarded by synchronizing on this map itself. Keys compare
	 * through Pointer's equals(Object), because the equals(AudioChannel) overload below does not
	 * override it.
	 */
	private static HashMap<AudioChannel, OnNamedEventListener>		_namedEventListenerList = new HashMap<AudioChannel, OnNamedEventListener>();
	private static HashMap<AudioChannel, OnVadChangeListener>		_vadListenerList 		= new HashMap<AudioChannel, OnVadChangeListener>();
	private static HashMap<AudioChannel, OnPlaybackEventListener>	_playbackListenerList 	= new HashMap<AudioChannel, OnPlaybackEventListener>();
	/**
	 * The three callback maps have no lock of their own; each is read and written only inside the
	 * lock of its matching listener map.
	 */
	private static HashMap<AudioChannel, OnNamedEventCallback>		_namedEventCallbackList	= new HashMap<AudioChannel, OnNamedEventCallback>();
	private static HashMap<AudioChannel, OnVadChangeCallback>		_vadCallbackList		= new HashMap<AudioChannel, OnVadChangeCallback>();
	private static HashMap<AudioChannel, OnPlaybackEventCallback>	_playbackCallbackList	= new HashMap<AudioChannel, OnPlaybackEventCallback>();

	/**
	 * Returns a reference to an existing native channel registered under mAddress; no Java-side
	 * state is touched.
	 */
	public static @ByRef native AudioChannel findInNameServer(String mAddress);

	public void addToNameServer(String mAddress)
		{ throw new UnsupportedOperationException(); }

	public void removeFromNameServer()
		{ throw new UnsupportedOperationException(); }

	/**
	 * Start a player on this channel.
	 */
	protected void _startPlayer(OnPlaybackEventCallback mListener)
		{ throw new UnsupportedOperationException(); }

	/**
	 * Registers before starting the player, so an event fired as soon as playback begins already
	 * finds the listener. A second call replaces both the listener and the callback for this
	 * channel, and the native call runs after the lock is released.
	 */
	public void startPlayer(OnPlaybackEventListener mListener) {
		// Each call builds a new callback whose constructor allocates a fresh native function
		// pointer.
		OnPlaybackEventCallback mCallback = new OnPlaybackEventJniListener();
		synchronized (_playbackListenerList) {
			_playbackListenerList.put(this, mListener);
			_playbackCallbackList.put(this, mCallback);
		}
		_startPlayer(mCallback);
	}

	/**
	 * Stop the player
	 */
	public void stopPlayer()
		{ throw new UnsupportedOperationException(); }

	/**
	 * Change the stream mode of this channel.
	 *
	 * @note Define any media a channel can play/record, RX | TX | both.
	 */
	protected void changeStreamMode(@ByRef _Mode mode)
		{ throw new UnsupportedOperationException(); }

	/**
	 * Converts to the native wrapper first; for example Mode.BOTH carries 3, the RX bit 1 combined
	 * with the TX bit 2.
	 */
	public void changeStreamMode(Mode mode)
		{ changeStreamMode(mode.toCpp()); }

	public boolean isTxMuted()
		{ throw new UnsupportedOperationException(); }

	public boolean isRxMuted()
		{ throw new UnsupportedOperationException(); }

	public native String type();

	public void setVolumeRx(int mVolume)
		{ throw new UnsupportedOperationException(); }

	public void setVolumeTx(int mVolume)
		{ throw new UnsupportedOperationException(); }

	public int getVolumeRx()
		{ throw new UnsupportedOperationException(); }

	public int getVolumeTx()
		{ throw new UnsupportedOperationException(); }

	/**
		Manually mute and unmute a stream of a channel
	 */
	public void muteRx(boolean flag)
		{ throw new UnsupportedOperationException(); }

	public void muteTx(boolean flag)
		{ throw new UnsupportedOperationException(); }

	public boolean equals(AudioChannel mChannel)
		{ throw new UnsupportedOperationException(); }

	public boolean isRunning()
		{ throw new UnsupportedOperationException(); }

	public void queueBuffer(byte[] mBuffer, int mSize, String mFilename)
		{ throw new UnsupportedOperationException(); }

	/**
	 * Passes the buffer's capacity() bytes, from arrayOffset() in the backing array, ignoring
	 * position and limit. Direct or read-only buffers fail inside array().
	 */
	public void queueBuffer(ByteBuffer mBuffer, String mFilename)
		{ queueBuffer(bytesOf(mBuffer), mBuffer.capacity(), mFilename); }

	/**
	 * Returns a new array, so later writes to the buffer do not change what was queued. Example: a
	 * slice starting at index 4 of a 10-byte array has arrayOffset 4 and capacity 6, so indices 4
	 * to 9 are copied.
	 */
	private static byte[] bytesOf(ByteBuffer mBuffer)
		{ return Arrays.copyOfRange(mBuffer.array(), mBuffer.arrayOffset(), mBuffer.arrayOffset() + mBuffer.capacity()); }

	public void queueFile(String mFilename)
		{ throw new UnsupportedOperationException(); }

	protected void queueRawBuffer(byte[] mBuffer, int mSize, @ByRef AudioCodecInfo._Codec mCodec)
		{ throw new UnsupportedOperationException(); }

	public void queueRawBuffer(byte[] mBuffer, int mSize, AudioCodecInfo.Codec mCodec)
		{ queueRawBuffer(mBuffer, mSize, mCodec.toCpp()); }

	/**
	 * The size passed is the capacity, which is also the length bytesOf copies.
	 */
	public void queueRawBuffer(ByteBuffer mBuffer, AudioCodecInfo.Codec mCodec)
		{ queueRawBuffer(bytesOf(mBuffer), mBuffer.capacity(), mCodec.toCpp()); }

	protected void queueRawFile(String mFilename, @ByRef AudioCodecInfo._Codec mCodec)
		{ throw new UnsupportedOperationException(); }

	public void queueRawFile(String mFilename, AudioCodecInfo.Codec mCodec)
		{ queueRawFile(mFilename, mCodec.toCpp()); }

	/**
	 * Same order as startPlayer. Passing null stores a null listener, so the JNI listener later
	 * drops every named event for this channel.
	 */
	public void setOnNamedEventListener(OnNamedEventListener mListener) {
		OnNamedEventCallback mCallback = new OnNamedEventJniListener();
		synchronized (_namedEventListenerList) {
			_namedEventListenerList.put(this, mListener);
			_namedEventCallbackList.put(this, mCallback);
		}
		_setOnNamedEventListener(mCallback);
	}

	/**
		Manually change the codec used by a channel.
	 */
	public void setRxCodec(@ByRef AudioCodecInfo mCodec)
		{ throw new UnsupportedOperationException(); }

	public void setRxCodec(AudioCodecInfo._Codec mCodec)
		{ throw new UnsupportedOperationException(); }

	/**
	 * Delegates to the _Codec overload through the codec's native wrapper.
	 */
	public void setRxCodec(AudioCodecInfo.Codec mCodec)
		{ setRxCodec(mCodec.toCpp()); }

	/**
	 * Same register-then-pass pattern as setOnNamedEventListener, using the VAD maps and their
	 * lock.
	 */
	public void setOnVadChangeListener(OnVadChangeListener mListener) {
		OnVadChangeCallback mCallback = new OnVadChangeJniListener();
		synchronized (_vadListenerList) {
			_vadListenerList.put(this, mListener);
			_vadCallbackList.put(this, mCallback);
		}
		_setOnVadChangeListener(mCallback);
	}

	public void setTxCodec(AudioCodecInfo._Codec mCodec)
		{ throw new UnsupportedOperationException(); }

	public void setTxCodec(AudioCodecInfo mCodec)
		{ throw new UnsupportedOperationException(); }

	public void setTxCodec(AudioCodecInfo.Codec mCodec)
		{ setTxCodec(mCodec.toCpp()); }

	protected void playTone(@ByRef VoiceEngine._Tone mTone)
		throws Exception { throw new UnsupportedOperationException(); }

	/**
	 * Converts the tone to its native wrapper and passes on any exception unchanged.
	 */
	public void playTone(VoiceEngine.Tone mTone)
		throws Exception { playTone(mTone.toCpp()); }

	public void playTone(String mCfg)
		throws Exception { throw new UnsupportedOperationException(); }

	public void stopTone()
		throws Exception { throw new UnsupportedOperationException(); }

	public void toneGeneratorStart(int mFrequency1, int mFrequency2, int mDuration)
		throws Exception { throw new UnsupportedOperationException(); }

	public void toneGeneratorStart(int mFrequency1, int mFrequency2, int mOnTime, int mOffTime, int mRepeat)
		throws Exception { throw new UnsupportedOperationException(); }

	public void toneGeneratorStop()
		throws Exception { throw new UnsupportedOperationException(); }

	public int getTxToneGain()
		{ throw new UnsupportedOperationException(); }

	public void setTxToneGain(int mLevel)
		{ throw new UnsupportedOperationException(); }

	public AudioCodecInfo rxCodec()
		{ throw new UnsupportedOperationException(); }

	public AudioCodecInfo txCodec()
		{ throw new UnsupportedOperationException(); }

	public int packetRxSize()
		{ throw new UnsupportedOperationException(); }

	public int packetTxSize()
		{ throw new UnsupportedOperationException(); }

	public int getRxSignalStrengthDb()
		{ throw new UnsupportedOperationException(); }

	public int getTxSignalStrengthDb()
		{ throw new UnsupportedOperationException(); }

	public int getRxVadVoiceThresholdDb()
		{ throw new UnsupportedOperationException(); }

	public void setRxVadVoiceThresholdDb(int mThresholdDb)
		{ throw new UnsupportedOperationException(); }

	public int getTxVadVoiceThresholdDb()
		{ throw new UnsupportedOperationException(); }

	public void setTxVadVoiceThresholdDb(int mThresholdDb)
		{ throw new UnsupportedOperationException(); }

	public int getTxKeepAlivePacketInterval()
		{ throw new UnsupportedOperationException(); }

	public void setTxKeepAlivePacketInterval(int mMs)
		{ throw new UnsupportedOperationException(); }

	public int getTxKeepAlivePacketCount()
		{ throw new UnsupportedOperationException(); }

	public void setTxKeepAlivePacketCount(int mMs)
		{ throw new UnsupportedOperationException(); }

	public void setRxDtmfDetectThreshold(int mThreshold)
		{ throw new UnsupportedOperationException(); }

	public void setTxDtmfLevel(int mLevel)
		{ throw new UnsupportedOperationException(); }

	public void setTxDtmfLevel(int mLevel, int mDigit)
		{ throw new UnsupportedOperationException(); }

	/**
	 * Flags are single bits, so a Flag asks about exactly one processor; combined masks cannot be
	 * passed through this API.
	 */
	public boolean isFlagSet(Flag mFlag)
		{ return isFlagSet(mFlag.toCpp()); }

	protected boolean isFlagSet(_Flag mFlag)
		{ throw new UnsupportedOperationException(); }

	public void setFlag(Flag mFlag)
		{ setFlag(mFlag.toCpp()); }

	protected void setFlag(_Flag mFlag)
		{ throw new UnsupportedOperationException(); }

	public void clearFlag(Flag mFlag)
		{ clearFlag(mFlag.toCpp()); }

	protected void clearFlag(_Flag mFlag)
		{ throw new UnsupportedOperationException(); }

	/** Native Listeners **/

	protected void _setOnNamedEventListener(OnNamedEventCallback mListener)
		{ throw new UnsupportedOperationException(); }

	protected void _setOnVadChangeListener(OnVadChangeCallback mListener)
		{ throw new UnsupportedOperationException(); }

	/**
	 * JavaCPP routes a native invocation of this function pointer to the Java override of call in
	 * a subclass. As a non-static inner class, each instance also holds the channel that created
	 * it, but dispatch uses the mChannel argument instead.
	 */
	public class OnNamedEventCallback extends FunctionPointer
	{
		protected OnNamedEventCallback() { allocate(); }
		private final native void allocate();

		/**
		 * Native code passes the event type and source as const references to the enum wrappers,
		 * and the digit cast to a C char.
		 */
		protected native void call(AudioChannel mChannel, @ByRef @Const _NamedEventType mEventType, @ByRef @Const _NamedEventSource mEventSource, @Cast("char") char mEventDigit);
	}

	public class OnNamedEventJniListener extends OnNamedEventCallback
	{
		@Override protected void call(AudioChannel mChannel, _NamedEventType mEventType, _NamedEventSource mEventSource, @Cast("char") char mEventDigit)
		{
			// Both the map lookup and the listener use the instance returned here, not the raw
			// mChannel.
			AudioChannel mInstance = ChannelJniHelper.fixChannelType(mChannel);

			OnNamedEventListener mListener;
			// The listener is read under the lock but called after it is released, so a listener
			// that re-registers does not run inside the map's lock.
			synchronized (_namedEventListenerList) { mListener = _namedEventListenerList.get(mInstance); }
			// Null when no listener was set, it was removed by Factory.destroy, or null was
			// registered. Type or source values outside the enums become NONE.
			if (mListener != null)
				mListener.OnNamedEvent(mInstance, NamedEventType.valueOf(mEventType), NamedEventSource.valueOf(mEventSource), mEventDigit);
		}
	}

	/**
	 * Implemented by users and stored per channel through setOnNamedEventListener.
	 */
	public static abstract class OnNamedEventListener
	{
		public abstract void OnNamedEvent(AudioChannel mChannel, AudioChannel.NamedEventType mEventType, AudioChannel.NamedEventSource mEventSource, char mEventDigit);
	}

	/**
	 * Same function-pointer pattern as OnNamedEventCallback; the voice flag crosses as a C bool.
	 */
	protected class OnVadChangeCallback extends FunctionPointer
	{
		protected OnVadChangeCallback() { allocate(); }
		private native void allocate();

		protected native void call(AudioChannel mChannel, @Cast("bool") boolean mVoice);
	}

	protected class OnVadChangeJniListener extends OnVadChangeCallback
	{
		/**
		 * Mirrors the named-event dispatch, using the VAD maps and their lock.
		 */
		@Override protected void call(AudioChannel mChannel, boolean mVoice)
		{
			AudioChannel mInstance = ChannelJniHelper.fixChannelType(mChannel);

			OnVadChangeListener mListener;
			synchronized (_vadListenerList) { mListener = _vadListenerList.get(mInstance); }
			// Passes the boolean straight through with no conversion.
			if (mListener != null)
				mListener.OnVadChange(mInstance, mVoice);
		}
	}

	public static abstract class OnVadChangeListener
	{
		public abstract void OnVadChange(AudioChannel mChannel, boolean mVoice);
	}

	public class OnPlaybackEventCallback extends FunctionPointer
	{
		protected OnPlaybackEventCallback() { allocate(); }
		private final native void allocate();

		protected native void call(AudioChannel mChannel, @ByRef @Const _PlaybackEvent mPlaybackEvent);
	}

	/**
	 * Mirrors the named-event dispatch for playback events, using the playback maps and their
	 * lock.
	 */
	public class OnPlaybackEventJniListener extends OnPlaybackEventCallback
	{
		@Override protected void call(AudioChannel mChannel, _PlaybackEvent mPlaybackEvent)
		{
			AudioChannel mInstance = ChannelJniHelper.fixChannelType(mChannel);

			OnPlaybackEventListener mListener;
			synchronized (_playbackListenerList) { mListener = _playbackListenerList.get(mInstance); }
			// An event code that matches no PlaybackEvent is delivered as ERROR_ABORT.
			if (mListener != null)
				mListener.OnPlaybackEvent(mInstance, PlaybackEvent.valueOf(mPlaybackEvent));
		}
	}

	public static abstract class OnPlaybackEventListener
	{
		public abstract void OnPlaybackEvent(AudioChannel mChannel, AudioChannel.PlaybackEvent mPlaybackEvent);
	}

	/**
	 * Drops the channel's listeners and callbacks. Each Factory.destroy calls it once the native
	 * channel is gone, as another channel may later get its address.
	 */
	static void removeListeners(AudioChannel mChannel) {
		// Each pair is removed under its own lock, one lock at a time. Since no method in this
		// class nests these locks, there is no lock order to keep.
		synchronized (_namedEventListenerList) {
			_namedEventListenerList.remove(mChannel);
			_namedEventCallbackList.remove(mChannel);
		}
		synchronized (_vadListenerList) {
			_vadListenerList.remove(mChannel);
			_vadCallbackList.remove(mChannel);
		}
		synchronized (_playbackListenerList) {
			_playbackListenerList.remove(mChannel);
			_playbackCallbackList.remove(mChannel);
		}
	}

	public static class Factory extends Pointer
	{
		/**
		 * If _destroy throws, the exception propagates and removeListeners does not run.
		 */
		public static void destroy(AudioChannel mChannel) {
			_destroy(mChannel);
			removeListeners(mChannel);
		}
		/**
		 * Maps the private Java name onto the native static destroy.
		 */
		@Name("destroy") private static native void _destroy(AudioChannel mChannel);
	}

	/**
	 * Wrapper for the native enum: value reads its integer, and valueOf(int) returns a const
	 * reference from native code.
	 */
	@Name("NamedEventType") public static class _NamedEventType extends Pointer { public native int value(); static public native @ByRef @Const _NamedEventType valueOf(int value); }
	/**
	 * Each constant's constructor calls native valueOf, so native code is reached as soon as this
	 * enum class initializes.
	 */
	public enum NamedEventType
	{
		NONE 	(0),
		/**
		 * 16777216 is 1 << 24.
		 */
		DTMF 	(16777216);

		private final _NamedEventType _value;
		/**
		 * Reads the value back from the native wrapper instead of keeping the constructor
		 * argument, so both valueOf lookups compare native-reported values.
		 */
		public int value() 					{ return _value.value(); }
		public _NamedEventType toCpp() 		{ return _value; }
		NamedEventType(int value) 			{ _value = _NamedEventType.valueOf(value); }
		/**
		 * Linear search over all constants; an unmatched value such as 5 returns NONE.
		 */
		static public NamedEventType valueOf(int value)
		{
			for (NamedEventType cand : NamedEventType.values())
			{
				if (cand.value() == value) {
					return cand;
				}
			}

			return NONE;
		}

		/**
		 * Same search, reading the integer out of the native wrapper first.
		 */
		static public NamedEventType valueOf(_NamedEventType value)
		{
			for (NamedEventType cand : NamedEventType.values())
			{
				if (cand.value() == value.value()) {
					return cand;
				}
			}

			return NONE;
		}
	}

	@Name("NamedEventSource") public static class _NamedEventSource extends Pointer { public native int value(); static public native @ByRef @Const _NamedEventSource valueOf(int value); }
	public enum NamedEventSource
	{
		NONE		(0),
		/**
		 * 65536 is 1 << 16 and 131072 is 1 << 17.
		 */
		ANALOG 		(65536),
		DIGITAL		(131072);

		private final _NamedEventSource _value;
		public int value() 					{ return _value.value(); }
		public _NamedEventSource toCpp() 		{ return _value; }
		NamedEventSource(int value) 			{ _value = _NamedEventSource.valueOf(value); }
		static public NamedEventSource valueOf(int value)
		{
			for (NamedEventSource cand : NamedEventSource.values())
			{
				if (cand.value() == value) {
					return cand;
				}
			}

			return NONE;
		}

		static public NamedEventSource valueOf(_NamedEventSource value)
		{
			for (NamedEventSource cand : NamedEventSource.values())
			{
				if (cand.value() == value.value()) {
					return cand;
				}
			}

			return NONE;
		}
	}

	/**
	 * Values start at 1. With no valueOf overloads, this enum only converts from Java to native.
	 */
	@Name("EchoCanceller") public static class _EchoCanceller extends Pointer { public native int value(); static public native @ByRef @Const _EchoCanceller valueOf(int value); }
	public enum EchoCanceller
	{
		NONE				(1),				/// None
		AEC					(2),				/// Acoustic echo canceler
		LEC					(3),				/// Line echo canceler
		HALFDUPLEX			(4),				/// Half duplex
		AES					(5);				/// Acoustic echo suppressor

		private final _EchoCanceller _value;
		public int value() 						{ return _value.value(); }
		public _EchoCanceller toCpp() 			{ return _value; }
		EchoCanceller(int value) 				{ _value = _EchoCanceller.valueOf(value); }
	}

	@Name("Mode") public static class _Mode extends Pointer				{ public native int value(); static public native @ByRef @Const _Mode valueOf(int value); }
	public enum Mode
	{
		NONE 	(0),
		RX 		(1),
		TX 		(2),
		BOTH 	(3);

		private final _Mode _value;
		public int value() 					{ return _value.value(); }
		public _Mode toCpp() 				{ return _value; }
		Mode(int value) 					{ _value = _Mode.valueOf(value); }
	}

	@Name("Flag") public static class _Flag extends Pointer				{ public native int value(); static public native @ByRef @Const _Flag valueOf(int value); }
	/**
	 * Processor bits: RX flags use bits 0 to 9, TX flags bits 12 to 20, and LOOP_BACK bit 24.
	 */
	public enum Flag
	{
		NONE 					(0),				/// Cancel all processors
		RX_VAD 					(1 << 0),
		RX_GAIN_CONTROL			(1 << 1),
		RX_AUTO_GAIN_CONTROL	(1 << 2),
		RX_DTMF_GENERATE		(1 << 3),
		RX_DTMF_DETECT			(1 << 4),
		RX_DC_BLOCKER			(1 << 5),
		RX_NOISE_SUPPRESSION	(1 << 6),
		RX_EQUALIZER			(1 << 7),
		RX_SINGLE_FREQUENCY_COR	(1 << 8),
		RX_COMFORT_NOISE		(1 << 9),

		TX_VAD					(1 << 12),
		TX_GAIN_CONTROL			(1 << 13),
		TX_AUTO_GAIN_CONTROL	(1 << 14),
		TX_DTMF_GENERATE		(1 << 15),
		TX_CPT_GENERATE			(1 << 16),			/// Call progress tones.
		TX_SIDETONE				(1 << 17),
		TX_SILENCE_SUPPRESSION 	(1 << 18),
		TX_EQUALIZER			(1 << 19),
		TX_FIRST_ANALOG_ONLY	(1 << 20),

		LOOP_BACK 				(1 << 24);

		private final _Flag _value;
		public int value() 					{ return _value.value(); }
		public _Flag toCpp() 				{ return _value; }
		Flag(int value) 					{ _value = _Flag.valueOf(value); }
		/**
		 * Only exact single-flag values match. A combined mask such as 3 (RX_VAD plus
		 * RX_GAIN_CONTROL) matches no constant and returns NONE.
		 */
		static public Flag valueOf(int value)
		{
			for (Flag cand : Flag.values())
			{
				if (cand.value() == value) {
					return cand;
				}
			}

			return NONE;
		}

		static public Flag valueOf(_Flag value)
		{
			for (Flag cand : Flag.values())
			{
				if (cand.value() == value.value()) {
					return cand;
				}
			}

			return NONE;
		}
	}

	@Name("PlaybackEvent") public static class _PlaybackEvent extends Pointer	{ public native int value(); static public native @ByRef @Const _PlaybackEvent valueOf(int value); }
	/**
	 * Negative codes are errors, grouped as I/O from -100 to -96, format from -80 to -78, and
	 * abort at -1. Positive codes 1 to 3 report completion.
	 */
	public enum PlaybackEvent
	{
		ERROR_IO								(-100),
		ERROR_IO_FILE_SYSTEM					(-99),
		ERROR_IO_EOF 							(-98),
		ERROR_IO_TRUNCATED 						(-97),
		ERROR_IO_INVALID_EXT 					(-96),
		ERROR_FORMAT							(-80),
		ERROR_FORMAT_INVALID 					(-79),
		ERROR_FORMAT_UNSUPPORTED 				(-78),
		ERROR_ABORT 							(-1),
		CLIP_COMPLETE							(0x01),			/// Clip complete
		SESSION_COMPLETE						(0x02),			/// Entire session complete
		SESSION_DESTROYED						(0x03);			/// Session has been deleted

		private final _PlaybackEvent _value;
		public int value() 					{ return _value.value(); }
		public _PlaybackEvent toCpp() 		{ return _value; }
		PlaybackEvent(int value) 			{ _value = _PlaybackEvent.valueOf(value); }
		/**
		 * Unmatched codes fall back to ERROR_ABORT; for example 0 matches no constant, so
		 * valueOf(0) returns ERROR_ABORT.
		 */
		static public PlaybackEvent valueOf(int value)
		{
			for (PlaybackEvent cand : PlaybackEvent.values())
			{
				if (cand.value() == value) {
					return cand;
				}
			}

			return ERROR_ABORT;
		}

		/**
		 * Same fallback, reading the integer out of the native wrapper first.
		 */
		static public PlaybackEvent valueOf(_PlaybackEvent value)
		{
			for (PlaybackEvent cand : PlaybackEvent.values())
			{
				if (cand.value() == value.value()) {
					return cand;
				}
			}

			return ERROR_ABORT;
		}
	}
}
