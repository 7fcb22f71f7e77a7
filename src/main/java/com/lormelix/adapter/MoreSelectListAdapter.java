package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One text row per menu item name, for the pop-up "more" menus (PopMemuView).
 */
public class MoreSelectListAdapter extends BaseAdapter {
	private final Context context;
	private final String[] itemNames;

	public MoreSelectListAdapter(Context context, String[] itemNames) {
		this.context = context;
		this.itemNames = itemNames;
	}

	@Override
	public int getCount() {
		return itemNames != null ? itemNames.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return itemNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			tv = (TextView) View.inflate(context, android.R.layout.simple_list_item_1, null);
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(itemNames[position]);
		return tv;
	}
}
