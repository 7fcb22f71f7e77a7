/*
 * Shows the logged-in user's referral screen: who referred them, how many people they invited, a
 * share link and QR entry, and a form to set a referrer from a country code plus phone number. The
 * display is rendered from per-user SharedPreferences values by setReferrerInfo, which starts a
 * fetch from the get-referrer URL when nothing is cached yet or on the first render.
 * onHttpTaskSuccess writes the server reply back into those preferences and posts SUCCESS_PROMPT
 * to mHandler, which renders again with isFirst false, so a render after a fetch does not start
 * another one. Setting a referrer runs btn_ok, sendMsgToServer, startSetReferrer, and its reply
 * takes the same store-then-render path. onCreate must call initData before initUI, because
 * initUI's first render can already send a request to URL_GET_REFERRER.
 */
package com.lormelix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.base.SettingBaseActivity;
import com.lormelix.bo.ReferrerInfo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.data.UserDataManager;
import com.lormelix.parser.GetReferrerInfoParser;
import com.lormelix.parser.SetReferrerParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.PhoneBookUtils;
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInviteNewActivity extends SettingBaseActivity implements View.OnClickListener {

    private static final String TAG = ContactInviteNewActivity.class.getSimpleName();
    /**
     * Matches the "recommend" extra that this screen puts into its result intent after a referrer
     * change or a checkbox toggle.
     */
    public static final String CONTACT_INVITE_RECOMMEND = "recommend";
    public static final int CONTACT_INVITE_CODE = 1003;//请求码
    private EditText tv_code;
    private EditText et_phoneNumber;
    private ImageView btn_back;
    private View rl_region;
    private View rl_invite;
    private View btn_ok;
    private View ly_invite_success;
    //我邀请的人数
    private TextView tv_my_invite_num;
    //分享的内容
    private String defautShareContent;
    private TextView tv_country;
    private Configuration configuration;
    /**
     * Country calling code without the leading plus, e.g. "852"; it starts from a string resource
     * and is replaced by the saved preference or by the code picker's result, then prefixed to the
     * typed number.
     */
    private String code;
    private TextView tv_who_invite_me;
    /**
     * Filled from the "pref_username_key" preference in sendMsgToServer and sent as user_number
     * when setting a referrer.
     */
    private String installPhone;
    private View rl_share_area;
    private View tv_copy_link;
    private EditText et_shark_link;
    private CheckBox cb_select;
    /**
     * Last value read from the per-user hide-prompt preference; it defaults to false when nothing
     * is stored.
     */
    private boolean isSelect;
    private View ly_my_invite_num;
    private ImageView iv_invite_arrow;
    /**
     * Numbers the user has invited, from the last successful fetch; null until then, which keeps
     * the recommend-list click showing a toast instead.
     */
    private List<String> recommendList;
    /**
     * Both counters stay at 0 until a fetch succeeds and the following render copies the list size
     * into recommandNumber.
     */
    private int totalAward = 0;
    private int recommandNumber = 0;
    private TextView tv_qr_link;
    private SharedPreferencesUtil mShared;
    private View ly_setting_invite;
    private TextView tv_setting_invite_tip;
    private User mLoginUser;
    /**
     * Request URLs are also compared against taskResult.getUrl() to tell the two replies apart, so
     * each must be built once and kept unchanged.
     */
    private String URL_GET_REFERRER;
    private String URL_SET_REFERRER;
    /**
     * Text shared by the invite row; it starts as the default share text and is replaced by the
     * cached SMS URL when one exists for this user and language.
     */
    private String smstext;
    private LinearLayout invateto_other;
    /**
     * Message codes for mHandler; only SUCCESS_PROMPT is posted by this class's HTTP callbacks.
     */
    private static final int SHARE_SUCCESS = 1;
    private static final int SHARE_FAIL = 2;
    private static final int SUCCESS_PROMPT = 3;
    private static final int FAIL_PROMPT = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friend_new);
        mShared = new SharedPreferencesUtil(this);
        configuration = new AndroidConfiguration(this);
        // The logged-in user is read before anything else, because the share text and every
        // per-user preference key start with the user number.
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        code = getString(R.string.default_code_no_plus);
        // The user number is Base64-encoded with flags 0 and inserted into the share-text
        // resource.
        defautShareContent = getString(R.string.taldazo_share, Base64.encodeToString(mLoginUser.getUserNumber().getBytes(), 0));
        smstext = defautShareContent;
        initData();
        initUI();
    }

    private void initData() {
        URL_GET_REFERRER = TaldazoHttpUtils.getRequestUrl(this, R.string.get_referrer_url);
        // The get request goes through getRequestUrl with startHttpsTask and the set request
        // through getRequestUrlHTTP with startHttpTask; each builder is paired with its own task
        // starter.
        URL_SET_REFERRER = TaldazoHttpUtils.getRequestUrlHTTP(this, R.string.set_referrer_url);
    }

    private void initUI() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        rl_invite = findViewById(R.id.rl_invite);
        rl_invite.setOnClickListener(this);

        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        rl_region = findViewById(R.id.rl_region);
        rl_region.setOnClickListener(this);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_code = (EditText) findViewById(R.id.tv_code);
        tv_code.setOnClickListener(this);
        et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
        ly_setting_invite = findViewById(R.id.ly_setting_invite);
        //已设置推荐人的布局
        ly_invite_success = findViewById(R.id.ly_invite_success);
        tv_setting_invite_tip = (TextView) findViewById(R.id.tv_setting_invite_tip);
        //我邀请的人数
        tv_my_invite_num = (TextView) findViewById(R.id.tv_my_invite_num);
        //谁邀请了我
        tv_who_invite_me = (TextView) findViewById(R.id.tv_who_invite_me);
        //我邀请的人数区域
        ly_my_invite_num = findViewById(R.id.ly_my_invite_num);
        //箭头
        iv_invite_arrow = (ImageView) findViewById(R.id.iv_invite_arrow);
        //分享区域

        rl_share_area = findViewById(R.id.rl_share_area);
        //复制链接
        tv_copy_link = findViewById(R.id.tv_copy_link);
        tv_copy_link.setOnClickListener(this);
        //分享链接
        et_shark_link = (EditText) findViewById(R.id.et_shark_link);
        et_shark_link.setOnClickListener(this);
        //选择时显示或者隐藏
        cb_select = (CheckBox) findViewById(R.id.cb_select);
        // 邀请二维码
        tv_qr_link = (TextView) $(R.id.tv_qr_link);
        tv_qr_link.setOnClickListener(this);

        cb_select.setEnabled(true);
        invateto_other = (LinearLayout) findViewById(R.id.invateto_other);

        // Toggling stores the choice under userNumber plus the hide-prompt key, returns RESULT_OK
        // with "recommend" true to the caller, and re-renders without fetching. Because
        // CompoundButton fires only on a real change, the setChecked call inside setReferrerInfo,
        // which restores this same stored value, does not loop back here.
        cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //存储到SharedPreferencesUtil里面的值
                mShared.put(mLoginUser.getUserNumber() + getString(R.string.pref_referrer_hide_prompt), isChecked);
                Intent intent = new Intent();
                intent.putExtra("recommend", true);
                setResult(RESULT_OK, intent);
                setReferrerInfo(false);
            }
        });

        // 获取国家代码
        String code = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_code_key", null);
        if (code != null) {
            tv_code.setText("+" + code);
            this.code = code;
        }
        // 获取国家名
        String name = InternationalCodeManager.getCountryNameByCode(this, this.code);
        tv_country.setText(name);
        //设置显示信息
        setReferrerInfo(true);
    }

    /**
     * Renders from cached preferences and decides whether to fetch. Keys are userNumber + resource
     * string, and the URL keys also append the network language header, so a change of language
     * reads other entries. A null referrer means nothing was ever fetched, so it fetches whatever
     * isFirst is; after a fetch the handler calls this again with false, and the stored value, now
     * non-null, stops a second request.
     */
    private void setReferrerInfo(final boolean isFirst) {
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        SharedPreferencesUtil mShared = new SharedPreferencesUtil(this);
        String referrerNumber = mShared.getString(mLoginUser.getUserNumber() + getString(R.string.pref_recommend_who), null);
        //我邀请的人数
        String inviteNum = mShared.getString(mLoginUser.getUserNumber() + getString(R.string.pref_invite_num), null);

        // onHttpTaskSuccess stores a null URL as the text "null", so that string is treated like
        // an absent one below.
        String url = mShared.getString(mLoginUser.getUserNumber() + getString(R.string.pref_invite_url) + LanguageUtils.getNetHeadLanauge(this), null);
        String smsurl = mShared.getString(mLoginUser.getUserNumber() + getString(R.string.pref_invite_smsurl) + LanguageUtils.getNetHeadLanauge(this), null);
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            rl_share_area.setVisibility(View.VISIBLE);
            et_shark_link.setText(url);
        } else {
            rl_share_area.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(smsurl) && !"null".equals(smsurl)) {
            smstext = smsurl;
        }
        // Invite count is stored as a decimal string; "0" leaves the row without arrow or click,
        // while "3" shows the arrow and makes invateto_other open RefereeListActivity.
        if (inviteNum == null) {
            ly_my_invite_num.setVisibility(View.GONE);
            invateto_other.setOnClickListener(null);
            iv_invite_arrow.setVisibility(View.GONE);
        } else {
            if (inviteNum.startsWith("0")) {
                invateto_other.setOnClickListener(null);
                iv_invite_arrow.setVisibility(View.GONE);
            } else {
                invateto_other.setOnClickListener(this);
                iv_invite_arrow.setVisibility(View.VISIBLE);
            }
            ly_my_invite_num.setVisibility(View.VISIBLE);
            tv_my_invite_num.setText(inviteNum);
        }
        if (referrerNumber == null) {
            //说明还没加载数据，开始加载数据
            startGetReferrerInfo(mLoginUser.getUserNumber(), mLoginUser.getUserId());
        } else {
            if (isFirst) {
                startGetReferrerInfo(mLoginUser.getUserNumber(), mLoginUser.getUserId());
            }
            // "notset" is what a fetch stores when no usable referrer came back; in that case, or
            // for an empty value, the form to set a referrer is shown instead of the result.
            if (!"notset".equals(referrerNumber) && !"".equals(referrerNumber)) {
                tv_setting_invite_tip.setVisibility(View.GONE);
                ly_setting_invite.setVisibility(View.GONE);
                ly_invite_success.setVisibility(View.VISIBLE);
                String inviteStr;
                //谁邀请了我
                if (!TextUtils.isEmpty(referrerNumber) && referrerNumber.length() >= 4) {
                    inviteStr = getString(R.string.who_invite_me, " ******" + referrerNumber.substring(referrerNumber.length() - 4));
                } else {
                    inviteStr = getString(R.string.who_invite_me, " ******" + referrerNumber);
                }
                tv_who_invite_me.setText(inviteStr);
            } else {
                tv_setting_invite_tip.setVisibility(View.VISIBLE);
                ly_setting_invite.setVisibility(View.VISIBLE);
                ly_invite_success.setVisibility(View.GONE);
                //获取显示或者隐藏的boolean值  默认显示
                isSelect = mShared.get(mLoginUser.getUserNumber() + getString(R.string.pref_referrer_hide_prompt), false);
                cb_select.setChecked(isSelect);
            }
            // recommendList is set only by a successful fetch, so this count is refreshed on the
            // render that the fetch posts.
            if (recommendList != null) {
                recommandNumber = recommendList.size();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.rl_show_referrer:
                break;
            case R.id.rl_show_recommend:
                // Both the list and a positive count are required; the list is cast to ArrayList,
                // which holds for what the fetch reply provides only if the parser builds an
                // ArrayList.
                if (recommendList != null && recommandNumber > 0) {
                    Intent intent = new Intent(this, RecommendListActivity.class);
                    intent.putStringArrayListExtra("recommendList", (ArrayList<String>) recommendList);
                    intent.putExtra("totalAward", totalAward);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.set_serferrer_prompt), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_invite:// 邀请朋友
                //分享短信
                AppContextUtils.shareTextContentBySystem(this, getTitle().toString(), smstext);
                break;
            case R.id.tv_copy_link:// 复制链接
                // Copies the share link as currently shown in the field, not the value held in
                // preferences.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(et_shark_link.getText().toString());
                AppContextUtils.showToast(this, R.string.copy_successful);
                break;
            case R.id.et_shark_link://分享链接
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.invite_friend_2));
                intent.putExtra("url", et_shark_link.getText().toString());
                startActivity(intent);
                break;
            case R.id.rl_show_ranking_list://排行榜
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.recommend_ranking_list));
                intent.putExtra("url", getString(R.string.ranking_list_url));
                startActivity(intent);
                break;
            case R.id.tv_code:
            case R.id.rl_region:
                // 选择国家代码
                startActivityForResult(new Intent(this, InternationalCodeActivity.class), 0);
                break;
            case R.id.btn_ok:
                // 设置推荐人
                String phoneNumber = et_phoneNumber.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, R.string.invite_number_request, Toast.LENGTH_SHORT).show();
                } else {
                    // Uses the country code without plus, joined directly to the number after
                    // filterStartWith0, so the sent number has the form code + digits with no
                    // separator.
                    String contactPhonenum = code + PhoneBookUtils.filterStartWith0(et_phoneNumber.getText().toString());
                    sendMsgToServer(contactPhonenum);
                }
                break;
            case R.id.tv_qr_link:
                intent = new Intent(this, QRCodeShakeLinkActivity.class);
                intent.putExtra("shakeLink", et_shark_link.getText().toString());
                startActivity(intent);
                break;
            case R.id.invateto_other:
                intent = new Intent(this, RefereeListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends user_number and userid to the get-referrer URL; the reply comes back in
     * onHttpTaskSuccess, matched by URL. A JSONException only prints a trace, so no request is
     * made and the screen keeps its cached state.
     */
    private void startGetReferrerInfo(String number, String userid) {
        JSONObject requestJsonData = new JSONObject();
        try {
            requestJsonData.put("user_number", number);
            requestJsonData.put("userid", userid);
            RequestVo vo = new RequestVo(URL_GET_REFERRER, requestJsonData, new GetReferrerInfoParser());
            startHttpsTask(vo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * contactNumber is also passed as the request's extra object, which onHttpTaskSuccess reads
     * back with getFinalObject to learn which number was accepted.
     */
    private void startSetReferrer(String installPhone, String contactNumber) {
        try {
            JSONObject requestJsonData = new JSONObject();
            requestJsonData.put("user_number", installPhone);
            requestJsonData.put("referee", contactNumber);
            RequestVo vo = new RequestVo(URL_SET_REFERRER, requestJsonData, new SetReferrerParser(), contactNumber);
            // isProgress is a base-class flag set before the task starts.
            isProgress = true;
            startHttpTask(vo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the code picker's reply is handled; its integer code, e.g. 852, becomes "+852" in
        // the field and "852" in this.code.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            int code = data.getIntExtra("code", 0);
            String name = data.getStringExtra("name");
            tv_country.setText(name);
            tv_code.setText("+" + code);
            this.code = code + "";
        }
    }

    /**
     * Refuses to set the user's own number as referrer: the stored login number is compared as a
     * plain string with code + number, so the two must be written the same way to match.
     */
    private void sendMsgToServer(String contactPhonenum) {
        installPhone = mShared.getString("pref_username_key", "");

        if (installPhone.equals(contactPhonenum)) {
            Toast.makeText(ContactInviteNewActivity.this, R.string.should_not_own_phonenum, Toast.LENGTH_SHORT).show();
        } else {
            startSetReferrer(installPhone, contactPhonenum);
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views; SUCCESS_PROMPT returns RESULT_OK with "recommend" true and re-renders from the
     * preferences just written.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (SHARE_SUCCESS == msg.what) {
                Toast.makeText(ContactInviteNewActivity.this, R.string.weibo_share_success, Toast.LENGTH_LONG).show();
            } else if (SHARE_FAIL == msg.what) {
                Toast.makeText(ContactInviteNewActivity.this, R.string.try_next_time, Toast.LENGTH_SHORT).show();
            } else if (SUCCESS_PROMPT == msg.what) {
                Intent intent = new Intent();
                intent.putExtra("recommend", true);
                setResult(RESULT_OK, intent);
                setReferrerInfo(false);
            } else if (FAIL_PROMPT == msg.what) {
            }

            super.handleMessage(msg);
        }

    };

    @Override
    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        // Only replies with state -1 are handled here; the URL tells the get-referrer reply from
        // the set-referrer one.
        if (-1 == taskResult.getState() && taskResult.getUrl().equals(URL_GET_REFERRER)) {
            ReferrerInfo referrerInfo = (ReferrerInfo) taskResult.getResult();
            String result = referrerInfo.getResult();
            if ("success".equals(result)) {
                // Award values are stored under global keys, without the user-number prefix that
                // the other values use.
                mShared.putString(getString(R.string.pref_referrer_award), referrerInfo.getSetRefereeAward() + "");
                mShared.putString(getString(R.string.pref_recommend_award), referrerInfo.getInviteAward() + "");
                String shakeurl = referrerInfo.getUrl();
                String smsurl = referrerInfo.getSmsurl();
                // A null URL is saved as the text "null", which setReferrerInfo treats as absent.
                mShared.putString(mLoginUser.getUserNumber() + getString(R.string.pref_invite_url) + LanguageUtils.getNetHeadLanauge(this), shakeurl + "");
                mShared.putString(mLoginUser.getUserNumber() + getString(R.string.pref_invite_smsurl) + LanguageUtils.getNetHeadLanauge(this), smsurl + "");
                String referrerNumber = null;
                List<String> mList = referrerInfo.getReferrerList();
                // Only the first entry of the referrer list is used.
                if (mList != null && mList.size() > 0) {//有上游输入并且成功
                    referrerNumber = mList.get(0);
                }
                List<String> numList = referrerInfo.getRecommendList();
                if (numList != null && numList.size() >= 0) {//有下游列表
                    int recommendNum = numList.size();
                    // Stored as a string so setReferrerInfo can test its first character, e.g. 0
                    // becomes "0".
                    mShared.putString(mLoginUser.getUserNumber() + getString(R.string.pref_invite_num), recommendNum + "");
                }
                // A number containing "00000" counts as no referrer and is stored as "notset", so
                // the next render shows the setting form without fetching again.
                if (referrerNumber != null && !"".endsWith(referrerNumber) && !referrerNumber.contains("00000")) {
                    mLoginUser.setReferee(referrerNumber);
                    mShared.putString(mLoginUser.getUserNumber() + getString(R.string.pref_recommend_who), referrerNumber + "");
                } else {
                    mLoginUser.setReferee(null);
                    mShared.putString(mLoginUser.getUserNumber() + getString(R.string.pref_recommend_who), "notset");
                }
                // The user record is saved on a worker thread so the database write stays off the
                // main thread; it captures the mLoginUser instance just changed.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        UserDataManager.addUser(ContactInviteNewActivity.this, mLoginUser, false);
                    }
                }).start();
                recommendList = referrerInfo.getRecommendList();
                totalAward = referrerInfo.getTotalAward();
                // Posted rather than handled inline, so the re-render runs after this callback and
                // the base class's handling of it.
                Message msg = Message.obtain();
                msg.what = SUCCESS_PROMPT;
                mHandler.sendMessage(msg);
            } else if ("failed".equals(result)) {
                Message msg = Message.obtain();
                msg.what = FAIL_PROMPT;
                mHandler.sendMessage(msg);
            }
        } else if (-1 == taskResult.getState() && taskResult.getUrl().equals(URL_SET_REFERRER)) {
            // The set-referrer parser's result is read as a map with "result" and "text" keys;
            // "text" is the server message shown to the user.
            HashMap<String, String> resultMap = ((HashMap<String, String>) taskResult.getResult());
            String result = resultMap.get("result");
            String text = resultMap.get("text");

            if ("success".equals(result)) {
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                final User loginUser = LoginUserManager.getLoginedUser(configuration);
                String referrerNumber = (String) taskResult.getFinalObject();
                // Same five-zero rule as the fetch; unlike that path, nothing is written to
                // preferences here when it matches.
                if (!referrerNumber.contains("00000")) {
                    loginUser.setReferee(referrerNumber);
                    // Writes the referrer key that setReferrerInfo reads, so the SUCCESS_PROMPT
                    // render below shows the masked number.
                    mShared.putString(mLoginUser.getUserNumber() + getString(R.string.pref_recommend_who), referrerNumber + "");
                } else {
                    loginUser.setReferee(null);
                }
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        UserDataManager.addUser(ContactInviteNewActivity.this, loginUser, false);
                    }
                }).start();
                Message msg = Message.obtain();
                msg.what = SUCCESS_PROMPT;
                Bundle promptMessage = new Bundle();
                promptMessage.putString("prompt", text);
                msg.setData(promptMessage);
                mHandler.sendMessage(msg);
            } else if ("failed".equals(result)) {
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, getString(R.string.set_referrer_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The base class still gets every reply after this class's handling.
        super.onHttpTaskSuccess(taskResult);
    }

    @Override
    public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
        // Only a state-0 failure of the set-referrer request is consumed here with a toast and
        // true; any other failure, including the get-referrer fetch, falls through to the base
        // class.
        if (taskResult.getState() == 0 && taskResult.getUrl().equals(URL_SET_REFERRER)) {
            Toast.makeText(this, getString(R.string.set_referrer_fail), Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onHttpTaskfailed(taskResult);
    }

}
