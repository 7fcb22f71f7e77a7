/*
 * Builds clickable text for moment comments and like lists, and decides which comments and likes a
 * viewer may see. getSpannableString joins the commenter name, an optional reply phrase and reply
 * name, and the text. It passes the result through ExpressionUtil.getExpressionString, then sets a
 * ReplySpan over each name; each span carries a user id, a TYPE_ constant and the caller's
 * ReplySpanCallBack. commentFiltration removes entries in place for which isCommentFiltration
 * returns true; that rule uses friendship from TaldazoCacheData. Both getPraiseSpannableString
 * overloads join liker names with ", " and span each name, and the first can also drop likers
 * through isPraiseFiltration.
 */
package com.lormelix.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.lormelix.R;
import com.lormelix.data.TaldazoCacheData;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.xmpp.ExpressionUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class MomentsReplySpannableUtil {
	/**
	 * Passed into ReplySpan to mark which part of the text a span covers: liker name
	 * (TYPE_PRAISE), commenter name (TYPE_NAME) or replied-to name (TYPE_REPLYNAME).
	 */
	public static final int TYPE_PRAISE = 0;
	public static final int TYPE_NAME = 1;
	public static final int TYPE_REPLYNAME = 2;
	public static final int TYPE_CONTENT = 3;

	public interface ReplySpanCallBack {
		public void onSpanClick(String userid, int type, View v);
	}

	public static SpannableString getSpannableString(CommentInfo reply,
			ReplySpanCallBack callBack, Context mContext) {
		StringBuffer sb = new StringBuffer();
		ReplySpan replySpan = null;
		sb.append(reply.getName());
		// Without a reply name the text is "Name: text"; with one it is "Name <comment_replay>
		// ReplyName: text", and a second span is prepared for the replied-to user.
		if (TextUtils.isEmpty(reply.getReplyname())) {
			sb.append(": ");
			sb.append(reply.getText());
		} else {
			sb.append(" " + mContext.getString(R.string.comment_replay) + " ");
			sb.append(reply.getReplyname());
			sb.append(": ");
			sb.append(reply.getText());
			replySpan = new ReplySpan(reply.getReplyuserid(), TYPE_REPLYNAME,
					callBack, mContext);
		}
		/* 识别表情 */
		SpannableString spanText = ExpressionUtil.getExpressionString(mContext,
				sb.toString());
		// sb begins with the name, so indexOf returns 0 and nameEnd equals the name's length.
		int nameEnd = sb.indexOf(reply.getName()) + reply.getName().length();
		ReplySpan replySpan1 = new ReplySpan(reply.getUserid(), TYPE_NAME,
				callBack, mContext);
		spanText.setSpan(replySpan1, sb.indexOf(reply.getName()), nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (replySpan != null) {
			// Searching from nameEnd skips the commenter's own name. For example, with name "Ann",
			// reply name "Ann" and comment_replay "R", sb is "Ann R Ann: hi", and the search from
			// 3 finds 6, not 0.
			int start = sb.indexOf(reply.getReplyname(), nameEnd);
			spanText.setSpan(replySpan, start, start
					+ reply.getReplyname().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return spanText;
	}

	/**
	 * 过滤非自己好友的评论回复，自己是说说发布者时全部显示
	 */
	public static ArrayList<CommentInfo> commentFiltration(Context mContext,
			ArrayList<CommentInfo> commontInfos, String userid, String msgUserid) {
		// A null input list yields null. When the viewer is the publisher, the list is returned
		// untouched. Otherwise the caller's own list is pruned and returned, not a copy.
		ArrayList<CommentInfo> datas = null;
		if (commontInfos == null) {
			return datas;
		}
		// 自己是说说发布者
		if (userid.equals(msgUserid)) {
			return commontInfos;
		} else {
			Iterator<CommentInfo> iter = commontInfos.iterator();
			while (iter.hasNext()) {
				CommentInfo comment = iter.next();
				if (isCommentFiltration(mContext, userid, msgUserid,
						comment.getUserid(), comment.getReplyuserid())) {
					iter.remove();
				}
			}
		}
		return commontInfos;
	}

	/**
	 * 判断评论或回复是否要过滤 不过滤的情况: 自己是说说发布者、 自己是此回复者、 自己是此回复的被回复者等
	 */
	public static boolean isCommentFiltration(Context mContext, String userid,
			String msgUserid, String from, String to) {
		// Returns true to hide. A comment is never hidden when the viewer is the publisher, its
		// author or its target. Example: a non-friend who is not the publisher replying to the
		// viewer's friend takes the else branch with msgUserid not equal to from, so it is hidden.
		boolean isFiltration = true;
		// 自己是说说发布者
		if (userid.equals(msgUserid)) {
			return false;
		}
		// 自己回复
		if (userid.equals(from)) {
			return false;
		}
		// 自己被回复
		if (userid.equals(to)) {
			return false;
		}

		if (TaldazoCacheData.isFriendsId(mContext, from, userid)) {
			if (TextUtils.isEmpty(to)
					|| TaldazoCacheData.isFriendsId(mContext, to, userid)) {
				// 自己是from的好友且to不传值或者to是自己的好友，显示评论
				isFiltration = false;
			} else {
				// 自己是from的好友但to不是自己的好友，过滤评论不显示
				isFiltration = true;
			}
		} else {
			// 自己不是from的好友
			if (msgUserid.equals(from)) {
				// from是说说发布者，to不传值或to是自己的好友显示评论
				if (TextUtils.isEmpty(to)
						|| TaldazoCacheData.isFriendsId(mContext, to, userid)) {
					isFiltration = false;
				}
			} else {
				// 过滤
				isFiltration = true;
			}
		}
		return isFiltration;
	}

	/*
	 * 过滤不是自己朋友的点赞
	 */
	public static boolean isPraiseFiltration(Context mContext, String userid,
			String msgUserid, String praiseUserid) {
		// Hides a like only when all four hold: the liker isn't a friend, the liker isn't the
		// viewer, the viewer isn't the publisher, and the liker isn't the publisher.
		if (!TaldazoCacheData
				.isFriendsId(mContext, praiseUserid, userid) && !userid.equals(praiseUserid) && !userid.equals(msgUserid) && !msgUserid.equals(praiseUserid)) {
			return true;
		}
		return false;

	}

	public static SpannableString getPraiseSpannableString(
			ArrayList<LaudInfo> praise, ReplySpanCallBack callBack,
			Context mContext, String userid, String msgUserid,
			boolean isClick) {
		StringBuffer sb = new StringBuffer();
		String sep = ", ";
		// Both arrays are sized to the list before filtering; only the first realLen slots are
		// filled.
		int[] start = new int[praise.size()];
		int[] end = new int[praise.size()];
		int realLen = 0;
		Iterator<LaudInfo> iter = praise.iterator();
		LaudInfo laudCache = null;
		while (iter.hasNext()) {
			laudCache = iter.next();
			// When isClick is false, filtered likers are removed from the caller's list itself, so
			// afterwards praise.size() equals realLen and the arrays line up with the list.
			if (!isClick
					&& isPraiseFiltration(mContext, userid, msgUserid,
							laudCache.getUserid())) {
				iter.remove();
			} else {
				start[realLen] = sb.length();
				sb.append(laudCache.getName());
				sb.append(sep);
				// end points at the comma, which the exclusive end leaves out. For "Ann, Bo, " Ann
				// gets [0,3) and Bo gets [5,8).
				end[realLen] = sb.length() - 1;
				realLen++;
			}
		}
		// An empty or fully filtered list returns null.
		if (TextUtils.isEmpty(sb)) {
			return null;
		}
		String s = sb.substring(0, sb.length() - 2);
		// Dropping the trailing ", " leaves "Ann, Bo" of length 7, so the last end moves from 8 to
		// 7.
		end[realLen - 1] = end[realLen - 1] - 1;
		SpannableString spanableInfo = new SpannableString(s);

		for (int i = 0; i < praise.size(); i++) {
			laudCache = praise.get(i);
			ReplySpan replySpanInfo = new ReplySpan(laudCache.getUserid(),
					TYPE_PRAISE, callBack, mContext);
			spanableInfo.setSpan(replySpanInfo, start[i], end[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanableInfo;
	}

	public static SpannableString getPraiseSpannableString(
			ArrayList<LaudInfo> praise, ReplySpanCallBack callBack,
			Context mContext) {
		// This overload filters nothing and needs a non-empty list, since it reads praise.get(size
		// - 1) and cuts two characters off sb.
		StringBuffer sb = new StringBuffer();
		String sep = ", ";
		int[] start = new int[praise.size()];
		int[] end = new int[praise.size()];
		int realLen = 0;
		for (LaudInfo info : praise) {
			start[realLen] = sb.length();
			sb.append(info.getName());
			sb.append(sep);
			end[realLen] = sb.length() - 1;
			realLen++;
		}
		String s = sb.substring(0, sb.length() - 2);
		SpannableString spanableInfo = new SpannableString(s);

		for (int i = 0; i < praise.size() - 1; i++) {
			LaudInfo laudCache = praise.get(i);
			ReplySpan replySpanInfo = new ReplySpan(laudCache.getUserid(),
					TYPE_PRAISE, callBack, mContext);
			spanableInfo.setSpan(replySpanInfo, start[i], end[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		LaudInfo laudCache = praise.get(praise.size() - 1);
		ReplySpan replySpanInfo = new ReplySpan(laudCache.getUserid(),
				TYPE_PRAISE, callBack, mContext);
		spanableInfo.setSpan(replySpanInfo, start[start.length - 1],
				end[end.length - 1] - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
}
