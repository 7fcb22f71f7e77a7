/*
 * Asks the server to initialise an order for an existing gid and returns the parsed GidInfo
 * through an optional Handler. It uses the same message protocol as the merchandise task: arg1 = 1
 * with a progress dialog before the request, and arg1 = 0 with the result in obj afterwards. A
 * null result marks any failure.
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
import com.lormelix.parser.InitMerchandiseParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import hk.taldazo.common.util.MD5Util;

import org.json.JSONObject;

public class InitOrderTask extends AsyncTask<Void, Void, GidInfo> {
    private Context mContext;
    private String gid;

    public static final String RECHARGED_HEAD = "recharged";

    private String userid;

    private String pwd;

    private Handler mHandler;

    /**
     * Only the user's id and password are taken from user, so user must be non-null.
     */
    public InitOrderTask(Context context, User user, String gid, Handler handler) {
        mContext = context;
        userid = user.getUserId();
        pwd = user.getPassword();
        mHandler = handler;
        this.gid = gid;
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
            // This request uses the plain HTTP request URL and NetUtil.httpJsonPost, not the HTTPS
            // shop URL.
            String url = TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.initOrder_url);
            // The merchandise parser is reused, so the response is read into the same GidInfo
            // type.
            RequestVo requestVo = new RequestVo(url, requestJsonData, new InitMerchandiseParser());
            requestJsonData.put("userid", userid);
            // Unlike the other tasks, no TimeStamp or Signature is added; the body carries only
            // userid, the double-hashed pwd and gid.
            String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(pwd));
            requestJsonData.put("pwd", pwd2MD5);
            requestJsonData.put("gid", gid);

            result = (GidInfo) NetUtil.httpJsonPost(mContext, requestVo);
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

        // A null result covers every caught exception, and the Handler still gets obj = null.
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
}
