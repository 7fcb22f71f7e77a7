/*
 * Lets the user pick one rebate string from a list passed in the intent, and hands the pick back
 * when the back button is pressed. The "list", "rebate" and "position" extras seed datas,
 * rebateValue and curSelected. status maps each row index to whether its check box is ticked, and
 * upDataSelectStatus keeps at most one index true. The inner adapter reads datas and status
 * directly, so initBasedata must run before initView builds the adapter. Each click rebuilds
 * status before notifyDataSetChanged redraws the rows.
 */
package com.lormelix.e_wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.ui.ActivityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BalanceRebateActivity extends ActivityBase implements View.OnClickListener {
    private ImageView back;
    private ListView list;

    private ArrayList<String> datas;
    private String rebateValue;
    private ExchangeRebateAdpter eRebateAdpter;

    /**
     * Index of the ticked row; it stays 0 when the intent has no "position" extra.
     */
    private int curSelected = 0;
    private Map<Integer, Boolean> status = new HashMap<Integer, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_rebate);
        initBasedata();
        initView();
    }

    private void initBasedata() {
        datas = getIntent().getStringArrayListExtra("list");
        rebateValue = getIntent().getStringExtra("rebate");
        curSelected = getIntent().getIntExtra("position", 0);
        upDataSelectStatus(curSelected);
    }

    /**
     * Writes an entry for every index of datas, true only at curSelected. With three items and
     * curSelected 1, the map becomes {0=false, 1=true, 2=false}. A value outside 0..size-1 leaves
     * every row unticked.
     */
    private void upDataSelectStatus(int curSelected) {
        for (int i = 0; i < datas.size(); i++) {
            if (i == curSelected) {
                status.put(i, true);
            } else {
                status.put(i, false);
            }
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(this);

        list = (ListView) findViewById(R.id.lv_rebate);
        eRebateAdpter = new ExchangeRebateAdpter(this);
        list.setAdapter(eRebateAdpter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter's getItem, so rebateValue becomes the string
                // shown in the clicked row.
                rebateValue = (String) parent.getItemAtPosition(position);
                curSelected = position;
                upDataSelectStatus(curSelected);

                eRebateAdpter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button doubles as confirmation: it returns RESULT_OK with the current rebate
        // and position. If no row was clicked, the values that came in with the intent go back
        // unchanged.
        if (id == R.id.btn_back) {
            Intent btnintent = new Intent();
            btnintent.putExtra("rebate", rebateValue);
            btnintent.putExtra("position", curSelected);
            setResult(Activity.RESULT_OK, btnintent);
            this.finish();
        }
    }

    private class ExchangeRebateAdpter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;

        public ExchangeRebateAdpter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_single_layout, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.title);
                viewHolder.cb_selected = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_name.setText(datas.get(position));
            // initBasedata filled status with a key for each index of datas, so this unboxed get
            // finds a value for every position getCount reports.
            viewHolder.cb_selected.setChecked(status.get(position));
            return convertView;
        }

        public class ViewHolder {
            TextView tv_name;
            CheckBox cb_selected;
        }
    }
}
