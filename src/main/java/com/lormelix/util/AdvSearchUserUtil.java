/*
 * Runs three server actions for a screen and reports back through an AdvSearchUser callback:
 * searching for a user by keyword, transferring coins and sending a red packet. Each entry point
 * builds a new AsyncTask, because an AsyncTask instance can execute only once. Each task shows a
 * progress dialog in onPreExecute, posts JSON through NetUtil in doInBackground, then hides the
 * dialog and dispatches on the reply in onPostExecute. A null reply, including one caused by any
 * exception in the background step, shows the network-error toast instead of a callback.
 */
package com.lormelix.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.CloudContact;
import com.lormelix.parser.AdvBaseParser;
import com.lormelix.parser.SearchUserParser;
import com.lormelix.ui.HotAppTeamDetailActivity;
import com.lormelix.user.LoginUserManager;

import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONObject;

public class AdvSearchUserUtil {
    /**
     * Used for dialogs, toasts, resources and startActivity; searchUser starts an activity without
     * FLAG_ACTIVITY_NEW_TASK, so this needs to be an Activity context.
     */
    private Context context;
    /**
     * Built from the context and used only to look up the logged-in user's id and number during
     * search.
     */
    private Configuration conf;
    /**
     * Optional. When it is null, tasks still run and hide their dialog, but every success and
     * failure callback is skipped.
     */
    private AdvSearchUser advSearchUser;

    public void setAdvSearchUser(AdvSearchUser advSearchUser) {
        this.advSearchUser = advSearchUser;
    }

    public AdvSearchUserUtil(Context context) {
        this.context = context;
        this.conf = new AndroidConfiguration(this.context);
    }

    /**
     * Starts a coin transfer. Like any AsyncTask.execute it must be called on the UI thread, and
     * the outcome arrives through AdvTransferSuccessCallBack or AdvTransferFaluireCallBack.
     */
    public void TransferAsyncTask(String uesrid, String telnumber, String pwd, String paypwd, String recUserid, String recTelnumber, double coin, String name,
                                  String recname) {
        TransferAsyncTask adv = new TransferAsyncTask(uesrid, telnumber, pwd, paypwd, recUserid, recTelnumber, coin, name, recname);
        adv.execute();
    }

    /**
     * Same flow as a transfer with an extra message; the outcome is reported through the
     * ChatSendRedPacket callbacks.
     */
    public void SenRedPacket(String uesrid, String telnumber, String pwd, String paypwd, String recUserid, String recTelnumber, double coin, String name,
                             String recname, String message) {
        SendPacketAsyncTask send = new SendPacketAsyncTask(uesrid, telnumber, pwd, paypwd, recUserid, recTelnumber, coin, name, recname, message);
        send.execute();
    }

    /**
     * Checks in this order: empty input shows a prompt toast; input equal to the hotapp_team_id
     * string opens HotAppTeamDetailActivity with no network call; input equal to the logged-in id,
     * or whose filterPhoneWithout00 form equals the logged-in number, shows input_own_num;
     * anything else starts a search.
     */
    public void searchUser(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.equals(this.context.getString(R.string.hotapp_team_id))) {
                this.context.startActivity(new Intent(this.context, HotAppTeamDetailActivity.class));
            } else {
                // When nobody is logged in, both lookups return null, so neither equality holds
                // and the search goes ahead.
                if (!text.equals(LoginUserManager.getLoginedUserId(this.conf)) && !PhoneBookUtils.filterPhoneWithout00(text, this.context).equals(LoginUserManager.getLoginedUserNumber(this.conf))) {

                    new SearchFriendAsyncTask(text).execute();
                } else
                    Toast.makeText(this.context, R.string.input_own_num, Toast.LENGTH_LONG).show();

            }
        } else
            Toast.makeText(this.context, this.context.getString(R.string.pls_input_content), Toast.LENGTH_SHORT).show();
    }

    /**
     * Every method is called on the UI thread from onPostExecute, and text is the server's text
     * field, which may be null.
     */
    public interface AdvSearchUser {
        public abstract void AdvSearchUserSuccessCallBack(CloudContact contact, String text);

        public abstract void AdvTransferSuccessCallBack(String text);

        public abstract void AdvTransferFaluireCallBack(String text);

        public abstract void ChatSendRedPacketSuccessBack(String text);

        public abstract void ChatSendRedPacketFaluireBack(String text);
    }

    /**
     * Posts {"keyword": msg} to the search_user_url built by getRequestUrlHTTP and expects
     * SearchUserParser to produce a CloudContact.
     */
    public class SearchFriendAsyncTask extends AsyncTask<Void, Void, CloudContact> {
        String msg;

        public SearchFriendAsyncTask(String msg) {
            this.msg = msg;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogUtil.show(AdvSearchUserUtil.this.context, null);
        }

        @Override
        protected CloudContact doInBackground(Void... params) {
            CloudContact result = null;
            // Any exception, including a failed cast or a JSON error, is printed and leaves result
            // null, which onPostExecute reports as a network error.
            try {
                String url = TaldazoHttpUtils.getRequestUrlHTTP(AdvSearchUserUtil.this.context, R.string.search_user_url);
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("keyword", this.msg);
                RequestVo vo = new RequestVo(url, requestJsonData, new SearchUserParser());
                result = (CloudContact) NetUtil.httpJsonPost(AdvSearchUserUtil.this.context, vo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(CloudContact result) {
            super.onPostExecute(result);
            ProgressDialogUtil.hide();
            if (result != null) {
                String rs = result.getResult();
                String text = result.getText();
                // A non-success result shows the server text in a toast; the "" + prefix turns a
                // null text into the word null instead of throwing.
                if ("success".equals(rs)) {
                    if (advSearchUser != null)
                        advSearchUser.AdvSearchUserSuccessCallBack(result, text);

                } else
                    Toast.makeText(AdvSearchUserUtil.this.context, "" + text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AdvSearchUserUtil.this.context, AdvSearchUserUtil.this.context.getString(R.string.networkconnectionerror), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Holds the sender's credentials and the transfer details captured at construction; coin is
     * put into the JSON as a number.
     */
    public class TransferAsyncTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private String uesrid;
        private String telnumber;
        private String pwd;
        private String paypwd;
        private String recUserid;
        private String recTelnumber;
        private double coin;
        private String name;
        private String recname;

        public TransferAsyncTask(String uesrid, String telnumber, String pwd, String paypwd, String recUserid, String recTelnumber, double coin, String name, String recname) {
            this.uesrid = uesrid;
            this.telnumber = telnumber;
            this.pwd = pwd;
            this.paypwd = paypwd;
            this.recUserid = recUserid;
            this.recTelnumber = recTelnumber;
            this.coin = coin;
            this.name = name;
            this.recname = recname;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogUtil.show(AdvSearchUserUtil.this.context, null);
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> result = null;
            try {
                String url = TaldazoHttpUtils.getRequestUrl(AdvSearchUserUtil.this.context, R.string.set_transfer_url);
                JSONObject requestJsonData = new JSONObject();
                // Both passwords are sent as MD5 applied twice to the input.
                String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(pwd));
                String pspaypwd = MD5Util.MD5(MD5Util.MD5(paypwd));
                // Seconds since the epoch by integer division; for example, 1234567 ms becomes
                // 1234.
                Long TimeStamp = System.currentTimeMillis() / 1000;
                // MD5 of userid, the double-hashed login password and the timestamp joined by #,
                // for example "u1#<hash>#1234". It is built from the same values sent in the
                // userid, pwd and TimeStamp fields.
                String Signature = MD5Util.MD5(uesrid + "#" + pwd2MD5 + "#" + TimeStamp);
                requestJsonData.put("userid", uesrid);
                requestJsonData.put("telnumber", telnumber);
                requestJsonData.put("pwd", pwd2MD5);
                requestJsonData.put("paypwd", pspaypwd);
                requestJsonData.put("TimeStamp", TimeStamp);
                requestJsonData.put("Signature", Signature);
                requestJsonData.put("recUserid", recUserid);
                requestJsonData.put("coin", coin);
                requestJsonData.put("recTelnumber", recTelnumber);
                requestJsonData.put("name", name);
                requestJsonData.put("recName", recname);
                RequestVo vo = new RequestVo(url, requestJsonData, new AdvBaseParser());
                // The cast checks only that the reply is a Map; a non-Map throws here and is
                // caught, but the values are cast to String later, in onPostExecute.
                result = (Map<String, Object>) NetUtil.jsonPost(AdvSearchUserUtil.this.context, vo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            ProgressDialogUtil.hide();
            if (result != null) {
                // Anything other than exactly "success", including a missing result key, counts as
                // failure and goes to the failure callback with the text.
                String rs = (String) result.get("result");
                String text = (String) result.get("text");
                if ("success".equals(rs)) {
                    if (advSearchUser != null)
                        advSearchUser.AdvTransferSuccessCallBack(text);

                } else {
                    if (advSearchUser != null)
                        advSearchUser.AdvTransferFaluireCallBack(text);
                }
            } else {
                Toast.makeText(AdvSearchUserUtil.this.context, AdvSearchUserUtil.this.context.getString(R.string.networkconnectionerror), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same request as TransferAsyncTask, sent to the set_sendpacktet_url address, with the message
     * added under "msg".
     */
    public class SendPacketAsyncTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private String uesrid;
        private String telnumber;
        private String pwd;
        private String paypwd;
        private String recUserid;
        private String recTelnumber;
        private double coin;
        private String name;
        private String recname;
        private String message;

        public SendPacketAsyncTask(String uesrid, String telnumber, String pwd, String paypwd, String recUserid, String recTelnumber, double coin, String name, String recname, String message) {
            this.uesrid = uesrid;
            this.telnumber = telnumber;
            this.pwd = pwd;
            this.paypwd = paypwd;
            this.recUserid = recUserid;
            this.recTelnumber = recTelnumber;
            this.coin = coin;
            this.name = name;
            this.recname = recname;
            this.message = message;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogUtil.show(AdvSearchUserUtil.this.context, null);
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> result = null;
            try {
                String url = TaldazoHttpUtils.getRequestUrl(AdvSearchUserUtil.this.context, R.string.set_sendpacktet_url);
                JSONObject requestJsonData = new JSONObject();
                String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(pwd));
                String pspaypwd = MD5Util.MD5(MD5Util.MD5(paypwd));
                Long TimeStamp = System.currentTimeMillis() / 1000;
                String Signature = MD5Util.MD5(uesrid + "#" + pwd2MD5 + "#" + TimeStamp);
                requestJsonData.put("userid", uesrid);
                requestJsonData.put("telnumber", telnumber);
                requestJsonData.put("pwd", pwd2MD5);
                requestJsonData.put("paypwd", pspaypwd);
                requestJsonData.put("TimeStamp", TimeStamp);
                requestJsonData.put("Signature", Signature);
                requestJsonData.put("recUserid", recUserid);
                requestJsonData.put("coin", coin);
                requestJsonData.put("recTelnumber", recTelnumber);
                requestJsonData.put("name", name);
                requestJsonData.put("recName", recname);
                requestJsonData.put("msg", message);
                RequestVo vo = new RequestVo(url, requestJsonData, new AdvBaseParser());
                result = (Map<String, Object>) NetUtil.jsonPost(AdvSearchUserUtil.this.context, vo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            ProgressDialogUtil.hide();
            if (result != null) {
                String rs = (String) result.get("result");
                String text = (String) result.get("text");
                // Dispatches the way TransferAsyncTask does, but to the red-packet success and
                // failure callbacks.
                if ("success".equals(rs)) {
                    if (advSearchUser != null)
                        advSearchUser.ChatSendRedPacketSuccessBack(text);
                } else {
                    if (advSearchUser != null)
                        advSearchUser.ChatSendRedPacketFaluireBack(text);
                }
            } else {
                Toast.makeText(AdvSearchUserUtil.this.context, AdvSearchUserUtil.this.context.getString(R.string.networkconnectionerror), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
