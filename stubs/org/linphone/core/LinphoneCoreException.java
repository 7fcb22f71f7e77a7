// Stand-in for linphone's SIP core API (org.linphone.core): the core's checked exception.
package org.linphone.core;

public class LinphoneCoreException extends Exception {
	private static final long serialVersionUID = 1L;
}
