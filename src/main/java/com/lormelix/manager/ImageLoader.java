package com.lormelix.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Memory cache of downloaded merchant pictures, with a decoder that scales a picture file down to
 * about the width asked for.
 */
public class ImageLoader {

	private final LruCache<String, Bitmap> memoryCache;

	public ImageLoader() {
		// An eighth of the heap, counted in kilobytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null && memoryCache.get(key) == null) {
			memoryCache.put(key, bitmap);
		}
	}

	/** Decodes the file at a power-of-two sample size that keeps its width at least reqWidth. */
	public static Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}
}
