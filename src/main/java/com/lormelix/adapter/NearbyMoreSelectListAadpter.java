package com.lormelix.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of a "more" popup menu: each map holds "name" (the text) and "imgId" (an icon drawable id,
 * optional). getItem returns the row's map.
 */
public class NearbyMoreSelectListAadpter extends BaseAdapter {

	final class ViewHolder {
		ImageView iv;
		TextView tv;
	}

	private Context context;
	private List<HashMap<String, Object>> dataList;

	public NearbyMoreSelectListAadpter(Context context, List<HashMap<String, Object>> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					context.getResources().getDisplayMetrics());
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			holder = new ViewHolder();
			holder.iv = new ImageView(context);
			holder.tv = new TextView(context);
			holder.tv.setPadding(padding, 0, 0, 0);
			row.addView(holder.iv);
			row.addView(holder.tv);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = dataList.get(position);
		Object name = map.get("name");
		holder.tv.setText(name == null ? "" : name.toString());
		Object imgId = map.get("imgId");
		if (imgId instanceof Integer) {
			holder.iv.setImageResource((Integer) imgId);
			holder.iv.setVisibility(View.VISIBLE);
		} else {
			holder.iv.setVisibility(View.GONE);
		}
		return convertView;
	}
}
