/*
 * Opens the about dialog from the pro main activity in a freshly reset process. It checks the
 * dialog's text, the device-info mail it sends, and the "what's new" dialog with its OK button.
 * openAbout starts each test with newProcess, so singletons and cached preferences from an earlier
 * test are not reused. texts flattens a view tree into newline-separated text for contains checks.
 */
package syderel.minicontact.pro;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import syderel.utils.FileUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private ProMainActivity main;
	private Dialog about;

	@Before
	public void openAbout() {
		AppTestSupport.newProcess();
		main = Robolectric.buildActivity(ProMainActivity.class).setup().get();
		// Runs the work posted during setup before the menu button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.menu_about_btn).performClick();
		// The about dialog is taken as the latest dialog shown, so the click must open it
		// synchronously.
		about = ShadowDialog.getLatestDialog();
	}

	/**
	 * Works depth first. A TextView's text is taken whatever its visibility, but a ViewGroup's
	 * children are visited only while the group itself is VISIBLE. Views that are neither add
	 * nothing.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void aboutShowsVersionAndMailsDeviceInfo() {
		assertTrue(about.isShowing());
		String shown = texts(about.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Mini Contact Pro"));
		assertTrue(shown, shown.contains("Version 1.0"));
		assertTrue(shown, shown.contains("contactdev@example.com"));
		// The buy button is GONE in this activity's about dialog.
		assertEquals(View.GONE, about.findViewById(R.id.buy_pro_btn).getVisibility());

		// Clicking the about text starts a chooser wrapping an ACTION_SEND mail addressed to the
		// shown contact address.
		about.findViewById(R.id.about_txt).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"contactdev@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		DisplayMetrics dm = main.getResources().getDisplayMetrics();
		// The body lists the app name and version, the OS release, the API level, maker and model,
		// the screen size in pixels and the density, each followed by a newline.
		assertEquals("Mini Contact Pro:1.0\nSDK:" + Build.VERSION.RELEASE + "\nAPI:" + Build.VERSION.SDK_INT + "\n"
				+ Build.MANUFACTURER + " " + Build.MODEL + "\nResolution:" + dm.widthPixels + "x" + dm.heightPixels
				+ "\nDensityDpi:" + dm.densityDpi + "\n", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void whatsNewShowsProNewsAndOkCloses() {
		// The news button opens a second dialog on top of the about dialog.
		about.findViewById(R.id.about_showNews_btn).performClick();
		Dialog news = ShadowDialog.getLatestDialog();
		assertNotSame(about, news);
		assertTrue(news.isShowing());
		WebView web = (WebView) news.findViewById(R.id.news_content_web_view);
		// The WebView's content must equal the raw news text, loaded through loadDataWithBaseURL.
		assertEquals(FileUtil.readRawResourceTxt(main, R.raw.news_pro), shadowOf(web).getLastLoadDataWithBaseURL().data);
		// OK closes only the news dialog; the about dialog stays open until its own positive
		// button is clicked.
		news.findViewById(R.id.news_ok_btn).performClick();
		assertFalse(news.isShowing());
		assertTrue(about.isShowing());

		about.findViewById(R.id.about_positive_btn).performClick();
		assertFalse(about.isShowing());
	}
}
