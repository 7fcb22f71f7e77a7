/*
 * Callbacks through which Speex decoding obtains an AudioTrack for a given frequency, hands over
 * decoded samples and reports that it has stopped.
 */
package hk.taldazo.speex;

import android.media.AudioTrack;

public interface SpeexDecodeCallBack {
	public AudioTrack onCreateAudioTrack(int frequency);
	public void onAudioDataDecoded(short[] decoderdData, int size);
	public void onStopAudioDecode();
}
