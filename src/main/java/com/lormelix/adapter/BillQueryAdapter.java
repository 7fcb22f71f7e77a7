/*
 * Shows bill query categories as rows with an icon and a name. The row whose code equals the code
 * passed to setDate is highlighted.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.BillQueryVo;
import com.lormelix.util.Util;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import java.util.List;

public class BillQueryAdapter extends BaseAdapter {

	private Context mContext;
	private List<BillQueryVo> list;
	/**
	 * Code of the currently chosen category; setDate sets it together with the list.
	 */
	private String code;

	public BillQueryAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Stays zero until setDate supplies a list, so getView is not reached before code is set.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDate(List<BillQueryVo> list, String code) {
		this.list = list;
		this.code = code;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.bill_query_item, null);
			holder.iv_url = (ImageView) convertView.findViewById(R.id.iv_query_item_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_query_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BillQueryVo data = list.get(position);
		// Compares against the stored code, which must be non-null once the list has rows.
		if (code.equals(data.getCode())) {
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.tab_more_bg));
		} else {
			holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.lightblack));
		}
		// The icon is drawn with corners rounded by 5 dp converted to pixels, and bg_mercate is
		// shown while loading and on failure.
		ImageManager.getImageLoader().loadImage(mContext, data.getIconurl(),// 定义了一个Options.Builder()，可以给Options提供一些参数。
				new Options.Builder().setErrorId(R.drawable.bg_mercate).setPlaceholderId(R.drawable.bg_mercate)// 默认加载失败和加载时显示图片
						.setRoundingRadius(Util.dp2px(mContext, 5)).build(),// 设置圆角半径
				holder.iv_url);
		holder.tv_name.setText(data.getName());
		return convertView;
	}

	public final class ViewHolder {
		ImageView iv_url;
		TextView tv_name;
	}
}
