/*
 * Process-wide singleton that keeps weak references to registered listeners. Each notify method
 * copies the live listeners under the lock and then calls those that implement the matching
 * sub-interface, outside the lock. Entries whose listener has been garbage-collected are dropped
 * during that copy.
 */
package com.lormelix.module;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands app events to the registered listeners. Listeners are held weakly, so a screen that never
 * unregisters is not kept alive by this.
 */
public class TaldaZoEventManager {
	private static TaldaZoEventManager instance;

	private final List<WeakReference<TaldaZoSimpleListener>> listeners = new ArrayList<WeakReference<TaldaZoSimpleListener>>();

	public static synchronized TaldaZoEventManager getInstance() {
		if (instance == null) {
			instance = new TaldaZoEventManager();
		}
		return instance;
	}

	/**
	 * Duplicates are detected by identity and ignored. Cleared references stay in the list until
	 * the next snapshot.
	 */
	public synchronized void registerEventListener(TaldaZoSimpleListener listener) {
		for (WeakReference<TaldaZoSimpleListener> ref : listeners) {
			if (ref.get() == listener) {
				return;
			}
		}
		listeners.add(new WeakReference<TaldaZoSimpleListener>(listener));
	}

	public void notifyContactSyncSuccessed(int count) {
		// Iterating a copy lets a callback register listeners without a
		// ConcurrentModificationException. It also means the lock is not held while listener code
		// runs.
		for (TaldaZoSimpleListener listener : snapshot()) {
			if (listener instanceof TaldaZoSimpleListener.ContactSyncSuccessedListener) {
				((TaldaZoSimpleListener.ContactSyncSuccessedListener) listener).onContactSyncSuccessed(count);
			}
		}
	}

	private synchronized List<TaldaZoSimpleListener> snapshot() {
		List<TaldaZoSimpleListener> live = new ArrayList<TaldaZoSimpleListener>();
		// Cleared references are removed here, which is the only place the list shrinks.
		for (Iterator<WeakReference<TaldaZoSimpleListener>> it = listeners.iterator(); it.hasNext();) {
			TaldaZoSimpleListener listener = it.next().get();
			if (listener == null) {
				it.remove();
			} else {
				live.add(listener);
			}
		}
		return live;
	}
}
