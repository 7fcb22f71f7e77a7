/*
 * Lists Movo entries as choosemo rows that show spuserid, for a screen that picks one entry and
 * returns it. Rows are recycled through a HolderView kept in the view tag, and the divider is
 * hidden under the last row. Each row's chose_rl layout carries its Movo as a tag. The shared
 * listener reads that tag, sets RESULT_OK with spuserid, spid and spidname extras on the hosting
 * Activity and finishes it, so the context passed in must be an Activity.
 */
package com.lormelix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.Movo;
import com.lormelix.utils.ExpandedListView;

import java.util.List;

public class MoChooseAdapter extends BaseAdapter{
	static final private String TAG="MoChooseAdapter";
	private Context context;
 
	
	/**
	 * setData only swaps this reference and does not notify; a null list makes getCount throw.
	 */
	private List<Movo> movos;
	
	/**
	 * Package-private, so only classes in this package can create it.
	 */
	MoChooseAdapter(
		 Context context, 
		 List<Movo> movos
	  ){
		this.context=context;
		setData(movos);
	}
	
	@Override
	public int getCount() {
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
			holderView.chose_rl=(RelativeLayout)convertView.findViewById(R.id.chose_rl);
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
		holderView.choose_name_tv.setText(movos.get(position).getSpuserid());
		// Rewritten on every bind so a recycled row returns its current entry, not the one it
		// first showed.
		holderView.chose_rl.setTag(movos.get(position));
		holderView.chose_rl.setOnClickListener(OnclickLister);
		return convertView;
	}
	
	/**
	 * One instance serves every row, and only clicks on views with id chose_rl are acted on.
	 */
	private View.OnClickListener OnclickLister=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.chose_rl:
				Movo movo=new Movo();
				movo = (Movo)v.getTag();
				Intent intent = new Intent();
				intent.putExtra("spuserid", movo.getSpuserid());
				intent.putExtra("spid", movo.getSpid());
				intent.putExtra("spidname", movo.getSpidname());
				((Activity)context).setResult(Activity.RESULT_OK, intent);
				((Activity)context).finish();
				break;
			default:
				break;
			}
		}
	};

	private static class HolderView {
		TextView choose_name_tv;
		RelativeLayout chose_rl;
		View view1;
		ExpandedListView choose_expandedListView;
	}
}
