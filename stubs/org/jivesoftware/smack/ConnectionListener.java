// Stand-in for the Smack 3 XMPP library (the app's fork): only the members the app calls. The app never opens the connection.
package org.jivesoftware.smack;

public interface ConnectionListener {
	void connectionClosed();

	void connectionClosedOnError(Exception e);

	void reconnectingIn(int seconds);

	void reconnectionSuccessful();

	void reconnectionFailed(Exception e);
}
