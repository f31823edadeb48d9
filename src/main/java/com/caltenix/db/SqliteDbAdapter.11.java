package com.caltenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import account.CommonPrefs;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import presence.LogDisplayEnums;
import presence.LogStateEnums;
import com.caltenix.debug.DebugLogger;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.util.CharsetUtil;

public class SqliteDbAdapter extends net.sqlcipher.database.SQLiteOpenHelper {
	/**
	 * Key passed to every getWritableDatabase call in this class. Each method opens through it and
	 * returns null, false or nothing when the open fails.
	 */
	private static volatile String databasePassword;
	
	public static final String tenantPrefix = "tenant_prefix";
	public static final String chattingSessionMemberCount = "chatting_session_member_count";
	public static final String desktopPhone1DgtLoginColumn = "desktop_phone1_dgt";
	public static final String endTime = "end_time";
	public static final String subscribed = "subscribed";
	public static final String chattingSessionMembersInfo = "chatting_session_members_info";
	public static final String desktopPhone2DgtLoginColumn = "desktop_phone2_dgt";
    public static final String LOGIN_ACCOUNT_B = "login_account_b";
    public static final String DISPLAY_SEC = "display_sec";
    public static final String CHATTING_SESSION_FIRSTVISIBLE_ACTION_NUMBER = "chatting_session_firstvisible_action_number";
    public static final String ACCOUNT_PWD = "account_pwd";
    public static final String SHARED_MEMBERS_B = "shared_members_b";
    public static final String USER_ID2 = "user_id";
    public static final String LDAP_SEARCH_RESULT_B = "ldap_search_result_b";
    public static final String CHATTING_ACTION_KEY = "chatting_action_key";
    public static final String TIMEZONE_REGION2 = "timezone_region";
    public static final String REGISTERED2 = "registered";
    public static final String OFFICE_DEPARTMENT2 = "office_department";
    public static final String CHATTING_ACTION_CREATOR_NAME = "chatting_action_creator_name";
    public static final String tenantPrefixColumn = "tenant_prefix";
    public static final String PRIORITY_KEY = "priority_key";
    public static final String  MAC_ADDRESS 					= "mac_address"; 

	
	/**
	 * Returns at most one row: the presence member with the highest _id whose desktop_phone1
	 * equals user_id. Returns null if the database cannot be opened. Unlike the other queries, the
	 * cursor is returned before the first row.
	 */
	public synchronized Cursor fetchPresenceMemberMatchedTenantPrefixNumber(String user_id, boolean isGetOnlyRealPreMember) {
        SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword); 
        } catch (SQLiteException e) {
        	e.printStackTrace();  
        	LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberMatchedTenantPrefixNumber : could not create or open the database");
        }//catch

        if(mDb == null) {
            LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberMatchedTenantPrefixNumber : mDb is null");
            return null;
        }
        
        if(!mDb.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@fetchPresenceMemberMatchedTenantPrefixNumber : mDb is not open");
            return null;
        }            
        
        String selectionDefine = "";
        LogUtil.debug("SqliteDbAdapter", "@fetchPresenceMemberMatchedTenantPrefixNumber : isGetOnlyRealPreMember="+isGetOnlyRealPreMember);            
        
        if (isGetOnlyRealPreMember) {
            // Only when isGetOnlyRealPreMember is set are rows with add_type 1 excluded.
            selectionDefine = "desktop_phone1 IS NOT NULL AND desktop_phone1=?"+" AND "+"add_type"+"!="+1;                
        } else {
            selectionDefine = "desktop_phone1 IS NOT NULL AND desktop_phone1=?";                
        }
        
	    // The LIMIT is carried in the orderBy argument, which is appended after ORDER BY, so only
	    // the newest matching row comes back.
	    return mDb.query("presence_members", new String[] {"*"}, selectionDefine, new String [] {user_id}, null, null, "_id DESC LIMIT 1");
	}
	
    /**
     * Query the SMS received history
     */
	
	public synchronized Cursor queryRecvSms(Context context) 
    throws SQLException {
		        
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtil.error("SqliteDbAdapter", "@queryRecvSMS : could not create or open the database");
		}//catch		

        if(mDb == null) {
            LogUtil.error("SqliteDbAdapter", "@queryRecvSMS : mDb is null");
            return null;
        }
        
        if(!mDb.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@queryRecvSMS : mDb is not open");
            return null;
        }
	    
        // service_type is compared with the ordinal of LOG_SMSRECEIVE, so reordering LogType
        // changes which stored rows match. Rows are also limited to the current user key.
        Cursor cursor = mDb.query(
                true, "logs", new String[] {"*"}, CommonPrefs.getUserKey(context)
                        + "=user_key AND ("
                        + "service_type='"
                        + LogDisplayEnums.LogType.LOG_SMSRECEIVE.ordinal()
                        + "')", null,
                null,
                null, null, null);		    
        // The cursor is moved to the first row before it is returned. On an empty result
        // moveToFirst is false, but the cursor is still returned.
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
	}

	
    /** 
	 * End the current transaction
	 * 
	 */
	public synchronized void endDbTransaction() { 
		
		LogUtil.debug("SqliteDbAdapter", "@endDbTransaction : process");
		
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword); 
		} catch (SQLiteException e) {
        	e.printStackTrace();
        	LogUtil.error("SqliteDbAdapter", "@endDbTransaction : could not create or open the database");
        }//catch

        if(mDb == null) {
            LogUtil.error("SqliteDbAdapter", "@endDbTransaction : mDb is null");
            return;
        }
        
        if(!mDb.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@endDbTransaction : mDb is not open");
            return;
        }  		    
	    		    
		// Closes a transaction begun elsewhere on this connection. It commits only if
		// setTransactionSuccessful was called first; otherwise the work is rolled back.
		mDb.endTransaction();
	}

	
	/**
	 * -1 for an int and null for today_message mean leave that column unchanged. Returns false if
	 * nothing is to be set, no row has member_key, or the update throws.
	 */
	public synchronized boolean updatePresenceMember(int member_key, String today_message, int imstatus, int phonestatus, int videostatus, int unavailable, int block, int features) {
		
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword); 
		} catch (SQLiteException e) {
        	e.printStackTrace();
        	LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : could not create or open the database");
        }//catch			

        if(mDb == null) {
            LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is null");
            return false;
        }
        
        if(!mDb.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is not open");
            return false;
        }  		    
	    
		ContentValues args = new ContentValues();
		if(block != -1){
			args.put("blocked", block);				
		}
		if(imstatus != -1){
			args.put("im_status", imstatus);
		}
		if(phonestatus != -1){
			args.put("phone_status", phonestatus);
		}
		if(videostatus != -1){
			args.put("video_status", videostatus);
		}
		if(today_message != null){
			args.put("today_user_message", today_message);
		}
		if(features != -1){
			args.put("features", features);
		}

		// Skip the database call when every argument said leave unchanged.
		if(args.size() <= 0){
			return false;
		}
		
		try {
			return mDb.update("presence_members", args, "member_key="+member_key, null) > 0;
		} catch(Exception e) {
			e.printStackTrace();
		}// catch		
		return false;
	}
	
		
	/* Delete the logs of the given uid except the locally downloaded ones
	 * 
	 * uid : target vm uid
	 * 
	 */
	public synchronized boolean deleteVmLogByMidExceptLocalDownload(int uid) {
        SQLiteDatabase mDb = null;

		try {
			mDb = getWritableDatabase(databasePassword); 
			mDb = getWritableDatabase(databasePassword); 
		} catch (SQLiteException e) {
        	e.printStackTrace();
        	LogUtil.error("SqliteDbAdapter", "@deleteVmLogbyMidExceptLocalDownload : could not create or open the database");
		} finally {
			
            if(mDb == null) {
                LogUtil.error("SqliteDbAdapter", "@deleteVmLogbyMidExceptLocalDownload : mDb is null");
                return false;
            }
            
            if(!mDb.isOpen()) {
                LogUtil.error("SqliteDbAdapter", "@deleteVmLogbyMidExceptLocalDownload : mDb is not open");
                return false;
            }  		    
            
		}
		
	
		// Removes every log with this uid except those whose downloaded state equals the
		// LOG_LOCALDOWNLOADED ordinal. Returns true only if at least one row went.
		return mDb.delete("logs", "uid="+uid+" and downloaded!="+LogStateEnums.DownloadLogState.LOG_LOCALDOWNLOADED.ordinal(), null)> 0;
				
	}
	
	
	/**
	 * Same convention as updatePresenceMember: a null String or -1 int leaves that column as it
	 * is. A row is changed only if member_key matches.
	 */
	public synchronized boolean updatePresenceMemberFields(
            int member_key, 
            String user_id2, 
            String first_name, 
            String desktop_phone1, 
            String cellular_phone,
            String office_telephone,
            String home_telephone,
            String desktop_phone1_dgt, 
            String cellular_phone_dgt,
            String office_telephone_dgt,
            String home_telephone_dgt,
            int picture_index,
            String email_address1,
            String office_name,
            String office_department2,
            String office_fax,
            int group_key ) {
		
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword); 
		} catch (SQLiteException e) {
        	e.printStackTrace();
        	LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : could not create or open the database");
        }//catch	

        if(mDb == null) {
            LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is null");
            return false;
        }
        
        if(!mDb.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@updatePresenceMember : mDb is not open");
            return false;
        }  		    
	    
		ContentValues args = new ContentValues();
		if(user_id2 != null){
			args.put(USER_ID2, user_id2);
		}
		if(first_name != null){
			args.put("first_name", first_name);
		}
		if(desktop_phone1 != null){
			args.put("desktop_phone1", desktop_phone1);
		}
		if(cellular_phone != null){
			args.put("cellular_phone", cellular_phone);
		}
		if(office_telephone != null){
			args.put("office_telephone", office_telephone);
		}
		if(picture_index != -1){
			args.put("picture_index", picture_index);
		}
		if(home_telephone != null){
			args.put("home_telephone", home_telephone);
		}
		if(email_address1 != null){
			args.put("email_address1", email_address1);
		}
		if(office_name != null){
			args.put("office_name", office_name);
		}
		if(office_department2 != null){
			args.put(OFFICE_DEPARTMENT2, office_department2);
		}    			
		if(office_fax != null){
			args.put("office_fax", office_fax);
		}		
		if(desktop_phone1_dgt != null){
			args.put("desktop_phone1_dgt", desktop_phone1_dgt);
		}
		if(cellular_phone_dgt != null){
			args.put("cellular_phone_dgt", cellular_phone_dgt);
		}
		if(office_telephone_dgt != null){
			args.put("office_telephone_dgt", office_telephone_dgt);
		}
		if(home_telephone_dgt != null){
			args.put("home_telephone_dgt", home_telephone_dgt);
		}
		// The consonant column backs the consonant search in queryPresenceMembersByName2, so it is
		// rewritten whenever a non-empty first_name is stored. An empty first_name is written but
		// leaves this column as it was.
		if (!TextUtils.isEmpty(first_name)) {
		    args.put("name_unicode_first_consonant", CharsetUtil.getFirstConsonants(first_name));
		}
		if(group_key != -1){
			args.put("group_key", group_key);
		}

		try {
			return mDb.update("presence_members", args, "member_key="+member_key, null) > 0;
		} catch(Exception e) {
			e.printStackTrace();
		}// catch		
		return false;
	}
	
    /**
     * Query the presence members that have a desktop phone
     */

	public synchronized Cursor queryPresenceMembersByName2(
                String search_text, 
                boolean isGetOnlyRealPreMember) {
        
		SQLiteDatabase mDb = null;
		try {
			mDb = getWritableDatabase(databasePassword); 
		} catch (SQLiteException e) {
        	e.printStackTrace();
        	LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByNameMustHaveDesk1 : could not create or open the database");
        }//catch

        if(mDb == null) {
            LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByNameMustHaveDesk1 : mDb is null");
            return null;
        }
        
        if(!mDb.isOpen()) {
            LogUtil.error("SqliteDbAdapter", "@queryPresenceMembersByNameMustHaveDesk1 : mDb is not open");
            return null;
        }  
	    
	    String sub_selection = "";
	    if("*".equals(search_text)) {
	        sub_selection = "desktop_phone1 IS NOT NULL AND desktop_phone1!=?";
	    } else {
	        if(!TextUtils.isEmpty(search_text)) {
	            sub_selection = "desktop_phone1 IS NOT NULL AND desktop_phone1!=? ";
	            sub_selection += " AND (";
	            
	            // The map gives the split name parts under "full" and their first consonants under
	            // "cons". Each list is joined into one string.
	            Map<String, ArrayList<String>> namesPair = CharsetUtil.getChosungPairs(search_text);
    			if(namesPair != null) {
	                ArrayList<String> fullChosungs = namesPair.get("full");
	                ArrayList<String> chosungs = namesPair.get("cons");
	                if(fullChosungs != null && chosungs != null) {
	                    String fullName = "";
	                    for(int subIndex = 0; subIndex < fullChosungs.size(); subIndex++) {
	                        fullName += fullChosungs.get(subIndex);
	                    }  
	                    
	                    String firstConsonant = "";
	                    for(int subIndex = 0; subIndex < chosungs.size(); subIndex++) {
	                        firstConsonant += chosungs.get(subIndex);
	                    }        
	                    DebugLogger.LogUtil.debug("SqliteDbAdapter","@fetchPresenceMemberForIMSearch : full ["+fullName+"] consonant ["+firstConsonant+"]");
	                    
	                    // Both parts found: every name term is ANDed with the consonant term
	                    // inside the group opened here. Each added term must therefore end in "
	                    // AND ".
	                    if(fullChosungs.size() > 0 && !TextUtils.isEmpty(firstConsonant)) {
	                        sub_selection += "(";
	                        if(CharsetUtil.isMixedLanguage(fullName)) {
	                            String engKeywords = "";                            
	                            for(int loop = 0; loop < fullChosungs.size(); loop++) {
	                                String keyword = fullChosungs.get(loop);
	                                if(!TextUtils.isEmpty(keyword)) {
	                                    if(CharsetUtil.isKorean(keyword)) {
	                                        //Korean
	                                        sub_selection += ("first_name LIKE '%"+keyword.replace("'", "''")+"%'"+" AND ");
	                                    } else {
	                                        //English
	                                        engKeywords += keyword;
	                                    }//else
	                                }//if                                
	                                // All non-Korean parts become one LIKE term after the last
	                                // part. If every part was Korean, engKeywords is empty and the
	                                // term is LIKE '%%', which matches any non-null first_name.
	                                if(loop == fullChosungs.size()-1) {
                                        sub_selection += ("first_name LIKE '%"+engKeywords.replace("'", "''")+"%'"+" AND ");
	                                }
	                            }
	                        } else {
	                            // When getNameKeyword gives nothing, only the consonant term is
	                            // applied.
	                            if(CharsetUtil.getNameKeyword(fullName).length() != 0) {
	                                sub_selection += ("first_name LIKE '%"+fullName.replace("'", "''")+"%'"+" AND ");
	                            }
	                        }
	                        // Ends the AND chain and closes the parenthesis opened before the name
	                        // terms.
	                        sub_selection += ("name_unicode_first_consonant"+" LIKE '%"+firstConsonant.replace("'", "''")+"%')");
	                        
	                    } else if(fullChosungs.size() > 0 && TextUtils.isEmpty(firstConsonant)) {
	                        sub_selection += ("("+"first_name"+" LIKE '%"+fullName.replace("'", "''")+"%')");
	                    } else if(fullChosungs.size() == 0 && !TextUtils.isEmpty(firstConsonant)){
	                        sub_selection += ("("+"name_unicode_first_consonant"+" LIKE '%"+firstConsonant.replace("'", "''")+"%')");
	                    } else {
	                        sub_selection += "("+"first_name"+" LIKE '%"+search_text.replace("'", "''")+"%')";
	                    }//else
	                } else {
	                    sub_selection += "("+"first_name"+" LIKE '%"+search_text.replace("'", "''")+"%')";
	                }//else
	            } else {
	                sub_selection += "("+"first_name"+" LIKE '%"+search_text.replace("'", "''")+"%')";
	            }//else
	            
	            // These OR terms sit inside the "AND (" group opened above, so a phone-number
	            // match still requires a non-empty desktop_phone1.
	            sub_selection += " OR desktop_phone1 LIKE '%"+search_text.replace("'", "''")+"%' ";
	            sub_selection += " OR desktop_phone1_dgt LIKE '%"+search_text.replace("'", "''")+"%')";
	        } else {
                sub_selection = "desktop_phone1 IS NOT NULL AND desktop_phone1!=? ";
	        }
	    }
	    
	    LogUtil.debug("SqliteDbAdapter","@queryPresenceMembersByNameMustHaveDesk1 : isGetOnlyRealPreMember="+isGetOnlyRealPreMember);
        String selectionDefine = "";
		if (isGetOnlyRealPreMember) {
		    // sub_selection is wrapped so the add_type filter applies to the whole OR group, not
		    // only its last term.
		    selectionDefine = "("+sub_selection+")"+" and "+"add_type" + "!="+1;
		} else {
		    selectionDefine = sub_selection;
		}			
		
        // The query is distinct, and the cursor is positioned on the first row as in queryRecvSms.
        Cursor cursor = mDb.query(true, "presence_members", new String[] {
        "*" }, selectionDefine, new String[] { "" }, null,
        null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;		    		    
	}
}
