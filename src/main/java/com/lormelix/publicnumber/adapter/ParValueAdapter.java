/*
 * Lists par values, each showing a point amount with its point name and a second line. The second
 * line shows either a cash amount with a currency code or an ezypoint figure, as chosen by the
 * isMer flag. The isNoTouch flag shows or hides the ly_par_value block in every row. setDatas and
 * setNoTouch each store their input and refresh the list.
 */
package com.lormelix.publicnumber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.publicnumber.Vo.ParValueVo;

import java.util.List;

public class ParValueAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ParValueVo> datas;
	/**
	 * Defaults to false, so the ly_par_value block stays hidden until setNoTouch(true, ...) is
	 * called.
	 */
	private boolean isNoTouch = false;
	private boolean isMer = false;

	public ParValueAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the reference; null is accepted and shows an empty list.
	 */
	public void setDatas(List<ParValueVo> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	/**
	 * Sets both flags together so one refresh redraws every row in the new mode.
	 */
	public void setNoTouch(boolean isNoTouch,boolean isMer){
		this.isNoTouch = isNoTouch;
		this.isMer = isMer;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn before setDatas.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Has no null guard; it is only valid for positions below getCount.
		return datas.get(position);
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
			convertView = inflater.inflate(R.layout.item_par_value, null);
			viewHolder.ly_par_value = (LinearLayout) convertView.findViewById(R.id.ly_par_value);
			viewHolder.tv_eunion_point = (TextView) convertView.findViewById(R.id.tv_eunion_point);
			viewHolder.tv_ezypoint = (TextView) convertView.findViewById(R.id.tv_ezypoint);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set on every bind because recycled rows keep their previous state.
		if (isNoTouch){
			viewHolder.ly_par_value.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ly_par_value.setVisibility(View.GONE);
		}
		
		String eunion_point = datas.get(position).getEunion_point();
		String eunion_point_name = datas.get(position).getEunion_point_name();
		String ezypoint = datas.get(position).getEzypoint();
		double cash = datas.get(position).getCash();
		String cycode = datas.get(position).getCycode();
		// Amount and name are joined with no separator, for example "100" followed by the name.
		viewHolder.tv_eunion_point.setText(eunion_point + eunion_point_name);
		// In merchant mode the double cash value and the currency code fill the cash format
		// string; otherwise the ezypoint string fills the ezypoint format.
		if(isMer){
			viewHolder.tv_ezypoint.setText(context.getString(R.string.eunion_par_value_cash, cash,cycode));
		}else{
			viewHolder.tv_ezypoint.setText(context.getString(R.string.eunion_par_value_ezypoint, ezypoint));
		}
		
		return convertView;
	}

	static class ViewHolder {
		LinearLayout ly_par_value;
		TextView tv_eunion_point;
		TextView tv_ezypoint;
	}

}
