/*
 * Fans out two kinds of events, SIP registration changes and network connectivity changes, to
 * listeners kept in two static lists behind one shared instance. Listeners join through the add
 * methods, which ignore null and already-present entries. An event source calls the matching
 * notify method, which invokes every registered listener synchronously on the calling thread, in
 * registration order.
 */
package hk.taldazo.sipstack.state;

import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.linphone.core.LinphoneCore;
import org.linphone.core.RegistrationReason;

/**
 * Manager for registration state and network connectivity events.
 * 
 */
public class StateEventManager {

	private static final StateEventManager intance = new StateEventManager();
	/**
	 * Copy-on-write, so a notify loop walks a snapshot: a listener that adds or removes listeners
	 * inside its callback does not disturb the pass in progress, and no lock is needed.
	 */
	private static final List<OnServiceStateEventListener> modificationListeners = new CopyOnWriteArrayList<>();
	private static final List<OnNetworkConnectivityChangedEventListener> networkConnectivityListeners = new CopyOnWriteArrayList<>();

	public static StateEventManager getInstance() {
		return intance;
	}

	public  void notifyRegistrationStateChanged(final LinphoneCore.RegistrationState state, final RegistrationReason reason, final int errorCode, final String errorMessage, String remoteTag) {
		// An exception thrown by one listener propagates out of this loop, so the listeners after
		// it miss this event.
		for (OnServiceStateEventListener modificationListener : modificationListeners) {
			modificationListener.onRegistrationStateChanged(state, reason, errorCode, errorMessage, remoteTag);
		}
	}

	public  void addServiceStateEventListener(final OnServiceStateEventListener modificationListener) {
		// contains() compares with equals(), so registering the same listener twice leaves one
		// entry and it is notified once per event.
		if ((modificationListener != null) && !modificationListeners.contains(modificationListener)) {
			modificationListeners.add(modificationListener);
		}
	}
	
	public  void removeServiceStateEventListener(final OnServiceStateEventListener modificationListener) {
		if (modificationListener != null) {
			modificationListeners.remove(modificationListener);
		}
	}
	
	public  void notifyNetworkConnectivityChanged(NetworkInfo eventInfo) {
		for (OnNetworkConnectivityChangedEventListener connectivityChangeListener : networkConnectivityListeners) {
			connectivityChangeListener.onConnectivityChanged(eventInfo);
		}
	}

	public  void addNetworkConnectivityChangedeEventListener(final OnNetworkConnectivityChangedEventListener connectivityChangeListener) {
		if ((connectivityChangeListener != null) && !networkConnectivityListeners.contains(connectivityChangeListener)) {
			networkConnectivityListeners.add(connectivityChangeListener);
		}
	}
	
	public  void removeNetworkConnectivityChangedEventListener(final OnNetworkConnectivityChangedEventListener connectivityChangeListener) {
		if (connectivityChangeListener != null) {
			networkConnectivityListeners.remove(connectivityChangeListener);
		}
	}
}
