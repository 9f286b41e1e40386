/*
 * An AsyncTask that downloads one image, either with AndroidHttpClient or with HttpURLConnection
 * as chosen by BaseLoader.LoadMethod. It decodes with the IDecodeStream when one is set and with
 * BitmapFactory otherwise. LOAD_START is queued on the Handler, but the result is passed to
 * Handler.dispatchMessage, so handleMessage runs at once on the UI thread. The Handler is held
 * weakly, and destroy cancels the task and clears that reference.
 */
package syderel.net.method;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import syderel.net.BaseLoader;
import syderel.net.IDecodeStream;
import syderel.net.LoaderUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class DownloadImageTask extends AsyncTask<String, Integer, Bitmap> implements ILoadMethod {

	private IDecodeStream mDecodeStream;

	public IDecodeStream getDecodeStream() {
		return mDecodeStream;
	}

	public void setDecodeStream(IDecodeStream mDecodeStream) {
		this.mDecodeStream = mDecodeStream;
	}

	private BaseLoader.LoadMethod mMethod;

	private String mUrl;

	private boolean mDestroyed = false;

	private final WeakReference<Handler> mHandlerReference;

	public DownloadImageTask(Handler handler, BaseLoader.LoadMethod method) {
		mMethod = method;
		mHandlerReference = new WeakReference<Handler>(handler);
	}

	@Override
	protected void onPreExecute() {
		Handler h = mHandlerReference.get();
		if (h != null) {
			h.sendEmptyMessage(LoaderUtil.ILoader.LOAD_START);
		}
	}

	/**
	 * This does nothing once the handler has been collected or cleared.
	 */
	private void dispatchMessage(int what, Bitmap bitmap) {
		Handler h = mHandlerReference.get();
		if (h != null) {
			Message msg = h.obtainMessage(what, bitmap);
			h.dispatchMessage(msg);
		}
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		mUrl = urls[0];
		trace("doInBackground " + mUrl);
		Bitmap bitmap = null;
		// Any other LoadMethod leaves the bitmap null, which is then reported as IO_ERROR.
		switch (mMethod) {
			case LoadTask:
				bitmap = downloadBitmapByHttpClient(mUrl);
				break;
			case LoadConnection:
				bitmap = downloadBitmapByConnection(mUrl);
				break;
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			// The error message carries the URL as its obj, while success carries the bitmap.
			Message msg = mHandlerReference.get().obtainMessage(LoaderUtil.ILoader.IO_ERROR, mUrl);
			mHandlerReference.get().dispatchMessage(msg);
		} else {
			dispatchMessage(LoaderUtil.ILoader.LOAD_COMPLETE, result);
		}
	}

	private Bitmap downloadBitmapByConnection(final String imageUrl) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			conn = (HttpURLConnection)new URL(imageUrl).openConnection();
			conn.setDoInput(true);
			conn.connect();
			inStream = conn.getInputStream();
			// The length is -1 when the server does not send one.
			long length = conn.getContentLength();
			if (mDecodeStream != null) {
				bitmap = mDecodeStream.onDecodeStream(inStream, imageUrl, length);
			} else {
				bitmap = BitmapFactory.decodeStream(inStream);
			}
		} catch (Exception ex) {
			// a failed download yields a null bitmap
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	private Bitmap downloadBitmapByHttpClient(final String imageUrl) {
		Bitmap bitmap = null;
		// A new client is made for every download and closed in the outer finally.
		final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		final HttpGet getRequest = new HttpGet(imageUrl);
		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();
			// A status other than 200 returns null, which becomes IO_ERROR.
			if (statusCode != HttpStatus.SC_OK) {
				trace("Error " + statusCode + " while retrieving bitmap from " + imageUrl);
				return bitmap;
			}
			final HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();
					if (mDecodeStream != null) {
						// Returning here still runs the inner finally, which closes the stream and
						// consumes the entity, and then the outer one, which closes the client.
						return mDecodeStream.onDecodeStream(inputStream, imageUrl, length);
					} else {
						return BitmapFactory.decodeStream(inputStream);
					}
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			// abort releases the connection after a failure.
			getRequest.abort();
			trace("Error while retrieving bitmap from " + imageUrl + e.toString());
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return bitmap;
	}

	private static void trace(Object o) {
		Log.i("[DownloadImageTask]", "" + o);
	}

	@Override
	public synchronized void destroy() {
		if (mDestroyed == false) {
			mDestroyed = true;
			mDecodeStream = null;
			// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so a cancelled
			// download delivers no result.
			this.cancel(true);
			mHandlerReference.clear();
		}
	}

	@Override
	public boolean getDestroyed() {
		return mDestroyed;
	}

	@Override
	public void load(String imageUrl) {
		// An AsyncTask can be executed only once, so a second load on the same instance throws
		// IllegalStateException.
		this.execute(imageUrl);
	}
}
