/*
 * Shows records fetched from the server one page at a time, for the eid and etype passed in the
 * intent, using BaseListActivity's paging. onCreate reads the extras and the logged-in user before
 * the list is set up. loadListData then sends one JSON request per page, with an
 * ExchangeMerRewardParser for the reply.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.CurMonthRecordAdpter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListActivity;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.e_wallet.TransferDetailActivity;
import com.lormelix.parser.ExchangeMerRewardParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.view.QLXListView;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本月商户积分记录
 *
 */
public class CurMonthRecordsActivity extends BaseListActivity implements View.OnClickListener,
                                                                         QLXListView.IXListViewListener {

    private TextView empty_tv;
    private User user;
    private String eid;
    private String etype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_curmonth_record);
        super.onCreate(savedInstanceState);
        empty_tv = (TextView) findViewById(R.id.rl_black_empty_tv);
        setView(empty_tv);
        initData();
        initListData();
    }

    private void initData() {
        // getExtras() needs the launching intent to carry extras; a missing key gives null for eid
        // or etype.
        eid = getIntent().getExtras().getString(TransferDetailActivity.EID);
        etype = getIntent().getExtras().getString(TransferDetailActivity.ETYPE);
        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(CurMonthRecordsActivity.this));
    }

    @Override
    protected void initListData() {
        dataAdapter = new CurMonthRecordAdpter(mContext);
        dataList = (ArrayList) dataAdapter.getData();
        super.initListData();
    }

    @Override
    protected void loadListData(int page) {
        JSONObject requestJsonData = new JSONObject();
        // The URL resource is resolved only on the first page load and reused afterwards.
        if (null == URL_LIST_REQUEST) {
            URL_LIST_REQUEST = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
                R.string.exchange_mer_curreward_url);
        }
        RequestVo vo = new RequestVo(URL_LIST_REQUEST, requestJsonData,
            new ExchangeMerRewardParser(), page);
        try {
            requestJsonData.put("telnumber", user.getUserNumber());
            // The password is sent as MD5 applied twice to the stored value.
            requestJsonData.put("pwd",
                MD5Util.MD5(MD5Util.MD5(user.getPassword())));
            requestJsonData.put("userid", user.getUserId());
            requestJsonData.put("page", page);
            requestJsonData.put("eid", eid);
            requestJsonData.put("etype", etype);
            // The request starts only after every field is set; a JSONException skips sending this
            // page.
            startHttpTask(vo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
