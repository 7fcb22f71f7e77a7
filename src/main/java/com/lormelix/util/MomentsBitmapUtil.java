/*
 * Scales photos down to a maximum width and height and writes them as new JPEG files under the
 * app's picture path, returning the new paths. getResizePaths applies resizePhoto to each path of
 * a list.
 */
package com.lormelix.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.lormelix.R;
import com.lormelix.video.BitmapUtils;

import hk.taldazo.common.util.BitmapUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MomentsBitmapUtil {
	public static final int MAX_PICTURE_WIDTH=725;
	public static final int MAX_PICTURE_HEIGHT=825;

    public static String resizePhoto(String originPhotoPath,Context mContext){
        return resizePhoto(originPhotoPath, mContext, MAX_PICTURE_WIDTH, MAX_PICTURE_HEIGHT);
    }
	public static String resizePhoto(String originPhotoPath,Context mContext, int MAX_PICTURE_WIDTH, int MAX_PICTURE_HEIGHT) {
        // createTempFile adds a unique part after this prefix, so calls within the same second
        // still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName="cc_"+timeStamp+"_";
		String filePath=BitmapUtil.getUnScanPictureStorePath(mContext, R.id.default_application_sdpath);
		File photoFilePath=null;
		File photoFile=null;
		Bitmap bitmap=null;
		try {
			photoFilePath=new File(filePath);
            photoFile =File.createTempFile(imageFileName, ".jpg", photoFilePath);
            bitmap =BitmapUtils.resizeBitmap(originPhotoPath, MAX_PICTURE_WIDTH,MAX_PICTURE_HEIGHT);
            // A failed decode deletes the empty temp file and returns null; after saving, the
            // bitmap is recycled to free its pixels early.
            if (bitmap != null){
                BitmapUtil.saveBitmap(mContext, bitmap, photoFile);
                bitmap.recycle();
            } else {
                photoFile.delete();
                return null;
            }
            // The file already exists after createTempFile; this is reached only when the bitmap
            // was decoded.
            if (photoFile.exists()){
                BitmapUtil.correctOrientation(originPhotoPath, photoFile.getAbsolutePath());
                return photoFile.getPath();
			}
        }catch(Throwable e){
			e.printStackTrace();
		}
		return null;
	}
    /**
     * The result matches the input in size and order; a photo that fails to resize appears as null
     * at its index.
     */
    public static ArrayList<String> getResizePaths(ArrayList<String> path, Context mContext){
        ArrayList<String> list=new ArrayList<>();
        for(String p:path){
            p=resizePhoto(p, mContext);
            list.add(p);
        }
        return list;
    }
}
