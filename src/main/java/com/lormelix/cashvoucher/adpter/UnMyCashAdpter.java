/*
 * Shows vouchers as rows of the mycashpublic_item layout, one per MyCashVo, and turns status codes
 * 0, 1 and 4 into coloured labels. The list arrives through the constructor or through SetDate.
 * SetDate replaces the reference and calls notifyDataSetChanged, so the list view calls getCount
 * and getView again. Each getView reuses the row's HolderView tag when it gets a recycled view. It
 * then refills the image, names, effect date, coupon mark and status.
 */
package com.lormelix.cashvoucher.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.cashvoucher.bo.MyCashVo;
import com.lormelix.util.ImageLoaderWrapper;

import hk.taldazo.common.log.Log;

import java.util.List;

public class UnMyCashAdpter extends BaseAdapter{
	private List<MyCashVo> myCashVos;
	private Context context;
	public static String TAG = "UnMyCashAdpter";
	
	public UnMyCashAdpter(Context context,List<MyCashVo> myCashVos){
		this.context=context;
		this.myCashVos=myCashVos;
		// Logs the list as passed in, which may be null.
		Log.i(TAG, "myCashVos"+myCashVos);
	}
	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing, so the adapter can exist before data is
		// set.
		return myCashVos==null?0:myCashVos.size();
	}
	public void SetDate(List<MyCashVo> myCashVos){
		this.myCashVos=myCashVos;
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return myCashVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView=null;
		// A row is inflated only when the list view supplies no recycled one. Its child views are
		// found once and kept in the tag.
		if(convertView==null){
			holderView=new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.mycashpublic_item, null);
			holderView.mycashpublic_item_mername_tv=(TextView) convertView.findViewById(R.id.mycashpublic_item_mername_tv);
			holderView.mycashpublic_item_cpname_tv=(TextView) convertView.findViewById(R.id.mycashpublic_item_cpname_tv);
			holderView.mycashpublic_item_price=(TextView) convertView.findViewById(R.id.mycashpublic_item_price);
			holderView.mycashpublic_item_feedback=(TextView) convertView.findViewById(R.id.mycashpublic_item_feedback);
			holderView.mycashpublic_item_status=(TextView) convertView.findViewById(R.id.mycashpublic_item_status);
			holderView.mycashpublic_item_icon_iv=(ImageView) convertView.findViewById(R.id.mycashpublic_item_icon_iv);
			holderView.mycashpublic_item_coupon_iv=(ImageView) convertView.findViewById(R.id.mycashpublic_item_coupon_iv);
			convertView.setTag(holderView);
		}else{
			holderView=(HolderView) convertView.getTag();
		}
		ImageLoaderWrapper.loadCashImage(context, myCashVos.get(position).getThumbPic(), holderView.mycashpublic_item_icon_iv);
		holderView.mycashpublic_item_mername_tv.setText(myCashVos.get(position).getMername());
		holderView.mycashpublic_item_cpname_tv.setText(myCashVos.get(position).getCpname());
		holderView.mycashpublic_item_feedback.setText(myCashVos.get(position).getEffectDate());
		// The mark is hidden first and then set again by the branch below, so only vouchers whose
		// type is entity show it. A null type throws NullPointerException at the equals call.
		holderView.mycashpublic_item_coupon_iv.setVisibility(View.GONE);
		if(myCashVos.get(position).getType().equals("entity")){
			holderView.mycashpublic_item_coupon_iv.setVisibility(View.VISIBLE);
		}else{
			holderView.mycashpublic_item_coupon_iv.setVisibility(View.GONE);
		}
		// Status 0 shows voucher_unused in im_red1, 1 shows voucher_unclaimed in its own colour,
		// and 4 shows voucher_yiguoqi in myorderdetails_feedback. Other codes set neither text nor
		// colour in this call, and a null status throws NullPointerException.
		if(myCashVos.get(position).getStatus().equals("0")){
			holderView.mycashpublic_item_status.setText(context.getString(R.string.voucher_unused));
			holderView.mycashpublic_item_status.setTextColor(context.getResources().getColor(R.color.im_red1));
		}else if(myCashVos.get(position).getStatus().equals("1")){
			holderView.mycashpublic_item_status.setText(context.getString(R.string.voucher_unclaimed));
			holderView.mycashpublic_item_status.setTextColor(context.getResources().getColor(R.color.voucher_unclaimed));
		}else if(myCashVos.get(position).getStatus().equals("4")){
			holderView.mycashpublic_item_status.setText(context.getString(R.string.voucher_yiguoqi));
			holderView.mycashpublic_item_status.setTextColor(context.getResources().getColor(R.color.myorderdetails_feedback));
		}
		
		return convertView;
	}
	/**
	 * Holds the row's child views so a recycled row skips the findViewById calls.
	 */
	private static class HolderView{
		TextView  mycashpublic_item_mername_tv;
		TextView  mycashpublic_item_cpname_tv;
		TextView mycashpublic_item_price;
		TextView  mycashpublic_item_feedback;
		TextView  mycashpublic_item_status;
		ImageView mycashpublic_item_icon_iv;
		ImageView mycashpublic_item_coupon_iv;
	}
}
