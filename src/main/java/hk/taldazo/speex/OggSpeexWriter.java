package hk.taldazo.speex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Writes Speex packets into an Ogg file (.spx): the Speex header and comment packets, each on its
 * own page, then the audio packets, several to a page, the last page flagged end of stream. The
 * granule position counts samples: frames per packet times the mode's frame size (160, 320 or 640
 * for narrow, wide and ultra-wide band).
 */
public class OggSpeexWriter {

	/** Audio packets gathered before a page is written. */
	private static final int PACKETS_PER_PAGE = 50;
	private static final int HEADER_TYPE_BOS = 0x02;
	private static final int HEADER_TYPE_EOS = 0x04;

	private static final int[] CRC_TABLE = new int[256];
	static {
		for (int i = 0; i < 256; i++) {
			int r = i << 24;
			for (int j = 0; j < 8; j++) {
				r = (r & 0x80000000) != 0 ? (r << 1) ^ 0x04c11db7 : r << 1;
			}
			CRC_TABLE[i] = r;
		}
	}

	private final int mode;
	private final int sampleRate;
	private final int channels;
	private final int nframes;
	private final boolean vbr;
	private final int frameSize;
	private final int serialNo = new Random().nextInt();

	private OutputStream out;
	private int pageSequence;
	private long granulePos;
	private final byte[] pageData = new byte[255 * 255];
	private int pageDataSize;
	private final byte[] laces = new byte[255];
	private int laceCount;
	private int pagePackets;

	/**
	 * @param mode 0 narrow band, 1 wide band, 2 ultra-wide band
	 * @param nframes Speex frames in each packet
	 */
	public OggSpeexWriter(int mode, int sampleRate, int channels, int nframes, boolean vbr) {
		this.mode = mode;
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.nframes = nframes;
		this.vbr = vbr;
		this.frameSize = 160 << mode;
	}

	public void open(String filename) throws IOException {
		out = new FileOutputStream(filename);
		pageSequence = 0;
		granulePos = 0;
	}

	/** The Speex header page, then the comment page with comment as vendor string. */
	public void writeHeader(String comment) throws IOException {
		byte[] header = new byte[80];
		writeString(header, 0, "Speex   ");
		writeString(header, 8, "speex-1.2");
		writeInt(header, 28, 1); // speex_version_id
		writeInt(header, 32, 80); // header_size
		writeInt(header, 36, sampleRate);
		writeInt(header, 40, mode);
		writeInt(header, 44, 4); // mode_bitstream_version
		writeInt(header, 48, channels);
		writeInt(header, 52, -1); // bitrate
		writeInt(header, 56, frameSize);
		writeInt(header, 60, vbr ? 1 : 0);
		writeInt(header, 64, nframes);
		// extra_headers, reserved1, reserved2 stay 0
		writePage(HEADER_TYPE_BOS, 0, header, 0, header.length);

		byte[] vendor = comment.getBytes("UTF-8");
		byte[] comments = new byte[4 + vendor.length + 4];
		writeInt(comments, 0, vendor.length);
		System.arraycopy(vendor, 0, comments, 4, vendor.length);
		writeInt(comments, 4 + vendor.length, 0); // no user comments
		writePage(0, 0, comments, 0, comments.length);
	}

	public void writePacket(byte[] data, int offset, int len) throws IOException {
		if (len <= 0) {
			return;
		}
		int lacesNeeded = len / 255 + 1;
		if (pagePackets >= PACKETS_PER_PAGE || laceCount + lacesNeeded > laces.length) {
			flush(false);
		}
		System.arraycopy(data, offset, pageData, pageDataSize, len);
		pageDataSize += len;
		for (int remaining = len; ; remaining -= 255) {
			if (remaining >= 255) {
				laces[laceCount++] = (byte) 255;
			} else {
				laces[laceCount++] = (byte) remaining;
				break;
			}
		}
		pagePackets++;
		granulePos += (long) nframes * frameSize;
	}

	/** Writes the last page, flagged end of stream, and closes the file. */
	public void close() throws IOException {
		try {
			flush(true);
		} finally {
			out.close();
		}
	}

	private void flush(boolean eos) throws IOException {
		if (pagePackets == 0 && !eos) {
			return;
		}
		writePage(eos ? HEADER_TYPE_EOS : 0, granulePos, laces, laceCount, pageData, pageDataSize);
		pageDataSize = 0;
		laceCount = 0;
		pagePackets = 0;
	}

	/** A page holding one packet. */
	private void writePage(int headerType, long granule, byte[] packet, int offset, int len) throws IOException {
		byte[] lacing = new byte[len / 255 + 1];
		int n = 0;
		for (int remaining = len; ; remaining -= 255) {
			if (remaining >= 255) {
				lacing[n++] = (byte) 255;
			} else {
				lacing[n++] = (byte) remaining;
				break;
			}
		}
		byte[] body = new byte[len];
		System.arraycopy(packet, offset, body, 0, len);
		writePage(headerType, granule, lacing, n, body, len);
	}

	private void writePage(int headerType, long granule, byte[] lacing, int lacingCount, byte[] body, int bodyLen)
			throws IOException {
		byte[] page = new byte[27 + lacingCount + bodyLen];
		writeString(page, 0, "OggS");
		page[4] = 0; // stream structure version
		page[5] = (byte) headerType;
		writeLong(page, 6, granule);
		writeInt(page, 14, serialNo);
		writeInt(page, 18, pageSequence++);
		// bytes 22-25: checksum, computed below with these bytes 0
		page[26] = (byte) lacingCount;
		System.arraycopy(lacing, 0, page, 27, lacingCount);
		System.arraycopy(body, 0, page, 27 + lacingCount, bodyLen);
		writeInt(page, 22, checksum(page));
		out.write(page);
	}

	static int checksum(byte[] page) {
		int crc = 0;
		for (byte b : page) {
			crc = (crc << 8) ^ CRC_TABLE[((crc >>> 24) & 0xff) ^ (b & 0xff)];
		}
		return crc;
	}

	private static void writeString(byte[] buf, int offset, String s) {
		for (int i = 0; i < s.length(); i++) {
			buf[offset + i] = (byte) s.charAt(i);
		}
	}

	static void writeInt(byte[] buf, int offset, int v) {
		buf[offset] = (byte) v;
		buf[offset + 1] = (byte) (v >>> 8);
		buf[offset + 2] = (byte) (v >>> 16);
		buf[offset + 3] = (byte) (v >>> 24);
	}

	private static void writeLong(byte[] buf, int offset, long v) {
		writeInt(buf, offset, (int) v);
		writeInt(buf, offset + 4, (int) (v >>> 32));
	}
}
