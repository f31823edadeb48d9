/*
 * Wraps a native camera video channel through JavaCPP and adds an optional Java-side
 * CameraChannelPlatform that runs beside some native calls. muteTx calls the platform object first
 * and then the native mute, and Factory.destroy closes the platform object before destroying the
 * native channel. Java enum values such as rotation and resolution are turned into native wrappers
 * with toCpp before they reach private native overloads. ResolutionList shows the native list of
 * supported resolutions as a read-only Java Collection, and the two FunctionPointer classes carry
 * native callbacks into Java.
 */
package com.minovex.instavoip.video;

import com.minovex.instavoip.VideoEngine;

import java.util.Collection;
import java.util.Iterator;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.FunctionPointer;
import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.ByRef;
import org.bytedeco.javacpp.annotation.Cast;
import org.bytedeco.javacpp.annotation.Const;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Namespace;
import org.bytedeco.javacpp.annotation.Platform;

@Name("ICameraChannel")
@Namespace("minovex::instavoip::video")
@Platform(include = "ive_api_video_channel_camera.h")
public class CameraChannel extends VideoChannel {
    /**
     * Distinct single bits for the options argument of Factory.build; OPTION_DYNAMIC_RESIZE |
     * OPTION_HDMI gives 6.
     */
    public static int OPTION_DYNAMIC_RESIZE = 2;
    public static int OPTION_HDMI = 4;

    /**
     * Kept only on this Java wrapper, not in native memory, so getPlatformObject and
     * Factory.destroy see it only when setPlatformObject was called on that same Java object; null
     * means no hook, and both users in this class check for it.
     */
    private CameraChannelPlatform platformObject = null;

    protected CameraChannel() {}
    /**
     * The native mute is bound under a private name so that the public muteTx can run the platform
     * hook before it.
     */
    @Name("muteTx")
    private native void _muteTx(boolean enabled);
    public static native void addRuntimeInformation(int key, String value);
    /**
     * Static, so supported resolutions can be read for a device index before any channel is built.
     */
    public static native ResolutionList newSupportedResolutionListFromDevice(int index);
    private native void setCameraRotation(final @ByRef @Const VideoEngine._RenderRotation rotation);
    private native void setResolution(final @ByRef @Const VideoEngine._Resolution resolution);
    public static native boolean usesJavaCapture();
    public static native boolean usesJavaEncoder();
    public static native boolean usesJavaPreview();
    public native void captureSnapshot(String pathOfJpeg);
    @Override
    public native @Name("operator==") boolean equals(VideoChannel other);
    public CameraChannelPlatform getPlatformObject() {
        return platformObject;
    }
    public native @Const @ByRef VideoEngine._Resolution getResolution();
    /**
     * Both values cross as unsigned int, so a negative Java int arrives as a large positive one:
     * -1 becomes 4294967295.
     */
    public native void informResolutionChange(@Cast("unsigned int") int width, @Cast("unsigned int") int height);
    @Override
    public native boolean isRunning();
    @Override
    public native void muteRx(boolean enabled);
    @Override
    public void muteTx(boolean enabled) {
        if (null != platformObject) {
            platformObject.muteTx(enabled);
        }
        this._muteTx(enabled);
    }
    /**
     * Converts the Java rotation with toCpp and calls the private native overload.
     */
    public void setCameraRotation(VideoEngine.RenderRotation rotation) {
        setCameraRotation(rotation.toCpp());
    }

    public native void setCustomMuteImage(String pathOfJpeg);
    public native void setFrameRate(int fps);
    public native void setOnAndroidCameraConfigureListener(OnCameraConfigure androidCameraConfigureListener);
    public native void setOnAndroidPrivacyImageListener(OnPrivacyImage androidPrivacyImageListener);
    public void setPlatformObject(CameraChannelPlatform instance) {
        this.platformObject = instance;
    }

    /**
     * Converts the Java resolution with toCpp and calls the private native overload.
     */
    public void setResolution(final VideoEngine.Resolution wayforwardResolution) {
        setResolution(wayforwardResolution.toCpp());
    }

    @Override
    public native void setSurface(ISurface surface);
    public native void setVendorSpecificFlags(int id, boolean value);
    public native @ByRef @Const ResolutionList supportedResolutionList();
    @Override
    public native String type();

    /**
     * Read-only Collection view of a native list: size, isEmpty, contains and iteration go to
     * native code, while each mutator, containsAll and both toArray forms throw
     * UnsupportedOperationException, so helpers that copy through toArray, such as new
     * ArrayList<>(list), fail as well.
     */
    @Name("IResolutionList")
    public class ResolutionList extends Pointer implements Collection<VideoEngine.Resolution> {
        @Name("contains")
        private native boolean _contains(final @ByRef VideoEngine._Resolution resolution);
        @Name("iterator")
        private native ResolutionIterator _iterator();
        @Override
        public boolean add(VideoEngine.Resolution wayforwardResolution) {
            throw new UnsupportedOperationException();
        }
        @Override
        public boolean addAll(Collection<? extends VideoEngine.Resolution> collection) {
            throw new UnsupportedOperationException();
        }
        @Override
        public void clear() {
            throw new UnsupportedOperationException();
        }
        @Override
        public boolean contains(final Object object) {
            return this._contains(((VideoEngine.Resolution) object).toCpp());
        }
        @Override
        public boolean containsAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }
        public native void destroy();
        @Override
        public native boolean isEmpty();
        @Override
        public Iterator<VideoEngine.Resolution> iterator() {
            // Returns the native iterator itself, which turns each element into a Java Resolution
            // only as it is read.
            return this._iterator();
        }
        @Override
        public boolean remove(Object object) {
            throw new UnsupportedOperationException();
        }
        @Override
        public boolean removeAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }
        @Override
        public boolean retainAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }
        @Override
        public native int size();
        @Override
        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }
        @Override
        public <T> T[] toArray(T[] ts) {
            throw new UnsupportedOperationException();
        }

        @Name("IResolutionIterator")
        public class ResolutionIterator extends Pointer implements Iterator<VideoEngine.Resolution> {
            @Name("next")
            private native @ByRef @Const VideoEngine._Resolution _next();

            public native void destroy();

            @Override
            public native boolean hasNext();

            @Override
            public VideoEngine.Resolution next() {
                // Maps the native resolution with Resolution.valueOf; what a call past the end
                // does is decided by the native next.
                return VideoEngine.Resolution.valueOf(_next());
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Callback for native code: the constructor allocates the native thunk, and a subclass, since
     * the constructor is protected, overrides call to receive channelId and resultCode when native
     * code invokes it.
     */
    public static class OnCameraConfigure extends FunctionPointer {
        protected OnCameraConfigure() {
            allocate();
        }
        private final native void allocate();
        protected native void call(int channelId, int resultCode);
    }

    /**
     * Same callback pattern as OnCameraConfigure; call receives a native byte buffer together with
     * a length from the native side.
     */
    public static class OnPrivacyImage extends FunctionPointer {
        protected OnPrivacyImage() {
            allocate();
        }
        private final native void allocate();

        protected native void call(@Cast("unsigned char*") BytePointer imageBytes, int length);
    }

    public static class Factory extends Pointer {
        /**
         * The native build overloads stay private under the C++ name build so the public overloads
         * can convert a Java Resolution with toCpp first.
         */
        @Name("build")
        private static native CameraChannel _build(final ISurface surface, final int width, final int height, final @ByRef @Const VideoEngine._Resolution preferredResolution);
        @Name("build")
        private static native CameraChannel _build(final ISurface surface, final int width, final int height, final @ByRef @Const VideoEngine._Resolution preferredResolution, final @Cast("unsigned int") int options);
        @Name("destroy")
        private static native void _destroy(CameraChannel channelCameraSurface);
        public static native CameraChannel build(final ISurface surface);
        public static native CameraChannel build(final ISurface surface, final int id);
        public static native CameraChannel build(final ISurface surface, final int id, final int options);
        /**
         * Passes idBinaryRed and idBinaryGreen straight into the native width and height arguments
         * and converts preferredResolution with toCpp.
         */
        public static CameraChannel build(final ISurface surface,
                                          final int idBinaryRed,
                                          final int idBinaryGreen,
                                          final VideoEngine.Resolution preferredResolution) {
            return _build(surface, idBinaryRed, idBinaryGreen, preferredResolution.toCpp());
        }
        /**
         * Same as the four-argument form, with options sent as unsigned int; OPTION_HDMI alone
         * gives 4.
         */
        public static CameraChannel build(final ISurface surface,
                                          final int idBinaryRed,
                                          final int idBinaryGreen,
                                          final VideoEngine.Resolution preferredResolution,
                                          final int options) {
            return _build(surface, idBinaryRed, idBinaryGreen, preferredResolution.toCpp(), options);
        }
        /**
         * Closes the platform object, if one was set on this same wrapper, before the native
         * destroy; if close throws, _destroy is not reached and the native channel remains, and a
         * null channel throws NullPointerException at getPlatformObject.
         */
        public static void destroy(CameraChannel channelCameraSurface) {
            final CameraChannelPlatform instance = channelCameraSurface.getPlatformObject();
            if (null != instance) {
                instance.close();
            }
            _destroy(channelCameraSurface);
        }
    }
}
