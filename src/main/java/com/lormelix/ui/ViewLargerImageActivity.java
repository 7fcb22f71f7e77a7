/*
 * Shows a portrait at full size and, for the user's own picture or a group's main picture, lets it
 * be replaced. The intent's image type decides whether the replace button shows and whether the
 * image counts as a group icon, which also picks the fallback drawable. Replace opens
 * SelectPicActivity. The chosen file is shown at once, then an AsyncTask uploads it to the group
 * icon or user portrait endpoint and updates local data. The login user fields are read only when
 * replace is tapped, and the upload uses them.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.xmpp.NetUtils;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import hk.taldazo.common.log.Log;

import java.io.File;
import java.util.Map;

/**
 * 集团人头像大图，并且能更改 判断是自己的头像，还是集团群头像进行相应的处理
 */
public class ViewLargerImageActivity extends ActivityBase implements View.OnClickListener {

	private ImageView back, iv_larger_image;
	private TextView tv_replace;
	/**
	 * Fallback images shown when loading fails, personal or group, chosen by isGroup.
	 */
	private final int DEFAULT_ICON = R.drawable.bg_personal_head_default;
	private final int DEFAULT_ICON_GROUP = R.drawable.bg_group_default_big;
	private String imageType;
	// 手机号码
	private String installPhone;
	// 用户ID
	private String userid;
	// 集团人的头像URL
	private String iconurl;
	private Configuration configuration;
	private User mLoginUser;
	private String TAG = "ViewLargerImageActivity";
	/**
	 * Accepted values of the IMAGE_TYPE extra: the own and group-main types show the replace
	 * button, the other two hide it.
	 */
	public static final String OWN_IMAGE = "own_image";
	public static final String OTHER_IMAGE = "other_image";
	public static final String GROUP_MAIN_IMAGE = "group_main_image";
	public static final String GROUP_OTHER_IMAGE = "group_OTHER_image";
	public static final String IMAGE_TYPE = "image_type";
	public static final String GROUP_ID = "group_id";
	public static final String ICON_URL = "iconurl";
	public static final String FOUNDER_ID = "FOUNDER_ID";
	public static final int SET_PORTRAIT_REQUEST_CODE = 10;
	protected String groupId;
	/**
	 * True for both group types; selects the group fallback image, the group upload URL and the
	 * group database update.
	 */
	private boolean isGroup = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_larger_image);
		// initView must run first so tv_replace and iv_larger_image exist when initData sets
		// visibility and loads the image.
		initView();
		initData();
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		imageType = getIntent().getStringExtra(IMAGE_TYPE);
		Log.e(TAG, "请传入正确的imageType" + imageType);
		// With no image type, nothing is loaded and the replace button keeps the visibility it had
		// after initView.
		if (imageType != null) {
			if (imageType.equals(OWN_IMAGE)) {
				tv_replace.setVisibility(View.VISIBLE);
			} else if (imageType.equals(OTHER_IMAGE)) {
				tv_replace.setVisibility(View.GONE);
			} else if (imageType.equals(GROUP_MAIN_IMAGE)) {
				tv_replace.setVisibility(View.VISIBLE);
				isGroup = true;
				groupId = getIntent().getStringExtra(GROUP_ID);
			} else if (imageType.equals(GROUP_OTHER_IMAGE)) {
				tv_replace.setVisibility(View.GONE);
				isGroup = true;
				groupId = getIntent().getStringExtra(GROUP_ID);
			}

			// An unknown image type still loads the URL, with the personal fallback because
			// isGroup stays false.
			iconurl = getIntent().getStringExtra(ICON_URL);
			ImageManager.getImageLoader().loadImage(
					ViewLargerImageActivity.this,
					iconurl,
					new Options.Builder().setErrorId(
							isGroup ? DEFAULT_ICON_GROUP : DEFAULT_ICON)
							.build(), iv_larger_image);
		}

	}

	/**
	 * 获取控件 初始化
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_replace = (TextView) findViewById(R.id.tv_replace);
		tv_replace.setOnClickListener(this);
		// When the intent carries the FOUNDER_ID category, the button is hidden unless the
		// FOUNDER_ID extra equals userid.
		if (getIntent().hasCategory(FOUNDER_ID)) {
			if (!getIntent().getStringExtra(FOUNDER_ID).equals(userid)) {
				tv_replace.setVisibility(View.GONE);
			}
		}
		iv_larger_image = (ImageView) findViewById(R.id.iv_larger_image);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.back) {
			finish();
		} else if (viewId == R.id.tv_replace) {
			// The login user is read on tap, and its phone number and id are kept for the upload
			// started in onActivityResult.
			configuration = new AndroidConfiguration(this);
			mLoginUser = LoginUserManager.getLoginedUser(configuration);
			installPhone = mLoginUser.getUserNumber();
			userid = mLoginUser.getUserId();
			Intent intent = new Intent(this, SelectPicActivity.class);
			intent.putExtra("SET_PORTRAIT",
					"SET_PORTRAIT");
			// The result returns to onActivityResult with this request code.
			startActivityForResult(intent, SET_PORTRAIT_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed selection that returns data is processed; a cancelled pick leaves the
		// current image.
		if (resultCode == RESULT_OK && requestCode == SET_PORTRAIT_REQUEST_CODE
				&& data != null) {
			final String portraitFilePath = data
					.getStringExtra("PORTRAIT_FILE_PATH");
			String fileUri = "file://" + portraitFilePath;
			ImageManager.getImageLoader().loadImage(
					ViewLargerImageActivity.this,
					fileUri,
					new Options.Builder().setErrorId(
							isGroup ? DEFAULT_ICON_GROUP : DEFAULT_ICON)
							.build(), iv_larger_image);
			AsyncTask<Void, Void, Boolean> setPortraitTask = new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					if (!isGroup) {
						// For the user's own portrait, the local record first points both URLs at
						// the local file, then is overwritten with server URLs if the upload
						// succeeds.
						UserInfoDataManager.updatePortraitUrl(
								ViewLargerImageActivity.this, installPhone,
								portraitFilePath, portraitFilePath);
					}
					if (isGroup) {
						String url = TaldazoHttpUtils.getAuthRequestUrl(
								ViewLargerImageActivity.this,
								R.string.update_group_icon_url);
						// The group upload passes null where the user upload passes the phone
						// number, and adds the group id.
						Map<String, String> resultMap = NetUtils
								.uploadUserFileV2(ViewLargerImageActivity.this, url,
										new File(portraitFilePath), null,
										userid, groupId);
						if (resultMap != null) {
							// Index 0 holds the full portrait URL and index 1 the thumbnail; a
							// missing key becomes an empty string.
							String[] iconUrl = new String[2];
							if (resultMap.containsKey("portraitUrl")) {
								iconUrl[0] = resultMap.get("portraitUrl");
							} else {
								iconUrl[0] = "";
							}
							if (resultMap.containsKey("portraitThumbnailUrl")) {
								iconUrl[1] = resultMap
										.get("portraitThumbnailUrl");
							} else {
								iconUrl[1] = "";
							}
							Log.i(TAG, "iconUrl[0]" + iconUrl[0]
									+ ";iconUrl[1]" + iconUrl[1]);
							GroupDataManager.updateGroupIcon(
									ViewLargerImageActivity.this, groupId,
									iconUrl, null);
							Intent intent = new Intent();
							// The caller receives the server's full-size URL, not the local file
							// path.
							intent.putExtra("PORTRAIT_FILE_PATH",
									resultMap.get("portraitUrl"));
							setResult(RESULT_OK, intent);
							return true;
						}
					} else {
						String url = TaldazoHttpUtils.getAuthRequestUrl(ViewLargerImageActivity.this, R.string.set_user_portrait_url_v2);
						Map<String, String> resultMap = NetUtils.uploadUserFileV2(ViewLargerImageActivity.this,
								url, new File(portraitFilePath), installPhone, userid);
						if (resultMap != null) {
							UserInfoDataManager.updatePortraitUrl(ViewLargerImageActivity.this,
									installPhone, resultMap.get("portraitUrl"),
									resultMap.get("portraitThumbnailUrl"));
							Intent intent = new Intent();
							intent.putExtra("PORTRAIT_FILE_PATH",
									resultMap.get("portraitUrl"));
							setResult(RESULT_OK, intent);
							return true;
						}

					}

					// A null result map from either upload ends here and leads to the failure
					// toast.
					return false;
				}

				@Override
				protected void onPreExecute() {
					// Runs on the main thread before doInBackground, so the dialog stays up during
					// the upload.
					ProgressDialogUtil.show(ViewLargerImageActivity.this,
							getString(R.string.photo_uploading));
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					ProgressDialogUtil.hide();
					// result cannot be null, because doInBackground returns only true or false.
					if (!result) {
						Toast.makeText(ViewLargerImageActivity.this,
								R.string.photo_upload_failed, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(ViewLargerImageActivity.this,
								R.string.photo_upload_success,
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			setPortraitTask.execute();
		}

	}

}
