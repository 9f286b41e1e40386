/*
 * Drives the search screen under Robolectric, reading the result list through names(). One test
 * seeds three contacts from a temporary file named by the minicontact.seed property, types a query
 * and checks the filtered order. It also checks the detail intent sent by a row click and the back
 * behaviour. The other test checks that an empty or blank query lists the default contacts, and
 * checks the row text colour under a stored theme.
 */
package syderel.minicontact.pro;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import syderel.minicontact.lib.mvc.model.vo.ContactInfoElement;
import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.pro.activities.ProDetailActivity;
import syderel.minicontact.pro.activities.ProSearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Display names in adapter order; every item is cast to ContactInfoElement.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ContactInfoElement) list.getAdapter().getItem(i)).getDisplayName());
		}
		return names;
	}

	@Test
	public void typedTextListsMatchesAndOpensDetail() throws Exception {
		File seed = File.createTempFile("seed", ".txt");
		seed.deleteOnExit();
		// One mobile number per contact. The test later expects Ann Zed, the third entry, with _id
		// 3, so ids are expected to follow file order.
		Files.write(seed.toPath(), "contact: Zed Lane\nphone: mobile | 1\ncontact: Bo Kim\nphone: mobile | 2\ncontact: Ann Zed\nphone: mobile | 3\n".getBytes("UTF-8"));
		// Cleared in finally right after newProcess, so the seed cannot leak into later tests even
		// if startup throws.
		System.setProperty("minicontact.seed", seed.getPath());
		try {
			AppTestSupport.newProcess();
		} finally {
			System.clearProperty("minicontact.seed");
		}
		ProSearchActivity a = Robolectric.buildActivity(ProSearchActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_view);
		((EditText) a.findViewById(R.id.search_edit)).setText("ze");
		// The query "ze" matches Zed Lane and Ann Zed but not Bo Kim; the expected order puts Ann
		// Zed first.
		assertEquals(Arrays.asList("Ann Zed", "Zed Lane"), names(list));

		// Row 0 is Ann Zed, so the detail intent is expected to carry her id and name.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ProDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3L, detail.getLongExtra("_id", 0));
		assertEquals("Ann Zed", detail.getStringExtra("display_name"));

		a.onBackPressed();
		assertTrue(a.isFinishing());
		// Back is expected to finish the screen with no enter transition animation recorded.
		assertEquals(0, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void emptyFieldListsAllContacts() {
		AppTestSupport.newProcess();
		// Stored before the activity is built so it is read at creation; with theme_color 1 the
		// row name is expected in black.
		PreferenceUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("theme_color", 1).commit();
		ProSearchActivity a = Robolectric.buildActivity(ProSearchActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_view);
		// The default contact set when no seed property is set, in the expected list order.
		List<String> all = Arrays.asList("Anna Smith", "Bob Jones", "Charlie Davis", "Emma Wilson", "李四", "张三", "Борис Петров", "Дарья Иванова");
		assertEquals(all, names(list));
		assertEquals(Color.BLACK, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name_txt)).getCurrentTextColor());

		EditText edit = (EditText) a.findViewById(R.id.search_edit);
		edit.setText("Bob");
		// A query of only a space is expected to restore the full list, the same as an empty one.
		edit.setText(" ");
		assertEquals(all, names(list));
	}
}
