// Stand-in for the customised linphone core's registration reason (org.linphone.core), passed with
// each registration state change: Redirect comes with a 301 carrying "host[:port]", Declined with 603.
package org.linphone.core;

public enum RegistrationReason {
	Redirect, Declined
}
