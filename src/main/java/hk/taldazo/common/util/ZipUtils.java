package hk.taldazo.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * Gzip helpers.
 */
public class ZipUtils {

	/**
	 * Writes the gunzipped content of in to file, replacing it. The caller closes in. The content
	 * is written beside file and moved in whole, so a reader never opens a half-written file.
	 */
	public static void uncompressGZipFile(InputStream in, File file) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(in);
		File part = new File(file.getPath() + ".part");
		OutputStream out = new FileOutputStream(part);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = gzip.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
		}
		if (!part.renameTo(file)) {
			throw new IOException("cannot replace " + file);
		}
	}
}
