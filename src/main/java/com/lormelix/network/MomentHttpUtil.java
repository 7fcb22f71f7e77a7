/*
 * Builds RequestVo objects for moments operations (comment, reply, like, unlike, detail, cover,
 * delete message or comment) and queues local database writes for moments. Every request starts
 * from getBaseJSONObject, which adds the login credentials, profile fields, a seconds timestamp
 * and a signature. Each getter then adds its own fields and attaches a parser plus an optional
 * payload (CommentInfo, LaudInfo or a msgId). Endpoint URLs are resolved once into static fields
 * shared by all instances.
 */
package com.lormelix.network;

import android.content.Context;

import com.lormelix.R;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.contacts.MomentsCommentDataManager;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.contacts.UploadMediaCacheManager;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.parser.CommonBaseParser;
import com.lormelix.parser.MsgDetailParser;
import com.lormelix.util.TaldazoHttpUtils;

import hk.taldazo.common.util.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentHttpUtil {
	private Context mContext;
	private User mLoginUser;
	private UserInfo userInfo;

	/**
	 * Each URL is null until its first getter runs and is then reused for the life of the process,
	 * even by instances built with another Context.
	 */
	public static String URL_LIST_COMMENT;
	public static String URL_LIST_REPLYCOMMENT;
	public static String URL_LIST_LAUD;
	public static String URL_LIST_DELLAUD;
	public static String URL_LIST_MSG_DETAIL;
	public static String URL_LIST_GETCOVER;
	public static String URL_LIST_DELMSG;
	public static String URL_LIST_DELCOMMENT;

	/**
	 * The profile is looked up by the user's phone number once, here; getBaseJSONObject reads its
	 * thumbnail URL on every request.
	 */
	public MomentHttpUtil(Context context, User user) {
		this.mContext = context;
		this.mLoginUser = user;
		this.userInfo = UserInfoDataManager.getUserInfoByPhonenum(
				mLoginUser.getUserNumber(), mContext);
	}

	/**
	 * The CommentInfo built here is attached to the RequestVo rather than sent; only msgid and
	 * text are added to the JSON.
	 */
	public RequestVo getCommentRequestVo(String msgId, String commentText) {
		JSONObject requestJsonData = getBaseJSONObject();

		if (URL_LIST_COMMENT == null) {
			URL_LIST_COMMENT = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
					R.string.comment_url);
		}

		RequestVo requestVo = null;
		CommentInfo comentInfo = null;

		comentInfo = new CommentInfo();
		comentInfo.setName(mLoginUser.getUserName());
		comentInfo.setUserid(mLoginUser.getUserId());
		comentInfo.setText(commentText);
		comentInfo.setMsgid(msgId);
		Long cmtts = System.currentTimeMillis();
		comentInfo.setCmtts(cmtts);
		// The id is string concatenation, e.g. userid "u1" at 1700 ms gives "u1" + 1700 =
		// "u11700", so ids can only repeat if the same user comments twice in the same
		// millisecond.
		comentInfo.setCommentid(mLoginUser.getUserId() + cmtts);
		requestVo = new RequestVo(URL_LIST_COMMENT, requestJsonData,
				new CommonBaseParser(), comentInfo);

		// On a JSONException the whole RequestVo is dropped and null is returned, so callers must
		// check for null.
		try {
			requestJsonData.put("msgid", msgId);
			requestJsonData.put("text", commentText);
		} catch (JSONException e) {
			requestVo = null;
			e.printStackTrace();
		}

		return requestVo;
	}

	/**
	 * Fetches one message's details with the detail parser; only msgid is added to the base body.
	 */
	public RequestVo getUpdateMomentsRequestVo(String momentsId) {
		JSONObject requestJsonData = getBaseJSONObject();
		if (URL_LIST_MSG_DETAIL == null) {
			URL_LIST_MSG_DETAIL = TaldazoHttpUtils.getRequestUrlHTTP(
					mContext, R.string.msgdetail_url);
		}
		RequestVo requestVo = null;
		requestVo = new RequestVo(URL_LIST_MSG_DETAIL, requestJsonData,
				new MsgDetailParser());
		try {
			requestJsonData.put("msgid", momentsId);
		} catch (JSONException e) {
			requestVo = null;
			e.printStackTrace();
		}

		return requestVo;
	}

	/**
	 * 回复朋友圈评论
	 */
	public RequestVo getReplyCommentRequestVo(CommentInfo comment,
			String commentText) {
		JSONObject requestJsonData = getBaseJSONObject();

		if (URL_LIST_REPLYCOMMENT == null) {
			URL_LIST_REPLYCOMMENT = TaldazoHttpUtils.getRequestUrlHTTP(
					mContext, R.string.replycomment_url);
		}
		RequestVo requestVo = null;
		CommentInfo comentInfo = null;
		comentInfo = new CommentInfo();
		comentInfo.setName(mLoginUser.getUserName());// 发评论者
		comentInfo.setUserid(mLoginUser.getUserId());// 发评论者
		comentInfo.setText(commentText);
		comentInfo.setMsgid(comment.getMsgid());// 消息ID
		comentInfo.setReplycommentid(comment.getCommentid()); // 被回复评论者ID
		comentInfo.setReplyname(comment.getName());// 被回复评论者名称
		comentInfo.setReplyuserid(comment.getUserid());// 被回复评论者userid
		Long cmtts = System.currentTimeMillis();
		comentInfo.setCmtts(cmtts);
		comentInfo.setCommentid(mLoginUser.getUserId() + cmtts);
		requestVo = new RequestVo(URL_LIST_REPLYCOMMENT, requestJsonData,
				new CommonBaseParser(), comentInfo);

		try {
			requestJsonData.put("msgid", comment.getMsgid());
			requestJsonData.put("replycommentid", comment.getCommentid());
			requestJsonData.put("replyuserid", comment.getUserid());
			requestJsonData.put("replyname", comment.getName());
			requestJsonData.put("text", commentText);
		} catch (JSONException e) {
			requestVo = null;
			e.printStackTrace();
		}

		return requestVo;
	}

	/**
	 * Needs no extra fields, so it never returns null.
	 */
	public RequestVo getGetCoverRequestVo() {
		JSONObject requestJsonData = getBaseJSONObject();
		if (URL_LIST_GETCOVER == null) {
			URL_LIST_GETCOVER = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
					R.string.getcover_url);
		}
		RequestVo requestVo = null;
		requestVo = new RequestVo(URL_LIST_GETCOVER, requestJsonData,
				new CommonBaseParser());
		return requestVo;
	}

	/**
	 * optype goes only into the LaudInfo attached to the request, not into the JSON body, and the
	 * parser is given msgId.
	 */
	public RequestVo getPraise(String msgId, String optype) {
		JSONObject requestJsonData = getBaseJSONObject();

		if (URL_LIST_LAUD == null) {
			URL_LIST_LAUD = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
					R.string.laud_url);
		}

		RequestVo requestVo = null;
		LaudInfo laudInfo = null;

		laudInfo = new LaudInfo();
		laudInfo.setName(mLoginUser.getUserName());
		laudInfo.setUserid(mLoginUser.getUserId());
		laudInfo.setMsgid(msgId);
		laudInfo.setOptype(optype);

		requestVo = new RequestVo(URL_LIST_LAUD, requestJsonData,
				new CommonBaseParser(msgId), laudInfo);
		try {
			requestJsonData.put("msgid", msgId);
		} catch (JSONException e) {
			requestVo = null;
			e.printStackTrace();
		}

		return requestVo;
	}

	/**
	 * laudid is sent in the body, while the attached LaudInfo carries only name, userid, msgid and
	 * optype.
	 */
	public RequestVo getdelPraise(String msgId, String optype, String laudid) {
		JSONObject requestJsonData = getBaseJSONObject();

		if (URL_LIST_DELLAUD == null) {
			URL_LIST_DELLAUD = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
					R.string.dellaud_url);
		}

		RequestVo requestVo = null;
		LaudInfo laudInfo = null;

		laudInfo = new LaudInfo();
		laudInfo.setName(mLoginUser.getUserName());
		laudInfo.setUserid(mLoginUser.getUserId());
		laudInfo.setMsgid(msgId);
		laudInfo.setOptype(optype);
		requestVo = new RequestVo(URL_LIST_DELLAUD, requestJsonData,
				new CommonBaseParser(msgId), laudInfo);

		try {
			requestJsonData.put("msgid", msgId);
			requestJsonData.put("laudid", laudid);
		} catch (JSONException e) {
			requestVo = null;
			e.printStackTrace();
		}
		return requestVo;
	}

	/*
	 * 删除朋友圈消息
	 */
	public RequestVo getDelMsg(String msgId) {
		JSONObject requestJsonData = getBaseJSONObject();
		if (URL_LIST_DELMSG == null) {
			URL_LIST_DELMSG = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
					R.string.deletemsg_url);
		}
		RequestVo requestVo = null;
		requestVo = new RequestVo(URL_LIST_DELMSG, requestJsonData,
				new CommonBaseParser(), msgId);

		try {
			requestJsonData.put("msgid", msgId);
		} catch (JSONException e) {
			requestVo = null;
			e.printStackTrace();
		}
		return requestVo;
	}

	/**
	 * 删除朋友圈评论
	 * */
	public RequestVo getDelCommentRequestVo(CommentInfo commentInfo) {
		JSONObject requestJsonData = getBaseJSONObject();

		if (URL_LIST_DELCOMMENT == null) {
			URL_LIST_DELCOMMENT = TaldazoHttpUtils.getRequestUrlHTTP(
					mContext, R.string.delcomment_url);
		}

		RequestVo requestVo = null;
		requestVo = new RequestVo(URL_LIST_DELCOMMENT, requestJsonData,
				new CommonBaseParser(), commentInfo);

		try {
			requestJsonData.put("msgid", commentInfo.getMsgid());
			requestJsonData.put("commentid", commentInfo.getCommentid());
		} catch (JSONException e) {
			requestVo = null;
			e.printStackTrace();
		}

		return requestVo;
	}

	/**
	 * Only JSONException is caught, so a JSON failure returns a partly filled object rather than
	 * null, while a null userInfo throws out of every getter.
	 */
	private JSONObject getBaseJSONObject() {
		JSONObject requestJsonData = new JSONObject();
		String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword()));
		try {
			requestJsonData.put("pwd", pwd2MD5);
			requestJsonData.put("userid", mLoginUser.getUserId());
			requestJsonData.put("telnumber", mLoginUser.getUserNumber());

			requestJsonData.put("smalliconurl",
					userInfo.getPortrait_thumbnail_url());
			requestJsonData.put("name", mLoginUser.getUserName());

			// TimeStamp is in seconds, while the comment ids above use milliseconds.
			Long timeStamp = System.currentTimeMillis() / 1000L;
			requestJsonData.put("TimeStamp", timeStamp);
			// The signature is the hash of userid#double-hashed pwd#seconds, the same layout the
			// order and pay tasks use.
			String signature = MD5Util.MD5(mLoginUser.getUserId() + "#"
					+ pwd2MD5 + "#" + timeStamp);
			requestJsonData.put("Signature", signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return requestJsonData;
	}

	/**
	 * The write is wrapped in a Runnable for TaskManager's database tasks instead of running
	 * inline; comment is captured as it is at this call.
	 */
	public void addMomentsCommentInfos(final CommentInfo comment) {
		TaskManager.getInstance().addDataBaseTask(new Runnable() {
			public void run() {
				MomentsCommentDataManager.addMoments(mContext, comment);
			}
		});
	}

	/**
	 * The message row is always removed, and its upload-cache row is removed as well only when
	 * isSend is false.
	 */
	public void removeMomentsInfos(final String msgid, final boolean isSend) {
		TaskManager.getInstance().addDataBaseTask(new Runnable() {
			public void run() {
				MomentsDataManager.delData(mContext, msgid,
						mLoginUser.getUserId());
				if (!isSend) {
					// 如果不是发送成功了，在合并服务器上数据后后就需要删除上传数据表中数据
					UploadMediaCacheManager.delUploadMsg(mContext, msgid,
							mLoginUser.getUserId());
				}

			}
		});
	}

	/**
	 * Both flags are passed through unchanged to MomentsDataManager.addMoments inside the queued
	 * Runnable.
	 */
	public void addMomentsInfos(final MomentsInfo info, final String userid,
			final boolean isUpdatePicList, final boolean isUpdateState) {
		TaskManager.getInstance().addDataBaseTask(new Runnable() {
			public void run() {
				MomentsDataManager.addMoments(mContext, info,
						userid, isUpdatePicList, isUpdateState);
			}
		});
	}
}
