/*
 * Shows the loan amount and repayment weeks for one repayment, then either waits for the user to
 * add a credential or shows the server's review of credentials already sent. onCreate reads the
 * launch extras and starts two POST requests. One fetches the repayment instructions; the other,
 * only when a repayment id is known, fetches the repayment detail. Both answers arrive in
 * onSuccess, which tells them apart by URL. The detail answer rebuilds the week rows and review
 * records, then sets the title, amounts and buttons from the review status. Returning from the
 * add-credentials screen with a new id fetches the detail again.
 */
package com.lormelix.e_wallet.repayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.e_wallet.repayment.adapter.ReviewListAdapter;
import com.lormelix.e_wallet.repayment.bean.RepayDetailBean;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.network.NetworkManager;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, and it is also passed to NetworkManager.post as the
 * receiver of the responses.
 */
public class RepaymentNowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These three keys are shared by start(), which writes the extras, and initIntentData(), which
     * reads them, so both must use the same names.
     */
    private static final String LOAN_COIN_NAME = "loan_coin";
    private static final String LOAN_CASH_NAME = "loan_cash";
    private static final String CY_CODE_NAME = "cy_code";
    /**
     * Sent with AddCredentialsActivity.start and matched again in onActivityResult; only a result
     * carrying this code triggers a new detail fetch.
     */
    private static final int REQUEST_CODE_ADD_CREDENTIALS = 7000;
    private ImageView btnBack;
    private TextView tvEzypointAmounts;
    private TextView tvCashAmounts;
    private LinearLayout llWeek;

    private TextView tvInstructions;
    private LinearLayout llReviewRecord;
    private TextView tvReviewStatus;
    private TextView tvAddCredentials;
    private TextView tvTitle;
    private TextView tvRepaymentRemark;
    private User loginUser;
    private String getRepayDetailUrl; // 获取还款详情URL
    private String getInfoUrl; // 获取还款说明
    /**
     * Stays -1 when the launch intent has no "repay_id". Any value of 0 or less means nothing has
     * been submitted yet.
     */
    private int repayId;
    private RepayDetailBean repayDetailBean;
    /**
     * Starts as the week list from the intent and is replaced by the server's list once a detail
     * response has weeks. This list is what the add-credentials button passes on.
     */
    private ArrayList<RepayDetailBean.WeekListBean> weekListBeanList;
    private double loan_coin;
    private double loan_cash;
    private String cy_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initVariable sets the user and URLs that both requests use, initView
        // must find the views before initDetailData writes to them, and initIntentData must run
        // before initDetailData reads repayId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_now);
        initVariable();
        initIntentData();
        initView();
        initListener();
        initData();
        initDetailData();
    }

    /**
     * Fetches the repayment instructions every time the screen opens, whatever the repayId; the
     * answer fills tvInstructions in onSuccess.
     */
    private void initData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", loginUser.getUserId());
        jsonObject.put("user_telnumber", loginUser.getUserNumber());
        // The password is sent as the MD5 of its own MD5 hash, the same form used by the two
        // detail requests.
        jsonObject.put("pwd", MD5Util.MD5(MD5Util.MD5(loginUser.getPassword())));
        // This dialog cannot be cancelled. It is opened only here and closed at the top of
        // onSuccess, on the first response of either kind.
        ProgressDialogUtil.showUnCancelDialog(this, "");
        NetworkManager.post(this, getInfoUrl, jsonObject.toString(), getClass(), this);
    }

    /**
     * Picks between two modes. A known repayId fetches server data and fills the screen later in
     * onSuccess; otherwise the screen is built right away from the intent extras.
     */
    private void initDetailData() {

        if (repayId > 0) {
            tvTitle.setText(getString(R.string.repayment_credential_details));
            tvRepaymentRemark.setVisibility(View.GONE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", loginUser.getUserId());
            jsonObject.put("pwd", MD5Util.MD5(MD5Util.MD5(loginUser.getPassword())));
            jsonObject.put("repay_id", repayId);
            NetworkManager.post(this, getRepayDetailUrl, jsonObject.toString(), getClass(), this);
        } else {
            // With no id and an empty or missing week list, nothing here is set, so the amounts,
            // title and button keep their layout defaults.
            if (weekListBeanList != null && weekListBeanList.size() > 0) {
                initWeek(weekListBeanList);
                tvTitle.setText(getString(R.string.repayment_now));
                tvEzypointAmounts.setText(loan_coin + "");
                // The amounts are turned into text by string joining, so loan_cash 150.0 and
                // cy_code "X" show as "=150.0X".
                tvCashAmounts.setText("=" + loan_cash + cy_code);
                tvAddCredentials.setVisibility(View.VISIBLE);
                // The remark is shown only when the repayment covers more than one week. For
                // example, a list of 2 weeks makes it visible and a list of 1 hides it.
                if (weekListBeanList.size() > 1)
                    tvRepaymentRemark.setVisibility(View.VISIBLE);
                else
                    tvRepaymentRemark.setVisibility(View.GONE);
            }
        }
    }

    private void initVariable() {
        this.loginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        this.getRepayDetailUrl = TaldazoHttpUtils.getRequestUrl(this, R.string.repayment_get_repay);
        this.getInfoUrl = TaldazoHttpUtils.getRequestUrl(this, R.string.repayment_get_info);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // Read as an int here, while onActivityResult reads the returned id as a String and parses
        // it.
        repayId = intent.getIntExtra("repay_id", -1);
        weekListBeanList = intent.getParcelableArrayListExtra("week_list");
        loan_coin = intent.getDoubleExtra(LOAN_COIN_NAME, 0);
        loan_cash = intent.getDoubleExtra(LOAN_CASH_NAME, 0);
        cy_code = intent.getStringExtra(CY_CODE_NAME);

    }

    /**
     * Rebuilds llReviewRecord from scratch with one inflated row per review. Each row gets its own
     * horizontal RecyclerView of photos, with a new layout manager and adapter.
     */
    private void initReviewList(List<RepayDetailBean.ReviewListBean> reviewListBeanList) {
        // Only repayDetailBean is tested. onSuccess sets it before calling this and only passes a
        // non-empty review list.
        if (repayDetailBean != null) {
            llReviewRecord.removeAllViews();
            for (RepayDetailBean.ReviewListBean reviewListBean : reviewListBeanList) {
                LinearLayoutManager linearLayoutmanager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                View reviewList = View.inflate(this, R.layout.item_review_record, null);
                TextView tvRepayRemark = reviewList.findViewById(R.id.tv_repay_remark);
                RecyclerView rvPhotos = reviewList.findViewById(R.id.rv_photos);
                rvPhotos.setLayoutManager(linearLayoutmanager);
                ReviewListAdapter reviewListAdapter = new ReviewListAdapter();
                reviewListAdapter.setPicListBeanList(reviewListBean.getPic_list());
                rvPhotos.setAdapter(reviewListAdapter);
                LinearLayout llCompanyRemark = (LinearLayout) reviewList.findViewById(R.id.ll_company_remark);
                TextView tvReviewRemark = (TextView) reviewList.findViewById(R.id.tv_review_remark);
                tvRepayRemark.setText(reviewListBean.getRepay_remark());
                // The company-remark block is hidden when the review remark is null or empty, so a
                // review with no reply shows only the user's own remark and photos.
                llCompanyRemark.setVisibility(TextUtils.isEmpty(reviewListBean.getReview_remark()) ? View.GONE : View.VISIBLE);
                tvReviewRemark.setText(reviewListBean.getReview_remark());

                llReviewRecord.addView(reviewList);
            }
        }
    }

    /**
     * Clears llWeek and then adds two children per week, the week row followed by an underline.
     * Three weeks therefore give six children.
     */
    private void initWeek(List<RepayDetailBean.WeekListBean> weekListBeanList) {
        llWeek.removeAllViews();
        for (RepayDetailBean.WeekListBean weekListBean : weekListBeanList) {
            // 一个个加入week
            View weekView = View.inflate(this, R.layout.item_week, null);
            View underlineView = View.inflate(this, R.layout.underline, null);
            TextView tvWeek = (TextView) weekView.findViewById(R.id.tv_week);
            TextView tvTime = (TextView) weekView.findViewById(R.id.tv_time);
            tvWeek.setText(String.format(getString(R.string.repay_bill_item_week), weekListBean.getWeek()));
            // Shows the range as start and end joined by a hyphen, exactly as the bean returns
            // them.
            tvTime.setText(weekListBean.getStart_time() + "-" + weekListBean.getEnd_time());
            llWeek.addView(weekView);
            llWeek.addView(underlineView);
        }
    }

    private void initListener() {
        btnBack.setOnClickListener(this);
        tvAddCredentials.setOnClickListener(this);
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvEzypointAmounts = (TextView) findViewById(R.id.tv_ezypoint_amounts);
        tvCashAmounts = (TextView) findViewById(R.id.tv_cash_amounts);
        llWeek = (LinearLayout) findViewById(R.id.ll_week);
        tvInstructions = (TextView) findViewById(R.id.tv_instructions);
        llReviewRecord = (LinearLayout) findViewById(R.id.ll_review_record);
        tvReviewStatus = (TextView) findViewById(R.id.tv_review_status);
        tvAddCredentials = (TextView) findViewById(R.id.tv_add_credentials);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRepaymentRemark = (TextView) findViewById(R.id.tv_repayment_remark);
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (v == tvAddCredentials) {
            // Passes the current week list and repayId, so after a detail response has arrived the
            // server's weeks are sent rather than the intent's.
            AddCredentialsActivity.start(this, weekListBeanList, repayId, REQUEST_CODE_ADD_CREDENTIALS);
        }
    }

    /**
     * Runs only for an OK result of the add-credentials request that also carries data. Any other
     * result leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_CREDENTIALS) {
            if (data != null) {
                try {
                    // If the returned "repay_id" is missing or is not a number, the exception is
                    // only printed and the old repayId is kept. The fetch below then runs with
                    // that old value.
                    repayId = Integer.valueOf(data.getStringExtra("repay_id"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                getRepayDetail(repayId);
            }
        }
    }

    /**
     * The extras written here are read back one for one by initIntentData. Pass a repayId of 0 or
     * less to open the screen in the new-repayment mode.
     */
    public static void start(Context context, ArrayList<RepayDetailBean.WeekListBean> weekListBeanList, int repayId, double loan_coin, double loan_cash, String cy_code) {
        Intent intent = new Intent(context, RepaymentNowActivity.class);
        intent.putExtra("repay_id", repayId);
        intent.putExtra("week_list", weekListBeanList);
        intent.putExtra(LOAN_COIN_NAME, loan_coin);
        intent.putExtra(LOAN_CASH_NAME, loan_cash);
        intent.putExtra(CY_CODE_NAME, cy_code);
        context.startActivity(intent);
    }

    /**
     * Builds the same request body as the detail branch of initDetailData, but without changing
     * the title or remark visibility first.
     */
    private void getRepayDetail(int repayId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", loginUser.getUserId());
        jsonObject.put("pwd", MD5Util.MD5(MD5Util.MD5(loginUser.getPassword())));
        jsonObject.put("repay_id", repayId);
        NetworkManager.post(this, getRepayDetailUrl, jsonObject.toString(), getClass(), this);
    }


    /**
     * 还款申请状态类型
     */
    protected enum ReviewStatus {
        /**
         * The numbers are the review_status codes from the detail response. valueOf(int) maps each
         * code back to a constant.
         */
        NO_ACCOUNTS(0),
        NO_REIMBURSEMENT(1),
        IN_REVIEW(2),
        NO_REVIEW(3),
        PAYMENT(9);

        private int review_status;

        private ReviewStatus(int review_status) {
            this.review_status = review_status;
        }

        /**
         * Checks 0 to 3 in turn, and any other code falls through to PAYMENT. For example, 9 and
         * also 5 or -1 all give PAYMENT.
         */
        protected static final ReviewStatus valueOf(int review_status) {
            return review_status == NO_ACCOUNTS.review_status ? NO_ACCOUNTS :
                    review_status == NO_REIMBURSEMENT.review_status ? NO_REIMBURSEMENT :
                            review_status == IN_REVIEW.review_status ? IN_REVIEW :
                                    review_status == NO_REVIEW.review_status ? NO_REVIEW :
                                            PAYMENT;
        }

        protected int toInteger() {
            return this.review_status;
        }
    }


    /**
     * Sets the screen for credential-detail mode, taking the amounts and currency code from the
     * server response instead of from the intent.
     */
    private void updateBaseData(RepayDetailBean repayDetailBean) {
        tvTitle.setText(getString(R.string.repayment_credential_details));
        tvRepaymentRemark.setVisibility(View.GONE);
        tvEzypointAmounts.setText(repayDetailBean.getLoan_coin() + "");
        tvCashAmounts.setText("=" + repayDetailBean.getLoan_cash() + repayDetailBean.getCycode());
        ReviewStatus reviewStatus = ReviewStatus.valueOf(repayDetailBean.getReview_status());
        if (reviewStatus == ReviewStatus.NO_ACCOUNTS) {
            // 无账单不显示
            tvAddCredentials.setVisibility(View.GONE);
            tvReviewStatus.setVisibility(View.GONE);
        } else if (reviewStatus == ReviewStatus.NO_REIMBURSEMENT) {
            // 未还款显示添加(上传)凭证
            tvAddCredentials.setText(getString(R.string.repayment_add_credentials));
            tvReviewStatus.setVisibility(View.GONE);
        } else if (reviewStatus == ReviewStatus.IN_REVIEW) {
            // 已还款显示审核中
            tvAddCredentials.setVisibility(View.GONE);
            tvReviewStatus.setVisibility(View.VISIBLE);
            tvReviewStatus.setText(getString(R.string.repay_bill_item_verify));
        } else if (reviewStatus == ReviewStatus.NO_REVIEW){
            tvAddCredentials.setVisibility(View.VISIBLE);
            tvAddCredentials.setText(getString(R.string.repayment_resubmit_credentials));
            tvReviewStatus.setVisibility(View.VISIBLE);
            tvReviewStatus.setText(getString(R.string.repay_bill_item_no_verify));
        } else {
            tvAddCredentials.setVisibility(View.GONE);
            tvReviewStatus.setVisibility(View.VISIBLE);
            tvReviewStatus.setText(getString(R.string.repayment_review_pass));
        }
    }


    @Override
    public void onSuccess(String url, String response) {
        // The dialog is closed before the URL is checked, so the first response of either request
        // dismisses it.
        ProgressDialogUtil.hide();
        // Both requests call back into this one method, so the request URL decides which parser
        // and which views handle the body.
        if (getRepayDetailUrl.equals(url)) {
            repayDetailBean = JSON.parseObject(response, RepayDetailBean.class);
            if (repayDetailBean != null) {
                // An empty or missing week list leaves the week rows and weekListBeanList as they
                // were.
                if (repayDetailBean.getWeek_list() != null && repayDetailBean.getWeek_list().size() > 0) {
                    initWeek(repayDetailBean.getWeek_list());
                    weekListBeanList = (ArrayList<RepayDetailBean.WeekListBean>) repayDetailBean.getWeek_list();
                }

                // An empty review list leaves any review rows that are already shown in place.
                if (repayDetailBean.getReview_list() != null && repayDetailBean.getReview_list().size() > 0) {
                    initReviewList(repayDetailBean.getReview_list());
                }
                // Runs for every parsed response, even one with no weeks or reviews, so the title,
                // amounts and status are always refreshed.
                updateBaseData(repayDetailBean);
            }
        } else if (getInfoUrl.equals(url)) {
            // Only the "repay_instructions" field of the info response is used.
            JSONObject jsonObject = JSON.parseObject(response);
            tvInstructions.setText(jsonObject.getString("repay_instructions"));
        }
    }
}
