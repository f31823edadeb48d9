/*
 * Drives the dial-pad screen. Key presses build a number in a DialNumberEditor and mirror its edit
 * value into a read-only TextView. One action button answers, hangs up, places a call or runs MEX
 * transfer and retrieve, depending on the label it currently shows. In dial mode 1, each text
 * change searches presence members by digits and fills a suggestion list. The UI is built in
 * onViewCreated through setLayout, and call events arrive as Messages on the static CallHandler,
 * which forwards them to processCallEvent on whichever fragment is attached. The button label is
 * also kept as an English word in the CallStatus singleton, and some branches compare against that
 * stored word instead of the visible text.
 */
package com.caltenix.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltenix.R;
import com.caltenix.activity.ContactsActivity;
import com.caltenix.activity.LogsListActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.TransferDestinationActivity;
import com.caltenix.audio.AudioHelper;
import com.caltenix.call.log.CallLogManager;
import com.caltenix.debug.DebugLogger;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.entity.call.CallContactEntry;
import com.caltenix.mex.MexManager;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.ScreenManager;
import com.caltenix.platform.WidgetManager;
import com.caltenix.telephony.TelephonyHelper;
import com.caltenix.test.DialCodeHandler;
import com.caltenix.util.CharsetUtil;
import com.nispok.snackbar.Snackbar;

import app.media.PresenceChecker;

import account2.VersionConfig;

import callcontrol.CallRequester;
import callcontrol.CallStatus;
import callcontrol.DialNumberEditor;
import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;

import presence.PresenceConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fragment holding the dial pad, the number display, the action button and the suggestion list;
 * several static fields let the activity and the handler reach the current instance from outside.
 */
public class CallFragment extends Fragment {
    private static final String TAG = "CallFragment";
    public static final int CALL_REQUEST_CODE = 38;

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Set in onCreate from getActivity() and used for contexts, preferences, snackbars and
     * dialogs; it is null until onCreate runs.
     */
    private MainActivity mainActivity;
    /**
     * Rewritten by the constructor every time a CallFragment is created and cleared in onDetach,
     * so it points to the most recently constructed fragment.
     */
    private static CallFragment instance;
    /**
     * Static, so it outlives single fragment instances; onCreate builds it once and afterwards
     * only re-attaches it to the newest fragment.
     */
    public static CallHandler callFragmentHandler;
    private static final int DEFAULT_TEXT_SIZE = 25;

    /**
     * Presence phone status of the logged-in user, compared against the ICM_TALK..BUSY ordinal
     * range. -1 means unknown; it is set by initCallButton and by EVT_CHANGE_CALL_BUTTON messages.
     */
    private int myPhoneStatus;
    /**
     * True only while setLayout runs from onConfigurationChanged; it lets a closed drawer stay
     * closed across a rotation.
     */
    private boolean orientationChanging;
    /**
     * Last known open state of the sliding dial-pad drawer, kept up to date by the drawer
     * listeners and by setLayout.
     */
    private boolean drawerOpen;

    /**
     * Modes passed to setMode: simple shows the drawer and sizes the list, while phone changes no
     * views.
     */
    private static final int MODE_SIMPLE = 0;
    private static final int MODE_PHONE = 1;

    private LinearLayout showContactsLayout;
    private ImageView slidingHandleIcon;
    private SlidingDrawer slidingDrawer;
    private ListView callListView;
    /**
     * Shows the dialer's edit value or the dial_hint string; the hint text is treated as an empty
     * entry throughout. Text watchers attached in setLayout react to every change.
     */
    private TextView numberEntry;
    /**
     * Secondary input whose text is appended to the dialer by editWatcher and then cleared.
     */
    private EditText numberEntryEdit;
    public DialNumberEditor dialer;

    private ImageButton key0Button;
    private ImageButton key1Button;
    private ImageButton key2Button;
    private ImageButton key3Button;
    private ImageButton key4Button;
    private ImageButton key5Button;
    private ImageButton key6Button;
    private ImageButton key7Button;
    private ImageButton key8Button;
    private ImageButton key9Button;
    private ImageButton starButton;
    private ImageButton poundButton;
    private LinearLayout showCallLogsLayout;
    private ImageView numDeleteButton;
    private LinearLayout callButtonLayout;
    private ImageView callButtonIcon;
    private TextView callButtonText;
    private SqliteDbAdapter contactsDb;
    private Display display;
    /**
     * Backing list shared by reference with searchAdapter; queryMemberNumbers clears and refills
     * it in place, and row clicks empty it.
     */
    private ArrayList<CallContactEntry> searchResults;
    private CallListAdapter searchAdapter;

    /**
     * Trimmed text of numberEntry as of the last change, or null before any change; used for
     * delete-button visibility, member search and dial-code handling.
     */
    private String currentInput = null;

    /**
     * Line configuration from onCreate; most branches test isMexFeatureAvailable together with the
     * WOV_MEX call-control mode.
     */
    private VersionConfig lineInfo = null;

    /**
     * The MEX transfer control dialog; setMexTransferControlDialog keeps at most one of them
     * showing.
     */
    private AlertDialog transferControlDialog;

    /**
     * Used only to read the ringer mode, which decides whether key tones play.
     */
    private AudioHelper audioRoute;

    /**
     * Long press: the delete key clears the whole entry, and key 0 appends "+". Returning true
     * consumes the event, so the ordinary click handler does not also run for that press.
     */
    View.OnLongClickListener keypadLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.scall_keypad_num_delete: {
                    DebugLogger.LogUtil.debug(TAG, "OnLongClickListener (num_delete)");
                    // Resets the dialer with the hint string, the same empty state used after
                    // placing a call or on disconnect events, and shows the result.
                    CallFragment.this.dialer.reset(CallFragment.this.getString(R.string.dial_hint));
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());
                    return true;
                }
                case R.id.scall_keypad_0: {
                    DebugLogger.LogUtil.debug(TAG, "OnLongClickListener (keypad_0)");
                    CallFragment.this.dialer.addValue("+");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    // The "+" is never sent with pressDigit; only the tone plays, and only when
                    // the ringer mode is normal, so silent or vibrate stays quiet.
                    int ringerMode = audioRoute.getRingerMode();
                    if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                        CallRequester.playDtmfSound("zero");
                    }
                    return true;
                }
            }

            // Any other view returns false, so its normal click still fires.
            return false;
        }
    };

    /**
     * Click handling for every keypad view. Each digit key follows one pattern: append the
     * character, refresh the display, then either forward the digit to call control (dial mode 0)
     * or skip the tone when the ringer is not normal (other modes). The call button, call-log,
     * delete and contacts views share this same listener.
     */
    View.OnClickListener keypadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.scall_keypad_0: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_0)");
                    CallFragment.this.dialer.addValue("0");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    // In dial mode 0 the digit is also sent with pressDigit(1, ...) when the
                    // active call-mode preference is "0". MEX mode reads ucs_call_mode_mex_pref
                    // (default "3"), other lines read ucs_call_mode_pref (default "0"). So on an
                    // unset non-MEX line the digit is sent, and on an unset MEX line it is not. In
                    // this branch the tone plays whatever the ringer mode.
                    if (DialRuleInfo.getInstance().getDialMode() == 0) {
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity);

                        boolean check;
                        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_mex_pref", "3"));
                        } else {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_pref", "0"));
                        }

                        if (check) {
                            CallRequester.pressDigit(1, (byte) '0');
                        }
                    } else {
                        int ringerMode = audioRoute.getRingerMode();
                        // Outside dial mode 0 a non-normal ringer returns early, so neither the
                        // digit nor a tone is sent.
                        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }
                    // Each key passes its own tone name; the remaining keys below repeat this case
                    // with their own character and tone.
                    CallRequester.playDtmfSound("zero");
                    break;
                }
                case R.id.scall_keypad_1: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_1)");
                    CallFragment.this.dialer.addValue("1");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    if (DialRuleInfo.getInstance().getDialMode() == 0) {
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity);

                        boolean check;
                        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_mex_pref", "3"));
                        } else {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_pref", "0"));
                        }

                        if (check) {
                            CallRequester.pressDigit(1, (byte) '1');
                        }
                    } else {
                        int ringerMode = audioRoute.getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }
                    CallRequester.playDtmfSound("one");
                    break;
                }
                // Same pattern as key 0, with '2' and the tone "two".
                case R.id.scall_keypad_2: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_2)");
                    CallFragment.this.dialer.addValue("2");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    if (DialRuleInfo.getInstance().getDialMode() == 0) {
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity);

                        boolean check;
                        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_mex_pref", "3"));
                        } else {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_pref", "0"));
                        }

                        if (check) {
                            CallRequester.pressDigit(1, (byte) '2');
                        }
                    } else {
                        int ringerMode = audioRoute.getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }
                    CallRequester.playDtmfSound("two");
                    break;
                }
                case R.id.scall_keypad_3: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_3)");
                    CallFragment.this.dialer.addValue("3");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    if (DialRuleInfo.getInstance().getDialMode() == 0) {
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity);

                        boolean check;
                        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_mex_pref", "3"));
                        } else {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_pref", "0"));
                        }

                        if (check) {
                            CallRequester.pressDigit(1, (byte) '3');
                        }
                    } else {
                        int ringerMode = audioRoute.getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }
                    CallRequester.playDtmfSound("three");
                    break;
                }
                // Same pattern as key 0, with '4' and the tone "four".
                case R.id.scall_keypad_4: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_4)");
                    CallFragment.this.dialer.addValue("4");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    if (DialRuleInfo.getInstance().getDialMode() == 0) {
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity);

                        boolean check;
                        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_mex_pref", "3"));
                        } else {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_pref", "0"));
                        }

                        if (check) {
                            CallRequester.pressDigit(1, (byte) '4');
                        }
                    } else {
                        int ringerMode = audioRoute.getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }
                    CallRequester.playDtmfSound("four");
                    break;
                }
                case R.id.scall_keypad_5: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_5)");
                    CallFragment.this.dialer.addValue("5");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    if (DialRuleInfo.getInstance().getDialMode() == 0) {
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity);

                        boolean check;
                        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_mex_pref", "3"));
                        } else {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_pref", "0"));
                        }

                        if (check) {
                            CallRequester.pressDigit(1, (byte) '5');
                        }
                    } else {
                        int ringerMode = audioRoute.getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }
                    CallRequester.playDtmfSound("five");
                    break;
                }
                // Same pattern as key 0, with '6' and the tone "six".
                case R.id.scall_keypad_6: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_6)");
                    CallFragment.this.dialer.addValue("6");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    if (DialRuleInfo.getInstance().getDialMode() == 0) {
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity);

                        boolean check;
                        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_mex_pref", "3"));
                        } else {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_pref", "0"));
                        }

                        if (check) {
                            CallRequester.pressDigit(1, (byte) '6');
                        }
                    } else {
                        int ringerMode = audioRoute.getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }
                    CallRequester.playDtmfSound("six");
                    break;
                }
                case R.id.scall_keypad_7: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_7)");
                    CallFragment.this.dialer.addValue("7");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    if (DialRuleInfo.getInstance().getDialMode() == 0) {
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity);

                        boolean check;
                        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_mex_pref", "3"));
                        } else {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_pref", "0"));
                        }

                        if (check) {
                            CallRequester.pressDigit(1, (byte) '7');
                        }
                    } else {
                        int ringerMode = audioRoute.getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }

                    CallRequester.playDtmfSound("seven");
                    break;
                }
                // Same pattern as key 0, with '8' and the tone "eight".
                case R.id.scall_keypad_8: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_8)");
                    CallFragment.this.dialer.addValue("8");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    if (DialRuleInfo.getInstance().getDialMode() == 0) {
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity);

                        boolean check;
                        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_mex_pref", "3"));
                        } else {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_pref", "0"));
                        }

                        if (check) {
                            CallRequester.pressDigit(1, (byte) '8');
                        }
                    } else {
                        int ringerMode = audioRoute.getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }
                    CallRequester.playDtmfSound("eight");
                    break;
                }
                case R.id.scall_keypad_9: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_9)");
                    CallFragment.this.dialer.addValue("9");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    if (DialRuleInfo.getInstance().getDialMode() == 0) {
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity);

                        boolean check;
                        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_mex_pref", "3"));
                        } else {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_pref", "0"));
                        }

                        if (check) {
                            CallRequester.pressDigit(1, (byte) '9');
                        }
                    } else {
                        int ringerMode = audioRoute.getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }
                    CallRequester.playDtmfSound("nine");
                    break;
                }
                // Star follows the digit pattern: "*" is appended and, in dial mode 0 with call
                // mode "0", sent as the byte '*'.
                case R.id.scall_keypad_star: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_star)");
                    CallFragment.this.dialer.addValue("*");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    if (DialRuleInfo.getInstance().getDialMode() == 0) {
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity);

                        boolean check;
                        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_mex_pref", "3"));
                        } else {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_pref", "0"));
                        }

                        if (check) {
                            CallRequester.pressDigit(1, (byte) '*');
                        }
                    } else {
                        int ringerMode = audioRoute.getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }
                    CallRequester.playDtmfSound("star");
                    break;
                }
                // Pound follows the digit pattern with "#" and the tone "pound".
                case R.id.scall_keypad_pound: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_sharp)");
                    CallFragment.this.dialer.addValue("#");
                    CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                    if (DialRuleInfo.getInstance().getDialMode() == 0) {
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(mainActivity);

                        boolean check;
                        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_mex_pref", "3"));
                        } else {
                            check = "0".equals(sharedPref.getString("ucs_call_mode_pref", "0"));
                        }

                        if (check) {
                            CallRequester.pressDigit(1, (byte) '#');
                        }
                    } else {
                        int ringerMode = audioRoute.getRingerMode();
                        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                            return;
                        }
                    }
                    CallRequester.playDtmfSound("pound");
                    break;
                }
                // Action button. With an Italian locale the decision reads the English word stored
                // in CallStatus; with other locales it compares the visible text against the
                // localized strings. Both paths do the same thing: answer or hangup sends flex key
                // 'n', call runs placeCall, transfer runs processMexTransfer, and retrieve runs
                // processMexRetrieve.
                case R.id.scall_keypad_call: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (simple_keypad_call)");
                    Resources resources = CallFragment.this.getResources();
                    Configuration configuration = resources.getConfiguration();
                    if (configuration.locale.getLanguage().equals("it")) {
                        if (CallStatus.getInstance().getCallButtonText().equals("Answer") || CallStatus
                                .getInstance().getCallButtonText().equals("Hangup")) {
                            DebugLogger.LogUtil.debug(TAG, "@button: answer or hangup");
                            // Before answering, the ipBridge_pref preference combined with a LIK
                            // PBX switches on auto-answer in PhoneStatus.
                            if (CallStatus.getInstance().getCallButtonText().equals("Answer")) {
                                DebugLogger.LogUtil.debug(TAG,
                                        "@button: answer or hangup : answer!!! -> show CallStatusActivity?");
                                SharedPreferences identifySetting = PreferenceManager
                                        .getDefaultSharedPreferences(
                                                CallFragment.this.mainActivity
                                                        .getApplicationContext());
                                boolean isIpBridgeCall = identifySetting
                                        .getBoolean("ipBridge_pref", false);

                                if (isIpBridgeCall && CallFragment.this.lineInfo.getPbxType()
                                        .equals(VersionConfig.PbxType.LIK)) {
                                    DebugLogger.LogUtil
                                            .debug(TAG, "@is IP bridge call status is true!!");
                                    PhoneStatus.getInstance().setAutoAnswer(true);
                                }
                            }

                            if (CallStatus.getInstance().getCallButtonText().equals("Answer")) {
                                TelephonyHelper telephonyHelper = TelephonyHelper
                                        .getInstance(CallFragment.this.mainActivity
                                                .getApplicationContext());

                                int phoneStatus = telephonyHelper.getSavedPhoneState(
                                        CallFragment.this.mainActivity.getApplicationContext());

                                // Answering is refused while the saved phone state is 1, 2 or 3: a
                                // snackbar appears and no flex key is sent. Hangup goes straight
                                // to the flex key without this check.
                                if (phoneStatus == 3 || phoneStatus == 2 || phoneStatus == 1) {
                                    WidgetManager.showSnackBar(CallFragment.this.mainActivity, CallFragment.this
                                                    .getResources().getString(R.string.mobile_call_in_use_msg),
                                            Snackbar.SnackbarDuration.LENGTH_SHORT);
                                } else {
                                    // The sending flag is raised before the flex key so that
                                    // call-status code can see the request is in flight.
                                    CallStatus.getInstance().setSending(true);
                                    CallRequester.pressFlex((byte) 'n');
                                }
                            } else {
                                CallStatus.getInstance().setSending(true);
                                CallRequester.pressFlex((byte) 'n');
                            }

                            // Any video flag is cleared whether the action was answer or hangup.
                            if (CallStatus.getInstance().isVideoOn()) {
                                DebugLogger.LogUtil.debug(TAG, "@WakeupCallstatus: true -> false ");
                                CallStatus.getInstance().setVideoOn(false);
                            }
                            // Only the stored label returns to "Call"; the visible text stays
                            // until setCallButton runs again on the next event.
                            CallStatus.getInstance().setCallButtonText("Call");
                        } else if (CallStatus.getInstance().getCallButtonText().equals("Call")) {
                            DebugLogger.LogUtil.debug(TAG, "@button: call");
                            // placeCall clears the entry itself; the stored label is forced back
                            // to "Call" afterwards.
                            CallFragment.this.placeCall();
                            CallStatus.getInstance().setCallButtonText("Call");
                        } else if (CallFragment.this.callButtonText.getText()
                                .equals(CallFragment.this.getString(R.string.callstatus_transfer))) {
                            DebugLogger.LogUtil.debug(TAG, "@button: MEX transfer");
                            // Reached while the button shows transfer, which setCallButton and
                            // processMexRetrieve set during a MEX call.
                            CallFragment.this.processMexTransfer();
                        } else if (CallFragment.this.callButtonText.getText()
                                .equals(CallFragment.this.getString(R.string.mex_transfer_type_retrieve))) {
                            DebugLogger.LogUtil.debug(TAG, "@button: MEX retrieve");
                            CallFragment.this.processMexRetrieve();
                        }
                    } else {
                        // Non-Italian path: the visible button text decides, so it must stay in
                        // step with setCallButton.
                        if (CallFragment.this.callButtonText.getText()
                                .equals(CallFragment.this.getString(R.string.callstatus_answer)) || CallFragment
                                .this.callButtonText.getText()
                                .equals(CallFragment.this.getString(R.string.callstatus_hangup))) {
                            DebugLogger.LogUtil.debug(TAG, "button: answer or hangup");
                            if (CallFragment.this.callButtonText.getText()
                                    .equals(CallFragment.this.getString(R.string.callstatus_answer))) {
                                DebugLogger.LogUtil.debug(TAG,
                                        "button: answer or hangup : answer!!! -> show CallStatusActivity?");
                                SharedPreferences identifySetting = PreferenceManager
                                        .getDefaultSharedPreferences(
                                                CallFragment.this.mainActivity
                                                        .getApplicationContext());
                                boolean isIpBridgeCall = identifySetting
                                        .getBoolean("ipBridge_pref", false);

                                if (isIpBridgeCall && CallFragment.this.lineInfo.getPbxType()
                                        .equals(VersionConfig.PbxType.LIK)) {
                                    DebugLogger.LogUtil.debug(TAG, "is IP bridge call status is true!!");
                                    PhoneStatus.getInstance().setAutoAnswer(true);
                                }
                            }

                            if (CallFragment.this.callButtonText.getText()
                                    .equals(CallFragment.this.getString(R.string.callstatus_answer))) {
                                TelephonyHelper telephonyHelper = TelephonyHelper
                                        .getInstance(CallFragment.this.mainActivity
                                                .getApplicationContext());

                                int phoneStatus = telephonyHelper.getSavedPhoneState(
                                        CallFragment.this.mainActivity.getApplicationContext());

                                // Same answer guard as in the Italian path: a saved phone state of
                                // 1, 2 or 3 blocks answering.
                                if (phoneStatus == 3 || phoneStatus == 2 || phoneStatus == 1) {
                                    WidgetManager.showSnackBar(CallFragment.this.mainActivity, CallFragment.this
                                                    .getResources().getString(R.string.mobile_call_in_use_msg),
                                            Snackbar.SnackbarDuration.LENGTH_SHORT);
                                } else {
                                    CallStatus.getInstance().setSending(true);
                                    CallRequester.pressFlex((byte) 'n');
                                }
                            } else {
                                CallStatus.getInstance().setSending(true);
                                CallRequester.pressFlex((byte) 'n');
                            }

                            // Unlike the Italian path, this one leaves CallStatus's label
                            // unchanged after answer or hangup.
                            if (CallStatus.getInstance().isVideoOn()) {
                                DebugLogger.LogUtil.debug(TAG, "WakeupCallstatus: true -> false ");
                                CallStatus.getInstance().setVideoOn(false);
                            }
                        } else if (CallFragment.this.callButtonText.getText()
                                .equals(CallFragment.this.getString(R.string.callstatus_call))) {
                            DebugLogger.LogUtil.debug(TAG, "button: call");
                            CallFragment.this.placeCall();
                        } else if (CallFragment.this.callButtonText.getText()
                                .equals(CallFragment.this.getString(R.string.callstatus_transfer))) {
                            DebugLogger.LogUtil.debug(TAG, "button: MEX transfer");
                            CallFragment.this.processMexTransfer();
                        } else if (CallFragment.this.callButtonText.getText()
                                .equals(CallFragment.this.getString(R.string.mex_transfer_type_retrieve))) {
                            DebugLogger.LogUtil.debug(TAG, "button: MEX retrieve");
                            CallFragment.this.processMexRetrieve();
                        }
                    }
                    break;
                }
                // Opens the call-log list after clearing read state; see showCallLogs.
                case R.id.scall_keypad_show_call_logs: {
                    CallFragment.this.showCallLogs();
                    break;
                }
                // Delete: nothing happens while the entry shows the hint. When the shown text is
                // one character or shorter, the dialer is reset to the hint first and backSpace
                // then runs on that reset state before the display is refreshed.
                case R.id.scall_keypad_num_delete: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (scall_keypad_num_delete)");
                    if (CallFragment.this.numberEntry.getText().toString()
                            .equals(CallFragment.this.getString(R.string.dial_hint))) {
                        DebugLogger.LogUtil.debug(TAG, "entry is empty ...");
                    } else {
                        if (CallFragment.this.numberEntry.getText().toString().length() <= 1) {
                            CallFragment.this.dialer.reset(CallFragment.this.getString(R.string.dial_hint));
                        }

                        CallFragment.this.dialer.backSpace();
                        CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());
                    }
                    break;
                }
                // Opens the contacts screen.
                case R.id.scall_keypad_show_contacts: {
                    DebugLogger.LogUtil.debug(TAG, "OnClickListener (scall_keypad_show_contacts)");
                    CallFragment.this.showMyLocalContacts();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Each construction, including system re-creation, overwrites the static instance and stores
     * section number 1 as the argument bundle, which must be set before the fragment is attached.
     */
    public CallFragment() {
        DebugLogger.LogUtil.debug(TAG, "@CallFragment : construct, isAdded=" + isAdded());
        instance = this;

        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, 1);//section number
        instance.setArguments(bundle);
    }

    /**
     * Shows or hides the non-cancelable MEX control list. Item 0 calls processMexRetrieve and item
     * 1 calls processMexCallDrop, so the order of mex_transfer_control_array must match the switch
     * below. Passing false dismisses the dialog only if it is showing.
     */
    private void setMexTransferControlDialog(boolean showDialog) {
        DebugLogger.LogUtil.debug(TAG, "@createMEXTransferControlDialog : " + showDialog);
        if (showDialog) {
            DebugLogger.LogUtil.debug(TAG, "@createMEXTransferControlDialog : dialog on !!");
            // A new dialog is built only when none exists or the previous one is no longer
            // showing; repeated requests do not stack dialogs.
            if (transferControlDialog == null || !transferControlDialog.isShowing()) {
                transferControlDialog = new AlertDialog.Builder(mainActivity)
                        .setCancelable(false).setItems(R.array.mex_transfer_control_array,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The 'which' argument contains the index position
                                        // of the selected item
                                        switch (which) {
                                            case 0:
                                                DebugLogger.LogUtil.debug(TAG,
                                                        "@createMEXTransferControlDialog : retrieve !!");
                                                processMexRetrieve();
                                                break;
                                            case 1:
                                                DebugLogger.LogUtil.debug(TAG,
                                                        "@createMEXTransferControlDialog : hangup !!");
                                                processMexCallDrop();
                                                break;
                                        }
                                    }
                                }).create();

                transferControlDialog.show();
            }
            else {
                DebugLogger.LogUtil.debug(TAG, "@createMEXTransferControlDialog : already dialog on !!");
            }
        }
        else {
            DebugLogger.LogUtil.debug(TAG, "@createMEXTransferControlDialog : dialog off !!");
            if (transferControlDialog != null && transferControlDialog.isShowing()) {
                transferControlDialog.dismiss();
            }
        }
    }

    /**
     * Returns the most recently constructed fragment, creating one when none exists; after
     * onDetach clears it, the next call builds a fresh fragment.
     */
    public static CallFragment getInstance() {
        DebugLogger.LogUtil.debug(TAG, "@getInstance : mInstance=" + instance);
        if (null == instance) {
            instance = new CallFragment();
        }
        return instance;
    }

    private void handleCursor(Cursor cursor) {
    }

    /**
     * Reads the login user's phone status from presence data; -1 leaves myPhoneStatus and the
     * button untouched. With the isMuted flag set (logged elsewhere as the hook status), a status
     * in ICM_TALK..BUSY or a PhoneStatus of 1 gives the hangup button; otherwise the button is set
     * to non-hangup. bindKeypadViews and EVT_CHANGE_CALL_BUTTON repeat this decision.
     */
    private void initCallButton() {
        DebugLogger.LogUtil.debug(TAG, "@initCallButton : process");

        int loginUserStatus = PresenceChecker
                .getLoginUserPhoneStatus(mainActivity.getApplicationContext());

        if (loginUserStatus != -1) {
            this.myPhoneStatus = loginUserStatus;
            DebugLogger.LogUtil.debug(TAG,
                    "@initCallButton : phone status [" + this.myPhoneStatus + "]");
            if (CallStatus.getInstance().isMuted()) {
                // busy range or incoming call (1)
                if (((this.myPhoneStatus >= PresenceConstants.PhoneStatus.ICM_TALK.ordinal())
                        && (this.myPhoneStatus <= PresenceConstants.PhoneStatus.BUSY.ordinal()))
                        || (PhoneStatus.getInstance().getPhoneStatus(mainActivity.getApplicationContext()) == 1)) {
                    this.setCallButton(true);
                } else {
                    this.setCallButton(false);
                    // The muted flag no longer matches a busy or ringing state, so it is cleared
                    // along with the button.
                    CallStatus.getInstance().setMuted(false);
                }
            } else {
                this.setCallButton(false);
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@initCallButton : phoneStatus is invalid");
        }
    }

    /**
     * Stops the soft keyboard and focus on the display. An empty dialer is reset with an empty
     * string while the hint resource is shown, and a non-empty value is shown as it is.
     */
    private void initNumberEntry() {
        this.numberEntry.setInputType(InputType.TYPE_NULL);
        this.numberEntry.setFocusable(false);
        String num = this.dialer.getEditValue();
        if (TextUtils.isEmpty(num)) {
            this.dialer.reset("");
            this.numberEntry.setText(R.string.dial_hint);
        } else {
            this.numberEntry.setText(num);
        }
    }

    /**
     * Takes the current number and clears the entry before routing. An empty, blank or hint-equal
     * number (case ignored) places no call and instead restores the last dialed number, stored as
     * the UCS prefix. Otherwise the call route comes from the call-mode preference, and the number
     * is saved as the prefix for the next redial.
     */
    private void placeCall() {
        DebugLogger.LogUtil.info(TAG, "offhook");
        String num1 = this.dialer.getCurrentValue();
        dialer.reset(getString(R.string.dial_hint));
        this.numberEntry.setText(dialer.getEditValue());
        DebugLogger.LogUtil.info(TAG, "num1 = " + num1);

        // Example: dialing "123" places a call and saves "123"; pressing call again on the empty
        // pad shows "123" without calling, and a third press dials it.
        if (num1 == null || num1.length() == 0 || num1.trim().length() == 0
                || num1.equalsIgnoreCase(getString(R.string.dial_hint))) {
            DebugLogger.LogUtil.info(TAG, "making call num = null !!!!");
            String strBeforeNum = PhoneStatus.getInstance().getUcsPrefix();
            DebugLogger.LogUtil.info(TAG, "strBeforeNum = " + strBeforeNum);

            // nothing entered: restore the previously dialed number
            if (!TextUtils.isEmpty(strBeforeNum)) {
                this.numberEntry.setText(strBeforeNum);
                this.dialer.setValue(strBeforeNum);
            }
        } else {
            // MEX route: it requires the saved phone state to be CALL_STATE_IDLE. Otherwise it
            // shows a failure snackbar and still saves the number for redial before returning. A
            // preference outside "1" to "3" asks the user for the mode.
            if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                    .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                // MEX call mode: 1 = callback, 2 = call through, 3 = mobile direct call
                SharedPreferences sharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(mainActivity.getApplicationContext());
                String callModePref = sharedPreferences.getString("ucs_call_mode_mex_pref", "3");

                if (TelephonyHelper.getInstance(mainActivity.getApplicationContext())
                        .getSavedPhoneState(mainActivity.getApplicationContext())
                        != TelephonyManager.CALL_STATE_IDLE) {
                    WidgetManager.showSnackBar(mainActivity,
                            getResources().getString(R.string.make_call_result_fail),
                            Snackbar.SnackbarDuration.LENGTH_SHORT);
                    PhoneStatus.getInstance().setUcsPrefix(num1);
                    return;
                }
                // With the default "3" an unset preference leads to a mobile direct call.
                if ("1".equals(callModePref)) {
                    CallRequester.requestIpktsService(mainActivity, "callback", num1);
                } else if ("2".equals(callModePref)) {
                    CallRequester.requestIpktsService(mainActivity, "callthrough", num1);
                } else if ("3".equals(callModePref)) {
                    CallRequester.requestMobileDirectCall(mainActivity, num1);
                } else {
                    CallRequester.requestCallModeAsk(mainActivity, num1);
                }
            }
            else {
                // call mode: 0 = VoIP call, 1 = callback, 2 = call through, 3 = mobile direct call
                SharedPreferences sharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(mainActivity.getApplicationContext());
                // Non-MEX route: the default "0" makes a VoIP call with -1 and null as its extra
                // arguments, and values outside "0" to "3" ask the user.
                String callModePref = sharedPreferences.getString("ucs_call_mode_pref", "0");

                if ("0".equals(callModePref)) {
                    DebugLogger.LogUtil.info(TAG, "send the dial number~~~~~~~~~~~~~~~~~~~~~~~");
                    CallRequester.requestVoipCall(mainActivity, num1, -1, null);
                } else if ("1".equals(callModePref)) {
                    CallRequester.requestIpktsService(mainActivity, "callback", num1);
                } else if ("2".equals(callModePref)) {
                    CallRequester.requestIpktsService(mainActivity, "callthrough", num1);
                } else if ("3".equals(callModePref)) {
                    CallRequester.requestMobileDirectCall(mainActivity, num1);
                } else {
                    CallRequester.requestCallModeAsk(mainActivity, num1);
                }
            }
            // Saved only after a request was issued; the MEX busy path saves earlier and returns.
            PhoneStatus.getInstance().setUcsPrefix(num1);
        }
    }

    /**
     * Clears every child of the fragment root and inflates call_idle into it, so the following
     * setLayout binds fresh views. The display is also refreshed so setLayout can compare its
     * width and height.
     */
    private void inflateIdleLayout(LayoutInflater layoutinflater, ViewGroup viewgroup) {
        viewgroup.removeAllViewsInLayout();
        WindowManager manager = (WindowManager) mainActivity.getApplicationContext().getSystemService(Activity.WINDOW_SERVICE);
        display = manager.getDefaultDisplay();

        int dw = display.getWidth();
        int dh = display.getHeight();
        layoutinflater.inflate(R.layout.call_idle, viewgroup);
    }

    /**
     * MEX only: sends a "call_drop" request for the transfer number held by MexManager and records
     * that type and number. It then returns the button to call, both visibly and in CallStatus. A
     * null transfer number only logs.
     */
    private void processMexCallDrop() {
        DebugLogger.LogUtil.debug(TAG, "@processMEX3GCallDrop......");
        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
            String number = MexManager.getInstance(mainActivity.getApplicationContext())
                    .getTransferNumber();
            if (number != null) {
                MexManager.getInstance(mainActivity.getApplicationContext())
                        .requestTransfer(mainActivity.getApplicationContext(), number,
                                "call_drop");

                MexManager.getInstance(mainActivity.getApplicationContext())
                        .setTransferTypeAndNumber("call_drop", number);

                if (callButtonLayout != null) {
                    callButtonLayout.setBackgroundResource(R.drawable.btn_call_call_bg_selector);
                }

                if (callButtonIcon != null) {
                    callButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_call));
                }

                if (callButtonText != null) {
                    callButtonText.setText(R.string.callstatus_call);
                    CallStatus.getInstance().setCallButtonText("Call");
                }
            } else {
                DebugLogger.LogUtil.error(TAG, "@processMEX3GCallDrop : number is null");
            }
        }
    }

    /**
     * MEX only: sends a "retrieve" request for the stored transfer number and records it. The
     * button then reads transfer, so the next click goes to processMexTransfer. CallStatus's label
     * is left as it was.
     */
    private void processMexRetrieve() {
        DebugLogger.LogUtil.debug(TAG, "@processMEXRetrieve......");
        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
            String number = MexManager.getInstance(mainActivity.getApplicationContext())
                    .getTransferNumber();
            if (number != null) {
                MexManager.getInstance(mainActivity.getApplicationContext())
                        .requestTransfer(mainActivity.getApplicationContext(), number,
                                "retrieve");

                MexManager.getInstance(mainActivity.getApplicationContext())
                        .setTransferTypeAndNumber("retrieve", number);

                if (callButtonLayout != null) {
                    callButtonLayout.setBackgroundResource(R.drawable.btn_call_call_bg_selector);
                }

                if (callButtonIcon != null) {
                    callButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_call));
                }

                if (callButtonText != null) {
                    callButtonText.setText(R.string.callstatus_transfer);
                }
            } else {
                DebugLogger.LogUtil.error(TAG, "@processMEXRetrieve : number is null");
            }
        }
    }

    /**
     * MEX only. A real number on the display is converted with CharsetUtil, requested as a
     * "screened_transfer", recorded, and followed by the control dialog. The emptiness test uses
     * the raw text while the request uses the converted one. An empty or hint display instead
     * opens the transfer destination picker.
     */
    private void processMexTransfer() {
        DebugLogger.LogUtil.debug(TAG, "@processMEXTransfer......");

        if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                .equals(VersionConfig.CallControlMode.WOV_MEX)) {
            String curStr = this.numberEntry.getText().toString();

            String number = CharsetUtil.convertCharset(curStr);

            if (!TextUtils.isEmpty(curStr) && !getString(R.string.dial_hint)
                    .equalsIgnoreCase(curStr)) {
                DebugLogger.LogUtil
                        .debug(TAG, "processMEXTransfer: MEX transfer curStr=" + curStr);

                MexManager.getInstance(mainActivity.getApplicationContext())
                        .requestTransfer(mainActivity.getApplicationContext(), number,
                                "screened_transfer");
                MexManager.getInstance(mainActivity.getApplicationContext())
                        .setTransferTypeAndNumber("screened_transfer", number);

                setMexTransferControlDialog(true);
            } else {
                DebugLogger.LogUtil
                        .debug(TAG, "processMEXTransfer: MEX transfer curStr empty");

                Intent i = new Intent(mainActivity.getApplicationContext(),
                                TransferDestinationActivity.class);
                i.putExtra("transfer_type", 0);
                i.putExtra("is_mex_transfer", true);

                // With CLEAR_TOP and SINGLE_TOP an existing picker is brought forward and receives
                // the intent instead of being stacked again.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
    }

    /**
     * Rebuilds numberList from presence members whose numbers match key, then notifies adapter.
     * Six digit columns per row are tested separately, and each one containing key adds an entry
     * of name, display number and digit string. Example: key "12" with desktop_phone1_dgt "1234"
     * and cellular_phone_dgt "5512" yields two entries for that contact.
     */
    private void queryMemberNumbers(ArrayList<CallContactEntry> numberList, BaseAdapter adapter, String key) {
        DebugLogger.LogUtil.debug(TAG, "@queryMemberNumberList : search keyword [" + key + "]");
        // A null list returns without touching the adapter.
        if (numberList == null) {
            DebugLogger.LogUtil.error(TAG, "queryMemberList error: numberList is null");
            return;
        }
        numberList.clear();
        // Names of digit-only columns; each pairs with a display column of the same stem read
        // below.
        String table10Dgt = "desktop_phone1_dgt";
        String table11Dgt = "desktop_phone2_dgt";
        String table12Dgt = "desktop_phone3_dgt";
        String table13Dgt = "cellular_phone_dgt";
        String table8Dgt = "office_telephone_dgt";
        String table9Dgt = "home_telephone_dgt";
        // Passing true is part of the query contract of the db adapter; rows are filtered again
        // per column below.
        Cursor cursor = this.contactsDb.queryPresenceMembersByLikeNumber(key, true);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                DebugLogger.LogUtil.debug(TAG, "@queryMemberNumberList : cursor.getCount=" + cursor.getCount());

                int i = 0;
                String strName;
                // The loop stops at the row count or at the cursor end, whichever comes first.
                while ((i < cursor.getCount()) && !(cursor.isAfterLast())) {
                    strName = cursor.getString(cursor.getColumnIndex("first_name"));
                    DebugLogger.LogUtil.debug(TAG,
                            "@queryMemberNumberList : strName=" + strName);

                    String str = cursor.getString(cursor.getColumnIndex(table10Dgt));
                    // Empty columns are skipped, and a row matching on one column adds only the
                    // columns that contain key.
                    if (!TextUtils.isEmpty(str) && str.contains(key)) {
                        String desktopPhone1 = cursor.getString(cursor.getColumnIndex("desktop_phone1"));
                        numberList.add(new CallContactEntry(strName, desktopPhone1, str));
                    }

                    str = cursor.getString(cursor.getColumnIndex(table11Dgt));
                    if (!TextUtils.isEmpty(str) && str.contains(key)) {
                        String desktopPhone2 = cursor.getString(cursor.getColumnIndex("desktop_phone2"));
                        numberList.add(new CallContactEntry(strName, desktopPhone2, str));
                    }

                    str = cursor.getString(cursor.getColumnIndex(table12Dgt));
                    if (!TextUtils.isEmpty(str) && str.contains(key)) {
                        String desktopPhone3 = cursor.getString(cursor.getColumnIndex("desktop_phone3"));
                        numberList.add(new CallContactEntry(strName, desktopPhone3, str));
                    }

                    str = cursor.getString(cursor.getColumnIndex(table13Dgt));
                    if (!TextUtils.isEmpty(str) && str.contains(key)) {
                        String cellularPhone = cursor.getString(cursor.getColumnIndex("cellular_phone"));
                        numberList.add(new CallContactEntry(strName, cellularPhone, str));
                    }

                    str = cursor.getString(cursor.getColumnIndex(table8Dgt));
                    if (!TextUtils.isEmpty(str) && str.contains(key)) {
                        String officeNumber = cursor.getString(cursor.getColumnIndex("office_telephone"));
                        numberList.add(new CallContactEntry(strName, officeNumber, str));
                    }

                    str = cursor.getString(cursor.getColumnIndex(table9Dgt));
                    if (!TextUtils.isEmpty(str) && str.contains(key)) {
                        String homeTelephone = cursor.getString(cursor.getColumnIndex("home_telephone"));
                        numberList.add(new CallContactEntry(strName, homeTelephone, str));
                    }

                    cursor.moveToNext();
                    ++i;
                }
            }
            // The cursor is closed whether or not it had rows; a null cursor leaves the list
            // cleared.
            cursor.close();
        } else {
            DebugLogger.LogUtil.error(TAG, "queryMemberList error: cursor is null");
        }

        DebugLogger.LogUtil.debug(TAG,
                "@queryMemberNumberList : numberList.size=" + numberList.size());

        // Called even when nothing was found, so the list view empties after a search with no
        // match.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets background, icon and label of the action button and mirrors the label into CallStatus.
     * During a MEX call the hangup argument is ignored: a pending screened transfer shows
     * retrieve, otherwise transfer, and neither updates CallStatus. In other cases hangup gives
     * the hangup label, and otherwise the result is answer or call.
     */
    private void setCallButton(boolean hangup) {
        DebugLogger.LogUtil.debug(TAG, "@setCallButton : isSetHangup [" + hangup + "]");

        // Only the layout is null-checked; the icon and text are bound together with it in
        // bindKeypadViews.
        if (callButtonLayout != null) {
            if (lineInfo.isMexFeatureAvailable() && lineInfo.getCallControlMode()
                    .equals(VersionConfig.CallControlMode.WOV_MEX)) {
                if (MexManager.MexCallState.MEX.equals(MexManager.getInstance(mainActivity.getApplicationContext()).get3GCall())) {
                    DebugLogger.LogUtil.debug(TAG, "@setCallButton : this call is from system MEX");
                    if ("screened_transfer".equals(MexManager.getInstance(mainActivity
                                    .getApplicationContext()).getTransferType())
                            && MexManager.getInstance(mainActivity.getApplicationContext())
                            .getTransferNumber() != null) {
                        callButtonLayout.setBackgroundResource(R.drawable.btn_call_call_bg_selector);
                        callButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_hangup));
                        callButtonText.setText(R.string.mex_transfer_type_retrieve);
                    } else {
                        callButtonLayout.setBackgroundResource(R.drawable.btn_call_call_bg_selector);
                        callButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_call));
                        callButtonText.setText(R.string.callstatus_transfer);
                    }
                }
                else {
                    DebugLogger.LogUtil.debug(TAG, "@setCallButton : this call is normal call");
                    callButtonLayout.setBackgroundResource(R.drawable.btn_call_call_bg_selector);
                    callButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_call));
                    callButtonText.setText(R.string.callstatus_call);
                    CallStatus.getInstance().setCallButtonText("Call");
                }
            } else {
                if (hangup) {
                    callButtonLayout.setBackgroundResource(R.drawable.btn_call_speaker_bg_selector);
                    callButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_hangup));
                    callButtonText.setText(R.string.callstatus_hangup);
                    CallStatus.getInstance().setCallButtonText("Hangup");
                } else {
                    callButtonLayout.setBackgroundResource(R.drawable.btn_call_call_bg_selector);
                    callButtonIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_call));
                    DebugLogger.LogUtil.debug(TAG, "@setCallButton : phone status ["
                            + PhoneStatus.getInstance().getPhoneStatus(mainActivity.getApplicationContext()) + "]");
                    // Any positive PhoneStatus means answer. Example: PhoneStatus 0 on a CM PBX
                    // with myPhoneStatus equal to the ICM_TALK ordinal also gives answer, via the
                    // next branch.
                    if (PhoneStatus.getInstance().getPhoneStatus(mainActivity.getApplicationContext()) > 0) {
                        callButtonText.setText(R.string.callstatus_answer);
                        CallStatus.getInstance().setCallButtonText("Answer");
                    } else if (((lineInfo.getPbxType().equals(VersionConfig.PbxType.CM))
                            || (lineInfo.getPbxType().equals(VersionConfig.PbxType.eMG))
                            || (lineInfo.getPbxType().equals(VersionConfig.PbxType.UCP)))
                            && (myPhoneStatus >= PresenceConstants.PhoneStatus.ICM_TALK.ordinal())
                            && (myPhoneStatus <= PresenceConstants.PhoneStatus.BUSY.ordinal())) {
                        DebugLogger.LogUtil.debug(TAG, "@setCallButton : my linked station BUSY");
                        callButtonText.setText(R.string.callstatus_answer);
                        CallStatus.getInstance().setCallButtonText("Answer");
                    } else {
                        callButtonText.setText(R.string.callstatus_call);
                        CallStatus.getInstance().setCallButtonText("Call");
                    }
                }
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "setCallButton : sKeyCall is null");
        }
    }

    /**
     * Requires getView() to be non-null and contactsDb to be set, so it runs from setLayout after
     * onCreate and view creation. It binds the keypad, resets the stored label to "Call", sets
     * delete-button visibility from currentInput and login presence, attaches listeners, then
     * applies the same muted/status decision as initCallButton.
     */
    private void bindKeypadViews() {
        View v = this.getView();
        this.key0Button = (ImageButton) v.findViewById(R.id.scall_keypad_0);
        this.key1Button = (ImageButton) v.findViewById(R.id.scall_keypad_1);
        this.key2Button = (ImageButton) v.findViewById(R.id.scall_keypad_2);
        this.key3Button = (ImageButton) v.findViewById(R.id.scall_keypad_3);
        this.key4Button = (ImageButton) v.findViewById(R.id.scall_keypad_4);
        this.key5Button = (ImageButton) v.findViewById(R.id.scall_keypad_5);
        this.key6Button = (ImageButton) v.findViewById(R.id.scall_keypad_6);
        this.key7Button = (ImageButton) v.findViewById(R.id.scall_keypad_7);
        this.key8Button = (ImageButton) v.findViewById(R.id.scall_keypad_8);
        this.key9Button = (ImageButton) v.findViewById(R.id.scall_keypad_9);
        this.starButton = (ImageButton) v.findViewById(R.id.scall_keypad_star);
        this.poundButton = (ImageButton) v.findViewById(R.id.scall_keypad_pound);
        this.callButtonLayout = (LinearLayout) v.findViewById(R.id.scall_keypad_call);
        this.callButtonText = (TextView) v.findViewById(R.id.scall_keypad_call_text);
        this.callButtonIcon = (ImageView) v.findViewById(R.id.scall_keypad_call_image);
        CallStatus.getInstance().setCallButtonText("Call");

        this.showCallLogsLayout = (LinearLayout) v.findViewById(R.id.scall_keypad_show_call_logs);
        this.numDeleteButton = (ImageView) v.findViewById(R.id.scall_keypad_num_delete);
        this.numDeleteButton.setOnClickListener(keypadClickListener);
        this.numDeleteButton.setOnLongClickListener(this.keypadLongClickListener);

        int phonePresenceStatus;
        // A missing or empty presence row counts as IDLE.
        Cursor cursor = this.contactsDb.fetchLoginUserPresence();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                phonePresenceStatus = cursor.getInt(cursor.getColumnIndex("phone_status"));
                cursor.close();
                DebugLogger.LogUtil.debug(TAG,
                        "@setKeyPadClickListener: phonePresenceStatus: " + phonePresenceStatus);
            } else {
                cursor.close();
                DebugLogger.LogUtil.error(TAG,
                        "@setKeyPadClickListener : cursor is empty");
                phonePresenceStatus = PresenceConstants.PhoneStatus.IDLE.ordinal();
            }
        } else {
            DebugLogger.LogUtil.error(TAG, "@setKeyPadClickListener : cursor is null");
            phonePresenceStatus = PresenceConstants.PhoneStatus.IDLE.ordinal();
        }

        // The delete key is hidden for the hint text and always hidden in dial mode 0. Otherwise
        // both presence ranges give the same result: visible exactly when currentInput is
        // non-empty.
        if ((this.currentInput != null) && (this.currentInput.equals(getString(R.string.dial_hint)))) {
            if (this.numDeleteButton != null) {
                this.numDeleteButton.setVisibility(View.GONE);
            }
        } else {
            if ((this.numDeleteButton != null)) {
                if (DialRuleInfo.getInstance().getDialMode() == 0) {
                    this.numDeleteButton.setVisibility(View.GONE);
                } else {
                    if ((phonePresenceStatus >= PresenceConstants.PhoneStatus.ICM_TALK.ordinal())
                            && (phonePresenceStatus <= PresenceConstants.PhoneStatus.BUSY.ordinal())) {
                        if (TextUtils.isEmpty(this.currentInput)) {
                            this.numDeleteButton.setVisibility(View.GONE);
                        } else 
                            this.numDeleteButton.setVisibility(View.VISIBLE);
                    } else {
                        if (TextUtils.isEmpty(this.currentInput)) {
                            this.numDeleteButton.setVisibility(View.GONE);
                        } else {
                            this.numDeleteButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // Contacts, keypad, call and log views all share keypadClickListener; only key 0 and
        // delete also get the long-click listener.
        this.showContactsLayout = (LinearLayout) v.findViewById(R.id.scall_keypad_show_contacts);
        this.showContactsLayout.setOnClickListener(this.keypadClickListener);
        this.key0Button.setOnClickListener(this.keypadClickListener);
        this.key0Button.setOnLongClickListener(this.keypadLongClickListener);
        this.key1Button.setOnClickListener(this.keypadClickListener);
        this.key2Button.setOnClickListener(this.keypadClickListener);
        this.key3Button.setOnClickListener(this.keypadClickListener);
        this.key4Button.setOnClickListener(this.keypadClickListener);
        this.key5Button.setOnClickListener(this.keypadClickListener);
        this.key6Button.setOnClickListener(this.keypadClickListener);
        this.key7Button.setOnClickListener(this.keypadClickListener);
        this.key8Button.setOnClickListener(this.keypadClickListener);
        this.key9Button.setOnClickListener(this.keypadClickListener);
        this.starButton.setOnClickListener(this.keypadClickListener);
        this.poundButton.setOnClickListener(this.keypadClickListener);
        this.callButtonLayout.setOnClickListener(this.keypadClickListener);
        this.showCallLogsLayout.setOnClickListener(this.keypadClickListener);


        DebugLogger.LogUtil.debug(TAG,
                "@setKeyPadClickListener: getHookStatus=" + CallStatus.getInstance().isMuted());
        DebugLogger.LogUtil.debug(TAG,
                "@setKeyPadClickListener: mMyPhoneStatus=" + this.myPhoneStatus);

        // Same rule as initCallButton, using whatever myPhoneStatus currently holds, which is -1
        // right after onCreate.
        if (CallStatus.getInstance().isMuted()) {
            // busy range or incoming call (1)
            if (((this.myPhoneStatus >= PresenceConstants.PhoneStatus.ICM_TALK.ordinal())
                    && (this.myPhoneStatus <= PresenceConstants.PhoneStatus.BUSY.ordinal()))
                    || (PhoneStatus.getInstance().getPhoneStatus(mainActivity.getApplicationContext()) == 1)) {
                this.setCallButton(true);
            }
            else {
                this.setCallButton(false);
                CallStatus.getInstance().setMuted(false);
            }
        } else {
            this.setCallButton(false);
        }
    }

    /**
     * Builds the dial screen on the current view tree. It wires the sliding drawer and picks its
     * open state, carries the displayed number over to a freshly bound numberEntry, binds the
     * keypad, attaches watchers, and chooses simple or phone mode from PhoneStatus. It runs from
     * onViewCreated and again after a rotation.
     */
    private void setLayout() {
        DebugLogger.LogUtil.debug(TAG, "@setLayout");
        View v = getView();

        // Wider than tall counts as landscape; both branches currently look up the same view ids.
        if (this.display.getWidth() > this.display.getHeight()) {
            DebugLogger.LogUtil.debug(TAG, "landscape");
            slidingHandleIcon = (ImageView) v.findViewById(R.id.tab_scall_keypad_sliding_handle_icon);
            slidingDrawer = (SlidingDrawer) v.findViewById(R.id.tab_scall_keypad_sliding_drawer);
            this.slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                public void onDrawerOpened() {
                    slidingHandleIcon.setImageDrawable(getResources()
                            .getDrawable(R.drawable.dialpad_down));
                    drawerOpen = true;
                }
            });
            this.slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                public void onDrawerClosed() {
                    slidingHandleIcon.setImageDrawable(getResources()
                            .getDrawable(R.drawable.dialpad_up));
                    drawerOpen = false;
                }
            });
            // Example: the first layout (not rotating) always opens the drawer; during a rotation
            // it opens only when it was open before, so a drawer closed in portrait stays closed
            // in landscape.
            if ((!this.orientationChanging) || (this.drawerOpen)) {
                this.slidingDrawer.open();
            } else {
                this.slidingDrawer.close();
            }

            // Icon and flag are set from isOpened so they match the drawer whether or not a
            // listener ran during open() or close().
            if (this.slidingDrawer.isOpened()) {
                this.slidingHandleIcon.setImageDrawable(getResources()
                        .getDrawable(R.drawable.dialpad_down));
                this.drawerOpen = true;
            } else {
                this.slidingHandleIcon.setImageDrawable(getResources().getDrawable(R.drawable.dialpad_up));
                this.drawerOpen = false;
            }
        } else {
            DebugLogger.LogUtil.debug(TAG, "portrait");
            slidingHandleIcon = (ImageView) v.findViewById(R.id.tab_scall_keypad_sliding_handle_icon);
            slidingDrawer = (SlidingDrawer) v.findViewById(R.id.tab_scall_keypad_sliding_drawer);
            this.slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                public void onDrawerOpened() {
                    slidingHandleIcon.setImageDrawable(getResources()
                            .getDrawable(R.drawable.dialpad_down));
                    drawerOpen = true;
                }
            });
            this.slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                public void onDrawerClosed() {
                    slidingHandleIcon.setImageDrawable(getResources()
                            .getDrawable(R.drawable.dialpad_up));
                    drawerOpen = false;
                }
            });
            if ((!this.orientationChanging) || (this.drawerOpen)) {
                this.slidingDrawer.open();
            } else {
                this.slidingDrawer.close();
            }

            // Same syncing as the landscape branch.
            if (this.slidingDrawer.isOpened()) {
                this.slidingHandleIcon.setImageDrawable(getResources()
                        .getDrawable(R.drawable.dialpad_down));
                this.drawerOpen = true;
            } else {
                this.slidingHandleIcon.setImageDrawable(getResources().getDrawable(R.drawable.dialpad_up));
                this.drawerOpen = false;
            }
        }

        // The old text is read before numberEntry is rebound, because after inflateIdleLayout the
        // new TextView starts empty.
        String currentInputNumber = null;
        if (this.numberEntry != null) {
            currentInputNumber = this.numberEntry.getText().toString();
        }

        this.numberEntry = (TextView) v.findViewById(R.id.tab_scall_num_entry);
        // bindKeypadViews reads currentInput, which still holds the text from before any
        // re-layout.
        bindKeypadViews();
        // Attached before the old text is restored, so a long restored number gets the two-line
        // smaller size.
        this.numberEntry.addTextChangedListener(this.textSizeWatcher);

        // Not focusable or clickable but long-clickable; whatever text it receives is moved into
        // the dialer by editWatcher.
        this.numberEntryEdit = (EditText) v.findViewById(R.id.tab_scall_num_entry_edit);
        this.numberEntryEdit.setFocusable(false);
        this.numberEntryEdit.setClickable(false);
        this.numberEntryEdit.setLongClickable(true);
        this.numberEntryEdit.addTextChangedListener(this.editWatcher);

        // Restoring happens before setNumberWatcher is added, so it does not trigger a member
        // search or dial-code handling.
        if (!TextUtils.isEmpty(currentInputNumber)) {
            this.numberEntry.setText(currentInputNumber);
        }

        this.numberEntry.setInputType(InputType.TYPE_NULL);

        DebugLogger.LogUtil.debug(TAG, "lcd1 = " + PhoneStatus.getInstance().getUcpPrimaryIp());
        DebugLogger.LogUtil.debug(TAG, "lcd2 = " + PhoneStatus.getInstance().getUcpSecondaryIp());

        this.callListView = (ListView) v.findViewById(R.id.tab_scall_listview);
        this.callListView.setTextFilterEnabled(true);
        // Each call adds one more watcher to the current numberEntry; setLayout has just bound a
        // fresh view.
        setNumberWatcher();
        // Idle status with no pending call gives simple mode with the search adapter; a pending
        // call gives phone mode. A non-zero status picks simple when connected, else phone. The
        // list adapter is set only in the first case.
        int phoneState = PhoneStatus.getInstance().getCallStatus();
        if (phoneState == 0) {
            if (!PhoneStatus.getInstance().isCallPending()) {
                setMode(MODE_SIMPLE);
                if (this.callListView != null) {
                    this.callListView.setAdapter(this.searchAdapter);
                } else {
                    DebugLogger.LogUtil.error(TAG, "sCallListView is null");
                }
            } else {
                DebugLogger.LogUtil.debug(TAG, "PHONE_TYPE_PHONE_MODE~~~~~~~~~~~@@@@@");
                setMode(MODE_PHONE);
            }
        } else {
            if (PhoneStatus.getInstance().isCallConnected()) {
                setMode(MODE_SIMPLE);
            } else {
                setMode(MODE_PHONE);
            }
        }
    }

    /**
     * Cancels the alarm for notification type 206 (see comment below), marks all logs read and
     * refreshes them when the PBX supports the new call log, then opens the log list with the
     * "All" menu label and log type "callLog".
     */
    private void showCallLogs() {
        DebugLogger.LogUtil.debug(TAG, "@showCallLogs : process");
        int noti_type = NotificationHelper.getCurrentNotiType();
        // 206: UC new message notification
        if (noti_type == 206) {
            NotificationHelper.cancelAlarm(mainActivity.getApplicationContext(), false);
            DebugLogger.LogUtil.debug(TAG,
                    "showCallLogs : Notification(UC_NEW_MSG_NOTIFICATION_ID) is canceled");
        }

        DebugLogger.LogUtil.debug(TAG, "showCallLogs : isPBXSupportIPKTSNewCallLog()="
                + CallLogManager
                .getInstance(mainActivity.getApplicationContext()).isPbxSupportNewCallLog());
        if (CallLogManager.getInstance(mainActivity.getApplicationContext())
                .isPbxSupportNewCallLog()) {
            CallLogManager.getInstance(mainActivity.getApplicationContext()).sendReadConfirmAll();
            CallLogManager.getInstance(mainActivity.getApplicationContext()).requestCallLogRefresh(true);
        }
        String menuA = getString(R.string.all);
        Intent intent = new Intent(mainActivity.getApplicationContext(), LogsListActivity.class);
        intent.putExtra("menu_string", menuA);
        intent.putExtra("log_type", "callLog");
        startActivity(intent);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        DebugLogger.LogUtil.debug(TAG, "@onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        DebugLogger.LogUtil.debug(TAG, "@onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLogger.LogUtil.debug(TAG, "onCreate.....");
        // The weak reference is dereferenced at once, so the field holds a plain reference to the
        // activity.
        this.mainActivity = new WeakReference<>((MainActivity) this.getActivity()).get();
        DebugLogger.LogUtil.debug(TAG,"@onCreate : isAdded="+isAdded()+", mMainActivity="+mainActivity);
        if (mainActivity != null) {
            // The activity is handed the static instance, which the constructor set to the latest
            // fragment.
            mainActivity.callFragment = instance;
        }
        this.lineInfo = VersionConfig.getInstance(this.mainActivity.getApplicationContext());
        this.audioRoute = AudioHelper.getInstance(this.mainActivity.getApplicationContext());
        this.contactsDb = SqliteDbAdapter.getInstance(this.mainActivity.getApplicationContext());

        // A fresh dialer and search list are made per onCreate; the adapter wraps the same list
        // object that queryMemberNumbers fills.
        this.dialer = new DialNumberEditor();
        this.searchResults = new ArrayList<CallContactEntry>();
        this.searchAdapter = new CallListAdapter(searchResults);

        // The static handler is reused when present, so messages posted through it reach the
        // newest fragment.
        if (callFragmentHandler == null)
            callFragmentHandler = new CallHandler(CallFragment.this);
        else
            callFragmentHandler.attach(CallFragment.this);

        // Marks the status unknown until initCallButton or an EVT_CHANGE_CALL_BUTTON message sets
        // it.
        this.myPhoneStatus = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLogger.LogUtil.debug(TAG, "@onCreateView");
        // The display is cached here because setLayout compares its width and height to detect
        // landscape.
        WindowManager manager = (WindowManager) mainActivity.getApplicationContext().getSystemService(Activity.WINDOW_SERVICE);
        this.display = manager.getDefaultDisplay();

        int dw = this.display.getWidth();
        int dh = this.display.getHeight();
        // Inflated without attaching; views are bound later by setLayout in onViewCreated.
        return inflater.inflate(R.layout.call_idle, container, false);
    }

    /**
     * Drops queued messages for each listed event, then clears the handler's fragment reference so
     * later messages are ignored. The dialer is then nulled, which is why processCallEvent and
     * onResume check it for null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLogger.LogUtil.debug(TAG, "onDestroy");

        if (callFragmentHandler != null) {
            callFragmentHandler.removeMessages(CallEvent.EVT_CHANGE_SRTP.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_DISCONNECT_FOR_VCC.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_FORCE_DISCONNECT.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_NETWORK_DISCONNECT.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_VIDEO_ALERT_TIME_OUT.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_VIDEO_PROGRESS_TIME_OUT.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_VIDEO_RECEIVE_ASK_TX.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_VIDEO_RX_DISCONNECT.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_VIDEO_TX_DISCONNECT.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_DISCONNECT_FOR_MOBILE.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_MISSED_FOR_MOBILE.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_MAKE_CALL_FAIL.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_CHANGE_CALL_BUTTON.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_CREATE_MEX_TRANSFER_CONTROL_DIALOG.ordinal());
            callFragmentHandler.removeMessages(CallEvent.EVT_DISMISS_MEX_TRANSFER_CONTROL_DIALOG.ordinal());
            callFragmentHandler.release();
        }

        this.dialer = null;
    }

    @Override
    public void onDestroyView() {
        DebugLogger.LogUtil.debug(TAG, "@onDestroyView");
        super.onDestroyView();
    }

    /**
     * Clears the static instance so getInstance builds a new fragment next time.
     */
    @Override
    public void onDetach() {
        DebugLogger.LogUtil.debug(TAG,"@onDetach");
        super.onDetach();
        instance = null;
    }

    /**
     * Leaving the screen marks the call as connected and turns auto redial off; onResume turns
     * auto redial back on.
     */
    @Override
    public void onPause() {
        super.onPause();
        DebugLogger.LogUtil.debug(TAG, "onPause");
        PhoneStatus.getInstance().setCallConnected(true);
        PhoneStatus.getInstance().setAutoRedial(false);
    }

    /**
     * Handles messages from CallHandler by comparing msg.what with CallEvent ordinals. Disconnect
     * and failure events reset the button and clear the entry. EVT_CHANGE_CALL_BUTTON takes the
     * new status from arg1, and the MEX dialog events show or hide the control dialog. Video
     * events and NONE fall through to the unknown-message log.
     */
    public void processCallEvent(Message msg) {
        DebugLogger.LogUtil.debug(TAG, "mHandlerCall....Create !!!");

        // Forced disconnect: the button goes to non-hangup and the entry is reset to the hint; the
        // same steps follow for the other disconnect and failure events below.
        if (msg.what == CallEvent.EVT_FORCE_DISCONNECT.ordinal()) {
            DebugLogger.LogUtil.info(TAG, "@processCallEventHandler : EVT_FORCE_DISCONNECT");
            setCallButton(false);

            if (this.dialer != null) {
                this.dialer.reset(getString(R.string.dial_hint));

                if (this.numberEntry != null) {
                    this.numberEntry.setText(this.dialer.getEditValue());
                } else {
                    DebugLogger.LogUtil.error(TAG,
                            "@processCallEventHandler : sCallNumEntry is null");
                }
            } else {
                DebugLogger.LogUtil.error(TAG,
                        "@processCallEventHandler : mDialer is null");
            }
        } else if (msg.what == CallEvent.EVT_NETWORK_DISCONNECT.ordinal()) {
            DebugLogger.LogUtil.info(TAG,
                    "@processCallEventHandler : EVT_NETWORK_DISCONNECT");
            setCallButton(false);

            if (this.dialer != null) {
                this.dialer.reset(getString(R.string.dial_hint));

                if (this.numberEntry != null) {
                    this.numberEntry.setText(this.dialer.getEditValue());
                } else {
                    DebugLogger.LogUtil.error(TAG,
                            "@processCallEventHandler : sCallNumEntry is null");
                }
            } else {
                DebugLogger.LogUtil.error(TAG,
                        "@processCallEventHandler : mDialer is null");
            }
        } else if (msg.what == CallEvent.EVT_CHANGE_SRTP.ordinal()) {
            DebugLogger.LogUtil.info(TAG, "@processCallEventHandler : EVT_CHANGE_SRTP");
        } else if (msg.what == CallEvent.EVT_DISCONNECT_FOR_VCC.ordinal()) {
            DebugLogger.LogUtil.info(TAG,
                    "@processCallEventHandler : EVT_DISCONNECT_FOR_VCC");
            setCallButton(false);

            if (this.dialer != null) {
                this.dialer.reset(getString(R.string.dial_hint));

                if (this.numberEntry != null) {
                    this.numberEntry.setText(this.dialer.getEditValue());
                } else {
                    DebugLogger.LogUtil.error(TAG,
                            "@processCallEventHandler : sCallNumEntry is null");
                }
            } else {
                DebugLogger.LogUtil.error(TAG,
                        "@processCallEventHandler : mDialer is null");
            }
        } else if (msg.what == CallEvent.EVT_DISCONNECT_FOR_MOBILE
                .ordinal()) {
            DebugLogger.LogUtil.info(TAG,
                    "processCallEventHandler : EVT_DISCONNECT_FOR_MOBILE");
            setCallButton(false);

            if (this.dialer != null) {
                this.dialer.reset(getString(R.string.dial_hint));

                if (this.numberEntry != null) {
                    this.numberEntry.setText(this.dialer.getEditValue());
                } else {
                    DebugLogger.LogUtil.error(TAG,
                            "@processCallEventHandler : sCallNumEntry is null");
                }
            } else {
                DebugLogger.LogUtil.error(TAG,
                        "@processCallEventHandler : mDialer is null");
            }
        } else if (msg.what == CallEvent.EVT_MISSED_FOR_MOBILE.ordinal()) {
            DebugLogger.LogUtil.info(TAG,
                    "processCallEventHandler : EVT_MISSED_FOR_MOBILE");
            setCallButton(false);

            if (this.dialer != null) {
                this.dialer.reset(getString(R.string.dial_hint));

                if (this.numberEntry != null) {
                    this.numberEntry.setText(this.dialer.getEditValue());
                } else {
                    DebugLogger.LogUtil.error(TAG,
                            "@processCallEventHandler : sCallNumEntry is null");
                }
            } else {
                DebugLogger.LogUtil.error(TAG,
                        "@processCallEventHandler : mDialer is null");
            }
        } else if (msg.what == CallEvent.EVT_MAKE_CALL_FAIL.ordinal()) {
            DebugLogger.LogUtil.info(TAG,
                    "processCallEventHandler : EVT_MAKE_CALL_FAIL");
            setCallButton(false);

            if (this.dialer != null) {
                this.dialer.reset(getString(R.string.dial_hint));

                if (this.numberEntry != null) {
                    this.numberEntry.setText(this.dialer.getEditValue());
                } else {
                    DebugLogger.LogUtil.error(TAG,
                            "@processCallEventHandler : sCallNumEntry is null");
                }
            } else {
                DebugLogger.LogUtil.error(TAG,
                        "@processCallEventHandler : mDialer is null");
            }
        } else if (msg.what == CallEvent.EVT_CHANGE_CALL_BUTTON.ordinal()) {
            DebugLogger.LogUtil.info(TAG,
                    "processCallEventHandler : EVT_CHANGE_CALL_BUTTON");
            // Example: arg1 set to the BUSY ordinal while muted gives the hangup button; arg1 set
            // to the IDLE ordinal while muted clears the muted flag and shows call or answer.
            this.myPhoneStatus = msg.arg1;
            DebugLogger.LogUtil.info(TAG,
                    "processCallEventHandler : my phone status [" + this.myPhoneStatus + "]");

            if (CallStatus.getInstance().isMuted()) {
                // busy range or incoming call (1)
                if (((this.myPhoneStatus >= PresenceConstants.PhoneStatus.ICM_TALK.ordinal())
                        && (this.myPhoneStatus <= PresenceConstants.PhoneStatus.BUSY.ordinal()))
                        || (PhoneStatus.getInstance().getPhoneStatus(mainActivity.getApplicationContext())
                        == 1)) {
                    setCallButton(true);
                }
                else {
                    setCallButton(false);
                    CallStatus.getInstance().setMuted(false);
                }
            } else {
                setCallButton(false);
            }
        } else if (msg.what == CallEvent.EVT_CREATE_MEX_TRANSFER_CONTROL_DIALOG.ordinal()) {
            DebugLogger.LogUtil.info(TAG,
                    "processCallEventHandler : EVT_CREATE_MEX_TRANSFER_CONTROL_DIALOG");
            setMexTransferControlDialog(true);
        } else if (msg.what == CallEvent.EVT_DISMISS_MEX_TRANSFER_CONTROL_DIALOG.ordinal()) {
            DebugLogger.LogUtil.info(TAG,
                    "processCallEventHandler : EVT_DISMISS_MEX_TRANSFER_CONTROL_DIALOG");
            setMexTransferControlDialog(false);
        } else {
            DebugLogger.LogUtil.error(TAG,
                    "processCallEventHandler() : Unknown Handler Message!!");
        }
    }

    /**
     * Raises auto redial, clears the pending flag, then sets call-connected from the keyguard
     * state (locked means true, unlocked false). It refreshes the button, then either clears the
     * entry (dial mode 0) or copies a real displayed number back into the dialer.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLogger.LogUtil.debug(TAG, "onResume");

        PhoneStatus.getInstance().setAutoRedial(true);
        PhoneStatus.getInstance().setCallPending(false);
        PhoneStatus.getInstance().setCallConnected(true);


        // The true written just above is kept only while the keyguard is locked.
        if (ScreenManager.isKeyguardLocked(mainActivity.getApplicationContext())) {
            DebugLogger.LogUtil.debug(TAG, "onResume: Keyguard on");
            PhoneStatus.getInstance().setCallConnected(true);
        } else {
            DebugLogger.LogUtil.debug(TAG, "onResume: Keyguard off");
            PhoneStatus.getInstance().setCallConnected(false);
        }
        this.initCallButton();

        if (DialRuleInfo.getInstance().getDialMode() == 0) {
            if (this.dialer != null) {
                this.dialer.reset(getString(R.string.dial_hint));

                if (this.numberEntry != null) {
                    this.numberEntry.setText(this.dialer.getEditValue());
                } else {
                    DebugLogger.LogUtil.error(TAG,
                            "@onResume : sCallNumEntry is null");
                }
            } else {
                DebugLogger.LogUtil.error(TAG,
                        "@onResume : mDialer is null");
            }
        } else {
            if (this.dialer != null) {
                if (this.numberEntry != null) {
                    String curStr = this.numberEntry.getText().toString();
                    DebugLogger.LogUtil.debug(TAG, "@onResume : curStr [" + curStr + "]");

                    // A real displayed number is pushed back into the dialer, so a number shown on
                    // return stays dialable; hint or empty text resets the dialer.
                    if (!TextUtils.isEmpty(curStr) && !getString(R.string.dial_hint)
                            .equalsIgnoreCase(curStr)) {
                        this.dialer.setValue(curStr);
                    } else {
                        this.dialer.reset(getString(R.string.dial_hint));
                        this.numberEntry.setText(this.dialer.getEditValue());
                    }
                } else {
                    DebugLogger.LogUtil.error(TAG,
                            "@onResume : sCallNumEntry is null");
                }
            } else {
                DebugLogger.LogUtil.error(TAG,
                        "@onResume : mDialer is null");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLogger.LogUtil.debug(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLogger.LogUtil.debug(TAG, "onStop");
    }

    /**
     * setLayout must run first, because initNumberEntry reads numberEntry and the dialer bound
     * there.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DebugLogger.LogUtil.debug(TAG, "@onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        setLayout();
        this.initNumberEntry();
    }

    /**
     * Simple mode shows the drawer and gives the list zero height with weight 2, so it shares
     * space with the other weighted views. Phone mode only queries PhoneStatus and changes no
     * views.
     */
    public void setMode(int mode) {
        if (mode == MODE_SIMPLE) {
            DebugLogger.LogUtil.debug(TAG, "set to simple mode.....!!!");

            this.slidingDrawer.setVisibility(View.VISIBLE);
            this.callListView.setLayoutParams(new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT, 0, 2));
        } else if (mode == MODE_PHONE) {
            DebugLogger.LogUtil.debug(TAG, "set to phone mode.....!!!");

            PhoneStatus.getInstance().getPhoneStatus(mainActivity.getApplicationContext());
        }
    }

    /**
     * Adds the watcher that drives search and dial codes. On each change it stores the trimmed
     * text, reads login presence, searches members in dial mode 1, updates the delete button, and
     * passes non-hint input to DialCodeHandler.
     */
    public void setNumberWatcher() {
        DebugLogger.LogUtil.debug(TAG, "setTextChangedListener.....");
        this.numberEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                DebugLogger.LogUtil.debug(TAG, "onTextChanged.....");
                // Trimmed, so trailing spaces do not affect searches or the hint comparison.
                CallFragment.this.currentInput = s.toString().trim();

                int phonePresenceStatus;
                Cursor cursor = CallFragment.this.contactsDb.fetchLoginUserPresence();
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        phonePresenceStatus = cursor.getInt(cursor.getColumnIndex("phone_status"));
                        cursor.close();
                        DebugLogger.LogUtil.debug(TAG, "@onTextChanged: phonePresenceStatus: "
                                + phonePresenceStatus);
                    } else {
                        cursor.close();
                        DebugLogger.LogUtil.error(TAG, "@onTextChanged : cursor is empty");
                        phonePresenceStatus = PresenceConstants.PhoneStatus.IDLE.ordinal();
                    }
                } else {
                    DebugLogger.LogUtil.error(TAG, "@onTextChanged : cursor is null");
                    phonePresenceStatus = PresenceConstants.PhoneStatus.IDLE.ordinal();
                }

                //search simple mode call log
                if (DialRuleInfo.getInstance().getDialMode() == 1) {
                    // The search runs with every change, so the suggestion list follows each key
                    // press.
                    CallFragment.this.queryMemberNumbers(CallFragment.this.searchResults, CallFragment.this.searchAdapter, CallFragment.this.currentInput);
                }

                // The hint text hides the delete key and skips dial-code handling.
                if ((CallFragment.this.currentInput != null) && (CallFragment.this.currentInput.equals(getString(R.string.dial_hint)))) {
                    if (CallFragment.this.numDeleteButton != null) {
                        CallFragment.this.numDeleteButton.setVisibility(View.GONE);
                    }
                } else {

                    if ((CallFragment.this.numDeleteButton != null)) {
                        if (DialRuleInfo.getInstance().getDialMode() == 0) {
                            CallFragment.this.numDeleteButton.setVisibility(View.GONE);
                        } else {
                            if ((phonePresenceStatus >= PresenceConstants.PhoneStatus.ICM_TALK.ordinal())
                                    && (phonePresenceStatus <= PresenceConstants.PhoneStatus.BUSY.ordinal())) {
                                if (TextUtils.isEmpty(CallFragment.this.currentInput)) {
                                    CallFragment.this.numDeleteButton.setVisibility(View.GONE);
                                } else {
                                    CallFragment.this.numDeleteButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (TextUtils.isEmpty(CallFragment.this.currentInput)) {
                                    CallFragment.this.numDeleteButton.setVisibility(View.GONE);
                                } else {
                                    CallFragment.this.numDeleteButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    // The handler gets the dialer and the display so it can act on special codes
                    // typed on the pad.
                    if (mainActivity != null) {
                        DialCodeHandler.handleDialCode(mainActivity.getApplicationContext(),
                                CallFragment.this.currentInput, CallFragment.this.dialer,
                                CallFragment.this.numberEntry, CallFragment.this.mainActivity);
                    }
                }
            }
        });
        DebugLogger.LogUtil.debug(TAG, "setTextChangedListener.....111111111111111111111111");
        DebugLogger.LogUtil.debug(TAG, "setTextChangedListener.....222222222222222222222222");
    }
    /**
     * Message codes for CallHandler. Senders put ordinal() in msg.what and processCallEvent
     * compares ordinals, so inserting or reordering constants changes every code after that point.
     * Example: EVT_FORCE_DISCONNECT is ordinal 6.
     */
    public enum CallEvent {
        NONE,
        EVT_VIDEO_ALERT_TIME_OUT,
        EVT_VIDEO_PROGRESS_TIME_OUT,
        EVT_VIDEO_RECEIVE_ASK_TX,
        EVT_VIDEO_TX_DISCONNECT,
        EVT_VIDEO_RX_DISCONNECT,
        EVT_FORCE_DISCONNECT,
        EVT_NETWORK_DISCONNECT,
        EVT_CHANGE_SRTP,
        EVT_DISCONNECT_FOR_VCC,
        EVT_DISCONNECT_FOR_MOBILE,
        EVT_MISSED_FOR_MOBILE,
        EVT_MAKE_CALL_FAIL,
        EVT_CHANGE_CALL_BUTTON,
        EVT_CREATE_MEX_TRANSFER_CONTROL_DIALOG,
        EVT_DISMISS_MEX_TRANSFER_CONTROL_DIALOG
    }

    /**
     * Handles portrait and landscape changes by re-inflating the idle layout into the existing
     * root and rebuilding it. orientationChanging is set only around setLayout so the drawer keeps
     * its state. Other configuration changes leave the views as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLogger.LogUtil.debug(TAG, "@onConfigurationChanged : process");
        super.onConfigurationChanged(newConfig);
        LayoutInflater layoutinflater = LayoutInflater.from(mainActivity);
        if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                || (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            // The fragment root must be a ViewGroup for the cast to succeed.
            inflateIdleLayout(layoutinflater, (ViewGroup) getView());

            this.orientationChanging = true;
            setLayout();
            this.orientationChanging = false;
        }
    }

    // adjusts the number entry size to the input length
    TextWatcher textSizeWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // More than 15 trimmed characters switch the display to two lines at 20sp; otherwise it
        // uses one line at 25sp. Example: a 16-digit number wraps onto two lines.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String input = s.toString().trim();
            if (input != null) {
                if (input.length() > 15) {
                    CallFragment.this.numberEntry.setSingleLine(false);
                    CallFragment.this.numberEntry.setLines(2);
                    CallFragment.this.numberEntry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                } else {
                    CallFragment.this.numberEntry.setSingleLine(true);
                    CallFragment.this.numberEntry.setLines(1);
                    CallFragment.this.numberEntry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                }
            }
        }
    };

    /**
     * Moves anything entering numberEntryEdit into the dialer as one value and shows the result,
     * then clears the edit. Clearing fires onTextChanged again with empty text, which the empty
     * check ignores.
     */
    TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String strInputNum = s.toString().trim();
            DebugLogger.LogUtil.debug(TAG,"@editTextWatcher.onTextChanged : strInputNum = " + strInputNum);

            if (!TextUtils.isEmpty(strInputNum) && CallFragment.this.numberEntry != null) {
                CallFragment.this.dialer.addValue(strInputNum);
                CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing keeps the edit empty, so the next text arrives on its own rather than
            // joined to the previous input.
            s.clear();
        }
    };

    /**
     * Suggestion list over the shared search results. A row click loads that entry's digit number
     * into the dialer and empties the list.
     */
    private class CallListAdapter extends BaseAdapter{
        private ArrayList<CallContactEntry> results;
        public CallListAdapter(ArrayList<CallContactEntry> results){
            this.results = results;
        }
        public int getCount(){
            return results.size();
        }
        public Object getItem(int position){
            return results.get(position);
        }
        public long getItemId(int position){
            // Positions double as ids because the list is rebuilt whole on each search.
            return position;
        }

        /**
         **位于CallFragment的内部类
         */
        private class RowHolder{
            TextView nameView;
            TextView numberView;

            private RowHolder(TextView nameView,TextView numberView){
                this.nameView=nameView;
                this.numberView=numberView;
            }
        }

        /**
         * Rows are recycled through a RowHolder tag. The click listener is attached once per
         * inflated view, so each bind stores the current position on the number view, and the
         * listener reads it back. Example: a view first bound at position 0 and reused for
         * position 3 loads entry 3 when clicked.
         */
        @SuppressLint("InflateParams")
        public View getView(int position,View view,ViewGroup parent){
            RowHolder rowHolder;
            if(view==null){
                LayoutInflater layoutInflater=(LayoutInflater)mainActivity.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view=layoutInflater.inflate(R.layout.simple_call_list_row,null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugLogger.LogUtil.debug(TAG, "onClick");
                        TextView tv = (TextView) v.findViewById(R.id.simple_call_search_result_presence_number);
                        int number = ((Integer) tv.getTag()).intValue();

                        // The list can be emptied by a newer search or an earlier click before
                        // this click runs.
                        if (CallListAdapter.this.results.size() > 0) {
                            CallContactEntry contactEntry = (CallContactEntry) getItem(number);
                            String contactNum = contactEntry.getDigitNumber();
                            DebugLogger.LogUtil.debug(TAG, "onClick: digit number:" + contactNum);

                            // Setting the display fires the number watcher, which in dial mode 1
                            // refills the list, so the clear below runs afterwards and leaves it
                            // empty.
                            CallFragment.this.dialer.setValue(contactNum);
                            CallFragment.this.numberEntry.setText(CallFragment.this.dialer.getEditValue());

                            // Empty output list
                            CallListAdapter.this.results.clear();
                            CallListAdapter.this.notifyDataSetChanged();
                        }
                    }
                });

                rowHolder=new RowHolder((TextView)view.findViewById(R.id.simple_call_search_result_presence_name)
                        ,(TextView)view.findViewById(R.id.simple_call_search_result_presence_number));
                view.setTag(rowHolder);
            }
            else{
                rowHolder=(RowHolder)view.getTag();
            }

            rowHolder.numberView.setTag(position);
            CallContactEntry contactEntry = (CallContactEntry) getItem(position);
            if (contactEntry != null) {
                String name = contactEntry.getName();
                // Empty names and the literal "Unknown" are both shown with the localized unknown
                // string.
                if ((TextUtils.isEmpty(name)) || ("Unknown".equals(name))) {
                    name = getString(R.string.unknown);
                }

                rowHolder.nameView.setText(name);

                String number = contactEntry.getNumber();
                if (!TextUtils.isEmpty(number)) {
                    rowHolder.numberView.setText(number);
                }
            }
            return view;
        }
    }
    /**
     * Opens the contacts screen, reusing an existing instance through CLEAR_TOP and SINGLE_TOP.
     */
    protected void showMyLocalContacts() {
        DebugLogger.LogUtil.debug(TAG, "@showMyLocalContacts : show");

        Intent i = new Intent(mainActivity.getApplicationContext(), ContactsActivity.class);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }



    /**
     * Static handler holding the fragment weakly, so queued messages do not keep it alive. It is
     * built in onCreate on the main thread and runs on that thread's Looper.
     */
    public static class CallHandler extends Handler {
        private WeakReference<CallFragment> activity;

        public CallHandler(CallFragment activity) {
            this.activity = new WeakReference<CallFragment>(activity);
        }

        /**
         * After release, handleMessage finds no fragment and drops every message.
         */
        private void release() {
            activity.clear();
        }

        /**
         * Replaces the target so messages reach the new fragment instead of a destroyed one.
         */
        public void attach(CallFragment activity) {
            this.activity.clear();
            this.activity = new WeakReference<CallFragment>(activity);
        }

        //有消息进来就处理
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are passed to processCallEvent only while a fragment is attached.
            if (activity != null) {
                CallFragment outer = activity.get();
                if (outer != null) {
                    outer.processCallEvent(msg);
                }
            }
        }
    }

}
