/*
 * Base Android video capture object that stores camera, preview and encoder settings while its
 * capture and encode methods do nothing. Factory returns the VideoCaptureJavaAndroid subclass when
 * Java capture, encoding and preview are all enabled on CameraChannel, and this class otherwise.
 * The setters record bitrate, frame rate and frame interval and raise codecChange. The constructor
 * and surfaceChange mark the preview surface as ready.
 */
package com.minovex.instavoip.video.android;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.util.Log;
import android.view.SurfaceHolder;

import com.minovex.instavoip.video.CameraChannel;
import com.minovex.instavoip.video.VideoCodecInfo;

@TargetApi(16)
public class VideoCaptureAndroid {
    protected final static String TAG = "IVE-FVP-Android";

    /**
     * Stops capture on the given object before dropping the camera and channel references it
     * holds.
     */
    public static void DeleteVideoCaptureAndroid(VideoCaptureAndroid captureAndroid) {
        Log.d(TAG, "DeleteVideoCaptureAndroid");
        captureAndroid.StopCapture();
        captureAndroid._camera = null;
        captureAndroid.cameraContext = null;
    }

    public void SetPreviewRotation(int rotation) throws Exception {
    }

    public int StartCapture(int width, int height, int frameRate) throws Exception {
        return 0;
    }

    public void encodeAndProvideFrame(byte[] frame) {
    }

    public void encodePrivacyImageFrame(byte[] frame) {
    }

    public int StopCapture() {
        return 0;
    }

    public static class Factory {
        public static VideoCaptureAndroid build(
                int id,
                CameraChannel context,
                Camera camera,
                SurfaceHolder localPreview) {
            Log.d(TAG, "VideoCaptureAndroid build with implicit H.264");
            return builder(id, VideoCodecInfo.Codec.H264, context, camera, localPreview);
        }

        public static VideoCaptureAndroid build(
                int id,
                VideoCodecInfo.Codec codec,
                CameraChannel context,
                Camera camera,
                SurfaceHolder localPreview) {
            Log.d(TAG, "VideoCaptureAndroid build with explicit codec: " + codec);
            return builder(id, codec, context, camera, localPreview);
        }

        private static VideoCaptureAndroid builder(
                int id,
                VideoCodecInfo.Codec codec,
                CameraChannel context,
                Camera camera,
                SurfaceHolder localPreview) {
            // The codec reaches only the Java subclass. The fallback uses the constructor that
            // fixes the codec at H.264.
            if (CameraChannel.usesJavaCapture()
                    && CameraChannel.usesJavaEncoder()
                    && CameraChannel.usesJavaPreview()) {
                Log.i(TAG, "VideoCaptureAndroid build - using Java video capture");
                return new VideoCaptureJavaAndroid(
                        id,
                        codec,
                        context,
                        camera,
                        localPreview);
            } else {
                Log.i(TAG, "VideoCaptureAndroid build - NOT using Java video capture");
                return new VideoCaptureAndroid(
                        id,
                        context,
                        camera,
                        localPreview);
            }
        }
    }

    public void setBitrate(int bitrate) {
        _bitrate = bitrate;
        codecChange = true;
    }

    public void setFramerate(int framerate) {
        _framerate = framerate;
        codecChange = true;
    }

    /**
     * Integer-divides ir by the current frame rate, with a minimum of 1. For example, 60 at 30 fps
     * gives 2, and 10 at 30 fps gives 0, which is raised to 1. Because the result depends on
     * _framerate, call setFramerate first when both change.
     */
    public void setIntervalrate(int ir) {
        _frameinterval = ir/_framerate;
        if (_frameinterval < 1)
            _frameinterval = 1;
        codecChange = true;
    }

    protected VideoCaptureAndroid(
            int id,
            CameraChannel context,
            Camera camera,
            SurfaceHolder localPreview) {

        VideoCaptureAndroidConstructor(id, context, camera, localPreview, VideoCodecInfo.Codec.H264);
    }

    protected VideoCaptureAndroid(
            int id,
            CameraChannel context,
            Camera camera,
            SurfaceHolder localPreview,
            VideoCodecInfo.Codec codec) {

        VideoCaptureAndroidConstructor(id, context, camera, localPreview, codec);
    }

    /**
     * The preview counts as ready at construction only when a holder is supplied; otherwise
     * surfaceChange sets it later.
     */
    private void VideoCaptureAndroidConstructor(
            int id,
            CameraChannel context,
            Camera camera,
            SurfaceHolder localPreview,
            VideoCodecInfo.Codec codec) {

        this.id = id;
        this.cameraContext = context;
        this._camera = camera;
        this.localPreview = localPreview;
        if (this.localPreview != null)
            isSurfaceReady = true;
    }

    public static void cacheCodecCapabilities(boolean useH264) {    }

    /**
     * Records the new holder and marks it ready; format, width and height are not kept.
     */
    public void surfaceChange(SurfaceHolder localPreview, int format, int width, int height) {
        Log.d(TAG, "VideoCaptureAndroid::surfaceChange");

        isSurfaceReady = true;

        this.localPreview = localPreview;
    }

    public void setPrivacyMode(boolean mode) {    this.isPrivacyMode = mode;    }    

    protected boolean isCaptureStarted = false;
    protected boolean isCaptureRunning = false;
    protected boolean isSurfaceReady = false;
    protected boolean isPrivacyMode = false;

    protected int id = 0;
    protected CameraChannel cameraContext = null;
    protected Camera _camera = null;
    protected SurfaceHolder localPreview = null;

    protected boolean ownsBuffers = false;
    protected int mCaptureWidth = -1;
    protected int mCaptureHeight = -1;
    protected int quarterFrameSize = -1;
    protected int mCaptureFPS = -1;

    /**
     * Encoder defaults, changed through the setters above. _frameinterval starts at 2, the value
     * setIntervalrate gives for an interval of 60 at 30 fps.
     */
    protected int _bitrate = 384000;
    protected int _framerate = 30;
    protected int _frameinterval = 2;
    protected boolean codecChange = false;
    protected int extraBytes = 0;
    protected MediaCodec mediaCodec = null;
}
