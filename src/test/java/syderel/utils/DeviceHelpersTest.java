/*
 * Exercises small device helpers against an activity built before each test: the APK download
 * helper, the network state wrapper, notifications, dialogs, and numeric, resize, memory, view and
 * thread utilities. Each test drives a helper and reads the result back through the matching
 * Robolectric shadow rather than a real system service.
 */
package syderel.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import syderel.manager.NetworkManager;
import syderel.minicontact.lib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
	private Activity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void downloadManagerApkEnqueuesTheDownload() {
		DownloadManagerApk apk = new DownloadManagerApk(activity);
		// The shadow download manager only records the request; the test checks its uri, title and
		// description.
		long id = apk.download("http://127.0.0.1:8080/files/minicontact.apk", "Mini Contact", "Update");
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(manager).getRequest(id);
		assertEquals(Uri.parse("http://127.0.0.1:8080/files/minicontact.apk"), shadowOf(request).getUri());
		assertEquals("Mini Contact", shadowOf(request).getTitle());
		assertEquals("Update", shadowOf(request).getDescription());
		// download() is expected to register a download-complete receiver and destroy() to remove
		// it.
		assertTrue(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
		manager.remove(id);
		// Completion is broadcast for a download already removed, and no activity may be started
		// in response.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		apk.destroy();
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
	}

	@Test
	public void networkManagerReportsTheConnectionState() {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkManager manager = NetworkManager.getInstance(activity);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
		// EDGE mobile is expected to count as connected but neither wifi nor 3G or better. LTE is
		// 3G or better, TYPE_WIFI is wifi, and no active network is not connected.
		NetworkManager.NetworkState state = manager.getNetworkState();
		assertTrue(state.isConnected());
		assertFalse(state.isWifi());
		assertFalse(state.is3GOrBetter());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertTrue(manager.getNetworkState().is3GOrBetter());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(manager.getNetworkState().isWifi());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(manager.getNetworkState().isConnected());
	}

	@Test
	public void notifyPostsTheNotification() {
		NotifyUtil.notify(activity, "Mini Contact", "3 missed calls", R.drawable.rec);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// notify() is expected to post with notification id 1.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Mini Contact", shadowOf(notification).getContentTitle().toString());
		assertEquals("3 missed calls", shadowOf(notification).getContentText().toString());
	}

	@Test
	public void dialogsShowAndCallTheirListener() {
		List<Integer> clicks = new ArrayList<Integer>();
		DialogUtil.showAlert(activity, "About", "Version 1.0", (dialog, which) -> clicks.add(which));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 1.0", shadowOf(alert).getMessage().toString());
		// The neutral button must reach the listener with BUTTON_NEUTRAL as which.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(DialogInterface.BUTTON_NEUTRAL), clicks);
		Dialog base = DialogUtil.getBaseDialog(activity, false, R.layout.news);
		// Passing false is expected to make the dialog non-cancelable; the news layout supplies
		// news_ok_btn.
		assertFalse(shadowOf(base).isCancelable());
		assertNotNull(base.findViewById(R.id.news_ok_btn));
		ProgressDialog progress = DialogUtil.createProgressDialog(activity);
		// createProgressDialog is expected to return a dialog that is already showing.
		assertTrue(progress.isShowing());
	}

	@Test
	public void smallUtils() throws Exception {
		// clamp(9, 1, 5) caps at 5. loop wraps into 0..5 inclusive, so 6 becomes 0 and -1 becomes
		// 5.
		assertEquals(5, NumberUtil.clamp(9, 1, 5));
		assertEquals(0, NumberUtil.loop(6, 5));
		assertEquals(5, NumberUtil.loop(-1, 5));
		for (int i = 0; i < 20; i++) {
			// random(5, 10) must stay within 5..10 inclusive over 20 draws.
			int n = NumberUtil.random(5, 10);
			assertTrue(n >= 5 && n <= 10);
		}

		// Fitting 100x50 into 200x200 is expected to give 4, the larger of 200/100=2 and 200/50=4.
		assertEquals(4f, ResizeUtil.resize(100, 50, 200, 200), 0f);
		float[] corners = {0, 0, 100, 50};
		// CENTER_INSIDE uses the smaller ratio, 2, giving 200x100 centred vertically with a 50
		// offset. Corners (0,0) and (100,50) map to (0,50) and (200,150).
		ResizeUtil.resize(100, 50, 200, 200, ResizeUtil.ScaleType.CENTER_INSIDE).mapPoints(corners);
		assertEquals("[0.0, 50.0, 200.0, 150.0]", Arrays.toString(corners));

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 123456;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(123456, MemoryUtil.getMemoryInfo(activity).availMem);

		View a = new View(activity), b = new View(activity);
		// false is expected to give INVISIBLE, not GONE; checking b shows the call reaches past
		// the first view.
		ViewUtil.setVisibility(false, a, b);
		assertEquals(View.INVISIBLE, b.getVisibility());

		assertEquals("https://graph.facebook.com/42/picture?type=normal", FBUtil.getImageUrl("42"));

		// The subclass spins while getFlag() is true. setFlag(false) from the test thread must be
		// seen by it and end run() within a second.
		MilkThread thread = new MilkThread() {
			@Override
			public void run() {
				while (getFlag()) {
					Thread.yield();
				}
			}
		};
		thread.start();
		thread.setFlag(false);
		thread.join(1000);
		assertFalse(thread.isAlive());
	}
}
