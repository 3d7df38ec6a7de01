/*
 * Stand-in for the SMS relay server that Way2sms sends through. It cannot log
 * in to a real SMS gateway: it checks the user against the accounts it was
 * started with and delivers each message as one line on its output.
 *
 * java stubs/relay/SmsRelay.java PORT user:password [user:password ...]
 */
package relay;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SmsRelay {

	public static void main(String[] args) throws IOException {
		String[] accounts = new String[args.length - 1];
		System.arraycopy(args, 1, accounts, 0, accounts.length);
		start(Integer.parseInt(args[0]), accounts, System.out);
		System.out.println("SMS relay stand-in listening on port " + args[0]);
	}

	/* Serves GET /way2sms on the port, also as a proxy (absolute request line). */
	public static HttpServer start(int port, String[] accounts, PrintStream delivered) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/way2sms", exchange -> answer(exchange, accounts, delivered));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, String[] accounts, PrintStream delivered) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String body = "Wrong username or password";
		if (Arrays.asList(accounts).contains(params.get("user") + ":" + params.get("pass"))) {
			delivered.println("gateway " + params.get("gateway") + " from " + params.get("user") + " to "
					+ params.get("mobno") + ": " + params.get("msg"));
			body = "Sent to " + params.get("mobno");
		}
		byte[] bytes = body.getBytes("ISO-8859-1");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
