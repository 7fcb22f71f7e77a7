/*
 * Shows one repayment week: its date range, the borrowed point and cash amounts, its status and a
 * paged list of feedback entries. Each onResume hides the repay panel and rebuilds the list, and
 * loadListData posts the user, week_id and page. onResponseEntity then fills the header fields
 * from the parsed map and passes taskResult to the base class. The week fields kept from the
 * response feed onClick, which sends a one-week list to RepaymentNowActivity.
 */
package com.lormelix.e_wallet.repayment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arron.networklibrary.entity.ResponseEntity;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListActivity;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.bo.User;
import com.lormelix.e_wallet.repayment.adapter.RepayWeekDetailAdapter;
import com.lormelix.e_wallet.repayment.bean.RepayDetailBean;
import com.lormelix.e_wallet.repayment.entity.FeedbackEntity;
import com.lormelix.e_wallet.repayment.parser.RepaymentParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.QLXListView;
import com.network.NetworkManager;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：每周还款详情页（申请借款中、申请失败、待还款、已过期、已还款）
 */
public class RepayWeekDetailActivity extends BaseListActivity implements View.OnClickListener,
        QLXListView.IXListViewListener, AdapterView.OnItemClickListener {

    //"申请借款中"的布局
    private ImageView iv_credential;
    private TextView tv_week_date;//week日期
    private TextView tv_ezypoint_amounts;//借款金额ezypoint
    private TextView tv_cash_amounts;//借款金额现金

    //"待还款"的布局
    private LinearLayout ly_repayment_now;
    private TextView tv_should_payment;//应还款 未按时还款
    private TextView tv_repay_mode;//ezy收入支付
    private TextView tv_repayment_now;//立即还款

    private User user;
    /**
     * Read from the "week_id" extra, which is 0 when the extra is absent, and sent with every page
     * request.
     */
    private int week_id;
    private int week;
    private String start_time;
    private String end_time;
    private double loan_cash;
    private double loan_coin;
    private String cycode;
    /**
     * Kept as a string; onClick turns it into an int, with -1 for null or empty.
     */
    private String repay_id;

    //网络请求返回结果
    private HttpTaskResult taskResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_repay_week_detail);
        // The layout is set before the base onCreate runs, and listView below is only used after
        // it.
        super.onCreate(savedInstanceState);
        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        week_id = getIntent().getIntExtra("week_id", 0);

        iv_credential = (ImageView) findViewById(R.id.iv_credential);
        iv_credential.setOnClickListener(this);
        tv_week_date = (TextView) findViewById(R.id.tv_week_date);
        tv_ezypoint_amounts = (TextView) findViewById(R.id.tv_ezypoint_amounts);
        tv_cash_amounts = (TextView) findViewById(R.id.tv_cash_amounts);
        tv_should_payment = (TextView) findViewById(R.id.tv_should_payment);
        tv_repay_mode = (TextView) findViewById(R.id.tv_repay_mode);
        ly_repayment_now = (LinearLayout) findViewById(R.id.ly_repayment_now);

        tv_repayment_now = (TextView) findViewById(R.id.tv_repayment_now);
        tv_repayment_now.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden on each resume so that the panel only comes back when a fresh response has
        // review_status 1.
        ly_repayment_now.setVisibility(View.GONE);
        initListData();
    }

    @Override
    protected void initListData() {
        // A new adapter is made on every resume. dataList is the adapter's own data cast to
        // ArrayList, so a getData that returns another List type would throw ClassCastException
        // here.
        dataAdapter = new RepayWeekDetailAdapter(mContext);
        dataList = (ArrayList) dataAdapter.getData();
        super.initListData();
    }

    @Override
    protected void loadListData(int page) {
        ProgressDialogUtil.showUnCancelDialog(this, "");
        JSONObject requestJsonData = new JSONObject();
        // The URL is resolved only once and is reused for later pages.
        if (URL_LIST_REQUEST == null) {
            URL_LIST_REQUEST = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.get_repay_week_detail_url);
        }

        try {
            requestJsonData.put("user_id", user.getUserId());
            // The password is sent as MD5 applied twice: MD5 of the MD5 hex of the stored
            // password.
            requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(user.getPassword())));
            requestJsonData.put("week_id", week_id);
            requestJsonData.put("page_index", page);

            //网络请求任务
            taskResult = new HttpTaskResult(URL_LIST_REQUEST, page);
            NetworkManager.post(this, URL_LIST_REQUEST, requestJsonData.toString(), this.getClass(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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

        // A missing key keeps the value from an earlier response. Before any response the strings
        // are null and the numbers 0. The casts unbox, so a differently typed value throws
        // ClassCastException.
        if (objectMap.containsKey("week")) {
            week = (int) objectMap.get("week");
        }

        if (objectMap.containsKey("start_time")) {
            start_time = (String) objectMap.get("start_time");
        }

        if (objectMap.containsKey("end_time")) {
            end_time = (String) objectMap.get("end_time");
        }
        // The week number fills the format in repay_bill_item_week, and then "
        // start_time-end_time" is appended. A missing time shows as "null".
        tv_week_date.setText(String.format(getResources().getString(R.string.repay_bill_item_week), week) + " " + start_time + "-" + end_time);

        if (objectMap.containsKey("loan_coin")) {
            loan_coin = (double) objectMap.get("loan_coin");
        }
        if (objectMap.containsKey("loan_cash")) {
            loan_cash = (double) objectMap.get("loan_cash");
        }
        if (objectMap.containsKey("cycode")) {
            cycode = (String) objectMap.get("cycode");
        }

        // Two decimals with a fixed locale, so 12.5 shows as "12.50" and 3 shows as "3.00".
        tv_ezypoint_amounts.setText(String.format(Locale.CHINA, "%.2f", loan_coin));
        // The cash line is "=" plus the amount plus cycode, for example "=12.50" and then the
        // code. A null cycode adds nothing.
        tv_cash_amounts.setText("=" + String.format(Locale.CHINA, "%.2f", loan_cash) + (cycode == null ? "" : cycode));

        // Mode 2 maps to repay_type1 and mode 1 to repay_type2. Any other value leaves the earlier
        // text.
        if (objectMap.containsKey("repay_mode")) {
            int repay_mode = (int) objectMap.get("repay_mode");
            if (repay_mode == 2) {
                tv_repay_mode.setText(getResources().getString(R.string.repay_type1));
            } else if (repay_mode == 1) {
                tv_repay_mode.setText(getResources().getString(R.string.repay_type2));
            }
        }

        // Status 0 only sets text. Status 1 also shows the repay panel. Statuses 2, 3 and 9 show
        // the credential image. Any other value changes nothing.
        if (objectMap.containsKey("review_status")) {
            int review_status = (int) objectMap.get("review_status");
            if (review_status == 0) {
                tv_should_payment.setText(getResources().getString(R.string.repay_bill_item_no_charge));
            } else if (review_status == 1) {
                tv_should_payment.setText(getResources().getString(R.string.repay_bill_item_no_repayment));
                ly_repayment_now.setVisibility(View.VISIBLE);
                tv_repayment_now.setText(getResources().getString(R.string.repayment_now));
            } else if (review_status == 2) {
                tv_should_payment.setText(getResources().getString(R.string.repay_bill_item_verify));
                iv_credential.setVisibility(View.VISIBLE);
            } else if (review_status == 3) {
                tv_should_payment.setText(getResources().getString(R.string.repay_bill_item_no_verify));
                iv_credential.setVisibility(View.VISIBLE);
            } else if (review_status == 9) {
                tv_should_payment.setText(getResources().getString(R.string.repay_bill_item_repaymented));
                iv_credential.setVisibility(View.VISIBLE);
            }
        }

        if (objectMap.containsKey("repay_id")) {
            repay_id = (String) objectMap.get("repay_id");
        }

        //保存网络返回的信息
        if (responseEntity.getCode() == 200) {
            taskResult.setState(-1);
            taskResult.setResult(objectMap);
        }
        ProgressDialogUtil.hide();
        onHttpTaskSuccess(taskResult);
    }

    /**
     * 进入反馈详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is cast to FeedbackEntity, and a null item at that position does nothing.
        FeedbackEntity feedbackEntity = (FeedbackEntity) parent.getItemAtPosition(position);
        if (feedbackEntity != null) {
            String feedback_id = feedbackEntity.getFeedback_id();
            String before_loan_coin = feedbackEntity.getBefore_loan_coin();
            String after_loan_coin = feedbackEntity.getAfter_loan_coin();

            // The feedback id and the point amounts before and after are passed as strings under
            // the same key names.
            Intent intent = new Intent(this, FeedbackDetailActivity.class);
            intent.putExtra("feedback_id", feedback_id);
            intent.putExtra("before_loan_coin", before_loan_coin);
            intent.putExtra("after_loan_coin", after_loan_coin);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click. Then the two ids below share one path.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_repayment_now:
            case R.id.iv_credential:
                // One WeekListBean is built from the loaded week fields, so the next screen sees a
                // list holding only this week.
                RepayDetailBean.WeekListBean weekBean = new RepayDetailBean.WeekListBean();
                ArrayList<RepayDetailBean.WeekListBean> weekListBeanList = new ArrayList<>();
                weekBean.setWeek(week);
                weekBean.setWeek_id(week_id);
                weekBean.setStart_time(start_time);
                weekBean.setEnd_time(end_time);
                weekListBeanList.add(weekBean);
                // Integer.parseInt throws NumberFormatException when repay_id is not numeric.
                RepaymentNowActivity.start(RepayWeekDetailActivity.this, weekListBeanList,
                        TextUtils.isEmpty(repay_id) ? -1 : Integer.parseInt(repay_id),
                        loan_coin, loan_cash, cycode);
                break;
        }
    }
}
