/*
 * Maps MomentsInfo to and from rows of the ContentResolver URI given by MomentsDataAdapter, with
 * toValues for writing and fromCursor for reading. Pictures and lauds are stored as JSON text in
 * the PICLIST and LAUDLIST columns. Every successful save passes the post's comments to
 * MomentsCommentDataManager.addMoments, and every read loads them back with getComments, one query
 * per post. All lists come from query, which orders by msgts, then _ID, both descending, and pages
 * by row offset. Failures are printed and become false, null or an empty list.
 */
package com.lormelix.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lormelix.data.CommentInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsBaseInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.MomentsInfo.MomentsInfoColumnItems;
import com.lormelix.data.PicInfo;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 朋友圈动态的本地缓存（TB_MOMENTS）。每行属于一个登录用户（cloudusernumber），以 msgid 区分；
 * 评论另存于 TB_MOMENTS_COMMENT，读出时按 msgid 合并。
 */
public class MomentsDataManager {

	/**
	 * Guards this class's resolver calls. It is a different object from
	 * MomentsCommentDataManager's lock, so comment writes are not covered by it.
	 */
	private static final Object object = new Object();

	/**
	 * Takes two arguments in this order: the cloudusernumber, then the msgid.
	 */
	private static final String WHERE_MSG = MomentsInfoColumnItems.CLOUDUSERNUMBER + " = ? AND "
			+ MomentsInfoColumnItems.MSGID + " = ?";

	/**
	 * 新增或更新一条动态。已存在时，isUpdatePicList 为 false 保留原有图片，isUpdateState 为 false 保留原有状态。
	 */
	public static boolean addMoments(Context context, MomentsInfo info, String userid,
			boolean isUpdatePicList, boolean isUpdateState) {
		// A post without a msgid, or a call without a login, cannot be matched by WHERE_MSG, so
		// nothing is written.
		if (info == null || info.getMsgId() == null || userid == null) {
			return false;
		}
		try {
			synchronized (object) {
				String[] args = new String[] { userid, info.getMsgId() };
				// exists and the write share the lock, so two saves of the same post cannot both
				// find it missing and both insert.
				if (exists(context, args)) {
					ContentValues values = toValues(info, userid, isUpdatePicList, isUpdateState);
					context.getContentResolver().update(new MomentsDataAdapter().getContentUri(context),
							values, WHERE_MSG, args);
				} else {
					// A new row is always written with pictures and state, whatever the two flags
					// say.
					context.getContentResolver().insert(new MomentsDataAdapter().getContentUri(context),
							toValues(info, userid, true, true));
				}
			}
			// Runs after the lock is released, under the comment manager's own lock. A failed
			// comment is logged there and does not change this method's result.
			saveComments(context, info);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 发送成功后以服务器的 msgid 替换本地编号 localMsgId。
	 */
	public static boolean updateMoments(Context context, MomentsInfo info, String userid, String localMsgId,
			boolean isUpdatePicList, boolean isUpdateState) {
		if (info == null || userid == null || localMsgId == null) {
			return false;
		}
		try {
			int n;
			synchronized (object) {
				ContentValues values = toValues(info, userid, isUpdatePicList, isUpdateState);
				// Matches the row by the old local id, while toValues writes the new msgid from
				// info, so the row is renamed in place.
				n = context.getContentResolver().update(new MomentsDataAdapter().getContentUri(context), values,
						WHERE_MSG, new String[] { userid, localMsgId });
			}
			// No row exists under the local id, for example because it was already replaced or
			// never cached. addMoments then inserts or updates by the new msgid and saves the
			// comments itself, so they are not saved twice.
			if (n <= 0) {
				return addMoments(context, info, userid, isUpdatePicList, isUpdateState);
			}
			saveComments(context, info);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean delData(Context context, String msgid, String userid) {
		if (msgid == null || userid == null) {
			return false;
		}
		try {
			int n;
			synchronized (object) {
				n = context.getContentResolver().delete(new MomentsDataAdapter().getContentUri(context), WHERE_MSG,
						new String[] { userid, msgid });
				// Deletes comments by msgid alone, without the login, so comments with that msgid
				// go for every login.
				context.getContentResolver().delete(new MomentsCommentDataAdapter().getContentUri(context),
						"msgid = ?", new String[] { msgid });
			}
			// The result reflects only the post row. Whether any comments were deleted does not
			// affect it.
			return n > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static MomentsInfo getMoments(Context context, String userid, String msgid) {
		if (msgid == null || userid == null) {
			return null;
		}
		// Page 1 with size 1 gives the first match in msgts order, or null when there is none.
		ArrayList<MomentsInfo> list = query(context, WHERE_MSG, new String[] { userid, msgid }, 1, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 好友动态，最新的在前；发送失败的不在其中（由 getMomentsFailList 取）。page 从 1 开始。
	 */
	public static ArrayList<MomentsInfo> getMomentsList(Context context, String userid, int page, int size) {
		// Filters on the owning login, so this returns every cached post the login can see, from
		// any author. Posts in STATE_PUBLISHING are still included.
		return query(context, MomentsInfoColumnItems.CLOUDUSERNUMBER + " = ? AND " + MomentsInfoColumnItems.STATE
				+ " != ?", new String[] { userid, String.valueOf(MomentsBaseInfo.STATE_PUBLISHING_FALSE) }, page, size);
	}

	/**
	 * 某个用户自己发的动态（相册），最新的在前。
	 */
	public static ArrayList<MomentsInfo> getAlbumMomentsList(Context context, String userid, int page, int size) {
		// Filters on USERID, the author column, rather than the login. The same post cached under
		// several logins therefore comes back once per login, so every row is loaded and paged in
		// memory after duplicates are dropped.
		ArrayList<MomentsInfo> all = query(context, MomentsInfoColumnItems.USERID + " = ? AND "
				+ MomentsInfoColumnItems.STATE + " != ?",
				new String[] { userid, String.valueOf(MomentsBaseInfo.STATE_PUBLISHING_FALSE) }, 1, Integer.MAX_VALUE);
		ArrayList<MomentsInfo> list = new ArrayList<MomentsInfo>();
		int from = Math.max(page - 1, 0) * size;
		for (MomentsInfo info : all) {
			// Relies on MomentsInfo.equals, and drops copies only as far as equals treats them as
			// equal. The first copy kept is the newest by the sort order.
			if (!list.contains(info)) {
				list.add(info);
			}
		}
		// Both bounds are clamped to the list size, so a page past the end gives an empty list
		// instead of an exception. For example, with 12 distinct posts, page 2 and size 10, from
		// is 10 and the sublist 10 to 12 holds two posts. The result is copied because subList is
		// only a view.
		return new ArrayList<MomentsInfo>(list.subList(Math.min(from, list.size()),
				Math.min(from + size, list.size())));
	}

	/**
	 * 发送失败或发送中（未完成）的动态。
	 */
	public static ArrayList<MomentsInfo> getMomentsFailList(Context context, String userid) {
		// Includes STATE_PUBLISHING, so a post still being sent appears both here and in
		// getMomentsList.
		return query(context, MomentsInfoColumnItems.CLOUDUSERNUMBER + " = ? AND " + MomentsInfoColumnItems.STATE
				+ " IN (?, ?)", new String[] { userid, String.valueOf(MomentsBaseInfo.STATE_PUBLISHING_FALSE),
						String.valueOf(MomentsBaseInfo.STATE_PUBLISHING) }, 1, Integer.MAX_VALUE);
	}

	/**
	 * 把一条动态标为发送失败。
	 */
	public static boolean setMomentsFailList(Context context, String userid, String msgid) {
		try {
			ContentValues values = new ContentValues();
			// Only STATE is written, so the rest of the row stays as it was. Returns false when no
			// row matched.
			values.put(MomentsInfoColumnItems.STATE, MomentsBaseInfo.STATE_PUBLISHING_FALSE);
			synchronized (object) {
				return context.getContentResolver().update(new MomentsDataAdapter().getContentUri(context), values,
						WHERE_MSG, new String[] { userid, msgid }) > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Not locked itself. Its only caller, addMoments, runs it inside the lock.
	 */
	private static boolean exists(Context context, String[] args) {
		Cursor cursor = null;
		try {
			// Asks only for _ID, because only the row count matters.
			cursor = context.getContentResolver().query(new MomentsDataAdapter().getContentUri(context),
					new String[] { MomentsInfoColumnItems._ID }, WHERE_MSG, args, null);
			return cursor != null && cursor.getCount() > 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * withPics and withState decide whether PICLIST and STATE are put at all. An update leaves
	 * untouched any column missing from the ContentValues. LAUDLIST is always written.
	 */
	private static ContentValues toValues(MomentsInfo info, String userid, boolean withPics, boolean withState) {
		ContentValues values = new ContentValues();
		values.put(MomentsInfoColumnItems.MSGID, info.getMsgId());
		// Stored as a number so the DESC sort is numeric. Null or unparsable text becomes 0. For
		// example, "1500" stores 1500 and "abc" stores 0, which sorts below any positive
		// timestamp.
		values.put(MomentsInfoColumnItems.MSGTS, info.getMsgts() == null ? 0L : parseLong(info.getMsgts()));
		values.put(MomentsInfoColumnItems.USERID, info.getUserId());
		values.put(MomentsInfoColumnItems.CLOUDUSERNUMBER, userid);
		values.put(MomentsInfoColumnItems.TITLE, info.getTitle());
		values.put(MomentsInfoColumnItems.FOOTNOTE, info.getFootnote());
		values.put(MomentsInfoColumnItems.TEXT, info.getText());
		values.put(MomentsInfoColumnItems.SHAREURL, info.getShareurl());
		values.put(MomentsInfoColumnItems.MSGTYPE, info.getMsgtype());
		// A null laud list throws inside laudJson's try block. The exception is printed and "[]"
		// is stored.
		values.put(MomentsInfoColumnItems.LAUDLIST, laudJson(info.getLaudList()));
		if (withPics) {
			values.put(MomentsInfoColumnItems.PICLIST, picJson(info));
		}
		if (withState) {
			values.put(MomentsInfoColumnItems.STATE, info.getState());
		}
		return values;
	}

	private static String picJson(MomentsInfo info) {
		// Without a parsed list, the raw JSON text held on info is stored unchanged, or null if
		// there is none. This keeps the pictures of a post read back and saved again.
		if (info.getPicList() == null) {
			return info.getJsonPicList();
		}
		JSONArray ja = new JSONArray();
		try {
			for (PicInfo pic : info.getPicList()) {
				JSONObject oj = new JSONObject();
				oj.put("picurl", pic.getPicurl());
				oj.put("picsmallurl", pic.getPicsmallurl());
				ja.put(oj);
			}
		} catch (Exception e) {
			// A failure stops the loop. The pictures added so far are still returned as JSON.
			e.printStackTrace();
		}
		return ja.toString();
	}

	private static String laudJson(ArrayList<LaudInfo> lauds) {
		JSONArray ja = new JSONArray();
		try {
			for (LaudInfo laud : lauds) {
				JSONObject oj = new JSONObject();
				oj.put("userid", laud.getUserid());
				oj.put("name", laud.getName());
				oj.put("laudid", laud.getLaudid());
				// The JSON keeps no msgid. fromCursor restores it from the post.
				oj.put("cmtts", laud.getCmtts());
				ja.put(oj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ja.toString();
	}

	private static void saveComments(Context context, MomentsInfo info) {
		// A post with no comment list saves no comments and leaves the cached ones as they are.
		if (info.getCommentInfo() == null) {
			return;
		}
		for (CommentInfo comment : info.getCommentInfo()) {
			// Comments without a msgid are tied to this post. Otherwise getComments, which selects
			// by msgid, would never find them. The CommentInfo objects are changed in place.
			if (comment.getMsgid() == null) {
				comment.setMsgid(info.getMsgId());
			}
			// The result is ignored, so a comment without a commentid is refused there and
			// silently skipped.
			MomentsCommentDataManager.addMoments(context, comment);
		}
	}

	private static ArrayList<MomentsInfo> query(Context context, String where, String[] args, int page, int size) {
		ArrayList<MomentsInfo> list = new ArrayList<MomentsInfo>();
		Cursor cursor = null;
		try {
			synchronized (object) {
				// Only the query runs under the lock. Reading rows, and the comment queries
				// fromCursor makes, happen after it is released.
				cursor = context.getContentResolver().query(new MomentsDataAdapter().getContentUri(context), null,
						where, args, MomentsInfoColumnItems.MSGTS + " DESC, " + MomentsInfoColumnItems._ID + " DESC");
			}
			if (cursor == null) {
				return list;
			}
			// Offset of the page. For example, page 3 with size 20 gives 40. A page of 0 or below
			// counts as page 1.
			int from = Math.max(page - 1, 0) * size;
			// Returns false when the offset lies past the end, which gives an empty page.
			if (cursor.moveToPosition(from)) {
				do {
					list.add(fromCursor(context, cursor));
				} while (list.size() < size && cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private static MomentsInfo fromCursor(Context context, Cursor c) {
		MomentsInfo info = new MomentsInfo();
		info.setMsgId(c.getString(c.getColumnIndexOrThrow(MomentsInfoColumnItems.MSGID)));
		// Read back as a long and also turned into a Date as milliseconds since the epoch. A
		// stored 0 becomes the epoch itself.
		long ts = c.getLong(c.getColumnIndexOrThrow(MomentsInfoColumnItems.MSGTS));
		info.setMsgts(String.valueOf(ts));
		info.setMsgDate(new Date(ts));
		info.setState(c.getInt(c.getColumnIndexOrThrow(MomentsInfoColumnItems.STATE)));
		info.setUserId(c.getString(c.getColumnIndexOrThrow(MomentsInfoColumnItems.USERID)));
		info.setTitle(c.getString(c.getColumnIndexOrThrow(MomentsInfoColumnItems.TITLE)));
		info.setFootnote(c.getString(c.getColumnIndexOrThrow(MomentsInfoColumnItems.FOOTNOTE)));
		info.setText(c.getString(c.getColumnIndexOrThrow(MomentsInfoColumnItems.TEXT)));
		info.setShareurl(c.getString(c.getColumnIndexOrThrow(MomentsInfoColumnItems.SHAREURL)));
		info.setMsgtype(c.getString(c.getColumnIndexOrThrow(MomentsInfoColumnItems.MSGTYPE)));
		String pics = c.getString(c.getColumnIndexOrThrow(MomentsInfoColumnItems.PICLIST));
		String lauds = c.getString(c.getColumnIndexOrThrow(MomentsInfoColumnItems.LAUDLIST));
		try {
			// A null PICLIST leaves the picture list unset. Otherwise the raw text is kept
			// alongside the parsed list.
			if (pics != null) {
				info.setJsonPicList(pics);
				ArrayList<PicInfo> picList = new ArrayList<PicInfo>();
				JSONArray ja = new JSONArray(pics);
				for (int i = 0; i < ja.length(); i++) {
					PicInfo pic = new PicInfo();
					// optString gives "" for a missing key, so a picture without a url gets ""
					// rather than null.
					pic.setPicurl(ja.getJSONObject(i).optString("picurl"));
					pic.setPicsmallurl(ja.getJSONObject(i).optString("picsmallurl"));
					picList.add(pic);
				}
				info.setPicList(picList);
			}
			if (lauds != null) {
				// Each laud gets this post's msgid, which the stored JSON does not hold. A missing
				// cmtts reads as 0 through optLong.
				info.setJsonLaudInfo(lauds);
				ArrayList<LaudInfo> laudList = new ArrayList<LaudInfo>();
				JSONArray ja = new JSONArray(lauds);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject oj = ja.getJSONObject(i);
					LaudInfo laud = new LaudInfo();
					laud.setUserid(oj.optString("userid"));
					laud.setName(oj.optString("name"));
					laud.setLaudid(oj.optString("laudid"));
					laud.setCmtts(oj.optLong("cmtts"));
					laud.setMsgid(info.getMsgId());
					laudList.add(laud);
				}
				info.setLaudList(laudList);
			}
		} catch (Exception e) {
			// Malformed JSON stops parsing at that point. Pictures may already be set while lauds
			// are not, and the post is still returned.
			e.printStackTrace();
		}
		// One comment query per post, so a page of n posts makes n extra queries.
		info.setCommentInfo(MomentsCommentDataManager.getComments(context, info.getMsgId()));
		return info;
	}

	/**
	 * Returns 0 for any text that is not a decimal long, such as "12a" or a number beyond the long
	 * range.
	 */
	private static long parseLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}
}
