package com.lormelix.conference.core;

/**
 * Held by ConferenceManager; a failed connect returns to NONE, and only a rejected start sets
 * FAILED.
 */
public enum ConferenceInCallStatus {
	NONE,
	CONNECTING,
	TALKING,	// CONFERENCE IN TALKING
	FAILED,
}
