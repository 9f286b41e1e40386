// Stand-in for android.net.http.AndroidHttpClient (gone from the Android API); hands on to Apache HttpClient 4.5.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

/**
 * Wraps a DefaultHttpClient, as URLLoader uses: under Robolectric, HttpClientBuilder fails on the
 * older org.apache.http.conn.ssl classes that android-all also holds.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient {

	private final DefaultHttpClient mClient = new DefaultHttpClient();

	private AndroidHttpClient(String userAgent) {
		// Unlike Android's, sets no timeouts and still follows redirects.
		HttpProtocolParams.setUserAgent(mClient.getParams(), userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	public void close() {
		mClient.getConnectionManager().shutdown();
	}
}
