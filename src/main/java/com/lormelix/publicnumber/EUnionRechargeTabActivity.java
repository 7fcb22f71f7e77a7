/*
 * Shows the logged-in user's own recharge screen with two tabs: a grid of the merchant's par
 * values, loaded on create through EUnionHttpUtils, and a cash panel showing the user's id, phone
 * number and a QR code. The QR code encodes "EUnionPrePaidCash#" followed by the user id, the form
 * EUnionMerRecharge accepts when scanning, so another user can scan it to fill in the recharge
 * target. Tapping a par value forwards its details to RechargeActivity, and the record icon opens
 * RechargeRecordActivity for this merchant.
 */
package com.lormelix.publicnumber;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.publicnumber.Vo.ParValueVo;
import com.lormelix.publicnumber.adapter.ParValueAdapter;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.zxing.QRCodeUtil;

import java.util.List;

public class EUnionRechargeTabActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, EUnionHttpUtils.OnParValueCallBack {
    private ImageView back;
    private ImageView iv_record;
    private TextView tv_phone;
    private TextView tv_ezycloud;
    private ImageView iv_scan;
    private GridView gv_recharge;
    private ParValueAdapter adapter;
    private LinearLayout ly_cash;
    private TextView tv_recharge_name;
    private TextView tv_point_top_up;

    private User mLoginUser;
    private String userPhone;
    private String userName;
    private String userId;
    private EUnionHttpUtils eUnionHttpUtils;

    private String merchant_id;
    private String merchant_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eunion_recharge_tab);
        getIntentDatas();
        initBaseDatas();
        initView();
        requestDatas();
    }

    private void getIntentDatas() {
        merchant_id = getIntent().getStringExtra("merchant_id");
        merchant_name = getIntent().getStringExtra(PublicChatActivity.MERCHANT_NAME);
    }

    /**
     * The user's phone number, id and name are copied here because initView writes them into the
     * views and createQRScan encodes userId, so this must run before initView.
     */
    private void initBaseDatas() {
        Configuration configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        userPhone = mLoginUser.getUserNumber();
        userId = mLoginUser.getUserId();
        userName = mLoginUser.getUserName();
        eUnionHttpUtils = new EUnionHttpUtils(this, mLoginUser);
    }

    private void initView() {
        back = (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(this);

        iv_record = (ImageView) findViewById(R.id.iv_record);
        iv_record.setOnClickListener(this);

        ((RadioGroup) findViewById(R.id.rg_tab)).setOnCheckedChangeListener(this);

        tv_recharge_name = (TextView) findViewById(R.id.tv_recharge_name);
        tv_recharge_name.setText(userName);

        gv_recharge = (GridView) findViewById(R.id.gv_recharge);
        // Unlike EUnionMerRecharge, the grid is clickable from the start, because the recharge is
        // for the logged-in user and no target needs to be verified first.
        gv_recharge.setOnItemClickListener(this);
        adapter = new ParValueAdapter(this);
        gv_recharge.setAdapter(adapter);

        ly_cash = (LinearLayout) findViewById(R.id.ly_cash);
        tv_ezycloud = (TextView) ly_cash.findViewById(R.id.tv_ezycloud);
        tv_ezycloud.setText(userId);
        tv_phone = (TextView) ly_cash.findViewById(R.id.tv_phone);
        tv_phone.setText(userPhone);

        tv_point_top_up = (TextView) findViewById(R.id.tv_point_top_up);

        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        iv_scan.setImageBitmap(createQRScan());
    }

    private void requestDatas() {
        // The dialog cannot be cancelled by the user; it is hidden by either par value callback.
        ProgressDialogUtil.showUnCancelDialog(this, "");
        eUnionHttpUtils.GetParValue(merchant_id);
        eUnionHttpUtils.setParValueBack(this);
    }

    @Override
    public void OnParValueSuccessBack(List<ParValueVo> parValueVo) {
        ProgressDialogUtil.hide();
        // A null list leaves the adapter unchanged; the points label takes its name from the first
        // item only.
        if (parValueVo != null) {
            adapter.setDatas(parValueVo);
            if (parValueVo.size() > 0 && parValueVo.get(0) != null) {
                tv_point_top_up.setText(getString(R.string.eunion_points, parValueVo.get(0).getEunion_point_name()));
            }
        }
    }

    @Override
    public void OnParValueFailureBack(String message) {
        ProgressDialogUtil.hide();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the chosen value's id, its two point amounts and its point name, plus the
        // merchant name from the incoming intent, under the keys RechargeActivity receives.
        ParValueVo parValueVo = (ParValueVo) parent.getItemAtPosition(position);
        int parvalue_id = parValueVo.getParvalue_id();
        String eunion_point = parValueVo.getEunion_point();
        String ezypoint = parValueVo.getEzypoint();
        String eunion_point_name = parValueVo.getEunion_point_name();

        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("parvalue_id", parvalue_id);
        intent.putExtra("ezypoint", ezypoint);
        intent.putExtra("eunion_point", eunion_point);
        intent.putExtra("eunion_point_name", eunion_point_name);
        intent.putExtra("merchant_name", merchant_name);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_record:
                Intent intent = new Intent(this, RechargeRecordActivity.class);
                intent.putExtra("merchant_id", merchant_id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab shows one of the grid and the cash panel and hides the other; any other checked
        // id changes nothing.
        switch (checkedId) {
            case R.id.rb_ezypoint:
                gv_recharge.setVisibility(View.VISIBLE);
                ly_cash.setVisibility(View.GONE);
                break;
            case R.id.rb_cash:
                gv_recharge.setVisibility(View.GONE);
                ly_cash.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * For user id "12345" this encodes "EUnionPrePaidCash#12345", which EUnionMerRecharge splits
     * on '#' to recover "12345" as the target id.
     */
    private Bitmap createQRScan() {
        StringBuilder sb = new StringBuilder();
        sb.append("EUnionPrePaidCash#").append(userId);
        Bitmap bitmap = QRCodeUtil.getQRCodeImage(this, sb.toString());
        return bitmap;
    }
}
