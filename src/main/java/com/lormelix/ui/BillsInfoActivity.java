/*
 * Shows the details of one bill passed in the "data" extra. onCreate must bind the views, then
 * read the bill and its rectype, then fill the views, because setView uses all of them. Amounts
 * are shown without their sign. The rectype hides either the cash or the wallet row, and the order
 * type picks payment or receivables titles for those two rows. The back button only finishes the
 * activity.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.data.BillInfo;

public class BillsInfoActivity extends ActivityBase implements View.OnClickListener {
    private final String TAG = BillsInfoActivity.class.getSimpleName();

    /**
     * 后退按钮
     */
    private View btn_back;

    /**
     * 账单信息
     */
    private BillInfo data;

    /**
     * 交易类型对应txt
     */
    private TextView tv_transaction_type;

    /**
     * 交易金额对应txt
     */
    private TextView tv_transaction_money;
    /**
     * 电子钱包收款对应txt
     */
    private TextView tv_electronic_wallet_receivables;
    /**
     * 第一行标题
     */
    private TextView tv_electronic_wallet_receivables_title;
    /**
     * 现金收款对应txt
     */
    private TextView tv_cash_receivables;
    /**
     * 第二行标题
     */
    private TextView tv_cash_receivables_title;

    /**
     * 订单号对应txt
     */
    private TextView tv_order_number;

    /**
     * 创建时间对应txt
     */
    private TextView tv_create_time;

    private TextView tv_merchant_name;

    private TextView tv_deals_return;

    /**
     * 收款类型, 决定隐藏哪一行
     */
    private String recType;

    /**
     * 电子钱包一行
     */
    private View ly_electronic_wallet_receivables;
    private TextView tv_vuserid_type;
    private TextView tv_bill_statetext;

    /**
     * 现金收款一行
     */
    private View ly_cash_receivables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills_info);
        initView();
        initData();
        setView();

    }

    /**
     * Fills every view from data. Any rectype other than "0" or "2" leaves both amount rows
     * visible.
     */
    private void setView() {
        tv_merchant_name.setText(data.getMername());
        tv_vuserid_type.setText(data.getVuserid());
        tv_transaction_type.setText(data.getRectypetext());
        // Signs are stripped from every amount; only the row titles, chosen by the order type,
        // tell a payment from a receipt.
        tv_transaction_money.setText(replace(data.getTotalpricetext()));
        tv_electronic_wallet_receivables.setText(replace(data.getCointext()));
        tv_cash_receivables.setText(replace(data.getCashtext()));
        tv_order_number.setText(data.getOrderid());
        tv_create_time.setText(data.getPaytime());
        tv_deals_return.setText(data.getRetRatiotext());

        // recType=0: 隐藏现金一行
        if (recType.equals("0")) {
            ly_cash_receivables.setVisibility(View.GONE);
        }
        // recType=2: 隐藏电子钱包一行
        else if (recType.equals("2")) {
            ly_electronic_wallet_receivables.setVisibility(View.GONE);
        }

        // 如果是支出订单
        if ("1".equals(data.getOrdertype())) {
            tv_cash_receivables_title.setText(R.string.cash_payment_title);
            tv_electronic_wallet_receivables_title.setText(R.string.electronic_wallet_payment_title);
        }
        // 如果是收入订单
        else {
            // Any ordertype other than "1", including null, gets the receivables titles.
            tv_cash_receivables_title.setText(R.string.cash_receivables_title);
            tv_electronic_wallet_receivables_title.setText(R.string.electronic_wallet_receivables_title);
        }

        tv_bill_statetext.setText(data.getStatetext());
    }

    /**
     * 过滤+号和-号
     *
     * @param str
     * @return
     */
    private String replace(String str) {
        // Removes every plus and minus sign, not just a leading one: "-12.50" gives "12.50" and
        // "+3" gives "3". str must be non-null.
        return str.replace("+", "").replace("-", "");
    }

    private void initData() {
        // Expects a BillInfo under "data"; its rectype must be non-null because setView calls
        // equals on it.
        data = (BillInfo) getIntent().getSerializableExtra("data");
        recType = data.getRectype();
    }

    private void initView() {
        tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
        tv_transaction_type = (TextView) findViewById(R.id.tv_transaction_type);
        tv_transaction_money = (TextView) findViewById(R.id.tv_transaction_money);
        tv_electronic_wallet_receivables = (TextView) findViewById(R.id.tv_electronic_wallet_receivables);
        tv_cash_receivables = (TextView) findViewById(R.id.tv_cash_receivables);
        btn_back = findViewById(R.id.btn_back);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        ly_electronic_wallet_receivables = findViewById(R.id.ly_electronic_wallet_receivables);
        ly_cash_receivables = findViewById(R.id.ly_cash_receivables);
        tv_deals_return = (TextView) findViewById(R.id.tv_deals_return);
        tv_electronic_wallet_receivables_title = (TextView) findViewById(R.id.tv_electronic_wallet_receivables_title);
        tv_cash_receivables_title = (TextView) findViewById(R.id.tv_cash_receivables_title);
        btn_back.setOnClickListener(this);
        tv_vuserid_type = (TextView) findViewById(R.id.tv_vuserid_type);
        tv_bill_statetext = (TextView) findViewById(R.id.tv_bill_statetext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }

    }

}
