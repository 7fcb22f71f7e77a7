// Stand-in for the Smack 3 XMPP library (the app's fork): only the members the app calls. The app never opens the connection.
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.Connection;

public interface PingFailedListener {
	void pingFailed(Connection connection);
}
