/*
 * Singleton that uploads moment media and cover images as background tasks through MultiUpload.
 * Each item's key comes from buildKey. Items stay in mMaps while pending, and the keys of uploads
 * that did not succeed are added to mFailKeys. upload compresses the image when needed, stores the
 * compressed path with UploadMediaCacheManager, posts it through NetUtils.uploadMomentFile, saves
 * the state, notifies listeners, then releases the key. uploadCover posts the file directly and
 * keeps progress in SharedPreferences under keys prefixed with the user id. cancelUploadMedia
 * drops pending items, so their queued upload tasks find no entry and do nothing.
 */
package com.lormelix.util;

import android.content.Context;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.bean.MomentsMediaInfo;
import com.lormelix.bo.User;
import com.lormelix.contacts.UploadMediaCacheManager;
import com.lormelix.xmpp.NetUtils;

import hk.taldazo.common.util.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiUploadMedia extends MultiUpload<MomentsMediaInfo> {
	private static final String TAG = "MultiUploadMedia";

	private static MultiUploadMedia instance = new MultiUploadMedia();

	/**
	 * Pending media keyed by buildKey; an upload task proceeds only while its key is still here.
	 */
	private final HashMap<String, MomentsMediaInfo> mMaps = new HashMap<String, MomentsMediaInfo>();
	private final List<String> mFailKeys = new ArrayList<String>();
	/**
	 * Used as suffixes after the user id. SHARE_UPLOADCOVER holds the cover path from before the
	 * post until it succeeds, and SHARE_MAIN_IMAGE_URL holds the returned media URL.
	 */
	public static final String SHARE_UPLOADCOVER = "SHARE_UPLOADCOVER";
	public static final String SHARE_MAIN_IMAGE_URL = "SHARE_MAIN_IMAGE_URL";

	private MultiUploadMedia() {

	}

	private List<OnMultiUploadMediaListener> mListeners = new ArrayList<OnMultiUploadMediaListener>();

	public void addMultiUploadAlbumListener(OnMultiUploadMediaListener l) {
		// Null listeners and duplicates are ignored.
		if (!mListeners.contains(l) && l != null) {
			mListeners.add(l);
		}
	}

	public void removeMultiUploadAlbumListener(OnMultiUploadMediaListener l) {
		mListeners.remove(l);
	}

	public static MultiUploadMedia getInstance() {
		return instance;
	}

	/**
	 * Removes every pending item whose key starts with head. For buztype 1 keys begin with the
	 * msgId, for others with the buztype. The iterator's remove avoids a
	 * ConcurrentModificationException.
	 */
	public void cancelUploadMedia(String head) {
		Iterator<String> iter = mMaps.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			if (key.startsWith(head)) {
				iter.remove();
				removerUpload(key);
			}
		}
	}

	public void uploadCover(final Context mContext,final String path,final User user){
		final MomentsMediaInfo data = new MomentsMediaInfo();
		data.setUploader(user.getUserId());
		data.setPath(path);
		boolean isUploading = isUploading(data);
		final Context context = mContext.getApplicationContext();
		final String key = buildKey(data);
		// Nothing is queued when a task for the same key is still recorded or the key is empty.
		if (!isUploading && !TextUtils.isEmpty(key)) {
			mMaps.put(key, data);
			addUpload(buildKey(data), new Runnable() {
				@Override
				public void run() {
					SharedPreferencesUtil shared = new SharedPreferencesUtil(context);
					shared.put(user.getUserId()+SHARE_UPLOADCOVER,path);
					String url = TaldazoHttpUtils.getAuthRequestUrl(context, R.string.postMedia_url);
					// The password is MD5-hashed twice before being sent.
					String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(user.getPassword()));

					File file = new File(path);
					Map<String, String> resultMap = NetUtils.uploadMomentFile(mContext, url, file, user.getUserId(), pwd2MD5, "0"
							, "0", 1);
					boolean result = false;
					if (resultMap != null) {
						String resultStr = resultMap.get("result");
						if ("success".equals(resultStr)) {
							result = true;
							data.setSmallUrl(resultMap.get("mediaSmallUrl"));
							data.setMediUrl(resultMap.get("mediaUrl"));
							data.setState(1);
						} else {
							data.setState(0);
						}
					}else{
						data.setState(1);
					}
					// The key leaves mMaps before the outcome is recorded, and removerUpload runs
					// last.
					mMaps.remove(key);
					// 添加失败图片到失败列表里面
					if (result) {
						shared.remove(user.getUserId()+SHARE_UPLOADCOVER);
						shared.put(user.getUserId()+SHARE_MAIN_IMAGE_URL,data.getMediUrl());
					}else {
						mFailKeys.add(key);
					}
					removerUpload(key);
				}
			});
		}
	}

	@Override
	public void upload(final Context mContext, final MomentsMediaInfo data, final String pwd2MD5, final int count) {
		boolean isUploading = isUploading(data);
		final Context context = mContext.getApplicationContext();
		final String key = buildKey(data);
		if (!isUploading && !TextUtils.isEmpty(key)) {
			mMaps.put(key, data);
			addUpload(key, new Runnable() {
				@Override
				public void run() {
					// A key missing from mMaps means cancelUploadMedia ran first, so the task
					// skips all work.
					if (mMaps.containsKey(key)) {
						String url = TaldazoHttpUtils.getAuthRequestUrl(mContext, R.string.postMedia_url);
						String compressPath = data.getCompressPath();
						File file = null;
						// A stored compressed file is reused unless it is missing, in which case
						// the photo is resized again and the new path is cached. If the first
						// resize returns empty, file stays null, nothing is posted and the state
						// becomes 0.
						if (TextUtils.isEmpty(compressPath)) {
							compressPath = MomentsBitmapUtil.resizePhoto(data.getPath(), context);
							if (!TextUtils.isEmpty(compressPath)) {
								data.setCompressPath(compressPath);
								UploadMediaCacheManager.insertMediaCacheAlbumCache(mContext, data);
								file = new File(data.getCompressPath());

							}
						} else {
							file = new File(compressPath);
							if (!file.exists()) {
								// 重新压缩
								compressPath = MomentsBitmapUtil.resizePhoto(data.getPath(), context);
								if (!TextUtils.isEmpty(compressPath)) {
									data.setCompressPath(compressPath);
									UploadMediaCacheManager.insertMediaCacheAlbumCache(mContext, data);
									file = new File(data.getCompressPath());
								}
							}
						}
						Map<String, String> resultMap = null;
						if (file != null) {
							resultMap = NetUtils.uploadMomentFile(mContext, url, file, data.getUploader(), pwd2MD5, data.getMsgtype() + "", data.getBuztype() + "", count);
						}
						boolean result = false;
						if (resultMap != null) {
							String resultStr = resultMap.get("result");
							if ("success".equals(resultStr)) {
								result = true;
								data.setSmallUrl(resultMap.get("mediaSmallUrl"));
								data.setMediUrl(resultMap.get("mediaUrl"));
								data.setState(1);
							} else {
								data.setState(0);
							}
						} else {
							data.setState(0);
						}
						// The state is saved before listeners run, so a listener that reads the
						// cache sees the result.
						UploadMediaCacheManager.updateUploadingState(mContext, data);
						mMaps.remove(key);
						// 添加失败图片到失败列表里面
						if (!result) {
							mFailKeys.add(key);
						}
						// 通知监听器
						for (OnMultiUploadMediaListener l : mListeners) {
							if (l != null) {
								l.onUploadResult(mContext, result, data);
							}
						}
						// The key is released last, so isUploading stays true until the listeners
						// have returned.
						removerUpload(key);
					}
				}
			});
		}
	}

	@Override
	public boolean isUploading(MomentsMediaInfo data) {
		boolean isUploading = false;
		String key = buildKey(data);
		if (!TextUtils.isEmpty(key)) {
			isUploading = isUploading(key);
		}
		return isUploading;
	}

	@Override
	protected String buildKey(MomentsMediaInfo data) {
		String key = null;
		if (data != null) {
			// Only buztype 1 adds the msgId, so the same photo in different messages gets separate
			// keys. Example: buztype 2, uploader "u1", path "/a.jpg", index 0 gives "2u1/a.jpg0".
			// Null data gives null, which callers treat as nothing to upload.
			if (1 == data.getBuztype()) {
				key = data.getMsgId() + data.getBuztype() + data.getUploader() + data.getPath() + data.getIndex();
			} else {
				key = data.getBuztype() + data.getUploader() + data.getPath() + data.getIndex();
			}
		}
		return key;
	}

	public interface OnMultiUploadMediaListener {
		public void onUploadResult(Context context, boolean isSuccess, MomentsMediaInfo info);
	}
}
