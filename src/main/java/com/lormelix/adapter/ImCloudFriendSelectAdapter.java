package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.GroupMember;
import com.lormelix.util.PhoneBookUtils;

import java.util.List;
import java.util.Map;

/**
 * Friend rows (cloudcontacts) with a check box for the member pickers. The checked members live in
 * the caller's map, keyed by the friend's user id; members already in the group (the original
 * list) show checked and can not be unchecked here.
 */
public class ImCloudFriendSelectAdapter extends CursorAdapter {

	private final String userId;
	private final Map<String, GroupMember> numSet;
	private List<String> originalMemberList;
	private OnGroupMemberCheckedEventListener groupMemberCheckedListener;

	public ImCloudFriendSelectAdapter(Context context, Cursor c, boolean autoRequery, String userId,
			Map<String, GroupMember> numSet) {
		this(context, c, autoRequery, userId, numSet, null);
	}

	public ImCloudFriendSelectAdapter(Context context, Cursor c, boolean autoRequery, String userId,
			Map<String, GroupMember> numSet, List<String> originalMemberList) {
		super(context, c, autoRequery);
		this.userId = userId;
		this.numSet = numSet;
		this.originalMemberList = originalMemberList;
	}

	public void setGroupMemberCheckedListener(OnGroupMemberCheckedEventListener listener) {
		this.groupMemberCheckedListener = listener;
	}

	public void setOriginalMemberList(List<String> originalMemberList) {
		this.originalMemberList = originalMemberList;
	}

	private boolean isOriginal(String key) {
		return originalMemberList != null && originalMemberList.contains(key) && !numSet.containsKey(key);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final String memberId = cursor.getString(cursor.getColumnIndex("user_id"));
		String remark = cursor.getString(cursor.getColumnIndex("remark"));
		String name = TextUtils.isEmpty(remark) ? cursor.getString(cursor.getColumnIndex("username")) : remark;
		final String displayName = TextUtils.isEmpty(name) ? memberId : name;
		final String phone = cursor.getString(cursor.getColumnIndex("phone"));
		final String contactId = cursor.getString(cursor.getColumnIndex("CONTACTID"));
		final String lookupKey = cursor.getString(cursor.getColumnIndex("lookupkey"));
		final String thumbnail = cursor.getString(cursor.getColumnIndex("potraitthumbnailurl"));
		final String portrait = cursor.getString(cursor.getColumnIndex("portraiturl"));

		((TextView) view.findViewById(R.id.linkman_text)).setText(displayName);
		((TextView) view.findViewById(R.id.number)).setText(phone);

		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_is_invite);
		// The old listener is dropped before the state of this row is set on a recycled box.
		cb.setOnCheckedChangeListener(null);
		boolean original = isOriginal(memberId) || (memberId != null && memberId.equals(userId));
		cb.setChecked(original || numSet.containsKey(memberId));
		cb.setEnabled(!original);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					GroupMember member = new GroupMember();
					member.setMemberId(memberId);
					member.setMemberName(displayName);
					member.setMemberNumber(phone);
					member.setIsTaldazoUser(1);
					member.setPortraitUrl(portrait);
					member.setPortraitThumbnailUrl(thumbnail);
					member.setLookUpKey(lookupKey);
					if (!TextUtils.isEmpty(contactId) && TextUtils.isDigitsOnly(contactId)) {
						member.setContactId(Long.parseLong(contactId));
					}
					numSet.put(memberId, member);
				} else {
					numSet.remove(memberId);
				}
				if (groupMemberCheckedListener != null) {
					groupMemberCheckedListener.onGroupMemberSelected(isChecked, memberId, displayName);
				}
			}
		});

		LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.linkman_title_layout);
		int sortKey = cursor.getColumnIndex("spellchar");
		if (sortKey >= 0) {
			String sortkey = PhoneBookUtils.getSortChar(cursor, sortKey);
			((TextView) view.findViewById(R.id.linkman_title)).setText(sortkey);
			String preKey = null;
			if (!cursor.isFirst()) {
				cursor.moveToPrevious();
				preKey = PhoneBookUtils.getSortChar(cursor, sortKey);
				cursor.moveToNext();
			}
			titleLayout.setVisibility(preKey == null || !sortkey.equals(preKey) ? View.VISIBLE : View.GONE);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return View.inflate(context, R.layout.contactnumber_choose_item, null);
	}
}
