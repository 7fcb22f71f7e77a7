/*
 * Shows a pageable list of MerchantShopeListVo shops, one merchantactivity_item row each with
 * picture, name, feedback value, address and a "new" badge. The BaseListAdapter contract is met by
 * getData, setData (replace) and addData (append), and both setters refresh the list. Each row's
 * clickable layout carries its shop object as a tag. A single shared listener reads that tag to
 * open MerchantDetailsActivity with the shop id.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.base.BaseListAdapter;
import com.lormelix.bo.MerchantShopeListVo;
import com.lormelix.ui.MerchantDetailsActivity;
import com.lormelix.util.ImageLoaderWrapper;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;

public class MerchantActivityAdapter extends BaseListAdapter {
	
	private static final String TAG="MerchantActivityAdapter";
	private Context context;
	private ArrayList<MerchantShopeListVo> dataList;
	
	/**
	 * The given list is held by reference, so later addData calls append into the caller's own
	 * list.
	 */
	public MerchantActivityAdapter(Context context,ArrayList<MerchantShopeListVo> dataList) {
		this.context=context;
		this.dataList=dataList;
	}
	
	/**
	 * Starts with an empty list so addData can append before any setData.
	 */
	public MerchantActivityAdapter(Context context) {
		this.context=context;
		dataList=new ArrayList<MerchantShopeListVo>();
	}
	
	@Override
	public ArrayList<MerchantShopeListVo> getData() {
		return dataList;
	}

	@Override
	public void addData(Object dataList) {
		// Unchecked cast: anything other than an ArrayList of MerchantShopeListVo fails here with
		// ClassCastException, or later when its elements are read.
		ArrayList<MerchantShopeListVo> list = (ArrayList<MerchantShopeListVo>) dataList;
		// Appends in order; for example, 10 loaded shops plus a page of 10 gives 20 rows after the
		// refresh.
		for (int i=0;i<list.size();i++){
			this.dataList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public void setData(Object dataList) {
		// Replaces the reference rather than copying, so a later addData appends into the list
		// passed here.
		this.dataList = (ArrayList<MerchantShopeListVo>) dataList;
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
	
	/**
	 * Typed counterpart of getItem, for callers that need the shop without a cast.
	 */
	public MerchantShopeListVo getData(int position){
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.merchantactivity_item, null);
			holderView.merchantdetail_name_tv=(TextView) convertView.findViewById(R.id.merchantdetail_name_tv);
			holderView.merchantdetail_icon_iv=(ImageView) convertView.findViewById(R.id.merchantdetail_icon_iv);
			holderView.merchantdetail_rebate_tv=(TextView) convertView.findViewById(R.id.merchantdetail_rebate_tv);
			holderView.merchantactivity_rl=(RelativeLayout) convertView.findViewById(R.id.merchantactivity_rl);
			holderView.merchantdetail_icon_new=(ImageView) convertView.findViewById(R.id.merchantdetail_icon_new);
			holderView.tv_merchant_recommend_adress=(TextView) convertView.findViewById(R.id.tv_merchant_recommend_adress);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// Runs on every bind, so scrolling logs one line per row shown.
		Log.i(TAG, dataList.get(position).toString());
		final MerchantShopeListVo merchantShopeListVo =dataList.get(position);
		ImageLoaderWrapper.loadMerchantImage(context, merchantShopeListVo.getPic(), holderView.merchantdetail_icon_iv);
		// Only the exact string "1" shows the badge, and null or any other value hides it; the
		// else branch also clears the badge left on recycled rows.
		String isNew=merchantShopeListVo.getIsNew();
		if("1".equals(isNew)){
			holderView.merchantdetail_icon_new.setVisibility(View.VISIBLE);
		}else{
			holderView.merchantdetail_icon_new.setVisibility(View.GONE);
		}
		
		// A null or empty address is written as "", so a recycled row does not keep the previous
		// shop's address.
		if(TextUtils.isEmpty(merchantShopeListVo.getAddress())){
			
			holderView.tv_merchant_recommend_adress.setText("");
		}else{
			holderView.tv_merchant_recommend_adress.setText(merchantShopeListVo.getAddress());
		}
		
		// String.valueOf turns whatever getFeedback returns, including a number, into text.
		holderView.merchantdetail_rebate_tv.setText(String.valueOf(merchantShopeListVo.getFeedback()));
		holderView.merchantdetail_name_tv.setText(merchantShopeListVo.getShopname());
		// The tag tells the shared listener which shop was tapped, and rewriting it on every bind
		// keeps recycled rows pointing at their current shop.
		holderView.merchantactivity_rl.setTag(merchantShopeListVo);
		holderView.merchantactivity_rl.setOnClickListener(OnclickLister);
		return convertView;
	}
	
	/**
	 * One instance serves every row, and it switches on the view id so only merchantactivity_rl
	 * reacts.
	 */
	private View.OnClickListener OnclickLister=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.merchantactivity_rl:
				MerchantShopeListVo merchantShopeListVo=new MerchantShopeListVo();
				merchantShopeListVo = (MerchantShopeListVo)v.getTag();
				Intent intent=new Intent(context,MerchantDetailsActivity.class);
				// The detail screen receives only the shop id under the GET_MID key, not the whole
				// object.
				intent.putExtra(MerchantDetailsActivity.GET_MID, merchantShopeListVo.getId());
				context.startActivity(intent);
			default:
				break;
			}
		}
	};
	
	private static class HolderView {
		/** 商户详情; */
		TextView merchantdetail_name_tv;
		ImageView merchantdetail_icon_iv;
		TextView merchantdetail_rebate_tv;
		RelativeLayout merchantactivity_rl;
		ImageView merchantdetail_icon_new;
		TextView tv_merchant_recommend_adress;	
		
	}
}
