/*
 * Shows one user's album of moments in a list with a header and a comment footer, and lets the
 * viewer publish, comment, praise, resend and delete entries. onCreate reads the user id from the
 * intent, builds the header, footer and MomentPhotoAdapter, registers listeners, then asks for the
 * cover image. Network replies return through onHttpTaskSuccess and onHttpTaskfailed, which pick a
 * branch by request URL, update the adapter and persist through momentHttpUtil or the database
 * task queue. Publishing runs through chained activity results into PublishUtil, whose result
 * comes back in onPublishResult. List state lives in fields inherited from the base class and in a
 * bundle kept on the application object.
 */
package com.lormelix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.TaldaZoApplication;
import com.lormelix.R;
import com.lormelix.adapter.MomentPhotoAdapter;
import com.lormelix.adapter.base.MomentsInterface;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.base.TaskManager;
import com.lormelix.bean.PublishDataInfo;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.MomentsCommentDataManager;
import com.lormelix.contacts.MomentsCommentLaudDataAdapter;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.CommentLaudInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.PicInfo;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.network.MomentHttpUtil;
import com.lormelix.tab.MoreTabActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.PublishUtil;
import com.lormelix.util.TakePictureUtil;
import com.lormelix.xmpp.XmppTool;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each implemented interface is a callback role: footer send and draft events, adapter item clicks
 * and updates, touches that close the footer, publish results, resend requests and deletions
 * received over XMPP.
 */
@SuppressLint("HandlerLeak")
public class MomentsAlbumlistActivity extends MomentsAlbumListBaseActvity implements MomentsFoot.OnSendCallBack,
		MomentsInterface.OnCircleItemClick, View.OnTouchListener, PublishUtil.OnPublishListener,
		MomentsInterface.UpdateMomentsInfoCallBack, MomentsInterface.OnResendMoment,
		XmppTool.OnMomentsMessageDelEventListener {

	
	private static final String TAG = MomentsAlbumlistActivity.class.getSimpleName();
	/**
	 * 用户的userid
	 */
	public static String USERID = "userid";
	public static String USER_NUMBER = "usernumber";

	
	
	/**
	 * Chooser panel for album, camera and text posts; it is hidden whenever an option is picked or
	 * the background is touched.
	 */
	private View ly_send_circle_button;
	private MomentsFoot mFoot;
	private TakePictureUtil takePictureUtil;
	/**
	 * Camera output path kept across recreation; onActivityResult falls back to it when
	 * takePictureUtil reports an empty path.
	 */
	private String take_photo_url;
	private TextView tv_title;

	/**
	 * These request codes must stay distinct from TakePictureUtil.SELECT_PIC_BY_TACK_PHOTO and
	 * MomentAlbumHead.REQUEST_CODE_CHANGE_COVER, since onActivityResult tells all five apart only
	 * by code.
	 */
	private final int REQUEST_CODE_SEND_CHARACTER = 1001;
	private final int REQUEST_CODE_SELECTOR_PHOTO = 1002;
	private final int REQUEST_CODE_RESEND = 1003;
	/**
	 * Used only by statrUploderAdv to report comments on shared moments that carry an
	 * advertisement id.
	 */
	private AdvHttpUtils advHttpUtils;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Restored before super so the path is in place before any later onActivityResult reads
		// it.
		take_photo_url = savedInstanceState.getString("takePhotoUrl");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The state is built in the bundle held by the application; the camera path is also
		// copied into outState, which is handed to super.
		Bundle momentsState = saveMomentsSavedInstanceState();
		outState.putString("takePhotoUrl", momentsState.getString("takePhotoUrl"));
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// InitBaseData must run first: initView reads userInfo1, and onClick and onActivityResult
		// use the takePictureUtil it creates.
		InitBaseData();
		initView();
		initListData();
		// The cover request is answered in the URL_LIST_GETCOVER branch of onHttpTaskSuccess,
		// which redraws the header again.
		onStartGetCover(UserId);
		initHeadBg(UserId);
	}
	
	/**
	 * 初始化数据
	 */
	private void InitBaseData() {
		// UserId and the other unqualified fields used here are inherited from the base activity.
		UserId = getIntent().getExtras().getString(USERID);
		advHttpUtils = new AdvHttpUtils(this, mLoginUser, userInfo, null);
		// A null result makes the page the logged-in user's own album (own title, messages button
		// shown); a found contact makes it a friend's album.
		userInfo1 = CloudContactManager.getCloudContactByUserId(this, UserId, LoginUserManager.getLoginedUserId(new AndroidConfiguration(this)));
		tv_title = (TextView) findViewById(R.id.tv_title);
		if(userInfo1 == null){
			tv_title.setText("我的相册");
		}else{
			tv_title.setText("好友相册");
			isProgress = true;
		}
		//注册数据变化监听
		newMsgObserver.onChange(true);
		// Passing true also delivers changes on URIs below the comment and laud content URI; the
		// observer is unregistered in onDestroy.
		getContentResolver().registerContentObserver(new MomentsCommentLaudDataAdapter().getContentUri(mContext),
				true, newMsgObserver);
		// Paired with the unregister call in onDestroy so deletions stop reaching a destroyed
		// activity.
		XmppTool.registerMomentsMessageDelEventListener(this);
		takePictureUtil = new TakePictureUtil(this);

	}
	
	
	private Bundle saveMomentsSavedInstanceState()
	{
		// Reuses the bundle held by the application object, or starts a new one, then fills in the
		// adapter data, page number and list scroll state and stores it back, so the state
		// outlives this activity instance.
		Bundle savedInstanceState = ((TaldaZoApplication)getApplication()).getMomentsSavedInstanceState();
		if (savedInstanceState == null) 
		{
			savedInstanceState = new Bundle();
		}
		savedInstanceState.putParcelableArrayList("dataList", ((MomentPhotoAdapter)dataAdapter).getData());
		savedInstanceState.putInt("page", page);
		savedInstanceState.putParcelable("InstanceState", listView.onSaveInstanceState());
		// The camera path is written only when one is pending, so an older path already in the
		// reused bundle is left unchanged.
		if (takePictureUtil != null && !TextUtils.isEmpty(takePictureUtil.getmCurrentPhotoPath())) 
		{
			take_photo_url = takePictureUtil.getmCurrentPhotoPath();
			savedInstanceState.putString("takePhotoUrl", take_photo_url);
		}
		((TaldaZoApplication)getApplication()).setMomentsSavedInstanceState(savedInstanceState);
		return savedInstanceState;
	}
	

	@Override
	protected void onResume() {
		// When the header's refresh flag is set, the first page (page 1, 20 rows) is reloaded from
		// the local database instead of the network, and the flag is cleared so this runs once per
		// request.
		if (mHeader != null && mHeader.isIsRefresh()) {
			ArrayList<MomentsInfo> list = MomentsDataManager.getAlbumMomentsList(mContext, UserId, 1, 20);
			setListData(new ArrayList<MomentsInfo>(list), 1, false);
			addMomentsInfos(list, mLoginUser.getUserId());
			mHeader.setIsRefresh(false);
			notifyListView();
		}
		
		// super.onResume runs after the reload, so the base class sees the refreshed list.
		super.onResume();
	}


	
	

	/**
	 *  //不同界面，不同处理
	 */
	@Override
	void initView() {
		// The header view is owned by MomentAlbumHead, which also reports resend requests back to
		// this activity.
		View mHeaderView = View.inflate(this, R.layout.moments_album_listhead, null);
		mHeader = new MomentAlbumHead(this, mHeaderView, userInfo1,userInfo);
		mHeader.setOnResendMoment(this);
		// The false argument makes the header unselectable, so list clicks on it are ignored.
		listView.addHeaderView(mHeaderView, null, false);

		ly_send_circle_button = findViewById(R.id.ly_send_circle_button);
		View mFootView = findViewById(R.id.rl_bottom);
		mFoot = new MomentsFoot(this, mFootView, userInfo, this);
		
		// The messages button is shown only on the user's own album.
		if(userInfo1 == null){
			findViewById(R.id.btn_moments_newslist).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.btn_moments_newslist).setVisibility(View.GONE);
		}
		findViewById(R.id.btn_moments_newslist).setOnClickListener(this);

		// 编辑按钮隐藏
		findViewById(R.id.btn_edit).setVisibility(View.GONE);


		findViewById(R.id.tv_album).setOnClickListener(this);
		findViewById(R.id.tv_bt_take_photo).setOnClickListener(this);
		findViewById(R.id.tv_circle_character).setOnClickListener(this);

		// Both views send touches to onTouch, which closes the comment footer.
		findViewById(R.id.view_bg).setOnTouchListener(this);
		listView.setOnTouchListener(this);
		// Removed again in onDestroy; PublishUtil is reached through getInstance, so without
		// removal it would keep calling back into this activity.
		PublishUtil.getInstance(this).addOnPublishListener(this);

	}

	@Override
	public void onHttpTaskSuccess(HttpTaskResult taskResult) {
		// The page-list branch needs both the list URL and state -1; getFinalObject carries the
		// requested page number.
		if (taskResult.getState() == -1 && taskResult.getUrl().equals(URL_LIST_REQUEST)) {

			if (taskResult.getResult() != null) {
				// isProgress is cleared only when a result object arrived.
				isProgress = false;
				Map<String, Object> resultMap = (Map<String, Object>) taskResult.getResult();
				if (resultMap.containsKey("result")) {
					String result = resultMap.get("result").toString();
					String text = resultMap.get("text").toString();
					if ("success".equals(result)) {
						@SuppressWarnings("unchecked")
						ArrayList<MomentsInfo> list = (ArrayList<MomentsInfo>) resultMap.get("list");
						if (list != null) {
							// 隐藏消息图标
							if (MoreTabActivity.instance() != null) {
								MoreTabActivity.instance().HindMomentNews();
							}
							// The reply's list is copied into a new ArrayList for the adapter,
							// while the original list is also passed to addMomentsInfos for
							// storage.
							setListData(new ArrayList<MomentsInfo>(list), (Integer) taskResult.getFinalObject(), true);
							addMomentsInfos(list, mLoginUser.getUserId());
						}
					} else {
						// On a server-side failure the same page is read from the local database
						// instead, and the server's text is shown.
						loadDataBase((Integer) taskResult.getFinalObject(), pageSize, isLoadFail);
						Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
					}
				}

			}

			// notifyListView runs whatever the outcome, so the list stops waiting even after a
			// failure.
			notifyListView();
		}else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_COMMENT)
				|| taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_REPLYCOMMENT)) {
			// Comment and reply-to-comment replies share this branch; getFinalObject is the
			// CommentInfo that was sent.
			Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = resultMap.get("result");
				final CommentInfo comment = (CommentInfo) taskResult.getFinalObject();
				if ("success".equals(result)) {
					// The pending copy is removed before the server id and timestamp are set on
					// it, and only then is the comment passed to updateCommentInfo and stored.
					String commentid = resultMap.get("commentid");
					Long cmtts = Long.parseLong(resultMap.get("cmtts"));
					((MomentPhotoAdapter) dataAdapter).remveCommentInfo(comment, false);
					comment.setCmtts(cmtts);
					comment.setCommentid(commentid);
					((MomentPhotoAdapter) dataAdapter).updateCommentInfo(comment);
					momentHttpUtil.addMomentsCommentInfos(comment);
				} else {
					String errno = resultMap.get("errno");
					// M2002 removes the whole moment; M2003 removes only the replied-to comment
					// and deletes it from the database on the database task queue; any other error
					// removes the pending comment.
					if ("M2002".equals(errno)) {
						removeMoments(comment.getMsgid(), true, true);
					} else if ("M2003".equals(errno)) {
						((MomentPhotoAdapter) dataAdapter).remveCommentInfoById(comment.getMsgid(), comment.getReplycommentid());
						
						TaskManager.getInstance().addDataBaseTask(new Runnable() {
							
							@Override
							public void run() {
								 
								 MomentsCommentDataManager.delMomentsComment(mContext, comment.getReplycommentid());
							}
						});
						
					} else {
						((MomentPhotoAdapter) dataAdapter).remveCommentInfo((CommentInfo) taskResult.getFinalObject(), true);
					}
					if (resultMap.containsKey("text")) {
						AppContextUtils.showToast(mContext, resultMap.get("text"));
					}
				}
			}
		} else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_LAUD)) {
			Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = resultMap.get("result");
				LaudInfo info = (LaudInfo) taskResult.getFinalObject();
				if ("success".equals(result)) {
					// The moment is looked up in the adapter by msgid, so the laud is attached to
					// the instance on screen before that moment is stored.
					MomentsInfo moments = ((MomentPhotoAdapter) dataAdapter).getMomentsInfoFromMsgid(info.getMsgid());
					info.setLaudid(resultMap.get("laudid"));
					String cmtts = resultMap.get("cmtts");
					// An empty cmtts stores 0; for example "1500" becomes 1500L.
					if(TextUtils.isEmpty(cmtts)){
						info.setCmtts(0L);
					}else{
						info.setCmtts(Long.parseLong(cmtts));
					}
					moments.addLaudInfo(info);
					momentHttpUtil.addMomentsInfos(moments, mLoginUser.getUserId(), false, false);
				} else {
					// Apart from M2002, a failed laud is handed back to updateLaudInfo with false.
					String errno = resultMap.get("errno");
					if ("M2002".equals(errno)) {
						removeMoments(info.getMsgid(), true, true);
					} else {
						((MomentPhotoAdapter) dataAdapter).updateLaudInfo(info, false);
					}
					if (resultMap.containsKey("text")) {
						AppContextUtils.showToast(mContext, resultMap.get("text"));
					}
				}
			}

		} else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELLAUD)) {
			// Unlike the other branches, errno is read only when the key is present and stays null
			// otherwise, so a missing code falls to the final else.
			Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = resultMap.get("result");
				LaudInfo info = (LaudInfo) taskResult.getFinalObject();
				if ("success".equals(result)) {
					MomentsInfo moments = ((MomentPhotoAdapter) dataAdapter).getMomentsInfoFromMsgid(info.getMsgid());
					momentHttpUtil.addMomentsInfos(moments, mLoginUser.getUserId(), false, false);
				} else {
					String errno = null;
					if (resultMap.containsKey("errno")) {
						errno = resultMap.get("errno");
					}
					// M2002 removes the moment but passes false as the last argument, unlike the
					// other M2002 branches.
					if ("M2002".equals(errno)) {
						removeMoments(info.getMsgid(), true, false);
					} else if ("M2004".equals(errno)) {
						// With M2004 the moment is stored as it currently stands in the adapter,
						// the same as on success.
						MomentsInfo moments = ((MomentPhotoAdapter) dataAdapter).getMomentsInfoFromMsgid(info.getMsgid());
						momentHttpUtil.addMomentsInfos(moments, mLoginUser.getUserId(), false, false);
					} else {
						((MomentPhotoAdapter) dataAdapter).updateLaudInfo(info, false);
					}
					if (resultMap.containsKey("text")) {
						AppContextUtils.showToast(mContext, resultMap.get("text"));
					}
				}
			}

		} else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELMSG)) {
			Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = resultMap.get("result");
				// Success and M2002 both remove the moment with true, true; any other error passes
				// false as the second argument.
				if ("success".equals(result)) {
					removeMoments((String) taskResult.getFinalObject(), true, true);
				} else {
					String errno = resultMap.get("errno");
					if ("M2002".equals(errno)) {
						removeMoments((String) taskResult.getFinalObject(), true, true);
					} else {
						removeMoments((String) taskResult.getFinalObject(), false, true);
					}
					if (resultMap.containsKey("text")) {
						AppContextUtils.showToast(mContext, resultMap.get("text"));
					}
				}
			}
		} else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELCOMMENT)) {
			// getFinalObject is the CommentInfo being deleted.
			Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = resultMap.get("result");
				final CommentInfo info = (CommentInfo) taskResult.getFinalObject();
				// On success the comment leaves the adapter at once, while its database row is
				// deleted later on the database task queue.
				if ("success".equals(result)) {
					((MomentPhotoAdapter) dataAdapter).remveCommentInfo(info, true);
					//数据库中删除数据
					
					TaskManager.getInstance().addDataBaseTask(new Runnable() {
						
						@Override
						public void run() {
							 
							MomentsCommentDataManager.delMomentsComment(mContext, info.getCommentid());
						}
					});
					
				} else {
					String errno = resultMap.get("errno");
					if ("M2002".equals(errno)) {
						removeMoments(info.getMsgid(), true, true);
					} else if ("M2003".equals(errno)) {
						((MomentPhotoAdapter) dataAdapter).remveCommentInfo(info, true);
						// M2003 is handled like a success: adapter removal plus database deletion
						// of the same comment id.
						TaskManager.getInstance().addDataBaseTask(new Runnable() {
							
							@Override
							public void run() {
								 
								MomentsCommentDataManager.delMomentsComment(mContext, info.getCommentid());
							}
						});
						
					} else {
						((MomentPhotoAdapter) dataAdapter).updateCommentInfo((CommentInfo) taskResult.getFinalObject());
					}
					if (resultMap.containsKey("text")) {
						AppContextUtils.showToast(mContext, resultMap.get("text"));
					}
				}
			}
		} else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_GETCOVER)) {
			// The cover URL is stored under a key built from the user id; for example, user "42"
			// uses "42SHARE_MAIN_IMAGE_URL".
			Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = resultMap.get("result");
				if ("success".equals(result)) {
					coverUrl = resultMap.get("imgurl");
					mPref.put(UserId+"SHARE_MAIN_IMAGE_URL", coverUrl);
					initHeadBg(UserId);
				} else {
					// On failure an empty URL is stored, replacing any earlier cover URL for this
					// user before the header is redrawn.
					coverUrl = "";
					mPref.put(UserId+"SHARE_MAIN_IMAGE_URL", coverUrl);
					initHeadBg(UserId);
				}
			}
		} else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_MSG_DETAIL)) {
			Map<String, Object> resultMap = (Map<String, Object>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = (String) resultMap.get("result");
				if ("success".equals(result)) {
					MomentsInfo info = (MomentsInfo) resultMap.get("msgDetail");
					// The detail is stored with both flags true before the adapter entry is
					// replaced.
					momentHttpUtil.addMomentsInfos(info, mLoginUser.getUserId(), true, true);
					((MomentPhotoAdapter) dataAdapter).updateMomentsInfo(info);
				}
			}
		}
	}

	@Override
	public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
		// On transport failure each branch restores or removes the adapter entry for the request's
		// payload; for the page list it reads the database instead.
		if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELMSG)) {
			((MomentPhotoAdapter) dataAdapter).reloadMomentsInfo((String) taskResult.getFinalObject());
		} else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELCOMMENT)) {
			((MomentPhotoAdapter) dataAdapter).updateCommentInfo((CommentInfo) taskResult.getFinalObject());
		} else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_LAUD)) {
			LaudInfo info = (LaudInfo) taskResult.getFinalObject();
			((MomentPhotoAdapter) dataAdapter).updateLaudInfo(info, false);
		} else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELLAUD)) {
			LaudInfo info = (LaudInfo) taskResult.getFinalObject();
			((MomentPhotoAdapter) dataAdapter).updateLaudInfo(info, false);
		} else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_COMMENT)
				|| taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_REPLYCOMMENT)) {
			((MomentPhotoAdapter) dataAdapter).remveCommentInfo((CommentInfo) taskResult.getFinalObject(), true);
		} else if (taskResult.getUrl().equals(URL_LIST_REQUEST)) {
			
			loadDataBase((Integer)taskResult.getFinalObject(), pageSize,isLoadFail);
			notifyListView();
		}
		// Always returns true for every URL, including ones no branch matches.
		return true;
	}

	@Override
	protected void initListData() {
		// The adapter and its three callbacks are set up before super.initListData is called.
		dataAdapter = new MomentPhotoAdapter(mContext, userInfo);
		((MomentPhotoAdapter) dataAdapter).setOnCircleItemClick(this);
		((MomentPhotoAdapter) dataAdapter).setMomentsInfoUpdateCallBack(this);
		((MomentPhotoAdapter) dataAdapter).setOnResendMomentBack(this);
		// dataList is taken from the adapter's getData(), the same call
		// saveMomentsSavedInstanceState uses.
		dataList = (ArrayList) dataAdapter.getData();
		super.initListData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit: // 编辑
			// Toggles the chooser; opening it also closes the comment footer.
			if (ly_send_circle_button.getVisibility() == View.GONE) {
				ly_send_circle_button.setVisibility(View.VISIBLE);
				mFoot.setVisibility(false);
			} else {
				ly_send_circle_button.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_album: // 相册
			ly_send_circle_button.setVisibility(View.GONE);
			Intent i = new Intent(this, AlbumPhotoSelectorActiviy.class);
			// The selector's result returns under REQUEST_CODE_SELECTOR_PHOTO and is forwarded to
			// the publish screen.
			i.putExtra("selector_type", 1);
			startActivityForResult(i, REQUEST_CODE_SELECTOR_PHOTO);
			break;
		case R.id.btn_moments_newslist: // 消息
			Intent intent = new Intent(this, CommentLaudActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_bt_take_photo: // 拍照
			ly_send_circle_button.setVisibility(View.GONE);
			// The camera result comes back as TakePictureUtil.SELECT_PIC_BY_TACK_PHOTO; the photo
			// path stays in takePictureUtil until then.
			takePictureUtil.dispatchTakePictureIntent(false, false);
			break;
		case R.id.tv_circle_character: // 文字
			ly_send_circle_button.setVisibility(View.GONE);
			Intent intentCharacter = new Intent(this, PublishCharacterActivity.class);
			intentCharacter.putExtra(PublishCharacterActivity.PUBLISH_TYPE,
					PublishCharacterActivity.PUBLISH_TYPE_CHARACTER);
			// The publish screen's result is handled in the REQUEST_CODE_SEND_CHARACTER branch,
			// which adds the moment and starts publishing.
			startActivityForResult(intentCharacter, REQUEST_CODE_SEND_CHARACTER);
			break;
		case R.id.btn_back: // 返回
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A finished text or image post is shown in the list first, then handed to PublishUtil,
		// whose result returns in onPublishResult.
		if (requestCode == REQUEST_CODE_SEND_CHARACTER && resultCode == Activity.RESULT_OK && data != null) {
			MomentsInfo info = (MomentsInfo) data.getParcelableExtra(PublishCharacterActivity.PUBLISH_DATA);
			((MomentPhotoAdapter) dataAdapter).addMomentsInfo(info);
			// 启动发布
			PublishUtil.getInstance(this).publishData(
					(PublishDataInfo) data.getParcelableExtra(PublishCharacterActivity.PUBLISH_LOCAL_DATA),
					mLoginUser);
			// Hides the empty-list placeholder now that the list has an entry.
			rl_black_empty.setVisibility(View.GONE);
		}else if (requestCode == TakePictureUtil.SELECT_PIC_BY_TACK_PHOTO &&resultCode == Activity.RESULT_OK){
			
			LanguageUtils.restoreLanguageForDefine(mContext);
			
			Log.e(TAG,"data:" + data);
			
			String take_photo_url;
			// The util's own path is preferred; the field restored from saved state is used only
			// when it is empty.
			if(TextUtils.isEmpty(takePictureUtil.getmCurrentPhotoPath()))
			{
				take_photo_url = this.take_photo_url;
			}
			else 
			{
				take_photo_url = takePictureUtil.getmCurrentPhotoPath();
			}
			
			if(!TextUtils.isEmpty(take_photo_url))
			{
				//拍照上传路径
				BitmapUtil.galleryAddPic(this, take_photo_url);
				// The util's path is cleared once used, so a later camera result cannot pick up
				// the same photo again.
				takePictureUtil.setmCurrentPhotoPath(null);
				
				ArrayList<String> list = new ArrayList<String>();
				list.add(take_photo_url);
				Intent intent = new Intent(this, PublishCharacterActivity.class);
				// A single-image list is sent as "imag_list" in image mode, and the result loops
				// back into the send branch.
				intent.putStringArrayListExtra("imag_list", list);
				
				intent.putExtra(PublishCharacterActivity.PUBLISH_TYPE, PublishCharacterActivity.PUBLISH_TYPE_IMGS);
				startActivityForResult(intent, REQUEST_CODE_SEND_CHARACTER);
			}
			
			
		}else if (requestCode == REQUEST_CODE_SELECTOR_PHOTO && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				
				// The selector's returned intent is retargeted to the publish screen, so its
				// extras reach that screen along with the image mode.
				data.setClass(this, PublishCharacterActivity.class);
				data.putExtra(PublishCharacterActivity.PUBLISH_TYPE, PublishCharacterActivity.PUBLISH_TYPE_IMGS);
				startActivityForResult(data, REQUEST_CODE_SEND_CHARACTER);
			}
		} else if (requestCode == MomentAlbumHead.REQUEST_CODE_CHANGE_COVER && resultCode == Activity.RESULT_OK) {
			// The new cover path is applied to the header directly, without a new cover request.
			String path = data.getStringExtra("path");
			if (!TextUtils.isEmpty(path)) {
				coverUrl = path;
				mHeader.setbackground(coverUrl);
			}
		}else if (requestCode == REQUEST_CODE_RESEND && resultCode == Activity.RESULT_OK && data != null) {
			MomentsInfo info = (MomentsInfo) data.getParcelableExtra("MOMENT_DATA");
			boolean isPass = data.getBooleanExtra("IS_PASS", false);
			// IS_PASS true drops the moment from the list; otherwise it is updated in place and
			// published again.
			if (isPass) {
				((MomentPhotoAdapter) dataAdapter).removeMomentsInfo(info, true);
			} else {
				((MomentPhotoAdapter) dataAdapter).updateMomentsInfo(info);
				PublishDataInfo dataInfo = info.toPublishDataInfo();
				PublishUtil.getInstance(this).publishData(dataInfo, mLoginUser);
			}
		}
		// super.onActivityResult is called for every request code, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSendClick(String msg, Object tag, String key) {
		// Sending clears the draft that onTextChange cached under the same key.
		if (!TextUtils.isEmpty(key)) {
			((MomentPhotoAdapter) dataAdapter).setCommentCache(key, null);
		}
		if (tag instanceof CommentInfo) {
			onStartReplyComment((CommentInfo) tag, msg);
		} else if (tag instanceof String) {
			onStartComment((String) tag, msg);
			
			
			// tag as a String is a msgid; the moment is read again from the local database to
			// check whether it is a shared one.
			MomentsInfo getMoments = MomentsDataManager.getMoments(this, mLoginUser.getUserId(), (String) tag);
				
			Log.i(TAG, getMoments.toString());
			if(!TextUtils.isEmpty(getMoments.getShareurl()))
			{
				// For shared moments the title holds "text|advid". For example, "abc|12" gives
				// advid 12. The last part is the advid; a title without one (a web page's "News | Site")
				// reports nothing.
				String [] spStr = getMoments.getTitle().split("\\|");
				// Only the part after the last '|' counts; for example "a|b|7" gives advid 7,
				// while "a|x" sends nothing because "x" is not all digits.
				if(spStr !=null && spStr.length != 0 && spStr.length > 1 && TextUtils.isDigitsOnly(spStr[spStr.length - 1])){
					statrUploderAdv(AdvHttpUtils.MOMENTS_COMMENT, Integer.valueOf(spStr[spStr.length - 1]),getMoments.getMsgId(), getMoments.getUserId());
				}
			}
			
		}
	}
	/**
	 * 朋友圈评论
	 */
	public void statrUploderAdv(String type, int advid,
			String msgid, String msguserid) {

		int id = advid;
		// The report is stamped with the current time in milliseconds, sent as a string.
		String time = String.valueOf(System.currentTimeMillis());
		advHttpUtils.UploderAdvTask(this, type, id, time, msgid, msguserid);

	}

	@Override
	public void onTextChange(String msg, String key) {
		// Drafts are cached per key in the adapter, so a half-written comment survives closing the
		// footer.
		if (!TextUtils.isEmpty(key)) {
			((MomentPhotoAdapter) dataAdapter).setCommentCache(key, msg);
		}
	}

	@Override
	public void onDelClick(final String msgid, final boolean isSuccess) {
		// Deletion starts only after the user confirms in the dialog.
		DialogUtil.showNormalDialogActivity(this, getString(R.string.delettips), null, null, null,
				new DialogUtil.OnDialogclickListenr() {

					@Override
					public void onClickCallBack(boolean isRight) {
						if (isRight) {
							onStartDelMsg(msgid, isSuccess);
						}
					}
				});
	}
	
	@SuppressLint("NewApi") 
	@Override
	public void replyComment(String text, final CommentInfo info, String key) {
		// On the user's own comment, a two-item menu opens: index 0 copies the text and index 1
		// deletes it; on anyone else's comment the footer opens as a reply.
		if (mLoginUser.getUserId().equals(info.getUserid())) {
			String[] contents = getResources().getStringArray(R.array.menu_copy_del);
			DialogUtil.showListDialogActivity(this, contents, new DialogUtil.OnListItemClickListenr() {
				
				@Override
				public void onListItemClickCallBack(int index) {
					if(index == 0){
						String text = info.getText();
						// API 11 and later use the android.content clipboard; older levels use the
						// android.text one.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) { 
							ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							copy.setPrimaryClip(ClipData.newPlainText(null, text));
						} else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
							android.text.ClipboardManager copyq = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
							copyq.setText(text); 
						}
					}else if(index == 1){
						onStartDelComment(info);
					}
				}
			});
		} else {
			mFoot.changeVisibility();
			mFoot.setText(text, info, key, getString(R.string.circle_comment_to, info.getName()));
		}
	}

	@Override
	public void onCommentClick(String text, String msgid, String key, MomentsInfo info) {
		// A new comment uses the msgid as the footer tag, which onSendClick reads as a new comment
		// and not a reply.
		mFoot.changeVisibility();
		mFoot.setText(text, msgid, key, getString(R.string.circle_comment));
	}

	@Override
	public void onPraiseClick(String msgid, String optype, String laudid) {
		// optype "0" adds a praise; any other value deletes the one given by laudid.
		if (optype.equals("0")) {
			onStartPraise(msgid, optype);
		} else {
			onStartdelPraise(msgid, optype, laudid);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.listview:
			// Returning false for the list lets scrolling go on after the footer closes.
			mFoot.setVisibility(false);
			break;
		case R.id.view_bg:
			mFoot.setVisibility(false);
			ly_send_circle_button.setVisibility(View.GONE);
			// The background view consumes the touch after closing both the footer and the
			// chooser.
			return true;
		}
		return false;
	}

	@Override
	public void onPublishResult(boolean isSuccess, PublishDataInfo publishData) {
		MomentsInfo info = publishData.toMomentsInfo(false);
		try {
			// Pictures are rebuilt only for exactly one media entry; for example, one object with
			// mediaSmallUrl and mediaUrl yields a one-item picture list.
			if (publishData.getMedia_ids() != null && publishData.getMedia_ids().length() == 1) {
				for (int i = 0; i < publishData.getMedia_ids().length(); i++) {
					ArrayList<PicInfo> picList = new ArrayList<PicInfo>();
					PicInfo picInfo = new PicInfo();
					JSONObject object = publishData.getMedia_ids().getJSONObject(i);
					picInfo.setPicsmallurl(object.getString("mediaSmallUrl"));
					picInfo.setPicurl(object.getString("mediaUrl"));
					picList.add(picInfo);
					info.setPicList(picList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isSuccess", isSuccess);
		map.put("info", info);
		map.put("oldMsgid", publishData.getLocalMsgId());
		// The list update is posted as LOAD_UPDATEMOMENTSINFO to momentsHandler. It carries the
		// local msgid so the entry shown before publishing can be found.
		momentsHandler.sendMessage(momentsHandler.obtainMessage(LOAD_UPDATEMOMENTSINFO, 0, 0,
				map));
		// isRefresh is set only on success.
		if(isSuccess){
			isRefresh = true;
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open footer; a second one finishes the activity.
		if (mFoot.isVisibility()) {
			mFoot.changeVisibility();
		} else {
			finish();
			super.onBackPressed();
		}

	}

	@Override
	protected void onDestroy() {
		// Undoes each registration made in InitBaseData and initView.
		PublishUtil.getInstance(this).removeOnPublishListener(this);
		getContentResolver().unregisterContentObserver(newMsgObserver);
		XmppTool.unregisterMomentsMessageDelEventListener(this);
		((TaldaZoApplication)getApplication()).addOnPublisListener();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}

	@Override
	public void updateMoments(MomentsInfo info, boolean isUpdatePic, String msgid) {
		// A given moment is stored directly; with null, onStartUpdateMoments is started for the
		// msgid instead.
		if (info != null) {
			momentHttpUtil.addMomentsInfos(info, mLoginUser.getUserId(), isUpdatePic, true);
		} else {
			onStartUpdateMoments(msgid);
		}
	}

	@Override
	public void onResendMoment(MomentsInfo info) {
		// The header's failure tip is removed before the resend screen opens; its result returns
		// under REQUEST_CODE_RESEND.
		mHeader.removeFailsTipsView(info.getMsgId());
		Intent intent = new Intent(this, MomentResendActivity.class);
		intent.putExtra("MOMENT_DATA", info);
		startActivityForResult(intent, REQUEST_CODE_RESEND);
	}

	/**
	 * momentsHandler is an inherited field, and superclass fields are set before this initializer
	 * runs, so it is not null here.
	 */
	private ContentObserver newMsgObserver = new ContentObserver(momentsHandler) {
		public void onChange(boolean selfChange) {
			// Changes flagged as self changes are ignored; others reload new-message data on the
			// database task queue rather than on the handler's thread.
			if (!selfChange) {
				TaskManager.getInstance().addDataBaseTask(new Runnable() {

					@Override
					public void run() {
						loadNewMsgData();
					}
				});
			}
		};
	};
	
	@Override
	public void onMomentsDelReceived(String msgid, CommentLaudInfo info) {
		// The msgid and info are packed into a map and posted to momentsReceivedHandler, so the
		// adapter is changed only on that handler's thread.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("msgid", msgid);
		map.put("info", info);
		momentsReceivedHandler.sendMessage(momentsReceivedHandler.obtainMessage(MOMENTS_RECEIVED, map));
		
	}
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the activity, which on
	 * Android is the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler momentsReceivedHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MOMENTS_RECEIVED) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				String msgid = (String) map.get("msgid");
				CommentLaudInfo info = (CommentLaudInfo) map.get("info");
				// With no info, the whole moment is removed by msgid; a comment type removes the
				// comment by its id; a laud type removes the laud by user id; other types do
				// nothing.
				if (info == null) {
					if (!TextUtils.isEmpty(msgid)) {
						((MomentPhotoAdapter) dataAdapter).removeMomentsInfo(msgid, false);
					}
				} else {
					if (info.getType() == CommentLaudInfo.TYPE_MSG_COMMENT) {
						((MomentPhotoAdapter) dataAdapter).remveCommentInfoById(msgid, info.getId());
					} else if (info.getType() == CommentLaudInfo.TYPE_MSG_LAUD) {
						((MomentPhotoAdapter) dataAdapter).removeLaudById(msgid, info.getUserid());
					}
				}
			}
		};
	};

}
