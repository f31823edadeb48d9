/*
 * Checks what the harness's server records for user 1001 after two calls from Bob, one missed and
 * one answered. uploads reaches the server's private features object and its logsOf method by
 * reflection and returns the recorded upload strings. The test polls it through waitUntil after
 * each call ends. Order matters: the missed call's entry must be first and the statistics entry
 * second, and a final size check shows nothing else arrived.
 */
package com.caltenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.caltenix.AppHarness;
import com.caltenix.R;
import com.caltenix.call.CallTestSupport;
import com.caltenix.service.PhoneService;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import presence.LogDisplayEnums;
import standin.server.StandInServer;

/**
 * PREMIUM uploads its logs to the UC server (4/3): a missed call as a recent log, an
 * answered call as call statistics with its log (CallStatisticsManager, CallStatsMsgMaker).
 */
@RunWith(RobolectricTestRunner.class)
public class LogsUploadTest {

    /** What the server has received from the user (its record of 4/3 uploads). */
    @SuppressWarnings("unchecked")
    private static List<String> uploads(AppHarness app, int userKey) throws Exception {
        // Both features and logsOf are private, so each needs setAccessible before it is invoked.
        Method features = StandInServer.class.getDeclaredMethod("features");
        features.setAccessible(true);
        Object f = features.invoke(app.server);
        Method logsOf = f.getClass().getDeclaredMethod("logsOf", int.class);
        logsOf.setAccessible(true);
        return (List<String>) logsOf.invoke(f, userKey);
    }

    @Test
    public void missedCallIsUploadedAsRecentLogAndAnsweredCallAsStatistics() throws Exception {
        try (AppHarness app = new AppHarness()) {
            ChatSupport.login(app, 2);
            LogsSupport.waitUntil(app, "registered on the call switch", PhoneService::isCallRegistered);
            try (CallTestSupport.Peer bob = new CallTestSupport.Peer(app, "1002", "5678", app::idle)) {
                bob.signalling.dial("1001");
                bob.expect("RINGBACK");
                app.follow(500);
                bob.signalling.release();
                bob.expect("RELEASED");
                // The message is built once, before polling, so on failure it shows the uploads
                // seen at that moment.
                LogsSupport.waitUntil(app, "recent log uploaded: " + uploads(app, 1001), () -> {
                    // Reflection throws checked exceptions, so the lambda rethrows them as
                    // AssertionError to fit BooleanSupplier.
                    try {
                        return uploads(app, 1001).size() == 1;
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
                String log = uploads(app, 1001).get(0);
                // The trailing space keeps a type such as 1 from also matching 12.
                assertTrue(log, log.startsWith("log type=" + LogDisplayEnums.LogType.LOG_MISSED_CALL.ordinal() + " "));

                bob.signalling.dial("1001");
                bob.expect("RINGBACK");
                // This time the incoming call screen's button answers the call, so the second call
                // counts as answered.
                CallStatusActivity call = app.waitFor(CallStatusActivity.class, 5_000);
                assertNotNull("incoming call screen: " + app.screenNames(), call);
                AppHarness.click(call, R.id.callstatus_call_btn2_3);
                bob.expect("CONNECTED");
                // The connected call runs for a while before Bob hangs up.
                app.follow(1_000);
                bob.signalling.release();
                bob.expect("RELEASED");
                LogsSupport.waitUntil(app, "statistics uploaded", () -> {
                    try {
                        return uploads(app, 1001).size() == 2;
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
                String stats = uploads(app, 1001).get(1);
                // The answered incoming call is uploaded as statistics carrying the LOG_IC
                // ordinal.
                assertTrue(stats, stats.startsWith("stats type=" + LogDisplayEnums.LogType.LOG_IC.ordinal() + " "));
                // No upload beyond the recent log and the statistics may have arrived.
                assertEquals(2, uploads(app, 1001).size());
            }
        }
    }
}
