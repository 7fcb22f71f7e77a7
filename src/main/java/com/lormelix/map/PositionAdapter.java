/*
 * Backs a ListView with Position objects. Each row is a vertical LinearLayout built in code, with
 * the place name above its address.
 */
package com.lormelix.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近地点列表：每行名称和地址。
 */
public class PositionAdapter extends BaseAdapter {

	private final Context context;
	private final List<Position> positions;

	public PositionAdapter(Context context, List<Position> positions) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null
		// list is kept by reference, so changes the caller makes to it show after
		// notifyDataSetChanged.
		this.positions = positions == null ? new ArrayList<Position>() : positions;
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	@Override
	public Position getItem(int position) {
		return positions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		// A recycled row is reused only when it is a LinearLayout. Its first two children are then
		// taken to be the name and address TextViews built below.
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.addView(new TextView(context));
			row.addView(new TextView(context));
		}
		Position p = positions.get(position);
		((TextView) row.getChildAt(0)).setText(p.getName());
		((TextView) row.getChildAt(1)).setText(p.getAddress());
		return row;
	}
}
