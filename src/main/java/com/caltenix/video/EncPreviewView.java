/*
 * Shows the local preview picture that native code writes into a bitmap this view owns. The
 * constructor maps the size name to pixel dimensions, allocates an RGB_565 bitmap and registers it
 * with setEncPreviewMemory. onDraw draws it, mirrored horizontally when VideoState.enabled is
 * true, and posts a delayed invalidate to a shared static handler, so it repeats every
 * onDrawInteval ms until releaseBitmap clears the bitmap. onMeasure shrinks the view to the
 * picture's aspect ratio and sizes the destination rectangle to match.
 */
package com.caltenix.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.caltenix.debug.DebugLogger.LogUtil;

import java.lang.ref.WeakReference;

// DESCRIPTION: 로컬 영상 프리뷰 Class
public class EncPreviewView extends View {
	private static final String TAG = "EncPreview";						// TAG for debugging

	private static final int MSG_INVALIDATE = 1;
	/**
	 * Shared by all previews and holds only the latest one, weakly.
	 */
	private static PreviewHandler sHandler;

	private int width;								// Video Picture Width
	private int height;								// Video Picture Height
	private int onDrawInteval;					// Delay time to draw(denpend on FPS)
	/**
	 * Covers the whole bitmap, so the full picture is scaled into viewRect.
	 */
	private Rect bitmapRect;							// Source Rect
	private RectF viewRect;								// Dest Rect
	private Bitmap bitmap;

//=============== Constructor ================================
	@SuppressLint("NewApi")
	public EncPreviewView(Context context, jniWrapper jniWrapper, String dec_size, int dec_fps) throws Exception {
		super(context);

		// Reuse the shared static handler for this view
		if (sHandler == null) {
			sHandler = new PreviewHandler(this);
		} else {
			sHandler.setView(this);
		}

		// For example, 25 fps gives 40 ms between redraws.
		this.onDrawInteval = 1000 / dec_fps;		// Set picture redrawing time(1000=1 sec)
		LogUtil.info(TAG, "onDrawInteval is [" + this.onDrawInteval + "]");

		// An unknown size throws before any bitmap is allocated.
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

//================ Create Bitmap object for JNI preview memory ================
		LogUtil.info(TAG, "CALL : Bitmap.createBitmap(gWidth["+this.width+"],gHeight["+this.height+"], Bitmap.Config.RGB_565)");
		this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
		LogUtil.info(TAG, "mjniWrapper.native_setEncPreviewMem(mBitmap)");

		// A negative return aborts construction with an exception.
		int ret = jniWrapper.setEncPreviewMemory(this.bitmap);
		if(ret < 0) throw new Exception("setPicdata -> Return["+ret+"]");

		bitmapRect = new Rect();
		bitmapRect.set(0, 0, this.width, this.height);
		viewRect = new RectF();

		LogUtil.debug(TAG, "setLayerType : LAYER_TYPE_SOFTWARE") ;
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}


	private static class PreviewHandler extends Handler {		
		private WeakReference<EncPreviewView> view;

		public PreviewHandler(EncPreviewView view) {
			this.view = new WeakReference<EncPreviewView>(view);
		}

		@SuppressWarnings("unused")
		private void clearView(){
			view.clear();
		}

		public void setView(EncPreviewView view){
			this.view.clear();
			this.view = new WeakReference<EncPreviewView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(view != null) {
				EncPreviewView _view = view.get();
				if(_view != null) {
					_view.onMessage(msg);
				}
			}
		}
	}

    private void onMessage(Message msg) {
    	switch (msg.what) {
    		case MSG_INVALIDATE:
    			invalidate();
    			break;
    	}
    }

    public void releaseBitmap() {
		// Pending redraws are dropped first if this view still owns the shared handler. Once
		// bitmap is null, onDraw returns before rescheduling, so the redraw loop stops.
		if (sHandler.view.get() == this) {
			sHandler.removeMessages(MSG_INVALIDATE);
		}
		// A second call is harmless because it finds bitmap already null.
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				LogUtil.info(TAG, "releaseBmp(): Bitmap.recycle()");
				bitmap.recycle();
			}
			bitmap = null;
		}
    }

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}

		Bitmap newBitmap = null;
		// The -1 x scale gives a copy of the same size, so bitmapRect still covers it; a new copy
		// is made on every frame.
		if (VideoState.enabled) {
			// Mirror the preview horizontally
			Matrix flip = new Matrix();
			flip.setScale(-1.0f, 1.0f);
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
			sHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, onDrawInteval);
		} else {
			sHandler.sendEmptyMessageDelayed(MSG_INVALIDATE, onDrawInteval);
			newBitmap = bitmap;
		}

		// viewRect stays empty until onMeasure has run, so nothing is visible before layout.
		canvas.drawBitmap(newBitmap, bitmapRect, viewRect, null);
	}

	@Override
	protected void onMeasure(int oldw, int oldh) {
		super.onMeasure(oldw, oldh);
	    final float width = getMeasuredWidth();
	    final float height = getMeasuredHeight();
	    final float bitmap_width = this.width;
	    final float bitmap_height = this.height;

		float rateWidth, rateHeight;
		if( (width / height) > (bitmap_width / bitmap_height) ){
			//This means 'width' is more ratio than 'height' against orginal size ratio(width/height)
			LogUtil.debug(TAG, "onMeasure : 1") ;
			rateWidth = height * bitmap_width / bitmap_height;
			rateHeight = height;
		}else{
			LogUtil.debug(TAG, "onMeasure : 2") ;
			rateWidth = width;
			rateHeight = width * bitmap_height / bitmap_width;
		}

		// The float sizes are truncated to whole pixels, and viewRect uses the same values.
		setMeasuredDimension((int)rateWidth, (int)rateHeight);
		LogUtil.info(TAG, "onMeasure : suggestedWidth/Height("+width+"/"+height+"), set Width/Height=("+(int)rateWidth+"/"+(int)rateHeight+")") ;
		viewRect.set(0, 0, (int)rateWidth, (int)rateHeight);
	}
}
