/*
 * Tests ImageCache storage and its clearing when the application reports low memory. It also tests
 * MApplication's list of low-memory listeners and the put, get and clear of
 * SoftReferenceHashTable.
 */
package syderel.image;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import syderel.app.MApplication;
import syderel.utils.SoftReferenceHashTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
	private final Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

	@Test
	public void lowMemoryClearsTheCacheAndCallsTheListenersLeft() {
		MApplication app = (MApplication) RuntimeEnvironment.getApplication();
		ImageCache cache = new ImageCache(app);
		cache.put("a", bitmap);
		// Storing null under a key is accepted, and the key reads back as null.
		cache.put("b", null);
		assertSame(bitmap, cache.get("a"));
		assertNull(cache.get("b"));
		List<String> calls = new ArrayList<String>();
		MApplication.OnLowMemoryListener kept = () -> calls.add("kept");
		MApplication.OnLowMemoryListener removed = () -> calls.add("removed");
		app.addOnLowMemoryListener(kept);
		app.addOnLowMemoryListener(removed);
		app.removeOnLowMemoryListener(removed);
		// onLowMemory empties the cache and calls only the listeners still registered, so
		// "removed" never appears.
		app.onLowMemory();
		assertNull(cache.get("a"));
		assertEquals(List.of("kept"), calls);
	}

	@Test
	public void softReferenceHashTableKeepsTheValues() {
		SoftReferenceHashTable<String, Bitmap> table = new SoftReferenceHashTable<String, Bitmap>();
		Bitmap other = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// put returns the value it replaces: null for a new key, then the earlier bitmap.
		assertNull(table.put("a", bitmap));
		assertSame(bitmap, table.put("a", other));
		assertSame(other, table.get("a"));
		table.clear();
		assertNull(table.get("a"));
	}
}
