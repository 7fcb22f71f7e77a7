/*
 * Shows a merchant's profile and lets the user follow it, chat with it, share it, open its QR code
 * or unfollow it. onCreate loads the logged-in user, reads the merchant id and name from the
 * intent, builds the views and requests the summary. The summary callback fills the views and sets
 * the follow state in `attention`. The chat button, the menu and the follow callback all branch on
 * `attention`. Follow and unfollow both go through cancelAttention, and its callback branches on
 * `attention` as it stood before the request, since the request never changes the field.
 */
package com.lormelix.publicnumber;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.publicnumber.Util.ChatISMerchant;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.manager.EUnionHttpUtils;
import com.lormelix.publicnumber.manager.EUnionMerchantManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.view.PopMemuView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EUnionSummaryActivity extends BaseActivity implements View.OnClickListener, EUnionHttpUtils.OnMerchantSummaryCallBack, EUnionHttpUtils.OnMerchantAttentionCallBack, CompoundButton.OnCheckedChangeListener {
    private ImageView back;
    private TextView title;
    private ImageView btn_more_select;
    private ScrollView scroll_view;
    private ImageView iv_summary_icon;
    private TextView tv_summary_name;
    private TextView tv_summary_id;
    private TextView tv_summary_info;
    private TextView tv_summary_type;
    private TextView tv_summary_address;
    private Button btn_summary_im;
    private Button btn_summary_home;
    private LinearLayout ly_agreement;
    private CheckBox cbFollowAgreement;
    private TextView tvAgreement;

    private int[] iconMenuMore = {R.drawable.eunion_share_friends, R.drawable.eunion_cancel_follow};
    private PopMemuView popMemuView;
    private PopupWindow pop;
    private EUnionHttpUtils eUnionHttpUtils;
    /**
     * Taken from the intent and used for every request and chat intent; updateUI never overwrites
     * it.
     */
    private String merchant_id;
    private String merchant_name;
    private String icon_url;
    private User mLoginUser;
    /**
     * Follow state from the summary's relationship value: 1 means followed, and the shown code
     * treats anything else as not followed. It stays 0 until a summary arrives and is not changed
     * after a follow or unfollow request.
     */
    private int attention;
    /**
     * Null until a summary succeeds; sharing, the QR code screen and the local merchant cache read
     * it.
     */
    private EUnionMerchantVo merchantVo;
    private String name = "";
    private boolean isMerchant;
    /**
     * Placeholder point name used in the unfollow warning; updateUI replaces it with the
     * merchant's own name.
     */
    private String eunion_point_name="积分";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user must be loaded before EUnionHttpUtils and the merchant check, which both take
        // it. The intent must be read before initView, which sets the title from merchant_name.
        // initData comes last so the request can fill views that already exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eunion_summary);

        Configuration configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        eUnionHttpUtils = new EUnionHttpUtils(this, mLoginUser);
        isMerchant = ChatISMerchant.IsMerchant(this, mLoginUser.getUserId());
        getIntentDatas();
        initView();
        initData();
    }

    private void getIntentDatas() {
        merchant_id = getIntent().getStringExtra("merchant_id");
        merchant_name = getIntent().getStringExtra("merchant_name");
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.setText(merchant_name);
        btn_more_select = findViewById(R.id.btn_more_select);
        btn_more_select.setOnClickListener(this);
        scroll_view = findViewById(R.id.scroll_view);
        iv_summary_icon = findViewById(R.id.iv_summary_icon);
        tv_summary_name = findViewById(R.id.tv_summary_name);
        tv_summary_id = findViewById(R.id.tv_summary_id);
        tv_summary_info = findViewById(R.id.tv_summary_info);
        tv_summary_type = findViewById(R.id.tv_summary_type);
        tv_summary_address = findViewById(R.id.tv_summary_address);
        btn_summary_im = findViewById(R.id.btn_summary_im);
        btn_summary_im.setOnClickListener(this);
        btn_summary_home = findViewById(R.id.btn_summary_home);
        btn_summary_home.setOnClickListener(this);
        ly_agreement = findViewById(R.id.ly_agreement);
        cbFollowAgreement = findViewById(R.id.cb_follow_agreement);
        cbFollowAgreement.setOnCheckedChangeListener(this);
        tvAgreement = findViewById(R.id.tv_agreement);
        tvAgreement.setText(getAgreementSpannable());
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A merchant account gets no follow or chat button and no agreement. Other users can tap
        // the button only while the agreement box is checked.
        if (isMerchant) {
            btn_summary_im.setVisibility(View.GONE);
            ly_agreement.setVisibility(View.GONE);
        } else {
            btn_summary_im.setEnabled(cbFollowAgreement.isChecked());
        }
    }

    /**
     * Builds "read and agree" text followed by the agreement title. Only the title part is
     * clickable, and tapping it opens the agreement page for the current web language in a web
     * view.
     */
    private Spannable getAgreementSpannable() {
        String agree = getString(R.string.read_and_agree);
        String agreementText = getString(R.string.eunion_attention_agreement);
        Spannable spannable = new SpannableString(agree + agreementText);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppContextUtils.openUrlInWebview(EUnionSummaryActivity.this, String.format(getString(R.string.eunion_attention_agreement_url), LanguageUtils.getLanguageToWeb(EUnionSummaryActivity.this)), agreementText, -1);
            }
        }, spannable.toString().indexOf(agreementText), spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    private void initData() {
        // The dialog cannot be cancelled and stays until a summary callback hides it.
        ProgressDialogUtil.showUnCancelDialog(this, "");
        eUnionHttpUtils.GetMerchantSummary(merchant_id, mLoginUser.getUserId());
        eUnionHttpUtils.setMerchantSummaryBack(this);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            finish();
        } else if (i == R.id.btn_more_select) {
            initPopMemuData();

        } else if (i == R.id.btn_summary_im) {
            // When not yet followed, the button sends a follow request ("1"), and chat opens only
            // from the success callback. When already followed, it goes straight to chat and
            // closes this screen.
            if (attention == 0) {
                //关注
                cancelAttention("1");
                MobclickAgent.onEvent(this, "1union_follow");
            } else {
                //进入会话页面
                Intent intent = new Intent(this, PublicChatActivity.class);
                intent.putExtra("cloudconstant_userid", merchant_id);
                intent.putExtra(PublicChatActivity.MERCHANT_PIC, icon_url);
                intent.putExtra(PublicChatActivity.MERCHANT_NAME, name);
                startActivity(intent);
                finish();
            }

        } else if (i == R.id.btn_summary_home) {
            // 无操作
        }  else if (i == R.id.ly_share) {
            pop.dismiss();
            //分享给好友
            String content = JSONUtil.EunioMerchantChangeToshareUrl(merchantVo);
            AppContextUtils.EunioSkiptoShareactivity(this, content, 9);

        } else if (i == R.id.ly_cancel) {
            //取消关注
            pop.dismiss();
            // The warning string takes the point name in two places, so it is passed twice.
            String title = String.format(getResources().getString(R.string.eunion_block_tip), eunion_point_name,eunion_point_name);
            DialogUtil.showNormalDialogActivity(this,
                    title,
                    getResources().getString(R.string.eunion_unfollow)
                    , getResources().getString(R.string.eunion_unblock), new DialogUtil.OnDialogclickListenr() {
                        @Override
                        public void onClickCallBack(boolean isRight) {
                            // The unfollow request ("0") is sent when the dialog reports the
                            // non-right button.
                            if (!isRight) {
                                cancelAttention("0");
                            }

                        }
                    });

        } else if (i == R.id.ly_scan) {
            pop.dismiss();
            EunionMerchantQrCodeActivity.start(this, merchantVo);
        }

    }

    /**
     * Builds a new popup on each tap, wires its rows to this activity's onClick, and shows it
     * under the more button.
     */
    private void initPopMemuData() {
        View view = getLayoutInflater().inflate(R.layout.pop_eunion_summary, null);
        LinearLayout ly_scan = view.findViewById(R.id.ly_scan);
        ly_scan.setOnClickListener(this);
        LinearLayout ly_share = view.findViewById(R.id.ly_share);
        ly_share.setOnClickListener(this);
        View arrow = view.findViewById(R.id.arrow);
        LinearLayout ly_cancel = view.findViewById(R.id.ly_cancel);
        ly_cancel.setOnClickListener(this);
        //未关注或自己是商户时隐藏取消关注
        boolean isAttention = attention == 0 || isMerchant;
        if (isAttention) {
            arrow.setVisibility(View.GONE);
            ly_cancel.setVisibility(View.GONE);
            ly_share.setBackgroundResource(R.drawable.eunion_btn_bg);
        }
        pop = new PopupWindow(view,
                getResources().getDimensionPixelSize(R.dimen.eunion_summary_more), WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        // 设置背景后点击窗口外边窗口消失
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int[] location = new int[2];
        btn_more_select.getLocationOnScreen(location);
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            // The x offset is the button's screen x minus the popup width, e.g. x=900 with a 300
            // px popup gives an offset of 600.
            pop.showAsDropDown(btn_more_select, location[0] - pop.getWidth(), 0);
        }
    }



    /**
     * Sends a follow ("1") or unfollow ("0") request and registers this activity for its
     * callbacks. The outcome is handled by OnMerchantAttentionSuccessBack or
     * OnMerchantAttentionFailureBack.
     */
    private void cancelAttention(String type) {
        ProgressDialogUtil.showUnCancelDialog(this, "");
        eUnionHttpUtils.GetMerchantAttention(merchant_id, type);
        eUnionHttpUtils.setMerchantAttentionBack(this);
    }

    @Override
    public void OnMerchantSummaryFailureBack(String message) {
        ProgressDialogUtil.hide();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void OnMerchantSummarySuccessBack(EUnionMerchantVo eUnionMerchantVo) {
        ProgressDialogUtil.hide();
        // On a null summary the progress dialog still closes, but nothing is filled in and
        // merchantVo stays null.
        if (eUnionMerchantVo != null) {
            scroll_view.setVisibility(View.VISIBLE);
            merchantVo=eUnionMerchantVo;
            btn_more_select.setVisibility(View.VISIBLE);
            updateUI(eUnionMerchantVo);
        }

    }

    @Override
    public void OnMerchantAttentionSuccessBack(String success) {
        ProgressDialogUtil.hide();

        // The branch follows the state before the request. From 0 (a follow), the merchant is
        // cached locally, merchant lists are told to refresh, and chat opens in place of this
        // screen. From 1 (an unfollow), the merchant is removed from the cache, lists are told to
        // refresh, and the screen closes with RESULT_OK.
        if (attention == 0) {
            if (merchantVo != null) {
                ArrayList<EUnionMerchantVo> list = new ArrayList<>();
                list.add(merchantVo);
                EUnionMerchantManager.updateMerchant(this, list, mLoginUser.getUserId());
            }
            Intent broadIntent = new Intent("com.AllMerchantFragment");
            sendBroadcast(broadIntent);
            Intent intent = new Intent(this, PublicChatActivity.class);
            intent.putExtra("cloudconstant_userid", merchant_id);
            intent.putExtra(PublicChatActivity.MERCHANT_PIC, icon_url);
            intent.putExtra(PublicChatActivity.MERCHANT_NAME, name);
            startActivity(intent);
            finish();
        }
        if (attention == 1) {
            EUnionMerchantManager.deleteMerchant(this, merchant_id);
            Intent broadIntent = new Intent("com.AllMerchantFragment");
            sendBroadcast(broadIntent);
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    public void OnMerchantAttentionFailureBack(String message) {
        ProgressDialogUtil.hide();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each text field is set only when its value is non-empty, so an empty value keeps whatever
     * the view already holds. The id shown comes from the response, not from the intent.
     */
    private void updateUI(EUnionMerchantVo eUnionMerchantVo) {
        icon_url = eUnionMerchantVo.getIcon_url();
        ImageLoaderWrapper.loadEunionIcon(this, icon_url, iv_summary_icon);
        eunion_point_name=eUnionMerchantVo.getEunion_point_name();
        name = eUnionMerchantVo.getName();
        tv_summary_name.setText(name);
        String merchant_id = eUnionMerchantVo.getMerchant_id();
        if (!TextUtils.isEmpty(merchant_id)) {
            tv_summary_id.setText(String.format(getResources().getString(R.string.eunion_ezycloud_number), merchant_id));
        }
        String intro = eUnionMerchantVo.getIntro();
        if (!TextUtils.isEmpty(intro)) {
            tv_summary_info.setText(intro);
        }
        String merchant_type = eUnionMerchantVo.getMerchant_type();
        if (!TextUtils.isEmpty(merchant_type)) {
            tv_summary_type.setText(merchant_type);
        }
        String address = eUnionMerchantVo.getAddreess();
        if (!TextUtils.isEmpty(address)) {
            tv_summary_address.setText(address);
        }
        title.setText(name);
        attention = eUnionMerchantVo.getRelationship();
        // A followed merchant turns the button into an enabled chat button and hides the
        // agreement, even for a merchant account where initView hid it.
        if (attention == 1) {
            // 已关注
            btn_summary_im.setVisibility(View.VISIBLE);
            btn_summary_im.setText(getResources().getString(R.string.eunion_chat));
            ly_agreement.setVisibility(View.GONE);
            btn_summary_im.setEnabled(true);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ties the follow button to the agreement checkbox. updateUI enables it without the
        // checkbox once the merchant is followed.
        btn_summary_im.setEnabled(isChecked);
    }
}
