/*
 * Turns call-event packets into per-call tracking state, caller-name lookups and call-log rows for
 * up to two calls at once. processIPKTSCallLogInfo parses a packet, picks slot 0 or 1 by call id
 * and routes each message code to setCallLog. setCallLog updates that slot's flags and calls
 * searchMemberInfo, which resolves a name from presence members, then organization members, then
 * device contacts, then the packet, and publishes it to PhoneStatus and display messages.
 * addCallInfoToLogsDB writes outgoing, incoming or missed rows. The slot arrays and
 * farEndMemberKey are shared by all of these, and resetState must run before setCallLog.
 */
package com.caltenix.call.log;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.caltenix.R;
import com.caltenix.activity.CallStatusActivity;
import com.caltenix.activity.CallStatusActivity.CallState;
import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.entity.call.CallDetailInfo;
import com.caltenix.ipkts.CallLogParser;
import com.caltenix.mex.MexManager;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.service.PhoneService;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.uc.log.LogsInfo;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.CommonUtils;

import account.CommonPrefs;
import account2.VersionConfig;
import app.tenant.TenantPrefixEditor;
import callcontrol.CallStatus;
import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;
import presence.LogDisplayEnums;

import java.util.HashMap;
import java.util.Locale;

/**
 * Extends ContextWrapper so the wrapped context's getString, getResources and content resolver can
 * be called directly; one instance is shared through the static accessors below.
 */
public class CallLogInterpreter extends ContextWrapper {
	
	private static final String LOG_TAG = "CallLogInterpreter";
    /**
     * Built lazily by initInstance and nulled by clearInstance, so the next getInstance creates a
     * fresh object whose slot arrays start out unfilled again.
     */
    private static CallLogInterpreter instance = null;
	
	/**
	 * Member key of the most recent presence or organization match, or -1 for none. It is a single
	 * value for both slots: lookups overwrite it, and each completed log write, resetState and
	 * each lookup with a non-empty number set it back to -1.
	 */
	private int farEndMemberKey = -1;
	/**
	 * Input number of the last local-contact hit; kept across events and cleared on every
	 * disconnect of either slot.
	 */
	private String lastSearchedNumber = null;
	
	/**
	 * Cursors are held in fields, not locals, so clearInstance can close whichever ones were
	 * opened last.
	 */
	private Cursor organizationCursor;
	private Cursor presenceCursor;
	private SqliteDbAdapter callLogDatabase = null;
	private ContentResolver contentResolver = null;
	/**
	 * Call id held by each of the two slots; an empty entry marks a free slot that the next
	 * unknown call id can claim.
	 */
	private String[] callIds = new String[2];
	/**
	 * Per-slot flags kept as the strings "true" and "false". Entries are null until resetState or
	 * a state change fills them, and setCallLog calls equals on them for CONNECTED and
	 * DISCONNECTED events.
	 */
	private String[] dialingFlags = new String[2];
	private String[] incomingFlags = new String[2];
	/**
	 * pendingDialFlags marks an outgoing call not yet logged and pendingMissedFlags an incoming
	 * call not yet logged; each is cleared once its entry is written, so later events for the same
	 * call write nothing more.
	 */
	private String[] pendingDialFlags = new String[2];
	private String[] pendingMissedFlags = new String[2];
	/**
	 * Far-end number and resolved name per slot; searchMemberInfo fills them and they are reset to
	 * empty strings when the slot's call drops.
	 */
	private String[] farEndNumbers = new String[2];
	private String[] farEndNames = new String[2];
	private VersionConfig configManager;
	
	/**
	 * Creates the instance on first use; the context is only used then, and later calls ignore it.
	 */
	protected static CallLogInterpreter getInstance(Context context) {
		initInstance(context);
		return instance;
	}
	
    /**
     * Closes the two cached cursors before dropping the instance; with no instance it just leaves
     * instance null.
     */
    protected static void clearInstance() {
        /* close cursors */
    	if (instance != null) {
    		if (instance.presenceCursor != null) {
                instance.presenceCursor.close();
            }
            if (instance.organizationCursor != null) {
                instance.organizationCursor.close();
            }
    	}
        
        instance = null;
    }

    protected static void initInstance(Context context) {
        if (instance == null) {
            instance = new CallLogInterpreter(context);
        }
    }
	
	private CallLogInterpreter(Context context) {
		super(context);
		// Both collaborators come from their own singletons and are kept for the life of this
		// instance.
		callLogDatabase = SqliteDbAdapter.getInstance(context);
		configManager = VersionConfig.getInstance(context);
	}
	
	/**
	 * Looks up the device contact for a number and returns a CallDetailInfo whose subtitle is the
	 * contact id, display name the contact's name and detail the stored number, or null when
	 * nothing matches. findNumber must be non-null, since its length is read first.
	 */
	private CallDetailInfo getLocalContact(String findNumber, boolean bIsInternal) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@getLocalContactFromData : process findNumber " + findNumber + " isInternal " + bIsInternal);
		// An empty number returns null before any query runs.
		if (findNumber.length() == 0) {
			DebugLogger.LogUtil.error(LOG_TAG, "@getLocalContactFromData : searching info is empty");
			return null;
		}
		
		// The resolver is refreshed from the application context on each lookup and then reused by
		// queryContactData.
		contentResolver = this.getApplicationContext().getContentResolver();
		
		String[] query = new String[0];
		// Internal numbers are searched once, exactly as given; external numbers go through up to
		// eight DialRuleInfo rewrites (cases 0 to 7), and the first rewrite that finds a contact
		// wins.
		if (bIsInternal) {
			query = queryContactData(findNumber);
			if (query == null) {
				DebugLogger.LogUtil.warn(LOG_TAG, "@getLocalContactFromData : result info is empty");
				return null;
			}
			// Records the caller's input number, not a rewritten form, so searchMemberInfo
			// compares it against the same kind of value it passes in.
			lastSearchedNumber = findNumber;
		} else {
			for (int i=0; i<8; i++) {
				String modifiedDigit = DialRuleInfo.getInstance().modifiedDigitsWithCases(i, findNumber, false);
				query = queryContactData(modifiedDigit);
				if (query != null) {
					DebugLogger.LogUtil.debug(LOG_TAG, "@getLocalContactFromData : found result info");
	    			lastSearchedNumber = findNumber;
					break;
	    		}
	        }
			// Reached with query null only when all eight rewrites missed.
			if (query == null) {
				DebugLogger.LogUtil.warn(LOG_TAG, "@getLocalContactFromData : result info is empty");
				return null;
			}
		}
		
		// queryContactData returns contact id, name and number in that order.
		CallDetailInfo cdi = new CallDetailInfo();
		String contactID = query[0];
		String nickname = query[1];
		String phoneNumber= query[2];
		
		cdi.setSubtitle(contactID);
		cdi.setDisplayName(nickname);
		cdi.setDetail(phoneNumber);
		
		return cdi;
	}
	
	/**
	 * Raises a missed-call notification for a slot, but only when status is the MISSED name. The
	 * label uses the slot's stored name first, then the slot's stored number, then the unknown
	 * string; the farEndNum argument only goes into the number extra.
	 */
	private void showMissedCallNotification(int index, String strCallId, String status, String farEndNum, int memberKey) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@onNotifyText : index [" + index + "] callId [" + strCallId + "] mStatus [" + status + "] number [" + farEndNum + "] memberKey [" + memberKey);
		
		if (status.equals(CallStatusActivity.CallState.MISSED.toString())) {
			DebugLogger.LogUtil.debug(LOG_TAG, "@onNotifyText : Missed number is not empty. ");
			
			String incomingName = getString(R.string.all);
			String strNoti = null;
			String intentNumber = null;
			
			Intent intent = new Intent();
			intent.putExtra("menu_string", incomingName);
			intent.putExtra("log_type", "callLog");
			
			// Italian puts the missed-call text before the caller; every other language puts it
			// after. For example, with no stored name and a stored number 1234, an English locale
			// shows 1234 followed by the missed-call text.
			Locale locale = getResources().getConfiguration().locale;
			DebugLogger.LogUtil.debug(LOG_TAG, "@onNotifyText : local language= "+locale.getLanguage());
			if (!TextUtils.isEmpty(farEndNames[index])) {
				if (locale.getLanguage().equals("it")) {
					strNoti = getString(R.string.call_missed_noti_string) + farEndNames[index];
				} else {
					strNoti = farEndNames[index] + getString(R.string.call_missed_noti_string);
				}
				intentNumber = farEndNames[index];
			} else if (!TextUtils.isEmpty(farEndNumbers[index])) {
				if (locale.getLanguage().equals("it")) {
					strNoti = getString(R.string.call_missed_noti_string) + farEndNumbers[index];
				} else {
					strNoti = farEndNumbers[index] + getString(R.string.call_missed_noti_string);
				}
				intentNumber = farEndNumbers[index];
			} else {
				if (locale.getLanguage().equals("it")) {
					strNoti = getString(R.string.call_missed_noti_string) + getString(R.string.unknown);
				} else {
					strNoti = getString(R.string.unknown) + getString(R.string.call_missed_noti_string);
				}
				intentNumber = getString(R.string.unknown);
			}
			// who and both message extras carry the label chosen above; count is always 1, so each
			// missed call makes its own notification request.
			intent.putExtra("who", intentNumber);
			intent.putExtra("pure_message", strNoti);
			intent.putExtra("message", strNoti);
			intent.putExtra("count", 1);
			intent.putExtra("member_key", memberKey);
			intent.putExtra("number", farEndNum);

			NotificationHelper.notifyAlarm(
					getApplicationContext(),
					"CALL",
					206,
					intent);
		}
	}
	
	/**
	 * Queries device contacts for one phone row whose number matches findNumber and returns
	 * contact id, display name and number, or null when there is no row, a column is absent, or
	 * any of the three values is null or empty.
	 */
	private String[] queryContactData(String findNumber) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@processQuery : searching info is [" + findNumber + "]");
		// Only the filtered search string is compared, so stored numbers are reduced by the
		// selection below before comparison.
		String searchNumber = CharsetUtil.filterDigits(findNumber);
		DebugLogger.LogUtil.debug(LOG_TAG, "@processQuery : filterDigits [" + searchNumber + "]");
		String[] projection = { Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.NUMBER };
		Uri contactUri = Phone.CONTENT_URI;
		String limit = "1";
		
        // Stored numbers containing '-', '(', ')', '+' or a space are compared after those five
        // characters are removed; others are compared as stored. For example, a stored "(02)
        // 555-0100" becomes "025550100" and matches that search string. Other characters, such as
        // '.', are not stripped.
        String selection = Phone.CONTACT_ID + " NOTNULL AND "
        		+ "(CASE WHEN " + Phone.NUMBER + " LIKE '%-%' OR " + Phone.NUMBER + " LIKE '%(%' OR "
        		+ Phone.NUMBER + " LIKE '%)%' OR " + Phone.NUMBER + " LIKE '%+%' OR "
        		+ Phone.NUMBER + " LIKE '% %' THEN "
        		+ "REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(" + Phone.NUMBER + ", '-', ''), '+', ''), ' ', ''), '(', ''), ')', '')=? ELSE "
        		+ Phone.NUMBER + "=? END)";
        
        // One argument per placeholder: each branch of the CASE has its own ?.
        String[] selectionArgs = { searchNumber, searchNumber };
        
        // ContentResolver.query takes no separate limit, so LIMIT 1 is appended to the sort order;
        // the row with the highest Phone.TYPE value is the one kept.
        String sortOrder = Phone.TYPE + " DESC LIMIT "+limit;
        
		if (contentResolver == null) {
			contentResolver = getContentResolver();
		}
        Cursor cursor = contentResolver.query(contactUri, projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            // A freshly returned cursor reports isAfterLast only when it holds no rows.
            if (cursor.isAfterLast() == true) {
            	DebugLogger.LogUtil.error(LOG_TAG, "@processQuery : cursor is empty");
                cursor.close();
                return null;
            	}
            
            cursor.moveToFirst();
            String contactID = null;
            String nickname = null;
            String num = null;
            
            try {
            	StringBuffer boundaryInfo = new StringBuffer();
                int index;
                
                index = cursor.getColumnIndexOrThrow(Phone.CONTACT_ID);
                contactID = cursor.getString(index);
                
                index = cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
                nickname = cursor.getString(index);
                
                index = cursor.getColumnIndexOrThrow(Phone.NUMBER);
                num =  cursor.getString(index);
                
                // Closed on the success path before the values are checked.
                cursor.close();
                
                DebugLogger.LogUtil.info(LOG_TAG, boundaryInfo
                		.append("CONTACT_ID [" + contactID + "]\n")
                		.append("DISPLAY_NAME [" + nickname + "]\n")
                		.append("NUMBER [" + num + "]\n").toString());
            } catch (IllegalArgumentException e) {
            	// getColumnIndexOrThrow raises IllegalArgumentException when a projected column is
            	// absent; that is treated as no match.
            	DebugLogger.LogUtil.error(LOG_TAG, "@processQuery : " + e.getMessage());
                return null;
            }
            
            // A contact without a name or a number counts as no match, so searchMemberInfo falls
            // back to the packet's name.
            if (contactID == null || contactID.length() == 0
            		|| nickname == null || nickname.length() == 0
            		|| num == null || num.length() == 0) {
            	DebugLogger.LogUtil.error(LOG_TAG, "@processQuery : finding user has no columns data");
            	return null;
            }
            
            return new String[] {contactID, nickname, num};
        }
        
        DebugLogger.LogUtil.error(LOG_TAG, "@processQuery : cursor is null");
        return null;
	}

	/**
	 * Resolves a name from the organization member table, only for the PREMIUM client type; any
	 * other client type returns null without querying. On a match it also sets farEndMemberKey.
	 */
	private String readOrganizationMember(CallState status, String phoneNumber, boolean bIsInternal) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@readOrganizationMember : status [" + status + "] phoneNumber [" + phoneNumber + "] bIsInternal [" + bIsInternal + "]");
		String searchedName = null;
		
		if (configManager.getClientType().equals(VersionConfig.ClientType.PREMIUM)) {
			// External numbers try up to twelve conditions built by DialRuleInfo for cases 0 to
			// 11; empty conditions are skipped and the first condition returning rows wins. A null
			// cursor ends the whole search with null instead of moving on to the next case.
			if (!bIsInternal) {
				for (int i=0; i<12; i++) {
					String strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(i, phoneNumber, bIsInternal);
					DebugLogger.LogUtil.debug(LOG_TAG, "@readOrganizationMember : strQueryCondition = " + strQueryCondition);
					if (!TextUtils.isEmpty(strQueryCondition)) {
						organizationCursor = callLogDatabase.queryOrganizationMembersByCondition(strQueryCondition);
						if (organizationCursor == null) {
							DebugLogger.LogUtil.error(LOG_TAG, "@readOrganizationMember : mOrganizationCursor is null");
							return null;
						}
						DebugLogger.LogUtil.debug(LOG_TAG, "@readOrganizationMember : mOrganizationCursor count [" + organizationCursor.getCount() + "]");
						if (organizationCursor.getCount() > 0) {
							searchedName = organizationCursor.getString(organizationCursor.getColumnIndex("first_name"));
							farEndMemberKey = organizationCursor.getInt(organizationCursor.getColumnIndex("member_key"));
							DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : searchedName = " + searchedName);
							DebugLogger.LogUtil.debug(LOG_TAG, "@readOrganizationMember : farEndMemberKey [" + farEndMemberKey + "]");
							organizationCursor.close();
							break;
						} else {
							organizationCursor.close();
						}
					}
				}
			} else {
				// Internal numbers get the tenant prefix added first and use only case 0.
				String numberWithPrefix = TenantPrefixEditor.addPrefixToNumber(getApplicationContext(), phoneNumber);
		        DebugLogger.LogUtil.info(LOG_TAG, "@readOrganizationMember : phoneNumber (after checking tenant prefix)="+numberWithPrefix);

		        String strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(0, numberWithPrefix, bIsInternal);
				DebugLogger.LogUtil.debug(LOG_TAG, "@readOrganizationMember : strQueryCondition = " + strQueryCondition);
				if (!TextUtils.isEmpty(strQueryCondition)) {
					organizationCursor = callLogDatabase.queryOrganizationMembersByCondition(strQueryCondition);
					if (organizationCursor == null) {
						DebugLogger.LogUtil.error(LOG_TAG, "@readOrganizationMember : mOrganizationCursor is null");
						return null;
					}
					DebugLogger.LogUtil.debug(LOG_TAG, "@readOrganizationMember : mOrganizationCursor count [" + organizationCursor.getCount() + "]");
					if (organizationCursor.getCount() > 0) {
						searchedName = organizationCursor.getString(organizationCursor.getColumnIndex("first_name"));
						farEndMemberKey = organizationCursor.getInt(organizationCursor.getColumnIndex("member_key"));
						DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : searchedName = " + searchedName);
						DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : farEndMemberKey = " + farEndMemberKey);
					}
					// Closed whether or not a row matched; the count check only decides whether a
					// name is taken.
					organizationCursor.close();
				}

			}
		}

		return searchedName;
	}
	
	/**
	 * Same lookup against presence members, without the client-type gate; on a match it also sets
	 * farEndMemberKey.
	 */
	private String readPresenceMember(CallState status, String phoneNumber, boolean bIsInternal) {
		DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : status [" + status + "] phoneNumber [" + phoneNumber + "] bIsInternal [" + bIsInternal + "]");
		String searchedName = null;
		
		if (bIsInternal) {
			DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : bIsInternal is true");

			String numberWithPrefix = TenantPrefixEditor.addPrefixToNumber(getApplicationContext(), phoneNumber);
	        DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : phoneNumber (after checking tenant prefix)="+numberWithPrefix);

	        String strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(0, numberWithPrefix, bIsInternal);
			DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : strQueryCondition = " + strQueryCondition);
			if (!TextUtils.isEmpty(strQueryCondition)) {
				presenceCursor = callLogDatabase.queryPresenceMembersByCondition(strQueryCondition, true);
				DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : mPresenceCursor = " + presenceCursor);
				// On the internal path a null cursor ends the lookup.
				if (presenceCursor == null) return null;
				if (presenceCursor.getCount() > 0) {
					searchedName = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));
					DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : searchedName = " + searchedName);
					farEndMemberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));
					DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : farEndMemberKey = " + farEndMemberKey);
				}
				presenceCursor.close();
			}
		} else {
			DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : bIsInternal is false");
			for (int i=0; i<12; i++) {
				String strQueryCondition = DialRuleInfo.getInstance().makeQueryForCallInfo(i, phoneNumber, bIsInternal);
				DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : strQueryCondition = " + strQueryCondition);
				if (!TextUtils.isEmpty(strQueryCondition)) {
					presenceCursor = callLogDatabase.queryPresenceMembersByCondition(strQueryCondition, true);
					DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : mPresenceCursor = " + presenceCursor);
					// On the external path a null cursor just moves on to the next case, whereas
					// readOrganizationMember stops.
					if (presenceCursor != null) {
						if (presenceCursor.getCount() > 0) {
							searchedName = presenceCursor.getString(presenceCursor.getColumnIndex("first_name"));
							DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : searchedName = " + searchedName);
							farEndMemberKey = presenceCursor.getInt(presenceCursor.getColumnIndex("member_key"));
							DebugLogger.LogUtil.info(LOG_TAG, "@readPresenceMember : farEndMemberKey = " + farEndMemberKey);
							presenceCursor.close();
							break;
						} else {
							presenceCursor.close();
						}
					}
				}
			}
		}
		
		return searchedName;
	}

	/**
	 * Resolves and publishes the far-end name for a slot. Only non-empty results overwrite the
	 * slot, so a name found on an earlier event survives a later miss. The slot's number and name
	 * are then pushed to PhoneStatus and to the caller-name and hunt-group display messages.
	 */
	private void searchMemberInfo(int index, String callId, CallState status, String farEndNum, boolean bIsInternal, String farEndName) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@searchMemberInfo : index["+index+"], callId["+callId+"], status["+status+"], number["+farEndNum+"], isInternal["+bIsInternal+"], name["+farEndName+"]");
		String searchName = null;

		if (!TextUtils.isEmpty(farEndNum)) {
			// Cleared first so a key from an earlier lookup is not logged against this number; the
			// member lookups set it again on a hit.
			farEndMemberKey = -1;
			// organization (or presence) member search
			String retVal = null;
			retVal = readPresenceMember(status, farEndNum, bIsInternal);
			DebugLogger.LogUtil.info(LOG_TAG, "@searchMemberInfo : (presence member) name: " + retVal);
			if (TextUtils.isEmpty(retVal)) {
				retVal = readOrganizationMember(status, farEndNum, bIsInternal);
				DebugLogger.LogUtil.info(LOG_TAG, "@searchMemberInfo : (organization member) name: " + retVal);
				if (retVal == null || TextUtils.isEmpty(retVal)) {
					CallDetailInfo localContact = null;
					// lastSearchedNumber holds the input number of the last local-contact hit.
					// Each lookup searches farEndNum, so a different number in the other slot is
					// looked up by its own number.
					if (lastSearchedNumber == null || !lastSearchedNumber.equals(farEndNum)) {
						localContact = getLocalContact(farEndNum, bIsInternal);
					} else {
						localContact = getLocalContact(lastSearchedNumber, bIsInternal);
					}
					if (localContact != null) {
						searchName = localContact.getDisplayName();
					} else {
						// A packet name of "0" counts as no name; searchName then stays the empty
						// or null retVal, and the slot keeps its previous name.
						if (farEndName == null || farEndName.equals("0")) {
							searchName = retVal;
						} else {
							searchName = farEndName;
						}
					}
				} else {
					searchName = retVal;
				}
			} else {
				searchName = retVal;
			}

			DebugLogger.LogUtil.info(LOG_TAG, "@searchMemberInfo : farEndNum= "+ farEndNum + ", farEndName="+searchName);

			// Update far end status info
			if (!TextUtils.isEmpty(farEndNum)) {
				farEndNumbers[index] = farEndNum;
			}
			if (!TextUtils.isEmpty(searchName)) {
				farEndNames[index] = searchName;
			}
		}
		else {
			// Without a number, only an incoming call on a UCP or eMG PBX blanks the slot; other
			// states keep whatever an earlier event stored.
			if (status == CallState.INCOMING) {
				if (configManager.getPbxType().equals(VersionConfig.PbxType.UCP)
						|| configManager.getPbxType().equals(VersionConfig.PbxType.eMG)) {
					farEndNumbers[index] = "";
					farEndNames[index] = "";
				}
			}
		}
		
			// Add to Phone status info
			if (index == 0) {
				DebugLogger.LogUtil.info(LOG_TAG, "@searchMemberInfo : strFarEndNum[0]= " + farEndNumbers[0] + ", strFarEndName[0]=" + farEndNames[0]);
				PhoneStatus.getInstance().setCountryCode(farEndNumbers[index]);
				PhoneStatus.getInstance().setCoAccessCode(farEndNames[index]);
				
				// Update caller name display
				if (farEndNames[index] != null) {
					sendCallerNameDisplayMessage(PhoneStatus.getInstance().getCountryCode(), PhoneStatus.getInstance().getCoAccessCode());
				}
				// The CallStatus ringtone field holds the hunt-group name or number stored by
				// processIPKTSCallLogInfo; when it is empty the method returns and no hunt-group
				// message is sent.
				String strHuntGroupNumName = CallStatus.getInstance().getRingtone();
				DebugLogger.LogUtil.debug(LOG_TAG, "@searchMemberInfo : strHuntGroupNumName = "+strHuntGroupNumName);
				if (TextUtils.isEmpty(strHuntGroupNumName)) {
					return;
				}
				sendHuntGroupDisplayMessage(status, PhoneStatus.getInstance().getCoAccessCode(), strHuntGroupNumName);
				
			} else if (index == 1) {
				DebugLogger.LogUtil.info(LOG_TAG, "@searchMemberInfo : strFarEndNum[1]= " + farEndNumbers[1] + ", strFarEndName[1]=" + farEndNames[1]);
				PhoneStatus.getInstance().setSecondaryHost(farEndNumbers[index]);
				PhoneStatus.getInstance().setAccountName(farEndNames[index]);
				
				// Update caller name display
				if (farEndNames[index] != null) {
					sendCallerNameDisplayMessage(PhoneStatus.getInstance().getSecondaryHost(), PhoneStatus.getInstance().getAccountName());
				}
				
				String strHuntGroupNumName = CallStatus.getInstance().getRingtone();
				DebugLogger.LogUtil.debug(LOG_TAG, "@searchMemberInfo : strHuntGroupNumName = "+strHuntGroupNumName);
				if (TextUtils.isEmpty(strHuntGroupNumName)) {
					return;
				}
				sendHuntGroupDisplayMessage(status, PhoneStatus.getInstance().getAccountName(), strHuntGroupNumName);
			}
		}
	
	/**
	 * Posts the number and name to PhoneService.commonMsgHandler under code 40048, delayed by 1.5
	 * seconds; if that handler is null the update is dropped.
	 */
	private void sendCallerNameDisplayMessage(String callerNumber, String callerName) {
		DebugLogger.LogUtil.info(LOG_TAG, "@sendCallerNameDisplayHandlerMessage : " + "number="+callerNumber+", name=" +callerName);

        Bundle bundle = new Bundle();
        bundle.putString("callerNumber", callerNumber);
        bundle.putString("callerName", callerName);
        
        if (PhoneService.commonMsgHandler != null) {
        	Message msg = Message.obtain();
	        msg.what = 40048;
	        msg.setData(bundle);
	        PhoneService.commonMsgHandler.sendMessageDelayed(msg, 1500);
	    }
	}
	
	/**
	 * Works like sendCallerNameDisplayMessage, but under code 40063, with the call state as the
	 * message object and the caller name plus hunt-group label in the bundle.
	 */
	private void sendHuntGroupDisplayMessage(CallState status, String callerName, String huntGroupNumName) {
		DebugLogger.LogUtil.info(LOG_TAG, "@sendHuntGroupDisplayHandlerMessage : " + "status="+status+", callerName=" +callerName+", huntGroupNumName="+huntGroupNumName);
	        
        if (PhoneService.commonMsgHandler != null) {
        	Message msg = Message.obtain();
	        msg.what = 40063;
	        msg.obj = status;
	        
	        Bundle bundle = new Bundle();
            bundle.putString("callerName", callerName);
            bundle.putString("huntGroupNumName", huntGroupNumName);
            msg.setData(bundle);
	        PhoneService.commonMsgHandler.sendMessageDelayed(msg, 1500);
	     }
	}
	
	/**
	 * Per-slot state machine. DIALING and INCOMING set the direction and arm a pending log.
	 * CONNECTED and DISCONNECTED refresh the name, then write at most one entry per armed
	 * direction. Example: INCOMING then DISCONNECTED leaves pendingMissedFlags "true", so a MISSED
	 * entry is written. INCOMING, CONNECTED, DISCONNECTED writes an INCOMING entry on connect and
	 * clears the flag, so the drop writes nothing.
	 */
	private void setCallLog(int index, String callId, CallState status, String strNum, boolean isInternal, String strName) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@setCallLog: index[" + index +"], callId["+ callId + "], status[" +status + "], strNum["+strNum+"]" +", isInternal[" +isInternal + "], strName[" +strName + "]");
		if (status == CallState.DIALING) {
			dialingFlags[index] = "true";
			incomingFlags[index] = "false";
			pendingDialFlags[index] = "true";
			searchMemberInfo(index, callId, status, strNum, isInternal, strName);
		} else if (status == CallState.INCOMING) {
			dialingFlags[index] = "false";
			incomingFlags[index] = "true";
			pendingMissedFlags[index] = "true";
			searchMemberInfo(index, callId, status, strNum, isInternal, strName);
		} else if (status == CallState.CONNECTED) {
			// The lookup runs before the write so farEndNumbers, farEndNames and farEndMemberKey
			// hold this event's result.
			searchMemberInfo(index, callId, status, strNum, isInternal, strName);
			if (dialingFlags[index].equals("true") && incomingFlags[index].equals("false")) {
				if (pendingDialFlags[index].equals("true")) {
					addCallInfoToLogsDB(index, callId, CallState.DIALING, farEndNumbers[index], farEndNames[index], farEndMemberKey);
					pendingDialFlags[index] = "false";
				}
			} else if (dialingFlags[index].equals("false") && incomingFlags[index].equals("true")) {
				if (pendingMissedFlags[index].equals("true")) {
					addCallInfoToLogsDB(index, callId, CallState.INCOMING, farEndNumbers[index], farEndNames[index], farEndMemberKey);
					pendingMissedFlags[index] = "false";
				}
			} else {
				// With neither direction set, for example a connect for a slot that never saw
				// DIALING or INCOMING, an INCOMING entry is written on every such event, since no
				// pending flag guards this branch.
				addCallInfoToLogsDB(index, callId, CallState.INCOMING, farEndNumbers[index], farEndNames[index], farEndMemberKey);
			}
		} else if (status == CallState.DISCONNECTED) {
			searchMemberInfo(index, callId, status, strNum, isInternal, strName);
			// An outgoing call that never connected is still logged as outgoing here, because
			// pendingDialFlags is cleared only by a write.
			if (dialingFlags[index].equals("true") && incomingFlags[index].equals("false")) {
				if (pendingDialFlags[index].equals("true")) {
					addCallInfoToLogsDB(index, callId, CallState.DIALING, farEndNumbers[index], farEndNames[index], farEndMemberKey);
					pendingDialFlags[index] = "false";
				}
			} else if (dialingFlags[index].equals("false") && incomingFlags[index].equals("true")) {
				if (pendingMissedFlags[index].equals("true")) {
					// Do not add a missed call log while the 3G call is handled in MEX mode.
					if(configManager.isMexFeatureAvailable() && 
							configManager.getCallControlMode().equals(VersionConfig.CallControlMode.WOV_MEX)) {
						if( (TelephonyHelper.getInstance(this.getApplicationContext()).getSavedPhoneState(this.getApplicationContext()) == 2 ||
								TelephonyHelper.getInstance(this.getApplicationContext()).getSavedPhoneState(this.getApplicationContext()) == 3 ) 
								&&
								MexManager.MexCallState.MEX.equals(MexManager.getInstance(this.getApplicationContext()).get3GCall())) {
							DebugLogger.LogUtil.debug(LOG_TAG, "@setCallLog: MEX mode and 3G is from system -> do not add call logs");
						} else {
							addCallInfoToLogsDB(index, callId, CallState.MISSED, farEndNumbers[index], farEndNames[index], farEndMemberKey);
						}
					} else {
						addCallInfoToLogsDB(index, callId, CallState.MISSED, farEndNumbers[index], farEndNames[index], farEndMemberKey);
					}
					// Cleared even when the MEX check skipped the write, so no missed entry
					// appears later for this call.
					pendingMissedFlags[index] = "false";
				}
			}
			
			// Frees the slot: its call id becomes empty, so processIPKTSCallLogInfo can hand it to
			// the next new call. lastSearchedNumber is shared, so this also clears it for the
			// other slot.
			incomingFlags[index] = "false";
			dialingFlags[index] = "false";
			callIds[index] = "";
			farEndNumbers[index] = "";
			farEndNames[index] = "";
			lastSearchedNumber = null;
		}
	}
	
	/**
	 * Writes one call-log row. The state chooses the LogDisplayEnums log and icon types; any state
	 * other than DIALING, INCOMING, MISSED or CONFERENCE is rejected before anything is written.
	 */
	protected void addCallInfoToLogsDB(int index, String callId, CallState status, String strNum, String strName, int memberKey) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : index=" + index);
		DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : callId=" +callId);
		DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : state=" + status);
		DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : number=" + strNum);
		DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : Name=" + strName);
		DebugLogger.LogUtil.debug(LOG_TAG, "@addCallInfoToLogsDB : memberKey=" + memberKey);
		int nLogType;
		int nIconType;
		
		if (status == CallState.DIALING) {
			nLogType = LogDisplayEnums.LogType.LOG_OG.ordinal();
			nIconType = LogDisplayEnums.IconType.ICON_CALL_OUT.ordinal();
		} else if (status == CallState.INCOMING) {
			nLogType = LogDisplayEnums.LogType.LOG_IC.ordinal();
			nIconType = LogDisplayEnums.IconType.ICON_CALL_IN.ordinal();
		} else if (status == CallState.MISSED) {
			// The missed-call counter, the CallStatus contact id and the notification are handled
			// before the number check below, so a missed call with an empty number still counts
			// and notifies but gets no row.
			nLogType = LogDisplayEnums.LogType.LOG_MISSED_CALL.ordinal();
			nIconType = LogDisplayEnums.IconType.ICON_CALL_MISS.ordinal();
			NewMessageCountHelper.getInstance().increaseMissedCallCount(this.callLogDatabase);
			CallStatus.getInstance().setContactId(strNum);
			showMissedCallNotification(index, callId, status.toString(), strNum, memberKey);
		} else if (status == CallState.CONFERENCE) {
			nLogType = LogDisplayEnums.LogType.LOG_CONF.ordinal();
			nIconType = LogDisplayEnums.IconType.ICON_GROUPCALL.ordinal();
		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@addCallInfoToLogsDB : invalid state -> return");
			return;
		}
		
		// An empty number writes nothing and also leaves farEndMemberKey as it was, since the
		// reset at the end is skipped.
		if (TextUtils.isEmpty(strNum)) {
			DebugLogger.LogUtil.debug(LOG_TAG, "number is null or zero length");
			return;
		} else if (strNum.equals(getString(R.string.logdetail_conferencecall))) {
			DebugLogger.LogUtil.debug(LOG_TAG, "number is CONFERENCE");
			int userKey = CommonPrefs.getUserKey(getApplicationContext());
			LogsInfo logsInfo = new LogsInfo(	nLogType,			// Type
												nIconType,			// Icon
												null,
												null,
												strNum,				// Number
												-1,
												null,
												strNum,				// Name
												null,
												null,
												userKey);			// UserKey

			logsInfo.addNewLog(this.callLogDatabase, this.getApplicationContext());	
		} else {
			int userKey = CommonPrefs.getUserKey(getApplicationContext());
			LogsInfo logsInfo = new LogsInfo(	nLogType,			// Type
												nIconType,			// Icon
												null,
												null,
												strNum,				// Number
												memberKey,
												null,
												strName,			// Name
												null,
												null,
												userKey);			// UserKey

			logsInfo.addNewLog(this.callLogDatabase, this.getApplicationContext());
		}
		
		// Reset after a write so the next entry does not inherit this member key.
		farEndMemberKey = -1;
	}
	
	/**
	 * Writes a call-recording row, accepting only RECORD. type 0 gives the incoming recording
	 * icon, 1 the outgoing one, and any other value keeps the incoming default set above.
	 */
	protected void addCallRecordingInfoToLogsDB(int type, String callId, CallState status, String strNum, String strName, int memberKey) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@addCallRecordingInfoToLogsDB : direction="+type);
		DebugLogger.LogUtil.debug(LOG_TAG, "@addCallRecordingInfoToLogsDB : callId=" +callId);
		DebugLogger.LogUtil.debug(LOG_TAG, "@addCallRecordingInfoToLogsDB : state=" + status);
		DebugLogger.LogUtil.debug(LOG_TAG, "@addCallRecordingInfoToLogsDB : number=" + strNum);
		DebugLogger.LogUtil.debug(LOG_TAG, "@addCallRecordingInfoToLogsDB : Name=" + strName);
		DebugLogger.LogUtil.debug(LOG_TAG, "@addCallRecordingInfoToLogsDB : memberKey=" + memberKey);
		int nLogType;
		int nIconType = LogDisplayEnums.IconType.ICON_CALL_IN_RECORD.ordinal();
		
		if (status == CallState.RECORD) {
			nLogType = LogDisplayEnums.LogType.LOG_CALL_RECORD.ordinal();
			if (type==0) {
				nIconType = LogDisplayEnums.IconType.ICON_CALL_IN_RECORD.ordinal(); // incoming call
			} else if (type==1) {
				nIconType = LogDisplayEnums.IconType.ICON_CALL_OUT_RECORD.ordinal(); // outgoing call
			}
		} else {
			DebugLogger.LogUtil.error(LOG_TAG, "@addCallRecordingInfoToLogsDB : invalid state -> return");
			return;
		}
		
		// An empty number is allowed only while CallStatus reports an incoming call; the row is
		// then written with that empty number.
		if (TextUtils.isEmpty(strNum)) {
			if (!CallStatus.getInstance().isIncoming()) {
				DebugLogger.LogUtil.debug(LOG_TAG, "addCallRecordingInfoToLogsDB : number is null or zero length");
				return;
			}
		}	
			
		int userKey = CommonPrefs.getUserKey(getApplicationContext());
		LogsInfo logsInfo = new LogsInfo(	nLogType,			// Type
											nIconType,			// Icon
											null,
											null,
											strNum,				// Number
											memberKey,
											null,
											strName,			// Name
											null,
											null,
											userKey);			// UserKey

		logsInfo.addNewLog(this.callLogDatabase, this.getApplicationContext());
		
		farEndMemberKey = -1;
	}

	/**
	 * Puts both slots into the idle state: empty call ids, numbers and names, every flag "false"
	 * and no member key. Running it once before any event gives the flag arrays the non-null
	 * values that setCallLog compares.
	 */
	protected void resetState() {
		callIds[0] = "";
		callIds[1] = "";
		dialingFlags[0] = "false";
		dialingFlags[1] = "false";
		incomingFlags[0] = "false";
		incomingFlags[1] = "false";
		pendingDialFlags[0] = "false";
		pendingDialFlags[1] = "false";
		pendingMissedFlags[0] = "false";
		pendingMissedFlags[1] = "false";
		farEndNumbers[0] = "";
		farEndNumbers[1] = "";
		farEndNames[0] = "";
		farEndNames[1] = "";
		farEndMemberKey = -1;
	}
	
	/**
	 * Entry point for one call-event packet of uiParamSize parameters. It parses the parameters,
	 * picks the slot for the packet's call id and clears that slot's PhoneStatus fields. It then
	 * reads the numbers, names and hunt-group label, and dispatches on the message code to
	 * setCallLog or to the recording-stop path. A packet without a call id only updates the
	 * hunt-group label.
	 */
	protected void processIPKTSCallLogInfo(byte[] data, int uiParamSize) {
		DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : process");
		
		presenceCursor = callLogDatabase.queryPresenceMembersByCondition("*", true);
        if (presenceCursor != null) {
        	presenceCursor.close();
        }
        
        String hexStr = CommonUtils.bytesToHexCompact(data);
        DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : hexStr [" + hexStr + "] uiParamSize [" + uiParamSize + "]");
        
        int index = 0;
		// Every field below is fetched by its one-byte tag, with the application context passed to
		// getParam each time.
		HashMap params = CallLogParser.parseParams(data, uiParamSize);
		DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : params size [" + params.size() + "]");
		
		String callId = CallLogParser.getParam(getApplicationContext(), params, (byte) 112);
		DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : callId [" + callId + "]");
		if (callId != null) {
			for (int i=0; i<callIds.length; i++) {
				DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : arrayCallId[" + i + "]:" + callIds[i]);
			}
			
			// A call id equal to slot 0 or slot 1 keeps that slot; a new id takes the first empty
			// slot, and with both busy it overwrites slot 0. Example: ids {A, empty} and a packet
			// for B give slot 1 and {A, B}; a following packet for C gives slot 0 and {C, B}.
			if(!callId.equals(callIds[0])) {
				if(callId.equals(callIds[1])) {
					index = 1;
				} else {
					if(callIds[0] == null || callIds[0].isEmpty()) {
						index = 0;
						callIds[0] = callId;
					} else if(callIds[1] == null || callIds[1].isEmpty()){
						index = 1;
						callIds[1] = callId;
					} else {
						index = 0;
						callIds[0] = callId;
					}
				}
			} else {
				index = 0;
			}
			
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : index:" + index);
			
			// The slot's PhoneStatus fields are cleared before any lookup, so values from the
			// earlier call do not show while the new name is resolved.
			if(index == 0) {
				PhoneStatus.getInstance().setCountryCode(null);
				PhoneStatus.getInstance().setCoAccessCode(null);
			} else if(index == 1) {
				PhoneStatus.getInstance().setSecondaryHost(null);
				PhoneStatus.getInstance().setAccountName(null);
			}
			
			String icmNum = CallLogParser.getParam(getApplicationContext(), params, (byte) 113);
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : icmNum [" + icmNum + "]");
			String coNum = CallLogParser.getParam(getApplicationContext(), params, (byte) 114);
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : coNum [" + coNum + "]");
			String coDialNum = CallLogParser.getParam(getApplicationContext(), params, (byte) 115);
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : coDialNum [" + coDialNum + "]");
			String digit = CallLogParser.getParam(getApplicationContext(), params, (byte) 16);
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : digit [" + digit + "]");
			String coIcmIncoming = CallLogParser.getParam(getApplicationContext(), params, (byte) 118);
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : coIcmIncoming [" + coIcmIncoming + "]");
			String callerName = null;
			// The caller-name tag depends on the PBX type: CM uses 121, every other type 119.
			if(configManager.getPbxType().equals(VersionConfig.PbxType.CM)) {
				DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : CM callerName " );
				callerName = CallLogParser.getParam(getApplicationContext(), params, (byte) 121);
			}else {
				callerName = CallLogParser.getParam(getApplicationContext(), params, (byte) 119);
			}
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : callerName [" + callerName + "]");
			String speedName = CallLogParser.getParam(getApplicationContext(), params, (byte) 122);
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : speedName [" + speedName + "]");
			
			String huntGroupNumber = CallLogParser.getParam(getApplicationContext(), params, (byte) -128);
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : huntGroupNumber [" + huntGroupNumber + "]");
			String huntGroupName = CallLogParser.getParam(getApplicationContext(), params, (byte) -127);
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : huntGoupName [" + huntGroupName + "]");
			// The hunt-group name wins over its number. When both are empty, CallStatus keeps its
			// earlier value, which searchMemberInfo will still display.
			if (!TextUtils.isEmpty(huntGroupName)) {
				DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : huntGoupName is NOT null");
				CallStatus.getInstance().setRingtone(huntGroupName);
			} else {
				DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : huntGoupName is null");
				
				if (!TextUtils.isEmpty(huntGroupNumber)) {
					DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : huntGroupNumber is NOT null");
					CallStatus.getInstance().setRingtone(huntGroupNumber);
				}
			}
			
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : vpNetSrc [" + CallLogParser.getParam(getApplicationContext(), params, (byte) 117) + "]");
			
			String mpMessage = CallLogParser.getParam(getApplicationContext(), params, (byte) 2);
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : mpMessage [" + mpMessage + "]");
			// The parsed value is narrowed to a byte, so only its low eight bits select a case;
			// for example, 302 would select the same case as 46.
			byte ctiMsg = (byte)CommonUtils.parseInt(mpMessage);
			DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : ctiMsg [" + ctiMsg + "]");
			switch (ctiMsg) {
			case 46:
				// external call dropped
				if (dialingFlags[index] == "true") {
					if (coDialNum != null) {
						setCallLog(index, callId, CallState.DISCONNECTED, coDialNum, false, callerName);
					} else if (digit != null){
						setCallLog(index, callId, CallState.DISCONNECTED, digit, false, callerName);
					} else {
						setCallLog(index, callId, CallState.DISCONNECTED, null, false, callerName);
					}
				} else if (incomingFlags[index] == "true") {
					if (digit != null) {
						setCallLog(index, callId, CallState.DISCONNECTED, digit, false, callerName);
					} else {
						setCallLog(index, callId, CallState.DISCONNECTED, null, false, callerName);
					}
					
				} else {
					// With no direction recorded there is nothing to log, so the slot is freed
					// directly.
					dialingFlags[index] = "false";
					incomingFlags[index] = "false";
					callIds[index] = "";
					farEndNumbers[index] = "";
					farEndNames[index] = "";
					lastSearchedNumber = null;
				}
				
				DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : connectedCallId=" + CallStatus.getInstance().getLastAction());
				// CallStatus lastAction holds the call id of the last connected call; if that call
				// is the one dropping, it is cleared and the call screen is told to stop
				// recording.
				if(CallStatus.getInstance().getLastAction() != null && CallStatus.getInstance().getLastAction().equals(callId)) {
					DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : connectedCallId = callId");
					CallStatus.getInstance().setLastAction(null);
					if(CallStatusActivity.callHandler != null) { 
	    				Message msg2 = Message.obtain();
	    				msg2.what = CallStatusActivity.CallEvent.EVT_STOP_CALL_RECORDING.ordinal();
	    				CallStatusActivity.callHandler.sendMessage(msg2);
	    			}
				}
				
				break;
			case 44:
				// stop recording if the connected call ended
				DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : connectedCallId=" + CallStatus.getInstance().getLastAction());
				// Unlike case 46, this leaves the slot and its flags untouched.
				if(CallStatus.getInstance().getLastAction() != null && CallStatus.getInstance().getLastAction().equals(callId)) {
					DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : connectedCallId = callId");
					CallStatus.getInstance().setLastAction(null);
					if(CallStatusActivity.callHandler != null) { 
	    				Message msg2 = Message.obtain();
	    				msg2.what = CallStatusActivity.CallEvent.EVT_STOP_CALL_RECORDING.ordinal();
	    				CallStatusActivity.callHandler.sendMessage(msg2);
	    			}
				}
				
				break;
			case 70:
				// external outgoing call
				if (coDialNum != null) {
					if (callerName != null) {
						setCallLog(index, callId, CallState.DIALING, coDialNum, false, callerName);
					} else {
						setCallLog(index, callId, CallState.DIALING, coDialNum, false, speedName);
					}
				} else if (digit != null){
					if (callerName != null) {
						setCallLog(index, callId, CallState.DIALING, digit, false, callerName);
					} else {
						setCallLog(index, callId, CallState.DIALING, digit, false, speedName);
					}
				} else {
					return;
				}
				break;
			case 45:
				// external incoming call
				if (digit != null) {
					setCallLog(index, callId, CallState.INCOMING, digit, false, callerName);
				} else {
					return;
				}
				break;
			case 69:
			case 72:
				// internal outgoing call
				if (icmNum != null) {
					setCallLog(index, callId, CallState.DIALING, icmNum, true, callerName);
				} else {
					return;
				}
				break;
			case 32:
				// internal incoming call
				if (icmNum != null) {
					setCallLog(index, callId, CallState.INCOMING, icmNum, true, callerName);
				} else if (coDialNum != null) {
					// coDialNum is the fallback number and is still looked up as internal.
					setCallLog(index, callId, CallState.INCOMING, coDialNum, true, callerName);
				} else {
					return;
				}
				break;
			case 38:
			case 54:
			case 57:
				// internal call connected
				if (dialingFlags[index] != "true") {
					if (incomingFlags[index] == "true") {
						if (icmNum != null) {
							setCallLog(index, callId, CallState.CONNECTED, icmNum, true, callerName);
						} else {
							if (coDialNum != null) {
								setCallLog(index, callId, CallState.CONNECTED, coDialNum, true, callerName);
							}
						}
					} else {
						if (icmNum != null) {
							setCallLog(index, callId, CallState.CONNECTED, icmNum, true, callerName);
						} else {
							if (coDialNum != null) {
								setCallLog(index, callId, CallState.CONNECTED, coDialNum, true, callerName);
							}
						}
					}
				} else if (icmNum != null) {
					setCallLog(index, callId, CallState.CONNECTED, icmNum, true, callerName);
					
				}
				
				// Marks this call as the connected one, so a later drop of the same id stops
				// recording; it is set even when setCallLog did not run.
				CallStatus.getInstance().setLastAction(callId);
				
				break;
			case 51:
			case 55:
				// external call connected
				if (this.dialingFlags[index] == "true") {
					if (coDialNum == null) {
						if (digit == null) {
							CallStatus.getInstance().setLastAction(callId);
							return;
						} else {
							if (callerName != null) {
								setCallLog(index, callId,
										CallState.CONNECTED, digit, false,
										callerName);
							} else {
								setCallLog(index, callId,
										CallState.CONNECTED, digit, false,
										speedName);
							}
						}
					} else {
						if (callerName != null) {
							setCallLog(index, callId, CallState.CONNECTED,
									coDialNum, false, callerName);
						} else {
							setCallLog(index, callId, CallState.CONNECTED,
									coDialNum, false, speedName);
						}
					}
				} else if (this.incomingFlags[index] == "true") {
					if (digit == null) {
						CallStatus.getInstance().setLastAction(callId);
						return;
					} else {
						setCallLog(index, callId,
								CallState.CONNECTED, digit, false,
								callerName);
					}
				} else {
					if (coDialNum == null) {
						if (digit == null) {
							CallStatus.getInstance().setLastAction(callId);
							return;
						} else {
							if (callerName != null) {
								setCallLog(index, callId,
										CallState.CONNECTED, digit, false,
										callerName);
							} else {
								setCallLog(index, callId,
										CallState.CONNECTED, digit, false,
										speedName);
							}
						}
					} else {
						if (callerName != null) {
							setCallLog(index, callId, CallState.CONNECTED,
									coDialNum, false, callerName);
						} else {
							setCallLog(index, callId, CallState.CONNECTED,
									coDialNum, false, speedName);
						}
					}
				}
				
				CallStatus.getInstance().setLastAction(callId);
				
				break;
			case 33:
				// internal call dropped
				if (dialingFlags[index] == "true") {
					// A dialing slot passes icmNum even when it is null; setCallLog then logs from
					// the slot's stored number.
					setCallLog(index, callId, CallState.DISCONNECTED, icmNum, true, callerName);
				} else if (incomingFlags[index] == "true") {
					if (icmNum != null) {
						setCallLog(index, callId, CallState.DISCONNECTED, icmNum, true, callerName);
					} else {
						if (coDialNum != null) {
							setCallLog(index, callId, CallState.DISCONNECTED, coDialNum, true, callerName);
						} else {
							setCallLog(index, callId, CallState.DISCONNECTED, null, true, callerName);
						}
					}
					
				} else {
					dialingFlags[index] = "false";
					incomingFlags[index] = "false";
					callIds[index] = "";
					farEndNumbers[index] = "";
					farEndNames[index] = "";
					lastSearchedNumber = null;
				}
				
				DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : connectedCallId=" + CallStatus.getInstance().getLastAction());
				if(CallStatus.getInstance().getLastAction() != null && CallStatus.getInstance().getLastAction().equals(callId)) {
					DebugLogger.LogUtil.debug(LOG_TAG, "@processIPKTSCallLogInfo : connectedCallId = callId");
					CallStatus.getInstance().setLastAction(null);
					if(CallStatusActivity.callHandler != null) { 
	    				Message msg2 = Message.obtain();
	    				msg2.what = CallStatusActivity.CallEvent.EVT_STOP_CALL_RECORDING.ordinal();
	    				CallStatusActivity.callHandler.sendMessage(msg2);
	    			}
				}
				
				break;
			// Other message codes change nothing.
			default:
				break;
			}
		} else {
			// Without a call id no slot is chosen; only the hunt-group label is refreshed, with
			// the same name-over-number rule.
			String huntGroupNumber = CallLogParser.getParam(getApplicationContext(), params, (byte) -128);
			DebugLogger.LogUtil.debug(LOG_TAG, "@@processIPKTSCallLogInfo : huntGroupNumber [" + huntGroupNumber + "]");
			String huntGroupName = CallLogParser.getParam(getApplicationContext(), params, (byte) -127);
			DebugLogger.LogUtil.debug(LOG_TAG, "@@processIPKTSCallLogInfo : huntGoupName [" + huntGroupName + "]");
			if (!TextUtils.isEmpty(huntGroupName)) {
				DebugLogger.LogUtil.debug(LOG_TAG, "@@processIPKTSCallLogInfo : huntGoupName is NOT null");
				CallStatus.getInstance().setRingtone(huntGroupName);
			} else {
				DebugLogger.LogUtil.debug(LOG_TAG, "@@processIPKTSCallLogInfo : huntGoupName is null");
				if (!TextUtils.isEmpty(huntGroupNumber)) {
					DebugLogger.LogUtil.debug(LOG_TAG, "@@processIPKTSCallLogInfo : huntGroupNumber is NOT null");
					CallStatus.getInstance().setRingtone(huntGroupNumber);
				}
			}
		}
	}

}
