/*
 * Drives ProMainActivity under Robolectric the way a user would, then reads back what the main
 * screen shows. start seeds the shared preferences, builds the activity and drains every looper
 * through idle. The actions pick, tab and clickRow also end with idle, so posted work and
 * background query results land before the caller asserts. The remaining helpers only read views.
 * None of the helpers keep state of their own; they share the Robolectric loopers and the
 * activity's window manager.
 */
package syderel.minicontact.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.mvc.model.vo.ContactInfoElement;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.lib.utils.Const.SharedPreKeys;
import syderel.minicontact.lib.views.AlphabetTilePopupWindowView;
import syderel.minicontact.lib.views.ContactListView;
import syderel.minicontact.lib.views.scrolltabhost.ScrollTabHost;

import static org.robolectric.Shadows.shadowOf;

/** Starts ProMainActivity as a user would and reads what the main screen shows. */
final class MainScreen {

	/** Preferences as key, value pairs; a first start gets version "1.0" (no news) unless given. */
	static ProMainActivity start(Object... prefs) {
		// Background async tasks run inline on the calling thread, so loads started during setup
		// finish before start returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SharedPreferences preferences = PreferenceUtil.getSharedPreferences(RuntimeEnvironment.getApplication());
		SharedPreferences.Editor editor = preferences.edit();
		// The version is seeded only when absent, so a value left by an earlier start survives. A
		// VERSION pair in prefs still wins, because the loop below puts it later into the same
		// editor.
		if (!preferences.contains(SharedPreKeys.VERSION.toString())) {
			editor.putString(SharedPreKeys.VERSION.toString(), "1.0");
		}
		// Arguments are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException
		// on the last key. Keys go through toString, which lets SharedPreKeys constants be passed
		// directly.
		for (int i = 0; i < prefs.length; i += 2) {
			String key = prefs[i].toString();
			Object value = prefs[i + 1];
			if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else {
				// Anything that is not an Integer or a Boolean is cast to String, so a Long or a
				// Float value would throw ClassCastException here.
				editor.putString(key, (String) value);
			}
		}
		// commit writes synchronously, so the activity built next reads the seeded values during
		// its first onCreate.
		editor.commit();
		ProMainActivity activity = Robolectric.buildActivity(ProMainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Runs the posted work of the main thread and of the background loopers (AsyncQueryHandler). */
	static void idle() {
		// The main looper runs first, then the others, then the main looper again. Main-thread
		// work can post queries to the background loopers, and their results post back to the main
		// thread.
		shadowOf(Looper.getMainLooper()).idle();
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) {
				shadowOf(looper).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** The rows of a list, letter rows as "[X]". */
	static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ContactInfoElement row = (ContactInfoElement) list.getAdapter().getItem(i);
			// A space goes only between rows, never after the last. For example, a letter row A
			// followed by Anna Smith gives "[A] Anna Smith".
			rows.append(row.isLetter() ? "[" + row.getDisplayName() + "]" : row.getDisplayName()).append(i + 1 < list.getAdapter().getCount() ? " " : "");
		}
		return rows.toString();
	}

	/** The letter the pinned header shows. */
	static String header(Activity activity) {
		return ((TextView) ((ContactListView) list(activity)).getPinnedHeaderView().findViewById(R.id.header_text)).getText().toString();
	}

	/** The open letter tiles of 26 letters, null when closed. */
	static ViewGroup popup(Activity activity) {
		// Only windows that belong to this activity count, so a letter popup still held by another
		// activity's context is skipped.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (view instanceof AlphabetTilePopupWindowView && view.getContext() == activity) {
				return (ViewGroup) view;
			}
		}
		return null;
	}

	/** The letters of the tiles that take a tap. */
	static String enabled(ViewGroup tiles) {
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < tiles.getChildCount(); i++) {
			TextView tile = (TextView) tiles.getChildAt(i);
			// A tile without a click listener is treated as disabled and left out.
			if (tile.hasOnClickListeners()) {
				letters.append(tile.getText());
			}
		}
		return letters.toString();
	}

	static void pick(ViewGroup tiles, String letter) {
		for (int i = 0; i < tiles.getChildCount(); i++) {
			TextView tile = (TextView) tiles.getChildAt(i);
			// Every tile whose text matches is clicked. An unknown letter clicks nothing, but the
			// loopers are still drained.
			if (tile.getText().toString().equals(letter)) {
				tile.performClick();
			}
		}
		idle();
	}

	static ScrollTabHost tabHost(Activity activity) {
		return (ScrollTabHost) activity.findViewById(R.id.tabhost);
	}

	/** Taps the title of tab index. */
	static void tab(Activity activity, int index) {
		ViewGroup titles = (ViewGroup) activity.findViewById(R.id.tabs);
		for (int i = 0; i < titles.getChildCount(); i++) {
			// The tab is matched by its Integer tag rather than its child position, so the order
			// of the titles does not matter.
			if (titles.getChildAt(i).getTag().equals(index)) {
				titles.getChildAt(i).performClick();
			}
		}
		idle();
	}

	/** Holds a press on a row past the long-press timeout; returns the dialog that opened. */
	static AlertDialog longPress(ListView list, int position) {
		// The child index is relative to the first visible row, so the position must be on screen;
		// otherwise row is null and getTop throws.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent and no UP follows, so the press stays held. Advancing the clock
		// by one second passes the long-press timeout. The latest alert dialog is returned, which
		// is an earlier one if this press opened none.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, row.getTop() + row.getHeight() / 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void clickRow(ListView list, int position) {
		// The row id passed is the same as its position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle();
	}
}
