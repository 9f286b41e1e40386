/*
 * Caches the screen width and density in static fields from init(); until init() runs, dip2px uses
 * density 1 and widthPixels is 0.
 */
package syderel.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 螢幕寬度與 dip 換算，使用前先 {@link #init(Context)}
 */
public final class DensityUtil {
	public static int widthPixels;
	private static float mDensity = 1f;

	public static void init( Context context ){
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		widthPixels = dm.widthPixels;
		mDensity = dm.density;
	}

	public static int dip2px( float dipValue ){
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 is 4.5 + 0.5, which gives
		// 5.
		return (int) ( dipValue * mDensity + 0.5f );
	}
}
