/*
 * Shows a paged list from the get_exchangefreeze_url endpoint, parsed by ExchangeFreezeParser into
 * an ExchangeFreezeAdapter. The base list activity drives the paging, and pull-to-refresh is
 * turned off. initData runs before initListData so that the user is set before any page request
 * reads it.
 */
package com.lormelix.e_wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.ExchangeFreezeAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListActivity;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.ExchangeFreezeParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.view.QLXListView;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeFreezeActivity extends BaseListActivity implements View.OnClickListener,QLXListView.IXListViewListener{
    private static final String TAG = ExchangeFreezeActivity.class.getSimpleName();

    private User user;
	private TextView tx_temp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    setContentView(R.layout.activity_exchangefreeze);
		super.onCreate(savedInstanceState);
		tx_temp = (TextView)findViewById(R.id.tx_temp);
		setView(tx_temp);
		initData();
		initListData();
		listView.setPullRefreshEnable(false);
	}

	private void initData() {
	    user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
	}

    @Override
    protected void initListData() {
        dataAdapter = new ExchangeFreezeAdapter(mContext);
        // dataList refers to the adapter's own data list, so the base class's changes to it are
        // what the adapter shows.
        dataList = (ArrayList) dataAdapter.getData();
        super.initListData();
    }

    @Override
    protected void loadListData(int page) {
        JSONObject requestJsonData = new JSONObject();
        if (null == URL_LIST_REQUEST) {
            // The URL is resolved once and kept in URL_LIST_REQUEST for every later page.
            URL_LIST_REQUEST = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.get_exchangefreeze_url);
        }
        RequestVo vo = new RequestVo(URL_LIST_REQUEST, requestJsonData, new ExchangeFreezeParser(), page);
        try {
            // The stored password is sent MD5-hashed twice, together with the user id, the phone
            // number and the page index.
            requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(user.getPassword())));
            requestJsonData.put("userid", user.getUserId());
            requestJsonData.put("telnumber", user.getUserNumber());
            requestJsonData.put("page", page);
            startHttpTask(vo);
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and no request is started for this page.
            e.printStackTrace();
        }
    }
}
