package syderel.minicontact.pro;

import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;

import syderel.minicontact.lib.mvc.utils.PreferenceUtil;
import syderel.stubs.DeviceContactsProvider;

/**
 * The host's part for the start and the tests: a process as new (PureMVC singletons and cached
 * preferences cleared) and the contacts and call-log stand-in registered with Robolectric.
 */
public final class AppTestSupport {

	public static DeviceContactsProvider newProcess() {
		try {
			clear(org.puremvc.java.patterns.facade.Facade.class, "instance");
			clear(org.puremvc.java.core.Controller.class, "instance");
			clear(org.puremvc.java.core.Model.class, "instance");
			clear(org.puremvc.java.core.View.class, "instance");
			clear(PreferenceUtil.class, "mPreVO");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		DeviceContactsProvider provider = Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, provider);
		return provider;
	}

	private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
