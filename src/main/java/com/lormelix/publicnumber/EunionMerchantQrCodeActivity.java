/*
 * Shows a merchant's QR code, name and icon from a merchant object passed in the intent, and lets
 * the user save the code area as an image. The QR code encodes only the merchant id. Tapping the
 * more icon or long-pressing the code area shows one popup menu, which is built on first use and
 * then reused. Its save and cancel choices are handled by onClick, and the save result comes back
 * through onSaveStatus as a toast.
 */
package com.lormelix.publicnumber;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.base.BaseActivity;
import com.lormelix.manager.PopupWindowManager;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.util.zxing.QRCodeUtil;

import hk.taldazo.common.util.BitmapUtil;

public class EunionMerchantQrCodeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, BitmapUtil.OnSaveImageSuccessListener {

    private ImageView btnBack;
    private ImageView ivIcon;
    private ImageView ivMore;
    private LinearLayout llScan;
    private TextView tvUsername;
    private ImageView ivMerchantScan;
    private PopupWindow popupWindow;
    private EUnionMerchantVo eunionMerchantVo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eunion_merchant_scan);
        // Views are looked up before initData writes the bitmap, name and icon into them.
        initView();
        initData();

    }

    private void initData() {
        eunionMerchantVo = getIntent().getParcelableExtra("EunionMerchant");
        // Without the extra, no code, name or icon is filled in.
        if (eunionMerchantVo != null) {
            ivMerchantScan.setImageBitmap(createQrCode(eunionMerchantVo));
            tvUsername.setText(eunionMerchantVo.getName());
            ImageLoaderWrapper.loadEunionIcon(this, eunionMerchantVo.getIcon_url(), ivIcon);
        }
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        ivMore.setOnClickListener(this);
        llScan = (LinearLayout) findViewById(R.id.ll_scan);
        llScan.setOnLongClickListener(this);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        ivMerchantScan = (ImageView) findViewById(R.id.iv_merchant_scan);
    }

    public static void start(Context context, EUnionMerchantVo eunionMerchantVo) {
        Intent starter = new Intent(context, EunionMerchantQrCodeActivity.class);
        starter.putExtra("EunionMerchant", eunionMerchantVo);
        context.startActivity(starter);
    }


    private Bitmap createQrCode(EUnionMerchantVo eunionMerchantVo) {
        // Only the merchant id goes into the code.
        return QRCodeUtil.createUserInfoQrCode(this, eunionMerchantVo.getMerchant_id());
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.iv_more) {
            // The popup is created once and kept, so both openers show the same window anchored at
            // the more icon.
            if (popupWindow == null) {
                popupWindow = PopupWindowManager.createScanMenuWindow(this, this);
            }
            popupWindow.showAtLocation(ivMore, Gravity.TOP, 0, 0);

        } else if (viewId == R.id.tv_cancel) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

        } else if (viewId == R.id.tv_save) {
            // The whole code area is saved, not just the bitmap. The file is named by the current
            // time in milliseconds, so repeated saves get new names, and the result arrives in
            // onSaveStatus.
            BitmapUtil.saveImage(this, llScan, System.currentTimeMillis() + "", this);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

        }
    }

    @Override
    public boolean onLongClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_scan) {
            if (popupWindow == null) {
                popupWindow = PopupWindowManager.createScanMenuWindow(this, this);
            }
            popupWindow.showAtLocation(ivMore, Gravity.TOP, 0, 0);
            // Returning true marks the long press as handled.
            return true;
        }
        return false;
    }

    @Override
    public void onSaveStatus(boolean isSuccess, String filePath) {
        // Only the success flag is used; the saved file path is not read.
        if (isSuccess) {
            Toast.makeText(this, getString(R.string.eunion_scan_save_successful), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.eunion_scan_save_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
