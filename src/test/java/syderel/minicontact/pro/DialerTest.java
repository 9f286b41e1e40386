/*
 * Tests the dialer: matching typed digits against seeded phone numbers, key tones and vibration,
 * deleting digits, long-press editing, clipboard copy and paste, and calling or saving from the
 * dialer tab inside the main activity. Each test begins with newProcess for fresh singletons,
 * preferences and provider data. Keys are found by a tag equal to their character, so press can
 * type any key sequence.
 */
package syderel.minicontact.pro;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.pro.activities.ProDialerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {
	/**
	 * The default accent colour, which every highlighted match must use.
	 */
	private static final int ACCENT = PreferenceUtil.ACCENT_COLORS_VALUE[PreferenceUtil.DEFAULT_ACCENT_COLOR_INDEX];
	private Activity activity;
	private View dialer;

	@Before
	public void setUp() {
		AppTestSupport.newProcess();
	}

	private void open(Intent intent) {
		activity = Robolectric.buildActivity(ProDialerActivity.class, intent).setup().get();
		dialer = activity.findViewById(R.id.dialer_view);
	}

	private void press(String keys) {
		for (char key : keys.toCharArray()) {
			dialer.findViewWithTag(String.valueOf(key)).performClick();
		}
	}

	private String number() {
		return ((TextView) dialer.findViewById(R.id.dialer_display_txt)).getText().toString();
	}

	private ListView list() {
		return (ListView) dialer.findViewById(R.id.list_view);
	}

	/**
	 * For each adapter row, checks that the number's first ForegroundColorSpan is in ACCENT and
	 * covers exactly the typed digits. For "010" in "5550101" that is the span from index 3 to 6.
	 * The rows are returned as "name number", sorted so the assertion does not depend on the
	 * adapter's order.
	 */
	private List<String> rows(String digits) {
		List<String> rows = new ArrayList<String>();
		ListView list = list();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			Spanned number = (Spanned) ((TextView) row.findViewById(R.id.number_txt)).getText();
			ForegroundColorSpan span = number.getSpans(0, number.length(), ForegroundColorSpan.class)[0];
			assertEquals(ACCENT, span.getForegroundColor());
			assertEquals(digits, number.subSequence(number.getSpanStart(span), number.getSpanEnd(span)).toString());
			rows.add(((TextView) row.findViewById(R.id.name_txt)).getText() + " " + number);
		}
		Collections.sort(rows);
		return rows;
	}

	private void assertEnabled(boolean enabled) {
		assertEquals(enabled, dialer.findViewById(R.id.dialer_call_btn).isEnabled());
		assertEquals(enabled, dialer.findViewById(R.id.dialer_save_btn).isEnabled());
		// When the number is empty, delete is INVISIBLE rather than GONE.
		assertEquals(enabled ? View.VISIBLE : View.INVISIBLE, dialer.findViewById(R.id.dialer_delete_btn).getVisibility());
	}

	@Test
	public void typedDigitsListTheContactsWhoseNumberHoldsThem() {
		PreferenceUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("view_mode", 0).commit();
		Activity main = Robolectric.buildActivity(ProMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.menu_dialer_btn).performClick();
		// The dialer is opened with the intent the main screen started, which covers the menu
		// route.
		open(shadowOf(main).getNextStartedActivity());
		press("010");
		assertEquals("010", number());
		// Six numbers hold "010", whether inside the number or at its start.
		assertEquals(Arrays.asList("Anna Smith 5550101", "Anna Smith 5550102", "Bob Jones 5550103",
			"Charlie Davis 5550104", "Emma Wilson 5550105", "李四 01062345678"), rows("010"));
		// Every phone cursor opened for the search is closed by the time the rows are read.
		assertEquals(0, AppTestSupport.openCursors(ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
	}

	@Test
	public void keysPlayTheirToneAndVibrateUnlessMuted() {
		open(null);
		press("0123456789*#");
		assertEquals("0123456789*#", number());
		List<Integer> tones = new ArrayList<Integer>();
		for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) {
			tones.add(tone.type());
		}
		// The keys play DTMF tones 0 to 9, then the star and pound tones, in the order they were
		// pressed.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), tones);
		// Key presses vibrate for 30 ms.
		assertEquals(30, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// A second newProcess clears the cached preferences, so the new activity reads the muted
		// setting saved next.
		AppTestSupport.newProcess();
		PreferenceUtil.getSharedPreferences(activity).edit().putBoolean("muteSound", true).commit();
		ShadowToneGenerator.reset();
		open(null);
		press("5");
		assertEquals("5", number());
		// When muted, the digit is still typed but no tone is played.
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
	}

	@Test
	public void deleteRemovesADigitLongPressClearsAndButtonsNeedANumber() {
		open(null);
		// With an empty number, call and save are disabled and delete is hidden.
		assertEnabled(false);
		press("104");
		assertEnabled(true);
		assertEquals(Arrays.asList("Charlie Davis 5550104"), rows("104"));
		View delete = dialer.findViewById(R.id.dialer_delete_btn);
		delete.performClick();
		// Delete removes the last digit, and "10" matches six numbers.
		assertEquals("10", number());
		assertEquals(6, list().getAdapter().getCount());
		delete.performClick();
		assertEnabled(true);
		delete.performClick();
		// The third delete empties the number, and the buttons turn off again.
		assertEquals("", number());
		assertEnabled(false);
		press("12");
		// A long press on delete clears the whole number at once.
		assertTrue(delete.performLongClick());
		assertEquals("", number());
		assertEnabled(false);
	}

	@Test
	public void longPressKeysGivePlusAndMinusAndTheNumberCopiesAndPastes() {
		open(null);
		// A long press on 0 types "+", and on 1 types "-". Key 5 has no long-press action, so it
		// returns false and types nothing.
		assertTrue(dialer.findViewById(R.id.dialer_0_btn).performLongClick());
		assertTrue(dialer.findViewById(R.id.dialer_1_btn).performLongClick());
		assertFalse(dialer.findViewWithTag("5").performLongClick());
		assertEquals("+-", number());
		assertEnabled(true);
		View display = dialer.findViewById(R.id.dialer_display_txt);
		// Tapping the display copies the number to the clipboard and shows a toast.
		display.performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("+-", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copy to clipboard", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText());
		dialer.findViewById(R.id.dialer_delete_btn).performLongClick();
		// With an empty number, tapping copies nothing, and the toast count stays at one.
		display.performClick();
		assertEquals(1, ShadowToast.shownToastCount());
		clipboard.setPrimaryClip(ClipData.newPlainText(null, "5550104"));
		// A long press on the display pastes the clipboard text as the number, which turns the
		// buttons on.
		assertTrue(display.performLongClick());
		assertEquals("5550104", number());
		assertEnabled(true);
	}

	@Test
	public void dialerTabCallsAContactOrTheNumberAndSavesIt() {
		ProMainActivity main = Robolectric.buildActivity(ProMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Clicks the tab whose tag equals the Integer 2; a tag of any other type would not
			// match.
			if (tabs.getChildAt(i).getTag().equals(2)) {
				tabs.getChildAt(i).performClick();
			}
		}
		activity = main;
		// The dialer is found by position: the third child of the tabhost's second child.
		dialer = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabhost)).getChildAt(1)).getChildAt(2);
		press("104");
		// In the tab, the matches show only after the main looper is drained.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Charlie Davis 5550104"), rows("104"));
		list().performItemClick(list().getChildAt(0), 0, 0);
		// Tapping a match calls that contact's full number, not the typed digits.
		assertEquals("tel:5550104", shadowOf(main).getNextStartedActivity().getDataString());
		dialer.findViewById(R.id.dialer_call_btn).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call button calls the typed digits.
		assertEquals("tel:104", call.getDataString());
		press("#");
		dialer.findViewById(R.id.dialer_call_btn).performClick();
		// Read through the decoded scheme-specific part, so the # comes back whether or not the
		// URI encodes it.
		assertEquals("104#", shadowOf(main).getNextStartedActivity().getData().getSchemeSpecificPart());
		dialer.findViewById(R.id.dialer_delete_btn).performClick();
		// After the # is deleted, save opens a contact insert with "104" prefilled as the phone.
		dialer.findViewById(R.id.dialer_save_btn).performClick();
		Intent save = shadowOf(main).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, save.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, save.getType());
		assertEquals("104", save.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}
}
