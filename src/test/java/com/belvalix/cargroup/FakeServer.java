/*
 * Runs a local HTTP server for Robolectric tests that records every request and answers each by
 * its action with whatever the test registered through on(). Each request's action comes from the
 * query and its form fields from the body, and it is added to requests before its answer is looked
 * up. Server threads write requests and read answers while the test thread reads or replaces them,
 * hence the concurrent collections. start() also rewrites SysPara.SERVLET_URL_STRING, and
 * waitFor() idles the main looper so callbacks posted by the app's worker threads can run.
 */
package com.belvalix.cargroup;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvalix.cargroup.util.SysPara;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * A server on 127.0.0.1 for the tests: each action answers what the test gave it, every request is
 * recorded. start() also points the app at it.
 */
public class FakeServer {
	/** One request: its action, the rest of the query, the form fields and the Cookie header. */
	public static class Request {
		/**
		 * action is taken raw from the query without decoding; query keeps only the last
		 * non-action part, and cookie is null when no Cookie header came.
		 */
		public String action, query, cookie;
		public Map<String, String> form = new HashMap<String, String>();
	}

	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	/**
	 * A second on() for the same action replaces the first, even after start() has run.
	 */
	private final Map<String, Function<Request, String>> answers = new ConcurrentHashMap<String, Function<Request, String>>();
	private HttpServer server;

	public FakeServer on(String action, String json) {
		return on(action, r -> json);
	}

	public FakeServer on(String action, Function<Request, String> answer) {
		answers.put(action, answer);
		return this;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public FakeServer start() throws Exception {
		// Port 0 lets the system choose a free port, which url() reads back, so url() only works
		// after start().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			Request r = new Request();
			r.cookie = exchange.getRequestHeaders().getFirst("Cookie");
			// Example: action=order_send&carid=3 gives action order_send and query carid=3; with
			// no query at all String.valueOf yields "null", so action stays null and query becomes
			// the text "null".
			for (String part : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
				if (part.startsWith("action=")) {
					r.action = part.substring(7);
				} else {
					r.query = part;
				}
			}
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			// Only values are URL-decoded; fields without '=' or with an empty name are dropped,
			// and a repeated name keeps its last value.
			for (String field : body.toString(StandardCharsets.UTF_8).split("&")) {
				int eq = field.indexOf('=');
				if (eq > 0) {
					r.form.put(field.substring(0, eq),
							URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			// Recorded before the answer is computed, so a request whose answer is held is already
			// counted.
			requests.add(r);
			// A null action is looked up as "null"; any action without an answer gets a failure
			// body.
			Function<Request, String> answer = answers.get(String.valueOf(r.action));
			byte[] out = (answer == null ? "{\"success\":false}" : answer.apply(r))
					.getBytes(StandardCharsets.UTF_8);
			if ("loginapp".equals(r.action)) {
				exchange.getResponseHeaders().add("Set-Cookie", "sid=s1; path=/");
			}
			// The status is 200 even for the failure body; an empty answer gives length 0, which
			// HttpServer sends as a chunked, empty body.
			exchange.sendResponseHeaders(200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		// SysPara is static, so this URL stays in place for later code until something replaces
		// it.
		SysPara.SERVLET_URL_STRING = url();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The recorded requests of one action. */
	public List<Request> of(String action) {
		// A null action never matches; the list keeps arrival order.
		List<Request> list = new ArrayList<Request>();
		for (Request r : requests) {
			if (action.equals(r.action)) {
				list.add(r);
			}
		}
		return list;
	}

	/**
	 * Runs the main looper until the condition holds, while the app's worker threads talk to the
	 * server; fails after five seconds.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Five seconds of wall time; the condition is tested before the deadline, so one that
		// holds at the deadline still passes, and the 10 ms sleep gives worker and server threads
		// time.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}
}
