// Stand-in for the Smack 3 XMPP library (the app's fork): only the members the app calls. The app never opens the connection.
package org.jivesoftware.smack;

import java.util.HashMap;
import java.util.Map;

public class SASLAuthentication {
	private static final Map<String, Class<?>> MECHANISMS = new HashMap<String, Class<?>>();

	public static void registerSASLMechanism(String name, Class<?> mechanismClass) {
		MECHANISMS.put(name, mechanismClass);
	}
}
