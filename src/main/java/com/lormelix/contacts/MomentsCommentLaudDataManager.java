/*
 * Stores notices through the ContentResolver at the URI given by MomentsCommentLaudDataAdapter and
 * reads them back as CommentLaudInfo objects. Every read goes through query, which sorts by msgts,
 * then _ID, both descending, and pages by skipping (page - 1) * size rows. The unread list, the
 * unread count and the id list ask for everything by passing page 1 and size Integer.MAX_VALUE.
 * Each resolver call runs under one static lock. Failures are printed and reported as false or an
 * empty list.
 */
package com.lormelix.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lormelix.data.CommentLaudInfo;
import com.lormelix.data.CommentLaudInfo.CommentLaudInfoColumnItems;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈评论、点赞通知（TB_MOMENTS_COMMENT_LAUD）。userid 为收到通知的登录用户，messageid 为系统消息编号（唯一）。
 */
public class MomentsCommentLaudDataManager {

	/**
	 * One lock for every resolver call in this class. It is separate from the other moments
	 * managers' locks.
	 */
	private static final Object object = new Object();

	/**
	 * Inserts without looking for an existing messageid. Returns true only when the resolver
	 * returns a non-null row URI.
	 */
	public static boolean addCommentLaud(Context context, CommentLaudInfo info) {
		// Rows are keyed to userid, so a notice without one is refused.
		if (info == null || info.getUserid() == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(CommentLaudInfoColumnItems.MSGID, info.getMsgid());
		values.put(CommentLaudInfoColumnItems.MESSAGEID, info.getMessageid());
		values.put(CommentLaudInfoColumnItems.ID, info.getId());
		values.put(CommentLaudInfoColumnItems.USERID, info.getUserid());
		values.put(CommentLaudInfoColumnItems.TYPE, info.getType());
		values.put(CommentLaudInfoColumnItems.STATE, info.getState());
		values.put(CommentLaudInfoColumnItems.CONTENT, info.getContent());
		values.put(CommentLaudInfoColumnItems.MSGPICSMALLURL, info.getMsgPicsmallurl());
		values.put(CommentLaudInfoColumnItems.MSGTEXT, info.getMsgtext());
		values.put(CommentLaudInfoColumnItems.MSGTS, info.getMsgts());
		try {
			synchronized (object) {
				return context.getContentResolver().insert(new MomentsCommentLaudDataAdapter().getContentUri(context),
						values) != null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Matches both the notice id and the owner, so deleting for one user leaves another user's row
	 * with the same id. info must not be null.
	 */
	public static boolean delCommentLaud(Context context, CommentLaudInfo info, String userid) {
		return delete(context, CommentLaudInfoColumnItems.ID + " = ? AND " + CommentLaudInfoColumnItems.USERID + " = ?",
				new String[] { info.getId(), userid });
	}

	/**
	 * Removes every notice of this user. Returns false when there were none.
	 */
	public static boolean delAllCommentLaud(Context context, String userid) {
		return delete(context, CommentLaudInfoColumnItems.USERID + " = ?", new String[] { userid });
	}

	/**
	 * 通知列表，最新的在前。page 从 1 开始。
	 */
	public static List<CommentLaudInfo> getMomentsList(Context context, String userid, int page, int size) {
		return query(context, CommentLaudInfoColumnItems.USERID + " = ?", new String[] { userid }, page, size);
	}

	/**
	 * Selection arguments are strings, so the unread state is passed as its decimal text.
	 */
	public static List<CommentLaudInfo> getMomentsCommentLaudNotReadList(Context context, String userid) {
		return query(context, CommentLaudInfoColumnItems.USERID + " = ? AND " + CommentLaudInfoColumnItems.STATE + " = ?",
				new String[] { userid, String.valueOf(CommentLaudInfo.STATE_NOT_READ) }, 1, Integer.MAX_VALUE);
	}

	/**
	 * Counts by loading and parsing every unread row and taking the list size, so the cost grows
	 * with the number of unread notices.
	 */
	public static int getMomentsCommentLaudNotReadNumber(Context context, String userid) {
		return getMomentsCommentLaudNotReadList(context, userid).size();
	}

	/**
	 * 全部标为已读。
	 */
	public static boolean updateCommentLaud(Context context, String userid) {
		// Updates every row of the user, already-read rows included. The result is therefore true
		// whenever the user has any notice, not only unread ones.
		ContentValues values = new ContentValues();
		values.put(CommentLaudInfoColumnItems.STATE, CommentLaudInfo.STATE_READ);
		try {
			synchronized (object) {
				return context.getContentResolver().update(new MomentsCommentLaudDataAdapter().getContentUri(context),
						values, CommentLaudInfoColumnItems.USERID + " = ?", new String[] { userid }) > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 已保存的系统消息编号，用于去重。
	 */
	public static List<String> getCommentLaudIdList(Context context, String userid) {
		List<String> ids = new ArrayList<String>();
		// Uses the full query, so each row is also parsed by parserContent just to collect its
		// messageid.
		for (CommentLaudInfo info : query(context, CommentLaudInfoColumnItems.USERID + " = ?", new String[] { userid }, 1,
				Integer.MAX_VALUE)) {
			// Rows without a messageid are skipped, so the list can be shorter than the number of
			// stored notices.
			if (info.getMessageid() != null) {
				ids.add(info.getMessageid());
			}
		}
		return ids;
	}

	/**
	 * Shared by both delete methods. Returns true when at least one row was removed.
	 */
	private static boolean delete(Context context, String where, String[] args) {
		try {
			synchronized (object) {
				return context.getContentResolver().delete(new MomentsCommentLaudDataAdapter().getContentUri(context),
						where, args) > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns at most size rows, starting at row (page - 1) * size of the sorted result. A page of
	 * 0 or below is treated as page 1.
	 */
	private static ArrayList<CommentLaudInfo> query(Context context, String where, String[] args, int page, int size) {
		ArrayList<CommentLaudInfo> list = new ArrayList<CommentLaudInfo>();
		Cursor c = null;
		try {
			synchronized (object) {
				// _ID DESC breaks ties between equal msgts, so the order stays stable from one
				// page to the next.
				c = context.getContentResolver().query(new MomentsCommentLaudDataAdapter().getContentUri(context), null,
						where, args, CommentLaudInfoColumnItems.MSGTS + " DESC, " + CommentLaudInfoColumnItems._ID + " DESC");
			}
			// moveToPosition returns false when the start lies past the last row, which gives an
			// empty page. For example, with 25 rows, page 3 and size 10, the start is 20, rows 20
			// to 24 are read, and five notices are returned.
			if (c != null && c.moveToPosition(Math.max(page - 1, 0) * size)) {
				// The row at the start position is added first. The loop then stops once size rows
				// are collected or the cursor runs out.
				do {
					CommentLaudInfo info = new CommentLaudInfo();
					info.setMsgid(c.getString(c.getColumnIndexOrThrow(CommentLaudInfoColumnItems.MSGID)));
					info.setMessageid(c.getString(c.getColumnIndexOrThrow(CommentLaudInfoColumnItems.MESSAGEID)));
					info.setId(c.getString(c.getColumnIndexOrThrow(CommentLaudInfoColumnItems.ID)));
					info.setUserid(c.getString(c.getColumnIndexOrThrow(CommentLaudInfoColumnItems.USERID)));
					info.setType(c.getInt(c.getColumnIndexOrThrow(CommentLaudInfoColumnItems.TYPE)));
					info.setState(c.getInt(c.getColumnIndexOrThrow(CommentLaudInfoColumnItems.STATE)));
					info.setMsgPicsmallurl(c.getString(c.getColumnIndexOrThrow(CommentLaudInfoColumnItems.MSGPICSMALLURL)));
					info.setMsgtext(c.getString(c.getColumnIndexOrThrow(CommentLaudInfoColumnItems.MSGTEXT)));
					info.setMsgts(c.getLong(c.getColumnIndexOrThrow(CommentLaudInfoColumnItems.MSGTS)));
					info.setContent(c.getString(c.getColumnIndexOrThrow(CommentLaudInfoColumnItems.CONTENT)));
					// Called last, once every column has been loaded into info.
					info.parserContent();
					list.add(info);
				} while (list.size() < size && c.moveToNext());
			}
		} catch (Exception e) {
			// A failure partway through returns the notices collected so far.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
