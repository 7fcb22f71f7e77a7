/*
 * Stores and reads chat groups, their members and group-call history through a content provider,
 * using adapter objects for each table's URI and authority. Most writes are built as a list of
 * ContentProviderOperation and applied in one applyBatch call under the group adapter's authority,
 * even when the operations target the member or history URI. Reads walk a cursor and copy each row
 * into GroupInfo, GroupMember, groupnumber or GroupcallHistory objects, looking columns up by
 * name. Group-call participants are written to the member table with the call id in GROUPID, so
 * getGroupcallHistory can reuse getGroupMemberList to load them. Methods that touch the provider
 * directly catch failures and report them as false or null instead of throwing.
 */
package com.lormelix.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lormelix.bo.AllGroupRecodeVo;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.GroupcallHistory;
import com.lormelix.bo.groupnumber;
import com.lormelix.util.PhoneBookUtils;

import hk.taldazo.common.log.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GroupDataManager {
	public static final String TAG = "GroupDataManager";

	/**
	 * Builds a new GroupDataAdapter on each call and returns its URI for the group table, so
	 * callers can reach that table without holding an adapter.
	 */
	public static Uri getGroupContentUri(Context context) {
		ContactDataAdapter contentAdapter = new GroupDataAdapter();
		return contentAdapter.getContentUri(context);
	}

	/**
	 * Formats to minute precision, with no seconds; SimpleDateFormat keeps internal state, so this
	 * shared static instance must not be used by several threads at the same moment.
	 */
	private static final SimpleDateFormat formatDate = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * Columns fetched for a group row. The readers look each column up by name, so the order here
	 * does not matter, but a name that a reader asks for and that is missing here gives
	 * getColumnIndex -1.
	 */
	public static final String[] PROJECTION = { "_id", "GROUPID",
			"NAME", "MEMBERCOUNT",
			"GROUP_TYPE", "UPDATETIME",
			"GROUPFOUNDER", "ISACTIVESHARE",
			"ISALLOWADD","create_index",
			"ISMESSAGENOTIFY","PORTRAIT_THUMBNAIL_URL","PORTRAIT_URL","USERID" };
	
	/**
	 * Narrow projection for getGroupIcon, which only needs the thumbnail URL of one row.
	 */
	public static final String[] PROJECTION_GROUP_ICON = { "_id",
			"PORTRAIT_THUMBNAIL_URL", "USERID" };

	/**
	 * Member-row columns, used both for members of a chat group and for participants of a group
	 * call, because both kinds are stored in the member table.
	 */
	private static final String[] NUMBER_PROJECTION = { "_id",
			"GROUPID", "MEMBERID",
			"MEMBERNAME", "MEMBERNUMBER",
			"ISCCUSER", "CONTACTID","PORTRAIT_URL","PORTRAIT_THUMBNAIL_URL"
			};

	/**
	 * History-row columns; MEMBERNUMBER here holds a participant count, not a phone number.
	 */
	public static final String[] HISTORY_PROJECTION = {
			"_id", "GROUPID",
			"GROUPCALLID", "GROUPNAME",
			"STARTTIME", "DURATION",
			"MEMBERNUMBER" };

	public final static int GROUPFLAG_NORMAL = 0;

	public final static int GROUPFLAG_DELETED = 10;

	/**
	 * add new group and group members
	 * 
	 */
	public static final boolean insertGroup(final Context context,
			String userId, GroupInfo groupInfo, List<GroupMember> memberList) {
		// Stays false unless applyBatch returns; any throwable along the way leaves it false.
		boolean bResult = false;
		// Collects every member queued for insertion; it is final so the background thread started
		// below can read it after this method returns.
		final List<GroupMember> updateMemberList = new ArrayList<GroupMember>();
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			// The group insert and all member inserts go into this one list so they are applied
			// together in a single applyBatch call.
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			values.put("USERID", userId);
			values.put("GROUPID", groupInfo.getGroupId());
			// An empty or null name is stored as SQL NULL, so a lookup with NAME=? in
			// getGroupInfoByName can never match a group that has no name.
			if (TextUtils.isEmpty(groupInfo.getName())) {
				values.putNull("NAME");
			} else {
				values.put("NAME", groupInfo.getName());
			}
			Log.i("robin","groupInfo.getCreate_index()"+groupInfo.getCreate_index());
			values.put("create_index", groupInfo.getCreate_index());
			values.put("GROUP_TYPE", groupInfo.getGroupType());
			// The count comes from the list passed in, not from existing rows: three members give
			// 3, and a null list gives 0 and inserts no member rows.
			values.put("MEMBERCOUNT",
					memberList == null ? 0 : memberList.size());
			values.put("create_index",
					groupInfo.getCreate_index());
			values.put("UPDATETIME", groupInfo.getUpdateTime());
			values.put("GROUPFOUNDER", groupInfo.getFounderId());
			values.put("ISACTIVESHARE",
					groupInfo.getIsActiveShare());
			values.put("ISALLOWADD",
					groupInfo.getIsAllowAddMember());
			values.put("ISMESSAGENOTIFY",groupInfo.getIsMessageNotify());
			values.put("PORTRAIT_THUMBNAIL_URL",groupInfo.getPortraitThumbnailUrl());
			values.put("PORTRAIT_URL",groupInfo.getPortraitUrl());
			operations.add(ContentProviderOperation.newInsert(uri)
					.withValues(values).build());

			// From here uri points at the member table; the batch is still sent to the group
			// adapter's authority, which has to serve the member URI as well for these inserts to
			// succeed.
			ContactDataAdapter contentAdapterNumber = new GroupMemberDataAdapter();
			uri = contentAdapterNumber.getContentUri(context);
			if (memberList != null) {
				for (GroupMember member : memberList) {
					values = new ContentValues();
					values.put("GROUPID", groupInfo.getGroupId());
					values.put("MEMBERID", member.getMemberId());
					
					values.put("MEMBERNUMBER",
							member.getMemberNumber());
					values.put("ISCCUSER",
							member.getIsTaldazoUser());
					// The same empty-to-NULL rule as for the group name, so the MEMBERNAME LIKE
					// searches skip nameless members.
					if (TextUtils.isEmpty(member.getMemberName())) {
						values.putNull("MEMBERNAME");
					} else {
						values.put("MEMBERNAME",
								member.getMemberName());
					}
					values.put("PORTRAIT_URL", member.getPortraitUrl());
					values.put("PORTRAIT_THUMBNAIL_URL", member.getPortraitThumbnailUrl());
					// Stores whatever contact id the member object carries; the background refresh
					// started below may overwrite it with the id found by phone number.
					values.put("CONTACTID", member.getContactId());
					operations.add(ContentProviderOperation
							.newInsert(uri).withValues(values).build());
					updateMemberList.add(member);
				}

			}
			// Existing member rows of this group id are removed first, so calling this twice for
			// one group does not double the members. The delete runs on its own before the batch,
			// so if the batch then fails, the removed members stay removed.
			deleteGroupMemberData(context, groupInfo.getGroupId());
			// Applies the group insert and member inserts; bResult becomes true only when this
			// call returns without throwing.
			context.getContentResolver().applyBatch(contentAdapter.getAuthority(context), operations);
			bResult = true;

			// Contact ids are resolved by phone number on a new thread after the rows are written,
			// so the returned result does not depend on that lookup and the refresh may finish
			// after the caller continues.
			if (updateMemberList.size() > 0) {
				// refresh ContactId
				new Thread(new Runnable() {
					@Override
					public void run() {
						GroupDataManager.updateContactId(context,
								updateMemberList);
					}
				}).start();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}

	/**
	 * Insert group member
	 * 
	 */
	public static final boolean insertGroupMembers(final Context context, String groupId,
			List<GroupMember> addMemberList,  int newMemberSize) {
		// True only when the insert batch and the member-count update both return without
		// throwing.
		boolean bResult = false;
		final List<GroupMember> updateMemberList = new ArrayList<GroupMember>();
		try {

			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

			// Every operation built below targets the member table, while applyBatch is addressed
			// to the group adapter's authority.
			ContactDataAdapter contentAdapterNumber = new GroupMemberDataAdapter();
			uri = contentAdapterNumber.getContentUri(context);
			// The existence checks and the batch run under the class lock, which updateGroupInfo
			// also takes, so two such calls in this process cannot both decide that the same
			// member is missing and insert it twice. Code elsewhere that does not take this lock
			// is not held back.
			synchronized (GroupDataManager.class) {
				if (addMemberList != null) {
					for (GroupMember member : addMemberList) {
						ContentValues values = new ContentValues();
						values.put("GROUPID", groupId);
						values.put("MEMBERID", member.getMemberId());
						values.put("MEMBERNUMBER",
								member.getMemberNumber());
						values.put("ISCCUSER",
								member.getIsTaldazoUser());
						if (TextUtils.isEmpty(member.getMemberName())) {
							values.putNull("MEMBERNAME");
						} else {
							values.put("MEMBERNAME",
									member.getMemberName());
						}
						values.put("PORTRAIT_URL", member.getPortraitUrl());
						values.put("PORTRAIT_THUMBNAIL_URL", member.getPortraitThumbnailUrl());
						// New members start with CONTACTID 0; the background updateContactId call
						// below fills in the real id when one is found by phone number.
						values.put("CONTACTID", 0);
							// A member is inserted only when no row with the same GROUPID and
							// MEMBERID exists; a null cursor counts as not found. Example: the
							// list holds a and b, and a already exists, so only b is inserted. Two
							// entries with one member id in the list both pass, since the batch
							// has not run yet.
							Cursor cursor = context.getContentResolver().query(uri, new String[]{"MEMBERID"}, "GROUPID=? AND MEMBERID=?", new String[]{groupId,member.getMemberId()}, null);
							if (cursor==null) {
								operations.add(ContentProviderOperation
										.newInsert(uri).withValues(values).build());
							}else{
								if (!cursor.moveToFirst()) {
									operations.add(ContentProviderOperation
											.newInsert(uri).withValues(values).build());
								}
								cursor.close();
							}
						// Members that already existed are added too, so their contact id is
						// refreshed as well.
						updateMemberList.add(member);
					}
				}
				context.getContentResolver().applyBatch(contentAdapter.getAuthority(context), operations);
			}
			// update group size
			updateGroupMemberSize(context, groupId, newMemberSize);
			bResult = true;

			// Same deferred contact-id refresh as in insertGroup.
			if (updateMemberList.size() > 0) {
				// refresh ContactId
				new Thread(new Runnable() {
					@Override
					public void run() {
						GroupDataManager.updateContactId(context,
								updateMemberList);
					}
				}).start();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}
	
	/**
	 * update group contact id by member number
	 * 
	 */
	public static final boolean updateContactId(Context context,
			List<GroupMember> memberList) {
		// A null memberList throws inside the loop, and the catch turns that into false.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupMemberDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values;
			// For each member, the contact is looked up by phone number; only a positive id queues
			// an update, so members with no match keep the CONTACTID they already had.
			for (GroupMember member : memberList) {
				values = new ContentValues();
				String memberNumber = member.getMemberNumber();
				long contactid = PhoneBookUtils.getContactIdByPhoneNumber(
						context, memberNumber);
				if (contactid > 0) {
					values.put("CONTACTID", contactid);
					// The selection uses the member's own group id and number, so each member
					// object must carry its group id; every row of that group with the same number
					// gets the id, and rows of other groups are left alone.
					operations.add(ContentProviderOperation
							.newUpdate(uri)
							.withValues(values)
							.withSelection(
									"GROUPID=? AND MEMBERNUMBER=?",
									new String[] { member.getGroupId(),
											memberNumber }).build());
				}
			}
			// An empty operation list, when no member matched a contact, is still applied and the
			// method returns true.
			context.getContentResolver().applyBatch(contentAdapter.getAuthority(context), operations);
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}
	
	/**
	 * update the nickname of a group member
	 */
	
	public static final boolean updateMemberNikeName(Context mContext, String groupId, String userId, String nikename) {
		// Starts true and turns false only when a throwable is caught; updating zero rows, for a
		// group or member that does not exist, still returns true.
		boolean bResult=true;
		try {
			ContactDataAdapter contentAdapter = new GroupMemberDataAdapter();
			Uri uri = contentAdapter.getContentUri(mContext);
			ContentValues values = new ContentValues();
			values.put("MEMBERNAME", nikename);
			// A single direct update, not a batch: the new name is written to the one member row
			// identified by group id and member id.
			mContext.getContentResolver().update(uri, values, "GROUPID=? AND MEMBERID=?", new String[] {groupId,userId});
		} catch (Throwable ex) {
				ex.printStackTrace();
			bResult=false;
		}
		return bResult;
	}
	
	

	/**
	 * get information of group by name and userId
	 * 
	 */
	public static GroupInfo getGroupInfoByName(Context context,
			String userId, String name) {
		// Stays null when no row matches; the catch also returns null, so a caller cannot tell a
		// missing group from a failed query.
		GroupInfo groupInfo = null;
		Cursor cursor = null;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			// Exact match on NAME for this user; if several groups share the name, only the first
			// row returned is used, and a group stored with a NULL name never matches.
			cursor = context.getContentResolver().query(
					uri,
					PROJECTION,
					"USERID=? AND NAME=?", new String[] { userId, name }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int groupIdIndex = cursor.getColumnIndex("GROUPID");
					int nameIndex = cursor.getColumnIndex("NAME");
					int memberCountIndex = cursor.getColumnIndex("MEMBERCOUNT");
					int updateTimeIndex = cursor.getColumnIndex("UPDATETIME");
					int groupTypeIndex = cursor.getColumnIndex("GROUP_TYPE");
					int groupFounderIndex = cursor.getColumnIndex("GROUPFOUNDER");
					int isActiveShareIndex = cursor.getColumnIndex("ISACTIVESHARE");
					int isAllowAddIndex = cursor.getColumnIndex("ISALLOWADD");
					int  isMessageNotifyIndex= cursor.getColumnIndex("ISMESSAGENOTIFY");
					int portraitUrlIndex = cursor.getColumnIndex("PORTRAIT_URL");
					int portraitThumbnailUrlIndex = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");
					int userIdIndex = cursor.getColumnIndex("USERID");

					groupInfo = new GroupInfo();
					groupInfo.setId(cursor.getInt(idIndex));
					groupInfo.setGroupId(cursor.getString(groupIdIndex));
					groupInfo.setName(cursor.getString(nameIndex));
					groupInfo.setMemberCount(cursor.getInt(memberCountIndex));
					groupInfo.setUpdateTime(cursor.getString(updateTimeIndex));
					groupInfo.setGroupType(cursor.getString(groupTypeIndex));
					groupInfo.setFounderId(cursor.getString(groupFounderIndex));
					groupInfo.setIsActiveShare(cursor.getInt(isActiveShareIndex));
					groupInfo.setIsAllowAddMember(cursor.getInt(isAllowAddIndex));
					groupInfo.setIsMessageNotify(cursor.getInt(isMessageNotifyIndex));
					groupInfo.setPortraitThumbnailUrl(cursor.getString(portraitThumbnailUrlIndex));
					groupInfo.setPortraitUrl(cursor.getString(portraitUrlIndex));
					groupInfo.setFounderId(cursor.getString(groupFounderIndex));
				}
				// Closed here on the normal path; the finally block closes only a cursor that is
				// still open, which covers exceptions thrown before this line.
				cursor.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupInfo;
	}

	/**
	 * get information of group by groupId and userId
	 * 
	 */
	public static GroupInfo getGroupInfoById(Context context,
			String userId, String groupId) {
		// Null when nothing matches or when the query throws; only the first matching row is read.
		GroupInfo groupInfo = null;
		Cursor cursor = null;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			// The lookup is scoped to both the user and the group id, so the same group id stored
			// under a different user is not returned.
			cursor = context.getContentResolver().query(
					uri,
					PROJECTION,
					"USERID=? AND GROUPID=?", new String[] { userId, groupId }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int groupIdIndex = cursor.getColumnIndex("GROUPID");
					int nameIndex = cursor.getColumnIndex("NAME");
					int memberCountIndex = cursor.getColumnIndex("MEMBERCOUNT");
					int updateTimeIndex = cursor.getColumnIndex("UPDATETIME");
					int groupTypeIndex = cursor.getColumnIndex("GROUP_TYPE");
					int groupFounderIndex = cursor.getColumnIndex("GROUPFOUNDER");
					int isActiveShareIndex = cursor.getColumnIndex("ISACTIVESHARE");
					int isAllowAddIndex = cursor.getColumnIndex("ISALLOWADD");
					int  isMessageNotifyIndex= cursor.getColumnIndex("ISMESSAGENOTIFY");
					int portraitUrlIndex = cursor.getColumnIndex("PORTRAIT_URL");
					int portraitThumbnailUrlIndex = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");
					groupInfo = new GroupInfo();
					groupInfo.setId(cursor.getInt(idIndex));
					groupInfo.setGroupId(cursor.getString(groupIdIndex));
					groupInfo.setName(cursor.getString(nameIndex));
					groupInfo.setMemberCount(cursor.getInt(memberCountIndex));
					groupInfo.setUpdateTime(cursor.getString(updateTimeIndex));
					groupInfo.setGroupType(cursor.getString(groupTypeIndex));
					groupInfo.setFounderId(cursor.getString(groupFounderIndex));
					groupInfo.setIsActiveShare(cursor.getInt(isActiveShareIndex));
					groupInfo.setIsAllowAddMember(cursor.getInt(isAllowAddIndex));
					groupInfo.setIsMessageNotify(cursor.getInt(isMessageNotifyIndex));
					groupInfo.setPortraitThumbnailUrl(cursor.getString(portraitThumbnailUrlIndex));
					groupInfo.setPortraitUrl(cursor.getString(portraitUrlIndex));

				}
				cursor.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupInfo;
	}

	
	/**
	 * get group list of user
	 * 
	 */
	public static List<GroupInfo> getGroupInfoList(Context context, String userId) {
		// Three outcomes: null when the provider returns no cursor or a throwable is caught, an
		// empty list when the user has no groups, otherwise the visible groups in provider order.
		List<GroupInfo> groupInfoList = null;
		Cursor cursor = null;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			cursor = context.getContentResolver().query(uri, PROJECTION, "USERID=?", new String[]{userId}, null);
			if (cursor != null) {
				groupInfoList = new ArrayList<GroupInfo>();
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int groupIdIndex = cursor.getColumnIndex("GROUPID");
					int nameIndex = cursor.getColumnIndex("NAME");
					int memberCountIndex = cursor.getColumnIndex("MEMBERCOUNT");
					int updateTimeIndex = cursor.getColumnIndex("UPDATETIME");
					int groupTypeIndex = cursor.getColumnIndex("GROUP_TYPE");
					int groupFounderIndex = cursor.getColumnIndex("GROUPFOUNDER");
					int isActiveShareIndex = cursor.getColumnIndex("ISACTIVESHARE");
					int isAllowAddIndex = cursor.getColumnIndex("ISALLOWADD");
					int  isMessageNotifyIndex= cursor.getColumnIndex("ISMESSAGENOTIFY");
					int portraitUrlIndex = cursor.getColumnIndex("PORTRAIT_URL");
					int portraitThumbnailUrlIndex = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");
					// Column indexes are looked up once before the loop and reused for every row.
					while (!cursor.isAfterLast()) {
						GroupInfo groupInfo = new GroupInfo();
						groupInfo.setId(cursor.getInt(idIndex));
						groupInfo.setGroupId(cursor.getString(groupIdIndex));
						groupInfo.setName(cursor.getString(nameIndex));
						groupInfo.setMemberCount(cursor
								.getInt(memberCountIndex));
						groupInfo.setGroupType(cursor.getString(groupTypeIndex));
						groupInfo.setUpdateTime(cursor
								.getString(updateTimeIndex));
						groupInfo.setFounderId(cursor
								.getString(groupFounderIndex));
						groupInfo.setIsActiveShare(cursor
								.getInt(isActiveShareIndex));
						groupInfo.setIsAllowAddMember(cursor
								.getInt(isAllowAddIndex));
						groupInfo.setIsMessageNotify(cursor
								.getInt(isMessageNotifyIndex));
						groupInfo.setPortraitThumbnailUrl(cursor.getString(portraitThumbnailUrlIndex));
						groupInfo.setPortraitUrl(cursor.getString(portraitUrlIndex));
						// private groups are only listed for their founder
						if (!groupInfo.getGroupType().equals("private")
								|| groupInfo
										.getFounderId()
										.equals(userId)) {
							groupInfoList.add(groupInfo);
						}
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupInfoList;
	}

	/**
	 * get group id list;
	 * 
	 */
	public static List<String> getConferenceLogIdList(Context context,
			String userId, int groupFlag) {
		// Null when the cursor is null or a throwable is caught, empty when the user has no
		// groups.
		List<String> groupInfoList = null;
		Cursor cursor = null;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			// Unlike getGroupInfoList, no private-group filter is applied, so ids of private
			// groups founded by someone else are included.
			cursor = context.getContentResolver().query(uri, PROJECTION, "USERID=?", new String[]{userId}, null);
			if (cursor != null) {
				groupInfoList = new ArrayList<String>();
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int groupIdIndex = cursor.getColumnIndex("GROUPID");
					// Collects one GROUPID per row, in the order the provider returns them.
					while (!cursor.isAfterLast()) {
						GroupInfo groupInfo = new GroupInfo();
						groupInfoList.add(cursor.getString(groupIdIndex));
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupInfoList;
	}
	/**
	 * get group member 
	 * 
	 */
	public static List<GroupMember> getGroupMemberList(Context context, String groupId) {
		// The list is created only once a first row exists, so a group with no members yields null
		// rather than an empty list, unlike getGroupInfoList.
		List<GroupMember> groupMemberList = null;
		Cursor cursor = null;
		try {
			// query member list
			ContactDataAdapter contentAdapterNumber = new GroupMemberDataAdapter();
			Uri uri = contentAdapterNumber.getContentUri(context);
			// Matches by GROUPID alone, so it returns participants of a group call as well when
			// given a call id, which getGroupcallHistory relies on.
			cursor = context.getContentResolver().query(uri, NUMBER_PROJECTION, "GROUPID=?", new String[]{groupId}, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int idGroupId = cursor.getColumnIndex("GROUPID");

					int idMemberId = cursor.getColumnIndex("MEMBERID");
					int idName = cursor.getColumnIndex("MEMBERNAME");
					int idNumber = cursor.getColumnIndex("MEMBERNUMBER");
					int idIsTaldazoUser = cursor.getColumnIndex("ISCCUSER");
					int idContactId = cursor.getColumnIndex("CONTACTID");
					int idPortraitUrl = cursor.getColumnIndex("PORTRAIT_URL");
					int idPortraitThumbnailUrl = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");


					groupMemberList = new ArrayList<GroupMember>();
					while (!cursor.isAfterLast()) {
						GroupMember groupMember = new GroupMember();
						groupMember.setGroupId(cursor.getString(idGroupId));

						groupMember
								.setMemberId(cursor.getString(idMemberId));
						groupMember.setMemberName(cursor.getString(idName));
						groupMember.setMemberNumber(cursor
								.getString(idNumber));
						groupMember.setIsTaldazoUser(cursor
								.getInt(idIsTaldazoUser));
						// CONTACTID is read as a long, matching the long returned by the
						// phone-number lookup that fills it.
						groupMember.setContactId(cursor
								.getLong(idContactId));
						groupMember.setPortraitUrl(cursor.getString(idPortraitUrl));
						groupMember.setPortraitThumbnailUrl(cursor.getString(idPortraitThumbnailUrl));
						groupMemberList.add(groupMember);
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupMemberList;
	}
	
	/**
	 * get group member by group id and member id
	 * 
	 */
	public static GroupMember getGroupMember(Context context, String groupId, String memberId) {
		// Null when no row matches or the query fails.
		GroupMember groupMember = null;
		Cursor cursor = null;
		try {
			// query member list
			ContactDataAdapter contentAdapterNumber = new GroupMemberDataAdapter();
			Uri uri = contentAdapterNumber.getContentUri(context);
			cursor = context.getContentResolver().query(uri, NUMBER_PROJECTION, "GROUPID=? AND MEMBERID=?", new String[] { groupId, memberId }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int idGroupId = cursor.getColumnIndex("GROUPID");
					int idMemberId = cursor.getColumnIndex("MEMBERID");
					int idName = cursor.getColumnIndex("MEMBERNAME");
					int idNumber = cursor.getColumnIndex("MEMBERNUMBER");
					int idIsTaldazoUser = cursor.getColumnIndex("ISCCUSER");
					int idContactId = cursor.getColumnIndex("CONTACTID");
					int idPortraitUrl = cursor.getColumnIndex("PORTRAIT_URL");
					int idPortraitThumbnailUrl = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");

					// Each row overwrites groupMember, so if the table holds duplicate rows for
					// one group and member, the last row returned wins.
					while (!cursor.isAfterLast()) {
						groupMember = new GroupMember();
						groupMember.setGroupId(cursor.getString(idGroupId));
						groupMember.setMemberId(cursor.getString(idMemberId));
						groupMember.setMemberName(cursor.getString(idName));
						groupMember.setMemberNumber(cursor.getString(idNumber));
						groupMember.setIsTaldazoUser(cursor.getInt(idIsTaldazoUser));
						groupMember.setContactId(cursor.getLong(idContactId));
						groupMember.setPortraitUrl(cursor.getString(idPortraitUrl));
						groupMember.setPortraitThumbnailUrl(cursor.getString(idPortraitThumbnailUrl));
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupMember;
	}
	
	/**
	 * 
	 * update details of group members
	 */
	public static final boolean updateGroupMemberList(Context context, String groupId,
			List<GroupMember> list) {
		// True only when the whole batch returns; the three kinds of operation run in the order
		// they are added.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			// The count is taken from the new list: a null list sets it to 0 and, with the delete
			// below, leaves the group with no member rows.
			values.put("MEMBERCOUNT", list == null ? 0
					: list.size());
			
			// Updates every group row with this GROUPID, for all users, since the selection has no
			// USERID.
			operations.add(ContentProviderOperation
					.newUpdate(uri)
					.withValues(values)
					.withSelection("GROUPID=?", new String[]{groupId})
					.build());
			// update group member
			ContactDataAdapter contentAdapterNumber = new GroupMemberDataAdapter();
			uri = contentAdapterNumber.getContentUri(context);
			// The delete is queued before the inserts so that it removes only the old rows;
			// putting it after them would wipe the new members too.
			operations.add(ContentProviderOperation
					.newDelete(uri)
					.withSelection(
							"GROUPID=?", new String[] { groupId})
					.build());
			if(list != null){
				for (GroupMember groupMember : list) {
					ContentValues memberValues = new ContentValues();
					memberValues.put("GROUPID", groupId);
					memberValues.put("MEMBERID",groupMember.getMemberId());
					memberValues.put("MEMBERNUMBER", groupMember.getMemberNumber());
					if (TextUtils.isEmpty(groupMember.getMemberName())) {
						memberValues.putNull("MEMBERNAME");
					} else {
						memberValues.put("MEMBERNAME", groupMember.getMemberName());
					}
					// Keeps the contact id carried by the member object, since these rows replace
					// the old ones rather than merging with them.
					memberValues.put("CONTACTID", groupMember.getContactId());
					
					memberValues.put("PORTRAIT_URL", groupMember.getPortraitUrl());
					memberValues.put("PORTRAIT_THUMBNAIL_URL", groupMember.getPortraitThumbnailUrl());
					memberValues.put("ISCCUSER", groupMember.getIsTaldazoUser());
					operations.add(ContentProviderOperation.newInsert(uri)
							.withValues(memberValues).build());
				}
			}
			context.getContentResolver().applyBatch(contentAdapter.getAuthority(context), operations);
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}

	/**
	 * 
	 * update details of the group
	 */
	
	public static final boolean updateGroupInfo(Context context, String userId, GroupInfo groupInfo, List<GroupMember> list) {
		// False when anything throws, including the message-store calls made before and after the
		// batch.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			// Without a list, MEMBERCOUNT is not written and the member rows below are left as
			// they are.
			if(list != null){
				values.put("MEMBERCOUNT", list.size());
			}
			// The name is written as given, so an empty name is stored as an empty string here,
			// while insertGroup would store NULL.
			values.put("NAME", groupInfo.getName());
			values.put("GROUP_TYPE", groupInfo.getGroupType());
			values.put("UPDATETIME", groupInfo.getUpdateTime());
			values.put("ISALLOWADD", groupInfo.getIsAllowAddMember());
			values.put("GROUPFOUNDER", groupInfo.getFounderId());
		
			values.put("PORTRAIT_THUMBNAIL_URL", groupInfo.getPortraitThumbnailUrl());
			values.put("PORTRAIT_URL", groupInfo.getPortraitUrl());
			values.put("create_index", groupInfo.getCreate_index());
			
			// Selection is by GROUPID only, so every user's row for this group receives the new
			// details.
			operations.add(ContentProviderOperation.newUpdate(uri)
							.withValues(values)
							.withSelection("GROUPID=?",new String[]{groupInfo.getGroupId()}).build());
			
			// delete the local messages of a private group the user didn't found
			if (groupInfo.getGroupType().equals("private") && !groupInfo.getFounderId().equals(userId)){
				XMPPMessageDataManager.deleteGroupContactMessageById(context, userId, groupInfo.getGroupId());
			}
			
			// update the group members
			if(list != null){
				ContactDataAdapter contentAdapterNumber = new GroupMemberDataAdapter();
				uri = contentAdapterNumber.getContentUri(context);
				// Delete and reinsert sit in the same batch, so the member list is replaced as a
				// whole in the order queued.
				operations.add(ContentProviderOperation
							.newDelete(uri)
							.withSelection(
									"GROUPID=?", new String[]{groupInfo.getGroupId()}).build());
				for (GroupMember member : list) {
					ContentValues memberValues = new ContentValues();
					memberValues.put("GROUPID", groupInfo.getGroupId());
					memberValues.put("MEMBERID", member.getMemberId());
					memberValues.put("MEMBERNUMBER", member.getMemberNumber());
					
					if (TextUtils.isEmpty(member.getMemberName())) {
						memberValues.putNull("MEMBERNAME");
					} else {
						memberValues.put("MEMBERNAME", member.getMemberName());
					}
					
					memberValues.put("ISCCUSER", member.getIsTaldazoUser());
					memberValues.put("CONTACTID", member.getContactId());
					
					memberValues.put("PORTRAIT_URL", member.getPortraitUrl());
					memberValues.put("PORTRAIT_THUMBNAIL_URL", member.getPortraitThumbnailUrl());
					operations.add(ContentProviderOperation.newInsert(uri)
							.withValues(memberValues).build());
				}
			}
			// operate sql
			synchronized (GroupDataManager.class) {
				context.getContentResolver().applyBatch(contentAdapter.getAuthority(context), operations);
			}
			// Runs only after the batch returns; if this call throws, the method returns false
			// although the group rows were already changed.
			XMPPMessageDataManager.updateGroupMessageName(context, groupInfo.getGroupId(), groupInfo.getName());
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}

	/**
	 * update the count of group members
	 * 
	 */
	public static final boolean updateGroupMemberSize(Context context, String groupId, 
			 int newMemberSize) {
		// True once the single-update batch returns, whether or not any row matched the group id.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			// Sets the count to the value supplied; nothing here checks it against the actual
			// number of member rows.
			values.put("MEMBERCOUNT", newMemberSize);
			operations.add(ContentProviderOperation
					.newUpdate(uri)
					.withValues(values)
					.withSelection("GROUPID=? ",
							new String[]{groupId}).build());
			context.getContentResolver().applyBatch(contentAdapter.getAuthority(context), operations);
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}

	/**
	 * set 'ISACTIVESHARE' of group to 1 or 0,to see whether the group
	 * information can be shared or not
	 * 
	 */
	public static final boolean updateGroupSettingForActiveShare(Context context, String userId,
			String groupId, int isActiveShare) {
		// Only the row for this user and group is changed; true means the batch returned, not that
		// a row was found.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			// Stored exactly as passed, so any integer is accepted, not only 0 or 1.
			values.put("ISACTIVESHARE", isActiveShare);
			operations.add(ContentProviderOperation
					.newUpdate(uri)
					.withValues(values)
					.withSelection("GROUPID=? AND USERID=?",
							new String[]{groupId, userId}).build());
			context.getContentResolver().applyBatch(contentAdapter.getAuthority(context), operations);
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}
	
	/**
	 * set 'GROUP_TYPE' of the group
	 */
	public static final boolean updateGroupType(Context context, String userId, String groupId, String type) {
		// Scoped to this user's row for the group, unlike updateGroupInfo, which writes GROUP_TYPE
		// to every row with the group id.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			// The readers compare this value with "private" to hide groups from everyone but the
			// founder, so the exact spelling decides visibility.
			values.put("GROUP_TYPE", type);
			operations.add(ContentProviderOperation
					.newUpdate(uri)
					.withValues(values)
					.withSelection("GROUPID=? AND USERID=?",
							new String[]{groupId, userId}).build());
			context.getContentResolver().applyBatch(contentAdapter.getAuthority(context), operations);
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}

	
	/**
	 * set 'ISMESSAGENOTIFY' of 0 or 1 to show whether there is notification or
	 * not
	 */
	public static final boolean updateGroupSettingForMessageNotify(Context context, String userId,
			String groupId, int isMessageNotify) {
		// Scoped by both GROUPID and USERID, so the setting belongs to one user's copy of the
		// group.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			values.put("ISMESSAGENOTIFY", isMessageNotify);
			operations.add(ContentProviderOperation
					.newUpdate(uri)
					.withValues(values)
					.withSelection("GROUPID=? AND USERID=?",
							new String[]{groupId, userId}).build());
			context.getContentResolver().applyBatch(contentAdapter.getAuthority(context), operations);
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}

	/**
	 * set 'ISALLOWADD' is 1 or 0 to see whether group members can be added or
	 * not
	 * 
	 * @param userId
	 * @param groupId
	 * @param isAllowAddMember
	 */
	public static final boolean updateGroupSettingForAddMember(Context context, String userId,
			String groupId, int isAllowAddMember) {
		// Same pattern as the other setting updates: one update in one batch, scoped to this
		// user's row, true when the batch returns.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			values.put("ISALLOWADD", isAllowAddMember);
			operations.add(ContentProviderOperation
					.newUpdate(uri)
					.withValues(values)
					.withSelection("GROUPID=? AND USERID=?",
							new String[]{groupId, userId}).build());
			context.getContentResolver().applyBatch(contentAdapter.getAuthority(context), operations);
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}

	/**
	 * delete all groups of a user
	 * 
	 */
	public static final boolean clearConferenceLog(Context context, String userId) {
		// Deletes every group row owned by the user in a single call; member rows and messages are
		// not touched here.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			context.getContentResolver().delete(uri, "USERID=?",
					new String[] { userId });
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}

	/**
	 * delete group by group id
	 * 
	 * @param groupId
	 */

	public static final boolean deleteGroup(Context context, String userId, String groupId) {
		// The group row is deleted first, then the two message-store deletions run; if either of
		// those throws, the method returns false although the row is already gone.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			// Scoped to this user's row, so the same group id under other users is kept; member
			// rows are not removed by this method.
			context.getContentResolver().delete(
					uri,
					"GROUPID=? AND USERID=?",
					new String[] {groupId, userId});
			XMPPMessageDataManager.deleteGroupContactMessageById(context, userId, groupId);
			// delete xmppMessage of the group
			XMPPMessageDataManager.deleteGroupMessageByGroupId(
					context, userId, groupId);
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}

	/**
	 * delete group members
	 * 
	 */
	public static final boolean deleteGroupMemberData(Context context, String groupId) {
		// Removes every member row whose GROUPID equals the id, with no user filter; insertGroup
		// calls this before rewriting a group's members.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapterNumber = new GroupMemberDataAdapter();
			Uri uri = contentAdapterNumber.getContentUri(context);
			context.getContentResolver().delete(uri,
					"GROUPID=?",
					new String[] {groupId });
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}

	/**
	 * delete group member
	 * 
	 */
	public static final boolean deleteGroupMembers(Context context, String groupId,
			List<GroupMember> deleteMemberList, int newMemberSize) {
		// True once the deletion and the count update both return without throwing.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);

			// With a null or empty list no delete runs, but the count below is still set to
			// newMemberSize.
			if (deleteMemberList != null && deleteMemberList.size() > 0) {
				ContactDataAdapter contentAdapterNumber = new GroupMemberDataAdapter();
				uri = contentAdapterNumber.getContentUri(context);
				List<String> selectionArgs = new ArrayList<String>();
				StringBuilder sbSql = new StringBuilder();
				// Builds one placeholder per member so ids are passed as arguments. Example: group
				// g with members m1 and m2 gives "GROUPID=? AND MEMBERID IN (?,?)" with arguments
				// g, m1, m2.
				sbSql.append("GROUPID=? AND ");
				selectionArgs.add(String.valueOf(groupId));
				sbSql.append("MEMBERID").append(" IN (");
				for (GroupMember member : deleteMemberList) {
					sbSql.append("?");
					selectionArgs.add(String.valueOf(member.getMemberId()));
					sbSql.append(",");
				}
				// Removes the comma appended after the last placeholder; the list is known to be
				// non-empty here, so there is always one to remove.
				sbSql.deleteCharAt(sbSql.length() - 1);
				sbSql.append(")");
				context.getContentResolver().delete(uri, sbSql.toString(),
						selectionArgs.toArray(new String[selectionArgs.size()]));
			}
			// The count is set to the caller's value after the delete, not counted from the
			// remaining rows.
			updateGroupMemberSize(context, groupId, newMemberSize);
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}
	
	/**
	 * merge members of the same group into one entry holding all their names
	 */
	public static List<groupnumber> CombinationChatRecode1(List<groupnumber> xmppMessageList) {
		
		// Entries are grouped by group id: the first entry seen for each group goes into the
		// result and gathers the member names of all later entries with that id, in input order.
		List<groupnumber> chatRecodeVoList = new ArrayList<groupnumber>();
		
		boolean found = false;
		
		// Example: entries (g1, n1), (g2, n2), (g1, n3) give two results, g1 with names n1 and n3
		// and g2 with n2. The input entries themselves get their nickname lists set or extended,
		// and a null input list throws, since nothing here catches.
		for (int i = 0; i < xmppMessageList.size(); i++) {
			if (chatRecodeVoList != null && chatRecodeVoList.size() > 0) {
				// Group ids in the result are distinct, so at most one j can match the current
				// entry; found records whether one did.
				for (int j = 0; j < chatRecodeVoList.size(); j++) {
					if (chatRecodeVoList.get(j).getGroupId()
							.equals(xmppMessageList.get(i).getGroupId())) {
						List<String> nickename = chatRecodeVoList.get(j)
								.getNickename();
						nickename.add(xmppMessageList.get(i).getMemberName());
						chatRecodeVoList.get(j).setNickename(nickename);
						found = true;
					}
				}
				if (found == false ) {
					List<String> nickename = new ArrayList<String>();
					nickename.add(xmppMessageList.get(i).getMemberName());
					xmppMessageList.get(i).setNickename(nickename);
					chatRecodeVoList.add(xmppMessageList.get(i));
					// found is reset after every entry, so the next entry starts its search
					// afresh.
					found = false;
				}else{
					found = false;
				}

			} else {
				List<String> nickename = new ArrayList<String>();
				nickename.add(xmppMessageList.get(i).getMemberName());
				xmppMessageList.get(i).setNickename(nickename);
				chatRecodeVoList.add(xmppMessageList.get(i));
				
			}
		}

		return chatRecodeVoList;
	}
	
	
	/**
	 * Builds search results for a key: first one GROUP_CHAT entry per group whose name matches,
	 * then one GROUP_NUMBER entry per group that has members whose names match, carrying those
	 * names. A group can appear in both parts.
	 */
	public static List<AllGroupRecodeVo> GetAllGroup(Context context,
			String userid, String key) {
		List<AllGroupRecodeVo> allGroupRecodeVoList = new ArrayList<AllGroupRecodeVo>();
		List<GroupInfo> groupinfos = getSerchGroupInfoList(context, userid, key);
		List<groupnumber> groupMembers = GetAllGroupNumber(context, userid, key);
		// GetAllGroupNumber always returns a list, possibly empty, so this merge always receives a
		// non-null input.
		groupMembers=CombinationChatRecode1(groupMembers); 
		if (groupinfos != null) {
			for (int i = 0; i < groupinfos.size(); i++) {
				AllGroupRecodeVo allGroupRecodeVo = new AllGroupRecodeVo();
				List<GroupInfo> txgroupInfos = new ArrayList<GroupInfo>();
				allGroupRecodeVo.setUrl(groupinfos.get(i).getPortraitThumbnailUrl());
				allGroupRecodeVo.setName(groupinfos.get(i).getName());
				allGroupRecodeVo.setType(AllGroupRecodeVo.GROUP_CHAT);
				txgroupInfos.add(groupinfos.get(i));
				// Each result entry wraps exactly one GroupInfo in a list of its own.
				allGroupRecodeVo.setGroupInfos(txgroupInfos);
				allGroupRecodeVoList.add(allGroupRecodeVo);
				
			}
		}
		if (groupMembers!= null) {
			for (int j = 0; j < groupMembers.size(); j++) {
				AllGroupRecodeVo allGroupRecodeVo = new AllGroupRecodeVo();
				List<groupnumber> txgroupnumbers = new ArrayList<groupnumber>();
				allGroupRecodeVo.setUrl(groupMembers.get(j).getGroupurl());
				allGroupRecodeVo.setName(groupMembers.get(j).getGroupName());
				allGroupRecodeVo.setNickename(groupMembers.get(j).getNickename());
				allGroupRecodeVo.setType(AllGroupRecodeVo.GROUP_NUMBER);
				txgroupnumbers.add(groupMembers.get(j));
				// Each member-match entry wraps the single merged groupnumber, whose nickname list
				// already holds every matching name in that group.
				allGroupRecodeVo.setGroupMember(txgroupnumbers);
				allGroupRecodeVoList.add(allGroupRecodeVo);
				
			}
		}
		
		return allGroupRecodeVoList;

	}
	
	/**
	 * The member search itself is not limited to a user, so the matches are narrowed here to
	 * groups that getGroupInfoList lists for this user, which already drops private groups founded
	 * by others.
	 */
	public static List<groupnumber> GetAllGroupNumber(
			Context context, String userid, String key) {
		List<GroupInfo> groupinfolist = getGroupInfoList(context, userid);
		List<groupnumber> groupMembers = getSerchGroupMember1(context, key);
		List<groupnumber> NewGroupNumber = new ArrayList<groupnumber>();
		// When either query fails and yields null, the result is an empty list rather than null.
		if (groupinfolist != null && groupMembers != null) {
			NewGroupNumber = GetgroupMembers(groupinfolist, groupMembers);
		}
		return NewGroupNumber;
	}
	/**
	 * For every group, each member with the same group id gets that group's name and thumbnail URL
	 * and is added. Output follows the group order, then the member order. The input members are
	 * changed in place, and a group id listed twice in GroupInfos adds its members twice.
	 */
	public static List<groupnumber> GetgroupMembers(
			List<GroupInfo> GroupInfos, List<groupnumber> groupMembers) {
		List<groupnumber> newgroupMembers = new ArrayList<groupnumber>();
		for (int i = 0; i < GroupInfos.size(); i++) {
			for (int j = 0; j < groupMembers.size(); j++) {
				if (GroupInfos.get(i).getGroupId()
						.equals(groupMembers.get(j).getGroupId())) {
					groupMembers.get(j)
							.setGroupName(GroupInfos.get(i).getName());
					groupMembers.get(j).setGroupurl(GroupInfos.get(i).getPortraitThumbnailUrl());
					newgroupMembers.add(groupMembers.get(j));
				}

			}

		}
		return newgroupMembers;

	}
	/**
	 * search group list of user by group name
	 * 
	 */
	public static List<GroupInfo> getSerchGroupInfoList(Context context,
			String userId, String key) {
		// Null on a null cursor or a caught throwable, empty when nothing matches.
		List<GroupInfo> groupInfoList = null;
		Cursor cursor = null;
		try {
			// The key is wrapped in % on both sides, so it matches anywhere in the name; % or _
			// inside the key also act as LIKE wildcards, and a null key becomes the text "null".
			String selection = "USERID=? AND NAME like ? ";
			String lookkey = "%" + key + "%";
			String[] selectionArgs = new String[] { userId, lookkey };
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			cursor = context.getContentResolver().query(uri, PROJECTION,
					selection, selectionArgs, null);
			if (cursor != null) {
				groupInfoList = new ArrayList<GroupInfo>();
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int groupIdIndex = cursor
							.getColumnIndex("GROUPID");
					int nameIndex = cursor.getColumnIndex("NAME");
					int memberCountIndex = cursor
							.getColumnIndex("MEMBERCOUNT");
					int updateTimeIndex = cursor
							.getColumnIndex("UPDATETIME");
					int groupTypeIndex = cursor
							.getColumnIndex("GROUP_TYPE");
					int groupFounderIndex = cursor
							.getColumnIndex("GROUPFOUNDER");
					int isActiveShareIndex = cursor
							.getColumnIndex("ISACTIVESHARE");
					int isAllowAddIndex = cursor
							.getColumnIndex("ISALLOWADD");
					int isMessageNotifyIndex = cursor
							.getColumnIndex("ISMESSAGENOTIFY");
					int portraitUrlIndex = cursor.getColumnIndex("PORTRAIT_URL");
					int portraitThumbnailUrlIndex = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");
					while (!cursor.isAfterLast()) {
						GroupInfo groupInfo = new GroupInfo();
						groupInfo.setId(cursor.getInt(idIndex));
						groupInfo.setGroupId(cursor.getString(groupIdIndex));
						groupInfo.setName(cursor.getString(nameIndex));
						groupInfo.setMemberCount(cursor
								.getInt(memberCountIndex));
						groupInfo.setGroupType(cursor.getString(groupTypeIndex));
						groupInfo.setUpdateTime(cursor
								.getString(updateTimeIndex));
						groupInfo.setFounderId(cursor
								.getString(groupFounderIndex));
						groupInfo.setIsActiveShare(cursor
								.getInt(isActiveShareIndex));
						groupInfo.setIsAllowAddMember(cursor
								.getInt(isAllowAddIndex));
						groupInfo.setIsMessageNotify(cursor
								.getInt(isMessageNotifyIndex));
						groupInfo.setPortraitThumbnailUrl(cursor.getString(portraitThumbnailUrlIndex));
						groupInfo.setPortraitUrl(cursor.getString(portraitUrlIndex));
						// The same private-group rule as getGroupInfoList: private groups are kept
						// only for their founder, and a NULL type or founder makes the whole
						// search return null.
						if (!groupInfo.getGroupType().equals("private")
								|| groupInfo.getFounderId().equals(userId)) {
							Log.i(TAG, "kiki" + groupInfo.toString());
							groupInfoList.add(groupInfo);
						}
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupInfoList;
	}
	/**
	 * search group members by member name
	 * 
	 */
	public static List<groupnumber> getSerchGroupMember1(Context context, String key) {
		// Null on failure, an empty list when nothing matches; the list is created before the
		// first row, unlike getGroupMemberList.
		List<groupnumber> groupMemberList = null;
		Cursor cursor = null;
		try {
			// query member list
			String selection = "MEMBERNAME like ? ";
			
			// Matches the key anywhere in MEMBERNAME across all groups and users; rows with NULL
			// names never match LIKE.
			String lookkey = "%" + key + "%";
			String[]  selectionArgs = new String[] {lookkey} ;
			ContactDataAdapter contentAdapterNumber = new GroupMemberDataAdapter();
			Uri uri = contentAdapterNumber.getContentUri(context);
			cursor = context.getContentResolver().query(uri, NUMBER_PROJECTION, selection, selectionArgs, null);
			if (cursor != null) {
				groupMemberList = new ArrayList<groupnumber>();
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int idGroupId = cursor.getColumnIndex("GROUPID");
					int idMemberId = cursor.getColumnIndex("MEMBERID");
					int idName = cursor.getColumnIndex("MEMBERNAME");
					int idNumber = cursor.getColumnIndex("MEMBERNUMBER");
					int idIsTaldazoUser = cursor.getColumnIndex("ISCCUSER");
					int idContactId = cursor.getColumnIndex("CONTACTID");
					int idPortraitUrl = cursor.getColumnIndex("PORTRAIT_URL");
					int idPortraitThumbnailUrl = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");

					while (!cursor.isAfterLast()) {
						// Builds groupnumber objects, which GetgroupMembers and
						// CombinationChatRecode1 can then enrich with group names and merged
						// nicknames.
						groupnumber groupMember = new groupnumber();
						groupMember.setGroupId(cursor.getString(idGroupId));
						groupMember.setMemberId(cursor.getString(idMemberId));
						groupMember.setMemberName(cursor.getString(idName));
						groupMember.setMemberNumber(cursor.getString(idNumber));
						groupMember.setIsTaldazoUser(cursor.getInt(idIsTaldazoUser));
						groupMember.setContactId(cursor.getLong(idContactId));
						groupMember.setPortraitUrl(cursor.getString(idPortraitUrl));
						groupMember.setPortraitThumbnailUrl(cursor.getString(idPortraitThumbnailUrl));
						groupMemberList.add(groupMember);
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupMemberList;
	}
	/**
	 * search group members by member name
	 * 
	 */
	public static List<GroupMember> getSerchGroupMember(Context context, String key) {
		// Same search as getSerchGroupMember1, but the rows become GroupMember objects; null on
		// failure, empty when nothing matches.
		List<GroupMember> groupMemberList = null;
		Cursor cursor = null;
		try {
			// query member list
			String selection = "MEMBERNAME like ? ";
			
			String lookkey = "%" + key + "%";
			String[]  selectionArgs = new String[] {lookkey} ;
			ContactDataAdapter contentAdapterNumber = new GroupMemberDataAdapter();
			Uri uri = contentAdapterNumber.getContentUri(context);
			// No USERID filter exists on the member table, so matches can come from any group
			// stored on the device.
			cursor = context.getContentResolver().query(uri, NUMBER_PROJECTION, selection, selectionArgs, null);
			if (cursor != null) {
				groupMemberList = new ArrayList<GroupMember>();
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("_id");
					int idGroupId = cursor.getColumnIndex("GROUPID");

					int idMemberId = cursor.getColumnIndex("MEMBERID");
					int idName = cursor.getColumnIndex("MEMBERNAME");
					int idNumber = cursor.getColumnIndex("MEMBERNUMBER");
					int idIsTaldazoUser = cursor.getColumnIndex("ISCCUSER");
					int idContactId = cursor.getColumnIndex("CONTACTID");
					int idPortraitUrl = cursor.getColumnIndex("PORTRAIT_URL");
					int idPortraitThumbnailUrl = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");
					
					while (!cursor.isAfterLast()) {
						GroupMember groupMember = new GroupMember();
						groupMember.setGroupId(cursor.getString(idGroupId));

						groupMember
								.setMemberId(cursor.getString(idMemberId));
						groupMember.setMemberName(cursor.getString(idName));
						groupMember.setMemberNumber(cursor
								.getString(idNumber));
						groupMember.setIsTaldazoUser(cursor
								.getInt(idIsTaldazoUser));
						groupMember.setContactId(cursor
								.getLong(idContactId));
						groupMember.setPortraitUrl(cursor.getString(idPortraitUrl));
						groupMember.setPortraitThumbnailUrl(cursor.getString(idPortraitThumbnailUrl));
						groupMemberList.add(groupMember);
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupMemberList;
	}
	
	
	/**
	 * delete groups by group ids
	 * 
	 */

	public static final boolean deleteGroup(Context context,String userId, String[] ids) {
		// Returns false without touching the provider when ids is null or empty.
		boolean bResult = false;
		try {
			if (ids != null && ids.length != 0) {
				StringBuilder sbNumberSql = new StringBuilder();
				StringBuilder sbSql = new StringBuilder();
				List<String> selectionArgs = new ArrayList<String>();
				
				// The user filter comes first, so its argument is the first entry. Example: ids g1
				// and g2 give "USERID=? AND GROUPID IN (?,?)" with arguments u, g1, g2; the index
				// check puts commas only between placeholders.
				sbSql.append("USERID=? AND ");
				selectionArgs.add(String.valueOf(userId));
				sbNumberSql.append("GROUPID");
				sbSql.append("GROUPID");
				
				sbNumberSql.append(" IN (");
				sbSql.append(" IN (");
				for (int index = 0; index < ids.length; index++) {
					if (index > 0) {
						sbNumberSql.append(",");
						sbSql.append(",");
					}
					sbSql.append("?");
					selectionArgs.add(String.valueOf(ids[index]));
					
					sbNumberSql.append("'");
					sbNumberSql.append(ids[index]);
					sbNumberSql.append("'");
				}
				sbNumberSql.append(")");
				sbSql.append(")");
				ContactDataAdapter contentAdapter = new GroupDataAdapter();
				Uri uri = contentAdapter.getContentUri(context);
				// Only group rows are deleted here; member rows and messages are kept, unlike the
				// single-id deleteGroup, which also clears messages.
				context.getContentResolver().delete(uri, sbSql.toString(),
						selectionArgs.toArray(new String[selectionArgs.size()]));
				bResult = true;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}

	/**
	 * update group name
	 * 
	 * 
	 */
	public static final boolean updateGroupName(Context context, String groupId, String groupName, String updateTime) {
		// True once the update returns, even when no row has this group id.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ContentValues values = new ContentValues();
			values.put("NAME", groupName);
			values.put("UPDATETIME", updateTime);
			// Matches by GROUPID only, so every user's row for the group is renamed and gets the
			// new update time.
			context.getContentResolver().update(uri, values,
					"GROUPID=?",
					new String[] { groupId });
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}
	/**
	 * update group name 
	 */
	
	public static final boolean updateMemberGroupName(Context mContext,String groupId, String userId, String groupName) {
		// Starts true and turns false only when something throws; matching no row still returns
		// true.
		boolean bResult=true;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(mContext);
			ContentValues values = new ContentValues();
			values.put("NAME", groupName);
			// Renames only this user's row and leaves UPDATETIME unchanged, unlike
			// updateGroupName.
			mContext.getContentResolver().update(uri, values, "GROUPID=? AND USERID=?", new String[] {groupId,userId});
		} catch (Throwable ex) {
				ex.printStackTrace();
			bResult=false;
		}
		return bResult;
	}
	
	/**
	 * update group icon url of sharing group
	 * 
	 * @param portraitUrl thumbnail url at index 0, portrait url at index 1
	 */
	public static final boolean updateGroupIcon(Context context, String groupId,
			String[] portraitUrl, String updateTime) {
		// False when the update throws; an array with fewer than two entries throws on the index
		// and also ends as false.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ContentValues values = new ContentValues();
			values.put("PORTRAIT_THUMBNAIL_URL", portraitUrl[0]);
			values.put("PORTRAIT_URL", portraitUrl[1]);
			// A null updateTime leaves the stored UPDATETIME as it was instead of clearing it.
			if (updateTime != null) {
				values.put("UPDATETIME", updateTime);
			}
			// Updates every row with this group id, whichever user owns it.
			context.getContentResolver().update(uri, values,
					"GROUPID=?",
					new String[] { groupId });
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}
	
	/**
	 * get group icon url of sharing group
	 */
	public static final String getGroupIcon(Context context, String groupId) {
		// Null when no row matches, when the column is NULL, or when the query throws.
		Cursor cursor = null;
		String iconUrl = null;
		try {
			int index;
			ContactDataAdapter contentAdapter = new GroupDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			// No user filter, so when several users hold this group, the thumbnail comes from the
			// first row returned.
			cursor = context.getContentResolver().query(uri, PROJECTION_GROUP_ICON, "GROUPID=?", new String[]{groupId},null);
			if (cursor != null && cursor.moveToFirst()) {
				index = cursor.getColumnIndex("PORTRAIT_THUMBNAIL_URL");
				iconUrl = cursor.getString(index);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return iconUrl;
	}
	
	
	/**
	 * add a new voice meeting history and meeting members
	 * 
	 */
	public static final boolean insertGroupcallHistory(Context context, 
			String groupcallId, String groupId, String groupName,String startTime, 
			String duration, ArrayList<GroupMember> memberList) {
		// Catches Exception rather than Throwable, so an Error thrown here reaches the caller
		// instead of becoming false.
		boolean result = false;
		try {
			ContactDataAdapter contentAdapter = new GroupcallHistoryDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values = new ContentValues();
			values.put("GROUPCALLID", groupcallId);
			values.put("GROUPID", groupId);
			values.put("GROUPNAME", groupName);
			values.put("STARTTIME", startTime);
			values.put("DURATION", duration);
			if(memberList != null){
				// MEMBERNUMBER here stores the participant count; with a null list it is not
				// written at all.
				values.put("MEMBERNUMBER", memberList.size());
			}
			operations.add(ContentProviderOperation.newInsert(uri)
					.withValues(values).build());

			// insert member data
			ContactDataAdapter contentAdapterNumber = new GroupMemberDataAdapter();
			uri = contentAdapterNumber.getContentUri(context);
			if(memberList != null){
				for (GroupMember member : memberList) {
					ContentValues memberValues = new ContentValues();
					// Participants go to the member table with the call id, not the group id, in
					// GROUPID, which keeps them apart from the group's own members and lets
					// getGroupcallHistory load them by call id.
					memberValues.put("GROUPID", groupcallId);
					memberValues.put("MEMBERID",member.getMemberId());
					memberValues.put("MEMBERNUMBER", member.getMemberNumber());
					memberValues.put("ISCCUSER", member.getIsTaldazoUser());
					if(TextUtils.isEmpty(member.getMemberName())){
						memberValues.putNull("MEMBERNAME");
					}else{
						memberValues.put("MEMBERNAME", member.getMemberName());
					}
					memberValues.put("PORTRAIT_URL", member.getPortraitUrl());
					memberValues.put("PORTRAIT_THUMBNAIL_URL", member.getPortraitThumbnailUrl());
					// CONTACTID starts at 0, and no background refresh is started here as in
					// insertGroup.
					memberValues.put("CONTACTID", 0);
					operations.add(ContentProviderOperation.newInsert(uri)
							.withValues(memberValues).build());
				}
			}
			// The history row and every participant row are applied in one batch, addressed to the
			// history adapter's authority.
			context.getContentResolver().applyBatch(contentAdapter.getAuthority(context), operations);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * get a voice meeting history
	 * 
	 */
	public static GroupcallHistory getGroupcallHistory(Context context, String groupcallId) {
		// Null when no history row exists for the call id or when a throwable is caught; only the
		// first matching row is used.
		GroupcallHistory groupcallHistory = null;
		Cursor cursor = null;
		try {
			ContactDataAdapter contentAdapter = new GroupcallHistoryDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			cursor = context.getContentResolver().query(uri, HISTORY_PROJECTION, "GROUPCALLID=?", new String[]{groupcallId},null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int idIndex = cursor.getColumnIndex("GROUPCALLID");
					int idgroupId = cursor.getColumnIndex("GROUPID");
					int idname = cursor.getColumnIndex("GROUPNAME");
					int idstarttime = cursor.getColumnIndex("STARTTIME");
					int idduration = cursor.getColumnIndex("DURATION");
					int idmembernumber = cursor.getColumnIndex("MEMBERNUMBER");

					groupcallHistory = new GroupcallHistory();
					groupcallHistory.setGroucallId(cursor
							.getString(idIndex));
					groupcallHistory.setGroupId(cursor.getString(idgroupId));
					groupcallHistory.setGroupName(cursor.getString(idname));
					groupcallHistory.setStartTime(cursor
							.getString(idstarttime));
					groupcallHistory.setDuration(cursor.getString(idduration));
					// Reads the participant count stored by insertGroupcallHistory, which may be
					// NULL if no list was passed.
					groupcallHistory.setMemberNumber(cursor.getInt( idmembernumber));
					// Loads participants by call id through the member table; with no participant
					// rows this yields null, because getGroupMemberList creates its list only when
					// a row exists.
					List<GroupMember> groupcallMemberList = getGroupMemberList(context, groupcallId);
					groupcallHistory.setMemberList(groupcallMemberList);
				}
				cursor.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return groupcallHistory;
	}
	
	/**
	 * get contact id of group member by phone number
	 * 
	 */
	public static boolean refreshGroupMemberContactId(Context context, 
			String groupId, List<String> numberList) {
		// A null numberList skips all work and still returns true.
		boolean bResult = false;
		try {
			ContactDataAdapter contentAdapter = new GroupMemberDataAdapter();
			Uri uri = contentAdapter.getContentUri(context);
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentValues values;
			if (numberList != null) {
				// Each number is looked up as a contact; only a positive id queues an update.
				// Example: two numbers where only the first matches a contact give one update for
				// the rows of this group with that number.
				for (String number : numberList) {
					values = new ContentValues();
					long contactId = PhoneBookUtils.getContactIdByPhoneNumber(context, number);
					if (contactId > 0) {
						values.put("CONTACTID", contactId);
						operations.add(ContentProviderOperation
								.newUpdate(uri)
								.withValues(values)
								.withSelection("GROUPID=? AND MEMBERNUMBER=?",
										new String[] { groupId, number })
								.build());
					}
				}

				// The batch is applied even when it is empty, and true follows once it returns.
				context.getContentResolver().applyBatch(contentAdapter.getAuthority(context), operations);
			}
			bResult = true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return bResult;
	}
	
}
