/*
 * Lets a merchant applicant pick or shoot evidence photos, uploads each photo, and then posts the
 * whole merchant application with the media URLs the server returns. Photo paths start in
 * dataList, which is handed to EvidenceSelectAdapter in onActivityCreated. From then on, the
 * adapter's list is what gets read for uploading, saving state and enabling the submit button.
 * onClick reads the form from the hosting EnterApplyActivity and then takes one of two paths: it
 * runs loadingVoucher, whose last matching upload response calls submitData, or it calls
 * submitData directly with isJump set so no media are sent.
 */
package com.lormelix.publicnumber.enter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.publicnumber.enter.EnterApplyActivity;
import com.lormelix.publicnumber.enter.adapter.EvidenceSelectAdapter;
import com.lormelix.publicnumber.enter.bean.EnterMerchantVo;
import com.lormelix.ui.AlbumPhotoSelectorActiviy;
import com.lormelix.ui.AlbumPhotoSelectorPreviewActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.network.DefaultNetworkCallBack;
import com.network.NetworkManager;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.BitmapUtil;
import hk.taldazo.common.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvidenceFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{

    private GridView gv_evidence;
    private List<EnterMerchantVo.PicListVo> picList;
    private String mCurrentPhotoPath;
    /**
     * Local paths of the chosen photos. After onCreate it also ends with one null entry, and
     * onItemClick treats a null adapter item as the cue to add pictures.
     */
    private ArrayList<String> dataList;
    private EvidenceSelectAdapter adapter;
    /**
     * Target file for the camera app, created before the pick dialog opens so the camera option
     * can be offered only when it exists.
     */
    private File photoFile;
    private static final int REQUEST_CODE_GET_POHOT = 1001;

    private TextView tv_submit;
    private EnterMerchantVo enterMerchantVo;
    private String countryCode;
    private User loginUser;
    private String pwd2MD5;
    /**
     * Upload results, filled one per successful upload response; its size reaching the path count
     * is what triggers submitData.
     */
    private List<EnterMerchantVo.PicListVo>picListVoList;
    private TextView tv_skip_submit;
    //跳过上传凭证直接提交时为true
    private boolean isJump=false;
    /**
     * Tip text that is set by updataEvidenceUi, used as a format template by getCurrentLevelData,
     * and kept across recreation.
     */
    private String textTip;
    private TextView tv_evidence_tip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countryCode= PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("pref_code_key", null);
        loginUser= LoginUserManager.getLoginedUser(new AndroidConfiguration(getActivity()));
        // The login password is hashed with MD5 twice, and this value is sent as "pwd" with both
        // the upload and the application requests.
        pwd2MD5= MD5Util.MD5(MD5Util.MD5(loginUser.getPassword()));
        dataList=new ArrayList<String>();
        picListVoList=new ArrayList<EnterMerchantVo.PicListVo>();
        // Restoring the photo list and the camera path matters because the camera app may run
        // while this fragment is recreated. Without them, the capture result in onActivityResult
        // would have no path to add.
        if(savedInstanceState!=null){
            dataList=savedInstanceState.getStringArrayList("photoList");
            mCurrentPhotoPath=savedInstanceState.getString("takePhotoUrl");
            textTip=savedInstanceState.getString("Tip");
            Log.d("EvidenceFragment","onCreate="+mCurrentPhotoPath+"onCreate="+dataList.toString());
        }
        // Appended after any restored list, so the null entry always sits last.
        dataList.add(null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_evidence,container,false);
        gv_evidence=(GridView)v.findViewById(R.id.gv_evidence);
        tv_submit=(TextView)v.findViewById(R.id.tv_submit);
        // Submit starts with no listener; changeSubmit attaches one once the adapter holds data.
        tv_submit.setOnClickListener(null);
        tv_skip_submit=(TextView)v.findViewById(R.id.tv_skip_submit);
        tv_skip_submit.setOnClickListener(this);
        tv_evidence_tip=(TextView)v.findViewById(R.id.tv_evidence_tip);
        // Shows whatever tip updataEvidenceUi stored or state restored, since updataEvidenceUi
        // itself does not touch the view.
        tv_evidence_tip.setText(textTip);

        return v;
    }

    @Override
    public void onClick(View v) {
        // The form is read on every click, so submitData always sees the activity's current
        // values; submitData relies on this having run first.
        enterMerchantVo=((EnterApplyActivity)getActivity()).getEnterMerchantVo();
        switch (v.getId()){
            case R.id.tv_submit:
                ProgressDialogUtil.showUnCancelDialog(getActivity(),"");
                loadingVoucher();
                break;
            case R.id.tv_skip_submit:
                ProgressDialogUtil.showUnCancelDialog(getActivity(),"");
                // Set before submitData so that it leaves out the media array; submitData resets
                // it afterwards.
                isJump=true;
                submitData(picListVoList);
                break;
                default:break;
        }
    }

    public void getCurrentLevelData(String name,String price){
        // The current tip is treated as a format string, with price as the first argument and name
        // as the second. For example, "Pay %s for %s" with "100" and "Gold" becomes "Pay 100 for
        // Gold". The template is replaced by the formatted text, and textTip must be non-null
        // here.
        textTip=String.format(textTip,price,name);
        tv_evidence_tip.setText(textTip);
    }
    public void updataEvidenceUi(String tip){
        textTip=tip;
    }

    private void loadingVoucher() {
        // Cleared so results from an earlier attempt are not counted toward this one.
        picListVoList.clear();
        dataList=adapter.getDataList();
        JSONObject requestJsonData=new JSONObject();
        final String url = TaldazoHttpUtils.getRequestUrlHTTP(getActivity(), R.string.enter_post_evidence_url);
        try {
            requestJsonData.put("userid",loginUser.getUserId());
            requestJsonData.put("pwd",pwd2MD5);
            // Each upload request carries the same JSON, including the total number of paths being
            // sent.
            requestJsonData.put("count",dataList.size());
            for(String urlString:dataList){
                File file=new File(urlString);
                if(file!=null){
                    Map<String,File> files=new HashMap<String,File>();
                    files.put("media",file);
                    // One POST per path, with the file under the "media" key.
                    NetworkManager.post(getActivity(), url, requestJsonData.toString(), files, getClass(), new DefaultNetworkCallBack() {
                        @Override
                        public void onSuccess(String url, String responseBodyText) {
                                try {
                                    JSONObject jsonObject=new JSONObject(responseBodyText);
                                    // getJSONObject throws if "media_url" is missing, and the
                                    // catch below then hides the progress dialog.
                                    JSONObject jsonObject_media_url=jsonObject.getJSONObject("media_url");
                                    if(jsonObject_media_url!=null){
                                        EnterMerchantVo.PicListVo picListVo=new EnterMerchantVo.PicListVo();
                                        picListVo.setMedia_url(jsonObject_media_url.getString("mediaUrl"));
                                        picListVo.setSmall_media_url(jsonObject_media_url.getString("mediaSmallUrl"));
                                        picListVoList.add(picListVo);
                                    }
                                    // Submission fires only when every path has produced a result.
                                    // For example, with 3 photos, the third appended result
                                    // triggers it. If any upload fails, the count never matches,
                                    // so no application is sent; only the dialog is hidden and an
                                    // error shown. Results appear in the order responses arrive.
                                    if(picListVoList.size()==dataList.size()){
                                        submitData(picListVoList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ProgressDialogUtil.hide();
                                }
                        }

                        @Override
                        public void onFailure(String url, String failureResponse) {
                            ProgressDialogUtil.hide();
                            Toast.makeText(getActivity(),failureResponse,Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onException(Throwable e) {
                            super.onException(e);
                            ProgressDialogUtil.hide();
                        }
                    });

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the full merchant application built from enterMerchantVo and the login data, using the
     * "pwd" value computed in onCreate.
     */
    private void submitData(List<EnterMerchantVo.PicListVo> picListVoList) {
        JSONObject requestJsonData=new JSONObject();
        final String url = TaldazoHttpUtils.getRequestUrlHTTP(getActivity(), R.string.enter_apply_url);
        try {
            requestJsonData.put("user_id",loginUser.getUserId());
            requestJsonData.put("user_telnumber",loginUser.getUserNumber());
            requestJsonData.put("pwd",pwd2MD5);
            requestJsonData.put("regocde",countryCode);
            requestJsonData.put("leader_name",enterMerchantVo.getLeader_name());
            requestJsonData.put("subject_type",enterMerchantVo.getSubject_type());
            requestJsonData.put("company_name",enterMerchantVo.getCompany_name());
            requestJsonData.put("business_id",enterMerchantVo.getBusiness_or_id_license());
            requestJsonData.put("id_number",enterMerchantVo.getIdentity_card());
            requestJsonData.put("phone",enterMerchantVo.getPhone());
            requestJsonData.put("email",enterMerchantVo.getEmail());
            requestJsonData.put("shop_name",enterMerchantVo.getShop_name());
            requestJsonData.put("zip_code",enterMerchantVo.getPostalcode());
            requestJsonData.put("shop_address",enterMerchantVo.getShop_address());
            requestJsonData.put("ad_types",enterMerchantVo.getAd_types());
            requestJsonData.put("locals",enterMerchantVo.getLocals());
            requestJsonData.put("level",enterMerchantVo.getLevel());
            requestJsonData.put("service_type",enterMerchantVo.getService_type());
            requestJsonData.put("point_name",enterMerchantVo.getPoint_name());
            requestJsonData.put("recommend_name",enterMerchantVo.getRecommend_name());
            requestJsonData.put("recommend_id",enterMerchantVo.getRecommend_id());
            requestJsonData.put("bank_name",enterMerchantVo.getBank_name());
            requestJsonData.put("account_name",enterMerchantVo.getAccount_name());
            requestJsonData.put("bank_account",enterMerchantVo.getBank_accout());
            requestJsonData.put("bank_full_name",enterMerchantVo.getBank_full_name());
            requestJsonData.put("other_merchant_class",enterMerchantVo.getMerchant_service_other());
            // Media are attached only on the upload path, when results exist; a skip submission
            // sends the form alone.
            if(!isJump&&picListVoList!=null && picListVoList.size()>0){
                JSONArray jsonArray=new JSONArray();
                for(EnterMerchantVo.PicListVo picListVo:picListVoList){
                    JSONObject jsonObject_media=new JSONObject();
                    jsonObject_media.put("mediaUrl",picListVo.getMedia_url());
                    jsonObject_media.put("mediaSmallUrl",picListVo.getSmall_media_url());
                    jsonArray.put(jsonObject_media);
                }
                requestJsonData.put("media_url",jsonArray);
            }
            // Reset here so a later submit through loadingVoucher includes its media again.
            isJump=false;
                NetworkManager.post(getActivity(), url, requestJsonData.toString(), getClass(), new DefaultNetworkCallBack() {
                    @Override
                    public void onSuccess(String url, String responseBodyText) {
                        ProgressDialogUtil.hide();
                        // After success, the selected photos are dropped from the adapter.
                        adapter.cleanDataList();
                        Toast.makeText(getActivity(),getResources().getString(R.string.apply_submit_success),Toast.LENGTH_SHORT).show();
                        // The result fragment is found by tag "3" and put into its verifying state
                        // with "1" before the activity switches to it.
                        SubmitVerifyFragment submitVerifyFragment=(SubmitVerifyFragment) getActivity().getSupportFragmentManager().findFragmentByTag("3");
                        submitVerifyFragment.changeUi("1");
                        ((EnterApplyActivity)getActivity()).showFragment("3");
                    }

                    @Override
                    public void onFailure(String url, String failureResponse) {
                        ProgressDialogUtil.hide();
                        Toast.makeText(getActivity(),failureResponse,Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onException(Throwable e) {
                        super.onException(e);
                        ProgressDialogUtil.hide();
                    }
                });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here, after onCreateView has found the grid, and takes over
        // dataList.
        adapter=new EvidenceSelectAdapter(getActivity(),dataList);
        gv_evidence.setAdapter(adapter);
        gv_evidence.setOnItemClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the adapter's list rather than the field, since the adapter holds the current
        // selection.
        outState.putStringArrayList("photoList",adapter.getDataList());
        outState.putString("takePhotoUrl",mCurrentPhotoPath);
        outState.putString("Tip",textTip);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // A null item means the add slot was tapped, so the code opens the album-or-camera choice.
        // Any other item opens a read-only preview of the whole list starting at that position.
        if(adapter.getAlbumPhotoInfo(position)==null){
            // The camera file is made before the dialog, so option 1 can be refused when creation
            // failed.
            photoFile=setUpPhotoFile();
            mCurrentPhotoPath=photoFile!=null?photoFile.getAbsolutePath():null;
            String[] contents=getResources().getStringArray(R.array.list_select_pic);
            DialogUtil.showListDialogActivity(getActivity(), contents, new DialogUtil.OnListItemClickListenr() {
                @Override
                public void onListItemClickCallBack(int index) {
                    if(0==index){
                        Intent i = new Intent(getActivity(), AlbumPhotoSelectorActiviy.class);
                        // Caps the album pick at 9 minus the tapped position. For example, tapping
                        // the add slot at position 3 allows up to 6 more photos.
                        i.putExtra("max_num", 9 - position);
                        i.putExtra("selector_type", 1);
                        startActivityForResult(i,REQUEST_CODE_GET_POHOT);
                    }else if(1 == index && photoFile!=null){
                        getPhoto();
                    }
                }
            });
        }else{
            ArrayList<String>dataList=adapter.getDataList();
            Intent it = new Intent(getActivity(), AlbumPhotoSelectorPreviewActivity.class);
            it.putStringArrayListExtra("preview_photo_list", dataList);
            it.putExtra("index", position);
            it.putExtra("only_show", true);
            startActivity(it);
        }
    }
    private void getPhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        takePictureIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_USER);
        // Started from the activity with request code 1, the code that the camera branch of
        // onActivityResult checks. The image is written to photoFile, not returned in the intent.
        getActivity().startActivityForResult(takePictureIntent, 1);
    }
    /**
     * Returns null and clears mCurrentPhotoPath when file creation throws, which keeps the camera
     * option off.
     */
    private File setUpPhotoFile(){
        File photoFile = null;
        try {
            photoFile = createImageFile();
            mCurrentPhotoPath = photoFile.getAbsolutePath();

        } catch (Exception e) {

            e.printStackTrace();
            mCurrentPhotoPath = null;
        }
        return photoFile;
    }
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile appends its own digits after this prefix, so names look like IMG_
        // followed by a timestamp, an underscore, those digits and .jpg. Same-second shots
        // therefore do not collide.
        String imageFileName = "IMG_" + timeStamp + "_";
        String filePath = BitmapUtil.getPictureStorePath(getActivity(),R.id.default_application_sdpath);
        File imageF = File.createTempFile(imageFileName, ".jpg", new File(filePath));
        return imageF;
    }
    /**
     * Enables submit only while the adapter list is non-empty, and swaps the background to match.
     */
    public void changeSubmit(){
        if(adapter.getDataList().size()>0){
            tv_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_eunion_btn_bg));
            tv_submit.setOnClickListener(this);
        }else{
            tv_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_no_touch));
            tv_submit.setOnClickListener(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_CODE_GET_POHOT&&resultCode==Activity.RESULT_OK&&data!=null){
            Bundle extras=data.getExtras();
            ArrayList<String>picList=extras.getStringArrayList("imag_list");
            if(picList!=null){
                adapter.addDataList(picList);
            }
        }else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            LanguageUtils.restoreLanguageForDefine(getActivity());
            if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                BitmapUtil.galleryAddPic(getActivity(), mCurrentPhotoPath);
                ArrayList<String> pathlist = new ArrayList<String>();
                pathlist.add(mCurrentPhotoPath);
                adapter.addDataList(pathlist);
            }
        }
        // Runs after every result, including cancels, so the button always reflects the current
        // list.
        changeSubmit();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
