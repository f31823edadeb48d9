package com.caltenix.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.activity.DialerActivity;
import com.caltenix.activity.MainActivity;
import com.caltenix.activity.fragment.CallFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import callcontrol.CallRequester;
import callcontrol.DialRuleInfo;
import callcontrol.PhoneStatus;

/**
 * The call tab's callback and call-through routes go through the dialer screen to
 * the PBX's mobile call service (web/WebTaskThread, POST /ipecs_svc over HTTPS to the stand-in,
 * which takes them: code 100; under a name its certificate does not carry, the app refuses it);
 * call-through then dials the PBX's access number from the mobile (ACTION_CALL).
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackCallThroughTest {
    private CallTestSupport calls;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        calls = new CallTestSupport();
        main = calls.login("1001", "1234");
        calls.settings("system_number_pref", "025550000"); // the PBX's access number
    }

    @After
    public void stop() {
        calls.close();
    }

    private void dial(String mode, String digits) {
        calls.settings("ucs_call_mode_pref", mode);
        calls.dial(digits);
    }

    private Intent nextOutsideCall(long timeoutMs) {
        int before = calls.app.outside.size();
        calls.pumpUntil("a call handed to the phone's dialer", timeoutMs, () -> calls.app.outside.size() > before);
        return calls.app.outside.get(calls.app.outside.size() - 1);
    }

    @Test
    public void callbackAndCallThroughThroughThePbxService() throws Exception {
        Context context = calls.app.app;
        // the PBX's mobile call service
        PhoneStatus.getInstance().setMobileCallServiceHttpIpAddr(context, "127.0.0.1");
        PhoneStatus.getInstance().setMobileCallServiceHttpPortNum(context, String.valueOf(calls.app.server.mexPort()));
        // own mobile number, sent to the service (chgtelno): the settings screen takes its answer
        calls.settings(() -> "01099991001".equals(DialRuleInfo.getInstance().getMobileNumber()), "mobile_number_pref", "01099991001");
        AppHarness.click(main, R.id.main_tab_call);
        calls.pumpUntil("call tab", 5000, () -> CallFragment.getInstance().getView() != null);

        // the service under a name its certificate does not carry (it names 127.0.0.1): refused
        PhoneStatus.getInstance().setMobileCallServiceHttpIpAddr(context, "localhost");
        dial("1", "1002");
        calls.pumpUntil("dialer screen", 5000, () -> calls.screen(DialerActivity.class) != null);
        DialerActivity refused = calls.screen(DialerActivity.class);
        calls.pumpUntil("callback refused", 15_000, () -> isSnackbarShown(refused, R.string.ipecsvc_res_fail));
        calls.pumpUntil("dialer closed", 5000, () -> calls.screen(DialerActivity.class) == null);
        PhoneStatus.getInstance().setMobileCallServiceHttpIpAddr(context, "127.0.0.1");

        // callback: the dialer screen sends the request to the PBX's service, which takes it
        dial("1", "1002");
        calls.pumpUntil("dialer screen", 5000, () -> calls.screen(DialerActivity.class) != null);
        DialerActivity dialer = calls.screen(DialerActivity.class);
        assertEquals("com.caltenix.action.CBCT_RESULT", dialer.getIntent().getAction());
        assertEquals("callback", dialer.getIntent().getStringExtra("function"));
        calls.pumpUntil("callback taken", 15_000, () -> isSnackbarShown(dialer, R.string.call_back_waiting_system_call));

        // call-through: taken by the service, then the mobile dials the access number
        if (calls.screen(DialerActivity.class) != null) {
            calls.screen(DialerActivity.class).finish();
            calls.pump(200);
        }
        dial("2", "1003");
        Intent through = nextOutsideCall(15_000);
        assertEquals(Intent.ACTION_CALL, through.getAction());
        assertEquals("tel:025550000", through.getDataString());
        assertTrue(CallRequester.voipConnected);
    }

    private static boolean isSnackbarShown(DialerActivity dialer, int text) {
        return containsText(dialer.getWindow().getDecorView(), dialer.getString(text));
    }

    private static boolean containsText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
