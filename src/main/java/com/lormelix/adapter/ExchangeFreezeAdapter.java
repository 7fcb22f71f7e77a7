/*
 * Lists frozen exchange entries, showing each entry's coin amount, the date it becomes usable and
 * its cash text. Entries are held in one ArrayList that addData extends and setData replaces, each
 * followed by a refresh. The adapter also tracks a selection number, which setSelectNum updates
 * only when it changes.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.base.BaseListAdapter;
import com.lormelix.data.EchangeFreezeInfo;

import java.util.ArrayList;

public class ExchangeFreezeAdapter extends  BaseListAdapter{
	private ArrayList<EchangeFreezeInfo> dataList;
	private Context context;
	/**
	 * Last number passed to setSelectNum; it starts at 0, so a first call with 0 counts as no
	 * change.
	 */
	private int oldNum;
	private int selectNum;
	
	public ExchangeFreezeAdapter(Context context, ArrayList<EchangeFreezeInfo> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	
	public ExchangeFreezeAdapter(Context context) {
		this.context = context;
		this.dataList = new ArrayList<EchangeFreezeInfo>();
	}

	@Override
	public ArrayList<EchangeFreezeInfo> getData() {	
		return dataList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(Object dataList) {
		// The argument must be an ArrayList of EchangeFreezeInfo; its items are appended after the
		// existing entries.
		ArrayList<EchangeFreezeInfo> newInfos = (ArrayList<EchangeFreezeInfo>) dataList;
		for (int i = 0; i < newInfos.size(); i++) {
			this.dataList.add(newInfos.get(i));
		}
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object dataList) {
		// Takes the caller's list itself rather than copying it, so both share later changes.
		this.dataList = (ArrayList<EchangeFreezeInfo>) dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	public EchangeFreezeInfo getData(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.exchange_freeze_item, null);
			viewHolder.exchange_freeze_point = (TextView) convertView.findViewById(R.id.exchange_freeze_point);
			viewHolder.exchange_freeze_time = (TextView) convertView.findViewById(R.id.exchange_freeze_time);
			viewHolder.exchange_freeze_point_cashtext = (TextView) convertView.findViewById(R.id.exchange_freeze_point_cashtext);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		EchangeFreezeInfo info = getData(position);
		viewHolder.exchange_freeze_point.setText(info.getCoin());
		// Shows the first ten characters of the effective time followed by the "can use" string;
		// the time must have at least ten characters, or substring throws.
		viewHolder.exchange_freeze_time.setText(info.getEffectiveTime().substring(0, 10) + "  " +
				context.getString(R.string.bill_exchange_canuser));
		viewHolder.exchange_freeze_point_cashtext.setText(info.getCashtext());
		
		return convertView;
	}
	
	/**
	 * Returns true and refreshes only when the number differs from the last one, e.g. calls with
	 * 3, 3 and 5 return true, false and true.
	 */
	public boolean setSelectNum (int newNum) {
		boolean flag = false;
		if (newNum != oldNum) {
			selectNum = newNum;
			oldNum = newNum;
			notifyDataSetChanged();
			flag = true;
		}
		return flag;
	}

	public static class ViewHolder{
		public TextView exchange_freeze_point;
		public TextView exchange_freeze_time;
		public TextView exchange_freeze_point_cashtext;
	}
}
