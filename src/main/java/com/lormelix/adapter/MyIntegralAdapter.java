/*
 * Lists point bill records, each showing its order type name, merchant name, creation time, signed
 * point change and resulting balance. The bill list, the unit name appended to point amounts and a
 * flag that hides the balance line are all set through setters, and getView reads them on every
 * bind. Recharge records also show a detail icon.
 */
package com.lormelix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.PointBillsVo;

import java.util.List;

public class MyIntegralAdapter extends BaseAdapter {

    /**
     * Unit text appended after every point figure; while it is null, the figures end in the text
     * 'null'.
     */
    private String eunion_point_name;
    private boolean isMerchantSelf;

    public boolean isMerchantSelf() {
        return isMerchantSelf;
    }

    public void setMerchantSelf(boolean merchantSelf) {
        isMerchantSelf = merchantSelf;
    }

    public String getEunion_point_name() {
        return eunion_point_name;
    }

    public void setEunion_point_name(String eunion_point_name) {
        this.eunion_point_name = eunion_point_name;
    }

    /**
     * Held by reference, and the setter does not refresh the list, so notifyDataSetChanged must
     * follow any change for rows to redraw.
     */
    private List<PointBillsVo.BillListBean> billListBeanList;

    public List<PointBillsVo.BillListBean> getBillListBeanList() {
        return billListBeanList;
    }

    public void setBillListBeanList(List<PointBillsVo.BillListBean> billListBeanList) {
        this.billListBeanList = billListBeanList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any bills are set.
        return billListBeanList == null? 0 : billListBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return billListBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            MyIntegralAdapter.ViewHolder viewHolder = new MyIntegralAdapter.ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.item_my_integral, null);
            viewHolder.tvItemMyIntegralName = (TextView) view.findViewById(R.id.tv_item_my_integral_name);
            viewHolder.tvItemMyIntegralDesc = (TextView) view.findViewById(R.id.tv_item_my_integral_desc);
            viewHolder.tvItemMyIntegralTime = (TextView) view.findViewById(R.id.tv_item_my_integral_time);
            viewHolder.ivItemMyIntegralDetail = (ImageView) view.findViewById(R.id.iv_item_my_integral_detail);
            viewHolder.tvItemMyIntegralSum = (TextView) view.findViewById(R.id.tv_item_my_integral_sum);
            viewHolder.tvItemMyIntegralBalance = (TextView) view.findViewById(R.id.tv_item_my_integral_balance);
            view.setTag(viewHolder);
        }
        // The holder is read from the tag for both new and recycled rows, since a new row gets its
        // tag just above.
        MyIntegralAdapter.ViewHolder viewHolder = (MyIntegralAdapter.ViewHolder) view.getTag();
        // Reset to hidden on each bind so a recycled row from a recharge record does not keep the
        // icon; it is shown again below only for 'eunion_recharge'.
        viewHolder.ivItemMyIntegralDetail.setVisibility(View.GONE);
        viewHolder.tvItemMyIntegralName.setText(billListBeanList.get(i).getOrder_type_name());
        viewHolder.tvItemMyIntegralDesc.setText(billListBeanList.get(i).getMerchant_name());
        // Keeps only the text before the first space of create_time, e.g. 'abc def' becomes 'abc'.
        String createTime = billListBeanList.get(i).getCreate_time().substring(0,billListBeanList.get(i).getCreate_time().indexOf(" "));
        viewHolder.tvItemMyIntegralTime.setText(createTime);
        // Negative amounts already carry a minus sign and are shown in red. Zero and positive
        // amounts get a '+' prefix and the tab colour, e.g. 15 becomes '+15' followed by the unit
        // name.
        if (billListBeanList.get(i).getEunion_point() < 0) {
            viewHolder.tvItemMyIntegralSum.setText(billListBeanList.get(i).getEunion_point() + eunion_point_name);
            viewHolder.tvItemMyIntegralSum.setTextColor(viewHolder.tvItemMyIntegralSum.getContext().getResources().getColor(R.color.eunion_text_color_red));
        } else {
            viewHolder.tvItemMyIntegralSum.setText("+" + billListBeanList.get(i).getEunion_point() + eunion_point_name);
            viewHolder.tvItemMyIntegralSum.setTextColor(viewHolder.tvItemMyIntegralSum.getContext().getResources().getColor(R.color.eunion_title_tab_bg));
        }

        // The balance after this record, plus the unit name, fills the eunion_integral_balance
        // format string.
        viewHolder.tvItemMyIntegralBalance.setText(viewHolder.tvItemMyIntegralBalance.getContext().getString(R.string.eunion_integral_balance, billListBeanList.get(i)
                .getAfter_eunion_point()+eunion_point_name));
        // The balance line is hidden while isMerchantSelf is true.
        viewHolder.tvItemMyIntegralBalance.setVisibility(isMerchantSelf?View.GONE:View.VISIBLE);
        if (billListBeanList.get(i).getOrder_type().equals("eunion_recharge")) {
            viewHolder.ivItemMyIntegralDetail.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        TextView tvItemMyIntegralName;
        TextView tvItemMyIntegralDesc;
        TextView tvItemMyIntegralTime;
        ImageView ivItemMyIntegralDetail;
        TextView tvItemMyIntegralSum;
        TextView tvItemMyIntegralBalance;
    }
}
