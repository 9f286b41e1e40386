/*
 * Tests the main screen in view mode 0 under Robolectric. That layout uses a title text, a group
 * drawer, and letter tiles opened from a letter row or the pinned header. With the Russian
 * alphabet on, the tiles appear in an inline alphabet view rather than a popup window. Tests check
 * that picks scroll the list, that a drawer pick changes the group and title, and that the drawer
 * is hidden when there are no groups. They also check that the menu reaches the dialer and the
 * call history. Each test starts from AppTestSupport.newProcess and uses the MainScreen helpers.
 */
package syderel.minicontact.pro;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import syderel.minicontact.lib.R;
import syderel.minicontact.lib.utils.Const.SharedPreKeys;
import syderel.minicontact.lib.views.MenuView;
import syderel.minicontact.pro.activities.ProCallHistoryActivity;
import syderel.minicontact.pro.activities.ProDialerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syderel.minicontact.pro.MainScreen.*;

@RunWith(RobolectricTestRunner.class)
public class MainScreenWp7Test {

	@Before
	public void setUp() {
		AppTestSupport.newProcess();
	}

	@Test
	public void russianLettersOpenInTheViewStubAndAPickScrolls() {
		// With Russian letters on, the Cyrillic names get their own [Б] and [Д] rows.
		ProMainActivity activity = start(SharedPreKeys.VIEW_MODE, 0, SharedPreKeys.SHOW_RUSSIAN_ALPHABAT, true);
		assertEquals("All contacts", ((TextView) activity.findViewById(R.id.main_title_txt)).getText().toString());
		assertEquals("[%] [A] Anna Smith [B] Bob Jones [C] Charlie Davis [E] Emma Wilson [L] 李四 [Z] 张三 [Б] Борис Петров [Д] Дарья Иванова",
				rows(list(activity)));
		View letters = activity.findViewById(R.id.alphabet_view);
		assertEquals(View.VISIBLE, letters.getVisibility());
		assertNull(popup(activity));
		ViewGroup tiles = (ViewGroup) ((ViewGroup) letters).getChildAt(0);
		assertEquals("#ABCELZБД", enabled(tiles));
		pick(tiles, "Д");
		// Д sits at position 15: the 13 rows through 张三, then [Б] and Борис Петров. The inline
		// letters hide after the pick.
		assertEquals(15, list(activity).getSelectedItemPosition());
		assertEquals(View.GONE, letters.getVisibility());
	}

	@Test
	public void theHeaderOrALetterRowOpenTheLettersAndNumberSignGoesToTheTop() {
		ProMainActivity activity = start(SharedPreKeys.VIEW_MODE, 0, SharedPreKeys.LAUNCHER_MODE, 0);
		ListView list = list(activity);
		assertNull(popup(activity));
		// Row 3 is the [B] letter row, and tapping it opens the tiles popup. Z then leads to
		// position 11, the [Z] row.
		clickRow(list, 3);
		pick(popup(activity), "Z");
		assertEquals(11, list.getSelectedItemPosition());
		assertNull(popup(activity));

		list.setSelection(2);
		idle();
		long now = SystemClock.uptimeMillis();
		// A press at the top of the list lands on the pinned header. Because it is released after
		// 200 ms, no long-press dialog may appear, while the tiles open; # then returns the list
		// to the top.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 20, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		pick(popup(activity), "#");
		assertEquals(0, list.getSelectedItemPosition());
		assertNull(popup(activity));

		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_DOWN, 20, 10, 0));
		// A move from y 10 to y 200 makes this a drag rather than a tap, so no tiles open.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_MOVE, 20, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 20, 200, 0));
		idle();
		assertNull(popup(activity));
	}

	@Test
	public void aPickInTheDrawerShowsThatGroupAndItsTitle() {
		ProMainActivity activity = start(SharedPreKeys.VIEW_MODE, 0, SharedPreKeys.LAUNCHER_MODE, 0);
		ListView groups = (ListView) activity.findViewById(R.id.app_drawer);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < groups.getChildCount(); i++) {
			titles.append(((TextView) groups.getChildAt(i).findViewById(R.id.name_txt)).getText()).append(';');
		}
		assertEquals("All contacts;Favorites;Family;Work;", titles.toString());
		// Row 2 of the drawer is Family, and picking it sets both the title and the rows.
		clickRow(groups, 2);
		assertEquals("Family", ((TextView) activity.findViewById(R.id.main_title_txt)).getText().toString());
		assertEquals("[%] [A] Anna Smith [E] Emma Wilson", rows(list(activity)));

		// Row 4 of the Family list is Emma Wilson. After item 2 of her dialog, the title stays
		// Family and she is gone.
		shadowOf(longPress(list(activity), 4)).clickOnItem(2);
		idle();
		assertEquals("Family", ((TextView) activity.findViewById(R.id.main_title_txt)).getText().toString());
		assertEquals("[%] [A] Anna Smith", rows(list(activity)));
	}

	@Test
	public void theDrawerAddsFavoritesOnlyBesideOtherGroupsAndHidesWithoutGroups() throws Exception {
		String[] seeds = {"group: Favorites\ngroup: Family\ncontact: Anna Smith\nphone: mobile | 1\ngroups: Favorites | Family\n",
				"contact: Anna Smith\nphone: mobile | 1\n"};
		// Titles are indexed by seed. With groups, Favorites is listed after Family even though
		// the seed declares it first. Without groups, the drawer is empty and GONE.
		String[] titles = {"All contacts;Family;Favorites;", ""};
		for (int i = 0; i < seeds.length; i++) {
			File seed = File.createTempFile("seed", ".txt");
			seed.deleteOnExit();
			Files.write(seed.toPath(), seeds[i].getBytes(StandardCharsets.UTF_8));
			System.setProperty("minicontact.seed", seed.getPath());
			AppTestSupport.newProcess();
			ProMainActivity activity = start(SharedPreKeys.VIEW_MODE, 0, SharedPreKeys.LAUNCHER_MODE, 0);
			// The property is cleared right after start, since the seeded data is loaded during
			// start.
			System.clearProperty("minicontact.seed");
			ListView groups = (ListView) activity.findViewById(R.id.app_drawer);
			StringBuilder shown = new StringBuilder();
			for (int row = 0; row < groups.getChildCount(); row++) {
				shown.append(((TextView) groups.getChildAt(row).findViewById(R.id.name_txt)).getText()).append(';');
			}
			assertEquals(titles[i], shown.toString());
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.group_sliding_draw_view).getVisibility());
		}
	}

	@Test
	public void theMenuReachesTheDialerAndTheCallHistory() {
		ProMainActivity activity = start(SharedPreKeys.VIEW_MODE, 0, SharedPreKeys.LAUNCHER_MODE, 0);
		MenuView menu = (MenuView) activity.findViewById(R.id.menu);
		// This layout hides the add-contact entry and offers the dialer and call history instead.
		assertEquals(View.GONE, activity.findViewById(R.id.menu_add_contact_btn).getVisibility());
		activity.findViewById(R.id.menu_dotdotdot).performClick();
		assertTrue(menu.isShow());
		activity.findViewById(R.id.menu_dialer_btn).performClick();
		assertEquals(ProDialerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.menu_call_history_btn).performClick();
		assertEquals(ProCallHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
