/*
 * Lets the logged-in user type a merchant verification code for an ad passed in the Intent and
 * submit it. onCreate loads the user and their profile, reads the ad, and builds AdvHttpUtils with
 * them, registering this screen for the check result. Submitting a non-empty code sends it with
 * the ad through GetCheckMerchantCodeTask; an empty one shows a toast instead. Both result
 * callbacks have empty bodies, so the screen stays open until back is pressed.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.adv.data.AdAdListVo;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.user.LoginUserManager;

public class CheckAdvCodeActivity extends BaseActivity implements View.OnClickListener,
        AdvHttpUtils.OnCheckMerchantCodeCallBackLister {

    private final static String TAG = CheckAdvCodeActivity.class.getSimpleName();
    private View back;
    private AdAdListVo adAdListVo;
    private EditText avtivity_advcode_et;
    private Button avtivity_advcode_sue_bt;
    private AdvHttpUtils advHttpUtils;
    private User mLoginUser;
    private UserInfo userInfo;
    private AndroidConfiguration configuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advcode);
        InitView();
        configuration = new AndroidConfiguration(this);
        // A logged-in user and Intent extras must be present, since the next lines call methods on
        // both without a null check.
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        userInfo = UserInfoDataManager.getUserInfoByPhonenum(mLoginUser.getUserNumber(),
                this);
        getIntent().getExtras().getString(MerchantCodeActivity.QRCODE_CODE);
        // The ad is read as a Serializable extra; when the key is missing this is null and is
        // passed on unchanged to the check call.
        adAdListVo = (AdAdListVo) getIntent().getSerializableExtra(AdvListActivity.ADVLISTDETAILS);
        advHttpUtils = new AdvHttpUtils(this, mLoginUser, userInfo, null);
        // Must be registered before any submit so the success and failure results reach this
        // screen.
        advHttpUtils.setOnCheckMerchantCodeCallBackLister(this);
    }

    public void InitView() {
        avtivity_advcode_sue_bt = (Button) findViewById(R.id.avtivity_advcode_sue_bt);
        avtivity_advcode_sue_bt.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        avtivity_advcode_et = (EditText) findViewById(R.id.avtivity_advcode_et);
    }


    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        if (ViewId == R.id.back) {
            finish();
        } else if (ViewId == R.id.avtivity_advcode_sue_bt) {
            // The text is not trimmed, so input made only of spaces counts as non-empty and is
            // sent.
            if (!TextUtils.isEmpty(avtivity_advcode_et.getText().toString())) {
                advHttpUtils.GetCheckMerchantCodeTask(adAdListVo, avtivity_advcode_et.getText().toString());
            } else {
                Toast.makeText(this, getString(R.string.input_correct_verificationcode), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void OnCheckMerchantCodeSuccessBack(String message) {

    }

    @Override
    public void OnCheckMerchantCodeFailureBack() {

    }
}
