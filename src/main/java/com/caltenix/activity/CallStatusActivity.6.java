package com.caltenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.hardware.SensorEventListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.WidgetManager;
import com.caltenix.video.VideoState;
import com.caltenix.view.CheckableLinearLayout;
import com.nispok.snackbar.Snackbar;

import java.util.ArrayList;

import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;
import callcontrol.CallStatus;
import callcontrol.CallRequester;
import account2.VersionConfig;

public class CallStatusActivity extends Activity implements SensorEventListener {
	public static boolean callActive = false;
	public static ActivityHandler callStatusHandler; // handler class
	private ProgressDialog hangupProgressDialog; // progress dialog for hangup

	private CheckableLinearLayout fnButtonToggleA;
	private AlertDialog alertDialog; // alert dialog
	private TextView callerNameView;
	private String pendingNumber = null;


	private ImageView callBtn1_3Image;

	private TextView functionBtn4_5Text;
	private TextView functionBtn5_6Text;
	private ImageView functionBtn5_6Image;


	private LinearLayout buttonLayout0;
	private LinearLayout buttonLayout1;
	private LinearLayout buttonLayout2;
	private LinearLayout buttonLayout3;
	


	ImageView avatarView;
	
	private LinearLayout dialLayout;
	LinearLayout dialpadPanel;
	private TextView videoCallLabel;
	TextView muteLabelOne;
	private TextView callRecordingText;
	private TextView alarmLabel;
	private ImageView transferIcon;

	/**
	 * Shows a single-choice dialog of conference types. Any dialog still held in alertDialog is
	 * dismissed first, because this one field holds only one dialog at a time.
	 */
	private void createConferenceTypeDialog() {
		DebugLogger.LogUtil.debug("CallStatusActivity", "@createConferenceTypeDialog : process");
		if ((alertDialog != null) && (alertDialog.isShowing())) {
			alertDialog.dismiss();
		}

		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean bNeedCall = true;
				// Item 0 maps to processConference(1) and item 1 to processConference(2). Any
				// other value leaves the dialog open.
				switch (which) {
					case 0:
						// dial
						DebugLogger.LogUtil.debug("CallStatusActivity", "@createConferenceTypeDialog : dial");
						processConference(1);
						break;
					case 1:
						// check
						DebugLogger.LogUtil.debug("CallStatusActivity", "@createConferenceTypeDialog : check");
						processConference(2);
						break;
					default:
						bNeedCall = false;
				}
				if (bNeedCall) {
					// The listener reads the alertDialog field when clicked, not when created, so
					// it closes whichever dialog the field holds at that moment.
					alertDialog.dismiss();
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.conference_type_title));
		builder.setSingleChoiceItems(R.array.transfer_type, -1, dlgListener);
		alertDialog = builder.create();

		alertDialog.setCancelable(true);
		alertDialog.show();
	}
	
	
	/**
	 * After the snackbar, session, stream and decoder state are all reset.
	 */
	private void showVideoDenyToast(){
		
		DebugLogger.LogUtil.info("CallStatusActivity", "showVideoDenyToast()");
		WidgetManager.showSnackBar(this,
				getString(R.string.video_toast_video_feature_not_allowed), Snackbar.SnackbarDuration.LENGTH_SHORT);
		VideoState.resetSession();
		VideoState.resetStream();
		VideoState.resetDecoder();
	}

	// create vcc fail dialog
	private void createFailedVccDialog(final boolean clearRingtone, String msg) {
		DebugLogger.LogUtil.debug("CallStatusActivity", "@createFailedVCCDialog : process");
		if ((alertDialog != null) && (alertDialog.isShowing())) {
			alertDialog.dismiss();
		}

		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (clearRingtone) {
					PhoneStatus.getInstance().setRingtoneOn(false);
				} else {
					DebugLogger.LogUtil.error("CallStatusActivity", "@createFailedVCCDialog.onClick : failed to manual VCC");
				}
				alertDialog.dismiss();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_title_vcc_fail));
		builder.setMessage(getString(R.string.dialog_msg_vcc_fail) + '\n' + msg);
		builder.setNeutralButton(getString(R.string.ok), dlgListener);
		alertDialog = builder.create();

		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	// start 3way conference call
	private void start3wayConference(ArrayList<String> confCallList) {
		DebugLogger.LogUtil.debug("CallStatusActivity", "@start3wayConference : process");
		if (confCallList != null) {
			CallRequester.pressFlex((byte) 101);

			try {
				// Pauses between the flex press and the first digit. Interrupts are printed and
				// the sequence carries on.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			String NumorName = confCallList.get(1);
			DebugLogger.LogUtil.debug("CallStatusActivity", "@start3wayConference : num=" + NumorName);
			// get dialing ruled number
			String strDailingRuledDigits = DialRuleInfo.getInstance().makeDialingString(NumorName, getApplicationContext());
			DebugLogger.LogUtil.info("CallStatusActivity", "@start3wayConference : strDailingRuledDigits = " + strDailingRuledDigits);

			// Each byte of the dial-ruled string is sent as one digit. The string is encoded with
			// the platform default charset.
			byte[] b = strDailingRuledDigits.getBytes();
			for (int i = 0; i < b.length; i++) {
				DebugLogger.LogUtil.debug("CallStatusActivity", "@start3wayConference : num[" + i + "]: " + b[i]);
				byte param = b[i];
				CallRequester.pressDigit(1, param);
				try {
					// This blocks the calling thread for 200 ms plus 100 ms per digit. For
					// example, 4 digits take about 600 ms.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			CallStatus.getInstance().setActive(true); // 3 way conference active call
			// The elapsed value serves as a counter of 3-way attempts and goes up by one per call.
			int tryCount = CallStatus.getInstance().getElapsed();
			DebugLogger.LogUtil.debug("CallStatusActivity", "@start3wayConference : 3wayConfTryCount = " + tryCount);
			CallStatus.getInstance().setElapsed(tryCount + 1);
			// With an MCIM count of zero, group calling is turned off.
			if (PhoneStatus.getInstance().getMcimCount(getApplicationContext()) == 0) {
				PhoneStatus.getInstance().setPossibleGrpCall(getApplicationContext(), false);
			}
		} else {
			DebugLogger.LogUtil.error("CallStatusActivity", "@start3wayConference : confCallList is null");
		}
	}

	// create network disconnection dialog
	private void createNetworkDisconnectOnCallDialog(int id) {
		DebugLogger.LogUtil.debug("CallStatusActivity", "@createNetworkDisconnectOnCallDialog : process");

		if ((alertDialog != null) && (alertDialog.isShowing())) {
			alertDialog.dismiss();
		}

		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				processForcedDisconnectCallWithOnHook();
				alertDialog.dismiss();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.call_disconnect_fail_title));
		builder.setMessage(getString(R.string.disconnect_call_by_network));
		builder.setNeutralButton(getString(R.string.ok), dlgListener);

		alertDialog = builder.create();

		alertDialog.setCancelable(false);
		alertDialog.show();

		if (callStatusHandler != null) {
			// Closes the dialog automatically after 2 s. If there is no handler, it stays open
			// until OK is pressed.
			callStatusHandler.postDelayed(dismissAlertTask, 2000);
		}
	}

	// start adhoc conference call
	private void startAdhocConference(ArrayList<String> confCallList_All) {
		DebugLogger.LogUtil.debug("CallStatusActivity", "startAdhocConf............");
		// remove the old conference member list
		CallRequester.deleteGroupCallMember();

		int listCount = confCallList_All.size();
		DebugLogger.LogUtil.info("CallStatusActivity", "startAdhocConf: listCount: " + listCount);
		if (listCount > 0) {
			VersionConfig.PbxType pbx_type = VersionConfig.getInstance(getApplicationContext()).getPbxType();

			DebugLogger.LogUtil.info("CallStatusActivity", "startAdhocConf: PBX type: " + pbx_type);
			DebugLogger.LogUtil.info("CallStatusActivity", "startAdhocConf: isConfState? -> " + (CallStatus.getInstance().isIncoming()));
			DebugLogger.LogUtil.info("CallStatusActivity", "startAdhocConf: is3wayConfState? -> " + (CallStatus.getInstance().isActive()));
			DebugLogger.LogUtil.info("CallStatusActivity", "startAdhocConf: isPossibleGrpCall? -> "
					+ (PhoneStatus.getInstance().getPossibleGrpCall(getApplicationContext())));

			// For UCP, eMG and LIK, the route depends on isIncoming and isActive. If neither is
			// set, more than two entries start a group call and fewer start a 3-way call. With
			// isIncoming only, a group call starts. With both set, a 3-way call starts. With
			// isActive only, nothing starts. Every other PBX type always starts a group call.
			if (pbx_type.equals(VersionConfig.PbxType.UCP) || pbx_type.equals(VersionConfig.PbxType.eMG) || pbx_type.equals(VersionConfig.PbxType.LIK)) {
				if (!(CallStatus.getInstance().isIncoming()) && !(CallStatus.getInstance().isActive()))// !conf and !3way conf
				{
					if (listCount > 2) {
						startGroupConference(confCallList_All);

					} else// start 3way conference call
					{
						start3wayConference(confCallList_All);
					}
				} else if ((CallStatus.getInstance().isIncoming()) && !(CallStatus.getInstance().isActive()))// conf and !3way conf
				{
					startGroupConference(confCallList_All);
				} else if ((CallStatus.getInstance().isIncoming()) && (CallStatus.getInstance().isActive()))// conf and 3way conf
				{
					start3wayConference(confCallList_All);
				}

			} else {
				startGroupConference(confCallList_All);
			}
		}
		CallStatus.getInstance().setHold(true);
	}

	private void createTransferTypeDialog() {
		DebugLogger.LogUtil.debug("CallStatusActivity", "@createTransferTypeDialog : process");
		if ((alertDialog != null) && (alertDialog.isShowing())) {
			alertDialog.dismiss();
		}

		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean bNeedCall = true;
				// Item 0 maps to processTransfer(1) and item 1 to processTransfer(2). Other values
				// keep the dialog open.
				switch (which) {
					case 0:
						// dial
						DebugLogger.LogUtil.debug("CallStatusActivity", "@createTransferTypeDialog : dial");
						processTransfer(1);
						break;
					case 1:
						// check
						DebugLogger.LogUtil.debug("CallStatusActivity", "@createTransferTypeDialog : check");
						processTransfer(2);
						break;
					default:
						bNeedCall = false;
				}
				if (bNeedCall) {
					alertDialog.dismiss();
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.transfer_type_title));
		builder.setSingleChoiceItems(R.array.transfer_type, -1, dlgListener);
		alertDialog = builder.create();

		alertDialog.setCancelable(true);
		alertDialog.show();
	}

	private void startCallHangupProgress() {
		DebugLogger.LogUtil.debug("CallStatusActivity", "@startCallHangupProgress : process");
		// The flag is set before the dialog is shown. Any hangup dialog already showing is
		// replaced.
		callActive = true;
		if ((hangupProgressDialog != null) && (hangupProgressDialog.isShowing())) {
			hangupProgressDialog.dismiss();
		}
		hangupProgressDialog = new ProgressDialog(this);
		hangupProgressDialog.setTitle(getString(R.string.check_call_disconnect));
		hangupProgressDialog.setMessage(getString(R.string.waiting));
		hangupProgressDialog.setCancelable(false);
		hangupProgressDialog.show();

		if (callStatusHandler != null) {
			// Schedules dismissLoginProgressTask after 2 s, but only when a handler exists.
			callStatusHandler.postDelayed(dismissLoginProgressTask, 2000);
		}
	}	

}
