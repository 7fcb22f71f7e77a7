/*
 * Shows referee records (name, avatar, time and level) from a list of RerferVo held in dataList.
 * addData appends to the current list and setData replaces it, and each then refreshes the view.
 * getView reuses rows through a ViewHolder kept as the view's tag. setSelectNum records a chosen
 * position and refreshes only when it differs from the last one recorded.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.base.BaseListAdapter;
import com.lormelix.bo.RerferVo;
import com.lormelix.util.ImageLoaderWrapper;

import java.util.ArrayList;

public class RefereeAdapter extends BaseListAdapter {

	private Context context;
	private ArrayList<RerferVo> dataList;

	private int selectNum;
	private int oldNum = -1;
	
	public RefereeAdapter(Context ctx, ArrayList<RerferVo> list) {
		context = ctx;
		dataList = list;
	}
	
	/**
	 * Starts with an empty list so addData can be called straight away.
	 */
	public RefereeAdapter(Context ctx) {
		context = ctx;
		dataList = new ArrayList<RerferVo>();
	}

	@Override
	public ArrayList<RerferVo> getData() {
		return dataList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(Object list) {
		// The argument must be an ArrayList of RerferVo; its items are appended one at a time to
		// the current list.
		ArrayList<RerferVo> orderBeanList = (ArrayList<RerferVo>) list;
		for (int i = 0; i < orderBeanList.size(); i++) {
			dataList.add(orderBeanList.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * 之前的集合数据将被全部替换。
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object list) {
		// The passed list itself becomes dataList rather than a copy.
		dataList = (ArrayList<RerferVo>) list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int pos) {
		return dataList.get(pos);
	}
	
	public RerferVo getData(int pos) {
		return dataList.get(pos);
	}
	

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.referee_item, null);
			viewHolder.referee_userid_tv = (TextView) view.findViewById(R.id.referee_userid_tv);
			viewHolder.referee_user_icon = (ImageView) view.findViewById(R.id.referee_user_icon);
			viewHolder.tv_referee_item_time = (TextView) view.findViewById(R.id.tv_referee_item_time);
			viewHolder.tv_referee_item_level = (TextView) view.findViewById(R.id.tv_referee_item_level);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		RerferVo referee = dataList.get(pos);
		viewHolder.referee_userid_tv.setText(referee.getUsername());
		// The label is the resource string, a full-width colon, then the time.
		viewHolder.tv_referee_item_time.setText(
				context.getResources().getString(R.string.refereelist_time_all_name) + "："
						 + referee.getTime());
		viewHolder.tv_referee_item_level.setText(referee.getLevel());
		ImageLoaderWrapper.loadHeadPortrait(context,referee.getUsericon(),viewHolder.referee_user_icon);
		return view;
	}


	/**
	 * Returns false and does nothing when pos equals the last recorded position; since oldNum
	 * starts at -1, the first call with any non-negative position records it and refreshes.
	 */
	public boolean setSelectNum(int pos){
		if(pos == oldNum){
			return false;
		}else{
			selectNum = pos;
			oldNum = pos;
			notifyDataSetChanged();
			return true;
		}
		
	}

	
	
	/**
	 * Caches the row's looked-up views so getView can skip findViewById on reused rows.
	 */
	public static class ViewHolder {
		TextView referee_userid_tv;
		ImageView referee_user_icon;
		TextView tv_referee_item_time;
		TextView tv_referee_item_level;
	}

}
