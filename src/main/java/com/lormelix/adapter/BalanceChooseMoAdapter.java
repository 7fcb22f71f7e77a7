/*
 * Lists recharge providers, each row showing the provider name above a nested ExpandedListView of
 * that provider's users, backed by a MoChooseAdapter. The nested list is shown only when the
 * provider has at least one user.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.balanceMolistVo;
import com.lormelix.utils.ExpandedListView;

import java.util.List;

/**
 * @Description 充值对象主容器
 */
public class BalanceChooseMoAdapter extends BaseAdapter {

	private Context context;
	private static final String TAG = "BalanceChooseMoAdapter";
	private List<balanceMolistVo> molistVos;

	public BalanceChooseMoAdapter(Context context,
			List<balanceMolistVo> molistVos) {
		this.context = context;
		this.molistVos = molistVos;
	}

	@Override
	public int getCount() {

		// Null data counts as zero rows; setData swaps the list reference and redraws.
		return molistVos == null ? 0 : molistVos.size();
	}

	/**
	 * 更新操作
	 * 
	 * @param datas
	 */
	public void setData(List<balanceMolistVo> datas) {
		this.molistVos = datas;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return molistVos.get(position);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_balancechoose_item, null);
			holderView.choose_name_tv = (TextView) convertView
					.findViewById(R.id.choose_name_tv);
			holderView.choose_expandedListView = (ExpandedListView) convertView
					.findViewById(R.id.choose_expandedListView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Hidden first on every bind, so a recycled row from a provider with users does not show
		// them for a provider without any.
		holderView.choose_expandedListView.setVisibility(View.GONE);
		// 加载适配
		if (molistVos.get(position).getSpUsers() != null
				&& molistVos.get(position).getSpUsers().size() > 0) {

			holderView.choose_expandedListView.setVisibility(View.VISIBLE);
			if (holderView.choose_expandedListView.getAdapter() == null) {
				new MoChooseAdapter(context, molistVos.get(position)
						.getSpUsers());
			} else {
				MoChooseAdapter chooseAdapter = (MoChooseAdapter) holderView.choose_expandedListView
						.getAdapter();
				chooseAdapter
						.setData(molistVos.get(position).getSpUsers());
			}
			// A fresh MoChooseAdapter over this row's users is set on every bind, so the nested
			// list always matches the current position.
			MoChooseAdapter chooseAdapter = new MoChooseAdapter(context,
					molistVos.get(position).getSpUsers());
			holderView.choose_expandedListView.setAdapter(chooseAdapter);
		}
		holderView.choose_name_tv.setText(molistVos.get(position).getSpname());
		return convertView;
	}

	private static class HolderView {
		ExpandedListView choose_expandedListView;
		TextView choose_name_tv;
	}
}
