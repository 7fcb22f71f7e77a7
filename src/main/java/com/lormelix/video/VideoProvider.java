/*
 * Queries the media store's external video table through the content resolver for four columns and
 * copies each row into a VideoInfo. Callers always get a list, which is empty when the query
 * returns no cursor or no rows.
 */
package com.lormelix.video;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the videos of the external media store, newest first.
 */
public class VideoProvider {
	private final Context context;

	public VideoProvider(Context context) {
		this.context = context;
	}

	public List<VideoInfo> getList() {
		List<VideoInfo> list = new ArrayList<VideoInfo>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
							MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE },
					null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
			// The query can return null, which ends the loop at once. The column indexes 0 to 3
			// follow the order of the projection above.
			while (cursor != null && cursor.moveToNext()) {
				VideoInfo info = new VideoInfo();
				info.setTitle(cursor.getString(0));
				info.setPath(cursor.getString(1));
				info.setDuration(cursor.getLong(2));
				info.setSize(cursor.getLong(3));
				list.add(info);
			}
		} catch (Exception e) {
			// Any failure during the query or the reading of rows returns the rows read before it.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// The cursor is closed on both the normal and the failing path.
				cursor.close();
			}
		}
		return list;
	}
}
