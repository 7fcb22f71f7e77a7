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
	private final String userId;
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
		super(context, c, false);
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

	private static String column(Cursor cursor, String name) {
		int index = cursor.getColumnIndex(name);
		return index < 0 ? null : cursor.getString(index);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final String name = column(cursor, "username");
		final String phone = PhoneBookUtils.filterPhoneNumber(column(cursor, "phone"), context);
		final String contactId = column(cursor, "CONTACTID");
		final String lookupKey = column(cursor, "lookupkey");
		final String displayName = TextUtils.isEmpty(name) ? phone : name;

		((TextView) view.findViewById(R.id.linkman_text)).setText(displayName);
		TextView tvNumber = (TextView) view.findViewById(R.id.number);
		tvNumber.setText(phone);
		tvNumber.setVisibility(showNumber ? View.VISIBLE : View.GONE);

		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_is_invite);
		cb.setOnCheckedChangeListener(null);
		boolean original = originalMemberList != null && originalMemberList.contains(phone) && !numSet.containsKey(phone);
		cb.setChecked(original || numSet.containsKey(phone));
		cb.setEnabled(!original && !TextUtils.isEmpty(phone));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					GroupMember member = new GroupMember();
					member.setMemberName(displayName);
					member.setMemberNumber(phone);
					member.setLookUpKey(lookupKey);
					member.setIsTaldazoUser(listCloudName != null && listCloudName.contains(name) ? 1 : 0);
					if (!TextUtils.isEmpty(contactId) && TextUtils.isDigitsOnly(contactId)) {
						member.setContactId(Long.parseLong(contactId));
					}
					numSet.put(phone, member);
				} else {
					numSet.remove(phone);
				}
				if (groupMemberCheckedListener != null) {
					groupMemberCheckedListener.onGroupMemberSelected(isChecked, phone, displayName);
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
