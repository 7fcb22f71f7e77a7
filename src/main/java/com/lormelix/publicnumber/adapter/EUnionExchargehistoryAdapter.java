/*
 * Shows a list of point-change records and opens a detail screen when a row is tapped. The rows
 * are backed by one list: the constructor, setData and addData fill it, and getView builds each
 * row from it. A row shows the signed point change, the order type, the time, the merchant and the
 * balance after the change. The isMerchantSelf flag hides the balance line, and the click listener
 * passes it on to RechargeDetailActivity along with the order id.
 */
package com.lormelix.publicnumber.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.base.BaseListAdapter;
import com.lormelix.publicnumber.RechargeDetailActivity;
import com.lormelix.publicnumber.Vo.EUnionExchargeHistoryVo;

import java.util.ArrayList;

/**
 * 消费记录适配器
 */
@SuppressLint("UseSparseArrays")
public class EUnionExchargehistoryAdapter extends BaseListAdapter {
	/**
	 * Last value passed to setSelectNum; it starts at 0, so a first call with 0 reports no change.
	 */
	private int oldNum;
	private Context context;
	private ArrayList<EUnionExchargeHistoryVo> dataList;
	/**
	 * When true, the balance line is hidden and the detail screen is told so.
	 */
	private boolean isMerchantSelf=false;
	/**
	 * Keeps the caller's list itself rather than a copy, so addData later appends into the
	 * caller's list.
	 */
	public EUnionExchargehistoryAdapter(Context context,ArrayList<EUnionExchargeHistoryVo> dataList) {
		this.context=context;
		this.dataList=dataList;
	}
	
	/**
	 * Starts with an empty list so getCount returns 0 before any data arrives.
	 */
	public EUnionExchargehistoryAdapter(Context context) {
		this.context=context;
		dataList=new ArrayList<EUnionExchargeHistoryVo>();
	}
	
	public ArrayList<EUnionExchargeHistoryVo> getData() {
		return dataList;
	}

	public boolean isMerchantSelf() {
		return isMerchantSelf;
	}

	public void setMerchantSelf(boolean isMerchantSelf) {
		this.isMerchantSelf = isMerchantSelf;
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public void addData(Object dataList) {
		// The argument must be an ArrayList of EUnionExchargeHistoryVo; its elements are appended
		// in order and the list refreshes once after the whole batch.
		ArrayList<EUnionExchargeHistoryVo> list=(ArrayList<EUnionExchargeHistoryVo>)dataList;
		for (int i = 0; i < list.size(); i++) {
			this.dataList.add(list.get(i));
		}
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setData(Object dataList) {
		// Replaces the list reference, so later addData calls append into this new list.
		this.dataList=(ArrayList<EUnionExchargeHistoryVo>) dataList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	/**
	 * 获取指定位置的数据
	 */
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	public EUnionExchargeHistoryVo getData(int position) {
		return dataList.get(position);
	}

	/**
	 * 获取指定位置的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 先判断是否已经存在缓存
		if (convertView == null) {
			// 创建convertView
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bill_setting_item,
					null);
			holder.tv_totalpricetext = (TextView) convertView.findViewById(R.id.tv_totalpricetext);// 积分变动
			holder.tv_mername = (TextView) convertView.findViewById(R.id.tv_mername);// 订单类型
			holder.tv_paytime = (TextView) convertView.findViewById(R.id.tv_paytime); // 消费时间
			holder.tv_statetext = (TextView) convertView.findViewById(R.id.tv_statetext);	//商户名称
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total); //用户余额
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1); 
			holder.rl_Spanish = (RelativeLayout) convertView.findViewById(R.id.rl_Spanish); 
			convertView.setTag(holder);
		} else {
			// 获取holder
			holder = (ViewHolder) convertView.getTag();
		}
		EUnionExchargeHistoryVo data=dataList.get(position);
		// A negative value already carries its minus sign when concatenated, so only non-negative
		// values get a "+"; for example -20 gives "-20" plus the name in red, while 15 gives "+15"
		// plus the name in brown, and 0 shows as "+0".
		if(data.getEunion_point()<0){
			holder.tv_totalpricetext.setText(data.getEunion_point()+data.getEunion_point_name());
			holder.tv_totalpricetext.setTextColor(context.getResources().getColor(R.color.eunion_text_color_red));
		}else{
			holder.tv_totalpricetext.setText("+"+data.getEunion_point()+data.getEunion_point_name());
			holder.tv_totalpricetext.setTextColor(Color.parseColor("#BE7C47"));
		}
		holder.tv_mername.setText(data.getOrder_type_name());
		holder.tv_paytime.setText(data.getCreatetime());
		holder.tv_statetext.setText(data.getMerchant_name());
		// Puts the record on the row so the shared listener can tell which record was tapped.
		holder.rl_Spanish.setTag(data);
		holder.imageView1.setVisibility(View.VISIBLE);
		holder.imageView1.setImageResource(R.drawable.btn_arrow);
		holder.rl_Spanish.setOnClickListener(onClick);
		// Label, a space, then the balance after the change followed by the point name.
		holder.tv_total.setText(context.getResources().getString(R.string.banlance_hit)+" "+data.getAfter_eunion_point()+data.getEunion_point_name());
		// The visibility is set on every bind because recycled rows keep the state of the last
		// record they showed.
		holder.tv_total.setVisibility(isMerchantSelf?View.GONE:View.VISIBLE);
		return convertView;
	}
	

	/**
	 * 适配器点击事件
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the record that getView stored on the tapped row.
			EUnionExchargeHistoryVo data=(EUnionExchargeHistoryVo) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("order_id", data.getOrder_id());
			intent.putExtra("isMerchantSelf", isMerchantSelf);
			intent.setClass(context, RechargeDetailActivity.class);
			context.startActivity(intent);
		}

	};

	/**
	 * Caches the row's views on convertView so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView tv_totalpricetext;
		TextView tv_mername;
		TextView tv_statetext;
		TextView tv_paytime;
		TextView tv_total;
		ImageView imageView1;
		RelativeLayout rl_Spanish;
	}

	/**
	 * 位置与上次不同时刷新列表
	 * 
	 * @return true 表示位置有变化并已刷新
	 */
	public boolean setSelectNum(int num) {

		// Refreshes and returns true only when num differs from the last value; for example, with
		// oldNum 0, setSelectNum(3) returns true and a second setSelectNum(3) returns false.
		boolean isshopping = false;
		if (num != oldNum) {
			isshopping = true;
			oldNum = num;
			notifyDataSetChanged();
		}
		return isshopping;
	}
}
