/*
 * Static Android image helpers that convert ARGB pixels to NV21 bytes, decode a content Uri into a
 * subsampled Bitmap, mask bitmaps to an oval or rounded rectangle, resolve a media Uri to a file
 * path, and undo EXIF rotation or mirroring. rotatePictureToOriginal resolves the path with
 * getPictureRealPath and reads EXIF from that file. When no orientation is recorded, it starts a
 * MediaStore CursorLoader through setPictureOrientationOnMediaStore. The loader, its listeners and
 * a registration flag are static fields shared by every caller. releaseCursorLoader tears them
 * down, and it runs both before a new loader is built and when a load completes.
 */
package com.caltenix.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.caltenix.debug.DebugLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	private static final String TAG = "ImageUtils";

	public static final int THUMB_WIDTH = 200;
	public static final int THUMB_HEIGHT = 200;
	public static final int MAX_BUFFER_SIZE = 16 * 1024;
	public static final int BUFFER_SIZE = 10 * 1024;
	public static final String TEMP_FILE_NAME = "temp.jpg";

	/**
	 * Holds a single loader reference, replaced by setPictureOrientationOnMediaStore and stopped
	 * and reset by releaseCursorLoader.
	 */
	private static CursorLoader cursorLoader;
	private static boolean listenerRegistered;
	private static Loader.OnLoadCanceledListener cursorCanceledListener;
	/**
	 * Receives the ORIENTATION query result and reads and logs the first row's value. It then
	 * closes the cursor and releases the loader so the static state is ready for the next query.
	 */
	private static Loader.OnLoadCompleteListener<Cursor> cursorCompleteListener = new Loader.OnLoadCompleteListener<Cursor>() {

		@Override
		public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
			DebugLogger.LogUtil.debug(TAG, "@onLoadComplete : loader id =" + loader.getId());

			if (cursor != null && cursor.moveToFirst()) {
				String[] columns = new String[] { MediaStore.Images.ImageColumns.ORIENTATION };

				int orientColumnIndex = cursor.getColumnIndex(columns[0]);
				int orientation = cursor.getInt(orientColumnIndex);

				DebugLogger.LogUtil.debug(TAG, "@onLoadComplete : orientation =" + orientation);

				Matrix matrix = new Matrix();
				matrix.postRotate(orientation);
			}

			if (cursor != null) {
				cursor.close();
			}

			releaseCursorLoader();
		}
	};

	/**
	 * Converts packed ARGB ints, ignoring alpha, into a Y plane of width*height bytes followed by
	 * interleaved V,U pairs, width*height*3/2 bytes in all. With even sizes, each pair comes from
	 * the top-left pixel of a 2x2 block. For 4x2 pixels, Y fills bytes 0..7 and pixels 0 and 2
	 * fill bytes 8..11.
	 */
	public static byte[] argbToYuv(int[] argb, int width, int height) {
		int u, v, y;
		int uIndex, vIndex, yi, index = 0;
		int R, G, B;

		byte[] nv21 = new byte[width * height * 3 / 2];

		int frameSize = width * height;

		uIndex = frameSize + 1;// the U starting index (interleaved VU)
		vIndex = frameSize;// the V starting index (interleaved VU)

		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				// get the RGB values
				int rgb = argb[index];
				R = (rgb & 0x00FF0000) >> 16;
				G = (rgb & 0x0000FF00) >> 8;
				B = (rgb & 0x000000FF) >> 0;

				// Fixed-point math: +128 rounds before the >>8 shift. White gives y = (56100 +
				// 128) >> 8 = 219, plus 16 = 235. It gives u = v = 128, since each chroma weight
				// set sums to zero.
				y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				u = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				v = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

				yi = j * width + i;

				nv21[yi++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
				// Chroma is written only on even rows at even indices, so the VU region advances
				// one pair per sampled pixel.
				if (j % 2 == 0 && index % 2 == 0)// chroma planes are subsampled
				{
					nv21[uIndex] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
					nv21[vIndex] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
					uIndex += 2;
					vIndex += 2;
				}
				index++;
			}
		}
		return nv21;
	}

	/**
	 * Opens two streams because the bounds pass consumes the first. That pass reads only the
	 * dimensions, and the second pass decodes with a power-of-two inSampleSize. Returns null for a
	 * null context. openInputStream throws FileNotFoundException when the Uri cannot be opened.
	 */
	public static Bitmap decodeSampledBitmap(Context context, Uri uri) throws FileNotFoundException {
		DebugLogger.LogUtil.debug(TAG,
				"@decodeBitmapFromUri : process uri [" + uri.getScheme() + "] string [" + uri.toString() + "]");

		if (context == null) {
			return null;
		}

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;

		InputStream inputMode = context.getContentResolver().openInputStream(uri);

		BitmapFactory.decodeStream(inputMode, null, o);

		/////////// halve the image size while both sides stay at least 400 and convert to bitmap/////////////
		int tempWidth = o.outWidth;
		int tempHeight = o.outHeight;
		int maxSize = 400;

		DebugLogger.LogUtil.info(TAG, "@decodeBitmapFromUri : original width [" + tempWidth + "] height [" + tempHeight
				+ "]");

		int tempScale = 1;
		// Halves while both halves stay at least 400: 3000x2000 becomes 1500x1000, then 750x500,
		// and stops because 375 < 400, giving scale 4. A failed bounds pass leaves outWidth at -1,
		// so the scale stays 1.
		while (true) {
			if (tempWidth / 2 < maxSize || tempHeight / 2 < maxSize) {
				break;
			}
			tempWidth /= 2;
			tempHeight /= 2;
			tempScale *= 2;
		}

		DebugLogger.LogUtil.info(TAG, "@decodeBitmapFromUri : resized width [" + tempWidth + "] height [" + tempHeight
				+ "]");
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = tempScale;
		o2.inPurgeable = true;
		o2.inDither = true;

		InputStream resizedInput = context.getContentResolver().openInputStream(uri);
		Bitmap resizedImage = BitmapFactory.decodeStream(resizedInput, null, o2);

		try {
			inputMode.close();
			resizedInput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resizedImage;
	}

	/**
	 * Clears to transparent and paints an opaque oval, then draws the source with SRC_IN so only
	 * pixels inside the oval keep their colour. The paint colour matters only for its full alpha.
	 * The result is returned scaled to twice the source size.
	 */
	public static Bitmap makeCircular(Bitmap source) {
		final int color = 0xffff0000;

		Bitmap resultBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();
		Rect bounds = new Rect(0, 0, source.getWidth(), source.getHeight());
		RectF rectf = new RectF(bounds);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawOval(rectf, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, bounds, bounds, paint);

		return Bitmap.createScaledBitmap(resultBitmap, resultBitmap.getWidth() * 2, resultBitmap.getHeight() * 2, true);
	}

	/**
	 * Reads the MediaStore DATA column for the Uri. Returns an empty string when the cursor has no
	 * rows and the Uri string when no cursor comes back. getColumnIndexOrThrow throws
	 * IllegalArgumentException if the column is absent.
	 */
	public static String getPictureRealPath(Context context, Uri contentUri) {
		DebugLogger.LogUtil.debug(TAG, "@getPictureRealPath : uri [" + contentUri + "]");

		if (context == null) {
			return null;
		}

		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);

		if (cursor != null) {
			String result = "";

			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			if (cursor.moveToFirst()) {
				result = cursor.getString(column_index);
			}
			cursor.close();

			return result;
		} else {
			DebugLogger.LogUtil.error(TAG, "@getPictureRealPath : cursor is null-> return origin uri");
			return contentUri.toString();
		}

	}

	/**
	 * Same SRC_IN masking as makeCircular, with a 15-pixel corner radius, keeping the source size.
	 */
	public static Bitmap makeRoundCorners(Bitmap source) {
		final int color = 0xff424242;
		final int radius = 15;

		final int width = source.getWidth();
		final int height = source.getHeight();

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		Rect bounds = new Rect(0, 0, width, height);
		RectF rectF = new RectF(bounds);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawRoundRect(rectF, radius, radius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, bounds, bounds, paint);

		return result;
	}

	/**
	 * Stops and resets the static loader, and detaches its listeners once. The flag stops a repeat
	 * call from unregistering again.
	 */
	public static void releaseCursorLoader() {
		DebugLogger.LogUtil.debug(TAG, "@releaseCursorLoader : process");

		if (cursorLoader != null) {
			if (cursorLoader.isStarted()) {
				cursorLoader.stopLoading();
			}

			cursorLoader.reset();

			if (listenerRegistered) {
				cursorLoader.unregisterListener(cursorCompleteListener);
				cursorLoader.unregisterOnLoadCanceledListener(cursorCanceledListener);
				listenerRegistered = false;
			}
		}

	}

	/**
	 * Rotates 90, 180 or 270 degrees about the centre, or mirrors, according to the file's EXIF
	 * ORIENTATION; other values leave the bitmap as is. Returns null for a null or recycled
	 * bitmap, a null context or a null path, and the input unchanged when EXIF cannot be read.
	 */
	public static Bitmap rotatePictureToOriginal(Context context, Uri sourceUri, Bitmap rotatedBitmap) {
		DebugLogger.LogUtil.debug(TAG, "@rotatePictureToOriginal : process uri [" + sourceUri + "]");

		if (rotatedBitmap == null || rotatedBitmap.isRecycled()) {
			DebugLogger.LogUtil.error(TAG, "@rotatePictureToOriginal : bitmap is null");
			return null;
		}

		if (context == null) {
			return null;
		}

		ExifInterface exif = null;
		FileInputStream fis = null;
		int orientation = 0;
		int reverse = 0;

		try {
			String imagePath = getPictureRealPath(context, sourceUri);

			if (imagePath != null) {
				fis = new FileInputStream(new File(imagePath));
				exif = new ExifInterface(fis);

			} else {
				DebugLogger.LogUtil.error(TAG, "@rotatePictureToOriginal : path is null");
				return null;
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();

		} finally {
			// The stream is closed here only on failure; on success it stays open until the end of
			// the method.
			if (exif == null) {
				DebugLogger.LogUtil.error(TAG, "@rotatePictureToOriginal : exif is null");
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// EXIF could not be read: keep the bitmap as it is
		if (exif == null) {
			return rotatedBitmap;
		}

		// A missing tag reads as ORIENTATION_NORMAL, so UNDEFINED arises only when the tag holds
		// that value.
		orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		DebugLogger.LogUtil.debug(TAG, "@rotatePictureToOriginal : orientation [" + orientation + "]");

		// No orientation in EXIF: query it from the MediaStore
		if (orientation == ExifInterface.ORIENTATION_UNDEFINED) {
			// This call does not wait for the asynchronous loader, so orientation stays UNDEFINED
			// and neither switch below changes the bitmap.
			setPictureOrientationOnMediaStore(context, sourceUri);
		}

		int degrees = 0;
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		}

		DebugLogger.LogUtil.debug(TAG, "@rotatePictureToOriginal : rotate degree [" + degrees + "]");

		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(degrees, (float) rotatedBitmap.getWidth() / 2, (float) rotatedBitmap.getHeight() / 2);
			Bitmap processBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(),
					rotatedBitmap.getHeight(), matrix, true);
			if (!rotatedBitmap.equals(processBitmap)) {
				rotatedBitmap = processBitmap;
			}

		} else {
			DebugLogger.LogUtil.debug(TAG, "@rotatePictureToOriginal : no need rotate");
		}

		switch (orientation) {
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			reverse = 1;
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			reverse = 2;
			break;
		}

		DebugLogger.LogUtil.debug(TAG, "@rotatePictureToOriginal : inverse [" + reverse + "]");

		if (reverse != 0) {
			Matrix matrix = new Matrix();
			if (reverse == 1) {
				// A -1 x-scale mirrors left to right, and createBitmap moves the mirrored bounds
				// back to the origin. Mirroring needs no filtering.
				matrix.setScale(-1, 1);
			} else if (reverse == 2) {
				matrix.setScale(1, -1);
			}
			Bitmap processBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(),
					rotatedBitmap.getHeight(), matrix, false);

			if (!rotatedBitmap.equals(processBitmap)) {
				rotatedBitmap = processBitmap;
			}
		} else {
			DebugLogger.LogUtil.debug(TAG, "@rotatePictureToOriginal : no need inverse");
		}

		try {
			// fis is non-null here, because exif can only be set after the stream was opened.
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rotatedBitmap;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void setPictureOrientationOnMediaStore(Context context, Uri processUri) {
		DebugLogger.LogUtil.debug(TAG, "@setPictureOrientationOnMediaStore : uri=" + processUri);

		if (processUri == null) {
			return;
		}

		String[] cols = new String[] { MediaStore.Images.ImageColumns.ORIENTATION };

		releaseCursorLoader();

		cursorLoader = new CursorLoader(context, processUri, cols, null, null, null);
		cursorLoader.registerListener(1, cursorCompleteListener);
		cursorCanceledListener = new Loader.OnLoadCanceledListener() {

			@Override
			public void onLoadCanceled(Loader loader) {
				DebugLogger.LogUtil.debug(TAG, "@onLoadCanceled : loader=" + loader);
			}
		};

		cursorLoader.registerOnLoadCanceledListener(cursorCanceledListener);
		listenerRegistered = true;
		cursorLoader.startLoading();

	}

}
