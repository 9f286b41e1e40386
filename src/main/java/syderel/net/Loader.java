/*
 * Shows an image fetched by URL in an optional ImageView and reports start, progress and
 * completion to optional listeners. Each load first stops the previous task and recycles the
 * bitmap the view shows, then asks the base class's validateUrlInCache for a bitmap. Only when
 * that returns null does it start an ILoadMethod from getLoadMethod. The base class calls back
 * into the at* hooks, which store the bitmap, set it on the view and notify the completion
 * listener. An IO error is reported as a completion with a null bitmap.
 */
package syderel.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

import syderel.net.method.ILoadMethod;

public class Loader extends BaseLoader {
	LoaderUtil.OnLoadStartListener mOnLoadStartListener;
	LoaderUtil.OnLoadProgressListener mOnLoadProgressListener;
	LoaderUtil.OnLoadCompleteListener mOnLoadCompleteListener;
	/**
	 * The last bitmap passed to atLoadComplete; it is null after an IO error and after destroy.
	 */
	private Bitmap mContent;

	public LoaderUtil.OnLoadStartListener getOnLoadStartListener() {
		return mOnLoadStartListener;
	}

	public void setOnLoadStartListener(LoaderUtil.OnLoadStartListener listener) {
		mOnLoadStartListener = listener;
	}

	public LoaderUtil.OnLoadProgressListener getOnLoadProgressListener() {
		return mOnLoadProgressListener;
	}

	public void setOnLoadProgressListener(LoaderUtil.OnLoadProgressListener listener) {
		mOnLoadProgressListener = listener;
	}

	public LoaderUtil.OnLoadCompleteListener getOnLoadListener() {
		return mOnLoadCompleteListener;
	}

	public void setOnLoadListener(LoaderUtil.OnLoadCompleteListener listener) {
		this.mOnLoadCompleteListener = listener;
	}

	public Bitmap getContent() {
		return mContent;
	}

	private File mCacheDir;

	private ILoadMethod mTask;
	private ImageView mImageView;

	public Loader(Context context) {
		this(context, null);
	}

	/**
	 * The view may be null, in which case the result reaches only the completion listener.
	 */
	public Loader(Context context, ImageView imageView) {
		super(context);
		mContext = context;
		mImageView = imageView;
		mCacheDir = context.getCacheDir();
	}

	public void load(String url) {
		if (mIsCacheInSDCard) {
			LoaderUtil.cleanUp(super.mCacheDir);
		}
		// Stopping the old task first keeps a late result for the previous URL from reaching the
		// view after the new one.
		close();
		removeLoadedImage();
		mContent = validateUrlInCache(url);
		if (mContent != null) {
			// On a cache hit the result is delivered before load returns, and no start or progress
			// callback fires.
			atLoadComplete(processorImage(mContent));
		} else {
			// A fresh task is made for every download; the previous one was already destroyed by
			// close().
			mTask = getLoadMethod();
			mTask.load(url);
		}

	}

	public void load(String url, LoaderUtil.OnLoadCompleteListener listener) {
		setOnLoadListener(listener);
		load(url);
	}

	public void load(String url, ImageView imageView) {
		mImageView = imageView;
		load(url);
	}

	public void load(String url, ImageView imageView, LoaderUtil.OnLoadCompleteListener listener) {
		mImageView = imageView;
		setOnLoadListener(listener);
		load(url);
	}

	public void close() {
		if (mTask != null) {
			mTask.destroy();
			mTask = null;
		}
	}

	@Override
	public void destroy() {
		// The guard makes a second destroy a no-op.
		if (getDestroyed() == false) {
			if (mContent != null) {
				mContent = null;
			}

			mOnLoadCompleteListener = null;
			mOnLoadProgressListener = null;
			mOnLoadStartListener = null;
			mHandler = null;
			mCacheDir = null;
			// This must run before mImageView is nulled below, or it returns early and the shown
			// bitmap is never recycled.
			removeLoadedImage();
			close();
			mImageView = null;
			System.gc();
			super.destroy();
		}
	}

	/**
	 * Clears the view, detaches the drawable's callback and recycles its bitmap. A drawable that
	 * is not a BitmapDrawable throws at the cast and is caught, so the view is still cleared but
	 * nothing is recycled.
	 */
	private void removeLoadedImage() {
		if (mImageView == null) return;
		Drawable drawable = mImageView.getDrawable();
		if (drawable != null) {
			try {
				mImageView.setImageBitmap(null);
				drawable.setCallback(null);
				Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				if (bitmap.isRecycled() == false) bitmap.recycle();
			} catch (Exception e) {
				// the drawable may not be a BitmapDrawable
			}
		}
	}

	@Override
	protected void atLoadComplete(Bitmap bitmap) {
		mContent = bitmap;
		if (mImageView != null) {
			mImageView.setImageBitmap(bitmap);
		}
		if (mOnLoadCompleteListener != null) {
			mOnLoadCompleteListener.onLoadComplete(bitmap);
		}
	}

	@Override
	protected void atLoadIOError(String url) {
		// Listeners must accept a null bitmap, because failure comes through the same callback as
		// success.
		atLoadComplete(null);
	}

	@Override
	protected void atLoadStart() {
		if (mOnLoadStartListener != null) mOnLoadStartListener.onLoadStart();
	}

	@Override
	protected void atLoadProgress(int value) {
		if (mOnLoadProgressListener != null) mOnLoadProgressListener.onLoadProgress(value);
	}

}
