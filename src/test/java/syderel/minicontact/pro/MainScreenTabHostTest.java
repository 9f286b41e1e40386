/*
 * Tests the tabbed layout of the main screen under Robolectric, mostly through the MainScreen
 * helpers. It covers the tab titles, the news dialog, switching tabs by tapping a title or
 * swiping, and the letter tiles at launch and on a shake. It also covers picking a group, taps and
 * long presses on rows, and the menu. Each test starts from AppTestSupport.newProcess. The local
 * swipe helper feeds synthetic touch streams to the tab pages, and count reads a provider cursor
 * and closes it.
 */
package syderel.minicontact.pro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.dialogs.AboutDialog;
import syderel.minicontact.lib.utils.Const.SharedPreKeys;
import syderel.minicontact.lib.views.MenuView;
import syderel.minicontact.pro.activities.ProDetailActivity;
import syderel.minicontact.pro.activities.ProSearchActivity;
import syderel.minicontact.pro.activities.ProSettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syderel.minicontact.pro.MainScreen.*;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTabHostTest {
	/**
	 * These are the rows of the full contact list. The delete test also uses them as its baseline.
	 */
	private static final String ALL = "[%] [A] Anna Smith [B] Bob Jones [C] Charlie Davis [E] Emma Wilson [L] 李四 [Z] 张三 Борис Петров Дарья Иванова";

	@Before
	public void setUp() {
		AppTestSupport.newProcess();
	}

	/**
	 * Sends DOWN, then five MOVEs in equal steps 10 ms apart, then UP at 60 ms, all at mid-height.
	 * From 300 to 40, the moves land at 248, 196, 144, 92 and 40.
	 */
	private static void swipe(ViewGroup pages, int fromX, int toX) {
		long now = SystemClock.uptimeMillis();
		int y = pages.getHeight() / 2;
		pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int step = 1; step <= 5; step++) {
			pages.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, y, 0));
		}
		pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}

	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void startShowsTheTabsAndTheSortedListWithLetterRows() {
		ProMainActivity activity = start(SharedPreKeys.LAUNCHER_MODE, 0);
		ViewGroup titles = (ViewGroup) activity.findViewById(R.id.tabs);
		String[] names = new String[4];
		for (int i = 0; i < 4; i++) {
			// Each title is placed by its tag, so names ends up in tab-index order whatever the
			// child order.
			names[(Integer) titles.getChildAt(i).getTag()] = ((TextView) ((ViewGroup) titles.getChildAt(i)).getChildAt(0)).getText().toString();
		}
		assertEquals("All contacts Groups Dialer Call history", String.join(" ", names));
		assertEquals(ALL, rows(list(activity)));
		assertEquals("#", header(activity));
		// Row 3 is the [B] letter row of ALL. The idle lets the pinned header change from "#" to
		// "B".
		list(activity).setSelection(3);
		idle();
		assertEquals("B", header(activity));
	}

	@Test
	public void newsOpensOnceForAVersionAndThenTheFirstTab() {
		// An empty version makes the news dialog show, and after 300 ms the screen lands on tab 0
		// even though launcher mode is 3.
		ProMainActivity activity = start(SharedPreKeys.VERSION, "", SharedPreKeys.LAUNCHER_MODE, 3);
		Dialog news = ShadowDialog.getLatestDialog();
		assertTrue(news.isShowing());
		assertNotNull(news.findViewById(R.id.news_content_web_view));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(0, tabHost(activity).getCurrentIndex());

		AppTestSupport.newProcess();
		// No pairs are passed, so this start relies on what the first run left in the preferences.
		// It lands on tab 3, and one shown dialog is expected.
		activity = start();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(3, tabHost(activity).getCurrentIndex());
	}

	@Test
	public void tabsChangeByTitleOrSwipeAndLoadTheirData() {
		ProMainActivity activity = start(SharedPreKeys.LAUNCHER_MODE, 0);
		View menu = activity.findViewById(R.id.menu);
		tab(activity, 1);
		assertEquals(1, tabHost(activity).getCurrentIndex());
		assertEquals(View.INVISIBLE, menu.getVisibility());
		ListView groups = (ListView) activity.findViewById(R.id.list_view);
		assertEquals(4, groups.getAdapter().getCount());
		assertEquals("Favorites", ((TextView) groups.getChildAt(1).findViewById(R.id.name_txt)).getText().toString());

		// Swiping right to left on the pages advances one tab, and left to right goes back one.
		ViewGroup pages = (ViewGroup) tabHost(activity).getChildAt(1);
		swipe(pages, 300, 40);
		assertEquals(2, tabHost(activity).getCurrentIndex());
		swipe(pages, 300, 40);
		assertEquals(3, tabHost(activity).getCurrentIndex());
		assertEquals(View.VISIBLE, menu.getVisibility());
		ListView calls = (ListView) ((View) activity.findViewById(R.id.call_log).getParent()).findViewById(R.id.list_view);
		assertEquals(6, calls.getAdapter().getCount());
		swipe(pages, 40, 300);
		assertEquals(2, tabHost(activity).getCurrentIndex());
	}

	@Test
	public void lettersOpenAtLaunchAndAPickScrollsToTheLetter() {
		// With no pairs, the tiles open at launch. E maps to position 7, which is the [E] letter
		// row of ALL.
		ProMainActivity activity = start();
		ViewGroup tiles = popup(activity);
		assertEquals("#ABCELZ", enabled(tiles));
		pick(tiles, "E");
		assertEquals(7, list(activity).getSelectedItemPosition());
		assertNull(popup(activity));
	}

	@Test
	public void shakeOpensTheLetters() throws InterruptedException {
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before the start, so the activity finds it when it registers.
		sensors.addSensor(accelerometer);
		ProMainActivity activity = start(SharedPreKeys.LAUNCHER_MODE, 0);
		assertNull(popup(activity));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {1, 1, 1}).build());
		// A real sleep separates the two readings in wall-clock time. The second reading jumps
		// from 1 to 200 on every axis.
		Thread.sleep(120);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {200, 200, 200}).build());
		idle();
		assertNotNull(popup(activity));

		AppTestSupport.newProcess();
		start(SharedPreKeys.SHAKE_TO_SHOW_LETTER, false);
		assertEquals(1, sensors.getListeners().size());
	}

	@Test
	public void aPickOnTheGroupsTabShowsThatGroup() {
		ProMainActivity activity = start(SharedPreKeys.LAUNCHER_MODE, 0);
		tab(activity, 1);
		// Row 1 of the groups list is Favorites. Picking it switches to tab 0 and shows only that
		// group's rows.
		clickRow((ListView) activity.findViewById(R.id.list_view), 1);
		assertEquals(0, tabHost(activity).getCurrentIndex());
		assertEquals("[%] [A] Anna Smith", rows(list(activity)));
	}

	@Test
	public void aTapOpensTheDetailAndALongPressDeletes() {
		ProMainActivity activity = start(SharedPreKeys.LAUNCHER_MODE, 0);
		ListView list = list(activity);
		// Row 2 is Anna Smith, so the detail gets id 1 and her display name.
		clickRow(list, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1L, detail.getLongExtra("_id", 0));
		assertEquals("Anna Smith", detail.getStringExtra("display_name"));

		// Row 4 is Bob Jones. Item 1 of its dialog opens contact 2 for a result.
		shadowOf(longPress(list, 4)).clickOnItem(1);
		assertEquals(Uri.parse("content://com.android.contacts/contacts/2"), shadowOf(activity).getNextStartedActivityForResult().intent.getData());
		AlertDialog dialog = longPress(list, 4);
		assertEquals("Bob Jones", shadowOf(dialog).getTitle().toString());
		assertEquals(3, dialog.getListView().getAdapter().getCount());
		assertEquals("Delete", dialog.getListView().getAdapter().getItem(2).toString());
		// Item 2 deletes raw contact 102 straight away. The list drops Bob only after the drain,
		// when the reload arrives.
		shadowOf(dialog).clickOnItem(2);
		assertEquals(0, count(activity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, "_id=102", null, null)));
		idle();
		assertEquals(ALL.replace("[B] Bob Jones ", ""), rows(list));
	}

	@Test
	public void theMenuKeyOrDotsToggleTheMenuAndItsItemsReachTheirScreens() {
		ProMainActivity activity = start(SharedPreKeys.LAUNCHER_MODE, 0);
		MenuView menu = (MenuView) activity.findViewById(R.id.menu);
		// The menu key toggles the menu, and the dots button opens it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(menu.isShow());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(menu.isShow());
		activity.findViewById(R.id.menu_dotdotdot).performClick();
		assertTrue(menu.isShow());

		// Settings closes the menu and starts for a result with request code 65501.
		activity.findViewById(R.id.menu_settings_btn).performClick();
		assertFalse(menu.isShow());
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ProSettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(65501, settings.requestCode);
		activity.findViewById(R.id.menu_search_btn).performClick();
		assertEquals(ProSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.menu_add_contact_btn).performClick();
		assertEquals(Intent.ACTION_INSERT, shadowOf(activity).getNextStartedActivity().getAction());
		activity.findViewById(R.id.menu_about_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
		// The clear button shows on the call history tab. Confirming its dialog empties both the
		// call log provider and the list.
		tab(activity, 3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_call_history).getVisibility());
		ListView calls = (ListView) ((View) activity.findViewById(R.id.call_log).getParent()).findViewById(R.id.list_view);
		activity.findViewById(R.id.menu_clear_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		idle();
		assertEquals(0, count(activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)));
		assertEquals(0, calls.getAdapter().getCount());
	}
}
