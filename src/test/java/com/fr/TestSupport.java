package com.fr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fr.async.AsyncTaskListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helpers: a loopback HTTP server that records what it receives and answers with a fixed
 * reply, a listener that keeps the service tasks' callbacks, and a wait for background work under
 * Robolectric's paused main looper.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** One request as the loopback server received it. */
	public static final class Received {
		public final String method;
		/** Path and query, as sent. */
		public final String uri;
		public final String contentType;
		public final byte[] body;

		Received(String method, String uri, String contentType, byte[] body) {
			this.method = method;
			this.uri = uri;
			this.contentType = contentType;
			this.body = body;
		}

		public String bodyText() {
			try {
				return new String(body, "UTF-8");
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A loopback server answering every request with one status, content type and body. */
	public static final class Server {
		private final HttpServer server;
		public final List<Received> received = new CopyOnWriteArrayList<Received>();
		private volatile int status = 200;
		private volatile String contentType = "application/json; charset=utf-8";
		private volatile byte[] reply = new byte[0];
		private final java.util.Map<String, Object[]> routes = new java.util.concurrent.ConcurrentHashMap<String, Object[]>();

		public Server() throws IOException {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					byte[] body = readAll(exchange.getRequestBody());
					received.add(new Received(exchange.getRequestMethod(),
							exchange.getRequestURI().toString(),
							exchange.getRequestHeaders().getFirst("Content-Type"), body));
					Object[] route = routes.get(exchange.getRequestURI().getPath());
					byte[] out = reply;
					String type = contentType;
					if (route != null) {
						try {
							Thread.sleep((Integer) route[0]);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						type = (String) route[1];
						out = (byte[]) route[2];
					}
					exchange.getResponseHeaders().set("Content-Type", type);
					exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
					OutputStream os = exchange.getResponseBody();
					os.write(out);
					os.close();
				}
			});
			server.start();
		}

		public void reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.reply = body;
		}

		/** A 200 reply for one path, sent after delayMs. */
		public void route(String path, int delayMs, String contentType, byte[] body) {
			routes.put(path, new Object[] { Integer.valueOf(delayMs), contentType, body });
		}

		public void reply(int status, String text) {
			try {
				reply(status, "application/json; charset=utf-8", text.getBytes("UTF-8"));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}

		/** http://127.0.0.1:port */
		public String base() {
			return "http://127.0.0.1:" + server.getAddress().getPort();
		}

		public void stop() {
			server.stop(0);
		}
	}

	/** A task listener that keeps each callback's result and request code. */
	public static class Callbacks implements AsyncTaskListener {
		public final List<String> results = new ArrayList<String>();
		public final List<Integer> codes = new ArrayList<Integer>();

		@Override
		public void onTaskComplete(String result, int requestCode) {
			results.add(result);
			codes.add(requestCode);
		}

		/** Waits up to 10 s for this many callbacks. */
		public void await(final int count) throws Exception {
			waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return results.size() >= count;
				}
			}, 10000);
		}
	}

	/**
	 * Runs the main looper and sleeps until the condition holds.
	 *
	 * @throws AssertionError after timeoutMs
	 */
	public static void waitUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out after " + timeoutMs + " ms");
			}
			Thread.sleep(20);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
