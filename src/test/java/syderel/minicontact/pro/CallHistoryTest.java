/*
 * Tests the call history screen over the call-log data seeded by newProcess. It covers row order
 * and text, the colour for each call type, the tap and long-press actions, and clearing the log
 * with confirmation. open builds the activity from an optional intent and drains the main looper
 * so the list is filled before any assertion. Expected detail lines are rebuilt with the same
 * DateUtils formats, so they follow the test locale.
 */
package syderel.minicontact.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.minicontact.pro.activities.ProCallHistoryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {
	private Activity activity;
	private ListView list;

	@Before
	public void setUp() {
		AppTestSupport.newProcess();
	}

	private void open(Intent intent) {
		activity = Robolectric.buildActivity(ProCallHistoryActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.list_view);
		idle();
	}

	private void idle() {
		// Drains the main looper five times rather than once, so work queued after a drain also
		// runs before the test reads the list.
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper();
		}
	}

	private View row(int position) {
		// Builds a fresh row view from the adapter instead of reading on-screen children, so any
		// position can be checked without layout.
		return list.getAdapter().getView(position, null, list);
	}

	private TextView detail(int position) {
		return (TextView) row(position).findViewById(R.id.display_details_txt);
	}

	/**
	 * Parses a local "yyyy-MM-dd HH:mm" time and formats it with DateUtils. Note the " ," before
	 * the number type, which matches the screen's format. For example, ("Missed", d, "Custom")
	 * gives "Missed, <date of d>, <time of d> ,Custom".
	 */
	private static String detail(String type, String date, String numberType) throws Exception {
		long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date).getTime();
		Context context = RuntimeEnvironment.getApplication();
		return type + ", " + DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE) + ", "
			+ DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_TIME) + " ," + numberType;
	}

	private int calls() {
		// Counts the call-log rows directly through the resolver, independent of the screen's
		// adapter.
		return activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null).getCount();
	}

	private String toast() {
		// The toast's text is read from the first child of its custom view.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	@Test
	public void listsTheSeededCallsNewestFirst() throws Exception {
		// The network operator name set on the shadow telephony manager is shown at the top of the
		// screen.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Robo Tel");
		// view_mode is saved before the main activity is built, so it is already stored when that
		// activity starts.
		PreferenceUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("view_mode", 0).commit();
		Activity main = Robolectric.buildActivity(ProMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.menu_call_history_btn).performClick();
		// The screen is opened with the intent the main screen started, which covers the menu
		// route as well as the screen.
		open(shadowOf(main).getNextStartedActivity());
		assertEquals("Robo Tel", ((TextView) activity.findViewById(R.id.call_network)).getText().toString());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) row(i).findViewById(R.id.display_name_text)).getText() + ": " + detail(i).getText());
		}
		// The six seeded calls appear newest first. A number with no matching contact shows the
		// number itself as its name.
		assertEquals(Arrays.asList(
			"Anna Smith: " + detail("Incoming", "2024-05-03 18:20", "Mobile"),
			"张三: " + detail("Outgoing", "2024-05-03 09:05", "Mobile"),
			"0800-1234: " + detail("Missed", "2024-05-02 22:41", "Custom"),
			"Борис Петров: " + detail("Missed", "2024-05-02 12:00", "Mobile"),
			"Bob Jones: " + detail("Outgoing", "2024-05-01 17:30", "Mobile"),
			"Charlie Davis: " + detail("Incoming", "2024-05-01 08:15", "Home")), rows);
		// Every cursor the screen opened on the call log is closed by the time the list is shown.
		assertEquals(0, AppTestSupport.openCursors(CallLog.Calls.CONTENT_URI));
	}

	@Test
	public void detailIsColouredByCallType() {
		open(null);
		// By the seeded order, rows 0 to 2 are incoming, outgoing and missed, and each detail line
		// has its type's colour.
		assertEquals(0xff8cbf26, detail(0).getCurrentTextColor());
		assertEquals(Color.LTGRAY, detail(1).getCurrentTextColor());
		assertEquals(0xffff0097, detail(2).getCurrentTextColor());
	}

	@Test
	public void tapCallsAndLongPressOffersCallMessageAndAddToContacts() {
		open(null);
		// Tapping a row places the call directly with ACTION_CALL on the row's number.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent tap = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, tap.getAction());
		assertEquals("tel:5550101", tap.getDataString());
		Intent[] chosen = new Intent[3];
		for (int which = 0; which < 3; which++) {
			// The menu is long-pressed again for each choice, and its items map to which: 0 Call,
			// 1 Message, 2 Add to contacts.
			assertTrue(list.getChildAt(0).performLongClick());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(Arrays.asList("Call", "Message", "Add to contacts"), Arrays.asList(shadowOf(dialog).getItems()));
			shadowOf(dialog).clickOnItem(which);
			chosen[which] = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_CALL, chosen[0].getAction());
		assertEquals("tel:5550101", chosen[0].getDataString());
		assertEquals(Intent.ACTION_SENDTO, chosen[1].getAction());
		assertEquals("smsto:5550101", chosen[1].getDataString());
		// "Add to contacts" starts an insert of a new contact with the number prefilled.
		assertEquals(Intent.ACTION_INSERT, chosen[2].getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, chosen[2].getType());
		assertEquals("5550101", chosen[2].getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void clearAsksFirstNoKeepsTheLogYesDeletesIt() {
		open(null);
		activity.findViewById(R.id.menu_clear_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Clear only asks first; nothing is deleted until a button is clicked.
		assertEquals("Delete the whole call history?", ((TextView) dialog.findViewById(R.id.message_txt)).getText().toString());
		dialog.findViewById(R.id.cancel_btn).performClick();
		// Cancel leaves all six calls and shows no toast.
		assertEquals(6, calls());
		assertEquals(0, ShadowToast.shownToastCount());
		activity.findViewById(R.id.menu_clear_btn).performClick();
		// OK deletes every call-log row and shows a confirmation toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertEquals(0, calls());
		assertEquals("Call history cleared", toast());
		// The list empties only after a further idle, so the reload happens after the click rather
		// than inside it.
		MainScreen.idle();
		assertEquals(0, list.getAdapter().getCount());
	}
}
