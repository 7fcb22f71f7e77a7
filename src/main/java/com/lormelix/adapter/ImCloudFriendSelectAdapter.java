/*
 * Builds each member from a friend row's columns instead of from phone-book fields, and keys the
 * shared checked map by user id rather than number. Everything else, including binding and check
 * handling, is inherited from ImContactSelectAdapter.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lormelix.bo.GroupMember;

import java.util.List;
import java.util.Map;

/**
 * Friend rows (cloudcontacts) with a check box for the member pickers: the rows of
 * ImContactSelectAdapter, keyed by the friend's user id; the user himself shows checked and fixed.
 */
public class ImCloudFriendSelectAdapter extends ImContactSelectAdapter {

	public ImCloudFriendSelectAdapter(Context context, Cursor c, boolean autoRequery, String userId,
			Map<String, GroupMember> numSet) {
		this(context, c, autoRequery, userId, numSet, null);
	}

	public ImCloudFriendSelectAdapter(Context context, Cursor c, boolean autoRequery, String userId,
			Map<String, GroupMember> numSet, List<String> originalMemberList) {
		// No friend-name list is passed because every row here is already a friend; numbers are
		// always shown.
		super(context, c, autoRequery, null, userId, numSet, originalMemberList, true);
	}

	@Override
	GroupMember member(Context context, Cursor cursor) {
		String memberId = column(cursor, "user_id");
		String remark = column(cursor, "remark");
		// Name falls back from remark to username to the user id, e.g. remark empty and username
		// "Ann" gives "Ann".
		String name = TextUtils.isEmpty(remark) ? column(cursor, "username") : remark;
		GroupMember member = new GroupMember();
		member.setMemberId(memberId);
		member.setMemberName(TextUtils.isEmpty(name) ? memberId : name);
		member.setMemberNumber(column(cursor, "phone"));
		// Every friend row counts as an app user, unlike phone contacts, which are matched by
		// name.
		member.setIsTaldazoUser(1);
		member.setPortraitUrl(column(cursor, "portraiturl"));
		member.setPortraitThumbnailUrl(column(cursor, "potraitthumbnailurl"));
		return member;
	}

	@Override
	String key(GroupMember member) {
		return member.getMemberId();
	}

	@Override
	boolean isFixed(String key) {
		// The user's own id is always fixed, even when it is missing from the original member
		// list.
		return super.isFixed(key) || (key != null && key.equals(userId));
	}
}
