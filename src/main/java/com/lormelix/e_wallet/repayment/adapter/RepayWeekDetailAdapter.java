/*
 * Binds a list of FeedbackEntity records to list rows, each row showing the vname, creation time,
 * coin amount and after-loan balance. Callers fill it through setData, which replaces the backing
 * list, or addData, which appends to it. Both then call notifyDataSetChanged, so the list widget
 * asks again for getCount and getView. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag.
 */
package com.lormelix.e_wallet.repayment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.base.BaseListAdapter;
import com.lormelix.e_wallet.repayment.entity.FeedbackEntity;

import java.util.ArrayList;
import java.util.Locale;

public class RepayWeekDetailAdapter extends BaseListAdapter {

    private Context context;
    /**
     * Backs getCount, getItem and getView; setData swaps in the caller's own list rather than
     * copying it.
     */
    private ArrayList<FeedbackEntity> dataList;

    public RepayWeekDetailAdapter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<>();
    }

    public FeedbackEntity getData(int index){return dataList.get(index);}

    public ArrayList<FeedbackEntity> getData(){return dataList;}

    /**
     * The argument must be an ArrayList of FeedbackEntity; null throws NullPointerException at
     * size(), and an empty list only triggers a redraw.
     */
    public void addData(Object o) {
        ArrayList<FeedbackEntity> data = (ArrayList<FeedbackEntity>) o;
        for (int i = 0; i < data.size(); i++) {
            dataList.add(data.get(i));
        }
        notifyDataSetChanged();
    }

    public void setData(Object o) {
        dataList = (ArrayList<FeedbackEntity>) o;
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
        // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.repay_week_feedback_item, null);
            holder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_ezypoint = (TextView) convertView.findViewById(R.id.tv_ezypoint);
            holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FeedbackEntity data = dataList.get(position);
        holder.tv_merchant_name.setText(data.getVname());
        holder.tv_time.setText(data.getCreate_time());
        double coin = data.getCoin();
        // Locale.CHINA fixes a dot as the decimal separator, so a coin of 3.5 becomes "3.50"
        // inside the resource template, and the row shows it after a leading minus sign.
        String value = String.format(context.getResources().getString(R.string.repay_week_item_ezypoint),
                String.format(Locale.CHINA,"%.2f", coin));
        holder.tv_ezypoint.setText("-" + value);
        String balance = data.getAfter_loan_coin();
        value = String.format(context.getResources().getString(R.string.repay_balance), balance);
        holder.tv_balance.setText(value);
        return convertView;
    }

    public static class ViewHolder {
        TextView tv_merchant_name;
        TextView tv_time;
        TextView tv_ezypoint;
        TextView tv_balance;
    }
}
