/*
 * Renders one group's Movo entries as rows of spuserid text and serves as the nested adapter
 * inside MegaChooseMoAdapter. A divider is hidden under the last row. An arrow image shows on
 * every row only when the group name is "Equity" and isEquity is true, the same condition under
 * which the parent turns taps into a result. setData only replaces the list reference and does not
 * notify, so callers must refresh the list view themselves.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.Movo;

import java.util.List;

public class MegaMoChooseAdapter extends BaseAdapter{
	
	private Context context;
	private List<Movo> movos;
	private boolean isEquity;
	private String spName;
	
	/**
	 * Package-private, so only classes in this package can create it.
	 */
	MegaMoChooseAdapter(
		 Context context, 
		 List<Movo> movos,
		 String spName,
		 boolean isEquity
	  ){
		this.context=context;
		this.isEquity=isEquity;
		this.spName=spName;
		setData(movos);
	}
	
	@Override
	public int getCount() {
		// A null list passed to the constructor or to setData makes this throw
		// NullPointerException.
		return movos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return movos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	public void setData(List<Movo> movos) {
		this.movos=movos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.choosemo, null);
			holderView.choose_name_tv = (TextView) convertView.findViewById(R.id.choose_name_tv);
			holderView.view1=convertView.findViewById(R.id.view1);
			holderView.choose_arrow_iv=(ImageView)convertView.findViewById(R.id.choose_arrow_iv);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// no divider below the last row
		if(position==movos.size()-1){
			holderView.view1.setVisibility(View.GONE);
		}else{
			holderView.view1.setVisibility(View.VISIBLE);
		}
		// The arrow marks rows that can be tapped; for example, spName "Equity" with isEquity
		// false still hides it.
		if("Equity".equals(spName)&&isEquity){
			holderView.choose_arrow_iv.setVisibility(View.VISIBLE);
		}else{
			holderView.choose_arrow_iv.setVisibility(View.GONE);
		}
		holderView.choose_name_tv.setText(movos.get(position).getSpuserid());
		return convertView;
	}

	private static class HolderView {
		TextView choose_name_tv;
		View view1;
		ImageView choose_arrow_iv;
	}
}
