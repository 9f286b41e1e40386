/*
 * Tests the contact detail screen, opened with an intent carrying "_id" and an empty display name,
 * against contacts seeded by newProcess. It checks the fields shown for a full contact and for a
 * phone-only one, the theme and accent colours taken from saved preferences, and the intent
 * started by tapping each field. Each test calls newProcess itself, because one of them has to set
 * a seed file before the provider is created.
 */
package syderel.minicontact.pro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.pro.activities.ProDetailActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	private ProDetailActivity a;
	private View v;

	private void open(long id) {
		// The name is left empty, so the name shown must come from looking up the contact by id.
		Intent intent = new Intent().putExtra("_id", id).putExtra("display_name", "");
		a = Robolectric.buildActivity(ProDetailActivity.class, intent).setup().get();
		v = a.getWindow().getDecorView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ViewGroup group(View root, int id) {
		return (ViewGroup) root.findViewById(id);
	}

	@Test
	public void showsSeededContact() {
		AppTestSupport.newProcess();
		open(1);
		assertEquals("Anna Smith", text(v, R.id.detail_name_view));
		assertEquals("Google", text(v, R.id.detail_account_name_view));
		Bitmap shown = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.detail_image_view)).getDrawable()).getBitmap();
		// The photo is checked by its 150 px width and by its centre pixel (75,75) matching the
		// first pixel of the rec drawable.
		assertEquals(150, shown.getWidth());
		assertEquals(BitmapFactory.decodeResource(a.getResources(), R.drawable.rec).getPixel(0, 0), shown.getPixel(75, 75));
		ViewGroup phones = group(v, R.id.detail_phone_container);
		// Both numbers appear in seed order, each type label ending with a colon.
		assertEquals(2, phones.getChildCount());
		assertEquals("Mobile:", text(phones.getChildAt(0), R.id.detail_phone_type_txt));
		assertEquals("5550101", text(phones.getChildAt(0), R.id.detail_phone_txt));
		assertEquals("Work:", text(phones.getChildAt(1), R.id.detail_phone_type_txt));
		assertEquals("5550102", text(phones.getChildAt(1), R.id.detail_phone_txt));
		assertEquals("anna.smith@example.com", ((TextView) group(v, R.id.email_container_layout).getChildAt(0)).getText().toString());
		assertEquals("12 Elm Street, Springfield", ((TextView) group(v, R.id.addr_container_layout).getChildAt(0)).getText().toString());
		assertEquals("Met at the book club.", ((TextView) group(v, R.id.note_container_layout).getChildAt(0)).getText().toString());
		// Sections that have data keep their labels visible.
		for (int id : new int[] {R.id.detail_email_label_text, R.id.detail_addr_label_text, R.id.detail_note_label_text}) {
			assertEquals(View.VISIBLE, v.findViewById(id).getVisibility());
		}
		// With the default preferences the background is black and the name white, and numbers
		// take the accent colour.
		assertEquals(Color.BLACK, ((ColorDrawable) v.findViewById(R.id.root).getBackground()).getColor());
		assertEquals(Color.WHITE, ((TextView) v.findViewById(R.id.detail_name_view)).getCurrentTextColor());
		assertEquals(0xff1BA1E2, ((TextView) phones.getChildAt(0).findViewById(R.id.detail_phone_txt)).getCurrentTextColor());
	}

	@Test
	public void contactWithOnlyPhoneHidesOtherSections() {
		AppTestSupport.newProcess();
		// Contact 3 has only a phone: its account line is empty, the other section labels are
		// GONE, and their containers have no children.
		open(3);
		assertEquals("Charlie Davis", text(v, R.id.detail_name_view));
		assertEquals("", text(v, R.id.detail_account_name_view));
		assertEquals("Home:", text(group(v, R.id.detail_phone_container).getChildAt(0), R.id.detail_phone_type_txt));
		for (int id : new int[] {R.id.detail_email_label_text, R.id.detail_addr_label_text, R.id.detail_note_label_text}) {
			assertEquals(View.GONE, v.findViewById(id).getVisibility());
		}
		assertEquals(0, group(v, R.id.email_container_layout).getChildCount() + group(v, R.id.addr_container_layout).getChildCount()
				+ group(v, R.id.note_container_layout).getChildCount());
	}

	@Test
	public void lightThemeAndRandomAccent() {
		AppTestSupport.newProcess();
		// theme_color 1 gives the light theme. The last accent index is checked only as opaque and
		// not white, so no exact colour value is pinned.
		PreferenceUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("theme_color", 1).putInt("accent_color", PreferenceUtil.ACCENT_COLORS_VALUE.length - 1).commit();
		open(2);
		assertEquals(Color.WHITE, ((ColorDrawable) v.findViewById(R.id.root).getBackground()).getColor());
		assertEquals(Color.BLACK, ((TextView) v.findViewById(R.id.detail_name_view)).getCurrentTextColor());
		View row = group(v, R.id.detail_phone_container).getChildAt(0);
		int color = ((TextView) row.findViewById(R.id.detail_phone_txt)).getCurrentTextColor();
		assertEquals(255, Color.alpha(color));
		assertNotEquals(Color.WHITE, color);
		// In this theme the message icon has a drawable but no background.
		assertNotNull(((ImageView) row.findViewById(R.id.detail_msg_image)).getDrawable());
		assertNull(row.findViewById(R.id.detail_msg_image).getBackground());
	}

	@Test
	public void tapsStartIntents() throws Exception {
		File seed = File.createTempFile("seed", ".txt");
		seed.deleteOnExit();
		// Each line of the seed file has the form "key: value", and a phone is given as "type |
		// number".
		Files.write(seed.toPath(), "contact: Ann Lee\nphone: work | 555-0101\nemail: ann@example.com\naddress: 1 Main St\n".getBytes("UTF-8"));
		System.setProperty("minicontact.seed", seed.getPath());
		try {
			AppTestSupport.newProcess();
		} finally {
			// The property is set only around newProcess, so it has to be read while the provider
			// is being set up; later code sees no property.
			System.clearProperty("minicontact.seed");
		}
		open(1);
		ShadowActivity shadow = shadowOf(a);
		View row = group(v, R.id.detail_phone_container).getChildAt(0);

		row.findViewById(R.id.detail_phone_txt).performClick();
		Intent call = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call URI carries the number without its dash.
		assertEquals("tel:5550101", call.getDataString());

		row.findViewById(R.id.detail_msg_image).performClick();
		Intent sms = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS URI keeps the number as seeded, dash included.
		assertEquals("smsto:555-0101", sms.getDataString());

		group(v, R.id.email_container_layout).getChildAt(0).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		// Tapping an email starts a chooser around an ACTION_SEND mail to that address.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] {"ann@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

		group(v, R.id.addr_container_layout).getChildAt(0).performClick();
		Intent map = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The address is URL-encoded into a geo query at coordinates 0,0.
		assertEquals("geo:0,0?q=1%20Main%20St", map.getDataString());

		v.findViewById(R.id.menu_edit_btn).performClick();
		// Edit is started for a result, with ACTION_EDIT on the contact's content URI for id 1.
		ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
		assertEquals("content://com.android.contacts/contacts/1", edit.intent.getDataString());
	}
}
