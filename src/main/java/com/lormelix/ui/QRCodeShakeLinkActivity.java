/*
 * Shows a shake link, taken from the "shakeLink" intent extra, both as text and as a QR code.
 * Tapping the text opens the link in WebActivity under the invite_friend_2 title. The popup menu
 * has a single "save to phone" item. It writes the QR bitmap as a jpg to the picture store path,
 * names the file with the logged-in user's id and adds it to the gallery. A toast reports the
 * saved path or a save failure. An empty or missing link closes the screen.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.zxing.QRCodeUtil;
import com.lormelix.video.BitmapUtils;
import com.lormelix.view.PopMemuView;

import hk.taldazo.common.util.BitmapUtil;

import java.io.File;

/**
 * 摇一摇二维码转发界面
 */
public class QRCodeShakeLinkActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_qr_code;
    private TextView tv_shark_link;

    private String shakeLink;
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
        setContentView(R.layout.activity_qr_code_shake_link);
        // initView runs first because setData fills the views, and the menu anchors to
        // btn_more_select.
        initView();
        setData();
    }

    private void setData() {
        shakeLink = getIntent().getStringExtra("shakeLink");
        // TextUtils.isEmpty covers both a missing extra and an empty string; the menu is still
        // built afterwards, since finish() does not return from this method.
        if (TextUtils.isEmpty(shakeLink)) {
            finish();
        } else {
            tv_shark_link.setText(shakeLink);
            setQRCodeImage(shakeLink);

        }
        initPopMemuData();
    }

    /**
     * The parameter carries the shake link itself, which becomes the whole QR payload.
     */
    private void setQRCodeImage(String userId) {
        codeImage = QRCodeUtil.getQRCodeImage(this, userId);
        if (codeImage != null) {
            iv_qr_code.setImageBitmap(codeImage);
        }
    }

    private void initView() {
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        tv_shark_link = (TextView) findViewById(R.id.tv_shark_link);
        back = findViewById(R.id.back);
        btn_more_select = findViewById(R.id.btn_more_select);
        btn_more_select.setOnClickListener(this);
        back.setOnClickListener(this);
        // The link text is clickable; the click opens the web page instead of copying the link.
        tv_shark_link.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();

        } else if (id == R.id.btn_more_select) {
            popMemuView.changeShowStatus();

        } else if (id == R.id.tv_shark_link) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", getString(R.string.invite_friend_2));
            intent.putExtra("url", shakeLink);
            startActivity(intent);

        }
    }

    private PopMemuView popMemuView;

    /**
     * 初始化
     */
    private void initPopMemuData() {
        // A single entry, so position 0 is the only row the listener below can receive.
        String[] infoList = new String[] {
            getString(R.string.save_to_phone),
        };
        popMemuView = new PopMemuView(this,
                getResources().getDimensionPixelOffset(R.dimen.menu_qr_code_shake));
        popMemuView.setNameData(infoList);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // The file name comes from the logged-in user's id, not from the link, e.g.
                    // IMG_QR_SHAKE7_ followed by random digits.
                    String userId = LoginUserManager.getLoginedUser(
                            new AndroidConfiguration(QRCodeShakeLinkActivity.this)).getUserId();
                    String timeStamp = "QR_SHAKE" + userId;
                    String imageFileName = "IMG_" + timeStamp + "_";
                    String filePath = BitmapUtil.getPictureStorePath(
                            QRCodeShakeLinkActivity.this, R.id.default_application_sdpath);
                    try {
                        File photoFilePath = new File(filePath);
                        // Checking before createTempFile means a missing bitmap leaves no empty
                        // file behind, and the catch below turns it into the failure toast.
                        if (codeImage == null) {
                            throw new IllegalStateException("QR code image is not available");
                        }
                        // createTempFile creates an empty file with random digits before ".jpg",
                        // so repeated saves never overwrite each other.
                        File photoFile = File.createTempFile(imageFileName, ".jpg", photoFilePath);
                        if (codeImage != null) {
                            BitmapUtil.saveBitmap(
                                    QRCodeShakeLinkActivity.this, codeImage, photoFile);
                        }
                        // The toast and the gallery entry only happen when the file is on disk.
                        if (photoFile.exists()) {
                            Toast.makeText(
                                    QRCodeShakeLinkActivity.this,
                                    getString(R.string.phone_save_as, photoFile.getPath()),
                                    Toast.LENGTH_LONG).show();
                            BitmapUtils.addImageGallery(QRCodeShakeLinkActivity.this, photoFile);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(
                                QRCodeShakeLinkActivity.this,
                                getString(R.string.eunion_scan_save_failed),
                                Toast.LENGTH_LONG).show();
                    }
                    // Runs after success or failure, so the menu always toggles closed after a
                    // save attempt.
                    popMemuView.changeShowStatus();
                }
            }
        };
        popMemuView.setOnItemClickListener(onItemClickListener);
        popMemuView.setXYoff(btn_more_select, 0, -3);
    }

}
