/*
 * Turns call-screen actions into requests for the phone service. Most methods fill a pooled
 * android.os.Message with a fixed what code and an optional arg1/arg2, Bundle or obj payload, then
 * post it to the static PhoneService.commonMsgHandler. That handler processes the message later on
 * its own looper, so each method returns before the action happens. When the handler is null the
 * request is dropped and only an error is logged. A few methods instead start DialerActivity or
 * the system dialer with an Intent, and requestVoipSpeedDialCall reads a number from
 * SqliteDbAdapter and then queues two messages in a fixed order.
 */
package com.caltenix.call;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.caltenix.activity.DialerActivity;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.PhoneService;
import com.caltenix.uc.UCStatus;
import com.caltenix.util.CommonUtils;

public class CallProvider {

    private static final String TAG = "CallProvider";

    /**
     * Public static, so any class can read or change it; no method of this class assigns it.
     */
    public static boolean isCallThroughProceeding = false;
    /**
     * Set to true by requestMobileDirectCall after the dial Intent is started; no method of this
     * class sets it back to false.
     */
    public static boolean isDirectCallProceeding = false;
    
    /**
     *  Add a selected group call member to the current conference call.
     *  @param nIndex selected member index
     *  @param byUsername the member's number
     */
    public static void addGroupCallMemberToCurrentGroupCall(int nIndex, byte byUsername[]) {
        // The position and the number travel in a Bundle under the keys "index" and "byte_num",
        // and the handler for code 40016 has to read the same keys; with a null handler the add
        // request is dropped and only a log line remains.
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40016;

            Bundle bundle = new Bundle();
            bundle.putInt("index", nIndex);
            bundle.putByteArray("byte_num", byUsername);
            msg.setData(bundle);

            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@addGroupCallMemberToCurrentGroupCall : PhoneService.mCommonMsgHandler is null");
        }
    }
    
    public static void answerVoipCall() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40012;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@answerVoipCall : PhoneService.mCommonMsgHandler is null");
        }
    }

    
    /**
     * Sends code 40017 with no index or number, unlike the add request above, so nothing here says
     * which entry the handler acts on.
     */
    public static void deleteGroupCallMember() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40017;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@deleteGroupCallMember : PhoneService.mCommonMsgHandler is null");
        }
    }
    
    public static void hangUpVoipCall() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40014;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@hangUpVoipCall : PhoneService.mCommonMsgHandler is null");
        }
    }

    public static void playCallNetDisconnErrorTone() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40024;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@playCallNetDisconnErrorTone : PhoneService.mCommonMsgHandler is null");
        }
    }
    
    public static void playDtmfSound(String key) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40007;
            // The key string rides in Message.obj, so the receiver must cast obj back to String;
            // key is not checked for null or length before posting.
            msg.obj = key;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@playDtmfSound : PhoneService.mCommonMsgHandler is null");
        }
    }

    public static void pressDigit(int index, byte key) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40008;
            msg.arg1 = index;
            // arg2 receives the byte widened to int with sign extension, so a byte of 0x80 or
            // above arrives as a negative number, for example (byte)0xFF becomes -1.
            msg.arg2 = key;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@pressDigit : PhoneService.mCommonMsgHandler is null");
        }
    }

    public static void pressFlex(byte key) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40009;
            // As in pressDigit, the byte is sign-extended into arg1; the 0x6c sent by
            // requestVoipSpeedDialCall arrives as 108.
            msg.arg1 = key;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@pressFlex : PhoneService.mCommonMsgHandler is null");
        }
    }
    
    public static void requestCallModeAsk(Context context, String number) {
        LogUtil.debug(TAG, "@requestCallModeAsk : number="+number);
    
        // With a null context nothing is started and nothing is logged, unlike the handler-based
        // methods, which log the missing handler.
        if (context != null) {
            Intent intent = new Intent(context, DialerActivity.class);
            intent.setAction("com.caltenix.action.CALL_MODE_ASK");
            intent.putExtra("number", number);
            // SINGLE_TOP plus CLEAR_TOP reuse an existing DialerActivity and deliver this Intent
            // through onNewIntent instead of stacking a second copy; NEW_TASK lets a non-Activity
            // context such as a service start it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    |Intent.FLAG_ACTIVITY_NEW_TASK
                    |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
    
    /**
     * @param function callback or callthrough
     * @param strDestNum destination number
     */
    public static boolean requestCallService(Context context, String function, String strDestNum) {
        // Starts false, so every failed check returns false, including a null context; only the
        // end of the validated path assigns true.
        boolean bRequest = false;
    
        LogUtil.debug(TAG, "requestIpktsService : function="+function);
        LogUtil.debug(TAG, "requestIpktsService : destNum="+strDestNum);
    
        if (context != null) {        
            // The six slots are positional: user id, desk phone, password, the literal service
            // tag, then the filtered own and destination numbers; DialerActivity receives the
            // whole array under the extra "request_info".
            int requestInfoCount = 6;
            String[] requestInfo = new String[requestInfoCount];
        
            requestInfo[0] = UCStatus.getUserId(context);
            requestInfo[1] = UCStatus.getmDeskPhone1(context);
            requestInfo[2] = UCStatus.getPassword(context);
            requestInfo[3] = "ipkts";
            // Both numbers pass through filterDigitsForCallBackThrough before being sent, but the
            // emptiness checks below look at the unfiltered values.
            requestInfo[4] = CommonUtils.filterDigitsForCallBackThrough(DialRuleInfo.getInstance().getMyPhoneNumber());
            requestInfo[5] = CommonUtils.filterDigitsForCallBackThrough(strDestNum);
            
            for (int i=0; i<requestInfo.length; i++) {
                // the password (index 2) is not written to the log
                LogUtil.debug(TAG, "requestCallService : requestInfo[" + i + "]: " + (i == 2 ? "****" : requestInfo[i]));
            }
    
            // Checks run in order: own number, then destination number, then (call-through only)
            // the system access number; the first empty one shows its own toast and ends the
            // request with false.
            if (DialRuleInfo.getInstance().getMyPhoneNumber() != null && DialRuleInfo.getInstance().getMyPhoneNumber().length() != 0) {
                if (strDestNum != null && strDestNum.length() != 0) {
                    // equals is called on function, so it must not be null; callback needs no
                    // system access number, while callthrough does.
                    if (function.equals("callback")) {            
                        Intent intent = new Intent(context, DialerActivity.class);
                        intent.setAction("com.caltenix.action.CBCT_RESULT");
                        intent.putExtra("function", function);
                        intent.putExtra("request_info", requestInfo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                |Intent.FLAG_ACTIVITY_NEW_TASK
                                |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else if (function.equals("callthrough")) {
                        LogUtil.debug(TAG, "requestCallService : system access number: " + DialRuleInfo.getInstance().getSystemNumber());
                        // Call-through also requires a non-empty system access number; when it is
                        // missing, a toast is shown and false is returned before bRequest is set.
                        if (DialRuleInfo.getInstance().getSystemNumber() != null && DialRuleInfo.getInstance().getSystemNumber().length() != 0) {  
                            Intent intent = new Intent(context, DialerActivity.class);
                            intent.setAction("com.caltenix.action.CBCT_RESULT");
                            intent.putExtra("function", function);
                            intent.putExtra("request_info", requestInfo);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                       |Intent.FLAG_ACTIVITY_NEW_TASK
                                       |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        } else {
                            LogUtil.error(TAG, "requestCallService : system access is null ...");
                            String strMsg = context.getString(2131165383);
                            WidgetManager.showUCSToast(context, strMsg);
                            return bRequest;
                        }
                    }
                    // Reached after starting DialerActivity for callback or for call-through, and
                    // also for any other function string, which starts no activity but still makes
                    // the method return true.
                    bRequest = true;
                } else {
                    LogUtil.error(TAG, "requestCallService : destination number is null ...");
                    String strMsg = context.getString(2131165384);
                    WidgetManager.showUCSToast(context, strMsg);
                }        
            } else {
                LogUtil.error(TAG, "requestCallService : source number is null ...");
                String strMsg = context.getString(2131165385);
                WidgetManager.showUCSToast(context, strMsg);
            }
        }
    
        return bRequest;
    }
    
    /**
     * Codes 40028 to 40031 are the four video messages in this class; none carries a payload, so
     * which stream is affected is decided by the handler.
     */
    public static void requestDenySendMyVideo() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40030;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@requestDenySendMyVideo : PhoneService.mCommonMsgHandler is null");
        }
    }

    public static void requestMobileDirectCall(Context context, String number) {
        LogUtil.debug(TAG, "@requestMobileDirectCall : number ["+ number + "]");
    
        if (context != null) {
            // ACTION_CALL places the call without a confirmation screen and needs the CALL_PHONE
            // permission; NEW_TASK is needed because the context may be a service or application
            // context rather than an Activity.
            Intent direct_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            direct_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(direct_intent);
            
        	// Set only when context is non-null, and only after startActivity has returned without
        	// throwing.
        	isDirectCallProceeding = true;
        }
    }

    public static void requestStartSendMyVideo() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40028;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@requestStartSendMyVideo : PhoneService.mCommonMsgHandler is null");
        }
    }

    public static void requestStopAllVideo() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40031;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@requestStopAllVideo : PhoneService.mCommonMsgHandler is null");
        }
    }
    
    public static void requestStopSendMyVideo() { 
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40029;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@requestStopSendMyVideo : PhoneService.mCommonMsgHandler is null");
        }
    }
    
    public static void requestVoipCall(Context context, String number, int member_key, String member_name) {
        LogUtil.debug(TAG, "@requestVoipCall : number ["+ number + "]");
        LogUtil.debug(TAG, "@requestVoipCall : memberKey ["+ member_key + "]");
        LogUtil.debug(TAG, "@requestVoipCall : memberName ["+ member_name + "]");
    
        if (context != null) {
            // TextUtils.isEmpty covers both null and "", so either one shows a toast and sends
            // nothing to the handler.
            if (TextUtils.isEmpty(number) == true) {
                WidgetManager.showUCSToast(context, context.getResources().getString(2131165550));
            } else { 
                if (PhoneService.commonMsgHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 40010;
    
                    Bundle bundle = new Bundle();
                    // The number, member key and name go in a Bundle under "num", "member_key" and
                    // "member_name"; transferVoipCall uses the same three keys plus "byte_num".
                    bundle.putString("num", number);
                    bundle.putInt("member_key", member_key);
                    bundle.putString("member_name", member_name);
    
                    msg.setData(bundle);
                    PhoneService.commonMsgHandler.sendMessage(msg);
                } else {
                    LogUtil.error(TAG, "@requestVoipCall : PhoneService.mCommonMsgHandler is null");
                }
            }
        }
    }
   
    public static void requestVoipCallToOverlabMode(byte byUsername[]) {
        // The number arrives as raw bytes, so it is logged as hex; the Bundle key here is
        // "number", not the "byte_num" used by the conference and transfer messages.
        LogUtil.debug(TAG, "@requestVoipCallToOverlabMode : number ["+ CommonUtils.binToHexStr(byUsername) + "]");
    
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40011;
    
            Bundle bundle = new Bundle();
            bundle.putByteArray("number", byUsername);
    
            msg.setData(bundle);
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@requestVoipCallToOverlabMode : PhoneService.mCommonMsgHandler is null");
        }
    }

    public static void requestVoipSpeedDialCall(Context context, long primaryKey) {
        LogUtil.debug(TAG, "requestVoipSpeedDialCall : primaryKey=" + primaryKey);

        if (context != null) {        
            // The row is looked up by primary key, and its "spdnum" column supplies the number to
            // dial.
            Cursor mCursor = SqliteDbAdapter.getInstance(context).fetchSharedMemberById(primaryKey);
            if (mCursor != null) {      
                // An empty result and a null cursor end in the same toast, so the user sees no
                // difference; only the log messages differ.
                if (mCursor.getCount() > 0) {
                	String number = mCursor.getString(mCursor.getColumnIndex("spdnum"));
        		
                	LogUtil.debug(TAG, "requestVoipSpeedDialCall:" + number);
                	if(TextUtils.isEmpty(number) == true) {
                		WidgetManager.showUCSToast(context, context.getResources().getString(2131165550));
                		// The cursor is closed before this early return because the close at the
                		// end of the block is skipped on this path.
                		mCursor.close();
                		return;
                	}
                	
                	// getBytes uses the platform default charset (UTF-8 on Android), so each ASCII
                	// digit becomes one byte; for example "123" gives 49, 50, 51.
                	byte[] byUsername = number.getBytes();
                	
                	for (int i = 0; i < number.length(); i++) {
                		LogUtil.debug(TAG, "requestVoipSpeedDialCall : byteNumber[" + i + "] = " + byUsername[i]);
                	}
                	
                	LogUtil.debug(TAG, "requestVoipSpeedDialCall : strFilteredDigits = " + CommonUtils.convertPhoneDialpadDigits(number));
                	
                    // The flex key is queued before the call request and both go to the same
                    // handler with no delay, so the handler receives them in this order.
                    pressFlex((byte)0x6c);
                	requestVoipCallToOverlabMode(byUsername);
                } else {
                    LogUtil.error(TAG, "makeSpeedDialCall : mCursor is empty");
                    WidgetManager.showUCSToast(context, context.getResources().getString(2131165550));
                }      
                mCursor.close();
            } else {
            	LogUtil.error(TAG, "makeSpeedDialCall : mCursor is null");
                WidgetManager.showUCSToast(context, context.getResources().getString(2131165550));
            }
        }
    }
    
    public static void setAudioSettingsParam(boolean enable) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40025;
            // Message has no boolean field, so the flag travels as arg1: 1 for true, 0 for false.
            msg.arg1 = (enable == true) ? 1 : 0;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@setAudioSettingsParam : PhoneService.mCommonMsgHandler is null");
        }
    }

    public static void setAudioVolume(boolean bIsIncrease) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40026;
            // arg1 is 1 when bIsIncrease is true and 0 otherwise; setAudioVolumeOnCallStatus below
            // uses the same encoding under code 40027.
            msg.arg1 = (bIsIncrease == true) ? 1 : 0;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@setAudioVolume : PhoneService.mCommonMsgHandler is null");
        }
    }

    public static void setAudioVolumeOnCallStatus(boolean bIsIncrease) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40027;
            msg.arg1 = (bIsIncrease == true) ? 1 : 0;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@setAudioVolumeOnCallStatus : PhoneService.mCommonMsgHandler is null");
        }
    }
    
    static public void setTestMobileCodec(int iCodec)
    {  
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40018;
            // The codec value is passed in arg1 without any range check, so any int reaches the
            // handler, and CodecInfo is not updated by this call.
            msg.arg1 = iCodec;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@setTestMobileCodec : PhoneService.mCommonMsgHandler is null");
        }
    }
    
    /**
     *  @param byUsername the own number for the conference group call
     */
    public static void startVoipConfGroupCallMyNumber(byte byUsername[]) {
        // The bytes go under "byte_num", the same key addGroupCallMemberToCurrentGroupCall uses
        // for a member's number.
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40015;
    
            Bundle bundle = new Bundle();
            bundle.putByteArray("byte_num", byUsername);
    
            msg.setData(bundle);
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@startVoipConfGroupCallMyNumber : PhoneService.mCommonMsgHandler is null");
        }
    }

    public static void stopDtmfWaveSound() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40023;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@stopDtmfWaveSound : PhoneService.mCommonMsgHandler is null");
        }
    }

    /**
     * Each stop method sends a bare code with no payload; nothing here checks whether the sound is
     * playing before asking for it to stop.
     */
    public static void stopRingSound() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40020;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@stopRingSound : PhoneService.mCommonMsgHandler is null");
        }
    }

    public static void stopRingWaveSound() {   
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40021;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@stopRingWaveSound : PhoneService.mCommonMsgHandler is null");
        }
    }

    public static void stopToneWaveSound() {   
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40022;
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@stopToneWaveSound : PhoneService.mCommonMsgHandler is null");
        }
    }


    /**
     *  Requests a transfer of the current call.
     *   
     *  @param byUsername the number to be transfer to
     *  @param number the phone number
     */
    public static void transferVoipCall(byte byUsername[], String number, int member_key, String member_name) {
        // The target is sent twice, as raw bytes under "byte_num" and as text under "num", with
        // member key and name alongside; no argument is checked for null or empty before posting.
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40013;
    
            Bundle bundle = new Bundle();
            bundle.putByteArray("byte_num", byUsername);
            bundle.putString("num", number);
            bundle.putInt("member_key", member_key);
            bundle.putString("member_name", member_name);
    
            msg.setData(bundle);
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@transferVoipCall : PhoneService.mCommonMsgHandler is null");
         }      
    }
}
