/*
 * Reports an IM message to the server from a background thread. It posts the message id,
 * conversation type and account as JSON to a URL built from a string resource. The reply goes
 * through ImBasePraser, and the task hands its caller no outcome.
 */
package com.lormelix.NewXmppUtils.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.lormelix.NewXmppUtils.AsyPraser.ImBasePraser;
import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import java.util.Map;

import org.json.JSONObject;

public class ConfirmImMessageAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private String userid;
    private Context mActivity;
    private String convType;
    private String messageid;

    public ConfirmImMessageAsyncTask(Context mActivity, String userid ,String convType ,String messageid ) {
        this.mActivity = mActivity;
        this.convType=convType;
        this.userid=userid;
        this.messageid=messageid;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The endpoint address comes from the get_cloudim_check_im resource, resolved through
            // TaldazoHttpUtils for this context.
            String url = TaldazoHttpUtils.getIMRequestUrl(mActivity, R.string.get_cloudim_check_im);
            JSONObject requestJsonData = new JSONObject();
            // The JSON keys id, convType and account are the field names the endpoint reads; the
            // constructor arguments map onto them in that order.
            requestJsonData.put("id",messageid);
            requestJsonData.put("convType",convType);
            requestJsonData.put("account",userid);
            RequestVo vo = new RequestVo(url, requestJsonData, new ImBasePraser());
            Map<String, Object> map = (Map<String, Object>) NetUtil.jsonPost(mActivity, vo);

            // The result is null both after the post and after a caught exception, so
            // onPostExecute always receives null.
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
