/*
 * Applies one visibility value to any number of views; a null array is ignored, and each element
 * in it must be non-null.
 */
package syderel.utils;

import android.view.View;

//---------------------------------------------------------------------------------------------------------------------
/**
 * views 物件的一些工具
 */
public final class ViewUtil {
	
	public static void setVisibility(int visibility , View... views ){
		if ( views == null ){
			return;
		}
		for (View view : views) {
			view.setVisibility( visibility );
		}
	}
	
	public static void setVisibility(boolean visibility , View... views ){
		if ( views == null ){
			return;
		}
		// The boolean form maps false to INVISIBLE, which keeps layout space, not to GONE.
		final int value = visibility ? View.VISIBLE : View.INVISIBLE ;
		for (View view : views) {
			view.setVisibility( value );
		}
	}

}
