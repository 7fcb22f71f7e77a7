/*
 * Publishes a moments message (text, type and media ids) for the logged-in user off the UI thread
 * and only logs the outcome. doInBackground loads the logged-in user, builds a signed body and
 * posts it over HTTP with PublishParser. onPostExecute reads the map's result, msgid and text
 * keys. No Handler or dialog is involved, so callers learn nothing beyond the log.
 */
package com.lormelix.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bean.PublishDataInfo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.PublishParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.MD5Util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布朋友圈消息
 *
 */
public class PublishTask extends AsyncTask<Void, Void, Map<String, String>> {
    private Context mContext;

    public static final String RECHARGED_HEAD = "recharged";

    private User user;

    private PublishDataInfo dataInfo;

    public PublishTask(Context context, PublishDataInfo dataInfo) {
        // The application context is stored instead of the given one, so the task holds no
        // reference to the caller's own context.
        mContext = context.getApplicationContext();
        this.dataInfo = dataInfo;
    }

    @Override
    protected void onPreExecute() {
        Message msg = new Message();
        msg.arg1 = 1;        //1表示正在进行
        super.onPreExecute();
    }

    @Override
    protected Map<String, String> doInBackground(Void... params) {
        Map<String, String> result = null;
        // The user is resolved on the background thread at run time, not when the task is built.
        user = LoginUserManager.getLoginedUser(new AndroidConfiguration(mContext));
        JSONObject requestJsonData = new JSONObject();
        String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.publish_url);
        try {
            requestJsonData.put("userid", user.getUserId());
            String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(user.getPassword()));    //密码进行双重加密
            requestJsonData.put("pwd", pwd2MD5);

            Long timeStamp = System.currentTimeMillis() / 1000L;
            requestJsonData.put("TimeStamp", timeStamp);
            // Signs userid#double-hashed pwd#seconds, matching the other signed requests.
            requestJsonData.put("Signature", MD5Util.MD5(user.getUserId() + "#" + pwd2MD5 + "#" + timeStamp));

            requestJsonData.put("text", dataInfo.getText());
            String msgtype = dataInfo.getMsgtype();
            requestJsonData.put("msgtype", msgtype);
            requestJsonData.put("media_ids", dataInfo.getMedia_ids());

            RequestVo requestVo = new RequestVo(url, requestJsonData, new PublishParser());
            // Only JSONException is caught here, so the result stays null when building the body
            // fails.
            result = (Map<String, String>) NetUtil.httpJsonPost(mContext, requestVo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Map<String, String> resultMap) {
        // Success needs result to equal "success" exactly; any other value, or a missing key,
        // takes the failure branch.
        if (resultMap != null) {
            if ("success".equals(resultMap.get("result"))) {
                Log.i("Publish", "success==>msgid:" + resultMap.get("msgid"));
            } else {
                Log.i("Publish", "false==>");
                Log.i("Publish", "text:" + resultMap.get("text"));
            }
        } else {
            Log.i("Publish", "空==>");
        }
        super.onPostExecute(resultMap);
    }
}
