package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

import account.CommonPrefs;
import com.caltenix.debug.DebugLogger;
import presence.LogDisplayEnums;
import presence.PresenceConstants;

/**
 * Opens the SQLCipher-encrypted "ucs" database through SQLiteOpenHelper. Every public method is
 * synchronized on this instance, so calls on one adapter run one at a time. Each method opens the
 * database again with the shared password rather than keeping a handle.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "ucs";
	/**
	 * Raising this makes the helper run its upgrade path on the next open of an older database
	 * file.
	 */
	public static final int DB_VERSION = 17;
	
	public static final String USER_ID2 = "user_id";
	public static final String MAC_ADDRESS = "mac_address";
	public static final String REGISTERED2 = "registered";
	public static final String OFFICE_DEPARTMENT2 = "office_department";
	public static final String TIMEZONE_REGION2 = "timezone_region";
	public static final String LOGIN_ACCOUNT_B = "login_account_b";
	public static final String USER_KEY = "user_key";
	public static final String OFFICE_TELEPHONE_DGT = "office_telephone_dgt";
	public static final String CELLULAR_PHONE_DGT = "cellular_phone_dgt";
	public static final String PRIORITY_KEY = "priority_key";
	public static final String CHATTING_SESSION_CREATOR_KEY = "chatting_session_creator_key";
	
	public static final String CHATTING_SESSION_LAST_ACTION_NUMBER = "chatting_session_last_action_number";
	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
	public static final String CHATTING_SESSION_LAST_ACTION_READ = "chatting_session_last_action_read";
	public static final String CHATTING_ACTION_KEY = "chatting_action_key";
	
    public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";
    public static final String SEARCH_FROM = "search_from";

	public static final String TYPE = "type";
	public static final String DISPLAY_SEC = "display_sec";
	public static final String READ_CONFIRM = "read_confirm";
	
	public static final String ID_COLUMN6 = "_id";

	/**
	 * Shared by all adapter instances and passed on every open, so it must hold the right key
	 * before the first database call.
	 */
	private static volatile String databasePassword;

	public synchronized int updatePresenceMemberAddType(int memberKey, int addType) {
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresenceMemberAddType : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresenceMemberAddType : mDb is null");
				return -1;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresenceMemberAddType : mDb is not open");
				return -1;
			}
		}
		ContentValues args = new ContentValues();
		// An addType of -1 means "not given", so add_type is not put into the values.
		if (addType != -1) {
			args.put("add_type", addType);
		}
		
		// Returns the number of rows changed, or -1 when the database could not be opened.
		return mDb.update("presence_members", args, "member_key=" + memberKey, null);
	}
	
	public synchronized Cursor fetchAdminMsgLogs(Context context) throws SQLException {
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchAdminMsgLogs : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchAdminMsgLogs : mDb is null");
				return null;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchAdminMsgLogs : mDb is not open");
				return null;
			}
		}
		String[] columns = new String[] {ID_COLUMN6, "service_type", "icon_type", "dateinf", "timeinf", "numberinf", "peer_key"
			, "used_colineno", "first_name", "datetime", "contents", "uid", "read", "downloaded", "duration", "end_time", "caller_type", READ_CONFIRM
			, "used_colineport", "ext_type", "int_type", DISPLAY_SEC, "absence_reason"};
		// The user key is written on the left of the comparison, which is the same test as
		// user_key=<key>. Results are distinct rows, ordered by orderby ascending and then newest
		// datetime first.
		Cursor cursor = mDb.query(true, "logs", columns, CommonPrefs.getUserKey(context) + "=" + USER_KEY
				+ " AND service_type=" + LogDisplayEnums.LogType.LOG_ADMIN_MSG.ordinal(), null, null, null, "orderby ASC,datetime DESC", null);
		if (cursor != null) {
			// Callers get the cursor already on its first row. On an empty result moveToFirst
			// returns false and the cursor stays before the first row.
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	/**
	 * Fetches presence members whose desktop, cellular, office or home phone number matches the given number.
	 * "*" matches every member.
	 */
	public synchronized Cursor fetchPresenceMembersByNumber(String number, boolean isGetOnlyRealPreMember) {
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchPresenceMembersByNumber : could not create or open the database");
		}
		finally
		{
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchPresenceMembersByNumber : mDb is null");
				return null;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchPresenceMembersByNumber : mDb is not open");
				return null;
			}
		}
		
		// An empty or null number returns null, but only after the database was opened.
		if (TextUtils.isEmpty(number)) {//if number is empty, return null
            return null;
        }				
		String selection = null;
		String match = "desktop_phone1_dgt=?" + " OR " + "desktop_phone2_dgt=?" + " OR " + "desktop_phone3_dgt=?" + " OR "
			+ CELLULAR_PHONE_DGT + "=?" + " OR " + OFFICE_TELEPHONE_DGT + "=?" + " OR " + "home_telephone_dgt=?";
		// "*" leaves the selection null so that every member matches.
		if(!"*".equals(number)){
			selection= match;
		}
		DebugLogger.LogUtil.debug("SqliteDbAdapter","@fetchPresenceMembersByNumber : isGetOnlyRealPreMember=" + isGetOnlyRealPreMember);
		if(isGetOnlyRealPreMember){
			// The parentheses keep the OR chain together. Without them, add_type!=1 would only
			// filter the home_telephone_dgt term.
			selection = selection == null ? "add_type!=1"
				: "(" + selection + ") and add_type!=1";
		}
		// One argument for each ? in match, in the same order.
		String[] selectionArgs = {number,number,number,number,number,number};
		Cursor cursor = mDb.query(true, "presence_members", new String[] { "*" },
				selection, selectionArgs, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	
	/**
	 * Updates the group name of the presence members in the given group.
	 * @return true if one or more records were updated.
	 */
	public synchronized boolean updatePresenceMemberGroupByGroupKey(int groupKey, String newGrout){
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresenceMemberGroupByGroupKey : could not create or open the database");
		}
		finally
		{
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresenceMemberGroupByGroupKey : mDb is null");
				return false;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresenceMemberGroupByGroupKey : mDb is not open");
				return false;
			}
		}		
		
		ContentValues args = new ContentValues();		
		args.put("group_name", newGrout);
		try{
			// An update that throws is reported as false, the same as one that matched no rows.
			if(mDb.update("presence_members", args, "group_key="+groupKey, null)>0)
				return true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	public synchronized void beginDbTransaction ()
	{
		DebugLogger.LogUtil.debug("SqliteDbAdapter","@beginDbTransaction : process");
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@beginDbTransaction : could not create or open the database");
		}
		finally
		{
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@beginDbTransaction : mDb is null");
				return;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@beginDbTransaction : mDb is not open");
				return;
			}
		}
		// This starts a transaction on the helper's cached database. The caller must end it on
		// that same database. If opening failed, no transaction is started and the caller is not
		// told.
		mDb.beginTransaction();
	}

	public synchronized Cursor fetchAllLoginAccount()
	{
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchAllLoginAccount : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchAllLoginAccount : mDb is null");
				return null;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchAllLoginAccount : mDb is not open");
				return null;
			}
		}
		// Unlike the other fetch methods, this cursor is not moved to its first row.
		return mDb.query("login_account", new String[] { "*" }, null, null, null, null, null);
	}
	
	
	public synchronized Cursor fetchPresenceNotOffnlineMemberByGroup(int groupKey, boolean isGetOnlyRealPreMember) throws SQLException{
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchPresenceNotOffnlineMemberByGroup : could not create or open the database");
		}
		finally
		{
			if(mDb == null){
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchPresenceNotOffnlineMemberByGroup : mDb is null");
				return null;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@fetchPresenceNotOffnlineMemberByGroup : mDb is not open");
				return null;
			}
		}
		
		// This depends on the order of ImStatus: it keeps every status from ONLINE through
		// IN_A_MEETING by ordinal, plus DND. Reordering the enum changes who matches. For groupKey
		// 5 it gives group_key=5 AND ((im_status>=a AND im_status<=b) OR im_status=c). The outer
		// parentheses keep the OR from escaping the group_key test.
		String match = "group_key="+String.valueOf(groupKey)+
		" AND "+"("+"("+"im_status"+">="+PresenceConstants.ImStatus.ONLINE.ordinal()+" AND "+"im_status"+"<="
				+PresenceConstants.ImStatus.IN_A_MEETING.ordinal()+")"+" OR "+"im_status"+"="+PresenceConstants.ImStatus.DND.ordinal()+")";
		DebugLogger.LogUtil.debug("SqliteDbAdapter","@fetchPresenceNotOffnlineMemberByGroup : isGetOnlyRealPreMember=" + isGetOnlyRealPreMember);
		if(isGetOnlyRealPreMember){
			// This is safe to append because the status test is already fully parenthesized.
			match += " and add_type!=1";
		}
		Cursor cursor = mDb.query(true, "presence_members", new String[] { "*" },
				match, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	public synchronized Cursor querySharedMember(int userKey) throws SQLException {
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@querySharedMember : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@querySharedMember : mDb is null");
				return null;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@querySharedMember : mDb is not open");
				return null;
			}
		}
		String[] columns = new String[] { "*" };
		Cursor cursor = mDb.query(true, "shared_members", columns, USER_KEY + "=" + String.valueOf(userKey),
				null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public synchronized Cursor queryServerCRByteType(String phoneNumber, String server, int byteType) {
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@queryServerCRByteType : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@queryServerCRByteType : mDb is null");
				return null;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@queryServerCRByteType : mDb is not open");
				return null;
			}
		}
		String[] columns = new String[] { "*" };
		// byteType is bound as text. Rows come back ordered by priority_key, lowest first.
		Cursor cursor = mDb.query(true, "server_cr", columns, USER_ID2 + "=? AND " + "user_server" + "=? AND "
				+ "server_type" + "=?", new String[] { phoneNumber, server, String.valueOf(byteType) }, null, null, PRIORITY_KEY
				+ " ASC", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	public synchronized boolean updatePresencePictureIndex(int userKey, int pictureIndex) {

		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresencePictureIndex : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresencePictureIndex : mDb is null");
				return false;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@updatePresencePictureIndex : mDb is not open");
				return false;
			}
		}
		ContentValues values = new ContentValues();
		if (pictureIndex != -1) {
			values.put("picture_index", pictureIndex);
		}

		// When pictureIndex is -1 nothing is updated, and the method returns false.
		if (values.size() > 0) {
			try{
				if(mDb.update("presence_members", values, "member_key=" + userKey, null) > 0) {
					return true;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/*
	 Marks all login accounts as not primary.
	 */
	public synchronized void clearPrimaryAccount()
	{
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException sqle) {
			 sqle.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter","@clearPrimaryAccount : could not create or open the database");
		}
		finally
		{
			if (mDb == null) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@clearPrimaryAccount : mDb is null");
				return;
			}
			if (!mDb.isOpen()) {
				DebugLogger.LogUtil.error("SqliteDbAdapter","@clearPrimaryAccount : mDb is not open");
				return;
			}
		}
		ContentValues values = new ContentValues();
		values.put("set_primary", 0);
		// Only rows that currently have set_primary 1 are touched, so affected is the number of
		// accounts that were primary before the call.
		long affected = mDb.update("login_account", values, "set_primary = ?", new String[]{"1"});
		DebugLogger.LogUtil.debug("SqliteDbAdapter","@clearPrimaryAccount : affected account [" + affected + "]");
	}
}
