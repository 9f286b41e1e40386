/*
 * Drives the library's custom views inside a resumed Robolectric Activity and checks what each one
 * exposes. It covers the page stack and change callbacks of both navigation views, the slide
 * direction of the flipper's in-animation, when the loading rings hold an animation, the measured
 * video height, and the frames the two surface views draw. Sizes reach the surface views through a
 * Robolectric fake holder's emitSurfaceChanged. Drawing happens off the test thread, so those
 * tests wait on a latch or sleep before they assert.
 */
package syderel.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import syderel.minicontact.lib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private Activity activity;
	/**
	 * Collects the values passed to the navigation views' change listeners; JUnit makes a fresh
	 * test object for each test, so the list starts empty every time.
	 */
	private final List<Object> pages = new ArrayList<Object>();

	@Before
	public void start() {
		// setup() takes the activity through create, start and resume, so views given to
		// setContentView are attached to a window.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private View page() {
		return new View(activity);
	}

	private static boolean back(View view) {
		return view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void navigationViewPushesAndPopsPages() {
		NavigationView navigation = new NavigationView(activity);
		View root = page(), list = page(), detail = page(), list2 = page(), other = page();
		navigation.addView(root);
		activity.setContentView(navigation);
		navigation.getOnChange().add(pages::add);
		navigation.pushView(list);
		navigation.pushView(detail);
		assertSame(detail, navigation.getCurrentView());
		assertTrue(back(navigation));
		assertSame(list, navigation.getCurrentView());
		assertTrue(navigation.popView());
		assertFalse(navigation.popView());
		assertSame(root, navigation.getCurrentView());
		navigation.pushView(list2);
		navigation.pushView(other);
		assertSame(other, navigation.getCurrentView());
		// Three children (root, list2 and other) show that popped pages are taken out of the view
		// rather than kept.
		assertEquals(3, navigation.getChildCount());
		// One value per successful change, each the index of the new top page: push 1, push 2,
		// Back 1, pop 0, then 1 and 2; the refused pop adds none.
		assertEquals(List.of(1, 2, 1, 0, 1, 2), pages);
	}

	@Test
	public void navigationView2PushesAndPopsPages() {
		NavigationView2 navigation = new NavigationView2(activity);
		View root = page(), list = page(), detail = page(), other = page();
		navigation.addView(root);
		activity.setContentView(navigation);
		navigation.getOnChange().add(value -> pages.add(value));
		navigation.pushView(list);
		navigation.pushView(detail);
		assertTrue(back(navigation));
		assertTrue(navigation.popView());
		assertFalse(navigation.popView());
		navigation.pushView(detail);
		navigation.pushView(other);
		assertTrue(back(navigation));
		// Runs the work that the last Back press posted to the main looper before the visibilities
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(1, 2, 1, 0, 1, 2, 1), pages);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals(View.INVISIBLE, root.getVisibility());
	}

	@Test
	public void viewFlipperSlidesByDirection() {
		MilkViewFlipper flipper = new MilkViewFlipper(activity);
		flipper.addView(page());
		flipper.addView(page());
		activity.setContentView(flipper);
		flipper.showNext();
		assertEquals(1, flipper.getDisplayedChild());
		// With the child 10 wide in a parent 100 wide, a start of 100 means the incoming page
		// begins one parent width to the right; after showPrevious it begins one parent width to
		// the left.
		assertEquals(100f, startX(flipper.getInAnimation()), 0f);
		flipper.showPrevious();
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(-100f, startX(flipper.getInAnimation()), 0f);
	}

	private static float startX(Animation animation) {
		animation.initialize(10, 10, 100, 100);
		Transformation transformation = new Transformation();
		// The first call fixes the start time, so time 0 yields the starting matrix, whose x
		// translation is returned.
		animation.getTransformation(0, transformation);
		float[] values = new float[9];
		transformation.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	@Test
	public void loadingRingsSpinWhileShown() {
		FrameLayout frame = new FrameLayout(activity);
		LoadingRingsView rings = new LoadingRingsView(activity);
		frame.addView(rings);
		activity.setContentView(frame);
		// While shown, the rings hold an animation; when GONE, they hold none; once detached and
		// attached again while visible, they hold one again.
		assertNotNull(rings.getAnimation());
		rings.setVisibility(View.GONE);
		assertNull(rings.getAnimation());
		rings.setVisibility(View.VISIBLE);
		activity.setContentView(page());
		activity.setContentView(frame);
		assertNotNull(rings.getAnimation());
	}

	@Test
	public void videoViewKeepsTheVideoAspect() {
		MilkVideoView video = new MilkVideoView(activity);
		video.setOriginVideoSize(320, 240);
		int exactly = View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY);
		video.measure(exactly, exactly);
		// 320x240 is 4:3, so at an exact width of 640 the height becomes 640 * 240 / 320 = 480,
		// although 640 was offered.
		assertEquals(480, video.getMeasuredHeight());
		video.setScreenMode(MilkVideoView.DisplayMode.FULL_SCREEN);
		video.measure(exactly, exactly);
		assertEquals(640, video.getMeasuredHeight());
	}

	@Test
	public void serialBitmapsArePlayedAndStopped() throws Exception {
		List<String> drawn = new CopyOnWriteArrayList<String>();
		Canvas canvas = new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				drawn.add(bitmap.getWidth() + "x" + bitmap.getHeight() + " " + matrix.mapRadius(1));
			}
		};
		ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return canvas;
			}
		};
		SerialBitmapSurfaceView view = new SerialBitmapSurfaceView(activity) {
			@Override
			public SurfaceHolder getHolder() {
				return holder;
			}
		};
		view.setRawIds(new int[] {R.drawable.rec, R.drawable.rec});
		view.setOriginImageSize(8, 8);
		view.loop = false;
		holder.emitSurfaceChanged(0, 16, 24);
		CountDownLatch finished = new CountDownLatch(1);
		view.setOnFinishListener(finished::countDown);
		view.play();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		// Leaves time for any late draw, so a third frame would fail the comparison below.
		Thread.sleep(50);
		// mapRadius(1) reads the scale: 3.0 is 24 / 8, the larger of 16 / 8 and 24 / 8, so each
		// 8x8 frame covers the 16x24 surface.
		assertEquals(List.of("8x8 3.0", "8x8 3.0"), drawn);
	}

	@Test
	public void abstractSurfaceViewDrawsUntilDestroyed() throws Exception {
		AtomicInteger frames = new AtomicInteger();
		MilkAbstractSurfaceView view = new MilkAbstractSurfaceView(activity) {
			@Override
			protected void initialize() {
				setSleepSpan(1);
			}

			@Override
			protected void onDraw(Canvas canvas) {
				frames.incrementAndGet();
			}
		};
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) view.getHolder();
		holder.emitSurfaceChanged(0, 30, 20);
		assertEquals(30, view.getSurfaceWidth());
		view.start();
		for (int i = 0; i < 100 && frames.get() < 2; i++) {
			Thread.sleep(10);
		}
		view.surfaceDestroyed(holder);
		Thread.sleep(50);
		int drawn = frames.get();
		Thread.sleep(50);
		assertTrue(drawn >= 2 && view.getDestroyed());
		// The count is unchanged across the second pause, which shows that no frame is drawn after
		// surfaceDestroyed.
		assertEquals(drawn, frames.get());
	}
}
