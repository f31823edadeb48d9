/*
 * Starts and stops call audio recording by choosing a .wav path under the app's internal files
 * directory and handing it, 1000 ms later, to PhoneService's common handler as message 40051,
 * while also queuing message 50001 with the bare file name for the call log handler. Recording
 * state and the current path are static, so they are shared by every caller in the process.
 * createOutputDirectory must have made the "audio_rec" directory before startRecording, or the
 * start is refused. stopRecording cancels a pending 40051, clears the path and sends 40052, and
 * the state guard makes a repeated start or stop get logged and ignored.
 */
package com.caltenix.audio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.caltenix.R;
import com.caltenix.call.log.CallLogManager;
import com.caltenix.debug.DebugLogger.LogUtil;
import com.caltenix.service.PhoneService;
import com.caltenix.util.TimeUtils;
import com.caltenix.util.file.FileUtils;

import java.io.File;
import java.util.Calendar;

import callcontrol.CallStatus;

public class VoiceEngineAudioRecorder {

	// ///////////////////////////////////////////////////
	// constants
	// ///////////////////////////////////////////////////
	private static final String TAG = "VoiceEngineAudioRecorder";

	// ///////////////////////////////////////////////////
	// private variables
	// ///////////////////////////////////////////////////
	private static String currentFileName = null;
	/**
	 * Subdirectory of the internal files path; every recording file and each directory check use
	 * path + "/" + this name.
	 */
	public static final String recordingDirName = "audio_rec";

	/**
	 * Set to START at the top of startRecording and back to STOP on its failure branches and in
	 * stopRecording; the guard at each entry makes start and stop alternate.
	 */
	private static RecordState state = RecordState.STOP;

	// ///////////////////////////////////////////////////
	// getter functions
	// ///////////////////////////////////////////////////
	public static RecordState getState() {
		LogUtil.debug(TAG, "@getState : mState=" + state);
		return state;
	}

	/**
	 * The path is set only when message 40051 is queued and is cleared by stopRecording, so it is
	 * null before any start.
	 */
	public static String getCurrentRecFileName() {
		LogUtil.debug(TAG, "@getCurrentRecFileName : mFile=" + currentFileName);
		return currentFileName;
	}

	/**
	 * make a party name usable as a single file name component
	 */
	private static String toFileNamePart(String name) {
		// String.valueOf turns a null name into "null", and slashes of both kinds become "_" so
		// the name cannot add directory levels, e.g. "a/b\\c" becomes "a_b_c".
		return String.valueOf(name).replace('/', '_').replace('\\', '_');
	}

	// ///////////////////////////////////////////////////
	// public functions
	// ///////////////////////////////////////////////////

	public enum RecordState {
		/**
		 * START while a recording has been requested and not yet stopped, STOP otherwise.
		 */
		START, STOP
	}

	/**
	 * check for output file directory
	 */
	private static boolean isOutputDirectoryReady(Context context) {
		LogUtil.debug(TAG, "@checkOutputFileDirectory : process");

		String path = FileUtils.getInternalFilesPath(context);

		// Only existence is checked, not whether the path is a directory or is writable.
		File outputDirectory = new File(path + "/" + recordingDirName);
		if (outputDirectory.exists()) {
			return true;
		}

		return false;
	}

	/**
	 * create output file directory
	 */
	public static void createOutputDirectory(Context context) {

		// mkdirs also creates missing parents; its result is only logged, so a failure here shows
		// up later as startRecording's "directory is not ready".
		String path = FileUtils.getInternalFilesPath(context);

		LogUtil.debug(TAG, "@createOutputFileDirectory : path [" + path + "/"
				+ recordingDirName + "]");

		File outputDirectory = new File(path + "/" + recordingDirName);

		boolean isNewDirectory = false;
		if (!outputDirectory.exists()) {
			isNewDirectory = outputDirectory.mkdirs();
		}

		LogUtil.debug(TAG,
				"@createOutputFileDirectory : is new create directory ? ["
						+ isNewDirectory + "]");

		// These calls use the owner-only default, as startRecording does.
		outputDirectory.setReadable(true);
		outputDirectory.setWritable(true);
		outputDirectory.setExecutable(true);
	}

	/**
	 * start audio recording
	 */
	public static void startRecording(Context context, int callDirection) {

		LogUtil.debug(TAG, "@startVEAudioRecording : callDirection="
				+ callDirection);

		// A null context returns before the state changes, so no stop call is needed afterwards.
		if (context == null) {
			return;
		}

		// START is set before any other work so a second call is refused; each failure branch
		// below puts the state back to STOP.
		if (state == RecordState.START) {
			LogUtil.error(TAG, "@startVEAudioRecording : invalid state");
			return;
		}
		state = RecordState.START;

		/** Create output file through creating output directory */
		String path = FileUtils.getInternalFilesPath(context);

		String errorMsg = null;
		// Needs the directory made by createOutputDirectory; the branches below still create it if
		// missing and limit its permissions to the owner.
		if (isOutputDirectoryReady(context)) {

			File file = null;
			String recordingFile = null;
			// One timestamp feeds both the File and the bare file name, so the path sent to the
			// common handler and the name sent to the call log match.
			String time = TimeUtils
					.formatFileTimestamp(Calendar.getInstance());

			LogUtil.debug(TAG, "@startVEAudioRecording : farEndNum="
					+ CallStatus.getInstance().getCallerName());
			LogUtil.debug(TAG, "@startVEAudioRecording : farEndName="
					+ CallStatus.getInstance().getRemoteNumber());
			LogUtil.debug(TAG, "@startVEAudioRecording : farEndMemberKey="
					+ CallStatus.getInstance().getCallId());

			LogUtil.debug(TAG, "@startVEAudioRecording : isConfState="
					+ CallStatus.getInstance().isIncoming());

			// CallStatus's "incoming" flag is the conference state. Outside a conference the file is
			// named after the remote number when it is non-null, otherwise after the caller name; a
			// conference uses the conference string. Every name ends with "_" + timestamp + ".wav".
			if (!CallStatus.getInstance().isIncoming()) {

				if (CallStatus.getInstance().getRemoteNumber() != null) {
					File audioRecDir = new File(path + "/" + recordingDirName);

					if (!audioRecDir.exists()) {
						audioRecDir.mkdirs();
					}
					// ownerOnly=true limits the permission to the owner.
					audioRecDir.setReadable(true, true);
					audioRecDir.setWritable(true, true);
					audioRecDir.setExecutable(true, true);

					// Example: remote number "12/34" with timestamp T gives "12_34_T.wav" inside
					// audio_rec.
					String remoteNumber = toFileNamePart(CallStatus
							.getInstance().getRemoteNumber());

					file = new File(audioRecDir, remoteNumber
							+ "_"
							+ time
							+ ".wav");

					recordingFile = remoteNumber
							+ "_" + time + ".wav";
				}
				else{
					File audioRecDir = new File(path + "/" + recordingDirName);

					if (!audioRecDir.exists()) {
						audioRecDir.mkdirs();
					}
					audioRecDir.setReadable(true, true);
					audioRecDir.setWritable(true, true);
					audioRecDir.setExecutable(true, true);

					String callerName = toFileNamePart(CallStatus
							.getInstance().getCallerName());

					file = new File(audioRecDir, callerName
							+ "_"
							+ time
							+ ".wav");

					recordingFile = callerName
							+ "_" + time + ".wav";
				}

			} else {
				/** Conference call */
				LogUtil.debug(TAG,
						"@startVEAudioRecording : this is conference call");
				File audioRecDir = new File(path + "/" + recordingDirName);

				if (!audioRecDir.exists()) {
					audioRecDir.mkdirs();
				}
				audioRecDir.setReadable(true, true);
				audioRecDir.setWritable(true, true);
				audioRecDir.setExecutable(true, true);

				// The conference prefix comes from the callstatus_conference string resource and
				// is read again below for the bare name.
				file = new File(audioRecDir, context
						.getString(R.string.callstatus_conference)
						+ "_"
						+ time
						+ ".wav");

				recordingFile = context
						.getString(R.string.callstatus_conference)
						+ "_" + time + ".wav";
			}

			LogUtil.debug(TAG, "@startVEAudioRecording : recordingFile="
					+ recordingFile);
			LogUtil.debug(TAG, "@startVEAudioRecording : file="
					+ file.getAbsolutePath());

			/** Hand the file path to the common handler and the recording file name to the call log handler */
			Handler commonMsgHandler = PhoneService.commonMsgHandler;
			if (commonMsgHandler != null) {

				// If a 40051 is already pending, the method returns with the state still START and
				// currentFileName unchanged, so only the earlier queued path is delivered.
				if (commonMsgHandler.hasMessages(40051)) {
					return;
				} else {
					currentFileName = file.getAbsolutePath();

					Message message = Message.obtain();
					message.what = 40051;
					message.obj = file.getAbsolutePath();

					// Clears any pending 40051 before queuing the new one; with the check above,
					// at most one stays queued.
					PhoneService.commonMsgHandler.removeMessages(40051);
					// Both messages are delivered 1000 ms later. A stopRecording within that
					// second removes both, so neither arrives.
					PhoneService.commonMsgHandler.sendMessageDelayed(
							message, 1000);

					// Without the call log handler the file message is still queued and the state
					// stays START; only an error is logged.
					if (CallLogManager.mHandler == null) {
						errorMsg = "@startVEAudioRecording : CallLogInterpreter.mCallLogInterpreterHandler is null";
					} else {
						Message msg = Message.obtain();
						msg.what = 50001;
						msg.obj = recordingFile;

						// The keys "number", "key" and "call_direction" carry the caller name, the
						// call id and the direction passed in.
						Bundle b = new Bundle();
						b.putString("number", CallStatus.getInstance()
								.getCallerName());
						b.putInt("key", CallStatus.getInstance().getCallId());
						b.putInt("call_direction", callDirection);
						msg.setData(b);

						CallLogManager.mHandler
								.sendMessageDelayed(msg, 1000);
					}
				}

			} else {
				// Nothing was queued, so the state goes back to STOP and a later start can try
				// again.
				errorMsg = "@startVEAudioRecording : PhoneService.mCommonMsgHandler is null";
				state = RecordState.STOP;
			}
		} else {
			errorMsg = "@startVEAudioRecording : directory is not ready";
			state = RecordState.STOP;
		}

		if (errorMsg != null) {
			LogUtil.error(TAG, errorMsg);
		}
	}

	/**
	 * stop audio recording
	 */
	public static void stopRecording() {
		LogUtil.debug(TAG, "@stopVEAudioRecording : process");

		// A stop without an accepted start is rejected, so 40052 is sent at most once per accepted
		// start.
		if (state == RecordState.STOP) {
			LogUtil.error(TAG, "@stopVEAudioRecording : invalid state");
			return;
		}
		state = RecordState.STOP;

		Handler commonMsgHandler = PhoneService.commonMsgHandler;

		if (commonMsgHandler != null) {
			// Cancels a 40051 still waiting out its 1000 ms delay, so a stop within that second
			// keeps the path from being delivered.
			commonMsgHandler.removeMessages(40051);
			if (CallLogManager.mHandler != null) {
				CallLogManager.mHandler.removeMessages(CallLogManager.MSG_PROCESS_CALL_LOG);
			}
			currentFileName = null;
			// Sent without delay, unlike the messages queued by startRecording.
			Message message = Message.obtain();
			message.what = 40052;
			PhoneService.commonMsgHandler.sendMessage(message);
		} else {
			LogUtil.error(TAG,
					"@stopVEAudioRecording : PhoneService.mCommonMsgHandler is null");
		}
	}

}
