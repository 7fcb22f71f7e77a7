/*
 * Keeps a local content-provider table of IM groups in step with lists supplied by callers, one
 * row per group id and user id plus a tip value. UpdateImgroup and InsertNewGroupInfo read the
 * user's stored ids through GetGroupList and remove rows through DeletTypeAd. They then update or
 * insert rows through the content resolver at the ImGroupDateAdapter URI. GetGroupInfoById and
 * GetGroupInfoByTId read one row back as an ImGroupVo, matched by group id or by tip. Every
 * provider call is wrapped so that a failure is only printed and never reaches the caller.
 */
package com.lormelix.NewXmppUtils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lormelix.data.DataAdapter;
import com.lormelix.data.ImGroupDateAdapter;
import com.lormelix.data.ImGroupVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取到群的操作函数
 */
public class ImManger {
	private static final String TAG = "ImManger";

	/**
	 * 更新所有的群信息
	 * 
	 * @param context
	 * @param groupinfovos
	 * @param userid
	 */
	public static void UpdateImgroup(Context context,
			List<ImGroupVo> groupinfovos, String userid) {

		// Collects the server ids in list order, so index x here matches groupinfovos.get(x) in
		// the write loop below.
		List<String> groupidlist = new ArrayList<String>();
		if (groupinfovos != null) {
			for (int x = 0; x < groupinfovos.size(); x++) {
				groupidlist.add(groupinfovos.get(x).getGroup_id());
			}
		}
		// A null or empty server list does nothing at all, so the local rows are kept rather than
		// cleared.
		if (groupinfovos != null && groupinfovos.size() > 0) {

			// 获取两个列表的id
			List<String> typeinfolist = GetGroupList(context, userid);
			// GetGroupList returns null when the user has no rows or the query fails; then
			// nothing is deleted and every server group is inserted.
			if (typeinfolist != null) {
				for (int i = 0; i < typeinfolist.size(); i++) {
					String typelistid = typeinfolist.get(i);

					// This user's local groups whose id is not in the server list are removed.
					String id = FindGroupIdList(groupidlist, typelistid);
					if (id == null) {
						// 本地有而服务器没有的群，删除
						DeletTypeAd(context, typelistid, userid);
					}
				}
			}

			// Worked example: server ids [A, B] and local ids [B, C] for this user. C was deleted
			// above, then B is updated in place and A is inserted. If the server list holds the
			// same new id twice, both copies are inserted.
			for (int x = 0; x < groupidlist.size(); x++) {
				ImGroupVo typevo = groupinfovos.get(x);
				ContentValues values = new ContentValues();
				values.put("GROUP_ID",
						typevo.getGroup_id());
				values.put("tip",
						typevo.getTip());
				values.put("userid", userid);

				DataAdapter typedateadpter = new ImGroupDateAdapter();

				// The test uses the local id list read before the deletes. Ids deleted there were
				// absent from the server list, so they never match here.
				if (typeinfolist != null
						&& typeinfolist.contains(groupidlist.get(x))) {

					// Both write calls print and swallow failures, so one bad row does not stop
					// the rest of the list.
					try {
						context.getContentResolver().update(
								typedateadpter.getContentUri(context), values,
								"GROUP_ID =? AND userid=?",
								new String[] { typevo.getGroup_id(), userid });
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					try {
						context.getContentResolver().insert(
								typedateadpter.getContentUri(context), values);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

	}

	/**
	 * @Description 删除群相关的消息
	 * @param context
	 * @param id
	 * @param userid
	 */
	public static void DeletTypeAd(Context context, String id, String userid) {
		// Deletes only rows matching both the group id and the user, so the same group stored for
		// other users stays. Any Throwable is printed and swallowed.
		try {
			DataAdapter typedateadpter = new ImGroupDateAdapter();
			Uri uri = typedateadpter.getContentUri(context);
			context.getContentResolver().delete(
					uri,
					"GROUP_ID=? AND userid=?",
					new String[] { id, userid });
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * 在List中查找id，找不到返回null
	 * 
	 * @param groupidlist
	 * @param newid
	 * @return
	 */
	private static String FindGroupIdList(List<String> groupidlist, String newid) {
		// Linear scan that returns the list's own equal element, or null when newid is absent.
		// newid must be non-null because equals is called on it.
		String id = null;
		for (int x = 0; x < groupidlist.size(); x++) {

			if (newid.equals(groupidlist.get(x))) {
				id = groupidlist.get(x);
				break;
			}
		}

		return id;
	}

	/**
	 * 获取到所有群的list对象
	 * 
	 * @param context
	 * @param userid
	 * @return
	 */
	public static List<String> GetGroupList(Context context, String userid) {
		// Stays null unless at least one row is read, so callers get null rather than an empty
		// list for a user with no groups.
		List<String> typeinfolist = null;
		DataAdapter typedateadapter = new ImGroupDateAdapter();
		Cursor cursor = null;
		try {

			// Reads only the given user's rows; other users of the device keep their own.
			cursor = context.getContentResolver().query(
					typedateadapter.getContentUri(context), null, "userid=?", new String[] { userid },
					null);

			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor
						.getColumnIndex("GROUP_ID");
				typeinfolist = new ArrayList<String>();
				do {
					typeinfolist.add(cursor.getString(id));
				} while (cursor.moveToNext());

			}

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the cursor on both the normal path and the failing path.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}

		return typeinfolist;
	}

	/**
	 * 根据groupid 查询到群信息列表
	 * 
	 * @param context
	 * @param userid
	 * @param groupid
	 * @return
	 */
	public static ImGroupVo GetGroupInfoById(Context context, String userid,
			String groupid) {
		ImGroupVo mGroupvo = null;
		Cursor cursor = null;
		try {
			DataAdapter dataadapter = new ImGroupDateAdapter();
			Uri uri = dataadapter.getContentUri(context);

			cursor = context.getContentResolver().query(uri,
					ImGroupDateAdapter.TAB_IMGROUP_PRONJN,
					"userid=? AND GROUP_ID=?",
					new String[] { userid, groupid }, null);

			// Only the first matching row is mapped. Null is returned when no row matches or the
			// query throws.
			if (cursor != null) {
				if (cursor.moveToFirst()) {

					int groupid_id = cursor
							.getColumnIndex("GROUP_ID");
					int duserid_id = cursor
							.getColumnIndex("userid");
					int userradcount_id = cursor
							.getColumnIndex("tip");
					mGroupvo = new ImGroupVo();
					mGroupvo.setGroup_id(cursor.getString(groupid_id));
					mGroupvo.setTip(cursor.getString(userradcount_id));
					mGroupvo.setUserid(cursor.getString(duserid_id));
				}
				// Closed here on success; the isClosed check in finally keeps it from being closed
				// twice.
				cursor.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return mGroupvo;
	}

	/**
	 * @param context
	 * @param imGroupVo
	 * @param userid
	 */
	public static void InsertNewGroupInfo(Context context,
			ImGroupVo imGroupVo, String userid) {

		// Single-group form of UpdateImgroup. This user's local row with the same group id is deleted
		// first.
		List<String> groupidlist = new ArrayList<String>();
		if (imGroupVo != null) {
			groupidlist.add(imGroupVo.getGroup_id());
		}
		if (imGroupVo != null) {

			// 获取两个列表的id
			List<String> typeinfolist = GetGroupList(context, userid);
			if (typeinfolist != null) {

				// Every local entry equal to the new group id triggers a delete, so duplicate
				// local entries for it are all cleared.
				for (int i = 0; i < typeinfolist.size(); i++) {
					String typelistid = typeinfolist.get(i);
					String id = FindGroupIdList(groupidlist, typelistid);
					if (id != null) {
						DeletTypeAd(context, id, userid);
						// The deleted id leaves the list too, so the group is inserted again below.
						typeinfolist.remove(i--);
					}
				}

			}

			// groupidlist holds at most the one id, so this loop runs once for a non-null group.
			for (int x = 0; x < groupidlist.size(); x++) {
				ContentValues values = new ContentValues();
				values.put("GROUP_ID",
						imGroupVo.getGroup_id());
				values.put("tip",
						imGroupVo.getTip());
				values.put("userid", userid);
				DataAdapter typedateadpter = new ImGroupDateAdapter();

				// After the removal above, the list no longer holds this id, so a group that was
				// stored before goes through insert.
				if (typeinfolist != null
						&& typeinfolist.contains(groupidlist.get(x))) {

					try {
						context.getContentResolver().update(
								typedateadpter.getContentUri(context), values,
								"GROUP_ID =?",
								new String[] { imGroupVo.getGroup_id() });
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					try {
						context.getContentResolver().insert(
								typedateadpter.getContentUri(context), values);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * @param context
	 * @param userid
	 * @param tid
	 * @return
	 */
	public static ImGroupVo GetGroupInfoByTId(Context context, String userid,
			String tid) {
		ImGroupVo mGroupvo = null;
		Cursor cursor = null;
		try {
			DataAdapter dataadapter = new ImGroupDateAdapter();
			Uri uri = dataadapter.getContentUri(context);

			cursor = context.getContentResolver().query(uri,
					ImGroupDateAdapter.TAB_IMGROUP_PRONJN,
					"userid=? AND tip=?", new String[] { userid, tid},
					null);

			// Same mapping as GetGroupInfoById, but the row is found by its tip column equal to
			// tid, and the first match wins.
			if (cursor != null) {
				if (cursor.moveToFirst()) {

					int groupid_id = cursor.getColumnIndex("GROUP_ID");
					int duserid_id = cursor.getColumnIndex("userid");
					int userradcount_id = cursor.getColumnIndex("tip");
					mGroupvo = new ImGroupVo();
					mGroupvo.setGroup_id(cursor.getString(groupid_id));
					mGroupvo.setTip(cursor.getString(userradcount_id));
					mGroupvo.setUserid(cursor.getString(duserid_id));
				}
				cursor.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return mGroupvo;
	}
}
