/*
 * Runs the moments feed screen: it shows a list of moments with a header and a comment bar,
 * publishes new or resent moments, and applies server replies for comments, lauds, deletions, the
 * cover image and moment details to the shared MomentsAdapter. On start it first tries to rebuild
 * the list, page and scroll position from a Bundle, either the saved state or one kept on the
 * application object, and only builds an empty adapter and loads data when that fails. Most user
 * actions change the adapter at once and send a request; onHttpTaskSuccess and onHttpTaskfailed
 * then confirm or undo that change, using the object attached to each request. Deletion events
 * arriving through XmppTool are passed through a Handler before they touch the adapter. The
 * publish, content observer, XmppTool and application listener registrations made while starting
 * are undone in onDestroy.
 */
package com.lormelix.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lormelix.TaldaZoApplication;
import com.lormelix.R;
import com.lormelix.adapter.MomentsAdapter;
import com.lormelix.adapter.base.MomentsInterface;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.base.TaskManager;
import com.lormelix.bean.PublishDataInfo;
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
 * Screen that acts as its own callback for the comment bar send and text events, list item clicks,
 * touches, publish results, moment updates, resend requests and moment deletion events.
 */
public class MomentsListActivity extends MomentsListBaseActivity implements MomentsFoot.OnSendCallBack, MomentsInterface.OnCircleItemClick, View.OnTouchListener,
		PublishUtil.OnPublishListener, MomentsInterface.UpdateMomentsInfoCallBack, MomentsInterface.OnResendMoment, XmppTool.OnMomentsMessageDelEventListener {
	private static final String TAG = MomentsListActivity.class.getSimpleName();
	// 新的朋友圈按钮
	private View ly_send_circle_button;
	/**
	 * Reply codes for startActivityForResult. onActivityResult tests its branches in order, so a
	 * value equal to TakePictureUtil.SELECT_PIC_BY_TACK_PHOTO or
	 * MomentsHeader.REQUEST_CODE_CHANGE_COVER would send a reply to the wrong branch.
	 */
	private final int REQUEST_CODE_SEND_CHARACTER = 1001;
	private final int REQUEST_CODE_SELECTOR_PHOTO = 1002;
	private final int REQUEST_CODE_RESEND = 1003;
	/**
	 * Camera file path kept across state saves. It is the fallback in onActivityResult when the
	 * TakePictureUtil built in InitBaseData has no current path.
	 */
	private String take_photo_url;
	private TakePictureUtil takePictureUtil;
	private MomentsFoot mFoot;

	private AdvHttpUtils advHttpUtils;//获取广告参数
	 /**
	  * Per-msgid flag that is true while a laud or unlaud request is in flight. onPraiseClick
	  * ignores taps while it is true, and the laud result handlers set it back to false.
	  */
	 private Map<String, Boolean> momentPraiseStatus = new HashMap<String, Boolean>();

	// 评论/点赞数据变化时在数据库线程重新加载新消息
	ContentObserver newMsgObserver = new ContentObserver(momentsHandler) {

		@Override
		public void onChange(boolean selfChange) {
			// Only changes reported as not self-made queue a reload, and the reload runs on the
			// database task thread rather than the UI thread.
			if (!selfChange) {
				TaskManager.getInstance().addDataBaseTask(new Runnable() {

					@Override
					public void run() {
						loadNewMsgData();
					}
				});
			}
		}
	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Android calls this only with a non-null bundle. The camera path read here is the one
		// copied into outState by onSaveInstanceState.
		take_photo_url = savedInstanceState.getString("takePhotoUrl");
		super.onRestoreInstanceState(savedInstanceState);
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The list stays in the bundle kept on the application (loadFromCache reads it when no saved
		// state is passed in); the camera path is also copied into outState, which goes to super.
		Bundle state = saveMomentsSavedInstanceState();
		outState.putString("takePhotoUrl", state.getString("takePhotoUrl"));
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first. It adds the header view to listView before loadFromCache or
		// initListData gives the list its adapter, and it creates mHeader and mFoot, which later
		// steps use.
		initView();
		InitBaseData(savedInstanceState);

	}

	/** 初始化基础数据 */
	public void InitBaseData(Bundle savedInstanceState) {
		// dataAdapter is set by loadFromCache or initListData below, so the SetAdvHttpUtils call
		// at the end must stay after them.
		advHttpUtils =new AdvHttpUtils(this, mLoginUser, userInfo, null);
		takePictureUtil = new TakePictureUtil(this);
		// On a cache hit the adapter has already been rebuilt with data. Otherwise isProgress is
		// set and initListData builds an empty adapter.
		if(!loadFromCache(savedInstanceState)){
			isProgress=true;
			initListData();
		}
		onStartGetCover();
		initHeadBg();
		newMsgObserver.onChange(true);
		// The last argument, notifyForDescendants, is true, so changes under child URIs of the
		// comment and laud URI also reach newMsgObserver.
		getContentResolver().registerContentObserver(
				new MomentsCommentLaudDataAdapter().getContentUri(mContext), true, newMsgObserver);
		XmppTool.registerMomentsMessageDelEventListener(this);
		((MomentsAdapter) dataAdapter).SetAdvHttpUtils(advHttpUtils);

	}

	/**
	 * Returns true only when the bundle, whether passed in or held by the application, has a
	 * "dataList" entry and both the list and the list view state are non-null. On false nothing is
	 * changed apart from the application publish listener being removed.
	 */
	private boolean loadFromCache(Bundle savedInstanceState) {
			boolean isOk = false;
			//没有传入保存的状态时使用应用中缓存的状态
			TaldaZoApplication appliaction = (TaldaZoApplication) getApplication();
			// Paired with addOnPublisListener in onDestroy, so the application listener is off
			// while this screen exists.
			appliaction.removeOnPublisListener();
			if(savedInstanceState==null)
				savedInstanceState=appliaction.getMomentsSavedInstanceState();
			if (savedInstanceState != null && savedInstanceState.containsKey("dataList")) {
				ArrayList<MomentsInfo> cacheList = savedInstanceState.getParcelableArrayList("dataList");
				int cachePage = savedInstanceState.getInt("page");
				Parcelable cacheInstanceState = savedInstanceState.getParcelable("InstanceState");
				if (cacheList != null && cacheInstanceState != null) {
					// The scroll position is read from the text of the saved list state. For
					// example, "...position=5 height=..." gives the substring "5" and so 5. Text
					// that does not parse falls back to 0.
					String str = cacheInstanceState.toString();
					int start = str.indexOf("position=");
					str = str.substring(start + "position=".length(), str.indexOf(" ", start));
					int cachePosition;
					try {
						cachePosition = Integer.valueOf(str);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						cachePosition = 0;
					}
					isOk = true;
					dataAdapter = new MomentsAdapter(mContext, userInfo);
					// 设置数据源
					((MomentsAdapter) dataAdapter).setData(cacheList);
					((MomentsAdapter) dataAdapter).setOnCircleItemClick(this);
					((MomentsAdapter) dataAdapter).setMomentsInfoUpdateCallBack(this);
					((MomentsAdapter) dataAdapter).setOnResendMomentBack(this);
					// dataList is read from the adapter after setData, so it holds the cached
					// list.
					dataList = (ArrayList<MomentsInfo>) dataAdapter.getData();
					listView.setAdapter(dataAdapter);
					// The scroll state is restored after setAdapter, so it applies to the rows of
					// the new adapter.
					listView.onRestoreInstanceState(cacheInstanceState);
					page = cachePage;
					loadFailData(isLoadFail);
					loadNewMsgData();
					// A list saved at position 0 reloads its page through loadListData; a scrolled
					// list keeps its cached rows.
					if(cachePosition==0)
						loadListData(page);
				}

			}
		return isOk;
	}

	/**
	 * Reuses the bundle held on the application, or creates one, and writes the list, the page and
	 * the list view state into it. The photo path is written only when non-empty, so an earlier
	 * path stays in a reused bundle. Called from onSaveInstanceState and onBackPressed.
	 */
	private Bundle saveMomentsSavedInstanceState() {
		Bundle saveInstanceState = ((TaldaZoApplication) getApplication()).getMomentsSavedInstanceState();
		if(saveInstanceState==null)
			saveInstanceState = new Bundle();
		saveInstanceState.putParcelableArrayList("dataList", ((MomentsAdapter) dataAdapter).getData());
		saveInstanceState.putInt("page", page);
		saveInstanceState.putParcelable("InstanceState", listView.onSaveInstanceState());
		if (takePictureUtil != null && !TextUtils.isEmpty(takePictureUtil.getmCurrentPhotoPath())) {
			take_photo_url = takePictureUtil.getmCurrentPhotoPath();
			saveInstanceState.putString("takePhotoUrl", take_photo_url);
		}
		((TaldaZoApplication) getApplication()).setMomentsSavedInstanceState(saveInstanceState);
		return saveInstanceState;
	}

	@Override
	protected void onResume() {
		// When the header has flagged a refresh, page 1 (20 rows) is reread from the local
		// database and replaces the list. The flag is then cleared so this runs once per flag.
		if(mHeader!=null&&mHeader.isIsRefresh()){
			ArrayList<MomentsInfo> localDatas = MomentsDataManager.getMomentsList(mContext, mLoginUser.getUserId(), 1,
					20);
			setListData(new ArrayList<MomentsInfo>(localDatas), 1, false);
			addMomentsInfos(localDatas, mLoginUser.getUserId());
			mHeader.setIsRefresh(false);
			notifyListView();
		}
		super.onResume();

	}

	@Override
	void initView() {
		// The header is added as not selectable. Clicks on the four controls go to onClick, and
		// touches on view_bg and the list go to onTouch.
		View mHeaderView = View.inflate(this, R.layout.header_circle_list, null);

		mHeader = new MomentsHeader(this, mHeaderView, userInfo);
		mHeader.setOnResendMoment(this);
		listView.addHeaderView(mHeaderView, null, false);
		ly_send_circle_button = findViewById(R.id.ly_send_circle_button);

		View mFootView = findViewById(R.id.rl_bottom);
		mFoot = new MomentsFoot(this, mFootView, userInfo, this);

		findViewById(R.id.btn_edit).setOnClickListener(this);
		findViewById(R.id.view_album).setOnClickListener(this);
		findViewById(R.id.view_bt_take_photo).setOnClickListener(this);
		findViewById(R.id.view_circle_character).setOnClickListener(this);
		findViewById(R.id.view_bg).setOnTouchListener(this);
		listView.setOnTouchListener(this);
		// Removed again in onDestroy.
		PublishUtil.getInstance(this).addOnPublishListener(this);
	}

	@Override
	public void onHttpTaskSuccess(HttpTaskResult taskResult) {
		// Each branch is chosen by request URL. getFinalObject returns the object sent with that
		// request: the page number, a CommentInfo, a LaudInfo or a msgid. Only the list request
		// also checks that the state is -1.
		if (taskResult.getState() == -1 && taskResult.getUrl().equals(URL_LIST_REQUEST)) {
			if (taskResult.getResult() != null) {
				isProgress = false;
				Map<String, Object> resultMap = (Map<String, Object>) taskResult.getResult();
				if (resultMap.containsKey("result")) {
					String result = resultMap.get("result").toString();
					String text = resultMap.get("text").toString();
					if ("success".equals(result)) {
						ArrayList<MomentsInfo> listDatas = (ArrayList<MomentsInfo>) resultMap.get("list");
						if (listDatas != null) {
							if (MoreTabActivity.instance() != null)
								MoreTabActivity.instance().HindMomentNews();//隐藏红点
							// Success hides the new-moments mark on the tab screen, then sets the
							// rows for the requested page and saves them.
							setListData(new ArrayList<MomentsInfo>(listDatas), (Integer) taskResult.getFinalObject(), true);
							addMomentsInfos(listDatas, mLoginUser.getUserId());
						}
					} else {
						// A failure reply falls back to the database rows for the same page, then
						// shows the server text.
						loadDataBase((Integer) taskResult.getFinalObject(), pageSize, isLoadFail);

						Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

					}
				}
			}
			notifyListView();
		}else if(taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_COMMENT)||taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_REPLYCOMMENT)){
			Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = resultMap.get("result");
				final CommentInfo comment = (CommentInfo) taskResult.getFinalObject();
				if ("success".equals(result)) {
					String commentid = resultMap.get("commentid");
					Long cmtts = Long.parseLong(resultMap.get("cmtts"));
					((MomentsAdapter) dataAdapter).remveCommentInfo(comment, false);
					comment.setCmtts(cmtts);
					comment.setCommentid(commentid);
					((MomentsAdapter) dataAdapter).updateCommentInfo(comment);
					momentHttpUtil.addMomentsCommentInfos(comment);
				} else {
					String errno = resultMap.get("errno");
					if ("M2002".equals(errno)) {// 朋友圈消息不存在
						removeMoments(comment.getMsgid(), true, true);
					} else if ("M2003".equals(errno)) {// 评论不存在
						((MomentsAdapter) dataAdapter).remveCommentInfoById(comment.getMsgid(),
								comment.getReplycommentid());
						TaskManager.getInstance().addDataBaseTask(new Runnable() {

							@Override
							public void run() {
								MomentsCommentDataManager.delMomentsComment(mContext,
										comment.getReplycommentid());
							}
						});
					} else {
						((MomentsAdapter) dataAdapter).remveCommentInfo((CommentInfo) taskResult
								.getFinalObject(), true);
					}
					if(resultMap.containsKey("text"))
						AppContextUtils.showToast(mContext, resultMap.get("text"));
				}
			}
		}else if(taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_LAUD)){
			Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = resultMap.get("result");
				LaudInfo info = (LaudInfo) taskResult.getFinalObject();
				if ("success".equals(result)) {
					MomentsInfo moments = ((MomentsAdapter) dataAdapter).getMomentsInfoFromMsgid(info.getMsgid());
					info.setLaudid(resultMap.get("laudid"));
					String cmtts = resultMap.get("cmtts");
					// A missing or empty cmtts is stored as 0 instead of being parsed.
					if(TextUtils.isEmpty(cmtts))
						info.setCmtts(0L);
					else
						info.setCmtts(Long.parseLong(resultMap.get("cmtts")));
					moments.addLaudInfo(info);
					momentHttpUtil.addMomentsInfos(moments, mLoginUser.getUserId(), false,false);
				} else {
					String errno=resultMap.get("errno");
					if("M2002".equals(errno)){
						removeMoments(info.getMsgid(), true,true);
					}else{
						((MomentsAdapter) dataAdapter).updateLaudInfo(info, false);
					}
					if(resultMap.containsKey("text"))
						AppContextUtils.showToast(mContext, resultMap.get("text"));
				}
			}
			// Runs whatever the result was. The in-flight flag is cleared only when the reply map
			// carries the "msgid" key.
			if(resultMap.containsKey("msgid")){
				momentPraiseStatus.put(resultMap.get("msgid"), false);
			}
		}else if(taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELLAUD)){
			Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = resultMap.get("result");
				LaudInfo info = (LaudInfo) taskResult.getFinalObject();
				if ("success".equals(result)) {
					MomentsInfo moments = ((MomentsAdapter) dataAdapter).getMomentsInfoFromMsgid(info.getMsgid());
					momentHttpUtil.addMomentsInfos(moments, mLoginUser.getUserId(), false,false);
				} else {
					String errno=null;
					if(resultMap.containsKey("errno"))
						errno=resultMap.get("errno");
					if("M2002".equals(errno)){//朋友圈不存在
						removeMoments(info.getMsgid(), true,false);
					}else if("M2004".equals(errno)){
						MomentsInfo moments = ((MomentsAdapter) dataAdapter).getMomentsInfoFromMsgid(info.getMsgid());
						momentHttpUtil.addMomentsInfos(moments, mLoginUser.getUserId(), false,false);
					}else{
						((MomentsAdapter) dataAdapter).updateLaudInfo(info, false);
					}
					if(resultMap.containsKey("text"))
						AppContextUtils.showToast(mContext, resultMap.get("text"));
				}
			}
			if(resultMap.containsKey("msgid")){
				momentPraiseStatus.put(resultMap.get("msgid"), false);
			}
		}else if(taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELMSG)){
			Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = resultMap.get("result");
				if ("success".equals(result)) {
					removeMoments((String)taskResult.getFinalObject(), true,true);
				}else{
					String errno=resultMap.get("errno");
					if("M2002".equals(errno)){//朋友圈不存在
						removeMoments((String)taskResult.getFinalObject(), true,true);
					}else{
						removeMoments((String)taskResult.getFinalObject(), false,true);
					}
					if(resultMap.containsKey("text"))
						AppContextUtils.showToast(mContext, resultMap.get("text"));
				}
			}
		}else if(taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELCOMMENT)){
			Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = resultMap.get("result");
				final CommentInfo info = (CommentInfo) taskResult.getFinalObject();
				if ("success".equals(result)) {
					//刷新listview
					((MomentsAdapter) dataAdapter).remveCommentInfo(info, true);
					//删除数据库评论
					TaskManager.getInstance().addDataBaseTask(new Runnable() {
						
						@Override
						public void run() {
							MomentsCommentDataManager.delMomentsComment(mContext, info.getCommentid());
						}
					});
				}else{
					
					String errno=resultMap.get("errno");
					if("M2002".equals(errno)){//朋友圈不存在
						removeMoments(info.getMsgid(), true,true);
					}else if("M2003".equals(errno)){
						
						//刷新listview
						((MomentsAdapter) dataAdapter).remveCommentInfo(info, true);
						//删除数据库评论
						TaskManager.getInstance().addDataBaseTask(new Runnable() {
							
							@Override
							public void run() {
								MomentsCommentDataManager.delMomentsComment(mContext, info.getCommentid());
							}
						});
					}else{
						((MomentsAdapter) dataAdapter).updateCommentInfo((CommentInfo) taskResult.getFinalObject());
					}
					if(resultMap.containsKey("text"))
						AppContextUtils.showToast(mContext, resultMap.get("text"));
				}
			}
		}else if(taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_GETCOVER)){
			Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = resultMap.get("result");
				if ("success".equals(result)) {
					coverUrl=resultMap.get("imgurl");
					mPref.put(mLoginUser.getUserId() + "SHARE_MAIN_IMAGE_URL", coverUrl);
					initHeadBg();
				}else{
					coverUrl="";
					mPref.put(mLoginUser.getUserId() + "SHARE_MAIN_IMAGE_URL", coverUrl);
					initHeadBg();
				}
			}
		}else if(taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_MSG_DETAIL)){
			Map<String, Object> resultMap = (Map<String, Object>) taskResult.getResult();
			if (resultMap.containsKey("result")) {
				String result = (String) resultMap.get("result");
				if ("success".equals(result)) {
					MomentsInfo info=(MomentsInfo) resultMap.get("msgDetail");
					momentHttpUtil.addMomentsInfos(info, mLoginUser.getUserId(),true, true);
					((MomentsAdapter) dataAdapter).updateMomentsInfo(info);
				}
			}
		}
	}

	@Override
	public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
		if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELMSG)) {
			((MomentsAdapter) dataAdapter).reloadMomentsInfo((String) taskResult.getFinalObject());
		} else if(taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELCOMMENT)){
			((MomentsAdapter) dataAdapter).updateCommentInfo((CommentInfo) taskResult.getFinalObject());
		} else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_LAUD)) {
			LaudInfo info = (LaudInfo) taskResult.getFinalObject();
			((MomentsAdapter) dataAdapter).updateLaudInfo(info, false);
			momentPraiseStatus.put(info.getMsgid(), false);
		} else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELLAUD)) {
			LaudInfo info = (LaudInfo) taskResult.getFinalObject();
			((MomentsAdapter) dataAdapter).updateLaudInfo(info, false);
			momentPraiseStatus.put(info.getMsgid(), false);
		}else if(taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_COMMENT)||taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_REPLYCOMMENT)){
			((MomentsAdapter) dataAdapter).remveCommentInfo((CommentInfo) taskResult.getFinalObject(), true);
		}else if (taskResult.getUrl().equals(URL_LIST_REQUEST)) {
			loadDataBase((Integer) taskResult.getFinalObject(), pageSize, isLoadFail);
			notifyListView();
		}
		return true;
	}

	/**
	 * Builds an empty adapter with the same three callbacks as loadFromCache. The adapter and
	 * dataList are set before super.initListData runs.
	 */
	protected void initListData() {
		dataAdapter = new MomentsAdapter(mContext, userInfo);
		((MomentsAdapter) dataAdapter).setOnCircleItemClick(this);
		((MomentsAdapter) dataAdapter).setMomentsInfoUpdateCallBack(this);
		((MomentsAdapter) dataAdapter).setOnResendMomentBack(this);
		dataList = (ArrayList<MomentsInfo>) dataAdapter.getData();
		super.initListData();
	}

	/**
	 * btn_edit toggles the send panel and hides the comment bar when opening it. Each send choice
	 * hides the panel before starting its flow.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_edit) { // 编辑朋友圈
			if (ly_send_circle_button.getVisibility() == View.GONE) {
				ly_send_circle_button.setVisibility(View.VISIBLE);
				mFoot.setVisibility(false);
			} else {
				ly_send_circle_button.setVisibility(View.GONE);
			}

		} else if (id == R.id.view_album) { // 选择相册图片
			ly_send_circle_button.setVisibility(View.GONE);
			Intent intent = new Intent(this, AlbumPhotoSelectorActiviy.class);
			intent.putExtra("selector_type", 1);
			startActivityForResult(intent, REQUEST_CODE_SELECTOR_PHOTO);
		} else if (id == R.id.view_bt_take_photo) { // 拍照
			ly_send_circle_button.setVisibility(View.GONE);
			takePictureUtil.dispatchTakePictureIntent(false,false);
		} else if (id == R.id.view_circle_character) { // 编辑文字
			ly_send_circle_button.setVisibility(View.GONE);
			Intent intent = new Intent(this, PublishCharacterActivity.class);
			intent.putExtra(PublishCharacterActivity.PUBLISH_TYPE, PublishCharacterActivity.PUBLISH_TYPE_CHARACTER);
			startActivityForResult(intent, REQUEST_CODE_SEND_CHARACTER);
		} else if (id == R.id.btn_back) {
			onBackPressed();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SEND_CHARACTER && resultCode == RESULT_OK && data != null) { // 发文字
			MomentsInfo info= (MomentsInfo) data.getParcelableExtra(PublishCharacterActivity.PUBLISH_DATA);
			((MomentsAdapter) dataAdapter).addMomentsInfo(info);
			PublishUtil.getInstance(this).publishData(
					(PublishDataInfo)data.getParcelableExtra(PublishCharacterActivity.PUBLISH_LOCAL_DATA), mLoginUser);
			rl_black_empty.setVisibility(View.GONE);

		} else if (requestCode == TakePictureUtil.SELECT_PIC_BY_TACK_PHOTO && resultCode == RESULT_OK) {// 拍照回调
			LanguageUtils.restoreLanguageForDefine(mContext);
			Log.e(TAG, "data:" + data);
			String path = "";
			// After the activity is recreated, the new TakePictureUtil has no path, so the
			// restored take_photo_url is used.
			if (TextUtils.isEmpty(takePictureUtil.getmCurrentPhotoPath())) {
				path = take_photo_url;
			} else {
				path = takePictureUtil.getmCurrentPhotoPath();
			}
			if (!TextUtils.isEmpty(path)) {
				BitmapUtil.galleryAddPic(this, path);
				// The path is cleared so that a later camera result does not reuse this photo.
				takePictureUtil.setmCurrentPhotoPath(null);
				ArrayList<String> list = new ArrayList<String>();
				list.add(path);
				Intent intent = new Intent(this, PublishCharacterActivity.class);
				intent.putStringArrayListExtra("imag_list", list);
				intent.putExtra(PublishCharacterActivity.PUBLISH_TYPE, PublishCharacterActivity.PUBLISH_TYPE_IMGS);
				startActivityForResult(intent, REQUEST_CODE_SEND_CHARACTER);
			}

		} else if (requestCode == REQUEST_CODE_SELECTOR_PHOTO && resultCode == RESULT_OK) { // 发多图
			if (data != null) {
				// The album result intent is reused with its extras and redirected to the publish
				// screen.
				data.setClass(this, PublishCharacterActivity.class);
				data.putExtra(PublishCharacterActivity.PUBLISH_TYPE, PublishCharacterActivity.PUBLISH_TYPE_IMGS);
				startActivityForResult(data, REQUEST_CODE_SEND_CHARACTER);
			}
		} else if (requestCode == MomentsHeader.REQUEST_CODE_CHANGE_COVER && resultCode == RESULT_OK) {// 换背景
			String path = data.getStringExtra("path");
			if (!TextUtils.isEmpty(path)) {
				coverUrl=path;
				mHeader.setbackground(coverUrl);
			}
		}else if (requestCode == REQUEST_CODE_RESEND && resultCode == RESULT_OK) {// 朋友圈重发结果
			if(data!=null){
				MomentsInfo info= (MomentsInfo) data.getParcelableExtra("MOMENT_DATA");
				boolean isPass=data.getBooleanExtra("IS_PASS", false);
				// When IS_PASS is true the moment is removed; otherwise the row is updated and the
				// moment is published again.
				if(isPass){
					((MomentsAdapter) dataAdapter).removeMomentsInfo(info, true);
				}else{
					((MomentsAdapter) dataAdapter).updateMomentsInfo(info);
					PublishDataInfo dataInfo=info.toPublishDataInfo();
					PublishUtil.getInstance(this).publishData(dataInfo, mLoginUser);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSendClick(String text, Object obj, String key) {
		if(!TextUtils.isEmpty(key))
			((MomentsAdapter) dataAdapter).setCommentCache(key, null);
		if (obj instanceof CommentInfo) {
			onStartReplyComment((CommentInfo) obj, text);
		} else if (obj instanceof String) {
			onStartComment((String) obj, text);
			// Reads the moment from the local database to decide whether an advert comment is
			// reported.
			MomentsInfo getMoments=MomentsDataManager.getMoments(this, mLoginUser.getUserId(), (String) obj);
			Log.i(TAG, getMoments.toString());
			if(!TextUtils.isEmpty(getMoments.getShareurl())){
				// For shared moments the title holds fields separated by "|". The last field is
				// taken as the advert id, so "abc|42" gives 42; a title without one reports nothing.
				String[] spStr=getMoments.getTitle().split("\\|");
					if(spStr==null||spStr.length==0)
						return;
				if(spStr.length>1&&TextUtils.isDigitsOnly(spStr[spStr.length-1])){
				statrUploderAdv(AdvHttpUtils.MOMENTS_COMMENT, Integer.valueOf(spStr[spStr.length-1]), getMoments.getMsgId(), getMoments.getUserId());
				}
			}
		}
	}
	/**
	 * 上传广告,评论
	 * @param type
	 * @param advid
	 * @param msgid
	 * @param msguserid
	 */
	public void statrUploderAdv(String type,int advid,String msgid,String msguserid){
		//发表评论
		advHttpUtils.UploderAdvTask(this,type, advid, String.valueOf(System.currentTimeMillis()), msgid, msguserid);
	}
	@Override
	public void onTextChange(String msg, String key) {
		if(!TextUtils.isEmpty(key))
			((MomentsAdapter) dataAdapter).setCommentCache(key, msg);
	}

	@Override
	public void onDelClick(final String msgid,final boolean isSuccess) {

		DialogUtil.showNormalDialogActivity(this, getString(R.string.delettips), null, null, null,
				new DialogUtil.OnDialogclickListenr() {
					
					@Override
					public void onClickCallBack(boolean isRight) {
						if(isRight)
							onStartDelMsg(msgid,isSuccess);
					}
				});
	}
	

	@SuppressLint("NewApi")
	@Override
	public void replyComment(String text, final CommentInfo info, final String key) {
		if(mLoginUser.getUserId().equals(info.getUserid())){
			String[] contents=getResources().getStringArray(R.array.menu_copy_del);
			DialogUtil.showListDialogActivity(this, contents, new DialogUtil.OnListItemClickListenr() {
				
				@Override
				public void onListItemClickCallBack(int index) {
					if(index==0){
						String result = info.getText();
						// HONEYCOMB is API 11. From there on, text is copied through ClipData;
						// older versions use the deprecated android.text.ClipboardManager.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
							ClipboardManager copy = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
							ClipData clipData=ClipData.newPlainText(null, result);
							copy.setPrimaryClip(clipData); // 拷贝评论文字
						} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							android.text.ClipboardManager copyq = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);// 获取剪切板服务

							copyq.setText(result);// 一次复制一个评论信息
						}
					}else if(index==1){
						onStartDelComment(info);
					}
				}
			});
		}else{
			mFoot.changeVisibility();
			mFoot.setText(text, info, key, getString(R.string.circle_comment_to, info.getName()));
		}
	}

	@Override
	public void onCommentClick(String text, String msgid, String key, MomentsInfo info) {
		mFoot.changeVisibility();
		mFoot.setText(text, msgid, key, getString(R.string.circle_comment));
	}

	@Override
	public void onPraiseClick(String msgid, String optype,String laudid) {
		//加防重复点击逻辑
		if(momentPraiseStatus.get(msgid)==null||!momentPraiseStatus.get(msgid)){
			momentPraiseStatus.put(msgid, true);
			if(optype.equals("0")){
				onStartPraise(msgid, optype);
			}else{
				onStartdelPraise(msgid, optype, laudid);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent arg1) {
		int id = v.getId();
		if (id == R.id.listview) {
			mFoot.setVisibility(false);
		} else if (id == R.id.view_bg) {
			mFoot.setVisibility(false);
			ly_send_circle_button.setVisibility(View.GONE);
			return true;
		}
		return false;

	}

	@Override
	public void onPublishResult(boolean isSuccess, PublishDataInfo data) {
		MomentsInfo info = data.toMomentsInfo(false);
		try {
			// Only a single media entry is turned into a picture, so the loop runs once. A
			// JSONException leaves info with the picture list toMomentsInfo gave it.
			if (data.getMedia_ids() != null && data.getMedia_ids().length()==1) {
				for (int i = 0; i < data.getMedia_ids().length(); i++) {
					ArrayList<PicInfo> picList = new ArrayList<PicInfo>();//目前只有一张图片
					PicInfo pic = new PicInfo();
					JSONObject jsonObj = data.getMedia_ids().getJSONObject(i);
					pic.setPicsmallurl(jsonObj.getString("mediaSmallUrl"));
					pic.setPicurl(jsonObj.getString("mediaUrl"));
					picList.add(pic);
					info.setPicList(picList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("isSuccess", isSuccess);
		map.put("info", info);
		map.put("oldMsgid", data.getLocalMsgId());

		// The result goes to momentsHandler as LOAD_UPDATEMOMENTSINFO, with the map as obj.
		momentsHandler.sendMessage(momentsHandler.obtainMessage(LOAD_UPDATEMOMENTSINFO, 0, 0, map));
		// A successful publish sets isRefresh.
		if(isSuccess)
			isRefresh=true;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open comment bar. Only when it is closed is the state saved to the
		// application, so the next visit can restore it through loadFromCache.
		if (mFoot.isVisibility()) {
			mFoot.changeVisibility();
		} else {
			saveMomentsSavedInstanceState();
			super.onBackPressed();
		}

	}

	@Override
	protected void onDestroy() {
		// Reverses the publish, content observer and moment deletion registrations made at start.
		PublishUtil.getInstance(this).removeOnPublishListener(this);
		getContentResolver().unregisterContentObserver(newMsgObserver);
		XmppTool.unregisterMomentsMessageDelEventListener(this);
		((TaldaZoApplication) getApplication()).addOnPublisListener();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 更新动态msgid对应的数据
	 * 
	 * @param msgid
	 */
	@Override
	public void updateMoments(MomentsInfo info, boolean isUpdatePic,String msgid) {
		// A given moment is saved with update flags of isUpdatePic and true. When info is null, an
		// update is requested by msgid instead.
		if(info!=null)
			momentHttpUtil.addMomentsInfos(info, mLoginUser.getUserId(),isUpdatePic, true);
		else
			onStartUpdateMoments(msgid);
	}

	@Override
	public void onResendMoment(MomentsInfo info) {
		// The failure tip for this msgid is removed before the resend screen opens. Its result
		// comes back under REQUEST_CODE_RESEND.
		mHeader.removeFailsTipsView(info.getMsgId());
		Intent intent=new Intent(this, MomentResendActivity.class);
		intent.putExtra("MOMENT_DATA", info);
		startActivityForResult(intent, REQUEST_CODE_RESEND);
	}

	/**
	 * Created when the activity is built, so its messages run on that thread's looper. A null info
	 * removes the whole moment by msgid. Otherwise a comment event removes the comment by id, and
	 * a laud event removes the laud by user id.
	 */
	@SuppressLint("HandlerLeak")
	private Handler momentsReceivedHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MOMENTS_RECEIVED) {
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				String msgid = (String) map.get("msgid");
				CommentLaudInfo info = (CommentLaudInfo) map.get("info");
				if (info == null) {
					if (!TextUtils.isEmpty(msgid)) {
						((MomentsAdapter) dataAdapter).removeMomentsInfo(msgid, false);
					}
				} else {
					if (info.getType() == CommentLaudInfo.TYPE_MSG_COMMENT)//如果事件为删除评论
						((MomentsAdapter) dataAdapter).remveCommentInfoById(msgid, info.getId());
					else if (info.getType() == CommentLaudInfo.TYPE_MSG_LAUD)
						((MomentsAdapter) dataAdapter).removeLaudById(msgid, info.getUserid());
				}
			}
		}

	};

	@Override
	public void onMomentsDelReceived(String msgid, CommentLaudInfo info) {
		// The msgid and event are put in a map and posted, so the adapter is changed on the
		// handler's thread rather than on the thread that calls this listener.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("msgid", msgid);
		map.put("info", info);
		// MOMENTS_RECEIVED is the only message momentsReceivedHandler acts on.
		momentsReceivedHandler.sendMessage(momentsReceivedHandler.obtainMessage(MOMENTS_RECEIVED,
				map));

	}
}
