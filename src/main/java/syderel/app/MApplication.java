package syderel.app;

import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MApplication extends Application {
	public interface OnLowMemoryListener {

		/**
		 * This method is called when the application is low on memory. It gives
		 * an opportunity to free some recreatable object to deal with low
		 * memory situation.
		 */
		void onLowMemoryReceived();
	}
	/**
	 * Weak references keep registration from holding listeners alive. Entries whose listener was
	 * collected are pruned in remove and onLowMemory.
	 */
	private List<WeakReference<OnLowMemoryListener>> mLowMemoryListeners = //
	new ArrayList<WeakReference<OnLowMemoryListener>>();

	public void addOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			mLowMemoryListeners.add(new WeakReference<OnLowMemoryListener>(listener));
		}
	}

	public void removeOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			// The index advances only when nothing was removed, so no entry is skipped. Every copy
			// of a listener added twice is removed.
			for (int i = 0; i < mLowMemoryListeners.size();) {
				final OnLowMemoryListener l = mLowMemoryListeners.get(i).get();
				if ((l == null) || (l == listener)) {
					mLowMemoryListeners.remove(i);
				} else {
					i++;
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Listeners are called in registration order, and collected entries are dropped while
		// iterating.
		for (int i = 0; i < mLowMemoryListeners.size();) {
			final OnLowMemoryListener listener = mLowMemoryListeners.get(i).get();
			if (listener == null) {
				mLowMemoryListeners.remove(i);
			} else {
				listener.onLowMemoryReceived();
				i++;
			}
		}
	}
}
