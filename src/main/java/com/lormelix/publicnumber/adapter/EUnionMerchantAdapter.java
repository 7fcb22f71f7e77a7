/*
 * Holds its own list of merchants, which setDate and addData fill and which getView binds into
 * inflated rows. The icon image is requested through ImageLoaderWrapper on each bind.
 * EUnionHeaderAdapter reuses all of this unchanged.
 */
package com.lormelix.publicnumber.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.util.ImageLoaderWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * E-Union merchant list: icon, name and description per merchant (item_eunion_merchant_horizon).
 * setDate replaces the rows (page 1), addData appends the next page.
 */
public class EUnionMerchantAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The adapter owns this list. Callers' lists are copied in, so later changes to them do not
	 * show.
	 */
	private final List<EUnionMerchantVo> datas = new ArrayList<EUnionMerchantVo>();

	public EUnionMerchantAdapter(Context context) {
		this.context = context;
	}

	/**
	 * setDate(null) empties the adapter, because addData skips a null list but still notifies.
	 */
	public void setDate(List<EUnionMerchantVo> list) {
		datas.clear();
		addData(list);
	}

	public void addData(List<EUnionMerchantVo> list) {
		if (list != null)
			datas.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public EUnionMerchantVo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. Its three views are looked up again on every call.
		View view = convertView != null ? convertView
				: View.inflate(context, R.layout.item_eunion_merchant_horizon, null);
		EUnionMerchantVo vo = datas.get(position);
		((TextView) view.findViewById(R.id.name)).setText(vo.getName());
		((TextView) view.findViewById(R.id.desc)).setText(vo.getDesc());
		// The icon is requested on each bind, including recycled rows, so a row never keeps the
		// previous merchant's request.
		ImageLoaderWrapper.loadEunionIcon(context, vo.getIcon_url(), (ImageView) view.findViewById(R.id.iv));
		return view;
	}
}
