/*
 * Checks rules of the main screen under Robolectric. These cover the letter positions and flags
 * kept in the AlphabetModel, the three sort types, group ids, where the number sign leads, and the
 * launcher modes. They also cover the layout of a 33-letter tile set and taps made with no
 * listener set. Each test begins with AppTestSupport.newProcess, and most build the screen through
 * MainScreen.start. send delivers a notification through WP7TabHostFacade and then drains the
 * loopers. Two tests write a contact seed file and name it in the minicontact.seed system
 * property, which tearDown clears so it does not carry into later tests.
 */
package syderel.minicontact.pro;

import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import syderel.minicontact.lib.mvc.WP7Facade;
import syderel.minicontact.lib.mvc.WP7TabHostFacade;
import syderel.minicontact.lib.mvc.model.ContactProxy;
import syderel.minicontact.lib.mvc.model.PreferenceProxy;
import syderel.minicontact.lib.mvc.model.vo.ContactInfoElement;
import syderel.minicontact.lib.mvc.model.vo.GroupVO;
import syderel.minicontact.lib.mvc.utils.AlphabetModel;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.lib.utils.Const.SharedPreKeys;
import syderel.minicontact.lib.views.AlphabetTilePopupWindowView;
import syderel.minicontact.lib.views.AlphabetTileView;
import syderel.minicontact.lib.views.ContactListView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static syderel.minicontact.pro.MainScreen.list;
import static syderel.minicontact.pro.MainScreen.popup;
import static syderel.minicontact.pro.MainScreen.rows;
import static syderel.minicontact.pro.MainScreen.start;
import static syderel.minicontact.pro.MainScreen.tabHost;

@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {

	@Before
	public void setUp() {
		AppTestSupport.newProcess();
	}

	@After
	public void tearDown() {
		System.clearProperty("minicontact.seed");
	}

	private static void send(String name, Object body) {
		WP7TabHostFacade.getInstance().sendNotification(name, body);
		// Draining after the notification lets the reload and the list rebuild finish before any
		// assertion.
		MainScreen.idle();
	}

	@Test
	public void letterRowsAndPositionsFollowEachLoad() {
		ListView list = list(start(SharedPreKeys.LAUNCHER_MODE, 0));
		AlphabetModel model = ((PreferenceProxy) WP7TabHostFacade.getInstance().retrieveProxy("preference")).getAlphabetModel();
		int[] positions = new int[26];
		for (int i = 0; i < 26; i++) {
			positions[i] = model.getPosition(i);
		}
		// Index i stands for the letter A+i. A, B, C, E, L and Z get 0, 2, 4, 6, 8 and 10, and
		// every other letter gets -1.
		assertArrayEquals(new int[] {0, 2, 4, -1, 6, -1, -1, -1, -1, -1, -1, 8, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 10}, positions);

		// The model was fetched before this group load and is checked again after it, so the same
		// object must be refreshed in place. Within Family, E moves to 2 and B drops to -1 with
		// its flag cleared.
		send("GROUP_CHANGE", new GroupVO("Family", 1));
		assertEquals("[%] [A] Anna Smith [E] Emma Wilson", rows(list));
		assertEquals(2, model.getPosition(4));
		assertEquals(-1, model.getPosition(1));
		assertFalse(model.getLettersArr()[1]);
		assertTrue(model.getLettersArr()[4]);
	}

	@Test
	public void sortTypesSortByDisplayGivenOrFamilyNameWithYoAfterYe() throws Exception {
		File seed = File.createTempFile("seed", ".txt");
		seed.deleteOnExit();
		Files.write(seed.toPath(), ("contact: Ёлкина Вера\ngiven: Вера\nfamily: Ёлкина\nphone: mobile | 1\n"
				+ "contact: Анна Жукова\ngiven: Анна\nfamily: Жукова\nphone: mobile | 2\n"
				+ "contact: Егор Ярцев\ngiven: Егор\nfamily: Ярцев\nphone: mobile | 3\n"
				+ "contact: Дина Егорова\ngiven: Дина\nfamily: Егорова\nphone: mobile | 4\n"
				+ "contact: Алла Жарова\ngiven: Алла\nfamily: Жарова\nphone: mobile | 5\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty("minicontact.seed", seed.getPath());
		// The rows are sorted by display name, then given name, then family name. Ё is expected to
		// follow Е in each order; for example, with sort type 2, Егорова comes before Ёлкина.
		String[] expected = {
				"[%] [А] Алла Жарова Анна Жукова [Д] Дина Егорова [Е] Егор Ярцев [Ё] Ёлкина Вера",
				"[%] [А] Алла Жарова Анна Жукова [В] Ёлкина Вера [Д] Дина Егорова [Е] Егор Ярцев",
				"[%] [Е] Дина Егорова [Ё] Ёлкина Вера [Ж] Алла Жарова Анна Жукова [Я] Егор Ярцев"};
		for (int sortType = 0; sortType < 3; sortType++) {
			// A new process for each sort type makes each start read that round's SORT_TYPE
			// afresh.
			AppTestSupport.newProcess();
			ListView list = list(start(SharedPreKeys.SORT_TYPE, sortType, SharedPreKeys.SHOW_RUSSIAN_ALPHABAT, true, SharedPreKeys.LAUNCHER_MODE, 0));
			assertEquals("sort type " + sortType, expected[sortType], rows(list));
		}
	}

	@Test
	public void theStartOpensTheSettingsStoreOnNewerPlatforms() {
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// Only the first 18 characters are compared, which is exactly "[%] [A] Anna Smith": 3 + 1
		// + 3 + 1 + 10.
		assertEquals("[%] [A] Anna Smith", rows(list(start(SharedPreKeys.LAUNCHER_MODE, 0))).substring(0, 18));
	}

	@Test
	public void groupContactsSortByFamilyNameBeforeAnyFullLoad() {
		// The proxy is built directly, with no start and no full load before it. With sort type 2,
		// the sort key is the lower-cased family name.
		ContactProxy proxy = new ContactProxy("contact", RuntimeEnvironment.getApplication());
		proxy.setSortType(2);
		List<ContactInfoElement> work = proxy.getContactsByGroupId(2);
		assertEquals("Bob Jones|jones", work.get(0).getDisplayName() + "|" + work.get(0).getSortKey());
	}

	@Test
	public void everyTileOfALongAlphabetGetsItsPlace() {
		AlphabetTilePopupWindowView tiles = new AlphabetTilePopupWindowView(RuntimeEnvironment.getApplication());
		tiles.setAlphabet(new boolean[33], "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ");
		tiles.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		tiles.layout(0, 0, 480, 800);
		// The test takes child 33 as the last tile. It must get a non-zero width and end within
		// the 800-pixel height.
		View last = tiles.getChildAt(33);
		assertTrue(last.getWidth() > 0 && last.getBottom() <= 800);
	}

	@Test
	public void aHeaderTapOrADismissWithoutAListenerDoesNothing() {
		ContactListView list = new ContactListView(RuntimeEnvironment.getApplication());
		long now = SystemClock.uptimeMillis();
		// A tap near the top of a list with no listener set must not throw. The same holds for
		// show followed by onAnimationEnd(null) on tiles that have no dismiss listener; that pair
		// must leave the tiles GONE.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 20, 10, 0));
		AlphabetTileView tiles = new AlphabetTileView(RuntimeEnvironment.getApplication());
		tiles.setAlphabet(new boolean[26], "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		tiles.show();
		tiles.onAnimationEnd(null);
		assertEquals(View.GONE, tiles.getVisibility());
	}

	@Test
	public void groupIdsLoadAllFavoritesOrMembers() {
		ListView list = list(start(SharedPreKeys.LAUNCHER_MODE, 0));
		// Ids 998 and 999 load the favorites and all contacts, while any other id loads that
		// group's members. For example, 998 yields only Anna Smith.
		send("GROUP_CHANGE", new GroupVO("Favorites", 998));
		assertEquals("[%] [A] Anna Smith", rows(list));
		send("GROUP_CHANGE", new GroupVO("Work", 2));
		assertEquals("[%] [B] Bob Jones [E] Emma Wilson [Z] 张三", rows(list));
		send("GROUP_CHANGE", new GroupVO("All contacts", 999));
		// Without SHOW_RUSSIAN_ALPHABAT, the Cyrillic names get no letter rows and trail after the
		// [Z] group.
		assertEquals("[%] [A] Anna Smith [B] Bob Jones [C] Charlie Davis [E] Emma Wilson [L] 李四 [Z] 张三 Борис Петров Дарья Иванова", rows(list));
	}

	@Test
	public void numberSignGoesToTopOrToATab() {
		ProMainActivity activity = start(SharedPreKeys.VIEW_MODE, 0, SharedPreKeys.LAUNCHER_MODE, 0);
		ListView list = list(activity);
		// In view mode 0 with number sign 0, the sharp notification leaves the selection at 9.
		PreferenceUtil.getPreferencesVO().numberSign = 0;
		list.setSelection(9);
		WP7Facade.getInstance().sendNotification("LATTER_CLICK_SHARP");
		assertEquals(9, list.getSelectedItemPosition());

		AppTestSupport.newProcess();
		activity = start(SharedPreKeys.VIEW_MODE, 1);
		list = list(activity);
		// The array is indexed by number sign: 0 goes to tab 3, 1 to tab 0, 2 to tab 2 and 3 to
		// tab 3. Only sign 1 also moves the list to position 0.
		int[] tabs = {3, 0, 2, 3};
		for (int sign = 3; sign >= 0; sign--) {
			PreferenceUtil.getPreferencesVO().numberSign = sign;
			// Each round resets the selection to 9 and the tab to 1, so every sign starts from the
			// same state.
			list.setSelection(9);
			tabHost(activity).setCurrentTab(1, false);
			send("LATTER_CLICK_SHARP", null);
			assertEquals("number sign " + sign, tabs[sign], tabHost(activity).getCurrentIndex());
			assertEquals("number sign " + sign, sign == 1 ? 0 : 9, list.getSelectedItemPosition());
		}
	}

	@Test
	public void launcherModesPickTheFirstTabOrOpenTheLetters() {
		// The array is indexed by launcher mode: modes 0 to 3 land on tabs 0, 0, 2 and 3. Only
		// mode 1 opens the letter tiles, and in view mode 0 only mode 1 opens them as well.
		int[] tabs = {0, 0, 2, 3};
		for (int mode = 0; mode < 4; mode++) {
			AppTestSupport.newProcess();
			ProMainActivity activity = start(SharedPreKeys.LAUNCHER_MODE, mode);
			assertEquals("launcher mode " + mode, tabs[mode], tabHost(activity).getCurrentIndex());
			assertEquals("launcher mode " + mode, mode == 1, popup(activity) != null);
		}
		for (int mode = 0; mode < 2; mode++) {
			AppTestSupport.newProcess();
			ProMainActivity activity = start(SharedPreKeys.VIEW_MODE, 0, SharedPreKeys.LAUNCHER_MODE, mode);
			assertEquals("view mode 0, launcher mode " + mode, mode == 1, popup(activity) != null);
		}
	}
}
