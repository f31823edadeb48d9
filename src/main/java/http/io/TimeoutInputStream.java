/*
 * Buffers an input stream while enforcing an optional byte cap, an optional elapsed-time deadline
 * and thread interruption, and can drain the stream into a ByteBuffer. Bulk reads go through the
 * overridden read(byte[], int, int), which checks the interrupt latch and the cap, then the
 * deadline, and then reduces the remaining allowance. readByteBuffer drives that method in a loop.
 * The deadline stays off until setTimeout provides a start time and a duration.
 */
package http.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import org.jsoup.helper.Validate;

public final class TimeoutInputStream extends BufferedInputStream {
    private static final int BUFFER_SIZE = 32768; // 32K
    private int remaining;
    private final boolean limited;
    private final int maxBytes;
    /**
     * Once an interrupt has been seen, this flag is set and stays set, so later reads keep
     * returning -1 even though Thread.interrupted cleared the thread's own flag.
     */
    private boolean interrupted;
    private long timeoutNanos = 0;
    private long startTime;

    /**
     * The timeout argument sets both maxBytes and remaining; a value of zero turns the cap off.
     */
    private TimeoutInputStream(InputStream in, int size, int timeout) {
        super(in, size);
        Validate.isTrue(timeout >= 0);
        maxBytes = timeout;
        remaining = timeout;
        limited = timeout != 0;
        startTime = System.nanoTime();
    }

    private boolean timedOut() {
        return timeoutNanos == 0 ? false : System.nanoTime() - startTime > timeoutNanos;
    }

    /**
     * An existing instance is returned unchanged, keeping its cap and deadline, so wrapping a
     * stream twice never stacks two buffers.
     */
    public static TimeoutInputStream wrap(InputStream in, int timeoutMillis, int maxSize) {
        if (in instanceof TimeoutInputStream)
            return (TimeoutInputStream) in;
        else
            return new TimeoutInputStream(in, timeoutMillis, maxSize);
    }

    /**
     * Reads until end of stream or until maxSize bytes have been read, where 0 means no limit; the
     * scratch buffer is the smaller of maxSize and 32K. Example with maxSize 40000: a first read
     * of 32768 leaves 7232, and a second read that returns 10000 writes only 7232, giving 40000
     * bytes in total.
     */
    public ByteBuffer readByteBuffer(int maxSize) throws IOException {
        Validate.isTrue(maxSize >= 0, "maxSize must be 0 (unlimited) or larger");
        final boolean capped = maxSize > 0;
        final int bufferSize = (capped && maxSize < BUFFER_SIZE) ? maxSize : BUFFER_SIZE;
        final byte[] readBuffer = new byte[bufferSize];
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream(bufferSize);
        int read;

        while (true) {
            read = read(readBuffer);
            if (read == -1)
                break;
            if (capped) {
                if (read >= maxSize) {
                    outStream.write(readBuffer, 0, maxSize);
                    break;
                }
                maxSize -= read;
            }
            outStream.write(readBuffer, 0, read);
        }
        return ByteBuffer.wrap(outStream.toByteArray());
    }

    /**
     * Converts milliseconds to nanoseconds; a value of 0 disables the deadline. The caller's start
     * timestamp replaces the construction time.
     */
    public TimeoutInputStream setTimeout(long startTimeNanos, long timeoutMillis) {
        this.startTime = startTimeNanos;
        this.timeoutNanos = timeoutMillis * 1000000;
        return this;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (interrupted || (limited && remaining <= 0))
            return -1;
        if (Thread.interrupted()) {
            interrupted = true;
            return -1;
        }
        if (timedOut())
            throw new SocketTimeoutException("Read timeout");

        // This clamp makes reads stop exactly at the cap: with 100 bytes remaining, a request for
        // 8192 reads at most 100.
        if (limited && length > remaining)
            length = remaining;
        try {
            final int read = super.read(buffer, offset, length);
            remaining -= read;
            return read;
        } catch (SocketTimeoutException ignored) {
            return 0;
        }
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        // Example: maxBytes 1000 and markpos 200 give remaining 800.
        remaining = maxBytes - markpos;
    }
}
