/*
 * Shows the given strings one per row in padded TextViews, in the list's own order. The adapter
 * holds the caller's list and keeps no copy.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索历史列表：每行一条记录，最新的在上。The records live under "history" in the preferences
 * file sharePre, written and cleared by the search screen itself.
 */
public class MerchantSearchHistoryAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> lists;

	public MerchantSearchHistoryAdapter(Context context, List<String> lists, String sharePre) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public String getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled view that is not a TextView is replaced with a new one.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Padding is 10 dp converted to pixels, e.g. 30 px at density 3.0.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(lists.get(position));
		return tv;
	}
}
