/*
 * Decodes incoming RTP video with MediaCodec onto an Android Surface. setSurface creates,
 * configures and starts the decoder for the receive codec and registers a receive callback on the
 * base channel. That callback feeds each received buffer to the decoder, renders a ready output
 * frame, and reports resolution changes and decode delay back to the base channel. Passing a null
 * surface to setSurface, or calling releaseDecoder or finalize, stops and releases the decoder.
 * mDecoderLock guards the decoder on all these paths, and the running flag gates whether the
 * callback feeds data.
 */
package com.minovex.instavoip.video.android;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.minovex.instavoip.VideoEngine;
import com.minovex.instavoip.video.ISurface;
import com.minovex.instavoip.video.RtpVideoChannel;
import com.minovex.instavoip.video.RtpVideoChannelPlatform;
import com.minovex.instavoip.video.VideoCodecInfo;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.bytedeco.javacpp.BytePointer;

/**
 * Android jelly bean implementation of
 * {@link com.minovex.instavoip.video.RtpVideoChannel}.
 *
 */
public class RtpVideoChannelAndroidJB
    extends
        RtpVideoChannelAndroid
    implements
        RtpVideoChannelPlatform

{
	private static final String TAG = "IVE-FVP-Android";

    private MediaCodec mDecoder;
    
    /**
     * Applied at each configure in setSurface, and applied to a live decoder by setRenderMode when
     * it changes.
     */
    private int mRenderMode = MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    /**
     * Frame size used to create the decoder's input format. It starts at 352x288 and is replaced
     * by the size the decoder reports on an output format change, which takes effect at the next
     * setSurface.
     */
    private int mWidth = 352;
    private int mHeight = 288;
	private MediaFormat mMediaFormat = null;
    /**
     * Last delay sent to the base channel as the audio sync hint; a value is sent again only when
     * it differs.
     */
    private long mDelay = 0;
    
	final private Lock mDecoderLock = new ReentrantLock();

	public class mDecoderRunningSynchronized
	{
		private boolean isRunning = false;
		
		public synchronized boolean isRunning() {
			return isRunning;
		}
		
		/**
		 * Also takes mIsRunningLock, so it waits while the receive callback is running a buffer
		 * through the decoder.
		 */
		public synchronized void setIsRunning(boolean isRunning) {
			mIsRunningLock.lock();
			this.isRunning = isRunning;
			mIsRunningLock.unlock();
		}
	}
	
	final private mDecoderRunningSynchronized mDecoderRunning = new mDecoderRunningSynchronized();
	private Lock mIsRunningLock = new ReentrantLock();
	
	public class OnDecoderRecvCallbackAndroid extends OnDecoderRecvCallback { 
    	@SuppressLint("NewApi")
    	@Override
    	protected void call(BytePointer buf, int bufLen) {
			mIsRunningLock.lock();
			mDecoderLock.lock();
    		if (mDecoderRunning.isRunning) 
    		{
        		try
        		{
            		mDecoderLock.lock();
        			
            		// Copies the native bytes into a Java array so they can be put into the
            		// decoder's ByteBuffer.
            		byte[] bytes = new byte[bufLen];
            		buf.get(bytes, 0, bufLen);
            		
        			ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
        			mDecoder.getOutputBuffers();

        			// Waits up to 30000 microseconds (30 ms) for a free input buffer. On timeout
        			// the index is negative and this frame is dropped.
        			int inputBufferIndex = mDecoder.dequeueInputBuffer(30000);
        			if (inputBufferIndex >= 0) 
        			{
        				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
        				inputBuffer.clear();
        				try {
        					inputBuffer.put(bytes);
        				} catch (BufferOverflowException e) {
        					// hand the buffer back empty
        					mDecoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
        					// The outer handler catches the rethrown overflow and only logs it, so
        					// a frame larger than the input buffer is skipped.
        					throw e;
        				}
        				
        				// The presentation time is the elapsedRealtime reading at queue time. It
        				// comes back in BufferInfo with the output frame and is used below to
        				// measure how long the frame stayed in the decoder.
        				long usSinceBoot = SystemClock.elapsedRealtime();
        				mDecoder.queueInputBuffer(
        					inputBufferIndex,
        					0, 			// offset
        					bufLen, 	// size
        					usSinceBoot, 	// presentationTimeUs
        					0);			// flags
        			} else {
        				// drop incoming frame.
        				Log.e(TAG, "decoder drop incoming frame");
        			}
        			
					// Get the index of the next available buffer of processed data.
					MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
					// Each call queues at most one input and dequeues at most one output, waiting
					// up to 10 ms, so a frame queued now may come out on a later call.
					int outputBufferIndex = mDecoder.dequeueOutputBuffer(info, 10000);
					if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
					    // no output available yet
						Log.d(TAG, "no output from decoder available");
					} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
						Log.d(TAG, "decoder output buffers size change " + mDecoder.getOutputBuffers().length);
					} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					    // should happen before receiving buffers, and should only happen once
					    MediaFormat newFormat = mDecoder.getOutputFormat();
					    Log.d(TAG, "mDecoder output format changed: " + newFormat);
					    // The new size goes to the base channel and is kept for the next decoder
					    // configure.
					    mWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
					    mHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
					    
					    baseChan.informPeerResolutionChange(mWidth, mHeight);
					} else if (outputBufferIndex < 0) {
						Log.w(TAG, "unexpected result from mDecoder.dequeueOutputBuffer: " + outputBufferIndex);
					} else {					    
					    // Passing true renders the buffer to the configured Surface as it is
					    // released.
					    mDecoder.releaseOutputBuffer(outputBufferIndex, true);		
						
						long usSinceBoot = SystemClock.elapsedRealtime();
						
						// The delay is the current elapsedRealtime minus the stored queue time.
						// For example, a frame queued at 5000 and released at 5040 gives 40, sent
						// as an int hint only when it differs from the last value.
						if (mDelay != usSinceBoot - info.presentationTimeUs) {
							mDelay = usSinceBoot - info.presentationTimeUs;
							baseChan.setAudioSyncBufferHint((int)mDelay); 
						}
					}	        			
        		
        		} catch (Exception x) {
        			// Exceptions from decoding are logged rather than passed back to the native
        			// caller, and the frame is lost.
        			Log.e("OnDecoderRecvCallbackAndroid", "Exception: " + x.toString());
        		} finally
            	{
        			mDecoderLock.unlock();
            	}        			
    		}
    		mDecoderLock.unlock();
    		mIsRunningLock.unlock();
	    }
    }

    private VideoCodecInfo.Codec rxVideoCodec;

    protected RtpVideoChannelAndroidJB(RtpVideoChannel baseChan) {
        super(baseChan);
        
        // Read once, so a later codec change on the base channel does not change which decoder
        // setSurface creates.
        rxVideoCodec = baseChan.rxCodec();
    }

    @SuppressLint("NewApi")
    @Override
    protected void finalize() throws Throwable {
    	// Same teardown as releaseDecoder, done under the lock so it cannot interleave with the
    	// receive callback or setSurface.
    	try {
    		mDecoderLock.lock();
    		
        	if (mDecoder != null) {
        		Log.d("setSurface", "finalize mDecoder not null so stop and release");
        		mDecoderRunning.isRunning = false;
        		mDecoder.stop();
        		mDecoder.release();
        		mDecoder = null;
        	} else {
        		Log.d("setSurface", "finalize mDecoder IS NULL");
        	}
        	
    	} catch (Exception x) {
    		Log.e("RtpVideoChannelAndroidJB", "Exception in finalize method: " + x.toString());
    	} finally
    	{
    		mDecoderLock.unlock();
    	}

        super.finalize();
    }
    
	@SuppressLint("NewApi")
	@Override
	public void releaseDecoder() {
		
		try 
		{
    		mDecoderLock.lock();

    		if (mDecoder != null) {
        		Log.d("releaseDecoder", "releaseDecoder mDecoder not null so stop and release");
        		mDecoderRunning.isRunning = false;
        		mDecoder.stop();
        		mDecoder.release();
        		mDecoder = null;
        	} else {
        		Log.d("releaseDecoder", "releaseDecoder mDecoder IS NULL");
        	}		
		} catch (Exception x) {
			Log.e("releaseDecoder", "Exception releasing decoder: " + x.toString());
		} finally {
			mDecoderLock.unlock();
		}
	}
		

	@SuppressLint("NewApi")
	@Override
	public void setRenderMode(VideoEngine.RenderMode mode) throws Exception {
		
		if (RtpVideoChannel.usesJavaDecoder()) {
			int old = mRenderMode;	
			
	        // Both ratio-fill modes map to scale-to-fit; every other mode crops to fill.
	        switch (mode) {
	        case MAINTAIN_RATIO_FILL:
	        case MAINTAIN_2X_RATIO_FILL:
				mRenderMode = MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT;
				break;
			default:
				mRenderMode = MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
			}			
	        
	        mDecoderLock.lock();
	        try {
	        // Only a live decoder with a changed mode is updated. Otherwise the stored mode is
	        // applied at the next configure in setSurface.
	        if (mDecoder != null && mRenderMode != old) {
	        	Log.i("setRenderMode", "setVideoScalingMode (so mDecoder not null)");
	    		mDecoder.setVideoScalingMode(mRenderMode);
	        }
	        } finally {
	        	mDecoderLock.unlock();
	        }
		} else {
			throw new Exception("Unsupported operation");
		}
	}

	/**
	 * Ignores the GL view argument. A null surface tears down the decoder and detaches the receive
	 * callback. A non-null surface is bound, a new callback is attached, a running decoder is
	 * stopped, and the decoder is configured for the codec on the new surface.
	 */
	@SuppressLint("NewApi")
	@Override
	public void setSurface(ISurface s, Object glSurfaceView) throws UnsupportedOperationException 
	{
		Log.i("setSurface", "RtpVideoChannelAndroidJB setSurface called with surface == " + s );
		
		try
		{
			mDecoderLock.lock();
			
			if (s == null)
			{
				
				Log.i("setSurface", " surface == null");
				
				if (mDecoder != null) 
				{
					Log.i("setSurface", "mDecoder is NOT null so release");
					mDecoderRunning.isRunning = false;
		
					mDecoder.stop();
					mDecoder.release();
					mDecoder = null;
					// briefly release the decoder lock
					mDecoderLock.unlock();
					mDecoderLock.lock();
				} else {
					Log.i("setSurface", " mDecoder is NULL already");
				}
				
				baseChan.setOnAndroidDecoderRecvListener(null);
				
				return;
			}
			
			Log.i("setSurface", " surface NOT null");
			
			//
			// bind the surface and attach the decoder recv callback
			//
			baseChan.setSurface(s);			
			baseChan.setOnAndroidDecoderRecvListener(new OnDecoderRecvCallbackAndroid());
	    	
			// MediaCodec accepts configure only after stop, so a running decoder is stopped here
			// and the same instance is reused by the loop below.
			if (mDecoderRunning.isRunning) 
			{
				Log.i("setSurface", " mDecoderIsRunning TRUE");
				mDecoderRunning.isRunning = false;
				mDecoder.stop();
			}
			else
			{
				Log.i("setSurface", "surface mDecoderIsRunning FALSE");
			}

	    	String mime = null;    	
			
			// H.264 maps to video/avc and both H.263 variants map to video/3gpp. Other codecs
			// leave mime and format unset and only log.
			if (rxVideoCodec == VideoCodecInfo.Codec.H264) {
			 	mime = "video/avc";
			 	mMediaFormat = MediaFormat.createVideoFormat(mime, mWidth, mHeight);
			} else if (rxVideoCodec == VideoCodecInfo.Codec.H263
					|| rxVideoCodec == VideoCodecInfo.Codec.H263_1998) {
			 	mime = "video/3gpp";
			 	mMediaFormat = MediaFormat.createVideoFormat(mime, mWidth, mHeight);
			} else {
				Log.e("RtpVideoChannelAndroidJB", "UNKNOWN VIDEO CODEC");
			}
			
	        // Makes up to four attempts with a 300 ms pause between them. Each failure releases
	        // and drops the decoder, so the next attempt creates a new one. After four failures
	        // mDecoder is null and the running flag stays false, so the callback decodes nothing.
	        for (int attempt = 0; attempt < 4; attempt++) 
	        {
	        	try {
	        		if (mDecoder == null) {
	        			Log.i("setSurface", "mDecoder is null");
			        	mDecoder = MediaCodec.createDecoderByType(mime);
			        	Log.i("setSurface", "mDecoder has been created: " + mDecoder.toString());
	        		}
	        		
		        	mDecoder.configure(mMediaFormat, (Surface)s.getSurface(), null, 0);
					mDecoder.setVideoScalingMode(mRenderMode);

		            mDecoder.start();
		            
		            // Set only after start succeeds; this is what lets the receive callback begin
		            // feeding data.
		            mDecoderRunning.isRunning = true;
	                
	                return;
	                
	            } catch (Exception x) {
		        	Log.e("setSurface", "Exception configuring decoder so release: " + x.toString());
		        	if (mDecoder != null) {
		        		mDecoder.release();
		        	}
		        	mDecoder = null;
		        	
					// wait before retrying
		        	try {
						Thread.sleep(300);
					} catch (Exception sleepException) {
			        	Log.e("setSurface", "Thread.sleep exception " + x.toString());				
			        	Log.e("setSurface", "Giving up on decoder due to exceptions");
					}		        
	            }
	        }

	        Log.e("setSurface", "Giving up on decoder due to exceptions");
	        mDecoder = null;
		} catch (Exception x) {
			Log.e("setSurface", "Exception in setSurface: " + x.toString());
		} finally {
			// Also runs on the early return for a null surface, releasing the lock taken at the
			// top.
			mDecoderLock.unlock();
		}
	}
}
