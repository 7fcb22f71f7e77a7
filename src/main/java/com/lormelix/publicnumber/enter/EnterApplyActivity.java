/*
 * Runs a four-step form whose steps are four fragments in one container, with one fragment shown
 * at a time. A header of four tabs marks progress. onCreate reads the logged-in user, builds the
 * views, picks the merchant data and adds or finds the fragments, in that order. On a fresh start
 * it then posts two requests in sequence. The first fills option lists and texts in the first and
 * third fragments. The second loads an earlier application, whose review status can fill the forms
 * and jump to the last step. tabIndex and enterMerchantVo are the shared state, and both are saved
 * for recreation.
 */
package com.lormelix.publicnumber.enter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.arron.networklibrary.entity.ResponseEntity;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.publicnumber.enter.bean.EnterMerchantVo;
import com.lormelix.publicnumber.enter.fragment.BankInfoFragment;
import com.lormelix.publicnumber.enter.fragment.BasicInfoFragment;
import com.lormelix.publicnumber.enter.fragment.EvidenceFragment;
import com.lormelix.publicnumber.enter.fragment.SubmitVerifyFragment;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.network.DefaultNetworkCallBack;
import com.network.NetworkCallBack;
import com.network.NetworkManager;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterApplyActivity extends FragmentActivity implements View.OnClickListener, NetworkCallBack {

    /**
     * Log tag for the fragment setup messages in initFragment.
     */
    private static final String TAG = "EnterApplyActivity";
    private ImageView back;
    private TextView tv_previous;
    private ScrollView scroll_apply;
    private TextView tv_welcome;
    private TextView tv_tab_basic;
    private TextView tv_tab_bank;
    private TextView tv_tab_evidence;
    private TextView tv_tab_submit;
    private FrameLayout enter_content;
    /**
     * Read in onCreate before initView, because the welcome text needs the user name. Both
     * requests send this user's id and number.
     */
    private User loginUser;

    //当前显示的Fragment的Tab Index
    private String tabIndex = "0";// 0 BasicInfoFragment; 1 BankInfoFragment; 2 EvidenceFragment; 3 SubmitVerifyFragment;
    /**
     * Starts as an empty object. It is replaced by the launch extra on a fresh start, by the saved
     * copy after recreation, or by the server detail when the review status is "0" or "2".
     */
    private EnterMerchantVo enterMerchantVo = new EnterMerchantVo();
    /**
     * Filled in initFragment, either from the fragments the FragmentManager kept under tags "0" to
     * "3" or with new instances. The request callbacks cast these fields to their concrete types.
     */
    private Fragment basicInfoFragment;
    private Fragment bankInfoFragment;
    private Fragment evidenceFragment;
    private Fragment submitVerifyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_apply);
        // This must run before initView, which formats the user name into the welcome text.
        loginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        initView();
        // The merchant data is settled before the fragments are added, so getEnterMerchantVo
        // already returns the final object when they are created.
        initIntentData(savedInstanceState);
        initFragment(savedInstanceState);
        // Runs last because the response callbacks call methods on the fragment fields, which
        // initFragment has just assigned.
        requestData(savedInstanceState);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        tv_previous = (TextView) findViewById(R.id.tv_previous);
        tv_previous.setOnClickListener(this);

        scroll_apply = (ScrollView) findViewById(R.id.scroll_apply);
        tv_welcome = (TextView) findViewById(R.id.tv_welcome);
        String welcome = getResources().getString(R.string.apply_welcome);
        // The string resource holds a format slot for the user name, and Html.fromHtml renders any
        // markup in the result.
        tv_welcome.setText(Html.fromHtml(String.format(welcome, loginUser.getUserName())));

        tv_tab_basic = (TextView) findViewById(R.id.tv_tab_basic);
        tv_tab_bank = (TextView) findViewById(R.id.tv_tab_bank);
        tv_tab_evidence = (TextView) findViewById(R.id.tv_tab_evidence);
        tv_tab_submit = (TextView) findViewById(R.id.tv_tab_submit);
        // The container that all four fragments are added to in initFragment.
        enter_content = (FrameLayout) findViewById(R.id.enter_content);
    }

    /**
     * 初始化意图数据
     */
    private void initIntentData(Bundle savedInstanceState) {
        // A MerchantInfo extra in the launching intent sets the data on a fresh start only. After
        // recreation the saved data is kept.
        if (savedInstanceState != null) {
            // The object saved under "Merchant" in onSaveInstanceState replaces the empty default.
            enterMerchantVo = savedInstanceState.getParcelable("Merchant");
        }
        EnterMerchantVo data = getIntent().getParcelableExtra("MerchantInfo");
        if (savedInstanceState == null && data != null) {
            enterMerchantVo = data;
        }
    }

    /**
     * 向BasicInfoFragment返回商户资料
     */
    public EnterMerchantVo getEnterMerchantVo() {
        // Returns the field itself, not a copy. A caller's changes are therefore seen here and
        // saved in onSaveInstanceState.
        return enterMerchantVo;
    }

    /**
     * 请求数据,显示商家入驻条约tip_text、商家等级merchant_level、服务类别service_type
     */
    private void requestData(Bundle savedInstanceState) {
        // Only on a fresh start. After recreation neither request is sent again.
        if (savedInstanceState == null) {
            // The user cannot dismiss this dialog. It is hidden by the tip request's failure or
            // parse error, or by the detail request's success, failure or exception.
            ProgressDialogUtil.showUnCancelDialog(this, "");
            JSONObject tipData = new JSONObject();
            String tipUrl = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.enter_tip_url);
            try {
                // Body for the first request. The second request sends the id under the key
                // "userid" instead.
                tipData.put("user_id", loginUser.getUserId());
                tipData.put("user_telnumber", loginUser.getUserNumber());

                NetworkManager.post(this, tipUrl, tipData.toString(), this.getClass(), new DefaultNetworkCallBack() {
                    @Override
                    public void onSuccess(String url, String response) {
                        try {
                            // A response that is not JSON throws here. The catch below then hides
                            // the dialog, and the detail request is never sent.
                            JSONObject requestJsonData = new JSONObject(response);
                            //向BasicInfoFragment更新入驻规则文本
                            String tip_text = requestJsonData.optString("tip_text");
                            // optString gives an empty string for a missing key, so a missing
                            // tip_text leaves the fragment's text unchanged.
                            if (!TextUtils.isEmpty(tip_text)) {
                                ((BasicInfoFragment) basicInfoFragment).updataBylaw(tip_text);
                            }
                            //向BasicInfoFragment更新商家等级数据
                            ArrayList<HashMap<String, Object>> levelDatas = new ArrayList<>();
                            JSONArray levelData = requestJsonData.optJSONArray("merchant_level");
                            // optJSONArray returns null when the key is missing or is not an
                            // array. The fragment is updated only when there is at least one
                            // entry.
                            if (levelData != null && levelData.length() > 0) {
                                for (int i = 0; i < levelData.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    // optString turns each value into text. For example,
                                    // {"id":1,"name":"A","price":9.9} becomes a map
                                    // {"id":"1","name":"A","price":"9.9"}. An element that is not
                                    // an object makes getJSONObject throw, which skips the rest of
                                    // this handler.
                                    map.put("id", levelData.getJSONObject(i).optString("id"));
                                    map.put("name", levelData.getJSONObject(i).optString("name"));
                                    map.put("price", levelData.getJSONObject(i).optString("price"));
                                    levelDatas.add(map);
                                }
                                ((BasicInfoFragment) basicInfoFragment).updataMerchantLevelUi(levelDatas);
                            }
                            //向BasicInfoFragment更新行业类型数据
                            ArrayList<HashMap<String, Object>> typeDatas = new ArrayList<>();
                            JSONArray typeData = requestJsonData.optJSONArray("service_type");
                            if (typeData != null && typeData.length() > 0) {
                                for (int i = 0; i < typeData.length(); i++) {
                                    HashMap<String, Object> typeMap = new HashMap<>();
                                    typeMap.put("id", typeData.getJSONObject(i).optString("id"));
                                    typeMap.put("name", typeData.getJSONObject(i).optString("name"));
                                    // Every service type starts unchecked.
                                    typeMap.put("isChecked", false);
                                    typeDatas.add(typeMap);
                                }
                                ((BasicInfoFragment) basicInfoFragment).updataServiceTypeUi(typeDatas);
                            }

                            //向EvidenceFragment更新充值金额说明
                            String charge_tip = requestJsonData.optString("charge_tip");
                            // Only after every update above has run without an exception does the
                            // code go on to the detail request below.
                            if (!TextUtils.isEmpty(charge_tip)) {
                                ((EvidenceFragment) evidenceFragment).updataEvidenceUi(charge_tip);
                            }

                            //请求是否有未审核的入驻申请
                            requestApplyVerifyDetail();

                        } catch (Exception e) {
                            // Any exception above also skips the detail request, so the dialog
                            // must be hidden here.
                            ProgressDialogUtil.hide();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(String url, String failureText) {
                        // The tip request failed: the dialog is hidden, the failure text is shown,
                        // and no detail request follows.
                        ProgressDialogUtil.hide();
                        Toast.makeText(EnterApplyActivity.this, failureText, Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查看是否已经提交叫入驻的申请
     */
    private void requestApplyVerifyDetail() {
        JSONObject requestJsonData = new JSONObject();
        String url = TaldazoHttpUtils.getRequestUrlHTTP(EnterApplyActivity.this, R.string.enter_show_detail_url);
        try {
            requestJsonData.put("userid", loginUser.getUserId());
            requestJsonData.put("user_telnumber", loginUser.getUserNumber());
            // The activity itself is the callback, so the result arrives in onSuccess, onFailure
            // or onException below.
            NetworkManager.post(EnterApplyActivity.this, url, requestJsonData.toString(), getClass(), EnterApplyActivity.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看是否有未处理的入驻申请
     */
    @Override
    public void onSuccess(String url, String response) {
        // Hidden first, so the dialog is gone whatever the parsing below does.
        ProgressDialogUtil.hide();
        try {
            // getJSONObject throws JSONException when review_detail is missing or is not an
            // object. The catch below then leaves the form unchanged.
            JSONObject object = new JSONObject(response).getJSONObject("review_detail");
            if (object != null) {
                // Built from the server fields. It replaces enterMerchantVo only for review status
                // "0" or "2".
                EnterMerchantVo enterDetailVo = new EnterMerchantVo();
                //BasicInfoFragment
                enterDetailVo.setShop_name(object.optString("shop_name"));
                // Some server keys differ from the setter names: zip_code goes to postalcode,
                // business_id to business_or_id_license, id_number to identity_card,
                // other_merchant_class to merchant_service_other and types to ad_types.
                enterDetailVo.setPostalcode(object.optString("zip_code"));
                enterDetailVo.setShop_address(object.optString("shop_address"));
                enterDetailVo.setLeader_name(object.optString("leader_name"));
                enterDetailVo.setSubject_type(object.optString("subject_type"));
                enterDetailVo.setCompany_name(object.optString("company_name"));
                enterDetailVo.setPhone(object.optString("phone"));
                enterDetailVo.setEmail(object.optString("email"));
                enterDetailVo.setBusiness_or_id_license(object.optString("business_id"));
                enterDetailVo.setIdentity_card(object.optString("id_number"));
                enterDetailVo.setMerchant_service_other(object.optString("other_merchant_class"));
                enterDetailVo.setAd_types(object.optString("types"));
                enterDetailVo.setMerchant_class1(object.optString("merchant_class1"));
                enterDetailVo.setMerchant_class2(object.optString("merchant_class2"));
                enterDetailVo.setMerchant_class3(object.optString("merchant_class3"));
                enterDetailVo.setLocals(object.optString("locals"));
                enterDetailVo.setRegion1(object.optString("region1"));
                enterDetailVo.setRegion2(object.optString("region2"));
                enterDetailVo.setRegion3(object.optString("region3"));
                enterDetailVo.setLevel(object.optString("level"));
                enterDetailVo.setService_type(object.optString("service_type"));
                //BankInfoFragment
                enterDetailVo.setPoint_name(object.optString("point_name"));
                enterDetailVo.setAccount_name(object.optString("account_name"));
                // The server key bank_account is stored through setBank_accout.
                enterDetailVo.setBank_accout(object.optString("bank_account"));
                enterDetailVo.setBank_name(object.optString("bank_name"));
                enterDetailVo.setBank_full_name(object.optString("bank_full_name"));
                enterDetailVo.setRecommend_name(object.optString("recommend_name"));
                enterDetailVo.setRecommend_id(object.optString("recommend_id"));
                //EvidenceFragment
                JSONArray mediaUrl = object.optJSONArray("media_Url");
                List<EnterMerchantVo.PicListVo> urlList = new ArrayList<EnterMerchantVo.PicListVo>();
                if (mediaUrl != null && mediaUrl.length() > 0) {
                    for (int i = 0; i < mediaUrl.length(); i++) {
                        EnterMerchantVo.PicListVo picListVo = new EnterMerchantVo.PicListVo();
                        picListVo.setSmall_media_url(mediaUrl.optJSONObject(i).optString("media_url_small"));
                        picListVo.setMedia_url(mediaUrl.optJSONObject(i).optString("media_url"));
                        urlList.add(picListVo);
                    }
                }
                // When no media array is present, this is set to an empty list.
                enterDetailVo.setPic_list(urlList);

                //SubmitVerifyFragment
                String status = object.optString("review_status");
                // Maps the review status to the last step's mode. Status "0" shows step 3 with
                // changeUi("0"), and status "2" shows step 3 with changeUi("1"). Any other status
                // changes nothing on screen.
                if ("0".equals(status)) {
                    // Assigned before the fragments are updated, so getEnterMerchantVo and the
                    // saved state hold the same data. Only the first two fragments receive it
                    // directly; the picture list stays in the object.
                    enterMerchantVo = enterDetailVo;
                    //同步入驻申请图文资料
                    ((BasicInfoFragment) basicInfoFragment).updataUi(enterDetailVo);
                    ((BankInfoFragment) bankInfoFragment).updataUi(enterDetailVo);
                    //显示提交审核界面
                    showFragment("3");
                    ((SubmitVerifyFragment) submitVerifyFragment).changeUi("0");

                } else if ("1".equals(status)) {

                } else if ("2".equals(status)) {
                    enterMerchantVo = enterDetailVo;
                    //同步入驻申请资料
                    ((BasicInfoFragment) basicInfoFragment).updataUi(enterDetailVo);
                    ((BankInfoFragment) bankInfoFragment).updataUi(enterDetailVo);
                    //显示提交审核界面
                    showFragment("3");
                    ((SubmitVerifyFragment) submitVerifyFragment).changeUi("1");

                } else if ("3".equals(status)) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String url, String failureText) {
        // Unlike a failure of the first request, this one shows no message and only hides the
        // dialog.
        ProgressDialogUtil.hide();
    }

    @Override
    public void onResponseEntity(ResponseEntity responseEntity) {

    }

    @Override
    public void onException(Throwable throwable) {
        // An exception in the detail request also hides the dialog.
        ProgressDialogUtil.hide();
    }

    /**
     * 初始化fragment
     */
    private void initFragment(Bundle savedInstanceState) {
        Log.d(TAG, "initFragment()");
        // The saved tab is restored before the fragment loop, so each kept fragment is shown or
        // hidden to match it. The header is repainted at the same time.
        if (savedInstanceState != null) {
            tabIndex = savedInstanceState.getString("TabIndex");
            updateTabStatus(tabIndex);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        //初始化BasicInfoFragment
        basicInfoFragment = manager.findFragmentByTag("0");
        if (basicInfoFragment != null) {
            if ("0".equals(tabIndex)) {
                transaction.show(basicInfoFragment);
            } else {
                transaction.hide(basicInfoFragment);
            }
        } else {
            Log.d(TAG, "BasicInfoFragment()");
            basicInfoFragment = new BasicInfoFragment();
            // Added without a hide call, so it is the visible step on a fresh start, where
            // tabIndex is "0".
            transaction.add(R.id.enter_content, basicInfoFragment, "0");
        }

        //初始化BankInfoFragment
        bankInfoFragment = manager.findFragmentByTag("1");
        if (bankInfoFragment != null) {
            if ("1".equals(tabIndex)) {
                transaction.show(bankInfoFragment);
            } else {
                transaction.hide(bankInfoFragment);
            }
        } else {

            Log.d(TAG, "BankInfoFragment()");
            bankInfoFragment = new BankInfoFragment();
            transaction.add(R.id.enter_content, bankInfoFragment, "1");
            // New fragments for steps 1 to 3 start hidden.
            transaction.hide(bankInfoFragment);
        }

        //初始化EvidenceFragment
        evidenceFragment = manager.findFragmentByTag("2");
        if (evidenceFragment != null) {
            if ("2".equals(tabIndex)) {
                transaction.show(evidenceFragment);
            } else {
                transaction.hide(evidenceFragment);
            }
        } else {
            Log.d(TAG, "EvidenceFragment()");
            evidenceFragment = new EvidenceFragment();
            transaction.add(R.id.enter_content, evidenceFragment, "2");
            transaction.hide(evidenceFragment);
        }

        //初始化SubmitVerifyFragment
        submitVerifyFragment = manager.findFragmentByTag("3");
        if (submitVerifyFragment != null) {
            if ("3".equals(tabIndex)) {
                transaction.show(submitVerifyFragment);
            } else {
                transaction.hide(submitVerifyFragment);
            }
        } else {
            Log.d(TAG, "SubmitVerifyFragment()");
            submitVerifyFragment = new SubmitVerifyFragment();
            transaction.add(R.id.enter_content, submitVerifyFragment, "3");
            transaction.hide(submitVerifyFragment);
        }

        // A plain commit is fine here because onCreate runs before any state is saved.
        transaction.commit();
    }

    /**
     * 显示上一个fragment
     */
    private void showPreviousFragment() {
        // Steps back only from tab "1" or "2". On tabs "0" and "3" it does nothing, and
        // showFragment hides the previous button on those tabs.
        if ("1".equals(tabIndex)) {
            showFragment("0");
        } else if ("2".equals(tabIndex)) {
            showFragment("1");
        }
    }

    /**
     * 显示对应 Tab 的fragment
     */
    public void showFragment(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Updated before the transaction, so onSaveInstanceState and showPreviousFragment see the
        // new step.
        this.tabIndex = tag;
        updateTabStatus(tag);
        if ("0".equals(tag)) {
            // Resets the outer scroll view so each step opens at the top.
            scroll_apply.scrollTo(0, 0);
            tv_previous.setVisibility(View.GONE);
            transaction.show(basicInfoFragment);
            transaction.hide(bankInfoFragment);
            transaction.hide(evidenceFragment);
            transaction.hide(submitVerifyFragment);
        } else if ("1".equals(tag)) {
            scroll_apply.scrollTo(0, 0);
            tv_previous.setVisibility(View.VISIBLE);
            transaction.hide(basicInfoFragment);
            transaction.show(bankInfoFragment);
            transaction.hide(evidenceFragment);
            transaction.hide(submitVerifyFragment);
        } else if ("2".equals(tag)) {
            scroll_apply.scrollTo(0, 0);
            tv_previous.setVisibility(View.VISIBLE);
            transaction.hide(basicInfoFragment);
            transaction.hide(bankInfoFragment);
            transaction.show(evidenceFragment);
            transaction.hide(submitVerifyFragment);
        } else if ("3".equals(tag)) {
            scroll_apply.scrollTo(0, 0);
            tv_previous.setVisibility(View.GONE);
            transaction.hide(basicInfoFragment);
            transaction.hide(bankInfoFragment);
            transaction.hide(evidenceFragment);
            transaction.show(submitVerifyFragment);
        }

        // showFragment is also called from a network callback, which can arrive after the state
        // was saved. In that case a plain commit would throw IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 更新各个Tab的显示
     *
     * @param tabIndex 对应Tab的index， 0 BasicInfoFragment; 1 BankInfoFragment; 2 EvidenceFragment; 3 SubmitVerifyFragment;
     */
    public void updateTabStatus(String tabIndex) {
        // The current step and all steps before it get the highlight color and a "down" drawable,
        // while later steps get gray and an "up" drawable. For example, tab "2" highlights basic,
        // bank and evidence and leaves submit gray.
        if ("0".equals(tabIndex)) {
            tv_tab_basic.setTextColor(getResources().getColor(R.color.eunion_title_tab_bg));
            tv_tab_basic.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.one_down), null, null);

            tv_tab_bank.setTextColor(getResources().getColor(R.color.gray));
            tv_tab_bank.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.two_up), null, null);

            tv_tab_evidence.setTextColor(getResources().getColor(R.color.gray));
            tv_tab_evidence.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.three_up), null, null);

            tv_tab_submit.setTextColor(getResources().getColor(R.color.gray));
            tv_tab_submit.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.four_up), null, null);
        } else if ("1".equals(tabIndex)) {
            tv_tab_basic.setTextColor(getResources().getColor(R.color.eunion_title_tab_bg));
            tv_tab_basic.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.one_down), null, null);

            tv_tab_bank.setTextColor(getResources().getColor(R.color.eunion_title_tab_bg));
            tv_tab_bank.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.two_down), null, null);

            tv_tab_evidence.setTextColor(getResources().getColor(R.color.gray));
            tv_tab_evidence.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.three_up), null, null);

            tv_tab_submit.setTextColor(getResources().getColor(R.color.gray));
            tv_tab_submit.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.four_up), null, null);
        } else if ("2".equals(tabIndex)) {
            tv_tab_basic.setTextColor(getResources().getColor(R.color.eunion_title_tab_bg));
            tv_tab_basic.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.one_down), null, null);

            tv_tab_bank.setTextColor(getResources().getColor(R.color.eunion_title_tab_bg));
            tv_tab_bank.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.two_down), null, null);

            tv_tab_evidence.setTextColor(getResources().getColor(R.color.eunion_title_tab_bg));
            tv_tab_evidence.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.three_down), null, null);

            tv_tab_submit.setTextColor(getResources().getColor(R.color.gray));
            tv_tab_submit.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.four_up), null, null);
        } else if ("3".equals(tabIndex)) {
            tv_tab_basic.setTextColor(getResources().getColor(R.color.eunion_title_tab_bg));
            tv_tab_basic.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.one_down), null, null);

            tv_tab_bank.setTextColor(getResources().getColor(R.color.eunion_title_tab_bg));
            tv_tab_bank.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.two_down), null, null);

            tv_tab_evidence.setTextColor(getResources().getColor(R.color.eunion_title_tab_bg));
            tv_tab_evidence.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.three_down), null, null);

            tv_tab_submit.setTextColor(getResources().getColor(R.color.eunion_title_tab_bg));
            tv_tab_submit.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.four_down), null, null);
        }
    }

    /**
     * 处理返回结果：请求码3成功时回到第一个Tab，当前为EvidenceFragment时转交给它处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("EvidenceFragment", "SubmitVerifyFragment()" + tabIndex + requestCode + resultCode);
        // When request code 3 returns RESULT_OK, the form goes back to the first step.
        if (requestCode == 0x0003 && resultCode == RESULT_OK) {
            showFragment("0");
        }
        // This is checked after the possible switch above. If request code 3 succeeded, tabIndex
        // is now "0" and the result is not forwarded to the evidence fragment.
        if ("2".equals(tabIndex)) {
            evidenceFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both values are written before super, and initFragment and initIntentData read them back
        // under the same keys.
        outState.putString("TabIndex", tabIndex);
        outState.putParcelable("Merchant", enterMerchantVo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon closes the activity. The previous button moves one step back.
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.tv_previous) {
            showPreviousFragment();
        }
    }
}
