/*
 * Splits a known order total between e-wallet and cash. It starts from the total in the order
 * passed in, proposes half for the wallet and the rest as cash, and keeps the cash figure equal to
 * the total minus the typed wallet amount while the user edits. A wallet amount above the total is
 * reverted to the last accepted value. The next button builds a mixed order from the current
 * walletprice and cashprice and submits it through the base class; on success finishReceivable
 * sets RESULT_OK so the entry screen also closes.
 */
package com.lormelix.e_wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;

import hk.taldazo.common.log.Log;

/**
 * 电子钱包和现金收款界面
 *
 */
public class ReceivablesWalletCashActivity extends ReceivablesBaseActivity implements View.OnClickListener, TextWatcher {

	private View btn_next_generate_orders_qr_code;// 下一步生产订单二维码
	private EditText et_receivables_money;// 电子钱包收款金额
	private TextView tv_currency_code;
	private TextView tv_receivables_cash;// 现金收款金额
	private TextView tv_currency_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivables_wallet_cash);
		initView();
		initData();
	}

	private void initData() {
		tv_currency_code.setText(merchandiseInfo.getCurrencycode());
		// 默认电子钱包收一半，截断到分
		walletprice = (int)((totalprice * 100) / 2) / 100.0;

		cashprice = subAB(totalprice, walletprice);
		Log.v("Receivables", "afterTextChanged:totalprice:" + totalprice + "  ;cashprice:" + cashprice
				+ "  ;walletprice:" + walletprice);
		et_receivables_money.setText("" + walletprice);
		et_receivables_money.setSelection(("" + walletprice).length());
		tv_receivables_cash.setText("" + cashprice);
		tv_currency_text.setText(currencyCode);
		tv_currency_code.setText(currencyCode);
	}

	/**
	 * Subtracts in whole cents, rounding each operand, so float residue such as 0.3 - 0.1 comes
	 * out as 30 - 10 = 20 cents, or 0.2.
	 */
	private double subAB(double a, double b) {
		int num1 = (int) Math.round(a * 100);
		int num2 = (int) Math.round(b * 100);
		double num = (num1 - num2) / 100.0;
		return num;
	}

	private void initView() {
		btn_next_generate_orders_qr_code = findViewById(R.id.btn_next_generate_orders_qr_code);
		et_receivables_money = (EditText) findViewById(R.id.et_receivables_money);
		tv_currency_code = (TextView) findViewById(R.id.tv_currency_code);
		tv_receivables_cash = (TextView) findViewById(R.id.tv_receivables_cash);
		tv_currency_text = (TextView) findViewById(R.id.tv_currency_text);
		btn_next_generate_orders_qr_code.setOnClickListener(this);
		et_receivables_money.addTextChangedListener(this);
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_next_generate_orders_qr_code) {
			// The overridden checkMoney stores the typed value in walletprice rather than
			// totalprice, so the total from the incoming order stays the same.
			if (checkMoney(et_receivables_money.getText().toString())) {
				rectype = "1";
				merchandiseInfo=createOrder(rectype);
				initMerchandise(merchandiseInfo);// 创建商品订单，启动扫描页面
			}
		} else if (id == R.id.btn_back) {
			finish();
		}
	}

	@Override
	protected void finishReceivable(boolean isTrue) {
		// Only sets the result; the base handler calls finish right after.
		setResult(RESULT_OK);
	}

	@Override
	protected boolean checkMoney(String price) {
		boolean bool = false;
			if (TextUtils.isEmpty(price)) {
				Toast.makeText(this, R.string.money_input_empty, Toast.LENGTH_SHORT).show();
			} else {
				// Zero is accepted here, so the whole amount can be taken as cash within a mixed
				// order.
				walletprice = Double.parseDouble(price);
				if (walletprice < 0) {
					Toast.makeText(this, R.string.money_input_error, Toast.LENGTH_SHORT).show();
				}else{
					bool = true;
				}
			}
		return bool;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An empty field counts as a wallet amount of 0; afterTextChanged then shows the full
		// total as cash.
		if (TextUtils.isEmpty(s.toString())) {
			walletprice = 0;
			return;
		}
		// A lone "." is let through so it can become "0."; any other text must parse and be no
		// more than the total.
		if (".".equals(s.toString()) || isDeals(s.toString(), totalprice)) {

			// 限制输入的的小数点的位数
			if (s.toString().contains(".")) {// 判断是否有小数点
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					et_receivables_money.setText(s);
					// Each setText here runs this listener again with the corrected text, and
					// walletprice follows it.
					walletprice = Double.parseDouble("" + s);
					et_receivables_money.setSelection(start);
				}
			}
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				et_receivables_money.setText(s);
				walletprice = Double.parseDouble("" + s);
				et_receivables_money.setSelection(2);
			}
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1
					&& !s.toString().substring(1, 2).equals(".")) {
				s = s.subSequence(1, s.length());
				et_receivables_money.setText(s);
				walletprice = Double.parseDouble("" + s);
				et_receivables_money.setSelection(1);
			}else{
				walletprice = Double.parseDouble("" + s);
			}
		} else {
			// 超过总额时恢复上一次的金额
			et_receivables_money.setText("" + walletprice);
			et_receivables_money.setSelection(start);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field rather than walletprice, so the cash shown follows the visible text:
		// with a total of 10 and "3.5" typed, cash becomes 6.5.
		if (TextUtils.isEmpty(et_receivables_money.getText().toString())) {
			cashprice = subAB(totalprice, 0);
			tv_receivables_cash.setText("" + cashprice);
		} else {
			cashprice = subAB(totalprice, Double.parseDouble(et_receivables_money.getText().toString()));
			tv_receivables_cash.setText("" + cashprice);
		}
	}
}
