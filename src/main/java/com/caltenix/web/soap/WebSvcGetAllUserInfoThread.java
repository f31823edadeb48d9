/*
 * Copies downloaded presence groups and members into the local database and keeps the logged-in
 * user's own status in step. The constructor stores the server settings and builds, but does not
 * start, a worker Thread around an AllUserInfoTask that is handed this object. The volatile
 * package-private fields, including the groupValues and memberValues maps and the response slots,
 * are the state shared with that task. The write methods check logon state before every row and
 * end through InterruptedException when interrupted. startThread works only once per object.
 */
package com.caltenix.web.soap;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.caltenix.connection.AppConnectionManager;
import com.caltenix.connection.AppConnectionManager.LogonStatus;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.define.UCDefine.IMStatusInfo;
import com.caltenix.define.UCDefine.PhoneStatusInfo;
import com.caltenix.define.UCDefine.VideoStatusInfo;
import com.caltenix.service.PhoneService;
import com.caltenix.service.SIPService;
import com.caltenix.uc.UCStatus;

import java.lang.ref.WeakReference;

import org.ksoap2.serialization.SoapObject;

public class WebSvcGetAllUserInfoThread {

	private static final String TAG = "WebSvcGetAllUserInfoThread";

	volatile boolean useTls;
	volatile int port;
	volatile int tlsPort;
	volatile String serverIp;

	volatile Integer pictureKey;

	volatile SparseArray<ContentValues> groupValues;

	volatile SparseArray<ContentValues> memberValues;

	volatile int downloadSize;

	volatile SoapObject userResponse;

	volatile SoapObject groupResponse;

	volatile SoapObject pendingResponse;
	volatile boolean imStatusChanged;
	volatile boolean phoneStatusChanged;
	volatile boolean videoStatusChanged;

	// //////////////////////////////////////////////////////////
	// / service
	// //////////////////////////////////////////////////////////

	volatile SIPService mService;

	// //////////////////////////////////////////////////////////
	// / DB variable
	// //////////////////////////////////////////////////////////

	volatile SqliteDbAdapter dbAdapter;

	// //////////////////////////////////////////////////////////
	// / thread
	// //////////////////////////////////////////////////////////

	private Thread thread;

	public WebSvcGetAllUserInfoThread(SIPService service,
										boolean useTls,
										String serverIp,
										int port,
										int tlsPort,
										Integer pictureKey) {
		this.port = 80;
		this.tlsPort = 443;
		this.useTls = false;
		groupValues = new SparseArray<ContentValues>();
		memberValues = new SparseArray<ContentValues>();
		// Not started here; startThread launches it after every field below is set.
		thread = new Thread(new AllUserInfoTask(this));

		this.useTls = useTls;
		this.serverIp = serverIp;
		this.port = port;
		this.tlsPort = tlsPort;

		WeakReference<SIPService> myref = new WeakReference<SIPService>(service);
		if (myref != null) {
			SIPService ap = myref.get();
			if (myref.get() != null) {
				mService = ap;
			}
		}

		this.pictureKey = pictureKey;

		userResponse = null;
		groupResponse = null;

		pendingResponse = null;
		imStatusChanged = false;
		phoneStatusChanged = false;
		videoStatusChanged = false;

		dbAdapter = SqliteDbAdapter.getInstance(mService);
	}

	/**
	 * Upserts each group by group_key: an existing row is updated and a missing one is inserted.
	 * Rows with an empty key or name are logged and skipped, and a logon state of INIT ends the
	 * method early without error. Entries are fetched with get(i), a key lookup, so the map must
	 * be keyed 0 through size minus one.
	 */
	final void createPresenceGroupsDB() throws InterruptedException {
		final String METHOD = "@createPresenceGroupsDB : ";

		LogUtil.debug(TAG, METHOD + "process");
		if (groupValues != null) {
			int _nuRowSize = groupValues.size();

			for (int i = 0; i < _nuRowSize; i++) {
				if (PhoneService.getLogonState().equals(LogonStatus.INIT)) {
					LogUtil.error(TAG, METHOD + "service INIT");
					return;
				}

				// Interruption point: an interrupt sent through interruptThread is thrown here as
				// InterruptedException.
				Thread.sleep(0, 1);
				int _nuGroupKey = -1;

				ContentValues _cv = groupValues.get(i);

				String strGroupKey = _cv.getAsString("group_key");
				String strGroupName = _cv.getAsString("group_name");

				if(!TextUtils.isEmpty(strGroupKey)){
					try {
						// On a non-numeric key, _nuGroupKey stays -1 and is used as the lookup
						// key.
						_nuGroupKey = Integer.valueOf(strGroupKey);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					if(!TextUtils.isEmpty(strGroupName)){
						Cursor _groupCursor = dbAdapter.queryPresenceGroup(_nuGroupKey);
						if(_groupCursor != null){
							if(_groupCursor.getCount()>0){
								int nuUpdateRowCount = dbAdapter.updatePresenceGroup(_cv, _nuGroupKey);
								LogUtil.verbose(TAG, METHOD+"group ["+_nuGroupKey+"] update row number ? ["+nuUpdateRowCount+"]");
							}else{
								long mRowId = dbAdapter.insertPresenceGroup(_cv);
								LogUtil.verbose(TAG, METHOD+"group ["+_nuGroupKey+"] insert row ID ? ["+mRowId+"]");
							}
							_groupCursor.close();
						}else{
							LogUtil.error(TAG, METHOD + "cursor is null");
						}

					}else{
						LogUtil.error(TAG, METHOD + "strGroupName is invalid");
					}

				}else{
					LogUtil.error(TAG, METHOD + "strGroupKey is invalid");
				}


			}
		}
	}

	/**
	 * Clears the stored members and every group except the default one when the stored member
	 * count differs from the downloaded count. Nothing is deleted when either count is 0. Example:
	 * 12 stored and 10 downloaded deletes both; 10 and 10 keeps both; 0 stored and 10 downloaded
	 * keeps both.
	 */
	final void checkDeleteCurrentPresenceMember(int dwSize) {
		LogUtil.debug(TAG, "@checkDeleteCurrentPresenceMember : downloadSize="
				+ dwSize);
		final int nuRowCount = dbAdapter.fetchAllPresenceMembersCount(true);
		LogUtil.debug(TAG, "@checkDeleteCurrentPresenceMember : currentSize="
				+ nuRowCount);

		if ((nuRowCount > 0) && (dwSize > 0)) {
			if (nuRowCount != dwSize) {
				boolean isDeletePresenceGroupExceptDefault = dbAdapter.deletePresenceGroupExceptDefault();
				boolean isDeleteAllPresenceMembers = dbAdapter.deleteAllPresenceMembers();

				LogUtil.debug(TAG, "@checkDeleteCurrentPresenceMember : isDelAllPreGrpExceptDefault ["+isDeletePresenceGroupExceptDefault+"] isDelAllPreMem ["+isDeleteAllPresenceMembers+"]");
			}
		}
	}

	/**
	 * Writes each downloaded member and stops without error when logon state becomes INIT.
	 * member_key must be present and numeric, because the Integer from getAsInteger is unboxed
	 * into an int.
	 */
	final void createPresenceMembersDB() throws InterruptedException {
		final String METHOD = "@createPresenceMembersDB : ";

		LogUtil.debug(TAG, METHOD + "process");
		if (memberValues != null) {
			int _nuRowSize = memberValues.size();

			for (int i = 0; i < _nuRowSize; i++) {
				ContentValues _cv = memberValues.get(i);
				if (PhoneService.getLogonState().equals(LogonStatus.INIT)) {
					LogUtil.error(TAG, METHOD + "service INIT");
					return;
				}

				Thread.sleep(0, 1);

				int _nuMemKey = _cv.getAsInteger("member_key");

				// The logged-in user's own row is never upserted here. Only its three status
				// columns are written, and only when all three are present and none is below the
				// OFFLINE, OUTOFSRV and OFFLINE ordinals respectively.
				if(_nuMemKey == UCStatus.getUserKey(mService)){
					Integer _nuLoginUserIMStatus = _cv.getAsInteger("im_status");
					Integer _nuLoginUserPhoneStatus = _cv.getAsInteger("phone_status");
					Integer _nuLoginUserVideoStatus = _cv.getAsInteger("video_status");

					if(_nuLoginUserIMStatus != null && _nuLoginUserPhoneStatus != null && _nuLoginUserVideoStatus != null){
						if (_nuLoginUserIMStatus >= IMStatusInfo.OFFLINE.ordinal()
								&& _nuLoginUserPhoneStatus >= PhoneStatusInfo.OUTOFSRV.ordinal()
								&& _nuLoginUserVideoStatus >= VideoStatusInfo.OFFLINE.ordinal()) {
							dbAdapter.updateLoginUserStatus(_nuMemKey, _nuLoginUserIMStatus, _nuLoginUserPhoneStatus, _nuLoginUserVideoStatus);
						}
					}

				} else{
					if(!_cv.containsKey("position_priority")){
						LogUtil.warn(TAG, METHOD + "position_priority is invalid");
						// Rows missing a priority get 65535, so every stored member has one.
						_cv.put("position_priority", Integer.valueOf(65535));
					}

					Cursor _memberCursor = dbAdapter.queryPresenceMember(_nuMemKey, false);

					if(_memberCursor != null){
						if(_memberCursor.getCount()>0){
							// If either the UCS or the PBX login is down, the downloaded statuses
							// are replaced with offline values before the update. Example: with
							// UCS logged in and PBX not, !true || !false gives true, so all three
							// are overwritten.
							if((!AppConnectionManager.isUCSLogin(mService.getApplicationContext())
									|| !AppConnectionManager.isPBXLogin(mService.getApplicationContext()))){
										_cv.put("im_status", IMStatusInfo.OFFLINE.ordinal());
										_cv.put("phone_status", PhoneStatusInfo.OUTOFSRV.ordinal());
										_cv.put("video_status", VideoStatusInfo.OFFLINE.ordinal());
							}

							int nuUpdateRowCount = dbAdapter.updatePresenceMember(_cv, _nuMemKey);
							LogUtil.verbose(TAG, METHOD+"member ["+_nuMemKey+"] update row number ? ["+nuUpdateRowCount+"]");
						}else{
							// The same rule as in the update branch, applied before the insert.
							if((!AppConnectionManager.isUCSLogin(mService.getApplicationContext())
									|| !AppConnectionManager.isPBXLogin(mService.getApplicationContext()))){
										_cv.put("im_status", IMStatusInfo.OFFLINE.ordinal());
										_cv.put("phone_status", PhoneStatusInfo.OUTOFSRV.ordinal());
										_cv.put("video_status", VideoStatusInfo.OFFLINE.ordinal());
							}
							long mRowId = dbAdapter.insertPresenceMember(_cv);
							LogUtil.verbose(TAG, METHOD+"member ["+_nuMemKey+"] insert row ID ? ["+mRowId+"]");
						}

						_memberCursor.close();
					}else{
						LogUtil.error(TAG, METHOD + "cursor is null");
					}
				}

			}
		}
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
