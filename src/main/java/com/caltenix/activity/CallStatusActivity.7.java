package com.caltenix.activity;
import android.app.Activity;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.caltenix.R;
import com.caltenix.view.CheckableLinearLayout;
import callcontrol.DialNumberEditor;

/**
 * The in-call status screen: caller details, the call and recording timers, rows of function and
 * call buttons, a dialpad row and a DTMF keypad. The view fields are assigned in initViews.
 */
public class CallStatusActivity extends Activity implements SensorEventListener
{
	/**
	 * This handler is static so the recording timer's tick listener can post to it. It can be
	 * null, and the listener checks for that before sending.
	 */
	public static ActivityHandler callStatusHandler;
	/**
	 * 25,000 ms, which is 25 seconds.
	 */
	private static final int TIMEOUT_MS = 25000;
	ImageButton dtmfKey6Button;
	private LinearLayout functionLayout4;
	private LinearLayout functionBtn3_4Layout;
	ImageButton dtmfKey7Button;
	private LinearLayout functionBtn1_1Layout;
	private CheckableLinearLayout functionBtn4_4Button;
	ImageButton dtmfKey8Button;
	private LinearLayout functionBtn2_1Layout;
	private CheckableLinearLayout functionBtn4_4_1Button;
	private LinearLayout functionBtn3_1Layout;
	private CheckableLinearLayout functionBtn5_4Button;
	ImageButton dtmfKey9Button;
	private LinearLayout functionLayout5;
	private CheckableLinearLayout functionBtn6_4Button;
	ImageButton dtmfKeyStarButton;
	private LinearLayout functionLayout6;
	private ImageView functionBtn4_4Image;
	ImageButton dtmfKeyPoundButton;
	private CheckableLinearLayout functionBtn4_5Button;
	private ImageView functionBtn5_4Image;
	EditText dialerText;
	private CheckableLinearLayout functionBtn4_5_1Button;
	private TextView functionBtn4_4Text;
	private CheckableLinearLayout functionBtn4_6Button;
	private TextView functionBtn5_4Text;
	private CheckableLinearLayout functionBtn4_6_1Button;
	private ImageView functionBtn3_4Image;
	DialNumberEditor callBridge;
	private CheckableLinearLayout functionBtn5_6Button;
	private TextView functionBtn3_4Text;
	private LinearLayout functionBtn6_5Layout;
	private ImageView functionBtn2_4Image;
	private LinearLayout functionBtn6_6Layout;
	private TextView functionBtn2_4Text;
	private ImageView functionBtn4_5Image;
	private LinearLayout buttonLayout4;
	private LinearLayout statusLayout;
	private ImageView functionBtn4_6Image;
	private LinearLayout dialpad4Layout;
	private LinearLayout buttonLayout1;
	private ImageView functionBtn5_6Image;
	private LinearLayout callBtn1_4Layout;
	private LinearLayout buttonLayout2;
	private TextView functionBtn4_5Text;
	private LinearLayout callBtn2_4Layout;
	private LinearLayout buttonLayout3;
	private TextView functionBtn4_6Text;
	private LinearLayout buttonLayout5;
	private LinearLayout buttonLayout0;
	private TextView functionBtn5_6Text;
	private CheckableLinearLayout dialpad5Button;
	private LinearLayout callBtn1_0Layout;
	private CheckableLinearLayout functionBtn4_1Button;
	private LinearLayout callBtn1_5Layout;
	private LinearLayout callBtn2_0Layout;
	private CheckableLinearLayout functionBtn4_1_1Button;
	private LinearLayout callBtn2_5Layout;
	private CheckableLinearLayout dialpad0Button;
	private CheckableLinearLayout functionBtn5_1Button;
	private ImageView dialpad5Image;
	private CheckableLinearLayout dialpad3Button;
	private CheckableLinearLayout functionBtn6_1Button;
	private TextView dialpad5Text;
	private ImageView dialpad0Image;
	private ImageView functionBtn4_1Image;
	private LinearLayout buttonLayout6;
	private ImageView dialpad3Image;
	private ImageView functionBtn5_1Image;
	private LinearLayout callBtn1_6Layout;
	private TextView dialpad0Text;
	private TextView functionBtn4_1Text;
	private CheckableLinearLayout dialpad6Button;
	ImageView voiceStatsStateImage;
	private TextView dialpad3Text;
	private TextView functionBtn5_1Text;
	private ImageView dialpad6Image;
	TextView voiceStatsText;
	private ImageView callBtn1_3Image;
	private TextView dialpad6Text;
	ImageView callerPhotoView;
	private ImageView callBtn2_3Image;
	private CheckableLinearLayout dialpad1Button;
	TextView callStateText;
	private TextView callBtn1_3Text;
	private LinearLayout functionBtn1_2Layout;
	TextView callerNumberText;
	private TextView callBtn2_3Text;
	private LinearLayout functionBtn2_2Layout;
	TextView callerNameView;
	private LinearLayout callBtn1_1Layout;
	private LinearLayout functionBtn3_2Layout;
	TextView callerOfficeText;
	private LinearLayout callBtn2_1Layout;
	private CheckableLinearLayout functionBtn4_2Button;
	TextView callerPositionText;
	private ImageView callBtn1_1Image;
	private CheckableLinearLayout functionBtn4_2_1Button;
	Chronometer callTimer;
	private ImageView callBtn2_1Image;
	private CheckableLinearLayout functionBtn5_2Button;
	ImageView srtpStateImage;
	private TextView callBtn1_1Text;
	private CheckableLinearLayout functionBtn6_2Button;
	private TextView callBtn2_1Text;
	private ImageView dialpad1Image;
	private LinearLayout callBtn1_2Layout;
	private ImageView functionBtn1_2Image;
	private LinearLayout callBtn2_2Layout;
	private ImageView functionBtn2_2Image;
	private LinearLayout dialpad2Layout;
	private ImageView functionBtn3_2Image;
	private LinearLayout callBtn1_3Layout;
	private ImageView functionBtn4_2Image;
	private LinearLayout callBtn2_3Layout;
	private ImageView functionBtn5_2Image;
	private LinearLayout functionLayout0;
	private ImageView functionBtn6_2Image;
	private ImageView callRecordingImage;
	private TextView dialpad1Text;
	LinearLayout dtmfKeypadLayout;
	private TextView callRecordingText;
	private TextView functionBtn1_2Text;
	ImageButton dtmfKey0Button;
	private Chronometer callRecordingTimer;
	private TextView functionBtn2_2Text;
	ImageButton dtmfKey1Button;
	private TextView functionBtn3_2Text;
	private TextView functionBtn4_2Text;
	ImageButton dtmfKey2Button;
	private TextView functionBtn5_2Text;
	ImageButton dtmfKey3Button;
	private LinearLayout functionLayout1;
	private TextView functionBtn6_2Text;
	ImageButton dtmfKey4Button;
	private LinearLayout functionLayout2;
	private LinearLayout functionBtn1_4Layout;
	ImageButton dtmfKey5Button;
	private LinearLayout functionLayout3;
	private LinearLayout functionBtn2_4Layout;
	/**
	 * Starts as null until a number is stored.
	 */
	private String pendingNumber = null;
	/**
	 * Starts at -1 rather than a valid key value.
	 */
	private int queryKeyValue = -1;

	/**
	 * Looks up and wires every view of the call status screen. The content view must already be
	 * set, or findViewById returns null. The two timers are null-checked and may be missing from
	 * the layout. dialpad3Button, dialpad3Image, dialpad3Text, dialerText, voiceStatsStateImage
	 * and voiceStatsText are used directly, so a layout without them throws NullPointerException
	 * here.
	 */
	private void initViews()
	{
		statusLayout = (LinearLayout) findViewById(R.id.callstatus_status_layout);
		srtpStateImage = (ImageView) findViewById(R.id.callstatus_srtp_state);
		callStateText = (TextView) findViewById(R.id.callstatus_information_state);
		callTimer = (Chronometer)findViewById(R.id.call_time);

		// Without this check, a layout lacking the call_time view would fail here instead of
		// simply showing no timer.
		if (callTimer != null)
		{
			// Shows the elapsed time as [hh:]mm:ss
			callTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
			{
				@Override
				public void onChronometerTick(Chronometer chrono)
				{
					String time;
					// The elapsed time is measured against chrono.getBase(), so the base must be
					// set from SystemClock.elapsedRealtime(), the same clock Chronometer itself
					// uses.
					long elapsedMillis = (long) (SystemClock.elapsedRealtime() - chrono.getBase());
					// Worked example: 3,725,000 ms gives hours 1, leaving 125,000 ms, which gives
					// minutes 2 and seconds 5, shown as "01:02:05". A value of 65,000 ms gives
					// "01:05", with no hour field.
					int hours = (int) (elapsedMillis / 3600000);
					// The product hours * 3600000 is computed in int, so it stays exact only while
					// hours is below 597 (2^31 / 3,600,000 is about 596.5).
					elapsedMillis = elapsedMillis - (hours * 3600000);
					// The cast binds to elapsedMillis before the division. That is exact here
					// because the remainder left after removing whole hours is under 3,600,000 and
					// fits in an int.
					int minutes = (int) elapsedMillis / 60000;
					int seconds = (int) (elapsedMillis - (minutes * 60000)) / 1000;
					// Only values below 10 get a leading zero, so 100 hours or more prints every
					// digit.
					String hoursString = (hours < 10) ? "0" + hours : hours
					                     + "";
					String minutesString = (minutes < 10) ? "0" + minutes
					                       : minutes + "";
					String secondsString = (seconds < 10) ? "0" + seconds
					                       : seconds + "";
					// The hour field and its colon are left out while hours is zero, so calls
					// under an hour show only mm:ss.
					time = (hours > 0) ? hoursString + ":" : "";
					time += minutesString + ":" + secondsString;
					// Setting the text on each tick replaces the Chronometer's default format with
					// this one.
					chrono.setText(time);
				}
			});
		}

		callerNumberText = (TextView) findViewById(R.id.callstatus_information_number);
		callerNameView = (TextView) findViewById(R.id.callstatus_information_name);
		callerPhotoView = (ImageView) findViewById(R.id.callstatus_information_picture);
		callerOfficeText = (TextView) findViewById(R.id.callstatus_information_office);
		callerPositionText = (TextView) findViewById(R.id.callstatus_information_position);
		functionLayout0 = (LinearLayout) findViewById(R.id.callstatus_function_layout_0);
		callRecordingImage = (ImageView) findViewById(R.id.call_recording_image);
		callRecordingText = (TextView) findViewById(R.id.call_recording_text);
		callRecordingTimer = (Chronometer)findViewById(R.id.call_recording_time);

		if (callRecordingTimer != null)
		{
			// The recording timer uses the same [hh:]mm:ss format as the call timer, and its hour
			// value also drives the automatic stop below.
			callRecordingTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
			{
				@Override
				public void onChronometerTick(Chronometer chrono)
				{
					String time;
					long elapsedMillis = (long) (SystemClock.elapsedRealtime() - chrono.getBase());
					int hours = (int) (elapsedMillis / 3600000);
					elapsedMillis = elapsedMillis - (hours * 3600000);
					int minutes = (int) elapsedMillis / 60000;
					int seconds = (int) (elapsedMillis - (minutes * 60000)) / 1000;
					String hoursString = (hours < 10) ? "0" + hours : hours
					                     + "";
					String minutesString = (minutes < 10) ? "0" + minutes
					                       : minutes + "";
					String secondsString = (seconds < 10) ? "0" + seconds
					                       : seconds + "";
					time = (hours > 0) ? hoursString + ":" : "";
					time += minutesString + ":" + secondsString;
					chrono.setText(time);

					// Recording is stopped once it has run for two hours
					if (hours >= 2 && callStatusHandler != null)
					{
						// This runs on every tick once two hours are reached, so the stop request
						// is sent again each second until the recording timer stops ticking.
						// Whatever handles it must cope with repeated stop requests. Nothing is
						// sent while callStatusHandler is still null.
						Message msg = Message.obtain();
						// The message carries the ordinal of CallEvent.EVT_STOP_CALL_RECORDING, so
						// the receiving handler must map 'what' back through the same enum order.
						// Reordering or inserting CallEvent constants changes which event this
						// number means.
						msg.what = CallEvent.EVT_STOP_CALL_RECORDING.ordinal();
						callStatusHandler.sendMessage(msg);
					}
				}
			});
		}

		functionLayout1 = (LinearLayout) findViewById(R.id.callstatus_function_layout_1);
		functionBtn1_1Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn1_1);
		functionBtn2_1Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn2_1);
		functionBtn3_1Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn3_1);
		functionBtn4_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_1);
		functionBtn4_1Image = (ImageView) findViewById(R.id.callstatus_function_btn4_1_image);
		functionBtn4_1Text = (TextView) findViewById(R.id.callstatus_function_btn4_1_text);
		functionBtn4_1_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_1_1);
		functionBtn5_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn5_1);
		functionBtn5_1Image = (ImageView) findViewById(R.id.callstatus_function_btn5_1_image);
		functionBtn5_1Text = (TextView) findViewById(R.id.callstatus_function_btn5_1_text);
		functionBtn6_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn6_1);
		functionLayout2 = (LinearLayout) findViewById(R.id.callstatus_function_layout_2);
		functionBtn1_2Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn1_2);
		functionBtn1_2Image = (ImageView) findViewById(R.id.callstatus_function_btn1_2_image);
		functionBtn1_2Text = (TextView) findViewById(R.id.callstatus_function_btn1_2_text);
		functionBtn2_2Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn2_2);
		functionBtn2_2Image = (ImageView) findViewById(R.id.callstatus_function_btn2_2_image);
		functionBtn2_2Text = (TextView) findViewById(R.id.callstatus_function_btn2_2_text);
		functionBtn3_2Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn3_2);
		functionBtn3_2Image = (ImageView) findViewById(R.id.callstatus_function_btn3_2_image);
		functionBtn3_2Text = (TextView) findViewById(R.id.callstatus_function_btn3_2_text);
		functionBtn4_2Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_2);
		functionBtn4_2Image = (ImageView) findViewById(R.id.callstatus_function_btn4_2_image);
		functionBtn4_2Text = (TextView) findViewById(R.id.callstatus_function_btn4_2_text);
		functionBtn4_2_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_2_1);
		functionBtn5_2Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn5_2);
		functionBtn5_2Image = (ImageView) findViewById(R.id.callstatus_function_btn5_2_image);
		functionBtn5_2Text = (TextView) findViewById(R.id.callstatus_function_btn5_2_text);
		functionBtn6_2Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn6_2);
		functionBtn6_2Image = (ImageView) findViewById(R.id.callstatus_function_btn6_2_image);
		functionBtn6_2Text = (TextView) findViewById(R.id.callstatus_function_btn6_2_text);
		functionLayout3 = (LinearLayout) findViewById(R.id.callstatus_function_layout_3);
		functionLayout4 = (LinearLayout) findViewById(R.id.callstatus_function_layout_4);
		functionBtn1_4Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn1_4);
		functionBtn2_4Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn2_4);
		functionBtn2_4Image = (ImageView) findViewById(R.id.callstatus_function_btn2_4_image);
		functionBtn2_4Text = (TextView) findViewById(R.id.callstatus_function_btn2_4_text);
		functionBtn3_4Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn3_4);
		functionBtn3_4Image = (ImageView) findViewById(R.id.callstatus_function_btn3_4_image);
		functionBtn3_4Text = (TextView) findViewById(R.id.callstatus_function_btn3_4_text);
		functionBtn4_4Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_4);
		functionBtn4_4Image = (ImageView) findViewById(R.id.callstatus_function_btn4_4_image);
		functionBtn4_4Text = (TextView) findViewById(R.id.callstatus_function_btn4_4_text);
		functionBtn4_4_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_4_1);
		functionBtn5_4Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn5_4);
		functionBtn5_4Image = (ImageView) findViewById(R.id.callstatus_function_btn5_4_image);
		functionBtn5_4Text = (TextView) findViewById(R.id.callstatus_function_btn5_4_text);
		functionBtn6_4Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn6_4);
		functionLayout5 = (LinearLayout) findViewById(R.id.callstatus_function_layout_5);
		functionBtn4_5Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_5);
		functionBtn4_5Image = (ImageView) findViewById(R.id.callstatus_function_btn4_5_image);
		functionBtn4_5Text = (TextView) findViewById(R.id.callstatus_function_btn4_5_text);
		functionBtn4_5_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_5_1);
		functionBtn6_5Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn6_5);
		functionLayout6 = (LinearLayout) findViewById(R.id.callstatus_function_layout_6);
		functionBtn4_6Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_6);
		functionBtn4_6Image = (ImageView) findViewById(R.id.callstatus_function_btn4_6_image);
		functionBtn4_6Text = (TextView) findViewById(R.id.callstatus_function_btn4_6_text);
		functionBtn4_6_1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn4_6_1);
		functionBtn5_6Button = (CheckableLinearLayout) findViewById(R.id.callstatus_function_btn5_6);
		functionBtn5_6Image = (ImageView) findViewById(R.id.callstatus_function_btn5_6_image);
		functionBtn5_6Text = (TextView) findViewById(R.id.callstatus_function_btn5_6_text);
		functionBtn6_6Layout = (LinearLayout) findViewById(R.id.callstatus_function_btn6_6);
		buttonLayout0 = (LinearLayout) findViewById(R.id.callstatus_button_layout_0);
		dialpad0Button = (CheckableLinearLayout) findViewById(R.id.callstatus_dialpad_0);
		dialpad0Image = (ImageView) findViewById(R.id.callstatus_dialpad_0_image);
		dialpad0Text = (TextView) findViewById(R.id.callstatus_dialpad_0_text);
		callBtn1_0Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_0);
		callBtn2_0Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn2_0);
		buttonLayout1 = (LinearLayout) findViewById(R.id.callstatus_button_layout_1);
		dialpad1Button = (CheckableLinearLayout) findViewById(R.id.callstatus_dialpad_1);
		dialpad1Image = (ImageView) findViewById(R.id.callstatus_dialpad_1_image);
		dialpad1Text = (TextView) findViewById(R.id.callstatus_dialpad_1_text);
		callBtn1_1Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_1);
		callBtn1_1Image = (ImageView) findViewById(R.id.callstatus_call_btn1_1_image);
		callBtn1_1Text = (TextView) findViewById(R.id.callstatus_call_btn1_1_text);
		callBtn2_1Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn2_1);
		callBtn2_1Image = (ImageView) findViewById(R.id.callstatus_call_btn2_1_image);
		callBtn2_1Text = (TextView) findViewById(R.id.callstatus_call_btn2_1_text);
		buttonLayout2 = (LinearLayout) findViewById(R.id.callstatus_button_layout_2);
		dialpad2Layout = (LinearLayout) findViewById(R.id.callstatus_dialpad_2);
		callBtn1_2Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_2);
		callBtn2_2Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn2_2);
		buttonLayout3 = (LinearLayout) findViewById(R.id.callstatus_button_layout_3);
		dialpad3Button = (CheckableLinearLayout) findViewById(R.id.callstatus_dialpad_3);
		dialpad3Image = (ImageView) findViewById(R.id.callstatus_dialpad_3_image);
		dialpad3Text = (TextView) findViewById(R.id.callstatus_dialpad_3_text);
		// Dialpad slot 3 starts disabled. Its icon is swapped for the dim drawable and its label
		// turned grey (#AAAAAA), so all three have to be restored together when it is enabled.
		dialpad3Button.setEnabled(false);
		dialpad3Image.setImageResource(R.drawable.ic_call_dialpad_dim);
		dialpad3Text.setTextColor(Color.parseColor("#AAAAAA"));
		callBtn1_3Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_3);
		callBtn1_3Image = (ImageView) findViewById(R.id.callstatus_call_btn1_3_image);
		callBtn1_3Text = (TextView) findViewById(R.id.callstatus_call_btn1_3_text);
		callBtn2_3Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn2_3);
		callBtn2_3Image = (ImageView) findViewById(R.id.callstatus_call_btn2_3_image);
		callBtn2_3Text = (TextView) findViewById(R.id.callstatus_call_btn2_3_text);
		buttonLayout4 = (LinearLayout) findViewById(R.id.callstatus_button_layout_4);
		dialpad4Layout = (LinearLayout) findViewById(R.id.callstatus_dialpad_4);
		callBtn1_4Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_4);
		callBtn2_4Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn2_4);
		buttonLayout5 = (LinearLayout) findViewById(R.id.callstatus_button_layout_5);
		dialpad5Button = (CheckableLinearLayout) findViewById(R.id.callstatus_dialpad_5);
		dialpad5Image = (ImageView) findViewById(R.id.callstatus_dialpad_5_image);
		dialpad5Text = (TextView) findViewById(R.id.callstatus_dialpad_5_text);
		callBtn1_5Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_5);
		callBtn2_5Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn2_5);
		buttonLayout6 = (LinearLayout) findViewById(R.id.callstatus_button_layout_6);
		callBtn1_6Layout = (LinearLayout) findViewById(R.id.callstatus_call_btn1_6);
		dialpad6Button = (CheckableLinearLayout) findViewById(R.id.callstatus_dialpad_6);
		dialpad6Image = (ImageView) findViewById(R.id.callstatus_dialpad_6_image);
		dialpad6Text = (TextView) findViewById(R.id.callstatus_dialpad_6_text);
		dtmfKeypadLayout = (LinearLayout) findViewById(R.id.callstatus_dtmf_keypad_layout);
		dialerText = (EditText) findViewById(R.id.callstatus_dtmf_keypad_num_entry);
		dtmfKey0Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_0);
		dtmfKey1Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_1);
		dtmfKey2Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_2);
		dtmfKey3Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_3);
		dtmfKey4Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_4);
		dtmfKey5Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_5);
		dtmfKey6Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_6);
		dtmfKey7Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_7);
		dtmfKey8Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_8);
		dtmfKey9Button = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_9);
		dtmfKeyStarButton = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_star);
		dtmfKeyPoundButton = (ImageButton) findViewById(R.id.callstatus_dtmf_keypad_pound);
		// TYPE_NULL together with setFocusable(false) keeps the soft keyboard from opening. The
		// digits shown here change only through code, not through typing.
		dialerText.setInputType(InputType.TYPE_NULL);
		dialerText.setFocusable(false);
		// callBridge holds the digit string, and dialerText only displays it. After reset(""), the
		// field shows the editor's value, so later changes should go through callBridge and then
		// be copied back into dialerText.
		callBridge = new DialNumberEditor();
		callBridge.reset("");
		dialerText.setText(callBridge.getEditValue());
		// The watcher is added only after the initial setText, so filling in the empty starting
		// value does not trigger textSizeWatcher. Moving this line above the setText would make it
		// fire during setup.
		dialerText.addTextChangedListener(textSizeWatcher);
		voiceStatsStateImage = (ImageView) findViewById(R.id.callstatus_voice_stats_state);
		// INVISIBLE rather than GONE keeps the space of the voice stats icon and text in the
		// layout, so nearby views don't shift when they are shown.
		voiceStatsStateImage.setVisibility(View.INVISIBLE);
		voiceStatsText = (TextView) findViewById(R.id.callstatus_voice_stats_text);
		voiceStatsText.setVisibility(View.INVISIBLE);
	}
}
