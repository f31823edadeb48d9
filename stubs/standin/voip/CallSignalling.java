/*
 * Stand-in for the phone's call signalling: the native VoIP (IP keyset) stack the app carried,
 * which registered the phone with the PBX, placed, answered, released, held and transferred calls
 * and sent DTMF. PhoneService hands its call requests here. It speaks a plain line protocol with the
 * stand-in server's call switch (stubs/server, Calls): one command a line, fields separated by TAB.
 *   phone -> switch: REGISTER id password | DIAL number | ANSWER | RELEASE | DTMF digit
 *                    | HOLD 1/0 | TRANSFER number | INVITE number (conference)
 *                    | VIDEO 1 rtpPort (send my video, receiving on that UDP port) | VIDEO 0
 *                    | SMS number hexText 1/0 (internal)
 *   switch -> phone: REGISTERED key pbxType station | DENIED reason | PROCEEDING callId number name key
 *                    | RINGBACK callId | INCOMING callId number name key | CONNECTED callId
 *                    | RELEASED callId cause | DTMF callId digit | HOLD callId 1/0
 *                    | TRANSFERRED callId number name key | CONFERENCE callId count [number name key]
 *                    | VIDEOASK callId | VIDEOCONNECT callId ip rtpPort | VIDEOSTOP callId
 *                    | SMSRESULT 1/0 | SMS number name key hexText | STNGROUP number name type
 * No voice is carried (the stand-in has no voice path); video goes between the phones directly
 * (the ffmpegvideo stand-in's UDP) to the ports the switch tells.
 */
package standin.voip;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CallSignalling {

	/** Receives the switch's lines (on the signalling thread) and the end of the connection. */
	public interface Listener {
		void onSignal(CallSignalling source, String event, String[] args);

		void onClosed(CallSignalling source, String reason);
	}

	private static final int CONNECT_TIMEOUT_MS = 5000;

	private final Socket socket;
	private final OutputStream out;
	private final BufferedReader in;
	private final Listener listener;
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private volatile boolean closed = false;

	private CallSignalling(Socket socket, Listener listener) throws IOException {
		this.socket = socket;
		this.listener = listener;
		this.out = socket.getOutputStream();
		this.in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
	}

	/** Opens the signalling connection (blocking: call it off the main thread). */
	public static CallSignalling connect(String host, int port, Listener listener) throws IOException {
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
		socket.setTcpNoDelay(true);
		final CallSignalling signalling = new CallSignalling(socket, listener);
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				signalling.readLoop();
			}
		}, "CallSignalling-reader");
		reader.setDaemon(true);
		reader.start();
		return signalling;
	}

	public void register(String id, String password) {
		send("REGISTER", id, password);
	}

	public void dial(String number) {
		send("DIAL", number);
	}

	public void answer() {
		send("ANSWER");
	}

	public void release() {
		send("RELEASE");
	}

	public void dtmf(char digit) {
		send("DTMF", String.valueOf(digit));
	}

	public void hold(boolean on) {
		send("HOLD", on ? "1" : "0");
	}

	public void transfer(String number) {
		send("TRANSFER", number);
	}

	public void video(boolean on, int rtpPort) {
		send("VIDEO", on ? "1" : "0", String.valueOf(rtpPort));
	}

	/** A short message in the PBX's character set, sent as hex. */
	public void sms(String number, byte[] text, boolean internal) {
		StringBuilder hex = new StringBuilder();
		for (byte b : text) {
			hex.append(String.format("%02x", b & 0xFF));
		}
		send("SMS", number, hex.toString(), internal ? "1" : "0");
	}

	public void invite(String number) {
		send("INVITE", number);
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
		sender.shutdown();
		try {
			socket.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private void send(String command, String... args) {
		StringBuilder line = new StringBuilder(command);
		for (String arg : args) {
			line.append('\t').append(arg == null ? "" : arg.replace('\t', ' ').replace('\n', ' '));
		}
		line.append('\n');
		final byte[] bytes = line.toString().getBytes(StandardCharsets.UTF_8);
		if (closed) {
			return;
		}
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (out) {
						out.write(bytes);
						out.flush();
					}
				} catch (IOException e) {
					lost(e.toString());
				}
			}
		});
	}

	private void readLoop() {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				String[] parts = line.split("\t", -1);
				String[] args = new String[parts.length - 1];
				System.arraycopy(parts, 1, args, 0, args.length);
				listener.onSignal(this, parts[0], args);
			}
			lost("closed by the switch");
		} catch (IOException e) {
			lost(e.toString());
		}
	}

	private void lost(String reason) {
		boolean wasClosed = closed;
		closed = true;
		try {
			socket.close();
		} catch (IOException e) {
			// closing anyway
		}
		if (!wasClosed) {
			listener.onClosed(this, reason);
		}
	}
}
