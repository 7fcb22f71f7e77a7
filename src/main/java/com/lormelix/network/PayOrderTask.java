/*
 * Pays an existing order in the background and returns the server's reply as a string map through
 * an optional Handler. The body carries the user id, the double-hashed login and pay passwords,
 * region, currency and order id, plus a seconds timestamp and a signature. Progress is reported as
 * arg1 = 1 before the request and arg1 = 0 with the map in obj after it, with a progress dialog
 * shown in between.
 */
package com.lormelix.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.CommonParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONObject;

public class PayOrderTask extends AsyncTask<Void, Void, Map<String, String>> {
    private Context mContext;

    public static final String RECHARGED_HEAD = "recharged";

    private String userid;

    private String pwd;

    private Handler mHandler;
    private String rgcode;
    private String cycode;
    private String orderid;
    private String paypwd;

    /**
     * user must be non-null; the pay password is kept as given and hashed only when the request is
     * built.
     */
    public PayOrderTask(Context context, User user, String rgcode, String cycode, String orderid, String paypwd, Handler handler) {
        mContext = context;
        userid = user.getUserId();
        pwd = user.getPassword();
        mHandler = handler;
        this.rgcode = rgcode;
        this.cycode = cycode;
        this.orderid = orderid;
        this.paypwd = paypwd;

    }

    @Override
    protected void onPreExecute() {
        Message msg = new Message();
        msg.arg1 = 1;        //1表示正在进行
        ProgressDialogUtil.show(mContext, "");

        if (mHandler != null)
            mHandler.sendMessage(msg);
        super.onPreExecute();
    }

    @Override
    protected Map<String, String> doInBackground(Void... params) {
        Map<String, String> result = null;
        try {
            JSONObject requestJsonData = new JSONObject();
            // This uses getRequestUrl, not the HTTP or HTTPS variants used by the other tasks.
            String url = TaldazoHttpUtils.getRequestUrl(mContext, R.string.payOrder_url);
            RequestVo requestVo = new RequestVo(url, requestJsonData, new CommonParser());
            requestJsonData.put("userid", userid);
            String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(pwd));    //密码进行双重加密
            requestJsonData.put("pwd", pwd2MD5);

            requestJsonData.put("rgcode", rgcode);
            requestJsonData.put("cycode", cycode);
            requestJsonData.put("orderid", orderid);
            // The pay password gets the same double hash as the login password but is not part of
            // the signature.
            requestJsonData.put("paypwd", MD5Util.MD5(MD5Util.MD5(paypwd)));

            // Seconds, not milliseconds, e.g. 1234567 ms becomes 1234.
            Long timeStamp = System.currentTimeMillis() / 1000L;
            requestJsonData.put("TimeStamp", timeStamp);
            requestJsonData.put("Signature", geSignature(userid, pwd2MD5, timeStamp));

            // The unchecked cast relies on CommonParser producing a Map; anything else throws
            // ClassCastException, which is caught and gives null.
            result = (Map<String, String>) NetUtil.jsonPost(mContext, requestVo);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        ProgressDialogUtil.hide();
        Message msg = new Message();

        // Null here means any exception above, and the Handler still receives obj = null.
        if (result == null) {
            Toast.makeText(mContext, R.string.signin_failed_info, Toast.LENGTH_SHORT).show();
        }
        msg.obj = result;
        msg.arg1 = 0;//0表示结束

        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
        super.onPostExecute(result);
    }

    /**
     * Hashes userid#hash#seconds, e.g. "u1#<double hash>#1234".
     */
    private String geSignature(String userid, String pwd, Long timeStamp) {
        String signature = MD5Util.MD5(userid + "#" + pwd + "#" + timeStamp);
        return signature;
    }
}
