/*
 * Wraps the platform AudioManager and six long-lived MediaPlayer objects (ring, ring wave, tone
 * wave, DTMF wave, voice tone wave and voice mail) behind one shared helper. getInstance must run
 * first: it stores the Context and AudioManager in static fields, creates any missing player and
 * binds the message handler. Each player follows open (reset, source, attributes, prepare), then
 * play, pause or stop, with a static "stopped" flag per player so repeated stops do nothing.
 * leaseSystemAudioParam snapshots speaker, SCO and mode state and can take transient focus;
 * restoreSystemAudioParam writes that snapshot back and abandons focus. changeAudioPath picks a
 * mode and route, then setCurrentAudioSource stores the route it finds in shared preferences;
 * release tears all of it down.
 */
package com.caltenix.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.PermissionManager;
import com.caltenix.receiver.PlatformEventReceiver;
import com.caltenix.service.PhoneService;

import callcontrol.PhoneStatus;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * All player, manager and context state is static, so every AudioHelper obtained from getInstance
 * shares the same players; only the saved audio parameters and sourceType belong to the object.
 */
public class AudioHelper {

	private static final String TAG = "AudioHelper";

	/**
	 * These values are stored in shared preferences by saveAudioSourceType and read back by
	 * getAudioSourceType, so renumbering them would misread values saved earlier.
	 */
	public static final int SOURCE_UNKNOWN   = -1;
	public static final int SOURCE_EARPIECE  =  0;
	public static final int SOURCE_SPEAKER   =  1;
	public static final int SOURCE_BLUETOOTH =  2;

	/**
	 * Created eagerly, but release sets it to null, after which getInstance builds a new one.
	 */
	private static AudioHelper instance = new AudioHelper();

	/**
	 * Filled once by getInstance from the first non-null Context it sees, and cleared only by
	 * release; most methods test audioManager for null and log an error instead of acting.
	 */
	private static AudioManager audioManager = null;
	private static Context context = null;

	/**
	 * Each stopped flag is set by the matching stop method and cleared by the matching play
	 * method; while it is true, another stop call does nothing. release does not reset the flags,
	 * so after players are recreated a stop is skipped until play runs again.
	 */
	private static boolean ringStopped = false;
	private static MediaPlayer ringPlayer = null;

	private static boolean vvmStopped = false;
	private static MediaPlayer vvmPlayer = null;

	private static boolean ringWaveStopped = false;
	private static MediaPlayer ringWavePlayer = null;

	private static boolean toneWaveStopped = false;
	private static MediaPlayer toneWavePlayer = null;

	private static boolean dtmfWaveStopped = false;
	private static MediaPlayer dtmfWavePlayer = null;

	private static boolean voiceToneStopped = false;
	private static MediaPlayer voiceToneWavePlayer = null;

	/**
	 * One handler is shared across instances; getInstance re-points it at whichever AudioHelper is
	 * current.
	 */
	private static AudioHandler audioHandler = null;

	/**
	 * The saved speaker, SCO and mode values mean something only while audioParamsSaved is true,
	 * between leaseSystemAudioParam and restoreSystemAudioParam.
	 */
	private boolean savedSpeakerOn = false;
	private boolean savedBluetoothScoOn = false;
	private int savedMode;

	private boolean audioParamsSaved = false;

	/**
	 * Only setSourceType and getSourceType touch this field; setCurrentAudioSource and
	 * changeAudioPath use their own local or parameter of the same name and never update it.
	 */
	private int sourceType = AudioHelper.SOURCE_UNKNOWN;

	/**
	 * One listener object is shared by all six players, so the audio session id in the log is what
	 * tells the players apart.
	 */
	private static MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			DebugLogger.LogUtil.warn(TAG, "@onPrepared : mp=" + mp.getAudioSessionId());
		}
	};

	/**
	 * Returning false means the error is not treated as handled, so MediaPlayer then calls the
	 * completion listener for the failed player.
	 */
	private static MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			DebugLogger.LogUtil.error(TAG, "@onError : mp=" + mp.getAudioSessionId() + ", what=" + what + ", extra=" + extra);
			return false;
		}
	};

	private static MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			DebugLogger.LogUtil.warn(TAG, "@onCompletion : mp=" + mp.getAudioSessionId());
		}
	};

	/**
	 * Private so that instances come only from the static field or from getInstance.
	 */
	private AudioHelper() {

	}

	/** Handler that forwards messages to the helper it holds weakly. */
	public static class AudioHandler extends Handler {

		/**
		 * A weak reference, so a pending message does not keep a released AudioHelper alive.
		 */
		private WeakReference<AudioHelper> helperRef = null;

		public AudioHandler(AudioHelper helper) {
			helperRef = new WeakReference<AudioHelper>(helper);
		}

		private void clearHelper() {
			helperRef.clear();
		}

		/**
		 * Drops the old referent before binding the new one; getInstance uses this after release
		 * has replaced the instance.
		 */
		public void setHelper(AudioHelper helper) {
			helperRef.clear();
			helperRef = new WeakReference<AudioHelper>(helper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (helperRef != null) {
				AudioHelper helper = helperRef.get();
				if (helper != null) helper.processMessage(msg);
			}
		}
	};

	/**
	 * Every message goes to the default branch, so a delivered message has no effect here.
	 */
	private void processMessage(Message msg) {
		switch (msg.what) {
			default: {
				break;
			}
		}
	};

	/**
	 * The same listener object is passed to requestAudioFocus and abandonAudioFocus; AudioManager
	 * matches the two calls by this object, so it must stay the same field. Each focus change is
	 * only logged.
	 */
	private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_GAIN: {
					DebugLogger.LogUtil.debug(TAG, "@OnAudioFocusChangeListener.onAudioFocusChange : AUDIOFOCUS_GAIN");
					break;
				}
				case AudioManager.AUDIOFOCUS_LOSS: {
					DebugLogger.LogUtil.debug(TAG, "@OnAudioFocusChangeListener.onAudioFocusChange : AUDIOFOCUS_LOSS");
					break;
				}
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
					DebugLogger.LogUtil.debug(TAG, "@OnAudioFocusChangeListener.onAudioFocusChange : AUDIOFOCUS_LOSS_TRANSIENT");
					break;
				}
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
					DebugLogger.LogUtil.debug(TAG, "@OnAudioFocusChangeListener.onAudioFocusChange : AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
					break;
				}
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
					DebugLogger.LogUtil.debug(TAG, "@OnAudioFocusChangeListener.onAudioFocusChange : AUDIOFOCUS_GAIN_TRANSIENT");
					break;
				}
				case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
					DebugLogger.LogUtil.debug(TAG, "@OnAudioFocusChangeListener.onAudioFocusChange : AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
					break;
				}
				default: {
					/* (这项认为是无效的变化) */
					break;
				}
			}
		}
	};

	/**
	 * Order matters: players are stopped, and saved parameters restored while audioManager is
	 * still set, before the players are released and the static manager and context are cleared.
	 * If the statics were nulled first, restoreSystemAudioParam would only log an error.
	 */
	public static void release() {
		if (instance != null) {
			instance.stopRing();
			instance.stopRingWave();
			instance.stopToneWave();
			instance.stopDtmfWave();
			instance.stopVvm();
			instance.stopVoiceToneWave();
			if (instance.audioParamsSaved) {
				instance.restoreSystemAudioParam();
			}
		}

		// Runs even when instance is already null, so release called twice still frees any players
		// created in between.
		releaseMediaPlayers();

		// Passing null removes every pending callback and message for this handler, and
		// clearHelper stops any already queued message from reaching the helper.
		if (audioHandler != null) {
			audioHandler.removeCallbacksAndMessages(null);
			audioHandler.clearHelper();
		}

		audioManager = null;
		context = null;

		// The next getInstance call builds a new helper and new players and needs a Context again,
		// because context is now null.
		instance = null;
	}

	/**
	 * Called only from restoreSystemAudioParam; the result is logged, not returned, so a failed
	 * abandon leaves callers unaware.
	 */
	private void releaseAudioFocus() {
		DebugLogger.LogUtil.debug(TAG, "@releaseAudioFocus : process");

		if(audioManager != null) {
			int result = audioManager.abandonAudioFocus(focusChangeListener);
			switch (result) {
				case AudioManager.AUDIOFOCUS_REQUEST_FAILED: {
					DebugLogger.LogUtil.error(TAG, "@releaseAudioFocus : AUDIOFOCUS_REQUEST_FAILED");
					break;
				}
				case AudioManager.AUDIOFOCUS_REQUEST_GRANTED: {
					DebugLogger.LogUtil.debug(TAG, "@releaseAudioFocus : AUDIOFOCUS_REQUEST_GRANTED");
					break;
				}
				default: {
					break;
				}
			}
		} else {
            DebugLogger.LogUtil.error(TAG, "@releaseAudioFocus : mAudioManager is null");
        }
	}

	/**
	 * Accepts the legacy stream constants from STREAM_VOICE_CALL (0) through STREAM_NOTIFICATION
	 * (5), plus STREAM_DTMF (8). For example, type 3 (music) passes and type 6 is rejected with a
	 * log and no focus request.
	 */
	private void acquireAudioFocus(int type) {
		DebugLogger.LogUtil.debug(TAG, "@acquireAudioFocus : process stream type [" + type + "]");

		if (!(type >= AudioManager.STREAM_VOICE_CALL && type <= AudioManager.STREAM_NOTIFICATION
					|| type == AudioManager.STREAM_DTMF)) {
			DebugLogger.LogUtil.error(TAG, "@acquireAudioFocus : invaild stream type [" + type + "]");
			return;
		}

		if (audioManager != null) {
			// Requests transient focus, so other apps are told the loss is temporary; the result
			// is only logged, and leaseSystemAudioParam marks parameters saved whether or not
			// focus was granted.
			int result = audioManager.requestAudioFocus(focusChangeListener, type,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			switch (result) {
				case AudioManager.AUDIOFOCUS_REQUEST_FAILED: {
					DebugLogger.LogUtil.error(TAG, "@acquireAudioFocus : AUDIOFOCUS_REQUEST_FAILED");
					break;
				}
				case AudioManager.AUDIOFOCUS_REQUEST_GRANTED: {
					DebugLogger.LogUtil.debug(TAG, "@acquireAudioFocus : AUDIOFOCUS_REQUEST_GRANTED");
					break;
				}
				default: {
					break;
				}
			}
			DebugLogger.LogUtil.debug(TAG, "@acquireAudioFocus : audio level ["
					+ audioManager.getStreamVolume(type) + "/"
					+ audioManager.getStreamMaxVolume(type) + "]");

			// These volume reads feed only the debug log and change no state.
			int musicLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int systemMaxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int alarmLevel = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
			int alarmMaxLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
			int systemLevel = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
			int systemLevelMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
			int ringLevel = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			int ringLevelMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
			int voiceLevel = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			int voiceLevelMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

			DebugLogger.LogUtil.debug(TAG, "@acquireAudioFocus : ring level [" + ringLevel + "/" + ringLevelMax + "]");
			DebugLogger.LogUtil.debug(TAG, "@acquireAudioFocus : alarm level [" + alarmLevel + "/" + alarmMaxLevel + "]");
			DebugLogger.LogUtil.debug(TAG, "@acquireAudioFocus : music level [" + musicLevel + "/" + systemMaxLevel + "]");
			DebugLogger.LogUtil.debug(TAG, "@acquireAudioFocus : system level [" + systemLevel + "/" + systemLevelMax + "]");
			DebugLogger.LogUtil.debug(TAG, "@acquireAudioFocus : voice level [" + voiceLevel + "/" + voiceLevelMax + "]");
		} else {
            DebugLogger.LogUtil.error(TAG, "@acquireAudioFocus : mAudioManager is null");
        }
	}

	/**
	 * Each released player is set to null, so the play, pause and isPlaying methods become no-ops
	 * until getInstance calls initMediaPlayers again.
	 */
	public static void releaseMediaPlayers() {
		if(ringPlayer != null) {
			ringPlayer.release();
			ringPlayer = null;
        }

		if(vvmPlayer != null) {
			vvmPlayer.release();
			vvmPlayer = null;
        }

		if(ringWavePlayer != null) {
			ringWavePlayer.release();
			ringWavePlayer = null;
        }

		if(toneWavePlayer != null) {
			toneWavePlayer.release();
			toneWavePlayer = null;
        }

		if(dtmfWavePlayer != null) {
			dtmfWavePlayer.release();
			dtmfWavePlayer = null;
        }

		if(voiceToneWavePlayer != null) {
			voiceToneWavePlayer.release();
			voiceToneWavePlayer = null;
        }
	}

	/**
	 * The Context argument is stored only when none is held, so later callers' contexts are
	 * ignored until release clears it. The AudioManager comes from that stored context, not from
	 * the argument.
	 */
	public static AudioHelper getInstance(Context context) {
		if(AudioHelper.context == null)
			AudioHelper.context = context;
		if(audioManager == null)
			audioManager = (AudioManager)AudioHelper.context.getSystemService(Context.AUDIO_SERVICE);

		// Runs on every call, recreating only the players that releaseMediaPlayers has nulled.
		initMediaPlayers();

		if(instance == null)
			instance = new AudioHelper();
		// The first handler is built on the calling thread's Looper, so the first getInstance
		// after loading (or after release, if the handler is null) must run on a thread that has
		// one.
		if(audioHandler == null)
			audioHandler = new AudioHandler(instance);
		else
			audioHandler.setHelper(instance);

		return instance;
	}

	/**
	 * Returns -2 when there is no AudioManager; callers use the value only for logging.
	 */
	private int getSystemMode() {
		if(audioManager != null) {
			int audioMode = audioManager.getMode();
			DebugLogger.LogUtil.debug(TAG, "@getSystemMode : systemMode ? [" + audioMode + "]");

			return audioMode;
		}

		return -2;
	}

	@SuppressLint("NewApi")
	private static void initMediaPlayers() {
		if(ringPlayer == null) {
			ringPlayer = new MediaPlayer();
            ringPlayer.setOnPreparedListener(preparedListener);
            ringPlayer.setOnErrorListener(errorListener);
            ringPlayer.setOnCompletionListener(completionListener);
		}

		if(vvmPlayer == null) {
			vvmPlayer = new MediaPlayer();
            vvmPlayer.setOnPreparedListener(preparedListener);
            vvmPlayer.setOnErrorListener(errorListener);
            vvmPlayer.setOnCompletionListener(completionListener);
		}

		if(ringWavePlayer == null) {
			ringWavePlayer = new MediaPlayer();
            ringWavePlayer.setOnPreparedListener(preparedListener);
            ringWavePlayer.setOnErrorListener(errorListener);
            ringWavePlayer.setOnCompletionListener(completionListener);
		}

		if(toneWavePlayer == null) {
			toneWavePlayer = new MediaPlayer();
            toneWavePlayer.setOnPreparedListener(preparedListener);
            toneWavePlayer.setOnErrorListener(errorListener);
            toneWavePlayer.setOnCompletionListener(completionListener);
		}

		if(dtmfWavePlayer == null) {
			dtmfWavePlayer = new MediaPlayer();
            dtmfWavePlayer.setOnPreparedListener(preparedListener);
            dtmfWavePlayer.setOnErrorListener(errorListener);
            dtmfWavePlayer.setOnCompletionListener(completionListener);
		}

		if(voiceToneWavePlayer == null) {
			voiceToneWavePlayer = new MediaPlayer();
            voiceToneWavePlayer.setOnPreparedListener(preparedListener);
            voiceToneWavePlayer.setOnErrorListener(errorListener);
            voiceToneWavePlayer.setOnCompletionListener(completionListener);
		}
	}

	/**
	 * Checks if is bluetooth sco available off call.
	 * 
	 * @return true, if is bluetooth sco available off call
	 */
	private boolean isBluetoothScoAvailable() {

		if (context != null) { 
			// Fetches a fresh AudioManager from the stored context instead of the cached field, so
			// only the context needs to be set.
			AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			return manager.isBluetoothScoAvailableOffCall();
		} else {
			return false;
		}
	}

	/**
	 * Reports false when no manager is held, so changeAudioPath will then treat SCO as off.
	 */
	private boolean isBluetoothScoOn() {

		if (audioManager != null) {
			boolean ret = audioManager.isBluetoothScoOn();
			DebugLogger.LogUtil.debug(TAG, "@isBluetoothScoOn : isBluetoothScoOn ? [" + ret + "]");		    

			return ret;
		}

		return false;
	}

	public void openToneWavePlayer(Uri setSource, boolean playContinuously) throws IOException, IllegalStateException,
			IllegalArgumentException {
		// setSource must not be null, since toString is called on it below. The player is reset
		// before the empty check, so an empty Uri leaves it in the idle state with no source.
		DebugLogger.LogUtil.debug(TAG, "@openMediaPlayerToneWave : process uri [" 
				+ setSource + "] isLoop [" + playContinuously + "]");

		if(toneWavePlayer != null) {
			toneWavePlayer.reset();

			if (TextUtils.isEmpty(setSource.toString())) {
				DebugLogger.LogUtil.error(TAG, "@openMediaPlayerToneWave : Uri no source set");
				throw new IOException( "@openMediaPlayerToneWave : Uri no source set");
			}

			// Uses the stored static context, not any caller's context, to resolve the Uri.
			toneWavePlayer.setDataSource(context, setSource);

            // Tone playback is tagged as voice signalling with the legacy system stream;
            // setAudioStreamType then sets the same legacy stream directly.
            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                    .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                    .build();
            toneWavePlayer.setAudioAttributes(attributes);
            toneWavePlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);

            // Looping is set before prepare; stopToneWave clears it again before stopping.
            toneWavePlayer.setLooping(playContinuously);
			// prepare is synchronous, so an unreadable source throws to the caller here rather
			// than reaching the error listener.
			toneWavePlayer.prepare();
		} else {
			DebugLogger.LogUtil.error(TAG, "@openMediaPlayerToneWave : mMediaPlayerToneWave is null");
		}
	}

	/**
	 * Opens the voice mail player on the given file descriptor.
	 * 
	 * @param fd the file descriptor to play
	 */
	public void openVvmPlayer(FileDescriptor fd) throws IllegalArgumentException, IllegalStateException, IOException {
		// A null descriptor returns before reset, so any previously prepared voice mail stays
		// loaded.
		DebugLogger.LogUtil.debug(TAG, "@openMediaPlayerVVM : process FileDescriptor [" + fd + "]");

		if (fd == null) {
			DebugLogger.LogUtil.error(TAG, "@openMediaPlayerVVM : FileDescriptor is null");
			return;
		}

		if (vvmPlayer != null) {
			// reset also clears looping, and looping is not set again, so voice mail plays once
			// unless changed elsewhere.
			vvmPlayer.reset();
			vvmPlayer.setDataSource(fd);

            // Voice mail is routed on the voice call stream, so it follows the earpiece or speaker
            // path that changeAudioPath chooses.
            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                    .build();
            vvmPlayer.setAudioAttributes(attributes);
            vvmPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

			vvmPlayer.prepare();
		} else {
			DebugLogger.LogUtil.error(TAG, "@openMediaPlayerVVM : mMediaPlayerVVM is null");
		}
	}

	/**
	 * The pause methods do not touch the stopped flags, so a paused player can still be stopped,
	 * and resumed with the matching play method.
	 */
	public void pauseDtmfWave() {
		DebugLogger.LogUtil.debug(TAG, "@pauseMediaPlayerDtmfWave : process");

		if(dtmfWavePlayer != null) {
			dtmfWavePlayer.pause();
		}
	}

	/**
	 * Pause media player on voicetone wave.
	 */
	public void pauseVoiceToneWave() {
		DebugLogger.LogUtil.debug(TAG, "@pauseMediaPlayerOnVoicetoneWave : process");

		if(voiceToneWavePlayer != null) {
			voiceToneWavePlayer.pause();
		}
	}

	public void pauseRing() {
		DebugLogger.LogUtil.debug(TAG, "@pauseMediaPlayerRing : process");

		if(ringPlayer != null) {
			ringPlayer.pause();
		}
	}

	public void pauseRingWave() {
		DebugLogger.LogUtil.debug(TAG, "@pauseMediaPlayerRingWave : process");

		if(ringWavePlayer != null) {
			ringWavePlayer.pause();
		}
	}

	public void pauseToneWave() {
		DebugLogger.LogUtil.debug(TAG, "@pauseMediaPlayerToneWave : process");

		if(toneWavePlayer != null) {
			toneWavePlayer.pause();
		}
	}

	public void pauseVvm() {
		DebugLogger.LogUtil.debug(TAG, "@pauseMediaPlayerVVM : process");

		if(vvmPlayer != null) {
			vvmPlayer.pause();
		}
	}

	/**
	 * start is called on whatever state the player is in; open must have prepared it first.
	 * Clearing the flag allows the next stopDtmfWave to act.
	 */
	public void playDtmfWave() {
		DebugLogger.LogUtil.debug(TAG, "@playMediaPlayerDtmfWave : process");

		if(dtmfWavePlayer != null) {
			dtmfWavePlayer.start();
			dtmfWaveStopped = false;
		} else {
			DebugLogger.LogUtil.error(TAG, "@playMediaPlayerDtmfWave : mMediaPlayerDtmfWave is null");
		}
	}

	public void playVoiceToneWave() {
		DebugLogger.LogUtil.debug(TAG, "@playMediaPlayerOnVoicetoneWave : process");

		if(voiceToneWavePlayer != null) {
			voiceToneWavePlayer.start();
			voiceToneStopped = false;
		} else {
			DebugLogger.LogUtil.error(TAG, "@playMediaPlayerOnVoicetoneWave : mMediaPlayerOnVoicetoneWave is null");
		}
	}

	/**
	 * Воспроизведение кольца
	 * */
	public void playRing() {
		// Same pattern as the other play methods: start, then mark not stopped so that stopRing
		// will act.
		DebugLogger.LogUtil.debug(TAG, "@playMediaPlayerRing : process");

		if (ringPlayer != null) {
			ringPlayer.start();
			ringStopped = false;
		} else {
			DebugLogger.LogUtil.error(TAG, "@playMediaPlayerRing : mMediaPlayerRing is null");
        }
	}

	public void playRingWave() {
		DebugLogger.LogUtil.debug(TAG, "@playMediaPlayerRingWave : process");

		if (ringWavePlayer != null) {
			ringWavePlayer.start();
			ringWaveStopped = false;
		} else {
			DebugLogger.LogUtil.error(TAG, "@playMediaPlayerRingWave : mMediaPlayerRingWave is null");
        }
	}

	public void playToneWave() {
		DebugLogger.LogUtil.debug(TAG, "@playMediaPlayerToneWave : process");

		if (toneWavePlayer != null) {
			toneWavePlayer.start();
			toneWaveStopped = false;
        } else {
			DebugLogger.LogUtil.error(TAG, "@playMediaPlayerToneWave : mMediaPlayerToneWave is null");
        }
	}

	public void playVvm() {
		DebugLogger.LogUtil.debug(TAG, "@playMediaPlayerVVM : process");
		if (vvmPlayer != null) {
			vvmPlayer.start();
			vvmStopped = false;
		} else {
			DebugLogger.LogUtil.error(TAG, "@playMediaPlayerVVM : mMediaPlayerVVM is null");
		}
	}

	/**
	 * Without a prior lease this only logs, so calling restore twice is harmless and the second
	 * call changes nothing.
	 */
	public void restoreSystemAudioParam() {
		DebugLogger.LogUtil.debug(TAG, "@recedeSystemAudioParam : process");

		if (audioParamsSaved) {
			if (audioManager != null) {
				// Speaker and SCO are restored before the mode. The values read back afterwards
				// are only logged, so a setting the platform refuses goes unnoticed.
				audioManager.setSpeakerphoneOn(savedSpeakerOn);
				audioManager.setBluetoothScoOn(savedBluetoothScoOn);
				audioManager.setMode(savedMode);
				boolean nextSpeakerOn = audioManager.isSpeakerphoneOn();
				boolean nextBTScoOn = audioManager.isBluetoothScoOn();
				int nextMode = audioManager.getMode();
				int nextRingerMode = audioManager.getRingerMode();

				DebugLogger.LogUtil.debug(TAG, "@recedeSystemAudioParam : SpeakerOn [" + savedSpeakerOn + "]");
				DebugLogger.LogUtil.debug(TAG, "@recedeSystemAudioParam : -> [" + nextSpeakerOn + "]");
				DebugLogger.LogUtil.debug(TAG, "@recedeSystemAudioParam : BluetoothScoOn [" + savedBluetoothScoOn + "]");
				DebugLogger.LogUtil.debug(TAG, "@recedeSystemAudioParam : -> [" + nextBTScoOn + "]");
				DebugLogger.LogUtil.debug(TAG, "@recedeSystemAudioParam : Mode [" + savedMode + "]");
				DebugLogger.LogUtil.debug(TAG, "@recedeSystemAudioParam : -> [" + nextMode + "]");
				DebugLogger.LogUtil.debug(TAG, "@recedeSystemAudioParam : -> [" + nextRingerMode + "]");
			} else {
                DebugLogger.LogUtil.error(TAG, "@recedeSystemAudioParam : mAudioManager is null");
            }

			// Focus is abandoned and the flag cleared even when the manager is null, so a new
			// lease can be taken afterwards.
			releaseAudioFocus();
			audioParamsSaved = false;
		} else {
			DebugLogger.LogUtil.error(TAG, "@recedeSystemAudioParam : previous system audio param is not obtain -> isGetSystemOldAudioParam ["
					+ audioParamsSaved + "]");
        }
	}

	/**
	 * Uses the caller's context to build the component name; unregisterMediaButtonEvent must name
	 * the same receiver class to undo this.
	 */
	public void registerMediaButtonEvent(Context context) {
		DebugLogger.LogUtil.debug(TAG, "@registerMediaButtonEvent : process");

		if (audioManager != null) {
			ComponentName componentName = new ComponentName(context, PlatformEventReceiver.class);
			audioManager.registerMediaButtonEventReceiver(componentName);
		} else {
			DebugLogger.LogUtil.error(TAG, "@registerMediaButtonEvent : mAudioManager is null");
		}
	}

	/**
	 * The offset is in milliseconds and is passed to the player without a range check.
	 */
	public void seekToVvm(int msec) {
		DebugLogger.LogUtil.debug(TAG, "@seekToMediaPlayerVVM : process msec [" + msec + "]");

		if(vvmPlayer != null) {
			vvmPlayer.seekTo(msec);
		}
	}

	/**
	 * 保存音频来源状态
	 * @param savedAudioSourceType 声音源状态
	 */
	public void saveAudioSourceType(Context context, final int savedAudioSourceType) {
		// Written to the same file and key that getAudioSourceType reads. commit writes
		// synchronously and its result is ignored.
		SharedPreferences pref = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedEditor = pref.edit();

		sharedEditor.putInt("audio_source_type_pref", savedAudioSourceType);
		sharedEditor.commit();
	}

	/**
	 * 设置当前音频来源类型
	 */
	public void setCurrentAudioSource() {
		// Records the route that is actually active, not the one requested. Bluetooth SCO wins
		// over speaker; with neither on, earpiece is recorded only if a notification call or push
		// is active, otherwise SOURCE_UNKNOWN.
		DebugLogger.LogUtil.debug(TAG, "@setCurrentAudioSource : process");

		// This local hides the instance field, so that field keeps whatever setSourceType gave it.
		int sourceType = SOURCE_UNKNOWN;
		if (isBluetoothScoOn()) {
			sourceType = SOURCE_BLUETOOTH;
			saveAudioSourceType(context, sourceType);
		} else if (isSpeakerOn()) {
			sourceType = SOURCE_SPEAKER;
			saveAudioSourceType(context, sourceType);
		} else {
			// Example: after changeAudioPath(SOURCE_EARPIECE) with no notification call and push
			// disabled, SCO and speaker are both off, so SOURCE_UNKNOWN (-1) is stored, not 0.
			if (PhoneStatus.getInstance().getNotificationCall() || PhoneStatus.getInstance().isPushEnabled()) {
				sourceType = SOURCE_EARPIECE;
				saveAudioSourceType(context, sourceType);
			} else {
				sourceType = SOURCE_UNKNOWN;
				saveAudioSourceType(context, sourceType);
			}
		}

		// These log lines query the manager and preferences again; they change no state.
		DebugLogger.LogUtil.debug(TAG, "@setCurrentAudioSource : isSpeakerOn: " + isSpeakerOn()
				+ ", isBluetoothScoOn : " + isBluetoothScoOn());

		DebugLogger.LogUtil.debug(TAG, "@setCurrentAudioSource : mode: " + getSystemMode());

		DebugLogger.LogUtil.debug(TAG, "@setCurrentAudioSource : set audio source type: "
				+ getAudioSourceType(AudioHelper.context));
	}

	/**
	 * Sets the system ringer mode.
	 * 
	 * @param mode the new system ringer mode
	 */
	@SuppressLint("NewApi")
	public void setSystemRingerMode(int mode) {
		// Ringer mode is changed only with notification policy access; without it, platforms with
		// Do Not Disturb can raise a SecurityException from setRingerMode.
		PermissionManager permissionManager = PermissionManager.getInstance();
		if (permissionManager.isNotificationPolicyAccessGranted(context)) {
			if (audioManager != null) {
				DebugLogger.LogUtil.debug(TAG, "@setSystemRingerMode : " + mode);		    
				audioManager.setRingerMode(mode);
			} else {
				DebugLogger.LogUtil.error(TAG, "@setSystemRingerMode : mAudioManager is null");
			}
		} else {
			DebugLogger.LogUtil.error(TAG, "@setSystemRingerMode : notification policy access is not granted");
		}
	}

	/**
	 * Ties the given activity's hardware volume keys to the stream; it has no effect on any player
	 * here.
	 */
	public void setSystemVolumeControlStream(Activity activity, int streamType) {
		DebugLogger.LogUtil.debug(TAG, "@setSystemVolumeControlStream : streamType [" + streamType + "]");

		activity.setVolumeControlStream(streamType);
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Looping is cleared first so a looping clip cannot restart. pause and stop run only while
	 * playing, but the flag is set either way, so the next call returns at once.
	 */
	public void stopDtmfWave() {
		DebugLogger.LogUtil.debug(TAG, "@stopMediaPlayerDtmfWave : process");

		if(dtmfWavePlayer != null && dtmfWaveStopped == false) {
			if(dtmfWavePlayer.isLooping())
				dtmfWavePlayer.setLooping(false);

			if(dtmfWavePlayer.isPlaying()) {
				dtmfWavePlayer.pause();
				dtmfWavePlayer.stop();
			}

			dtmfWaveStopped = true;
		}
	}

	/**
	 * Stop media player on voicetone wave.
	 */
	public void stopVoiceToneWave() {
		// Same guard as stopDtmfWave: one effective stop per play.
		DebugLogger.LogUtil.debug(TAG, "@stopMediaPlayerOnVoicetoneWave : process");

		if( voiceToneWavePlayer != null && voiceToneStopped == false) {
			if(voiceToneWavePlayer.isLooping())
				voiceToneWavePlayer.setLooping(false);

			if(voiceToneWavePlayer.isPlaying()) {
				voiceToneWavePlayer.pause();
				voiceToneWavePlayer.stop();
			}

			voiceToneStopped = true;
		}
	}

	/**
	 * The ring player always loops (see openRingPlayer), so clearing looping here is what ends it.
	 */
	public void stopRing() {
		DebugLogger.LogUtil.debug(TAG, "@stopMediaPlayerRing : process");

		if(ringPlayer != null && ringStopped == false) {
            if(ringPlayer.isLooping())
                ringPlayer.setLooping(false);

            if(ringPlayer.isPlaying()) {
                ringPlayer.pause();
                ringPlayer.stop();
            }

            ringStopped = true;
        }
	}

	/**
	 * Same sequence as stopRing, for the looping ring wave player.
	 */
	public void stopRingWave() {
		DebugLogger.LogUtil.debug(TAG, "@stopMediaPlayerRingWave : process");

		if(ringWavePlayer != null && ringWaveStopped == false) {
			if(ringWavePlayer.isLooping())
				ringWavePlayer.setLooping(false);

			if(ringWavePlayer.isPlaying()) {
				ringWavePlayer.pause();
				ringWavePlayer.stop();
			}

			ringWaveStopped = true;
		}
	}

	/**
	 * Change audio path.
	 * 
	 * @param sourceType the type of audio source
	 */
	public void changeAudioPath(int sourceType) {
		// Every branch sets a mode, then the SCO and speaker flags; setCurrentAudioSource then
		// saves what resulted. Each comparison calls PhoneService.getPhoneState again rather than
		// using one reading.
		if(audioManager != null) {
			DebugLogger.LogUtil.debug(TAG, "@changeAudioPath : ========================================================");
			DebugLogger.LogUtil.debug(TAG, "@changeAudioPath : current set sourceType ? [" 
						+ sourceType + "]");
			DebugLogger.LogUtil.debug(TAG, "@changeAudioPath : previous sourceType ? ["
						+ getAudioSourceType(context) + "]");
			DebugLogger.LogUtil.debug(TAG, "@changeAudioPath : mode [" + audioManager.getMode() + "]");
			DebugLogger.LogUtil.debug(TAG, "@changeAudioPath : phone state [" + PhoneService.getPhoneState(context) + "]");
			DebugLogger.LogUtil.debug(TAG, "@changeAudioPath : VVM [" + PhoneStatus.getInstance().isPushEnabled() + "]");
			DebugLogger.LogUtil.debug(TAG, "@changeAudioPath : tone play state [" + PhoneStatus.getInstance().isPhoneLocked() + "]");
			DebugLogger.LogUtil.debug(TAG, "@changeAudioPath : bluetooth SCO [" + isBluetoothScoOn() + "]");
			DebugLogger.LogUtil.debug(TAG, "@changeAudioPath : speaker [" + isSpeakerOn() + "]");

			// For Bluetooth the mode table is: idle or unknown state gives MODE_IN_COMMUNICATION
			// if push is enabled or the phone is locked, otherwise MODE_NORMAL; ringing gives
			// MODE_IN_COMMUNICATION; offhook gives MODE_NORMAL; any other state gives
			// MODE_IN_COMMUNICATION.
			if (sourceType == SOURCE_BLUETOOTH) {
				// Returns before any mode change and before setCurrentAudioSource, so the stored
				// source type stays as it was.
				if (!isBluetoothScoAvailable()) {
					DebugLogger.LogUtil.error(TAG, "@changeAudioPath : bluetooth sco is not available off call state");
					return;
				}

				if (PhoneService.getPhoneState(context) == TelephonyManager.CALL_STATE_IDLE 
						|| PhoneService.getPhoneState(context) == -1) { /* unkown phone status => assume call status idle */
					if (PhoneStatus.getInstance().isPushEnabled() || PhoneStatus.getInstance().isPhoneLocked()) {
						audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					} else {
						audioManager.setMode(AudioManager.MODE_NORMAL);
					}
				} else if (PhoneService.getPhoneState(context) == TelephonyManager.CALL_STATE_RINGING) {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				} else if (PhoneService.getPhoneState(context) == TelephonyManager.CALL_STATE_OFFHOOK) {
					audioManager.setMode(AudioManager.MODE_NORMAL);
				} else {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				}

				if (!isBluetoothScoOn()) {
					audioManager.setBluetoothScoOn(true);
				}

				// startBluetoothSco is called even if SCO already reports on; the speaker is then
				// turned off so audio does not go to both paths.
				audioManager.startBluetoothSco();

				if(isSpeakerOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
			} else if (sourceType == SOURCE_SPEAKER) {
				// Example: speaker requested while the phone state is ringing gives
				// MODE_IN_COMMUNICATION; SCO is stopped if on, then the speakerphone is switched
				// on.
				if (PhoneService.getPhoneState(context) == TelephonyManager.CALL_STATE_IDLE 
						|| PhoneService.getPhoneState(context) == -1) { /* unkown phone status => assume call status idle */
					if (PhoneStatus.getInstance().isPushEnabled()) {
						audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					} else if (PhoneStatus.getInstance().isPhoneLocked()) {
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    } else {
						audioManager.setMode(AudioManager.MODE_NORMAL);
					}
				} else if (PhoneService.getPhoneState(context) == TelephonyManager.CALL_STATE_RINGING) {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				} else if (PhoneService.getPhoneState(context) == TelephonyManager.CALL_STATE_OFFHOOK) {
					audioManager.setMode(AudioManager.MODE_NORMAL);
				} else {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				}

				if(isBluetoothScoOn()) {
					audioManager.stopBluetoothSco();
					audioManager.setBluetoothScoOn(false);
				}

				if(!isSpeakerOn()) {
                    audioManager.setSpeakerphoneOn(true);
                }
			} else if (sourceType == SOURCE_EARPIECE) {
				// Same table as the speaker branch, except that a locked phone in the idle state
				// also selects MODE_IN_COMMUNICATION.
				if (PhoneService.getPhoneState(context) == TelephonyManager.CALL_STATE_IDLE 
						|| PhoneService.getPhoneState(context) == -1) { /* unkown phone status => assume call status idle */
					if (PhoneStatus.getInstance().isPushEnabled()) {
						audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					} else if (PhoneStatus.getInstance().isPhoneLocked()) {
						audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					} else {
						audioManager.setMode(AudioManager.MODE_NORMAL);
					}
				} else if (PhoneService.getPhoneState(context) == TelephonyManager.CALL_STATE_RINGING) {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				} else if (PhoneService.getPhoneState(context) == TelephonyManager.CALL_STATE_OFFHOOK) {
					audioManager.setMode(AudioManager.MODE_NORMAL);
				} else {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				}

				// With SCO and speaker both off, output falls back to the earpiece.
				if (isBluetoothScoOn()) {
					audioManager.stopBluetoothSco();
					audioManager.setBluetoothScoOn(false);
				}

				if (isSpeakerOn()) {
					audioManager.setSpeakerphoneOn(false);
				}
			} else {
				// Any other value, such as SOURCE_UNKNOWN (-1), resets to normal mode with SCO and
				// speaker off, without checking their current state.
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.stopBluetoothSco();
				audioManager.setBluetoothScoOn(false);
				audioManager.setSpeakerphoneOn(false);
			}

			setCurrentAudioSource();
		} else {
            DebugLogger.LogUtil.error(TAG, "@changeAudioPath : mAudioManager is null");
		}
	}

	/**
	 * Same guard as stopDtmfWave; clearing looping matters when the tone was opened with
	 * playContinuously true.
	 */
	public void stopToneWave() {
		DebugLogger.LogUtil.debug(TAG, "@stopMediaPlayerToneWave : process");

		if(toneWavePlayer != null && toneWaveStopped == false) {
			if(toneWavePlayer.isLooping())
				toneWavePlayer.setLooping(false);

			if(toneWavePlayer.isPlaying()) {
				toneWavePlayer.pause();
				toneWavePlayer.stop();
			}

			toneWaveStopped = true;
		}
	}

	/**
	 * Also resets the stopped flag logic for voice mail; playVvm must run before the next stop has
	 * any effect.
	 */
	public void stopVvm() {
		DebugLogger.LogUtil.debug(TAG, "@stopMediaPlayerVVM : process");

		if(vvmPlayer != null && vvmStopped == false) {
			if(vvmPlayer.isLooping())
				vvmPlayer.setLooping(false);

			if(vvmPlayer.isPlaying()) {
				vvmPlayer.pause();
				vvmPlayer.stop();
			}

			vvmStopped = true;
		}
	}

	/**
	 * Builds the same receiver component as registerMediaButtonEvent from the caller's context.
	 */
	public void unregisterMediaButtonEvent(Context context) {
		DebugLogger.LogUtil.debug(TAG, "@unregisterMediaButtonEvent : process");

		if (audioManager != null) {
			ComponentName componentName = new ComponentName(context, PlatformEventReceiver.class);
			audioManager.unregisterMediaButtonEventReceiver(componentName);
		} else {
            DebugLogger.LogUtil.error(TAG, "@unregisterMediaButtonEvent : mAudioManager is null");
        }
	}

	/**
	 * 获取保存的音频源类型
	 * @return 音频源类型
	 */
	public int getAudioSourceType(Context context) {
		// Returns SOURCE_UNKNOWN (-1) when nothing has been saved yet.
		SharedPreferences pref = context.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);

		return pref.getInt("audio_source_type_pref", AudioHelper.SOURCE_UNKNOWN);
	}

	/**
	 * Gets the system duration vvm.
	 * 
	 * @return the system duration vvm
	 */
	public int getVvmDuration() {
		// Returns -1 when the player has been released; otherwise it is the player's own duration
		// in milliseconds.
		DebugLogger.LogUtil.debug(TAG, "@getSystemDurationVVM : process");

		if(vvmPlayer != null)
			return vvmPlayer.getDuration();

		return -1;
	}

	/**
	 * Falls back to RINGER_MODE_NORMAL when no manager is held, so callers cannot tell that case
	 * from a real normal mode.
	 */
	public int getRingerMode() {
		if(audioManager != null)
			return audioManager.getRingerMode();

		return AudioManager.RINGER_MODE_NORMAL;
	}

	public int getSourceType() {
		return sourceType;
	}

	/**
	 * Each isPlaying method reports false once its player has been released, the same as a stopped
	 * player.
	 */
	public boolean isPlayingDtmfWave() {
		DebugLogger.LogUtil.debug(TAG, "@isPlayingMediaPlayerDtmfWave : process");

		if(dtmfWavePlayer != null)
			return dtmfWavePlayer.isPlaying();

		return false;
	}

	public boolean isPlayingVoiceToneWave() {
		DebugLogger.LogUtil.debug(TAG, "@isPlayingMediaPlayerOnVoicetoneWave : process");

		if(voiceToneWavePlayer != null)
			return voiceToneWavePlayer.isPlaying();

		return false;
	}

	public boolean isPlayingRing() {
		DebugLogger.LogUtil.debug(TAG, "@isPlayingMediaPlayerRing : process");

		if(ringPlayer != null)
			return ringPlayer.isPlaying();

		return false;
	}

	public boolean isPlayingRingWave() {
		DebugLogger.LogUtil.debug(TAG, "@isPlayingMediaPlayerRingWave : process");

		if(ringWavePlayer != null)
			return ringWavePlayer.isPlaying();

		return false;
	}

	public boolean isPlayingToneWave() {
		DebugLogger.LogUtil.debug(TAG, "@isPlayingMediaPlayerToneWave : process");

		if(toneWavePlayer != null)
			return toneWavePlayer.isPlaying();

		return false;
	}

	public boolean isPlayingVvm() {
		DebugLogger.LogUtil.debug(TAG, "@isPlayingMediaPlayerVVM : process");

		if(vvmPlayer != null)
			return vvmPlayer.isPlaying();

		return false;
	}

	/**
	 * Used by changeAudioPath and setCurrentAudioSource; without a manager it reports false, which
	 * steers those methods toward the earpiece or unknown branch.
	 */
	public boolean isSpeakerOn() {
		if (audioManager != null) {
			boolean ret = audioManager.isSpeakerphoneOn();
			DebugLogger.LogUtil.debug(TAG, "@isSpeakerOn : isSpeakerOn ? [" + ret + "]");
			return ret;
		}
       
		return false;
	}

	public void leaseSystemAudioParam(boolean isAcquireAudioFocus, int type) {
		// Only the first call before a restore takes a snapshot; later calls are logged and
		// ignored, so the oldest state is what restore writes back.
		DebugLogger.LogUtil.debug(TAG, "@leaseSystemAudioParam : is get audio focus [" + isAcquireAudioFocus
				+ "] stream type [" + type + "]");

		if (!audioParamsSaved) {
			if (audioManager != null) {
				savedSpeakerOn = audioManager.isSpeakerphoneOn();
				savedBluetoothScoOn = audioManager.isBluetoothScoOn();
				savedMode = audioManager.getMode();

				DebugLogger.LogUtil.debug(TAG, "@leaseSystemAudioParam : SpeakerOn [" + savedSpeakerOn + "]");
				DebugLogger.LogUtil.debug(TAG, "@leaseSystemAudioParam : BluetoothScoOn [" + savedBluetoothScoOn + "]");
				DebugLogger.LogUtil.debug(TAG, "@leaseSystemAudioParam : Mode [" + savedMode + "]");
			} else {
				// Without a manager the snapshot holds defaults, with mode -2 as in getSystemMode.
				savedSpeakerOn = false;
				savedBluetoothScoOn = false;
				savedMode = -2;
			}

			// Focus is taken only on request, while restoreSystemAudioParam always abandons it.
			if (isAcquireAudioFocus) {
				acquireAudioFocus(type); 
			}
			// Set after the focus request, whatever its result, so a restore is always allowed
			// afterwards.
			audioParamsSaved = true;
		} else {
			DebugLogger.LogUtil.error(TAG, "@leaseSystemAudioParam : previous system audio param get already -> isGetSystemOldAudioParam ["
						+ audioParamsSaved + "]");
        }
	}

	public void openDtmfWavePlayer(Uri setSource) throws IOException, IllegalStateException, IllegalArgumentException {
		// setSource must not be null. As with the other URI players, reset runs before the empty
		// check, so an empty Uri leaves the player idle.
		DebugLogger.LogUtil.debug(TAG, "@openMediaPlayerDtmfWave : process uri [" + setSource + "]");

		if(dtmfWavePlayer != null) {
			dtmfWavePlayer.reset();

			if (TextUtils.isEmpty(setSource.toString())) {
				DebugLogger.LogUtil.error(TAG, "@openMediaPlayerDtmfWave : Uri no source set");
				throw new IOException("@openMediaPlayerDtmfWave : Uri no source set");
			}

			dtmfWavePlayer.setDataSource(context, setSource);

            // DTMF feedback is tagged as sonification on the legacy system stream.
            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                    .build();
            dtmfWavePlayer.setAudioAttributes(attributes);
            dtmfWavePlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);

			// Forced to play once; stopDtmfWave still checks looping in case it is changed
			// elsewhere.
			dtmfWavePlayer.setLooping(false);
			dtmfWavePlayer.prepare();
		} else {
			DebugLogger.LogUtil.error(TAG, "@openMediaPlayerDtmfWave : mMediaPlayerDtmfWave is null");
		}
	}

	/**
	 * Open media player on voicetone wave.
	 * 
	 * @param setSource the uri
	 * @param playContinuously the is loop
	 * 
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws IllegalStateException the illegal state exception
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public void openVoiceToneWavePlayer(Uri setSource, boolean playContinuously) throws IOException, IllegalStateException, IllegalArgumentException {
		// Like openToneWavePlayer, but the voice tone goes on the voice call stream and so follows
		// the call route.
		DebugLogger.LogUtil.debug(TAG, "@openMediaPlayerOnVoicetoneWave : process uri [" 
				+ setSource + "] isLoop [" + playContinuously + "]");

		if(voiceToneWavePlayer != null) {
			voiceToneWavePlayer.reset();

			if (TextUtils.isEmpty(setSource.toString())) {
				DebugLogger.LogUtil.error(TAG, "@openMediaPlayerOnVoicetoneWave : Uri no source set");
				throw new IOException("@openMediaPlayerOnVoicetoneWave : Uri no source set");
			}

			voiceToneWavePlayer.setDataSource(context, setSource);

            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                    .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                    .build();
            voiceToneWavePlayer.setAudioAttributes(attributes);
            voiceToneWavePlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

			voiceToneWavePlayer.setLooping(playContinuously);
			voiceToneWavePlayer.prepare();
		} else {
			DebugLogger.LogUtil.error(TAG, "@openMediaPlayerOnVoicetoneWave : mMediaPlayerOnVoicetoneWave is null");
		}
	}

	/**
	 * Open media player ring.
	 * 
	 * @param setSource the uri
	 * 
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws IllegalStateException the illegal state exception
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public void openRingPlayer(Uri setSource) throws IOException, IllegalStateException, IllegalArgumentException {
		// setSource must not be null; an empty Uri throws after reset, leaving the player idle
		// with no source.
		DebugLogger.LogUtil.debug(TAG, "@openMediaPlayerRing : process uri [" + setSource + "]");

		if(ringPlayer != null) {
			ringPlayer.reset();

			if (TextUtils.isEmpty(setSource.toString())) {
				DebugLogger.LogUtil.error(TAG, "@openMediaPlayerRing : Uri no source set");
				throw new IOException("@openMediaPlayerRing : Uri no source set");
			}

			ringPlayer.setDataSource(context, setSource);

            // The ring is tagged as a communication request on the legacy ring stream, so the
            // ringer volume applies to it.
            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST)
                    .setLegacyStreamType(AudioManager.STREAM_RING)
                    .build();
            ringPlayer.setAudioAttributes(attributes);
            ringPlayer.setAudioStreamType( AudioManager.STREAM_RING );

			// Always loops until stopRing clears looping and stops it.
			ringPlayer.setLooping(true);
			ringPlayer.prepare();
		} else {
			DebugLogger.LogUtil.error(TAG, "@openMediaPlayerRing : mMediaPlayerRing is null");
        }
	}

	/**
	 * Open media player ring wave.
	 * 
	 * @param setSource the set source
	 * 
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws IllegalStateException the illegal state exception
	 * @throws IllegalArgumentException the illegal argument exception
	 */
	public void openRingWavePlayer(Uri setSource) throws IOException, IllegalStateException, IllegalArgumentException {
		// Same setup as openRingPlayer, for the separate ring wave player, which also always loops
		// until stopRingWave.
		DebugLogger.LogUtil.debug(TAG, "@openMediaPlayerRingWave : process uri [" + setSource + "]");
		if(ringWavePlayer != null) {			
			ringWavePlayer.reset();

			if (TextUtils.isEmpty(setSource.toString())) {
				DebugLogger.LogUtil.error(TAG, "@openMediaPlayerRingWave : Uri no source set");
				throw new IOException("@openMediaPlayerRingWave : Uri no source set");
			}

			ringWavePlayer.setDataSource(context, setSource);

            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST)
                    .setLegacyStreamType(AudioManager.STREAM_RING)
                    .build();
            ringWavePlayer.setAudioAttributes(attributes);
            ringWavePlayer.setAudioStreamType( AudioManager.STREAM_RING );

			ringWavePlayer.setLooping(true);
			ringWavePlayer.prepare();
		} else {
			DebugLogger.LogUtil.error(TAG, "@openMediaPlayerRingWave : mMediaPlayerRingWave is null");
        }
	}
}
