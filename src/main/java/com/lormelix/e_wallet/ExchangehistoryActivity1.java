/*
 * Shows the user's recharge history as a paged list whose paging and HTTP plumbing live in
 * BaseListActivity. loadListData builds a JSON request for each page with the current filter code,
 * user id, password hash and page number, and ExchangeHistoryParser parses the reply. When a list
 * response reports "success" with a non-null list, the filter icon becomes visible. Tapping the
 * icon opens ExchangeHistoryQueryActivity; a filter code returned under request code 1 replaces
 * code and rebuilds the list.
 */
package com.lormelix.e_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.ExchangehistoryAdpter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.parser.ExchangeHistoryParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.view.QLXListView;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录
 */
public class ExchangehistoryActivity1 extends BaseListActivity implements
        View.OnClickListener, QLXListView.IXListViewListener {
    private TextView empty_tv;
    private ProgressBar bar;
    private ImageView image_query;
    /**
     * Sent as "querytype" and starts as "all". It is replaced only by a RESULT_OK reply from the
     * query screen.
     */
    private String code = "all";
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the layout already exists while the
        // base class's onCreate runs.
        setContentView(R.layout.activity_exchange_history);
        super.onCreate(savedInstanceState);
        empty_tv = (TextView) findViewById(R.id.rl_black_empty_tv);
        bar = (ProgressBar) findViewById(R.id.progress_icon);
        image_query = (ImageView) findViewById(R.id.image_query);
        image_query.setOnClickListener(this);
        setView(empty_tv);
        setProgressBar(bar);
        // user must be loaded before any page request, because loadListData reads its id and
        // password.
        initData();
        initListData();
    }

    private void initData() {
        Configuration conf = new AndroidConfiguration(this);
        user = LoginUserManager.getLoginedUser(conf);
    }

    @Override
    protected void initListData() {
        // A new adapter is made on every call, so calling this again after a filter change starts
        // from an empty adapter; dataList is taken from that adapter's getData.
        dataAdapter = new ExchangehistoryAdpter(mContext);
        dataList = (ArrayList<Object>) dataAdapter.getData();
        super.initListData();
    }

    @Override
    protected void loadListData(int page) {
        JSONObject requestJsonData = new JSONObject();
        // The URL is resolved once and cached in URL_LIST_REQUEST; onHttpTaskSuccess compares each
        // response's URL against it to recognise list replies.
        if (URL_LIST_REQUEST == null) {
            URL_LIST_REQUEST = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.exchange_history_url);
        }
        RequestVo vo = new RequestVo(URL_LIST_REQUEST, requestJsonData, new ExchangeHistoryParser(), Integer.valueOf(page));
        try {
            requestJsonData.put("querytype", code);
            // MD5 is applied twice to the stored password before it is sent.
            requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(user.getPassword())));
            requestJsonData.put("userid", user.getUserId());

            requestJsonData.put("page", page);
            this.startHttpTask(vo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        super.onHttpTaskSuccess(taskResult);
        // Only state -1 is treated as a completed response here; the base class handling above
        // runs for every state.
        if (taskResult.getState() == -1) {
            if (taskResult.getUrl().equals(URL_LIST_REQUEST)) {
                if (taskResult.getResult() != null) {
                    Map<String, Object> resultMap = (Map<String, Object>) taskResult.getResult();
                    if (resultMap.containsKey("result")) {
                        String result = resultMap.get("result").toString();
                        if ("success".equals(result)) {
                            ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) resultMap.get("list");
                            if (list != null) {
                                // The icon is only ever made visible here, never hidden again.
                                image_query.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies to request code 1, the query screen, change the filter; other
        // results fall through to super unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        code = data.getStringExtra("code");
                        initListData();
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_query:
                // The current code goes to the query screen, and the chosen one comes back in
                // onActivityResult under request code 1.
                Intent intent = new Intent(ExchangehistoryActivity1.this, ExchangeHistoryQueryActivity.class);
                intent.putExtra("code", code);
                startActivityForResult(intent, 1);
                break;
        }
    }
}
