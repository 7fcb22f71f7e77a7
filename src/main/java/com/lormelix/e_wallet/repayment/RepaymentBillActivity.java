/*
 * Shows the amount the user still has to repay and a paged list of repayment weeks. Tapping a week
 * opens RepayWeekDetailActivity for its week_id. Two requests go to the same bill URL: requestData
 * asks with review_status 1 and page_index -1, and keeps its weeks and totals for the repay-all
 * button. loadListData asks with review_status -1 per page and sets the totals shown on screen.
 * Repay-all turns the kept weeks into WeekListBean objects and opens RepaymentNowActivity with no
 * repay id.
 */
package com.lormelix.e_wallet.repayment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.arron.networklibrary.entity.ResponseEntity;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.User;
import com.lormelix.e_wallet.repayment.adapter.RepaymentAdapter;
import com.lormelix.e_wallet.repayment.bean.RepayDetailBean;
import com.lormelix.e_wallet.repayment.entity.RepayWeekEntity;
import com.lormelix.e_wallet.repayment.parser.RepaymentParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.QLXListView;
import com.network.DefaultNetworkCallBack;
import com.network.NetworkManager;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：还款账单（待还款）
 */
public class RepaymentBillActivity extends BaseListActivity implements View.OnClickListener,
        QLXListView.IXListViewListener, AdapterView.OnItemClickListener {

    private ImageView iv_setting;
    //待还款
    private TextView tv_repay_total_ezy;//ezypoint
    private TextView tv_repay_total;//现金
    private Button btn_repay_all;

    /**
     * Filled only by the requestData callback. It holds the weeks that repay-all sends on,
     * separate from the adapter's dataList.
     */
    private ArrayList<RepayWeekEntity> list = new ArrayList<>();
    private User user;
    private double loan_coin;
    private double loan_cash;
    /**
     * The totals from the review_status 1 request. Repay-all passes these, while loan_coin and
     * loan_cash are only displayed.
     */
    private double unLoanCoin;
    private double unLoanCash;
    private String cycode;

    //网络请求返回结果
    private HttpTaskResult taskResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_repayment_bill);
        super.onCreate(savedInstanceState);
        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));

        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);
        tv_repay_total_ezy = (TextView) findViewById(R.id.tv_repay_total_ezy);
        tv_repay_total = (TextView) findViewById(R.id.tv_repay_total);
        btn_repay_all = (Button) findViewById(R.id.btn_repay_all);

        listView.setOnItemClickListener(this);
        // requestData resolves URL_LIST_REQUEST first. Both methods use the same resource string,
        // so the URL is the same whichever runs first.
        requestData();
        initListData();
    }

    /**
     * 请求待还款总额及待还款周列表
     */
    private void requestData()
    {
        JSONObject requestJsonData = new JSONObject();
        if(URL_LIST_REQUEST == null)
        {
            URL_LIST_REQUEST = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.get_repay_bill_url);
        }

        try
        {
            requestJsonData.put("user_id",user.getUserId());
            requestJsonData.put("pwd",MD5Util.MD5(MD5Util.MD5(user.getPassword())));
            // Only weeks with review_status 1 are asked for, and page_index -1 is sent in place of
            // a page number.
            requestJsonData.put("review_status", 1);
            requestJsonData.put("page_index",-1);
            NetworkManager.post(this, URL_LIST_REQUEST, requestJsonData.toString(), this.getClass(), new DefaultNetworkCallBack() {
                @Override
                public void onSuccess(String url, String response) {
                    //添加数据
                    RepaymentParser repaymentParser = new RepaymentParser();
                    Map<String, Object> objectMap = null;
                    try {
                        objectMap = repaymentParser.parseJSON(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse failure the list and button keep their earlier state.
                        return;
                    }

                    if (objectMap.containsKey("loan_coin")) {
                        unLoanCoin = (double) objectMap.get("loan_coin");
                    }
                    if (objectMap.containsKey("loan_cash")) {
                        unLoanCash = (double) objectMap.get("loan_cash");
                    }

                    // The raw list from the parser is added unchecked into a RepayWeekEntity list.
                    // A wrong element type only fails later, in onClick.
                    ArrayList ls = (ArrayList) objectMap.get("list");
                    if (ls != null && ls.size() > 0) {
                        list.clear();
                        list.addAll(ls);
                        btn_repay_all.setBackgroundResource(R.drawable.selector_repay_btn_bg1);
                        btn_repay_all.setOnClickListener(RepaymentBillActivity.this);
                    } else {
                        btn_repay_all.setBackgroundResource(R.drawable.shape_eunion_btn_bg1);
                        btn_repay_all.setOnClickListener(null);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListData() {
        dataAdapter = new RepaymentAdapter(mContext);
        dataList = (ArrayList) dataAdapter.getData();
        super.initListData();
    }

    @Override
    protected void loadListData(int page) {
        ProgressDialogUtil.showUnCancelDialog(this, "");
        JSONObject requestJsonData = new JSONObject();
        if (URL_LIST_REQUEST == null) {
            URL_LIST_REQUEST = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.get_repay_bill_url);
        }

        try {
            requestJsonData.put("user_id", user.getUserId());
            requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(user.getPassword())));
            // review_status -1 is sent for the paged list, unlike the 1 used by requestData.
            requestJsonData.put("review_status", -1);
            requestJsonData.put("page_index", page);

            //网络请求任务
            taskResult = new HttpTaskResult(URL_LIST_REQUEST, page);
            NetworkManager.post(this, URL_LIST_REQUEST, requestJsonData.toString(), this.getClass(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh also reloads the repay-all weeks and totals, not only the paged list.
        requestData();
    }

    @Override
    protected void onRestart() {
        // The screen is refreshed when it comes back from another activity, before the base
        // onRestart runs.
        onRefresh();
        super.onRestart();
    }

    @Override
    public void onResponseEntity(ResponseEntity responseEntity) {
        //添加数据
        RepaymentParser repaymentParser = new RepaymentParser();
        Map<String, Object> objectMap = null;
        try {
            objectMap = repaymentParser.parseJSON(responseEntity.getResponse());
        } catch (JSONException e) {
            e.printStackTrace();
            ProgressDialogUtil.hide();
            notifyListView();
            return;
        }

        if (objectMap.containsKey("loan_coin")) {
            // Absent keys keep earlier values. The casts unbox, so a non-Double value throws
            // ClassCastException.
            loan_coin = (double) objectMap.get("loan_coin");
        }
        if (objectMap.containsKey("loan_cash")) {
            loan_cash = (double) objectMap.get("loan_cash");
        }
        if (objectMap.containsKey("cycode")) {
            cycode = (String) objectMap.get("cycode");
        }

        showDataView();

        //保存网络返回的信息
        if (responseEntity.getCode() == 200) {
            taskResult.setState(-1);
            taskResult.setResult(objectMap);
        }
        ProgressDialogUtil.hide();
        onHttpTaskSuccess(taskResult);
    }

    private void showDataView() {
        tv_repay_total_ezy.setText(String.format(Locale.CHINA,"%.2f",loan_coin));
        // A cash total of 0 leaves the cash text as it was. A value of 8 shows "=8.00" plus
        // cycode, or nothing after it when cycode is null or empty.
        if(loan_cash != 0) {
            tv_repay_total.setText("="+String.format(Locale.CHINA,"%.2f",loan_cash)+
                    (TextUtils.isEmpty(cycode) ? "" : cycode));
        }
    }

    /**
     * 进入每周还款详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The clicked item is cast to RepayWeekEntity. A null item opens nothing.
        RepayWeekEntity repayWeekEntity = (RepayWeekEntity) parent.getItemAtPosition(position);
        if (repayWeekEntity != null) {
            int week_id = repayWeekEntity.getWeek_id();

            Intent intent = new Intent(this, RepayWeekDetailActivity.class);
            intent.putExtra("week_id", week_id);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_setting:
                Intent intent = new Intent(this, ExplanationActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_repay_all:
                // This stays null when list is empty, and null is then passed to
                // RepaymentNowActivity.
                ArrayList<RepayDetailBean.WeekListBean> weekListBeanList = null;
                if (list != null && list.size() > 0) {
                    weekListBeanList = new ArrayList<>();
                    int size = list.size();
                    // One bean is made per kept week in list order, copying week, week_id and the
                    // times. For example, 2 weeks give a list of 2 beans.
                    for (int i = 0; i < size; i++) {
                        RepayDetailBean.WeekListBean weekBean = new RepayDetailBean.WeekListBean();
                        weekBean.setWeek(list.get(i).getWeek());
                        weekBean.setWeek_id(list.get(i).getWeek_id());
                        weekBean.setStart_time(list.get(i).getStart_time());
                        weekBean.setEnd_time(list.get(i).getEnd_time());
                        weekListBeanList.add(weekBean);
                    }
                }
                // -1 is passed as the repay id, unlike the week detail screen, which passes its
                // parsed repay_id.
                RepaymentNowActivity.start(RepaymentBillActivity.this, weekListBeanList, -1,
                        unLoanCoin, unLoanCash, cycode);
                break;
        }
    }
}
