package syderel.minicontact.lib.mvc;

import android.app.Activity;

/**
 * Contract shared by WP7Facade and WP7TabHostFacade: lifecycle plus stored screen heights.
 */
public interface IWP7Facade {

	void startup(Activity app);

	void destroy();

	/**
	 * @return the mStatusBarHeight
	 */
	int getStatusBarHeight();

	/**
	 * @param statusBarHeight the mStatusBarHeight to set
	 */
	void setStatusBarHeight(int statusBarHeight);

	/**
	 * @return the mDisplayHeight
	 */
	int getDisplayHeight();

	/**
	 * @param displayHeight the mDisplayHeight to set
	 */
	void setDisplayHeight(int displayHeight);
}
