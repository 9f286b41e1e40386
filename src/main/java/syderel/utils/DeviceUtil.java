/*
 * Static device information: the platform release and API level, read once, plus helpers for the
 * app's versionName and the display's pixel size.
 */
package syderel.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

public final class DeviceUtil {
	private static final String TAG = "[DeviceUtil]";

	/** 系統版本，例：4.0.3 */
	public static final String PLATVERSION = Build.VERSION.RELEASE;
	/** API level */
	public static final int SDK_VERSION = Build.VERSION.SDK_INT;

	/** AndroidManifest 的 versionName，找不到時回傳空字串 */
	public static String getVersionName( Context context ){
		String rs = "";
		try {
			final String versionName = context.getPackageManager()
					.getPackageInfo( context.getPackageName(), 0 ).versionName;
			// A manifest without a versionName yields null, which becomes an empty string here.
			if ( versionName != null ){
				rs = versionName;
			}
		} catch ( PackageManager.NameNotFoundException e ) {
			// An unknown package is logged, and the empty string is returned.
			Tracer.error( TAG, "getVersionName()", e );
		}
		return rs;
	}

	public static DisplayMetricsPixels getMetrics( Context context ){
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Returns a fixed snapshot of the display size at call time.
		return new DisplayMetricsPixels( dm.widthPixels, dm.heightPixels );
	}

	public static final class DisplayMetricsPixels {
		private final int mWidthPixel;
		private final int mHeightPixel;

		/**
		 * The constructor is private, so instances come only from getMetrics.
		 */
		private DisplayMetricsPixels( int widthPixel , int heightPixel ){
			mWidthPixel = widthPixel;
			mHeightPixel = heightPixel;
		}

		public int getWidthPixel(){
			return mWidthPixel;
		}

		public int getHeightPixel(){
			return mHeightPixel;
		}
	}
}
