/*
 * Shows the detail screen for one stored log row and, for voice mail and call recordings, plays
 * its audio. onCreate loads the row named by the "primary_key" intent extra into a cursor, copies
 * its type, ids and states into fields, fills the text views and, for voice mail or recordings,
 * builds the player controls. Playback runs either through AudioHelper on a local file or as a
 * stream driven by the PBX. Stream requests go out as messages to UcPbxManager.commonHandler, and
 * replies come back through the static DetailHandler into processDetailLogHandler. A single
 * Runnable, reposted every updateIntervalMs, advances the seek bar from wall-clock time, and the
 * audio route (earpiece, speaker, bluetooth) is kept in fields that the lifecycle callbacks save
 * and restore.
 */
package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.audio.AudioHelper;
import com.caltenix.audio.BluetoothHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.ActivityStackManager;
import com.caltenix.platform.ScreenManager;
import com.caltenix.platform.TaskManager;
import com.caltenix.platform.WakeLockHelper;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.service.PhoneService;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.uc.pbx.UcPbxManager;
import com.caltenix.util.TimeUtils;
import com.caltenix.util.file.FileUtils;
import com.nispok.snackbar.Snackbar;

import app.media.PresenceChecker;
import account.CommonPrefs;
import account2.VersionConfig;
import account2.VersionConfig.CallControlMode;
import account2.VersionConfig.ClientType;
import callcontrol.CallRequester;
import callcontrol.PhoneStatus;
import presence.LogDisplayEnums.LogType;
import presence.PresenceConstants;
import presence.Types;
import presence.Types.ChangeType;
import presence.Types.DownloadLogState;
import presence.Types.ReadLogState;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Clicks from the player, speaker and two action buttons all arrive at onClick, and proximity
 * sensor readings arrive at onSensorChanged.
 */
public class DetailLogActivity extends Activity implements View.OnClickListener, SensorEventListener {

	/**
	 * The ordinals 0 to 3 of these constants are used directly as Message.what values on
	 * DetailHandler, so reordering the constants changes which handler branch a sender's message
	 * reaches.
	 */
	public enum HeadsetEvent {
		EVT_BLUETOOTH_HEADSET_STATE_CONNECTED,
		EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED,
		EVT_HEADSET_STATE_UNPLUGGED,
		EVT_HEADSET_STATE_PLUGGED
	}

	/**
	 * Reply codes that senders put in Message.what for DetailHandler. They start at 10001 so they
	 * cannot clash with the HeadsetEvent ordinals 0 to 3 routed by the same handler. Most replies
	 * carry a Bundle with an int "result", where 0 means success, and an int "vmid". The vmid is
	 * checked against vmId, so a reply for another voice mail is treated as a failure.
	 */
	public static final int MSG_VVM_PLAY_IND = 10001;
	public static final int MSG_VVM_PLAY_END_IND = 10002;
	public static final int MSG_VVM_STOP_NOTIFY = 10003;
	public static final int MSG_VVM_TIME_PLAY_IND = 10004;
	public static final int MSG_VVM_DEL_IND = 10005;
	public static final int MSG_VVM_PLAY_PAUSE_IND = 10006;
	public static final int MSG_VVM_CHANGE_IND = 10007;
	public static final int MSG_VVM_ST_CHANGE_IND = 10008;

	private static final String TAG = "DetailLogActivity";

	/**
	 * Step in milliseconds for the rewind and fast-forward buttons. A local seek moves the seek
	 * bar by this much, and for PBX streaming it is sent as the offset in arg2.
	 */
	private static final int SKIP_MS = 5000;

	/**
	 * Queried throughout for isMexFeatureAvailable and CallControlMode.WOV_MEX. When both hold,
	 * voice mail is played by the local media player rather than streamed from the PBX.
	 */
	private VersionConfig serviceState;

	/**
	 * Holds whichever dialog is on screen, the delete confirmation or the audio source chooser.
	 * Both openers dismiss a showing one first, and the MSG_VVM_DEL_IND reply dismisses it as
	 * well.
	 */
	private AlertDialog dialog = null;

	/**
	 * Row id of the log entry, read from the "primary_key" extra with 0 as the default. Every
	 * database read, update and delete of this entry uses it.
	 */
	private int primaryKey;

	/**
	 * Ordinal of LogType taken from the "service_type" column. It is compared against LogType
	 * ordinals everywhere and used as an index into LogType.values(), so it must be a valid
	 * ordinal. vmId comes from the "uid" column and identifies the voice mail in PBX requests and
	 * replies. downloadState and readState hold DownloadLogState and ReadLogState ordinals, and
	 * iconType is passed back unchanged when the row is marked read.
	 */
	private int logType;
	private int vmId;
	private int downloadState;
	private int readState;
	private int iconType;

	/**
	 * Value of the "end_time" column. setMediaPlayer and deleteSavedFile both combine it with vmId
	 * to build the local wav file name.
	 */
	private String endTimeText;

	/**
	 * Cursor over the single log row returned by fetchLog. It stays open so the menu, profile and
	 * playback code can read columns later, and onDestroy closes it.
	 */
	Cursor cursor;

	private Context appContext;
	private SqliteDbAdapter database;
	private AudioHelper audioRouter;
	private BluetoothHelper bluetoothManager;

	/**
	 * True while the speaker button acts as an audio source chooser because a bluetooth audio link
	 * was found, and false while it simply toggles the speaker. changeToSpeakerButton and
	 * refreshAudioPath reset it from the live bluetooth state.
	 */
	private boolean bluetoothRoute = true;
	/**
	 * speakerOn is the speaker choice used when bluetoothRoute is false. audioPath is the source
	 * index used when bluetoothRoute is true: 0 earpiece, 1 speaker, 2 bluetooth, and -1 before
	 * initPlayer. onPause takes the Paused copies, and onStop writes them back when PhoneStatus
	 * reports a notification call.
	 */
	private boolean speakerOn = false;
	private boolean speakerOnPaused = false;
	private int audioPath = -1;
	private int audioPathPaused = -1;

	private ImageButton rewindButton;
	private ImageButton playButton;
	private ImageButton ffButton;
	private ImageButton speakerButton;

	private SeekBar seekBar;
	private TextView endTime;
	private TextView presentTime;

	/**
	 * Delay in milliseconds between progress updates. It also sets the width of the end-of-file
	 * window in updateProgressLocal.
	 */
	private int updateIntervalMs = 10;

	private String progressText = null;

	private Button actionButton1;
	private Button actionButton2;

	/**
	 * lastTickMillis and nowMillis are wall-clock readings taken at each progress update, and the
	 * difference between them is added to the seek bar. lastTickMillis must therefore be reset
	 * just before any updater starts; otherwise the first tick would add the whole paused time.
	 */
	private long lastTickMillis;
	private long nowMillis;
	/**
	 * Text offered for copying by the long-click handler on the fourth detail text view. It stays
	 * null for log types that set no number or contents, which turns the long click off.
	 */
	private String detailText;

	/**
	 * Target seek bar position for a seek sent to the PBX. It is applied only when
	 * MSG_VVM_TIME_PLAY_IND reports success, because streaming seeks are relative offsets and the
	 * bar must not move before the PBX confirms.
	 */
	private int moveTime;

	/**
	 * Seek bar position saved in onPause for call recordings and for locally downloaded voice
	 * mail. When it is nonzero, onResume reopens the file and seeks back to it.
	 */
	private int startPlayTime = 0;

	/**
	 * Set once local playback has been started by the play button. releasePlayer pauses and
	 * rewinds the local player only when this is true.
	 */
	private boolean playing = false;

	/**
	 * Static so that outside senders can reach the current detail screen. onCreate creates it once
	 * and afterwards rebinds it to the newest instance, and it holds the activity only through a
	 * WeakReference.
	 */
	public static DetailHandler handler;

	/**
	 * Forwards every message to processDetailLogHandler of the bound activity while that activity
	 * can still be reached. Messages that arrive after the reference is cleared or collected are
	 * dropped.
	 */
	public static class DetailHandler extends Handler {
		private WeakReference<DetailLogActivity> activityRef;

		public DetailHandler(DetailLogActivity act) {
			activityRef = new WeakReference<DetailLogActivity>(act);
		}

		private void clearActivity() {
			activityRef.clear();
		}

		/**
		 * Replaces the binding so that a screen created while an older one still exists receives
		 * later messages. The old reference is cleared first.
		 */
		public void setActivity(DetailLogActivity act) {
			activityRef.clear();
			activityRef = new WeakReference<DetailLogActivity>(act);
		}

		/**
		 * Calls processDetailLogHandler on the thread of the handler's looper, the thread that
		 * created it in onCreate, so UI updates inside need no extra posting.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef != null) {
				DetailLogActivity act = activityRef.get();
				if (act != null) {
					act.processDetailLogHandler(msg);
				}
			}
		}

	}

	/**
	 * Reads the PLAY or PAUSE ordinal that setPlayStateIcon stores in the play button's tag. The
	 * tag is first set by initButtons, which only initPlayer calls, so calling this earlier
	 * unboxes a null tag and throws.
	 */
	public int getPlayState() {
		return (Integer) playButton.getTag();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		DebugLogger.LogUtil.debug(TAG, "@onAccuracyChanged");
	}

	/**
	 * Turns each proximity reading into a fraction of the sensor's maximum range. It then logs
	 * whether the sensor counts as covered (fraction below 0.2) or uncovered. Its only other
	 * effect is the call to ScreenManager.getUiOption.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onSensorChanged(SensorEvent event) {
		DebugLogger.LogUtil.debug(TAG, "@onSensorChanged");
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			float max = event.sensor.getMaximumRange();
			float val = event.values[0];

			DebugLogger.LogUtil.debug(TAG, "@onSensorChanged : maxRange: " + max + ", currentRange : "
					+ val);

			final float MAX_VVM_RANGE_VALUE = 5.0f;
			// A maximum range above 8 is replaced by 5 before dividing. For example, a reading of
			// 3 with a reported maximum of 10 becomes 3 / 5 = 0.6, which counts as opened. A
			// reading of 0 gives 0 and counts as closed.
			if (max > 8.0f) {
				DebugLogger.LogUtil.error(TAG, "@onSensorChanged : invalid maxRange -> default set 5");
				max = MAX_VVM_RANGE_VALUE;
			}

			float v = val / max;
			DebugLogger.LogUtil.debug(TAG, "@onSensorChanged : rangeRatio=" + v);

			ScreenManager.getUiOption(getWindow());
			if (v < 0.2) {
				DebugLogger.LogUtil.info(TAG, "@onSensorChanged : closed..................");
			} else {
				DebugLogger.LogUtil.info(TAG, "@onSensorChanged : opened..................");
			}
		}
	}

	/**
	 * Takes the proximity sensor wake lock only for voice mail and call recording entries, the two
	 * types that show the player. releaseSensorReference checks the same two types, so taking and
	 * releasing stay paired.
	 */
	private void checkSensorReference() {
		DebugLogger.LogUtil.debug(TAG, "@getSensorReferenceForVVM");
		if ((this.logType == LogType.LOG_VVM.ordinal()) || (this.logType == LogType.LOG_CALL_RECORD.ordinal())) {
			WakeLockHelper.setProximitySensorWakeLock(this.getApplicationContext());
		}
	}

	/**
	 * Skips forward by SKIP_MS. Call recordings, a locally downloaded voice mail that is playing,
	 * and MEX-mode playback use the local player: the new position is clamped to the file duration
	 * and applied at the end of the method. Plain streaming sends the PBX a relative seek, or a
	 * stop request near the end, and returns without moving the bar; the bar moves later, when the
	 * reply arrives. Every other state returns without doing anything.
	 */
	public void fastForward() {
		DebugLogger.LogUtil.debug(TAG, "playFF");

		int seek;
		// Call recordings are handled by the local player. The skip happens only while that player
		// is playing, and the play icon is not consulted.
		if (this.logType == LogType.LOG_CALL_RECORD.ordinal()) {
			DebugLogger.LogUtil.debug(TAG, "@playRE : Call Record");
			if (audioRouter.isPlayingVvm() == false) {
				return;
			}
			// Clamps to the duration. For example, progress 27000 in a 30000 ms file gives 32000,
			// which becomes 30000.
			seek = seekBar.getProgress() + SKIP_MS;
			if (seek > audioRouter.getVvmDuration()) {
				seek = audioRouter.getVvmDuration();
			}
		} else if (this.downloadState == DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()
				&& audioRouter.isPlayingVvm() == true) {
			// Reached only while the local player is playing, so a paused locally downloaded file
			// is not skipped.
			seek = seekBar.getProgress() + SKIP_MS;
			if (seek > audioRouter.getVvmDuration()) {
				seek = audioRouter.getVvmDuration();
			}
		} else if (this.downloadState <= DownloadLogState.LOG_DOWNLOADED.ordinal()) {
			// Streaming controls act only while the play button shows PLAY. downloadState values
			// at or below LOG_DOWNLOADED take this branch, which relies on the DownloadLogState
			// ordinal order.
			if (getPlayState() == Types.PlayState.PLAY.ordinal()) {
				// In MEX mode a voice mail in a server-side download state is still played
				// locally. It therefore gets the same clamped local seek as the branches above.
				if (this.serviceState.isMexFeatureAvailable() == true
						&& this.serviceState.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
					if (this.audioRouter.isPlayingVvm() == false) {
						return;
					}
					seek = seekBar.getProgress() + SKIP_MS;
					if (seek > audioRouter.getVvmDuration()) {
						seek = audioRouter.getVvmDuration();
					}
				} else {
					// PBX streaming: if at least SKIP_MS remains, the PBX is asked to skip SKIP_MS
					// ahead; otherwise it is asked to stop. With max 15000 and progress 8000,
					// 13000 < 15000, so a skip is sent and moveTime becomes 13000. With progress
					// 12000, 17000 is not below 15000, so a stop is sent and moveTime becomes
					// 15000.
					int max = seekBar.getMax();
					int progress = seekBar.getProgress();
					DebugLogger.LogUtil.debug(TAG, "@playFF : max [" + max + "]");
					DebugLogger.LogUtil.debug(TAG, "@playFF : progress [" + progress + "]");
					if (progress + SKIP_MS < max) {
						// The progress runnable is removed first so local ticks do not keep
						// advancing the bar while the PBX handles the seek. MSG_VVM_TIME_PLAY_IND
						// restarts it.
						if (this.handler != null) {
							this.handler.removeCallbacks(this.playProgressRunnable);
						}
						// seek request on the PBX, arg2 is the offset
						if (UcPbxManager.commonHandler != null) {
							Message message = Message.obtain(null, UcPbxManager.COMMON_MESSAGE_REQ_VVM_TIMEPLAY);
							message.arg1 = this.vmId;
							message.arg2 = SKIP_MS;
							UcPbxManager.commonHandler.sendMessage(message);
						} else {
							DebugLogger.LogUtil.error(TAG, "@playFF : UCPBXManager.mCommonMsgHandler is null");
						}

						// moveTime is the position expected after the skip; the bar jumps there
						// when the PBX confirms.
						this.moveTime = progress + SKIP_MS;
						return;
					} else {
						// stop request on the PBX
						if (UcPbxManager.commonHandler != null) {
							Message message = Message.obtain(null, UcPbxManager.COMMON_MESSAGE_REQ_VVM_PLAY_END);
							message.arg1 = this.vmId;
							UcPbxManager.commonHandler.sendMessage(message);
						} else {
							DebugLogger.LogUtil.error(TAG, "@playFF : UCPBXManager.mCommonMsgHandler is null");
						}

						this.moveTime = max;
						return;
					}
				}
			} else {
				return;
			}
		} else {
			return;
		}
		// Shared tail of the three local branches. The player moves first and then the bar, so the
		// next updateProgressLocal tick counts from the new position.
		audioRouter.seekToVvm(seek);
		seekBar.setProgress(seek);
	}

	/**
	 * Handles each reply or event on the handler's thread. Headset events only adjust the speaker
	 * button and the route. VVM replies are ignored unless this entry is a voice mail, and a reply
	 * counts as success only when "result" is 0 and "vmid" equals vmId. Failures, and a start
	 * whose bluetooth route is missing, set tst to a message that the snackbar at the end shows. A
	 * null tst leads to an early return, so no empty snackbar appears.
	 */
	public void processDetailLogHandler(Message msg) {
		String tst = null;
		// Bluetooth connect and disconnect both just recompute the speaker button from the live
		// bluetooth state. Wired plug and unplug go to updateHeadsetPluggedState with 1 and 0.
		if (msg.what == HeadsetEvent.EVT_BLUETOOTH_HEADSET_STATE_CONNECTED.ordinal()) {
			DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler() : EVT_BLUETOOTH_HEADSET_STATE_CONNECTED");
			changeToSpeakerButton();
			return;
		} else if (msg.what == HeadsetEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED.ordinal()) {
			DebugLogger.LogUtil.debug(TAG,
					"processDetailLogHandler() : EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED");
			changeToSpeakerButton();
			return;
		} else if (msg.what == HeadsetEvent.EVT_HEADSET_STATE_UNPLUGGED.ordinal()) {
			DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler() : EVT_HEADSET_STATE_UNPLUGGED");
			updateHeadsetPluggedState(0);
			return;
		} else if (msg.what == HeadsetEvent.EVT_HEADSET_STATE_PLUGGED.ordinal()) {
			DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler() : EVT_HEADSET_STATE_PLUGGED");
			updateHeadsetPluggedState(1);
			return;
		} else if (msg.what == DetailLogActivity.MSG_VVM_PLAY_IND) {
			// Reply to the start request that buttonClick sends when the bar is at 0.
			DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler() : MESSAGE_VVM_PLAY_IND");
			// Every VVM reply branch repeats this guard, because the static handler may be bound
			// to a detail screen for another log type.
			if (this.logType != LogType.LOG_VVM.ordinal()) {
				DebugLogger.LogUtil.error(TAG, "processDetailLogHandler() : current log type is not VVM");
				return;
			}
			Bundle bundle = msg.getData();
			int what = bundle.getInt("result");
			int vmID = bundle.getInt("vmid");
			// Success needs result 0 together with a matching id. A result of 0 for another voice
			// mail goes to the error mapping, finds no message and returns silently.
			if ((what == 0) && (vmID == this.vmId)) {
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : success");
				// The first successful playback of an unread voice mail asks the PBX to change its
				// state. The local row is marked read later, when MSG_VVM_ST_CHANGE_IND confirms.
				if (this.readState == ReadLogState.LOG_UNREAD.ordinal()) {
					DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler : buttonClick():unread -> read");
					// mark as read on the PBX
					if (UcPbxManager.commonHandler != null) {
						Message messageRead = Message.obtain(null, UcPbxManager.COMMON_MESSAGE_REQ_VVM_STATUS_CHANGE);
						messageRead.arg1 = this.vmId;
						UcPbxManager.commonHandler.sendMessage(messageRead);
					} else {
						DebugLogger.LogUtil.error(TAG,
								"@processDetailLogHandler : UCPBXManager.mCommonMsgHandler is null");
					}
				}
				// Call and delete stay disabled while the PBX plays, and MSG_VVM_PLAY_END_IND
				// enables them again.
				this.actionButton1.setEnabled(false);
				this.actionButton2.setEnabled(false);

				this.seekBar.setProgress(0);
				setPlayStateIcon(Types.PlayState.PLAY.ordinal());

				// Streaming start: the clock reference is taken and updatePlayProgress begins
				// ticking. It keeps reposting itself while the play state is PLAY.
				this.lastTickMillis = System.currentTimeMillis();
				updatePlayProgress();

				// CallRequester's audio parameters follow the chosen output: true for speaker,
				// false for earpiece or a connected bluetooth headset. When bluetooth was chosen
				// but is not connected, nothing is set and tst carries the not-connected message
				// to the snackbar below.
				if (this.bluetoothRoute == false) {
					if (this.speakerOn == true) {
						CallRequester.setAudioSettingsParam(true);
						CallRequester.setAudioVolumeOnCallStatus(true);
					} else {
						CallRequester.setAudioSettingsParam(false);
						CallRequester.setAudioVolumeOnCallStatus(false);
					}
				} else {
					if (this.audioPath == 0) {
						DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : earpiece");
						CallRequester.setAudioSettingsParam(false);
						CallRequester.setAudioVolumeOnCallStatus(false);
					} else if (this.audioPath == 1) {
						DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : speaker");
						CallRequester.setAudioSettingsParam(true);
						CallRequester.setAudioVolumeOnCallStatus(true);
					} else if (this.audioPath == 2) {
						DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : bluetooth");
						if (this.bluetoothManager.isBluetoothAudioConnected()) {
							CallRequester.setAudioSettingsParam(false);
							CallRequester.setAudioVolumeOnCallStatus(false);
						} else {
							DebugLogger.LogUtil.error(TAG,
									"@processDetailLogHandler : bluetooth audio is not connected");
							tst = getString(R.string.bluetooth_not_connected);
						}
					}
				}
				if (tst == null) {
					return;
				}
			} else {
				DebugLogger.LogUtil.error(TAG, "@processDetailLogHandler : fail result = " + what);
				// Known "result" codes map to string resources. 0x700d is shown as its own number
				// in decimal, and any other code leaves tst null so no message is shown. The same
				// mapping is repeated in each reply branch, so a new code has to be added to every
				// copy.
				if (what == 0x7000) {
					tst = getString(R.string.vvm_error_code_password);
				} else if (what == 0x7001) {
					tst = getString(R.string.vvm_error_code_access);
				} else if (what == 0x7002) {
					tst = getString(R.string.vvm_error_code_vsfnotinstalled);
				} else if (what == 0x7003) {
					tst = getString(R.string.vvm_error_code_alreadyoccupied);
				} else if (what == 0x7004) {
					tst = getString(R.string.vvm_error_code_notvmmonitor);
				} else if (what == 0x7005) {
					tst = getString(R.string.vvm_error_code_vminfosendstate);
				} else if (what == 0x7006) {
					tst = getString(R.string.vvm_error_code_falseuniqueid);
				} else if (what == 0x7007) {
					tst = getString(R.string.vvm_error_code_notidlestate);
				} else if (what == 0x7008) {
					tst = getString(R.string.vvm_error_code_notplaystate);
				} else if (what == 0x7009) {
					tst = getString(R.string.vvm_error_code_notavailvsfchannel);
				} else if (what == 0x700a) {
					tst = getString(R.string.vvm_error_code_notdelallvm);
				} else if (what == 0x700b) {
					tst = getString(R.string.vvm_error_code_notdownloadstate);
				} else if (what == 0x700c) {
					tst = getString(R.string.vvm_error_code_vmlinkedstnbusy);
				} else if (what == 0x700d) {
					tst = String.valueOf(0x700d);
				} else if (what == 0x102) {
					tst = getString(R.string.vvm_error_code_paraerror);
				}
				if (tst == null) {
					return;
				}
			}
		} else if (msg.what == DetailLogActivity.MSG_VVM_PLAY_END_IND) {
			// Reply to a stop request, which fastForward sends near the end, releasePlayer sends
			// for streamed voice mail, and updatePlayProgress sends at the maximum.
			DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler() : MESSAGE_VVM_PLAY_END_IND");
			if (this.logType != LogType.LOG_VVM.ordinal()) {
				DebugLogger.LogUtil.error(TAG, "processDetailLogHandler() : current log type is not VVM");
				return;
			}
			Bundle bundle = msg.getData();
			int what = bundle.getInt("result");
			int vmID = bundle.getInt("vmid");
			// A failure still falls through to refreshAudioPath below, so the route is reapplied
			// after both success and failure.
			if ((what != 0) || (vmID != this.vmId)) {
				DebugLogger.LogUtil.error(TAG, "@processDetailLogHandler : fail result = " + what);
				if (what == 0x7000) {
					tst = getString(R.string.vvm_error_code_password);
				} else if (what == 0x7001) {
					tst = getString(R.string.vvm_error_code_access);
				} else if (what == 0x7002) {
					tst = getString(R.string.vvm_error_code_vsfnotinstalled);
				} else if (what == 0x7003) {
					tst = getString(R.string.vvm_error_code_alreadyoccupied);
				} else if (what == 0x7004) {
					tst = getString(R.string.vvm_error_code_notvmmonitor);
				} else if (what == 0x7005) {
					tst = getString(R.string.vvm_error_code_vminfosendstate);
				} else if (what == 0x7006) {
					tst = getString(R.string.vvm_error_code_falseuniqueid);
				} else if (what == 0x7007) {
					tst = getString(R.string.vvm_error_code_notidlestate);
				} else if (what == 0x7008) {
					tst = getString(R.string.vvm_error_code_notplaystate);
				} else if (what == 0x7009) {
					tst = getString(R.string.vvm_error_code_notavailvsfchannel);
				} else if (what == 0x700a) {
					tst = getString(R.string.vvm_error_code_notdelallvm);
				} else if (what == 0x700b) {
					tst = getString(R.string.vvm_error_code_notdownloadstate);
				} else if (what == 0x700c) {
					tst = getString(R.string.vvm_error_code_vmlinkedstnbusy);
				} else if (what == 0x700d) {
					tst = String.valueOf(0x700d);
				} else if (what == 0x102) {
					tst = getString(R.string.vvm_error_code_paraerror);
				}
				if (tst != null) {
					WidgetManager.showSnackBar(DetailLogActivity.this, tst, Snackbar.SnackbarDuration.LENGTH_SHORT);
				}
			} else {
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : success");
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// After the PBX reports the end, the buttons are enabled again and the bar and
				// time label go back to zero. The icon shows PAUSE, ticking stops, the proxy flag
				// and screen unlock are released, and the system audio parameters are restored.
				this.actionButton1.setEnabled(true);
				this.actionButton2.setEnabled(true);

				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : move_time:" + this.moveTime);
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : seekBar.getProgress():"
						+ this.seekBar.getProgress());
				this.seekBar.setProgress(0);
				this.presentTime.setText("00:00");

				setPlayStateIcon(Types.PlayState.PAUSE.ordinal());

				if (this.handler != null) {
					this.handler.removeCallbacks(this.playProgressRunnable);
				}

				PhoneStatus.getInstance().setProxyEnabled(false);

				ScreenManager.releaseUnlockScreen(getWindow());

				this.audioRouter.restoreSystemAudioParam();
			}
			refreshAudioPath();
			return;
		} else if (msg.what == DetailLogActivity.MSG_VVM_STOP_NOTIFY) {
			// Performs the same reset as a successful play end. A notification for another voice
			// mail id changes nothing except the route refresh.
			DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler() : MESSAGE_VVM_STOP_NOTIFY");
			if (this.logType != LogType.LOG_VVM.ordinal()) {
				DebugLogger.LogUtil.error(TAG, "processDetailLogHandler() : current log type is not VVM");
				return;
			}
			Bundle bundle = msg.getData();
			int vmID = bundle.getInt("vmid");
			// Unlike the other replies this one carries no "result", so only the id is compared.
			if (vmID != this.vmId) {
				DebugLogger.LogUtil.error(TAG, "@processDetailLogHandler : invalid");
			} else {
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : mVmID [" + this.vmId + "]");
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : move_time:" + this.moveTime);
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : seekBar.getProgress():"
						+ this.seekBar.getProgress());
				this.seekBar.setProgress(0);
				this.presentTime.setText("00:00");

				setPlayStateIcon(Types.PlayState.PAUSE.ordinal());

				if (this.handler != null) {
					this.handler.removeCallbacks(this.playProgressRunnable);
				}

				PhoneStatus.getInstance().setProxyEnabled(false);

				ScreenManager.releaseUnlockScreen(getWindow());

				this.audioRouter.restoreSystemAudioParam();
			}
			refreshAudioPath();
			return;
		} else if (msg.what == DetailLogActivity.MSG_VVM_PLAY_PAUSE_IND) {
			// Reply to a pause or resume request from buttonClick.
			DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler() : MESSAGE_VVM_PLAY_PAUSE_IND");
			if (this.logType != LogType.LOG_VVM.ordinal()) {
				DebugLogger.LogUtil.error(TAG, "processDetailLogHandler() : current log type is not VVM");
				return;
			}
			Bundle bundle = msg.getData();
			int what = bundle.getInt("result");
			int vmID = bundle.getInt("vmid");
			if ((what == 0) && (vmID == this.vmId)) {
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : success");
				// A successful reply flips the icon. On resume the clock reference is retaken
				// before ticking restarts, so the paused time is not added to the bar.
				if (getPlayState() == Types.PlayState.PLAY.ordinal()) {
					setPlayStateIcon(Types.PlayState.PAUSE.ordinal());
				} else {
					setPlayStateIcon(Types.PlayState.PLAY.ordinal());

					this.lastTickMillis = System.currentTimeMillis();
					updatePlayProgress();
				}
				return;
			} else {
				DebugLogger.LogUtil.error(TAG, "@processDetailLogHandler : fail result = " + what);
				if (what == 0x7000) {
					tst = getString(R.string.vvm_error_code_password);
				} else if (what == 0x7001) {
					tst = getString(R.string.vvm_error_code_access);
				} else if (what == 0x7002) {
					tst = getString(R.string.vvm_error_code_vsfnotinstalled);
				} else if (what == 0x7003) {
					tst = getString(R.string.vvm_error_code_alreadyoccupied);
				} else if (what == 0x7004) {
					tst = getString(R.string.vvm_error_code_notvmmonitor);
				} else if (what == 0x7005) {
					tst = getString(R.string.vvm_error_code_vminfosendstate);
				} else if (what == 0x7006) {
					tst = getString(R.string.vvm_error_code_falseuniqueid);
				} else if (what == 0x7007) {
					tst = getString(R.string.vvm_error_code_notidlestate);
				} else if (what == 0x7008) {
					tst = getString(R.string.vvm_error_code_notplaystate);
				} else if (what == 0x7009) {
					tst = getString(R.string.vvm_error_code_notavailvsfchannel);
				} else if (what == 0x700a) {
					tst = getString(R.string.vvm_error_code_notdelallvm);
				} else if (what == 0x700b) {
					tst = getString(R.string.vvm_error_code_notdownloadstate);
				} else if (what == 0x700c) {
					tst = getString(R.string.vvm_error_code_vmlinkedstnbusy);
				} else if (what == 0x700d) {
					tst = String.valueOf(0x700d);
				} else if (what == 0x102) {
					tst = getString(R.string.vvm_error_code_paraerror);
				}
				if (tst == null) {
					return;
				}
			}
		} else if (msg.what == DetailLogActivity.MSG_VVM_DEL_IND) {
			// Reply to the server-only delete request sent from deleteConfirmation.
			DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler() : MESSAGE_VVM_DEL_IND");
			if (this.logType != LogType.LOG_VVM.ordinal()) {
				DebugLogger.LogUtil.error(TAG, "processDetailLogHandler() : current log type is not VVM");
				return;
			}
			Bundle bundle = msg.getData();
			int what = bundle.getInt("result");
			int vmID = bundle.getInt("vmid");

			// Any open delete dialog is closed, whatever the result.
			if ((this.dialog != null) && (this.dialog.isShowing() == true)) {
				this.dialog.dismiss();
			}

			if ((what != 0) || (vmID != this.vmId)) {
				// 0x700a gets its own delete-specific message here instead of going through the
				// shared mapping.
				if (what == 0x700a) {
					DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : fail : error code = " + what);
					tst = getString(R.string.vvm_fail_delete_all);
				} else {
					DebugLogger.LogUtil.error(TAG, "@processDetailLogHandler : fail result = " + what);
					if (what == 0x7000) {
						tst = getString(R.string.vvm_error_code_password);
					} else if (what == 0x7001) {
						tst = getString(R.string.vvm_error_code_access);
					} else if (what == 0x7002) {
						tst = getString(R.string.vvm_error_code_vsfnotinstalled);
					} else if (what == 0x7003) {
						tst = getString(R.string.vvm_error_code_alreadyoccupied);
					} else if (what == 0x7004) {
						tst = getString(R.string.vvm_error_code_notvmmonitor);
					} else if (what == 0x7005) {
						tst = getString(R.string.vvm_error_code_vminfosendstate);
					} else if (what == 0x7006) {
						tst = getString(R.string.vvm_error_code_falseuniqueid);
					} else if (what == 0x7007) {
						tst = getString(R.string.vvm_error_code_notidlestate);
					} else if (what == 0x7008) {
						tst = getString(R.string.vvm_error_code_notplaystate);
					} else if (what == 0x7009) {
						tst = getString(R.string.vvm_error_code_notavailvsfchannel);
					} else if (what == 0x700a) {
						tst = getString(R.string.vvm_error_code_notdelallvm);
					} else if (what == 0x700b) {
						tst = getString(R.string.vvm_error_code_notdownloadstate);
					} else if (what == 0x700c) {
						tst = getString(R.string.vvm_error_code_vmlinkedstnbusy);
					} else if (what == 0x700d) {
						tst = String.valueOf(0x700d);
					} else if (what == 0x102) {
						tst = getString(R.string.vvm_error_code_paraerror);
					}
					if (tst == null) {
						return;
					}
				}
			} else {
				// On success only the local row is deleted and the screen closes. The local wav
				// file is left alone, which matches the server-only path that sends this request.
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : delete OK!");
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : only server!");
				this.database.deleteLog(this.primaryKey);
				WidgetManager.showSnackBar(DetailLogActivity.this, getString(R.string.vvm_success_del),
						Snackbar.SnackbarDuration.LENGTH_SHORT);
				finish();
				return;
			}
		} else if (msg.what == DetailLogActivity.MSG_VVM_TIME_PLAY_IND) {
			// Reply to a relative seek sent by fastForward, rewind or the seek bar listener.
			DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler() : MESSAGE_VVM_TIME_PLAY_IND");
			if (this.logType != LogType.LOG_VVM.ordinal()) {
				DebugLogger.LogUtil.error(TAG, "processDetailLogHandler() : current log type is not VVM");
				return;
			}
			Bundle bundle = msg.getData();
			int what = bundle.getInt("result");
			int vmID = bundle.getInt("vmid");
			if ((what == 0) && (vmID == this.vmId)) {
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : success");
				setPlayStateIcon(Types.PlayState.PLAY.ordinal());
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : move_time:" + this.moveTime);
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : seekBar.getProgress():"
						+ this.seekBar.getProgress());
				// Applies the target position that the seek sender saved in moveTime, then
				// restarts ticking from a fresh clock reading.
				this.seekBar.setProgress(this.moveTime);

				this.lastTickMillis = System.currentTimeMillis();
				updatePlayProgress();
				return;
			} else {
				DebugLogger.LogUtil.error(TAG, "@processDetailLogHandler : fail result = " + what);
				if (what == 0x7000) {
					tst = getString(R.string.vvm_error_code_password);
				} else if (what == 0x7001) {
					tst = getString(R.string.vvm_error_code_access);
				} else if (what == 0x7002) {
					tst = getString(R.string.vvm_error_code_vsfnotinstalled);
				} else if (what == 0x7003) {
					tst = getString(R.string.vvm_error_code_alreadyoccupied);
				} else if (what == 0x7004) {
					tst = getString(R.string.vvm_error_code_notvmmonitor);
				} else if (what == 0x7005) {
					tst = getString(R.string.vvm_error_code_vminfosendstate);
				} else if (what == 0x7006) {
					tst = getString(R.string.vvm_error_code_falseuniqueid);
				} else if (what == 0x7007) {
					tst = getString(R.string.vvm_error_code_notidlestate);
				} else if (what == 0x7008) {
					tst = getString(R.string.vvm_error_code_notplaystate);
				} else if (what == 0x7009) {
					tst = getString(R.string.vvm_error_code_notavailvsfchannel);
				} else if (what == 0x700a) {
					tst = getString(R.string.vvm_error_code_notdelallvm);
				} else if (what == 0x700b) {
					tst = getString(R.string.vvm_error_code_notdownloadstate);
				} else if (what == 0x700c) {
					tst = getString(R.string.vvm_error_code_vmlinkedstnbusy);
				} else if (what == 0x700d) {
					tst = String.valueOf(0x700d);
				} else if (what == 0x102) {
					tst = getString(R.string.vvm_error_code_paraerror);
				}
				if (tst == null) {
					return;
				}
			}
		} else if (msg.what == DetailLogActivity.MSG_VVM_CHANGE_IND) {
			// A change notice can concern any voice mail, so the id is not compared with vmId
			// before the change type is handled.
			DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler() : MESSAGE_VVM_CHANGE_IND");
			if (this.logType != LogType.LOG_VVM.ordinal()) {
				DebugLogger.LogUtil.error(TAG, "processDetailLogHandler() : current log type is not VVM");
				return;
			}
			Bundle bundle = msg.getData();
			int what = bundle.getInt("result");
			int vmId2 = bundle.getInt("vmid");
			int type = bundle.getInt("type");
			DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : vmID from UCTI :" + vmId2);

			// "type" is 1-based: 1 selects the first ChangeType constant, 2 the second, and so on.
			// It must therefore lie between 1 and the number of constants.
			ChangeType changeType = ChangeType.values()[type - 1];
			switch (changeType) {
				case CHANGE_ADD:
					DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler : add ");
					return;
				case CHANGE_DEL:
					DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler : del ");
					// Only a successful delete changes the database. A failed one maps its code
					// like the other replies and breaks out to the shared snackbar.
					if (what == 0) {
						DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler : excute del ");
						// The row is removed by voice mail id, not by primaryKey. This screen
						// closes only when the deleted id is its own vmId; other ids just update
						// the database.
						if (this.database.deleteVmLogByMidExceptLocalDownload(vmId2) == true) {
							DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler : deleling success ");
							if (vmId2 == this.vmId) {
								finish();
							}
						} else {
							DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler : deleling fail ");
						}
						return;
					} else {
						DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler : del resut = " + what);
						if (what == 0x7000) {
							tst = getString(R.string.vvm_error_code_password);
						} else if (what == 0x7001) {
							tst = getString(R.string.vvm_error_code_access);
						} else if (what == 0x7002) {
							tst = getString(R.string.vvm_error_code_vsfnotinstalled);
						} else if (what == 0x7003) {
							tst = getString(R.string.vvm_error_code_alreadyoccupied);
						} else if (what == 0x7004) {
							tst = getString(R.string.vvm_error_code_notvmmonitor);
						} else if (what == 0x7005) {
							tst = getString(R.string.vvm_error_code_vminfosendstate);
						} else if (what == 0x7006) {
							tst = getString(R.string.vvm_error_code_falseuniqueid);
						} else if (what == 0x7007) {
							tst = getString(R.string.vvm_error_code_notidlestate);
						} else if (what == 0x7008) {
							tst = getString(R.string.vvm_error_code_notplaystate);
						} else if (what == 0x7009) {
							tst = getString(R.string.vvm_error_code_notavailvsfchannel);
						} else if (what == 0x700a) {
							tst = getString(R.string.vvm_error_code_notdelallvm);
						} else if (what == 0x700b) {
							tst = getString(R.string.vvm_error_code_notdownloadstate);
						} else if (what == 0x700c) {
							tst = getString(R.string.vvm_error_code_vmlinkedstnbusy);
						} else if (what == 0x700d) {
							tst = String.valueOf(0x700d);
						} else if (what == 0x102) {
							tst = getString(R.string.vvm_error_code_paraerror);
						}
						if (tst == null) {
							return;
						}
					}
					break;
				case CHANGE_DELALL:
					DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler : delele all ");
					return;
				case CHANGE_STATE:
					// A state change marks this entry's row read whatever vmid or result the
					// message carries.
					DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler : state ");
					this.database.updateVVMLogToRead(this.primaryKey, ReadLogState.LOG_READ.ordinal(),
							this.iconType, this.downloadState);
					return;
				default:
					DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler : What? ");
					return;
			}
		} else if (msg.what == DetailLogActivity.MSG_VVM_ST_CHANGE_IND) {
			DebugLogger.LogUtil.debug(TAG, "processDetailLogHandler() : MESSAGE_VVM_ST_CHANGE_IND");
			if (this.logType != LogType.LOG_VVM.ordinal()) {
				DebugLogger.LogUtil.error(TAG, "processDetailLogHandler() : current log type is not VVM");
				return;
			}
			Bundle bundle = msg.getData();
			int what = bundle.getInt("result");
			int vmId2 = bundle.getInt("vmid");
			// Confirms the read-state request sent on first play. Only then is the local row set
			// to LOG_READ, with iconType and downloadState passed back unchanged.
			if ((what == 0) && (vmId2 == this.vmId)) {
				DebugLogger.LogUtil.debug(TAG, "@processDetailLogHandler : success");
				this.database.updateVVMLogToRead(this.primaryKey, ReadLogState.LOG_READ.ordinal(), this.iconType,
						this.downloadState);
				return;
			} else {
				DebugLogger.LogUtil.error(TAG, "@processDetailLogHandler : fail result = " + what);
				if (what == 0x7000) {
					tst = getString(R.string.vvm_error_code_password);
				} else if (what == 0x7001) {
					tst = getString(R.string.vvm_error_code_access);
				} else if (what == 0x7002) {
					tst = getString(R.string.vvm_error_code_vsfnotinstalled);
				} else if (what == 0x7003) {
					tst = getString(R.string.vvm_error_code_alreadyoccupied);
				} else if (what == 0x7004) {
					tst = getString(R.string.vvm_error_code_notvmmonitor);
				} else if (what == 0x7005) {
					tst = getString(R.string.vvm_error_code_vminfosendstate);
				} else if (what == 0x7006) {
					tst = getString(R.string.vvm_error_code_falseuniqueid);
				} else if (what == 0x7007) {
					tst = getString(R.string.vvm_error_code_notidlestate);
				} else if (what == 0x7008) {
					tst = getString(R.string.vvm_error_code_notplaystate);
				} else if (what == 0x7009) {
					tst = getString(R.string.vvm_error_code_notavailvsfchannel);
				} else if (what == 0x700a) {
					tst = getString(R.string.vvm_error_code_notdelallvm);
				} else if (what == 0x700b) {
					tst = getString(R.string.vvm_error_code_notdownloadstate);
				} else if (what == 0x700c) {
					tst = getString(R.string.vvm_error_code_vmlinkedstnbusy);
				} else if (what == 0x700d) {
					tst = String.valueOf(0x700d);
				} else if (what == 0x102) {
					tst = getString(R.string.vvm_error_code_paraerror);
				}
				if (tst == null) {
					return;
				}
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "processDetailLogHandler() : Unknown Handler Message!!="
					+ msg.what);
			return;
		}
		// Reached by the failure branches and by a play start whose bluetooth route is not
		// connected. Each of those paths has already returned when tst is null, so tst is non-null
		// here.
		WidgetManager.showSnackBar(DetailLogActivity.this, tst, Snackbar.SnackbarDuration.LENGTH_SHORT);
	}

	/**
	 * Only the plug-in case acts. If the speaker is on when a wired headset is plugged in, audio
	 * moves to the earpiece path (0) and the speaker icon and flag turn off. Unplugging (0) leaves
	 * the route as it is.
	 */
	private void updateHeadsetPluggedState(int headsetPluggedState) {
		DebugLogger.LogUtil.debug(TAG, "@updateHeadsetPluggedState:  headsetPluggedState=" + headsetPluggedState);
		if (headsetPluggedState == 1 && this.audioRouter.isSpeakerOn() == true) {
			this.audioRouter.changeAudioPath(0);
			this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.vvm_btn_speaker));
			DebugLogger.LogUtil.info(TAG, "@updateHeadsetPluggedState: speaker : on ==> off");
			this.speakerOn = false;
		}
	}

	/**
	 * Routes the six controls by view id. The first action button opens the type-specific feature,
	 * and the second opens the delete confirmation.
	 */
	@Override
	public void onClick(View button) {
		switch (button.getId()) {
			case R.id.rewind:
				rewind();
				break;
			case R.id.play:
				buttonClick();
				break;
			case R.id.ff:
				fastForward();
				break;
			case R.id.speaker:
				// bluetoothRoute decides whether the speaker button opens the source chooser or
				// toggles the speaker directly.
				if (bluetoothRoute == true) {
					showChangeAudioDialog();
				} else {
					toggleSpeakerMode();
				}
				break;
			case R.id.logButton1:
				startLogsExtraFeatureActivity(this.logType);
				break;
			case R.id.logButton2:
				deleteConfirmation();
				break;
		}
	}

	/**
	 * Mirror of fastForward. The local paths clamp at 0, so progress 3000 gives 0 and progress
	 * 8000 gives 3000, and they seek the player. Streaming sends the PBX a negative offset in arg2
	 * and leaves the bar for MSG_VVM_TIME_PLAY_IND to move.
	 */
	public void rewind() {
		DebugLogger.LogUtil.debug(TAG, "playRE");

		int seek;
		if (this.logType == LogType.LOG_CALL_RECORD.ordinal()) {
			DebugLogger.LogUtil.debug(TAG, "@playRE : Call Record");
			if (audioRouter.isPlayingVvm() == false) {
				return;
			}
			if (seekBar.getProgress() >= SKIP_MS) {
				seek = seekBar.getProgress() - SKIP_MS;
			} else {
				seek = 0;
			}
		} else if (this.downloadState == DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()
				&& audioRouter.isPlayingVvm() == true) {
			if (seekBar.getProgress() >= SKIP_MS) {
				seek = seekBar.getProgress() - SKIP_MS;
			} else {
				seek = 0;
			}
		} else if (this.downloadState <= DownloadLogState.LOG_DOWNLOADED.ordinal()) {
			if (getPlayState() == Types.PlayState.PLAY.ordinal()) {
				if (this.serviceState.isMexFeatureAvailable() == true
						&& this.serviceState.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
					if (audioRouter.isPlayingVvm() == false) {
						return;
					}
					if (seekBar.getProgress() >= SKIP_MS) {
						seek = seekBar.getProgress() - SKIP_MS;
					} else {
						seek = 0;
					}
				} else {
					// The streaming offset never moves the position below 1. With progress 3000,
					// 3000 - 5000 is not above 0, so seek = 1 - 3000 = -2999 and moveTime = 1.
					// With progress 9000 the offset is -5000 and moveTime is 4000.
					if (seekBar.getProgress() - SKIP_MS > 0) {
						seek = -5000;
					} else {
						seek = 1 - seekBar.getProgress();
					}
					this.moveTime = seekBar.getProgress() + seek;

					if (this.handler != null) {
						this.handler.removeCallbacks(this.playProgressRunnable);
					}
					// seek request on the PBX, arg2 is the offset
					if (UcPbxManager.commonHandler != null) {
						Message message = Message.obtain(null, UcPbxManager.COMMON_MESSAGE_REQ_VVM_TIMEPLAY);
						message.arg1 = this.vmId;
						message.arg2 = seek;
						UcPbxManager.commonHandler.sendMessage(message);
					} else {
						DebugLogger.LogUtil.error(TAG, "@playRE : UCPBXManager.mCommonMsgHandler is null");
					}
					return;
				}
			} else {
				return;
			}
		} else {
			return;
		}
		audioRouter.seekToVvm(seek);
		seekBar.setProgress(seek);
	}

	/**
	 * Opens the audio file for the local player. Call recordings are looked up by the "first_name"
	 * column inside the audio_rec folder under the internal files path. Voice mail uses
	 * vm/<vmId>_<endTimeText>.wav under getFilesDir(), the same name that deleteSavedFile removes.
	 * A missing file or a failed open shows a snackbar and finishes the activity.
	 */
	private void setMediaPlayer() {
		try {
			File target = null;
			if (this.logType == LogType.LOG_CALL_RECORD.ordinal()) {
				String strRoot = FileUtils.getInternalFilesPath(getApplicationContext());
				File audioFolder = new File(strRoot + "/audio_rec");
				String name = this.cursor.getString(this.cursor.getColumnIndex("first_name"));

				DebugLogger.LogUtil.debug(TAG, "setMediaPlayer : name=" + name);
				target = new File(audioFolder, name);

				boolean canRead = target.canRead();
				boolean canExe = target.canExecute();
				boolean canWrite = target.canWrite();
				DebugLogger.LogUtil.debug(TAG, "setMediaPlayer : canRead=" + canRead);
				DebugLogger.LogUtil.debug(TAG, "setMediaPlayer : canExecute=" + canExe);
				DebugLogger.LogUtil.debug(TAG, "setMediaPlayer : canWrite=" + canWrite);
			} else {
				File vmfilePath = new File(getFilesDir(), "vm");
				String fileName = String.valueOf(this.vmId) + "_" + this.endTimeText + ".wav";
				target = new File(vmfilePath, fileName);
			}
			DebugLogger.LogUtil.debug(TAG, "setMediaPlayer : File location:" + target.toString());
			DebugLogger.LogUtil.debug(TAG, "setMediaPlayer : File Check:" + target.exists());
			// Only an existing file is opened. The open has its own try so the stream can be
			// closed in finally whether or not AudioHelper accepts the descriptor.
			if (target.exists() == true) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(target);
					FileDescriptor fd = fis.getFD();

					DebugLogger.LogUtil.debug(TAG, "setMediaPlayer : File Descriptor isValid="
							+ fd.valid());
					audioRouter.openVvmPlayer(fd);
				} catch (Exception e) {
					e.printStackTrace();
					DebugLogger.LogUtil.error(TAG, "setMediaPlayer : open failed: " + e.toString());
					WidgetManager.showSnackBar(DetailLogActivity.this, getString(R.string.vvm_file_does_not_exist), Snackbar.SnackbarDuration.LENGTH_SHORT);
					finish();
				} finally {
					if (fis != null) {
						fis.close();
					}
				}
			} else {
				DebugLogger.LogUtil.error(TAG, "setMediaPlayer : file is not found");
				WidgetManager.showSnackBar(DetailLogActivity.this, getString(R.string.vvm_file_does_not_exist), Snackbar.SnackbarDuration.LENGTH_SHORT);
				finish();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// These two lines run on every path, including after finish() was requested above, and set
		// the bar maximum and duration label from AudioHelper's duration.
		this.seekBar.setMax(audioRouter.getVvmDuration());
		setDurationText(this.audioRouter.getVvmDuration());
	}

	/**
	 * Sets the seek bar range for PBX streaming from the "duration" column instead of from a file.
	 * Characters 2 to 9 of the stored text are read as eight hex digits, so the value needs at
	 * least ten characters or substring throws.
	 */
	private void setUCTIPlayer() {
		DebugLogger.LogUtil.debug(TAG,
				"setUCTIPlayer:" + this.cursor.getInt(this.cursor.getColumnIndex("duration")));
		String data = this.cursor.getString(this.cursor.getColumnIndex("duration")).substring(2, 10);
		int value = Integer.parseInt(data, 16);
		// upper bits are seconds, lowest byte is in units of 10 ms
		int seconds = value >> 8;
		int msecond = value & 0xff;
		// Worked example: the hex digits 00001E32 give 0x1E32. Shifting right by 8 gives 0x1E = 30
		// seconds, and the low byte 0x32 = 50 gives 500 ms, so the bar maximum is 30 * 1000 + 50 *
		// 10 = 30500 ms.
		value = 1000 * seconds + msecond * 10;
		DebugLogger.LogUtil.debug(TAG, "setUCTIPlayer:duration second:" + seconds);
		DebugLogger.LogUtil.debug(TAG, "setUCTIPlayer:duration msecond:" + msecond);
		DebugLogger.LogUtil.debug(TAG, "setUCTIPlayer:duration :" + value);
		this.seekBar.setMax(value);
		setDurationText(value);
	}

	/**
	 * Formats a millisecond count as hours, minutes and seconds, subtracting the whole hours from
	 * the minutes and the whole minutes from the seconds. For example, 3725000 ms becomes
	 * 01:02:05. Fractions of a second are dropped.
	 */
	@SuppressLint("DefaultLocale")
	public void setDurationText(int max) {
		String duration = String.format(
				"%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(max),
				TimeUnit.MILLISECONDS.toMinutes(max)
						- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(max)),
				TimeUnit.MILLISECONDS.toSeconds(max)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(max)));
		this.endTime.setText(duration);
	}

	/**
	 * Opens the best profile screen for the peer. A presence member match opens
	 * PresenceFeatureActivity with this entry's date and type. Otherwise PREMIUM and BASIC clients
	 * try an organization member and open OrganizationFeatureActivity. Any other case, including
	 * missing or empty results, opens the plain log screen through showLogProfile. Each cursor it
	 * opens is closed before it returns.
	 */
	private void showProfile(int peerKey, String title, int type) {
		DebugLogger.LogUtil.debug(TAG, "@showProfile : showProfile start");
		Cursor mPresenceCursor = this.database.queryPresenceMember(peerKey, true);
		if (mPresenceCursor != null) {
			if (mPresenceCursor.getCount() <= 0) {
				DebugLogger.LogUtil.debug(TAG, "@showProfile : mPresenceCursor.getCount() <= 0");
				if (this.serviceState.getClientType().equals(ClientType.PREMIUM)
						|| this.serviceState.getClientType().equals(ClientType.BASIC)) {
					DebugLogger.LogUtil.debug(TAG, "@showProfile : Premium");
					Cursor c = this.database.queryOrganizationMember(peerKey);
					if (c == null) {
						DebugLogger.LogUtil.error(TAG, "@startFeatureActiviy : c is null");
						showLogProfile(title, type);
					} else {
						if (c.getCount() <= 0) {
							DebugLogger.LogUtil.debug(TAG, "@startFeatureActiviy : c is empty");
							showLogProfile(title, type);
						} else {
							// The organization row supplies the extras for
							// OrganizationFeatureActivity. "is_ucsmember" becomes a boolean by
							// comparison with 1, while "registered" is passed on as an int.
							boolean isUcsMember = c.getInt(c.getColumnIndex("is_ucsmember")) == 1;
							String strFirstName = c.getString(c.getColumnIndex("first_name"));
							String department = c.getString(c.getColumnIndex("office_department"));
							String position = c.getString(c.getColumnIndex("position_name"));
							DebugLogger.LogUtil.debug(TAG, "@startFeatureActiviy : organization memberKey ["
									+ peerKey + "] strFirstName [" + strFirstName + "]");
							Intent startOrganizationFeatureActivity = new Intent(getApplicationContext(),
									OrganizationFeatureActivity.class);
							startOrganizationFeatureActivity.putExtra("primary_key",
									c.getInt(c.getColumnIndex("_id")));
							startOrganizationFeatureActivity.putExtra("key",
									c.getInt(c.getColumnIndex("member_key")));
							startOrganizationFeatureActivity.putExtra("from", 10);
							startOrganizationFeatureActivity.putExtra("is_ucs_member", isUcsMember);
							startOrganizationFeatureActivity.putExtra("first_name", strFirstName);
							startOrganizationFeatureActivity.putExtra("department", department);
							startOrganizationFeatureActivity.putExtra("position", position);
							startOrganizationFeatureActivity.putExtra("title_text", title);
							startOrganizationFeatureActivity.putExtra("is_registered",
									c.getInt(c.getColumnIndex("registered")));
							startOrganizationFeatureActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(startOrganizationFeatureActivity);
						}
						c.close();
					}
				} else {
					showLogProfile(title, type);
				}
			} else {
				Intent showPresenceFeatureIntent = new Intent(getApplicationContext(), PresenceFeatureActivity.class);
				int rowId = mPresenceCursor.getInt(mPresenceCursor.getColumnIndex("_id"));
				int memberKey = mPresenceCursor.getInt(mPresenceCursor.getColumnIndex("member_key"));
				showPresenceFeatureIntent.putExtra("primary_key", rowId);
				showPresenceFeatureIntent.putExtra("key", memberKey);
				showPresenceFeatureIntent.putExtra("from", 7);

				String dateAndTime = this.cursor.getString(this.cursor.getColumnIndex("datetime"));

				DebugLogger.LogUtil.debug(TAG, "@startLogsExtraFeatureActivity : dateAndTime ["
						+ dateAndTime + "]");
				DebugLogger.LogUtil.debug(TAG, "@startLogsExtraFeatureActivity : rowId=[" + rowId + "]");
				DebugLogger.LogUtil.debug(TAG, "@startLogsExtraFeatureActivity : memberKey=["
						+ memberKey + "]");

				showPresenceFeatureIntent.putExtra("date_time", dateAndTime);
				showPresenceFeatureIntent.putExtra("title_text", title);
				showPresenceFeatureIntent.putExtra("log_type", type);
				showPresenceFeatureIntent.putExtra("log_primary_key", this.primaryKey);
				showPresenceFeatureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(showPresenceFeatureIntent);
			}
			mPresenceCursor.close();
		} else {
			// A null presence cursor takes the same organization and fallback path as an empty
			// one.
			DebugLogger.LogUtil.debug(TAG, "@showProfile : mPresenceCursor == null");
			if (this.serviceState.getClientType().equals(ClientType.PREMIUM)
					|| this.serviceState.getClientType().equals(ClientType.BASIC)) {
				DebugLogger.LogUtil.debug(TAG, "@showProfile : Premium");
				Cursor c = this.database.queryOrganizationMember(peerKey);
				if (c == null) {
					DebugLogger.LogUtil.error(TAG, "@startFeatureActiviy : c is null");
					showLogProfile(title, type);
				} else {
					if (c.getCount() <= 0) {
						DebugLogger.LogUtil.debug(TAG, "@startFeatureActiviy : c is empty");
						showLogProfile(title, type);
					} else {
						boolean isUcsMember = c.getInt(c.getColumnIndex("is_ucsmember")) == 1;
						String strFirstName = c.getString(c.getColumnIndex("first_name"));
						String department = c.getString(c.getColumnIndex("office_department"));
						String position = c.getString(c.getColumnIndex("position_name"));
						DebugLogger.LogUtil.debug(TAG, "@startFeatureActiviy : organization memberKey ["
								+ peerKey + "] strFirstName [" + strFirstName + "]");
						Intent startOrganizationFeatureActivity = new Intent(getApplicationContext(),
								OrganizationFeatureActivity.class);
						startOrganizationFeatureActivity.putExtra("primary_key",
								c.getInt(c.getColumnIndex("_id")));
						startOrganizationFeatureActivity.putExtra("key",
								c.getInt(c.getColumnIndex("member_key")));
						startOrganizationFeatureActivity.putExtra("from", 10);
						startOrganizationFeatureActivity.putExtra("is_ucs_member", isUcsMember);
						startOrganizationFeatureActivity.putExtra("first_name", strFirstName);
						startOrganizationFeatureActivity.putExtra("department", department);
						startOrganizationFeatureActivity.putExtra("position", position);
						startOrganizationFeatureActivity.putExtra("title_text", title);
						startOrganizationFeatureActivity.putExtra("is_registered",
								c.getInt(c.getColumnIndex("registered")));
						startOrganizationFeatureActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(startOrganizationFeatureActivity);
					}
					c.close();
				}
			} else {
				showLogProfile(title, type);
			}
		}

	}

	/**
	 * Handles the first action button, whose meaning depends on the log type. Notes open
	 * LeaveNoteActivity unless the peer is online, and SMS entries open SMSActivity with the
	 * stored number. Voice mail and recordings call the stored number, and call, IM and other
	 * entries open the user's own screen or a profile. The log type argument is used as an index
	 * into LogType.values().
	 */
	void startLogsExtraFeatureActivity(int logType) {
		if (this.cursor != null) {
			// Rewinds the shared cursor so the column reads below see the single log row.
			this.cursor.moveToFirst();
			int peerKey = this.cursor.getInt(this.cursor.getColumnIndex("peer_key"));
			DebugLogger.LogUtil.debug(TAG, "@startLogsExtraFeatureActivity : peerKey=[" + peerKey
					+ "]");
			LogType type = LogType.values()[logType];
			// Note entries need a presence member for the peer. A null or empty cursor shows that
			// the function cannot be performed.
			if (type == LogType.LOG_NOTE_SEND || type == LogType.LOG_NOTE_RCV) {
				Cursor pCursor = this.database.queryPresenceMembers(peerKey, true);
				if (pCursor == null) {
					DebugLogger.LogUtil.debug(TAG,
							"@startLogsExtraFeatureActivity : pCursor is null!");
					WidgetManager.showSnackBar(DetailLogActivity.this,
							getString(R.string.user_information_not_able_to_perform_function),
							Snackbar.SnackbarDuration.LENGTH_SHORT);

					return;
				} else if (pCursor.getCount() > 0) {
					int memberKey = pCursor.getInt(pCursor.getColumnIndex("member_key"));
					String userName = pCursor.getString(pCursor.getColumnIndex("first_name"));
					pCursor.close();
					DebugLogger.LogUtil.debug(TAG, "@startLogsExtraFeatureActivity :" + userName
							+ "(" + memberKey + ")");
					// A note is offered only to a peer who is not online. An online peer produces
					// a snackbar naming them instead.
					boolean isOnline = PresenceChecker.isUserOnline(this.appContext, memberKey);
					if (isOnline == true) {
						String tst = userName + " "
								+ this.getResources().getString(R.string.is_not_offline);
						WidgetManager.showSnackBar(DetailLogActivity.this, tst, Snackbar.SnackbarDuration.LENGTH_SHORT);
					} else {
						Intent startLogsExtraFeatureIntent = new Intent(getApplicationContext(),
								LeaveNoteActivity.class);
						startLogsExtraFeatureIntent.putExtra("key", memberKey);
						startLogsExtraFeatureIntent.putExtra("name", userName);

						startLogsExtraFeatureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(startLogsExtraFeatureIntent);
					}
				} else {
					pCursor.close();
					WidgetManager.showSnackBar(DetailLogActivity.this,
							getString(R.string.user_information_not_able_to_perform_function), Snackbar.SnackbarDuration.LENGTH_SHORT);
				}
			} else if (type == LogType.LOG_SMSSEND || type == LogType.LOG_SMSRECEIVE) {
				// A null or empty number blocks the SMS screen and shows the empty-number message.
				String numberInf = this.cursor.getString(this.cursor.getColumnIndex("numberinf"));
				DebugLogger.LogUtil.debug(TAG, "@startLogsExtraFeatureActivity : " + numberInf);
				if (TextUtils.isEmpty(numberInf) == false) {
					Intent sendIntent = new Intent(getApplicationContext(), SMSActivity.class);
					sendIntent.putExtra("from", 7);
					sendIntent.putExtra("key", peerKey);
					sendIntent.putExtra("primary_key", this.primaryKey);
					sendIntent.putExtra("number", numberInf);
					sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(sendIntent);
				} else {
					WidgetManager.showSnackBar(DetailLogActivity.this,
							getString(R.string.empty_phone_number),
							Snackbar.SnackbarDuration.LENGTH_SHORT);
				}
			} else if (type == LogType.LOG_VVM || type == LogType.LOG_CALL_RECORD) {
				// Voice mail and recording entries call the stored number. The presence and
				// call-mode checks happen in startCallToVvmNumber.
				String strPhoneNumber = this.cursor.getString(this.cursor.getColumnIndex("numberinf"));
				startCallToVvmNumber(strPhoneNumber, peerKey);
			} else {
				// Default title for the profile screen. Call and voice mail types replace it with
				// a sender or receiver title below.
				String strTitle = getString(R.string.messages) + " " + getString(R.string.add_ons);

				switch (type) {
					case LOG_IC:
					case LOG_OG:
					case LOG_MISSED_CALL:
					case LOG_CONF:
						// For a negative peer key, a call entry must have a number before the
						// profile screens are tried. numberinf is used when it is set, and
						// used_colineno when numberinf is null.
						if (peerKey < 0) {
							String numberInf = this.cursor.getString(this.cursor.getColumnIndex("numberinf"));
							String usedColineNo = this.cursor.getString(this.cursor.getColumnIndex("used_colineno"));
							if (TextUtils.isEmpty(((numberInf == null) ? usedColineNo : numberInf)) == true) {
								WidgetManager.showSnackBar(DetailLogActivity.this, this.getString(R.string.empty_phone_number), Snackbar.SnackbarDuration.LENGTH_SHORT);
								return;
							}
						}
						if (type == LogType.LOG_IC || type == LogType.LOG_MISSED_CALL) {
							strTitle = getString(R.string.view_sender);
						} else if (type == LogType.LOG_OG) {
							strTitle = this.getString(R.string.view_receiver);
						}
						break;
					case LOG_VVM:
						strTitle = getString(R.string.view_sender);
						break;
					// IM entries continue only when the peer has presence rows. A null cursor
					// shows a message but still continues to the profile lookup.
					case LOG_IM: {
						Cursor pCursor = this.database.queryPresenceMembers(peerKey, true);
						if (pCursor == null) {
							WidgetManager.showSnackBar(DetailLogActivity.this,
									getString(R.string.user_information_not_able_to_perform_function),
									Snackbar.SnackbarDuration.LENGTH_SHORT);
						} else {
							int count = pCursor.getCount();
							pCursor.close();
							if (count <= 0) {
								WidgetManager.showSnackBar(DetailLogActivity.this,
										getString(R.string.user_information_not_able_to_perform_function), Snackbar.SnackbarDuration.LENGTH_SHORT);
								return;
							}
						}
						break;
					}
					// Admin messages have no profile, so the action is refused with a message.
					case LOG_ADMIN_MSG:
						WidgetManager.showSnackBar(DetailLogActivity.this,
								getString(R.string.you_can_not_perform_this_operation), Snackbar.SnackbarDuration.LENGTH_SHORT);
						return;
					default:
						break;
				}
				// The user's own key opens MyFeatureActivity instead of a profile.
				if (CommonPrefs.getUserKey(getApplicationContext()) == peerKey) {
					Intent moveMyFeature = new Intent(getApplicationContext(), MyFeatureActivity.class);
					moveMyFeature.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(moveMyFeature);
				} else {
					showProfile(peerKey, strTitle, logType);
				}
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "startLogsExtraFeatureActivity: cursor is null");
			WidgetManager.showSnackBar(DetailLogActivity.this, getString(R.string.you_can_not_perform_this_operation), Snackbar.SnackbarDuration.LENGTH_SHORT);
		}
	}


	/**
	 * Places a call to the number stored with a voice mail or recording. A peer marked OUTOFSRV
	 * stops it with a message; otherwise the audio route is set for a call and the stored call
	 * mode picks the method. MEX mode reads "ucs_call_mode_mex_pref", whose default "3" makes a
	 * mobile direct call. Other modes read "ucs_call_mode_pref", whose default "0" makes a VoIP
	 * call that is refused when the peer is DND. "1" and "2" request callback and callthrough, and
	 * any other value asks.
	 */
	private void startCallToVvmNumber(String strPhoneNumber, int peerKey) {
		DebugLogger.LogUtil.debug(TAG, "@startCallToVVMNumber : number=" + strPhoneNumber);
		DebugLogger.LogUtil.debug(TAG, "@startCallToVVMNumber : peerKey=" + peerKey);

		// The out-of-service check runs in both call modes, before any route change.
		if (checkUserStatusCallDnd(peerKey, PresenceConstants.PhoneStatus.OUTOFSRV.ordinal())) {
			return;
		}

		// Runs before the checks below, so the route has already changed even when the call is
		// refused afterwards.
		changeAudioPathForCall();

		if (this.serviceState.isMexFeatureAvailable() == true
				&& this.serviceState.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
			SharedPreferences preference;
			Context preferenceContext;
			preferenceContext = getApplicationContext();
			preference = PreferenceManager.getDefaultSharedPreferences(preferenceContext);
			String value = preference.getString("ucs_call_mode_mex_pref", "3");
			int phoneStatus = TelephonyHelper.getInstance(getApplicationContext()).getSavedPhoneState(
					getApplicationContext());
			// Any nonzero saved phone state from TelephonyHelper refuses the call in MEX mode.
			if (phoneStatus != 0) {
				WidgetManager.showSnackBar(DetailLogActivity.this, getString(R.string.make_call_result_fail),
						Snackbar.SnackbarDuration.LENGTH_SHORT);
				return;
			}

			if ("1".equals(value)) {
				CallRequester.requestIpktsService(getApplicationContext(), "callback", strPhoneNumber);
			} else if ("2".equals(value)) {
				CallRequester.requestIpktsService(getApplicationContext(), "callthrough", strPhoneNumber);
			} else if ("3".equals(value)) {
				CallRequester.requestMobileDirectCall(getApplicationContext(), strPhoneNumber);
			} else {
				CallRequester.requestCallModeAsk(getApplicationContext(), strPhoneNumber);
			}
		} else {
			SharedPreferences preference;
			Context preferenceContext;
			preferenceContext = getApplicationContext();
			preference = PreferenceManager.getDefaultSharedPreferences(preferenceContext);
			// Only the VoIP choice "0" also checks the peer's DND state before calling.
			String value = preference.getString("ucs_call_mode_pref", "0");
			if ("0".equals(value) == true) {

				if (checkUserStatusCallDnd(peerKey, PresenceConstants.PhoneStatus.DND.ordinal())) {
					return;
				}
				CallRequester.requestVoipCall(getApplicationContext(), strPhoneNumber, peerKey, "");
			} else if ("1".equals(value)) {
				CallRequester.requestIpktsService(getApplicationContext(), "callback", strPhoneNumber);
			} else if ("2".equals(value)) {
				CallRequester.requestIpktsService(getApplicationContext(), "callthrough", strPhoneNumber);
			} else if ("3".equals(value)) {
				CallRequester.requestMobileDirectCall(getApplicationContext(), strPhoneNumber);
			} else {
				CallRequester.requestCallModeAsk(getApplicationContext(), strPhoneNumber);
			}
		}

	}

	/**
	 * Sets the earpiece (0) when no bluetooth route is in use and bluetooth (2) otherwise.
	 * audioPath itself is not changed, only logged.
	 */
	private void changeAudioPathForCall() {
		DebugLogger.LogUtil.debug(TAG, "@changeAudioPathForCall : start");

		if (this.bluetoothRoute == false) {
			this.audioRouter.changeAudioPath(0);
		} else {
			this.audioRouter.changeAudioPath(2);
		}
		DebugLogger.LogUtil.debug(TAG, "@changeAudioPathForCall : mAudioPath = " + this.audioPath);
	}

	/**
	 * Recomputes bluetoothRoute from the live bluetooth audio state and picks the speaker button
	 * image. A connection shows the bluetooth icon; otherwise the plain speaker icon is shown,
	 * replaced by the toggled one if the speaker is already on. The null checks allow calls before
	 * initButtons has found the button.
	 */
	private void changeToSpeakerButton() {
		DebugLogger.LogUtil.debug(TAG, "changeToSpeakerButton");
		DebugLogger.LogUtil.debug(TAG, "getBluetoothOn: "
				+ bluetoothManager.isBluetoothAudioConnected());
		if (bluetoothManager.isBluetoothAudioConnected() == false) {
			if (speakerButton != null) {
				DebugLogger.LogUtil.error(TAG, "@changeToSpeakerButton : 1");
				speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.vvm_btn_speaker));
			} else {
				DebugLogger.LogUtil.error(TAG, "@changeToSpeakerButton : bt_speaker is null");
			}
			// The toggled image overrides the plain one just set whenever the speaker is already
			// on, so the button matches the live state.
			if (AudioHelper.getInstance(getApplicationContext())
					.isSpeakerOn() == true) {
				if (speakerButton != null) {
					DebugLogger.LogUtil.error(TAG, "@changeToSpeakerButton : 2");
					this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.vvm_btn_speaker_toggled));
				} else {
					DebugLogger.LogUtil.error(TAG, "@changeToSpeakerButton : bt_speaker is null");
				}
			}
			this.bluetoothRoute = false;
		} else {
			if (speakerButton != null) {
				DebugLogger.LogUtil.error(TAG, "@changeToSpeakerButton : 3");
				this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_panel_bluetooth));
			} else {
				DebugLogger.LogUtil.error(TAG, "@changeToSpeakerButton : bt_speaker is null");
			}
			this.bluetoothRoute = true;
		}
	}

	/**
	 * Stores the state in the play button's tag, which getPlayState and the updaters read, and
	 * shows the opposite action. PLAY shows the pause image, and any other value shows the play
	 * image.
	 */
	public void setPlayStateIcon(int state) {
		this.playButton.setTag(Integer.valueOf(state));
		if (Types.PlayState.PLAY.ordinal() == state) {
			DebugLogger.LogUtil.debug(TAG, "setPlaystate");
			this.playButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.vvm_btn_pause));
		} else {
			this.playButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.vvm_btn_play));
		}
	}

	/**
	 * Progress tick for PBX streaming, where no local player reports a position. It shows the bar
	 * position as mm:ss, adds the wall-clock time since the last tick to the bar, and reposts
	 * itself while the play state is PLAY. When the bar reaches its maximum, it asks the PBX to
	 * stop and resets the bar, label, icon and audio state itself instead of waiting for the
	 * reply.
	 */
	public void updatePlayProgress() {
		// For example, a position of 65300 ms gives 1 minute and 65 - 60 = 5 seconds, shown as
		// 01:05.
		String progress = String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(this.seekBar.getProgress()),
				TimeUnit.MILLISECONDS.toSeconds(this.seekBar.getProgress())
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes(this.seekBar.getProgress()))
		);
		this.progressText = progress;
		this.presentTime.setText(progress);

		this.nowMillis = System.currentTimeMillis();

		// The bar advances by elapsed time, not by a fixed step. Ticks 12 ms apart add 12 even
		// though the repost delay is 10 ms.
		this.seekBar.setProgress(this.seekBar.getProgress()
				+ (int) (this.nowMillis - this.lastTickMillis));

		DebugLogger.LogUtil.debug(TAG, "@startPlayProgressUpdater:seekBar.getProgress():"
				+ this.seekBar.getProgress());

		this.lastTickMillis = this.nowMillis;

		if (this.handler != null) {
			this.handler.removeCallbacks(this.playProgressRunnable);
		}

		// Ticks continue only in PLAY. Once a reply or reset sets PAUSE, the chain stops, because
		// the pending tick was removed just above.
		if (getPlayState() == Types.PlayState.PLAY.ordinal()) {
			if (this.handler != null) {
				this.handler.postDelayed(this.playProgressRunnable,
						this.updateIntervalMs);
			}

			if (this.seekBar.getProgress() >= this.seekBar.getMax()) {
				for (int i = this.seekBar.getMax(); i < this.seekBar.getMax() + 10000; i++) {
					if (this.handler != null) {
						this.handler.postDelayed(this.playProgressRunnable,
								this.updateIntervalMs);
					}
				}
				// stop request on the PBX
				if (UcPbxManager.commonHandler != null) {
					Message message = Message.obtain(null, UcPbxManager.COMMON_MESSAGE_REQ_VVM_PLAY_END);
					message.arg1 = this.vmId;
					UcPbxManager.commonHandler.sendMessage(message);
				} else {
					DebugLogger.LogUtil.error(TAG,
							"@startPlayProgressUpdater_UCTI : UCPBXManager.mCommonMsgHandler is null");
				}
				DebugLogger.LogUtil.debug(TAG,
						"@startPlayProgressUpdater:seekBar.getProgress() == MAX");
				PhoneStatus.getInstance().setProxyEnabled(false);
				ScreenManager.releaseUnlockScreen(getWindow());
				this.seekBar.setProgress(0);
				this.presentTime.setText("00:00");
				setPlayStateIcon(Types.PlayState.PAUSE.ordinal());
				if (this.handler != null) {
					this.handler.removeCallbacks(this.playProgressRunnable);
				}
				this.audioRouter.restoreSystemAudioParam();
			}
		}
	}

	/**
	 * Progress tick for the local player. Like updatePlayProgress, it shows mm:ss and adds elapsed
	 * wall-clock time to the bar, but it reposts itself only while AudioHelper reports the file
	 * playing. Once playback has stopped with the bar close to the file duration, it treats the
	 * file as finished. The bar and label go to zero, the player is paused, the icon shows PAUSE
	 * and system audio is restored.
	 */
	public void updateProgressLocal() {
		String progress = String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(this.seekBar.getProgress()),
				TimeUnit.MILLISECONDS.toSeconds(this.seekBar.getProgress())
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes(this.seekBar.getProgress()))
		);
		this.progressText = progress;
		this.presentTime.setText(progress);

		this.nowMillis = System.currentTimeMillis();

		this.seekBar.setProgress(this.seekBar.getProgress()
				+ (int) (this.nowMillis - this.lastTickMillis));

		this.lastTickMillis = this.nowMillis;

		if (this.handler != null) {
			this.handler.removeCallbacks(this.playProgressRunnable);
		}

		// The end window is open on both sides. With a 30000 ms file and a 10 ms interval,
		// positions 29990 to 30008 count as finished, while a stop anywhere else, such as a pause
		// at 12000, leaves the bar where it is.
		if (this.audioRouter.isPlayingVvm() == true) {
			if (this.handler != null) {
				this.handler.removeCallbacks(this.playProgressRunnable);
				this.handler.postDelayed(this.playProgressRunnable,
						this.updateIntervalMs);
			}
		} else if ((this.seekBar.getProgress() > (this.audioRouter.getVvmDuration()
				- this.updateIntervalMs - 1))
				&& (this.seekBar.getProgress() < (this.audioRouter.getVvmDuration()
				+ this.updateIntervalMs - 1))) {
			// playback reached the end of the file
			DebugLogger.LogUtil.debug(TAG, "@startPlayProgressUpdater_Local():reset!");
			ScreenManager.releaseUnlockScreen(getWindow());
			this.seekBar.setProgress(0);
			this.audioRouter.pauseVvm();
			this.presentTime.setText("00:00");
			this.setPlayStateIcon(Types.PlayState.PAUSE.ordinal());
			if (this.handler != null) {
				this.handler.removeCallbacks(this.playProgressRunnable);
			}
			this.audioRouter.restoreSystemAudioParam();
		}
	}

	/**
	 * Posted on the shared handler by both updaters. Each run rereads the "downloaded" column and
	 * picks updateProgressLocal for call recordings and locally downloaded voice mail, and
	 * updatePlayProgress otherwise.
	 */
	public final Runnable playProgressRunnable = new Runnable() {

		@Override
		public void run() {
			DetailLogActivity.this.cursor.moveToFirst();
			if (DetailLogActivity.this.cursor != null) {
				// call records and locally downloaded voice mails are played by the local player
				if ((DetailLogActivity.this.logType == LogType.LOG_CALL_RECORD.ordinal()) ||
						(DetailLogActivity.this.cursor.getInt(DetailLogActivity.this.cursor.getColumnIndex("downloaded")) == DownloadLogState.LOG_LOCALDOWNLOADED.ordinal())) {
					updateProgressLocal();
				}
				else {
					updatePlayProgress();
				}
			} else {
				DebugLogger.LogUtil.debug(TAG, "Runnable: mCursor is Null; ");
			}
		}
	};

	/**
	 * Reapplies the stored route to AudioHelper. With bluetooth routing, audioPath selects
	 * earpiece, speaker or bluetooth, with a warning if bluetooth is no longer connected. Without
	 * it, speakerOn selects speaker or earpiece.
	 */
	private void refreshAudioPath() {

		if (this.bluetoothRoute == true) {
			if (this.audioPath == 0) {
				DebugLogger.LogUtil.debug(TAG, "@refreshAudioPath : earpiece");
				this.audioRouter.changeAudioPath(0);
			} else if (this.audioPath == 1) {
				DebugLogger.LogUtil.debug(TAG, "@refreshAudioPath : speaker");
				this.audioRouter.changeAudioPath(1);
			} else if (this.audioPath == 2) {
				DebugLogger.LogUtil.debug(TAG, "@refreshAudioPath : bluetooth");
				if (this.bluetoothManager.isBluetoothAudioConnected() == true) {
					this.audioRouter.changeAudioPath(2);
				} else {
					DebugLogger.LogUtil.error(TAG, "@refreshAudioPath : bluetooth audio is not connected");
					WidgetManager.showSnackBar(DetailLogActivity.this, getString(R.string.bluetooth_not_connected), Snackbar.SnackbarDuration.LENGTH_SHORT);
				}
			} else {
				DebugLogger.LogUtil.debug(TAG, "@refreshAudioPath : else");
			}
		} else {
			if (this.speakerOn == false) {
				DebugLogger.LogUtil.debug(TAG, "@refreshAudioPath : earpiece");
				this.audioRouter.changeAudioPath(0);
			} else {
				DebugLogger.LogUtil.debug(TAG, "@refreshAudioPath : speaker");
				this.audioRouter.changeAudioPath(1);
			}
		}

		// This second step ignores the branch taken above and recomputes the mode from bluetooth.
		// For example, if a headset dropped while audioPath was 2, the warning shows and
		// bluetoothRoute becomes false, so the next click toggles the speaker.
		if (this.bluetoothManager.isBluetoothAudioConnected() == true) {
			DebugLogger.LogUtil.debug(TAG, "@refreshAudioPath : bluetooth is connected");
			this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_panel_bluetooth));
			this.bluetoothRoute = true;
		} else {
			if (AudioHelper.getInstance(getApplicationContext())
					.isSpeakerOn() == true) {
				DebugLogger.LogUtil.debug(TAG, "@refreshAudioPath : speaker is on");
				this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.vvm_btn_speaker_toggled));
			} else {
				DebugLogger.LogUtil.debug(TAG, "@refreshAudioPath : speaker is off");
				this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.vvm_btn_speaker));
			}
			this.bluetoothRoute = false;
		}
	}

	/**
	 * Any orientation other than landscape or portrait, such as ORIENTATION_UNDEFINED, closes the
	 * screen. Normal rotations keep it open.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
				&& newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}
	}

	/**
	 * Finds the three transport buttons and the speaker button and registers this activity as
	 * their click listener. It then sets the PAUSE state, which gives getPlayState its first tag
	 * value. The speaker button image is left to changeToSpeakerButton.
	 */
	public void initButtons() {
		this.rewindButton = (ImageButton) findViewById(R.id.rewind);
		this.rewindButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.vvm_btn_rewind));
		this.rewindButton.setOnClickListener(this);

		this.playButton = (ImageButton) findViewById(R.id.play);
		this.playButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.vvm_btn_play));
		this.playButton.setOnClickListener(this);

		this.ffButton = (ImageButton) findViewById(R.id.ff);
		this.ffButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.vvm_btn_ff));
		this.ffButton.setOnClickListener(this);

		this.speakerButton = (ImageButton) findViewById(R.id.speaker);

		this.speakerButton.setOnClickListener(this);

		setPlayStateIcon(Types.PlayState.PAUSE.ordinal());
	}

	/**
	 * Fallback profile screen: opens LogsFeatureActivity with this entry's key, the given title
	 * and type, and the "datetime" column.
	 */
	private void showLogProfile(String title, int type) {
		Intent logFeatureIntent = new Intent(getApplicationContext(),
				LogsFeatureActivity.class);
		logFeatureIntent.putExtra("primary_key", this.primaryKey);
		logFeatureIntent.putExtra("title_text", title);
		logFeatureIntent.putExtra("log_type", type);

		String dateAndTime = this.cursor.getString(this.cursor.getColumnIndex("datetime"));

		DebugLogger.LogUtil.debug(TAG, "@showLogProfile : dateAndTime [" + dateAndTime + "]");

		logFeatureIntent.putExtra("date_time", dateAndTime);
		logFeatureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(logFeatureIntent);
	}

	/**
	 * Fills the detail views from the cursor row for the given type ordinal: type label and icon,
	 * name, date and time, and the number or contents. The play area is shown only for voice mail
	 * and call recordings, and the fourth text view gets a long-click copy dialog for detailText.
	 */
	@TargetApi(21)
	private void setDetailLogInfoText(final int type) {
		DebugLogger.LogUtil.debug(TAG, "@setDetailLogInfoText : type [" + LogType.values()[type]
				+ "]");
		TextView DetailTextView1 = (TextView) findViewById(R.id.logDetailTextView1); // type
		TextView DetailTextView2 = (TextView) findViewById(R.id.logDetailTextView2); // name
		TextView DetailTextView2Title = (TextView) findViewById(R.id.logDetailTextView2Title); // sender / receiver
		TextView DetailTextView3 = (TextView) findViewById(R.id.logDetailTextView3); // date and time
		TextView DetailTextView4 = (TextView) findViewById(R.id.logDetailTextView4); // number or contents
		TextView DetailTextView4Title = (TextView) findViewById(R.id.logDetailTextView4Title);
		DetailTextView1.setSelected(true);
		DetailTextView2.setSelected(true);
		DetailTextView3.setSelected(true);
		DetailTextView4.setSelected(true);

		ImageView typeImage = (ImageView) findViewById(R.id.log_detail_service_type);
		Drawable detailIcon;

		String firstName = this.cursor.getString(this.cursor.getColumnIndex("first_name"));

		String numberInf = this.cursor.getString(this.cursor.getColumnIndex("numberinf"));

		String usedColineNo = this.cursor.getString(this.cursor.getColumnIndex("used_colineno"));

		// The number shown, and used in the name rules, falls back from numberinf to used_colineno
		// when numberinf is null.
		String tempStr;
		if (numberInf != null) {
			tempStr = numberInf;
		} else {
			tempStr = usedColineNo;
		}

		DebugLogger.LogUtil.debug(TAG, "@setDetailLogInfoText : number [" + tempStr + "]");

		String strName = firstName;
		// Conference entries keep the raw first_name, which is also shown under the member list
		// title, and skip the name rules below.
		boolean isConferenceNameCall = LogType.values()[type].equals(
				LogType.LOG_CONF);
		if (isConferenceNameCall == true)
		{
			DebugLogger.LogUtil.debug(TAG, "@setDetailLogInfoText : conference members name ["
					+ firstName + "]");
		}
		else
		{
			DebugLogger.LogUtil.debug(TAG, "@setDetailLogInfoText : name [" + firstName + "]");

			// Name rules for non-conference entries, tried in order. No name and no number gives
			// the unknown-user string, and a name equal to that string plus a number shows the
			// number instead. The literal names "Unknown" and "Administrator" map to localized
			// strings, and an empty name gives unknown user. Anything else is shown as stored.
			if (firstName == null && TextUtils.isEmpty(tempStr) == true) {
				strName = this.getString(R.string.unknown_user);
			} else if (firstName != null && firstName.compareTo(this.getString(R.string.unknown_user)) == 0
					&& TextUtils.isEmpty(tempStr) == false) {
				DebugLogger.LogUtil.debug(TAG, "@setDetailLogInfoText : unknown_uer - name [" + tempStr
						+ "]");
				strName = tempStr;
			} else if ("Unknown".equals(firstName) == true) {
				strName = this.getString(R.string.unknown_user);
			} else if ("Administrator".equals(firstName) == true) {
				strName = this.getString(R.string.administrator);
			} else if (TextUtils.isEmpty(firstName) == true) {
				strName = this.getString(R.string.unknown_user);
			}
		}

		// Conference entries hide the name and number rows; every other type shows both before the
		// switch below fills them.
		if (LogType.values()[type].equals(LogType.LOG_CONF)) {
			DetailTextView2Title.setVisibility(View.GONE);
			DetailTextView2.setVisibility(View.GONE);

			DetailTextView4Title.setVisibility(View.GONE);
			DetailTextView4.setVisibility(View.GONE);
		} else {
			DetailTextView2Title.setVisibility(View.VISIBLE);
			DetailTextView2.setVisibility(View.VISIBLE);
			DetailTextView2.setText(strName);

			DetailTextView4Title.setVisibility(View.VISIBLE);
			DetailTextView4.setVisibility(View.VISIBLE);
		}
		String date = this.cursor.getString(this.cursor.getColumnIndex("dateinf"));
		String time = this.cursor.getString(this.cursor.getColumnIndex("timeinf"));
		// The date and time columns are joined with a space before TimeUtils formats them with
		// AM/PM.
		String dateTime = date + " " + time;

		DetailTextView3.setText(TimeUtils.toAmPmDateAlt(appContext, dateTime));

		// The player area is hidden here and made visible again only by the voice mail and call
		// recording cases.
		LinearLayout play_area = (LinearLayout) findViewById(R.id.playout);
		play_area.setVisibility(View.GONE);

		switch (LogType.values()[type]) {
			case LOG_IC:
				DetailTextView1.setText(R.string.logdetail_servicetype_incomingcall);
				// Call-type cases fill view 4 and detailText only when a number exists. With
				// neither column set, detailText stays null and long-click copy is off.
				if (numberInf == null) {
					numberInf = usedColineNo;
				}
				if (numberInf != null) {
					this.detailText = numberInf;
					DetailTextView4.setText(numberInf);
					DetailTextView2Title.setText(getString(R.string.sender));
					DetailTextView4Title.setText(getString(R.string.number));
				}
				detailIcon = this.getResources().getDrawable(R.drawable.ic_list_in_call,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				break;
			case LOG_OG:
				DetailTextView1.setText(R.string.logdetail_servicetype_outgoingcall);
				if (numberInf == null) {
					numberInf = usedColineNo;
				}
				if (numberInf != null) {
					this.detailText = numberInf;
					DetailTextView4.setText(numberInf);
					DetailTextView2Title.setText(getString(R.string.receiver));
					DetailTextView4Title.setText(getString(R.string.number));
				}
				detailIcon = this.getResources().getDrawable(R.drawable.ic_list_out_call,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				break;
			case LOG_MISSED_CALL:
				DetailTextView1.setText(R.string.logdetail_servicetype_missedcall);
				if (numberInf == null) {
					numberInf = usedColineNo;
				}
				if (numberInf != null) {
					this.detailText = numberInf;
					DetailTextView4.setText(numberInf);
					DetailTextView2Title.setText(getString(R.string.sender));
					DetailTextView4Title.setText(getString(R.string.number));
				}
				detailIcon = this.getResources().getDrawable(R.drawable.ic_list_missed_call,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				break;
			case LOG_IM:
				DetailTextView1.setText(R.string.im);
				detailIcon = this.getResources().getDrawable(R.drawable.ic_list_im,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				break;

			case LOG_CONF:
				DetailTextView1.setText(R.string.logdetail_servicetype_conferencecall);
				DetailTextView4.setText(strName);
				detailIcon = this.getResources().getDrawable(
						R.drawable.ic_list_group_call,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				DetailTextView4Title.setText(getString(R.string.conference_add_member_list));
				break;
			case LOG_SMSSEND:
				DetailTextView1.setText(R.string.logdetail_servicetype_smssend);

				// The SMS cases reuse tempStr for the "contents" column, so view 4 shows the
				// message text rather than a number.
				tempStr = this.cursor.getString(this.cursor.getColumnIndex("contents"));
				if (tempStr != null) {
					this.detailText = tempStr;
					DetailTextView4.setText(tempStr);
					DetailTextView2Title.setText(getString(R.string.receiver));
					DetailTextView4Title.setText(getString(R.string.contents));
				}

				detailIcon = this.getResources().getDrawable(R.drawable.ic_list_out_msg,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				break;
			case LOG_SMSRECEIVE:
				DetailTextView1.setText(R.string.logdetail_servicetype_smsreceived);

				tempStr = this.cursor.getString(this.cursor.getColumnIndex("contents"));
				if (tempStr != null) {
					this.detailText = tempStr;
					DetailTextView4.setText(tempStr);
					DetailTextView2Title.setText(getString(R.string.sender));
					DetailTextView4Title.setText(getString(R.string.contents));
				}

				detailIcon = this.getResources().getDrawable(R.drawable.ic_list_in_msg,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				break;
			case LOG_NOTE_SEND:
				DetailTextView1.setText(R.string.logdetail_servicetype_notesend);
				this.detailText = this.cursor.getString(this.cursor.getColumnIndex("contents"));
				DetailTextView4.setText(this.detailText);
				DetailTextView2Title.setText(getString(R.string.receiver));
				DetailTextView4Title.setText(getString(R.string.contents));
				detailIcon = this.getResources().getDrawable(
						R.drawable.ic_list_sent_note4,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				break;
			case LOG_NOTE_RCV:
				DetailTextView1.setText(R.string.logdetail_servicetype_notereceived);
				this.detailText = this.cursor.getString(this.cursor.getColumnIndex("contents"));
				DetailTextView4.setText(this.detailText);
				DetailTextView2Title.setText(getString(R.string.sender));
				DetailTextView4Title.setText(getString(R.string.contents));
				detailIcon = this.getResources().getDrawable(
						R.drawable.ic_list_received_note4,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				break;
			case LOG_ADMIN_MSG:
				DetailTextView1.setText(R.string.logdetail_servicetype_adminmsg);
				this.detailText = this.cursor.getString(this.cursor.getColumnIndex("contents"));
				DetailTextView4.setText(this.detailText);
				DetailTextView2Title.setText(getString(R.string.sender));
				DetailTextView4Title.setText(getString(R.string.contents));
				detailIcon = this.getResources().getDrawable(
						R.drawable.list_icon_admin4,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				DetailTextView2.setText(getString(R.string.administrator));
				break;
			case LOG_VVM:
				DetailTextView1.setText(R.string.logdetail_servicetype_vvm);
				DetailTextView2Title.setText(getString(R.string.sender));
				// Voice mail and recording entries hide view 4 and show the player instead. Their
				// detailText stays null.
				DetailTextView4.setVisibility(View.GONE);
				play_area.setVisibility(View.VISIBLE);
				detailIcon = this.getResources().getDrawable(
						R.drawable.list_icon_voice_mail4,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				break;
			case LOG_CALL_RECORD:
				DetailTextView1.setText(R.string.recording_file);
				DetailTextView4.setVisibility(View.GONE);
				play_area.setVisibility(View.VISIBLE);
				detailIcon = this.getResources().getDrawable(
						R.drawable.list_icon_call_recording,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				break;
			case LOG_CALLBACKDONE:
				DetailTextView1.setText(R.string.callback_done_call);
				if (numberInf == null) {
					numberInf = usedColineNo;
				}
				if (numberInf != null) {
					this.detailText = numberInf;
					DetailTextView4.setText(numberInf);
					DetailTextView2Title.setText(getString(R.string.sender));
					DetailTextView4Title.setText(getString(R.string.number));
				}
				detailIcon = this.getResources().getDrawable(
						R.drawable.list_icon_call_callbackdone,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				break;
			default:
				DetailTextView1.setText(R.string.unknown);
				detailIcon = this.getResources().getDrawable(R.drawable.ic_list_logs_all,
						this.getApplicationContext().getTheme());
				typeImage.setImageDrawable(detailIcon);
				break;
		}

		// The listener is attached for every type and checks detailText only at click time.
		DetailTextView4.setLongClickable(true);
		DetailTextView4.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false when there is nothing to copy leaves the long click unhandled.
				// Otherwise a one-item dialog copies detailText to the clipboard.
				if (DetailLogActivity.this.detailText == null) {
					return false;
				} else {
					AlertDialog.Builder builderCallDialog = new AlertDialog.Builder(
							DetailLogActivity.this.appContext);

					builderCallDialog.setTitle(R.string.copy_text);
					builderCallDialog.setItems(new CharSequence[]{
							getString(R.string.copy)
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int item) {
							ClipboardManager clipboardManager = (ClipboardManager)
									DetailLogActivity.this.appContext
											.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboardManager.setText(
									DetailLogActivity.this.detailText
							);

							dialog.dismiss();
						}
					});

					builderCallDialog.show();
				}
				return true;
			}

		});
	}

	/**
	 * When keep-alive is on, asks KeepAliveService to stop power saving one second after the
	 * screen starts. onStop sends the matching start request when the task goes to the background.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		DebugLogger.LogUtil.debug(TAG, "onStart");
		if (KeepAliveService.isKeepAliveEnabled == true) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message keepAliveBack = Message.obtain();
				keepAliveBack.what = KeepAliveService.MSG_STOP_POWER_SAVE;
				keepAliveBack.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(
						keepAliveBack, 1000);
			}
			else {
				DebugLogger.LogUtil.error(TAG,
						"@onStart : KeepAliveService.mKeepAliveHandler is null");
			}
		}
	}

	/**
	 * Binds the static handler to this instance, loads the row named by the "primary_key" extra,
	 * and copies its columns into fields before anything reads them. setDetailLogInfoText fills
	 * the views. The type then decides the action button text, the title, whether the row is
	 * marked read at once, and whether initPlayer builds the player. A null cursor skips all of
	 * this, but the activity is still registered with ActivityStackManager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLogger.LogUtil.debug(TAG, "onCreate");
		WidgetManager.applyStatusBarColor(getWindow());
		this.appContext = this;
		// The handler outlives each instance because it is static, and rebinding makes replies
		// reach the newest screen.
		if (this.handler == null) {
			this.handler = new DetailHandler(this);
		} else {
			this.handler.setActivity(this);
		}

		Intent intent = this.getIntent();
		this.primaryKey = intent.getIntExtra("primary_key", 0);
		DebugLogger.LogUtil.debug(TAG, "@onCreate : mPrimaryKey=" + this.primaryKey);

		setContentView(R.layout.logs_detail_info);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		this.serviceState = VersionConfig.getInstance(getApplicationContext());
		this.database = SqliteDbAdapter.getInstance(getApplicationContext());
		this.audioRouter = AudioHelper.getInstance(getApplicationContext());
		this.bluetoothManager = BluetoothHelper.getInstance(getApplicationContext());
		// With a null cursor the fields keep their defaults, so logType stays 0.
		this.cursor = this.database.fetchLog(this.primaryKey);
		if (this.cursor != null) {
			this.logType = this.cursor.getInt(this.cursor.getColumnIndex("service_type"));
			this.vmId = this.cursor.getInt(this.cursor.getColumnIndex("uid"));
			this.endTimeText = this.cursor.getString(this.cursor.getColumnIndex("end_time"));
			this.downloadState = this.cursor.getInt(this.cursor.getColumnIndex("downloaded"));
			this.readState = this.cursor.getInt(this.cursor.getColumnIndex("read"));
			this.iconType = this.cursor.getInt(this.cursor.getColumnIndex("icon_type"));
			setDetailLogInfoText(this.logType);
			DebugLogger.LogUtil.debug(TAG, "onCreate : mVmID:" + this.vmId);
			DebugLogger.LogUtil.debug(TAG, "onCreate : mEndTime:" + this.endTimeText);
			DebugLogger.LogUtil.debug(TAG, "onCreate : mIconType:" + this.iconType);
			DebugLogger.LogUtil.debug(TAG, "onCreate : mDown:" + this.downloadState);

			this.actionButton1 = (Button) findViewById(R.id.logButton1);
			this.actionButton1.setOnClickListener(this);
			this.actionButton2 = (Button) findViewById(R.id.logButton2);
			this.actionButton2.setOnClickListener(this);

			// Voice mail is not marked read here; that waits for playback. It also sets
			// PhoneStatus push enabled, which onDestroy sets back to false.
			if (this.logType == LogType.LOG_VVM.ordinal()) {
				initPlayer();
				this.actionButton1.setVisibility(View.VISIBLE);
				PhoneStatus.getInstance().setPushEnabled(true);

				this.actionButton1.setText(getString(R.string.call));

				StringBuilder titleBuilder = new StringBuilder();
				titleBuilder.append(getString(R.string.vvm)).append(" ");
				titleBuilder.append(getString(R.string.detail_info_name));
				setTitle(titleBuilder.toString());
				this.playing = false;
			} else {
				// Admin messages and conference entries are marked read at once and hide the
				// action button. Every remaining type is marked read and gets its own button text
				// and title.
				if (this.logType == LogType.LOG_ADMIN_MSG.ordinal()) {
					this.database.updateLogToRead(this.primaryKey);
					this.actionButton1.setVisibility(View.GONE);

					StringBuilder titleBuilder = new StringBuilder();
					titleBuilder.append(getString(R.string.admin_message)).append(" ");
					titleBuilder.append(getString(R.string.detail_info_name));
					setTitle(titleBuilder.toString());
				} else if (this.logType == LogType.LOG_CONF.ordinal()) {
					this.database.updateLogToRead(this.primaryKey);
					this.actionButton1.setVisibility(View.GONE);
				} else {
					this.database.updateLogToRead(this.primaryKey);
					this.actionButton1.setVisibility(View.VISIBLE);
					if (this.logType == LogType.LOG_SMSSEND.ordinal()) {
						this.actionButton1.setText(getString(R.string.msg_send));

						StringBuilder titleBuilder = new StringBuilder();
						titleBuilder.append(getString(R.string.sms)).append(" ");
						titleBuilder.append(getString(R.string.detail_info_name));
						setTitle(titleBuilder.toString());
					} else if (this.logType == LogType.LOG_SMSRECEIVE.ordinal()) {
						this.actionButton1.setText(getString(R.string.msg_answer));

						StringBuilder titleBuilder = new StringBuilder();
						titleBuilder.append(getString(R.string.sms)).append(" ");
						titleBuilder.append(getString(R.string.detail_info_name));
						setTitle(titleBuilder.toString());
					} else if (this.logType == LogType.LOG_NOTE_SEND.ordinal()) {
						this.actionButton1.setText(getString(R.string.leave_a_note));

						StringBuilder titleBuilder = new StringBuilder();
						titleBuilder.append(getString(R.string.note)).append(" ");
						titleBuilder.append(getString(R.string.detail_info_name));
						setTitle(titleBuilder.toString());
					} else if (this.logType == LogType.LOG_NOTE_RCV.ordinal()) {
						this.actionButton1.setText(getString(R.string.msg_answer));

						StringBuilder titleBuilder = new StringBuilder();
						titleBuilder.append(getString(R.string.note)).append(" ");
						titleBuilder.append(getString(R.string.detail_info_name));
						setTitle(titleBuilder.toString());
					} else if (this.logType == LogType.LOG_OG.ordinal()) {
						this.actionButton1.setText(getString(R.string.view_receiver));

						StringBuilder titleBuilder = new StringBuilder();
						titleBuilder.append(getString(R.string.call_logs)).append(" ");
						titleBuilder.append(getString(R.string.detail_info_name));
						setTitle(titleBuilder.toString());
					} else if (this.logType == LogType.LOG_IC.ordinal()) {
						this.actionButton1.setText(getString(R.string.view_sender));

						StringBuilder titleBuilder = new StringBuilder();
						titleBuilder.append(getString(R.string.call_logs)).append(" ");
						titleBuilder.append(getString(R.string.detail_info_name));
						setTitle(titleBuilder.toString());
					} else if (this.logType == LogType.LOG_MISSED_CALL.ordinal()) {
						this.actionButton1.setText(getString(R.string.view_sender));

						StringBuilder titleBuilder = new StringBuilder();
						titleBuilder.append(getString(R.string.call_logs)).append(" ");
						titleBuilder.append(getString(R.string.detail_info_name));
						setTitle(titleBuilder.toString());
					} else if (this.logType == LogType.LOG_CALLBACKDONE.ordinal()) {
						this.actionButton1.setText(getString(R.string.view_sender));

						StringBuilder titleBuilder = new StringBuilder();
						titleBuilder.append(getString(R.string.call_logs)).append(" ");
						titleBuilder.append(getString(R.string.detail_info_name));
						setTitle(titleBuilder.toString());
					} else if (this.logType == LogType.LOG_CALL_RECORD.ordinal()) {
						this.actionButton1.setText(getString(R.string.call));
						setTitle(getString(R.string.recording_file) + " " + getString(R.string.detail_info_name));
						initPlayer();
						this.playing = false;
					}
				}
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "Cursor is null");
		}

		ActivityStackManager.getInstance().addSubActivity(this);
	}

	/**
	 * Adds the view-profile menu only for voice mail, note, SMS and recording entries whose name
	 * is present and does not start with the conference call status string. Other types get no
	 * menu items, and the method still returns true.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		DebugLogger.LogUtil.debug(TAG, "@onCreateOptionsMenu");
		LogType type = LogType.values()[this.logType];
		if (type == LogType.LOG_VVM || type == LogType.LOG_NOTE_SEND || type == LogType.LOG_NOTE_RCV
				|| type == LogType.LOG_SMSSEND || type == LogType.LOG_SMSRECEIVE || type == LogType.LOG_CALL_RECORD) {
			String name = this.cursor.getString(this.cursor.getColumnIndex("first_name"));
			DebugLogger.LogUtil.debug(TAG, "@onCreateOptionsMenu: name=" + name);
			// conference entries have no single profile to show
			if (name != null && !name.startsWith(getString(R.string.callstatus_conference))) {
				getMenuInflater().inflate(R.menu.msg_option, menu);
			}
			super.onCreateOptionsMenu(menu);
		}
		return true;
	}

	/**
	 * Asks before deleting. A voice mail still on the server (downloaded or not downloaded) gets
	 * the server delete: playback is released and the PBX is asked to delete it, and the
	 * MSG_VVM_DEL_IND reply removes the row and closes the screen. Every other entry, including a
	 * locally downloaded voice mail, is deleted locally. For voice mail this also stops the player
	 * and removes the saved wav file, and then the screen finishes.
	 */
	private void deleteConfirmation() {
		if ((this.dialog != null) && (this.dialog.isShowing() == true)) {
			this.dialog.dismiss();
		}

		DialogInterface.OnClickListener localDeleteListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Local delete for voice mail: playback and ticks stop before the row and its wav
				// file are removed.
				if (DetailLogActivity.this.logType == LogType.LOG_VVM.ordinal()) {
					DetailLogActivity.this.releasePlayer();
					if (DetailLogActivity.this.handler != null) {
						DetailLogActivity.this.handler.removeCallbacks(
								DetailLogActivity.this.playProgressRunnable);
					}
					DebugLogger.LogUtil.debug(TAG,
							"@DetailLogActivity-alertConfirmToDelete : VM ID = " +
									DetailLogActivity.this.vmId);
					LogsListActivity.refreshVvmOnResume = true;
					DetailLogActivity.this.database.deleteLog(DetailLogActivity.this.primaryKey);
					deleteSavedFile();
					WidgetManager.showSnackBar(DetailLogActivity.this,
							getString(R.string.vvm_success_del), Snackbar.SnackbarDuration.LENGTH_SHORT);
				} else {
					DetailLogActivity.this.database.deleteLog(DetailLogActivity.this.primaryKey);
				}
				finish();
				DetailLogActivity.this.dialog.dismiss();
			}
		};

		// Server-only path: the row stays until the PBX confirms through MSG_VVM_DEL_IND, and that
		// reply deletes it and closes the screen.
		DialogInterface.OnClickListener localOnlyServerListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DetailLogActivity.this.releasePlayer();
				if (DetailLogActivity.this.handler != null) {
					DetailLogActivity.this.handler.removeCallbacks(
							DetailLogActivity.this.playProgressRunnable);
				}
				DebugLogger.LogUtil.debug(TAG,
						"@alertConfirmToDelete : Delete only from Server storage :VM ID = " +
								DetailLogActivity.this.vmId);
				LogsListActivity.refreshVvmOnResume = true;
				// delete request on the PBX
				if (UcPbxManager.commonHandler != null) {
					Message message = Message.obtain(null, UcPbxManager.COMMON_MESSAGE_REQ_VVM_DELETE);
					message.arg1 = DetailLogActivity.this.vmId;
					UcPbxManager.commonHandler.sendMessage(message);
				} else {
					DebugLogger.LogUtil.error(TAG,
							"@alertConfirmToDelete : UCPBXManager.mCommonMsgHandler is null");
				}
			}
		};

		DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DebugLogger.LogUtil.debug(TAG, "@DetailLogActivity : cancel ");
				DetailLogActivity.this.dialog.cancel();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The choice depends on both the log type and downloadState. A voice mail in the
		// LOG_LOCALDOWNLOADED state takes the local branch.
		if (this.logType == LogType.LOG_VVM.ordinal()
				&& ((this.downloadState == DownloadLogState.LOG_DOWNLOADED.ordinal())
				|| this.downloadState == DownloadLogState.LOG_NOTDOWNLOADED.ordinal())) {
			builder.setTitle(getString(R.string.confirm_to_delete));
			builder.setMessage(getString(R.string.question_to_delete));
			builder.setPositiveButton(getString(R.string.ok), localOnlyServerListener);
		} else {
			builder.setTitle(getString(R.string.confirm_to_delete));
			builder.setMessage(getString(R.string.question_to_delete));
			builder.setPositiveButton(getString(R.string.ok), localDeleteListener);
		}
		builder.setNegativeButton(getString(R.string.cancel), onCancelListener);
		this.dialog = builder.create();
		this.dialog.setCancelable(true);
		this.dialog.show();
	}

	/**
	 * Deletes vm/<vmId>_<endTimeText>.wav under getFilesDir(), the name that setMediaPlayer opens.
	 * A missing file just logs a failed delete, and exceptions are logged rather than thrown.
	 */
	private void deleteSavedFile() {
		try {
			String filePath = String.valueOf(this.vmId) + "_" + this.endTimeText + ".wav";
			boolean isDeleted;
			File fileWavFilePath = new File(getFilesDir(), "vm");
			File source = new File(fileWavFilePath, filePath);
			isDeleted = source.delete();

			DebugLogger.LogUtil.debug(TAG, (isDeleted == true) ?
					"deleting is successfull!!:" + this.vmId : "deleting is failed:" + this.vmId);
		} catch (Exception e) {
			DebugLogger.LogUtil.debug(TAG, "deleteSavedFile:Exception:" + e.toString());
		}
	}

	/**
	 * Shows a single-choice list from R.array.audio_source_type with the current AudioHelper
	 * source preselected. The chosen index is applied as the route: 0 earpiece, 1 speaker, and 2
	 * bluetooth only if it is connected. Outside MEX mode, and only when downloadState is at or
	 * below LOG_DOWNLOADED, CallRequester's audio parameters are set to match. Afterwards
	 * audioPath is reread from AudioHelper, so a refused bluetooth choice keeps the previous
	 * source.
	 */
	private void showChangeAudioDialog() {
		DebugLogger.LogUtil.debug(TAG, "@createAudioSourceSelectionDialog : process");

		if ((this.dialog != null) && (this.dialog.isShowing() == true)) {
			this.dialog.dismiss();
		}

		DialogInterface.OnClickListener onAudioSourceSelectionListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					DebugLogger.LogUtil.debug(TAG, "@createAudioSourceSelectionDialog : earpiece");
					DetailLogActivity.this.audioRouter.changeAudioPath(0);
					DetailLogActivity.this.speakerOn = false;
					// In MEX mode playback is local, so no CallRequester parameters are sent.
					if ((DetailLogActivity.this.serviceState.isMexFeatureAvailable() == true)
							&& DetailLogActivity.this.serviceState.getCallControlMode()
							.equals(CallControlMode.WOV_MEX)) {
						DebugLogger.LogUtil.debug(TAG,
								"@createAudioSourceSelectionDialog : WOV_MEX");
					} else {
						if (DetailLogActivity.this.downloadState <= DownloadLogState.LOG_DOWNLOADED.ordinal()) {
							CallRequester.setAudioSettingsParam(false);
							CallRequester.setAudioVolumeOnCallStatus(false);
						}
					}
				} else if (which == 1) {
					DebugLogger.LogUtil.debug(TAG, "@createAudioSourceSelectionDialog : speaker");
					DetailLogActivity.this.audioRouter.changeAudioPath(1);
					DetailLogActivity.this.speakerOn = true;
					if ((DetailLogActivity.this.serviceState.isMexFeatureAvailable() == true)
							&& DetailLogActivity.this.serviceState.getCallControlMode()
							.equals(CallControlMode.WOV_MEX)) {
						DebugLogger.LogUtil.debug(TAG,
								"@createAudioSourceSelectionDialog : WOV_MEX");
					} else {
						if (DetailLogActivity.this.downloadState <= DownloadLogState.LOG_DOWNLOADED.ordinal()) {
							CallRequester.setAudioSettingsParam(true);
							CallRequester.setAudioVolumeOnCallStatus(true);
						}
					}
				} else if (which == 2) {
					DebugLogger.LogUtil.debug(TAG, "@createAudioSourceSelectionDialog : bluetooth");
					if (DetailLogActivity.this.bluetoothManager.isBluetoothAudioConnected() == false) {
						DebugLogger.LogUtil.error(TAG,
								"@createAudioSourceSelectionDialog : bluetooth audio is not connected");
						WidgetManager.showSnackBar(DetailLogActivity.this,
								getString(R.string.bluetooth_not_connected), Snackbar.SnackbarDuration.LENGTH_SHORT);
					} else {
						DetailLogActivity.this.audioRouter.changeAudioPath(2);
						if ((DetailLogActivity.this.serviceState.isMexFeatureAvailable() == true)
								&& DetailLogActivity.this.serviceState.getCallControlMode()
								.equals(CallControlMode.WOV_MEX)) {
							DebugLogger.LogUtil.debug(TAG,
									"@createAudioSourceSelectionDialog : WOV_MEX");
						} else {
							if (DetailLogActivity.this.downloadState <= DownloadLogState.LOG_DOWNLOADED.ordinal()) {
								CallRequester.setAudioSettingsParam(false);
								CallRequester.setAudioVolumeOnCallStatus(false);
							}
						}
					}
				}
				// audioPath is reread from AudioHelper after every choice, so it reflects the
				// source actually in use.
				DetailLogActivity.this.audioPath = AudioHelper.getInstance(
						getApplicationContext()).getAudioSourceType(getApplicationContext());
				DetailLogActivity.this.dialog.dismiss();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.callstatus_bluetooth));
		// The array order must match the indices 0, 1 and 2 handled in the listener.
		builder.setSingleChoiceItems(R.array.audio_source_type,
				AudioHelper.getInstance(getApplicationContext())
						.getAudioSourceType(getApplicationContext()), onAudioSourceSelectionListener);
		this.dialog = builder.create();
		this.dialog.show();
	}

	/**
	 * Used when no bluetooth route exists. It flips between earpiece (0) and speaker (1) based on
	 * AudioHelper's live speaker state and updates the icon and speakerOn. When downloadState is
	 * at or below LOG_DOWNLOADED, CallRequester's audio parameters follow the new state, though
	 * the off branch skips this in MEX mode.
	 */
	private void toggleSpeakerMode() {
		DebugLogger.LogUtil.info(TAG, "speakMode.......fnBtn4_1 --> speaker");
		if (this.audioRouter.isSpeakerOn() == true) {
			this.audioRouter.changeAudioPath(0);
			this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.vvm_btn_speaker));
			DebugLogger.LogUtil.info(TAG, "@speakMode : on ==> off");
			this.speakerOn = false;
			if ((this.serviceState.isMexFeatureAvailable() == true)
					&& this.serviceState.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
				DebugLogger.LogUtil.info(TAG, "speakMode : WOV_MEX");
			} else {
				if (this.downloadState <= DownloadLogState.LOG_DOWNLOADED.ordinal()) {
					CallRequester.setAudioSettingsParam(false);
					CallRequester.setAudioVolumeOnCallStatus(false);
				}
			}
		} else {
			this.audioRouter.changeAudioPath(1);
			this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.vvm_btn_speaker_toggled));
			DebugLogger.LogUtil.info(TAG, "@speakMode : off ==> on");
			this.speakerOn = true;
			if (this.downloadState <= DownloadLogState.LOG_DOWNLOADED.ordinal()) {
				CallRequester.setAudioSettingsParam(true);
				CallRequester.setAudioVolumeOnCallStatus(true);
			}
		}
	}

	/**
	 * Builds the player for voice mail and call recordings: buttons, seek bar, time labels and the
	 * drag listener. Call recordings, locally downloaded voice mail and MEX mode use
	 * setMediaPlayer on a local file. Other voice mail uses setUCTIPlayer, which only sets the
	 * duration. The first route is bluetooth (2) if a bluetooth headset is connected and the
	 * earpiece (0) otherwise, with the speaker off.
	 */
	private void initPlayer() {
		initButtons();
		this.seekBar = (SeekBar) findViewById(R.id.progressbar);
		this.endTime = (TextView) findViewById(R.id.endPoint);
		this.presentTime = (TextView) findViewById(R.id.presentPoint);
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int startPosition = 0;
			long startTime = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Remembers where and when the drag began. nowMillis is the time of the last
				// progress tick, not the current time.
				this.startTime = DetailLogActivity.this.nowMillis;
				this.startPosition = seekBar.getProgress();
				DebugLogger.LogUtil.debug(TAG, "onStartTrackingTouch : startPosition"
						+ this.startPosition);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// While paused, a drag is undone: the bar jumps back to where the drag began, and
				// the local player, where used, seeks to the same spot. Streamed voice mail only
				// moves the bar back.
				if (getPlayState() == Types.PlayState.PAUSE.ordinal()) {
					seekBar.setProgress(this.startPosition);
					if (DetailLogActivity.this.logType == LogType.LOG_CALL_RECORD.ordinal()) {
						DebugLogger.LogUtil.debug(TAG, "onStopTrackingTouch : startPosition:"
								+ this.startPosition);
						DetailLogActivity.this.audioRouter.seekToVvm(this.startPosition);
					} else {
						if (DetailLogActivity.this.downloadState == DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()) {
							DebugLogger.LogUtil.debug(TAG, "onStopTrackingTouch : startPosition:"
									+ this.startPosition);
							DetailLogActivity.this.audioRouter.seekToVvm(this.startPosition);
						} else {
							if ((DetailLogActivity.this.serviceState.isMexFeatureAvailable() == true)
									&& DetailLogActivity.this.serviceState.getCallControlMode()
									.equals(CallControlMode.WOV_MEX)) {
								DebugLogger.LogUtil.debug(TAG, "onStopTrackingTouch : startPosition:"
										+ this.startPosition);
								DetailLogActivity.this.audioRouter.seekToVvm(this.startPosition);
							}
						}
					}
				} else if (getPlayState() == Types.PlayState.PLAY.ordinal()) {
					DebugLogger.LogUtil.debug(TAG, "onStopTrackingTouch : seekBar.getProgress():"
							+ seekBar.getProgress());
					// Relative offset for the PBX: the drop position minus the position playback
					// would have reached by itself. Starting a drag at 10000, with 2000 ms of
					// ticks before release and a drop at 20000, gives 20000 - (10000 + 2000) =
					// 8000.
					int interval_time = seekBar.getProgress()
							- (this.startPosition + (int) (DetailLogActivity.this.nowMillis - this.startTime));
					if (DetailLogActivity.this.handler != null) {
						DetailLogActivity.this.handler.removeCallbacks(
								DetailLogActivity.this.playProgressRunnable);
					}

					DetailLogActivity.this.moveTime = seekBar.getProgress();

					DebugLogger.LogUtil.debug(TAG, "onStopTrackingTouch interval_time:" + interval_time);
					DebugLogger.LogUtil.debug(TAG, "onStopTrackingTouch move_time:"
							+ DetailLogActivity.this.moveTime);

					// Local players seek straight to the drop position and ticking restarts at
					// once. PBX streaming sends the offset, and the bar is set to moveTime when
					// MSG_VVM_TIME_PLAY_IND confirms.
					if ((DetailLogActivity.this.logType == LogType.LOG_CALL_RECORD.ordinal())
							|| (DetailLogActivity.this.downloadState == DownloadLogState.LOG_LOCALDOWNLOADED.ordinal())
							|| ((DetailLogActivity.this.serviceState.isMexFeatureAvailable() == true)
							&& DetailLogActivity.this.serviceState.getCallControlMode()
							.equals(CallControlMode.WOV_MEX))) {
						DetailLogActivity.this.lastTickMillis = System.currentTimeMillis();
						DetailLogActivity.this.audioRouter.seekToVvm(seekBar.getProgress());
						updateProgressLocal();
					} else {
						// seek request on the PBX, arg2 is the offset
						if (UcPbxManager.commonHandler != null) {
							Message message = Message.obtain(null, UcPbxManager.COMMON_MESSAGE_REQ_VVM_TIMEPLAY);
							message.arg1 = DetailLogActivity.this.vmId;
							message.arg2 = interval_time;
							UcPbxManager.commonHandler.sendMessage(message);
						} else {
							DebugLogger.LogUtil.error(TAG,
									"@onStopTrackingTouch : UCPBXManager.mCommonMsgHandler is null");
						}
					}
				}
			}
		});
		// Same three-way test as in the listener above: a local file for recordings, local
		// downloads and MEX mode, and PBX streaming otherwise.
		if ((this.logType == LogType.LOG_CALL_RECORD.ordinal()) ||
				(this.downloadState == DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()) ||
				((this.serviceState.isMexFeatureAvailable() == true)
						&& this.serviceState.getCallControlMode().equals(CallControlMode.WOV_MEX))) {
			DebugLogger.LogUtil.debug(TAG, "initVVM : MediaPlayer");
			setMediaPlayer();
		} else {
			DebugLogger.LogUtil.error(TAG, "initVVM : UCTIPlayer");
			setUCTIPlayer();
		}
		if (this.bluetoothManager.isBluetoothAudioConnected() == true) {
			this.audioRouter.changeAudioPath(2);
			this.audioPath = 2;
		} else {
			this.audioRouter.changeAudioPath(0);
			this.audioPath = 0;
		}

		this.speakerOn = false;
		changeToSpeakerButton();
	}

	/**
	 * Play button handler with four variants: call recordings, MEX-mode voice mail, PBX-streamed
	 * voice mail and locally downloaded voice mail. The local variants decide play or pause from
	 * AudioHelper's live state. Streaming decides from the icon state and sends pause, resume or
	 * start requests to the PBX, whose replies update the icon. Pausing captures the current
	 * speaker or source state, and playing reapplies it, so the route survives the pause.
	 */
	private void buttonClick() {
		DebugLogger.LogUtil.debug(TAG, "buttonClick()");

		DebugLogger.LogUtil.debug(TAG, "buttonClick : mLogType=" + this.logType);

		DebugLogger.LogUtil.debug(TAG, "buttonClick : mDown=" + this.downloadState);
		// Recordings use the local player, and play versus pause follows whether the player is
		// actually playing, not the icon.
		if (this.logType == LogType.LOG_CALL_RECORD.ordinal()) {
			DebugLogger.LogUtil.debug(TAG, "buttonClick():MediaPlayer");
			if (this.audioRouter.isPlayingVvm() == true) {
				DebugLogger.LogUtil.debug(TAG, "buttonClick():play -> pause");
				ScreenManager.releaseUnlockScreen(getWindow());
				setPlayStateIcon(Types.PlayState.PAUSE.ordinal());
				this.audioRouter.pauseVvm();
				if (this.bluetoothRoute == false) {
					if (this.audioRouter.isSpeakerOn() == true) {
						this.speakerOn = true;
						this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.vvm_btn_speaker_toggled));
					} else {
						this.speakerOn = false;
						this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.vvm_btn_speaker));
					}
				} else {
					this.audioPath
							= AudioHelper.getInstance(getApplicationContext())
							.getAudioSourceType(getApplicationContext());
				}
				this.audioRouter.restoreSystemAudioParam();
			} else {
				DebugLogger.LogUtil.debug(TAG, "buttonClick():pause -> play");
				// Starting sets the screen unlock, the PLAY icon and the clock reference, then
				// calls playVvm and runs the first local tick. An IllegalStateException from the
				// player sets the icon back to PAUSE, but the audio lease and routing below still
				// run.
				ScreenManager.setUnlockScreen(getWindow(), true);
				setPlayStateIcon(Types.PlayState.PLAY.ordinal());
				try {
					this.lastTickMillis = System.currentTimeMillis();
					this.audioRouter.playVvm();
					updateProgressLocal();
				} catch (IllegalStateException e) {
					setPlayStateIcon(Types.PlayState.PAUSE.ordinal());
				}
				this.playing = true;
				// The system audio parameters leased here are handed back by
				// restoreSystemAudioParam on pause, at file end and in the streaming reset paths.
				this.audioRouter.leaseSystemAudioParam(true, 0);
				this.audioRouter.setSystemVolumeControlStream(this, 0);
				if (this.bluetoothRoute == false) {
					if (this.speakerOn == true) {
						this.audioRouter.changeAudioPath(1);
						this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.vvm_btn_speaker_toggled));
					} else {
						this.audioRouter.changeAudioPath(0);
						this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.vvm_btn_speaker));
					}
				} else {
					if (this.audioPath == 0) {
						DebugLogger.LogUtil.debug(TAG, "@buttonClick : earpiece");
						this.audioRouter.changeAudioPath(0);
					} else if (this.audioPath == 1) {
						DebugLogger.LogUtil.debug(TAG, "@buttonClick : speaker");
						this.audioRouter.changeAudioPath(1);
					} else if (this.audioPath == 2) {
						DebugLogger.LogUtil.debug(TAG, "@buttonClick : bluetooth");
						if (this.bluetoothManager.isBluetoothAudioConnected() == true) {
							this.audioRouter.changeAudioPath(2);
						} else {
							DebugLogger.LogUtil.error(TAG,
									"@buttonClick : bluetooth audio is not connected");
							WidgetManager.showSnackBar(DetailLogActivity.this,
									getString(R.string.bluetooth_not_connected), Snackbar.SnackbarDuration.LENGTH_SHORT);
						}
					}
				}
			}
		} else {
			// Anything not locally downloaded is either MEX-mode local playback or PBX streaming.
			if (this.downloadState != DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()) {
				if ((this.serviceState.isMexFeatureAvailable() == true)
						&& this.serviceState.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
					DebugLogger.LogUtil.debug(TAG, "buttonClick():MediaPlayer for MEX mode");

					// MEX-mode playback marks an unread voice mail through the PBX rather than in
					// the local database. The inner MEX check repeats the outer one.
					if (this.readState == ReadLogState.LOG_UNREAD.ordinal()) {
						DebugLogger.LogUtil.debug(TAG, "buttonClick():unread -> read");
						if (this.serviceState.isMexFeatureAvailable() == true
								&& this.serviceState.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
							// mark as read on the PBX
							if (UcPbxManager.commonHandler != null) {
								Message message = Message.obtain(null, UcPbxManager.COMMON_MESSAGE_REQ_VVM_STATUS_CHANGE);
								message.arg1 = this.vmId;
								UcPbxManager.commonHandler.sendMessage(message);
							} else {
								DebugLogger.LogUtil.error(TAG,
										"@buttonClick : UCPBXManager.mCommonMsgHandler is null");
							}
						}
					}

					if (this.audioRouter.isPlayingVvm() == true) {
						DebugLogger.LogUtil.debug(TAG, "buttonClick():play -> pause");
						ScreenManager.releaseUnlockScreen(getWindow());
						setPlayStateIcon(Types.PlayState.PAUSE.ordinal());
						this.audioRouter.pauseVvm();
						if (this.bluetoothRoute == false) {
							if (this.audioRouter.isSpeakerOn() == true) {
								this.speakerOn = true;
								this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.vvm_btn_speaker_toggled));
							} else {
								this.speakerOn = false;
								this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.vvm_btn_speaker));
							}
						} else {
							this.audioPath
									= AudioHelper.getInstance(getApplicationContext())
									.getAudioSourceType(getApplicationContext());
						}
						this.audioRouter.restoreSystemAudioParam();
					} else {
						DebugLogger.LogUtil.debug(TAG, "buttonClick():pause -> play");
						ScreenManager.setUnlockScreen(getWindow(), true);
						setPlayStateIcon(Types.PlayState.PLAY.ordinal());
						try {
							this.lastTickMillis = System.currentTimeMillis();
							this.audioRouter.playVvm();
							updateProgressLocal();
						} catch (IllegalStateException e) {
							setPlayStateIcon(Types.PlayState.PAUSE.ordinal());
						}
						this.playing = true;
						this.audioRouter.leaseSystemAudioParam(true, 0);
						this.audioRouter.setSystemVolumeControlStream(this, 0);
						if (this.bluetoothRoute == false) {
							if (this.speakerOn == true) {
								this.audioRouter.changeAudioPath(1);
								this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
										R.drawable.vvm_btn_speaker_toggled));
							} else {
								this.audioRouter.changeAudioPath(0);
								this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
										R.drawable.vvm_btn_speaker));
							}
						} else {
							if (this.audioPath == 0) {
								DebugLogger.LogUtil.debug(TAG, "@buttonClick : earpiece");
								this.audioRouter.changeAudioPath(0);
							} else if (this.audioPath == 1) {
								DebugLogger.LogUtil.debug(TAG, "@buttonClick : speaker");
								this.audioRouter.changeAudioPath(1);
							} else if (this.audioPath == 2) {
								DebugLogger.LogUtil.debug(TAG, "@buttonClick : bluetooth");
								if (this.bluetoothManager.isBluetoothAudioConnected() == true) {
									this.audioRouter.changeAudioPath(2);
								} else {
									DebugLogger.LogUtil.error(TAG,
											"@buttonClick : bluetooth audio is not connected");
									WidgetManager.showSnackBar(DetailLogActivity.this,
											getString(R.string.bluetooth_not_connected), Snackbar.SnackbarDuration.LENGTH_SHORT);
								}
							}
						}
					}
				} else {
					// streamed from the PBX
					DebugLogger.LogUtil.debug(TAG, "buttonClick():Streaming");
					// A streaming pause sends a PAUSE request without changing the icon.
					// MSG_VVM_PLAY_PAUSE_IND flips it when the PBX confirms.
					if (getPlayState() == Types.PlayState.PLAY.ordinal()) {
						DebugLogger.LogUtil.debug(TAG, "buttonClick():play -> pause");
						PhoneStatus.getInstance().setProxyEnabled(false);
						ScreenManager.releaseUnlockScreen(getWindow());
						// pause request on the PBX
						if (UcPbxManager.commonHandler != null) {
							Message message = Message.obtain(null, UcPbxManager.COMMON_MESSAGE_REQ_VVM_PLAY_PAUSE);
							message.arg1 = this.vmId;
							message.arg2 = Types.PlayState.PAUSE.ordinal();
							UcPbxManager.commonHandler.sendMessage(message);
						} else {
							DebugLogger.LogUtil.error(TAG,
									"@buttonClick : UCPBXManager.mCommonMsgHandler is null");
						}
						if (this.bluetoothRoute == false) {
							if (this.audioRouter.isSpeakerOn() == true) {
								this.speakerOn = true;
								this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.vvm_btn_speaker_toggled));
							} else {
								this.speakerOn = false;
								this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.vvm_btn_speaker));
							}
						} else {
							this.audioPath
									= AudioHelper.getInstance(getApplicationContext())
									.getAudioSourceType(getApplicationContext());
						}
						this.audioRouter.restoreSystemAudioParam();
					} else {
						DebugLogger.LogUtil.debug(TAG, "buttonClick():pause -> play");
						PhoneStatus.getInstance().setProxyEnabled(true);
						ScreenManager.setUnlockScreen(getWindow(), true);
						DebugLogger.LogUtil.debug(TAG, "buttonClick():seekBar.getProgress():" +
								DetailLogActivity.this.seekBar.getProgress());
						// Position 0 sends a full play request, and any other position sends a
						// resume.
						if (DetailLogActivity.this.seekBar.getProgress() == 0) {
							// play from the beginning
							if (UcPbxManager.commonHandler != null) {
								Message message = Message.obtain(null, UcPbxManager.COMMON_MESSAGE_REQ_VVM_PLAY);
								message.arg1 = this.vmId;
								UcPbxManager.commonHandler.sendMessage(message);
							} else {
								DebugLogger.LogUtil.error(TAG,
										"@buttonClick : UCPBXManager.mCommonMsgHandler is null");
							}
						} else {
							// resume request on the PBX
							if (UcPbxManager.commonHandler != null) {
								Message message = Message.obtain(null, UcPbxManager.COMMON_MESSAGE_REQ_VVM_PLAY_PAUSE);
								message.arg1 = this.vmId;
								message.arg2 = Types.PlayState.PLAY.ordinal();
								UcPbxManager.commonHandler.sendMessage(message);
							} else {
								DebugLogger.LogUtil.error(TAG,
										"@buttonClick : UCPBXManager.mCommonMsgHandler is null");
							}
						}

						DetailLogActivity.this.audioRouter.leaseSystemAudioParam(true, 0);
						DetailLogActivity.this.audioRouter.setSystemVolumeControlStream(DetailLogActivity.this, 0);
						if (DetailLogActivity.this.bluetoothRoute == false) {
							if (DetailLogActivity.this.speakerOn == true) {
								DetailLogActivity.this.audioRouter.changeAudioPath(1);
								this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
										R.drawable.vvm_btn_speaker_toggled));
							} else {
								DetailLogActivity.this.audioRouter.changeAudioPath(0);
								this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
										R.drawable.vvm_btn_speaker));
							}
						} else {
							if (DetailLogActivity.this.audioPath == 0) {
								DebugLogger.LogUtil.debug(TAG, "@buttonClick : earpiece");
								DetailLogActivity.this.audioRouter.changeAudioPath(0);
							} else if (DetailLogActivity.this.audioPath == 1) {
								DebugLogger.LogUtil.debug(TAG, "@buttonClick : speaker");
								DetailLogActivity.this.audioRouter.changeAudioPath(1);
							} else if (DetailLogActivity.this.audioPath == 2) {
								DebugLogger.LogUtil.debug(TAG, "@buttonClick : bluetooth");
								if (DetailLogActivity.this.bluetoothManager.isBluetoothAudioConnected() == true) {
									DetailLogActivity.this.audioRouter.changeAudioPath(2);
								} else {
									DebugLogger.LogUtil.error(TAG,
											"@buttonClick : bluetooth audio is not connected");
									WidgetManager.showSnackBar(DetailLogActivity.this,
											getString(R.string.bluetooth_not_connected), Snackbar.SnackbarDuration.LENGTH_SHORT);
								}
							}
						}
					}
					DebugLogger.LogUtil.debug(TAG,
							"buttonClick() = vmId:" + this.vmId);
				}
			} else {
				DebugLogger.LogUtil.debug(TAG, "buttonClick():MediaPlayer for LOG_LOCALDOWNLOADED");
				// A locally downloaded voice mail is marked read straight in the database, since
				// its playback involves no PBX exchange.
				if (this.readState == ReadLogState.LOG_UNREAD.ordinal()) {
					DebugLogger.LogUtil.debug(TAG, "buttonClick():unread -> read");
					this.database.updateVVMLogToRead(this.primaryKey,
							ReadLogState.LOG_READ.ordinal(), this.iconType, this.downloadState);

				}
				if (this.audioRouter.isPlayingVvm() == true) {
					DebugLogger.LogUtil.debug(TAG, "buttonClick():play -> pause");
					ScreenManager.releaseUnlockScreen(getWindow());
					setPlayStateIcon(Types.PlayState.PAUSE.ordinal());
					this.audioRouter.pauseVvm();
					if (this.bluetoothRoute == false) {
						if (this.audioRouter.isSpeakerOn() == true) {
							this.speakerOn = true;
							this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(
									getResources(), R.drawable.vvm_btn_speaker_toggled));
						} else {
							this.speakerOn = false;
							this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(
									getResources(), R.drawable.vvm_btn_speaker));
						}
					} else {
						this.audioPath
								= AudioHelper.getInstance(getApplicationContext())
								.getAudioSourceType(getApplicationContext());
					}
					this.audioRouter.restoreSystemAudioParam();
				} else {
					DebugLogger.LogUtil.debug(TAG, "buttonClick():pause -> play");
					ScreenManager.setUnlockScreen(getWindow(), true);
					setPlayStateIcon(Types.PlayState.PLAY.ordinal());
					try {
						this.lastTickMillis = System.currentTimeMillis();
						this.audioRouter.playVvm();
						updateProgressLocal();
					} catch (IllegalStateException e) {
						setPlayStateIcon(Types.PlayState.PAUSE.ordinal());
					}
					this.playing = true;
					this.audioRouter.leaseSystemAudioParam(true, 0);
					this.audioRouter.setSystemVolumeControlStream(this, 0);
					if (this.bluetoothRoute == false) {
						if (this.speakerOn == true) {
							this.audioRouter.changeAudioPath(1);
							this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
									R.drawable.vvm_btn_speaker_toggled));
						} else {
							this.audioRouter.changeAudioPath(0);
							this.speakerButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),
									R.drawable.vvm_btn_speaker));
						}
					} else {
						if (this.audioPath == 0) {
							DebugLogger.LogUtil.debug(TAG, "@buttonClick : earpiece");
							this.audioRouter.changeAudioPath(0);
						} else if (this.audioPath == 1) {
							DebugLogger.LogUtil.debug(TAG, "@buttonClick : speaker");
							this.audioRouter.changeAudioPath(1);
						} else if (this.audioPath == 2) {
							DebugLogger.LogUtil.debug(TAG, "@buttonClick : bluetooth");
							if (this.bluetoothManager.isBluetoothAudioConnected() == true) {
								this.audioRouter.changeAudioPath(2);
							} else {
								DebugLogger.LogUtil.error(TAG,
										"@buttonClick : bluetooth audio is not connected");
								WidgetManager.showSnackBar(DetailLogActivity.this,
										getString(R.string.bluetooth_not_connected), Snackbar.SnackbarDuration.LENGTH_SHORT);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Takes the proximity wake lock again. For voice mail and recordings it then either restores
	 * the audio lease and route, when no position was saved, or reopens the local file and seeks
	 * back to the position onPause saved, restarting the local tick.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DebugLogger.LogUtil.debug(TAG, "@onResume");
		checkSensorReference();

		if ((this.logType == LogType.LOG_VVM.ordinal())
				|| (this.logType == LogType.LOG_CALL_RECORD.ordinal())) {
			// startPlayTime stays 0 for streamed voice mail and for a saved position of 0, so both
			// cases only reapply the lease and route.
			if (this.startPlayTime == 0) {
				this.audioRouter.leaseSystemAudioParam(true, 0);
				refreshAudioPath();
			} else {
				// resume from the position saved in onPause
				setMediaPlayer();
				this.audioRouter.seekToVvm(this.startPlayTime);
				this.seekBar.setProgress(this.startPlayTime);
				this.lastTickMillis = System.currentTimeMillis();
				updateProgressLocal();
				DebugLogger.LogUtil.debug(TAG, "@onResume : startPlayTime" + this.startPlayTime);
			}
		}
	}

	/**
	 * Saves the audio routing so onStop can restore it and remembers the local playback position.
	 * It stops playback through releasePlayer and removes the tick, and for player entries it
	 * stops the player if the activity is finishing and releases the proxy flag and screen unlock.
	 * The wake lock is released last.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DebugLogger.LogUtil.debug(TAG, "onPause");
		// With bluetooth routing, the old audioPath goes into audioPathPaused and audioPath is
		// refreshed from AudioHelper. Without it, speakerOn goes into speakerOnPaused and is
		// refreshed from the live speaker state.
		if (this.bluetoothRoute == true) {
			DebugLogger.LogUtil.debug(TAG, "@onPause : mAudioPath ["
					+ this.audioPath + "]");
			this.audioPathPaused = this.audioPath;
			this.audioPath
					= AudioHelper.getInstance(getApplicationContext())
					.getAudioSourceType(getApplicationContext());
			this.speakerOnPaused = this.speakerOn;
		} else {
			DebugLogger.LogUtil.debug(TAG, "@onPause : mIsPlayingOnSpeaker ["
					+ this.speakerOn + "]");
			this.speakerOnPaused = this.speakerOn;
			if (this.audioRouter.isSpeakerOn() == true) {
				this.speakerOn = true;
			} else {
				this.speakerOn = false;
			}
		}

		// remember the playback position of local files
		if (this.logType == LogType.LOG_CALL_RECORD.ordinal()) {
			this.startPlayTime = this.seekBar.getProgress();
			DebugLogger.LogUtil.debug(TAG,
					"@onPause : callrecord - startPlayTime" + this.startPlayTime);
		} else if (this.logType == LogType.LOG_VVM.ordinal()
				&& this.downloadState == DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()) {
			this.startPlayTime = this.seekBar.getProgress();
			DebugLogger.LogUtil.debug(TAG,
					"@onPause : vvm- startPlayTime" + this.startPlayTime);
		}
		// releasePlayer resets the bar to 0, so the position must be saved above before this call.
		releasePlayer();

		if (this.handler != null) {
			this.handler.removeCallbacks(this.playProgressRunnable);
		}

		if ((this.logType == LogType.LOG_VVM.ordinal())
				|| (this.logType == LogType.LOG_CALL_RECORD.ordinal())) {
			// Only a finishing activity stops the player; a simple pause keeps the saved position
			// for onResume.
			if (isFinishing() == true) {
				DebugLogger.LogUtil.debug(TAG, "@onPause : completely finish!!");
				if (this.audioRouter != null) {
					this.audioRouter.stopVvm();
				}
			} else {
				DebugLogger.LogUtil.debug(TAG, "@onPause : simply pausing!!");
			}

			PhoneStatus.getInstance().setProxyEnabled(false);
			ScreenManager.releaseUnlockScreen(getWindow());
		}

		releaseSensorReference();
	}

	/**
	 * Stops voice mail or recording playback and resets the bar, label and icon. Streamed voice
	 * mail gets a stop request to the PBX on every call. Local playback is paused and rewound only
	 * if it was started, that is when playing is true. Other types return at once, and the closing
	 * log line is reached only by local playback that never started.
	 */
	private void releasePlayer() {
		DebugLogger.LogUtil.debug(TAG, "@releasePlayer : process");
		if (this.logType == LogType.LOG_VVM.ordinal()) {
			this.seekBar.setProgress(0);
			this.presentTime.setText("00:00");
			setPlayStateIcon(Types.PlayState.PAUSE.ordinal());
			// Locally downloaded and MEX-mode voice mail are paused and rewound, and PBX-streamed
			// voice mail gets the stop request.
			if (this.downloadState == DownloadLogState.LOG_LOCALDOWNLOADED.ordinal()) {
				if (this.playing == true) {
					this.audioRouter.pauseVvm();
					this.audioRouter.seekToVvm(0);
					return;
				}
			} else if ((this.serviceState.isMexFeatureAvailable() == true)
					&& this.serviceState.getCallControlMode().equals(CallControlMode.WOV_MEX)) {
				if (this.playing == true) {
					this.audioRouter.pauseVvm();
					this.audioRouter.seekToVvm(0);
					return;
				}
			} else {
				// stop request on the PBX
				if (UcPbxManager.commonHandler != null) {
					Message message = Message.obtain(null, UcPbxManager.COMMON_MESSAGE_REQ_VVM_PLAY_END);
					message.arg1 = this.vmId;
					UcPbxManager.commonHandler.sendMessage(message);
				} else {
					DebugLogger.LogUtil.error(TAG, "@releasePlayer : UCPBXManager.mCommonMsgHandler is null");
				}
				return;
			}
		} else if (this.logType == LogType.LOG_CALL_RECORD.ordinal()) {
			this.seekBar.setProgress(0);
			this.presentTime.setText("00:00");
			setPlayStateIcon(Types.PlayState.PAUSE.ordinal());
			if (this.playing == true) {
				this.audioRouter.pauseVvm();
				this.audioRouter.seekToVvm(0);
				return;
			}
		} else {
			return;
		}
		DebugLogger.LogUtil.error(TAG, "@releasePlayer : did not play vvm as media");
	}

	/**
	 * Called from onDestroy for voice mail. When PhoneStatus reports UCS enabled and the client is
	 * PREMIUM or STANDARD, message 20007 is sent to PhoneService's handler. Any queued copy is
	 * removed first, so only one is pending.
	 */
	private void checkCallStateClear() {
		DebugLogger.LogUtil.debug(TAG, "@checkCallStateClear : process");
		if (PhoneStatus.getInstance().isUcsEnabled()) {
			DebugLogger.LogUtil.debug(TAG,
					"@checkCallStateClear : network was changed on VVM playing status -> start relogin");
			if ((VersionConfig.getInstance(getApplicationContext())
					.getClientType()
					.equals(ClientType.PREMIUM)) ||
					(VersionConfig.getInstance(getApplicationContext())
							.getClientType()
							.equals(ClientType.STANDARD))) {
				DebugLogger.LogUtil.debug(TAG,
						"@checkCallStateClear : send message COMMON_MESSAGE_PHONE_RELOGIN_REQ");
				if (PhoneService.commonMsgHandler != null) {
					PhoneService.commonMsgHandler.removeMessages(20007);
					Message mGeneralMessage = Message.obtain();
					mGeneralMessage.what = 20007;
					PhoneService.commonMsgHandler.sendMessage(mGeneralMessage);
				} else {
					DebugLogger.LogUtil.error(TAG,
							"@checkCallStateClear : PhoneService.mHandler is null");
				}
			}
		}
	}

	/**
	 * Looks up the peer's presence row and returns true, meaning the caller must stop, when its
	 * phone_status equals the given status. For DND a snackbar names the user unless the name is
	 * empty, and for OUTOFSRV a call-failed snackbar is shown; other statuses block silently. A
	 * null cursor, an empty cursor or a different status returns false, so a peer without presence
	 * rows is never blocked.
	 */
	private boolean checkUserStatusCallDnd(int key, int conditionOfPhoneStatusType) {
		DebugLogger.LogUtil.debug(TAG, "@checkUserStatusCallDnd : peerKey=" + key);
		DebugLogger.LogUtil.debug(TAG, "@checkUserStatusCallDnd : checkCallStatus="
				+ conditionOfPhoneStatusType);
		Cursor mCursor = this.database.queryPresenceMembers(key, true);
		if (mCursor == null) {
			DebugLogger.LogUtil.error(TAG, "@checkUserStatusCallDnd : mCursor is null!!");
			return false;
		} else {
			// Only the first presence row is checked.
			if (mCursor.moveToFirst()) {
				int phoneStatus = mCursor.getInt(mCursor.getColumnIndex("phone_status"));
				if (phoneStatus == conditionOfPhoneStatusType) {
					String name = mCursor.getString(mCursor.getColumnIndex("first_name"));
					mCursor.close();
					if (conditionOfPhoneStatusType == PresenceConstants.PhoneStatus.DND.ordinal()) {
						if (name == null || name.length() == 0) {
							return true;
						}
						String alert = name + this.getResources().getString(R.string.do_not_action_dnd);
						WidgetManager.showSnackBar(DetailLogActivity.this, alert,
								Snackbar.SnackbarDuration.LENGTH_SHORT);
					} else if (conditionOfPhoneStatusType == PresenceConstants.PhoneStatus.OUTOFSRV.ordinal()) {
						WidgetManager.showSnackBar(DetailLogActivity.this, this.getString(R.string.make_call_result_fail), Snackbar.SnackbarDuration.LENGTH_SHORT);
					} else {
						return true;
					}
					return true;
				} else {
					mCursor.close();
					return false;
				}
			} else {
				mCursor.close();
				DebugLogger.LogUtil.error(TAG, "@checkUserStatusCallDnd : mCursor is empty");
				return false;
			}
		}
	}

	private void releaseSensorReference() {
		DebugLogger.LogUtil.debug(TAG, "@releaseSensorReferenceForVVM");
		if ((this.logType == LogType.LOG_VVM.ordinal()) || (this.logType == LogType.LOG_CALL_RECORD.ordinal())) {
			WakeLockHelper.releaseProximitySensorWakeLock();
		}
	}

	/**
	 * If PhoneStatus reports a notification call, the route saved in onPause replaces the one read
	 * there, so the state from before the interruption is used again. When the task is in the
	 * background, KeepAliveService is asked to start power saving after one second.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		DebugLogger.LogUtil.debug(TAG, "onStop");
		if (PhoneStatus.getInstance().getNotificationCall() == true) {
			DebugLogger.LogUtil.debug(TAG, "@onStop : call state !!! -> mIsPlayingOnSpeakerOnPaused ["
					+ this.speakerOnPaused + "] mAudioPathOnPaused [" + this.audioPathPaused + "]");
			if (this.bluetoothRoute == true) {
				this.audioPath = this.audioPathPaused;
			} else {
				this.speakerOn = this.speakerOnPaused;
			}
		}
		if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext()) == true) {
			if (KeepAliveService.keepAliveHandler != null) {
				Message keepAliveBack = Message.obtain();
				keepAliveBack.what = KeepAliveService.MSG_START_POWER_SAVE;
				keepAliveBack.obj = getApplicationContext();
				KeepAliveService.keepAliveHandler.sendMessageDelayed(
						keepAliveBack, 1000);
			} else {
				DebugLogger.LogUtil.error(TAG,
						"@onStop : KeepAliveService.mKeepAliveHandler is null");
			}
		}
		releaseSensorReference();
	}

	/**
	 * The home button finishes the screen. View profile reads the peer key and refuses notes for
	 * STANDARD clients whose peer has no presence rows; a null presence cursor lets that case go
	 * on. It picks a sender or receiver title by type, then opens MyFeatureActivity for the user's
	 * own key and showProfile otherwise.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.msg_view_profile:
				DebugLogger.LogUtil.debug(TAG, "@onOptionsItemSelected : msg - view profile");
				int peerKey = this.cursor.getInt(this.cursor.getColumnIndex("peer_key"));
				DebugLogger.LogUtil.debug(TAG, "@onOptionsItemSelected : peerkey" + peerKey);
				String strTitle = null;

				LogType type = LogType.values()[this.logType];

				// && binds tighter than ||, so this reads as (sent note and STANDARD) or (received
				// note and STANDARD).
				if (type == LogType.LOG_NOTE_SEND
						&& this.serviceState.getClientType()
						.equals(ClientType.STANDARD)
						|| type == LogType.LOG_NOTE_RCV
						&& this.serviceState.getClientType()
						.equals(ClientType.STANDARD)) {
					Cursor pCursor = this.database.queryPresenceMembers(peerKey, true);
					if (pCursor != null) {
						int count = pCursor.getCount();
						pCursor.close();
						if (count <= 0) {
							WidgetManager.showSnackBar(DetailLogActivity.this,
									getString(R.string.user_information_not_able_to_perform_function), Snackbar.SnackbarDuration.LENGTH_SHORT);
							return false;
						}
					}
				}
				if (type == LogType.LOG_NOTE_RCV || type == LogType.LOG_SMSRECEIVE
						|| type == LogType.LOG_VVM || type == LogType.LOG_CALL_RECORD) {
					strTitle = getString(R.string.view_sender);
				} else if (type == LogType.LOG_NOTE_SEND
						|| type == LogType.LOG_SMSSEND) {
					strTitle = getString(R.string.view_receiver);
				}
				if (CommonPrefs.getUserKey(getApplicationContext()) == peerKey) {
					Intent moveMyFeature = new Intent(getApplicationContext(), MyFeatureActivity.class);
					moveMyFeature.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(moveMyFeature);
				} else {
					showProfile(peerKey, strTitle, this.logType);
				}
		}
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLogger.LogUtil.debug(TAG, "onRestart");
	}

	/**
	 * The progress tick is removed before the cursor it reads is closed. After the handler is
	 * unbound, audio path -1 is applied and the push and proxy flags are turned off. The voice
	 * mail relogin check then runs, the wake lock is released and the screen leaves
	 * ActivityStackManager.
	 */
	@Override
	protected void onDestroy() {
		DebugLogger.LogUtil.debug(TAG, "onDestroy");
		super.onDestroy();
		// While the shared handler is still bound to this screen, all message kinds it serves are
		// removed and the activity is unbound, so late replies are dropped rather than reaching a
		// destroyed screen.
		if (this.handler != null) {
			this.handler.removeCallbacks(this.playProgressRunnable);
		}

		if (this.cursor != null) {
			this.cursor.close();
		}

		if (this.handler != null && this.handler.activityRef.get() == this) {
			this.handler.removeMessages(HeadsetEvent.EVT_BLUETOOTH_HEADSET_STATE_CONNECTED.ordinal());
			this.handler.removeMessages(HeadsetEvent.EVT_BLUETOOTH_HEADSET_STATE_DISCONNECTED.ordinal());
			this.handler.removeMessages(HeadsetEvent.EVT_HEADSET_STATE_UNPLUGGED.ordinal());
			this.handler.removeMessages(HeadsetEvent.EVT_HEADSET_STATE_PLUGGED.ordinal());
			this.handler.removeMessages(DetailLogActivity.MSG_VVM_PLAY_IND);
			this.handler.removeMessages(DetailLogActivity.MSG_VVM_PLAY_END_IND);
			this.handler.removeMessages(DetailLogActivity.MSG_VVM_STOP_NOTIFY);
			this.handler.removeMessages(DetailLogActivity.MSG_VVM_TIME_PLAY_IND);
			this.handler.removeMessages(DetailLogActivity.MSG_VVM_DEL_IND);
			this.handler.removeMessages(DetailLogActivity.MSG_VVM_PLAY_PAUSE_IND);
			this.handler.removeMessages(DetailLogActivity.MSG_VVM_CHANGE_IND);
			this.handler.removeMessages(DetailLogActivity.MSG_VVM_ST_CHANGE_IND);
			this.handler.clearActivity();
		}

		PhoneStatus.getInstance().setPushEnabled(false);

		this.audioRouter.changeAudioPath(-1);

		PhoneStatus.getInstance().setProxyEnabled(false);

		// The relogin check runs only for voice mail entries.
		if (this.logType == LogType.LOG_VVM.ordinal()) {
			checkCallStateClear();
		}

		releaseSensorReference();

		ActivityStackManager.getInstance().removeSubActivity(this);
	}

}
