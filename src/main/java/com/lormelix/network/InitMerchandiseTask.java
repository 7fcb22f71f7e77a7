/*
 * Sends a merchandise purchase to the shop server off the UI thread and hands the parsed GidInfo
 * back through an optional Handler. onPreExecute shows a progress dialog and posts arg1 = 1.
 * doInBackground builds a signed JSON body from the user and the MerchandiseInfo and posts it to
 * the HTTPS shop URL. onPostExecute hides the dialog and posts arg1 = 0 with the result in obj;
 * any exception along the way leaves that result null.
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
import com.lormelix.data.GidInfo;
import com.lormelix.data.MerchandiseInfo;
import com.lormelix.parser.InitMerchandiseParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import hk.taldazo.common.util.MD5Util;

import org.json.JSONObject;

public class InitMerchandiseTask extends AsyncTask<Void, Void, GidInfo> {
    private Context mContext;

    public static final String RECHARGED_HEAD = "recharged";

    private String userid;

    private String pwd;

    private Handler mHandler;
    private MerchandiseInfo merchandiseInfo;

    /**
     * Only the user's id and password are copied here, so user must be non-null; merchandiseInfo
     * is kept by reference and read later on the background thread.
     */
    public InitMerchandiseTask(Context context, User user, MerchandiseInfo merchandiseInfo, Handler handler) {
        mContext = context;
        userid = user.getUserId();
        pwd = user.getPassword();
        mHandler = handler;
        this.merchandiseInfo = merchandiseInfo;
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
    protected GidInfo doInBackground(Void... params) {
        GidInfo result = null;
        try {
            JSONObject requestJsonData = new JSONObject();
            String url = TaldazoHttpUtils.getEshopeUrlHTTPs(mContext, R.string.initMerchandise_url);  //这里用的是https
            RequestVo requestVo = new RequestVo(url, requestJsonData, new InitMerchandiseParser());
            requestJsonData.put("userid", userid);
            // The password is hashed twice, and that double hash, never the plain password, is
            // both sent and fed into the signature.
            String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(pwd));
            requestJsonData.put("pwd", pwd2MD5);
            requestJsonData.put("rgcode", merchandiseInfo.getRegioncode());
            requestJsonData.put("cycode", merchandiseInfo.getCurrencycode());
            requestJsonData.put("totalprice", merchandiseInfo.getTotalprice());
            requestJsonData.put("rectype", merchandiseInfo.getRectype());
            // Only the text before the first % is parsed, so "12.5%" gives 0.125 and "15" with no
            // % gives 0.15; empty or non-numeric text throws NumberFormatException, which the
            // catch turns into a null result.
            double retRatio = Double.parseDouble(merchandiseInfo.getRetRatiotext().split("%")[0]) / 100; //把百分比转换成小数返给服务器，如20%返给服务器0.2
            requestJsonData.put("retRatio", retRatio);
            requestJsonData.put("coin", merchandiseInfo.getWalletprice());
            requestJsonData.put("cash", merchandiseInfo.getCashprice());

            // The timestamp is in seconds, not milliseconds: a clock reading of 1234567 ms becomes
            // 1234.
            Long timeStamp = System.currentTimeMillis() / 1000L;
            requestJsonData.put("TimeStamp", timeStamp);
            requestJsonData.put("Signature", geSignature(userid, pwd2MD5, timeStamp));

            result = (GidInfo) NetUtil.jsonPost(mContext, requestVo);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(GidInfo result) {
        ProgressDialogUtil.hide();
        Message msg = new Message();

        // Null stands for every failure in doInBackground, and the Handler still receives the
        // message with obj = null.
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
     * Builds the string userid#hash#seconds and hashes it, e.g. user "u1" at 1234 s signs
     * "u1#<double hash>#1234".
     */
    private String geSignature(String userid, String pwd, Long timeStamp) {
        String signature = MD5Util.MD5(userid + "#" + pwd + "#" + timeStamp);
        return signature;
    }
}
