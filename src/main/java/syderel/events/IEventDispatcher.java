/*
 * Operations for registering, removing and firing typed event handlers.
 */
package syderel.events;

public interface IEventDispatcher {

	void addEventListener(String type, IHandler handler);
	void removeEventListener(String type, IHandler handler);
	boolean dispatchEvent(Event e);
	void removeAllEventListener();
	
}
