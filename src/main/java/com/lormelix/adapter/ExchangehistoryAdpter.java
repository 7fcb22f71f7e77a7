/*
 * Binds a list of exchange-history bill records to rows of the bill_setting_item layout and opens
 * a matching detail screen when a row is tapped. Data arrives through the constructors, setData or
 * addData, and each change calls notifyDataSetChanged so the list redraws. In getView, each row
 * shows the amount, type text, time and state, and gets coloured by sign and type. Each row's
 * container carries its record as a tag. The shared onClick listener reads that tag, packs common
 * extras and picks the target activity from the record's etype.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.base.BaseListAdapter;
import com.lormelix.cashvoucher.ui.MyCashBillActivity;
import com.lormelix.cashvoucher.ui.MyCashBillFeedBackActivity;
import com.lormelix.data.ExchangeHistoryInfo;
import com.lormelix.e_wallet.ExchangeBillDetailActivity;
import com.lormelix.e_wallet.ExchangeReferralDetailActivity;
import com.lormelix.e_wallet.TransferDetailActivity;
import com.lormelix.e_wallet.productpoint.model.ProductPointsBillDetailModel;
import com.lormelix.e_wallet.productpoint.ui.ProductPointBillDetailActivity;
import com.lormelix.ui.ChatMechantuserPayActivity;
import com.lormelix.ui.GameExchangeDetailActivity;
import com.lormelix.ui.MerchantBusinessReciverActivity;
import com.lormelix.ui.ShoppingFeedBackActivity;
import com.lormelix.ui.ShoppingReciverActivity;
import com.utils.EzyCloudLogManager;

import java.util.ArrayList;

public class ExchangehistoryAdpter extends BaseListAdapter {

	private Context context;

	/**
	 * Backing list for every count, item and bind call; getData returns this same list object, not
	 * a copy.
	 */
	private ArrayList<ExchangeHistoryInfo> dataList;

	public ExchangehistoryAdpter(Context context,
			ArrayList<ExchangeHistoryInfo> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * Starts with an empty list so addData can append before any setData call.
	 */
	public ExchangehistoryAdpter(Context con) {

		this.context = con;
		this.dataList = new ArrayList<ExchangeHistoryInfo>();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<ExchangeHistoryInfo> getData() {

		return dataList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addData(Object dataList) {

		// The argument must be an ArrayList of ExchangeHistoryInfo; any other type fails with
		// ClassCastException here.
		ArrayList<ExchangeHistoryInfo> list = (ArrayList<ExchangeHistoryInfo>) dataList;

		// Appends in order to the current list and then refreshes once, so paging adds rows below
		// the existing ones.
		for (int i = 0; i < list.size(); i++) {
			this.dataList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object dataList) {

		// Replaces the list reference rather than copying, so later edits the caller makes to that
		// list appear on the next refresh.
		this.dataList = (ArrayList<ExchangeHistoryInfo>) dataList;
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

	public ExchangeHistoryInfo getData(int position) {

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the id, so ids are not stable if items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the child views only for a new row; a recycled row reuses its holder
		// from the tag, so every field below must be reset on each bind.
		if (null == convertView) {
			holder = new ViewHolder();

			convertView = View.inflate(context, R.layout.bill_setting_item,
					null);
			holder.tv_totalpricetext = (TextView) convertView
					.findViewById(R.id.tv_totalpricetext);
			holder.tv_mername = (TextView) convertView
					.findViewById(R.id.tv_mername);
			holder.tv_paytime = (TextView) convertView
					.findViewById(R.id.tv_paytime);
			holder.tv_statetext = (TextView) convertView
					.findViewById(R.id.tv_statetext);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.rl_Spanish = (RelativeLayout) convertView.findViewById(R.id.rl_Spanish);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ExchangeHistoryInfo data = dataList.get(position);
		// Logs the full record on every bind, including on each scroll.
		EzyCloudLogManager.defaultLogImpl.d("ExchangehistoryAdpter", "bill detail >>>" + data.toString());

		holder.tv_totalpricetext.setText(data.getDetailtext());
		
		// A detail text starting with "+" is shown green (#21a459); any other text, including
		// empty or null, is red (#dc0000).
		if(!TextUtils.isEmpty(data.getDetailtext()) && data.getDetailtext().startsWith("+")) {
			holder.tv_totalpricetext.setTextColor(Color.parseColor("#21a459"));//绿色
		}else {
			holder.tv_totalpricetext.setTextColor(Color.parseColor("#dc0000"));//红色
		}

		holder.tv_mername.setText(data.getEtypetext());
		holder.tv_paytime.setText(data.getCreatetime());
		holder.tv_statetext.setText(data.getStatetext());
		
		// Stores the current record on the clickable container so the shared listener opens this
		// row's record, even after the view is recycled.
		holder.rl_Spanish.setTag(data);

		// Only these bill types have a detail page
		if (data.getEtype().equals("013") 
				|| data.getEtype().equals("005")
				|| data.getEtype().equals("006") || data.getEtype().equals("004") || data.getEtype().equals("003") 
				|| data.getEtype().equals("014")
				|| data.getEtype().equals("015")
				|| data.getEtype().equals("016")
				|| data.getEtype().equals("017")
				|| data.getEtype().equals("019")
				|| data.getEtype().equals("018")
				|| data.getEtype().equals("020")
				|| data.getEtype().equals("021")
				|| data.getEtype().equals("022")
				|| data.getEtype().equals("023")
				|| data.getEtype().equals("024")
				|| data.getEtype().equals("027") 
				|| data.getEtype().equals("028")
				|| data.getEtype().equals("029")
				|| data.getEtype().equals("030")
				|| data.getEtype().equals("031")
				|| data.getEtype().equals("032")
				|| data.getEtype().equals("037")
				|| data.getEtype().equals("ppoint_exchg_coin")
		) {
			holder.imageView1.setVisibility(View.VISIBLE);
			holder.rl_Spanish.setOnClickListener(onClick);
		}else {
			holder.rl_Spanish.setOnClickListener(null);
			// INVISIBLE keeps the arrow's space, so rows line up whether or not they can be
			// tapped.
			holder.imageView1.setVisibility(View.INVISIBLE);
		}
		
		
		// Shows the banlance_hit string, a space, then the after-balance text; an empty value
		// clears the field so a recycled row does not show a stale balance.
		if (!TextUtils.isEmpty(data.getAftbalance2text())) {
			holder.tv_total.setText(context.getResources().getString(
					R.string.banlance_hit)
					+ " " + data.getAftbalance2text());
		} else {
			holder.tv_total.setText("");
		}
		
		// Runs after the sign-based colour and overrides it: 021 is always red and 023 and
		// ppoint_exchg_coin are always green, whatever the sign of the amount.
		if (data.getEtype().equals("021")){
			
			holder.tv_totalpricetext.setTextColor(Color.parseColor("#dc0000"));
			
		}else if (data.getEtype().equals("023") || data.getEtype().equals("ppoint_exchg_coin")){
			
			holder.tv_totalpricetext.setTextColor(Color.parseColor("#21a459"));
		}
		
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row so findViewById runs only once per inflated row.
	 */
	public static class ViewHolder {
		TextView tv_totalpricetext, tv_mername, tv_paytime, tv_statetext, tv_total;
		ImageView imageView1;
		RelativeLayout rl_Spanish;
	}

	/**
	 * One listener shared by every clickable row; the record comes from the view tag set in
	 * getView.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ExchangeHistoryInfo data = (ExchangeHistoryInfo) v.getTag();
			Intent intent = new Intent();
			// These extras go on every intent; the branches below only choose the activity and add
			// type-specific extras.
			intent.putExtra(TransferDetailActivity.EID, data.getEid());
			intent.putExtra(TransferDetailActivity.ETYPE, data.getEtype());
			intent.putExtra(TransferDetailActivity.BILL, data.getDetailtext());
			intent.putExtra(TransferDetailActivity.AFTER_BALANCE, data.getAftbalance2text());
			intent.putExtra(TransferDetailActivity.BEFORE_BALANCE, data.getBefbalance2text());
			intent.putExtra("before_loan_coin", data.getBefore_loan_coin());
			intent.putExtra("after_loan_coin", data.getAfter_loan_coin());
			
			if(data.getEtype().equals("013") || data.getEtype().equals("016")) {
				intent.setClass(context, TransferDetailActivity.class);
			}else if(data.getEtype().equals("005") 
					|| data.getEtype().equals("006")
					|| data.getEtype().equals("004")
					|| data.getEtype().equals("003")) {
				intent.putExtra("before_loan_coin", data.getBefore_loan_coin());
				intent.putExtra("after_loan_coin", data.getAfter_loan_coin());
				intent.setClass(context, ExchangeBillDetailActivity.class);
			}else if(data.getEtype().equals("014")
					|| data.getEtype().equals("015")){
				intent.setClass(context, ExchangeReferralDetailActivity.class);
			}else if(data.getEtype().equals("017")
					|| data.getEtype().equals("019")) {
				intent.setClass(context, MyCashBillActivity.class);
			}else if(data.getEtype().equals("018")
					|| data.getEtype().equals("020")) {
				intent.setClass(context, MyCashBillFeedBackActivity.class);
			}else if(data.getEtype().equals("022")
					|| data.getEtype().equals("024")) {
				intent.setClass(context, ShoppingFeedBackActivity.class);
			}else if(data.getEtype().equals("029")
					|| data.getEtype().equals("032")) {
				intent.setClass(context, MerchantBusinessReciverActivity.class);
			}else if(data.getEtype().equals("027")
					|| data.getEtype().equals("031")) {
				intent.setClass(context, ChatMechantuserPayActivity.class);
			}else if(data.getEtype().equals("021")
					|| data.getEtype().equals("023")) {
				// Besides the common extras, this screen gets the before and after leqty balances,
				// the before and after product-point balances as strings, and the product point as
				// a Double under "data".
				intent.setClass(context, ShoppingReciverActivity.class);
				intent.putExtra(ShoppingReciverActivity.BEFBALACE_LEQTY, data.getBefbalance_leqty());
				intent.putExtra(ShoppingReciverActivity.AFTERBALANCE_LEQTY, data.getAftbalance_leqty());
				intent.putExtra(ShoppingReciverActivity.BEFDBALANCE_PRODUCE_POINT, String.valueOf(data.getBefbalance_product_point()));
				intent.putExtra(ShoppingReciverActivity.AFTBALANCE_PRODUCE_POINT, String.valueOf(data.getAftbalance_product_point()));
				intent.putExtra("data", Double.valueOf(data.getProduct_point()));
			}else if(data.getEtype().equals("028")
					|| data.getEtype().equals("030")) {
				intent.setClass(context, ShoppingFeedBackActivity.class);
			}
			//游戏币交换
			else if(data.getEtype().equals("037")) {
				intent.putExtra("TypeName", data.getEtypetext());
				intent.setClass(context, GameExchangeDetailActivity.class);
			}
			//产品积分交易明细
			else if(data.getEtype().equals("ppoint_exchg_coin")) {
				// Builds a bill-detail model from the record. Each product-point value gets the
				// new_shopping_product_point string appended; for example a product point of 12
				// becomes "12" followed by that string. The order state is always the
				// exchange_success string.
				ProductPointsBillDetailModel model= new ProductPointsBillDetailModel();
				model.setEid(data.getEid());
				model.setEzycoin(data.getDetailtext());
				model.setProduct_point(data.getProduct_point()+context.getString(R.string.new_shopping_product_point));
				model.setCreatetime(data.getCreatetime());
				model.setOrdertype(data.getEtypetext());
				model.setOrderstate(context.getString(R.string.exchange_success));
				model.setBefbalance2(data.getBefbalance2text());
				model.setAftbalance2(data.getAftbalance2text());
				model.setBefbalance_product_point(data.getBefbalance_product_point()+context.getString(R.string.new_shopping_product_point));
				model.setAftbalance_product_point(data.getAftbalance_product_point()+context.getString(R.string.new_shopping_product_point));
				// The "data" key here holds the model object, while the 021 and 023 branch uses
				// the same key for a Double.
				intent.putExtra("data", model);
				intent.setClass(context, ProductPointBillDetailActivity.class);
			}
			
			context.startActivity(intent);
		}
	};
	
	/**
	 * Last number passed to setSelectNum; it starts at 0.
	 */
	private int oldNum;

	/**
	 * Redraws only when the number differs from the last one and returns whether it did. For
	 * example, calling with 0 first returns false, while 3 then 3 returns true then false.
	 */
	public boolean setSelectNum(int num) {
		boolean isChange = false;
		if (num != oldNum) {
			oldNum = num;
			notifyDataSetChanged();
			isChange = true;
		}
		return isChange;
	}
}
