package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.GroupMember;
import com.lormelix.util.ImageLoaderWrapper;

import java.util.List;

/**
 * The members of a group: portrait and name. In delete mode every member but the user (userId)
 * shows a delete button, which asks the screen to delete that member by its position in the list.
 * The list is the screen's own; it refreshes with notifyDataSetChanged.
 */
public class GroupDetailAdapter extends BaseAdapter {

	private final Context context;
	private final List<GroupMember> list;
	private final String userId;
	private final IGroupDataManage groupDataManage;
	private boolean inDeleteMode = false;

	public GroupDetailAdapter(Context context, List<GroupMember> list, String userId, IGroupDataManage groupDataManage) {
		this.context = context;
		this.list = list;
		this.userId = userId;
		this.groupDataManage = groupDataManage;
	}

	public boolean isInDeleteMode() {
		return inDeleteMode;
	}

	public void setInDeleteMode(boolean inDeleteMode) {
		this.inDeleteMode = inDeleteMode;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_group_detail, null);
			holder = new ViewHolder();
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GroupMember groupMember = list.get(position);
		holder.tv_name.setText(groupMember.getMemberName());
		// A recycled row still shows the previous member's picture until the new one loads.
		holder.iv_portrait.setImageBitmap(null);
		ImageLoaderWrapper.loadHeadPortrait(context, groupMember.getPortraitThumbnailUrl(), holder.iv_portrait);

		boolean deletable = inDeleteMode && userId != null && !userId.equals(groupMember.getMemberId());
		holder.iv_delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
		holder.iv_delete.setOnClickListener(deletable ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupDataManage.deleteMember(position);
			}
		} : null);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_portrait;
		TextView tv_name;
		ImageView iv_delete;
	}
}
