/*
 * Shows a merchant entry application that has already been submitted, as a read-only form.
 * onCreate shows a progress dialog and posts the tip request; onSuccess tells responses apart by
 * their URL. On the tip response it fills the merchant level spinner and the service type grid,
 * then posts the detail request. On the detail response it fills every field and the photo grid,
 * and shows or hides the resubmit controls. The tip request has to finish first, because
 * setDataToUi matches the saved level and service type ids against the lists that response loaded.
 */
package com.lormelix.publicnumber.enter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.publicnumber.enter.adapter.ApplyDetailPhotoAdapter;
import com.lormelix.publicnumber.enter.bean.EunionApplyDetailVo;
import com.lormelix.publicnumber.enter.bean.EunionApplyTipVo;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.Util;
import com.network.NetworkCallBack;
import com.network.NetworkManager;

import java.util.List;

/**
 * 申请入驻详情页面（已提交）
 */

public class ApplyDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Number of columns in the submitted-photo grid.
     */
    private static final int SPAN_COUNT = 4;
    private User user;
    /**
     * Levels from the tip response, in spinner order, so an index in this list is also a spinner
     * position.
     */
    private List<EunionApplyTipVo.MerchantLevelBean> merchantLevelDatas;
    private ApplyDetailPhotoAdapter applyDetailPhotoAdapter;

    private ImageView back;

    private EditText etMerchantName,etCompanyName, etCertificate, etCertificateId, etCategoryOther,
            etContactWay, etEmail, etShopName, etShopAddress, etIntegralName,
            etRefereeName, etRefereeEzycloud, etBankName, etUserName, etBankAccount, etBankAddress;
    private Spinner spinnerGrade;
    private GridView gvForm;
    private LinearLayout lyCategoryOther,lyCompany,lyCertificate,lyName,lyIdNumber,llRemark;
    private RecyclerView rvApplyPhotos;
    private TextView tvResubmit,tvCountry,tvRegion,tvCategory;
    private RadioButton rbCompany,rbPersonal;
    private TextView etBasicUserName,tvReviewRemark;
    private ScrollView slContent;
    private EditText etPostalcode;
    /**
     * Backs the checkbox grid gvForm. It is created with editing turned off, so the boxes only
     * show the saved selection.
     */
    private ServiceTypeAdapter serviceTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
        initBaseData();
        initView();

        // The dialog is hidden only in the detail branch of onSuccess, after the second of the two
        // chained requests.
        ProgressDialogUtil.show(this,"");
        // The activity is its own callback, so both responses come back to onSuccess.
        getEunionApplyTip(this, user.getUserId(), user.getUserNumber(), this);
    }


    private void initBaseData() {
        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        serviceTypeAdapter = new ServiceTypeAdapter();
        serviceTypeAdapter.setEnabled(false);
        applyDetailPhotoAdapter = new ApplyDetailPhotoAdapter();
    }

    // 获取经营类型、商户级别
    private static void getEunionApplyTip(Context context, String userId, String userTel, NetworkCallBack networkCallBack) {
        // onSuccess resolves the same string resource again and compares it to the response URL to
        // tell this response apart from the detail one.
        String url = TaldazoHttpUtils.getRequestUrl(context, R.string.enter_tip_url);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", userId);
        jsonObject.put("user_telnumber", userTel);
        NetworkManager.post(context, url, jsonObject.toJSONString(), context.getClass(), networkCallBack);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // Routing is by exact string match on the resolved request URL, so each request in this
        // activity needs its own distinct URL resource.
        if (TaldazoHttpUtils.getRequestUrl(this, R.string.enter_tip_url).equals(url)) {
            // 经营类型、商户级别
            EunionApplyTipVo eunionApplyTipVo = JSONObject.parseObject(response, EunionApplyTipVo.class);
            if (eunionApplyTipVo != null) {
                // The spinner adapter and the service type list must be in place before the detail
                // arrives, so the detail request is only sent from here. If the tip body parses to
                // null, the detail is never requested.
                setMerchantLevelDatas(eunionApplyTipVo.getMerchant_level());
                setServiceTypeDatas(eunionApplyTipVo.getService_type());
                getReviewDetail(this, user.getUserId(), user.getUserNumber(), this);
            }
        } else if (TaldazoHttpUtils.getRequestUrl(this, R.string.enter_show_detail_url).equals(url)) {
            ProgressDialogUtil.hide();
            // 详情
            EunionApplyDetailVo applyDetailVo = JSONObject.parseObject(JSONObject.parseObject(response).getString("review_detail"), EunionApplyDetailVo.class);
            // An application still in NO_REVIEW state fills nothing; the form keeps its empty
            // layout.
            if (applyDetailVo != null && !EunionApplyDetailVo.ReviewStatus.NO_REVIEW.equals(EunionApplyDetailVo.ReviewStatus.valueOf(applyDetailVo.getReview_status()))) {
                // 审核不通过，可以提交申请
                if(EunionApplyDetailVo.ReviewStatus.NOT_PASS.equals(EunionApplyDetailVo.ReviewStatus.valueOf(applyDetailVo.getReview_status()))){
                    // Only a rejected (NOT_PASS) application shows the resubmit button and the
                    // reviewer's remark.
                    tvResubmit.setVisibility(View.VISIBLE);
                    llRemark.setVisibility(View.VISIBLE);
                }else {
                    tvResubmit.setVisibility(View.GONE);
                    llRemark.setVisibility(View.GONE);
                }
                setDataToUi(applyDetailVo);
                applyDetailPhotoAdapter.setMediaUrlBeanList(applyDetailVo.getMedia_Url());
                applyDetailPhotoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies every detail field into the disabled views. It must run after the tip data is loaded,
     * so that the level and service type lookups at the end have lists to match against.
     */
    private void setDataToUi(EunionApplyDetailVo eunionApplyDetailVo) {
        // The subject type decides which block is visible. PERSON shows the name and ID number
        // rows; any other value shows the company and certificate rows.
        if(eunionApplyDetailVo.getSubject_type().equals(EunionApplyDetailVo.SubjectType.PERSON.getValue())){
            rbPersonal.setChecked(true);
            lyCompany.setVisibility(View.GONE);
            lyCertificate.setVisibility(View.GONE);
            lyName.setVisibility(View.VISIBLE);
            lyIdNumber.setVisibility(View.VISIBLE);
        }else {
            lyCompany.setVisibility(View.VISIBLE);
            lyCertificate.setVisibility(View.VISIBLE);
            lyName.setVisibility(View.GONE);
            lyIdNumber.setVisibility(View.GONE);
            rbCompany.setChecked(true);
        }
        etMerchantName.setText(eunionApplyDetailVo.getLeader_name());
        etCompanyName.setText(eunionApplyDetailVo.getCompany_name());
        // The basic user name row shows the company name, not the leader name.
        etBasicUserName.setText(eunionApplyDetailVo.getCompany_name());
        etCertificate.setText(eunionApplyDetailVo.getBusiness_id());
        etCertificateId.setText(eunionApplyDetailVo.getId_number());
        // 经营类型其它
        if (TextUtils.isEmpty(eunionApplyDetailVo.getOther_merchant_class())) {
            lyCategoryOther.setVisibility(View.GONE);
        } else {
            etCategoryOther.setText(eunionApplyDetailVo.getOther_merchant_class());
            lyCategoryOther.setVisibility(View.VISIBLE);
        }
        etContactWay.setText(eunionApplyDetailVo.getPhone());
        etEmail.setText(eunionApplyDetailVo.getEmail());
        etShopName.setText(eunionApplyDetailVo.getShop_name());
        etShopAddress.setText(eunionApplyDetailVo.getShop_address());
        etIntegralName.setText(eunionApplyDetailVo.getPoint_name());
        etRefereeName.setText(eunionApplyDetailVo.getRecommend_name());
        etRefereeEzycloud.setText(eunionApplyDetailVo.getRecommend_id());
        etBankName.setText(eunionApplyDetailVo.getBank_name());
        etUserName.setText(eunionApplyDetailVo.getAccount_name());
        etBankAccount.setText(eunionApplyDetailVo.getBank_account());
        etBankAddress.setText(eunionApplyDetailVo.getBank_full_name());
        tvCountry.setText(eunionApplyDetailVo.getRegion1());
        // The two region parts are joined with no separator, so "A" and "B" display as "AB". A
        // null part is printed as the text "null" by string concatenation.
        tvRegion.setText(eunionApplyDetailVo.getRegion2() + eunionApplyDetailVo.getRegion3());
        // Same plain concatenation for the three merchant class levels.
        tvCategory.setText(eunionApplyDetailVo.getMerchant_class1() + eunionApplyDetailVo.getMerchant_class2() + eunionApplyDetailVo.getMerchant_class3());
        tvReviewRemark.setText(eunionApplyDetailVo.getReview_remark());
        etPostalcode.setText(eunionApplyDetailVo.getZip_code());
        // Finds the spinner position whose level id equals the saved level. For example, ids
        // "1","2","3" and level 2 select index 1. If nothing matches, the spinner keeps its
        // default selection. An id that is not numeric makes Integer.valueOf throw
        // NumberFormatException.
        if (merchantLevelDatas != null && !merchantLevelDatas.isEmpty()) {
            for (int i = 0; i < merchantLevelDatas.size(); i++) {
                if (Integer.valueOf(merchantLevelDatas.get(i).getId()).intValue() == eunionApplyDetailVo.getLevel()) {
                    spinnerGrade.setSelection(i);
                    break;
                }
            }
        }

        // Saved service types arrive as comma-separated ids, e.g. "3,7" becomes ["3","7"]. No
        // trimming is done, so "3, 7" would yield " 7", which matches no bean id.
        String[] serviceType = eunionApplyDetailVo.getService_type().split(",");
        // The outer class can write the nested adapter's private field directly. The adapter
        // re-reads it on every getView after notifyDataSetChanged.
        serviceTypeAdapter.selectedIds = serviceType;
        serviceTypeAdapter.notifyDataSetChanged();
    }

    // 获取已经提交的信息
    private static void getReviewDetail(Context context, String userId, String userTel, NetworkCallBack networkCallBack) {
        // Same request shape as the tip call, but the user id key here is "userid" rather than
        // "user_id".
        String url = TaldazoHttpUtils.getRequestUrl(context, R.string.enter_show_detail_url);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", userId);
        jsonObject.put("user_telnumber", userTel);
        NetworkManager.post(context, url, jsonObject.toJSONString(), context.getClass(), networkCallBack);
    }

    private void setMerchantLevelDatas(List<EunionApplyTipVo.MerchantLevelBean> merchantLevelDatas) {
        this.merchantLevelDatas = merchantLevelDatas;
        // Builds display names parallel to merchantLevelDatas, so spinner position i is level i.
        String[] levels = new String[merchantLevelDatas.size()];
        for (int i = 0; i < merchantLevelDatas.size(); i++) {
            levels[i] = merchantLevelDatas.get(i).getName();
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, levels);
        spinnerGrade.setAdapter(arrayAdapter);
    }

    /**
     * The grid was given this adapter in initView with no data, and it shows zero cells until this
     * list arrives.
     */
    private void setServiceTypeDatas(List<EunionApplyTipVo.ServiceTypeBean> serviceTypeDatas) {
        serviceTypeAdapter.setServiceTypeDatas(serviceTypeDatas);
        serviceTypeAdapter.notifyDataSetChanged();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        etMerchantName = (EditText) findViewById(R.id.et_merchant_name);
        etCompanyName = (EditText) findViewById(R.id.et_company_name);
        etCertificate = (EditText) findViewById(R.id.et_certificate);
        etCertificateId = (EditText) findViewById(R.id.et_certificate_id);
        etCategoryOther = (EditText) findViewById(R.id.et_category_other);
        lyCategoryOther = (LinearLayout) findViewById(R.id.ly_category_other);
        etContactWay = (EditText) findViewById(R.id.et_contact_way);
        etEmail = (EditText) findViewById(R.id.et_email);
        etShopName = (EditText) findViewById(R.id.et_shop_name);
        etShopAddress = (EditText) findViewById(R.id.et_shop_address);
        spinnerGrade = (Spinner) findViewById(R.id.spinner_grade);
        gvForm = (GridView) findViewById(R.id.gv_form);
        // Attached before any data exists; getCount reports 0 until setServiceTypeDatas runs.
        gvForm.setAdapter(serviceTypeAdapter);
        etIntegralName = (EditText) findViewById(R.id.et_integral_name);
        etRefereeName = (EditText) findViewById(R.id.et_referee_name);
        etRefereeEzycloud = (EditText) findViewById(R.id.et_referee_ezycloud);
        etBankName = (EditText) findViewById(R.id.et_bank_name);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etBankAccount = (EditText) findViewById(R.id.et_bank_account);
        etBankAddress = (EditText) findViewById(R.id.et_bank_address);
        rvApplyPhotos = (RecyclerView) findViewById(R.id.rv_apply_photos);
        rvApplyPhotos.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        rvApplyPhotos.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each side of every cell gets 5dp, so neighbouring photos end up 10dp apart and
                // the outer edges 5dp from the list border.
                int margin = Util.dp2px(ApplyDetailActivity.this, 5);
                outRect.set(margin, margin, margin, margin);
            }
        });
        rvApplyPhotos.setAdapter(applyDetailPhotoAdapter);
        tvResubmit = (TextView) findViewById(R.id.tv_resubmit);
        tvResubmit.setOnClickListener(this);
        slContent = (ScrollView) findViewById(R.id.sl_content);
        tvCountry = (TextView) findViewById(R.id.tv_country);
        tvRegion = (TextView) findViewById(R.id.tv_region);
        tvCategory = (TextView) findViewById(R.id.tv_category);
        llRemark = (LinearLayout) findViewById(R.id.ll_remark);
        lyCompany = (LinearLayout) findViewById(R.id.ly_company);
        lyCertificate = (LinearLayout) findViewById(R.id.ly_certificate);
        lyName = (LinearLayout) findViewById(R.id.ly_name);
        lyIdNumber = (LinearLayout) findViewById(R.id.ly_id_number);
        rbCompany = (RadioButton) findViewById(R.id.rb_company);
        rbPersonal = (RadioButton) findViewById(R.id.rb_personal);
        etBasicUserName = (TextView) findViewById(R.id.et_basic_user_name);
        // Disables the whole tree under the scroll view except the photo list and the resubmit
        // button, whose subtrees are skipped entirely and stay usable. The view lookups after this
        // line are unaffected, since findViewById does not depend on enabled state.
        disEnabledChildView(slContent, R.id.rv_apply_photos, R.id.tv_resubmit);
        tvReviewRemark = (TextView) findViewById(R.id.tv_review_remark);
        etPostalcode = (EditText) findViewById(R.id.et_postalcode);
    }

    // 将所有的子view 的 setEnabled(false)，排除的 id 及其子 view 除外
    private static void disEnabledChildView(ViewGroup viewGroup, @IdRes int... excludeResIds) {
        // The label lets a match in the inner loop skip straight to the next child, leaving both
        // setEnabled and the recursion undone for an excluded view.
        outer:
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            int childViewId = childView.getId();
            for (int excludeResId : excludeResIds) {
                if (childViewId == excludeResId) {
                    continue outer;
                }
            }
            // A parent is disabled before its children are walked; excluded ids deeper in the tree
            // are still honoured because the same id list is passed down.
            childView.setEnabled(false);
            if (childView instanceof ViewGroup) {
                disEnabledChildView((ViewGroup) childView, excludeResIds);
            }
        }
    }

    /**
     * With requestCode -1, or a context that is not an Activity, the screen is started without a
     * result callback.
     */
    public static void startForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, ApplyDetailActivity.class);
        if (context instanceof Activity && requestCode != -1) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        } else if (viewId == R.id.tv_resubmit) {
            // RESULT_OK tells the caller that the user chose to resubmit; this screen itself only
            // closes.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Grid adapter with one checkbox per service type. Boxes are checked when their bean id
     * appears in selectedIds.
     */
    private static class ServiceTypeAdapter extends BaseAdapter {

        private List<EunionApplyTipVo.ServiceTypeBean> serviceTypeDatas;
        /**
         * Applied to every checkbox in getView; false here, so users cannot toggle them.
         */
        private boolean isEnabled;
        /**
         * Stays null until setDataToUi assigns it, so the first render after the tip response
         * shows every box unchecked.
         */
        private String[] selectedIds;

        public void setEnabled(boolean enabled) {
            isEnabled = enabled;
        }

        public void setServiceTypeDatas(List<EunionApplyTipVo.ServiceTypeBean> serviceTypeDatas) {
            this.serviceTypeDatas = serviceTypeDatas;
        }

        @Override
        public int getCount() {
            // A null list yields an empty grid, so getView is never reached before data is set.
            return serviceTypeDatas == null ? 0 : serviceTypeDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return serviceTypeDatas == null ? null : serviceTypeDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            // Views are recycled; the holder stored as the tag avoids repeating findViewById for
            // reused cells.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_service_type, null);
                holder.cb_type = (CheckBox) convertView.findViewById(R.id.cb_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final EunionApplyTipVo.ServiceTypeBean serviceTypeBean = serviceTypeDatas.get(position);
            holder.cb_type.setText(serviceTypeBean.getName());
            // Reset first, because a recycled checkbox keeps the checked state of the row it
            // showed before.
            holder.cb_type.setChecked(false);
            holder.cb_type.setEnabled(isEnabled);
            // Compares every selected id with no break, so duplicate ids simply set the same box
            // checked again.
            if (selectedIds != null && selectedIds.length > 0) {
                for (String selectedId : selectedIds) {
                    if (selectedId.equals(serviceTypeBean.getId())) {
                        holder.cb_type.setChecked(true);
                    }
                }
            }
            return convertView;
        }

        static class ViewHolder {
            CheckBox cb_type;
        }

    }

}
