/*
 * Holds shared intent-extra keys, album type codes, share type codes and status numbers, plus
 * three optional callbacks that are set through setters. deletePhoto does no deletion work of its
 * own. When a delete callback is set, it passes the given id to that callback. showSaveImg is
 * static and needs no instance. It opens a popup on an ImageView whose tag carries a SharePicbo.
 * Index 0 saves the tag's bitmap to a new JPEG file. Index 2 hands the tag's url to the share
 * screen, downloading it first when it starts with http.
 */
package com.lormelix.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.bean.AlbumPhotoInfo;
import com.lormelix.bo.SharePicbo;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.PopupWindowUtil;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.callback.LoadImageCallBack;
import com.example.imagelibrary.image.Options;

import hk.taldazo.common.util.BitmapUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The context field is static, so each new AlbumManager replaces the stored context.
 */
public class AlbumManager {
	private static Context context;
	public static String EXTRA_SELECT_TYPE= "EXTRA_SELECT_TYPE";//跳转相册时所用类型
	public static String EXTRA_ALBUM_ID = "EXTRA_ALBUM_ID";//点击相册缩略图时所用到的album_id
	public static String EXTRA_CIRCLE_ID = "EXTRA_CIRCLE_ID";//点击相册缩略图时所用到的circle_id
	public static String EXTRA_SELECT_USERID="EXTRA_SELECT_USERID";//点击相册缩略图时所用到的user_id
	public static String EXTRA_TITLE = "EXRRA_TITLE";// 相册的title
	public static String EXTRA_UPDATE_DATE = "EXTRA_UPDATE_DATE";
	public static long DONT_UPDATE_ALBUM = -999;//不需要更新相册
	public static long ALWAY_UPDATE_ALBUM = -1000;//需要更新相册
	public static final String SHARE_FROM = "ADVSHARE";
	public static final String SHARE_ADVID = "ADVID";
	public static final String SHARE_TEXT = "SHARE_TEXT";
	/**
	 * Share type codes, numbered 0 to 3.
	 */
	public static final int SHARE_TYPE_TEXT = 0;
	public static final int SHARE_TYPE_SMILE = 1;
	public static final int SHARE_TYPE_PICTURE = 2;
	public static final int SHARE_TYPE_LOCTIONE = 3;
	public static final String SHARE_TYPE = "SHARE_TYPE";
	/**
	 * Each callback stays null until its setter runs, and a setter replaces any earlier callback.
	 */
	private AddAlbumCallBack addAlbumCallBack;
	private DeleteAlbumCallback deleteAlbumCallback;
	private GetAlbumListener getAlbumListener;

	public void setAddAlbumCallBack(AddAlbumCallBack addAlbumCallBack){
		this.addAlbumCallBack = addAlbumCallBack;
	}

	public void setDeleteAlbumCallBack(DeleteAlbumCallback deleteAlbumCallback){
		this.deleteAlbumCallback = deleteAlbumCallback;
	}

	public void setGetAlbumListener(GetAlbumListener getAlbumCallBack){
		this.getAlbumListener = getAlbumCallBack;
	}

	public interface AddAlbumCallBack {
		public abstract void AddAlbumCallBacks(AlbumPhotoInfo albumPhotoInfo);		
	}

	public interface DeleteAlbumCallback {
		public abstract void deleteAlbumCallback(String message);
	}

	public interface GetAlbumListener{
		public void onGetAlbumSuccessCallBack(List<AlbumPhotoInfo> albumPhotoInfos,String updateDate);
		public void onGetAlbumFailureCallBack(int errorCode);
	}
	/**
	 * 这个类型是用户相册
	 */	
	public final static String TYPE_USER_ALBUM="0";
	/**
	 * 这个是微讯圈的相册
	 */
	public final static String TYPE_CIRCLE_ALBUM="1";
	/**
	 * These status numbers are not final, so any code can reassign them.
	 */
	public static int ALBUM_NET_ERROR=0;	
	public static int ALBUM_NOPHOTOS=3;
	public static int ALBUM_GET_SCCUESS=4;

	public AlbumManager(Context context){
		this.context = context;
	}

	/**
	 * 获取用户的相册
	 * @param userId 用用户的id
	 * @param selectType 选择类型,用户相册与微信圈的区别
	 * @param circleId 微讯圈的id
	 * @param albumId 相册的id
	 * @param albumDate 相册更新的日期
	 */
	public void getAlbum(String userId,String selectType,String circleId,String albumId,String albumDate){

	}
	/**
	 * 删除照片
	 * @param userid
	 * @param password
	 * @param deleteId
	 */
	public void deletePhoto(String userid,String password,String deleteId) {
		// Only deleteId reaches the callback, as its message string. userid and password are not
		// used here, and with no callback set the call does nothing.
		if (deleteAlbumCallback != null) {
			deleteAlbumCallback.deleteAlbumCallback(deleteId);
		}
	}

	/**
	 * 把图片添加到相册
	 * @param icon
	 * @param userId
	 * @param telnumber
	 * @param password
	 * @param albumid
	 * @param uploadType
	 * @param circleId
	 * @param description
	 */
	public void AddAlbumPhoto(String icon,String userId,String telnumber,String password,String albumid,String uploadType,String circleId,  String description){
	};

	/**
	 * Static helper. Everything it needs comes from the activity argument and the view's tag, not
	 * from instance fields.
	 */
	public static void showSaveImg(final Activity activity,final ImageView v){		
		PopupWindowUtil.showBt2(activity, v, activity.getString(R.string.save_image), true,new PopupWindowUtil.OnPopupWindowClickListener() {			
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClickIndex(int mIndex) {
				SharePicbo picbo=new SharePicbo(); 
				// Precondition: v's tag must hold a SharePicbo, because the cast throws on any
				// other type and both branches below read picbo.
				picbo=(SharePicbo) v.getTag();
				// Index 0 saves and index 2 shares. Any other index, such as 1, falls through and
				// does nothing.
				if(mIndex==0)
				{
					String imageFileName;
					Bitmap mBitmap=picbo.getmBitmap(); 
					if(mBitmap!=null){
						// The name prefix is IMG_ plus 8 date digits, an underscore, 6 time digits
						// and a trailing underscore. createTempFile then inserts its own unique
						// part before .jpg, so two saves in the same second still get distinct
						// files.
						String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(new Date());
						imageFileName = "IMG_" + timeStamp+ "_";
						String filePath = BitmapUtil.getPictureStorePath(
								activity, R.id.default_application_sdpath);
						try {
							File photoFilePath=new File(filePath);
							// Throws IOException if the directory cannot hold the file. The catch
							// below absorbs that error.
							File photoFile=File.createTempFile(imageFileName,".jpg", photoFilePath);
							if(mBitmap!=null){
								BitmapUtil.saveBitmap(activity, mBitmap, photoFile);
								BitmapUtil.galleryAddPic(activity,photoFile.getPath());
							}
							// The toast, formatted from phone_save_as with the file path, appears
							// only if the file is really on disk after saving.
							if(photoFile.exists()){								
								AppContextUtils.showToast(activity,activity.getString(R.string.phone_save_as,photoFile.getPath()));
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}else if (mIndex==2) {
					// url must be non-null. startsWith("http") also matches https urls, so both
					// are downloaded first.
					final String url=picbo.getUrl();
					if(url.startsWith("http"))
					{
						// This uses the activity that was passed in.
						ImageManager.getImageLoader().loadImage(activity, url, new Options.Builder().setType(3).build(), new LoadImageCallBack<File>() {
							
							@Override
							public void onLoadStart(Drawable placeholderDrawable) {//开始
								
							}
							
							@Override
							public void onLoadFailed(Drawable errorDrawable) {//失败
								// A failed download only shows the no-network toast and does not
								// open the share screen.
								Toast.makeText(activity, activity.getString(R.string.nonetwordremindtext), Toast.LENGTH_SHORT).show();
							}
							
							@Override
							public void onLoadSuccess(File resource) {//成功
								AppContextUtils.SkiptoShareactivity(activity,resource.getPath(),1);
							}
						});
					}else {
						// A url without the http prefix is passed unchanged, so it is shared as it
						// stands.
						AppContextUtils.SkiptoShareactivity(activity,url,1);
					}
					
				}
			}
		});
	}
}
