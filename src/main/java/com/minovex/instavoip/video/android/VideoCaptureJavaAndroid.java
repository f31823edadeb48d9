/*
 * Captures camera preview frames, encodes them with a MediaCodec encoder as H.264 or H.263, and
 * hands the encoded output to VideoFeedAndroid.ProvideCameraFrame. Construction picks the encoder
 * MIME type and an input color format: semi-planar is preferred and planar is the fallback.
 * StartCapture and surfaceChange both call tryStartCapture under captureLock, and whichever call
 * finds both flags set configures the preview, queues callback buffers, starts an encoder
 * HandlerThread and creates the codec. onPreviewFrame posts camera buffers to that thread, and
 * StopCapture posts QUIT there to release the codec. previewBufferLock serializes the preview
 * callback, encoder messages, codec creation and orientation changes.
 */
package com.minovex.instavoip.video.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.minovex.instavoip.video.CameraChannel;
import com.minovex.instavoip.video.VideoCodecInfo;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Subclass of VideoCaptureAndroid that also acts as the camera's buffered preview callback; API
 * level 16 is where MediaCodec first appears.
 */
@TargetApi(16)
public class VideoCaptureJavaAndroid extends VideoCaptureAndroid implements Camera.PreviewCallback {
	private final static String TAG = "VideoCaptureJavaAndroid";

	/**
	 * Static, so every instance shares it; constructorWorker sets it, and tryStartCapture and
	 * encodeAndProvideFrame pass it to createVideoFormat and createEncoderByType.
	 */
	static String videoCodecName;
	/**
	 * Static and set by constructorWorker, so cacheCodecCapabilities reads the codec of the most
	 * recently constructed instance.
	 */
	static VideoCodecInfo.Codec videoCodec;
	/**
	 * Held by onPreviewFrame, by each encoder-thread message, around codec creation in
	 * tryStartCapture and around the orientation change, so these never interleave.
	 */
	public ReentrantLock previewBufferLock = new ReentrantLock();
	ByteBuffer[] inputBuffers;
	ByteBuffer[] outputBuffers;

	/**
	 * Serializes StartCapture and surfaceChange, the two callers of tryStartCapture.
	 */
	private ReentrantLock captureLock = new ReentrantLock();
	/**
	 * NV21 or YV12, chosen in tryStartCapture from mediaCodecFormat; encodeAndProvideFrame picks
	 * its conversion from this value.
	 */
	private int cameraPreviewPixelFormat = ImageFormat.NV21;
	/**
	 * The camera fills only buffers queued with addCallbackBuffer, so at most this many frames are
	 * in flight between the camera and the encoder thread.
	 */
	private final int numCaptureBuffers = 3;
	/**
	 * Filled by getPixelFormatInfo for NV21 only, to supply bitsPerPixel for the buffer size.
	 */
	PixelFormat pixelFormat = new PixelFormat();
    /**
     * Encoder input color format: -1 until constructorWorker runs, then semi-planar, planar, or -1
     * when the encoder lists neither.
     */
    private int mediaCodecFormat = -1;
    /**
     * Set to the callback buffer size when capture starts; encodeAndProvideFrame drops any longer
     * frame, so while it is 0 every non-empty frame is dropped.
     */
    private int expectedFrameSize = 0;
    /**
     * Becomes true once callback buffers are queued; only then are buffers handed back to the
     * camera.
     */
    private boolean ownsBuffers = false;

    // Mediacodec encoder
    private static MediaCodecInfo.CodecCapabilities codecCapabilities;
    /**
     * Assigned only after start() succeeds; shutdownCapture clears it before releasing, and
     * encodeAndProvideFrame rebuilds it when codecChange is set.
     */
    private MediaCodec mediaCodec = null;
	/**
	 * Presentation timestamp in microseconds for queued input, advanced by 33333 after each
	 * dequeued input buffer.
	 */
	private long lastElapsedTime = 0;

	HandlerThread mEncoderHandlerThread;
	Handler mEncoderHandler;
	int mTID;

	/**
	 * Values carried in Message.what to the encoder handler created in tryStartCapture.
	 */
	public enum EncoderMessageID {
		ENCODE_PRIVACY_BUFFER(1),
		ENCODE_CAMERA_BUFFER(2),
		QUIT(3);

		private final int value;
		private EncoderMessageID(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Without an explicit codec the encoder defaults to H.264.
	 */
	protected VideoCaptureJavaAndroid(final int cameraId, CameraChannel frontEnd, Camera camera, SurfaceHolder localPreview) {
		super(cameraId, frontEnd, camera, localPreview);

        Log.d(TAG, "VideoCaptureJavaAndroid with implicit H.264");
        constructorWorker(cameraId, VideoCodecInfo.Codec.H264, frontEnd, camera, localPreview);
	}

	protected VideoCaptureJavaAndroid(final int cameraId, VideoCodecInfo.Codec codec, CameraChannel frontEnd, Camera camera, SurfaceHolder localPreview) {
		super(cameraId, frontEnd, camera, localPreview);

        Log.d(TAG, "VideoCaptureJavaAndroid with explicit codec: " + codec);
        constructorWorker(cameraId, codec, frontEnd, camera, localPreview);
	}

	/**
	 * Only stops capture; the codec is released through the QUIT path or directly by StopCapture.
	 */
	public static void DeleteVideoCaptureAndroid(VideoCaptureJavaAndroid captureAndroid) {
		Log.d(TAG, "VideoCaptureJavaAndroid: DeleteVideoCaptureAndroid");
		captureAndroid.StopCapture();
	}

	/**
	 * Refreshes the static capability cache for the current videoCodec: it reloads when nothing is
	 * cached or when quickTest is true, and otherwise leaves the existing cache in place.
	 */
	public static void cacheCodecCapabilities (boolean quickTest) {
		String myCodecName = null;
		MediaCodecInfo myCodecInfo = null;
		MediaCodecInfo.CodecCapabilities myCodecCapabilities = null;

		if (videoCodec == VideoCodecInfo.Codec.H264) {
			myCodecName = "video/avc";
		}
		else if ((videoCodec == VideoCodecInfo.Codec.H263) || (videoCodec == VideoCodecInfo.Codec.H263_1998)){
			myCodecName = "video/3gpp";
		}
		else {
			myCodecName = null;
			Log.e(TAG, "cacheCodecCapabilities: UNKNOWN CODEC");
		}
		// The first encoder advertising the MIME type is used; see selectCodec.
		myCodecInfo = selectCodec(myCodecName);

		if ((codecCapabilities == null) || (true == quickTest)) {
			myCodecCapabilities = myCodecInfo.getCapabilitiesForType(myCodecName);
			codecCapabilities = myCodecCapabilities;
		}
	}

	/**
	 * Sets the shared codec statics, then chooses mediaCodecFormat from the cached capabilities.
	 * Because the cache is filled only when empty, a later instance reuses whatever was cached
	 * before, regardless of the MIME type it was read for.
	 */
	private void constructorWorker(final int cameraId, VideoCodecInfo.Codec codec, CameraChannel frontEnd, Camera camera, SurfaceHolder localPreview) {
		videoCodec = codec;
		if (videoCodec == VideoCodecInfo.Codec.H264) {
			videoCodecName = "video/avc";
			Log.d("VideoCaptureChannelAndroid", "Codec is H.264");
		}
		else if ((videoCodec == VideoCodecInfo.Codec.H263) || (videoCodec == VideoCodecInfo.Codec.H263_1998)){
			Log.d("VideoCaptureChannelAndroid", "Codec is H.263");
			videoCodecName = "video/3gpp";
		}
		else {
			Log.e("VideoCaptureChannelAndroid", "UNKNOWN CODEC");
		}

		MediaCodecInfo selectedCodec	= selectCodec(videoCodecName);
		if (codecCapabilities == null) {
			codecCapabilities = selectedCodec.getCapabilitiesForType(videoCodecName);
		}
		Log.d(TAG, "Number of camera color formats = " + codecCapabilities.colorFormats.length);

		Log.d(TAG, "MediaCodec name: " + selectedCodec.getName());
		// This name check only logs; behavior is the same for every encoder.
		if (selectedCodec.getName().contains("OMX.qcom")) {
			Log.e(TAG, "OMX.qcom case encoder");
		}

		// Semi-planar is the preferred input format, matching the NV21 preview converted to NV12.
		int myResult = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		int selectedFormat = -1;
		boolean foundYUV420PlanarMatch = false;
		// Provisional; the search below overwrites it at the end.
		mediaCodecFormat = myResult;

		// Scans until semi-planar is found and notes planar on the way. A list holding planar then
		// semi-planar stops at semi-planar. A list holding only planar ends on planar and falls
		// back to it. An empty list leaves selectedFormat at -1.
		for (int i = 0; i < codecCapabilities.colorFormats.length; i++) {
			selectedFormat = codecCapabilities.colorFormats[i];
			Log.e(TAG, "Codec has color format " + selectedFormat);
			if (selectedFormat == myResult)
			{
				Log.e(TAG, "Found YUV420 Semi-Planar support in MediaCodec");
				break;
			}
			else if (selectedFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
			{
				foundYUV420PlanarMatch = true;
				Log.e(TAG, "Found YUV420 Planar support in MediaCodec");
			}
		}
		// selectedFormat holds the last format examined, so it equals semi-planar only when the
		// loop broke on a match.
		if (selectedFormat != myResult) {
			Log.e(TAG, "Did NOT find YUV420 Semi-Planar support in MediaCodec");
			if (foundYUV420PlanarMatch == true)
			{
				Log.e(TAG, "Falling back to YUV420 Planar");
				myResult = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
			}
			else {
				Log.e(TAG, "Could not find matching and supported codec color format for camera preview");
				myResult = -1;
			}
		}
		mediaCodecFormat = myResult;
	}

	/**
	 * Walks MediaCodecList in order, skips decoders, and returns the first encoder whose supported
	 * types match the MIME type case-insensitively, or null when none does.
	 */
	@SuppressLint("NewApi")
	private static MediaCodecInfo selectCodec(String myMimeType) {
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}
			String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++) {
				if (types[j].equalsIgnoreCase(myMimeType)) {
					return codecInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Releases the encoder unless privacy mode is on; in privacy mode the codec is kept so privacy
	 * frames can still be encoded. It runs on the encoder thread for QUIT, and directly from
	 * StopCapture or a failed start when no live looper exists. Exceptions are only logged.
	 */
	private void shutdownCapture() {

        Log.d(TAG, "VideoCaptureJavaAndroid: shutdownCapture called");
		try {
            Log.d(TAG, "VideoCaptureJavaAndroid: shutdownCapture stopped preview and callback");
            // The field is cleared before flush/stop/release, so later reads see null rather than
            // a codec being torn down.
            MediaCodec copy = mediaCodec;
			if ((copy != null) && (isPrivacyMode != true)) {
                mediaCodec = null;
                Log.d(TAG, "VideoCaptureJavaAndroid: shutdownCapture stopped mediaCodec: " + copy.hashCode());
                copy.flush();
                copy.stop();
                copy.release();
            }
			else {
                Log.d(TAG, "VideoCaptureJavaAndroid: shutdownCapture mediaCodec is null or privacy mode");
			}
		} catch (Exception e) {
			Log.e(TAG, "VideoCaptureJavaAndroid: Failed to stop mediaCodec capture");
		}
	}

	// Private method to start the capturing
	private int tryStartCapture(int width, int height, int frameRate) {

		// Does real work only when the surface is ready and StartCapture has been called, so the
		// second of StartCapture and surfaceChange starts capture. It returns 0 on success or when
		// it defers, and -1 for a missing camera, a failed stop or any exception.
		if (_camera == null) {
			Log.e(TAG, "Camera not initialized %d" + id);
			return -1;
		}

		// Both format loops below only log what the camera supports; nothing is selected from
		// them.
		Camera.Parameters parameters = _camera.getParameters();
		for (int format : parameters.getSupportedPreviewFormats()) {
			switch (format) {
				case ImageFormat.NV16:
					Log.d("tryStartCapture", "<<<<<<< NV16 PREVIEW FORMAT SUPPORTED");
					break;
				case ImageFormat.NV21:
					Log.d("tryStartCapture", "<<<<<<< NV21 PREVIEW FORMAT SUPPORTED");
					break;
				case ImageFormat.RGB_565:
					Log.d("tryStartCapture", "<<<<<<< RGB_565 PREVIEW FORMAT SUPPORTED");
					break;
				case ImageFormat.YUY2:
					Log.d("tryStartCapture", "<<<<<<< YUY2 PREVIEW FORMAT SUPPORTED");
					break;
				case ImageFormat.YV12:
					Log.d("tryStartCapture", "<<<<<<< YV12 PREVIEW FORMAT SUPPORTED");
					break;
				case ImageFormat.JPEG:
					Log.d("tryStartCapture", "<<<<<<< JPEG PREVIEW FORMAT SUPPORTED");
					break;
				default:
					Log.d("tryStartCapture", "<<<<<<< SOME UNKNOWN PREVIEW FORMAT SUPPORTED");
			}
		}

		for (int format : parameters.getSupportedPictureFormats()) {
			switch (format) {
				case ImageFormat.NV16:
					Log.d("tryStartCapture", "<<<<<<< NV16 PICTURE FORMAT SUPPORTED");
					break;
				case ImageFormat.NV21:
					Log.d("tryStartCapture", "<<<<<<< NV21 PICTURE FORMAT SUPPORTED");
					break;
				case ImageFormat.RGB_565:
					Log.d("tryStartCapture", "<<<<<<< RGB_565 PICTURE FORMAT SUPPORTED");
					break;
				case ImageFormat.YUY2:
					Log.d("tryStartCapture", "<<<<<<< YUY2 PICTURE FORMAT SUPPORTED");
					break;
				case ImageFormat.YV12:
					Log.d("tryStartCapture", "<<<<<<< YV12 PICTURE FORMAT SUPPORTED");
					break;
				case ImageFormat.JPEG:
					Log.d("tryStartCapture", "<<<<<<< JPEG PICTURE FORMAT SUPPORTED");
					break;
				default:
					Log.d("tryStartCapture", "<<<<<<< SOME UNKNOWN PICTURE FORMAT SUPPORTED");
			}
		}

		Log.d(TAG, "tryStartCapture " + width +
				" height " + height + " frame rate " + frameRate
				+ ", isCaptureRunning " + isCaptureRunning
				+ ", isSurfaceReady " + isSurfaceReady
				+ ", isCaptureStarted " + isCaptureStarted);

		if (isSurfaceReady && isCaptureStarted) {

			// A running capture is stopped first. StopCapture also clears isCaptureStarted, but
			// this run continues because the check above has already passed.
			if (isCaptureRunning) {
				StopCapture();
				if (isCaptureRunning) {
					return -1;
				}
			}

			try {
				_camera.setPreviewDisplay(localPreview);

				// NV21 preview feeds a semi-planar encoder, or one with no usable format, after
				// conversion to NV12. YV12 preview feeds a planar encoder after plane reordering.
				if ((mediaCodecFormat < 0) || (mediaCodecFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
					Log.d(TAG, "Setting cameraPreviewPixelFormat to NV21");
					cameraPreviewPixelFormat = ImageFormat.NV21;
				}
				else {
					Log.d(TAG, "Setting cameraPreviewPixelFormat to YV12");
					cameraPreviewPixelFormat = ImageFormat.YV12;
				}

				// YV12 size comes from the stride arithmetic below, so pixel info is needed only
				// for NV21.
				if (cameraPreviewPixelFormat != ImageFormat.YV12)
					PixelFormat.getPixelFormatInfo(cameraPreviewPixelFormat, pixelFormat);

				// Get the camera parameters
				Camera.Parameters currentParameters;
				currentParameters = _camera.getParameters();

				Log.i("Parameters","Setting preview with to "+width+" and height to "+height);

				// Modify the current parameters
				currentParameters.setPreviewSize(width, height);
				currentParameters.setPreviewFormat(cameraPreviewPixelFormat);
				currentParameters.setPreviewFrameRate(frameRate);

				// Set the camera with the modified parameters
				_camera.setParameters(currentParameters);

				// Create our capture buffers and queue them
				int bufSize;

				// Example 176x144: yStride 176, uvStride ceil(88/16)*16 = 96, ySize 25344, uvSize
				// 96*144/2 = 6912, bufSize 25344 + 2*6912 = 39168.
				if (cameraPreviewPixelFormat == ImageFormat.YV12) {
					// the Y and UV strides are rounded up to a multiple of 16

					int yStride   = (int) Math.ceil(width / 16.0) * 16;
					int uvStride  = (int) Math.ceil( (yStride / 2) / 16.0) * 16;
					int ySize     = yStride * height;
					int uvSize    = uvStride * height / 2;
					bufSize = ySize + uvSize * 2;
					Log.d("com.minovex.instavoip.video.android", "YV12 bufSize = " + bufSize);
				}
				else {
					// Example 640x480 NV21 at 12 bits per pixel: 640*480*12/8 = 460800, plus
					// extraBytes from the base class.
					Log.d("com.minovex.instavoip.video.android", "about to compute NV21 bufSize");

					// an image buffer size = width*height*bits per pixel / 8, plus extra bytes
					bufSize = width*height*pixelFormat.bitsPerPixel / 8 + extraBytes;
					Log.d("com.minovex.instavoip.video.android", "NV21 bufSize = " + bufSize);
				}

                // this should be one frame size
				for (int i = 0; i < numCaptureBuffers; i++) {
					byte[] frameBuffer = new byte[bufSize];
					_camera.addCallbackBuffer(frameBuffer);
				}

				// The camera now calls onPreviewFrame only with queued buffers, and each must be
				// re-queued or the preview stalls once all three are held.
				_camera.setPreviewCallbackWithBuffer(this);
				ownsBuffers = true;

                // A new encoder thread is created for each start and is quit by the QUIT message.
                mEncoderHandlerThread = new HandlerThread("HandlerThread");
                mEncoderHandlerThread.start();

                // Messages run one at a time on this thread, so encoding is serialized and frames
                // are encoded in queue order.
                mEncoderHandler = new Handler(mEncoderHandlerThread.getLooper())
                {

                    @Override
                    public void handleMessage(Message msg)
                    {
                        super.handleMessage(msg);

						// Held for the whole message, so onPreviewFrame blocks while a frame is
						// being encoded.
						previewBufferLock.lock();
                        if (msg.what == EncoderMessageID.QUIT.getValue())
                        {
                            Log.d(TAG, "looper thread got QUIT");

                            Log.d(TAG, "looper thread shutting down capture");
                            shutdownCapture();
                            Log.d(TAG, "looper thread has shut down capture");

                            // Quitting from a posted Runnable lets messages already queued behind
                            // QUIT run before the looper stops.
                            post(new Runnable()
                                 {
                                     @Override
                                     public void run()
                                     {
                                         mEncoderHandlerThread.quit();
                                         mEncoderHandlerThread = null;

                                         Log.d(TAG, "looper thread has quit");

                                     }
                                 }
                            );
                        }
						else if (msg.what == EncoderMessageID.ENCODE_CAMERA_BUFFER.getValue())
						{
							// the message carries a camera buffer
							if (msg.obj != null) {
								// After encoding, the camera buffer is re-queued so the camera can
								// fill it again.
								encodeAndProvideFrame((byte[])msg.obj);
								if (ownsBuffers && (_camera != null))
									_camera.addCallbackBuffer((byte[])msg.obj);
							}
						}
						else if (msg.what == EncoderMessageID.ENCODE_PRIVACY_BUFFER.getValue())
						{
							// the message carries an image buffer for privacy mode
							if (msg.obj != null) {
								// Privacy buffers did not come from the camera and are not
								// re-queued.
								encodeAndProvideFrame((byte[])msg.obj);
							}
						}
						previewBufferLock.unlock();
                    }
                };
                // Preview starts only after the handler exists, so the first callback finds it.
                _camera.startPreview();

				// The codec is built under the lock, so no encoder message runs while it is being
				// set up.
				previewBufferLock.lock();
				try {
				// started successfully
				expectedFrameSize = bufSize;
                isCaptureRunning = true;

                _framerate = frameRate;

				// A codec that survived shutdownCapture in privacy mode is reused; its codecChange
				// flag is left set, so pending setter changes apply on the next frame.
				if (mediaCodec == null) {
					codecChange = false;
					MediaFormat mediaFormat = MediaFormat.createVideoFormat(videoCodecName, width, height);
                    Log.i(TAG, "Setting Encoder bit rate to " + _bitrate);
					mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, _bitrate);
                    Log.i(TAG, "Setting Encoder framerate to " + frameRate);
					mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
					mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mediaCodecFormat);
                    Log.i(TAG, "Setting Encoder frame interval to " + _frameinterval);
					mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, _frameinterval);

					Log.d(TAG, "encoder format: " + mediaFormat);
					// Set only once started, so the encoder thread never sees an unstarted codec.
					MediaCodec newCodec = MediaCodec.createEncoderByType(videoCodecName);
					newCodec.configure(mediaFormat, null , null, MediaCodec.CONFIGURE_FLAG_ENCODE);
					newCodec.start();
					mediaCodec = newCodec;
                    Log.d(TAG, "VideoCaptureJavaAndroid: stared media codec " + mediaCodec.hashCode());
                }
				} finally {
					previewBufferLock.unlock();
				}

			} catch (Exception ex) {
				Log.e(TAG, "VideoCaptureJavaAndroid: Failed to start camera: " + ex.toString());

				// On failure, a live encoder thread gets QUIT to release the codec, and a handler
				// without a looper triggers shutdownCapture here. A dead thread that still has a
				// looper gets neither.
				if ((mediaCodec != null) || (mEncoderHandler != null)) {
					if (mEncoderHandler != null)
					{
						Looper looper = mEncoderHandler.getLooper();
						if (looper != null) {
							Thread looperThread = looper.getThread();
							if (looperThread.isAlive()) {
								Log.e(TAG, "VideoCaptureJavaAndroid: send message to handler to shutdown capture");
								mEncoderHandler.sendMessage(Message.obtain(mEncoderHandler, EncoderMessageID.QUIT.getValue()));
							}
						}
						else {
							Log.e(TAG, "VideoCaptureJavaAndroid: handler dead.  shutdownCapture here");
							shutdownCapture();
						}
					}
				}

                return -1;
            }
            isCaptureRunning = true;
            return 0;

        }

        // The deferred case: the requested size and rate are already stored, so the later call
        // from StartCapture or surfaceChange uses them.
        return 0;
    }

	/**
	 * Swaps each byte pair of the interleaved chroma plane, turning VU order into UV. Example 4x2:
	 * picSize 8, uvSize 4, chroma V0 U0 V1 U1 becomes U0 V0 U1 V1. Sizes come from mCaptureWidth
	 * and mCaptureHeight, and bytes past picSize + uvSize stay zero.
	 */
	public byte[] NV21toNV12(byte[] nv21bytes) {
		byte[] nv12bytes = new byte[nv21bytes.length];
		int picSize = mCaptureWidth * mCaptureHeight;
		int uvSize = picSize / 2;

		System.arraycopy(nv21bytes, 0, nv12bytes, 0, picSize);
		for (int i = 0; i < uvSize; i+=2) {
			byte save = nv21bytes[picSize + i];
			nv12bytes[picSize + i] = nv21bytes[picSize + i +1];
			nv12bytes[picSize + i + 1] = save;
		}

		return nv12bytes;
	}

	/**
	 * Capture is stopped before the orientation changes and the same size and rate are remembered
	 * for a restart; the orientation itself is changed under previewBufferLock.
	 */
	@Override
	public void SetPreviewRotation(int rotation) throws Exception {
		// Example: rotation 90 gives display orientation 270, and 0 gives 0 through the modulo.
		// When capture was not running, only the orientation changes.
		Log.d(TAG, "SetPreviewRotation:" +
				rotation);

		if (_camera == null) {
			return;
		}

		int width = 0;
		int height = 0;
		int frameRate = 0;
		boolean wasRunning = isCaptureRunning;

		if (wasRunning) {
			// Camera is running, stop it
			width      = mCaptureWidth;
			height     = mCaptureHeight;
			frameRate  = mCaptureFPS;
			StopCapture();
		}

		previewBufferLock.lock();
		_camera.setDisplayOrientation((360 - rotation) % 360);
		previewBufferLock.unlock();

		if (wasRunning) {
            try
            {
                Log.i(TAG,"StartCapture called from SetPreviewRotation");
                StartCapture(width, height, frameRate);
            } catch (Exception ex) {
				throw ex;
			}
		}
	}

	/**
	 * Stores the requested size and rate even when tryStartCapture defers. quarterFrameSize is one
	 * 4:2:0 chroma plane, so 640x480 gives 76800. Any non-zero result becomes an exception, so a
	 * normal return is always 0.
	 */
	@Override
	public int StartCapture(int width, int height, int frameRate)
			throws Exception {

		Log.d(TAG, "StartCapture width " + width +
				" height " + height + " frame rate " + frameRate);

		captureLock.lock();
		isCaptureStarted = true;
		mCaptureWidth = width;
		mCaptureHeight = height;
		quarterFrameSize = mCaptureWidth * mCaptureHeight / 4;
		mCaptureFPS = frameRate;

		int res;
		try {
			res = tryStartCapture(width, height, frameRate);
		} finally {
			captureLock.unlock();
		}

		if (res != 0) {
			throw new Exception("Could not start camera");
		}

		return res;
	}

	/**
	 * The flags are cleared first so onPreviewFrame stops posting. With a live encoder thread, it
	 * sends QUIT and waits up to 500 ms; a thread still alive after that makes it return -1.
	 * Without one, it releases the codec here.
	 */
	@Override
	public int StopCapture() {
		Log.d(TAG, "VideoCaptureJavaAndroid: StopCapture called");

		if (!isCaptureRunning) {
			Log.w(TAG, "VideoCaptureJavaAndroid: Capture is not running");
			return 0;
		}

		isCaptureRunning = false;
		isCaptureStarted = false;

		try {
			if (mEncoderHandler != null)
			{
				Looper looper = mEncoderHandler.getLooper();
				if (looper != null) {
					Thread looperThread = looper.getThread();
					if (looperThread.isAlive()) {
						mEncoderHandler.sendMessage(Message.obtain(mEncoderHandler, EncoderMessageID.QUIT.getValue()));
						looperThread.join(500);

						if (looperThread.isAlive()) {
							throw new Exception("Encoder thread still running!");
						}
						// The encoder thread has already run shutdownCapture while handling QUIT.
						return 0;
					}
					else {
						Log.d(TAG, "VideoCaptureJavaAndroid: StopCapture: looper thread is dead");
					}
				}
				else {
					Log.d(TAG, "VideoCaptureJavaAndroid: StopCapture: no looper anymore");
				}
			}
            Log.d(TAG, "VideoCaptureJavaAndroid: StopCapture calling shutdownCapture()");
            shutdownCapture();
        } catch (Exception ex) {
			Log.e(TAG, "VideoCaptureJavaAndroid: Failed to stop encoder handler thread?");
			return -1;
		}
		return 0;
	}

	/**
	 * Assumes unpadded YV12 (Y, then V, then U, each chroma plane a quarter of Y) and interleaves
	 * U then V. Example 4x2: size 8, quarter 2, so V0 V1 U0 U1 becomes U0 V0 U1 V1. Unlike the
	 * planar path, it ignores row strides.
	 */
	public byte[] YV12toYUV420PackedSemiPlanar(final byte[] input) {
		final byte [] output = new byte[input.length];
		final int size = mCaptureWidth * mCaptureHeight;
		final int quarter = size / 4;

		System.arraycopy(input, 0, output, 0, size); // Y is the same

		for (int n = 0; n < quarter; n++) {
			output[size + n*2] = input[size + quarter + n]; // Cb (U)
			output[size + n*2 + 1] = input[size + n]; // Cr (V)
		}
		return output;
	}

	/***
	 * Encode the image frame and provide it to VideoFeedAndroid
	 * @param frame - the buffer containing the raw image data from the camera
	 */
	@SuppressLint("NewApi")
	@Override
	public void encodeAndProvideFrame(byte[] frame) {
		// Runs on the encoder thread. It converts the frame to the encoder's input layout, queues
		// it, drains all ready output to VideoFeedAndroid, and then rebuilds the codec when
		// codecChange is set.
		int size = frame.length;

        if (size > expectedFrameSize) {
            Log.w(TAG, "encodeAndProvideFrame INVALID SIZE");
            return;
        }

        if (mediaCodec != null) {


            int inputBufferIndex = 0;
            ByteBuffer inputBuffer;

            // Both arrays are fetched on every call; dequeueInputBuffer(-1) blocks until an input
            // buffer is free.
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();


            inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                inputBuffer = inputBuffers[inputBufferIndex];

                if (frame.length <= inputBuffer.capacity()) {
                    inputBuffer.clear();

                    // this is camera frame data
                    if (isPrivacyMode != true) {
						// The first else belongs to the planar test and the second to the YV12
						// test. YV12 with a planar encoder gets plane reordering, YV12 otherwise
						// gets interleaving, and NV21 gets NV12.
						if (cameraPreviewPixelFormat == ImageFormat.YV12)
							if (mediaCodecFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
								int start = 0;
								// The Y plane is copied as is and the two chroma planes in swapped
								// order: first the plane after the V plane, then the V plane, each
								// row read at the YV12 chroma stride.
								inputBuffer.put(frame, start, quarterFrameSize * 4);
								// Example 176x144: vStart 25344, uStart 25344 + 96*72 = 32256.
								// Each row copies 88 bytes and skips 8 padding bytes. The Y copy
								// above uses width*height, which equals the stride size only when
								// the width is a multiple of 16.
								int yStride  = (int) Math.ceil(mCaptureWidth / 16.0) * 16;
								int uvStride = (int) Math.ceil((yStride / 2) / 16.0) * 16;
								int vStart   = yStride * mCaptureHeight;
								int uStart   = vStart + uvStride * mCaptureHeight / 2;
								// follow with the Cb (U) plane, then the Cr (V) plane
								for (int row = 0; row < mCaptureHeight / 2; row++)
									inputBuffer.put(frame, uStart + row * uvStride, mCaptureWidth / 2);
								for (int row = 0; row < mCaptureHeight / 2; row++)
									inputBuffer.put(frame, vStart + row * uvStride, mCaptureWidth / 2);
							}
							else
								inputBuffer.put(YV12toYUV420PackedSemiPlanar(frame));
		                else {
							inputBuffer.put(NV21toNV12(frame));
						}


					} else {
                        // Privacy frames are queued unconverted, so they must already be in the
                        // encoder's input layout.
                        inputBuffer.put(frame);
                    }

                    inputBuffer.limit(frame.length);
                    mediaCodec.queueInputBuffer(inputBufferIndex, 0, frame.length, lastElapsedTime, 0);
                } else {
                    Log.e(TAG, "encodeAndProvideFrame preview data too long for encoder: " + frame.length);
                    mediaCodec.queueInputBuffer(inputBufferIndex, 0, inputBuffer.capacity(), lastElapsedTime, 0);
                }

                // advance the presentation time by one frame at 30 fps
                lastElapsedTime += 1000000L / 30;
            }

            MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
            // The first dequeue does not wait; the loop below then drains further output
            // with timeout 0 until none is ready.
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            ByteBuffer outputBuffer;


            // Each call handles at most one informational result; output is drained in a loop only
            // when the first dequeue returns a buffer index.
            if (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = mediaCodec.getOutputBuffers();
                    Log.d(TAG, "encoder output buffers changed");
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mediaCodec.getOutputFormat();
                    Log.d(TAG, "encoder output format changed: " + newFormat);
                } else if (outputBufferIndex >= 0) {
                    while (outputBufferIndex >= 0) {
                        outputBuffer = outputBuffers[outputBufferIndex];
                        if (outputBuffer == null) {
                            Log.d(TAG, "encoderOutputBuffer " + outputBufferIndex + " was null");
                        } else {
                            // adjust the ByteBuffer values to match BufferInfo
                            outputBuffer.position(mBufferInfo.offset);
                            outputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);


                            byte[] outData = new byte[mBufferInfo.size];
                            outputBuffer.get(outData);
                            VideoFeedAndroid.ProvideCameraFrame(outData, outData.length, cameraContext);
                        }
                        mediaCodec.releaseOutputBuffer(outputBufferIndex, false);

                        outputBufferIndex = mediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
                    }
                } else {
                    Log.d(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + outputBufferIndex);
                }
            }

            // Rebuilds the encoder with the current bitrate, rate and interval. A failure that
            // leaves mediaCodec null is retried, for up to 11 attempts in total. A failure in stop
            // or release leaves the old codec set and ends the loop.
            if (codecChange || (mediaCodec == null)) {
                Log.i(TAG, "VideoCaptureJavaAndroid: encodeAndProvideFrame codec change");
                codecChange = false;
                int retry = 0;
                do {
                    try {
                        if (mediaCodec != null) {
                            mediaCodec.stop();
                            mediaCodec.release();
                            mediaCodec = null;
                        }

                        MediaFormat mediaFormat = MediaFormat.createVideoFormat(videoCodecName, mCaptureWidth, mCaptureHeight);
                        Log.i(TAG, "VideoCaptureJavaAndroid: encodeAndProvideFrame codec change set bitrate to " + _bitrate);
                        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, _bitrate);
                        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 60000);
                        Log.i(TAG, "encodeAndProvideFrame codec change set framerate to " + _framerate);
                        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, _framerate);
                        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mediaCodecFormat);
                        Log.i(TAG, "encodeAndProvideFrame codec change set frameinterval to " + _frameinterval);
                        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, _frameinterval);

                        Log.d(TAG, "encoder format change: " + mediaFormat);
                        MediaCodec newCodec = MediaCodec.createEncoderByType(videoCodecName);
                        newCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        newCodec.start();
                        mediaCodec = newCodec;
                        Log.d(TAG, "VideoCaptureJavaAndroid: encodeAndProvideFrame started mediaCoded " + mediaCodec.hashCode());
                        break;
                    } catch (Exception ex) {
                        Log.e(TAG, "encodeAndProvideFrame failed reopening mediaCode");

                        if ((mediaCodec == null) && retry++ < 10) {
                            continue;
                        }
                    }
                    break;
                } while (true);
            }

            // Returns only when every rebuild attempt failed.
            if (mediaCodec == null) {
                Log.e(TAG, "VideoCaptureJavaAndroid: encodeAndProvideFrame codec is NULL!");
				return;
            }
        }


        // last ditch effort
        else
        {
            // Without a codec, raw frames are passed on only when the device name contains this
            // string, and their length is reported as expectedFrameSize.
            if (android.os.Build.DEVICE.contains("tcc"))
            {
                VideoFeedAndroid.ProvideCameraFrame(frame, expectedFrameSize, cameraContext);
            }

            Log.e(TAG, "This is generic Android so there is still a f$%$#@ng race condition");
        }

	}

	@Override
	public void encodePrivacyImageFrame(byte[] input) {

        if ((isPrivacyMode != true) || (input == null)) {
            return;
        }

		if (mEncoderHandler != null)
		{
			mEncoderHandler.sendMessage(Message.obtain(mEncoderHandler, EncoderMessageID.ENCODE_PRIVACY_BUFFER.getValue(), input));
		}
	}

	@Override
	protected void finalize()
			throws Throwable {
		Log.d(TAG, "VideoCaptureJavaAndroid: finalize called");
        if (mediaCodec != null) {
            Log.e(TAG, "VideoCaptureJavaAndroid: mediaCodec is NOT NULL: " + mediaCodec.hashCode());
        }
    }

	@Override
	public void onPreviewFrame(byte[] frame, Camera camera) {

		// Runs on the camera callback thread and blocks while the encoder thread holds the lock.
		previewBufferLock.lock();

		// record the camera preview thread id
		mTID = android.os.Process.myTid();

		// While running outside privacy mode, the buffer goes to the encoder thread, which
		// re-queues it. In privacy mode it is re-queued at once. Otherwise it is neither posted
		// nor re-queued.
		if ((isCaptureRunning == true) && (isPrivacyMode != true) && (frame != null))
		{
			if (mEncoderHandler != null)
			{
				mEncoderHandler.sendMessage(Message.obtain(mEncoderHandler, EncoderMessageID.ENCODE_CAMERA_BUFFER.getValue(), frame));
			}
		}
		// just put the buffer back without processing it
		else if ((isPrivacyMode == true) && (ownsBuffers == true) && (frame != null)) {
			camera.addCallbackBuffer(frame);
		}

		previewBufferLock.unlock();
	}

    @Override
    public void setBitrate(int bitrate_kbps) {
        // The value is passed unchanged as KEY_BIT_RATE when the codec is next rebuilt.
        Log.i(TAG, "VideoCaptureJavaAndroid setBitrate to " + bitrate_kbps);
        _bitrate = bitrate_kbps;
        codecChange = true;
    }

	@Override
	public void setFramerate(int framerate)
	{
		_framerate = framerate;
		codecChange = true;
	}

	@Override
	public void setIntervalrate(int interval) {
		// Integer division: interval 60 at 30 fps gives 2, and interval 20 gives 0, which is
		// raised to 1. A _framerate of 0 throws ArithmeticException.
		_frameinterval = interval / _framerate;

		// there is a possibility of interval == 0, so make sure it is not
		if (_frameinterval < 1) {
			_frameinterval = 1;
		}

		codecChange = true;
	}
	@Override
	public void setPrivacyMode(final boolean enableEncoder) {
		// True turns privacy mode on: camera frames are not encoded, and shutdownCapture keeps the
		// codec.
		isPrivacyMode = enableEncoder;
	}

	@Override
	public void surfaceChange(SurfaceHolder surfaceHolder, int width, int height, int format) {
		Log.d(TAG, "VideoCaptureAndroid::surfaceChange");
		captureLock.lock();
		// Marks the surface ready and retries a start with the last requested size and rate; the
		// result is ignored.
		isSurfaceReady = true;
		localPreview = surfaceHolder;
		try {
			tryStartCapture(mCaptureWidth, mCaptureHeight, mCaptureFPS);
		} finally {
			captureLock.unlock();
		}
	}
}
