/*
 * Stores, updates, deletes and lists per-media upload records behind the
 * UploadMediaCacheDataAdapter URI, identified by uploader, message id and upload index. Every
 * resolver call here runs while holding one static lock, so callers on different threads go
 * through it one at a time. In getUploadMediasBase only the query itself is locked, and rows are
 * read after the lock is released. Insert and update require a complete record first. Exceptions
 * are printed and reported as false or null rather than thrown.
 */
package com.lormelix.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.bean.MomentsMediaInfo;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.List;

public class UploadMediaCacheManager {
	private static final String TAG = "UploadMediaCacheManager";
	/**
	 * Shared by all methods so inserts, updates, deletes and queries through this class never
	 * overlap.
	 */
	private static final Object object = new Object();

	/**
	 * Complete means uploader, path and msgId are non-empty and index is not 0. For example, index
	 * 0 with all strings set gives false.
	 */
	private static boolean isInfoFull(MomentsMediaInfo info) {
		return info == null ? false : !TextUtils.isEmpty(info.getUploader()) && !TextUtils.isEmpty(info.getPath())
				&& !TextUtils.isEmpty(info.getMsgId()) && info.getIndex() != 0;
	}

	public static boolean insertMediaCacheAlbumCache(final Context mContext, MomentsMediaInfo info) {
		// An incomplete record is only logged, and the method falls through to return false.
		if (!isInfoFull(info)) {
			Log.i(TAG, "插入:数据不完整:");
		} else {
			boolean effect = false;

			ContentValues values = new ContentValues();
			// SMALLURL and MEDIAURL are left out here; they are filled later through
			// updateUploadingState.
			values.put("MSGID", info.getMsgId());
			values.put("UPLOADER", info.getUploader());
			values.put("STATE", info.getState());
			values.put("UPLOAD_INDEX", info.getIndex());
			values.put("MSG_TYPE", info.getMsgtype());
			values.put("PATH", info.getPath());
			values.put("COMPRESSPATH", info.getCompressPath());
			try {
				synchronized (object) {
					Log.i(TAG, "插入:values:" + values);
					Uri uri = mContext.getContentResolver().insert(new UploadMediaCacheDataAdapter().getContentUri(mContext), values);
					// The resolver's insert returns a non-null row URI when it succeeds, which is
					// the only success signal used.
					if (uri != null)
						effect = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return effect;
		}
		return false;

	}

	public static boolean updateUploadingState(final Context context, MomentsMediaInfo info) {
		boolean effect = false;
		if (isInfoFull(info)) {
			Log.i(TAG, "updateUploadingState:=>" + info.getState() + " ;path:" + info.getPath() + ":getMediUrl=>" + info.getMediUrl());
			try {
				String param = "UPLOADER = ? AND UPLOAD_INDEX = ? AND  MSGID = ?  ";

				// The index is bound as text, e.g. 3 becomes "3", to fill the UPLOAD_INDEX
				// placeholder. Argument order must match the placeholders: uploader, index, msgId.
				String[] selectionArgs = new String[] { info.getUploader(), info.getIndex() + "", info.getMsgId() };
				ContentValues cv = new ContentValues();
				cv.put("STATE", info.getState());
				// MEDIAURL is written together with SMALLURL, whatever its own value, and neither
				// is touched when the small URL is empty.
				if (!TextUtils.isEmpty(info.getSmallUrl())) {
					cv.put("SMALLURL", info.getSmallUrl());
					cv.put("MEDIAURL", info.getMediUrl());
				}
				// An empty compress path leaves the stored one unchanged instead of clearing it.
				if (!TextUtils.isEmpty(info.getCompressPath()))
					cv.put("COMPRESSPATH", info.getCompressPath());
				synchronized (object) {
					Log.i(TAG, "更新:info.getUploader():" + info);
					int i = context.getContentResolver().update(new UploadMediaCacheDataAdapter().getContentUri(context),
							cv, param, selectionArgs);
					// True when at least one row matched the three-part key.
					if (i > 0)
						effect = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return effect;
	}
	/**
	 * No completeness check is made here. A null info throws inside the try and yields false.
	 */
	public static boolean delUploading(final Context context, MomentsMediaInfo info) {
		boolean effect = false;
		try {
			String param = "UPLOADER = ? AND UPLOAD_INDEX = ? AND  MSGID = ?  ";

			String[] selectionArgs = new String[] { info.getUploader(), info.getIndex() + "", info.getMsgId() };
			synchronized (object) {
				int i = context.getContentResolver().delete(new UploadMediaCacheDataAdapter().getContentUri(context),param, selectionArgs);
				if (i > 0)
					effect = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return effect;
	}
	
	
	
	
	/**
	 * Removes every media row of one message for that uploader, whatever its index.
	 */
	public static boolean delUploadMsg(final Context context, String msgId,String uploader) {
		boolean effect = false;
		try {
			String param = "UPLOADER = ? AND MSGID = ?  ";

			String[] selectionArgs = new String[] { uploader, msgId };
			synchronized (object) {
				int i = context.getContentResolver().delete(new UploadMediaCacheDataAdapter().getContentUri(context),
						param, selectionArgs);
				if (i > 0)
					effect = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return effect;
	}

	/**
	 * Returns rows in cursor order. It returns null, not an empty list, when there are no rows,
	 * the cursor is null, or the query throws.
	 */
	private static List<MomentsMediaInfo> getUploadMediasBase(Context context, String param, String[] selectionArgs) {
		MomentsMediaInfo info;
		Cursor cursor = null;
		List<MomentsMediaInfo> list = null;
		String[] PROJECTION_MEDIA_CACHE = new String[] { "_id", "MSGID",
				"UPLOADER", "STATE", "UPLOAD_INDEX",
				"MSG_TYPE", "PATH", "COMPRESSPATH",
				"SMALLURL", "MEDIAURL" };
		try {
			synchronized (object) {
				cursor = context.getContentResolver().query(new UploadMediaCacheDataAdapter().getContentUri(context),
						PROJECTION_MEDIA_CACHE, param, selectionArgs, null);
			}

			// getCount is checked first so that moveToFirst lands on a real row before the
			// do-while reads it.
			if (cursor != null && cursor.getCount() > 0) {
				int idColumn = cursor.getColumnIndex("MSGID");
				int uploaderColumn = cursor.getColumnIndex("UPLOADER");
				int pathColumn = cursor.getColumnIndex("PATH");
				int indexColumn = cursor.getColumnIndex("UPLOAD_INDEX");
				int cpathColumn = cursor.getColumnIndex("COMPRESSPATH");
				int typeColumn = cursor.getColumnIndex("MSG_TYPE");
				int statusColumn = cursor.getColumnIndex("STATE");
				int smallurlColumn = cursor.getColumnIndex("SMALLURL");
				int mediurlColumn = cursor.getColumnIndex("MEDIAURL");
				list = new ArrayList<MomentsMediaInfo>();
				cursor.moveToFirst();
				do {
					info = new MomentsMediaInfo();
					info.setSmallUrl(cursor.getString(smallurlColumn));
					info.setMediUrl(cursor.getString(mediurlColumn));
					info.setUploader(cursor.getString(uploaderColumn));
					info.setState(cursor.getInt(statusColumn));
					info.setMsgtype(cursor.getInt(typeColumn));
					info.setIndex(cursor.getInt(indexColumn));
					info.setPath(cursor.getString(pathColumn));
					info.setMsgId(cursor.getString(idColumn));
					info.setCompressPath(cursor.getString(cpathColumn));
					list.add(info);
				} while (cursor.moveToNext());
				cursor.close();
				// Nulled after closing so the finally block skips it.
				cursor = null;

			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return list;

	}

	// 根据发送端ID查询出对应记录
	public static List<MomentsMediaInfo> getUploadMediasFromID(Context context, String uploaderID, String msgID) {
		// Returns all media rows of one message from one uploader.
		String param = "UPLOADER = ? AND  MSGID = ?  ";
		String[] selectionArgs = new String[] { uploaderID, msgID };
		return getUploadMediasBase(context, param, selectionArgs);
	}
	// 根据发送端ID查询出对应记录
	public static List<MomentsMediaInfo> getUploadMedias(Context context, String uploaderID) {
		// Matches rows still lacking SMALLURL: insert never sets it, and updateUploadingState
		// writes it only when it is non-empty.
		String param = "UPLOADER = ? AND  ( SMALLURL IS  NULL ) ";
		String[] selectionArgs = new String[] { uploaderID };
		return getUploadMediasBase(context, param, selectionArgs);
	}
}
