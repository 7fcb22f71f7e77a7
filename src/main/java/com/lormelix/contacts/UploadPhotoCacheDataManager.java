/*
 * Keeps a cache of photo uploads in a content-provider table reached through
 * UploadMediaCacheDataAdapter's content URI. Each row holds an uploader, a local image path and a
 * circle id, and a null CIRCLEID marks a personal-album upload. Callers add a row in the uploading
 * state, later rewrite its STATE (for example to failed) and finally delete it. The query methods
 * report whether a user or circle still has uploading rows, how many failed, or the full list.
 * Every resolver call runs inside a lock on one shared static object, and failures are printed and
 * turned into false, 0 or null instead of being thrown.
 */
package com.lormelix.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于相册数据的缓存
 */
public class UploadPhotoCacheDataManager {
	
	/**
	 * Single static lock shared by all methods, so within this process no two resolver calls on
	 * the upload table overlap.
	 */
	private static final Object object = new Object(); 
	
	/**
	 * 校验数据合法性
	 * @param info
	 * @return true：校验通过，false：校验不通过
	 */
	private static boolean isInfoFull(UploadPhotoCacheInfo info) {
		// A circle upload also needs a non-empty group id, but a personal upload may leave it
		// empty; for example userId "u1", path "/a.jpg", isCircleUpload false and groupId null
		// passes.
		return info != null
				&& !TextUtils.isEmpty(info.getUserId())
				&& !TextUtils.isEmpty(info.getImagePath())
				&& !(info.isCircleUpload && TextUtils.isEmpty(info
						.getGroupId()));
	}
	/**
	 * 将上传记录存到数据库中
	 * @param info
	 * @return true：添加成功，false：添加失败
	 */
	public static boolean addUploadAlbumCache(Context c,UploadPhotoCacheInfo info){
		boolean result = false;
		if(!isInfoFull(info)){
			return result;
		}
		ContentValues values = new ContentValues();
		// A row for the same uploader, path and circle, in any state, makes this return false, so
		// a repeated call for one photo adds no second row.
		if(isAlbumPhotoUploadingExist(c, info)){
			// 数据已经存在
			return result;
		}
		values.put("ALBUMID",info.getAlbumId());
		// The circle id is stored only for circle uploads; with isCircleUpload false a set group
		// id is dropped, and the row is later matched by the CIRCLEID IS NULL clauses.
		values.put("CIRCLEID",info.isCircleUpload() ? info.getGroupId() : null);
		values.put("UPLOADER",info.getUserId());
		values.put("PATH",info.getImagePath());
		// New rows start in STATE_UPLOADING whatever state the info holds.
		values.put("STATE",UploadPhotoCacheInfo.STATE_UPLOADING);
		values.put("DESCRIPTION",info.getDescription());
		try {
			synchronized (object) {
				Uri uri = c.getContentResolver().insert(new UploadMediaCacheDataAdapter().getContentUri(c), values);
				// Success is judged only by the provider returning a row URI; a null URI or an
				// exception leaves false.
				if (uri != null) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	/**
	 * Writes info.getState() into STATE of the rows matching uploader, path and circle, returning
	 * true when at least one row changed; incomplete info is rejected before any query.
	 */
	public static boolean updateUploadingState(Context context,UploadPhotoCacheInfo info){
		boolean result = false;
		if(!isInfoFull(info)){
			return result;
		}
		String where;
		String [] selectArgs;
		// Personal uploads are matched with CIRCLEID IS NULL rather than "= ?", because an SQL
		// equality with NULL never matches.
		if(!info.isCircleUpload()){
			where = "UPLOADER = ? AND PATH = ? AND ( CIRCLEID IS  NULL ) ";
			selectArgs = new String[] { info.getUserId(), info.getImagePath()};
		}else{
			where = "UPLOADER = ? AND PATH = ? AND CIRCLEID= ?";
			selectArgs = new String[] { info.getUserId(), info.getImagePath(),info.getGroupId()};
		}
		ContentValues cv = new ContentValues();
		cv.put("STATE", info.getState());
		try {
			int influenceResult;
			synchronized (object) {
				influenceResult = context.getContentResolver().update(new UploadMediaCacheDataAdapter().getContentUri(context),
						cv, where, selectArgs);
				if (influenceResult > 0){
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Deletes the rows for this uploader, path and circle without the isInfoFull check. The result
	 * starts true and drops to false when nothing was deleted or an Exception is thrown, including
	 * a NullPointerException from a null info.
	 */
	public static boolean delUploading(Context context, UploadPhotoCacheInfo info){
		boolean result = true;
		try {
			int influenceResult;
			synchronized (object) {
				influenceResult = context.getContentResolver().delete(
						new UploadMediaCacheDataAdapter().getContentUri(context),
						!info.isCircleUpload ? "UPLOADER = ? AND PATH = ? AND ( CIRCLEID IS  NULL ) "
								: "UPLOADER = ? AND PATH = ? AND CIRCLEID= ?",
						!info.isCircleUpload ? new String[] { info.getUserId(),
								info.getImagePath(), } : new String[] {
								info.getUserId(), info.getImagePath(),
								info.getGroupId() });
				if (influenceResult <= 0) {
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
		
	}
	/**
	 * 相册照片是否已经上传过，只用在相册照片上传的时候使用
	 * @param info
	 * @return true：已存在上传记录
	 */
	private static boolean isAlbumPhotoUploadingExist(Context context,UploadPhotoCacheInfo info){
		// Only whether a matching row exists matters, so a single column is projected and just the
		// count is read.
		boolean result = false;
		String [] projection = {
				"ALBUMID"
		};
		Cursor cursor = null;
		try {
			String where;
			String[] selectionArgs;
			if(!info.isCircleUpload){
				where = "UPLOADER = ? AND PATH = ? AND ( CIRCLEID IS  NULL ) ";
				selectionArgs = new String[] { info.getUserId(), info.getImagePath()};
			}else{
				where = "UPLOADER = ? AND PATH = ? AND CIRCLEID= ?";
				selectionArgs = new String[] { info.getUserId(), info.getImagePath(),info.getGroupId()};
			}
			synchronized (object) {
				cursor = context.getContentResolver().query(
						new UploadMediaCacheDataAdapter().getContentUri(context), projection,
						where, selectionArgs, null);
				if(cursor != null && cursor.getCount() > 0){
					result = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			// The finally block closes the cursor on both the success and failure paths.
			if(cursor != null && ! cursor.isClosed()){
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}
	
	
	/**
	 * True when the user has at least one row in this circle still in STATE_UPLOADING; the state
	 * is passed as its decimal string, e.g. "0", since selection arguments are strings.
	 */
	public static boolean isCirclePhotoUploading(Context context,String userId,String circleId) {
		boolean result = false;
		String[] projection = {
				"ALBUMID"
		};
		Cursor cursor = null;
		try {
			String where = "UPLOADER = ? AND CIRCLEID = ? AND STATE= ?";
			String[] selectionArgs = new String[] {
					userId,circleId,UploadPhotoCacheInfo.STATE_UPLOADING + "" };
			synchronized (object) {
				cursor = context.getContentResolver().query(new UploadMediaCacheDataAdapter().getContentUri(context), projection, where,selectionArgs, null);
				if (cursor != null && cursor.getCount() > 0) {
					result = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}

		return result;
	}
	
	/**
	 * Counts the user's rows in this circle in STATE_UPLOAD_FAIL. The return inside the lock still
	 * runs the finally block, so the cursor is closed, and a null cursor or any Throwable yields
	 * 0.
	 */
	public static int isCirclePhotoUploadingFail(Context context,String userId,String circleId){
		String[] projection = {
				"ALBUMID"
		};
		Cursor cursor = null;
		try {
			String where = "UPLOADER = ? AND CIRCLEID = ? AND STATE= ?";
			String[] selectionArgs = new String[] {
					userId,circleId,UploadPhotoCacheInfo.STATE_UPLOAD_FAIL + "" };
			synchronized (object) {
				cursor = context.getContentResolver().query(new UploadMediaCacheDataAdapter().getContentUri(context), projection, where,selectionArgs, null);
				if (cursor != null) {
					return cursor.getCount();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return 0;
	}
	
	
	/**
	 * Same check as isCirclePhotoUploading, but for personal-album rows selected by CIRCLEID IS
	 * NULL.
	 */
	public static boolean isUserPhotoUploading(Context context,String userId){
		boolean result = false;
		String[] projection = {
				"ALBUMID"
		};
		Cursor cursor = null;
		try {
			String where = "UPLOADER = ? AND ( CIRCLEID IS NULL ) AND  STATE= ?";
			String[] selectionArgs = new String[] {
					userId, UploadPhotoCacheInfo.STATE_UPLOADING + "" };
			synchronized (object) {
				cursor = context.getContentResolver().query(
						new UploadMediaCacheDataAdapter().getContentUri(context), projection, where,
						selectionArgs, null);
				if (cursor != null && cursor.getCount() > 0) {
					result = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}
	
	/**
	 * Personal-album counterpart of isCirclePhotoUploadingFail, counting failed rows whose
	 * CIRCLEID is null.
	 */
	public static int isUserPhotoUploadingFail(Context context,String userId){
		String[] projection = {
				"ALBUMID"
		};
		Cursor cursor = null;
		try {
			String where = "UPLOADER = ? AND ( CIRCLEID IS NULL ) AND  STATE= ?";
			String[] selectionArgs = new String[] {
					userId,UploadPhotoCacheInfo.STATE_UPLOAD_FAIL + "" };
			synchronized (object) {
				cursor = context.getContentResolver().query(
						new UploadMediaCacheDataAdapter().getContentUri(context), projection, where,
						selectionArgs, null);
				if (cursor != null) {
					return cursor.getCount();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return 0;
	}
	
	
	/**
	 * 删除上传记录根据所传入的info，相册专用
	 * @param context
	 * @param info
	 * @return true：删除了至少一条记录
	 */
	public static boolean delAlbumPhotoUploading(Context context,UploadPhotoCacheInfo info){
		// Uses the same matching rule as delUploading, but starts from false and catches any
		// Throwable.
		boolean result = false;
		try {
			int influenceResult;
			String where;
			String[] selectionArgs;
			if(!info.isCircleUpload){
				where = "UPLOADER = ? AND PATH = ? AND ( CIRCLEID IS  NULL ) ";
				selectionArgs = new String[] { info.getUserId(), info.getImagePath()};
			}else{
				where = "UPLOADER = ? AND PATH = ? AND CIRCLEID= ?";
				selectionArgs = new String[] { info.getUserId(), info.getImagePath(),info.getGroupId()};
			}
			synchronized (object) {
				influenceResult = context.getContentResolver().delete(
						new UploadMediaCacheDataAdapter().getContentUri(context),
						where,selectionArgs);
				if (influenceResult > 0) {
					result = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取上传者在个人相册（circleId为空）或圈子中的所有上传照片
	 * @param context
	 * @param uploaderId 上传者id
	 * @param albumId 设置到返回记录上的相册id
	 * @param circleId 圈子id，可以为空
	 * @return 上传记录列表，没有记录时为null
	 */
	public static List<UploadPhotoCacheInfo> getUploadingAlbumPhotos(Context context,String uploaderId,String albumId,String circleId){
		// Null, not an empty list, is returned when nothing matches or the query fails, so callers
		// must check for null.
		List<UploadPhotoCacheInfo> result = null;
		String [] projection = {
				"_id",
				"ALBUMID",
				"CIRCLEID",
				"PATH",
				"STATE",
				"DESCRIPTION",
				"UPLOADER"
		};
		Cursor cursor = null;
		try {
			String where;
			String[] selectionArgs;
			// A null or empty circleId selects personal rows; otherwise only rows of that circle
			// are returned.
			if(TextUtils.isEmpty(circleId)){
				where = "UPLOADER = ? AND  ( CIRCLEID IS  NULL ) ";
				selectionArgs = new String[] { uploaderId };
			}else{
				where = "UPLOADER = ? AND CIRCLEID= ?";
				selectionArgs = new String[] { uploaderId, circleId };
			}
			synchronized (object) {
				cursor = context.getContentResolver().query(
						new UploadMediaCacheDataAdapter().getContentUri(context), projection, where,
						selectionArgs, null);
				if(cursor != null && cursor.getCount() > 0){
					int indexPATH = cursor.getColumnIndex("PATH");
					int indexSTATE = cursor.getColumnIndex("STATE");
					int indexCIRCLE_ID = cursor.getColumnIndex("CIRCLEID");
					int indexDESCRIPTION = cursor.getColumnIndex("DESCRIPTION");
					result = new ArrayList<UploadPhotoCacheInfo>();
					// The loop is entered only after getCount() > 0, so moveToFirst lands on a
					// real row.
					cursor.moveToFirst();
					do {
						UploadPhotoCacheInfo tempInfo = new UploadPhotoCacheInfo();
						// Each record gets the albumId and uploaderId arguments rather than values
						// read from the row.
						tempInfo.setAlbumId(albumId);
						tempInfo.setUserId(uploaderId);
						tempInfo.setGroupId(cursor.getString(indexCIRCLE_ID));
						tempInfo.setImagePath(cursor.getString(indexPATH));
						tempInfo.setDescription(cursor.getString(indexDESCRIPTION));
						tempInfo.setState(cursor.getInt(indexSTATE));
						// The circle flag is rebuilt from the stored CIRCLEID, so a returned
						// record passed to updateUploadingState or delUploading selects the same
						// row.
						if(!TextUtils.isEmpty(tempInfo.getGroupId())){
							tempInfo.setCircleUpload(true);
						}
						result.add(tempInfo);
					} while (cursor.moveToNext());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && ! cursor.isClosed()){
				cursor.close();
				cursor = null;
			}
		}
		return result;
	}
	
	
	/**
	 * Carries one upload's keys (uploader, circle, path) plus its state and description between
	 * callers and the manager.
	 */
	public static class UploadPhotoCacheInfo{
		
		/**
		 * STATE_UPLOADING (0) and STATE_UPLOAD_FAIL (1) are the values stored in STATE and matched
		 * by the uploading and fail queries.
		 */
		public static final int STATE_UPLOADING = 0;
		public static final int STATE_UPLOAD_FAIL = 1;
		
		private String userId; 
		private String groupId;
		private String albumId;
		private String imageId;
		private String imagePath;
		private String thumbPath;
		/**
		 * Chooses between the circle and personal matching rules in every query; neither
		 * constructor sets it, so a circle upload must call setCircleUpload(true).
		 */
		private boolean isCircleUpload = false;
		private String description;
		private int state = STATE_UPLOADING;
		
		public UploadPhotoCacheInfo(){
	        
	    }
	    /**
	     * 
	     * @param userId 上传者id
	     * @param groupId 圈子id，可以为空
	     * @param albumId 相册id
	     * @param imagePath 图片本地路径
	     */
	    public UploadPhotoCacheInfo(String userId,String groupId,String albumId,String imagePath){
	        // A non-null groupId alone does not make this a circle upload, because isCircleUpload
	        // keeps its false default.
	        this.userId = userId;
	        this.groupId = groupId;
	        this.albumId = albumId;
	        this.imagePath = imagePath;
	    }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
	    
		public boolean isCircleUpload() {
            return isCircleUpload;
        }

        public void setCircleUpload(boolean isCircleUpload) {
            this.isCircleUpload = isCircleUpload;
        }

        public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getAlbumId() {
			return albumId;
		}

		public void setAlbumId(String albumId) {
			this.albumId = albumId;
		}

		public String getImageId() {
			return imageId;
		}

		public void setImageId(String imageId) {
			this.imageId = imageId;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getThumbPath() {
			return thumbPath;
		}

		public void setThumbPath(String thumbPath) {
			this.thumbPath = thumbPath;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		@Override
		public String toString() {
			return "UploadPhotoCacheInfo [userId=" + userId + ", groupId="
					+ groupId + ", albumId=" + albumId + ", imageId=" + imageId
					+ ", imagePath=" + imagePath + ", thumbPath=" + thumbPath
					+ ", isCircleUpload=" + isCircleUpload + ", description="
					+ description + ", state=" + state + "]";
		}
		
	}
}
