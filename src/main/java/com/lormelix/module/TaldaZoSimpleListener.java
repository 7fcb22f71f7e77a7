package com.lormelix.module;

/**
 * Marker for listeners registered with TaldaZoEventManager; each event has its own sub-interface.
 */
public interface TaldaZoSimpleListener {

	/** Told when a contact sync ends, with its result count (negative on failure). */
	public interface ContactSyncSuccessedListener extends TaldaZoSimpleListener {
		void onContactSyncSuccessed(int count);
	}
}
