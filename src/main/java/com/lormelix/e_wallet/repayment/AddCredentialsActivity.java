/*
 * Lets the user attach a remark and up to nine photos as repayment credentials, then submits them
 * in two stages. Photos come from an album picker or the camera through onActivityResult and are
 * kept as local paths in photoUrls, which the adapter displays. On submit, each photo is posted on
 * its own to the media endpoint. onSuccess collects the returned URLs and, once their count
 * matches the number of photos, posts one application: a resubmission when a positive repay id was
 * passed, otherwise an application for the given weeks. A success reply shows a dialog and, two
 * seconds later, returns the repay id to the caller and closes.
 */
package com.lormelix.e_wallet.repayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.e_wallet.repayment.adapter.ReviewListAdapter;
import com.lormelix.e_wallet.repayment.bean.RepayDetailBean;
import com.lormelix.ui.AlbumPhotoSelectorActiviy;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.util.TakePictureUtil;
import com.network.NetworkManager;

import hk.taldazo.common.util.BitmapUtil;
import hk.taldazo.common.util.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCredentialsActivity extends BaseActivity implements View
        .OnClickListener, ReviewListAdapter.PhotoAddClickListener {

    /**
     * Request code that separates the album picker result from the camera result, whose code comes
     * from TakePictureUtil.
     */
    private static final int REQUEST_CODE_ADD_PHOTO = 1001;
    private ImageView btnBack;
    private EditText etRemark;
    private RecyclerView rvReviewPhotos;
    private ReviewListAdapter reviewListAdapter;
    private TextView tvSubmitCredentials;
    private TakePictureUtil takePictureUtil;
    private List<String> photoUrls;
    /**
     * Server URLs for photos already uploaded in the current submit; cleared at each submit and
     * compared in size with photoUrls to tell when every upload has answered.
     */
    private List<RepayDetailBean.ReviewListBean.PicListBean> picListBeanList;
    private String postMediaUrl;
    private String applyRepayUrl;
    private User loginUser;
    private List<RepayDetailBean.WeekListBean> weekListBeanList;
    /**
     * Holds -1 when the intent carries no id; only a value above zero selects the resubmit path in
     * onSuccess.
     */
    private int repayId;
    private String restartApplyRepayUrl;
    protected static final String REPAY_ID_NAME = "repay_id";
    protected static final String WEEK_LIST_NAME = "week_list";
    /**
     * Milliseconds the success dialog stays up before the result is returned and the screen
     * closes.
     */
    private static final long SUCCESS_DELAYED = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credentials);

        // Order matters: intent data and variables must exist before initView hands the adapter to
        // the RecyclerView, and initListener needs the views that initView finds.
        initIntentData();
        initVariable();
        initView();
        initListener();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        repayId = intent.getIntExtra(REPAY_ID_NAME, -1);
        weekListBeanList = intent.getParcelableArrayListExtra(WEEK_LIST_NAME);
    }

    private void initVariable() {
        photoUrls = new ArrayList<>();
        picListBeanList = new ArrayList<>();
        reviewListAdapter = new ReviewListAdapter();
        // The adapter holds this same list instance, so later additions to photoUrls appear after
        // notifyDataSetChanged without passing the list again.
        reviewListAdapter.setPhotoUrls(photoUrls);
        applyRepayUrl = TaldazoHttpUtils.getRequestUrl(this, R.string.repayment_apply_repay);
        postMediaUrl = TaldazoHttpUtils.getRequestUrl(this, R.string.repayment_post_media);
        restartApplyRepayUrl = TaldazoHttpUtils.getRequestUrl(this, R.string
                .repayment_restart_apply_repay);
        loginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        takePictureUtil = new TakePictureUtil(this);
    }

    private void initListener() {
        btnBack.setOnClickListener(this);
        tvSubmitCredentials.setOnClickListener(this);
        reviewListAdapter.setPhotoAddClickListener(this);
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        etRemark = (EditText) findViewById(R.id.et_remark);
        rvReviewPhotos = (RecyclerView) findViewById(R.id.rv_review_photos);
        rvReviewPhotos.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .HORIZONTAL, false));
        // Edit mode lets the adapter offer the add-photo control that calls onPhotoAddButtonClick.
        reviewListAdapter.setEditEnable(true);
        rvReviewPhotos.setAdapter(reviewListAdapter);
        tvSubmitCredentials = (TextView) findViewById(R.id.tv_submit_credentials);
    }

    /**
     * Opens the screen with either a repayment id to resubmit or the weeks to apply for. A caller
     * that is not an Activity gets the plain start and so receives no result.
     */
    public static void start(Context context, ArrayList<RepayDetailBean.WeekListBean>
            weekListBeanList, int repayId, int requestCode) {
        Intent intent = new Intent(context, AddCredentialsActivity.class);
        intent.putExtra(REPAY_ID_NAME, repayId);
        intent.putParcelableArrayListExtra(WEEK_LIST_NAME, weekListBeanList);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            confirmExit();
        } else if (v == tvSubmitCredentials) {
            // A non-blank remark and at least one photo are both required before anything is sent.
            if (TextUtils.isEmpty(etRemark.getText().toString()) || photoUrls.size() == 0) {
                Toast.makeText(this, getString(R.string.repayment_cannot_empty), Toast
                        .LENGTH_SHORT).show();
                return;
            }
            // The non-cancelable dialog stays up until onSuccess hides it, either after an upload
            // reply without media_id or after the final application reply.
            ProgressDialogUtil.showUnCancelDialog(this, "");
            // Clearing here makes a repeated submit count its uploads from zero.
            picListBeanList.clear();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", loginUser.getUserId());
            // The password is sent as the MD5 of its MD5, the same form the application request
            // uses.
            String password2MD5 = MD5Util.MD5(MD5Util.MD5(loginUser.getPassword()));
            jsonObject.put("pwd", password2MD5);
            jsonObject.put("count", photoUrls.size());
            // Sends one request per photo, all with the same JSON body carrying the total count.
            // Replies arrive independently and are matched only by counting in onSuccess.
            for (String photoUrl : photoUrls) {
                File file = new File(photoUrl);
                if (file != null) {
                    Map<String, File> files = new HashMap<>();
                    files.put("media", file);
                    NetworkManager.post(this, postMediaUrl, jsonObject.toString(), files,
                            getClass(), this);
                }
            }
        }
    }

    @Override
    public void onPhotoAddButtonClick(View v) {
        String[] contents = getResources().getStringArray(R.array.list_select_pic);
        DialogUtil.showListDialogActivity(this, contents, new DialogUtil
                .OnListItemClickListenr() {

            @Override
            public void onListItemClickCallBack(int index) {
                if (index == 0) {
                    Intent intent = new Intent(AddCredentialsActivity.this,
                            AlbumPhotoSelectorActiviy.class);
                    intent.putExtra("selector_type", 1);
                    // Caps the total at nine photos: with three already chosen, the picker allows
                    // six more.
                    intent.putExtra("max_num", 9 - photoUrls.size());
                    startActivityForResult(intent, REQUEST_CODE_ADD_PHOTO);
                } else if (index == 1) {
                    // Recreated if missing so the camera option still works; its stored photo path
                    // is what onActivityResult reads back.
                    if (takePictureUtil == null) {
                        takePictureUtil = new TakePictureUtil(AddCredentialsActivity.this);
                    }
                    takePictureUtil.dispatchTakePictureIntent(false, false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String url;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_PHOTO) {
                if (data != null) {
                    // The picker returns the selected paths under this key, and they are appended
                    // to earlier picks rather than replacing them.
                    List<String> imageList = data.getStringArrayListExtra("imag_list");
                    photoUrls.addAll(imageList);
                    reviewListAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == TakePictureUtil.SELECT_PIC_BY_TACK_PHOTO) {
                String cameraPath = (url = takePictureUtil.getmCurrentPhotoPath());
                if (!TextUtils.isEmpty(cameraPath)) {
                    // Registers the new photo with the gallery before adding it to the list.
                    BitmapUtil.galleryAddPic(this, takePictureUtil.getmCurrentPhotoPath());
                    photoUrls.add(url);
                    // Clearing the stored path stops a later camera result from adding the same
                    // file twice.
                    takePictureUtil.setmCurrentPhotoPath(null);
                    reviewListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onSuccess(String url, String response) {
        // Each media reply adds one uploaded picture. A reply without media_id ends the submit by
        // hiding the dialog, and the user must submit again.
        if (postMediaUrl.equals(url)) {
            JSONObject jsonObject = JSON.parseObject(response);
            JSONObject jsonObject_media_id = jsonObject.getJSONObject("media_id");
            if (jsonObject_media_id != null) {
                RepayDetailBean.ReviewListBean.PicListBean picListBean = new RepayDetailBean
                        .ReviewListBean.PicListBean();
                picListBean.setSmall_pic_url(jsonObject_media_id.getString("mediaSmallUrl"));
                picListBean.setPic_url(jsonObject_media_id.getString("mediaUrl"));
                picListBeanList.add(picListBean);
            } else {
                ProgressDialogUtil.hide();
                return;
            }
            // Only the reply that brings the count up to the number of selected photos builds the
            // application. For example, with three photos the third successful upload triggers it.
            // The media list follows the order in which replies arrive.
            if (picListBeanList.size() == photoUrls.size()) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("user_id", loginUser.getUserId());
                jsonObject1.put("user_telnumber", loginUser.getUserNumber());
                String password2MD5_ = MD5Util.MD5(MD5Util.MD5(loginUser.getPassword()));
                jsonObject1.put("pwd", password2MD5_);
                jsonObject1.put("repay_remark", etRemark.getText().toString());

                JSONArray jsonArray = new JSONArray();
                for (RepayDetailBean.ReviewListBean.PicListBean picListBean : picListBeanList) {
                    JSONObject jsonObject_media = new JSONObject();
                    jsonObject_media.put("mediaUrl", picListBean.getPic_url());
                    jsonObject_media.put("mediaSmallUrl", picListBean.getSmall_pic_url());
                    jsonArray.add(jsonObject_media);
                }
                jsonObject1.put("media_ids", jsonArray);

                // A positive repay id resubmits credentials for that repayment. Otherwise the week
                // list, when present, starts a new application.
                if (repayId > 0) {
                    jsonObject1.put("repay_id", repayId);
                    NetworkManager.post(this, restartApplyRepayUrl, jsonObject1.toString(),
                            getClass(), this);
                } else if (weekListBeanList != null) {
                    // Each week id is followed by a comma, so ids 5 and 7 give "5,7,".
                    StringBuffer stringBuffer = new StringBuffer();
                    for (RepayDetailBean.WeekListBean weekListBean : weekListBeanList) {
                        stringBuffer.append(weekListBean.getWeek_id() + ",");
                    }
                    jsonObject1.put("week_id", stringBuffer.toString());
                    NetworkManager.post(this, applyRepayUrl, jsonObject1.toString(), getClass(),
                            this);
                }
            }
        } else if (applyRepayUrl.equals(url)) {
            ProgressDialogUtil.hide();
            final JSONObject result = JSON.parseObject(response);
            // Shows the server's text. The delayed task then hands the server's repay id back to
            // the starting activity.
            new DialogUtil(this).showDialogCustomTextSuccess(this, result.getString("text"));

            // Posting through a view runs the task on the UI thread after SUCCESS_DELAYED, which
            // leaves the dialog readable before finish.
            etRemark.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra(REPAY_ID_NAME, result.getString("repay_id"));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }, SUCCESS_DELAYED);

        } else if (restartApplyRepayUrl.equals(url)) {
            // The resubmit reply is handled like a new application, with the same dialog, delay
            // and result.
            ProgressDialogUtil.hide();
            final JSONObject result = JSON.parseObject(response);
            new DialogUtil(this).showDialogCustomTextSuccess(this, result.getString("text"));

            etRemark.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra(REPAY_ID_NAME, result.getString("repay_id"));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }, SUCCESS_DELAYED);
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit() {
        // Asks for confirmation only when a remark or a photo would be lost; otherwise the screen
        // closes at once.
        if (!(TextUtils.isEmpty(etRemark.getText().toString())) || photoUrls.size() != 0) {
            DialogUtil.showNormalDialogActivity(this, getString(R.string.repayment_confirmExit),
                    new DialogUtil.OnDialogclickListenr() {
                @Override
                public void onClickCallBack(boolean isRight) {
                    // Only a callback with isRight true closes the screen; false leaves it open.
                    if (isRight) {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }
}
