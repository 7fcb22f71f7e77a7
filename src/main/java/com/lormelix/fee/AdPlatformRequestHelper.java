/*
 * Fetches the list of ad platform names from the server and keeps a comma-joined copy in
 * Configuration. getAdList returns the in-memory list once a fetch has succeeded. Otherwise it
 * returns the Configuration copy and starts a refresh. RequstAsyncTask posts an empty JSON request
 * and saves a successful result. In every case it passes a list, or null, to the listener on the
 * UI thread through publishProgress.
 */
package com.lormelix.fee;

import android.app.Activity;
import android.os.AsyncTask;

import com.lormelix.R;
import com.lormelix.bo.GetAdPlatformListResult;
import com.lormelix.bo.RequestVo;
import com.lormelix.config.Configuration;
import com.lormelix.parser.GetAdPlatformListParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import org.json.JSONObject;

public class AdPlatformRequestHelper {

    public static interface OnAdvListReceivedEventListener{
        public void OnAdvListReceived(String[] ADList);
    }
    
    private final Activity mActivity;
    private final Configuration mConfiguration;
    private final OnAdvListReceivedEventListener mListener;
    /**
     * Set only by the background task after a "success" response; until then each getAdList call
     * reads Configuration and starts another refresh.
     */
    private String[] mADvList = null;
    
    public AdPlatformRequestHelper(Activity activity, Configuration configuration, OnAdvListReceivedEventListener  listener){
        this.mActivity = activity;
        this.mConfiguration = configuration;
        this.mListener = listener;
    }
    
    /**
     * The returned list may be stale; e.g. a stored "a,b" gives ["a","b"], and nothing stored
     * gives null. The listener receives the fresh list later.
     */
    public String[] getAdList(){
        if(this.mADvList != null){
            return this.mADvList;
        }         
        String[] advOfferList = null;
        String adStr = mConfiguration.getAdvOfferList();
        if(adStr != null){
            advOfferList = adStr.split(",");
        }    
        refreshAdList();
        return advOfferList;
    }
    
    public void refreshAdList(){
        // A new task is created on each call, because an AsyncTask instance can be executed only
        // once.
        RequstAsyncTask task = new RequstAsyncTask();
        task.execute();
    }
    
    private class RequstAsyncTask extends AsyncTask<Void, String[], Void>{

        @Override
        protected Void doInBackground(Void... params){

                String url = TaldazoHttpUtils.getRequestUrl(mActivity, R.string.get_adplatformlist_url);
                JSONObject requestJsonData = new JSONObject();
                RequestVo vo = new RequestVo(url, requestJsonData,new GetAdPlatformListParser());
                GetAdPlatformListResult getAdPlatformListResult = (GetAdPlatformListResult) NetUtil.jsonPost(mActivity, vo);
                if(getAdPlatformListResult != null && "success".equals(getAdPlatformListResult.getResult())){
                    mADvList = getAdPlatformListResult.getAdPlatFormWalls();
                    // The listener gets the raw server array, possibly null, before the stored
                    // copy is updated.
                    publishProgress(new String[][]{mADvList});
                    if(mADvList != null && mADvList.length >0){
                        // Joins with commas, e.g. ["a","b"] becomes "a,b"; a null or empty result
                        // clears the stored value.
                        StringBuilder builder = new StringBuilder();
                        for(String info : mADvList){
                            if(builder.length() > 0){
                                builder.append(",");
                            }
                            builder.append(info);
                        }
                        mConfiguration.setAdvOfferList(builder.toString());
                    }else{
                        mConfiguration.setAdvOfferList(null);
                    }
                }else{
                    // On a failed or non-success response, the stored copy is delivered instead.
                    // With nothing stored, a zero-length progress array is sent, which
                    // onProgressUpdate turns into null.
                    String adStr = mConfiguration.getAdvOfferList();
                    if(adStr != null){
                        String[] advOfferList = adStr.split(",");
                        publishProgress(new String[][]{advOfferList});
                    }else{
                        publishProgress(new String[0][]);
                    }
                }
            return null;
        }

        @Override
        protected void onProgressUpdate(String[]... values) {
            // Runs on the UI thread, so the listener can update views directly.
            if(values.length > 0){
                String[] value = values[0];
                mListener.OnAdvListReceived(value);
            }else{
                mListener.OnAdvListReceived(null);
            }
        }
    }

}
