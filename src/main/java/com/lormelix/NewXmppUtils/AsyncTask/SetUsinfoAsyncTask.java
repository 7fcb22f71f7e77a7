/*
 * Sends the user's device and push settings to the IM server on a background thread. The request
 * identifies the user by phone number, or by account id when no number is given. It carries the
 * app version, channel code, language, push token and type, and a timestamp-signed password hash.
 * The reply is parsed by ImBasePraser, and the task gives its caller no result.
 */
package com.lormelix.NewXmppUtils.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lormelix.NewXmppUtils.AsyPraser.ImBasePraser;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.config.Configuration;
import com.lormelix.push.PushManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.CloudContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONObject;

public class SetUsinfoAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final String TAG="SetUsinfoAsyncTask";
    private String usernumber;
    private String userid;
    private final Context mContext;
    private final Configuration configuration;
    private String password;
    private String Signature;
    private Long timeStamp;

    public SetUsinfoAsyncTask(Context activity,String  userid, String number, String pwd) {
        mContext = activity;
        this.userid = userid;
        usernumber = number;
        password=pwd;

        configuration = new AndroidConfiguration(activity);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            String url = TaldazoHttpUtils.getIMRequestUrl(mContext, R.string.set_userinfo_url);
            JSONObject requestJsonData = new JSONObject();
            // The phone number takes priority, so account is sent only when usernumber is empty,
            // and never both.
            if (!TextUtils.isEmpty(usernumber)) {
                requestJsonData.put("telnumber", usernumber);
            } else {
                requestJsonData.put("account", userid);
            }

            String versionName = AppContextUtils.getVersionName(mContext);
            String channelCode = CloudContextUtils.getEzyCloudChannelCode(mContext);
            String appName = "Android";
            requestJsonData.put("pushable","1");
            requestJsonData.put("deviceToken", PushManager.getInstance().getPushToken());
            // The version key is left out entirely when the version name is empty.
            if (!TextUtils.isEmpty(versionName)) {
                requestJsonData.put("version", versionName);
            }
            requestJsonData.put("resource", appName);
            // Push type is sent as its toString form, so renaming it changes what the server
            // receives.
            requestJsonData.put("pushtype", PushManager.getInstance().getPushType().toString());
            requestJsonData.put("passThrough","1");
            requestJsonData.put("language",LanguageUtils.getNetHeadLanauge(mContext));
            requestJsonData.put("marketid",channelCode);
            requestJsonData.put("location", "");
            // The TimeStamp, Signature and pwd values are computed exactly as in
            // GetTokenAsyncTask: seconds since the epoch and MD5 of
            // "userid#MD5(MD5(password))#timestamp". The signature always uses userid, even when
            // telnumber identifies the user.
            timeStamp=System.currentTimeMillis()/1000L;
            Signature=MD5Util.MD5(userid+"#"+MD5Util.MD5(MD5Util.MD5(password))+"#"+timeStamp);
            requestJsonData.put("TimeStamp",timeStamp);
            requestJsonData.put("Signature",Signature);
            requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(password)));
            RequestVo vo = new RequestVo(url, requestJsonData, new ImBasePraser() );
            Map<String, Object> map = (Map<String, Object>) NetUtil.jsonPost(mContext, vo);
            // Null is returned whether the post succeeded or threw, so onPostExecute gets null.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

    }

}
