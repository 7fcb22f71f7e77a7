/*
 * Shows a photo source dialog and drives the whole pick flow for chat images, portraits and album
 * uploads. Intent extras set the mode: FROM_PAGE marks a portrait pick, KEY_ALBUM_PHOTO an album
 * upload, and "album" can open the gallery or camera at once. TakePictureUtil starts the camera or
 * gallery and holds the camera output path; onActivityResult then routes each answer by request
 * code to a preview, a crop, a description screen or straight back to the caller. Portrait crops
 * are saved as JPEG files whose paths return in PORTRAIT_FILE_PATH, with the uncropped source in
 * OLDER_PORTRAIT_FILE_PATH.
 */
package com.lormelix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.publicnumber.PublicChatActivity;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.TakePictureUtil;
import com.lormelix.util.UriUtils;
import com.lormelix.xmpp.ChatActivity;

import hk.taldazo.common.util.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectPicActivity extends Activity implements View.OnClickListener {
	public static final String CLASSSNAME = "SelectPicActivity";
	/**
	 * The launching intent itself, reused as the result so the caller's own extras come back along
	 * with the chosen paths.
	 */
	private Intent resultIntent;
	/**
	 * Path of the uncropped source image of the last portrait pick; it is kept across recreation
	 * and returned beside the cropped file.
	 */
	public String OlderPhotoPath;
	public static final String FROM_PAGE = "SET_PORTRAIT";
	public static final String PORTRAIT_FILE_PATH = "PORTRAIT_FILE_PATH";
	public static final String OLDER_PORTRAIT_FILE_PATH = "OLDER_PORTRAIT_FILE_PATH";
	public static final String KEY_ALBUM_PHOTO = "album_photo";
	public static final String KEY_MULTI_ALBUM_PHOTO = "multi_album_photo";
	/**
	 * Starts the camera and gallery and keeps the camera output path, which the camera result
	 * branches read and then clear.
	 */
	private TakePictureUtil takePictureUtil;
	private boolean isForSetPortrait = false;
	private boolean isForAlbum = false;
	private SharedPreferences mPref;
	private String installPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.chat_selectpic);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved user name becomes the prefix of each portrait file name built in
        // onActivityResult.
        installPhone = mPref.getString("pref_username_key", "");
		// Portrait mode needs the FROM_PAGE extra to hold the string "SET_PORTRAIT" itself, not
		// just any value.
		if (FROM_PAGE.equals(getIntent().getStringExtra(FROM_PAGE))) {
			isForSetPortrait = true;
		}
		takePictureUtil = new TakePictureUtil(this);
		isForAlbum = getIntent().getBooleanExtra(KEY_ALBUM_PHOTO, false);
		initView();
		// An "album" extra of "album" opens the gallery at once and "carmer" opens the camera; any
		// other value leaves the dialog waiting for a tap.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("album"))) {
			if (getIntent().getStringExtra("album").equals("album")) {
				pickPhoto();
			} else if (getIntent().getStringExtra("album").equals("carmer")) {
				if (isIntentAvailable(this,
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE)) {
					dispatchTakePictureIntent();
				} else {
					Toast.makeText(this,
							getString(R.string.cant_take_photo),
							Toast.LENGTH_SHORT).show();
					// Without a camera app the dialog stays open, so the user can still pick from
					// the gallery.
					return;
				}
			}
		}
	}

	private void initView() {
		findViewById(R.id.dialog_layout).setOnClickListener(this);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		resultIntent = getIntent();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_take_photo) {
			if (isIntentAvailable(this,
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE)) {
				dispatchTakePictureIntent();
			} else {
				Toast.makeText(this, getString(R.string.cant_take_photo),
						Toast.LENGTH_SHORT).show();
			}
		} else if (viewId == R.id.btn_pick_photo) {
			pickPhoto();
		} else {
			// Cancel, the background layout and any other listened view close the dialog.
			finish();
		}
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	private void dispatchTakePictureIntent() {
		takePictureUtil.dispatchTakePictureIntent(isForAlbum,
				isForSetPortrait);
	}

	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity handles the action under MATCH_DEFAULT_ONLY, i.e. can
		// answer an implicit intent.
		return list.size() > 0;
	}

	/**
	 * 从相册获取照片
	 * 
	 */
	private void pickPhoto() {
		takePictureUtil.pickPhoto(isForAlbum, isForSetPortrait);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch not consumed by a child view closes the dialog.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes other than RESULT_OK and RESULT_CANCELED skip both branches and only reach
		// super.
		if (resultCode == RESULT_OK) {
			if (requestCode == TakePictureUtil.SELECT_PIC_BY_PICK_PHOTO) {
				if (data == null) {
					Toast.makeText(this, getString(R.string.select_pic_error),
							Toast.LENGTH_LONG).show();
					return;
				}
				Uri photoUri = data.getData();
				if (photoUri == null) {
					Toast.makeText(this, getString(R.string.select_pic_error),
							Toast.LENGTH_LONG).show();
					return;
				}
				// The URI is turned into a file path; only paths ending in .png, .jpg or .jpeg in
				// all-lower or all-upper case pass, so "IMG.Jpg" is rejected.
				String picPath = UriUtils.getFilePathByUri(SelectPicActivity.this, photoUri);
				if (picPath != null
						&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
								|| picPath.endsWith(".jpg")
								|| picPath.endsWith(".JPG")
								|| picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG"))) {
					Intent intent = new Intent(this,
							PhotoPreviewActivity.class);
					intent.putExtra("file_path",
							picPath);
					intent.putExtra(
							"original_file_path",
							picPath);
					intent.putExtra("from_page", CLASSSNAME);
					// The preview's answer returns as request code PREVIEW_PHOTO.
					startActivityForResult(intent,
							TakePictureUtil.PREVIEW_PHOTO);
				} else {
					Toast.makeText(this,
							getString(R.string.select_pic_inccorect),
							Toast.LENGTH_LONG).show();
				}
			} else if (requestCode == TakePictureUtil.SELECT_PIC_BY_TACK_PHOTO) {
				LanguageUtils.restoreLanguageForDefine(this);
				if (takePictureUtil.getmCurrentPhotoPath() != null) {
					// The new camera shot is added to the device gallery before the preview opens.
					BitmapUtil.galleryAddPic(this, takePictureUtil.getmCurrentPhotoPath());
					Intent intent = new Intent(this,
							PhotoPreviewActivity.class);
					intent.putExtra("file_path",
							takePictureUtil.getmCurrentPhotoPath());
					intent.putExtra(
							"original_file_path",
							takePictureUtil.getmCurrentPhotoPath());
					intent.putExtra("from_page", CLASSSNAME);
					startActivityForResult(intent,
							TakePictureUtil.PREVIEW_PHOTO);
					// The path is cleared once used, so a later result cannot pick it up again.
					takePictureUtil.setmCurrentPhotoPath(null);
				}
			} else if (requestCode == TakePictureUtil.PREVIEW_PHOTO) {
				// The preview's paths are copied onto the launching intent, which becomes this
				// activity's result.
				resultIntent.putExtra(
						"file_path",
						data.getStringExtra("file_path"));
				resultIntent.putExtra(
						"original_file_path",
						data.getStringExtra("original_file_path"));
				// Boolean extras from the launcher decide whether a chat screen is also started
				// with selectPic set; the result is set and the dialog closed either way.
				if(resultIntent.getBooleanExtra("ChatActivity", false)){
					resultIntent.setClass(this, ChatActivity.class);
					resultIntent.putExtra("selectPic", true);
					startActivity(resultIntent);
				}else if(resultIntent.getBooleanExtra("PublicChatActivity", false)){
					resultIntent.setClass(this, PublicChatActivity.class);
					resultIntent.putExtra("selectPic", true);
					startActivity(resultIntent);
				}
				// data is replaced so the super call below receives the same intent.
				data = resultIntent;
				setResult(RESULT_OK, resultIntent);
				finish();
			} else if (requestCode == TakePictureUtil.SET_PORTRAIT_BY_PICK_PHOTO) {// 从照片选择回调
				if (data == null) {
					Toast.makeText(this, getString(R.string.select_pic_error),
							Toast.LENGTH_LONG).show();
					return;
				}
				Uri photoUri = data.getData();
				if (photoUri == null) {
					Toast.makeText(this, getString(R.string.select_pic_error),
							Toast.LENGTH_LONG).show();
					return;
				}
				String picPath = UriUtils.getFilePathByUri(SelectPicActivity.this, photoUri);
				if (picPath != null
						&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
								|| picPath.endsWith(".jpg")
								|| picPath.endsWith(".JPG")
								|| picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG"))) {
					// The gallery source path is remembered before cropping, because the crop
					// answer comes back as a separate result.
					OlderPhotoPath = picPath;
					takePictureUtil.startPhotoZoom(picPath);
				} else {
					Toast.makeText(this,
							getString(R.string.select_pic_inccorect),
							Toast.LENGTH_LONG).show();
				}
			} else if (requestCode == TakePictureUtil.SET_PORTRAIT_BY_TACK_PHOTO) {
				LanguageUtils.restoreLanguageForDefine(this);
				if (takePictureUtil.getmCurrentPhotoPath() != null) {
					BitmapUtil.galleryAddPic(this, takePictureUtil.getmCurrentPhotoPath());
					OlderPhotoPath = takePictureUtil.getmCurrentPhotoPath();
					takePictureUtil.startPhotoZoom(takePictureUtil.getmCurrentPhotoPath());
					takePictureUtil.setmCurrentPhotoPath(null);
				}
			} else if (requestCode == TakePictureUtil.SET_PORTRAIT_RESULT_CODE) {
				// The crop answer arrives either as a Bitmap in the "data" extra or as a URI; each
				// way is saved to a JPEG file.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bmap = (Bitmap) extras.getParcelable("data");
					// File names are the user name, an underscore and a second-resolution
					// yyyyMMddHHmmss timestamp, with a .jpg suffix.
					String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
					String imageFileName = installPhone + "_" + timeStamp;
					String filePath = BitmapUtil.getPictureStorePath(this, R.id.default_application_sdpath);
					File file = null;
					try {
						file = new File(filePath + File.separator
								+ imageFileName + ".jpg");
						file.createNewFile();
						if (bmap != null) {
							bmap= BitmapUtil.compressImage(bmap, 300);
							BitmapUtil.saveBitmaps(this, bmap,
									file);
							// The bitmap is recycled as soon as it is written, so it cannot be
							// used after this point.
							bmap.recycle();
						}
						// Path extras are added only when the file exists, yet RESULT_OK is set
						// anyway, so callers must check that PORTRAIT_FILE_PATH is present.
						if (file.exists()) {
							data.putExtra(PORTRAIT_FILE_PATH, file.getPath());
							data.putExtra(OLDER_PORTRAIT_FILE_PATH,
									OlderPhotoPath);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
					setResult(RESULT_OK, data);
				} else if (data.getData() != null) {
					Uri uri;
					Bitmap bmap;
					try {
						uri = data.getData();
						// The URI is decoded to a full bitmap through the content resolver before
						// it is compressed.
						bmap = MediaStore.Images.Media.getBitmap(
								getContentResolver(), uri);

						String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						String imageFileName = installPhone + "_" + timeStamp;
						String filePath = BitmapUtil.getPictureStorePath(this, R.id.default_application_sdpath);
						File file = new File(filePath + File.separator
								+ imageFileName + ".jpg");
						file.createNewFile();
						if (bmap != null) {
							bmap= BitmapUtil.compressImage(bmap, 300);
							BitmapUtil.saveBitmaps(this, bmap,
									file);
							bmap.recycle();
						}
						if (file.exists()) {
							data.putExtra(PORTRAIT_FILE_PATH, file.getPath());
							data.putExtra(OLDER_PORTRAIT_FILE_PATH,
									OlderPhotoPath);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					setResult(RESULT_OK, data);
				}
				finish();
			} else if (requestCode == TakePictureUtil.REQUEST_SINGLE_ALBUM_PHOTO_CODE) {// 拍照返回
				// The current camera path goes to the description screen as a one-element list;
				// its answer returns as REQUEST_SINGLE_ALBUM_PHOTO_ADD_DES_CODE.
				Intent i = new Intent(SelectPicActivity.this,
						AddDesForPhotoActivity.class);
				ArrayList<String> photoPathList = new ArrayList<String>();
				photoPathList.add(takePictureUtil.getmCurrentPhotoPath());
				i.putExtra("image_path_list",
						photoPathList);
				startActivityForResult(i, TakePictureUtil.REQUEST_SINGLE_ALBUM_PHOTO_ADD_DES_CODE);
			} else if (requestCode == TakePictureUtil.REQUEST_MULTI_ALBUM_PHOTO_CODE) {// 相册返回 可以多选
				if (data != null) {
					List<String> selectPicPathList = data
							.getStringArrayListExtra(AlbumPhotoSelectorActiviy.IMAG_LIST);
					if (selectPicPathList != null
							&& selectPicPathList.size() > 0) {
						// RESULT_UPLOAD_ALBUM_PHOTO marks a multi-photo selection and is set only for
						// a non-empty list. Otherwise the activity finishes with the default
						// RESULT_CANCELED.
						setResult(TakePictureUtil.RESULT_UPLOAD_ALBUM_PHOTO,
								data);
					}
				}
				finish();
			} else if (requestCode == TakePictureUtil.REQUEST_SINGLE_ALBUM_PHOTO_ADD_DES_CODE){
				if (resultCode == Activity.RESULT_OK) {
                    if ( data != null ){
                        String des = data.getStringExtra("des");
                        ArrayList<String> imgs = data.getStringArrayListExtra("image_path_list");
                        Intent i = new Intent();
                        // This uses the same RESULT_UPLOAD_ALBUM_PHOTO code as the multi-select
                        // branch; the caller must read the keys "select_photo_list" and
                        // "descrpiton" as spelled.
                        i.putStringArrayListExtra("select_photo_list", imgs);
                        i.putExtra("descrpiton", des);
                        setResult(TakePictureUtil.RESULT_UPLOAD_ALBUM_PHOTO, i);
                        finish();
                    }
                }
                else {
                    finish();
                }
			}
		} else if (resultCode == RESULT_CANCELED) {
			// Backing out of the camera, gallery, crop or preview also closes this dialog.
			finish();
		}
		// super runs for every result that does not return early above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the camera output path if the activity is recreated while the camera app is open.
		// SELECT_PIC_BY_TACK_PHOTO and SET_PORTRAIT_BY_TACK_PHOTO rely on that path.
		outState.putString("file_path", takePictureUtil.getmCurrentPhotoPath());
		// OlderPhotoPath must survive too, since the crop result that returns it may reach a new
		// instance.
		outState.putString(OLDER_PORTRAIT_FILE_PATH, OlderPhotoPath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restoring puts the camera path back into the TakePictureUtil created fresh in onCreate.
		takePictureUtil.setmCurrentPhotoPath(savedInstanceState.getString("file_path"));
		OlderPhotoPath = savedInstanceState.getString(OLDER_PORTRAIT_FILE_PATH);
	}
}
