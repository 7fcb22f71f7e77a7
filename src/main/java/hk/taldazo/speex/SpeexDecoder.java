package hk.taldazo.speex;

import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays an Ogg Speex file as OggSpeexWriter writes it: open, then decode reads the pages,
 * takes the sample rate from the Speex header, asks the callback for an AudioTrack at that rate
 * and writes every decoded frame to it (and to onAudioDataDecoded) until the file ends or stop is
 * called; onStopAudioDecode follows. close releases the file.
 */
public class SpeexDecoder {

	private final File srcFile;
	private final SpeexDecodeCallBack callBack;
	private DataInputStream in;
	private volatile boolean stopped;

	public SpeexDecoder(File srcFile, SpeexDecodeCallBack callBack) {
		this.srcFile = srcFile;
		this.callBack = callBack;
	}

	public void open() throws IOException {
		stopped = false;
		in = new DataInputStream(new FileInputStream(srcFile));
	}

	/** Ends a running decode after the current packet. */
	public void stop() {
		stopped = true;
	}

	public void decode() throws IOException {
		Speex.open(Speex.DEFAULT_COMPRESSION);
		AudioTrack track = null;
		int packetNo = 0;
		short[] decoded = new short[Math.max(Speex.getFrameSize(), 640) * 8];
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		byte[] header = new byte[27];
		try {
			while (!stopped) {
				try {
					in.readFully(header);
				} catch (EOFException e) {
					break;
				}
				if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
					throw new IOException("not an Ogg page");
				}
				byte[] lacing = new byte[header[26] & 0xff];
				in.readFully(lacing);
				for (int i = 0; i < lacing.length && !stopped; i++) {
					int lace = lacing[i] & 0xff;
					byte[] segment = new byte[lace];
					in.readFully(segment);
					packet.write(segment, 0, lace);
					if (lace == 255) {
						continue; // the packet goes on in the next segment
					}
					byte[] data = packet.toByteArray();
					packet.reset();
					if (packetNo == 0) {
						int sampleRate = readInt(data, 36);
						track = callBack.onCreateAudioTrack(sampleRate);
						if (track != null) {
							track.play();
						}
					} else if (packetNo > 1) { // packet 1 holds the comments
						int size = Speex.decode(data, decoded, data.length);
						if (size > 0) {
							if (track != null) {
								track.write(decoded, 0, size);
							}
							callBack.onAudioDataDecoded(decoded, size);
						}
					}
					packetNo++;
				}
			}
		} finally {
			if (track != null) {
				track.stop();
				track.release();
			}
			callBack.onStopAudioDecode();
		}
	}

	public void close() {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			in = null;
		}
	}

	private static int readInt(byte[] buf, int offset) {
		return (buf[offset] & 0xff) | (buf[offset + 1] & 0xff) << 8 | (buf[offset + 2] & 0xff) << 16
				| (buf[offset + 3] & 0xff) << 24;
	}
}
