/*
 * Runs three payment-password requests against the server in the background: setting or changing
 * the password, resetting it automatically, and verifying the old one. Each public method starts a
 * fresh AsyncTask. The task shows a progress dialog, then posts a JSON body in which the login and
 * payment passwords are each passed twice through MD5Util.MD5. Back on the UI thread it hides the
 * dialog and either calls the registered listener on "success" or shows a toast. A first-time set
 * also records in shared preferences that a payment password now exists for the user, under the
 * key PayQrUtil reads.
 */
package com.lormelix.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.parser.CommonParser;

import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONObject;

public class PayPwdModifyUtil {
    /**
     * Used for progress dialogs, toasts, string resources, the request URL and shared preferences;
     * the tasks read it on both the background and the UI thread.
     */
    private Context mContext;

    public PayPwdModifyUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Optional; when null, successful results are dropped without notice, while failures still
     * show toasts.
     */
    private OnPayPwdModifyListener onPayPwdModifyListener;

    public void setOnPayPwdModifyListener(OnPayPwdModifyListener onPayPwdModifyListener) {
        this.onPayPwdModifyListener = onPayPwdModifyListener;
    }

    /**
     * Receives only successful outcomes, on the UI thread; failures never reach it and are shown
     * as toasts instead.
     */
    public interface OnPayPwdModifyListener {
        public void setPayPwdSuccessCallBack(String text);

        public void autoResetPaypwdSuccessCallBack(String text);

        /**
         * Gets the datakey field of the verify response as is, which is null if the server omits
         * it.
         */
        public void verifyOldPayPwdSuccessCallBack(String datakey);
    }

    /**
     * Returns at once; the outcome arrives later through the listener or a toast. A reason of
     * "setpaypwd" marks a first-time set, which also updates the stored existence flag and chooses
     * the failure message.
     */
    public void setPayPassword(String userid, String pwd, String reason, String paypwd, String safemail, String datakey) {
        new setPayPasswordTask(userid, pwd, reason, paypwd, safemail, datakey).execute();
    }

    /**
     * Always sends the fixed reason "chgpaypwd"; on success the listener gets the datakey from the
     * server's reply.
     */
    public void verifyOldPayPassword(String userid, String pwd, String paypwd) {
        new verifyOldPayPwdTask(userid, pwd, paypwd, "chgpaypwd").execute();
    }

    public void autoResetPaypwd(String userid, String pwd, String datakey) {
        new autoResetPaypwdTask(userid, pwd, datakey).execute();
    }

    private class autoResetPaypwdTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private String userid;
        private String pwd;
        private String datakey;

        public autoResetPaypwdTask(String userid, String pwd, String datakey) {
            this.userid = userid;
            this.pwd = pwd;
            this.datakey = datakey;
        }

        @Override
        protected void onPreExecute() {
            // Paired with the hide at the start of onPostExecute, so the dialog covers the whole
            // request.
            ProgressDialogUtil.show(mContext, mContext.getString(R.string.submiting_prompt));
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            // Stays null if building the body, the POST or the cast to Map throws; onPostExecute
            // treats null as a failed request.
            Map<String, Object> data = null;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("userid", userid);
                // The login password is sent as the MD5 of its MD5, the same form the other two
                // tasks use.
                requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(pwd)));
                requestJsonData.put("datakey", datakey);

                String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.auto_reset_pay_password);
                RequestVo requestVo = new RequestVo(url, requestJsonData, new CommonParser());
                // The cast is unchecked; a result that is not a Map throws here, is caught below,
                // and leaves data null.
                data = (Map<String, Object>) NetUtil.httpJsonPost(mContext, requestVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            ProgressDialogUtil.hide();
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                // Any result other than "success", including a missing one, shows the server's
                // text as a toast.
                if ("success".equals(result)) {
                    if (onPayPwdModifyListener != null) {
                        onPayPwdModifyListener.autoResetPaypwdSuccessCallBack(text);
                    }
                } else {
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null map means the request itself failed, so a generic retry-later message is
                // shown instead of server text.
                Toast.makeText(mContext, R.string.reset_pay_later, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(resultMap);
        }
    }

    private class setPayPasswordTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private String userid;
        private String pwd;
        private String reason;
        private String paypwd;
        private String safemail;
        private String datakey;

        public setPayPasswordTask(String userid, String pwd, String reason, String paypwd, String safemail, String datakey) {
            this.userid = userid;
            this.pwd = pwd;
            this.reason = reason;
            this.paypwd = paypwd;
            this.safemail = safemail;
            this.datakey = datakey;
        }

        @Override
        protected void onPreExecute() {
            ProgressDialogUtil.show(mContext, mContext.getString(R.string.submiting_prompt));
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> data = null;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("userid", userid);
                requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(pwd)));
                // The payment password gets the same double MD5 as the login password.
                requestJsonData.put("paypwd", MD5Util.MD5(MD5Util.MD5(paypwd)));
                requestJsonData.put("reason", reason);
                requestJsonData.put("safemail", safemail);
                requestJsonData.put("datakey", datakey);
                String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.set_pay_password_url);
                RequestVo requestVo = new RequestVo(url, requestJsonData, new CommonParser());
                data = (Map<String, Object>) NetUtil.httpJsonPost(mContext, requestVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            ProgressDialogUtil.hide();
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");

                if ("success".equals(result)) {
                    if (onPayPwdModifyListener != null) {
                        // The existence flag is written only inside the listener check, so with no
                        // listener set a first-time set does not update the preference.
                        if ("setpaypwd".equals(reason)) {
                            setFirstPayPwdSuccess(userid, safemail);
                        }
                        onPayPwdModifyListener.setPayPwdSuccessCallBack(text);
                    }
                } else {
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                }
            } else {
                // For example, reason "setpaypwd" picks set_password_failed; any other reason,
                // including null, picks reset_password_failed.
                int strId = "setpaypwd".equals(reason) ? R.string.set_password_failed : R.string.reset_password_failed;
                Toast.makeText(mContext, strId, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(resultMap);
        }
    }

    private class verifyOldPayPwdTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private String userid;
        private String pwd;
        private String paypwd;
        private String reason;

        public verifyOldPayPwdTask(String userid, String pwd, String paypwd, String reason) {
            this.userid = userid;
            this.pwd = pwd;
            this.paypwd = paypwd;
            this.reason = reason;
        }

        @Override
        protected void onPreExecute() {
            ProgressDialogUtil.show(mContext, mContext.getString(R.string.submiting_prompt));
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> data = null;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("userid", userid);
                requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(pwd)));
                requestJsonData.put("paypwd", MD5Util.MD5(MD5Util.MD5(paypwd)));
                // Always "chgpaypwd" here, as passed in by verifyOldPayPassword.
                requestJsonData.put("reason", reason);

                String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.verify_old_pay_password);
                RequestVo requestVo = new RequestVo(url, requestJsonData, new CommonParser());
                data = (Map<String, Object>) NetUtil.httpJsonPost(mContext, requestVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            ProgressDialogUtil.hide();
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                // Read before the result check but passed on only when the result is "success".
                String datakey = (String) resultMap.get("datakey");

                if ("success".equals(result)) {
                    if (onPayPwdModifyListener != null) {
                        onPayPwdModifyListener.verifyOldPayPwdSuccessCallBack(datakey);
                    }
                } else {
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, R.string.check_verificationcode_later, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(resultMap);
        }
    }

    /**
     * Stores "1;" plus the safe mail under the user id followed by the pref_exist string; for
     * example, safemail "m" stores "1;m". PayQrUtil.payForCode reads the same key and treats a
     * value starting with "0" as no payment password, so this value lets QR payment go ahead.
     */
    private void setFirstPayPwdSuccess(String userid, String safemail) {
        String existStatus = "1;" + safemail;
        SharedPreferencesUtil mShared = new SharedPreferencesUtil(mContext);
        mShared.put(userid + mContext.getString(R.string.pref_exist), existStatus);
    }
}
