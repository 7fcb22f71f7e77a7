/*
 * Counts ad shows and clicks and sends the stored per-hour totals to the server in a background
 * task. updateNum first records each event in the local store through AdvInfoUploadManager, keyed
 * by an hour-rounded time. It then raises a show or click counter kept in SharedPreferences. When
 * the counter reaches 100 shows or 5 clicks and the network is up, an upload starts; frontToBack
 * and backToFront start the same upload. The upload marks stored rows as sending, resets both
 * counters, posts the JSON, and on "success" updates the local store. It then always returns the
 * rows to the not-sending status. Counter reads and writes lock on mPref.
 */
package com.lormelix.adv.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.lormelix.R;
import com.lormelix.adv.parser.UploadAdvParser;
import com.lormelix.bo.RequestVo;
import com.lormelix.data.AdvInfoUploadManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtil {
    private static final String TAG = "AdvUpload";

    private static final String SUCCESS = "success";

    /**
     * Status written to stored rows while they are being uploaded.
     */
    private static final String SENDING = "1";

    /**
     * Status of rows not in an upload; the upload sets rows back to it in the finally block.
     */
    private static final String SENDFAILURE = "0";

    /**
     * Milliseconds added to the device clock before the hour is taken, read once from preferences
     * here (0 when absent).
     */
    private long tiemOffset;

    private String uploadTime;

    private SharedPreferences mPref;

    private Context context;

    public UploadUtil(Context context) {
        this.context = context;
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
        tiemOffset = mPref.getLong(context
                .getString(R.string.pref_upload_time), 0);
    }

    /**
     * flag 2 counts a show and flag 1 a click. Any other flag is only passed to the store, and no
     * counter changes. Counters change only when the store reports the insert or update succeeded.
     */
    public void updateNum(String adid, int flag) {

        boolean isUpdate = AdvInfoUploadManager.insertOrUpdateInfoUploadInfo(
                context, adid, getUploadTime(), flag);
        if (isUpdate) {
            // Shares the lock with clearPrefData, so a reset cannot fall between this read and the
            // incremented write.
            synchronized (mPref) {

            int showNum = mPref.getInt(context
                    .getString(R.string.pref_upload_shownum), 0);

            int clickNum = mPref.getInt(context
                    .getString(R.string.pref_upload_clicknum), 0);

            // Example: showNum 99 is written as 100, the re-read gives 100 >= 100, and an upload
            // starts if the network is up.
            if (flag == 2) {
                Log.i(TAG, "show-->" + (showNum + 1) + "-->" + adid);

                SharedPreferences.Editor editor = mPref.edit();
                editor.putInt(context
                        .getString(R.string.pref_upload_shownum), (showNum + 1));
                // commit writes synchronously, so the re-read below sees the new count.
                editor.commit();

                //超过100则上传.
                if (mPref.getInt(context
                        .getString(R.string.pref_upload_shownum), 0) >= 100) {
                    // With no network the counter keeps growing past 100, and the next show tries
                    // again because the test is >=, not ==.
                    if(AppContextUtils.getNetWorkSate(context)){
                        Log.i(TAG, "show100Upload");
                        new UploadAdvDataAsynctack().execute();
                    }
                }
            } else if (flag == 1) {

                Log.i(TAG, "click-->" + (clickNum + 1) + "-->" + adid);

                SharedPreferences.Editor editor = mPref.edit();
                editor.putInt(context
                        .getString(R.string.pref_upload_clicknum), (clickNum + 1));
                editor.commit();

                //超过5则上传.
                if (mPref.getInt(context
                        .getString(R.string.pref_upload_clicknum), 0) >= 5) {
                    if(AppContextUtils.getNetWorkSate(context)){
                        new UploadAdvDataAsynctack().execute();
                        Log.i(TAG, "clic5kUpload");
                    }
                }
            }
            }
        }


    }

    /**
     * Rounds the shifted time down to its hour using the default time zone. Example: 10:37:12 with
     * offset 0 formats as "...10:00:00", and that text is turned back into a long by DateTimeUtils
     * and returned as a decimal string.
     */
    private String getUploadTime() {
        Date curDate = new Date(System.currentTimeMillis());
        long uploadtime = curDate.getTime() +
                tiemOffset;
        Date date = new Date(uploadtime);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:00:00");

        return String.valueOf(DateTimeUtils.convert2long(formatter
                .format(date)));
    }

    /**
     * Uploads whatever is stored, regardless of the counters, when the network is up.
     */
    public void frontToBack() {
        if(AppContextUtils.getNetWorkSate(context)){
            new UploadAdvDataAsynctack().execute();
        }
    }

    public void backToFront() {
        //上传数据.
        if(AppContextUtils.getNetWorkSate(context)){
        new UploadAdvDataAsynctack().execute();
        }
    }

    /**
     * Does all its work off the main thread and returns null, so nothing runs on completion.
     */
    private class UploadAdvDataAsynctack extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            Log.i(TAG, "UploadAdvDataAsynctack-->");
            //清理无效的数据
            AdvInfoUploadManager.clearNoUseData(context);
            //得到时间
            HashSet<String> timeSet = AdvInfoUploadManager.queryTime(context);

            if (timeSet != null) {
                List<UploadData> queryUploadData = AdvInfoUploadManager.queryUploadData(
                        context, timeSet);
                if (queryUploadData != null && queryUploadData.size() > 0) {

                    //状态更新为正在发送过程中
                    AdvInfoUploadManager.updateAdvInfoUploadStatus(
                            context, SENDFAILURE, SENDING);
                    // Counters reset before posting, so events during the upload start the next
                    // batch's count.
                    clearPrefData();
                    try {
                        // Builds {"records":[{"timebyhour":..., "items":[{"id","show","click"},
                        // ...]}, ...]}, one record per stored hour.
                        JSONObject requestJsonData = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        JSONArray jsonItemsArray;
                        for (UploadData uploadData : queryUploadData) {
                            jsonItemsArray = new JSONArray();
                            JSONObject jsonDetail = new JSONObject();
                            // The stored time is a numeric string, formatted back to the same hour
                            // pattern getUploadTime used.
                            String date = DateTimeUtils.long2String(Long
                                    .parseLong(uploadData.getTime()), "yyyy-MM-dd HH:00:00");
                            jsonDetail.put("timebyhour", date);
                            //存放单个时间点的数据
                            for (UploadDetailData uploadDetailData : uploadData.getList()) {
                                JSONObject jsonitem = new JSONObject();
                                jsonitem.put("id", uploadDetailData.getAdid());
                                jsonitem.put("show", uploadDetailData.getShownum());
                                jsonitem.put("click", uploadDetailData.getClicknum());
                                jsonItemsArray.put(jsonitem);
                            }
                            jsonDetail.put("items", jsonItemsArray);
                            jsonArray.put(jsonDetail);
                        }
                        requestJsonData.put("records", jsonArray);

                        String url = TaldazoHttpUtils.getAdvRequestUrl(context,
                                R.string.adv_upload_url);

                        RequestVo vo = new RequestVo(url, requestJsonData,
                                new UploadAdvParser());
                        // The parser's output is treated as a string, and only an exact "success"
                        // counts as accepted.
                        String result = (String) NetUtil.jsonPost(context, vo);

                        if (result != null &&
                                SUCCESS.equals(result)) {
                            //更新本地库.
                            AdvInfoUploadManager.updateLocalData(
                                    context, queryUploadData);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after success, a failed post or a JSONException, so no row stays in
                        // the sending status.
                        AdvInfoUploadManager.updateAdvInfoUploadStatus(
                                context, SENDING, SENDFAILURE);
                    }
                }
            }
            return null;
        }
    }

    /**
     * Sets both counters to zero in one commit, under the same lock as updateNum.
     */
    private void clearPrefData() {
        //重置展示和点击计数
        synchronized (mPref) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(context
                .getString(R.string.pref_upload_clicknum), 0);
        editor.putInt(context
                .getString(R.string.pref_upload_shownum), 0);

        editor.commit();
        }
    }


}
