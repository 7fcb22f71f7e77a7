/*
 * Gets the IM SDK logged in for a user on a background thread. It first looks for a token and
 * accid cached in shared preferences under the user's id, or the phone number when the id is
 * empty. If that token is non-empty it logs in at once; otherwise, when the network is up, it
 * posts a signed request and logs in with the token the server returns. StartLoginIM's callback
 * then stores the pair after a successful login, or stores empty strings after a failure. The next
 * run therefore reuses only a token that last worked.
 */
package com.lormelix.NewXmppUtils.AsyncTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lormelix.NewXmppUtils.AsyPraser.GetTokenPraser;
import com.lormelix.NewXmppUtils.NewCloudVo.TokenVo;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.config.Configuration;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.MD5Util;

import org.json.JSONObject;

public class GetTokenAsyncTask extends AsyncTask<Void, Void, Boolean> {
    public static String USERTOKEN = "token";
    private final String TAG="GetTokenAsyncTask";
    private String usernumber;
    private String userid;
    private final Context mActivity;
    private final Configuration configuration;
    private final SharedPreferences mPref;
    private String usertoken="";
    private String useraccid="";
    private String password;
    private String pwd2MD5;
    /**
     * Prefix for the preference keys. It starts as the user id and is swapped for the phone number
     * in doInBackground when the id is empty.
     */
    private String userid1;
    private String Signature;
    private Long timeStamp;


    public GetTokenAsyncTask(Context activity, String userid, String number, String pwd) {
        mActivity = activity;
        usernumber = number;
        this.userid = userid;
        password=pwd;
        userid1=userid;
        mPref = PreferenceManager.getDefaultSharedPreferences(activity);
        configuration = new AndroidConfiguration(activity);
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays null when there is no network or an exception is thrown first. It is false when
        // the post returns nothing, and true once a login has been started.
        Boolean b = null;
        try {
            String url = TaldazoHttpUtils.getIMRequestUrl(mActivity, R.string.get_cloudim_token_url);
            JSONObject requestJsonData = new JSONObject();
            if (!TextUtils.isEmpty(usernumber)){
                requestJsonData.put("telnumber",usernumber);
            }
            if (!TextUtils.isEmpty(userid)){
                requestJsonData.put("userid",userid);
            }
            // Seconds since the epoch, not milliseconds. For example, 12345678 ms becomes 12345.
            timeStamp=System.currentTimeMillis()/1000L;
            // The signature is MD5 over the user id, the doubly hashed password and the timestamp
            // joined by "#". The server can then check the password hash against this request's
            // time.
            Signature=MD5Util.MD5(userid+"#"+MD5Util.MD5(MD5Util.MD5(password))+"#"+timeStamp);
            requestJsonData.put("TimeStamp",timeStamp);
            requestJsonData.put("Signature",Signature);
            // The password is sent as MD5(MD5(password)), the same value used inside the
            // signature.
            requestJsonData.put("pwd",MD5Util.MD5(MD5Util.MD5(password)));
            RequestVo vo = new RequestVo(url, requestJsonData, new GetTokenPraser());
            // This fallback must run before the preference reads so that lookup and SaveMessage
            // use the same key.
            if (TextUtils.isEmpty(userid1)){
                userid1=usernumber;
            }
            // A token cached from an earlier successful login skips the server request
             usertoken = mPref.getString(userid1 +mActivity.getString(R.string.new_imcloud_token), null);
             useraccid = mPref.getString(userid1 +mActivity.getString(R.string.new_imcloud_accid),null);
            if (!TextUtils.isEmpty(usertoken)){
                StartLoginIM(usertoken,useraccid);
                b = true;
            }else {
                // Without network the server is not contacted and b stays null.
                if (AppContextUtils.getNetWorkSate(mActivity)) {
                    TokenVo tokenvo = (TokenVo) NetUtil.jsonPost(mActivity, vo);
                    if (tokenvo!=null){
                        String result = tokenvo.getCode();
                        // Login is attempted only when the code is "200" and the token is
                        // non-empty. Any other code still sets b to true, because a reply did
                        // arrive.
                        if ("200".equals(result)) {
                            if (!TextUtils.isEmpty(tokenvo.getToken())){
                                StartLoginIM(tokenvo.getToken(),tokenvo.getAccid());

                            }

                        }
                        b = true;
                    }else {
                        // A null reply from jsonPost is the only path that returns false.
                        b = false;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

    }

    /**
     * Writes the pair under keys built like the reads in doInBackground: userid1 plus the
     * new_imcloud_token or new_imcloud_accid resource text. Writing empty strings makes the next
     * run see no cached token.
     */
    public void SaveMessage(String token,String accid){
        Log.i(TAG,"usid"+userid1);
        SharedPreferencesUtil mPref = new SharedPreferencesUtil(mActivity);
        mPref.putString(userid1 +mActivity.getString(R.string.new_imcloud_token), token);
        mPref.putString(userid1 +mActivity.getString(R.string.new_imcloud_accid),accid);

    }


    /**
     * Starts the SDK login with accid as the account and token as the password. The login
     * completes later through the callback, so doInBackground may return before the outcome is
     * known.
     */
    public void StartLoginIM(String token,String accid){

        Log.i(TAG,"accid"+accid);
        LoginInfo info = new LoginInfo(accid,token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        Log.i(TAG,"ImOnSuccess");
                        Log.i(TAG,"accid"+accid);

                        SaveMessage(token,accid);

                    }

                    @Override
                    public void onFailed(int arg0) {
                        Log.i(TAG,"ImOnFailedarg0"+arg0);
                        // Clearing the cache on failure forces the next GetTokenAsyncTask to fetch
                        // a fresh token from the server instead of retrying the rejected one.
                        SaveMessage("","");
                    }

                    @Override
                    public void onException(Throwable arg0) {

                    }
                };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }
}
