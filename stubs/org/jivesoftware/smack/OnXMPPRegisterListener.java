// Stand-in for the Smack 3 XMPP library (the app's fork): only the members the app calls. The app never opens the connection.
package org.jivesoftware.smack;

public interface OnXMPPRegisterListener {
	void onXMPPRegisterSuccessed(Connection connection, String user);

	void onXMPPRegisterDisconnected(Connection connection);
}
