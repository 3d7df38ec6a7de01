package com.torlaro;

import static com.torlaro.Emulator.field;
import static com.torlaro.Emulator.fire;
import static com.torlaro.Emulator.login;
import static com.torlaro.Emulator.nextAlert;
import static com.torlaro.Emulator.waitFor;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import relay.SmsRelay;

public class SendSmsTest {

	/**
	 * Holds 141 'x' characters, one more than the 140 that the length alert names.
	 */
	private static final String LONG_MESSAGE = new String(new char[141]).replace('\0', 'x');
	/**
	 * Every line the relay delivers lands here, and the checks decode it as UTF-8.
	 */
	private static final ByteArrayOutputStream delivered = new ByteArrayOutputStream();
	private static Way2sms midlet;
	private static String relayPort;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, and only alice with password secret is
		// accepted.
		HttpServer relay = SmsRelay.start(0, new String[] { "alice:secret" }, new PrintStream(delivered, true, "UTF-8"));
		relayPort = String.valueOf(relay.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", relayPort);
		midlet = (Way2sms) Emulator.start("com.torlaro.Way2sms");
		waitFor(midlet, "Login");
	}

	/**
	 * Brings the MIDlet back to the login form and logs in with the given gateway index. It then
	 * fills the SMS form and returns the text of the next new Alert after Send.
	 */
	private static String send(String password, int gateway, String mobile, String message) throws Exception {
		midlet.startMainApp();
		login(midlet, "alice", password, gateway);
		waitFor(midlet, "Send SMS");
		((TextField) field(midlet, "mobileField")).setString(mobile);
		((TextField) field(midlet, "messageField")).setString(message);
		// Waits until the sender's busy flag clears before firing Send, so that Send is not fired
		// while an earlier request is still marked busy.
		while ((Boolean) field(field(midlet, "httpSender"), "busy")) {
			Thread.sleep(20);
		}
		fire(midlet, "sendCommand");
		return nextAlert(midlet);
	}

	@Test
	public void relayGetsLastTenDigitsMessageAndGateway() throws Exception {
		// Gateway index 1 reaches the relay as gateway 2, and 00919876543210 reaches it as its
		// last ten digits, 9876543210; the ampersand and non-ASCII text must survive encoding.
		assertEquals("Message sent successfully.", send("secret", 1, "00919876543210", "Hi there & bye, café € नमस्ते"));
		assertEquals("gateway 2 from alice to 9876543210: Hi there & bye, café € नमस्ते", delivered.toString("UTF-8").trim());
		delivered.reset();
	}

	@Test
	public void wrongPasswordIsReported() throws Exception {
		assertEquals("Wrong username or password.", send("guess", 0, "9876543210", "Hi"));
	}

	@Test
	public void noRelayListeningFails() throws Exception {
		int closedPort;
		// A port taken from a socket that is then closed has no listener, so the request cannot
		// connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		try {
			assertEquals("Message sending failed!", send("secret", 0, "9876543210", "Hi"));
		} finally {
			System.setProperty("http.proxyPort", relayPort);
		}
	}

	@Test
	public void mobileNumberAndMessageAreRequired() throws Exception {
		assertEquals("Please enter mobile number.", send("secret", 0, "", "Hi"));
		assertEquals("Please enter message.", send("secret", 0, "9876543210", ""));
	}

	@Test
	public void messageOver140CharactersOnlyWhereTheProviderLimitsIt() throws Exception {
		// With gateway 0 the 141 characters are refused before any request, so the buffer stays
		// empty; gateway 2, which the relay sees as gateway 3, sends them whole.
		assertEquals("Message lnegth must be less than 140 characters.", send("secret", 0, "9876543210", LONG_MESSAGE));
		assertEquals("", delivered.toString());
		assertEquals("Message sent successfully.", send("secret", 2, "9876543210", LONG_MESSAGE));
		assertEquals("gateway 3 from alice to 9876543210: " + LONG_MESSAGE, delivered.toString().trim());
		delivered.reset();
	}
}
