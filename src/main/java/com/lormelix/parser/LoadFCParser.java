/*
 * Parses a feed-list reply into a HashMap with the keys "result", "text", "isintrup" and, on
 * success, "list", which holds MomentsInfo objects. Any key absent from the reply is also absent
 * from the map. For each moment it builds picture, like and comment lists, keeping the raw picList
 * and laudList values as strings as well, and it sorts the comments before attaching them. A
 * required field missing in any item throws a JSONException and aborts the whole parse.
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
 * @ClassName: LoadFCParser
 * @Description:加载动态解析类
 */
public class LoadFCParser extends BaseParser<HashMap<String, Object>> {

	@Override
	public HashMap<String, Object> parseJSON(String strJson)
			throws JSONException {
		JSONObject json = new JSONObject(strJson);
		// Callers should expect get() to return null for any key the reply did not carry.
		HashMap<String, Object> item = new HashMap<String, Object>();
		String result = null;
		// 是否解析成功
		if (json.has("result")) {
			result = json.getString("result");
			item.put("result", result);
		}
		// 是否包含提示信息
		if (json.has("text")) {
			String text = json.getString("text");
			item.put("text", text);
		}
		
		String isintrup = null;
		
		if (json.has("isintrup")) {
			isintrup = json.getString("isintrup");
			item.put("isintrup", isintrup);
		}

		// The list is built only on "success"; on any other result the map holds just the status
		// keys.
		if (result != null && "success".equals(result)) {
			// 动态列表信息
			if (json.has("msgList")) {

				JSONArray array = json.getJSONArray("msgList");
				ArrayList<MomentsInfo> msgList = new ArrayList<MomentsInfo>();
				// For an empty msgList the loop is skipped, and "list" still maps to an empty
				// ArrayList.
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {

						JSONObject oj = array.getJSONObject(i);

						// msgid, msgts, userid, title, footnote and text are read with getString
						// and so are required. msgts must be a millisecond count such as
						// "1400000000000", because Long.parseLong turns it into the Date and
						// throws NumberFormatException on anything else.
						MomentsInfo momentTemp = new MomentsInfo();
						// 动态ID
						momentTemp.setMsgId(oj.getString("msgid"));
						// 动态消息的发布时间戳(毫秒级)
						momentTemp.setMsgts(oj.getString("msgts"));
						if (oj.has("shareurl"))
							momentTemp.setShareurl(oj.getString("shareurl"));
						if (oj.has("msgtype"))
							momentTemp.setMsgtype(oj.getString("msgtype"));
						// 发布时间
						momentTemp.setMsgDate(new Date(Long.parseLong(momentTemp
								.getMsgts())));
						// 是否赞过
						if (oj.has("isSupport"))
							momentTemp.setIsSupport(oj.getInt("isSupport"));
						// 发布者ID
						momentTemp.setUserId(oj.getString("userid"));
						// 姓名
						momentTemp.setName((oj.has("name") ? oj
								.getString("name") : ""));
						// 头像（缩略图URL）
						momentTemp.setSmalliconurl((oj.has("smalliconurl") ? oj
								.getString("smalliconurl") : ""));
						// 标题信息
						momentTemp.setTitle(oj.getString("title"));
						// 底部备注信息
						momentTemp.setFootnote(oj.getString("footnote"));
						// 文字信息
						momentTemp.setText(oj.getString("text"));
						// 图片列表
						if (oj.has("picList")) {
							// Each picture item must carry both picsmallurl and picurl.
							JSONArray picLists = oj.getJSONArray("picList");
							ArrayList<PicInfo> picList = new ArrayList<PicInfo>();
							for (int i_items = 0; i_items < picLists.length(); i_items++) {
								PicInfo pic = new PicInfo();
								JSONObject picItem = picLists
										.getJSONObject(i_items);
								pic.setPicsmallurl(picItem
										.getString("picsmallurl"));
								pic.setPicurl(picItem.getString("picurl"));
								picList.add(pic);
							}
							momentTemp.setPicList(picList);
							// The picList value is also stored in the form getString returns, next
							// to the parsed PicInfo list.
							momentTemp.setJsonPicList(oj.getString("picList"));
						}

						// 点赞列表
						if (oj.has("laudList")) {
							JSONArray laudLists = oj.getJSONArray("laudList");
							ArrayList<LaudInfo> laudList = new ArrayList<LaudInfo>();
							for (int i_items = 0; i_items < laudLists.length(); i_items++) {
								LaudInfo laud = new LaudInfo();
								JSONObject laudItem = laudLists
										.getJSONObject(i_items);
								laud.setUserid(laudItem.getString("userid"));
								laud.setName(laudItem.getString("name"));
								// laudid defaults to "" and cmtts to 0L when they are absent, so
								// every LaudInfo gets a value for both.
								if (laudItem.has("laudid")) {
									laud.setLaudid(laudItem.getString("laudid"));
								} else
									laud.setLaudid("");

								if (laudItem.has("cmtts"))
									laud.setCmtts(laudItem.getLong("cmtts"));
								else
									laud.setCmtts(0L);
								laudList.add(laud);
							}

							momentTemp.setLaudList(laudList);
							// As with pictures, the laudList value is kept as a string alongside
							// the parsed list.
							momentTemp.setJsonLaudInfo(oj.getString("laudList"));
						}

						// 评论列表
						if (oj.has("commentList")) {
							JSONArray commentLists = oj
									.getJSONArray("commentList");
							ArrayList<CommentInfo> commentList = new ArrayList<CommentInfo>();
							for (int i_items = 0; i_items < commentLists
									.length(); i_items++) {
								CommentInfo comment = new CommentInfo();
								JSONObject commentItem = commentLists
										.getJSONObject(i_items);
								// The message id comes from the parent moment rather than from the
								// comment item, so each comment is tied to the entry it was listed
								// under.
								comment.setMsgid(momentTemp.getMsgId());
								comment.setUserid(commentItem
										.getString("userid"));
								comment.setName(commentItem.getString("name"));
								comment.setCommentid(commentItem
										.getString("commentid"));
								comment.setText(commentItem.getString("text"));
								comment.setReplyuserid(commentItem
										.getString("replyuserid"));
								comment.setReplyname(commentItem
										.getString("replyname"));

								// cmtts is optional and stays unset when absent; all the other
								// comment fields are required.
								if (commentItem.has("cmtts")) {
									comment.setCmtts(commentItem
											.getLong("cmtts"));
								}
								comment.setReplycommentid(commentItem
										.getString("replycommentid"));

								commentList.add(comment);
							}
							// Sorts with CommentInfo's natural ordering before attaching, so the
							// displayed order does not depend on the server's order.
							Collections.sort(commentList);
							// 设置评论详情
							momentTemp.setCommentInfo(commentList);
						}
						msgList.add(momentTemp);
					}
				}
				// Put even when the array was empty, so "list" is present whenever msgList was
				// present on success.
				item.put("list", msgList);
			}

		}
		// Always returns a map, possibly empty, unless parsing threw.
		return item;
	}

}
