/*
 * Callback a dispatcher invokes for each matching event.
 */
package syderel.events;

public interface IHandler {

	void onEventHandler(Event e);
	
}
