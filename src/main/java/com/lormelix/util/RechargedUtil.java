/*
 * Decides whether the user with this phone number has recharged. isRecharged reads a cached flag
 * through SharedPreferencesUtil: "1" answers true at once, while "0" or any other value answers
 * false and starts a QueryBalanceTask whose messages reach the inner handler. The handler shows or
 * hides a progress dialog, updates the in-memory flag, prompts with a recharge dialog or a toast,
 * and sends arg1 2 to the caller's handler when the server reports a recharge. isFrist and
 * isProgress decide which prompts appear.
 */
package com.lormelix.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.Balance;
import com.lormelix.e_wallet.RechargeActivity;
import com.lormelix.network.QueryBalanceTask;
import com.lormelix.user.LoginUserManager;

public class RechargedUtil {

    private SharedPreferencesUtil mPref;

    private Context context;

    /**
     * "1" counts as recharged, "0" as not, and any other value, such as this default "3", as
     * unknown, so the server is asked.
     */
    private String recharged = "3";
    private boolean isRecharged = false;

    // 是否使用Progress
    private boolean isProgress = false;

    private DialogUtil.OnDialogclickListenr onclickListenr;
    private RechargedUtil rechargedUtil;

    private String telnumber;
    private String userid;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * default:恢复初始话，这样确保联网时候从服务器查询到信息
     */
    private boolean isFrist;

    /**
     * Caller's handler from the latest isRecharged call; isRecharged() sets it to null.
     */
    Handler mHandler;

    public RechargedUtil(Context context, String telnumber, String userid) {
        this.context = context;
        this.telnumber = telnumber;
        this.userid = userid;
        isFrist = false;
    }

    public String getTelnumber() {
        return telnumber;
    }

    public void setTelnumber(String telnumber) {
        this.telnumber = telnumber;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Makes the next check quiet: while isFrist is true, no progress dialog, cached-"0" dialog or
     * failure toast appears until a result arrives and clears the flag.
     */
    public void initData() {
        this.isRecharged = false;
        isFrist = true;

    }

    public boolean isRecharged() {
        return isRecharged(null);
    }

    /**
     * Example on a fresh instance with nothing cached: the default "3" takes the last branch,
     * setting isProgress and isFrist to true; the handler then shows a progress dialog and, if the
     * server says not recharged, the recharge dialog, before resetting both flags.
     */
    public boolean isRecharged(Handler mHandler) {
        this.mHandler = mHandler;
        if (mPref == null) {
            mPref = new SharedPreferencesUtil(context);
        }
        recharged = mPref.get("recharged" + telnumber, "3");
        if ("0".equals(recharged)) {
            isRecharged = false;
            QueryBalanceTask mQueryBalanceTask = new QueryBalanceTask(context,
                    LoginUserManager.getLoginedUser(new AndroidConfiguration(
                            context)), handler);
            mQueryBalanceTask.execute();
            // 从本地数据读取的时候如果是未充值，但是不是首次
            if (!isFrist) {
                showRechargedDialog();
            }
        } else if ("1".equals(recharged)) {
            isRecharged = true;
        } else {
            // 服务器重新查询充值状态
            QueryBalanceTask mQueryBalanceTask = new QueryBalanceTask(context,
                    LoginUserManager.getLoginedUser(new AndroidConfiguration(
                            context)), handler);
            mQueryBalanceTask.execute();
            isRecharged = false;

            // 初始化状态时，不执行progress，之后执行
            if (!isFrist) {
                isProgress = true;
            }

            isFrist = true;

        }
        return isRecharged;
    }

    public void setOnDialogclickListenr(
            DialogUtil.OnDialogclickListenr onclickListenr) {
        this.onclickListenr = onclickListenr;
    }

    // 显示充值提示框
    private void showRechargedDialog() {
        DialogUtil mDialogUtil = new DialogUtil(context);
        mDialogUtil.showNormal(
                context,
                context.getString(R.string.recharged_isenty),
                context.getString(R.string.cancel),
                context.getString(R.string.recharge),
                onclickListenr != null ? onclickListenr
                        : new DialogUtil.OnDialogclickListenr() {
                    @Override
                    public void onClickCallBack(boolean isRight) {

                        if (isRight) {
                            Intent intent = new Intent();
                            intent.setClass(context,
                                    RechargeActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this object. arg1 1 marks the query start; any other message is the result, with a
     * Balance in obj or null, which gets the sign-in failure toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                if (isProgress) {
                    ProgressDialogUtil.show(context, "");

                }
            } else {
                ProgressDialogUtil.hide();
                if (null != msg.obj) {
                    Balance mBalance = (Balance) msg.obj;

                    Message message = new Message();

                    if ("success".equals(mBalance
                            .getResult())) {
                        recharged = mBalance.getRecharged();
                        if ("1".equals(recharged)) {
                            isRecharged = true;
                            if (mHandler != null) {
                                message.arg1 = 2;
                                mHandler.sendMessage(message);

                            }
                        } else {
                            isRecharged = false;
                            if (isFrist && isProgress) {
                                showRechargedDialog();
                            }

                        }

                    } else {
                        if (!isFrist) {
                            Toast.makeText(context,
                                    R.string.banlance_failed_info,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!isFrist) {
                        Toast.makeText(context, R.string.signin_failed_info,
                                Toast.LENGTH_SHORT).show();
                    }

                }
                // Every result clears isFrist and isProgress, so the next isRecharged call that
                // finds a cached "0" shows the dialog directly.
                isFrist = false;
                if (isProgress) {
                    isProgress = false;
                }

            }
            super.handleMessage(msg);
        }

    };

}
