package com.minovex.instavoip.ve;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

/**
* Stores information for a given codec.
*/
@Namespace("minovex::instavoip::ve")
@Name("IAudioCodecInfo") @Platform(include="ive_api_ve_codecinfo.h")
public class AudioCodecInfo extends Pointer {

	/**
	 * Instances come from native code through find(); Java never allocates one.
	 */
	protected AudioCodecInfo() {}

	/**
	 * Returns a reference to the native object registered for this codec type.
	 */
	static private @ByRef native AudioCodecInfo find(@ByRef _Codec mCodec);

	public static AudioCodecInfo find(Codec mCodec)
		{ return find(mCodec.toCpp()); }

	public native String algorithm();

	public native String name();

	public native void setPacketRate(int mPacketRate);

	public native int packetRate();

	@Name("type") private native @ByRef @Const _Codec _type();
	/**
	 * A native type without a matching constant comes back as INVALID.
	 */
	public Codec type()
		{ return Codec.valueOf(_type()); }

	/**
	 * Both equals overloads map to native operator== and do not override Object.equals, so
	 * hash-based collections still use Pointer equality.
	 */
	@Name("operator==") private native boolean equals(@ByRef _Codec mType);
	public boolean equals(Codec mType)
		{ return equals(mType.toCpp()); }

	@Name("operator==") public native boolean equals(AudioCodecInfo mInfo);

	@Name("Codec") public static class _Codec extends Pointer				{ public native int value(); static public native @ByRef @Const _Codec valueOf(int value); }
	/**
	 * Numbers 30 to 33 have no constant.
	 */
	public static enum Codec {
		INVALID(0),
		G711U(1),
		G711A(2),
		G722(3),
		G723_1(4),				//! ITU-T G.723.1 5.3 kbps/6.3 kbps.
		UNKNOWN5(5),
		G726_16(6),				//! ITU-T G.726. 16 kbps.
		G726_24(7),				//! ITU-T G.726. 24 kbps.
		G726_32(8),				//! ITU-T G.726. 32 kbps (ADPCM).
		G726_40(9),				//! ITU-T G.726. 40 kbps.
		G729(10),				//! ITU-T G.729. 8 kbit/s.
		DVI4(11),				//! IMA ADPCM (8 kHz)
		DVI4_WB(12),            //! IMA ADPCM (16 kHz)
		TDVC(13),               //! TDVC
		T38(14),                //! T.38 FAX.
		GSM(15),                //! European GSM 6.10.
		SPEEX(16),              //! Internet Speex. 8 kHz. Variable bits/sec.
		SPEEX_FEC(17),          //! Internet Speex. 8 kHz. Variable bits/sec. @see SPEEX
		SPEEX_WB(18),           //! Internet Speex. 16 kHz. Variable bits/sec.
		SPEEX_WB_FEC(19),       //! Internet Speex. 16 kHz. Variable bits/sec. @see SPEEX_WB
		ILBC30(20),             //! ILBC (30 ms frames)
		TEL_EVENT(21),          //! Telephony-event.
		G722_1(22),             //! ITU-T G.722.1.
		G722_2(23),             //! ITU-T G.722.2.
		BV_32(24),              //! BroadVoice32
		BV_32_FEC(25),          //! BroadVoice32 FEC @see BV_32
		L16_PCM(26),            //! L16, uncompressed PCM, 16-bit signed samples, big-endian (NBO).
		L16_PCM_WB(27),         //! The rate is 16000 Hz. Bit rate 256000 bps.
		L16_PCM_UWB(28),        //! The rate is 24000 Hz. Bit rate 384000 bps.
		SPEEX_UWB(29),          //! Internet Speex. 32 kHz. Variable bits/sec.
		DVI4_UWB(34),           //! ADPCM
		G728(35),               //! LD-CELP 8 kHz.
		ILBC20(36),             //! ILBC (20 ms frames)
		L16_PCM_CD(37),         //! The rate is 44,100 Hz. 16-bits resolution.
		L16_PCM_LE(38),         //! L16, uncompressed PCM, 16-bit signed samples, little-endian
		L16_PCM_LE_WB(39),      //! The rate is 16000 Hz. Bit rate 256000 bps. little endian
		L16_PCM_LE_UWB(40),     //! The rate is 24000 Hz. Bit rate 384000 bps. little endian
		L16_PCM_LE_CD(41),      //! The rate is 44,100 Hz. Bit rate 705600 bps. little endian
		AAC_TCC(42),            //! AAC-ELD
		SILK_NB(43),		    //! Phone quality 8 kHz. Variable bits/sec.
		SILK_WB(44),            //! Wideband quality 16 kHz. Variable bits/sec.
		OPUS(45),

		;

		private final _Codec _value;
		public int value() 					{ return _value.value(); }
		public _Codec toCpp() 				{ return _value; }
		/**
		 * The native counterpart is fetched at enum initialization, and value() reports what the
		 * native side returns.
		 */
		Codec(int value) 					{ _value = _Codec.valueOf(value); }
		/**
		 * Linear scan. Any value without a constant, such as 30 to 33 or anything above 45,
		 * returns INVALID.
		 */
		static public Codec valueOf(int value)
		{
			for (Codec cand : Codec.values())
			{
				if (cand.value() == value) {
					return cand;
				}
			}

			return INVALID;
		}

		static public Codec valueOf(_Codec value)
		{
			for (Codec cand : Codec.values())
			{
				if (cand.value() == value.value()) {
					return cand;
				}
			}

			return INVALID;
		}
	}
}
