/*
 * Shows a frame that native code writes into a bitmap, scaled to fit the view, and redraws it on a
 * fixed period. The constructor sizes an RGB_565 bitmap from the preview size name, hands it to
 * the JNI wrapper, and points the class-wide main-thread handler at the new view. Each onDraw
 * posts a delayed message whose handling invalidates the view, which triggers the next onDraw.
 * onMeasure sets the destination rectangle that onDraw uses. releaseBmp ends the loop by recycling
 * and clearing the bitmap, since onDraw draws and reschedules only while it is set.
 */
package com.caltenix.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Message;
import android.view.View;

import com.caltenix.debug.DebugLogger.LogUtil;

/**
 * Draws the preview bitmap and redraws every frameInterval ms until releaseBmp.
 */
public class EncPreview extends View {

	final private static String TAG = "EncPreview";
	final private static int MSG_DRAW = 1;

	private Bitmap bitmap;
	private Rect srcRect;
	private RectF dstRect;
	private int frameInterval;
	private int width;
	private int height;
	/**
	 * Shared by all instances and created only once; later constructors just repoint it at the
	 * newest view.
	 */
	static private DrawHandler handler;

	@SuppressLint("NewApi")
	public EncPreview(Context context, jniWrapper JniWrapper, String previewSize, int frameRate) {

		super(context);

		try {
			if(handler == null) {
				handler = new DrawHandler(this);
			} else {
				handler.setView(this);
			}

			// Integer division, so 15 fps gives 66 ms; a frameRate of zero throws
			// ArithmeticException, which reaches the caller unchanged.
			frameInterval = 1000 / frameRate;
			LogUtil.info(TAG, "onDrawInteval is [" + frameInterval + "]");

			if(previewSize.equalsIgnoreCase("QCIF")) {
				width = 176;
				height = 144;
			} else if(previewSize.equalsIgnoreCase("CIF")) {
				width = 352;
				height = 288;
			} else if(previewSize.equalsIgnoreCase("4CIF")) {
				width = 704;
				height = 576;
			} else {
				throw new Exception("ERROR : Unknown Size");
			}

			LogUtil.info(TAG, "CALL : Bitmap.createBitmap(gWidth[" + width + "],gHeight[" + height + "], Bitmap.Config.RGB_565)");
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

			LogUtil.info(TAG, "mjniWrapper.native_setEncPreviewMem(mBitmap)");
			int ret = JniWrapper.setEncPreviewMemory(bitmap);

			// A negative result from the wrapper aborts construction before any rectangles are set
			// up.
			if(ret < 0) {
				throw new Exception("setPicdata -> Return[" + ret + "]");
			}

			srcRect = new Rect();

			srcRect.set(0, 0, width, height);

			dstRect = new RectF();

			if(android.os.Build.VERSION.SDK_INT >= 11) {
				LogUtil.debug(TAG, "setLayerType : LAYER_TYPE_SOFTWARE");
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			// The caught exception propagates as it is, checked or not, without a throws clause on
			// the constructor.
			throw EncPreview.<RuntimeException>rethrowUnchecked(e);
		}

	}

	final void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_DRAW:
			invalidate();
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap != null) {
			// Scheduled before drawing, so each frame queues the next; once the bitmap is null no
			// further message is queued.
			handler.sendEmptyMessageDelayed(MSG_DRAW, frameInterval);

			canvas.drawBitmap(bitmap, srcRect, dstRect, null);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		float suggestedWidth = getMeasuredWidth();
		float suggestedHeight = getMeasuredHeight();
		int measuredWidth = 0;
		int measuredHeight = 0;
		// Fits the bitmap's aspect: QCIF 176x144 in an 800x480 space gives 586x480.
		float imageRatio = (float) width / (float) height; // Image Ratio
		float viewRatio = suggestedWidth / suggestedHeight; // View
																			// Ratio

		if(viewRatio > imageRatio) {
			LogUtil.debug(TAG, "onMeasure : 1");
			measuredWidth = (int) (width * suggestedHeight / (float) (height));
			measuredHeight = (int) suggestedHeight;
		} else {
			LogUtil.debug(TAG, "onMeasure : 2");
			measuredWidth = (int) suggestedWidth;
			// In a narrower space, for example CIF 352x288 in 480x800, the width stays 480 and the
			// height becomes 288*480/352, truncated to 392.
			measuredHeight = (int) (height * suggestedWidth / (float) (width));
		}

		LogUtil.info(TAG, "onMeasure : suggestedWidth/Height(" + suggestedWidth + "/" + suggestedHeight
				+ "), set Width/Height=(" + measuredWidth + "/" + measuredHeight + ")");

		setMeasuredDimension(measuredWidth, measuredHeight);

		// Until the first measure dstRect is all zeros, so any earlier draw shows nothing.
		dstRect.set(0.0f, 0.0f, (float) measuredWidth, (float) measuredHeight);
	}

	public void releaseBmp() {
		// Pending draws are removed before the recycle, unless a newer view now owns the handler.
		if(handler.viewRef.get() == this) {
			handler.removeMessages(MSG_DRAW);
		}
		if(bitmap != null) {
			if(bitmap.isRecycled() == false) {
				LogUtil.info(TAG, "releaseBmp(): Bitmap.recycle()");
				bitmap.recycle();
			}
			bitmap = null;
		}

	}

	/**
	 * Passes draw messages to the newest preview view, held weakly so a closed screen is not kept
	 * alive by a pending redraw.
	 */
	static class DrawHandler extends android.os.Handler {
		private java.lang.ref.WeakReference<EncPreview> viewRef;

		DrawHandler(EncPreview view) {
			// Bound to the main looper, so invalidate runs on the UI thread whichever thread posts
			// the message.
			super(android.os.Looper.getMainLooper());
			viewRef = new java.lang.ref.WeakReference<EncPreview>(view);
		}

		void setView(EncPreview view) {
			viewRef = new java.lang.ref.WeakReference<EncPreview>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			EncPreview view = viewRef.get();
			if (view != null)
				view.handleMessage(msg);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is erased and checks nothing, so the thrown object leaves unchanged and
		// the caller's throw statement is never reached.
		throw (T) thrown;
	}

}
