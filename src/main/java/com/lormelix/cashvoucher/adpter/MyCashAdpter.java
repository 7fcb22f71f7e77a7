/*
 * Shows the user's own vouchers as list rows, one per MyCashVo, using the mycashpublic_item
 * layout. The list comes in through the constructor or through SetDate, which swaps the reference
 * and calls notifyDataSetChanged. getView reuses row views through a HolderView tag. It fills the
 * thumbnail, merchant name, voucher name and effect date, shows a coupon mark for entity vouchers,
 * and sets a status label for status codes 2 and 3.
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

import java.util.List;

public class MyCashAdpter  extends BaseAdapter{
	private List<MyCashVo> myCashVos;
	private Context context;
	
	public MyCashAdpter(Context context,List<MyCashVo> myCashVos){
		this.context=context;
		this.myCashVos=myCashVos;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any data arrives.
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
		// looked up once and kept in the tag.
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
		holderView.mycashpublic_item_coupon_iv.setVisibility(View.GONE);
		// equals is called on the result of getType, and later of getStatus, so a voucher with a
		// null type or status throws NullPointerException while its row is bound.
		if(myCashVos.get(position).getType().equals("entity")){
			holderView.mycashpublic_item_coupon_iv.setVisibility(View.VISIBLE);
		}else{
			holderView.mycashpublic_item_coupon_iv.setVisibility(View.GONE);
		}
		// Status 2 gets voucher_used and status 3 gets voucher_claimed, both in black. For any
		// other code, this call sets neither text nor colour.
		if(myCashVos.get(position).getStatus().equals("2")){
			holderView.mycashpublic_item_status.setText(context.getString(R.string.voucher_used));
			holderView.mycashpublic_item_status.setTextColor(context.getResources().getColor(R.color.black));
		}else if(myCashVos.get(position).getStatus().equals("3")){
			holderView.mycashpublic_item_status.setText(context.getString(R.string.voucher_claimed));
			holderView.mycashpublic_item_status.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		return convertView;
	}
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
