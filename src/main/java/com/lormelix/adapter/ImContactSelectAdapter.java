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
 * Saved-contact rows (systemcontacts) with a check box for the member pickers. The checked members
 * live in the caller's map, keyed by the number; a contact whose name is one of the friends' names
 * is marked as an app user. Members already in the group (the original list) show checked and can
 * not be unchecked here.
 */
public class ImContactSelectAdapter extends CursorAdapter {

	private final List<String> listCloudName;
	final String userId;
	private final Map<String, GroupMember> numSet;
	private List<String> originalMemberList;
	private final boolean showNumber;
	private OnGroupMemberCheckedEventListener groupMemberCheckedListener;

	public ImContactSelectAdapter(Context context, Cursor c, List<String> listCloudName, String userId,
			Map<String, GroupMember> numSet, boolean showNumber) {
		this(context, c, listCloudName, userId, numSet, null, showNumber);
	}

	public ImContactSelectAdapter(Context context, Cursor c, List<String> listCloudName, String userId,
			Map<String, GroupMember> numSet, List<String> originalMemberList, boolean showNumber) {
		this(context, c, false, listCloudName, userId, numSet, originalMemberList, showNumber);
	}

	ImContactSelectAdapter(Context context, Cursor c, boolean autoRequery, List<String> listCloudName,
			String userId, Map<String, GroupMember> numSet, List<String> originalMemberList, boolean showNumber) {
		super(context, c, autoRequery);
		this.listCloudName = listCloudName;
		this.userId = userId;
		this.numSet = numSet;
		this.originalMemberList = originalMemberList;
		this.showNumber = showNumber;
	}

	public void setGroupMemberCheckedListener(OnGroupMemberCheckedEventListener listener) {
		this.groupMemberCheckedListener = listener;
	}

	public void setOriginalMemberList(List<String> originalMemberList) {
		this.originalMemberList = originalMemberList;
	}

	static String column(Cursor cursor, String name) {
		int index = cursor.getColumnIndex(name);
		return index < 0 ? null : cursor.getString(index);
	}

	/** The row's member as it goes into the map when checked (look-up key and contact id are added). */
	GroupMember member(Context context, Cursor cursor) {
		String name = column(cursor, "username");
		String phone = PhoneBookUtils.filterPhoneNumber(column(cursor, "phone"), context);
		GroupMember member = new GroupMember();
		member.setMemberName(TextUtils.isEmpty(name) ? phone : name);
		member.setMemberNumber(phone);
		member.setIsTaldazoUser(listCloudName != null && listCloudName.contains(name) ? 1 : 0);
		return member;
	}

	/** The member's key in the map and in the original list: the number. */
	String key(GroupMember member) {
		return member.getMemberNumber();
	}

	/** Members already in the group (the original list) show checked and can not be unchecked. */
	boolean isFixed(String key) {
		return originalMemberList != null && originalMemberList.contains(key) && !numSet.containsKey(key);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final GroupMember member = member(context, cursor);
		member.setLookUpKey(column(cursor, "lookupkey"));
		String contactId = column(cursor, "CONTACTID");
		if (!TextUtils.isEmpty(contactId) && TextUtils.isDigitsOnly(contactId)) {
			member.setContactId(Long.parseLong(contactId));
		}
		final String key = key(member);

		((TextView) view.findViewById(R.id.linkman_text)).setText(member.getMemberName());
		TextView tvNumber = (TextView) view.findViewById(R.id.number);
		tvNumber.setText(member.getMemberNumber());
		tvNumber.setVisibility(showNumber ? View.VISIBLE : View.GONE);

		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_is_invite);
		// The old listener is dropped before the state of this row is set on a recycled box.
		cb.setOnCheckedChangeListener(null);
		boolean fixed = isFixed(key);
		cb.setChecked(fixed || numSet.containsKey(key));
		cb.setEnabled(!fixed && !TextUtils.isEmpty(key));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					numSet.put(key, member);
				} else {
					numSet.remove(key);
				}
				if (groupMemberCheckedListener != null) {
					groupMemberCheckedListener.onGroupMemberSelected(isChecked, key, member.getMemberName());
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
