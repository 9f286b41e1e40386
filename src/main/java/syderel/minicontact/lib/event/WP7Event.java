/*
 * An event type that carries a string type and an optional body object. The constants name the
 * preferences-closed, onResume and onPause event types.
 */
package syderel.minicontact.lib.event;

import syderel.events.Event;

public class WP7Event extends Event {

	public static final String PREFERENCES_ACTIVITY_CLOSED = "PREFERENCES_ACTIVITY_CLOSED";
	public static final String ON_RESUME = "onResume";
	public static final String ON_PAUSE = "onPause";

	public WP7Event(String type) {
		super(type);
	}

	public WP7Event(String type, Object body) {
		super(type, body);
	}

}
