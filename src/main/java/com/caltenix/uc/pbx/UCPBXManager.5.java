package com.caltenix.uc.pbx;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;

import com.caltenix.activity.AccountActivity;
import com.caltenix.activity.IntroActivity;
import com.caltenix.activity.LogsListActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.config.LoginConfig;
import com.caltenix.connection.AppConnectionManager;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.im.CP4Manager;
import com.caltenix.network.NetworkHelper;
import com.caltenix.platform.TaskManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.uc.UCStatus;

public class UCPBXManager extends ContextWrapper 
{	
	private static UCPBXHandler mHandler;	
	private SqliteDbAdapter dbAdapter;
	public static CommonMsgHandler mCommonMsgHandler;
	
	private final static int MSG_CODE_101 = 101;
	private final static int MSG_CODE_102 = 102;
	private final static int MSG_CODE_108 = 108;
	private final static int MSG_CODE_10003 = 10003;
	
	// user information
	private String pbxIp;
	private String localIp;
	private String pbxDomain;
	private String userId;
	private String password;
	
	private boolean isFromReceiver;	// true if the login came from a receiver, false if it came from the user
	
	/**
	 * Handles login requests and login progress/result messages.
	 */
	private void handleLoginMessage(Message message) 
	{
		// Stays null unless a terminal login result is handled, which gates the UI notification at
		// the end.
		Bundle bundle = null;
		
		if(message.what == 10000)
		{
			LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : LOGIN_MESSAGE_LOGIN_REQ");
			Intent intent = (Intent) message.obj;
			login(intent);
		}
		else if(message.what == 10010)
		{
			LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : LOGIN_MESSAGE_LOGOUT_REQ");
			// Only arg1 == 1 requests the optional disconnect; any other value, including the
			// default 0, does not.
			boolean optionalDisconnect = message.arg1 == 1;
			ucpbxLogout(optionalDisconnect);
		}
		else if(message.what == 10001)
		{			
			// Network events are unblocked on every result and on unknown codes, but not on
			// requests or skipped steps, because login is still in progress there.
			NetworkHelper.getInstance(getApplicationContext()).setIsNewNetworkEventBlock(getApplicationContext(), false);
			
			// login success
			LogUtil.info("UCPBXManager", "@processLoginMsgHandler : LOGIN_MESSAGE_SUCCESS_LOGIN_BASIC_PROCESS");
			AppConnectionManager.isUCPBXLoginProcessing = false;
			
			bundle = new Bundle();
			bundle.putString("pbx_ip", pbxIp);
			bundle.putString("pbx_local_ip", "");
			bundle.putString("pbx_firewall_ip", "");
			bundle.putString("pbx_domain", pbxDomain);
			bundle.putString("user_id", userId);
			bundle.putString("password", password);
			LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : user id ["+ userId + "] local ip [" + localIp + "] pbx ip [" + pbxIp + "]");
			
			if(TaskManager.isUILogin(getApplicationContext()))
			{
				LogUtil.info("UCPBXManager", "@processLoginMsgHandler : relogin state");
				UCStatus.setServerIP(getApplicationContext(), pbxIp);
				bundle.putInt("result", 1);
				LoginConfig.setLastLoginInfoUC(getApplicationContext(), pbxIp, pbxDomain, userId, password);
				
				// Presence reception is turned on only when keep-alive is not in power-save mode.
				setPresenceRecv(KeepAliveService.isPowerSaveMode != true);
				LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : release wakelock and cancel alarm");
			
		        Message msg = Message.obtain();
	        	msg.what = 2000;
				if(LogsListActivity.mLogsListHandler != null)
				{				
					LogsListActivity.mLogsListHandler.sendMessage(msg);
				}
				
				// Only in the relogin path, and only while the task is in the background, is
				// notification 51 delayed by 1000 ms; the receiver path below sends it at once.
				if(TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext()))
				{
					if(KeepAliveService.mKeepAliveHandler != null)
					{
						Message msgNoti = Message.obtain();
						msgNoti.what = 51;
				        msgNoti.obj = getApplicationContext();
				        KeepAliveService.mKeepAliveHandler.sendMessageDelayed(msgNoti, 1000L);
				    }	
					else
					{
						LogUtil.error("UCPBXManager", "@processLoginMsgHandler : KeepAliveService.mKeepAliveHandler is null");
					}
				}
			}
			else
			{
				LogUtil.info("UCPBXManager", "@processLoginMsgHandler : login state");
				bundle.putInt("result", 1);
								
				if(isFromReceiver)
				{	
					LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : this login is from receiver");
					
					if(getApplicationContext() != null)
					{				
						// A login started by a receiver is promoted to the UI-login state before
						// the keep-alive notification is sent.
						TaskManager.setIsUILogin(getApplicationContext(), true);
						
						if(KeepAliveService.mKeepAliveHandler != null)
						{
							Message msgNoti = Message.obtain();
							msgNoti.what = 51;
					        msgNoti.obj = getApplicationContext();
					        KeepAliveService.mKeepAliveHandler.sendMessage(msgNoti); 
					 	}
						else
						{
							LogUtil.error("UCPBXManager", "@processLoginMsgHandler : KeepAliveService.mKeepAliveHandler is null");
						}
					}
					else
					{
						LogUtil.error("UCPBXManager", "@processLoginMsgHandler : getApplicationContext() is null");
					}
				}
				else
				{
					LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : this login is from user");
					
					if(KeepAliveService.mKeepAliveHandler != null)
					{
						Message msgNoti = Message.obtain();
						msgNoti.what = 52;
				        msgNoti.obj = getApplicationContext();
				        KeepAliveService.mKeepAliveHandler.sendMessage(msgNoti);
				 	}
					else
					{
						LogUtil.error("UCPBXManager", "@processLoginMsgHandler : KeepAliveService.mKeepAliveHandler is null");
					}
				}
								
				// check user changed
				LoginConfig.checkUserChangedForPhoneState(getApplicationContext(), userId);				
				// Runs after the user-change check, so that check sees the login info stored
				// before this login.
				LoginConfig.setLastLoginInfoUC(getApplicationContext(), pbxIp, pbxDomain, userId, password);			
				
				if(PhoneService.mCommonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40045;
					PhoneService.mCommonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.mCommonMsgHandler is null");
				}

				CP4Manager.getInstance(getApplicationContext()).setCurrentSession(null);
				startPresenceDownload(true);
							
				// The organization table is emptied and both sequence prefs reset to 0 in one
				// commit(), which writes synchronously, so readers after this point see the
				// cleared values.
				dbAdapter.deleteAllOrganization();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();				
				editor.putLong("org_alluser_seq_pref", 0L);
				editor.putLong("org_organization_seq_pref", 0L);	
				editor.putBoolean("presence_empty_check_pref", false);				
				editor.commit();
			
				if(PhoneService.mCommonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40046;
					
					// These keys go into the same Bundle instance that is attached to the UI
					// result at the end, so the 2006/2003/2002 messages carry type, sender and
					// message as well.
					bundle.putInt("type", 0);
				    bundle.putString("sender", null);
				    bundle.putString("message", null);
				    msgNoti.setData(bundle);
				    
					// Delayed 2000 ms, like the 2037 message below, so both arrive after the
					// messages sent immediately above.
					PhoneService.mCommonMsgHandler.sendMessageDelayed(msgNoti, 2000L);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.mCommonMsgHandler is null");
				}
				
				if(mCommonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 2037;
					mCommonMsgHandler.sendMessageDelayed(msgNoti, 2000L);				
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : UCPBXManager.mCommonMsgHandler is null");
				}
			}
			
			int phoneState = TelephonyHelper.getInstance(getApplicationContext()).getMobilePhoneState(getApplicationContext());
			// Phone states 1, 2 and 3 send arg1 = 1; every other state, including 0, sends arg1 =
			// 0.
			if(phoneState == 3 || phoneState == 2 || phoneState == 1)
			{
				if(PhoneService.mCommonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40044;
					msgNoti.arg1 = 1;
					PhoneService.mCommonMsgHandler.sendMessage(msgNoti);
				}
				else
				{ 
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.mCommonMsgHandler is null");
				}
			}
			else
			{
				if(PhoneService.mCommonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40044;
					msgNoti.arg1 = 0;
					PhoneService.mCommonMsgHandler.sendMessage(msgNoti);
				}
				else 
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.mCommonMsgHandler is null");
				}
			}
		}
		else if(message.what == 10002
				|| message.what == 10003)
		{
			NetworkHelper.getInstance(getApplicationContext()).setIsNewNetworkEventBlock(getApplicationContext(), false);
			
			// login failed: wrong user id/password or wrong PBX info
			LogUtil.error("UCPBXManager", "@processLoginMsgHandler : "+ message.what);
			AppConnectionManager.isUCPBXLoginProcessing = false;
			
			bundle = new Bundle();
			
			if(TaskManager.isUILogin(getApplicationContext()))
			{
				LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
				if(PhoneService.mCommonMsgHandler != null)
				{
					// Any pending relogin request is removed first, so at most one 20007 is queued
					// even if failures repeat.
					PhoneService.mCommonMsgHandler.removeMessages(20007);
					Message msgNoti = Message.obtain();
					msgNoti.what = 20007;
					PhoneService.mCommonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.mHandler is null");
				}
				
				LogUtil.info("UCPBXManager", "@processLoginMsgHandler : relogin state");
				
	    		if(message.what == 10002)
	    		{
	    			bundle.putInt("result", -1);
	    		}
	    		else
	    		{
	    			bundle.putInt("result", -2);
	    		}
			}
			else
			{		
				if(mHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = 10010;
					// The logout is queued on this manager's own handler with optionalDisconnect
					// false, not run inline, so the rest of this failure handling finishes first.
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}

				if(PhoneService.mCommonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40005;
					PhoneService.mCommonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.mCommonMsgHandler is null");
				}
				
				if(PhoneService.mCommonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40004;
					msgNoti.arg1 = 0;
					PhoneService.mCommonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.mCommonMsgHandler is null");
				}
			
				LogUtil.info("UCPBXManager", "@processLoginMsgHandler : login state");
				
	    		// 10002 maps to -1 and 10003 to -2; the receiver retry below uses the same
	    		// mapping.
	    		if(message.what == 10002)
	    		{
	    			bundle.putInt("result", -1);
	    		}
	    		else
	    		{
	    			bundle.putInt("result", -2);
	    		}

				if(isFromReceiver)
				{
					int result = -2;
		    		if(message.what == 10002)
		    		{
		    			result = -1;
		    		}
		    		else
		    		{
		    			result = -2;
		    		}
					
					broadcastRetryAutoBoot(result);
				}
			}
		}
		else if(message.what == 10004 
				|| message.what == 10005
				|| message.what == 10006
				|| message.what == 10007
				|| message.what == 10008)
		{
			LogUtil.error("UCPBXManager", "@processLoginMsgHandler : "+ message.what +" -> skip and login continuously");

			// Each skipped step code maps to the next step as code - 9900, e.g. 10006 continues
			// with step 106.
			if(message.what == 10004)
			{
				executeLoginStep(104);			
			}
			else if(message.what == 10005)
			{
				executeLoginStep(105);			
			}
			else if(message.what == 10006)
			{
				executeLoginStep(106);			
			}
			else if(message.what == 10007)
			{
				executeLoginStep(107);			
			}
			else if(message.what == 10008)
			{
				executeLoginStep(108);			
			}
			else
			{
				LogUtil.error("UCPBXManager", "@processLoginMsgHandler : unknown msg");			
			}
		}
		else if(message.what == 10009)
		{
			NetworkHelper.getInstance(getApplicationContext()).setIsNewNetworkEventBlock(getApplicationContext(), false);
			
			// login failed in the basic process; the result code comes in arg1
			LogUtil.error("UCPBXManager", "@processLoginMsgHandler : LOGIN_MESSAGE_ERROR_LOGIN_BASIC_PROCESS");
			AppConnectionManager.isUCPBXLoginProcessing = false;
			
			bundle = new Bundle();
			
			if(TaskManager.isUILogin(getApplicationContext()))
			{
				LogUtil.debug("UCPBXManager", "@processLoginMsgHandler : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
				if(PhoneService.mCommonMsgHandler != null)
				{
					PhoneService.mCommonMsgHandler.removeMessages(20007);
					Message msgNoti = Message.obtain();
					msgNoti.what = 20007;
					PhoneService.mCommonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.mHandler is null");
				}
				
				LogUtil.info("UCPBXManager", "@processLoginMsgHandler : relogin state");
				// The basic-process result is passed on unchanged from arg1, in both the relogin
				// and the login paths.
				bundle.putInt("result", message.arg1);
			}
			else
			{
				if(mHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = 10010;
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}

				if(PhoneService.mCommonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40005;
					PhoneService.mCommonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.mCommonMsgHandler is null");
				}
				
				if(PhoneService.mCommonMsgHandler != null)
				{
					Message msgNoti = Message.obtain();
					msgNoti.what = 40004;
					msgNoti.arg1 = 0;
					PhoneService.mCommonMsgHandler.sendMessage(msgNoti);
				}
				else
				{
					LogUtil.error("UCPBXManager", "@processLoginMsgHandler : PhoneService.mCommonMsgHandler is null");
				}
			
				LogUtil.info("UCPBXManager", "@processLoginMsgHandler : login state");
				
				int result = message.arg1;
				bundle.putInt("result", result);

				if(isFromReceiver)
				{
					broadcastRetryAutoBoot(result);
				}
			}
		}
		else
		{
			NetworkHelper.getInstance(getApplicationContext()).setIsNewNetworkEventBlock(getApplicationContext(), false);
		}
		
		// The bundle is only non-null after a success (10001) or failure (10002, 10003, 10009)
		// result, so login/logout requests, skipped steps and unknown codes never post a result to
		// the UI.
		if(bundle != null)
		{
			// isUILogin is read again here, not reused from earlier. A receiver-originated success
			// sets it to true above, so that result goes to MainActivity as 2006 and not to the
			// intro/account screens.
			if(TaskManager.isUILogin(getApplicationContext()))
			{
				// When the target screen's handler is null, the result is dropped without logging.
				if(MainActivity.mMainHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = 2006;
					msg.setData(bundle);
					MainActivity.mMainHandler.sendMessage(msg);
				}
			}
			else
			{					
				if(IntroActivity.mIntroHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = 2003;
					msg.setData(bundle);
					IntroActivity.mIntroHandler.sendMessage(msg);
				}

				if(AccountActivity.mAccountHandler != null)
				{
					Message msg = Message.obtain();
					msg.what = 2002;
					msg.setData(bundle);
					AccountActivity.mAccountHandler.sendMessage(msg);
				}
			}
		}
	}
}
