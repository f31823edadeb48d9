/*
 * Lets the user take a photo, pick an image or delete their profile picture from a three-row list,
 * and sends each change to a client-type-specific handler. For a new photo, onActivityResult
 * decodes, rotates and writes the image to temp.jpg in the cache and opens a confirmation dialog.
 * Confirming recompresses the file, shows a progress dialog, schedules a 5-second timeout and
 * posts the bytes. Results come back as MESSAGE_PICTURE_* messages on the static PictureHandler.
 * processMessage then moves temp.jpg to the user-key cache file and updates the picture cache. The
 * handler and the dialogShowing flag are static so they outlive activity recreation; onCreate
 * rebinds the handler and onResume reopens the dialog.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.CacheManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.SIPService;
import com.caltenix.util.CompressUtils;
import com.caltenix.util.ImageUtils;
import com.caltenix.util.file.FileUtils;
import com.nispok.snackbar.Snackbar.SnackbarDuration;

import account2.VersionConfig;
import account2.VersionConfig.ClientType;
import account.CommonPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;

public class PictureSettingActivity extends ListActivity {
	private static final String TAG = "PictureSettingActivity";
    /**
     * Set to this activity in onCreate; used to resolve the cache directory path for temp.jpg and
     * the user-key picture files.
     */
    private Context context;

    /**
     * Exists only while an upload is pending; dismissed by the first result message, by the
     * timeout, or in onDestroy.
     */
    private ProgressDialog progressDialog;
	/**
	 * Loaded in onCreate; its client type decides whether requests go to SIPService or
	 * UcPbxManager, and any other type sends nothing.
	 */
	private VersionConfig userSettings = null;
	/**
	 * Shared by the upload confirmation and the delete confirmation; each new dialog first
	 * dismisses the previous one if it is showing.
	 */
	private AlertDialog confirmDialog = null;

	/**
	 * True only while the upload confirmation is open. Being static, it survives recreation, so
	 * onResume can reopen the dialog; the delete confirmation never sets it.
	 */
	private static boolean dialogShowing = false;

	/**
	 * Message.what values handled by processMessage; they share a namespace only with each other,
	 * not with the request codes below.
	 */
	private static final int MESSAGE_TIMEOUT = 0;
	public static final int MESSAGE_PICTURE_ADD = 1;
	public static final int MESSAGE_PICTURE_DEL = 2;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; their numeric overlap
	 * with the message codes is harmless because the two are never compared.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	private static final int REQUEST_IMAGE_PICK = 2;
	public static final int MESSAGE_PICTURE_ADD_STD = 3;
	public static final int MESSAGE_PICTURE_DEL_STD = 4;

	/**
	 * Renders each menu string as a title only, hiding the subtitle and icon views of the shared
	 * setting row layout.
	 */
	private class PictureListAdapter extends ArrayAdapter<String> {
		public PictureListAdapter(Context context, int textViewResourceId,
								  String[] items) {
			super(context, textViewResourceId, items);
			// Kept so getView can index the titles by position.
			this.items = items;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated only when the list has no recycled view to reuse.
			if (convertView == null)
			{
				LayoutInflater vi = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				convertView = vi.inflate(R.layout.settinglist_row, parent, false);
			}

			// Set the appropriate item details.
			final String listItem = items[position];

			// A null entry leaves the inflated or recycled row untouched, so a recycled row would
			// keep its earlier title.
			if (listItem != null) {
				TextView textName = (TextView) convertView.findViewById(R.id.text_setting_title);
				if (textName != null) textName.setText(listItem);

				TextView textValue = (TextView) convertView.findViewById(R.id.text_setting_subtitle);
				if (textValue != null) textValue.setVisibility(View.GONE);

				ImageView setImg = (ImageView) convertView.findViewById(R.id.img_setting_icon);
				setImg.setVisibility(View.GONE);
			}

			return convertView;
		}

		private String[] items;

	}

	/**
	 * Public and static so result messages can be posted to it from outside, and so pending
	 * messages outlive a recreated activity; onCreate creates it once and rebinds it after that.
	 */
	public static PictureHandler handler = null;

	/**
	 * Holds the activity weakly so queued messages do not keep a destroyed activity alive; a
	 * message that arrives when no activity is bound is dropped.
	 */
	public static class PictureHandler extends Handler {
		private WeakReference<PictureSettingActivity> reference;

		public PictureHandler(PictureSettingActivity Activity) {
			reference = new WeakReference<>(Activity);
		}

		private void clearActivity() {
			reference.clear();
		}

		/**
		 * Called from onCreate when a handler already exists, so later messages reach the newest
		 * instance.
		 */
		public void setActivity(PictureSettingActivity Activity) {
			reference.clear();
			reference = new WeakReference<>(Activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference != null) {
				PictureSettingActivity activity = reference.get();
				if (activity != null) {
					activity.processMessage(msg);
				}
			}
		}
	}

	/**
	 * Result branches dismiss the progress dialog and cancel the pending timeout, then read the
	 * "result" int. Zero means success. Bundle.getInt returns 0 for a missing key, so a reply
	 * without "result" counts as success. Every recognised message ends in one snackbar.
	 */
	private void processMessage(Message msg) {
		String toastText;

		if (msg.what == MESSAGE_TIMEOUT) {
			DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : MESSAGE_SERVER_REQUEST_TIMEOUT");

			// If a result already dismissed the dialog, the timeout shows nothing, even when its
			// removal came too late.
			if (progressDialog == null || !progressDialog.isShowing())
				return;
			progressDialog.dismiss();
			toastText = getResources().getString(R.string.failed_request_server);
		} else if (msg.what == MESSAGE_PICTURE_ADD) {
			DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : MESSAGE_RES_PICTURE_ADD");

			Bundle data = msg.getData();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			handler.removeMessages(MESSAGE_TIMEOUT);

			// Any non-zero value, whatever its meaning, gives the same not-changed message.
			int result = data.getInt("result");
			if (result != 0) {
				DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : failed: " + result);
				toastText = getResources().getString(R.string.picture_not_changed);
			} else {
				DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : success");
				// The picture file is named after the user key as eight zero-padded uppercase hex
				// digits. For example, key 255 gives "000000FF" inside the cache directory.
				String path = CacheManager.getCacheDirPath(context) + "/"
						+ (String.format("%08X", CommonPrefs.getUserKey(getApplicationContext())));
				File file = new File(CacheManager.getCacheDirPath(context)+"/temp.jpg");
				File file2 = new File(path);
				// The old picture is deleted first, so that renameTo moves temp.jpg into a free
				// target path.
				file2.delete();
				file.renameTo(new File(path));
				// Decoded from the renamed file and stored in the LRU cache under the same hex key
				// that names the file.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				CacheManager.addLruCachedPicture(getApplicationContext(), bitmap,
						String.format("%08X", CommonPrefs.getUserKey(getApplicationContext())));
				toastText = getResources().getString(R.string.picture_changed);
			}
		} else if (msg.what == MESSAGE_PICTURE_DEL) {
			DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : MESSAGE_RES_PICTURE_DEL");

			Bundle data = msg.getData();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			handler.removeMessages(MESSAGE_TIMEOUT);

			int result = data.getInt("result");
			if (result != 0) {
				DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : failed: " + result);
				toastText = getResources().getString(R.string.picture_not_changed);
			} else {
				DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : success");
				String path = CacheManager.getCacheDirPath(context) + "/"
						+ (String.format("%08X", CommonPrefs.getUserKey(getApplicationContext())));

				// Deletion removes both the disk file and the LRU entry, so neither copy can serve
				// the old picture.
				new File(path).delete();
				String cacheKey = String.format("%08X", CommonPrefs.getUserKey(getApplicationContext()));
				CacheManager.deleteLruCachedPicture(cacheKey);

				toastText = getResources().getString(R.string.picture_changed);
			}

		} else if (msg.what == MESSAGE_PICTURE_ADD_STD) {
			DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : MESSAGE_RES_PICTURE_ADD_STD");

			Bundle data = msg.getData();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			handler.removeMessages(MESSAGE_TIMEOUT);

			int result = data.getInt("result");

			if (result == 0) {
				DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : success");
				String path = CacheManager.getCacheDirPath(context) + "/"
						+ (String.format("%08X", CommonPrefs.getUserKey(getApplicationContext())));
				File file = new File(CacheManager.getCacheDirPath(context)+"/temp.jpg");
				new File(path).delete();
				file.renameTo(new File(path));
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				CacheManager.addLruCachedPicture(getApplicationContext(), bitmap,
						String.format("%08X", CommonPrefs.getUserKey(getApplicationContext())));

				// With multi-login support, the new picture is also copied to the representative
				// key's file and cached under that key, so both identities show it.
				if (VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport()) {

					String pathStd = CacheManager.getCacheDirPath(context) + "/"
							+ (String.format("%08X", CommonPrefs.getStdRepresentativeKey(getApplicationContext())));

					File fileStdSrc = new File(pathStd);
					fileStdSrc.delete();

					// The copy reads from the renamed user-key file, so the rename above must
					// happen first.
					FileUtils.copyFile(path, fileStdSrc.getAbsolutePath());

					CacheManager.addLruCachedPicture(getApplicationContext(), bitmap,
							String.format("%08X", CommonPrefs.getStdRepresentativeKey(getApplicationContext())));

				}

				toastText = getResources().getString(R.string.picture_changed);
			} else {
				DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : failed: " + result);
				toastText = getResources().getString(R.string.picture_not_changed);
			}

		} else if (msg.what == MESSAGE_PICTURE_DEL_STD) {
			DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : MESSAGE_RES_PICTURE_DEL_STD");

			Bundle data = msg.getData();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			handler.removeMessages(MESSAGE_TIMEOUT);

			int result = data.getInt("result");
			if (result != 0) {
				DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : failed: " + result);
				toastText = getResources().getString(R.string.picture_not_changed);
			} else {
				DebugLogger.LogUtil.debug(TAG, "@processPictureSettingHandler : success");

				String path = CacheManager.getCacheDirPath(context) + "/"
						+ (String.format("%08X", CommonPrefs.getUserKey(getApplicationContext())));

				new File(path).delete();
				String cacheKey = String.format("%08X", CommonPrefs.getUserKey(getApplicationContext()));
				CacheManager.deleteLruCachedPicture(cacheKey);

				// Mirrors the add-standard branch: the representative key's file and cache entry
				// are removed as well.
				if (VersionConfig.getInstance(getApplicationContext()).isPbxMultiLoginSupport()) {

					String stdPath = CacheManager.getCacheDirPath(context) + "/"
							+ (String.format("%08X", CommonPrefs.getStdRepresentativeKey(getApplicationContext())));

					File fileStdSrc = new File(stdPath);
					fileStdSrc.delete();

					String cacheKeyStd = String.format("%08X", CommonPrefs.getStdRepresentativeKey(getApplicationContext()));
					CacheManager.deleteLruCachedPicture(cacheKeyStd);

				}

				toastText = getResources().getString(R.string.picture_changed);
			}


		} else {
			// Unknown codes are only logged and return before the snackbar.
			DebugLogger.LogUtil
					.error(TAG, "@processPictureSettingHandler : unknown msg=" + msg.what);
			return;
		}


		WidgetManager.showSnackBar(this, toastText, SnackbarDuration.LENGTH_SHORT);
	}

	/**
	 * Builds the upload confirmation. Its OK action reads the temp.jpg that onActivityResult
	 * wrote, so the dialog must only follow a successful makePictureCache.
	 */
	private void showPictureDialog() {
		if (confirmDialog != null && confirmDialog.isShowing())
			confirmDialog.dismiss();

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {


				try {

					// Same cache-directory name that onActivityResult passes to makePictureCache
					// and that processMessage later renames.
					String path = CacheManager.getCacheDirPath(context) + "/temp.jpg";
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inDither = true;

					Bitmap bitmap = BitmapFactory.decodeFile(path, options);

					if (bitmap != null) {

						ByteArrayOutputStream stream = new ByteArrayOutputStream();

						// Re-encoded as JPEG at quality 50 before the second compression pass
						// below, which shrinks the payload sent to the handler.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);

						byte[] compressBytes = stream.toByteArray();

						compressBytes = CompressUtils.compress(compressBytes);

						stream.close();
						bitmap.recycle();

						DebugLogger.LogUtil.debug(TAG, "showPictureDialogbox : compressedBytes : size [" + compressBytes.length + "]");

						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						// A fresh non-cancelable progress dialog replaces any earlier one; only a
						// result message, the timeout or onDestroy closes it.
						progressDialog = new ProgressDialog(PictureSettingActivity.this);
						progressDialog.setTitle(getString(R.string.request_server));
						progressDialog.setMessage(getString(R.string.waiting));
						progressDialog.setCancelable(false);
						progressDialog.show();
						// Fires MESSAGE_TIMEOUT after 5000 ms unless a result branch in
						// processMessage removes it first.
						handler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, 5 * 1000);

						Message tmpMsg = null;
						Bundle tmpBundle = null;

						// PREMIUM and BASIC both post code 40021 to SIPService.commonHandler, and
						// STANDARD posts 2016 to UcPbxManager.commonHandler. The bytes go
						// under the key "data". When the target handler is null this is only
						// logged, and the progress dialog stays up until the timeout. Any other
						// client type sends nothing.
						if (userSettings.getClientType().equals(ClientType.PREMIUM)) {

							if (SIPService.commonHandler != null) {

								tmpMsg = Message.obtain();
								tmpMsg.what = 40021;
								tmpBundle = new Bundle();
								tmpBundle.putByteArray("data", compressBytes);
								tmpMsg.setData(tmpBundle);
								SIPService.commonHandler.sendMessage(tmpMsg);
							} else {
								DebugLogger.LogUtil.error(TAG, "@showPictureDialogbox : SIPService.mHandler is null");
							}

						} else if (userSettings.getClientType().equals(ClientType.BASIC)) {

							if (SIPService.commonHandler != null) {

								tmpMsg = Message.obtain();
								tmpMsg.what = 40021;
								tmpBundle = new Bundle();
								tmpBundle.putByteArray("data", compressBytes);
								tmpMsg.setData(tmpBundle);
								SIPService.commonHandler.sendMessage(tmpMsg);
							} else {
								DebugLogger.LogUtil.error(TAG, "@showPictureDialogbox : SIPService.mHandler is null");
							}

						} else if (userSettings.getClientType().equals(ClientType.STANDARD)) {

							if (com.caltenix.uc.pbx.UcPbxManager.commonHandler != null) {

								tmpMsg = Message.obtain();
								tmpMsg.what = com.caltenix.uc.pbx.UcPbxManager.COMMON_MESSAGE_REQ_PICTURE_ADD;

								tmpBundle = new Bundle();
								tmpBundle.putByteArray("data", compressBytes);
								tmpMsg.setData(tmpBundle);
								com.caltenix.uc.pbx.UcPbxManager.commonHandler.sendMessage(tmpMsg);
							} else {
								DebugLogger.LogUtil.error(TAG, "@showPictureDialogbox : UCPBXManager.mCommonMsgHandler is null");
							}

						}

					} else {
						DebugLogger.LogUtil.error(TAG, "@showPictureDialogbox : bitmap is null");
						WidgetManager.showSnackBar(PictureSettingActivity.this, getResources()
										.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT
						);
					}

				} catch (Exception e) {

					e.printStackTrace();

				}

				// Runs after the try block, so the dialog closes and the flag clears even when
				// decoding or sending throws.
				confirmDialog.dismiss();
				dialogShowing = false;
			}
		};

		// Clears dialogShowing so onResume will not reopen a dialog the user declined.
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmDialog.cancel();
				dialogShowing = false;
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.confirm_to_change));
		builder.setMessage(getString(R.string.question_to_change));

		builder.setPositiveButton(getString(R.string.ok), okListener);
		builder.setNegativeButton(getString(R.string.cancel), cancelListener);

		confirmDialog = builder.create();
		confirmDialog.setCancelable(true);
		// Because the dialog is cancelable, back or a touch outside also ends here and clears the
		// flag.
		confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				confirmDialog.cancel();
				dialogShowing = false;
			}
		});
		confirmDialog.show();

		// Set after show, so a later onResume reopens the dialog. While the flag stays true, each
		// resume rebuilds it, dismissing the old one first.
		dialogShowing = true;
	}

	/**
	 * Both request codes converge on the same steps: decode a sampled bitmap from a URI, rotate it
	 * upright, write it as temp.jpg, then ask for confirmation. Every failure after RESULT_OK
	 * shows the same not-found snackbar.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		DebugLogger.LogUtil.debug(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

			case REQUEST_IMAGE_CAPTURE: {

				// A cancelled or failed capture returns silently, without a snackbar.
				if (resultCode != Activity.RESULT_OK) {

					DebugLogger.LogUtil
							.error(TAG, "@onActivityResult : resultCode [" + resultCode + "]");

					return;
				}

				if (data == null) {

					DebugLogger.LogUtil.error(TAG, "@onActivityResult : data is null");
					WidgetManager.showSnackBar(this, getResources()
							.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT);
					return;
				}

				// Some camera apps return a URI. Without one, the code falls back to the thumbnail
				// in the extras, further down.
				Uri selectedImage = data.getData();

				if (selectedImage != null) {

					String path = null;
					Bitmap bitmap = null;
					Bitmap rotaedbitmap = null;

					try {

						// Exceptions are swallowed here; the finally block then reports the null
						// bitmap once.
						bitmap = ImageUtils.decodeSampledBitmap(getApplicationContext(), selectedImage);

					} catch (Exception e) {

						e.printStackTrace();
					} finally {

						// a missing or recycled bitmap is reported once, also when decoding fails
						if (bitmap == null || bitmap.isRecycled()) {

							DebugLogger.LogUtil.error(TAG, "@onActivityResult : bitmap is null");
							WidgetManager.showSnackBar(this, getResources()
									.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT);
						}
					}

					// Continue only with a live bitmap; otherwise the finally block has already
					// shown the snackbar.
					if (bitmap != null && !bitmap.isRecycled()) {

						rotaedbitmap = ImageUtils.rotatePictureToOriginal(getApplicationContext(), selectedImage, bitmap);
						if (rotaedbitmap != null) {

							// When rotation yields a different bitmap, the original is recycled
							// and replaced. Recycling a bitmap that is also the result would
							// destroy the one about to be saved.
							if (!bitmap.equals(rotaedbitmap)) {
								bitmap.recycle();
								bitmap = rotaedbitmap;
							}

							path = "temp.jpg";

							// The confirmation opens only if the cache file was written, since OK
							// reads that file back.
							if (CacheManager.makePictureCache(getApplicationContext(), bitmap, path)) {

								showPictureDialog();

							} else {

								DebugLogger.LogUtil
										.error(TAG, "@onActivityResult : makePictureCache failed");
								WidgetManager.showSnackBar(this, getResources()
												.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT
								);

							}

						} else {

							DebugLogger.LogUtil.error(TAG, "@onActivityResult : rotated is null");
							WidgetManager.showSnackBar(this, getResources()
									.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT);
						}
					}

				} else {

					DebugLogger.LogUtil
							.error(TAG, "@onActivityResult : imgUri is null -> retry bundle data");
					// Fallback when no URI came back: the camera may put a Bitmap in the extras
					// under "data".
					Bundle b = data.getExtras();
					if (b != null) {

						Bitmap taken = (Bitmap) b.get("data");
						if (taken != null && !taken.isRecycled()) {

							// Scaled to exactly 200x200 with filtering, regardless of aspect
							// ratio. For example, a 160x120 thumbnail is stretched to a square.
							Bitmap resized = Bitmap.createScaledBitmap(taken, 200, 200, true);
							taken.recycle();
							if (resized != null && !resized.isRecycled()) {

								// Inserts the image into MediaStore only to get a content URI, so
								// the same decode-and-rotate path can run; a null return means the
								// insert failed.
								String strImgUri = MediaStore.Images.Media.insertImage(getContentResolver
										(), resized, null, null);
								// Safe to recycle here because MediaStore has already stored its
								// own encoded copy.
								resized.recycle();
								if (strImgUri != null) {

									Uri imgUri = Uri.parse(strImgUri);

									if (imgUri != null) {

										Bitmap bitmap2 = null;
										Bitmap rotaedbitmap2 = null;
										String path2 = null;

										try {

											bitmap2 = ImageUtils.decodeSampledBitmap(getApplicationContext(), imgUri);

										} catch (Exception e) {

											e.printStackTrace();
										} finally {

											if (bitmap2 == null || bitmap2.isRecycled()) {

												DebugLogger.LogUtil
														.error(TAG, "@onActivityResult : bitmap is null");
												WidgetManager.showSnackBar(this, getResources()
														.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT);
											}
										}

										if (bitmap2 != null && !bitmap2.isRecycled()) {

											rotaedbitmap2 = ImageUtils.rotatePictureToOriginal(getApplicationContext(), imgUri, bitmap2);

											if (rotaedbitmap2 != null) {

												if (!bitmap2.equals(rotaedbitmap2)) {
													bitmap2.recycle();
													bitmap2 = rotaedbitmap2;
												}

												path2 = "temp.jpg";

												if (CacheManager.makePictureCache(getApplicationContext(), bitmap2, path2)) {

													showPictureDialog();

												} else {

													DebugLogger.LogUtil
													.error(TAG, "@onActivityResult : makePictureCache failed");
													WidgetManager.showSnackBar(PictureSettingActivity.this, getResources()
																	.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT
													);

												}

											} else {

												DebugLogger.LogUtil
														.error(TAG, "@onActivityResult : rotated is null");
												WidgetManager.showSnackBar(PictureSettingActivity.this, getResources()
																.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT
												);
											}

										}

									} else {

										DebugLogger.LogUtil.error(TAG, "@onActivityResult : imgUri is null");
										WidgetManager.showSnackBar(this, getResources()
												.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT);
									}

								} else {

									DebugLogger.LogUtil.error(TAG, "@onActivityResult : strImgUri is null");
									WidgetManager.showSnackBar(this, getResources()
											.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT);
								}

							} else {

								DebugLogger.LogUtil.error(TAG, "@onActivityResult : resized is null");
								WidgetManager.showSnackBar(this, getResources()
										.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT);
							}

						} else {

							DebugLogger.LogUtil.error(TAG, "@onActivityResult : taken is null");
							WidgetManager.showSnackBar(this, getResources()
									.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT);
						}

					} else {

						DebugLogger.LogUtil.error(TAG, "@onActivityResult : b is null");
						WidgetManager.showSnackBar(this, getResources()
								.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT);
					}

				}

				break;
			}

			// Gallery pick: unlike capture, null data is only logged and then reported by the URI
			// check below.
			case REQUEST_IMAGE_PICK: {

				if (resultCode != Activity.RESULT_OK) {

					DebugLogger.LogUtil
							.error(TAG, "@onActivityResult : resultCode [" + resultCode + "]");

					return;
				}

				Uri selectedImage = null;
				if (data != null) {

					selectedImage = data.getData();

				} else {

					DebugLogger.LogUtil.error(TAG, "@onActivityResult : data is null");

				}

				if (selectedImage != null) {

					String path = null;
					Bitmap bitmap = null;
					Bitmap rotaedbitmap = null;

					try {

						bitmap = ImageUtils.decodeSampledBitmap(getApplicationContext(), selectedImage);

					} catch (Exception e) {

						e.printStackTrace();
					} finally {

						if (bitmap == null || bitmap.isRecycled()) {

							DebugLogger.LogUtil.error(TAG, "@onActivityResult : bitmap is null");
							WidgetManager.showSnackBar(this, getResources()
									.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT);
						}
					}

					if (bitmap != null && !bitmap.isRecycled()) {

						rotaedbitmap = ImageUtils.rotatePictureToOriginal(getApplicationContext(), selectedImage, bitmap);

						// This path additionally rejects a rotated bitmap that is already
						// recycled.
						if (rotaedbitmap != null && !rotaedbitmap.isRecycled()) {

							if (!bitmap.equals(rotaedbitmap)) {
								bitmap.recycle();
								bitmap = rotaedbitmap;
							}

							path = "temp.jpg";

							if (CacheManager.makePictureCache(getApplicationContext(), bitmap, path)) {

								showPictureDialog();

							} else {

								DebugLogger.LogUtil
										.error(TAG, "@onActivityResult : makePictureCache failed");
								WidgetManager.showSnackBar(this, getResources()
												.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT
								);

							}

						} else {

							DebugLogger.LogUtil.error(TAG, "@onActivityResult : rotated is null");
							WidgetManager.showSnackBar(PictureSettingActivity.this, getResources()
											.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT
							);
						}

					}

				} else {

					DebugLogger.LogUtil.error(TAG, "@onActivityResult : imgUri is null");
					WidgetManager.showSnackBar(this, getResources()
							.getString(R.string.not_found_picture_data), SnackbarDuration.LENGTH_SHORT);
				}

				break;
			}
		}
	}

	/**
	 * Android calls this only for configuration changes the activity declares it handles itself.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");

		// Landscape and portrait leave the screen as is; any other orientation value closes the
		// activity.
		switch (newConfig.orientation) {

			case Configuration.ORIENTATION_LANDSCAPE: {

				break;
			}

			case Configuration.ORIENTATION_PORTRAIT: {

				break;
			}

			default: {

				finish();
				break;
			}

		}
	}

	/**
	 * TargetApi covers getDrawable(int, Theme), which needs API 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		DebugLogger.LogUtil.debug(TAG, "onCreate");
		this.context = this;

		WidgetManager.applyStatusBarColor(getWindow());

		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Reusing the static handler rather than replacing it keeps messages queued for an earlier
		// instance, such as a pending timeout, deliverable to this one.
		if (handler == null) {
			handler = new PictureHandler(this);
		} else {
			handler.setActivity(this);
		}

		// Row order must match onListItemClick: position 0 captures, 1 picks, 2 deletes.
		String[] items = getResources().getStringArray(R.array.picture_setting_menu);

		setListAdapter(new PictureListAdapter(this, R.layout.settinglist_row, items));
		ListView listview = getListView();
		listview.setDivider(getResources().getDrawable(R.drawable.shape_custom_pref_divider
				, getApplicationContext().getTheme()));
		listview.setDividerHeight(1);
		listview.setSelector(R.drawable.list_selector_background);

		// Must be set before any list click or dialog OK, since both read the client type.
		userSettings = VersionConfig.getInstance(getApplicationContext());

		// Registered here and removed in onDestroy, keeping the stack manager's list paired with
		// the lifecycle.
		ActivityStackManager.getInstance().addSubActivity(PictureSettingActivity.this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		DebugLogger.LogUtil.debug(TAG, "onDestroy");

		// Only the instance the handler still points to clears it. A recreated instance may
		// already have rebound it in onCreate, and clearing then would cut off the new one. Its
		// queued timeout and results are removed as well.
		if (handler != null && handler.reference.get() == this) {
			handler.removeMessages(MESSAGE_TIMEOUT);
			handler.removeMessages(MESSAGE_PICTURE_ADD);
			handler.removeMessages(MESSAGE_PICTURE_DEL);
			handler.removeMessages(MESSAGE_PICTURE_ADD_STD);
			handler.removeMessages(MESSAGE_PICTURE_DEL_STD);

			handler.clearActivity();
		}

		// hide progressDialog
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Both dialogs are dismissed so no window stays attached to the destroyed activity.
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}

		ActivityStackManager.getInstance().removeSubActivity(PictureSettingActivity.this);

	}

	/**
	 * Positions beyond 2 do nothing.
	 */
	@Override
	protected void onListItemClick(final ListView parent, final View view, final int position, final long id) {

		switch (position) {
			case 0:
				final Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
				break;
			case 1:
				// The MIME type restricts the picker to image collections.
				Intent pickIntent = new Intent(Intent.ACTION_PICK);
				pickIntent.setType("vnd.android.cursor.dir/image");
				startActivityForResult(pickIntent, REQUEST_IMAGE_PICK);

				break;
			case 2:

				// hide confirmDialog
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}

				// Unlike the upload, deletion starts no progress dialog and no timeout.
				// processMessage still handles MESSAGE_PICTURE_DEL and MESSAGE_PICTURE_DEL_STD,
				// dismissing a dialog only if one is showing.
				DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Codes differ by client type: 40022 goes to SIPService for PREMIUM and
						// BASIC, and UcPbxManager's delete request is used for STANDARD. No
						// payload is attached.
						Message tmpMsg = null;

						if (userSettings.getClientType().equals(ClientType.PREMIUM)) {

							if (SIPService.commonHandler != null) {

								tmpMsg = Message.obtain();
								tmpMsg.what = 40022;
								SIPService.commonHandler.sendMessage(tmpMsg);

							} else {

								DebugLogger.LogUtil.error(TAG, "@onClick : SIPService.mHandler is null");

							}

						} else if (userSettings.getClientType().equals(ClientType.BASIC)) {

							if (SIPService.commonHandler != null) {

								tmpMsg = Message.obtain();
								tmpMsg.what = 40022;
								SIPService.commonHandler.sendMessage(tmpMsg);

							} else {

								DebugLogger.LogUtil.error(TAG, "@onClick : SIPService.mHandler is null");

							}

						} else if (userSettings.getClientType().equals(ClientType.STANDARD)) {

							if (com.caltenix.uc.pbx.UcPbxManager.commonHandler != null) {

								tmpMsg = Message.obtain();
								tmpMsg.what = com.caltenix.uc.pbx.UcPbxManager.COMMON_MESSAGE_REQ_PICTURE_DEL;
								com.caltenix.uc.pbx.UcPbxManager.commonHandler.sendMessage(tmpMsg);

							} else {

								DebugLogger.LogUtil
										.error(TAG, "@onClick : UCPBXManager.mCommonMsgHandler is null");

							}

						}

						confirmDialog.dismiss();
					}
				};

				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmDialog.cancel();
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.confirm_to_change));
				builder.setMessage(getString(R.string.question_to_change));

				builder.setPositiveButton(getString(R.string.ok), okListener);
				builder.setNegativeButton(getString(R.string.cancel), cancelListener);

				// Replaces the shared confirmDialog field. Since dialogShowing is never set for
				// it, this dialog is not restored on resume.
				confirmDialog = builder.create();
				confirmDialog.setCancelable(true);
				confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						confirmDialog.cancel();
					}
				});
				confirmDialog.show();

				break;
		}
	}

	/**
	 * Returns true for every item, so all menu selections are consumed; only home closes the
	 * screen.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	protected void onPause() {

		DebugLogger.LogUtil.debug(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onRestart() {

		DebugLogger.LogUtil.debug(TAG, "onRestart");
		super.onRestart();
	}

	/**
	 * Runs after onCreate in a recreated instance too, so an upload confirmation left open is
	 * shown again.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		DebugLogger.LogUtil.debug(TAG, "onResume");

		if (dialogShowing)
			showPictureDialog();

	}

	@Override
	protected void onStart() {

		DebugLogger.LogUtil.debug(TAG, "onStart");
		super.onStart();

		// Only when keep-alive is enabled, asks the service to leave power-save mode one second
		// from now.
		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message message = Message.obtain();
				message.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				message.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000);
			} else {
				DebugLogger.LogUtil
						.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	@Override
	protected void onStop() {

		DebugLogger.LogUtil.debug(TAG, "onStop");
		super.onStop();

		// When the app's task has gone to the background, asks the service to enter power-save
		// mode after one second. Unlike onStart, this does not check isKeepAliveEnabled.
		if (TaskManager.getInstance(getApplicationContext())
				.isMyTaskBackground(getApplicationContext())) {

			if (KeepAliveService.keepAliveHandler != null) {
				Message message = Message.obtain();
				message.what = KeepAliveService.MSG_START_POWER_SAVE;
				message.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(message, 1000);
			} else {
				DebugLogger.LogUtil
						.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}
}
