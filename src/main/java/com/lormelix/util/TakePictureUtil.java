/*
 * Starts image sources for an Activity and tells the results apart by request code. The host's
 * onActivityResult must match those codes. The sources are a gallery pick or the in-app album
 * selector, a camera capture into a new temporary JPEG, and the system crop activity. The capture
 * path is kept in mCurrentPhotoPath, so the same instance, or a path restored through the setter,
 * is needed to find the photo when the result arrives.
 */
package com.lormelix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lormelix.R;
import com.lormelix.ui.AlbumPhotoSelectorActiviy;

import hk.taldazo.common.util.BitmapUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePictureUtil
{
    /**
     * Request codes for startActivityForResult. Each value is distinct, so the host can tell which
     * flow and purpose produced a result.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO=1;
    public static final int SELECT_PIC_BY_PICK_PHOTO=2;
    public static final String TYPE = "type";
    public static final String ORIGINAL_PHOTO_PATH="original_file_path";
    public static final String KEY_PHOTO_PATH = "file_path";
    public static final int SET_PORTRAIT_BY_TACK_PHOTO=5;
    public static final int SET_PORTRAIT_BY_PICK_PHOTO=6;
    public static final int SET_PORTRAIT_RESULT_CODE=7;
    public static final int REQUEST_SINGLE_ALBUM_PHOTO_CODE=8;
    public static final int REQUEST_MULTI_ALBUM_PHOTO_CODE=9;
    public static final int REQUEST_SINGLE_ALBUM_PHOTO_ADD_DES_CODE=10;
    public static final int SET_BIT_PORTRAIT_RESULT_CODE=11;
    public static final int RESULT_UPLOAD_ALBUM_PHOTO=2081;
    public static final int PREVIEW_PHOTO = 4;
    private Activity mActivity;
    /**
     * Absolute path of the last camera target file, set before the camera opens. It is null if
     * creating the file failed.
     */
    private String mCurrentPhotoPath;

    public String getmCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void setmCurrentPhotoPath(String mCurrentPhotoPath) {
        this.mCurrentPhotoPath = mCurrentPhotoPath;
    }

    public TakePictureUtil(Activity activity) {
        super();
        this.mActivity = activity;
    }

    public void pickPhoto(boolean forAlbum,boolean forSetPortrait)
    {
    	Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		if (forAlbum) {
			Intent selectorIntent = new Intent(mActivity,AlbumPhotoSelectorActiviy.class);
			mActivity.startActivityForResult(selectorIntent,REQUEST_MULTI_ALBUM_PHOTO_CODE);
		}else if (forSetPortrait) {
			mActivity.startActivityForResult(intent, SET_PORTRAIT_BY_PICK_PHOTO);
		}else{
			mActivity.startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
		}
    }
    /**
     * Any exception while creating the file clears the path and returns null, and
     * dispatchTakePictureIntent then returns without opening the camera.
     */
    private File setUpPhotoFile()
    {
    	File f = null;
        try {
            f = createImageFile();
            mCurrentPhotoPath = f.getAbsolutePath();
        } catch (Exception e) {
        	e.printStackTrace();
            mCurrentPhotoPath = null;
        }
    	return f;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        String filePath = BitmapUtil.getPictureStorePath(mActivity,R.id.default_application_sdpath);
        // createTempFile throws IOException if the storage directory cannot hold the new file, and
        // setUpPhotoFile turns that into a null result.
        File imageF = File.createTempFile(imageFileName, ".jpg", new File(filePath));
        return imageF;
    }
    public void dispatchTakePictureIntent(boolean forAlbum,boolean forSetPortrait) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        File f = setUpPhotoFile();
        if (f == null) {
            return;
        }
        mCurrentPhotoPath = f.getAbsolutePath();
        // EXTRA_OUTPUT asks the camera to write the full image to this file. The host then reads
        // it from mCurrentPhotoPath rather than from the returned data.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        takePictureIntent.putExtra("android.intent.extra.screenOrientation", 2);
    	// Codes are chosen the same way as in pickPhoto: album gives 8, portrait gives 5,
    	// otherwise 1.
    	if (forAlbum) {
            mActivity.startActivityForResult(takePictureIntent, REQUEST_SINGLE_ALBUM_PHOTO_CODE);
    	}else if (forSetPortrait) {
    		mActivity.startActivityForResult(takePictureIntent, SET_PORTRAIT_BY_TACK_PHOTO);
		}else {
			mActivity.startActivityForResult(takePictureIntent, SELECT_PIC_BY_TACK_PHOTO);
		}
    }
	 /**
	  * The default is a 320 by 320 square crop.
	  */
	 public void startPhotoZoom(String path) {
		 startPhotoZoom(path,320,320);
	}
    /**
     * x and y set both the crop aspect ratio and the output size in pixels. With return-data true,
     * the cropped bitmap comes back in the result intent's extras under SET_PORTRAIT_RESULT_CODE
     * rather than in a file.
     */
    public void startPhotoZoom(String path,int x,int y)
    {
    	Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", x);
		intent.putExtra("aspectY", y);
		intent.putExtra("outputX", x);
		intent.putExtra("outputY", y);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, SET_PORTRAIT_RESULT_CODE);
    }
    /**
     * The crop output goes to a new "cc_" temporary JPEG in the unscanned picture store. The
     * returned Uri is the only handle to that file, so the caller must keep it until
     * SET_BIT_PORTRAIT_RESULT_CODE arrives. If the file cannot be created, null is returned and no
     * crop is started.
     */
    public Uri startBigPhotoZoom(Context context,String path,int x,int y)
    {
    	//create a tmp file to save tmp bit portrait  
    	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "cc_" + timeStamp + "_";
        String filePath = BitmapUtil.getUnScanPictureStorePath(context,R.id.default_application_sdpath);
    	File file;
        try {
           	File photoFilePath =new File(filePath);
        	file= File.createTempFile(imageFileName, ".jpg", photoFilePath);
        } catch (Throwable e) {
           e.printStackTrace();
           return null;
        }  
        Uri outPut = Uri.fromFile(file);
        
        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent("com.android.camera.action.CROP",null);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", x);
		intent.putExtra("aspectY", y);
		intent.putExtra("outputX", x);
		intent.putExtra("outputY", y);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outPut); 
		// return-data false, together with EXTRA_OUTPUT, means the cropped image is read from the
		// output file, not from the result intent.
		intent.putExtra("return-data", false);
		mActivity.startActivityForResult(intent, SET_BIT_PORTRAIT_RESULT_CODE);
		return outPut;
    }




}
