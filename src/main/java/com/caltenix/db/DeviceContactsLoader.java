/*
 * Copies the device's phone-number entries from the contacts provider into the app's local SQLite
 * store. setupCursorLoader builds a CursorLoader over the Phone rows and registers this object for
 * completion and cancel callbacks. startLoadingDeviceContacts, which the content observer also
 * calls when contacts change, resets that loader, stops any running copy and starts a new query.
 * onLoadComplete passes each cursor to updateLoadedContacts, which starts a copy thread that
 * clears the table, inserts row by row and then messages ContactsActivity. contactsThread marks
 * the current copy and isUpdateRunning lets other threads stop it. setupCursorLoader must run
 * before loading, or cursorLoader stays null and nothing is queried.
 */
package com.caltenix.db;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.StaleDataException;
import android.net.Uri;
import android.os.Handler;
import android.os.OperationCanceledException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.caltenix.activity.ContactsActivity;
import com.caltenix.debug.DebugLogger;
import com.caltenix.util.CharsetUtil;

public class DeviceContactsLoader extends ContextWrapper implements Loader.OnLoadCompleteListener<Cursor> {
	/**
	 * Id given to registerListener; onLoadComplete and the cancel listener act only on loaders
	 * with this id.
	 */
	private static final int CONTACTS_LOADER_ID = 0;
	private static final String TAG = "DeviceContactsLoader";

	private static DeviceContactsLoader instance = null;
	/**
	 * The most recently started copy thread; a copy that finds it no longer matches this field
	 * stops before its next delete or insert.
	 */
	private volatile Thread contactsThread = null;
	private volatile CursorLoader cursorLoader = null;
	/**
	 * Set by a copy thread once its cursor has a first row, and cleared by
	 * interruptContactsResultThread and at the end of the current copy. The copy loop breaks as
	 * soon as it sees false.
	 */
	private volatile boolean isUpdateRunning = false;
	/**
	 * True only between setupCursorLoader registering both listeners and releaseCursorLoader
	 * removing them.
	 */
	private volatile boolean isLoaderStarted = false;
	private volatile SqliteDbAdapter contactStore = null;
	private ContentResolver contentResolver = null;
	private Loader.OnLoadCanceledListener contactsCursorLoaderCallbacks;
	/**
	 * Result of the last setupCursorLoader permission check; stays false until that method runs.
	 */
	private boolean hasContactsPermission = false;

	/**
	 * new Handler() binds to the looper of the thread that creates this instance. The first
	 * getInstance call must therefore come from a thread with a Looper, and change callbacks run
	 * on that thread.
	 */
	private final ContentObserver contactsObserver = new ContentObserver(new Handler()) {
		@Override public boolean deliverSelfNotifications() {
			DebugLogger.LogUtil.debug(TAG, "@mContentObserver.deliverSelfNotifications");
			return super.deliverSelfNotifications();
		}

		@Override public void onChange(boolean selfChange) {
			DebugLogger.LogUtil.debug(TAG, "@mContentObserver.onChange, selfChange=" + selfChange);
			super.onChange(selfChange);
			final DeviceContactsLoader myInstance = getInstance(getApplicationContext());
			myInstance.startLoadingDeviceContacts();
		}

		// ContentObserver's default two-argument onChange forwards to onChange(boolean), so this
		// super call is what triggers the reload for URI notifications.
		@Override public void onChange(boolean selfChange, Uri uri) {
			DebugLogger.LogUtil.debug(TAG, "@mContentObserver.onChange, selfChange=" + selfChange + ", uri=" + uri);
			super.onChange(selfChange, uri);
		}
	};

	private DeviceContactsLoader(Context context) {
		super(context);
	}

	/**
	 * Stops the copy, resets the loader and drops the singleton; the next getInstance builds a
	 * fresh object with no loader set up.
	 */
	public static void releaseInstance() {
		if (instance != null) {
			instance.interruptContactsResultThread();
			instance.releaseCursorLoader();
			instance = null;
		}
	}

	public static DeviceContactsLoader getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceContactsLoader(context);
		}
		return instance;
	}

	/**
	 * Ignores a null or closed cursor. contactsThread is replaced before start, so the new thread
	 * is already current when it runs, and any older copy fails its next identity check inside the
	 * lock.
	 */
	private void updateLoadedContacts(Cursor data) {
		if (data == null) {
			DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : data is null");
			return;
		}

		if (data.isClosed()) {
			DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : data is closed");
			return;
		}

		final Cursor cursor = data;
		contactStore = SqliteDbAdapter.getInstance(getApplicationContext());

		contactsThread = new Thread(new Runnable() {
			@Override public void run() {
				DebugLogger.LogUtil.debug(TAG, "@updateLoadedContactsResult : run!!!");

				if (cursor.isClosed()) {
					return;
				}

				DebugLogger.LogUtil.debug(TAG, "@updateLoadedContactsResult : count=" + cursor.getCount());

				// The table is cleared before moveToFirst, so an empty result leaves it empty and
				// sends no message. Clearing and each insert hold the loader's lock, and a copy
				// replaced by a newer one stops there, so its rows are not added twice.
				synchronized (DeviceContactsLoader.this) {
					if (contactsThread != Thread.currentThread()) {
						return;
					}
					contactStore.deleteAllContactsCommonDatakindsPhone();
				}

				if (cursor.isClosed()) {
					return;
				}
				if (!cursor.moveToFirst()) {
					return;
				}

				boolean result = true;
				// Set only once there is at least one row, so an empty result never marks an
				// update as running.
				isUpdateRunning = true;

				try {
				while (!cursor.isClosed() && !cursor.isAfterLast() && !Thread.currentThread().isInterrupted()) {
					try {
						// A 10 ms pause per row spaces out the inserts and gives an interrupt a
						// point to land; for example, 500 rows take at least 5 seconds.
						Thread.sleep(10);

					} catch (InterruptedException e) {
						DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : InterruptedException in loop");
						e.printStackTrace();
						// Catching InterruptedException clears the interrupt flag; setting it
						// again lets the later isInterrupted check still see it.
						Thread.currentThread().interrupt();
						result = false;
						break;
					}

					if (!isUpdateRunning) {
						DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : stop running update in loop");
						result = false;
						break;
					}

					// A reset from startLoadingDeviceContacts or releaseCursorLoader stops this
					// copy even when no interrupt reached it.
					if (cursorLoader != null && cursorLoader.isReset()) {
						DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : loader is reset in loop");
						result = false;
						break;
					}

					// a closed cursor ends the loop through its condition
					if (cursor.isClosed()) {
						continue;
					}

					// The isClosed checks between reads catch a cursor closed on another thread. A
					// close that slips in between a check and a read surfaces as the exception
					// caught below.
					final String raw_contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
					if (cursor.isClosed()) {
						DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : data is closed in loop 2");
						result = false;
						break;
					}

					final String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					if (cursor.isClosed()) {
						DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : data is closed in loop 3");
						result = false;
						break;
					}

					final String lookup_key = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));
					if (cursor.isClosed()) {
						DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : data is closed in loop 4");
						result = false;
						break;
					}

					final String display_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					if (cursor.isClosed()) {
						DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : data is closed in loop 5");
						result = false;
						break;
					}

					final String data1 = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));

					final ContentValues phoneValues = new ContentValues();
					phoneValues.put("contact_id", contact_id);
					phoneValues.put("raw_contact_id", raw_contact_id);
					phoneValues.put("lookup", lookup_key);
					phoneValues.put("display_name", display_name);
					phoneValues.put("display_name_unicode_first_consonant", CharsetUtil.getFirstConsonants(display_name));
					phoneValues.put("data1", data1);
					phoneValues.put("data1_dgt", CharsetUtil.filterDigits(data1));
					synchronized (DeviceContactsLoader.this) {
						if (contactsThread != Thread.currentThread()) {
							result = false;
							break;
						}
						contactStore.insertContactsPhone(phoneValues);
					}

					if (!cursor.isClosed()) {
						// Stepping past the last row makes isAfterLast true, which ends the loop
						// with result still true.
						cursor.moveToNext();
					}
				}
				} catch (IllegalStateException | StaleDataException e) {
					// A cursor closed or invalidated mid-read ends the copy as failed instead of
					// ending the thread with an uncaught exception.
					DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : data is closed during read");
					result = false;
				}

				if (cursor.isClosed()) {
					DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : data is closed in loop");
					result = false;
				}

				if (Thread.currentThread().isInterrupted()) {
					DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : thread is interrupted in loop");
					result = false;
				}

				DebugLogger.LogUtil.debug(TAG, "@updateLoadedContactsResult : copy completed ? =" + result);

				// result stays true only when every row was inserted and the cursor was neither
				// closed nor interrupted. Removing pending messages first leaves at most one
				// finish message queued.
				if (result) {
					if (ContactsActivity.handler != null) {
						ContactsActivity.handler.removeMessages(ContactsActivity.MESSAGE_FINISH_COPY_CONTACTS);
						ContactsActivity.handler.sendEmptyMessage(ContactsActivity.MESSAGE_FINISH_COPY_CONTACTS);
					} else {
						DebugLogger.LogUtil.error(TAG, "@updateLoadedContactsResult : ContactsActivity.mContactsHandler is null");
					}
				}

				// Runs after the loop whatever its outcome, then marks the update as no longer
				// running unless a newer copy thread has replaced this one.
				cursor.close();
				if (contactsThread == Thread.currentThread()) {
					isUpdateRunning = false;
				}
			}
		});
		contactsThread.start();
	}

	/**
	 * Clears isUpdateRunning first, so the copy loop also stops at its flag check if the interrupt
	 * lands between sleeps. Returns true when there is nothing to stop (no thread, NEW or
	 * TERMINATED) and false after sending an interrupt, while the thread may still be running.
	 */
	public boolean interruptContactsResultThread() {
		DebugLogger.LogUtil.debug(TAG, "@interruptContactsResultThread : process");
		isUpdateRunning = false;

		if (contactsThread != null) {
			final Thread.State state = contactsThread.getState();
			DebugLogger.LogUtil.debug(TAG, "@interruptContactsResultThread : mContactsResultThread state=" + state);
			
			if (state.equals(Thread.State.TERMINATED) || state.equals(Thread.State.NEW)) { 
				DebugLogger.LogUtil.debug(TAG, "@interruptContactsResultThread : mContactsResultThread state is TERMINATED or NEW");
				return true;
			}

			contactsThread.interrupt();
			return false;
		} else {
			DebugLogger.LogUtil.error(TAG, "@interruptContactsResultThread : mContactsResultThread is null");
		}
		return true;
	}

	public boolean isGetContactsWithPermission() {
		DebugLogger.LogUtil.debug(TAG, "@isGetContactsWithPermission : " + hasContactsPermission);
		return hasContactsPermission;
	}

	/**
	 * A null cursor is ignored. For the contacts id, a still-running copy is told to stop before a
	 * new copy starts on the fresh cursor; the old copy also stops once it sees contactsThread
	 * replaced.
	 */
	@Override
	public void onLoadComplete(@NonNull Loader<Cursor> loader, Cursor data) {
		DebugLogger.LogUtil.debug(TAG, "@onLoadComplete : process");

		if (data == null) {
			DebugLogger.LogUtil.error(TAG, "@onLoadComplete : data is null");
			return;
		}

		final int id = loader.getId();
		DebugLogger.LogUtil.debug(TAG, "@onLoadComplete : id=" + id);
		if (id == CONTACTS_LOADER_ID) {
			if (isUpdateRunning) {
				DebugLogger.LogUtil.error(TAG, "@onLoadComplete : contact update is running");
				interruptContactsResultThread();
			}
			updateLoadedContacts(data);
		}
	}

	public void registerContactContentObserver() {
		DebugLogger.LogUtil.debug(TAG, "@registerContactContentObserver");
		if (contentResolver == null) {
			contentResolver = getContentResolver();
		}
		// notifyForDescendants is true, so changes to any URI under the Phone content URI reach
		// the observer.
		contentResolver.registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactsObserver);
	}

	/**
	 * stopLoading runs only on a started loader and reset always runs. Listeners are removed only
	 * when setupCursorLoader registered them, which isLoaderStarted tracks.
	 */
	public void releaseCursorLoader() {
		DebugLogger.LogUtil.debug(TAG, "@releaseDeviceContactsCursorLoader : process");
		if (cursorLoader != null) {
			if( cursorLoader.isStarted() )
				cursorLoader.stopLoading();
			cursorLoader.reset();
			if (isLoaderStarted) {
				cursorLoader.unregisterListener(this);
				cursorLoader.unregisterOnLoadCanceledListener(contactsCursorLoaderCallbacks);
				isLoaderStarted = false;
			}
		}

	}

	/**
	 * Without READ_CONTACTS it returns false and leaves any existing loader in place. Otherwise it
	 * stops the current copy, releases the old loader and builds a new one over Phone rows with a
	 * non-null contact id, sorted by display name in localized ascending order. The string named
	 * selectionArgs is passed as the selection, with no arguments. Loading is not started here.
	 */
	public boolean setupCursorLoader() {
		DebugLogger.LogUtil.debug(TAG, "@setDeviceContactsCursorLoader : process");

		if (getApplicationContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			DebugLogger.LogUtil.error(TAG, "@setDeviceContactsCursorLoader : permission is denied");
			hasContactsPermission = false;
			return false;
		}

		interruptContactsResultThread();
		this.releaseCursorLoader();

		final Uri baseUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		final String[] projection = new String[] { CommonDataKinds.Phone._ID, CommonDataKinds.Phone.CONTACT_ID, CommonDataKinds.Phone.RAW_CONTACT_ID,
		        CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.LOOKUP_KEY };
		final String selectionArgs = CommonDataKinds.Phone.CONTACT_ID + " IS NOT NULL";
		final String sortOrder = CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

		cursorLoader = new CursorLoader(getApplicationContext(), baseUri, projection, selectionArgs, null, sortOrder);

		cursorLoader.registerListener(CONTACTS_LOADER_ID, this);
		contactsCursorLoaderCallbacks = new Loader.OnLoadCanceledListener() {
			@Override
			public void onLoadCanceled(Loader loader) {
				DebugLogger.LogUtil.error(TAG, "@onLoadCanceled : loader=" + loader);
				if (loader == null) {
					DebugLogger.LogUtil.error(TAG, "@onLoadCanceled : loader is null");
					return;
				}

				final int id = loader.getId();
				DebugLogger.LogUtil.debug(TAG, "@onLoadCanceled : id=" + id);
				if (id == CONTACTS_LOADER_ID) {
					if (isUpdateRunning) {
						DebugLogger.LogUtil.error(TAG, "@onLoadCanceled : contact update is running");
						interruptContactsResultThread();
					}
				}
			}
		};
		cursorLoader.registerOnLoadCanceledListener(contactsCursorLoaderCallbacks);
		isLoaderStarted = true;
		hasContactsPermission = true;
		return true;
	}

	/**
	 * Does nothing without READ_CONTACTS. cancelLoad and reset drop any in-flight query and make a
	 * running copy stop at its isReset check.
	 */
	@TargetApi(23) public void startLoadingDeviceContacts() {
		DebugLogger.LogUtil.debug(TAG, "@startLoadingDeviceContacts : process");

		if (getApplicationContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			DebugLogger.LogUtil.error(TAG, "@startLoadingDeviceContacts : permission is denied");
			return;
		}

		DebugLogger.LogUtil.debug(TAG, "@startLoadingDeviceContacts : mContactsCursorLoader=" + cursorLoader);
		DebugLogger.LogUtil.debug(TAG, "@startLoadingDeviceContacts : mContactsResultThread=" + contactsThread);
		DebugLogger.LogUtil.debug(TAG, "@startLoadingDeviceContacts : mIsRunningContactsUpdate=" + isUpdateRunning);

		if (cursorLoader != null) {
			cursorLoader.cancelLoad();
			cursorLoader.reset();
			if (contactsThread != null) {
				if (isUpdateRunning) {
					DebugLogger.LogUtil.error(TAG, "@startLoadingDeviceContacts : contact update is running already!!!");
					// keep interrupting the running update until it terminates, waiting at most 300 ms
					final Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							DebugLogger.LogUtil.error(TAG, "@startLoadingDeviceContacts : mContactsResultThread before loop state=" + contactsThread.getState());
							while (!Thread.State.TERMINATED.equals(contactsThread.getState())) {
								interruptContactsResultThread();
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							DebugLogger.LogUtil.error(TAG, "@startLoadingDeviceContacts : mContactsResultThread after loop state=" + contactsThread.getState());
						}
					});
					t.setPriority(Thread.MAX_PRIORITY);
					t.start();
					try {
						// The caller waits at most 300 ms for the helper before interrupting it.
						t.join(300);
						t.interrupt();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				} else {
					DebugLogger.LogUtil.warn(TAG, "@startLoadingDeviceContacts : contact update is stopped!!!");
				}
			} else {
				DebugLogger.LogUtil.warn(TAG, "@startLoadingDeviceContacts : mContactsResultThread is null");
			}
		} else {
			DebugLogger.LogUtil.warn(TAG, "@startLoadingDeviceContacts : mContactsCursorLoader is null");
		}

		// startLoading after reset runs a fresh query whose cursor arrives in onLoadComplete; with
		// no loader set up, this method only logs.
		if (cursorLoader != null) {
			try {
				cursorLoader.startLoading();
			} catch (OperationCanceledException e) {
				e.printStackTrace();
			}
		}

	}

	public void unregisterContactContentObserver() {
		DebugLogger.LogUtil.debug(TAG, "@unregisterContactContentObserver");
		// Skipped when registerContactContentObserver never ran, since contentResolver is only
		// fetched there.
		if (contentResolver != null) {
			contentResolver.unregisterContentObserver(contactsObserver);
		}
	}
}
