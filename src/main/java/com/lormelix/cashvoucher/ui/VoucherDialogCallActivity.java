/*
 * Shows two phone numbers passed as the extras "phone1" and "phone2". Tapping one opens the dialer
 * prefilled with that number, and any tap, including cancel, then closes the screen.
 */
package com.lormelix.cashvoucher.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.ui.ActivityBase;

public class VoucherDialogCallActivity extends ActivityBase implements View.OnClickListener{

    private TextView voucher_dialog_cancel;
    private TextView voucher_dialog_phone2;
    private TextView voucher_dialog_phone1;
    private String phone1;
    private String phone2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_dialog_call);
        initBaseData();
        initView();
        showData();
    }

    private void initBaseData() {
        phone1 = getIntent().getStringExtra("phone1");
        phone2 = getIntent().getStringExtra("phone2");
    }

    private void initView() {
        // 拨号1
        voucher_dialog_phone1 = (TextView) findViewById(R.id.voucher_dialog_phone1);
        voucher_dialog_phone1.setOnClickListener(this);
        // 拨号2
        voucher_dialog_phone2 = (TextView) findViewById(R.id.voucher_dialog_phone2);
        voucher_dialog_phone2.setOnClickListener(this);
        // 取消
        voucher_dialog_cancel = (TextView) findViewById(R.id.voucher_dialog_cancel);
        voucher_dialog_cancel.setOnClickListener(this);

    }

    private void showData() {
        // 拨号1
        voucher_dialog_phone1.setText(phone1);
        // 拨号2
        voucher_dialog_phone2.setText(phone2);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.voucher_dialog_phone1) {
            // ACTION_DIAL only opens the dialer with the number filled in, so the user still has
            // to place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone1));
            startActivity(intent);
        } else if (viewId == R.id.voucher_dialog_phone2) {
            Intent intent2 = new Intent(Intent.ACTION_DIAL);
            intent2.setData(Uri.parse("tel:" + phone2));
            startActivity(intent2);
        } else if (viewId == R.id.voucher_dialog_cancel) {
            finish();
        }
        // Runs after every branch, so the screen closes once the dialer has been launched.
        finish();
    }
}
