/*
 * Lists user ids read from maps under the spuserid key, reusing the language_setting_item row
 * layout and marking the selected row with an icon. nowNum holds the selected position, and
 * getView shows the icon on that row alone. getSelectId moves the selection and returns the chosen
 * id.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 *定制用户列表适配器
 ***/
public class SpUserListAdpter extends BaseAdapter{
	private ArrayList<HashMap<String,String>> spUserList;
	private Context context;
	/**
	 * Position of the selected row, starting from the constructor argument; a value outside the
	 * list marks no row.
	 */
	private int nowNum;

	public SpUserListAdpter(Context context, ArrayList<HashMap<String,String>> spUserList, int nowNum) {
		this.context = context;
		this.spUserList = spUserList;
		this.nowNum = nowNum;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return spUserList != null ? spUserList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return spUserList != null ? spUserList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.language_setting_item, null);
			holder.iv_select = (ImageView)convertView.findViewById(R.id.iv_select);
			holder.tv_language = (TextView)convertView.findViewById(R.id.tv_language);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置数据
		HashMap<String, String> map = spUserList.get(position);
		holder.tv_language.setText(map.get("spuserid"));
		if(nowNum == position){
			holder.iv_select.setVisibility(View.VISIBLE);
		}else{
			holder.iv_select.setVisibility(View.GONE);
		}
		return convertView;
	}
	public final class ViewHolder{
		ImageView iv_select;
		TextView tv_language;
	}

	public String getSelectId(int position){
		// The list is refreshed only when the selection actually changes, so choosing the selected
		// row again causes no redraw.
		if(nowNum != position){
			nowNum = position;
			notifyDataSetChanged();
		}
		//返回选中项的 spuserid
		return spUserList.get(position).get("spuserid");
	}
}
