package com.caltenix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import presence.Types;

public class SqliteDbAdapter extends SQLiteOpenHelper {
    private static volatile String databasePassword;

    public static final String ORGCHART_TABLE = "organization";
    public static final String HALF_PRESENCE_TABLE = "login_user_presence";
    public static final String PRESENCE_GROUP_TABLE = "presence_group";
	public static final String LOGS_TABLE = "logs";

    public static final String COMB_DEPARTMENT_KEY = "department_key";
    public static final String COMB_PARENT_KEY = "parent_key";
    public static final String COMB_FIRST_NAME = "first_name";
    public static final String COMB_DEPARTMENT_ORDER = "department_order";
    public static final String COMB_POSITION_PRIORITY = "position_priority";

    public static final String HOME_ADDRESS = "home_address";
    public static final String MISSED_CALL = "missed_call";
    public static final String USER_IM_STATUS = "im_status";
    public static final String ICON_TYPE = "icon_type";
    public static final String COMB_OFFICE_NAME = "office_name";
    public static final String SMS = "sms";
    public static final String USER_PHONE_STATUS = "phone_status";
    public static final String DATEINF = "dateinf";
    public static final String OFFICE_DEPARTMENT = "office_department";
    public static final String NOTE = "note";
    public static final String LOGIN_ACCOUNT_B = "login_account_b";
    public static final String DISPLAY_SEC = "display_sec";
    public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
    public static final String USER_ID = "user_id";
    public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";
    public static final String CHATTING_ACTION_KEY = "chatting_action_key";
    public static final String TIMEZONE_REGION = "timezone_region";
    public static final String REGISTERED = "registered";
    public static final String COMB_OFFICE_DEPARTMENT = "office_department";
    public static final String MAC_ADDRESS = "mac_address";
    public static final String RAW_CONTACT_ID = "raw_contact_id";

	public synchronized Cursor queryOrganizationMembersByCondition(String condition) {
		Cursor mCursor = null;
		SQLiteDatabase mDb = null;
		
    	try{
    		mDb = this.getWritableDatabase(databasePassword);
    	} catch(SQLiteException ex){
    		ex.printStackTrace();
    		LogUtil.error("SqliteDbAdapter", "@queryOrganizationMembersByCondition : could not create or open the database");
    	} finally{
    		if(mDb == null){
    			LogUtil.error("SqliteDbAdapter", "@queryOrganizationMembersByCondition : mDb is null");
    			return null;
    		} else if(!mDb.isOpen()){
    			LogUtil.error("SqliteDbAdapter", "@queryOrganizationMembersByCondition : mDb is not open");
    			return null;
    		}
    	}

    	// an empty or "*" condition selects every member
    	if (TextUtils.isEmpty(condition) || "*".equals(condition)) {
        	condition = "is_member=1";
        } else {
        	condition += " AND is_member=1";
        }
        
        mCursor = mDb.query(true, ORGCHART_TABLE,
						new String[]{"*"},
                        condition,
                        null, null, null, null, null);


		if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
	
	/**
	 *  update the presence table statuses; a status of -1 is left unchanged
	 */
	public synchronized void updateLoginUserStatus(int uid, int im_status, int phone_status, int vedio_status) {
		SQLiteDatabase mDb = null;
		
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException ex) { 
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserStatus : could not create or open the database");
		} finally {
			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserStatus : mDb is null");
				return;
			} else if (!mDb.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserStatus : mDb is not open");
				return;
			}
		}
		
		LogUtil.debug("SqliteDbAdapter", "@updateLoginUserStatus : process im_status ["+im_status+"] phone_status ["+phone_status+"] video_status ["+vedio_status+"]");

		ContentValues cv = new ContentValues();
		if (im_status != -1) {
			cv.put(USER_IM_STATUS, im_status);
		}
		if (phone_status != -1) {
			cv.put(USER_PHONE_STATUS, phone_status);
		}
		if (vedio_status != -1) {
			cv.put("video_status", vedio_status);
		}

		mDb.update(HALF_PRESENCE_TABLE, cv, "member_key=" + uid, null);
		
		LogUtil.debug("SqliteDbAdapter", "@updateLoginUserStatus : update my info");
	}
	
	/**
	 * 删除通话日志
	 */
	public synchronized boolean deleteLog(long key){
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch(SQLiteException ex){
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deleteLog : could not create or open the database");
		} finally{
			if(mDb == null){
				LogUtil.error("SqliteDbAdapter", "@deleteLog : mDb is null");
				return false;
			} else if(!mDb.isOpen()){
				LogUtil.error("SqliteDbAdapter", "@deleteLog : mDb is not open");
				return false;
			}
		}
		
		return mDb.delete(LOGS_TABLE, "_id="+key, null)>0;
	}
	
	public synchronized Cursor fetchOrganizationByDepartmentKey(int departmentKey) throws SQLException {
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch(SQLiteException ex){
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchOrganizationByDepartmentKey : could not create or open the database");
		} finally{
			if(mDb == null){
				LogUtil.error("SqliteDbAdapter", "@fetchOrganizationByDepartmentKey : mDb is null");
				return null;
			} else if(!mDb.isOpen()){
				LogUtil.error("SqliteDbAdapter", "@fetchOrganizationByDepartmentKey : mDb is not open");
				return null;
			}
		}

        Cursor mCursor =
                mDb.query(true, ORGCHART_TABLE,
                		new String[]{"*"},
                		COMB_DEPARTMENT_KEY + "=?",
                        new String[]{departmentKey + ""},
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

	public synchronized Cursor queryOrganizationMembersByEqualNumber(String phoneNumber) {
		Cursor mCursor = null;
		SQLiteDatabase mDb = null;
		
    	try{
    		mDb = this.getWritableDatabase(databasePassword);
    	} catch(SQLiteException ex){
    		ex.printStackTrace();
    		LogUtil.error("SqliteDbAdapter", "@queryOrganizationMembersByEqualNumber : could not create or open the database");
    	} finally{
    		if(mDb == null){
    			LogUtil.error("SqliteDbAdapter", "@queryOrganizationMembersByEqualNumber : mDb is null");
    			return null;
    		} else if(!mDb.isOpen()){
    			LogUtil.error("SqliteDbAdapter", "@queryOrganizationMembersByEqualNumber : mDb is not open");
    			return null;
    		}
    	}

        String condition = null;
        String[] conditionArgs = null;
        if(!TextUtils.isEmpty(phoneNumber) && !"*".equals(phoneNumber)){
        	condition =  "desktop_phone1_dgt=?" +
        			" OR desktop_phone2_dgt=?" +
        			" OR desktop_phone3_dgt=?" +
        			" OR cellular_phone_dgt=?" +
        			" OR office_telephone_dgt=?" +
        			" OR home_telephone_dgt=?";
        	conditionArgs = new String[]{phoneNumber, phoneNumber, phoneNumber,
        			phoneNumber, phoneNumber, phoneNumber};
        }

        mCursor = mDb.query(true, ORGCHART_TABLE,
						new String[]{"*"},
                        condition,
                        conditionArgs, null, null, null, null);


		if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
	
	/**
	 *  update the tenant prefix and pbx system key in presence table.
	 */
	public synchronized boolean updateLoginUserTenantPrefixAndPBXSystemKey(int uid, String tenantPrefix, int pbxSystemKey) {
		SQLiteDatabase mDb = null;
		
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserTenantPrefixAndPBXSystemKey : could not create or open the database");
		} finally {
			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserTenantPrefixAndPBXSystemKey : mDb is null");
				return false;
			} else if (!mDb.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserTenantPrefixAndPBXSystemKey : mDb is not open");
				return false;
			}
		}

		ContentValues cv = new ContentValues();
		cv.put("tenant_prefix", tenantPrefix);
		cv.put("pbx_system_key", pbxSystemKey);

		try {
			if (mDb.update(HALF_PRESENCE_TABLE, cv, "member_key=" + uid, null) > 0) {
				return true ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return  false;
	}
	
	/**
	 * 通过条件删除音视频记录
	 * @param interests true deletes the locally downloaded logs, false all others
	 */
	public synchronized boolean deleteLogByMid(int uid, boolean interests) {
		SQLiteDatabase mDb = null;
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@deleteLogbyMid : could not create or open the database");
		} finally {
			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@deleteLogbyMid : mDb is null");
				return false;
			} else if (!mDb.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@deleteLogbyMid : mDb is not open");
				return false;
			}
		}

		String whereCondition = "";
		if (interests) {
			whereCondition = "uid=" + uid + " AND " + "downloaded" + "=" + Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal();
		} else {
			whereCondition = "uid=" + uid + " AND " + "downloaded" + "!=" + Types.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal();
		}
		return mDb.delete(LOGS_TABLE, whereCondition, null) > 0;
	}
	
	public synchronized Cursor fetchOrganizationByParentKey(int parentKey) throws SQLException {
		SQLiteDatabase mDb = null;
		try{
			mDb = this.getWritableDatabase(databasePassword);
		} catch(SQLiteException ex){
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@fetchOrganizationByParentKey : could not create or open the database");
		} finally{
			if(mDb == null){
				LogUtil.error("SqliteDbAdapter", "@fetchOrganizationByParentKey : mDb is null");
				return null;
			} else if(!mDb.isOpen()){
				LogUtil.error("SqliteDbAdapter", "@fetchOrganizationByParentKey : mDb is not open");
				return null;
			}
		}
		
        Cursor mCursor =
                mDb.query(true, ORGCHART_TABLE,
                		new String[]{"*"},
                		COMB_PARENT_KEY + "=?",
                        new String[]{parentKey + ""},
                        null, null,
                        "(CASE WHEN " + COMB_FIRST_NAME + " IS NOT NULL THEN '1' WHEN " + 
                        		COMB_POSITION_PRIORITY + " IS NOT NULL THEN '2' ELSE '3' END), " +  
                        		COMB_DEPARTMENT_ORDER + " ASC, " + COMB_POSITION_PRIORITY + " ASC, " + COMB_FIRST_NAME + " ASC, " + COMB_OFFICE_DEPARTMENT + " ASC", null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
	
	public synchronized Cursor queryPresenceGroup(int groupKey) {
		Cursor mCursor = null;
		SQLiteDatabase mDb = null;
		
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@queryPresenceGroup : could not create or open the database");
		} finally {
			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@queryPresenceGroup : mDb is null");
				return null;
			} else if (!mDb.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@queryPresenceGroup : mDb is not open");
				return null;
			}
		}

		mCursor = mDb.query(true, PRESENCE_GROUP_TABLE, new String[] { "*" },"group_key="+groupKey, null, null,null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 *  update the presence table for video status
	 */
	public synchronized boolean updateLoginUserVideoStatus(int uid, int vedio_status) {
		SQLiteDatabase mDb = null;
		
		try {
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@updateLoginUserVideoStatus : could not create or open the database");
		} finally {
			if (mDb == null) {
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserVideoStatus : mDb is null");
				return false;
			} else if (!mDb.isOpen()) {
				LogUtil.error("SqliteDbAdapter", "@updateLoginUserVideoStatus : mDb is not open");
				return false;
			}
		}

		ContentValues cv = new ContentValues();
		cv.put("member_key", uid);
		if (vedio_status != -1) {
			cv.put("video_status", vedio_status);
		}
		
		try {
			if (mDb.update(HALF_PRESENCE_TABLE, cv, "member_key=" + uid, null) > 0) {
				return true ;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  false;
	}
}
