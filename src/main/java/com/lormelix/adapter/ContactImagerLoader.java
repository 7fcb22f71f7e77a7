/*
 * Loads contact photos off the UI thread and shows them in an ImageView found by tag inside a
 * given parent view. Each loadImage call starts one AsyncTask that fetches a photo either by
 * numeric contact id or by lookup key. The task pushes the bitmap to the UI thread through
 * publishProgress and stores a weak reference to it in the caller's cache, keyed by the same id or
 * key.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.lormelix.util.PhoneBookUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

class ContactImagerLoader {

	private final Context context;

	ContactImagerLoader(Context context) {
		this.context = context;
	}

	public void loadImage(View parentView, String key, int contactId,
			SparseArray<WeakReference<Bitmap>> contactImagerCache) {
		new LoadImage(parentView, key, contactId, contactImagerCache).execute();
	}

	public void loadImage(View parentView, String key, String lookupKey,
			Map<String, WeakReference<Bitmap>> contactImagerCache) {
		new LoadImage(parentView, key, lookupKey, contactImagerCache).execute();
	}

	private class LoadImage extends AsyncTask<Void, Bitmap, Void> {
		private final View parentView;
		private final String key;
		private final String lookupKey;
		private final int contactId;
		private final SparseArray<WeakReference<Bitmap>> mContactImagerCache;
		/**
		 * Each constructor sets only one of the two caches and leaves the other null, so a task
		 * writes to just the cache that matches how it was created.
		 */
		private final Map<String, WeakReference<Bitmap>> mMapContactImagerCache;

		public LoadImage(View v, String key, int contactId,
				SparseArray<WeakReference<Bitmap>> cache) {
			this.parentView = v;
			this.key = key;
			this.lookupKey = null;
			this.contactId = contactId;
			this.mContactImagerCache = cache;
			this.mMapContactImagerCache = null;
		}

		public LoadImage(View v, String key, String lookupKey,
				Map<String, WeakReference<Bitmap>> cache) {
			this.parentView = v;
			this.key = key;
			this.lookupKey = lookupKey;
			this.contactId = 0;
			this.mMapContactImagerCache = cache;
			this.mContactImagerCache = null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bitmap bitmap = null;
			// Ids of zero or below skip the id lookup; the lookup-key constructor sets contactId
			// to 0 for exactly this reason.
			if (this.contactId > 0) {
				bitmap = PhoneBookUtils.getContactPhoto(context,
						this.contactId);
				if (bitmap != null) {
					// publishProgress hands the bitmap to onProgressUpdate on the UI thread, while
					// the cache is written here on the worker thread.
					publishProgress(bitmap);
					if (this.mContactImagerCache != null) {
						this.mContactImagerCache.put(this.contactId, new WeakReference<Bitmap>(
								bitmap));
					}
				}
			}

			if (this.lookupKey != null) {
				bitmap = PhoneBookUtils.getContactPhotoByKey(context, lookupKey);
				if (bitmap != null) {
					publishProgress(bitmap);
					if (this.mMapContactImagerCache != null) {
						this.mMapContactImagerCache.put(this.lookupKey, new WeakReference<Bitmap>(
								bitmap));
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Bitmap... bitmap) {
			// The ImageView is looked up by tag only when the photo arrives, so if a recycled row
			// now carries a different tag, the photo is not applied to it.
			View view = parentView.findViewWithTag(key);
			if (view != null && view instanceof ImageView) {
				((ImageView) view).setImageBitmap(bitmap[0]);
			}
		}
	}
}
