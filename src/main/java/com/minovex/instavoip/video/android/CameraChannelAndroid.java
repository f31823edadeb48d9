package com.minovex.instavoip.video.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.minovex.instavoip.VideoEngine;
import com.minovex.instavoip.video.CameraChannel;
import com.minovex.instavoip.video.CameraChannelPlatform;
import com.minovex.instavoip.video.VideoCodecInfo;

import java.util.List;

import org.bytedeco.javacpp.BytePointer;

@TargetApi(9)
public class CameraChannelAndroid extends CameraChannel implements CameraChannelPlatform {

	/**
	 * The options are distinct bits, so they combine with bitwise OR, e.g. OPTION_LOOPBACK |
	 * OPTION_HDMI = 0x1 | 0x4 = 0x5.
	 */
	public static int OPTION_LOOPBACK = 0x1;
	public static int OPTION_DYNAMIC_RESIZE = 0x2;
	public static int OPTION_HDMI = 0x4;


	protected Camera mCamera;
	protected CameraChannel baseChan = null;
	protected CameraPreview mCameraPreview = null;
	protected SurfaceHolder mHolder = null;
	protected boolean mStartStopCameraPreview = false;
	/**
	 * Set by the constructor; each instance reports its own codec through txCodec().
	 */
	private VideoCodecInfo.Codec mTxVideoCodec = null;

	protected CameraChannelAndroid(Camera camera, CameraChannel baseChannel,
			CameraPreview cameraPreview) {
		this(camera, baseChannel, cameraPreview, VideoCodecInfo.Codec.H264);
	}

	protected CameraChannelAndroid(Camera camera, CameraChannel baseChannel,
			CameraPreview cameraPreview, VideoCodecInfo.Codec videoCodec) {
		cameraChannelAndroidConstructor(camera, baseChannel, cameraPreview, videoCodec);
	}

	/**
	 * cameraPreview must be non-null. The preview is linked to the base channel before the native
	 * listeners are registered. The callbacks are kept in fields so close() can deallocate them.
	 */
	private void cameraChannelAndroidConstructor(Camera camera, CameraChannel baseChannel,
			CameraPreview cameraPreview, VideoCodecInfo.Codec videoCodec) {
		mCameraPreview = cameraPreview;
		this.mTxVideoCodec = videoCodec;
		mHolder = cameraPreview.getHolder();
		baseChan = baseChannel;
		mCameraPreview.setCameraChannel(baseChannel);
		mConfigCallback = new OnCameraConfigureCallbackAndroid();
		baseChan.setOnAndroidCameraConfigureListener(mConfigCallback);
		mPrivacyImageCallback = new OnPrivacyImageCallbackAndroid();
		baseChan.setOnAndroidPrivacyImageListener(mPrivacyImageCallback);
		mCamera = camera;
	}

	/**
	 * Opens each camera in turn to record its preview sizes. Camera.open throws if a camera is
	 * already held, so this must run before a camera is opened for a channel. Cameras with no
	 * preview sizes are skipped and nothing is registered for that index. Example: sizes 640x480
	 * and 320x240 give "2.640x480|.320x240|".
	 */
	public static void setExternalCameraInfo (){
		Log.d ("CameraChannelAndroid", "CameraChannelAndroid <Camera> setExternalCameraInfo");

		if (!VideoEngine.isAndroid ())
		{
			throw new UnsupportedOperationException();
		}

        int numCameras = Camera.getNumberOfCameras();
		
		
		for (int i = 0; i < numCameras; i++)
		{
			Log.d ("CameraChannel", "Calling Camera.open " + i);
			Camera camera = Camera.open(i);
			List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();

			int numItems = sizes.size();

			if (numItems == 0)
			{
				camera.release();
				continue;
			}

			// Format: "<count>.<w>x<h>|.<w>x<h>|..."
			String sizesString = "" + Integer.toString(numItems);

			for (int j = 0; j < numItems; j++)
			{
				Camera.Size curSize = sizes.get(j);
				sizesString += "." + curSize.width + "x" + curSize.height + "|";
			}

			camera.release();
			CameraChannel.addRuntimeInformation (i, sizesString);
		}
	}


	@Override
	public void close() {
		Log.d ("CameraChannelAndroid", "CameraChannel close() called");
		mCameraPreview.close();
		mCameraPreview = null;

		// Unset the camera listener to avoid latent callbacks after close()
		baseChan.setOnAndroidCameraConfigureListener(null);
		baseChan.setOnAndroidPrivacyImageListener(null);
		Log.d ("CameraChannelAndroid", "CameraChannel listener set to NULL");

		if (null != mConfigCallback) {
			mConfigCallback.deallocate();
			mConfigCallback = null;
		}

		if (null != mPrivacyImageCallback) {
			mPrivacyImageCallback.deallocate();
			mPrivacyImageCallback = null;
		}
		if (null != mCamera) {
			mCamera.release();
			Log.d ("CameraChannelAndroid", "CameraChannelAndroid.close <Camera> released");
			mCamera = null;
		}
		mHolder = null;
	}

	/*
	 * This function controls if the camera preview should be stopped when the camera is muted.
	 * Default is to keep the camera previewing, even if the incoming image is not valid.
	 * This is the "false" parameter value. If this is set to true, the preview will stop when
	 * the camera is muted.
	 */
	public void configureMuteTx (boolean d)
	{
		// When true, muting stops the preview and unmuting restarts it (see
		// CameraPreview.setPrivacyMode).
		mStartStopCameraPreview = d;
	}


	@Override
	protected void finalize() throws Throwable {

		if (mCameraPreview != null) {
			close();
			mCameraPreview = null;
		}
	}

	public SurfaceHolder getHolder() {
		return mHolder;
	}

	public CameraPreview getPreview () {
		return mCameraPreview;
	}

	public SurfaceHolder getPreviewSurfaceHolder() {
		return mHolder;
	}

	@Override
	public void muteTx (boolean mute) {
		// Also switches the capture's privacy mode; the preview keeps it for a capture that it
		// starts later.
		mCameraPreview.setPrivacyMode (mute, mStartStopCameraPreview);
	}

	@Override
	public VideoCodecInfo.Codec txCodec() {
		return mTxVideoCodec;
	}

	OnCameraConfigureCallbackAndroid mConfigCallback;
	OnPrivacyImageCallbackAndroid mPrivacyImageCallback;

	public class OnPrivacyImageCallbackAndroid extends OnPrivacyImage{

		@Override
		@SuppressLint("NewApi")
		protected void call(BytePointer image, int imageSize) {
			// Copies imageSize bytes out of native memory into a Java array before handing them to
			// the preview.
			byte pImageJava [] = new byte [imageSize];
			image.get(pImageJava, 0, imageSize);
			mCameraPreview.sendImageFrame(pImageJava);		
		}
	}

	public class OnCameraConfigureCallbackAndroid extends OnCameraConfigure {

		@Override
		@SuppressLint("NewApi")
		protected void call (int configParam, int value){
			Log.d ("OnCameraConfigureCallback", "OnCameraConfigCallback called");
			// Configure callbacks can arrive before the preview exists or after close(); they are
			// then ignored. Any configParam other than 1, 2 or 3 is also ignored.
			if (mCameraPreview != null)
			{
				Log.d ("OnCameraConfigureCallback", "OnCameraConfigCallback mCameraPreview not null");
				// 1 = bitrate, 2 = frame rate, 3 = interval rate
				if (1 == configParam)
				{
					mCameraPreview.setBitrate	  (value);
				}
				else if (2 == configParam)
				{
					Log.i("OnCameraConfigureCallbackAndroid", "Setting frame rate to " + value);
					mCameraPreview.setFramerate	  (value);
				}
				else if (3 == configParam)
				{
					mCameraPreview.setIntervalrate(value);
				}
			}
			else
			{
				Log.w ("OnCameraConfigureCallback", "OnCameraConfigCallback mCameraPreview IS null");
				//the preview has not been initialized yet; there is no action to be taken here.
			}
		}
	}

	public static class Factory {
		public static CameraChannel build(Camera camera,
				FrameLayout previewHolder, Context context, int videoEngine) {
			// The shorter overloads default to Resolution.INVALID and/or H264 and delegate to the
			// full build().
			if (!VideoEngine.isAndroid ()) throw new UnsupportedOperationException();

			return build (camera, previewHolder, context, videoEngine,
					VideoEngine.Resolution.INVALID, VideoCodecInfo.Codec.H264);
		}

		public static CameraChannel build(Camera camera,
				FrameLayout previewHolder, Context context, int videoEngine, VideoEngine.Resolution resolution) {

			if (!VideoEngine.isAndroid ()) throw new UnsupportedOperationException();

			return build (camera, previewHolder, context, videoEngine, resolution, VideoCodecInfo.Codec.H264);
		}

		/*
		 * This version of build() creates a CameraPreview and adds it to the parent FrameLayout.
		 * No CameraPreview is needed by the app.
		 * Inside CameraChannelAndroid the mCameraPreview is set.
		 */
		public static CameraChannel build(Camera camera,
				FrameLayout previewHolder, Context context, int videoEngine, VideoEngine.Resolution resolution,
				VideoCodecInfo.Codec videoCodec) {

			if (!VideoEngine.isAndroid ()) throw new UnsupportedOperationException();

			final CameraPreview cp = new CameraPreview(context, camera);
			previewHolder.addView(cp);
			// The preview surface uses push buffers, as the capture writes frames into it.
			cp.getHolder().setType (SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			CameraChannel localChan = CameraChannel.Factory.build (null,
					videoEngine,
					20, resolution);

			CameraChannelAndroid droidChan = new CameraChannelAndroid(camera,
					localChan, cp, videoCodec);
			// Links the native channel back to its Android wrapper. CameraPreview.start casts
			// getPlatformObject() to CameraChannelAndroid to read the codec.
			localChan.setPlatformObject(droidChan);
			return localChan;
		}

		public static CameraChannel build(Camera camera,
				FrameLayout previewHolder, Context context, int videoEngine, VideoCodecInfo.Codec videoCodec) {

			if (!VideoEngine.isAndroid ()) throw new UnsupportedOperationException();

			return build (camera, previewHolder, context, videoEngine, VideoEngine.Resolution.INVALID, videoCodec);
		}

		/*
		 * This version of build() allows an existing version of CameraPreview to be passed 
		 * into build().
		 */
		public static CameraChannel build (CameraPreview camPreview, 
				FrameLayout previewHolder, Context context, 
				int videoEngine, VideoEngine.Resolution resolution) {

			if (!VideoEngine.isAndroid ()) throw new UnsupportedOperationException();

			previewHolder.addView(camPreview);

			camPreview.getHolder().setType (SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			Log.i ("CameraChannel", "Building native channel for package " + context.getPackageName());

			CameraChannel localChan = CameraChannel.Factory.build (null, videoEngine,
					20, resolution);

			// No Camera is passed. The three-argument constructor is used, so the codec defaults
			// to H264.
			CameraChannelAndroid droidChan = new CameraChannelAndroid(null, localChan, camPreview);
			localChan.setPlatformObject(droidChan);

			return localChan;
		}
	}
}
