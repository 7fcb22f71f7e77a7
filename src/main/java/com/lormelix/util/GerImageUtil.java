/*
 * Opens SelectPicActivity for a portrait with request code 10, then loads the returned file into
 * an ImageView. Call showImage from an Activity and pass its onActivityResult arguments on to
 * setImage.
 */
package com.lormelix.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.lormelix.ui.SelectPicActivity;

public class GerImageUtil {
	public static final int SET_PORTRAIT_REQUEST_CODE = 10;
	/**
	 * 打开选择头像的页面
	 */
	public static void showImage(Activity activity){
		Intent i = new Intent(activity, SelectPicActivity.class);
		i.putExtra("SET_PORTRAIT", "SET_PORTRAIT");
		activity.startActivityForResult(i, SET_PORTRAIT_REQUEST_CODE);
	}
	
	/**
	 *  选择图像后，显示在APP界面
	 * @param iv_icon  imageview  显示的位置
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void setImage(Activity activity, ImageView iv_icon,int requestCode, int resultCode, Intent data){
		// Results that are not RESULT_OK, use another code or carry no data are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode==GerImageUtil.SET_PORTRAIT_REQUEST_CODE) {
				if (data != null){
					String path = data.getStringExtra("PORTRAIT_FILE_PATH");
					String localPath = "file://" + path;
					ImageLoaderWrapper.loadHeadPortrait(activity,localPath,iv_icon);
				}
			}
		}
	}
}
