/*
 * Captures camera preview frames and feeds them to a native encoder, which sends them over RTP,
 * while reporting success or failure to the video activity. The full constructor pushes encoder
 * and network settings into the native wrapper and builds the frame, error and camera-open
 * callbacks. surfaceCreated opens the camera on a helper thread and waits for it, then
 * configureAndStartPreview picks a capture size, initializes encoding and RTP, and starts an NV21
 * preview that delivers frames into a single reused buffer. The camera handle, its id and the open
 * thread are static, so every instance shares them; surfaceDestroyed and switchCamera release the
 * camera. A separate thread can keep sending a scaled default image in place of camera frames.
 */
package com.caltenix.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.caltenix.activity.VideoActivity_IPKTS;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.network.LocalNetworkResolver;
import com.caltenix.network.NetworkManager;
import com.caltenix.util.ImageUtils;

import java.io.IOException;
import java.util.List;

public class EncodingView extends SurfaceView implements
		android.view.SurfaceHolder.Callback {

	private static final String TAG = "myEncodingView_IPKTS";

	/**
	 * Static, so the camera handle and its id are shared by every instance; surfaceDestroyed and
	 * switchCamera release it and set it back to null.
	 */
	private static Camera mCamera = null;
	/**
	 * Index of the open camera, set by openCamera and switchCamera and used to compute the display
	 * orientation.
	 */
	private static int mCameraId = 0;
	/**
	 * Helper thread running mCamOpen; surfaceCreated starts a new one only when this is null or
	 * TERMINATED, and otherwise reports ERROR_MONITOR_THREAD_BUSY.
	 */
	private static Thread mCamOpenThread = null;

	private Context mContext = null;

	/**
	 * Sent to the native side as "CamRotation" and logged per frame; the display orientation is
	 * computed separately from the screen rotation.
	 */
	private int mCamRotation;

	private SurfaceHolder mHolder;
	private Camera.PreviewCallback mCapPreviewWithBuffer;

	/**
	 * Frame-rate window state for onPreviewFrame: mStartTime is the window start in ms, mFrameNo
	 * counts frames sent in the window, and mPreviousTimeSec is the window-relative time of the
	 * last send.
	 */
	private float mStartTime = 0f;
	private float mFrameNo = 0f;
	private boolean mSet = false;
	private float mPreviousTimeSec = 0;

	/**
	 * Codes below go into the "errCode" bundle entry of the failure message built by
	 * notifyVideoActivity.
	 */
	private static final int NO_ERROR = -1;
	private static final int ERROR_CAMERA_CALLBACK = 1000;
	private static final int ERROR_FRONT_CAMERA_OPEN = 1001;
	private static final int ERROR_MONITOR_THREAD_BUSY = 1002;
	private static final int ERROR_THREAD_CREATE = 1003;
	private static final int ERROR_CAMERA_OPEN_FAILED = 1004;
	private static final int ERROR_CAMERA_OPEN_TIMEOUT = 1005;
	private static final int ERROR_UNSUPPORTED_SIZE = 1006;
	private static final int ERROR_CAMERA_NOT_OPENED = 1007;
	private static final int ERROR_NULL_CAPTURE_SIZE = 1008;
	private static final int ERROR_ENCODER_INIT = 1009;
	private static final int ERROR_SET_CAM_ROTATION = 1010;
	private static final int ERROR_RTP_INIT = 1011;
	private static final int ERROR_SET_PREVIEW_DISPLAY = 1012;
	private static final int ERROR_SET_PREVIEW_CALLBACK = 1013;
	private static final int ERROR_SET_PARAMETERS = 1014;
	private static final int ERROR_START_PREVIEW = 1015;
	private static final int ERROR_CAMERA_RUNTIME = 1000;

	private DefaultImageSender mSendDImage;
	private Camera.ErrorCallback mErrorCallback;
	/**
	 * Both ports are handed to initRTP in configureAndStartPreview.
	 */
	private int mLocalPort;
	private int mRtpPort;

	/**
	 * The three framework constructors leave mContext, the callbacks and mCamOpen unset; only the
	 * full constructor prepares them.
	 */
	public EncodingView(Context context) {
		super(context);
	}

	public EncodingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EncodingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Each parameter is applied in turn, and the first negative return throws, so later parameters
	 * are left unset. lPort becomes ReceivePort and mPort becomes DestPort, while port and
	 * localPort are kept for initRTP. The camera itself is not opened here but in surfaceCreated.
	 */
	public EncodingView(Context context, jniWrapper wrapper, String lVideoMode,
			int mFps, int mBitrate, String lSrcIp, String lDestIp, int mPort,
			int lPort, int port, int localPort, byte[] mSSRC, int camRotation)
			throws Exception {

		super(context);

		mContext = context;
		mCamRotation = camRotation;

		mRtpPort = port;
		mLocalPort = localPort;

		// Registering this view as the holder callback lets surface creation and destruction drive
		// the camera's open and release.
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// The version check runs before any parameter is written to the native side.
		if (!nativeWrapper.isSupportedVersion()) {
			throw new Exception("Unsupported Android version");
		}

		int lReturn = wrapper.setParam("ReceivePort",
				Integer.toString(lPort));
		if (lReturn < 0) {
			throw new Exception("Fail to setParam for ReceivePort[" + lPort
					+ "]");
		}

		lReturn = wrapper.setParam("EncoderSize", lVideoMode);
		if (lReturn < 0) {
			throw new Exception(
					"ERROR : setParam('EncoderSize', lVideoMode[" + lVideoMode
							+ "]");
		}

		lReturn = wrapper.setParam("EncoderBitrate", Integer.toString(mBitrate));
		if (lReturn < 0) {
			throw new Exception(
					"ERROR : setParam('EncoderBitrate', mBitrate[" + mBitrate
							+ "]");
		}

		lReturn = wrapper.setParam("EncoderFPS", Integer.toString(mFps));
		if (lReturn < 0) {
			throw new Exception(
					"ERROR : setParam('EncoderFPS', mFps[" + mFps + "]");
		}

		lReturn = wrapper.setParam("SrcIP", lSrcIp);
		if (lReturn < 0) {
			throw new Exception(
					"ERROR : setParam('SrcIP', lSrcIp[" + lSrcIp + "]");
		}

		lReturn = wrapper.setParam("DestIP", lDestIp);
		if (lReturn < 0) {
			throw new Exception(
					"ERROR : setParam('DestIP', lDestIp[" + lDestIp + "]");
		}

		lReturn = wrapper.setParam("DestPort",
				Integer.toString(mPort));
		if (lReturn < 0) {
			throw new Exception(
					"ERROR : setParam('DestPort', lDestPort[" + mPort + "]");
		}

		// A null SSRC is allowed and is only logged.
		if (mSSRC != null) {
			lReturn = nativeWrapper.setEncSSRC(mSSRC);
			if (lReturn < 0) {
				throw new Exception("Fail to set SSRC, RETURN : [" + lReturn
						+ "]");
			}
		} else {
			LogUtil.info(TAG, "lSSRC is null");
		}

		mCapPreviewWithBuffer = new Camera.PreviewCallback() {

			@Override
			public void onPreviewFrame(byte[] data, Camera c) {

				// elapsedRealtime returns milliseconds as a long, stored here as a float.
				float currentTimeMs = SystemClock.elapsedRealtime();

				// Runs on the first frame and again after each one-second window, restarting the
				// window at the current time with zero counts.
				if (!mSet) {
					mStartTime = currentTimeMs;
					mSet = true;

					mFrameNo = 0;
					mPreviousTimeSec = 0;
				}
				// For example, a frame 1500 ms after mStartTime gives 1.5 seconds.
				float currentTimeSec = (float) ((currentTimeMs - mStartTime) / 1000.0);

				// Once the window passes one second, the fps is logged as sent frames per second
				// rounded to nearest, e.g. 9 frames over 1.05 s gives 8.57 + 0.5, logged as 8.
				// Clearing mSet makes the next frame open a new window.
				if (currentTimeSec > 1) {
					LogUtil.debug(TAG, "@onPreviewFrame : frame=["
							+ mFrameNo + "] fps=["
							+ (int) (mFrameNo / currentTimeSec + 0.5)
							+ "]");
					mSet = false;
				}

				// send a frame at most every 0.11 seconds
				if (currentTimeSec - mPreviousTimeSec > 0.11) {

					LogUtil.debug(TAG, "@onPreviewFrame : send raw data");

					mPreviousTimeSec = currentTimeSec;

					mFrameNo++;

					LogUtil.debug(TAG,
							"@onPreviewFrame : front camera : gCamRotation = "
									+ mCamRotation);

					// data is the callback buffer holding one NV21 frame, and its whole length is
					// passed.
					nativeWrapper.native_EncodingRawdata(data, data.length);
				}

				// With setPreviewCallbackWithBuffer the camera delivers frames only while a buffer
				// is queued, so re-queuing capPreviewBuffer after every frame keeps the callbacks
				// coming.
				c.addCallbackBuffer(capPreviewBuffer);
			}
		};

		// Any camera error is forwarded as ERROR_CAMERA_CALLBACK; the platform code appears only
		// in the logged text.
		mErrorCallback = new Camera.ErrorCallback() {

			@Override
			public void onError(int error, Camera camera) {
				reportError(ERROR_CAMERA_CALLBACK,
						"Received Error callback, error code[" + error
								+ "] : "
								+ "1:CAMERA_ERROR_UNKNOWN, "
								+ "100:CAMERA_ERROR_SERVER_DIED");
			}
		};

		// Runs on mCamOpenThread. It first tries the camera facing selected by VideoState.enabled,
		// then falls back to Camera.open(), which opens the first back-facing camera. The cast
		// requires mContext to be a VideoActivity_IPKTS.
		mCamOpen = new Runnable() {

			@Override
			public void run() {
				synchronized (this) {
					mCamera = openCamera();
					if (mCamera != null) {
						setCameraDisplayOrientation((VideoActivity_IPKTS) mContext,
								mCameraId, mCamera);
					}

					if (mCamera == null) {
						LogUtil.warn(TAG,
								"Fail to get front facing carmera -> try to get back camera");
						try {
							mCamera = Camera.open();
						} catch (RuntimeException e) {
							reportError(ERROR_FRONT_CAMERA_OPEN,
									"Front camera failed to open: "
											+ e.getLocalizedMessage());
						}
					} else {
						LogUtil.info(TAG, "Success to get front-camera");
					}
				}
			}
		};
	}

	/**
	 * Logs the text and sends a failure message carrying errCode to the activity.
	 */
	private void reportError(int errCode, String errStr) {
		LogUtil.error(TAG, errStr);
		notifyVideoActivity(errCode, false);
	}

	/**
	 * Returns the index of the first camera facing the other way from the current
	 * VideoState.enabled, and flips the flag to match. For example, with enabled true (front), the
	 * first back-facing index is returned and enabled becomes false. If no camera matches, the
	 * result is -1 and the flag is unchanged.
	 */
	private int findAnotherCamera() {
		LogUtil.debug(TAG, "findAnotherCamera() : ENTER");

		int cameraId = -1;
		int cameraCount = Camera.getNumberOfCameras();
		for (int i = 0; i < cameraCount; i++) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);

			boolean isFront;
			LogUtil.debug(TAG, "camerFront = " + VideoState.enabled);

			if (!VideoState.enabled
					&& cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				LogUtil.debug(TAG,
						"findAnotherCamera() : change to front camera");
				isFront = true;
			} else if (VideoState.enabled
					&& cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				LogUtil.debug(TAG,
						"findAnotherCamera() : change to back camera");
				isFront = false;
			} else {
				continue;
			}

			cameraId = i;
			VideoState.enabled = isFront;
			break;
		}
		LogUtil.debug(TAG, "findAnotherCamera() : cameraId = " + cameraId);
		return cameraId;
	}

	/**
	 * Maps mEncSize 0 to QCIF 176x144 and 1 to CIF 352x288, then returns the first acceptable size
	 * from the filtered preview list, scanned from the end. Invalid size, null camera or null list
	 * report an error and return null. An empty list or no acceptable size only logs and returns
	 * null, and configureAndStartPreview then reports ERROR_NULL_CAPTURE_SIZE.
	 */
	private Camera.Size getCapSize(int mEncSize, Camera cam) {
		LogUtil.debug(TAG, "getCapSize : mEncSize=" + mEncSize);

		final int WIDTH_QCIF = 176;
		final int HEIGHT_QCIF = 144;
		final int WIDTH_CIF = 352;
		final int HEIGHT_CIF = 288;
		int dstWidth;
		int dstHeight;

		switch (mEncSize) {
		case 0: // QCIF
			dstWidth = WIDTH_QCIF;
			dstHeight = HEIGHT_QCIF;
			break;
		case 1: // CIF
			dstWidth = WIDTH_CIF;
			dstHeight = HEIGHT_CIF;
			break;
		default:
			final String desc = "getCapSize() : Unsupported Video Encoder Size.Use only CIF or QCIF - mEncSize["
					+ mEncSize + "]";
			reportError(ERROR_UNSUPPORTED_SIZE, desc);
			return null;

		}

		LogUtil.debug(TAG, "getCapSize : dstWidth=" + dstWidth
				+ ", dstHeight=" + dstHeight);

		if (cam == null) {
			final String desc = "getCapSize() : Fail to open Camera";
			reportError(ERROR_CAMERA_NOT_OPENED, desc);
			return null;
		}

		Camera.Size cameraSize;
		List<Camera.Size> suportedrange = getSupportedPreviewSizes(cam);

		// in case of camera doesn't support getSupportedPreviewSizes()
		if (suportedrange == null) {
			final String desc = "getCapSize() : Supported Preview Size is null";
			reportError(ERROR_NO_PREVIEW_SIZES, desc);
			return null;
		}

		LogUtil.info(TAG, "getCapSize() : Supportedrange.size() = "
				+ suportedrange.size());
		if (suportedrange.size() > 0) {
			// getting supportedrange from the back of list
			for (int i = suportedrange.size() - 1; i >= 0; i--) {
				cameraSize = suportedrange.get(i);

				LogUtil.info(TAG,
						"getCapSize() : Supported Res. Width : ["
								+ cameraSize.width + "] / Height : ["
								+ cameraSize.height + "]");

				// A size at least 640 wide with exactly the target ratio (1.222 for both QCIF and
				// CIF, e.g. 704x576) is returned at once; any other size must pass the checks
				// below.
				if (cameraSize.width < 640 || (float) dstWidth / dstHeight != 
						(float) cameraSize.width / cameraSize.height) {
					// in case of width >= height
					if (cameraSize.width >= cameraSize.height) {
						LogUtil.debug(TAG, "getCapSize() : "
								+ "Camera width is larger than height");
						// For landscape sizes the height and width must cover the target, the
						// width must be at least 640, and the ratio must be within 0.12. For
						// example, 640x480 (1.333, difference 0.111) passes, while 1280x720
						// (1.778) is skipped.
						if (cameraSize.height < dstHeight) {
							continue;
						} else if (cameraSize.width < 640) {
							continue;
						} else if (cameraSize.width < dstWidth) { 
							continue;
						} else if (!(Math.abs(
								(float) dstWidth / dstHeight 
								- (float) cameraSize.width / cameraSize.height
								) < 0.12)) {
							continue;
						} else {
							LogUtil.info(TAG, "getCapSize() : correct Supported Res."
								+ " Width : [" + cameraSize.width + "]"
								+ " / Height : [" + cameraSize.height + "]");
						}

					// width < height
					} else {
						LogUtil.debug(TAG, "getCapSize() : "
								+ "Camera height is larger than width");
						if (cameraSize.width < 640) {
							continue;
						} else if (cameraSize.width <= dstWidth) {
							continue;
						} else if (cameraSize.height < dstHeight) {
							continue;
						} else if (!(Math.abs(
								(float) dstWidth / dstHeight 
								- (float) cameraSize.width / cameraSize.height
								) < 0.12)) {
							continue;
						} else {
							LogUtil.info(TAG, "getCapSize() : correct Supported Res."
								+ " Width : [" + cameraSize.width + "]"
								+ " / Height : [" + cameraSize.height + "]");
						}
					}
				} else {
					LogUtil.info(TAG, "getCapSize() : matched Supported Res."
						+ " Width : [" + dstWidth + "]"
						+ " / Height : [" + dstHeight + "]");
				}

				return cameraSize;

			}

			// Every listed size was rejected.
			LogUtil.error(TAG,
					"ERROR : Your Camera doesn't have enought resoultion->"
							+ "set to Last resoultiion");
			return null;
		} else {
			LogUtil.error(
					TAG,
					"getCapSize() : Camera doesn't support "
							+ "getSupportedPreviewSizes() func."
							+ "->set res. manually(320/240)");
			return null;
		}
	}

	/**
	 * Opens the first camera whose facing matches VideoState.enabled (true selects front). A
	 * failure on one index is logged and the loop moves on to the next matching camera. mCameraId
	 * changes only on success, and null is returned if nothing opened.
	 */
	private Camera openCamera() {
		Camera camera = null;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();

		LogUtil.info(TAG, "cameraCount[" + cameraCount + "]");
		LogUtil.info(TAG, "cameraFront[" + VideoState.enabled + "]");

		for (int i = 0; i < cameraCount && camera == null; i++) {
			Camera.getCameraInfo(i, info);
			if (VideoState.enabled
					&& info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					LogUtil.info(TAG, "1");

					camera = Camera.open(i);
					mCameraId = i;
				} catch (RuntimeException e) {
					LogUtil.error(TAG,
							"Front - Camera failed to open: "
									+ e.getLocalizedMessage());
				}

			} else if (!VideoState.enabled
					&& info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				try {
					LogUtil.info(TAG, "2");

					camera = Camera.open(i);
					mCameraId = i;
				} catch (RuntimeException e) {
					LogUtil.error(TAG,
							"Back - Camera failed to open: "
									+ e.getLocalizedMessage());
				}

			}
		}

		return camera;
	}

	/**
	 * Success sends EVT_VIDEO_ENC_CAMERA_SUCCESS with no data, and failure sends
	 * EVT_VIDEO_ENC_CAMERA_FAIL with errCode in a bundle. what holds the enum ordinal, so the
	 * receiver must compare ordinals. With no handler the event is dropped after a log line.
	 */
	private void notifyVideoActivity(int errCode, boolean isSuccess) {

		if (VideoActivity_IPKTS.handler != null) {
			Message msg = Message.obtain();

			if (isSuccess) {
				msg.what = VideoActivity_IPKTS.VideoEvent.EVT_VIDEO_ENC_CAMERA_SUCCESS.ordinal();
			} else {
				msg.what = VideoActivity_IPKTS.VideoEvent.EVT_VIDEO_ENC_CAMERA_FAIL.ordinal();

				Bundle bundle = new Bundle();
				bundle.putInt("errCode", errCode);
				msg.setData(bundle);
			}

			msg.setTarget(VideoActivity_IPKTS.handler);
			msg.sendToTarget();
		} else {
			LogUtil.debug(TAG,
					"Fail to forward ERROR_REPORT signal <- "
							+ "VideoActivity_IPKTS.handler is null");
		}
	}

	/**
	 * Combines the camera's mounting orientation with the screen rotation. A front camera at 270
	 * with the screen at 90 gives (270+90)%360 = 0, mirrored to (360-0)%360 = 0. A back camera at
	 * 90 with the screen at 0 gives (90-0+360)%360 = 90. An unlisted rotation value counts as 0
	 * degrees.
	 */
	public static void setCameraDisplayOrientation(Activity activity,
			int cameraId, Camera camera) {
		LogUtil.info(TAG, "setCameraDisplayOrientation : process activity="
				+ activity);
		LogUtil.info(TAG, "setCameraDisplayOrientation : process cameraId="
				+ cameraId);

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		LogUtil.info(TAG, "setCameraDisplayOrientation : rotation=" + rotation);
		LogUtil.info(TAG, "setCameraDisplayOrientation : degrees=" + degrees);
		LogUtil.info(TAG, "setCameraDisplayOrientation : info.facing="
				+ info.facing);
		LogUtil.info(TAG, "setCameraDisplayOrientation : info.orientation="
				+ info.orientation);

		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			LogUtil.info(TAG, "Front");
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			LogUtil.info(TAG, "Back");
			result = (info.orientation - degrees + 360) % 360;
		}
		LogUtil.info(TAG, "setCameraDisplayOrientation : result=" + result);
		camera.setDisplayOrientation(result);
	}

	/**
	 * Reattaches the frame callback after stopCameraPreview. It relies on capPreviewBuffer from
	 * configureAndStartPreview.
	 */
	public void startCameraPreview() {
		// Preview keeps running after stopCameraPreview; this only re-queues the buffer and
		// reattaches frame delivery, without calling startPreview.
		LogUtil.info(TAG, "startCameraPreview() : Set Callback func. for preview");

		if (mCamera != null) {
			try {
				if (mCapPreviewWithBuffer != null) {
					mCamera.addCallbackBuffer(capPreviewBuffer);
					mCamera.setPreviewCallbackWithBuffer(mCapPreviewWithBuffer);
				} else {
					LogUtil.error(TAG, "capPreviewWithBuffer is null");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.error(TAG, "startCameraPreview() : Camera is null");
		}
	}

	public void stopCameraPreview() {
		LogUtil.info(TAG, "stopCameraPreview() : Remove Callback func. for preview");

		if (mCamera != null) {
			try {
				mCamera.setPreviewCallbackWithBuffer(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.error(TAG, "stopCameraPreview() : Camera is null");
		}
	}

	/**
	 * Decodes the thumbnail drawable, scales it to the native crop size, converts it to YUV and
	 * starts a new sender thread after stopping the old one. It proceeds only while mCamera is
	 * non-null.
	 */
	public void startSendDefaultImage() {
		LogUtil.debug(TAG, "@startSendDefaultImage : process");

		String error = null;

		if (mCamera == null) {
			error = "@startSendDefaultImage : camera is null";
		} else {
			Bitmap oldBitmap = BitmapFactory.decodeResource(getResources(),
					com.caltenix.R.drawable.video_call_thumbnail_1);

			if (oldBitmap == null) {
				return;
			}

			int srcWidth, srcHeight;
			Bitmap newBitmap = oldBitmap;

			int[] cropSize = getCropCamSize();
			if (cropSize != null) {
				srcWidth = cropSize[0];
				srcHeight = cropSize[1];
				LogUtil.debug(TAG, "@startSendDefaultImage : width=" + srcWidth
						+ " height=" + srcHeight);
			} else {
				error = "@startSendDefaultImage : cropSize is null";
				LogUtil.error(TAG, error);
				return;
			}

			newBitmap = Bitmap.createScaledBitmap(oldBitmap, srcWidth,
					srcHeight, true);

			// Recycle the source only when scaling produced a different bitmap, since
			// createScaledBitmap can hand back the same object.
			if (!oldBitmap.equals(newBitmap)) {
				LogUtil.debug(TAG, "@startSendDefaultImage : do resized");
				oldBitmap.recycle();
			}

			if (newBitmap != null) {
				int[] pixels = new int[newBitmap.getHeight()
						* newBitmap.getWidth()];

				LogUtil.debug(TAG, "@startSendDefaultImage : pixels length="
						+ pixels.length);

				// Reads srcWidth x srcHeight pixels with a row stride of the bitmap width, which
				// equals srcWidth after scaling.
				newBitmap.getPixels(pixels, 0, newBitmap.getWidth(), 0, 0,
						srcWidth, srcHeight);

				byte[] yuvByteArray = ImageUtils.argbToYuv(pixels,
						newBitmap.getWidth(), newBitmap.getHeight());

				LogUtil.debug(TAG,
						"@startSendDefaultImage : yuvByteArray length="
								+ yuvByteArray.length);

				// The previous sender is stopped before the field is replaced, so only one sender
				// runs.
				stopSendDefaultImage();

				try {
					mSendDImage = new DefaultImageSender(false, yuvByteArray);
					mSendDImage.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return;
		}

		LogUtil.error(TAG, error);
	}

	/**
	 * Sets the stop flag, interrupts to cut short the 100 ms or 10 s sleep, and waits at most 100
	 * ms. mSendDImage itself is left in place.
	 */
	public void stopSendDefaultImage() {
		LogUtil.debug(TAG, "@stopSendDefaultImage : process");

		if (mSendDImage != null) {
			LogUtil.debug(TAG, "stopSendDefaultImage : mSendDImage "
					+ "is not null -> interrupt");
			mSendDImage.setStopped(true);
			mSendDImage.interrupt();

			try {
				mSendDImage.join(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false with one camera or when the other camera fails to open.
	 * configureAndStartPreview reports its own failures and returns normally, so true means the
	 * new camera opened and configuration ran.
	 */
	public Boolean switchCamera() {
		LogUtil.debug(TAG, "switchCamera() : ENTER");

		final int multiCamera = Camera.getNumberOfCameras();
		if (multiCamera > 1) {
			LogUtil.debug(TAG, "startNewCamera() : stop");

			try {
				mCamera.stopPreview();
				mCamera.setPreviewCallbackWithBuffer(null);
				mCamera.release();
				mCamera = null;
				// The buffer belongs to the released camera; configureAndStartPreview allocates a
				// new one for the new size.
				capPreviewBuffer = null;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(TAG, "Failt to finish camera functions");
			}

			LogUtil.debug(TAG, "switchCamera() : preCameraId =" + mCameraId);

			mCameraId = findAnotherCamera();

			LogUtil.debug(TAG, "switchCamera() : cameraId =" + mCameraId);

			try {
				mCamera = Camera.open(mCameraId);
			} catch (Exception e) {
				LogUtil.error(TAG,
						"switchCamera() : failed to find another camera exception="
								+ e.getLocalizedMessage());

				return false;
			}

			try {
				LogUtil.debug(TAG,
						"startNewCamera() : startPreview");

				if (mCamera != null) {
					setCameraDisplayOrientation(
							(VideoActivity_IPKTS) mContext, mCameraId, mCamera);
				}

				configureAndStartPreview(mCamera, mErrorCallback, mHolder);
			} catch (Exception e) {
				e.printStackTrace();
				reportError(ERROR_SET_PARAMETERS,
						"startNewCamera() : Failt to setParameters");
				return false;
			}

			return true;
		} else
			return false;
	}

	/**
	 * Preview size and parameters are set in configureAndStartPreview, so surface size changes are
	 * not acted on here.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogUtil.info(TAG, "surfaceChanged() : ENTER");
	}

	/**
	 * Opens the camera on a helper thread and polls its state on this thread every 100 ms, up to
	 * 30 times (about 3 seconds), before configuring the preview.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.info(TAG, "surfaceCreated() : ENTER");
		((Activity) mContext).showDialog(1);

		//Try to start camera
		if (mCamOpenThread == null
				|| mCamOpenThread.getState() == Thread.State.TERMINATED) {
			try {
				mCamOpenThread = new Thread(mCamOpen);
				mCamOpenThread.start();
			} catch (Exception e) {
				e.printStackTrace();
				reportError(ERROR_THREAD_CREATE, "Fail to create thread");
				return;
			}
		} else {
			reportError(ERROR_MONITOR_THREAD_BUSY,
					"Thread is NOT Terminated -> camera open is holding it");
			return;
		}

		int age = 0;
		while (mCamOpenThread.getState() != Thread.State.TERMINATED
				&& age < 30) { // 3 seconds
			try {
				Thread.sleep(100);
				age++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// age < 30 only means the thread finished in time; mCamera can still be null if both open
		// attempts failed.
		if (age < 30) {
			LogUtil.info(TAG, "Camera open MONITOR thread : " +
							"Success to get camera");

			if (mCamera == null) {
				LogUtil.error(TAG, "Thread : Fail to open Camera");

				notifyVideoActivity(ERROR_CAMERA_OPEN_FAILED,
						false /* failed to open camera */);

				return;
			}

			LogUtil.info(TAG, "Open Back/Front Camera");
			configureAndStartPreview(mCamera, mErrorCallback, holder);

			notifyVideoActivity(NO_ERROR, true /* success to open camera */);
		} else {
			LogUtil.error(TAG,
					"Camera open MONITOR thread : Timeout to get camera");
			// Interrupts the open thread only when it is RUNNABLE or TIMED_WAITING, then reports a
			// timeout.
			if (mCamOpenThread != null
					&& (mCamOpenThread.getState() 
							== Thread.State.RUNNABLE 
							|| mCamOpenThread.getState() 
							== Thread.State.TIMED_WAITING)) {
				mCamOpenThread.interrupt();
			}

			notifyVideoActivity(ERROR_CAMERA_OPEN_TIMEOUT,
					false /* failed to open camera */);
		}
		LogUtil.info(TAG, "Camera open thread MONITOR is destroyed");
	}

	/**
	 * Releases the shared camera and closes the native encoder; when no camera is open,
	 * closeEncoder is not called.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.info(TAG, "surfaceDestroyed() : ENTER");

		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewCallbackWithBuffer(null);
				mCamera.release();
				mCamera = null;
				capPreviewBuffer = null;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.error(TAG, "Failt to finish camera functions");
			}

			LogUtil.info(TAG, "START : Success to closeEnc()");
			nativeWrapper.closeEncoder();
			LogUtil.info(TAG, "END : Success to closeEnc()");
		} else {
			LogUtil.debug(TAG,
					"surfaceDestroyed() : Fail to release!! Camera is NULL");
		}
	}

	/**
	 * Returns null for a null camera. Otherwise it returns the camera's preview sizes, trimmed in
	 * place to those that are also picture sizes.
	 */
	public List<Camera.Size> getSupportedPreviewSizes(Camera c) {
		List<Camera.Size> SupportedPreviewSizeList = null;

		if (c == null) {
			return SupportedPreviewSizeList;
		} else {
			Camera.Parameters param = c.getParameters();
			SupportedPreviewSizeList = param.getSupportedPreviewSizes();

			for (Camera.Size previewSize : SupportedPreviewSizeList) {
				LogUtil.debug(TAG, "##previewSize width: " + previewSize.width
						+ "(16843097)" 
						+ "height :" + previewSize.height + "(16843093)");
			}
		}

		filterPreviewSizesByPictureSizes(SupportedPreviewSizeList, c);
		return SupportedPreviewSizeList;
	}

	/**
	 * Scans from the end so that removing an entry does not shift entries not yet visited. For
	 * example, a 176x144 preview size with no 176x144 picture size is removed.
	 */
	private void filterPreviewSizesByPictureSizes(
			List<Camera.Size> SupportedPreviweSizesList, Camera c) {
		Camera.Parameters param = null;
		List<Camera.Size> SupportedPictureSizesList = null;

		param = c.getParameters();
		SupportedPictureSizesList = param.getSupportedPictureSizes();
		Camera.Size previewSize = null;
		Camera.Size pictureSize = null;

		for (int previewIndex = SupportedPreviweSizesList.size() - 1; previewIndex >= 0; previewIndex--) {
			previewSize = SupportedPreviweSizesList.get(previewIndex);
			int previewWidth = previewSize.width;
			int previewHeight = previewSize.height;

			boolean sameSize = false;

			LogUtil.warn(TAG, "@checkSupportedPreviewSizeAtPictureSize 1 : "
					+ previewSize.width + ", " + previewSize.height);

			for (int pictureIndex = SupportedPictureSizesList.size() - 1; pictureIndex >= 0; pictureIndex--) {
				pictureSize = SupportedPictureSizesList.get(pictureIndex);
				int pictureWidth = pictureSize.width;
				int pictureHeight = pictureSize.height;

				LogUtil.warn(TAG,
						"@checkSupportedPreviewSizeAtPictureSize 2 : "
								+ pictureSize.width + ", "
								+ pictureSize.height);

				if (previewWidth == pictureWidth
						&& previewHeight == pictureHeight) {
					sameSize = true;
					break;
				}
			}

			if (sameSize == false) {
				SupportedPreviweSizesList.remove(previewSize);
				LogUtil.warn(TAG,
						"@checkSupportedPreviewSizeAtPictureSize : "
								+ "remove preview size : "
								+ previewSize.width + ", "
								+ previewSize.height);
			}
		}
	}

	// error code
	private static final int ERROR_NO_PREVIEW_SIZES = 1015;
	/**
	 * Shared native wrapper used by every instance and by the sender thread.
	 */
	private static jniWrapper nativeWrapper = jniWrapper.getInstance();

	/**
	 * Sized for one NV21 frame at 1.5 bytes per pixel, e.g. 640x480 gives 460800 bytes. It is set
	 * to null whenever the camera is released.
	 */
	private byte[] capPreviewBuffer;

	/**
	 * Sends the same YUV frame every 100 ms. After the 21st send, sentCount resets and the thread
	 * pauses 10 s, so bursts of 21 frames over about 2.1 s alternate with 10 s gaps. An interrupt
	 * ends the loop.
	 */
	private class DefaultImageSender extends Thread {
		private boolean stopped;
		private byte[] imageData;
		private int sentCount;

		public DefaultImageSender(boolean stopped, byte[] imageData) {
			this.stopped = stopped;
			this.imageData = imageData;
			sentCount = 0;
		}

		public void setStopped(boolean stopped) {
			this.stopped = stopped;
		}

		@Override
		public void run() {
			if (this.imageData != null) {
				while (!stopped) {
					LogUtil.debug(TAG, "sendDefaultPictureThread : under wrapper"
							+ " - data, length : " + imageData + ","
							+ imageData.length);

					nativeWrapper.native_EncodingRawdata_preview(imageData,
							imageData.length);

					try {
						Thread.sleep(100);

						if (++sentCount > 20) {
							sentCount = 0;
							Thread.sleep(10000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						stopped = true;
						break;
					}

					LogUtil.debug(TAG, "sendDefaultPictureThread : "
							+ "under sleep");
				}
			} else {
				LogUtil.error(TAG,
						"sendDefaultPictureThread : mdata is null");
			}
		}
	}

	private Runnable mCamOpen;

	/**
	 * Takes the crop size from the native side and always returns a two-element array {width,
	 * height}.
	 */
	private int[] getCropCamSize() {
		int cropWidth = nativeWrapper.native_getCamCropWidthSize();
		int cropHeight = nativeWrapper.native_getCamCropHeightSize();

		return new int[] { cropWidth, cropHeight };
	}

	/**
	 * Order: error callback, capture size, initEncoding with that size, CamRotation, RTP, preview
	 * display, frame buffer and callback, NV21 parameters, then startPreview. Each failure reports
	 * its code and returns, leaving the earlier steps in effect.
	 */
	private void configureAndStartPreview(Camera camera,
			Camera.ErrorCallback errorCallback, SurfaceHolder holder) {
		LogUtil.info(TAG, "setParmStartPreview() : start");

		// Add Error callback
		camera.setErrorCallback(errorCallback);

		// getting encoder resolution
		Camera.Size cameraSize = getCapSize(VideoState.decoderHandle, camera); // mEncPicSize

		if (cameraSize != null) {
			LogUtil.info(TAG, "setParmStartPreview() : Camera Resolution : ["
					+ cameraSize.width + "]/[" + cameraSize.height
					+ "], mEncPicSize[" + VideoState.decoderHandle + "]");
		} else {
			reportError(ERROR_NULL_CAPTURE_SIZE,
					"onCreate() : getCapSize() is NULL");
			return;
		}

		// CameraFlag Setting
		int cameraFlag = 0;
		// The flag is 1 when VideoState.enabled is set, the same flag openCamera uses to choose
		// the front camera.
		if (VideoState.enabled) {
			cameraFlag = 1;
		} else {
			cameraFlag = 0;
		}

		LogUtil.info(TAG, "setParmStartPreview(): cameraFlag : " + cameraFlag);

		int lReturn = nativeWrapper.initEncoding(cameraSize.width,
				cameraSize.height, cameraFlag);
		if (lReturn < 0) {
			reportError(ERROR_ENCODER_INIT,
					"Fail to initialize initEncoding(), RETURN : [" + lReturn + "]");
			return;
		}

		lReturn = nativeWrapper.setParam("CamRotation",
				Integer.toString(mCamRotation));
		if (lReturn < 0) {
			reportError(ERROR_SET_CAM_ROTATION,
					"ERROR : setParam('CamRotation', CamRotation["
							+ mCamRotation + "]");
			return;
		}

		final String localIp = LocalNetworkResolver
				.getInstance()
				.getDefaultLocalIp();
		
		final NetworkManager networkManager = NetworkManager
				.getInstance(mContext.getApplicationContext());

		// initRTP receives 1 for an IPv6 local address and 0 otherwise.
		final boolean isLocalIpV6 = networkManager.isIpV6Address(localIp);
		LogUtil.info(TAG, "setParmStartPreview() : localIp " + localIp
				+ ", isLocalIpV6 " + isLocalIpV6);

		lReturn = nativeWrapper.initRTP(mRtpPort, mLocalPort, 
				isLocalIpV6 == true ? 1 : 0);

		if (lReturn < 0) {
			reportError(ERROR_RTP_INIT,
					"Fail to initialize RTP, RETURN : [" + lReturn + "]");
			return;
		} else {
			LogUtil.debug(TAG, "setParmStartPreview() : Initialized RTP port, RETURN : ["
					+ lReturn + "]");
		}

		LogUtil.info(TAG, "setParmStartPreview() : Before setpreviewDisplay");

		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			LogUtil.debug(TAG, "setParmStartPreview() :  camera.release()");
			e.printStackTrace();
			reportError(ERROR_SET_PREVIEW_DISPLAY,
					"Fail to set camera preview : Ex)" + "surface is unavailable or unsuitable");
			return;
		}

		try {
			// The buffer matches the size later set through setPreviewSize, and NV21 needs width *
			// height * 1.5 bytes, so each frame fits.
			capPreviewBuffer = new byte[(int) (cameraSize.width * cameraSize.height * 1.5)];
			camera.addCallbackBuffer(capPreviewBuffer);
			camera.setPreviewCallbackWithBuffer(mCapPreviewWithBuffer);
		}

		catch (Exception e) {
			e.printStackTrace();
			reportError(ERROR_SET_PREVIEW_CALLBACK,
					"Fail : camera.setPreviewCallback()");
			return;
		}

		Camera.Parameters cameraParams = camera.getParameters();
		cameraParams.setPreviewSize(cameraSize.width, cameraSize.height);
		cameraParams.setPreviewFormat(ImageFormat.NV21);

		try {

			camera.setParameters(cameraParams);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reportError(ERROR_SET_PARAMETERS,
					"Failt to setParameters");
			return;
		}

		try {
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			reportError(ERROR_START_PREVIEW,
					"Failt to startPreview()");
			return;
		}

		LogUtil.info(TAG, "setParmStartPreview() : Finish camera.startPrevie()"
				+ " -> Wait Notify to release camera");
	}
}
