/*
 * Converts a message-detail response into a HashMap with optional "result", "text" and "errno"
 * entries. On success with a "msgDetail" object, it also holds a MomentsInfo under "msgDetail"
 * carrying the message's pictures, likes and comments. Core fields such as msgid, msgts, userid,
 * title, footnote and text are read with getString and are mandatory, so a missing one throws
 * JSONException and the whole map is lost. The picture and like arrays are kept both as parsed
 * lists and as their JSON text, and comments are sorted before they are stored.
 */
package com.lormelix.parser;

import com.lormelix.data.CommentInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.PicInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情Json
 * 
 *
 */
public class MsgDetailParser extends BaseParser<HashMap<String, Object>> {

	@Override
	public HashMap<String, Object> parseJSON(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);

		HashMap<String, Object> map = new HashMap<String, Object>();
		String result = null;
		if(jsonObject.has("result")){
			result = jsonObject.getString("result");
			map.put("result", result);
		}
		if(jsonObject.has("text")) {
			String text=jsonObject.getString("text");
			map.put("text", text);
		}
		if(jsonObject.has("errno")) {
			String errno=jsonObject.getString("errno");
			map.put("errno", errno);
		}
		// The detail is parsed only when result is exactly "success"; any other status leaves just
		// the status keys in the map.
		if(result!=null && "success".equals(result)&&jsonObject.has("msgDetail")) {
			JSONObject objMsgDetail=jsonObject.getJSONObject("msgDetail");
			MomentsInfo msgDetail=new MomentsInfo();
			msgDetail.setMsgId(objMsgDetail.getString("msgid"));
			msgDetail.setMsgts(objMsgDetail.getString("msgts"));
			// msgts must be a decimal integer string giving epoch milliseconds, e.g.
			// "1500000000000". A non-numeric value throws NumberFormatException, which is not a
			// JSONException.
			msgDetail.setMsgDate(new Date(Long.parseLong(msgDetail.getMsgts())));
			msgDetail.setUserId(objMsgDetail.getString("userid"));
			// name and smalliconurl fall back to "" when absent, whereas title, footnote and text
			// below are required.
			msgDetail.setName(objMsgDetail.has("name")?objMsgDetail.getString("name"):"");
			msgDetail.setSmalliconurl(objMsgDetail.has("smalliconurl")?objMsgDetail.getString("smalliconurl"):"");
			msgDetail.setTitle(objMsgDetail.getString("title"));
			if(objMsgDetail.has("msgtype")) {
				msgDetail.setMsgtype(objMsgDetail.getString("msgtype"));

			}
			if(objMsgDetail.has("shareurl")) {
				msgDetail.setShareurl(objMsgDetail.getString("shareurl"));
			}

			if(objMsgDetail.has("isSupport")) {
				msgDetail.setIsSupport(objMsgDetail.getInt("isSupport"));
			}

			msgDetail.setFootnote(objMsgDetail.getString("footnote"));
			msgDetail.setText(objMsgDetail.getString("text"));

			//图片列表
			if(objMsgDetail.has("picList")) {
				JSONArray picList = objMsgDetail.getJSONArray("picList");
				ArrayList<PicInfo> picLists = new ArrayList<PicInfo>();

				for (int i = 0; i < picList.length(); i++) {
					PicInfo picInfo = new PicInfo();
					JSONObject obj = picList.getJSONObject(i);
					// Both picture URLs are required in every picList element.
					picInfo.setPicsmallurl(obj.getString("picsmallurl"));
					picInfo.setPicurl(obj.getString("picurl"));

					picLists.add(picInfo);
				}
				msgDetail.setPicList(picLists);
				// The picture array is also stored as JSON text next to the parsed list.
				msgDetail.setJsonPicList(objMsgDetail.getString("picList"));
			}

			//点赞列表
			if(objMsgDetail.has("laudList")) {
				JSONArray laudList = objMsgDetail.getJSONArray("laudList");
				ArrayList<LaudInfo> laudInfoList = new ArrayList<LaudInfo>();

				for (int i = 0; i < laudList.length(); i++) {
					LaudInfo laudInfo = new LaudInfo();
					JSONObject obj = laudList.getJSONObject(i);

					laudInfo.setUserid(obj.getString("userid"));
					laudInfo.setName(obj.getString("name"));
					// laudid and cmtts fall back to "" and 0 when absent, so every LaudInfo has
					// non-null values for both.
					if(obj.has("laudid")) {
						laudInfo.setLaudid(obj.getString("laudid"));
					}
					else {
						laudInfo.setLaudid("");
					}
					if(obj.has("cmtts")) {
						laudInfo.setCmtts(obj.getLong("cmtts"));
					}
					else {
						laudInfo.setCmtts(new Long(0));
					}
					laudInfoList.add(laudInfo);
				}
				msgDetail.setLaudList(laudInfoList);
				msgDetail.setJsonLaudInfo(objMsgDetail.getString("laudList"));
			}

			//评论列表
			if(objMsgDetail.has("commentList")) {
				JSONArray commentList = objMsgDetail.getJSONArray("commentList");
				ArrayList<CommentInfo> commentInfoList = new ArrayList<CommentInfo>();

				for (int i = 0; i < commentList.length(); i++) {
					CommentInfo commentInfo = new CommentInfo();
					JSONObject obj = commentList.getJSONObject(i);
					// The message id is copied from the parent message, not read from the comment
					// element.
					commentInfo.setMsgid(msgDetail.getMsgId());
					commentInfo.setUserid(obj.getString("userid"));
					commentInfo.setName(obj.getString("name"));
					commentInfo.setCommentid(obj.getString("commentid"));
					commentInfo.setText(obj.getString("text"));
					commentInfo.setReplyuserid(obj.getString("replyuserid"));
					commentInfo.setReplyname(obj.getString("replyname"));

					// Unlike likes, a comment without cmtts leaves that field unset rather than
					// zero.
					if(obj.has("cmtts")) {
						commentInfo.setCmtts(obj.getLong("cmtts"));
					}
					commentInfo.setReplycommentid(obj.getString("replycommentid"));

					commentInfoList.add(commentInfo);
				}
				//排序
				Collections.sort(commentInfoList);
				// The list was just ordered by Collections.sort, which uses CommentInfo's own
				// compareTo, so the stored order is whatever that comparison defines.
				msgDetail.setCommentInfo(commentInfoList);
			}
			// Put only on the success path, so callers get null for "msgDetail" otherwise.
			map.put("msgDetail", msgDetail);
		}
		return map;
	}
}
