// Stand-in for Google Analytics' EasyTracker (an outside service): accepts the app's calls and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	private EasyTracker() {
	}

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	/**
	 * Ignored here; the real one reads its settings from it.
	 */
	public void setContext(Context context) {
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public static final class Tracker {

		private Tracker() {
		}

		public void sendView(String appScreen) {
		}
	}
}
