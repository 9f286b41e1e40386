package syderel.events;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EventDispatcherTest {
	private final List<String> log = new ArrayList<String>();

	private IHandler handler(final String name) {
		return e -> log.add(name + ":" + e.getType() + ":" + e.getData() + ":" + e.getTarget());
	}

	@Test
	public void dispatchesToTheListenersOfTheType() {
		EventDispatcher dispatcher = new EventDispatcher("owner");
		IHandler a = handler("a");
		dispatcher.addEventListener("open", a);
		dispatcher.addEventListener("open", a);
		dispatcher.addEventListener("close", handler("c"));
		assertTrue(dispatcher.dispatchEvent(new Event("open", 7)));
		assertFalse(dispatcher.dispatchEvent(new Event("other")));
		assertEquals(List.of("a:open:7:owner"), log);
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
		dispatcher.removeAllEventListener();
		dispatcher.dispatchEvent(new Event("open"));
		dispatcher.dispatchEvent(new Event("close"));
		dispatcher.destroy();
		dispatcher.addEventListener("open", a);
		assertFalse(dispatcher.dispatchEvent(new Event("open")));
		assertEquals(1, log.size());
	}
}
