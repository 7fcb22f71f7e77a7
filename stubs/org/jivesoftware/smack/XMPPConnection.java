// Stand-in for the Smack 3 XMPP library (the app's fork): only the members the app calls. The app never opens the connection.
// This stand-in has no XMPP transport: connect() fails, so the connection stays closed.
package org.jivesoftware.smack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.compression.XMPPInputOutputStream;

public class XMPPConnection extends Connection {
	public static boolean DEBUG_ENABLED = false;

	/**
	 * Stored but never read here: with no socket there is nothing to wrap, whereas the fork's
	 * connection passes its socket streams through this filter.
	 */
	private final XMPPInputOutputStream inputOutputStream;
	private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	private final List<OnXMPPRegisterListener> registerListeners = new CopyOnWriteArrayList<OnXMPPRegisterListener>();
	/**
	 * None of these listeners is ever called in this stub, since no packet arrives.
	 */
	private final List<OnNotificationIQReceivedListener> notificationListeners = new CopyOnWriteArrayList<OnNotificationIQReceivedListener>();

	public XMPPConnection(ConnectionConfiguration config, XMPPInputOutputStream inputOutputStream) {
		super(config);
		this.inputOutputStream = inputOutputStream;
	}

	public void connect() throws XMPPException {
		throw new XMPPException("No XMPP transport in this build: " + config.getHost() + ":" + config.getPort());
	}

	public void disconnect() {
		boolean wasConnected = connected;
		connected = false;
		authenticated = false;
		if (wasConnected) {
			for (ConnectionListener l : connectionListeners) {
				l.connectionClosed();
			}
			for (OnXMPPRegisterListener l : registerListeners) {
				l.onXMPPRegisterDisconnected(this);
			}
		}
	}

	public void reconnect() throws XMPPException {
		connect();
	}

	public void relogin() throws XMPPException {
		if (!connected) {
			throw new XMPPException("Not connected");
		}
	}

	public boolean ping(long timeOut) {
		return connected;
	}

	public void sendHeartBreak() {
	}

	public void addConnectionListener(ConnectionListener l) {
		connectionListeners.add(l);
	}

	public void removeConnectionListener(ConnectionListener l) {
		connectionListeners.remove(l);
	}

	public void addXMPPRegisterListener(OnXMPPRegisterListener l) {
		registerListeners.add(l);
	}

	public void removeXMPPRegisterListener(OnXMPPRegisterListener l) {
		registerListeners.remove(l);
	}

	public void addNotificationIQReceivedListener(OnNotificationIQReceivedListener l) {
		if (!notificationListeners.contains(l)) {
			notificationListeners.add(l);
		}
	}

	public void removeNotificationIQReceivedListener(OnNotificationIQReceivedListener l) {
		notificationListeners.remove(l);
	}
}
