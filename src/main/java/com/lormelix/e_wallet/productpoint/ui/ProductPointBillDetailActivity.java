/*
 * Shows one product-point bill record passed as a Parcelable extra under DATA_EXTRA_NAME. onCreate
 * runs initData, then initView, then bindDataToView, because binding reads both the model and the
 * looked-up views. If no extra is present, an empty model is used instead. The only action is the
 * back button, which closes the screen.
 */
package com.lormelix.e_wallet.productpoint.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.base.BaseActivity;
import com.lormelix.e_wallet.productpoint.model.ProductPointsBillDetailModel;

public class ProductPointBillDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Key callers must use when putting the bill model into the launching intent.
	 */
	public static final String DATA_EXTRA_NAME = "data";

	private ImageView btnBack;
	private ProductPointsBillDetailModel productPointBillDetail;
	private TextView tvEzypoints;
	private TextView tvProductPoints;
	private TextView tvType;
	private TextView tvCreateTime;
	private TextView tvBillNumber;
	private TextView tvEzypointsBefore;
	private TextView tvProductPointsBefore;
	private TextView tvEzypointsAfter;
	private TextView tvProductPointsAfter;
	private TextView tvBillResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_point_bill);
		initData();
		initView();
		bindDataToView();
	}

	private void initData() {
		productPointBillDetail = getIntent().getParcelableExtra(DATA_EXTRA_NAME);
		if (productPointBillDetail == null) {
			// Fallback so bindDataToView always has a model object to read from.
			productPointBillDetail = new ProductPointsBillDetailModel();
		}
	}

	private void bindDataToView() {
		// Adds a leading "+" only when it is missing: "5" shows as "+5" and "+5" stays as is.
		tvEzypoints.setText(productPointBillDetail.getEzycoin().startsWith("+")?
				productPointBillDetail.getEzycoin():"+"+productPointBillDetail.getEzycoin());
		// Concatenation turns the value into text so the sign test below works on its string form.
		tvProductPoints.setText(""+productPointBillDetail.getProduct_point());
		if (tvProductPoints.getText().toString().startsWith("+")) {
			// Green when the shown text starts with "+", red otherwise, so "3" and "-3" are both
			// red.
			tvProductPoints.setTextColor(Color.parseColor("#21a459"));
		}else {
			tvProductPoints.setTextColor(Color.parseColor("#dc0000"));
		}
		tvType.setText(productPointBillDetail.getOrdertype());
		tvCreateTime.setText(productPointBillDetail.getCreatetime());
		tvBillNumber.setText(productPointBillDetail.getEid());
		// Balances are shown through string concatenation, whatever numeric or text type the
		// getters return.
		tvEzypointsBefore.setText(""+productPointBillDetail.getBefbalance2());
		tvProductPointsBefore.setText(""+productPointBillDetail.getBefbalance_product_point());
		tvEzypointsAfter.setText(""+productPointBillDetail.getAftbalance2());
		tvProductPointsAfter.setText(""+productPointBillDetail.getAftbalance_product_point());
		tvBillResult.setText(productPointBillDetail.getOrderstate());
	}

	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		// Only the back button gets this listener, so onClick checks just that id.
		btnBack.setOnClickListener(this);
		tvEzypoints = (TextView) findViewById(R.id.tv_ezypoints);
		tvProductPoints = (TextView) findViewById(R.id.tv_product_points);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvBillNumber = (TextView) findViewById(R.id.tv_bill_number);
		tvEzypointsBefore = (TextView) findViewById(R.id.tv_ezypoints_before);
		tvProductPointsBefore = (TextView) findViewById(R.id.tv_product_points_before);
		tvEzypointsAfter = (TextView) findViewById(R.id.tv_ezypoints_after);
		tvProductPointsAfter = (TextView) findViewById(R.id.tv_product_points_after);
		tvBillResult = (TextView) findViewById(R.id.tv_bill_result);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			finish();
		}
	}
}
