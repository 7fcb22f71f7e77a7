/*
 * Records raw 16-bit PCM as an Ogg Speex file. The constructor opens the native codec at the
 * default compression and writes the Ogg header. Each encode call compresses one buffer and
 * appends it as a packet. stop closes the file and then the codec.
 */
package hk.taldazo.speex;

import java.io.IOException;

public class SpeexEncoder {
	private static final int SPEEX_MODE = 0;
	private static final int SPEEX_FRAME = 1;
	private static final int CNANNELS = 1;
	private static final int SAMPLE_RATE = 8000;
	private static final boolean VBR = true;
	
	private static int encoder_packagesize = 1024;
	public static int write_packageSize = 1024;
	
	/**
	 * Reused on every encode call; only the byte count returned by the native encoder is written
	 * out.
	 */
	private final byte[] processedData = new byte[encoder_packagesize];
	private final OggSpeexWriter speexWriter;
	
	public SpeexEncoder(String fileName) throws IOException {
		Speex.open(Speex.DEFAULT_COMPRESSION);
		speexWriter = new OggSpeexWriter(SPEEX_MODE, SAMPLE_RATE, CNANNELS, SPEEX_FRAME, VBR);
		try {
			speexWriter.open(fileName);
			speexWriter.writeHeader("Encoded with:test by devuser ");
		} catch (IOException e) {
			// Close the writer and the already-opened codec before rethrowing, so a failed open
			// does not leave the codec open.
			stop();
			throw e;
		}
	}
	
	/**
	 * Synchronized so concurrent calls cannot interleave their use of the shared processedData
	 * buffer.
	 */
	public synchronized void encode(short[] rawData, int size) throws IOException {
		int encodedLenght = Speex.encode(rawData, 0, processedData, size);
		// A zero or negative return writes nothing, so no empty packet enters the stream.
		if (encodedLenght > 0) {
			speexWriter.writePacket(processedData, 0, encodedLenght);
		}
	}
	
	public void stop() {
		// A failure closing the writer is printed and ignored, so Speex.close below still runs.
		try {
			speexWriter.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		Speex.close();
	}
}
