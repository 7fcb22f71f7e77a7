/*
 * Receives the file name of a completed playback.
 */
package com.lormelix.speex;

public interface SpeexPlayerCallback {
	void onPlayCompleted(String fileName);
}
