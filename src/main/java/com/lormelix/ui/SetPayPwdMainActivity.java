/*
 * Entry screen for setting, changing or recovering a payment password. It decides whether a
 * password exists from the "existNum" and "safemail" intent extras. When these don't settle it, it
 * falls back to CheckExistPaypwdTask, which posts the user id to the server and caches
 * "existNum;safemail" in shared preferences under userId plus pref_exist. The initial check and
 * the buttons launch FindOrSetPayPwdBaseActivity with pageType 0, 1 or 2. When that screen returns
 * OK with pageType 0, the cached string is read again to refresh the fields. initBase must run
 * first because initData may start the task, which posts userid.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.SettingActivityBase;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.CheckExistPayPwdParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.SharedPreferencesUtil;

import java.util.Map;

import org.json.JSONObject;

public class SetPayPwdMainActivity extends SettingActivityBase implements View.OnClickListener {
    private static final String TAG = "SetPayPwdMainActivity";

    //设置、修改支付密码
    private Button bt_modify_pay_pwd;
    //忘记支付密码
    private Button bt_find_pay_pwd;

    private ImageView btn_back;
    /**
     * Results carrying any other request code are ignored by onActivityResult.
     */
    private final int REQUEST_CODE = 1001;

    /**
     * "1" with a non-empty safemail enables the buttons, and "0" sends the user straight to page
     * type 0. Any other value, including null, triggers a server check.
     */
    private String existNum;
    public String safemail;

    //判断是否已经设置过支付密码，有传入则有，没有则调用接口检测
    boolean isExist = false;

    String userid;  //当前登录用户userId
    /**
     * 当前登录用户
     */
    private User mLoginUser;
    private SharedPreferencesUtil mShared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        initBase();
        initData();
        initView();
    }

    private void initBase() {
        AndroidConfiguration configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        userid = mLoginUser.getUserId();
    }

    private void initData() {
        mShared = new SharedPreferencesUtil(this);

        Intent intent = getIntent();
        existNum = intent.getStringExtra("existNum");
        safemail = intent.getStringExtra("safemail");
        // With "0" the page-type-0 screen opens at once during onCreate, before initView runs.
        if ("0".equals(existNum)) {
            isExist = true;
            runFindOrSetPayPwd(0);
        } else {
            isExist();
        }
    }

    private void initView() {
        bt_modify_pay_pwd = findViewById(R.id.bt_modify_pay_pwd);
        bt_modify_pay_pwd.setOnClickListener(this);

        bt_find_pay_pwd = findViewById(R.id.bt_find_pay_pwd);
        bt_find_pay_pwd.setOnClickListener(this);

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    /**
     * Called after a successful check; it opens page type 0 only when the server reported "0".
     */
    private void setView(String existNum) {
        if ("0".equals(existNum)&&isExist) {
            runFindOrSetPayPwd(0);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_modify_pay_pwd) {
            // isExist() may open a screen or start the server check as a side effect, and the
            // button action runs only when it returns true.
            if (isExist()) {
                runFindOrSetPayPwd(1);
            }
        } else if (i == R.id.bt_find_pay_pwd) {
            if (isExist()) {
                runFindOrSetPayPwd(2);
            }
        } else if (i == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Returns true only for existNum "1" with a non-empty safemail. An empty safemail shows a
     * toast and queries again, "0" opens page type 0, and any other value queries the server.
     */
    private boolean isExist() {
        boolean b = false;
        if ("1".equals(existNum)) {
            if (TextUtils.isEmpty(safemail)) {
                Toast.makeText(SetPayPwdMainActivity.this, R.string.networkconnectionerror, Toast.LENGTH_SHORT).show();
                new CheckExistPaypwdTask().execute();
            } else {
                b = true;
            }
        } else if ("0".equals(existNum)) {
            runFindOrSetPayPwd(0);
        } else {
            new CheckExistPaypwdTask().execute();
        }
        return b;
    }

    /**
     * pageType is 0 from the existence flow, 1 from the modify button and 2 from the find button;
     * safemail is forwarded with it.
     */
    private void runFindOrSetPayPwd(int pageType) {
        Intent intent = new Intent(this, FindOrSetPayPwdBaseActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("safemail", safemail);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            int pageType = data.getIntExtra("pageType", 0);
            if (pageType == 0) {
                //重新获取
                String existStr = mShared.getString(userid + getString(R.string.pref_exist), null);
                // Only cached values starting with "1" are used, and split must give exactly two
                // parts: "1;x" sets existNum "1" and safemail "x", while "1;" splits to ["1"] and
                // changes nothing.
                if (!TextUtils.isEmpty(existStr) && existStr.startsWith("1")) {
                    try {
                        String[] str = existStr.split(";");
                        if (str != null && str.length == 2) {
                            existNum = str[0];
                            safemail = str[1];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The server check runs in the background, and its result is applied on the UI thread in
     * onPostExecute.
     */
    private class CheckExistPaypwdTask extends AsyncTask<Void, Void, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> result = null;
            try {
                JSONObject requestJsonData = new JSONObject();
                String url = TaldazoHttpUtils.getRequestUrlHTTP(SetPayPwdMainActivity.this, R.string.check_exist_pay_pwd);
                RequestVo vo = new RequestVo(url, requestJsonData, new CheckExistPayPwdParser());
                requestJsonData.put("userid", userid);
                // Any exception leaves result null, which onPostExecute reports as a network
                // error.
                result = (Map<String, Object>) NetUtil.httpJsonPost(SetPayPwdMainActivity.this, vo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            // The default network-error text is used unless a failed response supplies "text".
            String text = getString(R.string.networkconnectionerror);
            if (resultMap == null) {
                Toast.makeText(SetPayPwdMainActivity.this, text, Toast.LENGTH_SHORT).show();
            } else {
                if (resultMap.containsKey("result")) {
                    String result = (String) resultMap.get("result");
                    if ("success".equals(result)) {
                        existNum = (String) resultMap.get("isexist");
                        if (resultMap.containsKey("safemail")) {
                            safemail = (String) resultMap.get("safemail");
                        }
                        // If the response has no safemail, the previous value is joined in, so a
                        // null gives "0;null" or "1;null".
                        String str = existNum + ";" + safemail;
                        mShared.put(mLoginUser.getUserId() + getString(R.string.pref_exist), str);
                        isExist = true;
                        setView(existNum);
                    } else {
                        if (resultMap.containsKey("text")) {
                            text = (String) resultMap.get("text");
                        }
                        Toast.makeText(SetPayPwdMainActivity.this, text, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SetPayPwdMainActivity.this, text, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

}
