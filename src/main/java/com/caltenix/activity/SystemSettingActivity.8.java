package com.caltenix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.caltenix.R;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.NotificationHelper;
import com.caltenix.platform.TaskManager;
import com.caltenix.receiver.PlatformEventReceiver;
import com.caltenix.service.KeepAliveService;

import account2.VersionConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class SystemSettingActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    private static final String TAG = "SystemSettingActivity";

    private ProgressDialog progressDialog = null;
    private PlatformEventReceiver platformEventReceiver = null;
    private VersionConfig accountInfo = null;

    CheckBoxPreference clientNormalVolSettings;
    ListPreference micLevelList;
    ListPreference micGainList;
    CheckBoxPreference levelSettingsEnabled;
    CheckBoxPreference gainSettingsEnabled;
    ListPreference clientNormalMicVol;
    ListPreference clientNormalVol;
    ListPreference clientSpeakerMicVol;
    ListPreference clientSpeakerVol;
    ListPreference clientSpeakerEcMode;
    EditTextPreference accountIdField;
    CheckBoxPreference clientSpeakerVolSettings;
    EditTextPreference editTextPreference;
    ListPreference earGainList;
    CheckBoxPreference autoGainCheck;
    ListPreference aecmLowList;
    ListPreference aecmModeList;
    ListPreference aecmModeSelect;
    ListPreference earLevelList;

    @Override
    protected void onStart() {
        DebugLogger.LogUtil.info(TAG, "@onStart");
        super.onStart();

        // Message 52 goes out only while keep-alive is on. It is delayed by one second, so the
        // service acts after this screen has finished coming to the front.
        if (KeepAliveService.isKeepAliveEnabled) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message myMessage = Message.obtain();
                myMessage.what = 52;
                // The application context is attached rather than this activity, so the queued
                // message never keeps a finished activity alive.
                myMessage.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(myMessage, 1000);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onStart : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    @Override
    protected void onStop() {
        DebugLogger.LogUtil.debug(TAG, "@onStop : process");
        super.onStop();

        // Message 51 goes out only when the whole task has moved to the background. Switching
        // between this app's own screens does not send it.
        if (TaskManager.getInstance(getApplicationContext()).isMyTaskBackground(getApplicationContext())) {
            if (KeepAliveService.keepAliveHandler != null) {
                Message myMessage = Message.obtain();
                myMessage.what = 51;
                myMessage.obj = getApplicationContext();
                KeepAliveService.keepAliveHandler.sendMessageDelayed(myMessage, 1000);
            } else {
                DebugLogger.LogUtil.error(TAG, "@onStop : KeepAliveService.mKeepAliveHandler is null");
            }
        }
    }

    protected void logoutForChangeAccount() {
        DebugLogger.LogUtil.debug(TAG, "@logoutForChangeAccount : process");
        if (MainActivity.mMainHandler != null) {
            MainActivity.mMainHandler.sendEmptyMessage(2703);
        } else {
            DebugLogger.LogUtil.error(TAG, "@logoutForChangeAccount : MainActivity.mHandler is null");
        }
        // The alarm is cancelled even when the main handler is null and the logout message was
        // never sent.
        NotificationHelper.cancelAlarm(getApplicationContext(), false);
    }

    /**
     * Sets the summary of a known list preference from its stored value. Returns false only for a
     * null preference; any other preference returns true, even when its summary is left unchanged.
     */
    boolean updateSummary(final ListPreference lvp) {
        boolean ret = false;
        if (lvp == null) {
            return ret;
        }

        ret = true;
        String val = lvp.getValue();
        // An id of 0 means "leave the current summary as it is".
        int id = 0;
        if (lvp.equals(clientNormalVolSettings)) {
            id = 0;
        } else if (lvp.equals(clientNormalMicVol)) {
            // Gain lists map "0", "7", "14" and "-7" to the 1x, 2x, 3x and 0.5x labels. Any other
            // value, including null, falls through to the 4x label.
            if ("0".equals(val)) {
                id = R.string.mic_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.mic_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.mic_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.mic_list_05x;
            } else {
                id = R.string.mic_list_4x;
            }
        } else if (lvp.equals(clientNormalVol)) {
            if ("0".equals(val)) {
                id = R.string.ear_speaker_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.ear_speaker_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.ear_speaker_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.ear_speaker_list_05x;
            } else {
                id = R.string.ear_speaker_list_4x;
            }
        } else if (lvp.equals(aecmModeSelect)) {
            // Echo-mode lists accept "0" to "5" only. Any other value leaves id at 0, so the old
            // summary stays.
            if (val.equals("0")) {
                id = R.string.disable_ec;
            } else if (val.equals("1")) {
                id = R.string.aecm_min;
            } else if (val.equals("2")) {
                id = R.string.aecm_low;
            } else if (val.equals("3")) {
                id = R.string.aecm_moderate;
            } else if (val.equals("4")) {
                id = R.string.aecm_high;
            } else if (val.equals("5")) {
                id = R.string.aecm_max;
            }
        } else if (lvp.equals(clientSpeakerVolSettings)) {
            id = 0;
        } else if (lvp.equals(clientSpeakerMicVol)) {
            if ("0".equals(val)) {
                id = R.string.mic_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.mic_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.mic_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.mic_list_05x;
            } else {
                id = R.string.mic_list_4x;
            }
        } else if (lvp.equals(clientSpeakerVol)) {
            if ("0".equals(val)) {
                id = R.string.ear_speaker_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.ear_speaker_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.ear_speaker_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.ear_speaker_list_05x;
            } else {
                id = R.string.ear_speaker_list_4x;
            }
        } else if (lvp.equals(clientSpeakerEcMode)) {
            if (val.equals("0")) {
                id = R.string.disable_ec;
            } else if (val.equals("1")) {
                id = R.string.aecm_min;
            } else if (val.equals("2")) {
                id = R.string.aecm_low;
            } else if (val.equals("3")) {
                id = R.string.aecm_moderate;
            } else if (val.equals("4")) {
                id = R.string.aecm_high;
            } else if (val.equals("5")) {
                id = R.string.aecm_max;
            }
        } else if (lvp.equals(levelSettingsEnabled)) {
            id = 0;
        } else if (lvp.equals(micLevelList)) {
            if ("0".equals(val)) {
                id = R.string.mic_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.mic_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.mic_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.mic_list_05x;
            } else {
                id = R.string.mic_list_4x;
            }
        } else if (lvp.equals(earLevelList)) {
            if ("0".equals(val)) {
                id = R.string.ear_speaker_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.ear_speaker_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.ear_speaker_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.ear_speaker_list_05x;
            } else {
                id = R.string.ear_speaker_list_4x;
            }
        } else if (lvp.equals(aecmModeList)) {
            if (val.equals("0")) {
                id = R.string.disable_ec;
            } else if (val.equals("1")) {
                id = R.string.aecm_min;

            } else if (val.equals("2")) {
                id = R.string.aecm_low;
            } else if (val.equals("3")) {
                id = R.string.aecm_moderate;
            } else if (val.equals("4")) {
                id = R.string.aecm_high;
            } else if (val.equals("5")) {
                id = R.string.aecm_max;
            }
        } else if (lvp.equals(gainSettingsEnabled)) {
            id = 0;
        } else if (lvp.equals(micGainList)) {
            if ("0".equals(val)) {
                id = R.string.mic_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.mic_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.mic_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.mic_list_05x;
            } else {
                id = R.string.mic_list_4x;
            }
        } else if (lvp.equals(earGainList)) {
            if ("0".equals(val)) {
                id = R.string.ear_speaker_list_1x;
            } else if ("7".equals(val)) {
                id = R.string.ear_speaker_list_2x;
            } else if ("14".equals(val)) {
                id = R.string.ear_speaker_list_3x;
            } else if ("-7".equals(val)) {
                id = R.string.ear_speaker_list_05x;
            } else {
                id = R.string.ear_speaker_list_4x;
            }
        } else if (lvp.equals(aecmLowList)) {
            if (val.equals("0")) {
                id = R.string.disable_ec;
            } else if (val.equals("1")) {
                id = R.string.aecm_min;

            } else if (val.equals("2")) {
                id = R.string.aecm_low;
            } else if (val.equals("3")) {
                id = R.string.aecm_moderate;
            } else if (val.equals("4")) {
                id = R.string.aecm_high;
            } else if (val.equals("5")) {
                id = R.string.aecm_max;
            }
        } else {
            id = 0;
        }
        // setSummary is skipped for id 0, so an unmatched value never blanks the existing summary.
        if (id != 0) {
            lvp.setSummary(id);
        }
        return ret;
    }

    /**
     * Routes messages to one SystemSettingActivity. It holds activities through weak references
     * keyed by hashCode, so a destroyed activity can still be collected.
     */
    public static class SettingsHandler extends Handler {
        @SuppressLint("UseSparseArrays") private HashMap<Integer, WeakReference<SystemSettingActivity>> activityRefs =
                new HashMap<Integer, WeakReference<SystemSettingActivity>>();
        /**
         * Hash of the activity that receives messages. Only the most recent putActivity or the
         * constructor sets it.
         */
        private int currentHashCode;

        public SettingsHandler(SystemSettingActivity activity) {
            activityRefs.clear();

            WeakReference<SystemSettingActivity> ref = new WeakReference<SystemSettingActivity>(activity);
            activityRefs.put(activity.hashCode(), ref);
            currentHashCode = activity.hashCode();
        }

        public int size() {
            return activityRefs.size();
        }

        /**
         * This does not reset currentHashCode. If the current activity is removed, later messages
         * find no match and are dropped.
         */
        public void removeActivity(SystemSettingActivity activity) {
            activityRefs.remove(activity.hashCode());
        }

        // Add SystemSettingActivity to HashMap
        public void putActivity(SystemSettingActivity activity) {
            // An entry with the same hashCode is cleared and replaced. At most one reference per
            // key exists, and the newest activity wins.
            WeakReference<SystemSettingActivity> oldRef = activityRefs.get(activity.hashCode());
            if (oldRef != null) {
                oldRef.clear();
                activityRefs.remove(activity.hashCode());
            }
            WeakReference<SystemSettingActivity> ref = new WeakReference<SystemSettingActivity>(activity);
            activityRefs.put(activity.hashCode(), ref);
            // The activity just added becomes the only one that receives messages, even when older
            // entries remain in the map.
            currentHashCode = activity.hashCode();
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message that arrives while the current activity has been collected or removed is
            // dropped without notice.
            Set<Integer> keys = activityRefs.keySet();
            if (keys != null) {
                for (int hashKey : keys) {
                    DebugLogger.LogUtil.debug(TAG, "@IMConversationHandler : hashCode=" + hashKey + ", mCurHashCode="
                            + currentHashCode);
                    WeakReference<SystemSettingActivity> ref = activityRefs.get(hashKey);
                    if (ref != null) {
                        SystemSettingActivity act = ref.get();
                        // Older entries are skipped even if their activity is still alive. Only
                        // the entry matching currentHashCode is dispatched.
                        if (act != null && currentHashCode == hashKey) {
                            act.processSystemSettingsHandler(msg);
                            // A message is delivered at most once, because the loop stops after
                            // the first match.
                            break;
                        }
                    }
                }
            }
        }
    }

}
