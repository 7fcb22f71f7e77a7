/*
 * Lets the user set a cover image by taking a photo or picking one from the gallery, then cropping
 * it and uploading the result. Both choices go through one TakePictureUtil, created on the first
 * click and reused, because onActivityResult reads its stored photo path. A capture or pick result
 * starts the crop step and keeps the crop's Uri in a field. The crop result then uploads that file
 * for the logged-in user and returns its Uri to the caller under "path".
 */
package com.lormelix.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.MultiUploadMedia;
import com.lormelix.util.TakePictureUtil;
import com.lormelix.util.UriUtils;

import hk.taldazo.common.util.BitmapUtil;

public class ChangeCoverActivity extends ActivityBase implements View.OnClickListener{

    public static final String PORTRAIT_FILE_PATH = "PORTRAIT_FILE_PATH";

    /**
     * Written by the capture and pick branches when they start the crop, and read only by the
     * crop-result branch; it stays null until one of them succeeds.
     */
    private Uri uri = null;

    private TakePictureUtil takePictureUtil;//拍照辅助

    private TextView tv_select_photo;
    private TextView tv_take_one_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_cover);
        initView();
    }

    private void initView() {
        this.findViewById(R.id.btn_back).setOnClickListener(this);
        tv_select_photo=(TextView)findViewById(R.id.tv_select_photo);
        tv_take_one_photo=(TextView)findViewById(R.id.tv_take_one_photo);
        tv_take_one_photo.setOnClickListener(this);
        tv_select_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.btn_back) {
            finish();
        }else if(viewId==R.id.tv_take_one_photo){//拍照
            // Both click branches create the helper lazily, so capture and pick share one instance
            // and its current photo path.
            if(takePictureUtil==null){
                takePictureUtil=new TakePictureUtil(this);
            }
            takePictureUtil.dispatchTakePictureIntent(false, true);
        }else if(viewId==R.id.tv_select_photo){//选择相册照片
            if(takePictureUtil==null){
                takePictureUtil=new TakePictureUtil(this);
            }
            takePictureUtil.pickPhoto(false, true);
        }
    }

    /**
     * Handles three request codes in order: a camera capture or gallery pick starts the crop, and
     * the crop result uploads and finishes. A result other than RESULT_OK, or an unlisted code,
     * falls through with no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Uri from startBigPhotoZoom is kept in the field because the later
        // SET_BIT_PORTRAIT_RESULT_CODE result reads it. Clearing the photo path stops a repeated
        // result from reusing the same file.
        if (resultCode == RESULT_OK && requestCode == TakePictureUtil.SET_PORTRAIT_BY_TACK_PHOTO) {// 拍照
            LanguageUtils.restoreLanguageForDefine(this);
            if (takePictureUtil.getmCurrentPhotoPath() != null) {
                // Registers the captured file with the gallery before it is handed on to be
                // cropped.
                BitmapUtil.galleryAddPic(this, takePictureUtil.getmCurrentPhotoPath());
                // Passes the same 480 and 300 arguments as the gallery branch, so images from both
                // sources are cropped alike.
                uri=takePictureUtil.startBigPhotoZoom(this,takePictureUtil.getmCurrentPhotoPath(),480,300);
                takePictureUtil.setmCurrentPhotoPath(null);
            }
        }
        else if (resultCode == RESULT_OK && requestCode == TakePictureUtil.SET_BIT_PORTRAIT_RESULT_CODE) {//截图
            if(uri!=null){
                // Uploads the local path of the cropped file, then returns the full Uri string
                // under "path", reusing the incoming Intent when there is one.
                uploadImage(uri.getPath());
                setResult(RESULT_OK,(data != null ? data : new Intent()).putExtra("path",uri.toString()));
                finish();
            }
        }
        else if (resultCode == RESULT_OK && requestCode == TakePictureUtil.SET_PORTRAIT_BY_PICK_PHOTO) { //从相册中选择
            // A missing Intent or Uri shows the same error toast and returns, leaving any earlier
            // uri untouched.
            if (data == null) {
                Toast.makeText(this, getString(R.string.select_pic_error), Toast.LENGTH_LONG).show();
                return;
            }
            Uri photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, getString(R.string.select_pic_error), Toast.LENGTH_LONG).show();
                return;
            }

            String picpath = UriUtils.getFilePathByUri(this, photoUri);
            //图片只支持PNG,JPG
            if(picpath!=null&&(picpath.endsWith(".png")||picpath.endsWith(".PNG")||picpath.endsWith(".jpg")||picpath.endsWith(".JPG")||picpath.endsWith(".jpeg")||picpath.endsWith(".JPEG"))){
                uri=takePictureUtil.startBigPhotoZoom(this, picpath, 480, 300);
                takePictureUtil.setmCurrentPhotoPath(null);
            }else{
                Toast.makeText(this, getString(R.string.select_pic_inccorect), Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(String headFilePath) {
        User userClient = LoginUserManager.getLoginedUser(new AndroidConfiguration(this));
        MultiUploadMedia.getInstance().uploadCover(this, headFilePath, userClient);
    }
}
