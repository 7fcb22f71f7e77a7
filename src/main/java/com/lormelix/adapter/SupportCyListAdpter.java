/*
 * Lists SupportCyInfo entries, showing each one's cycode and cytext, with an icon on the selected
 * row and views reused through a ViewHolder tag. The constructor starts the selection at the
 * default entry. setSelectNum moves it and redraws, and getSelectCyCode reads the code of the
 * selected entry.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.data.SupportCyInfo;

import java.util.ArrayList;

public class SupportCyListAdpter extends BaseAdapter{
	private ArrayList<SupportCyInfo> supportCyInfo;
	private Context context;
	private int selectNum;
	private int oldNum;

	public SupportCyListAdpter(Context context, ArrayList<SupportCyInfo> supportCyInfo) {
		this.context = context;
		this.supportCyInfo = supportCyInfo;
		// Picks the entry whose isdefault is "1". With several, the last one wins: flags 0, 1, 1
		// select index 2. With none, both indices stay at 0.
		for(int i = 0; i < supportCyInfo.size();i++){
			if("1".equals(supportCyInfo.get(i).getIsdefault())){
				selectNum = i;
				oldNum = i;
			}
		}
	}
	@Override
	public int getCount() {
		return supportCyInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return supportCyInfo.get(position);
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
			convertView = View.inflate(context, R.layout.support_cy_item, null);
			holder.iv_select = (ImageView)convertView.findViewById(R.id.iv_select);
			holder.tv_cycode = (TextView)convertView.findViewById(R.id.tv_cycode);
			holder.tv_cytext = (TextView)convertView.findViewById(R.id.tv_cytext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置数据
		SupportCyInfo info = supportCyInfo.get(position);
		holder.tv_cytext.setText(info.getCytext());
		holder.tv_cycode.setText(info.getCycode());
		if(selectNum == position){
			holder.iv_select.setVisibility(View.VISIBLE);
		}else{
			holder.iv_select.setVisibility(View.GONE);
		}
		return convertView;
	}
	public final class ViewHolder{
		ImageView iv_select;
		TextView tv_cycode;
		TextView tv_cytext;
	}
	/**
	 * Returns true and redraws only when the position differs from the current selection; choosing
	 * the same row again returns false.
	 */
	public boolean setSelectNum(int position) {
		if(position != selectNum){
			this.selectNum = position;
			notifyDataSetChanged();
			return true;
		}else{
			return false;
		}
	}
	/**
	 * selectNum is used as is, so it must index the list; after construction that holds whenever
	 * the list is non-empty.
	 */
	public String getSelectCyCode() {
		return supportCyInfo.get(selectNum).getCycode();
	}

}
