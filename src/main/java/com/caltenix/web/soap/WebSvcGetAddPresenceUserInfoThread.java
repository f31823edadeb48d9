/*
 * Writes a batch of presence member rows into the local database, one upsert per entry, using
 * values prepared before the call. The constructor stores the server settings and member keys in
 * volatile package-private fields. It also builds, but does not start, a worker Thread around an
 * AddPresenceUserInfoTask that is handed this object, so that task can read those fields and call
 * saveAddPresenceMemberInfoToDb. startThread launches the worker and can succeed only once per
 * object, because Thread.start throws IllegalThreadStateException on a second call.
 */
package com.caltenix.web.soap;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.caltenix.connection.AppConnectionManager.LogonStatus;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class WebSvcGetAddPresenceUserInfoThread {

	private static final String TAG = "WebSvcGetAddPresenceUserInfoThread";

	volatile boolean finished;
	volatile boolean useTls;
	volatile int port;
	volatile int tlsPort;
	volatile String serverIp;

	volatile ArrayList<Integer> memberKeys;

	volatile SparseArray<ContentValues> memberValues;

	volatile SoapObject response;

	// //////////////////////////////////////////////////////////
	// / service
	// //////////////////////////////////////////////////////////

	volatile SIPService mService;

	// //////////////////////////////////////////////////////////
	// / DB variable
	// //////////////////////////////////////////////////////////

	private volatile SqliteDbAdapter dbAdapter;

	// //////////////////////////////////////////////////////////
	// / thread
	// //////////////////////////////////////////////////////////

	private Thread thread;

	public WebSvcGetAddPresenceUserInfoThread(SIPService service,
												boolean useTls,
												String serverIp,
												int port,
												int tlsPort,
												ArrayList<Integer> userKey) {
		this.port = 80;
		this.tlsPort = 443;
		this.useTls = false;
		memberValues = new SparseArray<ContentValues>();
		memberKeys = new ArrayList<Integer>();
		// Built here but started only in startThread, so the assignments below are visible to the
		// task once it runs.
		thread = new Thread(new AddPresenceUserInfoTask(this));

		this.useTls = useTls;
		this.serverIp = serverIp;
		this.port = port;
		this.tlsPort = tlsPort;
		this.memberKeys = userKey;

		response = null;
		finished = false;

		WeakReference<SIPService> myref = new WeakReference<SIPService>(service);
		if (myref != null) {
			SIPService ap = myref.get();
			if (myref.get() != null) {
				mService = ap;
			}
		}

		dbAdapter = SqliteDbAdapter.getInstance(mService);
	}

	/**
	 * Returns false only when memberValues is null, and true otherwise, even if rows were skipped
	 * or logon dropped to INIT partway through. Entries are read with get(i), which looks up by
	 * key, so the map must be keyed 0 through size minus one.
	 */
	final boolean saveAddPresenceMemberInfoToDb() throws InterruptedException {
		final String METHOD = "@saveAddPresenceMemberInfoToDb : ";

		LogUtil.debug(TAG, METHOD + "process");
		boolean _isSuccess = false;
		if (memberValues != null) {
			int _nuRowSize = memberValues.size();

			for (int i = 0; i < _nuRowSize; i++) {
				// Checked before each row so that a logout stops the write loop at once.
				if (PhoneService.getLogonState().equals(LogonStatus.INIT)) {
					LogUtil.error(TAG, METHOD + "service INIT");
					_isSuccess = true;
					break;
				}

				// Gives the loop an interruption point: an interrupt sent through interruptThread
				// is thrown here as InterruptedException and leaves the method.
				Thread.sleep(0, 1);

				int _nuMemKey = -1;

				ContentValues _cv = memberValues.get(i);
				String strMemKey = _cv.getAsString("member_key");

				if(!TextUtils.isEmpty(strMemKey)){
					try {
						// A non-numeric key leaves _nuMemKey at -1, and that value is then used
						// for the lookup below.
						_nuMemKey = Integer.valueOf(strMemKey);
					} catch (NumberFormatException e2) {
						e2.printStackTrace();
					}

					if(!_cv.containsKey("position_priority")){
						LogUtil.warn(TAG, METHOD + "position_priority is invalid");
						// Rows missing a priority get 65535 before the insert or update, so every
						// stored member has one.
						_cv.put("position_priority", Integer.valueOf(65535));
					}

					// If the lookup finds a row (count above 0), that row is updated by key;
					// otherwise the values are inserted as a new row.
					Cursor _memberCursor = dbAdapter.queryPresenceMember(_nuMemKey, false);

					if(_memberCursor != null){
						if(_memberCursor.getCount()>0){
							int nuUpdateRowCount = dbAdapter.updatePresenceMember(_cv, _nuMemKey);
							LogUtil.debug(TAG, METHOD+"member ["+_nuMemKey+"] update row number ? ["+nuUpdateRowCount+"]");
						}else{
							long mRowId = dbAdapter.insertPresenceMember(_cv);
							LogUtil.debug(TAG, METHOD+"member ["+_nuMemKey+"] insert row ID ? ["+mRowId+"]");
						}

						_memberCursor.close();
					}else{
						LogUtil.error(TAG, METHOD + "cursor is null");
					}
				}else{
					LogUtil.error(TAG, METHOD + "strMemKey is invalid");
				}
			}

			_isSuccess = true;
		} else {
			LogUtil.error(TAG, METHOD + "addMemberRows is null");
		}

		return _isSuccess;

	}

	public void interruptThread() {
		if (thread != null && thread.isAlive()) {
			LogUtil.error(TAG, "@interruptThread : process");
			thread.interrupt();
		}
	}

	public void startThread() {
		LogUtil.debug(TAG, "@startThread : process");
		interruptThread();
		thread.start();
	}

}
