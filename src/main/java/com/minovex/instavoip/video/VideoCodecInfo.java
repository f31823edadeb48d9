/*
 * Wraps native video codec settings such as bitrate, frame rate, payload type and resolution, and
 * maps the native Codec value type to the Java Codec enum. The Java-facing methods convert between
 * the two with toCpp and Codec.valueOf, and create and destroy manage the native object.
 */
package com.minovex.instavoip.video;

import com.minovex.instavoip.VideoEngine;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("IVideoCodecInfo")
@Namespace("minovex::instavoip::video")
@Platform(include = "ive_api_video_codecinfo.h")
public class VideoCodecInfo extends Pointer {
    protected VideoCodecInfo(){}
    @Name("type")
    private native @ByRef @Const _Codec _type();
    public static VideoCodecInfo create(final Codec codec) {
        return create(codec.toCpp());
    }
    private static native VideoCodecInfo create(final @ByRef _Codec codec);
    public static native void destroy(VideoCodecInfo videoCodecInfo);
    @Name("operator==")
    private native boolean equals(final @ByRef _Codec codec);
    public native String algorithm();

    /**
     * Converts the enum with toCpp and calls the private native operator== on the bare codec.
     */
    public boolean equals(final Codec codec) {
        return this.equals(codec.toCpp());
    }
    public native @Name("operator==") boolean equals(VideoCodecInfo other);
    /**
     * Unsigned native values arrive in a Java int, so anything above 2147483647 reads as negative:
     * 3000000000 appears as -1294967296.
     */
    public native @Cast("unsigned int") int getCodecBitrate();
    public native @Cast("unsigned int") int getCodecBitrateMax();
    public native @Cast("unsigned int") int getCodecBitrateMin();
    public native @Cast("unsigned int") int getCodecFramerate();
    public native @Cast("int") int getCodecPayloadType();
    public native @Const @ByRef
    VideoEngine._Resolution getCodecResolution();
    public native String name();
    public native void setCodecBitrate(final @Cast("unsigned int") int bitrate);
    public native void setCodecFramerate(final int framerate);
    public native void setCodecPayloadType(final @Cast("int") int payloadType);
    public void setCodecResolution(final VideoEngine.Resolution resolution) {
        this.setCodecResolution(resolution.toCpp());
    }
    public native void setCodecResolution(final @ByRef @Const VideoEngine._Resolution resolution);
    public Codec type() {
        return Codec.valueOf(this._type());
    }

    @Name("Codec")
    public static class _Codec extends Pointer {
        public static native @Const @ByRef _Codec valueOf(final int ordinal);
        public native int value();
    }

    /**
     * Each constant fetches its native Codec wrapper once, during enum initialization, so the
     * first use of Codec needs the native binding available.
     */
    public enum Codec {
        INVALID(0),
        MPEG4(1),
        H263_1998(2),
        H263(3),
        H264(4),
        I420(5),
        ;
        private final _Codec _value;
        Codec(final int ordinal) {
            _value = _Codec.valueOf(ordinal);
        }
        /**
         * Linear scan comparing each constant's native value, not its ordinal(), with the
         * argument; no match gives INVALID rather than null or an exception.
         */
        public static Codec valueOf(final int ordinal) {
            for (final Codec i : Codec.values()) {
                if (i.value() == ordinal) {
                    return i;
                }
            }
            return INVALID;
        }
        /**
         * Same scan on the wrapper's value, so two distinct wrapper objects with equal values map
         * to the same constant.
         */
        public static Codec valueOf(_Codec codecCpp) {
            for (final Codec i : Codec.values()) {
                if (i.value() == codecCpp.value()) {
                    return i;
                }
            }
            return INVALID;
        }
        public _Codec toCpp() {
            return _value;
        }
        public int value() {
            return _value.value();
        }
    }
}
