/*
 * Feeds a list view with bill rows: each BillInfo becomes one bill_setting_item row showing its
 * total price, merchant name, pay time and state. Callers either replace the whole list with
 * setData or append to it with addData, and both notify the view so it redraws. Rows are recycled
 * through a ViewHolder stored as the view's tag, so the four TextViews are looked up only once per
 * inflated row.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.data.BillInfo;

import java.util.ArrayList;

/** 账单列表适配器 */

public class BillsAdpter extends BaseAdapter {
	private Context context;
	private ArrayList<BillInfo> dataList;
	
	private int selectNum ;// 当前选中的项的position
	private int oldNum ;

    public BillsAdpter(Context context, ArrayList<BillInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }
    public BillsAdpter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<BillInfo>();
    }

    /**
     * Keeps the caller's list object itself, so later addData calls append into that same list.
     */
    public void setData(ArrayList<BillInfo> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }
    
    public int getDataSize(){
    	return dataList.size();
    }
    
    /**
     * Appends the items one by one in their order; an empty argument adds nothing but still
     * triggers a redraw.
     */
    public void addData(ArrayList<BillInfo> dataList){
        for(int i = 0; i<dataList.size();i++){
            this.dataList.add(dataList.get(i));
        }
        notifyDataSetChanged();
    }
    
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	public BillInfo getData(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		BillInfo data = dataList.get(position);
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only for a freshly inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bill_setting_item, null);
			holder.tv_totalpricetext =  (TextView) convertView .findViewById(R.id.tv_totalpricetext);
			holder.tv_mername = (TextView) convertView.findViewById(R.id.tv_mername);
	        holder.tv_paytime =  (TextView) convertView.findViewById(R.id.tv_paytime);
	        holder.tv_statetext =  (TextView) convertView.findViewById(R.id.tv_statetext);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_totalpricetext.setText(data.getTotalpricetext());
		holder.tv_mername.setText(data.getMername());
		holder.tv_paytime.setText(data.getPaytime());
		holder.tv_statetext.setText(data.getStatetext());

		return convertView;
	}

	public final class ViewHolder {
		TextView tv_totalpricetext;
		TextView tv_mername;
		TextView tv_paytime;
		TextView tv_statetext;

	}

	/**
	 * Returns true and redraws only when the position differs from the last accepted one; oldNum
	 * starts at 0, so a first call with 0 returns false.
	 */
	public boolean setSelectNum(int position){
		if(position != oldNum){
			selectNum = position;
			oldNum = position;
			notifyDataSetChanged();
			return true;
		}
		return false;
	}
}
