/*
 * Sends a short message through SmsMember and checks that the peer receives a line starting "SMS
 * 1001 " and ending with the text's UTF-8 bytes as lowercase hex. The peer then sends a message
 * back, and the test checks that it is logged, counted as unread and shown in a notification. The
 * hex helper builds the expected encoding. smsLogRows is polled to notice the arrival.
 */
package com.caltenix.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import com.caltenix.db.NewMessageCountHelper;
import com.caltenix.db.SqliteDbAdapter;
import com.caltenix.entity.call.SmsMember;
import com.caltenix.platform.NotificationHelper;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PhoneService's SMS codes: a short message sent the way the SMS screen sends it (SmsMember, what
 * 40032) reaches the other user's phone through the switch; one sent to this phone lands in its
 * SMS log (received), raises the unread SMS count and is notified.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    private CallTestSupport calls;

    @Before
    public void start() throws Exception {
        calls = new CallTestSupport();
        calls.login("1001", "1234");
    }

    @After
    public void stop() {
        calls.close();
    }

    /**
     * A null cursor counts as zero rows, and any cursor opened is closed, so polling this
     * repeatedly inside pumpUntil does not leave cursors open.
     */
    private static int smsLogRows(Context context) {
        Cursor cursor = SqliteDbAdapter.getInstance(context).fetchSmsLogsAsc(context);
        int rows = cursor == null ? 0 : cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return rows;
    }

    @Test
    public void sentAndReceived() throws Exception {
        Context context = calls.app.app;
        try (CallTestSupport.Peer bob = calls.peer("1002", "5678")) {
            SmsMember member = new SmsMember(context, null, 2, true, 4, "1002");
            assertEquals(1, member.sendSms(context, "Lunch at noon?", StandardCharsets.UTF_8));
            String sms = bob.expect("SMS");
            // from 1001, the text in hex
            assertTrue(sms, sms.startsWith("SMS 1001 "));
            // The expected tail is a space followed by the hex of the same UTF-8 bytes, so the
            // text must reach the peer byte for byte.
            assertTrue(sms, sms.endsWith(" " + hex("Lunch at noon?".getBytes(StandardCharsets.UTF_8))));

            // The count is taken before the peer sends, so the wait below needs exactly one new
            // row; a count taken afterwards could already include it.
            int before = smsLogRows(context);
            bob.signalling.sms("1001", "Yes, see you".getBytes(StandardCharsets.UTF_8), true);
            bob.expect("SMSRESULT 1");
            calls.pumpUntil("SMS logged", 5000, () -> smsLogRows(context) == before + 1);
            // counted unread and notified
            assertEquals(1, NewMessageCountHelper.getInstance().getNewSMSCount());
            // Checks both the unread SMS count and the current notification type right after the
            // message is logged.
            assertEquals(201, NotificationHelper.getCurrentNotiType());
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Reads EXTRA_TEXT from the first notification the manager holds; it must contain the
            // received text.
            CharSequence text = shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT);
            assertTrue(String.valueOf(text), String.valueOf(text).contains("Yes, see you"));
        }
    }

    /**
     * b & 0xFF widens each byte to an int from 0 to 255, and %02x prints it as exactly two
     * lowercase digits. For example, "Lunch" gives 4c756e6368.
     */
    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xFF));
        }
        return out.toString();
    }
}
