/*
 * Holds the listener interfaces, the message codes and cache durations shared by the loaders, and
 * helpers for the image cache files. Cache files are named from the URL's hashCode plus
 * ".urlimage", and cleanUp deletes such files once they are older than one day.
 */
package syderel.net;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

import syderel.image.ImageProcessor;

public final class LoaderUtil {

	public interface OnLoadStartListener {
		public void onLoadStart();
	}

	public interface OnLoadProgressListener {
		public void onLoadProgress(int value);
	}

	public interface OnLoadCompleteListener {
		public void onLoadComplete(Bitmap bitmap);
	}

	public interface ILoader {

		/**
		 * These three values are the Message.what codes that the load methods send to the loader's
		 * Handler.
		 */
		public int LOAD_START = 10;

		public int LOAD_COMPLETE = 12;

		public int IO_ERROR = 13;

		/**
		 * Durations are in milliseconds; one day is 86,400,000 and one week 604,800,000, both
		 * below Integer.MAX_VALUE (2,147,483,647).
		 */
		public int CACHE_DURATION_INFINITE = Integer.MAX_VALUE;

		public int CACHE_DURATION_ONE_DAY = 1000 * 60 * 60 * 24;

		public int CACHE_DURATION_HALF_DAY = 1000 * 60 * 60 * 12;

		public int CACHE_DURATION_TWO_DAYS = 1000 * 60 * 60 * 24 * 2;

		public int CACHE_DURATION_THREE_DAYS = 1000 * 60 * 60 * 24 * 3;

		public int CACHE_DURATION_FOUR_DAYS = 1000 * 60 * 60 * 24 * 4;

		public int CACHE_DURATION_FIVE_DAYS = 1000 * 60 * 60 * 24 * 5;

		public int CACHE_DURATION_SIX_DAYS = 1000 * 60 * 60 * 24 * 6;

		// 1000 * 60 * 60 * 24 * 7
		public int CACHE_DURATION_ONE_WEEK = 604800000;

		public void setCatchDir(String pCatchDir);

		public void setImageProcessor(ImageProcessor pImageProcessor);

		public void setMaxNumOfPixels(int value);

		public void load(String pURL);

		public void load(String pURL, ImageView pImageView);

		public void load(String pURL, OnLoadCompleteListener pOnLoadCompleteListener);

		public void load(String pURL, ImageView pImageView, OnLoadCompleteListener pOnLoadCompleteListener);

	}

	/**
	 * Only files ending in ".urlimage" are touched. With all set, every one is deleted; otherwise
	 * a file goes when now exceeds lastModified plus one day, so one last written 25 hours ago is
	 * removed. list() returns null for a missing directory, which ends the call.
	 */
	static void cleanUp(final File cacheDir, boolean all) {
		long systemTime = System.currentTimeMillis();
		try {
			String[] files = cacheDir.list();
			if (files == null) return;
			for (String file : files) {
				if (file.endsWith(".urlimage")) {
					File f = new File(cacheDir, file);
					long fileModifiedTime = f.lastModified() + ILoader.CACHE_DURATION_ONE_DAY;
					if (all || systemTime > fileModifiedTime) {
						f.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void cleanUp(final File cacheDir) {
		cleanUp(cacheDir, false);
	}

	/**
	 * A URL whose hashCode is -12345 maps to "-12345.urlimage".
	 */
	public static String getFilenameForUrl(String url) {
		return new StringBuilder(String.valueOf(url.hashCode())).append(".urlimage").toString();
	}

}
