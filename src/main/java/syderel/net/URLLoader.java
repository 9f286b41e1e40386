/*
 * Fetches a URL as text on a background thread with Apache HttpClient and hands the body or an
 * error to listeners on the Handler's thread. load stores the URL, method and parameters and
 * starts a LoadThread, whose field initializer builds the request on the caller's thread. The
 * worker posts ON_COMPLETE with the body string or ON_ERROR, and mHandler calls the matching
 * listener. destroy clears the listeners, so results that arrive later are dropped.
 */
package syderel.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import syderel.core.IDestroy;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class URLLoader implements IDestroy {

	/**
	 * getHttpRequest treats any method other than GET as POST.
	 */
	public static final String GET = "GET";

	public static final String POST = "POST";

	public interface OnCompleteListener {
		public void onComplete(String result);
	}

	public interface OnErrorListener {
		public void onError(final String result);
	}

	private OnCompleteListener mOnCompleteListener;

	private OnErrorListener mOnErrorListener;

	private String mURL;

	private String mMethod = GET;

	private Bundle mParameters;

	private boolean mDestroyed = false;

	@Override
	public boolean getDestroyed() {
		return mDestroyed;
	}

	public void setOnCompleteListener(OnCompleteListener pListener) {
		mOnCompleteListener = pListener;
	}

	public void setOnErrorListener(OnErrorListener pListener) {
		mOnErrorListener = pListener;
	}

	public void load(String pURL) {
		load(pURL, null, GET);
	}

	public void load(String pURL, Bundle parameters) {
		load(pURL, parameters, GET);
	}

	/**
	 * Each call starts its own thread, so overlapping loads all report to the same listeners in
	 * the order they finish.
	 */
	public void load(String pURL, Bundle parameters, String pMethod) {
		mURL = pURL;
		mMethod = pMethod;
		mParameters = parameters;
		new LoadThread().start();
	}

	private class LoadThread extends Thread {
		private final HttpRequestBase mRequest = getHttpRequest(); // built in load(), before a later load or destroy changes the fields

		public void run() {
			HttpResponse rp = null;
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				// A new DefaultHttpClient is made for every request.
				rp = httpClient.execute(mRequest);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(ON_ERROR);
				return;
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(ON_ERROR);
				return;
			}
			Message msg = new Message();
			if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String _resultStr = null;
				try {
					_resultStr = EntityUtils.toString(rp.getEntity());
				} catch (ParseException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(ON_ERROR);
					return;
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(ON_ERROR);
					return;
				}
				msg.what = ON_COMPLETE;
				msg.obj = _resultStr;
			} else {
				// Any status other than 200 is an error, with no body attached.
				msg.what = ON_ERROR;
			}
			mHandler.sendMessage(msg);
		}
	}

	private static final int ON_COMPLETE = 10;

	private static final int ON_ERROR = 11;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this URLLoader, so it
	 * must be created on a thread that has one, such as the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ON_COMPLETE:
					if (mOnCompleteListener != null) mOnCompleteListener.onComplete("" + msg.obj);
					break;
				case ON_ERROR:
					if (mOnErrorListener != null) {
						// Error messages never carry an obj, so "" + msg.obj always passes the
						// text "null" here.
						mOnErrorListener.onError("" + msg.obj);
					}
					break;
			}
		}
	};

	private HttpRequestBase getHttpRequest() {
		HttpRequestBase request;

		if (mMethod.equals(GET)) {
			request = new HttpGet(mParameters == null ? mURL : mURL + (mURL.contains("?") ? "&" : "?") + URLEncodedUtils.format(getPostData(mParameters), "UTF-8"));
		} else {
			request = new HttpPost(mURL);
			// Parameters go into a form-encoded body; null parameters give an empty body.
			List<NameValuePair> _params = getPostData(mParameters);
			try {
				((HttpPost)request).setEntity(new UrlEncodedFormEntity(_params, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return request;
	}

	private List<NameValuePair> getPostData(Bundle pParams) {
		List<NameValuePair> _params = new ArrayList<NameValuePair>();
		if (pParams != null) for (String key : pParams.keySet()) {
			// Bundle.getString yields null for a value that is not a String.
			String _value = pParams.getString(key);
			_params.add(new BasicNameValuePair(key, _value));
		}
		return _params;
	}

	/**
	 * The running thread is not stopped; its message still reaches mHandler, but with the
	 * listeners nulled nothing is called.
	 */
	public void destroy() {
		if (mDestroyed == false) {
			mParameters = null;
			mOnCompleteListener = null;
			mOnErrorListener = null;
			mDestroyed = true;
		}
	}

}
