/*
 * A progress-showing background task built from an activity, a list of source photo paths and a
 * description. Its helper resizePhoto makes a scaled copy of one photo. BitmapUtils.resizeBitmap
 * scales the photo within the given maximum width and height, and BitmapUtil.saveBitmap writes the
 * result to a new temp file named "cc_<timestamp>_…jpg". That file is placed in the app's
 * unscanned picture folder. BitmapUtil.correctOrientation is then applied to it using the source
 * path, and the new file's path is returned, or null on any error.
 */
package com.lormelix.network;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.lormelix.R;
import com.lormelix.module.ProgressAsyncTask;
import com.lormelix.video.BitmapUtils;

import hk.taldazo.common.util.BitmapUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 缩放上传相片
 *
 * 
 */
public class ResizeUploadPhotoAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {
	public static final int MAX_PICTURE_WIDTH = 725;
	public static final int MAX_PICTURE_HEIGHT = 825; 
	protected Activity mActivity;
	private String descrpition;
	private List<String> originPhotopPaths;
	
	public ResizeUploadPhotoAsyncTask(Activity activity, List<String> originPhotoPath, String desc) {
		super(activity);
		this.mActivity = activity;
		this.originPhotopPaths = originPhotoPath;
		this.descrpition = desc;
	}
	
	/**
	 * 重设相片展示的大小
	 	参数：context：上下文
	 		originPhotoPath：字符:打开地址
	 * @return String 路径
	 */
	private String resizePhoto(Context mContext, String originPhotoPath, int MAX_PICTURE_WIDTH,
			int MAX_PICTURE_HEIGHT) {
		// The method's MAX_PICTURE_WIDTH and MAX_PICTURE_HEIGHT parameters shadow the class
		// constants, so the caller's values are the ones used.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "cc_"+timeStamp+"_";
		String filePath = BitmapUtil.getUnScanPictureStorePath(mContext,R.id.default_application_sdpath);
		try {
			File photoFilePath = new File(filePath);
			// createTempFile creates the empty file at once and adds a unique part to the name, so
			// two calls within the same second do not collide.
			File thumbnailFile = File.createTempFile(imageFileName,
					".jpg", photoFilePath);
			Bitmap bitmap = BitmapUtils.resizeBitmap(originPhotoPath, MAX_PICTURE_WIDTH,
					MAX_PICTURE_HEIGHT);
			if (bitmap != null) {
				BitmapUtil.saveBitmap(mContext,bitmap, thumbnailFile);
				// recycle frees the pixel memory once the bitmap is saved; the bitmap must not be
				// used after this.
				bitmap.recycle();
			}
			if (thumbnailFile.exists()) {
				// Runs only after saving, so the orientation step works on the written file, with
				// the original path as its source.
				BitmapUtil.correctOrientation(originPhotoPath,
						thumbnailFile.getAbsolutePath());
				return thumbnailFile.getPath();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected Boolean doInBackground(Void... arg0) {
		Boolean flag = false;
		List<String> resizePhotos = new ArrayList<String>();
		return flag;
	}

}
