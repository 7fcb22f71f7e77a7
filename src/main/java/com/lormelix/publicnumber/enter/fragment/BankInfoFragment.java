/*
 * Collects the bank, points-name and referee fields of a merchant application, validates them, and
 * hands the values to the EnterMerchantVo that EnterApplyActivity holds. Field values flow in both
 * directions: updataUi copies the shared object into the EditTexts, while getCurrentData and
 * emptyEditText copy the trimmed EditText text back into it. Clicking tv_next checks that the
 * required fields are filled and screens the optional points name with SensitiveWordUtil. Only
 * when both checks pass does it ask the activity to show fragment "2". The fragment assumes its
 * host is an EnterApplyActivity, because it casts getActivity() to that type each time it reads
 * the shared object.
 */
package com.lormelix.publicnumber.enter.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.publicnumber.enter.EnterApplyActivity;
import com.lormelix.publicnumber.enter.bean.EnterMerchantVo;
import com.lormelix.publicnumber.enter.util.SensitiveWordUtil;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.network.DefaultNetworkCallBack;
import com.network.NetworkManager;

import org.json.JSONObject;

public class BankInfoFragment extends Fragment implements View.OnClickListener {
    private EditText et_integral_name;
    private EditText et_referee_name;
    private EditText et_referee_ezycloud;
    private EditText et_bank_name;
    private EditText et_user_name;
    private EditText et_bank_account;
    private EditText et_bank_address;
    private TextView tv_next;
    private TextView tv_bylaw;
    /**
     * Usually the same instance the activity returns from getEnterMerchantVo, so setters called
     * here change the activity's application data. After a restore it is whatever parcel was saved
     * under "Merchant".
     */
    private EnterMerchantVo enterMerchantVo;
    private Fragment evidenceFragment;
    private User loginUser;
    /**
     * Read once in onCreate. It stays null when "pref_code_key" was never stored, and then the
     * bank-address requirement in emptyEditText does not apply.
     */
    private String countryCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countryCode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pref_code_key", null);
        loginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(getActivity()));
        enterMerchantVo = ((EnterApplyActivity) getActivity()).getEnterMerchantVo();
        // A saved state replaces the activity's object with the parcel stored by
        // onSaveInstanceState, so the form can be refilled from what the user had typed.
        if (savedInstanceState != null) {
            enterMerchantVo = savedInstanceState.getParcelable("Merchant");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_info, container, false);
        et_integral_name = view.findViewById(R.id.et_integral_name);
        et_referee_name = view.findViewById(R.id.et_referee_name);
        et_referee_ezycloud = view.findViewById(R.id.et_referee_ezycloud);
        et_bank_name = view.findViewById(R.id.et_bank_name);
        et_user_name = view.findViewById(R.id.et_user_name);
        et_bank_account = view.findViewById(R.id.et_bank_account);
        et_bank_address = view.findViewById(R.id.et_bank_address);

        tv_next = view.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the EditTexts, so updataUi can safely call setText on
        // them. A null enterMerchantVo leaves the fields as the layout defines them.
        updataUi(enterMerchantVo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The form is copied into the activity's object first, so the parcel holds the latest text
        // rather than the values from the last successful Next.
        getCurrentData();
        outState.putParcelable("Merchant", enterMerchantVo);
        super.onSaveInstanceState(outState);
    }

    private void getCurrentData() {
        // Re-reads the activity's object on every call, so a restored local copy is discarded
        // here. When the activity has none, nothing is written and the field becomes null.
        enterMerchantVo = ((EnterApplyActivity) getActivity()).getEnterMerchantVo();
        if (enterMerchantVo != null) {
            enterMerchantVo.setPoint_name(et_integral_name.getText().toString().trim());
            enterMerchantVo.setRecommend_name(et_referee_name.getText().toString().trim());
            enterMerchantVo.setRecommend_id(et_referee_ezycloud.getText().toString().trim());
            enterMerchantVo.setBank_name(et_bank_name.getText().toString().trim());
            enterMerchantVo.setAccount_name(et_user_name.getText().toString().trim());
            enterMerchantVo.setBank_accout(et_bank_account.getText().toString().trim());
            enterMerchantVo.setBank_full_name(et_bank_address.getText().toString().trim());
        }
    }

    public void updataUi(EnterMerchantVo enterMerchantVo) {
        if (enterMerchantVo != null) {
            // A non-null argument also becomes this fragment's working object, which the next save
            // or validation may replace again.
            this.enterMerchantVo = enterMerchantVo;
            et_integral_name.setText(enterMerchantVo.getPoint_name());
            et_referee_name.setText(enterMerchantVo.getRecommend_name());
            et_referee_ezycloud.setText(enterMerchantVo.getRecommend_id());
            et_bank_name.setText(enterMerchantVo.getBank_name());
            et_user_name.setText(enterMerchantVo.getAccount_name());
            et_bank_account.setText(enterMerchantVo.getBank_accout());
            et_bank_address.setText(enterMerchantVo.getBank_full_name());
        }
    }

    /**
     * Returns true when any required field is blank after trimming. Bank name, account holder,
     * account number, referee name and referee ID are always required, and the bank address is
     * required only when countryCode is "86". The points name is never required. On a false result
     * it also writes all seven values into the activity's object as a side effect.
     */
    private boolean emptyEditText() {
        // This starting value is always overwritten by one of the two branches below.
        boolean isEmpty = true;
        String integral_name = et_integral_name.getText().toString().trim();
        String referee_name = et_referee_name.getText().toString().trim(); //推荐人姓名
        String referee_ezycloud = et_referee_ezycloud.getText().toString().trim();
        String bank_name = et_bank_name.getText().toString().trim(); //银行名称
        String user_name = et_user_name.getText().toString().trim();
        String bank_account = et_bank_account.getText().toString().trim();
        String bank_address = et_bank_address.getText().toString().trim();
        boolean isBankAddress = false;
        // For example, with countryCode "86" and a blank address, isBankAddress is true and the
        // method returns true. With any other code, or a null code, the same blank address passes
        // and is stored as "".
        if ("86".equals(countryCode)) {
            isBankAddress = TextUtils.isEmpty(bank_address);
        }
        if (TextUtils.isEmpty(bank_name) || TextUtils.isEmpty(user_name) || TextUtils.isEmpty(bank_account) || isBankAddress
            || TextUtils.isEmpty(referee_name) || TextUtils.isEmpty(referee_ezycloud)) {
            isEmpty = true;
        } else {
            isEmpty = false;
            // Passing validation assumes the activity holds a non-null object, since the setters
            // below are called without a null check.
            enterMerchantVo = ((EnterApplyActivity) getActivity()).getEnterMerchantVo();
            enterMerchantVo.setPoint_name(integral_name);
            enterMerchantVo.setRecommend_name(referee_name);
            enterMerchantVo.setRecommend_id(referee_ezycloud);
            enterMerchantVo.setBank_name(bank_name);
            enterMerchantVo.setAccount_name(user_name);
            enterMerchantVo.setBank_accout(bank_account);
            enterMerchantVo.setBank_full_name(bank_address);
        }
        return isEmpty;
    }

    private void checkRecommendPerson() {
        ProgressDialogUtil.showUnCancelDialog(getActivity(), "");
        String id = et_referee_ezycloud.getText().toString().trim();
        JSONObject requestJsonData = new JSONObject();
        String url = TaldazoHttpUtils.getRequestUrlHTTP(getActivity(), R.string.getuserinfo_request_url);
        try {
            requestJsonData.put("userid", loginUser.getUserId());
            requestJsonData.put("telnumber", loginUser.getUserNumber());
            requestJsonData.put("requestid", id);
            NetworkManager.post(getActivity(), url,
                requestJsonData.toString(), getClass(), new DefaultNetworkCallBack() {
                    @Override
                    public void onSuccess(String url, String response) {
                        ProgressDialogUtil.hide();
                        try {
                            JSONObject info_list = new JSONObject(response).optJSONObject("info_list");
                            if (info_list != null) {
                                String name = info_list.optString("name");
                                String recommendName = et_referee_name.getText().toString().trim();
                                if (recommendName.equals(name)) {
                                    ((EnterApplyActivity) getActivity()).showFragment("2");
                                } else {
                                    Toast.makeText(getActivity(), "推荐人账号与姓名不匹配", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "推荐人账号不存在", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "推荐人账号不存在", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String url, String failureText) {
                        ProgressDialogUtil.hide();
                        Toast.makeText(getActivity(), "推荐人账号不存在", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable e) {
                        super.onException(e);
                        ProgressDialogUtil.hide();
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // A true result shows the empty-field tip and stays on this page. A false result
                // has already copied the form into the shared object, so the next page sees
                // current values.
                if (emptyEditText()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.apply_basic_tip_empty), Toast.LENGTH_SHORT).show();
                } else {
                    String text = et_integral_name.getText().toString().trim();
                    // The points name is optional. The sensitive-word screen therefore runs only
                    // when it has text, and an empty name goes straight to the next page.
                    if (!TextUtils.isEmpty(text)) {
                        SensitiveWordUtil sensitiveWordUtil = new SensitiveWordUtil(getActivity());
                        // A fresh utility is built and its word list is loaded on every click,
                        // before the check can run.
                        sensitiveWordUtil.initKeyWord();
                        // A match shows the keyword warning and blocks navigation, but the values
                        // saved by emptyEditText stay in the shared object.
                        if (sensitiveWordUtil.isContaintSensitiveWord(text, 2)) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.apply_bank_keyword), Toast.LENGTH_SHORT).show();
                        } else {
                            ((EnterApplyActivity) getActivity()).showFragment("2");
                        }
                    } else {
                        ((EnterApplyActivity) getActivity()).showFragment("2");
                    }
                }
                // Clicks on any view other than tv_next fall through the switch and do nothing.
                break;
        }
    }
}
