/*
 * Shows a list of PhoneBookItem entries, filling in the name and letter header only for items that
 * are CloudContact. A row's header letter is hidden when the item above is also a CloudContact
 * with the same spell, so each letter appears once per run of rows.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.PhoneBookItem;

import java.util.List;

public class PhoneContactAdapter extends BaseAdapter {

    private final Context context;
    private final List<PhoneBookItem> list;

    public PhoneContactAdapter(Context ctx, List<PhoneBookItem> ls) {
        context = ctx;
        list = ls;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row position doubles as the item id.
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup arg2) {
        // 当convertView是空的时，重新加载布局,不为空则以前是什么布局现在就是什么布局
        // 可以看做是一种效率提高
        if (view == null || view.getId() != R.layout.contact_main_item) {
            // A view is inflated when none is passed or its id differs from
            // R.layout.contact_main_item; otherwise the passed view is reused as it is.
            view = View.inflate(context, R.layout.contact_main_item, null);
        }
        LinearLayout title = (LinearLayout) view
                .findViewById(R.id.linkman_title_layout);
        TextView tvSpell = (TextView) view.findViewById(R.id.linkman_title);
        TextView tvText = (TextView) view.findViewById(R.id.linkman_text);
        PhoneBookItem phoneBookItem = list.get(pos);
        // Items of other types return the view without setting its texts or header visibility.
        if (phoneBookItem instanceof CloudContact) {
            CloudContact userPhone = (CloudContact) list.get(pos);
            tvSpell.setText(phoneBookItem.getUserSpell());
            tvText.setText(userPhone.getUsername());
            // The letter header shows on the first row and wherever the spell differs from the row
            // above. A row above of another kind is treated as a differing spell.
            if (pos > 0 && list.get(pos - 1) instanceof CloudContact) {
                CloudContact previous = (CloudContact) list.get(pos - 1);
                if (previous.getUserSpell().equals(userPhone.getUserSpell())) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                }
            } else {
                title.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
