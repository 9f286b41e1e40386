/*
 * Downloads one image on its own thread through HttpURLConnection and hands the stream to the
 * IDecodeStream to build the bitmap. It sends LOAD_START, then either IO_ERROR with the URL or
 * LOAD_COMPLETE with the bitmap, to a Handler held weakly. destroy clears that reference and waits
 * for the thread, so a load in progress reports to nobody. If no decoder is set, the decode call
 * throws, the exception is caught, and the load reports IO_ERROR.
 */
package syderel.net.method;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import syderel.net.IDecodeStream;
import syderel.net.LoaderUtil;

public class ConnectionStreamThread implements ILoadMethod, Runnable {

	private IDecodeStream mDecodeStream;

	public IDecodeStream getDecodeStream() {
		return mDecodeStream;
	}

	public void setDecodeStream(IDecodeStream mDecodeStream) {
		this.mDecodeStream = mDecodeStream;
	}

	private String mUrl;

	private Thread mThread;

	private boolean mDestroyed = false;

	private final WeakReference<Handler> mHandlerReference;

	public ConnectionStreamThread(Handler handler) {
		mHandlerReference = new WeakReference<Handler>(handler);
	}

	@Override
	public boolean getDestroyed() {
		return mDestroyed;
	}

	/**
	 * Each call starts a new thread and overwrites mThread, so destroy waits only for the latest
	 * one.
	 */
	public void load(String imageUrl) {
		mUrl = imageUrl;
		mThread = new Thread(this);
		mThread.start();
	}

	@Override
	public void run() {
		// Gives the worker thread a Looper, which the Looper.myLooper() call at the end requires.
		Looper.prepare();

		Handler handler = mHandlerReference.get();
		if (handler != null) handler.sendEmptyMessage(LoaderUtil.ILoader.LOAD_START);
		Bitmap bitmap = loadImageFromUrl(mUrl);

		// The handler is read again because destroy may have cleared it during the download.
		handler = mHandlerReference.get();
		if (handler == null) {
			// destroyed while loading: nobody is told
		} else if (bitmap == null) {
			Message msg = handler.obtainMessage(LoaderUtil.ILoader.IO_ERROR, mUrl);
			handler.sendMessage(msg);
		} else {
			Message msg = handler.obtainMessage(LoaderUtil.ILoader.LOAD_COMPLETE, bitmap);
			handler.sendMessage(msg);
		}

		Looper.myLooper().quit(); // the handler's own looper takes the messages: this thread ends here
		Looper.loop();
	}

	/**
	 * join blocks the caller until the download finishes, so Loader.close waits out a download in
	 * progress.
	 */
	@Override
	public void destroy() {
		if (mDestroyed == false) {
			mDestroyed = true;
			mDecodeStream = null;
			mHandlerReference.clear();
			if (mThread != null) {
				try {
					mThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Bitmap loadImageFromUrl(final String imageUrl) {
		Bitmap bitmap = null;

		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			conn = (HttpURLConnection)new URL(imageUrl).openConnection();
			conn.setDoInput(true);
			conn.connect();
			inStream = conn.getInputStream();
			// getContentLength returns -1 when the server sends no length, and that value is
			// passed on to the decoder.
			long length = conn.getContentLength();
			bitmap = mDecodeStream.onDecodeStream(inStream, imageUrl, length);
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

}
