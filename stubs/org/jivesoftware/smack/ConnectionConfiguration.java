// Stand-in for the Smack 3 XMPP library (the app's fork): only the members the app calls. The app never opens the connection.
package org.jivesoftware.smack;

public class ConnectionConfiguration {
	public enum SecurityMode {
		required, enabled, disabled
	}

	private final String host;
	private final int port;
	private SecurityMode securityMode = SecurityMode.enabled;
	private boolean saslAuthenticationEnabled = true;
	private boolean rosterLoadedAtLogin = true;
	private boolean reconnectionAllowed = true;
	private boolean sendPresence = true;
	private boolean debuggerEnabled;

	/**
	 * Keeps only host and port; Smack's constructor also takes the host as the service name, and
	 * this stub has no member for that.
	 */
	public ConnectionConfiguration(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public void setSecurityMode(SecurityMode securityMode) {
		this.securityMode = securityMode;
	}

	public void setSASLAuthenticationEnabled(boolean enabled) {
		this.saslAuthenticationEnabled = enabled;
	}

	public void setRosterLoadedAtLogin(boolean loaded) {
		this.rosterLoadedAtLogin = loaded;
	}

	public void setReconnectionAllowed(boolean allowed) {
		this.reconnectionAllowed = allowed;
	}

	public void setSendPresence(boolean sendPresence) {
		this.sendPresence = sendPresence;
	}

	public void setDebuggerEnabled(boolean enabled) {
		this.debuggerEnabled = enabled;
	}
}
