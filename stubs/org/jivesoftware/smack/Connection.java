// Stand-in for the Smack 3 XMPP library (the app's fork): only the members the app calls. The app never opens the connection.
package org.jivesoftware.smack;

public abstract class Connection {
	protected final ConnectionConfiguration config;
	protected String user;
	protected boolean connected;
	protected boolean authenticated;

	protected Connection(ConnectionConfiguration config) {
		this.config = config;
	}

	public String getUser() {
		return user;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}
}
