package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.TaskManager;
import com.caltenix.service.KeepAliveService;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CallStatusActivity extends Activity implements SensorEventListener {
	private final static String LOG_TAG = "CallStatusActivity";
	private LinearLayout					buttonLayout;
	private TextView						statusLabel;
	ImageView								avatarView, avatarView2;
	private boolean							inBackground = false;

	private LinearLayout buttonLayout7;
	private Chronometer callTimer3;
	private LinearLayout conferenceButton4;
	TextView callButtonLabelOne;
	
	@SuppressLint("NewApi")
	@Override
	public void onSensorChanged(SensorEvent event) {
		DebugLogger.LogUtil.debug(LOG_TAG, "onSensorChanged.....");
		
		DebugLogger.LogUtil.debug(LOG_TAG, "onSensorChanged : event type=" + event.sensor.getType());
		if (event.sensor.getType() != Sensor.TYPE_PROXIMITY)
			return;
			
		float maxRange = 5.0f;
		float currentRange = event.values[0];
		maxRange = event.sensor.getMaximumRange();
		float mMaxRange = maxRange;
		float mCurrentRange = currentRange;
		DebugLogger.LogUtil.debug(LOG_TAG, "@onSensorChanged : maxRange: " + mMaxRange	+ ", currentRange : " + mCurrentRange);
		// Reported ranges above 8 are replaced by 5 before the ratio is taken. The log line above
		// still shows the raw value.
		if (mMaxRange > 8.0f) {
			maxRange = 5.0f;
			DebugLogger.LogUtil.error(LOG_TAG, "@onSensorChanged : invalid maxRange -> default set 5");
		}
		
		// Example: maxRange 5 and a reading of 0.5 give 0.1, which logs "closed". A reading of 5
		// gives 1.0, which logs "far away". Only log output depends on this result.
		float rangeRatio = (float)currentRange / maxRange;
		DebugLogger.LogUtil.debug(LOG_TAG, "@onSensorChanged : rangeRatio=" + rangeRatio);
		if (rangeRatio < 0.2) {
			DebugLogger.LogUtil.info(LOG_TAG, "onSensorChanged : closed..................");
		} else {
			DebugLogger.LogUtil.info(LOG_TAG, "onSensorChanged : far away..................");				
		}
	}

	/** Dispatches messages to the most recently registered activity instance only. */
	public static class ActivityHandler extends Handler {
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer, WeakReference<CallStatusActivity>> activityRefs = new HashMap<Integer, WeakReference<CallStatusActivity>>();
		private int currentHashCode;
		
		public ActivityHandler(CallStatusActivity activity) {
			activityRefs.clear();
			WeakReference<CallStatusActivity> ref = new WeakReference<CallStatusActivity>(activity);
			activityRefs.put(activity.hashCode(), ref);
			currentHashCode = activity.hashCode();
		}

		/**
		 * Each weak reference is cleared before the map is emptied.
		 */
		private void clearReferences() {
			if (activityRefs != null) {
				Set<Integer> keySet = activityRefs.keySet();
				if (keySet != null){
					Iterator<Integer> it = keySet.iterator();
					while(it.hasNext()) {
						int hashCode = it.next();
						WeakReference<CallStatusActivity> ref = activityRefs.get(hashCode);
						if (ref != null)
							ref.clear();
					}
				}
				activityRefs.clear();
			}
		}
		
		public int getActivityCount() {
			int count = 0;
			if (activityRefs != null)
				count = activityRefs.size();
			
			return count;
		}
		
		/**
		 * This leaves currentHashCode unchanged. Removing the current activity therefore silences
		 * the handler until the next addActivity.
		 */
		public void removeActivity(CallStatusActivity activity) {
			if (activityRefs != null)
				activityRefs.remove(Integer.valueOf(activity.hashCode()));
		}
		
		public void addActivity(CallStatusActivity activity) {
			if (activityRefs != null) {
				// Any earlier reference under the same key is cleared before being replaced. The
				// newly added activity becomes the only dispatch target.
				WeakReference<CallStatusActivity> ref = activityRefs.get(activity.hashCode());
				if (ref != null) {
					ref.clear();
					activityRefs.remove(Integer.valueOf(activity.hashCode()));
				}
				ref = new WeakReference<CallStatusActivity>(activity);
				activityRefs.put(activity.hashCode(), ref);
				currentHashCode = activity.hashCode();
			}
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
	
			if (activityRefs == null)
				return;
			
			Set<Integer> keySet = activityRefs.keySet();
			if (keySet == null)
				return;

			Iterator<Integer> it = keySet.iterator();
			while(it.hasNext()) {
				int hashCode = it.next();
				DebugLogger.LogUtil.debug(LOG_TAG, "@CallStatusHandler : hashCode=" + hashCode + ", mCurHashCode=" + currentHashCode);
				WeakReference<CallStatusActivity> ref = activityRefs.get(hashCode);
				if (ref == null)
					continue;
				
				CallStatusActivity activity = ref.get();
				if (activity == null)
					continue;

				// Only the entry recorded as current gets the message, and the loop stops after
				// it. If that activity has been collected or removed, the message is dropped.
				if (currentHashCode == hashCode) {
					activity.handleCallMessage(msg);
					break;
				}
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		DebugLogger.LogUtil.info(LOG_TAG, "onStart@" + this.toString());
		// When keep-alive is enabled, message 52 is posted with a one-second delay. The
		// application context is attached because it outlives this activity.
		if (KeepAliveService.isKeepAliveEnabled) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message keepAliveMessage = Message.obtain();
				keepAliveMessage.what = 52;
				keepAliveMessage.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(keepAliveMessage, 1000L);
			} else {
				DebugLogger.LogUtil.error(LOG_TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLogger.LogUtil.info(LOG_TAG, "onStop@" + this.toString());
		// Message 51 is posted only when the whole task has gone to the background, not on every
		// stop.
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext()) == true) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message keepAliveMessage = Message.obtain();
				keepAliveMessage.what = 51;
				keepAliveMessage.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(keepAliveMessage, 1000L);
			} else {
				DebugLogger.LogUtil.error(LOG_TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
			
			// inBackground is set by onUserLeaveHint. It is reset here, so each leave hint is
			// logged at most once.
			if (inBackground == true) {
				DebugLogger.LogUtil.error(LOG_TAG, "onStop : my task is background on screen on status!!");
				inBackground = false;
			}
		}
		// The sensor is released on every stop, whether or not the task is in the background.
		releaseSensor();
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		DebugLogger.LogUtil.info(LOG_TAG, "onUserLeaveHint : " + this.toString());
		inBackground = true;
	}

	/**
	 * Each state carries the drawable id of its shaded box. Several states share the same colour.
	 */
	public enum CallState {
		DIALING(R.drawable.shadedbox_blue),
		CONNECTED(R.drawable.shadedbox_green),
		DISCONNECTED(R.drawable.shadedbox_red),
		INCOMING(R.drawable.shadedbox_blue), 
		MISSED(R.drawable.shadedbox_red), 
		DIALTONE_DISCONNECTED(R.drawable.shadedbox_red), 
		CONFERENCE(R.drawable.shadedbox_red),
		RECORD(R.drawable.shadedbox_green),
		CALLBACKDONE(R.drawable.shadedbox_red);

		CallState(int resourceId) {
			this.resourceId = resourceId;
		}

		public final int resourceId;
	}
	
	public enum CallEvent {
		NONE,
		EVT_VIDEO_ALERT_TIME_OUT,
		EVT_VIDEO_PROGRESS_TIME_OUT,
		EVT_VIDEO_PARTY_CANCEL,
		EVT_VIDEO_RECEIVE_ASK_TX,
		EVT_VIDEO_TX_DISCONNECT,
		EVT_VIDEO_RX_DISCONNECT,
		EVT_FORCE_DISCONNECT,
		EVT_NETWORK_DISCONNECT,
		EVT_CHANGE_SRTP,
		EVT_DISCONNECT_FOR_VCC,
		EVT_DISCONNECT_FOR_MOBILE,
		EVT_MISSED_FOR_MOBILE,
		EVT_BLUETOOTH_ANSWER,
		EVT_BLUETOOTH_HANGUP,
		EVT_START_ROUTE_HOST,
		EVT_START_AUTO_VCC,
		EVT_CHANGE_VOICE_QUALITY,
		EVT_REFRESH_ORG_MEMBER_PICTURE,
		EVT_BLUETOOTH_HEADSET_STATE_CONNECTED,
		EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED,
		EVT_BLUETOOTH_HEADSET_CHANGE_AUDIO_SCO_OFFHOOK,
		EVT_RETAIN_MUTE_STATUS,
		EVT_REJECT_CALL_FOR_ONETIME_DND_SUCCESS,
		EVT_STOP_HANGUP_PROCESS_FOR_ONETIME_DND_FAIL,
		EVT_START_CONFERENCE_INVITATION,
		EVT_STOP_CONFERENCE_INVITATION,
		EVT_HANG_UP_FOR_OVERRIDE_CALL,
		EVT_DISCONNECT_FOR_MAKE_A_CALL_FAIL,
		EVT_CALL_HOLD_IND,
		EVT_DISPLAY_CALLERNAME,
		EVT_START_CALL_RECORDING,
		EVT_STOP_CALL_RECORDING,
		EVT_DISPLAY_HUNTGROUP,
		EVT_HEADSET_STATE_UNPLUGGED,
		EVT_HEADSET_STATE_PLUGGED,
	}
}
