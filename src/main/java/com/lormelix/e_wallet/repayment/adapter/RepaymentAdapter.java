/*
 * Binds RepayWeekEntity records to list rows, each showing a week label, a start-end date range,
 * the loan coin amount with a leading minus and a status badge picked from review_status. Data
 * arrives through setData, which adopts the caller's list, or addData, which appends to it. Both
 * call notifyDataSetChanged to redraw. getView inflates a row only when no recycled view is
 * offered, and otherwise reuses the ViewHolder stored in that view's tag.
 */
package com.lormelix.e_wallet.repayment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.base.BaseListAdapter;
import com.lormelix.e_wallet.repayment.entity.RepayWeekEntity;

import java.util.ArrayList;
import java.util.Locale;

public class RepaymentAdapter extends BaseListAdapter {

    private Context context;
    /**
     * Read by getCount, getItem and getView, so a null list passed to setData throws
     * NullPointerException as soon as the list is drawn.
     */
    private ArrayList<RepayWeekEntity> dataList;

    public RepaymentAdapter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<>();
    }

    public RepayWeekEntity getData(int index){return dataList.get(index);}

    public ArrayList<RepayWeekEntity> getData(){return dataList;}

    /**
     * Unchecked cast: the argument must be an ArrayList whose items are RepayWeekEntity, and they
     * are appended after the current items in their given order.
     */
    public void addData(Object o) {
        ArrayList<RepayWeekEntity> data = (ArrayList<RepayWeekEntity>) o;
        for (int i = 0; i < data.size(); i++) {
            dataList.add(data.get(i));
        }
        notifyDataSetChanged();
    }

    public void setData(Object o) {
        dataList = (ArrayList<RepayWeekEntity>) o;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for a new row; a recycled row gets its ViewHolder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.repay_week_item, null);
            holder.tv_repay_week = (TextView) convertView.findViewById(R.id.tv_repay_week);
            holder.tv_repay_date = (TextView) convertView.findViewById(R.id.tv_repay_date);
            holder.tv_repay_ezy = (TextView) convertView.findViewById(R.id.tv_repay_ezy);
            holder.tv_repay_status = (TextView) convertView.findViewById(R.id.tv_repay_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RepayWeekEntity data = dataList.get(position);
        // The week number is inserted into the repay_bill_item_week template, and the date line
        // joins start and end time with a hyphen.
        String value = String.format(context.getResources().getString(R.string.repay_bill_item_week),
                                                             data.getWeek());
        holder.tv_repay_week.setText(value);
        holder.tv_repay_date.setText(data.getStart_time() + "-" + data.getEnd_time());
        double coin = data.getLoan_coin();
        // Two decimals under Locale.CHINA keep a dot separator whatever the device locale, so a
        // loan coin of 12.5 reads "12.50" inside the template before the minus is prefixed.
        value = String.format(context.getResources().getString(R.string.repay_week_item_ezypoint),
                                      String.format(Locale.CHINA,"%.2f", coin));
        holder.tv_repay_ezy.setText("-" + value);
        // Each handled code (0, 1, 2, 3 and 9) sets text, text color and background together. Any
        // other code leaves the badge as the layout or an earlier bound row set it, because
        // recycled views keep their previous state.
        int status = data.getReview_status();
        if (status == 0) {
            holder.tv_repay_status.setText(context.getResources().getString(R.string.repay_bill_item_no_charge));
            // Color.parseColor turns the "#RRGGBB" string into an opaque color int.
            holder.tv_repay_status.setTextColor(Color.parseColor("#BBBBBB"));
            holder.tv_repay_status.setBackgroundResource(R.drawable.shape_repay_tv_status_bg1);
        } else if (status == 1) {
            holder.tv_repay_status.setText(context.getResources().getString(R.string.repay_bill_item_no_repayment));
            holder.tv_repay_status.setTextColor(Color.parseColor("#0FCA98"));
            holder.tv_repay_status.setBackgroundResource(R.drawable.shape_repay_tv_status_bg2);
        } else if (status == 2) {
            holder.tv_repay_status.setText(context.getResources().getString(R.string.repay_bill_item_verify));
            holder.tv_repay_status.setTextColor(Color.parseColor("#FF9806"));
            holder.tv_repay_status.setBackgroundResource(R.drawable.shape_repay_tv_status_bg3);
        } else if (status == 3) {
            holder.tv_repay_status.setText(context.getResources().getString(R.string.repay_bill_item_no_verify));
            holder.tv_repay_status.setTextColor(Color.parseColor("#F95A48"));
            holder.tv_repay_status.setBackgroundResource(R.drawable.shape_repay_tv_status_bg5);
        } else if (status == 9) {
            holder.tv_repay_status.setText(context.getResources().getString(R.string.repay_bill_item_repaymented));
            holder.tv_repay_status.setTextColor(Color.parseColor("#2AA7E8"));
            holder.tv_repay_status.setBackgroundResource(R.drawable.shape_repay_tv_status_bg4);
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView tv_repay_week;
        TextView tv_repay_date;
        TextView tv_repay_ezy;
        TextView tv_repay_status;
    }
}
