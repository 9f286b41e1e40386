/*
 * Contract for objects that are torn down once and can be queried afterwards.
 */
package syderel.core;

public interface IDestroy {
	boolean getDestroyed();

	void destroy();
}
