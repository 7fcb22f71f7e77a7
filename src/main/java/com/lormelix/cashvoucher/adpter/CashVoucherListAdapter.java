/*
 * Binds cash vouchers to list rows, one row per CashVoucherVo in dataList. Callers fill the list
 * with setData, which swaps in the given list, or with addData, which appends to it. Both then
 * call notifyDataSetChanged, so the list view asks again for getCount and getView. getView
 * inflates a row only when no recycled view is passed in, keeps its child views in a HolderView
 * tag, and refills every field from the voucher at that position.
 */
package com.lormelix.cashvoucher.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.base.BaseListAdapter;
import com.lormelix.cashvoucher.bo.CashVoucherVo;
import com.example.imagelibrary.ImageManager;
import com.example.imagelibrary.image.Options;

import hk.taldazo.common.log.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CashVoucherListAdapter extends BaseListAdapter {

	private static final String TAG = "CashVoucherListAdapter";

	private Context mContext;
	
	private LayoutInflater inflater;
	
	private List<CashVoucherVo> dataList;
	
	/**
	 * Height in pixels forced onto each row's image in getView. It is fixed once by the
	 * constructor.
	 */
	private int heightPic;
	
	public CashVoucherListAdapter(Context context,int hpic) {
		this.heightPic = hpic;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		dataList = new ArrayList<CashVoucherVo>();
	}

	@Override
	public List<CashVoucherVo> getData() {
		return this.dataList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(Object dataList) {
		// The argument must be an ArrayList of CashVoucherVo, or this cast throws
		// ClassCastException. Items are appended in order after the current ones, and duplicates
		// are kept.
		ArrayList<CashVoucherVo> list = (ArrayList<CashVoucherVo>) dataList;
		for (int i = 0; i < list.size(); i++) {
			this.dataList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object dataList) {
		// Keeps the caller's list rather than a copy, so later changes the caller makes show up
		// here, and addData appends to that same list.
		this.dataList = (List<CashVoucherVo>) dataList;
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

	@Override
	public long getItemId(int position) {
		// The id is only the row index, so it does not stay with a voucher when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// Recycled rows already carry a HolderView in their tag, so the findViewById lookups run
		// once per inflated row.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflater.inflate(R.layout.cash_voucher_main_item,null);
			holderView.cv_main_item_image = (ImageView) convertView.findViewById(R.id.cv_main_item_image);
			holderView.cv_main_item_merchant_name = (TextView) convertView.findViewById(R.id.cv_main_item_merchant_name);
			holderView.cv_main_item_cv_name = (TextView) convertView.findViewById(R.id.cv_main_item_cv_name);
			holderView.cv_main_item_coupon_image = (ImageView) convertView.findViewById(R.id.cv_main_item_coupon_image);
			holderView.cv_main_item_cv_price = (TextView) convertView.findViewById(R.id.cv_main_item_cv_price);
			holderView.cv_main_item_ratio = (TextView) convertView.findViewById(R.id.cv_main_item_ratio);
			holderView.cv_main_item_cycode = (TextView) convertView.findViewById(R.id.cv_main_item_cycode);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		Log.i(TAG, dataList.get(position).toString());
		
		final CashVoucherVo mCashVoucher = dataList.get(position);

        // The height is set on every bind, before the image load, so each row's image gets
        // heightPic whatever its layout file says.
        ViewGroup.LayoutParams params = holderView.cv_main_item_image.getLayoutParams();
        params.height = heightPic;
		holderView.cv_main_item_image.setLayoutParams(params);
		ImageManager.getImageLoader().loadImage(mContext, mCashVoucher.getPic(), new Options.Builder().setPlaceholderId(R.drawable.bg_img_loading)
		.setErrorId(R.drawable.voucher_ablum_no).build(), holderView.cv_main_item_image);
		
		holderView.cv_main_item_merchant_name.setText(mCashVoucher.getMername());
		holderView.cv_main_item_cv_name.setText(mCashVoucher.getCpname());
		String cash = String.valueOf(mCashVoucher.getCash());
		String cycode = mCashVoucher.getCycode();
		// Only CNY is swapped for the voucher_yuan string, and any other code is shown as given.
		// For example, cash 50 with USD gives (50USD).
		if ("CNY".equals(cycode)) {
			cycode = mContext.getResources().getString(R.string.voucher_yuan);
		}
		holderView.cv_main_item_cycode.setText("("+cash+cycode+")");
		String type = mCashVoucher.getType();
		if ("entity".equals(type)) {
			holderView.cv_main_item_coupon_image.setVisibility(View.VISIBLE);
		} else {
			holderView.cv_main_item_coupon_image.setVisibility(View.GONE);
		}
		
		holderView.cv_main_item_cv_price.setText(String.valueOf(mCashVoucher.getCoin()));
		// A zero ratio hides the line. Otherwise 0.125 becomes 12.5 after the multiply, is
		// formatted as 12.50, gains a %, and is put into the voucher_rebate format string.
		if (mCashVoucher.getRetRatio() != 0) {
			holderView.cv_main_item_ratio.setVisibility(View.VISIBLE);
			String ratio = new DecimalFormat("#.00").format(mCashVoucher.getRetRatio()*100)+"%";
			String voucher_rebate = mContext.getResources().getString(R.string.voucher_rebate);
			holderView.cv_main_item_ratio.setText(String.format(voucher_rebate, ratio));
		} else {
			holderView.cv_main_item_ratio.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class HolderView {
		ImageView cv_main_item_image;
		TextView cv_main_item_merchant_name;
		TextView cv_main_item_cv_name;
		ImageView cv_main_item_coupon_image;
		TextView cv_main_item_cv_price;
		TextView cv_main_item_ratio;
		TextView cv_main_item_cycode;
	}

}
