/*
 * Keeps the state of the current call in one process-wide object, read and written through getters
 * and setters with no synchronization. The state covers direction, hold, mute, speaker, video,
 * merge and swap flags, the numbers and caller name, ids, and the call-screen flags. resetState
 * returns most of these to their idle values between calls, and setActive(false) also zeroes the
 * elapsed counter. Separately, three save/load pairs store the call status string, the
 * internal-call flag and the number in the pref_shared_common preferences. Those values outlive
 * the in-memory object and any clearInstance.
 */
package callcontrol;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltenix.activity.CallStatusActivity;
import com.caltenix.debug.DebugLogger;

public class CallStatus
{
  /**
   * Log tag used by every DebugLogger call in this class.
   */
  private static final String TAG = "PhoneTempStatus";
  /**
   * Created eagerly when the class loads. clearInstance sets it to null, and the next getInstance
   * builds a fresh object, so code that cached the old reference keeps updating an object that
   * other callers no longer see.
   */
  private static CallStatus INSTANCE;
  private boolean isActive;
  private int elapsed;
  private boolean isRecording;
  private boolean isIncoming;
  private boolean isOutgoing;
  private boolean isSending;
  private boolean isMuted;
  private boolean isSpeaker;
  private boolean isHold;
  private boolean isVideo;
  private boolean isVideoOn;
  private boolean isSwapped;
  private boolean isMerged;
  private boolean isEmergency;
  private int mediaType;
  private String callerName;
  private String remoteNumber;
  private String secondaryNumber;
  private String displayNumber;
  private String ringtone;
  private int callId;
  private String lastAction;
  private String contactId;
  private int state;
  private boolean isDialing;
  private boolean myVideoBlock;
  private boolean myVideoBlockUIState;
  private String callButtonText;
  private boolean isReady;

  static
  {
    INSTANCE = new CallStatus();
  }

  /**
   * The constructor does not call resetState. A freshly built instance therefore has callId 0 and
   * callButtonText null until resetState runs; after resetState they are -1 and "Call".
   */
  private CallStatus()
  {
    DebugLogger.LogUtil.debug(TAG, "CallStatus created");
  }

  /**
   * Drops only the static reference; the saved preferences are left untouched.
   */
  public static void clearInstance() {
    INSTANCE = null;
}

  /**
   * Never returns null: after clearInstance it builds a new object.
   */
  public static CallStatus getInstance()
  {
	if(INSTANCE ==null) {
		INSTANCE = new CallStatus();
	}
    return INSTANCE;
  }

  public boolean isSpeaker() {
    return this.isSpeaker;
  }

  public boolean isEmergency() {
    return this.isEmergency;
  }

  public int getMediaType() {
    return this.mediaType;
  }

  public boolean isVideo() {
    return this.isVideo;
  }

  public boolean isVideoOn() {
    return this.isVideoOn;
  }

  /**
   * The fields not touched here, myVideoBlockUIState and the four call-screen flags at the end of
   * the class, keep their values into the next call until they are set explicitly.
   */
  public void resetState()
  {
    this.callerName = null;
    this.remoteNumber = null;
    this.secondaryNumber = null;
    this.displayNumber = null;
    this.isRecording = false;
    this.isMuted = false;
    this.isSpeaker = false;
    this.mediaType = 0;
    this.isSending = false;
    this.isVideo = false;
    this.isVideoOn = false;
    this.contactId = null;
    this.isDialing = false;
    this.myVideoBlock = false;
    this.isReady = false;
    this.isMerged = false;
    this.isSwapped = false;
    this.isEmergency = false;
    this.isIncoming = false;
    this.isOutgoing = false;
    this.isHold = false;
    this.state = 0;
    this.isActive = false;
    this.elapsed = 0;

    this.ringtone = null;
    this.callId = -1;
    this.lastAction = null;
    // Restores the button label to "Call"; setCallButtonText logs each later change.
    this.callButtonText="Call";
  }

  public boolean isActive()
  {
    return this.isActive;
  }

  public boolean isIncoming() {
    return this.isIncoming;
  }

  public boolean isOutgoing() {
    return this.isOutgoing;
  }

  /**
   * Nothing in this class advances elapsed. It changes only through this setter, setActive(false)
   * and resetState.
   */
  public void setElapsed(int elapsed)
  {
    this.elapsed = elapsed;
  }

  public void setSending(boolean isSending)
  {
    this.isSending = isSending;
  }

  public void setCallButtonText(String callButtonText) {
    DebugLogger.LogUtil.debug(TAG, "@" + "setCallButtonText : " + callButtonText);
    this.callButtonText = callButtonText;
  }

  /**
   * Mode 0 is Context.MODE_PRIVATE. commit() writes to disk before returning, which blocks the
   * calling thread; loadCallStatus reads the same call_status_pref key back.
   */
  public void saveCallStatus(Context context, String callStatus)
  {
	SharedPreferences.Editor editor = context.getSharedPreferences("pref_shared_common", 0).edit();
	editor.putString("call_status_pref", callStatus);
    editor.commit();
  }

  /**
   * Stored under call_status_internal_pref; loadInternalStatus reads true when nothing was ever
   * saved.
   */
  public void saveInternalStatus(Context context, boolean isInternalCall) {
	SharedPreferences.Editor editor = context.getSharedPreferences("pref_shared_common", 0).edit();
	editor.putBoolean("call_status_internal_pref", isInternalCall);
    editor.commit();
  }

  /**
   * Stored under call_status_number_pref and read back by loadNumber.
   */
  public void saveNumber(Context context, String telNumber) {
	SharedPreferences.Editor editor = context.getSharedPreferences("pref_shared_common", 0).edit();
	editor.putString("call_status_number_pref", telNumber);
    editor.commit();
  }

  /**
   * state is a raw int that resetState puts back to 0.
   */
  public void setState(int state) {
    this.state = state;
  }

  public void setLastAction(String lastAction) {
    this.lastAction = lastAction;
  }

  public void setDialing(boolean isDialing) {
    this.isDialing = isDialing;
  }

  public void setCallId(int callId) {
    this.callId = callId;
  }

  public void setRemoteNumber(String remoteNumber) {
    this.remoteNumber = remoteNumber;
  }

  public void setCallerName(String callerName) {
    this.callerName = callerName;
  }

  public void setSecondaryNumber(String secondaryNumber) {
    this.secondaryNumber = secondaryNumber;
  }

  public void setDisplayNumber(String displayNumber) {
    this.displayNumber = displayNumber;
  }

  public void setMuted(boolean isMuted) {
    this.isMuted = isMuted;
  }

  public void setRingtone(String ringtone) {
    this.ringtone = ringtone;
  }

  public void setHold(boolean isHold) {
    this.isHold = isHold;
  }

  public void setMerged(boolean isMerged) {
    this.isMerged = isMerged;
  }

  public int getElapsed() {
    return this.elapsed;
  }

  /**
   * Deactivating also zeroes elapsed. With elapsed at 42, setActive(false) leaves getElapsed at 0,
   * while setActive(true) keeps 42.
   */
  public void setActive(boolean isActive) {
    this.isActive = isActive;

    if (!isActive) {
      this.elapsed = 0;
    }
  }

  public boolean isSending() {
    return this.isSending;
  }

  public void setIncoming(boolean isIncoming) {
    this.isIncoming = isIncoming;
  }

  public String getCallButtonText() {
	return this.callButtonText;  
  }
  
  public void setOutgoing(boolean isOutgoing) {
    this.isOutgoing = isOutgoing;
  }

  /**
   * If saveCallStatus never ran for this preferences file, returns the string form of
   * CallStatusActivity.CallState.DISCONNECTED.
   */
  public String loadCallStatus(Context context) {
	SharedPreferences preferences = context.getSharedPreferences("pref_shared_common", 0);
    return preferences.getString("call_status_pref", CallStatusActivity.CallState.DISCONNECTED.toString());
  }

  public void setContactId(String contactId) {
    this.contactId = contactId;
  }

  /**
   * Defaults to true, so a flag that was never saved reads as an internal call.
   */
  public boolean loadInternalStatus(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("pref_shared_common", 0);
    return preferences.getBoolean("call_status_internal_pref", true);
  }

  public void setRecording(boolean isRecording) {
    this.isRecording = isRecording;
  }

  /**
   * Defaults to an empty string rather than null when no number was saved.
   */
  public String loadNumber(Context context) {
	 SharedPreferences preferences = context.getSharedPreferences("pref_shared_common", 0);
     return preferences.getString("call_status_number_pref", "");
  }

  /**
   * Logs each change at info level. resetState clears myVideoBlock, but it leaves the separate
   * flag set by setMyVideoBlockUIState alone.
   */
  public void setMyVideoBlock(boolean bMyVideoBlock) {
    DebugLogger.LogUtil.info(TAG, "setMyVideoBlock: this.bMyVideoBlock = " + bMyVideoBlock);
    this.myVideoBlock = bMyVideoBlock;
  }

  public int getState() {
    return this.state;
  }

  public void setMyVideoBlockUIState(boolean bMyVideoBlockUIState) {
    DebugLogger.LogUtil.info(TAG, "setMyVideoBlockUIState: this.bMyVideoBlockUIState = " + bMyVideoBlockUIState);
    this.myVideoBlockUIState = bMyVideoBlockUIState;
  }

  public String getLastAction() {
    return this.lastAction;
  }

  public void setReady(boolean isReady) {
    this.isReady = isReady;
  }

  public boolean isDialing() {
    return this.isDialing;
  }

  public void setSwapped(boolean bSwapped) {
    this.isSwapped = bSwapped;
  }

  public int getCallId() {
    return this.callId;
  }

  public void setSpeaker(boolean isSpeakerOn) {
    this.isSpeaker = isSpeakerOn;
  }

  public String getRemoteNumber() {
    return this.remoteNumber;
  }

  public void setEmergency(boolean bEmergency) {
    this.isEmergency = bEmergency;
  }

  public String getCallerName() {
    return this.callerName;
  }

  public void setMediaType(int mediaType) {
    this.mediaType = mediaType;
  }

  public String getSecondaryNumber() {
    return this.secondaryNumber;
  }

  public void setVideo(boolean bVideo) {
    this.isVideo = bVideo;
  }

  public String getDisplayNumber() {
    return this.displayNumber;
  }

  public void setVideoOn(boolean bVideoOn) {
    this.isVideoOn = bVideoOn;
  }

  public boolean isMuted() {
    return this.isMuted;
  }

  public String getRingtone() {
    return this.ringtone;
  }

  public boolean isHold() {
    return this.isHold;
  }

  public boolean isMerged() {
    return this.isMerged;
  }

  public String getContactId() {
    return this.contactId;
  }

  public boolean isRecording() {
    return this.isRecording;
  }

  /**
   * Logs on every read, so polling this getter writes a log line each time.
   */
  public boolean getMyVideoBlock() {
    DebugLogger.LogUtil.info(TAG, "getMyVideoBlock : this.bMyVideoBlock = " + this.myVideoBlock);
    return this.myVideoBlock;
  }

  public boolean getMyVideoBlockUIState() {
    DebugLogger.LogUtil.info(TAG, "getMyVideoBlockUIState : this.bMyVideoBlockUIState = " + this.myVideoBlockUIState);
    return this.myVideoBlockUIState;
  }

  public boolean isReady() {
    return this.isReady;
  }

  public boolean isSwapped() {
    return this.isSwapped;
  }

  // Flags the call screen records about the current call (dialpad shown, answer pressed, answered
  // from a Bluetooth headset, SIP call).
  private boolean dialpadShown;
  private boolean answerPressed;
  private boolean bluetoothAnswer;
  private boolean sipCall;

  public void setDialpadShown(boolean dialpadShown) {
    this.dialpadShown = dialpadShown;
  }

  public boolean isDialpadShown() {
    return this.dialpadShown;
  }

  public void setAnswerPressed(boolean answerPressed) {
    this.answerPressed = answerPressed;
  }

  public boolean isAnswerPressed() {
    return this.answerPressed;
  }

  public void setBluetoothAnswer(boolean bluetoothAnswer) {
    this.bluetoothAnswer = bluetoothAnswer;
  }

  public boolean isBluetoothAnswer() {
    return this.bluetoothAnswer;
  }

  public void setSipCall(boolean sipCall) {
    this.sipCall = sipCall;
  }

  public boolean isSipCall() {
    return this.sipCall;
  }
}
