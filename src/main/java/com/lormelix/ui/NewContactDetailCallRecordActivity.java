/*
 * Lists a call-log list supplied by the calling screen and dials a row's number when it is tapped.
 * onCreate reads the list, InitView binds the views and hides the "more" button, and InitData
 * attaches the adapter and builds the CallUtil used by row clicks.
 */
package com.lormelix.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.ContactDetailCallLogAdatper;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.CallLogItem;
import com.lormelix.call.CallUtil;
import com.lormelix.config.Configuration;

import hk.taldazo.common.util.ContextUtils;

import java.util.ArrayList;
import java.util.List;

public class NewContactDetailCallRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView mListView;
    private ContactDetailCallLogAdatper mCallLogHistoryAdapter = null;
    private List<CallLogItem> mHistoryCallLogList = new ArrayList<CallLogItem>();
    private LinearLayout back;
    private Button btn_more_select;
    private TextView title;
    private Configuration configuration;
    private CallUtil callUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail);
        // The caller passes the call-log list as element 0 of the parcelable list extra "list". It
        // has to be read before InitData, which builds the adapter from this field.
        mHistoryCallLogList = (List<CallLogItem>) getIntent().getParcelableArrayListExtra("list").get(0);
        InitView();
        InitData();

    }

    private void InitView() {
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        btn_more_select = (Button) findViewById(R.id.btn_more_select);
        btn_more_select.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.calllog));
    }

    private void InitData() {
        // Uses a transparent divider, so rows show no separator lines.
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mCallLogHistoryAdapter = new ContactDetailCallLogAdatper(this, mHistoryCallLogList);
        mListView.setAdapter(mCallLogHistoryAdapter);
        configuration = new AndroidConfiguration(this);
        // Created here and used only in onItemClick. Its boolean arguments are passed as shown.
        callUtil = new CallUtil(this, configuration, true, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Gets the adapter's item for the tapped row. A null item, or one with no number, shows
        // the add_num toast instead of placing a call.
        CallLogItem callItem = (CallLogItem) adapterView.getItemAtPosition(position);

        if (callItem != null && callItem.getNumber() != null) {
            callUtil.callEventHandle(callItem.getNumber(), view);
        } else {
            ContextUtils.showToast(this, R.string.add_num);
        }

    }

    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        if (ViewId == R.id.back) {
            finish();
        }
    }
}
