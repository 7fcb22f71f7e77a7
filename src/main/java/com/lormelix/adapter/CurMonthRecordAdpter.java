/*
 * Lists referral reward records, showing a masked referred user id, a date and a reward sum for
 * each. Records are held in an ArrayList that addData appends to and setData replaces, each
 * followed by a refresh; getData returns that list or a single record from it.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.base.BaseListAdapter;
import com.lormelix.data.MCurMonthRecordInfo;

import java.util.ArrayList;

public class CurMonthRecordAdpter extends BaseListAdapter {

	private Context context;
	private ArrayList<MCurMonthRecordInfo> datas;
	
	public CurMonthRecordAdpter(Context context) {
		this.context = context;
		datas = new ArrayList<MCurMonthRecordInfo>();
	}
	
	public CurMonthRecordAdpter(Context context, ArrayList<MCurMonthRecordInfo> datas) {
		this.context = context;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null; callers use getData(position) to fetch a record.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.curmonthrecord_item, null);
			
			viewHolder.name = (TextView) convertView.findViewById(R.id.curmonthrecord_item_name);
			viewHolder.date = (TextView) convertView.findViewById(R.id.curmonthrecord_item_date);
			viewHolder.money = (TextView) convertView.findViewById(R.id.curmonthrecord_item_price);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		MCurMonthRecordInfo data = datas.get(position);
		
		// Mask the referred user id, showing only its last two characters
		String userid = "******" + data.getMreferUserid().substring(data.getMreferUserid().length() - 2, data.getMreferUserid().length());
		viewHolder.name.setText(userid);
		viewHolder.date.setText(data.getDate());
		viewHolder.money.setText(data.getRewardSum());
		
		return convertView;
	}
	
	@Override
	public ArrayList<MCurMonthRecordInfo> getData() {
		return datas;
	}

	public MCurMonthRecordInfo getData(int position) {
		return datas.get(position);
	}

	@Override
	public void addData(Object datas) {
		@SuppressWarnings("unchecked")
		ArrayList<MCurMonthRecordInfo> data = (ArrayList<MCurMonthRecordInfo>) datas;
		
		int length = data.size();
		for (int i = 0; i < length; i ++) {
			this.datas.add(data.get(i));
		}
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object datas) {
		// Takes the caller's list itself, so later appends through addData also change the
		// caller's list.
		this.datas = (ArrayList<MCurMonthRecordInfo>) datas;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		TextView name;
		TextView date;
		TextView money;
	}
	
}
