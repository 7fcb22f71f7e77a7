/*
 * Shows service categories as a list of check boxes and tracks which rows are ticked. Each row is
 * a map whose "isChecked" (a Boolean that must be present, since it is unboxed), "id" and "name"
 * values drive its box. checkDatas holds one single-entry map per ticked row, from row index to
 * id. setData seeds checkDatas from the ticked rows; each box click updates the row map and
 * checkDatas, then passes the whole list to the listener.
 */
package com.lormelix.publicnumber.enter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.lormelix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 类描述: 服务分类adapter
 */
public class ServiceTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<HashMap<String, Object>> datas;
    /**
     * Entries are keyed by row index, so they only stay meaningful while datas keeps its order.
     */
    private List<HashMap<Integer, String>> checkDatas = new ArrayList<>();
    private IOncheckDataListener checkListener;

    /**
     * Must be set before any box is clicked, since the click handler calls it without a null
     * check.
     */
    public void setCheckListener(IOncheckDataListener checkListener) {
        this.checkListener = checkListener;
    }

    public interface IOncheckDataListener {
        void checkPosition(List<HashMap<Integer, String>> mcheckDatas);
    }


    public ServiceTypeAdapter(Context mContext, List<HashMap<String, Object>> typeDatas) {
        this.mContext = mContext;
        datas = typeDatas;
    }

    public void setData(List<HashMap<String, Object>> datas) {
        this.datas = datas;
        // Appends to checkDatas; entries already there are kept.
        for (int psotion = 0; psotion < datas.size(); psotion++) {
            boolean state = (boolean) datas.get(psotion).get("isChecked");
            if (state) {
                HashMap<Integer, String> map = new HashMap<>();
                String id = (String) datas.get(psotion).get("id");
                map.put(psotion, id);
                checkDatas.add(map);
            }

        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // datas must be non-null, whether it came from the constructor or from setData.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_service_type, null);
            holder.cb_type = (CheckBox) convertView.findViewById(R.id.cb_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if ((boolean) datas.get(position).get("isChecked")) {
            holder.cb_type.setChecked(true);
        } else {
            holder.cb_type.setChecked(false);
        }
        holder.cb_type.setText((String) datas.get(position).get("name"));

        holder.cb_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // Writing the new state back to the row map makes the next getView of a recycled
                // view show the right state.
                datas.get(position).put("isChecked", cb.isChecked());
                HashMap<Integer, String> map = new HashMap<>();
                if (cb.isChecked()) {
                    String id = (String) datas.get(position).get("id");
                    map.put(position, id);
                    checkDatas.add(map);
                } else {
                    // Removes each entry keyed by this row through the iterator, which avoids a
                    // ConcurrentModificationException; e.g. unticking row 2 drops {2=id}.
                    Iterator<HashMap<Integer, String>> iterator = checkDatas.iterator();
                    while (iterator.hasNext()) {
                        HashMap<Integer, String> next = iterator.next();
                        Set<Integer> keys = next.keySet();
                        for (Integer kpositon : keys) {
                            if (kpositon.equals(position)) {
                                iterator.remove();
                            }
                        }
                    }
                }
                checkListener.checkPosition(checkDatas);
            }
        });


        return convertView;
    }


    static class ViewHolder {
        CheckBox cb_type;
    }
}
