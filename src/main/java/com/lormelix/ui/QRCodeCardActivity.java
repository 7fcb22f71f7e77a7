/*
 * Shows a contact's QR card, taking the contact from the "userinfo" intent extra, and scans other
 * QR codes from the same screen. The card shows the name, VIP level and portrait, plus a QR bitmap
 * whose payload is the add_friend_pay_head string followed by the contact's hotapp number. A popup
 * menu either saves that bitmap to the picture store path and the gallery, or opens
 * CaptureActivity. The scan result goes to QRCodeUtil.CheckCode along with the logged-in user, the
 * AdvHttpUtils helper and the contact. Because the activity registers itself with that helper, the
 * interface callbacks below receive the outcome: failures and the set-scan result appear in a
 * dialog, and two kinds of success open another screen with the returned uuid.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.manager.AdvHttpUtils;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.SearchUserUtil;
import com.lormelix.util.zxing.CaptureActivity;
import com.lormelix.util.zxing.QRCodeUtil;
import com.lormelix.video.BitmapUtils;
import com.lormelix.view.PopMemuView;

import hk.taldazo.common.util.BitmapUtil;

import java.io.File;

public class QRCodeCardActivity extends ActivityBase implements View.OnClickListener,
        AdvHttpUtils.OnAdvSetScanQRCodeTaskBack {
    private ImageView iv_contact_icon;
    private ImageView iv_qr_code;
    private TextView tv_vip;
    private TextView tv_name;

    private User mLoginUser;
    private UserInfo userInfo;
    private AdvHttpUtils advHttpUtils;

    private AndroidConfiguration configuration;
    /**
     * Prefix of every QR payload this card builds; checkCode also expects scanned text to start
     * with it.
     */
    private String codeHead;
    /**
     * Last bitmap produced for the card; it stays null when generation returns null, and the save
     * menu item checks it before writing.
     */
    private Bitmap codeImage;

    /**
     * 返回按钮
     */
    private View back;
    /**
     * 更多按钮
     */
    private View btn_more_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_card);
        // initView must run first: setData writes into the views it finds, and the popup menu
        // anchors itself to btn_more_select.
        initView();
        setData();
    }

    private String userId;

    private void setData() {
        codeHead = getString(R.string.add_friend_pay_head);
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
        advHttpUtils = new AdvHttpUtils(this, mLoginUser, userInfo, null);
        advHttpUtils.setSetScanQRCodeTaskBack(this);
        // finish() only schedules closing, so initPopMemuData below still runs when the extra is
        // missing.
        if (userInfo == null) {
            finish();
        } else {
            tv_name.setText(userInfo.getName());
            tv_vip.setText(getString(R.string.vip) + userInfo.getVipLevel());
            ImageLoaderWrapper.loadHeadPortrait(this, userInfo.getPortrait_thumbnail_url(),
                    iv_contact_icon);
            // The hotapp number, not the user id, identifies the contact; it also goes into the
            // saved file's name.
            userId = userInfo.getHotappnumber();
            // With a head of "H:" and a number of "42", the QR payload is "H:42".
            setQRCodeImage(codeHead + userId);
        }
        initPopMemuData();
    }

    /**
     * The parameter receives the full payload (prefix plus number), not a bare id.
     */
    private void setQRCodeImage(String userId) {
        codeImage = QRCodeUtil.getQRCodeImage(this, userId);
        if (codeImage != null) {
            iv_qr_code.setImageBitmap(codeImage);
        }
    }

    private void initView() {
        iv_contact_icon = (ImageView) findViewById(R.id.iv_qrcode_icon);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qrcode_code);
        tv_vip = (TextView) findViewById(R.id.tv_qrcode_vip);
        tv_name = (TextView) findViewById(R.id.tv_qrcode_name);
        back = findViewById(R.id.back);
        btn_more_select = findViewById(R.id.btn_more_select);
        btn_more_select.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();

        } else if (id == R.id.btn_more_select) {
            popMemuView.changeShowStatus();

        }
    }

    private SearchUserUtil searchUserUtil;

    /**
     * Creates the SearchUserUtil on first use and reuses it for later searches.
     */
    private void searchUser(String userId) {
        if (searchUserUtil == null) {
            searchUserUtil = new SearchUserUtil(this);
        }
        searchUserUtil.searchUser(userId);
    }

    private PopMemuView popMemuView;

    /**
     * 初始化
     */
    private void initPopMemuData() {
        String[] infoList = getResources().getStringArray(R.array.qr_code_menu);
        popMemuView = new PopMemuView(this,
                getResources().getDimensionPixelOffset(R.dimen.menu_qr_code));
        popMemuView.setNameData(infoList);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 saves the card image; any other row closes the menu and opens the scanner.
                if (position == 0) {
                    String timeStamp = "QR_" + userId;
                    String imageFileName = "IMG_" + timeStamp + "_";
                    String filePath = BitmapUtil.getPictureStorePath(QRCodeCardActivity.this,
                            R.id.default_application_sdpath);
                    try {
                        File photoFilePath = new File(filePath);
                        // createTempFile puts random digits between the prefix and ".jpg", so each
                        // save makes a new file, e.g. IMG_QR_42_5831.jpg. It creates the file
                        // empty before anything is written to it.
                        File photoFile = File.createTempFile(imageFileName, ".jpg", photoFilePath);
                        if (codeImage != null) {
                            BitmapUtil.saveBitmap(QRCodeCardActivity.this, codeImage, photoFile);
                        } else {
                            // Removing the empty file when there is no bitmap makes the exists()
                            // check below fail, so no toast or gallery entry follows.
                            photoFile.delete();
                        }
                        if (photoFile.exists()) {
                            Toast.makeText(QRCodeCardActivity.this,
                                    getString(R.string.phone_save_as, photoFile.getPath()),
                                    Toast.LENGTH_LONG).show();
                            BitmapUtils.addImageGallery(QRCodeCardActivity.this, photoFile);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    popMemuView.changeShowStatus();
                } else {
                    popMemuView.changeShowStatus();
                    Intent intent = new Intent(QRCodeCardActivity.this, CaptureActivity.class);
                    // The request code routes the scanner's answer to the QUECODE case in
                    // onActivityResult.
                    startActivityForResult(intent, QUECODE);
                }
            }
        };
        popMemuView.setOnItemClickListener(onItemClickListener);
        popMemuView.setXYoff(btn_more_select, 0, -3);
    }

    private static final int QUECODE = 50001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan returns without any message, and data is only read after RESULT_OK.
        if (resultCode != RESULT_OK) {

            return;
        }
        switch (requestCode) {
            case QUECODE:
                String codeMsg = data.getStringExtra(CaptureActivity.RESULT_TITLE);
                QRCodeUtil.CheckCode(this, codeMsg, mLoginUser, advHttpUtils, userInfo);
                break;

            default:
                break;
        }
    }

    /**
     * 检测二维码
     */
    private boolean checkCode(String codeMsg) {
        boolean isFriend = false;
        if (!codeMsg.startsWith(codeHead)) {
            Toast.makeText(this, R.string.qr_code_error, Toast.LENGTH_SHORT).show();
        } else {
            String userId = codeMsg.replaceFirst(codeHead, "");
            searchUser(userId);
            isFriend = true;
        }
        return isFriend;
    }

    @Override
    public void OnAdvSetScanQRCodeSuccessBack(String success) {
        QRBackShow(success);

    }

    @Override
    public void OnAdvSetScanQRCodeFailureBack(String failure) {
        QRBackShow(failure);

    }

    /**
     * Passes the uuid from the login scan on to ScanQRcodeActivity under the "uuid" key.
     */
    @Override
    public void OnLogoScanQRCodeSuccessBack(String success, String uuid) {
        Intent it = new Intent(QRCodeCardActivity.this, ScanQRcodeActivity.class);
        it.putExtra("uuid", uuid);
        startActivity(it);
    }

    @Override
    public void OnLogoScanQRCodeFailureBack(String failure) {
        QRBackShow(failure);

    }

    @Override
    public void OnShoppingLoginQRCODESuccessBack(String success, String uuid) {
        Intent it = new Intent(QRCodeCardActivity.this, ShoppingLoginActivity.class);
        it.putExtra("uuid", uuid);
        startActivity(it);
    }

    @Override
    public void OnShoppingLoginQRCODEFailureBack(String failure) {
        QRBackShow(failure);

    }

    /**
     * Shows the message in a dialog whose click callback does nothing, so either button only
     * closes it.
     */
    public void QRBackShow(String failure) {
        new DialogUtil(this).showQRNormal(this, failure, new DialogUtil.OnDialogclickListenr() {

            @Override
            public void onClickCallBack(boolean isRight) {

            }
        });

    }
}
