/*
 * Lets a user top up another user's account with one of a merchant's par values. On create it
 * reads the merchant id from the intent, loads the logged-in user, builds EUnionHttpUtils and
 * requests the par value list into a grid that starts out unclickable. The target id is typed in
 * or scanned from a QR code. Confirming or scanning requests the merchant summary, and only when
 * follow_status is 1 does a background task fetch that user's info. A returned name is shown and
 * unlocks the grid; tapping a value opens a password dialog whose "sure" result sends the
 * recharge.
 */
package com.lormelix.publicnumber;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.config.Configuration;
import com.lormelix.parser.DownloadUserinfoParser;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.Vo.ParValueVo;
import com.lormelix.publicnumber.adapter.ParValueAdapter;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EUnionMerRecharge extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        EUnionHttpUtils.OnParValueCallBack, EUnionHttpUtils.OnRechargeCallBack,
        EUnionHttpUtils.OnMerchantSummaryCallBack {

    private ImageView back;
    private ImageView iv_record;
    private EditText edit_number;
    private Button btn_sure;
    private ImageView iv_scan;
    private TextView tv_name;
    private GridView gv_recharge;
    private ParValueAdapter adapter;

    private User mLoginUser;
    private EUnionHttpUtils eUnionHttpUtils;
    /**
     * First user returned by the last user info lookup; reset to null at the start of each lookup
     * and written from the background thread.
     */
    private UserInfo downloadUserInfo;
    /**
     * Par value picked in onItemClick, read later by the dialog callback when the recharge is
     * sent.
     */
    private int parvalue_id;
    private TextView tv_point_top_up;

    private String merchant_id;
    private String merchant_name;
    /**
     * Trimmed target id last taken from edit_number; written on confirm, on scan and on item
     * click, and sent as "requestid" by DownloadUserInfoAsyncTask.
     */
    private String ortherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eunion_mer_recharge);
        // Intent data must be read first because requestDatas sends merchant_id, and initBaseDatas
        // must run before requestDatas so that eUnionHttpUtils exists.
        getIntentDatas();
        initBaseDatas();
        initView();
        requestDatas();
    }

    private void getIntentDatas() {
        merchant_id = getIntent().getStringExtra("merchant_id");
        merchant_name = getIntent().getStringExtra(PublicChatActivity.MERCHANT_NAME);
    }

    private void initBaseDatas() {
        Configuration configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        eUnionHttpUtils = new EUnionHttpUtils(this, mLoginUser);
    }

    private void initView() {
        back = (ImageView) this.findViewById(R.id.back);
        back.setOnClickListener(this);

        iv_record = (ImageView) findViewById(R.id.iv_record);
        iv_record.setOnClickListener(this);

        edit_number = (EditText) findViewById(R.id.edit_number);
        // Any edit, including the setText done after a scan, hides the verified name and locks the
        // grid again. A recharge can therefore only be started for the id whose name was last
        // looked up.
        edit_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_name.setVisibility(View.GONE);

                adapter.setNoTouch(true, true);
                gv_recharge.setOnItemClickListener(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(this);

        tv_name = (TextView) findViewById(R.id.tv_name);

        tv_point_top_up = (TextView) findViewById(R.id.tv_point_top_up);

        gv_recharge = (GridView) findViewById(R.id.gv_recharge);
        // The grid starts with no click listener and the adapter in its no-touch state; only a
        // successful user info lookup in onPostExecute unlocks it.
        gv_recharge.setOnItemClickListener(null);
        adapter = new ParValueAdapter(this);
        gv_recharge.setAdapter(adapter);
        adapter.setNoTouch(true, true);
    }

    private void requestDatas() {
        // The dialog cannot be cancelled by the user; it is hidden by either par value callback.
        ProgressDialogUtil.showUnCancelDialog(this, "");
        eUnionHttpUtils.GetParValue(merchant_id);
        eUnionHttpUtils.setParValueBack(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Refreshes ortherId and warns when it is empty, but it does not return, so the password
        // dialog still opens.
        toastEzyCloudNumber();
        ParValueVo parValueVo = (ParValueVo) parent.getItemAtPosition(position);
        parvalue_id = parValueVo.getParvalue_id();

        new DialogUtil(EUnionMerRecharge.this).PurchaseMerCashDialog(getResources().getString(R.string.eunion_mer_pay_title), "", onclickListener);

    }

    /**
     * When isright is true, only title "sure" sends the recharge, using the current edit_number
     * text, the entered password, the stored parvalue_id and type "C". When isright is false, the
     * activity passed in is finished instead.
     */
    DialogUtil.PurOnClickListener onclickListener = new DialogUtil.PurOnClickListener() {

        @Override
        public void onClickCallBack(boolean isright, String psw, String title, Activity activity) {
            if (isright) {
                if (title.equals("sure")) {
                    ProgressDialogUtil.showUnCancelDialog(EUnionMerRecharge.this, "");
                    eUnionHttpUtils.GetRecharge(edit_number.getText().toString().trim(), psw, parvalue_id, "C");
                    eUnionHttpUtils.setRechargeBack(EUnionMerRecharge.this);
                }
            } else {
                activity.finish();
            }
        }
    };

    /**
     * Success and failure both hide the progress dialog and show the server's message as a long
     * toast.
     */
    @Override
    public void OnRechargeSuccessBack(String message) {
        ProgressDialogUtil.hide();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void OnRechargeFailureBack(String message) {
        ProgressDialogUtil.hide();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void OnParValueSuccessBack(List<ParValueVo> parValueVo) {
        ProgressDialogUtil.hide();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the scanner started from iv_scan, is handled; cancelled results are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    String result = data.getStringExtra(CaptureActivity.RESULT_TITLE);
                    if (!TextUtils.isEmpty(result)) {
                        // Only text in the form "EUnionPrePaidCash#<id>", as built by
                        // createQRScan, is accepted. Splitting with limit -1 keeps trailing empty
                        // parts, so "EUnionPrePaidCash#12345" gives "12345", while a bare
                        // "EUnionPrePaidCash#" gives "" and is skipped instead of failing on index
                        // 1.
                        if (result.startsWith("EUnionPrePaidCash#")) {
                            String msg = result.split("#", -1)[1];
                            if (!TextUtils.isEmpty(msg)) {
                                edit_number.setText(msg);
                                edit_number.setSelection(msg.length());
                                ortherId = edit_number.getText().toString().trim();

                                // Unlike the confirm button, this path starts the summary lookup
                                // without disabling btn_sure.
                                eUnionHttpUtils.GetMerchantSummary(merchant_id, msg);
                                eUnionHttpUtils.setMerchantSummaryBack(EUnionMerRecharge.this);
                            }
                        } else {
                            Toast.makeText(EUnionMerRecharge.this, getResources().getString(R.string.eunion_mer_pay_tip2), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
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
            case R.id.iv_scan:
                Intent intent2 = new Intent(EUnionMerRecharge.this, CaptureActivity.class);
                intent2.putExtra("title", getResources().getString(R.string.scan_qr_code));
                startActivityForResult(intent2, 0);
                break;
            case R.id.btn_sure:
                ortherId = edit_number.getText().toString().trim();
                if (TextUtils.isEmpty(ortherId)) {
                    Toast.makeText(EUnionMerRecharge.this, getResources().getString(R.string.eunion_mer_pay_tip), Toast.LENGTH_SHORT).show();
                } else {
                    // Greys out and disables the button so the lookup cannot be repeated while it
                    // runs; both summary callbacks re-enable it.
                    btnNoTouch(R.drawable.shape_item_notouch, "#CCCCCC", false);
                    eUnionHttpUtils.GetMerchantSummary(merchant_id, ortherId);
                    eUnionHttpUtils.setMerchantSummaryBack(EUnionMerRecharge.this);
                }
                break;
        }
    }

    /**
     * Sets the background, the text colour parsed from a "#RRGGBB" string and the enabled state
     * together, so the look always matches whether the button can be pressed.
     */
    private void btnNoTouch(int background, String color, boolean click) {
        btn_sure.setBackgroundResource(background);
        btn_sure.setTextColor(Color.parseColor(color));
        btn_sure.setEnabled(click);
    }

    @Override
    public void OnMerchantSummaryFailureBack(String message) {
        btnNoTouch(R.drawable.shape_eunion_btn_bg, "#FFFFFF", true);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnMerchantSummarySuccessBack(EUnionMerchantVo eUnionMerchantVo) {
        // Only follow_status 1 continues to the user lookup; any other value shows tip1, and the
        // grid stays locked.
        int follow_status = eUnionMerchantVo.getFollow_status();
        if (follow_status == 1) {
            // Above API level 11 the task runs on TaskManager's shared executor rather than the
            // default serial one.
            if (Build.VERSION.SDK_INT > 11) {
                new DownloadUserInfoAsyncTask().executeOnExecutor(TaskManager.getInstance().executor);
            } else {
                new DownloadUserInfoAsyncTask().execute();
            }
        } else {
            Toast.makeText(EUnionMerRecharge.this, getResources().getString(R.string.eunion_mer_pay_tip1), Toast.LENGTH_SHORT).show();
        }
        btnNoTouch(R.drawable.shape_eunion_btn_bg, "#FFFFFF", true);
    }

    private void toastEzyCloudNumber() {
        ortherId = edit_number.getText().toString().trim();
        if (TextUtils.isEmpty(ortherId)) {
            Toast.makeText(EUnionMerRecharge.this, getResources().getString(R.string.eunion_mer_pay_tip), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the logged-in user id and ortherId to the user info URL and returns the first user's
     * name. It returns null when the list is null or empty, when that user is null, or when any
     * exception is thrown.
     */
    private class DownloadUserInfoAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("userid", mLoginUser.getUserId());
                requestJsonData.put("requestid", ortherId);
                String url = TaldazoHttpUtils.getAuthRequestUrl(EUnionMerRecharge.this, R.string.getuserinfo_request_url);
                RequestVo vo = new RequestVo(url, requestJsonData, new DownloadUserinfoParser());
                @SuppressWarnings("unchecked")
                ArrayList<UserInfo> downloadUserInfoList = (ArrayList<UserInfo>) NetUtil.httpJsonPost(EUnionMerRecharge.this, vo);

                downloadUserInfo = null;
                if (downloadUserInfoList != null && downloadUserInfoList.size() > 0) {
                    downloadUserInfo = downloadUserInfoList.get(0);
                }
                if (downloadUserInfo != null) {
                    return downloadUserInfo.getName();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty name leaves the name hidden and the grid locked, with no message to
            // the user.
            if (!TextUtils.isEmpty(result)) {
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(getResources().getString(R.string.adv_linadv_reward_username) + result);
                gv_recharge.setOnItemClickListener(EUnionMerRecharge.this);
                adapter.setNoTouch(false, true);
            }

        }

    }
}
