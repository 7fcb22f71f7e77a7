package com.lormelix.network;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart upload body that tells its listener how many bytes have been written so far.
 * A null listener makes it a plain multipart entity.
 */
public class ProgressMultipartEntity extends MultipartEntity {

	/** Told the running total of bytes written. */
	public interface MEProgressListener {
		void transferred(long num);
	}

	private final MEProgressListener listener;

	public ProgressMultipartEntity(MEProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(listener == null ? outstream : new CountingOutputStream(outstream, listener));
	}

	private static final class CountingOutputStream extends FilterOutputStream {
		private final MEProgressListener listener;
		private long transferred;

		CountingOutputStream(OutputStream out, MEProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			transferred += len;
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
