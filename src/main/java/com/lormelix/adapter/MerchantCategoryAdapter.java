/*
 * Shows the categories of one grid page from the list passed in. Each row reuses its recycled view
 * and loads the icon through ImageLoaderWrapper into that row's image view.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.util.ImageLoaderWrapper;

import java.util.ArrayList;

/**
 * One page of the merchant category grid: icon and name per category.
 */
public class MerchantCategoryAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<MerchantCategoryInfo> memos;

	public MerchantCategoryAdapter(Context context, ArrayList<MerchantCategoryInfo> memos) {
		this.context = context;
		this.memos = memos;
	}

	/**
	 * Only replaces the list; the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void setDate(ArrayList<MerchantCategoryInfo> memos) {
		this.memos = memos;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of an exception.
		return memos == null ? 0 : memos.size();
	}

	@Override
	public MerchantCategoryInfo getItem(int position) {
		return memos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is inflated only when no recycled view is given.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.merchant_category_item, null);
		MerchantCategoryInfo info = memos.get(position);
		((TextView) view.findViewById(R.id.tv_category_item_name)).setText(info.getName());
		ImageLoaderWrapper.loadHeadPortrait(context, info.getIcon(),
				(ImageView) view.findViewById(R.id.iv_category_item_icon));
		return view;
	}
}
