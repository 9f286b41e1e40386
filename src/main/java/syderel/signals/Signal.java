/*
 * Keeps listeners in a copy-on-write list. Adding a listener that is already present is ignored.
 * Dispatch iterates a snapshot, so a listener added or removed during a dispatch does not change
 * the current round.
 */
package syderel.signals;

import java.util.concurrent.CopyOnWriteArrayList;

public class Signal<T> implements ISignal<T> {
	private final CopyOnWriteArrayList<Listener<T>> mListeners = new CopyOnWriteArrayList<Listener<T>>();

	@Override
	public void add( Listener<T> listener ) {
		mListeners.addIfAbsent( listener );
	}

	@Override
	public void remove( Listener<T> listener ) {
		mListeners.remove( listener );
	}

	@Override
	public void dispatch( T value ) {
		for ( Listener<T> listener : mListeners ) {
			listener.onDispatch( value );
		}
	}
}
