// Stand-in for the Smack 3 XMPP library (the app's fork): only the members the app calls. The app never opens the connection.
package org.jivesoftware.smack.compression;

import java.io.InputStream;
import java.io.OutputStream;

/** The fork's stream filter: wraps the socket streams when encryption is on. */
public abstract class XMPPInputOutputStream {
	public abstract boolean isDecryptEnabled();

	public abstract boolean isEncryptEnabled();

	public abstract InputStream getInputStream(InputStream inputStream) throws Exception;

	public abstract OutputStream getOutputStream(OutputStream outputStream) throws Exception;
}
