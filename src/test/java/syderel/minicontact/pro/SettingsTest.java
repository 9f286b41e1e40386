/*
 * Checks the settings screen against the stored shared preferences. setUp starts a fresh process
 * before each test. openSettings() taps the main screen's settings button and builds
 * ProSettingsActivity from the intent that click started, so the hand-off is covered too. tap()
 * opens a row's popup and returns its list or grid, so tests can pick items and then check stored
 * keys, restart dialogs and whether the process was killed. The last test writes every key first
 * and checks that both screens read them back.
 */
package syderel.minicontact.pro;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.lib.preference.AccentColorPopupWindow;
import syderel.minicontact.lib.preference.ListViewPopupWindow;
import syderel.minicontact.pro.activities.ProSettingsActivity;
import syderel.wp7.WP7AlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Preferences as returned by PreferenceUtil, read and written directly by the tests.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		AppTestSupport.newProcess();
		prefs = PreferenceUtil.getSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Drains the main looper after setup so posted startup work has run before views are read.
	 */
	private ProMainActivity startMain() {
		ProMainActivity main = Robolectric.buildActivity(ProMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private ProSettingsActivity openSettings() {
		ProMainActivity main = startMain();
		main.findViewById(R.id.menu_settings_btn).performClick();
		// The settings screen is expected to be opened for a result with request code 65501.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(65501, started.requestCode);
		// Built from the captured intent, so any extras the main screen put on it reach the
		// activity.
		return Robolectric.buildActivity(ProSettingsActivity.class, started.intent).setup().get();
	}

	private static AbsListView tap(ProSettingsActivity settings, int rowId) {
		settings.findViewById(rowId).performClick();
		// Idle so the popup opened by the click is showing before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AbsListView list = (AbsListView) popup.findViewById(R.id.list);
		// Popups without R.id.list are expected to hold a grid_view; both are AbsListViews, so
		// callers click items the same way.
		return list != null ? list : (AbsListView) popup.findViewById(R.id.grid_view);
	}

	private static String text(ProSettingsActivity settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	private static int color(View view) {
		// The cast requires the background to be a plain ColorDrawable.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void viewModePickedInSettingsIsUsedAfterRestart() {
		ProSettingsActivity settings = openSettings();
		// With no stored view_mode, the row reads Tabs and the buy-pro row is hidden.
		assertEquals("Tabs", text(settings, R.id.pre_view_mode_text));
		assertEquals(View.GONE, settings.findViewById(R.id.pre_buy_pro).getVisibility());

		ListView list = (ListView) tap(settings, R.id.pre_view_mode);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ListViewPopupWindow);
		// Item 1 is expected in the highlight colour, matching the Tabs default, and item 0 in
		// another colour.
		assertEquals(0xff1ba1e2, ((TextView) list.getChildAt(1).findViewById(R.id.text)).getCurrentTextColor());
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.text)).getCurrentTextColor() != 0xff1ba1e2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(0, prefs.getInt("view_mode", 1));
		assertTrue(ShadowDialog.getLatestDialog() instanceof WP7AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// After a new process with view_mode 0, the main screen is expected to have main_title_txt
		// and no tabhost.
		AppTestSupport.newProcess();
		ProMainActivity main = startMain();
		assertNotNull(main.findViewById(R.id.main_title_txt));
		assertNull(main.findViewById(R.id.tabhost));
	}

	@Test
	public void onlyAChangedChoiceIsStoredAndRestartKillsTheProcess() {
		ProSettingsActivity settings = openSettings();
		Dialog before = ShadowDialog.getLatestDialog();
		// Picking item 0 for sort type is expected to store nothing and open no new dialog, since
		// the latest dialog is still the one from before.
		tap(settings, R.id.pre_sort_type).performItemClick(null, 0, 0);
		assertFalse(prefs.contains("sort_type"));
		assertSame(before, ShadowDialog.getLatestDialog());

		// launcher_mode goes to 3 and back to 1. Reading with a default of -1 shows the 1 was
		// really written rather than returned as the fallback.
		tap(settings, R.id.pre_launcher_mode).performItemClick(null, 3, 3);
		assertEquals(3, prefs.getInt("launcher_mode", 1));
		tap(settings, R.id.pre_launcher_mode).performItemClick(null, 1, 1);
		assertEquals(1, prefs.getInt("launcher_mode", -1));
		tap(settings, R.id.pre_theme_color).performItemClick(null, 1, 1);
		assertEquals(1, prefs.getInt("theme_color", 0));

		AbsListView colors = tap(settings, R.id.pre_accent_color);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof AccentColorPopupWindow);
		// Accent index 9 is stored, and the block view is expected to switch to that colour at
		// once.
		colors.performItemClick(null, 9, 9);
		assertEquals(9, prefs.getInt("accent_color", 5));
		assertEquals(0xffF472D0, color(settings.findViewById(R.id.pre_accent_color_block_view)));

		// The latest dialog is the restart prompt from the last change; its OK button must close
		// it and record a kill of this process id.
		Dialog restart = ShadowDialog.getLatestDialog();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		restart.findViewById(R.id.ok_btn).performClick();
		assertFalse(restart.isShowing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void checkBoxesStoreTheirFlagsAndOfferRestart() {
		ProSettingsActivity settings = openSettings();
		// Parallel arrays: entry i of each holds a checkbox id, its preference key and its
		// expected state on a fresh process.
		int[] ids = {R.id.pre_shake_to_show_letter_cb, R.id.pre_show_russian_cb, R.id.pre_show_group_cb, R.id.pre_mute_sound_cb};
		String[] keys = {"shake_to_show_letter", "show_russian_alphabat", "show_group", "muteSound"};
		boolean[] was = {true, false, true, false};
		for (int i = 0; i < ids.length; i++) {
			CheckBox box = (CheckBox) settings.findViewById(ids[i]);
			assertEquals(keys[i], was[i], box.isChecked());
			box.performClick();
			// Reading with the old state as default proves the flipped value was written.
			assertEquals(keys[i], !was[i], prefs.getBoolean(keys[i], was[i]));
			Dialog restart = ShadowDialog.getLatestDialog();
			assertTrue(restart instanceof WP7AlertDialog && restart.isShowing());
			// Cancel closes each prompt; the check after the loop shows no cancel killed the
			// process.
			restart.findViewById(R.id.cancel_btn).performClick();
			assertFalse(restart.isShowing());
		}
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void storedValuesAreReadBackByTheMainScreenAndSettings() {
		// Every key is written before the main screen is built, so both screens start from these
		// values.
		prefs.edit().putInt("theme_color", 1).putInt("view_mode", 0).putInt("accent_color", 9).putInt("sort_type", 2)
				.putInt("status_bar", 0).putInt("number_sign", 3).putInt("launcher_mode", 2)
				.putBoolean("show_russian_alphabat", true).putBoolean("show_group", false).putBoolean("muteSound", true)
				.putBoolean("shake_to_show_letter", false).commit();
		ProMainActivity main = startMain();
		// theme_color 1 is expected to give a white root and a black title.
		assertEquals(Color.WHITE, color(main.findViewById(R.id.root)));
		TextView title = (TextView) main.findViewById(R.id.main_title_txt);
		assertEquals(Color.BLACK, title.getCurrentTextColor());
		assertEquals(View.GONE, title.getVisibility());
		assertNotNull(main.findViewById(R.id.alphabet_view));
		// show_russian_alphabat true is expected to append the Cyrillic alphabet to the letter
		// string.
		assertTrue(PreferenceUtil.getPreferencesVO().letter.endsWith("АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ"));
		// status_bar 0 is expected to put the main window in fullscreen.
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		main.findViewById(R.id.menu_settings_btn).performClick();
		ProSettingsActivity settings = Robolectric.buildActivity(ProSettingsActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		// Joined with | so one assertion shows every row. sort_type 2 reads Family name, view_mode
		// 0 WP7, status_bar 0 Hide, number_sign 3 Call history tab, launcher_mode 2 Dialer and
		// theme_color 1 White.
		assertEquals("Family name|WP7|Hide|Call history tab|Dialer|White", text(settings, R.id.pre_sort_type_text) + "|"
				+ text(settings, R.id.pre_view_mode_text) + "|" + text(settings, R.id.pre_status_bar_text) + "|"
				+ text(settings, R.id.pre_number_sign_text) + "|" + text(settings, R.id.pre_launcher_mode_text) + "|"
				+ text(settings, R.id.pre_theme_color_text));
		assertEquals(0xffF472D0, color(settings.findViewById(R.id.pre_accent_color_block_view)));
		assertFalse(((CheckBox) settings.findViewById(R.id.pre_shake_to_show_letter_cb)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.pre_show_russian_cb)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.pre_show_group_cb)).isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.pre_mute_sound_cb)).isChecked());
	}
}
