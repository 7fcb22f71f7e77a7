/*
 * Main union merchant screen: on creation it loads the login user and shows a non-cancellable
 * progress dialog. It then asks EUnionHttpUtils for the category, region and order lists, with
 * this activity receiving the callback. A successful result is packed into a bundle, used to add
 * the "all" fragment and cached as JSON per locale. A failed request falls back to that cache.
 * Tabs switch between the "all" and "attention" fragments by hide and show. The tv_go button
 * chains two POST requests, whose results decide between a toast and opening EnterApplyActivity.
 */
package com.lormelix.publicnumber;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.bo.MerchantOrderInfo;
import com.lormelix.bo.MerchantRegionInfo;
import com.lormelix.bo.MerchantVo;
import com.lormelix.bo.User;
import com.lormelix.publicnumber.enter.EnterApplyActivity;
import com.lormelix.publicnumber.enter.bean.EnterMerchantVo;
import com.lormelix.publicnumber.fragment.AllMerchantFragment;
import com.lormelix.publicnumber.fragment.AttentionFragment;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.network.DefaultNetworkCallBack;
import com.network.NetworkManager;
import com.umeng.analytics.MobclickAgent;

import hk.taldazo.common.log.Log;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * E商联盟主界面
 */
public class EUnionMainActivity extends FragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, EUnionHttpUtils.GetMerchantVoCallBack {
    public static final String TAG = "EUnionMainActivity";
    private ImageView back;
    private RadioGroup rg_tab;
    private RadioButton rb_all, rb_attention;
    //搜索按钮
    private ImageView iv_search;
    private LinearLayout tv_go;

    private AllMerchantFragment allFragment;
    private AttentionFragment attention;
    /**
     * Read from the "isInMain" intent extra; when true the back button is hidden.
     */
    private boolean isInMain;
    /**
     * Stays null until the config lists arrive or are read from cache; while null, tab changes are
     * ignored.
     */
    private Bundle bundle;
    private String regionCode = "near";//region:near周边
    private String categoryCode = "all";
    private String orderCode = "2";//排序
    //联盟接口帮助类
    private EUnionHttpUtils eUnionHttpUtils;
    //判断当前是否在"全部联盟区"
    private boolean isAllMerchant = true;
    private SharedPreferencesUtil sharedPreferencesUtil;

    private User mLoginUser;
    /**
     * Written by the merchant info request and read when the apply detail request opens the apply
     * screen; if the first request fails, whatever value it already held is passed on.
     */
    private EnterMerchantVo enterMerchantVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eunion_main);
        // Must run before initTilteBar, because isInMain decides the back button's visibility
        // there.
        initIntentData();
        initTilteBar();

        // The user must be set before initData, which reads its user id for the config request.
        mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        eUnionHttpUtils = new EUnionHttpUtils(this, mLoginUser);
        sharedPreferencesUtil = new SharedPreferencesUtil(this);

        // The flag is stored as false every time this screen is created.
        sharedPreferencesUtil.put("isFirstIntoEunion", false);

        initData();
    }

    private void initIntentData() {
        isInMain = getIntent().getBooleanExtra("isInMain", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 获取区域、品类、排序配置，
     * 用bundle列表分别把区域等传递相应的Fragment
     */
    private void initData() {
        ProgressDialogUtil.showUnCancelDialog(this, "");
        // Passing this makes the result arrive in onSuccess or onFailed below, and each of them
        // hides the dialog.
        eUnionHttpUtils.getEunionConfigList(mLoginUser.getUserId(), this);
    }

    private void initTilteBar() {
        back = (ImageView) findViewById(R.id.back);//返回
        back.setOnClickListener(this);
        back.setVisibility(isInMain ? View.GONE : View.VISIBLE);

        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        rg_tab.setOnCheckedChangeListener(this);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        rb_attention = (RadioButton) findViewById(R.id.rb_attention);

        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        tv_go = (LinearLayout) findViewById(R.id.tv_go);
        tv_go.setOnClickListener(this);

    }

    /**
     * Looks up the "all" tag first, so a fragment restored by the manager after recreation is
     * reused instead of adding a second copy. Only a newly created fragment gets the bundle as
     * arguments. commitAllowingStateLoss lets the commit go through even when the network result
     * arrives after the state has been saved.
     */
    private void setDefaultFragment(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        allFragment = (AllMerchantFragment) fm.findFragmentByTag("all");
        if (allFragment == null) {
            allFragment = new AllMerchantFragment();
            allFragment.setArguments(bundle);
            fm.beginTransaction().add(R.id.eunion_content, allFragment, "all").commitAllowingStateLoss();
        }
    }

    @Override
    public void onSuccess(MerchantVo merchantVo) {
        // The callback can come back after the activity has started finishing; in that case
        // nothing is touched.
        if (!isFinishing()) {
            ProgressDialogUtil.hide();
            Bundle bundle = new Bundle();
            // The casts require the returned lists to be Serializable at runtime, such as
            // ArrayList, or a ClassCastException is thrown.
            bundle.putSerializable("categoryInfos", (Serializable) merchantVo.getCategorys());
            bundle.putSerializable("regionInfos", (Serializable) merchantVo.getRegions());
            bundle.putSerializable("orderInfos", (Serializable) merchantVo.getOrders());
            setDefaultFragment(bundle);
            String json = JSON.toJSONString(merchantVo);
            // The key is prefixed with the current locale, e.g. "zh_CN" gives "zh_CN_MerchantVo",
            // so each language keeps its own cached copy for onFailed.
            sharedPreferencesUtil.put(getResources().getConfiguration().locale.toString() + "_MerchantVo", json);
            this.bundle = bundle;
        }
    }

    @Override
    public void onFailed(String error) {
        if(!isFinishing()){
            ProgressDialogUtil.hide();
            // Restores the copy saved by onSuccess for the same locale.
            String json = sharedPreferencesUtil.getString(getResources().getConfiguration().locale.toString()+"_MerchantVo","");
            MerchantVo merchantVo = JSON.parseObject(json, MerchantVo.class);
            if (merchantVo != null){
                List<MerchantCategoryInfo> categoryInfos = merchantVo.getCategorys();
                List<MerchantRegionInfo> regionInfos= merchantVo.getRegions();
                List<MerchantOrderInfo> orderInfos= merchantVo.getOrders();
                // If any list is missing, no fragment is added and bundle stays null, so the tabs
                // stay inert.
                if (categoryInfos == null || regionInfos == null|| orderInfos == null){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("categoryInfos", (Serializable) categoryInfos);
                bundle.putSerializable("regionInfos", (Serializable)regionInfos);
                bundle.putSerializable("orderInfos", (Serializable) orderInfos);
                setDefaultFragment(bundle);
                this.bundle = bundle;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // No switching happens until config data exists, because new fragments need the bundle as
        // arguments.
        if (bundle != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (checkedId == R.id.rb_all) {
                isAllMerchant = true;
                if (allFragment == null) {
                    allFragment = new AllMerchantFragment();
                    allFragment.setArguments(bundle);
                }
                // Checks whether the fragment is really attached to the manager, not just created,
                // to choose between show and add.
                AllMerchantFragment addedAllFragment = (AllMerchantFragment) fm.findFragmentByTag("all");
                if (addedAllFragment != null) {
                    // After recreation the manager may hold a restored attention fragment that
                    // this field does not yet reference.
                    if (attention == null) {
                        attention = (AttentionFragment) fm.findFragmentByTag("attention");
                    }
                    if (attention != null) {
                        ft.hide(attention);
                    }
                    ft.show(allFragment);
                } else {
                    ft.add(R.id.eunion_content, allFragment, "all");
                }
            } else if (checkedId == R.id.rb_attention) {
                isAllMerchant = false;
                // Reuses a restored attention fragment before creating a new one.
                if (attention == null) {
                    attention = (AttentionFragment) fm.findFragmentByTag("attention");
                }
                if (attention == null) {
                    attention = new AttentionFragment();
                    attention.setArguments(bundle);
                }
                AttentionFragment addedAttention = (AttentionFragment) fm.findFragmentByTag("attention");
                // allFragment is non-null here, since bundle is only set after setDefaultFragment
                // assigned it.
                ft.hide(allFragment);
                if (addedAttention != null) {
                    ft.show(attention);
                } else {
                    ft.add(R.id.eunion_content, attention, "attention");
                }
            }
            // Hide, show and add are applied together in this single commit.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.iv_search) {
            // Search goes to whichever tab is current.
            if (isAllMerchant) {
                if (allFragment != null) {
                    allFragment.search();
                }
            } else {
                // Reached only after the attention tab was chosen, which always assigns attention.
                attention.search();
            }
        } else if (id == R.id.tv_go) {
            requestEunionMerchant();
        }
    }
    /**
     * 根据userid去服务器请求店铺信息
     */
    private void requestEunionMerchant() {
        // The dialog stays up across both chained requests and is hidden in each path that ends
        // the chain.
        ProgressDialogUtil.showUnCancelDialog(this, "");
        JSONObject requestJsonData = new JSONObject();
        String url = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.getMerchantInfo);
        try {
            requestJsonData.put("userid", mLoginUser.getUserId());
            NetworkManager.post(this, url, requestJsonData.toString(), this.getClass(), new DefaultNetworkCallBack() {
                @Override
                public void onSuccess(String url, String response) {
                    Log.d(TAG, response.toString());
                    enterMerchantVo = new EnterMerchantVo();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject merchants = jsonObject.getJSONObject("merchant");
                        String is_eunion_merchant = merchants.getString("is_eunion_merchant");
                        // A value of "1" marks the user as already a union merchant, so the chain
                        // stops with a toast.
                        if ("1".equals(is_eunion_merchant)) {
                            ProgressDialogUtil.hide();
                            Toast.makeText(EUnionMainActivity.this,getResources().getString(R.string.apply_is_eunion),Toast.LENGTH_SHORT).show();
                        }else {
                            enterMerchantVo.setUser_id(merchants.getString("userid"));
                            enterMerchantVo.setUser_telnumber(merchants.getString("telnumber"));
                            enterMerchantVo.setShop_name(merchants.getString("mername"));
                            enterMerchantVo.setLeader_name(merchants.getString("leader"));
                            enterMerchantVo.setPhone(merchants.getString("phone"));
                            enterMerchantVo.setRegocde(merchants.getString("rgcode"));
                            enterMerchantVo.setEmail(merchants.getString("mermail"));
                            enterMerchantVo.setAccount_name(merchants.getString("bankaccountname"));
                            enterMerchantVo.setBank_accout(merchants.getString("bankaccount"));
                            enterMerchantVo.setBank_name(merchants.getString("bankname"));
                            enterMerchantVo.setBank_full_name(merchants.getString("bankopenname"));

                            // The second region and class levels start empty.
                            enterMerchantVo.setRegion2("");
                            enterMerchantVo.setRegion3("");
                            enterMerchantVo.setMerchant_class1("");
                            enterMerchantVo.setMerchant_class2("");
                            enterMerchantVo.setMerchant_class3("");
                            /** 继续请求接口，判断是否进入申请页面 */
                            requestApplyDetailData();
                        }
                    } catch  (JSONException e) {
                        // A malformed response ends the chain here with only the dialog hidden.
                        ProgressDialogUtil.hide();
                        e.printStackTrace();
                    }
                }
                // Even without merchant info, the apply detail request still runs.
                @Override
                public void onFailure(String url, String failureText) {
                    // 继续请求申请详情
                    requestApplyDetailData();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续请求接口，判断是否进入申请页面
     */
    private void requestApplyDetailData() {
        JSONObject requestJsonData = new JSONObject();
        String url = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.enter_show_detail_url);
        try {
            requestJsonData.put("userid", mLoginUser.getUserId());
            // The apply detail request also sends the user's number, unlike the merchant info
            // request.
            requestJsonData.put("user_telnumber", mLoginUser.getUserNumber());
            NetworkManager.post(this, url, requestJsonData.toString(), this.getClass(), new DefaultNetworkCallBack() {
                @Override
                public void onSuccess(String url, String response) {
                    // Hidden first, since every outcome below ends the chain.
                    ProgressDialogUtil.hide();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONObject throws JSONException when the key is absent, and the catch
                        // below absorbs it.
                        JSONObject review_detail = jsonObject.getJSONObject("review_detail");
                        if (review_detail != null) {
                            // optString yields an empty string for a missing key, so only the
                            // exact values "0" and "1" lead to a reaction; anything else does
                            // nothing.
                            String is_open = review_detail.optString("is_open");
                            if ("0".equals(is_open)) {
                                Toast.makeText(EUnionMainActivity.this, getResources().getString(R.string.apply_thraw), Toast.LENGTH_SHORT).show();
                            } else if ("1".equals(is_open)) {
                                Intent intent = new Intent(EUnionMainActivity.this, EnterApplyActivity.class);
                                // Carries the merchant details gathered by requestEunionMerchant
                                // to the apply screen.
                                intent.putExtra("MerchantInfo", enterMerchantVo);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, String failureText) {
                    ProgressDialogUtil.hide();
                    // Shows the network layer's failure text directly to the user.
                    Toast.makeText(EUnionMainActivity.this, failureText, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
