/*
 * Checks that MiniFacade keeps one instance per key and that getInstance() with no key returns the
 * "default" one. Events reach only listeners on the facade they are dispatched on; a dispatch from
 * an anonymous MiniBase reaches the default facade.
 */
package syderel.minimvc;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import syderel.events.Event;
import syderel.minimvc.core.MiniBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

public class MiniFacadeTest {
	@Test
	public void oneInstancePerKey() {
		assertSame(MiniFacade.getInstance("default"), MiniFacade.getInstance());
		assertSame(MiniFacade.getInstance("list"), MiniFacade.getInstance("list"));
		assertNotSame(MiniFacade.getInstance("list"), MiniFacade.getInstance("detail"));
		List<Object> got = new ArrayList<Object>();
		MiniFacade.getInstance("list").addEventListener("select", e -> got.add(e.getData()));
		// Dispatched on the detail facade, so the list listener must not see 1.
		MiniFacade.getInstance("detail").dispatchEvent(new Event("select", 1));
		MiniFacade.getInstance("list").dispatchEvent(new Event("select", 2));
		assertEquals(List.of(2), got);
		MiniFacade.getInstance().addEventListener("select", e -> got.add(e.getData()));
		new MiniBase() {}.dispatch(new Event("select", 3));
		assertEquals(List.of(2, 3), got);
	}
}
