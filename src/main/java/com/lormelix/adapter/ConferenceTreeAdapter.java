package com.lormelix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.GroupChatEx;
import com.lormelix.bo.GroupMember;

import java.util.List;

/**
 * Groups with their members, for picking members: a group row shows its name and member count, a
 * member row its name, number and whether it is checked. The list is shared with the caller, who
 * fills the members and flips the checks, then calls notifyDataSetChanged.
 */
public class ConferenceTreeAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<GroupChatEx> list;

	public ConferenceTreeAdapter(Context context, List<GroupChatEx> list) {
		this.context = context;
		this.list = list;
	}

	public List<GroupChatEx> getList() {
		return list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getNumberList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getNumberList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.conference_item, null);
		}
		GroupChatEx group = list.get(groupPosition);
		TextView tvName = (TextView) convertView.findViewById(R.id.name);
		if (TextUtils.isEmpty(group.getName())) {
			tvName.setText(R.string.noconferencename);
		} else {
			tvName.setText(group.getName());
		}
		((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(group.getNumberList().size()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.conference_groupmember_item, null);
			// The row handles the click (the screen flips the check), so the box only shows it.
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_choose);
			cb.setClickable(false);
			cb.setFocusable(false);
		}
		GroupMember member = (GroupMember) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(member.getMemberName());
		((TextView) convertView.findViewById(R.id.tv_num)).setText(member.getMemberNumber());
		((CheckBox) convertView.findViewById(R.id.cb_choose)).setChecked(member.isChecked());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
