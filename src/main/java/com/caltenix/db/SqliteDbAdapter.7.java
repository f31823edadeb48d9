package com.caltenix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Every public method is synchronized, so calls on the same instance run one at a time. Each call
 * opens the SQLCipher database with the shared static password.
 */
public class SqliteDbAdapter extends SQLiteOpenHelper {
	
	// Table Name	
	public static final String CHATTING_SESSION_TABLE= "chatting_session_table";
	public static final String ID_COLUMN1 = "_id";
	
	// BUDDY TABLE COLUMN
	public static final String USER_ID1 = "user_id";	
	public static final String FIRST_NAME1 = "first_name";
	public static final String DESKTOP_PHONE1 = "desktop_phone1";
	public static final String DESKTOP_PHONE2 = "desktop_phone2";
	
	public final static String LOGIN_ACCOUNT_B = "login_account_b";
    public final static String MAC_ADDRESS = "mac_address";
    public final static String ACCOUNT_PWD = "account_pwd";
    public final static String REGISTERED = "registered";
    public final static String TIMEZONE_REGION= "timezone_region"; 
    public final static String TIMEZONE_REGION_COLUMN = "timezone_region";
    
    public final static String SCHEDULE_STATUS = "schedule_status"; 
    public final static String DISPLAY_SEC = "display_sec";
    
	public final static String BLOCKED	="blocked";
	public final static String USED_COLINENO= "used_colineno";
	public final static String PBX_SYSTEM_KEY = "pbx_system_key";
	
	// CHATTING SESSION TABLE COLUMN
	public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
	
	//CHATTING ACTION TABLE CLOUMN	
	public static final String CHATTING_ACTION_KEY = "chatting_action_key";
		
	//LDAP RESULT TABLE
	public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";
	
	public static final String VVM_URG = "vvm_urg";

	/**
	 * These column names must match the keys that updateNewMessageCount puts into its
	 * ContentValues.
	 */
	private static final String CREATE_NEW_MSG_COUNT_TABLE = "CREATE TABLE new_msg_count ( _id INTEGER PRIMARY KEY AUTOINCREMENT, missed_call INTEGER, sms INTEGER, note INTEGER, admin_msg INTEGER, vvm INTEGER, vvm_urg INTEGER);";
	
	/**
	 * This is static, so it is shared by all instances, and volatile, so every thread reads the
	 * latest value. The instance-level synchronized methods do not guard it.
	 */
	private static volatile String databasePassword;
	
	
	public synchronized Cursor fetchPresenceGroup(long rowId) throws SQLException
	{

		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@fetchPresenceGroup : could not create or open the database");
		} finally
		{
			// Because this return is inside finally, it also discards any exception from the try
			// block other than SQLiteException. The caller then gets null instead of that
			// exception.
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@fetchPresenceGroup : mDb is null");
				return null;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@fetchPresenceGroup : mDb is not open");
				return null;
			}
		}

		Cursor mCursor = mDb.query(true, "presence_group",
				new String[]{"*"}, ID_COLUMN1 + "=" + rowId, null, null,
				null, null, null);
		if (mCursor != null)
		{
			// Callers receive the cursor already at its first row. On an empty result moveToFirst
			// returns false and the cursor has no current row.
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public synchronized boolean setNewMessageCount(int data1, int data2, int data3, int data4)
	{
		// Passing -1 for vvm and vvm_urg leaves those two stored counters unchanged.
		return updateNewMessageCount(data1, data2, data3, data4, -1, -1);
	}
	
	public synchronized Cursor queryPresenceMembers(int mGroupkey, boolean isGetOnlyRealPreMember)
	{
		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@queryPresenceMembers : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@queryPresenceMembers : mDb is null");
				return null;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@queryPresenceMembers : mDb is not open");
				return null;
			}
		}

		DebugLogger.LogUtil.debug("SqliteDbAdapter",
				"@queryPresenceMembers : isGetOnlyRealPreMember="
						+ isGetOnlyRealPreMember);

		// The add_type!=1 filter also drops rows whose add_type is NULL, because a comparison with
		// NULL is never true.
		String mSelection = "member_key=" + mGroupkey;
		if (isGetOnlyRealPreMember)
		{
			mSelection = mSelection + " and add_type!=1";
		}
		Cursor mCursor = mDb.query(true, "presence_members",
				new String[]{"*"}, mSelection, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public synchronized boolean deletePresenceGroupExceptDefault()
	{
		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@deletePresenceGroupExceptDefault : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@deletePresenceGroupExceptDefault : mDb is null");
				return false;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@deletePresenceGroupExceptDefault : mDb is not open");
				return false;
			}
		}

		// Rows with group_key -1 or 0 are always kept. The result is false both on failure and
		// when no other group existed.
		return mDb.delete("presence_group",
				"group_key!=-1 AND group_key!=0", null) > 0;
	}
	
	/**
	 * @param values
	 * @param preGroupkey
	 * @return Returns -1 if error, or the number of rows updated
	 */
	public synchronized int updatePresenceGroup(ContentValues values, int preGroupkey) 
	{
		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@updatePresenceGroup : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@updatePresenceGroup : mDb is null");
				// The javadoc promises -1 as the error value. Otherwise the result is the count of
				// updated rows, which is 0 when no group has preGroupkey.
				return -1;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@updatePresenceGroup : mDb is not open");
				return -1;
			}

			// The update runs inside finally, so a return here replaces any exception still
			// pending from the try block.
			return mDb.update("presence_group", values,
					"group_key=" + preGroupkey, null);
		}
	}
	
	/**
	 * 
	 * @param preGroupkey
	 * @return true if deleted successfully, false otherwise
	 */
	public synchronized boolean deletePresenceGroupByGroupKey(int preGroupkey)
	{
		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@deletePresenceGroupByGroupKey : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@deletePresenceGroupByGroupKey : mDb is null");
				return false;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@deletePresenceGroupByGroupKey : mDb is not open");
				return false;
			}

			// The key is matched as a quoted literal, for example group_key='5'.
			return mDb.delete("presence_group",
					"group_key='" + preGroupkey + "'",
					null) > 0;
		}
	}

	public synchronized Cursor queryPresenceMember(int protmnumber, boolean isGetOnlyRealPreMember) throws SQLException
	{
		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@queryPresenceMember : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@queryPresenceMember : mDb is null");
				return null;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@queryPresenceMember : mDb is not open");
				return null;
			}

			DebugLogger.LogUtil.debug("SqliteDbAdapter",
					"@queryPresenceMember : isGetOnlyRealPreMember="
							+ isGetOnlyRealPreMember);

			String mSelection = "member_key=" + protmnumber;
			if (isGetOnlyRealPreMember)
			{
				mSelection += " and add_type!=1";
			}
			Cursor mCursor = mDb.query(true, "presence_members",
					new String[]{"*"}, mSelection, null, null, null, null, null);
			if (mCursor != null)
			{
				mCursor.moveToFirst();
			}
			return mCursor;
		}
	}
	
	public synchronized Cursor queryPresenceMembersByKeys(int[] baseMemberKeys, boolean isGetOnlyRealPreMember) 
	{
		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@queryPresenceMembers : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@queryPresenceMembers : mDb is null");
				return null;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@queryPresenceMembers : mDb is not open");
				return null;
			}
		}

		// For keys {3, 7} this builds "member_key=3 OR member_key=7". An empty array builds an
		// empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < baseMemberKeys.length; i++)
		{
			String key = "member_key="
					+ baseMemberKeys[i];
			if (i != 0)
			{
				key = " OR " + key;
			}
			sb.append(key);
		}

		DebugLogger.LogUtil.debug("SqliteDbAdapter",
				"@queryPresenceMembers : isGetOnlyRealPreMember="
						+ isGetOnlyRealPreMember);

		String mSelection = sb.toString();
		if (isGetOnlyRealPreMember)
		{
			// With no keys and the flag set, every member whose add_type is not 1 is returned.
			if (TextUtils.isEmpty(mSelection))
			{
				mSelection = "add_type!=1";
			} else
			{
				mSelection += " and add_type!=1";
			}
		}
		// With no keys and no flag, the selection is empty, so the query has no WHERE clause and
		// returns every row in presence_members.
		Cursor mCursor = mDb.query(true, "presence_members", new String[]{"*"}, mSelection, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Updates the new message counters. A negative value leaves the
	 * stored value of that counter unchanged.
	 * 
	 * @param new_missed_call
	 * 		The number of new missed call
	 * @param new_sms 
	 * 		The number of new sms
	 * @param new_note
	 * 		The number of new note
	 * @param new_admin_msg 
	 * 		The number of new admin message
	 * @param new_vvm 
	 * 		The number of new VVM unread
	 * @param vvm_urg 
	 * 		The number of VVM unread as URGENT
	 * 
	 * @return
	 * 		If a row was updated successfully, return true, otherwise return false
	 */
	public synchronized boolean updateNewMessageCount(int new_missed_call,
			int new_sms, int new_note, int new_admin_msg, int new_vvm, int vvm_urg)
	{
		SQLiteDatabase mDb = null;
		try 
		{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) 
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateNewMessagCount : could not create or open the database");
		}
		finally
		{
			if(mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateNewMessagCount : mDb is null");
				return false;	
			}
			else 
			{
				if(!mDb.isOpen())
				{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "@updateNewMessagCount : mDb is not open");
					return false;
				}
				
				ContentValues contentvalues = new ContentValues();
				// A negative argument leaves its counter out of the ContentValues, so that column
				// keeps its stored value.
				if(new_missed_call >= 0)
				{
					contentvalues.put("missed_call", new_missed_call);
				}
				if(new_sms >= 0)
				{
					contentvalues.put("sms", new_sms);
				}
				if(new_note >= 0)
				{
					contentvalues.put("note", new_note);
				}
				if(new_admin_msg >= 0)
				{
					contentvalues.put("admin_msg", new_admin_msg);
				}
				if(new_vvm >= 0)
				{
					contentvalues.put("vvm", new_vvm);
						DebugLogger.LogUtil.info("SqliteDbAdapter","VVM NewMessagCount: "+new_vvm);
				}

				if(vvm_urg >= 0)
				{
					contentvalues.put(VVM_URG, vvm_urg);
						DebugLogger.LogUtil.info("SqliteDbAdapter","VVM_URG NewMessagCount: "+vvm_urg);
				}

				// When every argument is negative there is nothing to write, so the method returns
				// false without touching the table.
				if(new_missed_call < 0 && new_sms < 0
						&& new_note < 0 && new_admin_msg < 0
						&& new_vvm < 0 && vvm_urg < 0)
					return false;
				try
				{
					// Only the row with _id 1 holds the counters. If that row does not exist,
					// nothing is updated and the method returns false.
					return mDb.update("new_msg_count", contentvalues, ID_COLUMN1 + "=1",
							null) > 0;
				} catch (Exception e)
				{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "couldn't update NewMessagCount");
					e.printStackTrace();
				}
				return false;
			}
		}
		
	}
	
	public synchronized Cursor fetchPresenceMember(int prMemkey, boolean isGetOnlyRealPreMember) throws SQLException
	{

		SQLiteDatabase mDb = null;
		try
		{
			mDb = this.getWritableDatabase(databasePassword);
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e)
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter",
					"@fetchPresenceMember : could not create or open the database");
		} finally
		{
			if (mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@fetchPresenceMember : mDb is null");
				return null;
			} else if (!mDb.isOpen())
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter",
						"@fetchPresenceMember : mDb is not open");
				return null;
			}
		}

		DebugLogger.LogUtil.debug("SqliteDbAdapter",
				"@fetchPresenceMember : isGetOnlyRealPreMember="
						+ isGetOnlyRealPreMember);

		String mSelection = "member_key=" + prMemkey;
		if (isGetOnlyRealPreMember)
		{
			mSelection += " AND add_type!=1";
		}
		Cursor mCursor = mDb.query(true,
				"presence_members", new String[]{"*"},
				mSelection, null, null, null, null, null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public synchronized boolean deleteOneChatAction(int withUserKey, long sessionKey, long actionKey)
	{
		SQLiteDatabase mDb = null;
		try 
		{
			mDb = this.getWritableDatabase(databasePassword);
		} catch (SQLiteException e) 
		{
			e.printStackTrace();
			DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteOneChatAction : could not create or open the database");
		}
		finally
		{
			if(mDb == null)
			{
				DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteOneChatAction : mDb is null");
				return false;		
			}	
			else
			{
				if(!mDb.isOpen())
				{
					DebugLogger.LogUtil.error("SqliteDbAdapter", "@deleteOneChatAction : mDb is not open");
					return false;
				}
				// A row is removed only when the user key, session key and action key all match.
				// The result is false when nothing matched.
				return mDb.delete("chatting_action_table", "chatting_action_userkey=" + withUserKey + " and chatting_action_session_key=" + sessionKey + " and " + CHATTING_ACTION_KEY + "=" + actionKey, null) > 0;

			}
		}
	}
    
}
