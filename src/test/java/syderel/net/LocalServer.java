/*
 * Serves fixed HTTP responses on a loopback port chosen by the system, and provides a polling
 * helper that keeps the Robolectric main looper running while a test waits. Every request, a 404
 * included, increments hits.
 */
package syderel.net;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** /echo answers with the method, query and body, /image.png with {@link #png}, /cut.png with half of it, the rest with 404. */
final class LocalServer implements AutoCloseable {
	/**
	 * Read by tests to tell network loads from cached ones.
	 */
	final AtomicInteger hits = new AtomicInteger();
	/**
	 * Must be set before the first image request; both image paths serve it.
	 */
	byte[] png;
	private final HttpServer server;

	LocalServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	static String closedPortUrl() throws IOException {
		// Binds an ephemeral port and releases it on return, so the url points at a port with no
		// listener and connecting is expected to be refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/image.png";
		}
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round. On
		// timeout it returns without failing and leaves the caller's assertions to fail.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle runs callbacks posted after the final check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void handle(HttpExchange exchange) throws IOException {
		hits.incrementAndGet();
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		if (path.equals("/echo")) {
			String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + sent).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/image.png") || path.equals("/cut.png")) {
			body = png;
		} else {
			status = 404;
			body = "missing".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		// The header declares the full length, but /cut.png writes only half the bytes, for
		// example 100 of 200, so clients get a short body.
		exchange.getResponseBody().write(body, 0, path.equals("/cut.png") ? body.length / 2 : body.length);
		exchange.close();
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
