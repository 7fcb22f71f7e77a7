/*
 * Each row is one TextView with an optional icon on its left and a name, both read from that row's
 * map.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 弹出菜单列表：每行一个图标（"imgId"，可缺）和名称（"name"）。
 */
public class NearbyMoreSelectListAadpter extends BaseAdapter {

	private final Context context;
	private final List<HashMap<String, Object>> dataList;

	public NearbyMoreSelectListAadpter(Context context, List<HashMap<String, Object>> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// The same pixel value also sets the gap between icon and text.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setCompoundDrawablePadding(pad);
		HashMap<String, Object> item = dataList.get(position);
		Object imgId = item.get("imgId");
		// A missing or non-Integer imgId gives 0, which clears any icon left on a recycled row.
		tv.setCompoundDrawablesWithIntrinsicBounds(imgId instanceof Integer ? (Integer) imgId : 0, 0, 0, 0);
		Object name = item.get("name");
		// Any non-null name is shown through toString; null shows empty text.
		tv.setText(name == null ? "" : name.toString());
		return tv;
	}
}
