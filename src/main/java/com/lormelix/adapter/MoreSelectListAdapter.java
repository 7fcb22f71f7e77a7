/*
 * Shows each string of a fixed array in its own padded TextView, in array order.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 弹出菜单的文字列表，每行一项。
 */
public class MoreSelectListAdapter extends BaseAdapter {

	private final Context context;
	private final String[] names;

	public MoreSelectListAdapter(Context context, String[] names) {
		this.context = context;
		// A null array becomes empty, so the menu shows no rows rather than throwing.
		this.names = names == null ? new String[0] : names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public String getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 10 dp in pixels, applied on every bind, including to recycled rows.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(names[position]);
		return tv;
	}
}
