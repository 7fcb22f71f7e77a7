// Stand-in for the Smack 3 XMPP library (the app's fork): only the members the app calls. The app never opens the connection.
package org.jivesoftware.smackx.ping;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.Connection;

public class PingManager {
	private static final Map<Connection, PingManager> INSTANCES = new WeakHashMap<Connection, PingManager>();

	private final Set<PingFailedListener> listeners = new CopyOnWriteArraySet<PingFailedListener>();

	public static synchronized boolean hasInstanceFor(Connection connection) {
		return INSTANCES.containsKey(connection);
	}

	public static synchronized PingManager getInstanceFor(Connection connection) {
		PingManager manager = INSTANCES.get(connection);
		if (manager == null) {
			manager = new PingManager();
			INSTANCES.put(connection, manager);
		}
		return manager;
	}

	public void registerPingFailedListener(PingFailedListener listener) {
		listeners.add(listener);
	}

	public void unregisterPingFailedListener(PingFailedListener listener) {
		listeners.remove(listener);
	}
}
