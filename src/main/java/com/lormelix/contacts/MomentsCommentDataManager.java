/*
 * Reads and writes comment rows through the ContentResolver at the URI given by
 * MomentsCommentDataAdapter. Saving is an upsert: update by commentid, then insert if no row
 * matched. One static lock serializes this class's resolver calls, though not those of other
 * managers. Failures are printed and turned into false or an empty list. MomentsDataManager calls
 * addMoments when it saves a post and getComments when it reads a post back.
 */
package com.lormelix.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lormelix.data.CommentInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 朋友圈评论的本地缓存（TB_MOMENTS_COMMENT），commentid 唯一。
 */
public class MomentsCommentDataManager {

	/**
	 * Shared by every method here. The update and insert in addMoments must not interleave with
	 * another write of the same commentid, or both writes could insert a row.
	 */
	private static final Object object = new Object();

	/**
	 * 新增评论；已存在同一 commentid 时更新。
	 */
	public static boolean addMoments(Context context, CommentInfo info) {
		// Without a commentid the row cannot be matched for update, so the comment is refused.
		if (info == null || info.getCommentid() == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("msgid", info.getMsgid());
		values.put("commentid", info.getCommentid());
		values.put("userid", info.getUserid());
		values.put("name", info.getName());
		values.put("replycommentid", info.getReplycommentid());
		values.put("replyuserid", info.getReplyuserid());
		values.put("text", info.getText());
		values.put("replyname", info.getReplyname());
		values.put("cmtts", info.getCmtts());
		try {
			synchronized (object) {
				int n = context.getContentResolver().update(new MomentsCommentDataAdapter().getContentUri(context),
						values, "commentid = ?", new String[] { info.getCommentid() });
				// Zero rows updated means the commentid is new. A negative count is treated the
				// same way.
				if (n <= 0) {
					context.getContentResolver().insert(new MomentsCommentDataAdapter().getContentUri(context), values);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean delMomentsComment(Context context, String commentid) {
		if (commentid == null) {
			return false;
		}
		try {
			synchronized (object) {
				return context.getContentResolver().delete(new MomentsCommentDataAdapter().getContentUri(context),
						"commentid = ?", new String[] { commentid }) > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 一条动态的评论，按时间排序。
	 */
	static ArrayList<CommentInfo> getComments(Context context, String msgid) {
		ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
		Cursor c = null;
		try {
			synchronized (object) {
				// Only the query runs under the lock. Rows are read from the cursor after the lock
				// is released.
				c = context.getContentResolver().query(new MomentsCommentDataAdapter().getContentUri(context), null,
						"msgid = ?", new String[] { msgid }, null);
			}
			// The query passes no sort order, so rows arrive in the provider's order and are
			// sorted afterwards.
			while (c != null && c.moveToNext()) {
				CommentInfo info = new CommentInfo();
				info.setMsgid(c.getString(c.getColumnIndexOrThrow("msgid")));
				info.setCommentid(c.getString(c.getColumnIndexOrThrow("commentid")));
				info.setUserid(c.getString(c.getColumnIndexOrThrow("userid")));
				info.setName(c.getString(c.getColumnIndexOrThrow("name")));
				info.setReplycommentid(c.getString(c.getColumnIndexOrThrow("replycommentid")));
				info.setReplyuserid(c.getString(c.getColumnIndexOrThrow("replyuserid")));
				info.setText(c.getString(c.getColumnIndexOrThrow("text")));
				info.setReplyname(c.getString(c.getColumnIndexOrThrow("replyname")));
				info.setCmtts(c.getLong(c.getColumnIndexOrThrow("cmtts")));
				list.add(info);
			}
		} catch (Exception e) {
			// On failure the rows read so far are kept, and they are still sorted and returned.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// The order comes from CommentInfo's natural ordering (compareTo), not from the database.
		Collections.sort(list);
		return list;
	}
}
