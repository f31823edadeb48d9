/*
 * Wraps an Android camera in a SurfaceView and drives a native capture object
 * (VideoCaptureAndroid) tied to a parent CameraChannel. The constructors pick the preview frame
 * rate from the camera's supported fps ranges using the FrameRate helper. setCameraChannel must be
 * called before start(), because start() returns without doing anything while no parent is set.
 * The capture exists only between start() and stop(): stop() deletes it and the next start()
 * builds a new one, reapplying the stored privacy mode. While no capture exists, the bitrate,
 * frame rate, interval and image setters do nothing.
 */
package com.minovex.instavoip.video.android;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.minovex.instavoip.video.CameraChannel;
import com.minovex.instavoip.video.VideoCodecInfo;

import java.util.List;

/**
 * Wrapper for Android Camera
 * 
 * This is more aptly named a video capture object. VideoCaptureAndroid
 * is the native-side of the camera object.
 */
public class CameraPreview extends SurfaceView {

	private static final String TAG = "IVE-FVP-Android";

    private Camera mCamera = null;
    private SurfaceHolder mHolder;

	private VideoCaptureAndroid mCapture = null;
    private CameraChannel cameraChannelParent = null;
    private boolean isStarted = false;
    // The privacy mode last set, for each capture that start() builds.
    private boolean mPrivacyMode = false;

    /**
     * Holds one supported fps range, already divided down to whole fps, and remembers the last
     * requested and chosen rates so getSetFRDifference can score the choice.
     */
    public class FrameRate {

    	private int min = 0;
    	private int max = 0;
    	private int setFR = 0;
    	private int desiredFR = 0;
    	private double setDiff = 0;

    	public FrameRate (int min, int max) {
    		Log.i ("IVE-FVP-Android", "FrameRate constructor called with min = " + min + ", max = " + max);
    		this.min = min;
    		this.max = max;
    	}

    	public int getMax() {
			return max;
		}

    	public int getMin() {
			return min;
		}

    	/**
    	 * Clamps the request to the nearer bound of the range; a tie goes to max. Example: for
    	 * range 7..15 a request of 20 gives minDiff 13 and maxDiff 5, so 15 is returned, while for
    	 * range 15..30 it returns 20 unchanged.
    	 */
    	public int getSetFR (int desiredFramerate) {
    		int rFR;
    		desiredFR = desiredFramerate;
    		if (desiredFramerate < min || desiredFramerate > max) {
    			Log.i ("IVE-FVP-Android", "CameraPreview FrameRate getSetFR desiredFR of " + desiredFramerate + " is NOT in range");
    			int minDiff = Math.abs(min-desiredFramerate);
    			Log.i ("IVE-FVP-Android", "CameraPreview FrameRate getSetFR minDiff is " + minDiff);
    			int maxDiff = Math.abs(desiredFramerate - max);
    			Log.i ("IVE-FVP-Android", "CameraPreview FrameRate getSetFR maxDiff is " + maxDiff);
                if (minDiff < maxDiff) {
                	Log.i ("IVE-FVP-Android", "CameraPreview FrameRate getSetFR use maxDiff");
                    rFR = min;
                }
                else {
                	Log.i ("IVE-FVP-Android", "CameraPreview FrameRate getSetFR use minDiff");
                	rFR = max;
                }
    		}
    		else {
    			Log.i ("IVE-FVP-Android", "CameraPreview FrameRate getSetFR desiredFR of " + desiredFramerate + " is in range");
    			rFR = desiredFramerate;
    		}
    		setFR = rFR;
    		return rFR;
    	}

    	/**
    	 * Only meaningful after getSetFR. Example: desired 20 and set 15 give a mean of 17.5,
    	 * 5/17.5 = 0.2857, so 28.57 is returned; an in-range request scores 0.
    	 */
    	public double getSetFRDifference() {
			// percentage difference between desired and set frame rate, relative to their mean
			double sumFR = (desiredFR + setFR)/2.0;
			double differenceFR = (desiredFR - setFR)/sumFR;
			double differencePercent = 100.0*Math.abs(differenceFR);
			return differencePercent;
    	}
    }

    /**
     * Field initializers run after super(context), so the two-argument constructor passes 20 into
     * constructorWorker.
     */
    private int mFrameRate = 20; // 20 fps by default

    public CameraPreview (Context context, Camera camera){
    	//default constructor(2) sets the frame rate to 20
    	super(context);
    	Log.i (TAG, "CameraPreview constructor (2) called");
    	constructorWorker (camera, mFrameRate);
    }


    public CameraPreview (Context context, Camera camera, int targetFrameRate) {
    	super(context);
    	Log.i (TAG, "CameraPreview constructor (1) called with targetFrameRate " + targetFrameRate);
    	constructorWorker (camera, targetFrameRate);
    }

	private void constructorWorker (Camera c, int targetFrameRate) {

    	Log.i (TAG, "CameraPreview constuctorWorker called with targetFrameRate " + targetFrameRate);

    	mCamera = c;

        mHolder = getHolder();

        if (null != mCamera) {
            // Android reports preview fps scaled by 1000, hence the divisions by 1000 below.
            List<int[]> frameRatesSupported = mCamera.getParameters().getSupportedPreviewFpsRange();
            int frameRateSize = frameRatesSupported.size();
            FrameRate[] frMin = new FrameRate[frameRateSize];
            for (int i = 0; i < frameRatesSupported.size(); i++) {
                frMin[i] = new FrameRate(frameRatesSupported.get(i)[0]/1000, frameRatesSupported.get(i)[1]/1000);
            }
            // The first range is always taken because minDiff starts negative; a later range
            // replaces it only when its difference is strictly smaller, so ties keep the earlier
            // range. If the camera lists no ranges, mFrameRate keeps its value of 20 rather than
            // the target.
            double minDiff = -1;
            for (int i = 0; i < frameRateSize; i++) {
                int tempBest = frMin[i].getSetFR (targetFrameRate);
                double tempDiff = frMin[i].getSetFRDifference();
                if (tempDiff < minDiff || minDiff < 0) {
                	Log.i (TAG, "CameraPreview constructorWorker setting mFrameRate to " + tempBest);
                       mFrameRate = tempBest;
                       minDiff = tempDiff;
                }
            }
        }
        else {
        	// Without a camera there is nothing to clamp against, so the target is used as is.
        	mFrameRate = targetFrameRate;
        }
    }

    /**
     * Releases the native capture without calling StopCapture; afterwards the setters are no-ops
     * until start() builds a new capture.
     */
    public void close (){
    	if (null != mCapture){
            VideoCaptureAndroid.DeleteVideoCaptureAndroid(mCapture);
            mCapture = null;
    	}
    }

    @Override
    protected void finalize() throws Throwable {

    	close();
    }

    public int getFrameRate() {
    	return mFrameRate;
    }

    public boolean hasValidCamera (){
    	//"tcc" devices pass a null Camera to this class; the Camera instance is
    	//obtained later, so assume that there is a valid preview
    	return Build.DEVICE.contains("tcc") ? true : mCamera != null;
    }

	/**
	 * mCapture exists only between start() and stop(); a frame that comes while capture is stopped
	 * is dropped.
	 */
	public void sendImageFrame(byte[] pImageJava) {
		if (null != mCapture) mCapture.encodePrivacyImageFrame(pImageJava);
	}

	public void setBitrate(int bitrate) {
		Log.i ("IVE-FVP-Android", "CameraPreview setBitrate called with bitrate " + bitrate);
		if (null != mCapture)
		{
			mCapture.setBitrate(bitrate);
		}
		else
		{
			Log.i ("IVE-FVP-Android", "CameraPreview setBitrate mCapture is null");
		}
	}

    /*
     * CameraPreview is in charge of calling StartCapture and StopCapture
     */
    public void setCameraChannel (CameraChannel ccParent) {
        cameraChannelParent = ccParent;
    }

	public void setFramerate(int framerate) {
		if (null != mCapture) mCapture.setFramerate(framerate);
	}

	public void setIntervalrate(int intervalrate) {
		if (null != mCapture) mCapture.setIntervalrate(intervalrate);
	}

	/**
	 * The mode is stored even when no capture exists, so start() can apply it later. With
	 * setStartStopCameraPreview true, enabling privacy while started stops the capture, and while
	 * stopped start() is attempted whatever isEnabled is; an exception from start() is printed
	 * rather than thrown.
	 */
	public void setPrivacyMode(boolean isEnabled, boolean setStartStopCameraPreview)
	{
		mPrivacyMode = isEnabled;
		if (null != mCapture) mCapture.setPrivacyMode(isEnabled);

		if (setStartStopCameraPreview) {

			if (isEnabled && isStarted) {
				stop();
			} else if (false == isStarted) {

				try {
					start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				//do nothing, preview is already started and privacy is not requested.
				//prevent a restart
			}
		}
	}

    public void start () throws Exception {

    	Log.d ("IVE-FVP-Android", "CameraPreview start called");
        
    	int w, h;

    	// The parent supplies the resolution and the codec, so without it there is nothing to
    	// capture.
    	if (null == cameraChannelParent) {
    		return;
    	}
    	
        try {
        	w = cameraChannelParent.getResolution().width();
        	h = cameraChannelParent.getResolution().height();
        	// The capture is built once and reused by later start() calls until stop() or close()
        	// deletes it.
        	if (mCapture == null) {
        		if (!Build.DEVICE.contains("tcc"))
        		{
            		// The cast requires the parent's platform object to be a CameraChannelAndroid,
            		// which CameraChannelAndroid.Factory sets up.
            		VideoCodecInfo.Codec codec = ((CameraChannelAndroid)cameraChannelParent.getPlatformObject()).txCodec();

            		Log.d ("IVE-FVP-Android",
            				"CameraPreview start mCapture null so call factory build with codec " + codec);

            		mCapture = VideoCaptureAndroid.Factory.build (0, codec,
            				cameraChannelParent, mCamera, mHolder);
        		}
        		else
        		{
            		// On "tcc" devices the builder that takes no codec is used.
            		mCapture = VideoCaptureAndroid.Factory.build (0,
            				cameraChannelParent, mCamera, mHolder);
        		}
        		// A new capture does not carry the earlier mode, so the stored one is applied
        		// here.
        		mCapture.setPrivacyMode(mPrivacyMode);
        	}

        	cameraChannelParent.informResolutionChange (w, h);

            Log.i ("IVE-FVP-Android", "CameraPreview start() calling StartCapture with width " +
            		w + " and height " + h);

        	mCapture.StartCapture(w, h, mFrameRate);
			// isStarted is set only once StartCapture returns; any exception is logged and
			// rethrown, leaving it unchanged.
			isStarted = true;
        } catch (Exception e){
            Log.d("IVE-FVP-Android", "Error setting camera preview: " + e.getMessage());
            throw e;
        }
    }

    public void stop () {

    	if (null != mCapture){
    		mCapture.StopCapture();
			isStarted = false;
			// Deleting here means the next start() builds a fresh capture that takes the current
			// codec and privacy mode.
			VideoCaptureAndroid.DeleteVideoCaptureAndroid(mCapture);
			mCapture = null;
    	}
    }

    public void surfaceChange (SurfaceHolder holder, int format, int w, int h) {
        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // If no capture exists, the call throws a NullPointerException, which is caught and
        // logged, and mHolder keeps its old value.
        try {
        	mCapture.surfaceChange (holder, format, w, h);
        	mHolder = holder;
        } catch (Exception e){
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }
}
