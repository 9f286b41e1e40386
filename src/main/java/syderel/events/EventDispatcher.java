/*
 * Keeps a set of handlers per event type and calls them when a matching event is dispatched,
 * stamping the configured target on the event first. The map is created on the first registration.
 * After destroy every method returns early, so registrations are ignored and dispatches return
 * false.
 */
package syderel.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import syderel.core.IDestroy;

public class EventDispatcher implements IEventDispatcher, IDestroy {

	private Object mTarget;

	public EventDispatcher(Object pTarget) {
		mTarget = pTarget;
	}

	public EventDispatcher() {
		mTarget = this;
	}

	/**
	 * HashSet 確保listener內容不會重複
	 */
	private HashMap<String, Set<IHandler>> mEventMap;

	/**
	 * 如果已經 destroy 了
	 */
	private boolean mDestroyed = false;

	public void addEventListener(String pType, IHandler pHandler) {
		if (mDestroyed)
			return;

		if (mEventMap == null)
			mEventMap = new HashMap<String, Set<IHandler>>();

		Set<IHandler> hashSet;
		if (mEventMap.containsKey(pType)) {
			hashSet = mEventMap.get(pType);
		} else {
			hashSet = new HashSet<IHandler>();
			mEventMap.put(pType, hashSet);
		}
		hashSet.add(pHandler);
	}

	public void removeEventListener(String pType, IHandler pHandler) {
		if (mEventMap == null || mDestroyed)
			return;
		Set<IHandler> hashSet = mEventMap.get(pType);
		if (hashSet == null)
			return;

		if (hashSet.contains(pHandler))
			hashSet.remove(pHandler);
	}

	public boolean dispatchEvent(Event e) {
		if (mEventMap == null || mDestroyed)
			return false;
		
		String type = e.getType();
		Set<IHandler> hashSet = mEventMap.get(type);
		if (hashSet == null){ 
			return false; 
		}

		e._setTarget(mTarget);
		// Handlers run over a snapshot list, so one that adds or removes listeners during dispatch
		// does not disturb this loop; order follows HashSet iteration, not registration.
		Iterator<IHandler> iterator = new ArrayList<IHandler>(hashSet).iterator();
		IHandler iHandler;
		while (iterator.hasNext()) {
			iHandler = iterator.next();
			iHandler.onEventHandler(e);
		}
		// Clears data and target, so handlers must copy anything they need before returning.
		e.destroy();
		return true;
	}

	public void removeAllEventListener() {
		if (mEventMap == null || mDestroyed)
			return;
		
		Set<IHandler> hashSet;
		// The update clause clears each set after the body fetches it; the type keys stay in the
		// map with empty sets.
		for (Iterator<Set<IHandler>> iterator = mEventMap.values().iterator(); iterator.hasNext(); hashSet.clear()) {
			hashSet = iterator.next();
		}
	}

	public void destroy() {
		if(!mDestroyed){
			removeAllEventListener();
			mEventMap = null;
			mDestroyed = true;
		}
	}

	public boolean getDestroyed() {
		return mDestroyed;
	}


}
