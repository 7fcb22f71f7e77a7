/*
 * Lists balanceMolistVo groups, one row per group showing its spname, with a nested
 * ExpandedListView of the group's spUsers rendered by MegaMoChooseAdapter when that list is
 * non-empty. Rows are recycled through a HolderView kept in the view tag. Tapping a nested entry
 * returns a result only when the group name is "Equity" and the isEquity flag given at
 * construction is true. In that case the hosting context, which must be an Activity, gets result
 * code 2 with the group's spid and the tapped entry's spuserid, and then finishes.
 */
package com.lormelix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.Movo;
import com.lormelix.bo.balanceMolistVo;
import com.lormelix.utils.ExpandedListView;

import java.util.List;

public class MegaChooseMoAdapter extends BaseAdapter{
	
	private Context context;
	private List<balanceMolistVo> molistVos;
	/**
	 * Passed to every nested adapter and checked again in the nested click listener; when false,
	 * taps never return a result.
	 */
	private boolean isEquity;
	public MegaChooseMoAdapter(
			Context context,
			List<balanceMolistVo> molistVos,
			boolean isEquity
	){
		this.context=context;
		this.molistVos=molistVos;
		this.isEquity=isEquity;
	}
 
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can be attached before any data arrives.
		return molistVos == null ? 0 : molistVos.size();
	}
	
	public void setData(List<balanceMolistVo> datas) {
		molistVos = datas;		
		// The refresh makes the list read getCount again and redraw its rows from the new list.
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int arg0) {
		return molistVos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.activity_balancechoose_item, null);
			holderView.choose_name_tv = (TextView) convertView.findViewById(R.id.choose_name_tv);
			holderView.choose_expandedListView=(ExpandedListView) convertView.findViewById(R.id.choose_expandedListView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Reset to hidden first because a recycled row may still show the nested list of an
		// earlier group; without this, a group with no spUsers could display stale entries.
		holderView.choose_expandedListView.setVisibility(View.GONE);
		if(molistVos.get(position).getSpUsers()!=null&&molistVos.get(position).getSpUsers().size()>0){
			holderView.choose_expandedListView.setVisibility(View.VISIBLE);
			MegaMoChooseAdapter chooseAdapter=null;
			if (holderView.choose_expandedListView.getAdapter() == null) {
				chooseAdapter = new MegaMoChooseAdapter(context, molistVos.get(position).getSpUsers(),molistVos.get(position).getSpname(),isEquity);
			}else{
				chooseAdapter=(MegaMoChooseAdapter)holderView.choose_expandedListView.getAdapter();
				chooseAdapter.setData(molistVos.get(position).getSpUsers());
			}
			chooseAdapter = new MegaMoChooseAdapter(context, molistVos.get(position).getSpUsers(),molistVos.get(position).getSpname(),isEquity);
			holderView.choose_expandedListView.setAdapter(chooseAdapter);
			// Copied into finals so the listener keeps this group's values even after the row is
			// recycled for another group.
			final String spName=molistVos.get(position).getSpname();
			final String spid=molistVos.get(position).getSpid();
			final List<Movo> movoLists=molistVos.get(position).getSpUsers();
			holderView.choose_expandedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
					if("Equity".equals(spName)&&isEquity){
						final Intent intent = new Intent();
						String spuserid=movoLists.get(position).getSpuserid();
						intent.putExtra("spid", spid);
						intent.putExtra("spuserid", spuserid);
						// Throws ClassCastException if the adapter was built with a context that
						// is not an Activity.
						Activity activity=(Activity)context;
						activity.setResult(2, intent);
						activity.finish();
					}
				}
			});
		}
		holderView.choose_name_tv.setText(molistVos.get(position).getSpname());
		return convertView;
	}

	private static class HolderView {
		TextView choose_name_tv;
		ExpandedListView choose_expandedListView;
	}
}
