package com.caltenix.call;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltenix.debug.DebugLogger;

/**
 * The Class PhoneStatus.
 */
public class PhoneStatus {
    
    /** The Constant TAG. */
    private static final String TAG = "PhoneStatus";
    
    /** The instance. */
    private static PhoneStatus instance = new PhoneStatus();

    /** The on visual vm. */
    private boolean onVisualVM;
    
    /** The call finishing. */
    private boolean callFinishing;
    
    /** The tone play state. */
    private boolean tonePlayState = false;
    
    /** The hold status. */
    private boolean holdStatus;
    
    /** The dnd status. */
    private boolean dndStatus;
    
    /** The trans status. */
    private boolean transStatus;
    
    /** The redial status. */
    private boolean redialStatus;
    
    /** The conf status. */
    private boolean confStatus;
    
    /** The cbk status. */
    private boolean cbkStatus;
    
    /** The flash status. */
    private boolean flashStatus;
    
    /** The icm status. */
    private boolean icmStatus;
    
    /** The pgm status. */
    private boolean pgmStatus;
    
    /** The speed status. */
    private boolean speedStatus;
    
    /** The save status. */
    private boolean saveStatus;
    
    /** The fwd status. */
    private boolean fwdStatus;
    
    /** The phone mode type. */
    private int phoneModeType;
    
    /** The temp phone mode. */
    private boolean tempPhoneMode;
    
    /** The phone mode lcd1. */
    private String phoneModeLcd1 = "";
    
    /** The phone mode lcd2. */
    private String phoneModeLcd2 = "";
    
    /** The sensor enable. */
    private boolean sensorEnable;
    
    /** The trans flag. */
    private boolean transFlag;
    
    /** The trans number. */
    private String transNumber;
    
    /** The hangup call. */
    private boolean hangupCall;
    
    /** The auto reject mobile call. */
    private boolean autoRejectMobileCall = false;
    
    /** The make call number before. */
    private String makeCallNumberBefore;
    
    /** The reject call. */
    private boolean rejectCall;
    
    /** The hold call. */
    private boolean holdCall;
    
    /** The make call result. */
    private boolean makeCallResult;
    
    /** The conf room flag. */
    private boolean confRoomFlag;
    
    /** The counter party num. */
    private String counterPartyNum;
    
    /** The notification call. */
    private boolean notificationCall;
    
    /** The vcc flag. */
    private boolean vccFlag;
    
    /** The call wait. */
    private boolean callWait;
    
    /** The voice mail leave. */
    private boolean voiceMailLeave;
    
    /** The visual voice mail streaming. */
    private boolean visualVoiceMailStreaming;
    
    /** The rcv paing status. */
    private boolean rcvPaingStatus;
    
    /** The direct vm transfer success. */
    private boolean directVMTransferSuccess;
    
    /** The tmp num for ip bridge. */
    private String tmpNumForIPBridge;
    
    /** The send message delayed. */
    private boolean sendMessageDelayed;
    
    /** The skip call activity. */
    private boolean skipCallActivity;
    
    /** The should relogin after call. */
    private boolean shouldReloginAfterCall;
    
    /** The call handover occurred. */
    private boolean callHandoverOccurred;
    
    /** The ip bridge call status on for lik. */
    private boolean ipBridgeCallStatusOnForLIK;
    
    /** The auto vcc start. */
    private boolean autoVCCStart;
    
    /** The internal for ip bridge. */
    private boolean internalForIPBridge;
    
    /** The forced disconn wifi reconn call. */
    private boolean forcedDisconnWifiReconnCall;
    
    /** The remote call conn broken. */
    private boolean remoteCallConnBroken;
    
    /** The linked phone offhook. */
    private boolean linkedPhoneOffhook;
    
    /** The dial override. */
    private boolean dialOverride = false;
    
    /** The caller num_0. */
    private String callerNum_0;
    
    /** The caller name_0. */
    private String callerName_0;
    
    /** The caller num_1. */
    private String callerNum_1;
    
    /** The caller name_1. */
    private String callerName_1;

    /**
     * PhoneStatus constructor.
     */
    private PhoneStatus() {
        // One instance is built when the class loads. After that, this log line appears again only
        // when destroy() is followed by getInstance(). State lives in two places: the fields of
        // this object, which exist only in memory, and the "pref_shared_common" preferences file,
        // which the Context-taking methods read and write and which outlives this object.
        DebugLogger.LogUtil.debug(TAG, "PhoneStatus created");
    }
    
    /**
     * destroy instance and will recreate it when it called getInstance().
     */
    public static void destroy() {
        // Code that kept an earlier reference goes on using the old object; only later
        // getInstance() calls see a new one. The new object starts from field defaults, not from
        // initialize(). For example, makeCallResult reads false and transNumber reads null until
        // initialize() runs.
        instance = null;
    }

    /**
     * getInstance to acess singleton.
     * 
     * @return the instance
     */
    public static PhoneStatus getInstance() {
        // Recreates the instance lazily after destroy(). Without this check, every caller after
        // destroy() would get null.
        if (instance == null) {
            instance = new PhoneStatus();
        }
        return instance;
    }
    
    /**
     * Gets the check ucs dialer.
     * 
     * @param context the context
     * @return the check ucs dialer
     */
    public static boolean isCheckUCSDialer(Context context) {
        // This reads the same "pref_shared_common" file that PhoneTempStatus and the other Context
        // methods here use, so key names must stay distinct across all of them.
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        
        // Returns false when the key has never been written.
        return pref.getBoolean("pref_is_check_ucs_dialer", false);
    }
    
    /**
     * Gets the user handle co access code .
     * 
     * @param context the context
     * @return the user handle co access code 
     */
    public static boolean isUserHandleCOAccessCode(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        
        // Returns false when the key has never been written.
        return pref.getBoolean("pref_is_user_handle_co_access_code", false);
    }
    
    /**
     * Sets the check ucs dialer.
     * 
     * @param context the context
     * @param bIsCheckUCSDialer the check ucs dialer
     */
    public static void setIsCheckUCSDialer(Context context, boolean bIsCheckUCSDialer) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("pref_is_check_ucs_dialer", bIsCheckUCSDialer);

        // commit() writes synchronously on the calling thread before returning. Its boolean
        // success result is not checked.
        editor.commit();
    }
    
    /**
     * Sets the user handle co access code.
     * 
     * @param context the context
     * @param bIsUserHandleCoaccessCode the user handle co access code
     */
    public static void setIsUserHandleCOAccessCode(
        Context context, boolean bIsUserHandleCoaccessCode) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(
            "pref_is_user_handle_co_access_code",
            bIsUserHandleCoaccessCode);

        editor.commit();
    }

    /**
     * Sets the on visual vm.
     * 
     * @param setVal the set val
     */
    public void setIsOnVisualVM(boolean setVal) {
        onVisualVM = setVal;
    }
    
    /**
     * Sets the call finishing.
     * 
     * @param isCallFinising the is call finising
     */
    public void setIsCallFinishing(boolean isCallFinising) {
        callFinishing = isCallFinising;
    }
    
    /**
     * Checks if is on visual vm.
     * 
     * @return true, if is on visual vm
     */
    public boolean isOnVisualVM() {
        return onVisualVM;
    }
    
    /**
     * Gets the call finishing.
     * 
     * @return true, if is call finishing
     */
    public boolean getIsCallFinishing() {
        return callFinishing;
    }

    /**
     * Checks if is tone play state.
     * 
     * @return true, if is tone play state
     */
    public boolean isTonePlayState() {
        return tonePlayState;
    }

    /**
     * Sets the tone play state.
     * 
     * @param isPlay the is play
     */
    public void setIsTonePlayState(boolean isPlay) {
        tonePlayState = isPlay;
    }
    
    /**
     * Initialize.
     */
    public void initialize() {
        // Resets the per-call flags only. These fields are left untouched and so carry over into
        // the next call: onVisualVM, tonePlayState, sensorEnable, autoRejectMobileCall,
        // dialOverride, tmpNumForIPBridge, sendMessageDelayed, skipCallActivity,
        // shouldReloginAfterCall, callHandoverOccurred, ipBridgeCallStatusOnForLIK, autoVCCStart,
        // internalForIPBridge, forcedDisconnWifiReconnCall, remoteCallConnBroken and
        // linkedPhoneOffhook. Preference values are not touched either. A new field that must
        // clear between calls has to be added here.
        fwdStatus = false;
        dndStatus = false;
        holdStatus = false;
        transStatus = false;
        redialStatus = false;
        confStatus = false;
        cbkStatus = false;
        flashStatus = false;
        icmStatus = false;
        pgmStatus = false;
        speedStatus = false;
        saveStatus = false;
        // The mode type goes back to 0 and the temporary mode is cleared in the same step, the
        // same pairing that setPhoneModeType keeps.
        phoneModeType = 0;
        tempPhoneMode = false;
        // tempSimpleMode is declared further down, beside its accessors, but it is reset here with
        // the other mode flags.
        tempSimpleMode = false;
        phoneModeLcd1 = "";
        phoneModeLcd2 = "";
        transFlag = false;
        // Reset to an empty string rather than null, so getTransNumber() can be dereferenced after
        // initialize(). A fresh instance that was never initialized still returns null.
        transNumber = "";
        hangupCall = false;
        // makeCallNumberBefore, counterPartyNum and the caller fields all return to null, so
        // readers must handle null after a reset.
        makeCallNumberBefore = null;
        rejectCall = false;
        holdCall = false;
        // This is the only flag that initialize() sets to true. A fresh instance reads false here
        // until initialize() runs, so the two starting points differ.
        makeCallResult = true;
        confRoomFlag = false;
        counterPartyNum = null;
        notificationCall = false;

        vccFlag = false;

        callWait = false;
        voiceMailLeave = false;
        visualVoiceMailStreaming = false;
        rcvPaingStatus = false;
        directVMTransferSuccess = false;

        // callFinishing is cleared here as well, so a setIsCallFinishing(true) made before
        // initialize() does not survive it.
        callFinishing = false;
        // Both caller slots are cleared together with their names, so a number never outlives its
        // name across a reset.
        callerNum_0 = null;
        callerName_0 = null;
        callerNum_1 = null;
        callerName_1 = null;
    }

    /**
     * Gets the dnd status.
     * 
     * @return the dnd status
     */
    public boolean getDndStatus() {
        return dndStatus;
    }

    /**
     * Sets the dnd status.
     * 
     * @param status the new dnd status
     */
    public void setDndStatus(boolean status) {
        dndStatus = status;
    }
    
    /**
     * Checks if is dial override.
     * 
     * @return true, if is dial override
     */
    public boolean isDialOverride() {
        return dialOverride;
    }

    /**
     * Sets the dial override.
     * 
     * @param dialOverride the new dial override
     */
    public void setIsDialOverride(boolean dialOverride) {
        this.dialOverride = dialOverride;
    }

    /**
     * Gets the hold status.
     * 
     * @return true, if is in hold status
     */
    public boolean getHoldStatus() {
        return holdStatus;
    }

    /**
     * Sets the hold status.
     * 
     * @param status the new hold status
     */
    public void setHoldStatus(boolean status) {
        holdStatus = status;
    }

    /**
     * Gets the trans status.
     * 
     * @return the trans status
     */
    public boolean getTransStatus() {
        return transStatus;
    }

    /**
     * Sets the trans status.
     * 
     * @param status the new trans status
     */
    public void setTransStatus(boolean status) {
        transStatus = status;
    }

    /**
     * Gets the redial status.
     * 
     * @return the redial status
     */
    public boolean getRedialStatus() {
        return redialStatus;
    }

    /**
     * Sets the redial status.
     * 
     * @param status the new redial status
     */
    public void setRedialStatus(boolean status) {
        redialStatus = status;
    }

    /**
     * Gets the conf status.
     * 
     * @return the conf status
     */
    public boolean getConfStatus() {
        return confStatus;
    }

    /**
     * Sets the conf status.
     * 
     * @param status the new conf status
     */
    public void setConfStatus(boolean status) {
        confStatus = status;
    }

    /**
     * Gets the cbk status.
     * 
     * @return the cbk status
     */
    public boolean getCbkStatus() {
        return cbkStatus;
    }

    /**
     * Sets the cbk status.
     * 
     * @param status the new cbk status
     */
    public void setCbkStatus(boolean status) {
        cbkStatus = status;
    }

    /**
     * Gets the flash status.
     * 
     * @return the flash status
     */
    public boolean getFlashStatus() {
        return flashStatus;
    }

    /**
     * Sets the flash status.
     * 
     * @param status the new flash status
     */
    public void setFlashStatus(boolean status) {
        flashStatus = status;
    }

    /**
     * Gets the icm status.
     * 
     * @return the icm status
     */
    public boolean getIcmStatus() {
        return icmStatus;
    }

    /**
     * Sets the icm status.
     * 
     * @param status the new icm status
     */
    public void setIcmStatus(boolean status) {
        icmStatus = status;
    }

    /**
     * Gets the PGM status.
     * 
     * @return the pgm status
     */
    public boolean getPgmStatus() {
        return pgmStatus;
    }

    /**
     * Sets the PGM status.
     * 
     * @param status the new PGM status
     */
    public void setPgmStatus(boolean status) {
        pgmStatus = status;
    }

    /**
     * Gets the speed status.
     * 
     * @return the speed status
     */
    public boolean getSpeedStatus() {
        return speedStatus;
    }

    /**
     * Sets the speed status.
     * 
     * @param status the new speed status
     */
    public void setSpeedStatus(boolean status) {
        speedStatus = status;
    }

    /**
     * Gets the save status.
     * 
     * @return the save status
     */
    public boolean getSaveStatus() {
        return saveStatus;
    }

    /**
     * Sets the save status.
     * 
     * @param status the new save status
     */
    public void setSaveStatus(boolean status) {
        saveStatus = status;
    }

    /**
     * Gets the Forwarding status.
     * 
     * @return the fwd status
     */
    public boolean getFwdStatus() {
        return fwdStatus;
    }

    /**
     * Sets the Forwarding status.
     * 
     * @param status the new fwd status
     */
    public void setFwdStatus(boolean status) {
        fwdStatus = status;
    }

    /**
     * Gets the phone mode lcd1. return LCD1 message information.
     * 
     * @return the phone mode lcd1
     */
    public String getPhoneModeLcd1() {
        return phoneModeLcd1;
    }

    /**
     * Sets the phone mode lcd1.
     * 
     * @param phoneModeLcd1 the new phone mode lcd1
     */
    public void setPhoneModeLcd1(String phoneModeLcd1) {
        this.phoneModeLcd1 = phoneModeLcd1;
    }

    /**
     * Gets the phone mode lcd2. return LCD2 message information.
     * 
     * @return the phone mode lcd2
     */
    public String getPhoneModeLcd2() {
        return phoneModeLcd2;
    }

    /**
     * Sets the phone mode lcd2.
     * 
     * @param phoneModeLcd2 the new phone mode lcd2
     */
    public void setPhoneModeLcd2(String phoneModeLcd2) {
        this.phoneModeLcd2 = phoneModeLcd2;
    }

    /**
     * Gets the phone mode type.
     * 
     * @return the phone mode type
     */
    public int getPhoneModeType() {
        return phoneModeType;
    }

    /**
     * Sets the phone mode type and clears the temp phone mode.
     * 
     * @param phoneModeType the new phone mode type
     */
    public void setPhoneModeType(int phoneModeType) {
        // Any change of mode type drops the temporary mode. To keep a temporary mode, call
        // setTempPhoneMode(true) after this method, not before.
        tempPhoneMode = false;
        this.phoneModeType = phoneModeType;
    }

    /**
     * Checks if is temp phone mode.
     * 
     * @return true, if is temp phone mode
     */
    public boolean isTempPhoneMode() {
        return tempPhoneMode;
    }

    /**
     * Sets the temp phone mode.
     * 
     * @param tempPhoneMode the new temp phone mode
     */
    public void setTempPhoneMode(boolean tempPhoneMode) {
        this.tempPhoneMode = tempPhoneMode;
    }
    
    /** The temp simple mode. */
    private boolean tempSimpleMode;
    
    /**
     * Checks if is temp simple mode.
     * 
     * @return true, if is temp simple mode
     */
    public boolean isTempSimpleMode() {
        return tempSimpleMode;
    }

    /**
     * Sets the temp simple mode.
     * 
     * @param tempSimpleMode the new temp simple mode
     */
    public void setTempSimpleMode(boolean tempSimpleMode) {
        this.tempSimpleMode = tempSimpleMode;
    }
    
    /**
     * Gets the sensor enable.
     * 
     * @return the sensor enable
     */
    public boolean isSensorEnable() {
        return sensorEnable;
    }

    /**
     * Sets the sensor enable.
     * 
     * @param sensorEnable the new sensor enable
     */
    public void setIsSensorEnable(boolean sensorEnable) {
        this.sensorEnable = sensorEnable;
    }

    /**
     * Gets the trans flag.
     * 
     * @return the trans flag
     */
    public boolean getTransFlag() {
        return transFlag;
    }

    /**
     * Sets the trans flag.
     * 
     * @param val the new trans flag
     */
    public void setTransFlag(boolean val) {
        transFlag = val;
    }

    /**
     * Gets the trans number.
     * 
     * @return the trans number
     */
    public String getTransNumber() {
        return transNumber;
    }

    /**
     * Sets the trans number.
     * 
     * @param number the new trans number
     */
    public void setTransNumber(String number) {
        transNumber = number;
    }

    /**
     * Gets the hangup call.
     * 
     * @return the hangup call
     */
    public boolean getHangupCall() {
        return hangupCall;
    }

    /**
     * Sets the hangup call.
     * 
     * @param val the new hangup call
     */
    public void setHangupCall(boolean val) {
        hangupCall = val;
    }

    /**
     * Gets the auto reject mobile call.
     * 
     * @return the auto reject mobile call
     */
    public boolean getAutoRejectMobileCall() {
        return autoRejectMobileCall;
    }

    /**
     * Sets the auto reject mobile call.
     * 
     * @param val the new auto reject mobile call
     */
    public void setAutoRejectMobileCall(boolean val) {
        autoRejectMobileCall = val;
    }

    /**
     * Gets the make call number before.
     * 
     * @return the make call number before
     */
    public String getMakeCallNumberBefore() {
        return makeCallNumberBefore;
    }

    /**
     * Sets the make call number before.
     * 
     * @param val the new make call number before
     */
    public void setMakeCallNumberBefore(String val) {
        makeCallNumberBefore = val;
    }

    /**
     * Gets the reject call.
     * 
     * @return the reject call
     */
    public boolean getRejectCall() {
        return rejectCall;
    }

    /**
     * Sets the reject call.
     * 
     * @param val the new reject call
     */
    public void setRejectCall(boolean val) {
        rejectCall = val;
    }

    /**
     * Gets the hold call.
     * 
     * @return the hold call
     */
    public boolean getHoldCall() {
        return holdCall;
    }

    /**
     * Sets the hold call.
     * 
     * @param val the new hold call
     */
    public void setHoldCall(boolean val) {
        holdCall = val;
    }

    /**
     * Gets the make call result.
     * 
     * @return the make call result
     */
    public boolean getMakeCallResult() {
        return makeCallResult;
    }

    /**
     * Sets the make call result.
     * 
     * @param val the new make call result
     */
    public void setMakeCallResult(boolean val) {
        makeCallResult = val;
    }

    /**
     * Gets the conf room flag.
     * 
     * @return the conf room flag
     */
    public boolean getConfRoomFlag() {
        return confRoomFlag;
    }

    /**
     * Sets the conf room flag.
     * 
     * @param val the new conf room flag
     */
    public void setConfRoomFlag(boolean val) {
        confRoomFlag = val;
    }

    /**
     * Gets the counter party num.
     * 
     * @return the counter party num
     */
    public String getCounterPartyNum() {
        return counterPartyNum;
    }

    /**
     * Sets the counter party num.
     * 
     * @param val the new counter party num
     */
    public void setCounterPartyNum(String val) {
        counterPartyNum = val;
    }

    /**
     * Gets the notification call.
     * 
     * @return the notification call
     */
    public boolean getNotificationCall() {
        // Logs on every read, so frequent polling fills the debug log.
        DebugLogger.LogUtil.debug(TAG, "@getNotificationCall : " + notificationCall);
        return notificationCall;
    }

    /**
     * Sets the notification call.
     * 
     * @param val the new notification call
     */
    public void setNotificationCall(boolean val) {
        // The logged value is the one held before this call, not val.
        DebugLogger.LogUtil.debug(TAG, "@setNotificationCall : " + notificationCall);
        notificationCall = val;
    }

    /**
     * Gets the vcc flag.
     * 
     * @return the vcc flag
     */
    public boolean getVccFlag() {
        return vccFlag;
    }

    /**
     * Sets the vcc flag.
     * 
     * @param val the new vcc flag
     */
    public void setVccFlag(boolean val) {
        vccFlag = val;
    }

    /**
     * Gets the call wait.
     * 
     * @return the call wait
     */
    public boolean getCallWait() {
        return callWait;
    }

    /**
     * Sets the call wait.
     * 
     * @param val the new call wait
     */
    public void setCallWait(boolean val) {
        callWait = val;
    }
    
    /**
     * Gets the voice mail leave.
     * 
     * @return the voice mail leave
     */
    public boolean getVoiceMailLeave() {
        return voiceMailLeave;
    }

    /**
     * Sets the voice mail leave.
     * 
     * @param val the new voice mail leave
     */
    public void setVoiceMailLeave(boolean val) {
        voiceMailLeave = val;
    }

    /**
     * Gets the visual voice mail streaming.
     * 
     * @return the visual voice mail streaming
     */
    public boolean getVisualVoiceMailStreaming() {
        return visualVoiceMailStreaming;
    }

    /**
     * Sets the visual voice mail streaming.
     * 
     * @param val the new visual voice mail streaming
     */
    public void setVisualVoiceMailStreaming(boolean val) {
        visualVoiceMailStreaming = val;
    }

    /**
     * Sets the caller num_0.
     * 
     * @param val the new caller num__0
     */
    public void setCallerNum_0(String val) {
        callerNum_0 = val;
    }

    /**
     * Sets the caller num_1.
     * 
     * @param val the new caller num__1
     */
    public void setCallerNum_1(String val) {
        callerNum_1 = val;
    }
    
    /**
     * Sets the caller name_0.
     * 
     * @param val the new caller name__0
     */
    public void setCallerName_0(String val) {
        callerName_0 = val;
    }

    /**
     * Sets the caller name_1.
     * 
     * @param val the new caller name__1
     */
    public void setCallerName_1(String val) {
        callerName_1 = val;
    }
    
    /**
     * Gets the caller num_0.
     * 
     * @return callerNum_0
     */
    public String getCallerNum_0() {
        return callerNum_0;
    }
    
    /**
     * Gets the caller num_1.
     * 
     * @return callerNum_1
     */
    public String getCallerNum_1() {
        return callerNum_1;
    }
    
    /**
     * Gets the caller name_0.
     * 
     * @return callerName_0
     */
    public String getCallerName_0() {
        return callerName_0;
    }

    /**
     * Gets the caller name_1.
     * 
     * @return callerName_1
     */
    public String getCallerName_1() {
        return callerName_1;
    }

    /**
     * Gets the mobile call service http port num.
     * 
     * @param context the context
     * @return the mobile call service http port num
     */
    public String getMobileCallServiceHttpPortNum(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        // "7878" is returned only when the key is absent. A stored empty string comes back as an
        // empty string, not as the default, and nothing checks that the text is a valid port.
        return pref.getString("mobile_call_port_num_pref", "7878");
    }
    
    /**
     * Sets the mobile call service http port num.
     * 
     * @param context the context
     * @param portNum the port num
     */
    public void setMobileCallServiceHttpPortNum(Context context, String portNum) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("mobile_call_port_num_pref", portNum);

        // The port is stored as text, not as a number, exactly as given.
        editor.commit();
    }

    /**
     * Gets the mobile call service http ip addr.
     * 
     * @param context the context
     * @return the mobile call service http ip addr
     */
    public String getMobileCallServiceHttpIpAddr(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        // An empty string means nothing has been saved, so callers must treat "" as unset.
        return pref.getString("mobile_call_ip_addr_pref", "");
    }
    
    /**
     * Sets the mobile call service http ip addr.
     * 
     * @param context the context
     * @param ipString the ip string
     */
    public void setMobileCallServiceHttpIpAddr(Context context, String ipString) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("mobile_call_ip_addr_pref", ipString);

        editor.commit();
    }

    /**
     * Gets the MCIM count.
     * 
     * @param context the context
     * @return the mCIM count
     */
    public int getMCIMCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved.
        return pref.getInt("mcim_count_pref", 0);
    }
    
    /**
     * Sets the MCIM count.
     * 
     * @param context the context
     * @param count the count
     */
    public void setMCIMCount(Context context, int count) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stored as given with no range check, so a negative count persists.
        editor.putInt("mcim_count_pref", count);

        editor.commit();
    }

    /**
     * Sets my station num.
     * 
     * @param context the context
     * @param myStationNum the my station num
     */
    public void setMyStationNum(Context context, String myStationNum) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("my_station_number_pref", myStationNum);

        editor.commit();
    }

    /**
     * Gets my station num.
     * 
     * @param context the context
     * @return the my station num
     */
    public String getMyStationNum(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved.
        return pref.getString("my_station_number_pref", "");
    }
    
    /**
     * Sets the possible group call.
     * 
     * @param context the context
     * @param possible the possible
     */
    public void setPossibleGrpCall(Context context, boolean possible) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("possible_grpcall_pref", possible);

        editor.commit();
    }

    /**
     * Gets the possible group call.
     * 
     * @param context the context
     * @return true, if a group call is possible
     */
    public boolean getPossibleGrpCall(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        // Defaults to true, so a group call counts as possible until false has been stored
        // explicitly.
        return pref.getBoolean("possible_grpcall_pref", true);
    }

    /**
     * Sets the phone status.
     * 
     * @param context the context
     * @param phoneStatus the phone status
     */
    public void setPhoneStatus(Context context, int phoneStatus) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("phone_status_pref", phoneStatus);

        editor.commit();
    }

    /**
     * Gets the phone status.
     * 
     * @param context the context
     * @return the phone status
     */
    public int getPhoneStatus(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        // Returns -1 when nothing has been saved, which keeps "never set" apart from a stored 0 as
        // long as -1 itself is never stored.
        return pref.getInt("phone_status_pref", -1);
    }

    /**
     * Gets the UCP search ip addr.
     * 
     * @param context the context
     * @return the uCP search ip addr
     */
    public String getUCPSearchIpAddr(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        // Returns an empty string when unset.
        return pref.getString("search_ip_pref", "");
    }

    /**
     * Sets the UCP search ip addr.
     * 
     * @param context the context
     * @param strIp the str ip
     */
    public void setUCPSearchIpAddr(Context context, String strIp) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("search_ip_pref", strIp);

        editor.commit();
    }

    /**
     * Gets the UCP search port num.
     * 
     * @param context the context
     * @return the uCP search port num
     */
    public String getUCPSearchPortNum(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        // The port is held as text, like the mobile call port, but unlike it the default is an
        // empty string rather than a number.
        return pref.getString("search_port_pref", "");
    }

    /**
     * Sets the UCP search port num.
     * 
     * @param context the context
     * @param strPort the str port
     */
    public void setUCPSearchPortNum(Context context, String strPort) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("search_port_pref", strPort);

        editor.commit();
    }
    
    /**
     * Gets the rcv paing status.
     * 
     * @return the rcv paing status
     */
    public boolean getRcvPaingStatus() {
        return rcvPaingStatus;
    }

    /**
     * Sets the rcv paing status.
     * 
     * @param isRcvPaging the new rcv paing status
     */
    public void setRcvPaingStatus(boolean isRcvPaging) {
        rcvPaingStatus = isRcvPaging;
    }

    /**
     * Checks if is direct vm transfer success.
     * 
     * @return true, if is direct vm transfer success
     */
    public boolean isDirectVMTransferSuccess() {
        return directVMTransferSuccess;
    }

    /**
     * Sets the direct vm transfer success.
     * 
     * @param val the new direct vm transfer success
     */
    public void setIsDirectVMTransferSuccess(boolean val) {
        directVMTransferSuccess = val;
    }
    
    /**
     * Gets the temp num for ip bridge.
     * 
     * @return tmp num
     */
    public String getTempNumForIPBridge() {
        return tmpNumForIPBridge;
    }
    
    /**
     * Sets the temp num for ip bridge.
     * 
     * @param tmp the new temp num for ip bridge
     */
    public void setTempNumForIPBridge(String tmp) {
        tmpNumForIPBridge = tmp;
    }
    
    /**
     * Checks if is send message delayed.
     * 
     * @return true, if is send message delayed
     */
    public boolean isSendMessageDelayed() {
        return sendMessageDelayed;
    }

    /**
     * Sets the send message delayed.
     * 
     * @param isDelayed the is delayed
     */
    public void setSendMessageDelayed(boolean isDelayed) {
        this.sendMessageDelayed = isDelayed;
    }
    
    /**
     * Checks if is skip call activity.
     * 
     * @return true, if is skip call activity
     */
    public boolean isSkipCallActivity() {
        return skipCallActivity;
    }

    /**
     * Sets the skip call activity.
     * 
     * @param skip the new skip call activity
     */
    public void setIsSkipCallActivity(boolean skip) {
        this.skipCallActivity = skip;
    }
    
    /**
     * Checks if is should relogin after call.
     * 
     * @return true, if is should relogin after call
     */
    public boolean isShouldReloginAfterCall() {
        return shouldReloginAfterCall;
    }

    /**
     * Sets the should relogin after call.
     * 
     * @param relogin the relogin
     */
    public void setIsShouldReloginAfterCall(boolean relogin) {
        shouldReloginAfterCall = relogin;
    }
    
    /**
     * Checks if is call handover occurred.
     * 
     * @return true, if is call handover occurred
     */
    public boolean isCallHandoverOccurred() {
        return callHandoverOccurred;
    }

    /**
     * Sets the call handover occurred.
     * 
     * @param occurred the occurred
     */
    public void setIsCallHandoverOccurred(boolean occurred) {
        this.callHandoverOccurred = occurred;
    }
    
    /**
     * Checks if is IP bridge call status on for LIK.
     * 
     * @return true, if is iP bridge call status on for lik
     */
    public boolean isIPBridgeCallStatusOnForLIK() {
        return ipBridgeCallStatusOnForLIK;
    }

    /**
     * Sets the IP bridge call status on for LIK.
     * 
     * @param onLIK the on lik
     */
    public void setIsIPBridgeCallStatusOnForLIK(boolean onLIK) {
        this.ipBridgeCallStatusOnForLIK = onLIK;
    }
    
    /**
     * Checks if is auto vcc start.
     * 
     * @return true, if is auto vcc start
     */
    public boolean isAutoVCCStart() {
        return autoVCCStart;
    }

    /**
     * Sets the auto vcc start.
     * 
     * @param autoVCCStart the auto vcc start
     */
    public void setIsAutoVCCStart(boolean autoVCCStart) {
        this.autoVCCStart = autoVCCStart;
    }
    
    /**
     * Checks if is internal for ip bridge.
     * 
     * @return true, if is internal for ip bridge
     */
    public boolean isInternalForIPBridge() {
        return internalForIPBridge;
    }

    /**
     * Sets the internal for ip bridge.
     * 
     * @param internal the internal
     */
    public void setIsInternalForIPBridge(boolean internal) {
        this.internalForIPBridge = internal;
    }

    /**
     * Checks if is forced disconn wifi reconn call.
     * 
     * @return true, if is forced disconn wifi reconn call
     */
    public boolean isForcedDisconnWifiReconnCall() {
        return forcedDisconnWifiReconnCall;
    }

    /**
     * Sets the forced disconn wifi reconn call.
     * 
     * @param val the new forced disconn wifi reconn call
     */
    public void setIsForcedDisconnWifiReconnCall(boolean val) {
        this.forcedDisconnWifiReconnCall = val;
    }

    /**
     * Checks if is remote call conn broken.
     * 
     * @return true, if is remote call conn broken
     */
    public boolean isRemoteCallConnBroken() {
        return remoteCallConnBroken;
    }

    /**
     * Sets the remote call conn broken.
     * 
     * @param remoteCallConnBroken the new remote call conn broken
     */
    public void setIsRemoteCallConnBroken(boolean remoteCallConnBroken) {
        this.remoteCallConnBroken = remoteCallConnBroken;
    }

    /**
     * Checks if is linked phone offhook.
     * 
     * @return true, if is linked phone offhook
     */
    public boolean isLinkedPhoneOffhook() {
        return linkedPhoneOffhook;
    }

    /**
     * Sets the linked phone offhook.
     * 
     * @param linkedPhoneOffhook the new linked phone offhook
     */
    public void setIsLinkedPhoneOffhook(boolean linkedPhoneOffhook) {
        this.linkedPhoneOffhook = linkedPhoneOffhook;
    }   
}
