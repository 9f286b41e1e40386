/*
 * Contract for a typed broadcaster: listeners are added or removed, and dispatch hands one value
 * to each of them.
 */
package syderel.signals;

/**
 * 發送一個值給所有加入的 {@link Listener}
 */
public interface ISignal<T> {
	void add( Listener<T> listener );

	void remove( Listener<T> listener );

	void dispatch( T value );

	public interface Listener<T> {
		void onDispatch( T value );
	}
}
