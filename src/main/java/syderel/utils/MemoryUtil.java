/*
 * Gets the system ActivityManager and fills a fresh MemoryInfo snapshot from it.
 */
package syderel.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtil {
	
	public static ActivityManager.MemoryInfo getMemoryInfo( Context pContext ){
		ActivityManager.MemoryInfo  memInfo = new ActivityManager.MemoryInfo();
		getActivityManager( pContext ).getMemoryInfo(memInfo);
		return memInfo;
	}
	
	public static ActivityManager getActivityManager( Context pContext ){
		// 取得 ActivityManager 服務
		ActivityManager result = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing service becomes an exception instead of a null return, so getMemoryInfo never
		// dereferences null.
		if (result == null) {
			throw new UnsupportedOperationException("Could not retrieve ActivityManager");
		}
		return result;
	}
}
