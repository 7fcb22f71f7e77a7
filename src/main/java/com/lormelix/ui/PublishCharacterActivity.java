/*
 * Composes a moments post in one of six publish types read from the launch extras, then either
 * returns it to the starting activity or publishes it here. onCreate loads the logged-in user and
 * an ad upload helper, binds the views, and then initData shows the text-only, picture-grid or
 * shared-link layout for the chosen type. The send button leads to startPublish, which builds a
 * PublishDataInfo and a MomentsInfo and queues a local database insert. Share types are then sent
 * through PublishUtil, while text and picture posts go back as the activity result. When the
 * ADVSHARE extra is set, an ad-share upload runs first, and its callbacks either resume publishing
 * or stop it; text mode also keeps an unsent draft in shared preferences for each user.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.PicSelectGridAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.TaskManager;
import com.lormelix.bean.PublishDataInfo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.bo.WebViewJsBo;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.PicInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.PublishUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.lormelix.util.TakePictureUtil;
import com.umeng.analytics.MobclickAgent;

import hk.taldazo.common.util.BitmapUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Description: 根据不同界面组装发布数据
 */
public class PublishCharacterActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AdvHttpUtils.OnAdvUploderCallBackLister {
	/**
	 * Extra keys: PUBLISH_TYPE picks the mode in the launch bundle, while PUBLISH_DATA and
	 * PUBLISH_LOCAL_DATA carry the MomentsInfo and PublishDataInfo back in the result intent for
	 * text and picture posts.
	 */
	public static String PUBLISH_TYPE = "PUBLISH_TYPE";
	public static String PUBLISH_DATA = "PUBLISH_DATA";
	public static String PUBLISH_LOCAL_DATA = "PUBLISH_LOCAL_DATA";
	/**
	 * Publish type codes; startPublish writes the chosen code as a string into the post's message
	 * type, so these numbers reach the published data.
	 */
	public static int PUBLISH_TYPE_CHARACTER = 0;
	public static int PUBLISH_TYPE_IMGS = 1;
	public static int PUBLISH_TYPE_SEND_MOMENT = 2;
	public static int PUBLISH_TYPE_ADVSEND_MOMENT = 3;
	public static int PUBLISH_TYPE_MERCHANT_MOMENT = 4;
	public static int PUBLISH_TYPE_SEND_WEBURL = 5;
	/**
	 * Request code for the album picker; camera results come back under TakePictureUtil's own
	 * request code instead.
	 */
	private static final int REQUEST_CODE_GET_POHOT = 1001;

	private LinearLayout btn_back;
	private Button btn_send;
	private EditText et_text;
	private TextView tv_remaining_text;

	/**
	 * Character cap enforced in onTextChanged, and also the right-hand number of the "n/1000"
	 * counter.
	 */
	private final int maxLength = 1000;
	private int nowLength = 0;
	/**
	 * Replaced in initData by the bundle value, which falls back to PUBLISH_TYPE_CHARACTER when
	 * the key is absent.
	 */
	private int publishType = PUBLISH_TYPE_IMGS;
	private GridView gv_item_imgs;
	private PicSelectGridAdapter adapter;

	private TakePictureUtil takePictureUtil;

	private User mLoginUser;

	/**
	 * Remembers whether the trimmed text was empty at the last change, so text mode restyles the
	 * send button only when the text switches between empty and non-empty.
	 */
	private boolean isEditEmty = true;
	private SharedPreferencesUtil mPref;
	private UserInfo userInfo;

	private AdvHttpUtils advHttpUtils;
	/**
	 * Raw JSON of the shared item from the SHARE_TEXT extra, parsed again by JSONUtil at each use;
	 * when it is non-empty, startPublish also sets the title and share URL.
	 */
	private String ShareText;
	private ImageView share_item;
	private TextView share_text;
	/**
	 * Ad id from the ADVID extra, 0 when absent, passed on by statrUploderAdv.
	 */
	private int advid;
	/**
	 * Stays empty unless the ADVSHARE extra is present; onClick runs the ad upload before
	 * publishing only when it equals "ADVSHARE".
	 */
	private String ShareForm = "";
	private RelativeLayout share_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_character);
		// Order matters: InitBaseData sets mLoginUser, which initData needs for the draft key, and
		// initView binds the views that initData configures.
		InitBaseData();
		initView();
		initData();
	}

	private void InitBaseData() {
		// The helper receives this activity as its callback listener, so OnAdvUploderSuccessBack
		// and OnAdvUploderFailureBack run here.
		mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(
				PublishCharacterActivity.this));
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(
				mLoginUser.getUserNumber(), this);
		advHttpUtils = new AdvHttpUtils(PublishCharacterActivity.this,
				mLoginUser,userInfo, null);
		advHttpUtils
				.setOnAdvUploderCallBackLister(PublishCharacterActivity.this);
	}

	private void initData() {
		Intent intent = getIntent();
		// Reads extras without a null check, so the launch intent must carry a bundle.
		Bundle bundle = intent.getExtras();
		publishType = bundle.getInt(PUBLISH_TYPE, PUBLISH_TYPE_CHARACTER);

		if (PUBLISH_TYPE_IMGS == publishType) {
			ArrayList<String> dataList = null;
			// Images already chosen by the caller arrive under "imag_list"; otherwise the grid
			// starts empty and updateSendBt disables sending.
			if (bundle.containsKey("imag_list")) {
				dataList = bundle.getStringArrayList("imag_list");
			} else {
				dataList = new ArrayList<String>();
			}
			// 创建Adapter
			adapter = new PicSelectGridAdapter(this, dataList);
			gv_item_imgs.setAdapter(adapter);
			gv_item_imgs.setVisibility(View.VISIBLE);
			gv_item_imgs.setOnItemClickListener(this);
			gv_item_imgs.setOnItemLongClickListener(this);
			share_item.setVisibility(View.GONE);
			share_text.setVisibility(View.GONE);
			share_rl.setVisibility(View.GONE);
			updateSendBt();
		} else if (PUBLISH_TYPE_CHARACTER == publishType) {
			mPref = new SharedPreferencesUtil(PublishCharacterActivity.this);
			// The draft key is the user id plus a string resource, so each user keeps a separate
			// draft; setText runs the TextWatcher registered in initView, which updates the
			// counter and the send button.
			String saveText = mPref.get(mLoginUser.getUserId()
					+ this.getString(R.string.pref_moments_drafts), "");
			et_text.setText(saveText);
			gv_item_imgs.setVisibility(View.GONE);

			share_item.setVisibility(View.GONE);
			share_text.setVisibility(View.GONE);
			share_rl.setVisibility(View.GONE);
			et_text.setSelection(saveText.length());
		} else if (PUBLISH_TYPE_SEND_MOMENT == publishType
				|| PUBLISH_TYPE_ADVSEND_MOMENT == publishType
				|| PUBLISH_TYPE_MERCHANT_MOMENT == publishType) {
			gv_item_imgs.setVisibility(View.GONE);
			share_item.setVisibility(View.VISIBLE);
			share_text.setVisibility(View.VISIBLE);
			share_rl.setVisibility(View.VISIBLE);
			// The three moment-share types show the share title and the first media image, and
			// sending is enabled at once because no text is required; get(0) needs at least one
			// media entry.
			ShareText = getIntent().getStringExtra("SHARE_TEXT");
			WebViewJsBo bo = new WebViewJsBo();
			bo = JSONUtil.GetWebJason(ShareText);
			ShareForm = intent.getStringExtra("ADVSHARE");
			advid = intent.getIntExtra("ADVID", 0);
			share_text.setText(bo.getTitle());
			ImageLoaderWrapper.loadHeadPortrait(mContext,bo.getMedia_ids().get(0).getMediaUrl(), share_item);
			btn_send.setBackgroundResource(R.drawable.loginbutton);
			btn_send.setClickable(true);
		} else if (PUBLISH_TYPE_SEND_WEBURL == publishType) {
			gv_item_imgs.setVisibility(View.GONE);
			share_item.setVisibility(View.VISIBLE);
			share_text.setVisibility(View.VISIBLE);
			share_rl.setVisibility(View.VISIBLE);
			ShareText = getIntent().getStringExtra("SHARE_TEXT");
			WebViewJsBo bo = new WebViewJsBo();
			bo = JSONUtil.GetWebJason(ShareText);
			share_text.setText(bo.getTitle());
			if (bo.getMedia_ids() != null) {
			    String iconUrl = bo.getMedia_ids().get(0).getMediaSmallUrl();
			    if (iconUrl.equals("web_shareIconUrl")) {
			        iconUrl = "drawable://" + R.drawable.web_share;
                }
				ImageLoaderWrapper.loadHeadPortrait(this, iconUrl, share_item);
			} else {
			    String iconurl = "drawable://" + R.drawable.web_share;
				ImageLoaderWrapper.loadHeadPortrait(this, iconurl, share_item);
			}
			btn_send.setBackgroundResource(R.drawable.loginbutton);
			btn_send.setClickable(true);
		}
	}

	/**
	 * Used only in picture mode: an empty grid makes the send button unclickable with the
	 * btn_im_blue_down background. It is called again after every add or delete.
	 */
	private void updateSendBt() {
		if (adapter.getListCount() == 0) {
			btn_send.setBackgroundResource(R.drawable.btn_im_blue_down);
			btn_send.setClickable(false);
		} else {
			btn_send.setBackgroundResource(R.drawable.loginbutton);
			btn_send.setClickable(true);
		}
	}

	private void initView() {
		btn_back = (LinearLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		et_text = (EditText) findViewById(R.id.et_text);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		tv_remaining_text = (TextView) findViewById(R.id.tv_remaining_text);
		tv_remaining_text = (TextView) findViewById(R.id.tv_remaining_text);
		gv_item_imgs = (GridView) findViewById(R.id.gv_item_imgs);
		et_text.addTextChangedListener(this);

		share_item = (ImageView) findViewById(R.id.share_item);
		share_text = (TextView) findViewById(R.id.share_text);
		share_rl = (RelativeLayout) findViewById(R.id.cmss);

	}

	@Override
	protected void onDestroy() {
		// Saves the trimmed text as a draft in text mode however the screen closes; mPref is
		// rebuilt if initData did not create it.
		if (PUBLISH_TYPE_CHARACTER == publishType) {
			if (mPref == null) {
				mPref = new SharedPreferencesUtil(PublishCharacterActivity.this);
			}
			mPref.put(
					mLoginUser.getUserId()
							+ this.getString(R.string.pref_moments_drafts), et_text
							.getText().toString().trim());
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackClick();
			break;
		case R.id.btn_send:
			// Hides the keyboard and reports an analytics event before choosing how to publish.
			AppContextUtils.hidesoftInput(mContext, et_text);
			MobclickAgent.onEvent(this, "moments_send");
			// Ad shares show a progress dialog the user cannot cancel and publish only from the
			// upload callback; all other cases publish immediately.
			if(!TextUtils.isEmpty(ShareForm)){
			if(ShareForm.equals("ADVSHARE")){
				ProgressDialogUtil.showUnCancelDialog(this, getString(R.string.doing));
				statrUploderAdv(AdvHttpUtils.MOMENTS_SHARE);
		 	}else{
	    	 startPublish();
		    }
			}else{
			startPublish();
			}
			break;
		}

	}

	private void onBackClick() {
		// Only picture mode asks before discarding, and it finishes only on the right-hand button;
		// other modes close at once, and text mode's draft is still saved by onDestroy.
		if (PUBLISH_TYPE_IMGS == publishType) {
			DialogUtil.showNormalDialogActivity(this,
					getString(R.string.discard_changes),
					new DialogUtil.OnDialogclickListenr() {
						@Override
						public void onClickCallBack(boolean isRight) {
							if (isRight) {
								finish();
							}
						}
					});
		} else {
			finish();
		}
	}

	private void startPublish() {
		PublishDataInfo dataInfo = new PublishDataInfo();
		// The millisecond timestamp is the message timestamp and, with the user id in front, the
		// local message id, e.g. user "42" at 1000 gives "421000".
		dataInfo.setMsgts("" + System.currentTimeMillis());
		dataInfo.setLocalMsgId(mLoginUser.getUserId()+dataInfo.getMsgts());
		dataInfo.setUserId(mLoginUser.getUserId());
		dataInfo.setText(et_text.getText().toString().trim());
		dataInfo.setState(4);
		WebViewJsBo bo;
		String title;
		if (!TextUtils.isEmpty(ShareText)) {
			bo = new WebViewJsBo();
			bo = JSONUtil.GetWebJason(ShareText);
			if(!TextUtils.isEmpty(bo.getId())){
				// The title gets "|" and the share id appended when an id exists, e.g. title
				// "News" with id "7" gives "News|7".
				title =bo.getTitle().concat("|").concat(bo.getId());
			 }else{
				 title = bo.getTitle();
			 }
			dataInfo.setTitle(title);
			dataInfo.setShareurl(bo.getShareurl());
		}
		// Clearing the editor before finishing means onDestroy stores an empty draft after a text
		// post is sent.
		et_text.setText("");

		dataInfo.setMsgtype("" + publishType);

		if (publishType == PUBLISH_TYPE_IMGS) {
			// Grid picture paths are attached before conversion so that the MomentsInfo built next
			// carries them.
			dataInfo.setMediaInfos(adapter.getDataList(), dataInfo);
		}
		// info is converted here, before the share branches; those branches then set a one-item
		// picture list and its JSON form directly on info, taken from the first media entry.
		final MomentsInfo info = dataInfo.toMomentsInfo(false);
		if (publishType == PUBLISH_TYPE_SEND_MOMENT
				|| publishType == PUBLISH_TYPE_ADVSEND_MOMENT
				|| publishType == PUBLISH_TYPE_MERCHANT_MOMENT) {
			bo = new WebViewJsBo();
			bo = JSONUtil.GetWebJason(ShareText);
			dataInfo.setShareurl(bo.getShareurl());
			if(!TextUtils.isEmpty(bo.getId())){
			  title =bo.getTitle().concat("|").concat(bo.getId());
			}else{
				 title = bo.getTitle();
			}
			dataInfo.setTitle(title);
			ArrayList<PicInfo> picList = new ArrayList<PicInfo>();
			PicInfo info2 = new PicInfo();
			info2.setPicsmallurl(bo.getMedia_ids().get(0).getMediaSmallUrl());
			info2.setPicurl(bo.getMedia_ids().get(0).getMediaUrl());
			picList.add(info2);
			info.setPicList(picList);
			// The JSON form mirrors picList with picurl and picsmallurl keys; if a put throws, the
			// array stays empty and is stored as "[]".
			JSONArray jArray = new JSONArray();
			JSONObject json = new JSONObject();
			try {
				json.put("picurl", bo.getMedia_ids().get(0).getMediaUrl());
				json.put("picsmallurl", bo.getMedia_ids().get(0)
						.getMediaSmallUrl());
				jArray.put(json);
			} catch (Exception e) {
			}
			info.setJsonPicList(jArray.toString());
		} else if (publishType == PUBLISH_TYPE_SEND_WEBURL) {
			bo = new WebViewJsBo();
			bo = JSONUtil.GetWebJason(ShareText);
			dataInfo.setShareurl(bo.getShareurl());
            if(!TextUtils.isEmpty(bo.getId())){
             	 title =bo.getTitle().concat("|").concat(bo.getId());
             }else{
            	 title = bo.getTitle();
             }
			dataInfo.setTitle(title);
			// Web URL shares without media get no picture list on info.
			if (bo.getMedia_ids() != null) {
			ArrayList<PicInfo> picList = new ArrayList<PicInfo>();
			PicInfo info2 = new PicInfo();
			info2.setPicsmallurl(bo.getMedia_ids().get(0).getMediaSmallUrl());
			info2.setPicurl(bo.getMedia_ids().get(0).getMediaUrl());
			picList.add(info2);
			info.setPicList(picList);
			JSONArray jArray = new JSONArray();
			JSONObject json = new JSONObject();
			try {
				json.put("picurl", bo.getMedia_ids().get(0).getMediaUrl());
				json.put("picsmallurl", bo.getMedia_ids().get(0)
						.getMediaSmallUrl());
				jArray.put(json);
			} catch (Exception e) {
			}
			info.setJsonPicList(jArray.toString());
			}
			
		}
		// The local insert runs on the database task queue and is not awaited, so it may finish
		// after this activity has closed; info is final so the Runnable can capture it.
		TaskManager.getInstance().addDataBaseTask(new Runnable() {
			@Override
			public void run() {
				MomentsDataManager.addMoments(mContext, info,
						mLoginUser.getUserId(), true, true);
			}
		});
		if (publishType == PUBLISH_TYPE_SEND_MOMENT
				|| publishType == PUBLISH_TYPE_ADVSEND_MOMENT
				|| publishType == PUBLISH_TYPE_MERCHANT_MOMENT) {
			// Share types attach the full media id list parsed from the share JSON and send
			// through PublishUtil directly.
			dataInfo.setMedia_ids(JSONUtil.GetWebJasons(ShareText));
			if (publishType == PUBLISH_TYPE_ADVSEND_MOMENT) {
				dataInfo.setMsgtype("" + PUBLISH_TYPE_ADVSEND_MOMENT);
			}
			if (publishType == PUBLISH_TYPE_MERCHANT_MOMENT) {
				dataInfo.setMsgtype("" + PUBLISH_TYPE_MERCHANT_MOMENT);
			}
			PublishUtil.getInstance(PublishCharacterActivity.this)
			.publishData(dataInfo, mLoginUser);
		}else if (publishType == PUBLISH_TYPE_SEND_WEBURL) {
		    dataInfo.setMedia_ids(JSONUtil.GetWebJasons(ShareText));
		    dataInfo.setMsgtype("" + PUBLISH_TYPE_SEND_WEBURL);
		    PublishUtil.getInstance(PublishCharacterActivity.this)
                    .publishData(dataInfo, mLoginUser);
		} else {
			// Text and picture posts are not sent here; both objects go back to the starting
			// activity with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra(PUBLISH_DATA, info);
			intent.putExtra(PUBLISH_LOCAL_DATA, dataInfo);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The length counts trimmed text, but truncation keeps the first 1000 raw characters, e.g.
		// 1001 trimmed characters leave the first 1000 with the cursor at the end; setText
		// re-enters this method with the shorter text.
		String textlenth = s.toString().trim();
		nowLength = textlenth.length();
		if (nowLength > maxLength) {
			String str = s.subSequence(0, maxLength).toString();
			et_text.setText(str);
			et_text.setSelection(str.length());
			AppContextUtils.showToast(mContext, R.string.exceeded_the_limit);
		}

		// Counter shows the trimmed length, e.g. "12/1000".
		tv_remaining_text.setText(nowLength + "/" + maxLength);

		// Only text mode ties the send button to the text; picture mode follows the grid count and
		// share modes are always enabled.
		if (publishType == PUBLISH_TYPE_CHARACTER) {
			if (nowLength == 0) {
				isEditEmty = true;
				btn_send.setBackgroundResource(R.drawable.btn_im_blue_down);
				btn_send.setClickable(isEditEmty ? false : true);
			} else if (isEditEmty) {
				btn_send.setBackgroundResource(R.drawable.loginbutton);
				isEditEmty = false;
				btn_send.setClickable(isEditEmty ? false : true);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Long-pressing a real photo asks before deleting it; on a cell with no photo info nothing
		// happens, yet returning true still consumes the event.
		if (adapter.getAlbumPhotoInfo(position) != null) {
			DialogUtil.showNormalDialogActivity(this,
					getString(R.string.deletphotos),
					new DialogUtil.OnDialogclickListenr() {
						@Override
						public void onClickCallBack(boolean isRight) {
							if (isRight) {
								adapter.delData(position);
								updateSendBt();
							}
						}
					});
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// A cell with no photo info is the add-picture cell; dialog item 0 opens the album picker
		// and item 1 the camera.
		if (adapter.getAlbumPhotoInfo(position) == null) {
			String[] contents = getResources().getStringArray(
					R.array.list_select_pic);
			DialogUtil.showListDialogActivity(this, contents,
					new DialogUtil.OnListItemClickListenr() {
						@Override
						public void onListItemClickCallBack(int index) {
							if (index == 0) {
								Intent i = new Intent(
										PublishCharacterActivity.this,
										AlbumPhotoSelectorActiviy.class);
								// The album limit is 9 minus the tapped position, e.g. position 3
								// allows 6 more pictures.
								i.putExtra("max_num",
										9 - position);
								i.putExtra("selector_type", 1);
								startActivityForResult(i, REQUEST_CODE_GET_POHOT);
							} else if (index == 1) {
								if (takePictureUtil == null) {
									takePictureUtil = new TakePictureUtil(
											PublishCharacterActivity.this);
								}
								takePictureUtil.dispatchTakePictureIntent(
										false,false);
							}
						}
					});
		} else {
			// Tapping an existing picture opens a view-only preview of the whole list, starting at
			// that index.
			ArrayList<String> dataList = adapter.getDataList();
			Intent i = new Intent(this,
					AlbumPhotoSelectorPreviewActivity.class);
			i.putStringArrayListExtra("preview_photo_list", dataList);
			i.putExtra("index", position);
			i.putExtra("only_show", true);
			startActivity(i);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album results append the returned "imag_list" paths; a missing list changes nothing.
		if ((requestCode == REQUEST_CODE_GET_POHOT) && (resultCode == RESULT_OK)
				&& (null != data)) {
			Bundle bundle = data.getExtras();
			ArrayList<String> list = bundle.getStringArrayList("imag_list");
			if (list != null) {
				adapter.addDataList(list);
				updateSendBt();
			}
		} else if (requestCode == TakePictureUtil.SELECT_PIC_BY_TACK_PHOTO
				&& resultCode == RESULT_OK) {
			// This is the camera result, and the photo is read from the path kept by
			// takePictureUtil.
			LanguageUtils.restoreLanguageForDefine(mContext);
			// The stored path is added to the gallery and to the grid, then cleared so a later
			// result cannot reuse it.
			String url = takePictureUtil.getmCurrentPhotoPath();
			if (!TextUtils.isEmpty(url)) {
				BitmapUtil.galleryAddPic(this,
						takePictureUtil.getmCurrentPhotoPath());
				takePictureUtil.setmCurrentPhotoPath(null);
				ArrayList<String> list = new ArrayList<String>();
				list.add(url);
				adapter.addDataList(list);
				updateSendBt();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		onBackClick();
	}

	/**
	 * Shown when the ad upload fails; confirming closes the screen without publishing anything.
	 */
	private void showNoRewardDialog(String text) {
		new DialogUtil(PublishCharacterActivity.this).showQRNormal(
				PublishCharacterActivity.this, text,
				new DialogUtil.OnDialogclickListenr() {
					@Override
					public void onClickCallBack(boolean isRight) {
						if (isRight) {
							finish();
						}
					}
				});
	}

	/**
	 * Sends the ad upload with advid, the current millisecond time and two empty strings; the
	 * outcome arrives through the two callbacks below.
	 */
	public void statrUploderAdv(String type) {
		int id = advid;
		String time = String.valueOf(System.currentTimeMillis());
		advHttpUtils.UploderAdvTask(this, type, id, time, "", "");
	}

	/**
	 * On success, hides the progress dialog and continues with the normal publish.
	 */
	public void OnAdvUploderSuccessBack(String message, String type) {
		ProgressDialogUtil.hide();
		startPublish();
	}

	/**
	 * On failure, hides the progress dialog and shows the no-reward message instead of publishing.
	 */
	public void OnAdvUploderFailureBack(String message, String type) {
		ProgressDialogUtil.hide();
		showNoRewardDialog(getString(R.string.adv_notreword));
	}
}
