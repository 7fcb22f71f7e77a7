/*
 * Base screen for a moments feed that combines rows stored locally with pages fetched from the
 * server. Database work runs on TaskManager's database queue and reports back through
 * momentsHandler, which applies results to the MomentsAdapter and the MomentsHeader on the thread
 * that created the handler. Loading page 1 also reads failed and unread comment-and-like records
 * the first time. The onStart methods build requests with MomentHttpUtil, update the adapter
 * before sending, and hand the request to startHttpTask. Subclasses must create mHeader and the
 * adapter in initView before any of these paths run.
 */
package com.lormelix.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lormelix.R;
import com.lormelix.adapter.MomentsAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListActivity;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.contacts.MomentsCommentLaudDataManager;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.CommentLaudInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.network.MomentHttpUtil;
import com.lormelix.parser.LoadFCParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.MultiUploadMedia;
import com.lormelix.util.PublishUtil;
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MomentsListBaseActivity extends BaseListActivity implements
		View.OnTouchListener {
	
	static final String TAG = MomentsListBaseActivity.class.getSimpleName();
	
	/**
	 * Message codes for momentsHandler; 4 is declared here but is not handled by this handler.
	 */
	protected static final int LOAD_DATABASE = 0;
	protected static final int LOAD_UPDATEMOMENTSINFO = 1;
	protected static final int LOAD_FAIL_DATABASE = 2;
	protected static final int LOAD_NEW_MSG_DATABASE = 3;
	protected static final int MOMENTS_RECEIVED = 4;
	
	protected SharedPreferencesUtil mPref;
	protected User mLoginUser;
	
	protected String msgts;
	protected MomentsHeader mHeader;
	
	abstract void initView();
	protected String coverUrl = null;
	/**
	 * Stays true until a failed-moment list has been read once, so the fail and unread loads
	 * happen only with the first page-1 load that finds one.
	 */
	protected boolean isLoadFail = true;

	protected UserInfo userInfo;
	protected MomentHttpUtil momentHttpUtil;
	
	@SuppressLint("HandlerLeak")
	protected Handler momentsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_DATABASE) {
				if (msg.obj != null) {
					// An empty result for page 1 is dropped so that the list is not cleared; other
					// pages are delivered even when empty.
					if(1 != msg.arg1|| ((ArrayList<MomentsInfo>) msg.obj).size() > 0){						
						setListData((ArrayList<MomentsInfo>) msg.obj, msg.arg1, false);
					}
				}
			} else if (msg.what == LOAD_UPDATEMOMENTSINFO) {
				// The map carries isSuccess, info and oldMsgid; the row is updated first, and a
				// failed send also adds a failure tip.
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				Boolean isSuccess = (Boolean) map.get("isSuccess");
				MomentsInfo info = (MomentsInfo) map.get("info");
				((MomentsAdapter) dataAdapter).updateMomentsInfo(info,
						(String) map.get("oldMsgid"), true);
				if (!isSuccess) {
					mHeader.addMsgSendFail(info);
				}
			} else if (msg.what == LOAD_FAIL_DATABASE) {
				if (msg.obj != null) {
					ArrayList<MomentsInfo> list = (ArrayList<MomentsInfo>) msg.obj;
					loadFailData(list);
				}
			} else if (msg.what == LOAD_NEW_MSG_DATABASE) {
				// The header gets the list first for its count tip, and then each comment or like
				// is merged into its moment's row.
				ArrayList<CommentLaudInfo> list = (ArrayList<CommentLaudInfo>) msg.obj;
				mHeader.addNewCommentLaudInfo(list);
				if(list!=null){
					for (CommentLaudInfo info : list) {
						if(info.getType()==CommentLaudInfo.TYPE_MSG_COMMENT){
							((MomentsAdapter) dataAdapter).updateCommentInfo(info.getCommentInfo());
						}else if(info.getType()==CommentLaudInfo.TYPE_MSG_LAUD){
							((MomentsAdapter) dataAdapter).updateLaudInfo(info.getLaudInfo(),false);
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		InitBaseData(savedInstanceState);
		
	}
	
	/**
	 * Reads the logged-in user and their profile, then sets the layout before the base class's
	 * onCreate runs; momentHttpUtil is built last from mContext.
	 */
	private void InitBaseData(Bundle savedInstanceState)
	{
		mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
		userInfo = UserInfoDataManager.getUserInfoByPhonenum(mLoginUser.getUserNumber(), this);
		setContentView(R.layout.activity_circle_list);
		super.onCreate(savedInstanceState);
		mPref = new SharedPreferencesUtil(this);
		
		momentHttpUtil = new MomentHttpUtil(mContext, mLoginUser);
	}

	
	/**
	 * Runs on the handler's thread; each failed moment gets a header tip and is also added to the
	 * adapter's rows.
	 */
	protected void loadFailData(ArrayList<MomentsInfo> list) {
		for (MomentsInfo info : list) {
			mHeader.addMsgSendFail(info);
		}
		((MomentsAdapter) dataAdapter).addData(list);
	}
	
	protected void initHeadBg() {
		String path = mPref.get(mLoginUser.getUserId() + "SHARE_UPLOADCOVER",null);
		if (path != null) {
			coverUrl = "file://" + path;
			MultiUploadMedia.getInstance().uploadCover(mContext, path,LoginUserManager.getLoginedUser(new AndroidConfiguration(mContext)));
		} else {
			coverUrl = mPref.get(mLoginUser.getUserId() + "SHARE_MAIN_IMAGE_URL", null);
		}
		mHeader.setbackground(coverUrl);
	}
	/**
	 * Runs on the database queue: it reads one page of stored moments, posts it as LOAD_DATABASE
	 * with page index and size in arg1 and arg2, and then optionally reads failed and unread
	 * records.
	 */
	protected void loadDataBase(final int pageIndex, final int pageSize,final boolean isLoadFail) {
		TaskManager.getInstance().addDataBaseTask(
				new Runnable() {
					@Override
					public void run() {

						ArrayList<MomentsInfo> list = MomentsDataManager
								.getMomentsList(mContext, mLoginUser.getUserId(),pageIndex, pageSize);

						momentsHandler.sendMessage(momentsHandler
								.obtainMessage(LOAD_DATABASE, pageIndex,
										pageSize, list));
						
						// This flag is the value captured when the task was queued, not the
						// field's current value.
						if(isLoadFail){
							loadFailData(isLoadFail);
							loadNewMsgData();
							}
					}
				});
	}
	/**
	 * Called on the database queue; the list it posts is handled by the list overload of
	 * loadFailData on the handler's thread.
	 */
	protected void loadFailData(boolean isLoadFail) {		
		this.isLoadFail=isLoadFail;
		ArrayList<MomentsInfo> list = MomentsDataManager.getMomentsFailList(
				mContext, mLoginUser.getUserId());

		// A null result still posts an empty list, and isLoadFail keeps the value passed in, so
		// the next page-1 load tries again.
		if (list == null) {
			list = new ArrayList<MomentsInfo>();
		} else if (isLoadFail) {
			// Moments still being published are dropped from the list; the others are recorded as
			// failed in storage and set to state 2 before they are shown.
			this.isLoadFail = false;
			Iterator<MomentsInfo> e = list.iterator(); 
			while(e.hasNext()){
				MomentsInfo element=e.next();
				if(!PublishUtil.getInstance(this).isPublishing(element.getMsgId())){
					MomentsDataManager.setMomentsFailList(mContext, mLoginUser.getUserId(),
							element.getMsgId());
					// 2 marks a moment whose sending failed
					if (element.getState() != 2) {
						element.setState(2);
					}
				}else{
					e.remove();
				}
			} 
		}
		momentsHandler.sendMessage(momentsHandler.obtainMessage(
				LOAD_FAIL_DATABASE, 0, 0, list));
	}

	/**
	 * Posts the unread comments and likes, which LOAD_NEW_MSG_DATABASE passes to the header and
	 * the adapter.
	 */
	protected void loadNewMsgData() {
		if(mLoginUser!=null&&momentsHandler!=null){			
			List<CommentLaudInfo> list = MomentsCommentLaudDataManager.getMomentsCommentLaudNotReadList(mContext, mLoginUser.getUserId());
			momentsHandler.sendMessage(momentsHandler.obtainMessage(
					LOAD_NEW_MSG_DATABASE, 0, 0, list));
		}
	}

	/**
	 * On success the row is removed and MomentHttpUtil's removeMomentsInfos is called with isSend;
	 * otherwise the row is only reloaded.
	 */
	protected void removeMoments(String msgid, boolean isSuccess,
			boolean isSend) {
		if (isSuccess) {
			((MomentsAdapter) dataAdapter).removeMomentsInfo(msgid, false);
			momentHttpUtil.removeMomentsInfos(msgid, isSend);
		} else {
			((MomentsAdapter) dataAdapter).reloadMomentsInfo(msgid);
		}
	}
	
	/**
	 * Stores each moment on the database queue; the adapter is not touched.
	 */
	public void addMomentsInfos(final List<MomentsInfo> list,
			final String userid) {
		TaskManager.getInstance().addDataBaseTask(new Runnable() {
			@Override
			public void run() {
				for (MomentsInfo info : list) {
					MomentsDataManager.addMoments(mContext, info, userid, false, false);
				}
			}
		});
	}
	
	@Override
	protected void loadListData(final int page) {
		// Page 1 also loads the local database, so stored rows appear while the server request
		// runs.
		if (1 == page) {
			loadDataBase(page, pageSize,isLoadFail);
		}
		JSONObject requestJsonData = new JSONObject();
		// The list URL is resolved from resources once and reused for later pages.
		if (URL_LIST_REQUEST == null)
			URL_LIST_REQUEST = TaldazoHttpUtils.getRequestUrlHTTP(mContext,R.string.loadFCmsg_url);
		RequestVo vo = new RequestVo(URL_LIST_REQUEST, requestJsonData,new LoadFCParser(), page);
		try {
			// pwd is the MD5 of the MD5 of the password, and Signature is the MD5 of userid, pwd
			// and the timestamp in seconds joined by #, for example "u1#<pwd>#1000".
			String pwd2MD5 = MD5Util.MD5((MD5Util.MD5(mLoginUser.getPassword())));
			requestJsonData.put("pwd", pwd2MD5);
			requestJsonData.put("userid", mLoginUser.getUserId());
			final Long timeStamp = System.currentTimeMillis() / 1000;
			requestJsonData.put("TimeStamp", timeStamp);
			requestJsonData.put(
					"Signature",
					MD5Util.MD5(mLoginUser.getUserId() + "#" + pwd2MD5 + "#"
							+ timeStamp));
			// optype "1" asks for newer items on refresh and "0" for older ones; the adapter gives
			// the edge time and id to page from.
			requestJsonData.put("optype", isRefresh ? "1" : "0");
			String[] msgData = ((MomentsAdapter) dataAdapter)
					.getTimeString(isRefresh);
			// Remembers the time sent, so it is available after the response comes back.
			msgts = msgData[0];
			requestJsonData.put("msgts", msgData[0]);
			requestJsonData.put("msgid", msgData[1]);
			requestJsonData.put("telnumber", mLoginUser.getUserNumber());
			startHttpTask(vo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * The adapter shows the new comment from the request's final object before the request is
	 * sent.
	 */
	protected void onStartComment(String msgid, String commeent) {
		RequestVo vo = momentHttpUtil.getCommentRequestVo(msgid, commeent);
		if (vo != null) {
			((MomentsAdapter) dataAdapter).updateCommentInfo((CommentInfo) vo
					.getFinalObject());
			startHttpTask(vo);
		}
	}
	protected void onStartUpdateMoments(String msgid) {
		RequestVo vo = momentHttpUtil.getUpdateMomentsRequestVo(msgid);
		if (vo != null) {
			startHttpTask(vo);
		}
	}

	protected void onStartReplyComment(CommentInfo info, String move) {
		RequestVo vo = momentHttpUtil.getReplyCommentRequestVo(info, move);
		if (vo != null) {
			((MomentsAdapter) dataAdapter).updateCommentInfo((CommentInfo) vo
					.getFinalObject());
			startHttpTask(vo);
		}
	}

	protected void onStartGetCover() {
		RequestVo vo = momentHttpUtil.getGetCoverRequestVo();
		if (vo != null) {
			startHttpTask(vo);
		}
	}

	protected void onStartPraise(String msgid,
			String type) {
		RequestVo vo = momentHttpUtil.getPraise(msgid, type);
		// The like is shown in the adapter before the server replies; the unlike path below
		// follows the same order.
		if (vo != null) {
			((MomentsAdapter) dataAdapter).updateLaudInfo(
					(LaudInfo) vo.getFinalObject(), true);
			startHttpTask(vo);
		}
	}

	protected void onStartdelPraise(String msgid, String optype,
			String laudid) {
		RequestVo vo = momentHttpUtil.getdelPraise(msgid, optype, laudid);
		if (vo != null) {
			((MomentsAdapter) dataAdapter).updateLaudInfo(
					(LaudInfo) vo.getFinalObject(), true);
			startHttpTask(vo);
		}
	}

	/**
	 * isSuccess tells a sent moment, which is deleted on the server, from a failed local one,
	 * which is removed only on the device.
	 */
	protected void onStartDelMsg(String msgid,boolean isSuccess) {
		if (isSuccess) {
			RequestVo vo = momentHttpUtil.getDelMsg(msgid);
			if (vo != null) {
				((MomentsAdapter) dataAdapter).removeMomentsInfo(
						(String) vo.getFinalObject(), true);
				startHttpTask(vo);
			}
		} else {
			// For a failed moment, the failure tip is removed, any publishing still running is
			// cancelled, and the local row and record are dropped.
			mHeader.removeFailsTipsView(msgid);
			PublishUtil.getInstance(this).cancelPublish(msgid);
			removeMoments(msgid, true, false);
		}
	}

	protected void onStartDelComment(CommentInfo info) {
		RequestVo vo = momentHttpUtil.getDelCommentRequestVo(info);
		if (vo != null) {
			((MomentsAdapter) dataAdapter).remveCommentInfo(
					(CommentInfo) vo.getFinalObject(), true);
			startHttpTask(vo);
		}
	}
	
}
