/*
 * Handles a scanned payment QR code. It strips the "Pay#" marker to get the gid and checks the
 * user type and payment-password flag cached in shared preferences under keys prefixed with the
 * user id. It then either blocks merchants, prompts the user to set a payment password, or starts
 * an order. Network work runs in InitOrderTask and QueryBalanceTask, which report back through the
 * two Handler fields; a successful order opens ReceivablesPayActivity. Instances must be created
 * on a thread with a Looper, since both handlers bind to the creating thread's looper.
 */
package com.lormelix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.bo.Balance;
import com.lormelix.bo.User;
import com.lormelix.data.GidInfo;
import com.lormelix.network.InitOrderTask;
import com.lormelix.network.QueryBalanceTask;
import com.lormelix.ui.ReceivablesPayActivity;
import com.lormelix.ui.SetPayPwdMainActivity;

public class PayQrUtil {
    private Context mContext;

    public PayQrUtil(Context mContext, User user) {
        this.mContext = mContext;
        this.user = user;
    }

    private User user;
    /**
     * Removed once from the scanned text in checkPayCode; for example, "Pay#A1" yields gid "A1".
     */
    public static final String QR_CODE_PAY = "Pay#";
    /**
     * Request code for starting SetPayPwdMainActivity for a result; the calling Activity receives
     * it in onActivityResult.
     */
    public static final int SET_PAY_PWD_REQUEST_CODE = 4003;

    public void checkPayCode(String result) {
        // replaceFirst takes a regex, and this one matches the first "Pay#" anywhere in the text,
        // not only at the start.
        final String gid = result.replaceFirst(QR_CODE_PAY, "");
        SharedPreferencesUtil mPref = new SharedPreferencesUtil(mContext);
        String usertype = mPref.getString(user.getUserId() + mContext.getString(R.string.pref_usertype), null);
        // A missing user type means the login data is not cached. The gid is then not used
        // further: a toast is shown and a balance query is started, reporting to handler.
        if (!TextUtils.isEmpty(usertype)) {
            if ("M".equals(usertype)) {//merchant accounts cannot pay
                Toast.makeText(mContext, R.string.merchant_can_not_pay, Toast.LENGTH_SHORT).show();
            } else {
                payForCode(gid);
            }
        } else {
            Toast.makeText(mContext, R.string.signin_failed_info, Toast.LENGTH_SHORT).show();
            QueryBalanceTask task = new QueryBalanceTask(mContext, user, handler);
            task.execute();
        }
    }

    /**
     * Does nothing when the existence flag is missing or empty. A value starting with "0" means no
     * payment password, so a dialog offers to open the setup screen; any other value starts order
     * creation for the gid.
     */
    private void payForCode(String gid) {
        SharedPreferencesUtil mPref = new SharedPreferencesUtil(mContext);
        String exist = mPref.getString(user.getUserId() + mContext.getString(R.string.pref_exist), null);
        if (!TextUtils.isEmpty(exist)) {
            if (exist.startsWith("0")) {//payment password does not exist
                DialogUtil.showNormalDialogActivity(mContext,
                        mContext.getString(R.string.pay_pwd_not_set_tip),
                        mContext.getString(R.string.cancel),
                        mContext.getString(R.string.setup),
                        new DialogUtil.OnDialogclickListenr() {

                            @Override
                            public void onClickCallBack(boolean isRight) {
                                if (isRight) {
                                    // mContext must be an Activity here, because it is cast for
                                    // startActivityForResult; existNum "0" is handed to the setup
                                    // screen.
                                    Intent intent = new Intent(mContext, SetPayPwdMainActivity.class);
                                    intent.putExtra("existNum", "0");
                                    ((Activity) mContext).startActivityForResult(intent, SET_PAY_PWD_REQUEST_CODE);
                                }
                            }
                        });
            } else {
                InitOrderTask task = new InitOrderTask(mContext, user, gid, codeHandler);
                task.execute();
            }
        }
    }

    /**
     * Messages with arg1 == 1 are ignored, and so is a GidInfo with an empty result. On "success"
     * the GidInfo is passed to the payment screen; otherwise the server's text is toasted, or the
     * create_order_error string when that text is empty.
     */
    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != 1) {
                if (msg.obj != null) {
                    GidInfo result = (GidInfo) msg.obj;
                    if (!TextUtils.isEmpty(result.getResult())) {
                        String resultStatus = result.getResult();
                        String text = "";
                        if ("success".equals(resultStatus)) {
                            Intent intent = new Intent(mContext, ReceivablesPayActivity.class);
                            intent.putExtra("gidInfo", result);
                            mContext.startActivity(intent);
                        } else {
                            text = TextUtils.isEmpty(result.getText()) ? mContext.getString(R.string.create_order_error) : result.getText();
                            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Serves the balance query started from checkPayCode: arg1 == 1 shows the progress dialog, and
     * any other value hides it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.arg1 == 1) {
                ProgressDialogUtil.show(mContext, "");
            } else {
                ProgressDialogUtil.hide();
                if (msg.obj != null) {
                    Balance result = (Balance) msg.obj;
                    Message msg_user = new Message();
                    if ("success".equals(result.getResult())) {
                    }
                }
            }
        }
    };
}
