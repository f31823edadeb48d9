/*
 * Round-trips one Message2 through MessageEncoder into a 4096-byte buffer and back through
 * MessageParser. It then checks the header and one int field and one string field. Robolectric
 * supplies the Context that the string read needs.
 */
package account;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {

    @Test
    public void encodedMessageParsesBackToItsHeaderAndFields() {
        Context context = RuntimeEnvironment.getApplication();
        // The 7 and 3 passed here come back as the sequence number and the vendor id.
        Message2 message = new Message2((byte) 1, (byte) 1, (byte) 1, 7, 0, (byte) 1, (byte) 3, 0);
        message.putInt((short) 775, 42);
        message.putString((short) 3329, "1001");

        ByteBuffer wire = ByteBuffer.allocate(4096);
        short size = MessageEncoder.encodeMessage(message, wire);

        Message2 parsed = new Message2();
        MessageParser.parseMessage(parsed, wire);
        assertEquals(size, parsed.getMessageId());
        assertEquals(7, parsed.getSequenceNumber());
        assertEquals(3, parsed.getVendorId());
        assertEquals(42, MessageParser.getIntValue(parsed.getFields(), (short) 775));
        assertEquals("1001", MessageParser.getStringValue(context, true, parsed.getFields(), (short) 3329));
    }
}
