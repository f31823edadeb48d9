/*
 * Keeps the phone's login, registration and call state in one process-wide object reached through
 * getInstance, with a plain setter and getter for each flag or string. resetState puts most
 * session and call fields back to set values but leaves fields such as mute, vibrateOn and
 * handsFree as they were. A second group of methods stores settings in the private preference file
 * pref_shared_common, so those values outlast clearInstance and a process restart, while the plain
 * fields do not. After clearInstance, callers must call getInstance again, since old references
 * keep the dropped object.
 */
package callcontrol;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltenix.debug.DebugLogger.LogUtil;

public class PhoneStatus {
    private static final String TAG = "PhoneStatus";
    /**
     * Every boolean field starts false, and every String field starts null except ucpPrimaryIp and
     * ucpSecondaryIp, which start empty; getters return these raw values, so callers must handle
     * null for the prefixes, codes, caller ID, host and account name.
     */
    private boolean ready;
    private boolean mediaActive;
    private boolean registered;

    private boolean loggedIn;
    private boolean ucpEnabled;
    private boolean ucsEnabled;
    private boolean mobileCallEnabled;
    private boolean dataAvailable;
    private boolean autoAnswer;
    private boolean autoLogin;
    private boolean autoRedial;
    private boolean emergencyMode;
    private boolean silent;
    private boolean handsFree;
    private boolean ringtoneOn;
    private boolean ringing = false;
    private boolean vibrateOn;
    private boolean mute;
    private boolean dndEnabled;
    private boolean hideCaller;
    private boolean groupCall;
    private boolean pushEnabled;
    private boolean videoCall = false;
    private boolean online;
    private boolean phoneLocked = false;
    private boolean voiceMail;
    private boolean hasNewMessage;
    private boolean callWaiting;
    private boolean conference;
    private boolean speakerOn;
    private boolean proxyEnabled;
    private boolean tlsEnabled;
    private boolean hold;
    private boolean busy;
    private boolean recording;
    private boolean forwarding;
    private boolean callForward;
    private boolean blocked;
    private boolean transferring;
    private boolean defaultAccount;
    private boolean notificationCall;

    private String ucsPrefix;
    private String dialPrefix;
    private String countryCode;
    private String areaCode;
    private String coAccessCode;
    private String callerId;
    private String ucpPrimaryIp = "";
    private String ucpSecondaryIp = "";
    private String secondaryHost;
    private String accountName;
    /**
     * An int code whose meanings are set by callers; it starts at 0, resetState sets it back to 0,
     * and it is separate from the stored value behind setPhoneStatus, whose unset default is -1.
     */
    private int callStatus;
    /**
     * Cleared by each setCallStatus call as well as by resetState, so it stays true only until the
     * next status change.
     */
    private boolean callPending;
    private boolean callConnected;

    /**
     * Created when the class loads, so getInstance returns this object until clearInstance drops
     * it.
     */
    private static PhoneStatus instance = new PhoneStatus();

    private boolean ringtoneOnInit = false;

    /**
     * Private so that objects come only from this field and getInstance; the log line marks each
     * creation, including the one after clearInstance.
     */
    private PhoneStatus() {
        LogUtil.debug(TAG, "PhoneStatus created");
    }

    /**
     * Builds a new object only after clearInstance has set the field to null; the new one has each
     * field at its declared value, not the values resetState sets, so for example isDefaultAccount
     * returns false until resetState runs.
     */
    public static PhoneStatus getInstance() {
        if (instance == null) {
            instance = new PhoneStatus();
        }
        return instance;
    }

    /**
     * Drops the shared object without resetting it; callers still holding the old reference keep
     * reading its state, and the next getInstance returns a different object. Values saved through
     * the Context-based methods stay in preferences.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * Two choices here differ from the declared starting values: defaultAccount becomes true, and
     * dialPrefix becomes an empty string while ucsPrefix, countryCode, coAccessCode,
     * secondaryHost, accountName and callerId become null. Left untouched are mediaActive,
     * ringing, ringtoneOn, mute, vibrateOn, handsFree, autoAnswer, autoRedial, hideCaller,
     * pushEnabled, videoCall, phoneLocked, hasNewMessage, ucsEnabled, mobileCallEnabled, areaCode
     * and the Bluetooth, VCC and handover flags, so they carry over past a reset.
     * Preference-backed values are not touched.
     */
    public void resetState() {
        ready = false;
        loggedIn = false;
        ucpEnabled = false;
        dataAvailable = false;
        emergencyMode = false;
        silent = false;
        groupCall = false;
        online = false;
        voiceMail = false;
        callWaiting = false;
        hold = false;
        conference = false;
        callStatus = 0;
        callPending = false;
        callConnected = false;
        // Set back to empty strings, their declared starting values, so getUcpPrimaryIp and
        // getUcpSecondaryIp return "" rather than null after a reset.
        ucpPrimaryIp = "";
        ucpSecondaryIp = "";
        speakerOn = false;
        dialPrefix = "";
        recording = false;
        ucsPrefix = null;
        forwarding = false;
        blocked = false;
        transferring = false;
        // True after any reset, so the default account is assumed until setDefaultAccount(false)
        // is called.
        defaultAccount = true;
        callerId = null;
        notificationCall = false;
        tlsEnabled = false;
        busy = false;
        callForward = false;
        proxyEnabled = false;
        registered = false;
        dndEnabled = false;
        autoLogin = false;
        countryCode = null;
        coAccessCode = null;
        secondaryHost = null;
        accountName = null;
    }

    /**
     * Logs each change, and getNotificationCall logs each read, so this flag appears in the debug
     * log on both paths.
     */
    public void setNotificationCall(boolean notificationCall) {
        LogUtil.debug(TAG, "@setNotificationCall : " + notificationCall);
        this.notificationCall = notificationCall;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setHold(boolean hold) {
        this.hold = hold;
    }

    public void setTransferring(boolean transferring) {
        this.transferring = transferring;
    }

    public void setUcpEnabled(boolean ucpEnabled) {
        this.ucpEnabled = ucpEnabled;
    }

    /**
     * In-memory only; the preference-backed setPossibleGrpCall holds a separate value, and
     * changing one does not affect the other.
     */
    public void setGroupCall(boolean isGroupCall) {
        groupCall = isGroupCall;
    }

    public boolean isGroupCall() {
        return groupCall;
    }

    public void setUcsPrefix(String ucsPrefix) {
        this.ucsPrefix = ucsPrefix;
    }

    /**
     * Stores whatever is passed, null included, while resetState stores an empty string, so
     * getDialPrefix can return either depending on which ran last.
     */
    public void setDialPrefix(String prefix) {
        dialPrefix = prefix;
    }

    public void setUcsEnabled(boolean ucsEnabled) {
        this.ucsEnabled = ucsEnabled;
    }

    public void setMobileCallEnabled(boolean mobileCallEnabled) {
        this.mobileCallEnabled = mobileCallEnabled;
    }

    public void setDataAvailable(boolean dataAvailable) {
        this.dataAvailable = dataAvailable;
    }

    /**
     * Not touched by resetState, so a true value left from one call stays until set false here.
     */
    public void setRinging(boolean isRinging) {
        ringing = isRinging;
    }

    public void setRingtoneOn(boolean ringtoneOn) {
        this.ringtoneOn = ringtoneOn;
    }

    public void setAutoAnswer(boolean autoAnswer) {
        this.autoAnswer = autoAnswer;
    }

    public void setConference(boolean isConference) {
        conference = isConference;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public void setVoiceMail(boolean voiceMail) {
        this.voiceMail = voiceMail;
    }

    /**
     * hasNewMessage is not cleared by resetState, so the flag survives a reset until set false
     * here.
     */
    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public boolean hasNewMessage() {
        return hasNewMessage;
    }

    public void setCallWaiting(boolean callWaiting) {
        this.callWaiting = callWaiting;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setTlsEnabled(boolean tlsEnabled) {
        this.tlsEnabled = tlsEnabled;
    }

    // Setting a new call status also clears the pending flag.
    public void setCallStatus(int status) {
        callPending = false;
        this.callStatus = status;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setAutoRedial(boolean autoRedial) {
        this.autoRedial = autoRedial;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setMediaActive(boolean mediaActive) {
        this.mediaActive = mediaActive;
    }

    public void setEmergencyMode(boolean emergencyMode) {
        this.emergencyMode = emergencyMode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * setCallStatus clears this flag, so when both change together, set it after the status or it
     * reads false.
     */
    public void setCallPending(boolean callPending) {
        this.callPending = callPending;
    }

    public void setCallConnected(boolean callConnected) {
        this.callConnected = callConnected;
    }

    public void setHandsFree(boolean handsFree) {
        this.handsFree = handsFree;
    }

    public void setVibrateOn(boolean vibrateOn) {
        this.vibrateOn = vibrateOn;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setDndEnabled(boolean dndEnabled) {
        this.dndEnabled = dndEnabled;
    }

    public void setHideCaller(boolean hideCaller) {
        this.hideCaller = hideCaller;
    }

    /**
     * In memory only; whether the user handles the country code is a separate stored preference
     * read through isUserHandleCountryCode.
     */
    public void setCountryCode(String code) {
        countryCode = code;
    }

    public void setCoAccessCode(String code) {
        coAccessCode = code;
    }

    public void setAccountName(String accoutName) {
        this.accountName = accoutName;
    }

    public void setCallForward(boolean callForward) {
        this.callForward = callForward;
    }

    public void setSecondaryHost(String host) {
        secondaryHost = host;
    }

    /**
     * Stores whatever is passed, so null can replace the empty string that the field starts with
     * and resetState restores.
     */
    public void setUcpPrimaryIp(String ip) {
        ucpPrimaryIp = ip;
    }

    public void setUcpSecondaryIp(String ip) {
        ucpSecondaryIp = ip;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setForwarding(boolean forwarding) {
        this.forwarding = forwarding;
    }

    public void setProxyEnabled(boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    /**
     * Kept across resetState, as are phoneLocked and videoCall below.
     */
    public void setPushEnabled(boolean isPushEnabled) {
        pushEnabled = isPushEnabled;
    }

    public void setPhoneLocked(boolean isLocked) {
        phoneLocked = isLocked;
    }

    public void setVideoCall(boolean isVideoCall) {
        videoCall = isVideoCall;
    }

    public boolean isMediaActive() {
        return mediaActive;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isUcpEnabled() {
        return ucpEnabled;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isVoiceMail() {
        return voiceMail;
    }

    public boolean isCallWaiting() {
        return callWaiting;
    }

    public boolean isConference() {
        return conference;
    }

    public boolean isDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(boolean isDefault) {
        defaultAccount = isDefault;
    }

    public String getUcsPrefix() {
        return ucsPrefix;
    }

    public String getDialPrefix() {
        return dialPrefix;
    }

    public boolean isUcsEnabled() {
        return ucsEnabled;
    }

    public boolean isMobileCallEnabled() {
        return mobileCallEnabled;
    }

    public boolean isDataAvailable() {
        return dataAvailable;
    }

    public boolean isRinging() {
        return ringing;
    }

    public boolean isRingtoneOn() {
        return ringtoneOn;
    }

    public boolean isAutoAnswer() {
        return autoAnswer;
    }

    /**
     * Null before any setCallerId and after resetState.
     */
    public String getCallerId() {
        return callerId;
    }

    public String getAccountName() {
        return accountName;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isTlsEnabled() {
        return tlsEnabled;
    }

    public boolean isAutoRedial() {
        return autoRedial;
    }

    public boolean isEmergencyMode() {
        return emergencyMode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public boolean isCallPending() {
        return callPending;
    }

    public boolean isCallConnected() {
        return callConnected;
    }

    public boolean isHandsFree() {
        return handsFree;
    }

    public boolean isVibrateOn() {
        return vibrateOn;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isDndEnabled() {
        return dndEnabled;
    }

    public boolean isHideCaller() {
        return hideCaller;
    }

    public boolean isTransferring() {
        return transferring;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCoAccessCode() {
        return coAccessCode;
    }

    public String getSecondaryHost() {
        return secondaryHost;
    }

    public String getUcpPrimaryIp() {
        return ucpPrimaryIp;
    }

    public String getUcpSecondaryIp() {
        return ucpSecondaryIp;
    }

    public boolean isCallForward() {
        return callForward;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isForwarding() {
        return forwarding;
    }

    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isPhoneLocked() {
        return phoneLocked;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isHold() {
        return hold;
    }

    /**
     * Each call writes a debug line with the current value before returning it.
     */
    public boolean getNotificationCall() {
        LogUtil.debug(TAG, "@getNotificationCall : " + notificationCall);
        return notificationCall;
    }

    /**
     * With no Context or no stored value this returns false, so both cases read the same as a
     * stored false.
     */
    public static boolean isUserHandleCountryCode(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@isUserHandleCountryCode : context is null");
            return false;
        }

        // Every Context-based method here uses this file name with MODE_PRIVATE; changing the name
        // or a key in one place only would make reads and writes hit different entries, and reads
        // would fall back to their defaults.
        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);

        return shared.getBoolean("pref_is_user_handle_country_code", false);
    }

    /**
     * Returns after logging when context is null, leaving the stored flag as it was.
     */
    public static void setIsUserHandleCountryCode(Context context, boolean isUserHandle) {
        if (context == null) {
            LogUtil.error(TAG, "@setIsUserHandleCountryCode : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        e.putBoolean("pref_is_user_handle_country_code", isUserHandle);
        // commit writes to disk before returning, unlike apply, so each setter of this kind does
        // disk I/O on the calling thread; the boolean it returns is not used here.
        e.commit();
    }

    public static boolean isUserHandleAreaCode(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@isUserHandleAreaCode : context is null");
            return false;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        return shared.getBoolean("pref_is_user_handle_area_code", false);
    }

    public static void setIsUserHandleAreaCode(Context context, boolean isUserHandle) {
        if (context == null) {
            LogUtil.error(TAG, "@setIsUserHandleAreaCode : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        e.putBoolean("pref_is_user_handle_area_code", isUserHandle);
        e.commit();
    }

    public static boolean isUserHandleCoAccessCode(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@isUserHandleCOAccessCode : context is null");
            return false;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        return shared.getBoolean("pref_is_user_handle_co_access_code", false);
    }

    public static void setIsUserHandleCoAccessCode(Context context, boolean isUserHandle) {
        if (context == null) {
            LogUtil.error(TAG, "@setIsUserHandleCOAccessCode : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        e.putBoolean("pref_is_user_handle_co_access_code", isUserHandle);
        e.commit();
    }

    /**
     * Same pattern under the key pref_is_check_ucs_dialer; the stored value is separate from the
     * in-memory ucsEnabled flag.
     */
    public static boolean isCheckUcsDialer(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@isCheckUCSDialer : context is null");
            return false;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        return shared.getBoolean("pref_is_check_ucs_dialer", false);
    }

    public static void setIsCheckUcsDialer(Context context, boolean isCheckUcsDialer) {
        if (context == null) {
            LogUtil.error(TAG, "@setIsCheckUCSDialer : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        e.putBoolean("pref_is_check_ucs_dialer", isCheckUcsDialer);
        e.commit();
    }

    /**
     * Unlike the static accessors above, this and the later preference methods are instance
     * methods that read no field of the object, so the stored value is shared by every instance
     * and survives clearInstance.
     */
    public void setUcpSearchIpAddr(Context context, String ucpSearchIpAddr) {
        if (context == null) {
            LogUtil.error(TAG, "@setUCPSearchIpAddr : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        // The address is stored as given, with no format check; putString with null removes the
        // key, so getUcpSearchIpAddr then returns "".
        e.putString("search_ip_pref", ucpSearchIpAddr);
        e.commit();
    }

    public String getUcpSearchIpAddr(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@getUCPSearchIpAddr : context is null");
            return "";
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        // Returns "" both for a null Context and for a key never written, so the result cannot
        // tell these cases apart.
        return shared.getString("search_ip_pref", "");
    }

    public void setUcpSearchPortNum(Context context, String ucpSearchPortNum) {
        if (context == null) {
            LogUtil.error(TAG, "@setUCPSearchPortNum : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        // The port is kept as a String, not parsed, so any text is accepted and callers must
        // convert it to a number themselves.
        e.putString("search_port_pref", ucpSearchPortNum);
        e.commit();
    }

    public String getUcpSearchPortNum(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@getUCPSearchPortNum : context is null");
            return "";
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        return shared.getString("search_port_pref", "");
    }

    public void setUcPbxXmlTlsOption(Context context, boolean ucTlsOption) {
        if (context == null) {
            LogUtil.error(TAG, "@setUcPbxXmlTlsOption : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        e.putBoolean("uc_xml_tls_option", ucTlsOption);
        e.commit();
    }

    /**
     * Defaults to true when the key is unset or context is null, so this option reads as on until
     * false is stored.
     */
    public boolean getUcPbxXmlTlsOption(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@getUcPbxXmlTlsOption : context is null");
            return true;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        return shared.getBoolean("uc_xml_tls_option", true);
    }

    public void setMobileCallServiceTlsOption(Context context, boolean mobileTlsOption) {
        if (context == null) {
            LogUtil.error(TAG, "@setMobileCallServiceTlsOption : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        e.putBoolean("mobile_call_tls_option", mobileTlsOption);
        e.commit();
    }

    /**
     * Same true default as the UC PBX option; the two options use separate keys and do not affect
     * each other or the in-memory tlsEnabled flag.
     */
    public boolean getMobileCallServiceTlsOption(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@getMobileCallServiceTlsOption : context is null");
            return true;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        return shared.getBoolean("mobile_call_tls_option", true);
    }

    /**
     * Overwrites the stored count; nothing here increments it, so to raise it a caller reads
     * getMcimCount and writes back the new value.
     */
    public void setMcimCount(Context context, int mcimcount) {
        if (context == null) {
            LogUtil.error(TAG, "@setMCIMCount : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();
        e.putInt("mcim_count_pref", mcimcount);
        e.commit();
    }

    public int getMcimCount(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@getMCIMCount : context is null");
            return 0;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        return shared.getInt("mcim_count_pref", 0);
    }

    public void setPossibleGrpCall(Context context, boolean isPossible) {
        if (context == null) {
            LogUtil.error(TAG, "@setPossibleGrpCall : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        e.putBoolean("possible_grpcall_pref", isPossible);
        e.commit();
    }

    /**
     * Defaults to true, while the in-memory groupCall flag starts false.
     */
    public boolean getPossibleGrpCall(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@getPossibleGrpCall : context is null");
            return true;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        return shared.getBoolean("possible_grpcall_pref", true);
    }

    /**
     * Writes under phone_status_pref only; the in-memory callStatus is not changed, and
     * getPhoneStatus returns -1 until a value is saved or when context is null.
     */
    public void setPhoneStatus(Context context, int phoneStatus) {
        if (context == null) {
            LogUtil.error(TAG, "@setPhoneStatus : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        e.putInt("phone_status_pref", phoneStatus);
        e.commit();
    }

    public int getPhoneStatus(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@getPhoneStatus : context is null");
            return -1;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        return shared.getInt("phone_status_pref", -1);
    }

    public void setMobileCallServiceHttpIpAddr(Context context, String mobileCallIp) {
        if (context == null) {
            LogUtil.error(TAG, "@setMobileCallServiceHttpIpAddr : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        e.putString("mobile_call_ip_addr_pref", mobileCallIp);
        e.commit();
    }

    public String getMobileCallServiceHttpIpAddr(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@getMobileCallServiceHttpIpAddr : context is null");
            return "";
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        return shared.getString("mobile_call_ip_addr_pref", "");
    }

    public void setMobileCallServiceHttpPortNum(Context context, String mobileCallPort) {
        if (context == null) {
            LogUtil.error(TAG, "@setMobileCallServiceHttpPortNum : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        e.putString("mobile_call_port_num_pref", mobileCallPort);
        e.commit();
    }

    /**
     * Falls back to the string "7878" for a null Context and for an unset key; a stored empty
     * string is returned as is, not replaced by that fallback.
     */
    public String getMobileCallServiceHttpPortNum(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@getMobileCallServiceHttpPortNum : context is null");
            return "7878";
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        return shared.getString("mobile_call_port_num_pref", "7878");
    }

    public void setMyStationNum(Context context, String myStationNum) {
        if (context == null) {
            LogUtil.error(TAG, "@setMyStationNum : context is null");
            return;
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = shared.edit();

        e.putString("my_station_number_pref", myStationNum);
        e.commit();
    }

    /**
     * Returns "" when nothing was stored or context is null, so an empty result can mean either
     * case.
     */
    public String getMyStationNum(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "@getMyStationNum : context is null");
            return "";
        }

        SharedPreferences shared = context.getSharedPreferences(
                "pref_shared_common", Context.MODE_PRIVATE);
        return shared.getString("my_station_number_pref", "");
    }

    // Set by the call screen when a Bluetooth headset hangs up, and when an automatic VCC
    // hand-over starts.
    private boolean bluetoothHangup;
    private boolean autoVcc;

    /**
     * Neither this flag nor autoVcc is cleared by resetState, so a value set during one call
     * remains until set false here or the object is replaced after clearInstance.
     */
    public void setBluetoothHangup(boolean bluetoothHangup) {
        this.bluetoothHangup = bluetoothHangup;
    }

    public boolean isBluetoothHangup() {
        return bluetoothHangup;
    }

    public void setAutoVcc(boolean autoVcc) {
        this.autoVcc = autoVcc;
    }

    public boolean isAutoVcc() {
        return autoVcc;
    }

    // Set when the call was handed over to another device of the same user (UCS multi-login).
    private boolean callHandoverOccurred;

    /**
     * Like the Bluetooth and VCC flags, this survives resetState and goes back to false only when
     * false is passed here or a new object is built after clearInstance.
     */
    public void setCallHandoverOccurred(boolean callHandoverOccurred) {
        this.callHandoverOccurred = callHandoverOccurred;
    }

    public boolean isCallHandoverOccurred() {
        return callHandoverOccurred;
    }
}
