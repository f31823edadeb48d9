/*
 * Displays a remote video stream that native code decodes into a bitmap shared with this view. The
 * constructor configures and opens the native decoder, then sets up RTP with an IPv6 flag taken
 * from the local address, and prepares a decode task. startDecoding runs that task on its own
 * thread, which hands a new RGB_565 bitmap to native code and stays in startDecThread until
 * decoding ends, then recycles the bitmap. While the bitmap is alive, onDraw draws it and posts a
 * delayed invalidate to a static handler, so redraws repeat every drawInterval ms. Errors are sent
 * to the activity's handler or finish the activity.
 */
package com.caltenix.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.caltenix.activity.VideoActivity_IPKTS;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.network.IpAddressChecker;
import com.caltenix.network.LocalNetworkResolver;

import java.lang.ref.WeakReference;

/**
 * Shows remote video decoded by native code. The constructor sets up the decoder and RTP, and
 * startDecoding runs decoding on its own thread, which fills the bitmap this view redraws.
 */
public class DecodingView extends View {
	private static final String TAG = "myDecodingView_IPKTS";	// TAG for debugging
	private Context context = null;
	@SuppressWarnings("unused")
	private Thread decodeThread;
	private int width;		// Video Picture Width of the decoded picture
	private int height;		// Video Picture Height of the decoded picture
	/**
	 * Integer division of 1000 by dec_fps, so 15 fps gives 66 ms and 30 fps gives 33 ms; a dec_fps
	 * of 0 throws ArithmeticException in the constructor.
	 */
	private int drawInterval;	// Delay time to draw(denpend on FPS)
	/**
	 * Empty until onSizeChanged sets it to the whole view, so the decoded picture is stretched to
	 * fill the view whatever its aspect ratio.
	 */
	private RectF rect;
	/**
	 * Native code writes frames into this bitmap; the decode thread releases it under this view's
	 * lock, the same lock onDraw holds, so a draw never uses a recycled bitmap.
	 */
	private Bitmap bitmap;
	@SuppressWarnings("unused")
	private int result;
	private Runnable decodeTask;

	private static final int MSG_INVALIDATE = 1;
	/**
	 * Static and shared by every DecodingView; it holds the current view only weakly, so a
	 * discarded view can still be collected.
	 */
	private static DecodingHandler sHandler;
	private static jniWrapper sJni = jniWrapper.getInstance();

//=============== Constructor ================================
	public DecodingView(Context context) {
		super(context);
	}

	public DecodingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DecodingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public DecodingView(Context context,
						jniWrapper jniWrapper,
						String dec_size,
						int Port,
						int local_port,
						int remote_port,
						boolean b_isLocalIp_Ipv6,
						int dec_fps) throws Exception {

		super(context);

		// Reuse the shared static handler for this view
		if ( sHandler == null ) {
			sHandler = new DecodingHandler(this);
        } else {
        	// The most recently constructed view becomes the target, so earlier instances no
        	// longer receive redraw messages.
        	sHandler.setView(this);
        }

		this.context = context;
		this.drawInterval = 1000 / dec_fps;		// Set remote picture redrawing time(1000=1 sec)
		LogUtil.info(TAG, "onDrawInteval is [" + this.drawInterval + "]");

		// Each setup step throws at its first failure, so later native steps never run and the
		// caller gets no usable view.
		if( sJni.isSupportedVersion() == false)
			throw new Exception("Unsupported Android version. At least android 2.3 required");

		if( sJni.setParam("DecoderSize", dec_size) < 0 )
			throw new Exception("Unsupported video Size. SIZE:[" + dec_size + "]");

		if( sJni.setParam("ReceivePort", Integer.toString(Port)) < 0 )	// Set port number of decoder
			throw new Exception("Fail to set Port for receiver. PORT:[" + Port +"]");

		if( sJni.initDecoding() < 0 )	// Open decoding lib.
			throw new Exception("Fail to initialize Decoder");
		else
			LogUtil.info(TAG, "Success init Decoder");

		String localIp = LocalNetworkResolver.getInstance().getDefaultLocalIp();

		// The value passed in for b_isLocalIp_Ipv6 is replaced here, so only the default local
		// address decides the RTP address family.
		b_isLocalIp_Ipv6 = IpAddressChecker.getInstance(context.getApplicationContext()).isIpv6(localIp);
		LogUtil.info(TAG, "localIp " + localIp + ", " + "isLocalIpV6 " + b_isLocalIp_Ipv6);

		// The flag goes to native code as 1 for IPv6 and 0 otherwise; a negative result aborts
		// construction.
		int ret = jniWrapper.initRTP(local_port, remote_port, b_isLocalIp_Ipv6 ? 1 : 0);
		if( ret < 0 ) throw new Exception("Fail to initialize network for RTP, RETURN : ["+ret+"]");

		// Same mapping as EncPreviewView.
		if( dec_size.equalsIgnoreCase("QCIF") ){
			this.width = 176;
			this.height = 144;
		}else if( dec_size.equalsIgnoreCase("CIF") ){
			this.width = 352;
			this.height = 288;
		}else if( dec_size.equalsIgnoreCase("4CIF") ){
			this.width = 704;
			this.height = 576;
		}else{
			throw new Exception("ERROR : Unknown Size");
		}

		rect = new RectF();

		LogUtil.debug(TAG, "setLayerType : LAYER_TYPE_SOFTWARE") ;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Runs on decodeThread; each run allocates a fresh bitmap because the previous run
		// recycled its own.
		decodeTask = new Runnable() {
			public void run(){
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

				int ret = sJni.setDecPicMemory(bitmap);	// Set Dec BtiMap Object to C lib.
				if(ret < 0) {
					finishWithError("setPicdata -> Return[" + ret + "]");
					return;
				}

				LogUtil.info(TAG,"CALL : DjniWrapper.StartDecThread(1)");

				// The call returns only when decoding ends; -3 is reported as a network error, any
				// other negative value as an unstable network, and zero or more is logged as a
				// normal close.
				result = sJni.startDecThread(1);
				if( result == -3 ){
					sendErrorReport("Sorry. Network Error. Connect again["+result+"]");
				}else if( result < 0 ){
					sendErrorReport("Sorry. Network Unstable. Connect again["+result+"]");
				}else{
					LogUtil.info(TAG,	"Close thread of caller for Decoding-> Return["+result+"]" );
				}

            	// Decoding has ended: release the bitmap
        		sHandler.removeMessages(MSG_INVALIDATE);
        		// Pending invalidates were removed just before, and with the bitmap null onDraw no
        		// longer reschedules, so the redraw loop stops here.
        		synchronized (DecodingView.this) {
        			if (bitmap != null) {
        				if (!bitmap.isRecycled()) {
        					LogUtil.info(TAG, "decThread : mBitmap.isRecycled()");
        					bitmap.recycle();
        				}
        				bitmap = null;
        			}
        		}
			}
		};
	}

	/**
	 * Used for failures after construction; it assumes the context passed to the constructor is
	 * the video activity.
	 */
	private void finishWithError(String error) {
		LogUtil.error(TAG, error);
		((VideoActivity_IPKTS) context).finish();
	}

	/**
	 * Built with the Looper of the thread that constructs the first view, so invalidate runs on
	 * that thread.
	 */
	private static class DecodingHandler extends Handler {		
		private WeakReference<DecodingView> view;

		public DecodingHandler(DecodingView view) {
			this.view = new WeakReference<DecodingView>(view);
		}

		@SuppressWarnings("unused")
		private void clearView(){
			view.clear();
		}

		public void setView(DecodingView view){
			this.view.clear();
			this.view = new WeakReference<DecodingView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// get() returns null once the view has been collected, and the message is then
			// dropped.
			if(view != null) {
				DecodingView _view = view.get();
				if(_view != null) {
					_view.onMessage(msg);
				}
			}
		}
	}

    /**
     * Only MSG_INVALIDATE is handled; any other code is ignored.
     */
    private void onMessage(Message msg) {
    	switch (msg.what) {
    		case MSG_INVALIDATE:
    			invalidate();
    			break;
    	}
    }

    /**
     * Posts EVT_VIDEO_DEC_NETWORK_ERROR, sent as its enum ordinal, with the text under "ErrorMsg";
     * if the activity has no handler, the error is only logged.
     */
    private void sendErrorReport(String errMsg){
		if (VideoActivity_IPKTS.handler != null) {
			if( errMsg != null ){
				Bundle bundle = new Bundle();
				bundle.putString("ErrorMsg", errMsg);
				Message msg = Message.obtain();
				msg.what = VideoActivity_IPKTS.VideoEvent.EVT_VIDEO_DEC_NETWORK_ERROR.ordinal();
				msg.setData(bundle);
				msg.setTarget(VideoActivity_IPKTS.handler);
				msg.sendToTarget();
			}else{
				LogUtil.error(TAG, "sendErrReport() : mErrMsg is NULL") ;
			}
		}else{
			LogUtil.debug(TAG, "Fail to forward ERROR_REPORT signal <- VideoActivity_IPKTS.mHandler is null") ;
		}
    }

	/**
	 * True if there is no thread, it was never started, or it has terminated. Otherwise it closes
	 * the decoder, waits 50 ms and checks again, so a false result means the thread was still
	 * alive after that wait, and the decoder is closed either way.
	 */
	public boolean isThreadStopped(){
		boolean result = false;

		if( decodeThread != null ){
			LogUtil.info(TAG,	"isThrdNotRuning() : Thread.getState()["+decodeThread.getState().toString() + "]") ;
			if( decodeThread.getState() != Thread.State.TERMINATED && decodeThread.getState() != Thread.State.NEW ){
				stopDecoding() ;
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if( decodeThread.getState() != Thread.State.TERMINATED && decodeThread.getState() != Thread.State.NEW ){
					result = false;
				}else{
					result = true;
				}
			}else{
				result = true;
			}
		}else{
			result = true;
			LogUtil.error(TAG, "isThrdNotRuning() : Thread is null");
		}

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		LogUtil.debug(TAG,	"onDraw : onDrawInteval="+drawInterval);
		synchronized (this) {
			if( bitmap != null && !bitmap.isRecycled() ){
				// Each draw schedules the next one drawInterval ms later, so the loop runs only
				// while a live bitmap exists.
				sHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, drawInterval);
				canvas.drawBitmap(bitmap, null, rect, null);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		LogUtil.info(TAG,"onSizeChanged(w["+w+"], h["+h+"], oldw["+oldw+"],oldh["+oldh+"])" );
		rect.set(0, 0, w, h);
	}

	/**
	 * A Thread cannot be restarted, so a new one is made when none exists or the last has
	 * terminated. A live thread in RUNNABLE or TIMED_WAITING is only interrupted; interrupt does
	 * not wait for it to end, so unless it has already terminated by the next check, the activity
	 * is finished.
	 */
	public void startDecoding(){
		LogUtil.info(TAG, "@startDecoding : CALL : StartDecThread(1)");
		// The thread object is created on first use and again after an earlier run has ended.
		if( decodeThread == null || decodeThread.getState() == Thread.State.TERMINATED ){
			decodeThread = new Thread(decodeTask);
		}else{
			LogUtil.info(TAG,"@startDecoding : decThread.getState()="+decodeThread.getState());
			if( decodeThread.getState() == Thread.State.RUNNABLE || decodeThread.getState() == Thread.State.TIMED_WAITING ){
				LogUtil.debug(TAG, "@startDecoding : CAUTION : decThread is alive-> Kill the thread");
				decodeThread.interrupt();
			}
		}

		LogUtil.info(TAG,"@startDecoding : decThread.getState()="+decodeThread.getState());
		// If start() throws IllegalThreadStateException, the activity is finished.
		if( decodeThread.getState() == Thread.State.TERMINATED || decodeThread.getState() == Thread.State.NEW){
			try{
				decodeThread.start();
			}catch( IllegalThreadStateException e ){
				e.printStackTrace();
				finishWithError("startDecoding() Error : fail to start decThread.start()");
			}
		}else{
			finishWithError("startDecoding() : Decoder is already started before");
		}
	}
	
	/**
	 * Only closes the native decoder; the bitmap cleanup runs on the decode thread once
	 * startDecThread returns.
	 */
	public void stopDecoding(){
		LogUtil.info(TAG, "stopDecoding() : DjniWrapper.closeDec()");
		sJni.closeDecoder();
	}
}
