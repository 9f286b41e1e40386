/*
 * Tests EventDispatcher's per-type registration, dispatch, removal and destroy. handler logs type,
 * data and target; the target is the owner passed to the constructor, as "owner" in the log shows.
 * once builds a handler that removes itself from the dispatcher while it is being dispatched.
 */
package syderel.events;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EventDispatcherTest {
	private final List<String> log = new ArrayList<String>();

	private IHandler handler(final String name) {
		return e -> log.add(name + ":" + e.getType() + ":" + e.getData() + ":" + e.getTarget());
	}

	/**
	 * Removal happens inside onEventHandler, which tests that changing the listener list during a
	 * dispatch does not skip or break the other listeners.
	 */
	private IHandler once(final EventDispatcher dispatcher, final String name) {
		return new IHandler() {
			public void onEventHandler(Event e) {
				dispatcher.removeEventListener(e.getType(), this);
				log.add(name);
			}
		};
	}

	@Test
	public void dispatchesToTheListenersOfTheType() {
		EventDispatcher dispatcher = new EventDispatcher("owner");
		IHandler a = handler("a");
		dispatcher.addEventListener("open", a);
		// The same handler is added twice, yet the log gets a single "a" entry.
		dispatcher.addEventListener("open", a);
		dispatcher.addEventListener("close", handler("c"));
		// dispatchEvent returns true when the type had listeners and false when it had none.
		assertTrue(dispatcher.dispatchEvent(new Event("open", 7)));
		assertFalse(dispatcher.dispatchEvent(new Event("other")));
		assertEquals(List.of("a:open:7:owner"), log);
		dispatcher.addEventListener("once", once(dispatcher, "x"));
		dispatcher.addEventListener("once", once(dispatcher, "y"));
		// Both one-shot handlers run on the first dispatch, even though each removes itself
		// partway through. The second dispatch finds none left.
		dispatcher.dispatchEvent(new Event("once"));
		dispatcher.dispatchEvent(new Event("once"));
		assertEquals(3, log.size());
		// The order between x and y is not fixed, so entries 1 and 2 are compared as a set.
		assertEquals(Set.of("x", "y"), Set.copyOf(log.subList(1, 3)));
	}

	@Test
	public void removedListenersAreNotCalled() {
		EventDispatcher dispatcher = new EventDispatcher();
		IHandler a = handler("a");
		dispatcher.addEventListener("open", a);
		dispatcher.addEventListener("open", handler("b"));
		dispatcher.addEventListener("close", handler("c"));
		dispatcher.removeEventListener("open", a);
		dispatcher.dispatchEvent(new Event("open"));
		assertEquals(1, log.size());
		assertTrue(log.get(0).startsWith("b:open"));
		// After removeAllEventListener, neither "open" nor "close" adds to the log.
		dispatcher.removeAllEventListener();
		dispatcher.dispatchEvent(new Event("open"));
		dispatcher.dispatchEvent(new Event("close"));
		dispatcher.destroy();
		dispatcher.addEventListener("open", a);
		// After destroy, a listener added later is not called, and dispatch returns false.
		assertFalse(dispatcher.dispatchEvent(new Event("open")));
		assertEquals(1, log.size());
	}
}
