/*
 * Tests the image loaders against a LocalServer on loopback that serves a 40x40 red PNG built in
 * setUp. Each test starts loads and then polls with LocalServer.await, which idles the main looper
 * between checks so callbacks posted there run. Results are compared from collected lists, and the
 * server's hit counter tells network fetches from cache hits.
 */
package syderel.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import syderel.image.ImageProcessor;
import syderel.net.method.ConnectionStreamThread;
import syderel.net.method.DownloadImageTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
	private LocalServer server;
	private Activity activity;
	/**
	 * Bitmaps handed to load callbacks, in arrival order.
	 */
	private final List<Bitmap> loaded = new ArrayList<Bitmap>();

	@Before
	public void start() throws Exception {
		server = new LocalServer();
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xFFFF0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encoded once per test; the server returns these bytes for /image.png and their first
		// half for /cut.png.
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.png = png.toByteArray();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		server.close();
	}

	private static Bitmap shown(ImageView view) {
		// Null while nothing is set, which lets await poll on it.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void loaderDecodesWithinThePixelCapAndProcesses() throws Exception {
		ImageView view = new ImageView(activity);
		Bitmap processed = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		List<Bitmap> decoded = new ArrayList<Bitmap>();
		Loader loader = new Loader(activity, view);
		// A cap of 400 pixels is expected to decode the 40x40 image (1600 pixels) at 20x20, which
		// is 400 pixels. The processor's return value, not the decoded bitmap, is what gets
		// delivered and shown.
		loader.setMaxNumOfPixels(400);
		loader.setImageProcessor(bitmap -> {
			decoded.add(bitmap);
			return processed;
		});
		loader.load(server.url("/image.png"), loaded::add);
		LocalServer.await(() -> !loaded.isEmpty());
		assertEquals(20, decoded.get(0).getWidth());
		assertSame(processed, loaded.get(0));
		assertSame(processed, shown(view));
	}

	@Test
	public void imageLoaderCachesAndShowsTheMissingBitmapOnFailure() throws Exception {
		// External storage is reported as mounted before the loaders are built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImageLoader loader = new ImageLoader(activity, "images");
		List<Bitmap> processed = new ArrayList<Bitmap>();
		ImageProcessor halve = bitmap -> {
			processed.add(bitmap);
			// Halves each side, so 40x40 becomes 20x20.
			return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
		};
		loader.setImageProcessor(halve);
		Bitmap missing = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		loader.setMissingBitmap(missing);
		ImageView first = new ImageView(activity);
		loader.load(server.url("/image.png"), first, loaded::add);
		LocalServer.await(() -> !loaded.isEmpty());
		assertEquals(20, shown(first).getHeight());
		ImageView again = new ImageView(activity);
		loader.load(server.url("/image.png"), again);
		// A second load of the same url must show the same bitmap object.
		assertSame(shown(first), shown(again));
		// A new loader with the same "images" name gets the image without a new request but runs
		// the processor again, so processed ends at 2 and hits at 1.
		ImageLoader fromFiles = new ImageLoader(activity, "images");
		fromFiles.setImageProcessor(halve);
		ImageView third = new ImageView(activity);
		fromFiles.load(server.url("/image.png"), third);
		assertEquals(20, shown(third).getHeight());
		fromFiles.load(server.url("/image.png"), again);
		assertSame(shown(third), shown(again));
		assertEquals(2, processed.size());
		assertEquals(1, server.hits.get());

		ImageView failed = new ImageView(activity);
		ImageView refused = new ImageView(activity);
		ImageView cut = new ImageView(activity);
		// A 404, a refused connection and a truncated body must each end with the missing bitmap
		// shown. A second load of /cut.png is also expected to show it.
		loader.load(server.url("/gone.png"), failed);
		loader.load(LocalServer.closedPortUrl(), refused);
		loader.load(server.url("/cut.png"), cut);
		LocalServer.await(() -> shown(cut) != null);
		ImageView cutAgain = new ImageView(activity);
		loader.load(server.url("/cut.png"), cutAgain);
		LocalServer.await(() -> shown(cutAgain) != null);
		assertSame(missing, shown(failed));
		assertSame(missing, shown(refused));
		assertSame(missing, shown(cut));
		assertSame(missing, shown(cutAgain));
	}

	@Test
	public void imageLoaderGoesOnAfterCancelAndWithoutAView() throws Exception {
		ImageLoader loader = new ImageLoader(activity, "images");
		loader.setMissingBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		loader.load(server.url("/image.png"), loaded::add);
		// A load with neither view nor callback must not stop the loads queued after it.
		loader.load(server.url("/gone.png"), (ImageView) null, null);
		ImageView view = new ImageView(activity);
		loader.load(server.url("/image.png"), view);
		// cancel() is expected to drop the first callback while the view still gets the full
		// 40-pixel image.
		loader.cancel();
		LocalServer.await(() -> shown(view) != null);
		assertEquals(40, shown(view).getWidth());
		assertTrue(loaded.isEmpty());
		// No await here: the image is expected in memory, so the callback runs at once with the
		// bitmap already shown.
		loader.load(server.url("/image.png"), loaded::add);
		assertSame(shown(view), loaded.get(0));
	}

	@Test
	public void asyncImageLoaderCachesAndProcesses() throws Exception {
		AsyncImageLoader loader = new AsyncImageLoader();
		List<Integer> widths = new ArrayList<Integer>();
		loader.setImageProcessor(bitmap -> {
			widths.add(bitmap.getWidth());
			return bitmap;
		});
		loader.load(server.url("/image.png"), loaded::add);
		// The second load comes from the cache, giving the same object with one server hit, yet
		// the processor runs on both 40-wide bitmaps.
		LocalServer.await(() -> loaded.size() == 1);
		loader.load(server.url("/image.png"), loaded::add);
		LocalServer.await(() -> loaded.size() == 2);
		assertSame(loaded.get(0), loaded.get(1));
		assertEquals(List.of(40, 40), widths);
		assertEquals(1, server.hits.get());
		// Without a processor, a 404 is expected to report null to the callback.
		loader.setImageProcessor(null);
		loader.load(server.url("/gone.png"), loaded::add);
		LocalServer.await(() -> loaded.size() == 3);
		assertNull(loaded.get(2));
	}

	@Test
	public void connectionStreamThreadReportsOnTheMainThreadAndEnds() throws Exception {
		List<String> messages = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Tags each message that was not handled on the main looper, so a wrong-thread
				// delivery shows up in the list.
				messages.add(msg.what + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
			}
		};
		IDecodeStream decode = new Loader(activity).getDecodeStream();
		ConnectionStreamThread task = new ConnectionStreamThread(handler);
		task.setDecodeStream(decode);
		task.load(server.url("/image.png"));
		// A successful load is expected to post what 10 and then 12.
		LocalServer.await(() -> messages.size() == 2);
		// destroy() runs on a daemon thread joined for five seconds, so a hang fails the assertion
		// instead of blocking the run.
		Thread destroying = new Thread(task::destroy);
		destroying.setDaemon(true);
		destroying.start();
		destroying.join(5000);
		assertFalse("destroy() hangs", destroying.isAlive());
		assertEquals(List.of("10", "12"), messages);
		Thread main = Thread.currentThread();
		List<Throwable> crashes = new ArrayList<Throwable>();
		CountDownLatch decoding = new CountDownLatch(1);
		ConnectionStreamThread destroyed = new ConnectionStreamThread(handler);
		// The hook records uncaught exceptions on the worker, signals that decoding began, and
		// waits up to about five seconds (500 x 10 ms) for the test thread to be WAITING in
		// destroy(). Only then does it decode, so destroy() overlaps a running decode; no crash
		// may be recorded.
		destroyed.setDecodeStream((in, url, length) -> {
			Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
			decoding.countDown();
			for (int i = 0; i < 500 && main.getState() != Thread.State.WAITING; i++) LockSupport.parkNanos(10000000);
			return decode.onDecodeStream(in, url, length); // destroy() is waiting for the thread now
		});
		destroyed.load(server.url("/image.png"));
		decoding.await(5, TimeUnit.SECONDS);
		destroyed.destroy();
		assertEquals(List.of(), crashes);
	}

	@Test
	public void downloadImageTaskReportsToItsHandler() throws Exception {
		List<Object> messages = new ArrayList<Object>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Records what:obj, with bitmaps shown by width, so a decoded image reads 12:40.
				messages.add(msg.what + ":" + (msg.obj instanceof Bitmap ? ((Bitmap) msg.obj).getWidth() : msg.obj));
			}
		};
		new DownloadImageTask(handler, BaseLoader.LoadMethod.LoadConnection).load(server.url("/image.png"));
		String refused = LocalServer.closedPortUrl();
		LocalServer.await(() -> messages.size() == 2);
		new DownloadImageTask(handler, BaseLoader.LoadMethod.LoadTask).load(refused);
		LocalServer.await(() -> messages.size() == 4);
		// LoadConnection on the image posts 10 then 12 with the bitmap. LoadTask on the refused
		// url posts 10 then 13 with the url as the object.
		assertEquals(List.of("10:null", "12:40", "10:null", "13:" + refused), messages);
	}
}
