package com.caltenix.call;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltenix.activity.CallStatusActivity;
import com.caltenix.debug.DebugLogger;

/**
 * The Class PhoneTempStatus.
 */
public class PhoneTempStatus {
    
    /** The Constant TAG. */
    private static final String TAG = "PhoneTempStatus";
    
    /** The instance. */
    private static PhoneTempStatus instance = new PhoneTempStatus();
    
    /** The mute status. */
    private boolean muteStatus;
    
    /** The hook status. */
    private boolean hookStatus;
    
    /** The show dialpad. */
    private boolean showDialpad;
    
    /** The srtp mode. */
    private int srtpMode;
    
    /** The answer call. */
    private boolean answerCall;
    
    /** The voice mail listen. */
    private boolean voiceMailListen;
    
    /** The wakeup call. */
    private boolean wakeupCall;
    
    /** The missed call number. */
    private String missedCallNumber;
    
    /** The display security. */
    private boolean displaySecurity;
    
    /** The my video block. */
    private boolean myVideoBlock;
    
    /** The party video block. */
    private boolean partyVideoBlock;
    
    /** The iam held status. */
    private boolean iamHeldStatus;
    
    /** The screened transfer. */
    private boolean screenedTransfer;
    
    /** The conf state. */
    private boolean confState;
    
    /** The pre made call failed. */
    private boolean preMadeCallFailed;
    
    /** The iam conf master. */
    private boolean iamConfMaster;
    
    /** The conf member map size. */
    private int confMemberMapSize;
    
    /** The three way conf state. */
    private boolean threeWayConfState;
    
    /** The three way conf try count. */
    private int threeWayConfTryCount;
    
    /** The hunt group number name. */
    private String huntGroupNumberName;
    
    /** The far end user number. */
    private String farEndUserNumber;
    
    /** The far end user name. */
    private String farEndUserName;
    
    /** The far end user office department. */
    private String farEndUserOfficeDepartment;
    
    /** The far end user position. */
    private String farEndUserPosition;

    /**
     * PhoneTempStatus constructor.
     */
    private PhoneTempStatus() {
        // The log text reads "CallStatus created" even though the tag is PhoneTempStatus, so
        // search for that text when tracing creation. As in PhoneStatus, one instance is built
        // when the class loads.
        DebugLogger.LogUtil.debug(TAG, "CallStatus created");
    }
    
    /**
     * destroy instance and will recreate it when it called getInstance().
     */
    public static void destroy() {
        // References obtained before this call stay on the old object. Every field of the new
        // object starts at the value initialize() would set, so a recreated instance and an
        // initialized one hold the same field values.
        instance = null;
    }

    /**
     * getInstance to acess singleton.
     * 
     * @return the instance
     */
    public static PhoneTempStatus getInstance() {
        // Recreates the instance lazily after destroy(). Without this check, getInstance() would
        // return null after destroy().
        if (instance == null) {
            instance = new PhoneTempStatus();
        }
        return instance;
    }

    /**
     * initialize all data to default.
     */
    public void initialize() {
        // Resets every in-memory field. The call status, call number and internal flag kept in
        // "pref_shared_common" are not touched, and they survive both this method and destroy().
        farEndUserNumber = null;
        farEndUserName = null;
        farEndUserOfficeDepartment = null;
        farEndUserPosition = null;
        muteStatus = false;
        hookStatus = false;
        showDialpad = false;
        srtpMode = 0;
        answerCall = false;
        voiceMailListen = false;
        wakeupCall = false;
        missedCallNumber = null;
        displaySecurity = false;
        myVideoBlock = false;
        partyVideoBlock = false;
        iamHeldStatus = false;
        screenedTransfer = false;
        confState = false;
        preMadeCallFailed = false;
        iamConfMaster = false;
        // This is only a stored count; resetting it clears no member map.
        confMemberMapSize = 0;
        threeWayConfState = false;
        // Cleared directly rather than through setIs3wayConfState(false), with the same result.
        threeWayConfTryCount = 0;
        huntGroupNumberName = null;
    }

    /**
     * getAnswerCall. get value of answerCall
     * 
     * @return answerCall
     */
    public boolean getAnswerCall() {
        return answerCall;
    }

    /**
     * setAnswerCall. set value of answerCall
     * 
     * @param value the new answer call
     */
    public void setAnswerCall(boolean value) {
        answerCall = value;
    }

    /**
     * Gets the display security.
     * 
     * @return the display security
     */
    public boolean getDisplaySecurity() {
        return displaySecurity;
    }

    /**
     * setDisplaySecurity. set value of displaySecurity.
     * 
     * @param val the new display security
     */
    public void setDisplaySecurity(boolean val) {
        displaySecurity = val;
    }

    /**
     * Gets the srtp mode.
     * 
     * @return the srtp mode
     */
    public int getSrtpMode() {
        return srtpMode;
    }
    
    /**
     * Sets the srtp mode.
     * 
     * @param val the new srtp mode
     */
    public void setSrtpMode(int val) {
        // Stored without a range check; initialize() puts it back to 0.
        srtpMode = val;
    }
    
    /**
     * Gets the wakeup call.
     * 
     * @return the wakeup call
     */
    public boolean getWakeupCall() {
        return wakeupCall;
    }

    /**
     * Sets the wakeup call.
     * 
     * @param flag the new wakeup call
     */
    public void setWakeupCall(boolean flag) {
        wakeupCall = flag;
    }
    
    /**
     * getMissedCallNumber.
     * 
     * @return the missed call number
     */
    public String getMissedCallNumber() {
        return missedCallNumber;
    }

    /**
     * setMissedCallNumber.
     * 
     * @param value the new missed call number
     */
    public void setMissedCallNumber(String value) {
        missedCallNumber = value;
    }

    /**
     * Gets the voice mail listen.
     * 
     * @return the voice mail listen
     */
    public boolean getVoiceMailListen() {
        return voiceMailListen;
    }

    /**
     * set value of voiceMailListen.
     * 
     * @param value the new voice mail listen
     */
    public void setVoiceMailListen(boolean value) {
        voiceMailListen = value;
    }
    
    /**
     * Gets the call status internal.
     * 
     * @param context the context
     * @return the call status internal
     */
    public boolean getCallStatusInternal(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        // Defaults to true, so a call counts as internal until false has been stored.
        return pref.getBoolean("call_status_internal_pref", true);
    }

    /**
     * Sets the call status internal.
     * 
     * @param context the context
     * @param internal the new call status internal
     */
    public void setCallStatusInternal(Context context, boolean internal) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("call_status_internal_pref", internal);

        editor.commit();
    }
    
    /**
     * getCallStatusNumber.
     * 
     * @param context the context
     * @return the call status number
     */
    public String getCallStatusNumber(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved.
        return pref.getString("call_status_number_pref", "");
    }

    /**
     * setCallStatusNumber.
     * 
     * @param context the context
     * @param callNumber the call number
     */
    public void setCallStatusNumber(Context context, String callNumber) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("call_status_number_pref", callNumber);

        editor.commit();
    }

    /**
     * getCallStatus.
     * 
     * @param context the context
     * @return the call status
     */
    public String getCallStatus(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        // When nothing has been stored, the result is the toString() text of
        // CallStatusActivity.Status.DISCONNECTED. Status is compared as text, so setCallStatus
        // must be given the same toString() form, or a stored value will never match a Status.
        return pref.getString("call_status_pref", 
                                CallStatusActivity.CallState.DISCONNECTED.toString());
    }

    /**
     * setCallStatus.
     * 
     * @param context the context
     * @param status the status
     */
    public void setCallStatus(Context context, String status) {
        SharedPreferences pref = context.getSharedPreferences(
            "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Any string is accepted and written synchronously. Nothing checks that it names a Status.
        editor.putString("call_status_pref", status);

        editor.commit();
    }

    /**
     * Gets the mute status.
     * 
     * @return the mute status
     */
    public boolean getMuteStatus() {
        return muteStatus;
    }

    /**
     * Sets the mute status.
     * 
     * @param muteStatus the new mute status
     */
    public void setMuteStatus(boolean muteStatus) {
        this.muteStatus = muteStatus;
    }

    /**
     * Gets the hook status.
     * 
     * @return the hook status
     */
    public boolean getHookStatus() {
        return hookStatus;
    }

    /**
     * Sets the hook status.
     * 
     * @param hookStatus the new hook status
     */
    public void setHookStatus(boolean hookStatus) {
        this.hookStatus = hookStatus;
    }

    /**
     * is dial pad is currently opened or not.
     * 
     * @return the show dialpad
     */
    public boolean getShowDialpad() {
        return showDialpad;
    }

    /**
     * This is a plain flag; nothing here opens or closes the dialpad.
     */
    public void setShowDialpad(boolean value) {
        showDialpad = value;
    }

    /**
     * Gets the my video block.
     * 
     * @return the my video block
     */
    public boolean getMyVideoBlock() {
        return myVideoBlock;
    }

    /**
     * Sets the my video block.
     * 
     * @param value the new my video block
     */
    public void setMyVideoBlock(boolean value) {
        myVideoBlock = value;
    }

    /**
     * Sets the party video block.
     * 
     * @param value the new party video block
     */
    public void setPartyVideoBlock(boolean value) {
        partyVideoBlock = value;
    }

    /**
     * Gets the party video block.
     * 
     * @return the party video block
     */
    public boolean getPartyVideoBlock() {
        return partyVideoBlock;
    }

    /**
     * Gets the iam held status.
     * 
     * @return the iam held status
     */
    public boolean getIamHeldStatus() {
        return iamHeldStatus;
    }

    /**
     * Sets the iam held status.
     * 
     * @param heldStatus the new iam held status
     */
    public void setIamHeldStatus(boolean heldStatus) {
        iamHeldStatus = heldStatus;
    }

    /**
     * getScreenedTransfer.
     * 
     * @return the screened transfer
     */
    public boolean getScreenedTransfer() {
        return screenedTransfer;
    }

    /**
     * setScreenedTransfer.
     * 
     * @param screenedTransfer the new screened transfer
     */
    public void setScreenedTransfer(boolean screenedTransfer) {
        this.screenedTransfer = screenedTransfer;
    }

    /**
     * Gets the conf state.
     * 
     * @return the conf state
     */
    public boolean isConfState() {
        return confState;
    }

    /**
     * Sets the checks if is conf state.
     * 
     * @param val the new checks if is conf state
     */
    public void setIsConfState(boolean val) {
        confState = val;
    }

    /**
     * Gets the pre made call failed.
     * 
     * @return the pre made call failed
     */
    public boolean isPreMadeCallFailed() {
        return preMadeCallFailed;
    }

    /**
     * Sets the checks if is pre made call failed.
     * 
     * @param val the new checks if is pre made call failed
     */
    public void setIsPreMadeCallFailed(boolean val) {
        preMadeCallFailed = val;
    }

    /**
     * Gets the iam conf master.
     * 
     * @return the iam conf master
     */
    public boolean getIamConfMaster() {
        return iamConfMaster;
    }

    /**
     * Sets the iam conf master.
     * 
     * @param val the new iam conf master
     */
    public void setIamConfMaster(boolean val) {
        iamConfMaster = val;
    }

    /**
     * Gets the number of members.
     * 
     * @return the conf member map size
     */
    public int getConfMemberMapSize() {
        return confMemberMapSize;
    }

    /**
     * Sets the conf member map size.
     * 
     * @param val the new conf member map size
     */
    public void setConfMemberMapSize(int val) {
        confMemberMapSize = val;
    }

    /**
     * Checks if is 3 way conf state.
     * 
     * @return true, if is 3 way conf state
     */
    public boolean is3wayConfState() {
        return threeWayConfState;
    }

    /**
     * Sets the 3 way conf state; leaving the state resets the try count.
     * 
     * @param val the new 3 way conf state
     */
    public void setIs3wayConfState(boolean val) {
        threeWayConfState = val;
        
        // Leaving the three-way state zeroes the try count, while entering it keeps the old count,
        // so retries add up until the state is set to false. Example: with a count of 2,
        // setIs3wayConfState(true) keeps 2 and setIs3wayConfState(false) makes it 0.
        if (threeWayConfState == false) {
            threeWayConfTryCount = 0;
        }
    }

    /**
     * Gets the 3 way conf try count.
     * 
     * @return the 3way conf try count
     */
    public int get3wayConfTryCount() {
        return threeWayConfTryCount;
    }

    /**
     * Sets the 3 way conf try count.
     * 
     * @param val the new 3way conf try count
     */
    public void set3wayConfTryCount(int val) {
        // Stored as given, with no bound. A count set just before setIs3wayConfState(false) is
        // lost, so set it afterwards when both change.
        threeWayConfTryCount = val;
    }
    
    /**
     * Gets the hunt group number name.
     * 
     * @return hunt group number name
     */
    public String getHuntGroupNumberName() {
        return huntGroupNumberName;
    }
    
    /**
     * Sets the hunt group number name.
     * 
     * @param huntGroupNumberName the new hunt group number name
     */
    public void setHuntGroupNumberName(String huntGroupNumberName) {
        this.huntGroupNumberName = huntGroupNumberName;
    }

    /**
     * Gets the far end user number.
     * 
     * @return far end user number
     */
    public String getFarEndUserNumber() {
        return farEndUserNumber;
    }

    /**
     * Sets the far end user number.
     * 
     * @param farEndUserNumber the new far end user number
     */
    public void setFarEndUserNumber(String farEndUserNumber) {
        this.farEndUserNumber = farEndUserNumber;
    }

    /**
     * Gets the far end user name.
     * 
     * @return far end user name
     */
    public String getFarEndUserName() {
        return farEndUserName;
    }

    /**
     * Sets the far end user name.
     * 
     * @param farEndUserName the new far end user name
     */
    public void setFarEndUserName(String farEndUserName) {
        this.farEndUserName = farEndUserName;
    }

    /**
     * Gets the far end user office department.
     * 
     * @return far end user office department
     */
    public String getFarEndUserOfficeDepartment() {
        return farEndUserOfficeDepartment;
    }

    /**
     * Sets the far end user office department.
     * 
     * @param farEndUserOfficeDepartment the new far end user office department
     */
    public void setFarEndUserOfficeDepartment(String farEndUserOfficeDepartment) {
        this.farEndUserOfficeDepartment = farEndUserOfficeDepartment;
    }

    /**
     * Gets the far end user position.
     * 
     * @return far end user position
     */
    public String getFarEndUserPosition() {
        return farEndUserPosition;
    }

    /**
     * Sets the far end user position.
     * 
     * @param farEndUserPosition the new far end user position
     */
    public void setFarEndUserPosition(String farEndUserPosition) {
        this.farEndUserPosition = farEndUserPosition;
    }
}
