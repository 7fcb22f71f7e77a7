/*
 * Wraps the advertising backend's JSON endpoints for one signed-in user: each public method starts
 * one AsyncTask whose doInBackground builds a JSONObject, posts it through NetUtil with a
 * task-specific parser, and whose onPostExecute turns the parsed result into a call on the
 * matching listener. The constructor caches the user id, phone number, double-MD5 password hash,
 * region code, name and gender, and every task reads these shared fields. Most tasks recompute the
 * shared timeStamp and Signature fields, an MD5 of "userid#hash#seconds", either when constructed
 * or in doInBackground, and send them with the hash. Each result path checks its listener for null
 * and skips the call if none is set, so listeners must be registered through the setters before a
 * task finishes. A null result, which is also what any exception during the request becomes, is
 * routed to the failure callback, and the shopping and logo QR tasks use their own signing and URL
 * schemes.
 */
package com.lormelix.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.lormelix.NewXmppUtils.AsyPraser.ImBasePraser;
import com.lormelix.R;
import com.lormelix.adv.data.AdAdListVo;
import com.lormelix.adv.data.AdAdTypeVo;
import com.lormelix.adv.data.AdData;
import com.lormelix.adv.data.AdDetailData;
import com.lormelix.adv.data.AdRegionalVo;
import com.lormelix.adv.data.AdvRewardVo;
import com.lormelix.adv.data.AdvTotalVo;
import com.lormelix.adv.parser.AdCategoryParser;
import com.lormelix.adv.parser.AdvAuthorityManager;
import com.lormelix.adv.parser.AdvListPaser;
import com.lormelix.adv.parser.AdvRewardParser;
import com.lormelix.adv.parser.AdvTotalParser;
import com.lormelix.adv.parser.GetAdsParser;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.AdvDownloadManager;
import com.lormelix.parser.AdvBaseParser;
import com.lormelix.parser.ShopingParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LanguageUtils;
import com.lormelix.util.LocationUtil;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdvHttpUtils {
    /**
     * Public constants shared with callers; ADVMAXSHOW is the upper bound FilteAdDate applies to
     * each ad's maxshow value.
     */
    public static final int MESSAGE_TYPE_DOWNLOADREFRESH = 10000;
    public static final int ADVSMIN = 0;
    public static final int ADVMAXSHOW = 3;
    /**
     * Callback targets for the individual tasks, all set through the setters below; each may be
     * null, and every onPostExecute checks before calling, so an unset listener just means the
     * result is not delivered.
     */
    private OnAdvListCallBackLister onAdvListCallBackLister;
    private OnAdvCategoryCallBackLister onAdvCategoryCallBackLister;
    private OnMerchantCodeCallBacklLister onMerchantCodeCallBacklLister;
    private OnCheckMerchantCodeCallBackLister onCheckMerchantCodeCallBackLister;
    private OnQueryAdBillsCallBackLister queryAdBillsCallBackLister;
    private OnAdvSetScanQRCodeTaskBack setScanQRCodeTaskBack;
    private OnAdvUploderCallBackLister onAdvUploderCallBackLister;
    /**
     * These two callbacks are public fields as well as having setters, so callers may assign them
     * directly.
     */
    public OnAdvRewardCallBack advRewardCallBack;
    public OnAdvSetAdvRwardCallBack onAdvSetAdvRwardCallBack;
    private OnAdvGetActivityAdvCallBackLister advGetActivityAdvCallBackLister;
    private final Handler handler;


    /**
     * Operation type strings passed to UploderAdvSendTask as optype; only VALID_SHOW changes local
     * behaviour, by triggering a stored show-count update after the upload returns.
     */
    public static String VALID_SHOW = "valid_show";
    public static String VALID_CLICK = "valid_click";
    public static String FRIENDS_SHARE = "friends_share";
    public static String MOMENTS_SHARE = "moments_share";
    public static String MOMENTS_LAUD = "moments_laud";
    public static String MOMENTS_COMMENT = "moments_comment";
    public static String OFFLINE_QR = "offline_qr";
    /**
     * Tags passed as the second argument of OnGetActivityAdvSuccessBack; GetActivityAdvDownTask
     * always sends ISDOWNLOAD.
     */
    public static final String ISORIGINAL = "isoriginal";
    public static final String ISDOWNLOAD = "isdownloder";

    private Context context;
    /**
     * Credentials copied from the User at construction; timeStamp and Signature are overwritten by
     * the tasks before or while building each request.
     */
    private String UserId;
    private String UserNumber;
    private String Pwd;
    private Long timeStamp;
    private String Signature;
    private User user;
    private AndroidConfiguration configuration;


    /**
     * Profile values sent with several requests; Code stays null when no region code is stored in
     * preferences.
     */
    private String gender;// 性别
    private String name;// 姓名
    private String Code;// rgcode
    /**
     * The password hashed twice with MD5Util.MD5; it is sent as the "pwd" field and is also the
     * middle part of every Signature string.
     */
    private String pwd2MD5;

    // 开始位置
    private int myindex = 10;
    private boolean isLoadAll = false;


    private final String TAG = "AdvHttpUtils";
    private LocationUtil locationUtil;


    /**
     * Captures everything the tasks need up front, so later changes to the User object are not
     * seen by requests from this instance.
     */
    public AdvHttpUtils(Context context, User user, UserInfo info, Handler handler) {
        this.context = context;
        this.user = user;
        UserId = user.getUserId();
        UserNumber = user.getUserNumber();
        Pwd = user.getPassword();
        // MD5 applied twice; the raw password is never put into a request, only this value.
        pwd2MD5 = MD5Util.MD5(MD5Util.MD5(Pwd));
        timeStamp = System.currentTimeMillis() / 1000;
        // Example: UserId "42" and timeStamp 1000 sign the string "42#" + pwd2MD5 + "#1000";
        // timeStamp is whole seconds because of the division by 1000 above.
        Signature = MD5Util.MD5(UserId + "#"
                + pwd2MD5 + "#"
                + timeStamp);
        // Only SetShoppingLoginQRCodeTask reads this configuration, to get the shopping host and
        // port.
        configuration = new AndroidConfiguration(context);

        gender = "";
        // If info is null or getGender throws, the exception is printed and gender keeps the empty
        // string set just above.
        try {
            gender = info.getGender();
        } catch (Exception e) {
            e.printStackTrace();
        }
        name = user.getUserName();
        // Reads the region code saved under "pref_code_key"; when absent Code stays null, and
        // org.json's put then leaves "rgcode" out of each request body.
        String code = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_code_key",
                null);
        if (code != null) {
            Code = code;
        }
        // LocationUtil supplies the latitude/longitude pair used by the activity-ad and category
        // requests.
        locationUtil = new LocationUtil(context, false);
        this.handler = handler;

    }

    /**
     * Getter and setter for the listener that serves all three QR-related tasks: ad scan, logo
     * login scan and shopping login scan.
     */
    public OnAdvSetScanQRCodeTaskBack getSetScanQRCodeTaskBack() {
        return setScanQRCodeTaskBack;
    }

    public void setSetScanQRCodeTaskBack(OnAdvSetScanQRCodeTaskBack setScanQRCodeTaskBack) {
        this.setScanQRCodeTaskBack = setScanQRCodeTaskBack;
    }

    public OnAdvUploderCallBackLister getOnAdvUploderCallBackLister() {
        return onAdvUploderCallBackLister;
    }

    public void setOnAdvUploderCallBackLister(OnAdvUploderCallBackLister onAdvUploderCallBackLister) {
        this.onAdvUploderCallBackLister = onAdvUploderCallBackLister;
    }

    public void setOnAdvSetAdvRwardCallBack(OnAdvSetAdvRwardCallBack onAdvSetAdvRwardCallBack) {
        this.onAdvSetAdvRwardCallBack = onAdvSetAdvRwardCallBack;
    }

    public void setAdvRewardCallBack(OnAdvRewardCallBack advRewardCallBack) {
        this.advRewardCallBack = advRewardCallBack;
    }

    public void setAdvGetActivityAdvCallBackLister(OnAdvGetActivityAdvCallBackLister advGetActivityAdvCallBackLister) {
        this.advGetActivityAdvCallBackLister = advGetActivityAdvCallBackLister;
    }

    public void setOnCheckMerchantCodeCallBackLister(OnCheckMerchantCodeCallBackLister onCheckMerchantCodeCallBackLister) {
        this.onCheckMerchantCodeCallBackLister = onCheckMerchantCodeCallBackLister;
    }

    public void setOnMerchantCodeCallBacklLister(OnMerchantCodeCallBacklLister onMerchantCodeCallBacklLister) {
        this.onMerchantCodeCallBacklLister = onMerchantCodeCallBacklLister;
    }

    public void setQueryAdBillsCallBackLister(OnQueryAdBillsCallBackLister queryAdBillsCallBackLister) {
        this.queryAdBillsCallBackLister = queryAdBillsCallBackLister;
    }

    public void setOnAdvListCallBackLister(OnAdvListCallBackLister onAdvListCallBackLister) {
        this.onAdvListCallBackLister = onAdvListCallBackLister;
    }

    public void setOnAdvCategoryCallBackLister(OnAdvCategoryCallBackLister onAdvCategoryCallBackLister) {
        this.onAdvCategoryCallBackLister = onAdvCategoryCallBackLister;
    }

    /**
     * @param page     当前页数
     * @param per_num 每页数量
     */
    public void GetMerchantAdvListTask(long page, long per_num) {
        // Each call creates and executes a new task instance; AsyncTask instances run only once,
        // so repeated calls never reuse a task.
        new GetMerchantAdvListTask(page, per_num).execute();

    }

    /**
     * advid may be empty; the task then omits the "id" field and the query covers rewards without
     * an ad filter.
     */
    public void GetMerchantAdvRewardTask(String advid, String type, long page, long number) {
        new GetMerchantAdvRewardTask(advid, type, page, number).execute();
    }

    public void GetMerchantCodeTask(AdAdListVo adAdListVo) {
        new GetMerchantCodeTask(adAdListVo).execute();

    }

    /**
     * code is the authorisation code the user typed; it is sent as "adAuthCode" together with the
     * ad's id and QR code.
     */
    public void GetCheckMerchantCodeTask(AdAdListVo adAdListVo, String code) {
        new GetCheckMerchantCodeTask(adAdListVo, code).execute();
    }

    public void GetqueryAdBillsTask(long page, long per_num) {
        new GetqueryAdBillsTask(page, per_num).execute();
    }


    public void GetCategoryInfoTask(Context context) {
        new GetCategoryTask(context).execute();
    }

    /**
     * time must be a numeric string; the task parses it with Long.parseLong and, if it is not a
     * number, the request is abandoned and the failure toast is shown.
     */
    public void UploderAdvTask(Context context, String optype, int id,String time,String msgid,String msguserid) {
        new UploderAdvSendTask(context, optype, id,time,msgid,msguserid).execute();
    }

    /**
     * postion is not sent to the server; it is handed back unchanged in the reward callbacks so
     * the caller can find the row it changed.
     */
    public void SetReWardTypeTask(AdvRewardVo advRewardVo, String type, int postion) {
        new SetAdvCodeRewardTask(advRewardVo, type, postion).execute();
    }

    public void SetScanQRCodeTask(String id, String twoDimensCode) {
        new ScanQRCodeTask(id, twoDimensCode).execute();
    }

    public void SetLogoScanQRCodeTask(String uuid) {
        new GetLogoQRCodeTask(uuid).execute();
    }

    public void SetShoppingScanQRCodeTask(String uuid) {
        new SetShoppingLoginQRCodeTask(uuid).execute();
    }

    // 获取活动广告
    public void GetAdActivityTask(ArrayList<String> adtype, ArrayList<String> location, String reginal, String city, String provice, String category1, String category2, String category3) {
        // Builds the request from adtype and location only; the task joins each list with "|" and
        // uses defaults when a list is null or empty.
        new GetActivityAdvDownTask(adtype, location).execute();
    }


    /**
     * Keeps, in original order, only ads whose maxshow is at most ADVMAXSHOW (3); for example
     * maxshow values 1, 4, 3 keep the first and third. A null input returns an empty list rather
     * than null.
     */
    public List<AdDetailData> FilteAdDate(List<AdDetailData> hasAdvdata){
        List<AdDetailData> adDetailDatas = new ArrayList<>() ;
        if (hasAdvdata!=null){
            for(int i = 0 ;i<hasAdvdata.size() ;i++){
                if (hasAdvdata.get(i).getMaxshow()<=ADVMAXSHOW){
                    adDetailDatas.add(hasAdvdata.get(i));
                }
            }
        }
        return adDetailDatas ;
    }


    /**
     * 获取广告信息
     */
    private class GetActivityAdvDownTask extends AsyncTask<Void, Void, AdData> {
        /**
         * Hold the joined filter strings built once in the constructor; doInBackground only reads
         * them.
         */
        private StringBuffer adtypebuffer = new StringBuffer();
        private StringBuffer locationbuffer = new StringBuffer();
        private ArrayList<String> adtype;
        private ArrayList<String> location;

        GetActivityAdvDownTask(ArrayList<String> adtype,
                               ArrayList<String> location) {
            this.adtype = adtype;
            this.location = location;
            // Joins entries with "|" and no trailing separator: ["a","b","c"] becomes "a|b|c", a
            // single entry stays as is, and a null or empty list becomes "all".
            if (adtype != null && adtype.size() > 0) {
                for (int i = 0; i < adtype.size(); i++) {
                    if (i == adtype.size() - 1) {
                        adtypebuffer.append(adtype.get(i));
                    } else {
                        adtypebuffer.append(adtype.get(i));
                        adtypebuffer.append("|");
                    }
                }
            } else {
                adtypebuffer.append("all");
            }
            // Same joining rule for locations, except a null or empty list falls back to "near".
            if (location != null && location.size() > 0) {
                for (int i = 0; i < location.size(); i++) {
                    if (i == location.size() - 1) {
                        locationbuffer.append(location.get(i));
                    } else {
                        locationbuffer.append(location.get(i));
                        locationbuffer.append("|");
                    }
                }
            } else {
                locationbuffer.append("near");
            }
        }

        @Override
        protected AdData doInBackground(Void... params) {
            AdData data;
            try {
                // Reads the current position once and then stops the location helper, so each
                // request takes one fix and leaves no updates running.
                double[] getCurrentLacation = locationUtil.getCurrentLacation();
                locationUtil.stopBaidu();
                JSONObject requestJsonData = new JSONObject();
                // Refreshes the shared timestamp and signature, although this request body does
                // not include them.
                timeStamp = System.currentTimeMillis() / 1000;
                Signature = MD5Util.MD5(UserId + "#"
                        + pwd2MD5 + "#" + String.valueOf(timeStamp));
                requestJsonData.put("userid", UserId);
                requestJsonData.put("telnumber", UserNumber);
                requestJsonData.put("name", name);
                requestJsonData.put("rgcode", Code);
                requestJsonData.put("gender", gender);
                // Sends the literal 10, which matches the initial value of the myindex field.
                requestJsonData.put("myindex", 10);
                // When no fix is available the array is null and latitude and longitude are left
                // out, so the server gets no coordinates.
                if (getCurrentLacation != null) {
                    requestJsonData.put("latitude", getCurrentLacation[0]);
                    requestJsonData.put("longtitude", getCurrentLacation[1]);
                }
                if (locationbuffer != null)
                    requestJsonData.put("location", locationbuffer);
                if (adtypebuffer != null)
                    requestJsonData.put("adtype", adtypebuffer);
                // Asks for a single ad per request.
                requestJsonData.put("number", 1);

                String url = TaldazoHttpUtils.getNewAdvRequestUrl(
                        context, R.string.get_newadvlist_url);
                RequestVo vo = new RequestVo(url, requestJsonData,
                        new GetAdsParser());
                // GetAdsParser turns the response into an AdData; any exception from building or
                // posting the request ends in a null result, which onPostExecute reports as a
                // failure.
                data = (AdData) NetUtil.jsonPost(context, vo);

            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            }
            return data;
        }

        @Override
        protected void onPostExecute(AdData result) {
            // Success needs a non-null result whose ad list is non-null and non-empty; a null
            // result, a null list and an empty list all lead to the same failure callback.
            super.onPostExecute(result);
            // 获取到广告信息
            if (result != null) {
                List<AdDetailData> getDatalist = new ArrayList<>();
                getDatalist = result.getAd();
                if (getDatalist != null) {
                    if (getDatalist.size() > 0) {
                        if (advGetActivityAdvCallBackLister != null) {
                            advGetActivityAdvCallBackLister.OnGetActivityAdvSuccessBack(getDatalist, ISDOWNLOAD);

                        }
                    } else {
                        if (advGetActivityAdvCallBackLister != null) {
                            advGetActivityAdvCallBackLister.OnGetActivityAdvFailureBack();
                        }
                    }

                } else {
                    if (advGetActivityAdvCallBackLister != null) {
                        advGetActivityAdvCallBackLister.OnGetActivityAdvFailureBack();
                    }
                }
            } else {
                if (advGetActivityAdvCallBackLister != null) {
                    advGetActivityAdvCallBackLister.OnGetActivityAdvFailureBack();
                }
            }

        }

    }

    /**
     * Receives the outcome of GetAdActivityTask; the failure callback carries no reason because
     * all three failure cases are reported the same way.
     */
    public interface OnAdvGetActivityAdvCallBackLister {
        public void OnGetActivityAdvSuccessBack(List<AdDetailData> adDetailDatas, String type);

        public void OnGetActivityAdvFailureBack();
    }

    /**
     * 上传广告操作记录
     */

    private class UploderAdvSendTask extends AsyncTask<Void, Void, Map<String, Object>> {

        private Context context;
        private String optype;
        private int id;
        private String time;
        private String msguserid;
        private String msgid;

        /**
         * Stores the operation details; the timestamp and signature are computed later in
         * doInBackground.
         */
        UploderAdvSendTask(Context context, String optype, int id,String time,String msgid,String msguserid) {
            this.context = context;
            this.optype = optype;
            this.id = id;
            this.msgid = msgid;
            this.time = time ;
            this.msguserid = msguserid;

        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                JSONObject requestJsonData = new JSONObject();
                timeStamp = System.currentTimeMillis() / 1000;
                Signature = MD5Util.MD5(UserId + "#"
                        + pwd2MD5 + "#" + String.valueOf(timeStamp));

                // Rounds the event time down to the hour by fixing minutes and seconds in the
                // pattern: an event at 14:37:05 is reported as "yyyy-MM-dd 14:00:00", so the
                // server can group events by hour.
                String date = DateTimeUtils.long2String(Long.parseLong(time),"yyyy-MM-dd HH:00:00") ;
                requestJsonData.put("userid", UserId);
                requestJsonData.put("telnumber", UserNumber);
                requestJsonData.put("pwd", pwd2MD5);
                // Unlike the activity-ad request, this body carries pwd, TimeStamp and Signature,
                // all taken from the shared fields just recomputed.
                requestJsonData.put("TimeStamp", timeStamp);
                requestJsonData.put("Signature", Signature);
                requestJsonData.put("optype", optype);
                requestJsonData.put("id", id);
                requestJsonData.put("rgcode", Code);
                requestJsonData.put("timebyhour",date);
                // msgid and msguserid are optional; null or empty values are left out instead of
                // sent as empty fields.
                if (!TextUtils.isEmpty(msgid)){
                    requestJsonData.put("msgid",msgid);
                }

                if(!TextUtils.isEmpty(msguserid)){
                    requestJsonData.put("msguserid",msguserid);
                }

                String url = TaldazoHttpUtils.getNewAdvRequestUrl(
                        context, R.string.set_uploderadv_url);
                RequestVo vo = new RequestVo(url, requestJsonData,
                        new AdvBaseParser());
                map = (Map<String, Object>) NetUtil.jsonPost(context, vo);

            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // For VALID_SHOW the locally stored show record for this ad is updated before the
            // server result is looked at, so the update happens whether the upload succeeded or
            // failed.
            if (optype.equals(VALID_SHOW)) {
                AdvDownloadManager.UpdateAdvShow(context,id,myindex);
            }
            if (result != null) {
                String text = (String) result.get("result");
                String showtext = (String) result.get("text");
                // The server's "text" is passed to both callbacks along with optype, so one
                // listener can tell which operation finished.
                if (text.equals("success")) {
                    if (onAdvUploderCallBackLister != null)
                        onAdvUploderCallBackLister.OnAdvUploderSuccessBack(showtext, optype);
                } else {
                    if (onAdvUploderCallBackLister != null)
                        onAdvUploderCallBackLister.OnAdvUploderFailureBack(showtext, optype);
                }
            } else {
                // A null map means the request failed or threw; this hides any progress dialog and
                // shows the generic sign-in failure toast instead of calling the listener.
                ProgressDialogUtil.hide();
                Toast.makeText(context,
                        context.getString(R.string.signin_failed_info),
                        Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Reports each upload with the server message and the operation type that was sent.
     */
    public interface OnAdvUploderCallBackLister {
        public abstract void OnAdvUploderSuccessBack(String text, String optype);

        public abstract void OnAdvUploderFailureBack(String text, String optype);

    }

    /**
     * 查询广告账单
     */
    private class GetqueryAdBillsTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private long page;
        private long per_num;


        /**
         * page and per_num go to the server unchanged as paging parameters.
         */
        GetqueryAdBillsTask(long page, long per_num) {
            this.page = page;
            this.per_num = per_num;
        }


        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                JSONObject requestJsonData = new JSONObject();
                timeStamp = System.currentTimeMillis() / 1000;
                Signature = MD5Util.MD5(UserId + "#"
                        + pwd2MD5 + "#" + String.valueOf(timeStamp));
                requestJsonData.put("userid", UserId);
                requestJsonData.put("telnumber", UserNumber);
                requestJsonData.put("pwd", pwd2MD5);
                requestJsonData.put("TimeStamp", timeStamp);
                requestJsonData.put("Signature", Signature);
                // querytype is always 1 for the bills query.
                requestJsonData.put("querytype", 1);
                requestJsonData.put("rgcode", Code);
                requestJsonData.put("page", page);
                requestJsonData.put("per_num", per_num);

                String url = TaldazoHttpUtils.getNewAdvRequestUrl(
                        context, R.string.get_queryadbills_url);
                RequestVo vo = new RequestVo(url, requestJsonData,
                        new AdvTotalParser());
                map = (Map<String, Object>) NetUtil.jsonPost(context, vo);

            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                // On success the total coin string and the "bills" list from AdvTotalParser are
                // passed on; either may be null if the parser left the key unset.
                if ("success".equals(result)) {
                    String totalcointext = (String) resultMap.get("totalAdCoin");// 广告币总数
                    List<AdvTotalVo> advTotalVos = new ArrayList<AdvTotalVo>();
                    advTotalVos = (List<AdvTotalVo>) resultMap.get("bills");


                    if (queryAdBillsCallBackLister != null) {
                        queryAdBillsCallBackLister.OnQueryAdBillsSuccessBack(totalcointext,advTotalVos);
                    }

                } else {
                    // Server-side failure and network failure both report the fixed string
                    // "failed", so the server text is not passed to the listener.
                    if (queryAdBillsCallBackLister != null) {
                        queryAdBillsCallBackLister.OnQueryAdBillsFailureBack("failed");
                    }

                }
            } else {
                if (queryAdBillsCallBackLister != null) {
                    queryAdBillsCallBackLister.OnQueryAdBillsFailureBack("failed");

                }
            }


        }
    }


    /**
     * Receives the bill query outcome: the total coin count as text and the list of bill entries.
     */
    public interface OnQueryAdBillsCallBackLister {

        public abstract void OnQueryAdBillsSuccessBack(String totaltext,List<AdvTotalVo> advTotalVos);

        public abstract void OnQueryAdBillsFailureBack(String text);

    }


    /**
     * 验证广告密码
     */

    private class GetCheckMerchantCodeTask extends AsyncTask<Void, Void, Map<String, Object>> {

        private AdAdListVo adAdListVo;
        private String code;

        /**
         * Timestamp and signature are set here, on the thread that creates the task, and
         * doInBackground later reads the shared fields.
         */
        GetCheckMerchantCodeTask(AdAdListVo adAdListVo, String code) {
            this.adAdListVo = adAdListVo;
            this.code = code;
            timeStamp = System.currentTimeMillis() / 1000;
            Signature = MD5Util.MD5(UserId + "#"
                    + pwd2MD5 + "#" + String.valueOf(timeStamp));

        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("userid", UserId);
                requestJsonData.put("telnumber", UserNumber);
                requestJsonData.put("TimeStamp", timeStamp);
                requestJsonData.put("Signature", Signature);
                requestJsonData.put("rgcode", Code);
                // Besides the ad id and its QR code, the typed code is sent so the server can
                // check it against the ad's password.
                requestJsonData.put("pwd", pwd2MD5);
                requestJsonData.put("id", adAdListVo.getAdvid());
                requestJsonData.put("twoDimensCode", adAdListVo.getTwoDimensCode());
                requestJsonData.put("adAuthCode", code);


                String url = TaldazoHttpUtils.getNewAdvRequestUrl(
                        context, R.string.get_checkmerchantad_url);
                RequestVo vo = new RequestVo(url, requestJsonData,
                        new AdvBaseParser());
                map = (Map<String, Object>) NetUtil.jsonPost(context, vo);

            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                // Success passes an empty message; on failure the listener is told first and the
                // server's text is then shown as a long toast.
                if ("success".equals(result)) {

                    if (onCheckMerchantCodeCallBackLister != null) {
                        onCheckMerchantCodeCallBackLister.OnCheckMerchantCodeSuccessBack("");
                    }

                } else {
                    if (onCheckMerchantCodeCallBackLister != null) {
                        onCheckMerchantCodeCallBackLister.OnCheckMerchantCodeFailureBack();
                    }

                    Toast.makeText(context,
                            text,
                            Toast.LENGTH_LONG).show();

                }
            } else {
                // A null result calls only the failure callback, without a toast.
                if (onCheckMerchantCodeCallBackLister != null) {
                    onCheckMerchantCodeCallBackLister.OnCheckMerchantCodeFailureBack();
                }
            }


        }
    }

    /**
     * Receives the result of checking an ad password; the success message is always empty in this
     * class.
     */
    public interface OnCheckMerchantCodeCallBackLister {

        public abstract void OnCheckMerchantCodeSuccessBack(String message);

        public abstract void OnCheckMerchantCodeFailureBack();

    }

    /**
     * 获取广告密码
     */
    private class GetMerchantCodeTask extends AsyncTask<Void, Void, Map<String, Object>> {

        private AdAdListVo adAdListVo;

        /**
         * Same pattern as the check task: the signature is computed when the task is created, not
         * when it runs.
         */
        GetMerchantCodeTask(AdAdListVo adAdListVo) {
            this.adAdListVo = adAdListVo;
            timeStamp = System.currentTimeMillis() / 1000;
            Signature = MD5Util.MD5(UserId + "#"
                    + pwd2MD5 + "#" + String.valueOf(timeStamp));

        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("userid", UserId);
                requestJsonData.put("telnumber", UserNumber);
                requestJsonData.put("pwd", pwd2MD5);
                requestJsonData.put("TimeStamp", timeStamp);
                requestJsonData.put("Signature", Signature);
                requestJsonData.put("rgcode", Code);
                requestJsonData.put("id", adAdListVo.getAdvid());
                requestJsonData.put("twoDimensCode", adAdListVo.getTwoDimensCode());

                String url = TaldazoHttpUtils.getNewAdvRequestUrl(
                        context, R.string.get_merchantad_url);
                RequestVo vo = new RequestVo(url, requestJsonData,
                        new AdCategoryParser());
                // The response is parsed with AdCategoryParser, and only its "result" entry is
                // used below.
                map = (Map<String, Object>) NetUtil.jsonPost(context, vo);

            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                // Every path passes an empty string, so the listener learns only whether the
                // request succeeded.
                if ("success".equals(result)) {

                    if (onMerchantCodeCallBacklLister != null) {
                        onMerchantCodeCallBacklLister.OnMerchantCodeSuccessBack("");
                    }

                } else {
                    if (onMerchantCodeCallBacklLister != null) {
                        onMerchantCodeCallBacklLister.OnMerchantCodeFailureBack("");
                    }

                }
            } else {
                if (onMerchantCodeCallBacklLister != null) {
                    onMerchantCodeCallBacklLister.OnMerchantCodeFailureBack("");
                }
            }


        }


    }

    /**
     * Receives whether the ad password request succeeded; both arguments are always empty strings
     * here.
     */
    public interface OnMerchantCodeCallBacklLister {

        public abstract void OnMerchantCodeSuccessBack(String message);

        public abstract void OnMerchantCodeFailureBack(String text);

    }

    /**
     * 获取广告地域及类型分类
     */


    private class GetCategoryTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private Context contexts;

        /**
         * Keeps the caller's context separately from the outer one; it is used when saving the
         * regional categories.
         */
        GetCategoryTask(Context context) {
            this.contexts = context;
            timeStamp = System.currentTimeMillis() / 1000;
            Signature = MD5Util.MD5(UserId + "#"
                    + pwd2MD5 + "#" + String.valueOf(timeStamp));

        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                // Position is read once and the helper stopped, as in the activity-ad task;
                // without a fix the coordinates are omitted.
                double[] getCurrentLacation = locationUtil.getCurrentLacation();
                locationUtil.stopBaidu();
                JSONObject requestJsonData = new JSONObject();
                // This request carries identity, name, gender, region code and position; the
                // signature computed in the constructor is not put into the body.
                requestJsonData.put("userid", UserId);
                requestJsonData.put("telnumber", UserNumber);
                requestJsonData.put("name", name);
                requestJsonData.put("gender", gender);
                requestJsonData.put("rgcode", Code);
                if (getCurrentLacation != null) {
                    requestJsonData.put("latitude", getCurrentLacation[0]);
                    requestJsonData.put("longtitude", getCurrentLacation[1]);
                }

                String url = TaldazoHttpUtils.getNewAdvRequestUrl(
                        context, R.string.get_categrorylist_url);
                RequestVo vo = new RequestVo(url, requestJsonData,
                        new AdCategoryParser());
                map = (Map<String, Object>) NetUtil.jsonPost(context, vo);

            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                // On success the two lists are handled separately, so one call can produce a
                // region success and a type failure, or any other mix of the two.
                if ("success".equals(result)) {
                    List<AdRegionalVo> adRegionalVos = new ArrayList<>();
                    List<AdAdTypeVo> adAdTypeVos = (List<AdAdTypeVo>) resultMap.get("AdType");
                    adRegionalVos = (List<AdRegionalVo>) resultMap.get("CountryRegion");


                    // Regions are saved through AdvAuthorityManager before the listener runs, so
                    // the listener can already read the stored categories.
                    if (adRegionalVos != null && adRegionalVos.size() > 0) {
                        // 地域信息
                        AdvAuthorityManager.UpdateReGionalCategroy(contexts, adRegionalVos);
                        if (onAdvCategoryCallBackLister != null) {
                            onAdvCategoryCallBackLister.OnOriginalListSuccessBack(adRegionalVos);
                        }
                    } else {
                        if (onAdvCategoryCallBackLister != null) {
                            onAdvCategoryCallBackLister.OnOriginalListFailureBack("failed");
                        }
                    }

                    // Ad types follow the same rule: stored first, then reported; a missing or
                    // empty list gives OnAdvTypeListFailureBack.
                    if (adAdTypeVos != null && adAdTypeVos.size() > 0) {
                        AdvAuthorityManager.UpdateTypeAdv(context, adAdTypeVos);
                        if (onAdvCategoryCallBackLister != null) {
                            onAdvCategoryCallBackLister.OnAdvTypeListSuccessBack(adAdTypeVos);
                        }
                    } else {
                        if (onAdvCategoryCallBackLister != null) {
                            onAdvCategoryCallBackLister.OnAdvTypeListFailureBack("failed");
                        }
                    }

                } else {
                    // A non-success response calls the general category failure and also shows the
                    // server text as a toast; a null result calls the failure callback only.
                    if (onAdvCategoryCallBackLister != null) {
                        onAdvCategoryCallBackLister.OnAdvCategoryFailureBack("failed");
                    }
                    Toast.makeText(context,
                            text,
                            Toast.LENGTH_LONG).show();

                }
            } else {
                if (onAdvCategoryCallBackLister != null) {
                    onAdvCategoryCallBackLister.OnAdvCategoryFailureBack("failed");
                }
            }


        }

    }


    /**
     * 获取广告列表
     */

    private class GetMerchantAdvListTask extends AsyncTask<Void, Void, Map<String, Object>> {

        private long page;
        private long per_num;

        /**
         * Paging values are forwarded as "page" and "per_num" without checks.
         */
        GetMerchantAdvListTask(long page, long per_num) {
            this.page = page;
            this.per_num = per_num;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                timeStamp = System.currentTimeMillis() / 1000;
                Signature = MD5Util.MD5(UserId + "#"
                        + pwd2MD5 + "#" + String.valueOf(timeStamp));
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("userid", UserId);
                requestJsonData.put("telnumber", UserNumber);
                requestJsonData.put("pwd", pwd2MD5);
                requestJsonData.put("TimeStamp", timeStamp);
                requestJsonData.put("Signature", Signature);
                requestJsonData.put("page", page);
                requestJsonData.put("per_num", per_num);
                requestJsonData.put("rgcode", Code);


                String url = TaldazoHttpUtils.getNewAdvRequestUrl(
                        context, R.string.get_advlists_url);
                RequestVo vo = new RequestVo(url, requestJsonData,
                        new AdvListPaser());
                map = (Map<String, Object>) NetUtil.jsonPost(context, vo);

            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                if ("success".equals(result)) {
                    List<AdAdListVo> adAdListVos = new ArrayList<AdAdListVo>();
                    // The "merchantAds" list is passed on as AdvListPaser produced it and may be
                    // null or empty; only the result code decides success.
                    adAdListVos = (List<AdAdListVo>) resultMap.get("merchantAds");
                    if (onAdvListCallBackLister != null) {
                        onAdvListCallBackLister.OnAdvlistSuccessBack(adAdListVos);
                    }

                } else {
                    if (onAdvListCallBackLister != null) {
                        // Server failure passes the server text, while a null result passes the
                        // localised sign-in failure message.
                        onAdvListCallBackLister.OnAdvListFailureBack(text);
                    }

                }
            } else {
                if (onAdvListCallBackLister != null) {
                    onAdvListCallBackLister.OnAdvListFailureBack(context.getString(R.string.signin_failed_info));
                }
            }


        }

    }

    /**
     * Receives the category results: separate success and failure callbacks for regions and ad
     * types, plus one for a failed request as a whole.
     */
    public interface OnAdvCategoryCallBackLister {

        public abstract void OnOriginalListSuccessBack(List<AdRegionalVo> originalVos);

        public abstract void OnOriginalListFailureBack(String text);

        public abstract void OnAdvTypeListSuccessBack(List<AdAdTypeVo> advTypeVos);

        public abstract void OnAdvTypeListFailureBack(String text);

        public abstract void OnAdvCategoryFailureBack(String text);

    }


    /**
     * Receives the merchant's ad list for the requested page, or a text to show on failure.
     */
    public interface OnAdvListCallBackLister {

        public abstract void OnAdvlistSuccessBack(List<AdAdListVo> adAdListVos);

        public abstract void OnAdvListFailureBack(String text);

    }

    /**
     * 设置广告码奖励
     */

    private class SetAdvCodeRewardTask extends AsyncTask<Void, Void, Map<String, Object>> {

        private AdvRewardVo advRewardVo;
        private String type;
        private int postion;


        /**
         * postion is kept only to be echoed back; timestamp and signature are computed here at
         * construction.
         */
        SetAdvCodeRewardTask(AdvRewardVo advRewardVo, String type, int postion) {
            this.advRewardVo = advRewardVo;
            this.type = type;
            this.postion = postion;

            timeStamp = System.currentTimeMillis() / 1000;
            Signature = MD5Util.MD5(UserId + "#"
                    + pwd2MD5 + "#" + String.valueOf(timeStamp));
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("userid", UserId);
                requestJsonData.put("telnumber", UserNumber);
                requestJsonData.put("TimeStamp", timeStamp);
                requestJsonData.put("Signature", Signature);
                requestJsonData.put("rgcode", Code);
                requestJsonData.put("name", name);
                requestJsonData.put("pwd", pwd2MD5);
                // The reward entry supplies the record id, confirmation id and the user being
                // rewarded; type is sent as the new "status".
                requestJsonData.put("id", advRewardVo.getId());
                requestJsonData.put("confrimid", advRewardVo.getConfrimid());
                requestJsonData.put("vuserid", advRewardVo.getVuserid());
                requestJsonData.put("status", type);


                String url = TaldazoHttpUtils.getNewAdvRequestUrl(
                        context, R.string.set_advcodeconfir_url);
                RequestVo vo = new RequestVo(url, requestJsonData,
                        new AdvBaseParser());
                map = (Map<String, Object>) NetUtil.jsonPost(context, vo);

            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                // All three outcomes echo type and postion, and failures add the server text or
                // the sign-in failure message.
                if ("success".equals(result)) {
                    if (onAdvSetAdvRwardCallBack != null) {
                        onAdvSetAdvRwardCallBack.OnSetAdvRewardSuccessBack(type, postion);
                    }

                } else {
                    if (onAdvSetAdvRwardCallBack != null) {
                        onAdvSetAdvRwardCallBack.OnSetAdvRewardFailureBack(type, postion, text);
                    }
                }
            } else {
                if (onAdvSetAdvRwardCallBack != null) {
                    onAdvSetAdvRwardCallBack.OnSetAdvRewardFailureBack(type, postion, context.getString(R.string.signin_failed_info));
                }

            }


        }

    }

    /**
     * Receives the result of setting a reward status, with the status and list position that were
     * sent.
     */
    public interface OnAdvSetAdvRwardCallBack {

        public abstract void OnSetAdvRewardSuccessBack(String type, int postion);

        public abstract void OnSetAdvRewardFailureBack(String type, int postion, String error);

    }


    /**
     * 拉取广告扫码奖励
     */

    private class GetMerchantAdvRewardTask extends AsyncTask<Void, Void, Map<String, Object>> {

        private String advid;
        private String type;
        private long page;
        private long number;

        GetMerchantAdvRewardTask(String advid, String type, long page, long number) {
            this.advid = advid;
            this.type = type;
            this.page = page;
            this.number = number;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                timeStamp = System.currentTimeMillis() / 1000;
                Signature = MD5Util.MD5(UserId + "#"
                        + pwd2MD5 + "#" + String.valueOf(timeStamp));
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("userid", UserId);
                requestJsonData.put("telnumber", UserNumber);
                requestJsonData.put("pwd", pwd2MD5);
                requestJsonData.put("TimeStamp", timeStamp);
                requestJsonData.put("Signature", Signature);
                requestJsonData.put("querytype", type);
                // The "id" filter is sent only for a non-empty advid; type is sent as "querytype".
                if (!TextUtils.isEmpty(advid))
                    requestJsonData.put("id", advid);
                requestJsonData.put("page", page);
                requestJsonData.put("per_num", number);
                requestJsonData.put("rgcode", Code);

                String url = TaldazoHttpUtils.getNewAdvRequestUrl(
                        context, R.string.get_advRewardlist_url);
                RequestVo vo = new RequestVo(url, requestJsonData,
                        new AdvRewardParser());
                map = (Map<String, Object>) NetUtil.jsonPost(context, vo);

            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                if ("success".equals(result)) {
                    List<AdvRewardVo> adAResardVos = new ArrayList<AdvRewardVo>();
                    adAResardVos = (List<AdvRewardVo>) resultMap.get("confirmList");
                    // A successful response with a null or empty "confirmList" is reported as a
                    // failure with the adv_norevenue message rather than as an empty success.
                    if (adAResardVos != null && adAResardVos.size() > 0) {
                        if (advRewardCallBack != null) {
                            advRewardCallBack.OnAdvRewardSuccessBack(adAResardVos);
                        }
                    } else {
                        if (advRewardCallBack != null) {
                            advRewardCallBack.OnAdvRewardFailureBack(context.getString(R.string.adv_norevenue));
                        }
                    }
                } else {
                    if (advRewardCallBack != null) {
                        advRewardCallBack.OnAdvRewardFailureBack(text);
                    }


                }
            } else {
                if (advRewardCallBack != null) {
                    advRewardCallBack.OnAdvRewardFailureBack(context.getString(R.string.signin_failed_info));
                }
            }


        }

    }

    /**
     * Receives a non-empty reward list, or a message: the server text, the no-revenue text or the
     * sign-in failure text.
     */
    public interface OnAdvRewardCallBack {

        public abstract void OnAdvRewardSuccessBack(List<AdvRewardVo> advRewardVos);

        public abstract void OnAdvRewardFailureBack(String text);

    }

    /**
     * 提交广告二维码扫描
     */

    private class ScanQRCodeTask extends AsyncTask<Void, Void, Map<String, Object>> {

        private String id;
        private String twoDimensCode;

        /**
         * Signature is computed when the task is created, using the shared fields like the other
         * constructor-signed tasks.
         */
        ScanQRCodeTask(String id, String twoDimensCode) {
            this.id = id;
            this.twoDimensCode = twoDimensCode;

            timeStamp = System.currentTimeMillis() / 1000;
            Signature = MD5Util.MD5(UserId + "#"
                    + pwd2MD5 + "#" + String.valueOf(timeStamp));

        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("userid", UserId);
                requestJsonData.put("telnumber", UserNumber);
                requestJsonData.put("pwd", pwd2MD5);
                requestJsonData.put("name", name);
                requestJsonData.put("TimeStamp", timeStamp);
                requestJsonData.put("Signature", Signature);
                requestJsonData.put("rgcode", Code);
                // Sends the scanned ad id and its QR code along with the user's credentials and
                // name.
                requestJsonData.put("id", id);
                requestJsonData.put("twoDimensCode", twoDimensCode);


                String url = TaldazoHttpUtils.getNewAdvRequestUrl(
                        context, R.string.set_advcodescan_url);
                RequestVo vo = new RequestVo(url, requestJsonData,
                        new AdvBaseParser());
                map = (Map<String, Object>) NetUtil.jsonPost(context, vo);

            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                // The server text goes to both callbacks; a null result uses the local
                // adv_linadv_reward_qrfalure message instead.
                if ("success".equals(result)) {
                    if (setScanQRCodeTaskBack != null) {
                        setScanQRCodeTaskBack.OnAdvSetScanQRCodeSuccessBack(text);
                    }
                } else {
                    if (setScanQRCodeTaskBack != null) {
                        setScanQRCodeTaskBack.OnAdvSetScanQRCodeFailureBack(text);
                    }

                }
            } else {
                if (setScanQRCodeTaskBack != null) {
                    setScanQRCodeTaskBack.OnAdvSetScanQRCodeFailureBack(context.getString(R.string.adv_linadv_reward_qrfalure));
                }
            }


        }

    }

    /**
     * One listener for three tasks: the ad QR scan, the logo login scan and the shopping login
     * scan each call their own success and failure pair.
     */
    public interface OnAdvSetScanQRCodeTaskBack {

        public abstract void OnAdvSetScanQRCodeSuccessBack(String text);

        public abstract void OnAdvSetScanQRCodeFailureBack(String text);


        public abstract void OnLogoScanQRCodeSuccessBack(String text, String uuid);

        public abstract void OnLogoScanQRCodeFailureBack(String text);

        public abstract void OnShoppingLoginQRCODESuccessBack(String text, String uuid);

        public abstract void OnShoppingLoginQRCODEFailureBack(String text);

    }


    /**
     * 商城扫描
     */

    private class SetShoppingLoginQRCodeTask extends AsyncTask<Void, Void, Map<String, Object>> {

        private String uuid;

        SetShoppingLoginQRCodeTask(String uuid) {
            this.uuid = uuid;

        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                JSONObject requestJsonData = new JSONObject();
                // This request is signed separately, with a local timestamp and MD5 of
                // "uuid#phone#seconds", so it neither reads nor changes the shared timeStamp and
                // Signature fields.
                long ts = System.currentTimeMillis() / 1000;
                String Signatures = MD5Util.MD5(uuid + "#"
                        + user.getUserNumber() + "#" + ts);
                requestJsonData.put("ukey", uuid);
                requestJsonData.put("tel", user.getUserNumber());
                requestJsonData.put("type", "login");

                requestJsonData.put("timeStamp", ts);
                requestJsonData.put("signature", Signatures);

                String url = configuration.getshoppingurl()
                        + ":" + configuration.getshoppingport()
                        + context.getString(R.string.get_shoping_loginscan_qrcode_url);
                Log.i(TAG, "url" + url);
                RequestVo vo = new RequestVo(url, requestJsonData,
                        new ShopingParser());
                // An https host is posted with NetUtil.httpJsonPost and any other with jsonPost;
                // both use the same request and ShopingParser.
                if (configuration.getshoppingurl().startsWith("https")) {
                    map = (Map<String, Object>) NetUtil.httpJsonPost(context, vo);
                } else {
                    map = (Map<String, Object>) NetUtil.jsonPost(context, vo);
                }

            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                // Success returns the server text together with the uuid that was scanned, so the
                // caller can match the reply to its scan.
                if ("success".equals(result)) {
                    if (setScanQRCodeTaskBack != null) {
                        setScanQRCodeTaskBack.OnShoppingLoginQRCODESuccessBack(text, uuid);
                    }
                } else {
                    if (setScanQRCodeTaskBack != null) {
                        setScanQRCodeTaskBack.OnShoppingLoginQRCODEFailureBack(text);
                    }
                }
            } else {
                if (setScanQRCodeTaskBack != null) {
                    setScanQRCodeTaskBack.OnShoppingLoginQRCODEFailureBack(context.getString(R.string.adv_linadv_reward_qrfalure));
                }
            }


        }

    }

    /**
     * Logo 二维码扫描
     */

    private class GetLogoQRCodeTask extends AsyncTask<Void, Void, Map<String, Object>> {

        private String uuid;

        GetLogoQRCodeTask(String uuid) {
            this.uuid = uuid;

        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> map;
            try {
                JSONObject requestJsonData = new JSONObject();
                // The trimmed user id is Base64-encoded without line breaks; for example " 42 "
                // trims to "42" and encodes as "NDI=".
                String base64Token = Base64.encodeToString(UserId.trim().getBytes(), Base64.NO_WRAP);
                requestJsonData.put("userid", base64Token);
                requestJsonData.put("uuid", uuid);
                // The inner JSON with userid and uuid is serialised, trimmed and Base64-encoded as
                // "sessionId" in an outer object that also carries the language value.
                JSONObject requestJsonData1 = new JSONObject();
                requestJsonData1.put("sessionId", Base64.encodeToString(
                        requestJsonData.toString().trim().getBytes(),
                        Base64.NO_WRAP));
                requestJsonData1.put("language", LanguageUtils.getNetHeadLanauge(context));
                // This request goes to the IM server URL, not the ad server, and is parsed with
                // ImBasePraser.
                String url = TaldazoHttpUtils.getIMRequestUrl(context,
                        R.string.get_logoscan_qrcode_url);
                RequestVo vo = new RequestVo(url, requestJsonData1,
                        new ImBasePraser());
                map = (Map<String, Object>) NetUtil.jsonPost(context, vo);

            } catch (Exception e) {
                e.printStackTrace();
                map = null;
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {
                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");
                // The IM server reports success as the result "200", not "success" as the ad
                // endpoints do; any other value goes to the failure callback with the server text.
                if ("200".equals(result)) {
                    if (setScanQRCodeTaskBack != null) {
                        setScanQRCodeTaskBack.OnLogoScanQRCodeSuccessBack(text, uuid);
                    }
                } else {
                    if (setScanQRCodeTaskBack != null) {
                        setScanQRCodeTaskBack.OnLogoScanQRCodeFailureBack(text);
                    }
                }
            } else {
                if (setScanQRCodeTaskBack != null) {
                    setScanQRCodeTaskBack.OnLogoScanQRCodeFailureBack(context.getString(R.string.adv_linadv_reward_qrfalure));
                }
            }


        }

    }

}
