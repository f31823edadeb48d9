/*
 * Static entry points that UI code calls to drive voice and video calls. Most methods pack a
 * request into an android.os.Message, a what code plus arg1/arg2, obj or a Bundle, and post it to
 * PhoneService.commonMsgHandler, which handles it later on that handler's thread. When the handler
 * is null the request is dropped and only an error is logged, so callers get no result. A few
 * methods start an Activity instead: DialerActivity for callback/callthrough requests and
 * call-mode prompts, or the system call screen for a direct mobile call. Two public static flags
 * act as shared state, and only mobileCallStarted is written here.
 */
package callcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import account.CommonPrefs;

import com.caltenix.R;
import com.caltenix.activity.DialerActivity;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.PhoneService;
import com.caltenix.util.CharsetUtil;
import com.caltenix.util.CommonUtils;

public class CallRequester {
    private static final String TAG = "CallProvider";
    /**
     * No method in this class reads or writes this flag.
     */
    public static boolean voipConnected = false;
    /**
     * Set by requestMobileDirectCall after it tries to start the system call; this class never
     * clears it.
     */
    public static boolean mobileCallStarted = false;

    /**
     * The digit travels as msg.obj, so the receiving handler gets the String itself rather than an
     * int argument.
     */
    public static void playDtmfSound(String digit) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40007;
            msg.obj = digit;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@playDtmfSound : PhoneService.mCommonMsgHandler is null");
    }

    /**
     * The stop and end requests carry only a what code and no payload, so the message code alone
     * decides the action.
     */
    public static void stopToneWaveSound() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40022;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@stopToneWaveSound : PhoneService.mCommonMsgHandler is null");
    }

    public static void stopDtmfWaveSound() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40023;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@stopDtmfWaveSound : PhoneService.mCommonMsgHandler is null");
    }

    public static void stopRingWaveSound() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40021;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@stopRingWaveSound : PhoneService.mCommonMsgHandler is null");
    }

    public static void stopRingSound() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40020;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@stopRingSound : PhoneService.mCommonMsgHandler is null");
    }

    /**
     * The handler must read the keys "index" and "byte_num"; the number goes as raw bytes, not as
     * a String.
     */
    public static void addGroupCallMember(int memberKey, byte[] number) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40016;
            Bundle b = new Bundle();
            b.putInt("index", memberKey);
            b.putByteArray("byte_num", number);
            msg.setData(b);
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@addGroupCallMemberToCurrentGroupCall : PhoneService.mCommonMsgHandler is null");
    }

    /**
     * No member is named, so the request carries only the message code.
     */
    public static void deleteGroupCallMember() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40017;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@deleteGroupCallMember : PhoneService.mCommonMsgHandler is null");
    }

    /**
     * The boolean is encoded in arg1 as 1 or 0, the same scheme used by setAudioSettingsParam and
     * setAudioVolume.
     */
    public static void setAudioVolumeOnCallStatus(boolean isOnCall) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40027;
            msg.arg1 = isOnCall ? 1 : 0;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@setAudioVolumeOnCallStatus : PhoneService.mCommonMsgHandler is null");
    }

    public static void playCallNetDisconnErrorTone() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40024;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@playCallNetDisconnErrorTone : PhoneService.mCommonMsgHandler is null");
    }

    public static void setAudioSettingsParam(boolean on) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40025;
            msg.arg1 = on ? 1 : 0;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@setAudioSettingsParam : PhoneService.mCommonMsgHandler is null");
    }

    /**
     * stepUp true sends arg1 = 1 and false sends arg1 = 0; the direction is decided by the
     * handler.
     */
    public static void setAudioVolume(boolean stepUp) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40026;
            msg.arg1 = stepUp ? 1 : 0;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@setAudioVolume : PhoneService.mCommonMsgHandler is null");
    }

    /**
     * The audio type int is passed through unchanged in arg1.
     */
    public static void setTestMobileCodec(int audioType) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40018;
            msg.arg1 = audioType;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@setTestMobileCodec : PhoneService.mCommonMsgHandler is null");
    }

    /**
     * A null context returns silently after the debug logs, and an empty or null number shows the
     * empty-number toast without sending anything. Only a non-empty number with a live handler
     * produces a message.
     */
    public static void requestVoipCall(Context context, String strOriginalDigits, int memberIndex, String displayName) {
        LogUtil.debug(TAG, "@requestVoipCall : number [" + strOriginalDigits + "]");
        LogUtil.debug(TAG, "@requestVoipCall : memberKey [" + memberIndex + "]");
        LogUtil.debug(TAG, "@requestVoipCall : memberName [" + displayName + "]");
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(strOriginalDigits)) {
            Resources res = context.getResources();
            String errorMessage = res.getString(R.string.empty_phone_number);
            WidgetManager.showToast(context, errorMessage);
        } else if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40010;
            Bundle b = new Bundle();
            // These Bundle keys, "num", "member_key" and "member_name", are the same ones
            // transferVoipCall uses, which adds "byte_num".
            b.putString("num", strOriginalDigits);
            b.putInt("member_key", memberIndex);
            b.putString("member_name", displayName);
            msg.setData(b);
            PhoneService.commonMsgHandler.sendMessage(msg);
        } else {
            LogUtil.error(TAG, "@requestVoipCall : PhoneService.mCommonMsgHandler is null");
        }
    }

    /**
     * Looks up the shared member row by primary key and dials its "spdnum" value. A null cursor,
     * an empty cursor and an empty number all end in the same empty-number toast, and only a
     * non-empty number sends anything.
     */
    public static void requestVoipSpeedDialCall(Context context, long rowID) {
        LogUtil.debug(TAG, "requestVoipSpeedDialCall : primaryKey=" + rowID);
        if (context == null) {
            return;
        }
        Cursor mCursor = SqliteDbAdapter.getInstance(context).fetchSharedMemberById(rowID);
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                String strDigits = mCursor.getString(mCursor.getColumnIndex("spdnum"));
                LogUtil.debug(TAG, "requestVoipSpeedDialCall:" + strDigits);
                if (TextUtils.isEmpty(strDigits)) {
                    Resources res = context.getResources();
                    String errorMessage = res.getString(R.string.empty_phone_number);
                    WidgetManager.showToast(context, errorMessage);
                } else {
                    // getBytes uses the platform default charset, which is UTF-8 on Android, so a
                    // digit string such as "123" becomes the three bytes 49, 50, 51, and those are
                    // the values the loop logs.
                    byte[] byteNumber = strDigits.getBytes();
                    for (int i = 0; i < strDigits.length(); i++) {
                        LogUtil.debug(TAG, "requestVoipSpeedDialCall : byteNumber[" + i + "] = " + byteNumber[i]);
                    }
                    // The filtered digits are only logged; the call below still uses the
                    // unfiltered bytes.
                    LogUtil.debug(TAG, "requestVoipSpeedDialCall : strFilteredDigits = " + CharsetUtil.filterDigits(strDigits));
                    // Both messages go to the same handler with no delay, so the flex message is
                    // handled before the call request queued right after it.
                    CallRequester.pressFlex((byte) 108);
                    CallRequester.requestVoipCallToOverlabMode(byteNumber);
                }
            } else {
                LogUtil.error(TAG, "makeSpeedDialCall : mCursor is empty");
                Resources res = context.getResources();
                String errorMessage = res.getString(R.string.empty_phone_number);
                WidgetManager.showToast(context, errorMessage);
            }
            // The cursor is closed on both the empty and the non-empty branch; the null branch
            // below has nothing to close.
            mCursor.close();
            return;
        }
        LogUtil.error(TAG, "makeSpeedDialCall : mCursor is null");
        Resources res = context.getResources();
        String errorMessage = res.getString(R.string.empty_phone_number);
        WidgetManager.showToast(context, errorMessage);
    }

    public static void startVoipConfGroupCallMyNumber(byte[] byte_num) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40015;
            Bundle b = new Bundle();
            b.putByteArray("byte_num", byte_num);
            msg.setData(b);
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@startVoipConfGroupCallMyNumber : PhoneService.mCommonMsgHandler is null");
    }

    /**
     * keyInfo is widened to int with sign extension, so a byte above 127 arrives negative, for
     * example (byte) 0x80 becomes arg2 = -128.
     */
    public static void pressDigit(int digitType, byte keyInfo) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40008;
            msg.arg1 = digitType;
            msg.arg2 = (int) keyInfo;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@pressDigit : PhoneService.mCommonMsgHandler is null");
    }

    public static void pressFlex(byte flexType) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40009;
            // The same sign extension applies here, so flex values from 0 to 127 arrive unchanged
            // and higher byte patterns arrive negative.
            msg.arg1 = (int) flexType;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@pressFlex : PhoneService.mCommonMsgHandler is null");
    }

    public static void requestVoipCallToOverlabMode(byte[] byteNumber) {
        // The number is logged as hex, since it is raw bytes rather than text.
        LogUtil.debug(TAG, "@requestVoipCallToOverlabMode : number [" + CommonUtils.bytesToHex(byteNumber) + "]");
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40011;
            Bundle b = new Bundle();
            // Stored under "number", not the "byte_num" key used by the group and transfer
            // requests, so the handler must read this exact key.
            b.putByteArray("number", byteNumber);
            msg.setData(b);
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@requestVoipCallToOverlabMode : PhoneService.mCommonMsgHandler is null");
    }

    public static void hangUpVoipCall() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40014;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@hangUpVoipCall : PhoneService.mCommonMsgHandler is null");
    }

    public static void answerVoipCall() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40012;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@answerVoipCall : PhoneService.mCommonMsgHandler is null");
    }

    /**
     * The destination is sent twice, as raw bytes under "byte_num" and as a String under "num",
     * together with the member key and name.
     */
    public static void transferVoipCall(byte[] dest, String digits, int member_key, String member_name) {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40013;
            Bundle b = new Bundle();
            b.putByteArray("byte_num", dest);
            b.putString("num", digits);
            b.putInt("member_key", member_key);
            b.putString("member_name", member_name);
            msg.setData(b);
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@transferVoipCall : PhoneService.mCommonMsgHandler is null");
    }

    /**
     * Returns false when context is null, when DialRuleInfo has no mobile number, when destNumber
     * is empty, or for "callthrough" with no system access number; each case except the null
     * context also shows a toast. It returns true after starting DialerActivity, and also for any
     * other function string, although nothing is started then. The function must not be null,
     * since equals is called on it.
     */
    public static boolean requestIpktsService(Context context, String function, String destNumber) {
        LogUtil.debug(TAG, "requestIpktsService : function=" + function);
        LogUtil.debug(TAG, "requestIpktsService : destNum=" + destNumber);
        if (context == null) {
            return false;
        }
        Intent intent = null;
        // The order is fixed: user id, desktop phone, password, the literal "ipkts", the converted
        // mobile number and the converted destination, so the receiver reads them by position.
        String requestInfo[] = {CommonPrefs.getUserId(context), CommonPrefs.getDesktopPhone1(context),
                CommonPrefs.getUserPwd(context), "ipkts", CharsetUtil.convertCharset(DialRuleInfo.getInstance().getMobileNumber()),
                CharsetUtil.convertCharset(destNumber)};

        for (int i = 0; i < requestInfo.length; i++) {
            // Index 2 is the password entry, so it is masked in the log.
            LogUtil.debug(TAG, "requestCallService : requestInfo[" + i + "]: " + (i == 2 ? "****" : requestInfo[i]));
        }
        // Checks run in order: source mobile number first, then destination, then function, so a
        // missing source is reported even when the destination is also empty.
        if (DialRuleInfo.getInstance().getMobileNumber() != null && DialRuleInfo.getInstance().getMobileNumber().length() != 0) {
            if (destNumber != null && destNumber.length() != 0) {
                if (function.equals("callback")) {
                    intent = new Intent(context, DialerActivity.class);
                } else if (function.equals("callthrough")) {
                    LogUtil.debug(TAG, "requestCallService : system access number: "
                            + DialRuleInfo.getInstance().getSystemNumber());
                    // Only callthrough depends on the system access number; callback goes ahead
                    // without it.
                    if (DialRuleInfo.getInstance().getSystemNumber() == null
                            || DialRuleInfo.getInstance().getSystemNumber().length() == 0) {
                        LogUtil.error(TAG, "requestCallService : system access is null ...");
                        WidgetManager.showToast(context, context.getString(R.string.cbct_access_number_empty));
                        return false;
                    }
                    intent = new Intent(context, DialerActivity.class);
                } else {
                    // Any other function value ends here with true and no Activity started.
                    return true;
                }
                // Callback and callthrough build the same Intent and differ only in the "function"
                // extra, which DialerActivity uses to tell them apart.
                intent.setAction(DialerActivity.ACTION_CBCT_RESULT);
                intent.putExtra("function", function);
                intent.putExtra("request_info", requestInfo);
                intent.addFlags(872415232);   //NEW_TASK | SINGLE_TOP | CLEAR_TOP
                context.startActivity(intent);
                return true;
            }
            LogUtil.error(TAG, "requestCallService : destination number is null ...");
            WidgetManager.showToast(context, context.getString(R.string.cbct_dest_number_empty));
            return false;
        }
        LogUtil.error(TAG, "requestCallService : source number is null ...");
        WidgetManager.showToast(context, context.getString(R.string.cbct_source_number_empty));
        return false;
    }

    /**
     * DialerActivity receives the number under the "number" extra together with the CALL_MODE_ASK
     * action.
     */
    public static void requestCallModeAsk(Context context, String digits) {
        LogUtil.debug(TAG, "@requestCallModeAsk : number=" + digits);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DialerActivity.class);
        intent.setAction("com.caltenix.action.CALL_MODE_ASK");
        intent.putExtra("number", digits);
        intent.addFlags(872415232);   //NEW_TASK | SINGLE_TOP | CLEAR_TOP
        context.startActivity(intent);
    }

    public static void requestMobileDirectCall(Context context, String number) {
        LogUtil.debug(TAG, "@requestMobileDirectCall : number [" + number + "]");
        if (context == null) {
            return;
        }
        // ACTION_CALL places the call without a confirmation screen and needs the CALL_PHONE
        // permission; without it startActivity throws SecurityException, which is caught and
        // logged below.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        // A task flag is needed because the context may not be an Activity.
        intent.addFlags(268435456);   //FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "@requestMobileDirectCall : SecurityException=" + e.getLocalizedMessage());
        }
        // The flag is set after the attempt whether or not startActivity threw.
        mobileCallStarted = true;
    }

    /**
     * The video requests carry no payload, so the message code alone selects start, stop, deny or
     * stop-all.
     */
    public static void requestStartSendMyVideo() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40028;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@requestStartSendMyVideo : PhoneService.mCommonMsgHandler is null");
    }

    public static void requestStopSendMyVideo() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40029;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@requestStopSendMyVideo : PhoneService.mCommonMsgHandler is null");
    }

    public static void requestDenySendMyVideo() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40030;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@requestDenySendMyVideo : PhoneService.mCommonMsgHandler is null");
    }

    public static void requestStopAllVideo() {
        if (PhoneService.commonMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = 40031;
            PhoneService.commonMsgHandler.sendMessage(msg);
            return;
        }
        LogUtil.error(TAG, "@requestStopAllVideo : PhoneService.mCommonMsgHandler is null");
    }

}
