/*
 * Handles hidden dial-pad codes that switch test features on and off. doTestWithDialNumber checks
 * the typed number against each code in a fixed order and runs at most one branch. A matched code
 * either sets static test state in KeepAliveService or CallProvider, runs a PBX-to-Unicode
 * conversion on random bytes and shows the result, or stores a call-test-menu flag in shared
 * preferences. Most matched branches finish by clearing the dial editor and copying its return
 * value into the TextView.
 */
package com.caltenix.test;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.caltenix.activity.MainActivity;
import com.caltenix.call.CallProvider;
import com.caltenix.call.DialNumberEditor;
import com.caltenix.config.VersionConfig;
import com.caltenix.debug.DebugLogger;
import com.caltenix.platform.WidgetManager;
import com.caltenix.service.KeepAliveService;
import com.caltenix.util.CharsetUtils;
import com.caltenix.util.CommonUtils;

import java.util.Random;

/**
 * This class is for testing/debugging
 */
public class DialHiddenTester {

    private static final String TAG = "DialHiddenTester";

    /**
     * Each OFF code is exactly thirteen characters: the end marker, five digits, and the end
     * marker again. The matching ON form adds one value character and another end marker, for
     * eighteen characters in all.
     */
    private static final String KEEP_ALIVE_ON_CODE = "##**55881##**";
    private static final String KEEP_ALIVE_OFF_CODE = "##**55880##**";

    private static final String MOBILE_CODEC_TEST_ON_CODE = "##**25061##**";
    private static final String MOBILE_CODEC_TEST_OFF_CODE = "##**25060##**";

    /**
     * This prefix is twelve characters, so the PBX test accepts one to three digits before the end
     * marker, giving total lengths of 17 to 19.
     */
    private static final String PBX_ENCODING_TEST_CODE = "##**8054##**";

    private static final String CALL_MENU_ENABLE_CODE = "##**78781##**";
    private static final String CALL_MENU_DISABLE_CODE = "##**78780##**";

    private static final String DIAL_CODE_END = "##**";

    /**
     * Compares phoneNumber with the codes in the order below and runs only the first branch that
     * matches. The activity is used for the application context, the options menu and its call
     * tester.
     */
    public static void doTestWithDialNumber(
            Context context,
            String phoneNumber,
            DialNumberEditor dialNumbderEditor,
            TextView dialNumberTextView,
            MainActivity activity) {

        // Example: ##**55881##**3##** has length 18, so the single character at index 13, which is
        // 3, becomes the test keep-alive time.
        if (phoneNumber.startsWith(KEEP_ALIVE_ON_CODE)
                && phoneNumber.endsWith(DIAL_CODE_END)
                && phoneNumber.length() == 18) {

            // The mode flag is set before the character is checked. A rejected character therefore
            // leaves test mode on, with no new time, no toast and the dial input uncleared.
            KeepAliveService.isTestKeepAliveMode = true;

            String keepAliveTime = phoneNumber.substring(13, 14);
            // The value is parsed only when CommonUtils.isPhoneDialpadChar accepts the character.
            if (CommonUtils.isPhoneDialpadChar(keepAliveTime)) {
                KeepAliveService.testKeepAliveTime = Integer.valueOf(keepAliveTime);

                WidgetManager.showUCSToast(context, "Turn TCP TEST KEEP-ALIVE MODE on!!!");

                // Resets the editor and mirrors its new value into the visible number, so the code
                // does not stay on screen.
                dialNumbderEditor.allClear(context.getString(2131165487));
                dialNumberTextView.setText(dialNumbderEditor.getReturnValue());
            }
        } else if (phoneNumber.startsWith(KEEP_ALIVE_OFF_CODE)
                && phoneNumber.length() == 13) {

            KeepAliveService.isTestKeepAliveMode = false;
            // -1 is the value this class stores when test mode is off.
            KeepAliveService.testKeepAliveTime = -1;

            WidgetManager.showUCSToast(context, "Turn TCP TEST KEEP-ALIVE MODE off!!!");

            dialNumbderEditor.allClear(context.getString(2131165487));
            dialNumberTextView.setText(dialNumbderEditor.getReturnValue());
        } else if (phoneNumber.startsWith(MOBILE_CODEC_TEST_ON_CODE)
                && phoneNumber.endsWith(DIAL_CODE_END)
                && phoneNumber.length() == 18) {

            // Same layout as the keep-alive ON code: the one character at index 13 is the codec
            // number passed to CallProvider.
            String mobileCodec = phoneNumber.substring(13, 14);
            if (CommonUtils.isPhoneDialpadChar(mobileCodec)) {
                CallProvider.setTestMobileCodec(Integer.valueOf(mobileCodec));

                WidgetManager.showUCSToast(context, "Turn Mobile Codec TEST on!!!");

                dialNumbderEditor.allClear(context.getString(2131165487));
                dialNumberTextView.setText(dialNumbderEditor.getReturnValue());
            }
        } else if (phoneNumber.startsWith(MOBILE_CODEC_TEST_OFF_CODE)
                && phoneNumber.length() == 13) {

            // Passing 0 is how this class turns the codec test off.
            CallProvider.setTestMobileCodec(0);

            WidgetManager.showUCSToast(context, "Turn Mobile Codec TEST off!!!");

            dialNumbderEditor.allClear(context.getString(2131165487));
            dialNumberTextView.setText(dialNumbderEditor.getReturnValue());
        } else if (phoneNumber.startsWith(PBX_ENCODING_TEST_CODE)
                && phoneNumber.endsWith(DIAL_CODE_END)
                && phoneNumber.length() <= 19
                && phoneNumber.length() >= 17) {

            VersionConfig.PBXType pbxType = VersionConfig.getInstance(context).getPBXType();
            byte[] pbxExtBuffer = new byte[20];
            Random random = new Random();
            // Twenty random bytes serve as the PBX input, so each run converts different data.
            random.nextBytes(pbxExtBuffer);

            // the digits between the prefix and the end code select the encoding to test
            if (phoneNumber.length() == 19) {
                // Example: ##**8054##**123##** has length 19, so the substring from 12 to 15 is
                // 123.
                String ucsString = CharsetUtils.convertStringFromPBXToUnicodeString(
                        activity.getApplicationContext(),
                        pbxExtBuffer,
                        pbxType,
                        phoneNumber.substring(12, 15));

                DebugLogger.LogUtil.debug(TAG, "doTestWithDialNumber : PBX encoding TEST!!! : result=" + ucsString);
                WidgetManager.showUCSToast(context, "PBX encoding TEST!!!\n" + ucsString);
            } else if (phoneNumber.length() == 18) {
                String ucsString = CharsetUtils.convertStringFromPBXToUnicodeString(
                        activity.getApplicationContext(),
                        pbxExtBuffer,
                        pbxType,
                        phoneNumber.substring(12, 14));

                DebugLogger.LogUtil.debug(TAG, "doTestWithDialNumber : PBX encoding TEST!!! : result=" + ucsString);
                WidgetManager.showUCSToast(context, "PBX encoding TEST!!!\n" + ucsString);
            } else if (phoneNumber.length() == 17) {
                String ucsString = CharsetUtils.convertStringFromPBXToUnicodeString(
                        activity.getApplicationContext(),
                        pbxExtBuffer,
                        pbxType,
                        phoneNumber.substring(12, 13));

                DebugLogger.LogUtil.debug(TAG, "doTestWithDialNumber : PBX encoding TEST!!! : result=" + ucsString);
                WidgetManager.showUCSToast(context, "PBX encoding TEST!!!\n" + ucsString);
            }

            // The input is cleared whichever of the three lengths matched.
            dialNumbderEditor.allClear(context.getString(2131165487));
            dialNumberTextView.setText(dialNumbderEditor.getReturnValue());
        } else if (phoneNumber.startsWith(CALL_MENU_ENABLE_CODE)) {
            Context appContext = activity.getApplicationContext();
            SharedPreferences preferences = appContext.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("pref_is_call_test_menu_enable", true);
            // commit writes synchronously, so the flag is stored before invalidateOptionsMenu asks
            // the activity to rebuild its menu.
            editor.commit();

            if (activity != null) {
                activity.invalidateOptionsMenu();
            }

            WidgetManager.showUCSToast(context, "Test Call menu enable on Message menu!!!");

            dialNumbderEditor.allClear(context.getString(2131165487));
            dialNumberTextView.setText(dialNumbderEditor.getReturnValue());
        } else if (phoneNumber.startsWith(CALL_MENU_DISABLE_CODE)) {
            Context appContext = activity.getApplicationContext();
            SharedPreferences preferences = appContext.getSharedPreferences("pref_shared_common", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("pref_is_call_test_menu_enable", false);
            editor.commit();

            if (activity != null) {
                activity.invalidateOptionsMenu();

                // Disabling the menu also stops a test call if the activity holds a call tester.
                if (activity.mCallTester != null) {
                    activity.mCallTester.stopTestCall();
                }
            }

            WidgetManager.showUCSToast(context, "Test Call menu disable on Message menu!!!");

            dialNumbderEditor.allClear(context.getString(2131165487));
            dialNumberTextView.setText(dialNumbderEditor.getReturnValue());
        } else {
            // No branch matched, so the dial input is left as typed.
            DebugLogger.LogUtil.error(TAG, "doTestWithDialNumber : Invalid dial code");
        }
    }
}
