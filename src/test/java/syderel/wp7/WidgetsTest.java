/*
 * Checks the WP7-styled widgets and the accent colour preference, each built in a resumed
 * Robolectric Activity. It covers the shared font and default white text, the toast's label and
 * colours, and the alert dialog's buttons and icon. It also drives the toggle switch through
 * toggle() and through taps, and checks the preference's colour block before and after a colour is
 * set. Toast, dialog and preference views are found by resource id or child position, and their
 * backgrounds are read as ColorDrawable colours.
 */
package syderel.wp7;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import syderel.minicontact.lib.preference.AccentColorPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * The colour block's id comes from the library's R, because the unqualified R in this package
	 * resolves to syderel.wp7.R, which the dialog ids use.
	 */
	private static final int BLOCK = syderel.minicontact.lib.R.id.pre_accent_color_block_view;
	private Activity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void textViewAndButtonCarryTheWp7Font() {
		WP7TextView text = new WP7TextView(activity);
		WP7Button button = new WP7Button(activity);
		// Both widgets hold the very same Typeface object, and it differs from a plain TextView's.
		assertSame(text.getTypeface(), button.getTypeface());
		assertNotEquals(new TextView(activity).getTypeface(), text.getTypeface());
		assertEquals(Color.WHITE, text.getCurrentTextColor());
	}

	/**
	 * Throws ClassCastException when the background is not a ColorDrawable, so it only suits views
	 * given a plain colour.
	 */
	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void toastShowsItsTextInItsColours() {
		WP7Toast.makeText(activity, "Saved", Toast.LENGTH_SHORT).setColors(Color.RED, Color.BLUE).show();
		Toast toast = ShadowToast.getLatestToast();
		TextView label = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
		assertEquals("Saved", label.getText().toString());
		assertEquals(Color.BLUE, label.getCurrentTextColor());
		assertEquals(Color.RED, background(toast.getView()));
		WP7Toast.makeText(activity, "Plain", Toast.LENGTH_LONG).show();
		// Without setColors the background is 0xFF333333, an opaque dark grey.
		assertEquals(0xFF333333, background(ShadowToast.getLatestToast().getView()));
	}

	@Test
	public void alertDialogButtonsCallTheirListenersAndDismiss() {
		List<Integer> clicks = new ArrayList<Integer>();
		DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);
		WP7AlertDialog dialog = WP7AlertDialog.create(activity, "Clear", "Clear the history?")
				.setPositiveButton("Yes", listener).setNegativeButton("No", listener);
		dialog.setIcon(syderel.minicontact.lib.R.drawable.rec).show();
		// The icon is found as the first child of the title text's parent.
		ImageView icon = (ImageView) ((ViewGroup) dialog.findViewById(R.id.title_txt).getParent()).getChildAt(0);
		assertEquals(syderel.minicontact.lib.R.drawable.rec, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("Clear the history?", ((TextView) dialog.findViewById(R.id.message_txt)).getText().toString());
		dialog.findViewById(R.id.ok_btn).performClick();
		assertFalse(dialog.isShowing());
		WP7AlertDialog other = WP7AlertDialog.show(activity, "Clear", "Again?").setNegativeButton("No", listener);
		other.findViewById(R.id.cancel_btn).performClick();
		assertFalse(other.isShowing());
		// The positive button passed 0 as which and the negative button passed 1, in click order.
		assertEquals(List.of(0, 1), clicks);
		// A dialog given no negative button hides its cancel button with GONE.
		assertEquals(View.GONE, WP7AlertDialog.create(activity, "t", "m").findViewById(R.id.cancel_btn).getVisibility());
	}

	/**
	 * Sends a down and an up at the same point, ten milliseconds apart: a tap at x and y 20.
	 */
	private static void drag(View view, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 20, 0));
	}

	@Test
	public void toggleSwitchToggles() {
		FrameLayout frame = new FrameLayout(activity);
		WP7ToggleSwitch toggle = new WP7ToggleSwitch(activity);
		toggle.setBackgroundColor(Color.RED);
		frame.addView(toggle);
		activity.setContentView(frame);
		// Runs queued main-looper work so the layout pass has sized the switch before its width is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.RED, background(toggle));
		assertEquals(115, toggle.getWidth());
		toggle.toggle();
		assertTrue(toggle.isChecked());
		assertEquals(100, toggle.getProgress());
		toggle.toggle();
		assertEquals(0, toggle.getProgress());
		// 80 lies right of 57.5, the middle of the 115-pixel switch, and 30 lies left of it; the
		// first tap checks the switch at progress 100 and the second unchecks it at 0.
		drag(toggle, 80);
		assertTrue(toggle.isChecked());
		assertEquals(100, toggle.getProgress());
		drag(toggle, 30);
		assertFalse(toggle.isChecked());
		assertEquals(0, toggle.getProgress());
	}

	@Test
	public void accentColorPreferenceBindsItsColourBlock() {
		AccentColorPreference preference = new AccentColorPreference(activity, Robolectric.buildAttributeSet().build());
		FrameLayout parent = new FrameLayout(activity);
		View block = preference.getView(null, parent).findViewById(BLOCK);
		assertEquals(syderel.minicontact.lib.R.drawable.rainbow, shadowOf(block.getBackground()).getCreatedFromResId());
		preference.setColor(Color.RED);
		// getView with a null convertView builds a new row, which after setColor shows a plain red
		// block instead of the rainbow.
		block = preference.getView(null, parent).findViewById(BLOCK);
		assertEquals(Color.RED, background(block));
	}
}
