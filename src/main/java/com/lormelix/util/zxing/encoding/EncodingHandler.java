/*
 * Encodes a string as a QR code with zxing and paints the module matrix into an ARGB bitmap, with
 * black for set modules and white everywhere else.
 */
package com.lormelix.util.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 生成二维码图片（黑白，UTF-8）。
 */
public final class EncodingHandler {

	/**
	 * Opaque ARGB colours: the alpha byte is 0xff, so no part of the code is transparent.
	 */
	private static final int BLACK = 0xff000000;
	private static final int WHITE = 0xffffffff;

	private EncodingHandler() {
	}

	/**
	 * Throws WriterException when the text cannot be encoded, for example when it is too long for
	 * a QR code.
	 */
	public static Bitmap Create2DCode(String str, int width, int height) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// A quiet zone one module wide, narrower than zxing's default of four.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hints);
		// The matrix can be larger than the requested size when the code needs more pixels, so the
		// bitmap uses the matrix's own size.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major fill: pixel (x, y) goes to index y*w + x, which is the layout
				// setPixels expects with stride w.
				pixels[y * w + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
