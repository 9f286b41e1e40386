/*
 * Static logging gate. Both error and echo return an empty string and log nothing when disabled or
 * when the tag is filtered out. Otherwise they join the arguments with Arrays.toString, send the
 * result to Logcat at error or info level, and return it.
 */
package syderel.utils;

import android.util.Log;

import java.util.Arrays;

public final class Tracer{
	
	/**
	 * When null, every tag passes; when set, only an exact match logs.
	 */
	public static String filterTag;
	public static boolean enabled = true;
	
	private static OnEchoListener onEchoListener;

	public static OnEchoListener getOnEchoListener() {
		return onEchoListener;
	}

	public static void setOnEchoListener(OnEchoListener listener) {
		onEchoListener = listener;
	}
	
	public static String error( String tag , Object... objects ){
		String rs = "";
		if ( enabled == false ){
			return rs;
		}
		if ( filterTag != null && !filterTag.equals( tag )  ){
			return rs;
		}
		// With no arguments, nothing is logged and the empty string is returned.
		if ( objects.length == 0 ) {
			
		} else {
			rs = Arrays.toString( objects );
			Log.e( tag , "Error:" + rs );
		}
		return rs;
	}
	
	public static String echo( String tag ,Object... objects ){
		String rs = "";
		if ( enabled == false ){
			return rs;
		}
		if ( filterTag != null && !filterTag.equals( tag )  ){
			return rs;
		}
		if ( objects.length == 0 ) {
			
		} else {
			rs = Arrays.toString( objects );
			Log.i( tag , rs );
		}
		return rs;
	}
	
	
	public interface OnEchoListener {
		public void onEcho( String log );
	}

}
