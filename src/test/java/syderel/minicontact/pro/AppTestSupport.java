package syderel.minicontact.pro;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.stubs.DeviceContactsProvider;

/**
 * The host's part for the start and the tests: a process as new (PureMVC singletons and cached
 * preferences cleared) and the contacts and call-log stand-in registered with Robolectric.
 */
public final class AppTestSupport {

	/**
	 * Clears the static singletons and cached preferences, so the next activity builds them again
	 * as on a fresh start. Returns the provider registered for both contacts and call log.
	 */
	public static DeviceContactsProvider newProcess() {
		try {
			clear(org.puremvc.java.patterns.facade.Facade.class, "instance");
			clear(org.puremvc.java.core.Controller.class, "instance");
			clear(org.puremvc.java.core.Model.class, "instance");
			clear(org.puremvc.java.core.View.class, "instance");
			clear(PreferenceUtil.class, "mPreVO");
		} catch (ReflectiveOperationException e) {
			// If a field is renamed, this fails loudly instead of leaving old state behind.
			throw new IllegalStateException(e);
		}
		// The record starts empty for each process, so openCursors counts only this test's
		// cursors.
		CountingProvider.sQueries.clear();
		DeviceContactsProvider provider = Robolectric.setupContentProvider(CountingProvider.class, ContactsContract.AUTHORITY);
		// The same provider instance also answers call-log queries.
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, provider);
		return provider;
	}

	/** The cursors on uri (or below it) that the stand-in handed out and that nobody closed. */
	static int openCursors(Uri uri) {
		int open = 0;
		for (Object[] query : CountingProvider.sQueries) {
			// Matches by string prefix, so queries on row uris below uri count as well.
			open += query[0].toString().startsWith(uri.toString()) && !((Cursor) query[1]).isClosed() ? 1 : 0;
		}
		return open;
	}

	/** The stand-in, noting each cursor it hands out. */
	public static class CountingProvider extends DeviceContactsProvider {
		/**
		 * Static, so it is shared by every instance. Each entry is {uri, cursor}.
		 */
		static final List<Object[]> sQueries = new ArrayList<Object[]>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			sQueries.add(new Object[] {uri, cursor});
			return cursor;
		}
	}

	private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// The fields are static, so the target object is null.
		field.set(null, null);
	}
}
