/*
 * Checks that picking the cellular route for a call from the call tab ends with an ACTION_CALL
 * intent carrying a tel: URI. The route is tested two ways: chosen directly by the call mode
 * setting, and picked from the question the dialer screen asks. Intents the app hands off are
 * gathered in calls.app.outside, and nextOutsideCall waits for that list to grow. Each dial writes
 * the call mode setting just before dialing, so the two calls in the test route differently.
 */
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
import callcontrol.PhoneStatus;

/**
 * The call tab's cellular route: call mode cellular hands the number to the
 * phone's own dialer (ACTION_CALL); call mode ask opens the dialer screen, which asks, and the
 * cellular choice does the same. (Callback and call-through: CallbackCallThroughTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class DialerRoutesTest {
    /**
     * Built anew in start and closed in stop, so each test method runs in its own logged-in
     * session.
     */
    private CallTestSupport calls;
    /**
     * The main screen that login returns; the test clicks its call tab.
     */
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

    /**
     * The mode is written before dialing, so the route taken is the one passed here; writing it
     * after would route this dial by the previous mode.
     */
    private void dial(String mode, String digits) {
        calls.settings("ucs_call_mode_pref", mode);
        calls.dial(digits);
    }

    /**
     * Reads the list size before waiting, so only an intent added after this call counts. For
     * example, with one intent already handed off, it waits for a second and returns it at index
     * 1.
     */
    private Intent nextOutsideCall(long timeoutMs) {
        int before = calls.app.outside.size();
        calls.pumpUntil("a call handed to the phone's dialer", timeoutMs, () -> calls.app.outside.size() > before);
        return calls.app.outside.get(calls.app.outside.size() - 1);
    }

    @Test
    public void cellularDirectAndAsked() throws Exception {
        Context context = calls.app.app;
        // the PBX's mobile call service
        PhoneStatus.getInstance().setMobileCallServiceHttpIpAddr(context, "127.0.0.1");
        PhoneStatus.getInstance().setMobileCallServiceHttpPortNum(context, String.valueOf(calls.app.server.mexPort()));
        AppHarness.click(main, R.id.main_tab_call);
        // Dialing waits until the call tab's fragment has a view.
        calls.pumpUntil("call tab", 5000, () -> CallFragment.getInstance().getView() != null);

        // cellular: the number goes to the phone's dialer
        dial("3", "0212345678");
        Intent cellular = nextOutsideCall(5000);
        assertEquals(Intent.ACTION_CALL, cellular.getAction());
        assertEquals("tel:0212345678", cellular.getDataString());
        // CallRequester's static mobileCallStarted must read true after the cellular hand-off.
        assertTrue(CallRequester.mobileCallStarted);


        // call mode ask: the dialer screen asks, cellular is picked, the number goes to the dialer
        dial("4", "0298765432");
        calls.pumpUntil("dialer screen", 5000, () -> calls.screen(DialerActivity.class) != null);
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("call mode question", ask);
        // Position 3 picks the fourth entry of the question, which the comment above names as
        // cellular; reordering the dialog's entries would change which route this selects.
        ask.getListView().performItemClick(null, 3, 3);
        // The count is taken afresh here, so the intent from the first dial does not satisfy this
        // wait.
        Intent asked = nextOutsideCall(5000);
        assertEquals(Intent.ACTION_CALL, asked.getAction());
        assertEquals("tel:0298765432", asked.getDataString());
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
