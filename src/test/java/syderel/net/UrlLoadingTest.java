/*
 * Runs URLLoader against LocalServer's /echo and failing urls. load() uses a fresh loader per
 * call, records "complete <body>" or "error", and waits for one more result, so results stay in
 * call order.
 */
package syderel.net;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UrlLoadingTest {
	private final LocalServer server;
	private final List<String> results = new ArrayList<String>();

	public UrlLoadingTest() throws Exception {
		server = new LocalServer();
	}

	@After
	public void stop() {
		server.close();
	}

	private void load(String url, Bundle parameters, String method) throws InterruptedException {
		URLLoader loader = new URLLoader();
		loader.setOnCompleteListener(body -> results.add("complete " + body));
		loader.setOnErrorListener(error -> results.add("error"));
		int before = results.size();
		loader.load(url, parameters, method);
		LocalServer.await(() -> results.size() > before);
	}

	@Test
	public void getAndPostReportTheBody() throws Exception {
		Bundle parameters = new Bundle();
		parameters.putString("q", "Anna Smith");
		load(server.url("/echo"), parameters, URLLoader.POST);
		load(server.url("/echo"), parameters, URLLoader.GET);
		load(server.url("/echo?page=1"), parameters, URLLoader.GET);
		load(server.url("/echo"), null, URLLoader.POST);
		// Echo is method, raw query and body. POST sends parameters as the body with no query,
		// while GET appends them to the query, joined with & after page=1. Null parameters send
		// neither.
		assertEquals(List.of("complete POST null q=Anna+Smith", "complete GET q=Anna+Smith ", "complete GET page=1&q=Anna+Smith ", "complete POST null "), results);
	}

	@Test
	public void failuresReachTheErrorListener() throws Exception {
		load(server.url("/gone"), null, URLLoader.GET);
		load(LocalServer.closedPortUrl(), null, URLLoader.GET);
		// A 404 and a refused connection must both reach the error listener, never the complete
		// one.
		assertEquals(List.of("error", "error"), results);
	}
}
