/*
 * Lists ad entries by name in the shake_item layout, keeping the caller's list until SetDate swaps
 * in a new one.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adv.data.AdAdListVo;

import java.util.List;

public class AdvListCursorAdapter extends BaseAdapter {
	private Context context;
	private List<AdAdListVo> adAdListVos;

	public AdvListCursorAdapter(Context context, List<AdAdListVo> adAdListVos) {
		super();
		this.context = context;
		this.adAdListVos = adAdListVos;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so no rows are built before data arrives.
		return adAdListVos == null ? 0 : adAdListVos.size();
	}

	/**
	 * Replaces the list reference rather than copying it, then asks the view to redraw.
	 */
	public void SetDate(List<AdAdListVo> adAdListVos) {
		this.adAdListVos = adAdListVos;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {

		return adAdListVos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shake_item, null);
			holderView.adv_name_item = (TextView) convertView
					.findViewById(R.id.adv_name_item);
			holderView.adv_show_tx = (TextView) convertView
					.findViewById(R.id.adv_show_tx);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// Set on every bind, not only on inflate, so a recycled row always shows this label.
		holderView.adv_show_tx.setVisibility(View.VISIBLE);
		
		holderView.adv_name_item.setText(adAdListVos.get(position).getName());
		return convertView;
	}

	private static class HolderView {
		TextView adv_name_item;
		TextView adv_show_tx;

	}
}
