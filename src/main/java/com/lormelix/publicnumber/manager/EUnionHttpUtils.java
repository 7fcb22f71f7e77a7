/*
 * Wraps a set of JSON POST requests to the merchant-union and recharge endpoints. Each request
 * runs as an AsyncTask that builds a JSONObject in doInBackground, posts it through
 * NetUtil.httpJsonPost with a parser, and hands the parsed result to a listener in onPostExecute
 * on the main thread. Several tasks read state fixed once in the constructor: the user id, the
 * region code from default SharedPreferences, a double MD5 of the login password, and one
 * preferences editor. For most requests, callers register a listener with the matching set...Back
 * method and then start the request with its Get... method. The last two tasks take their callback
 * as a constructor argument instead of reading a shared field.
 */
package com.lormelix.publicnumber.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lormelix.R;
import com.lormelix.bo.MerchantInfoVo;
import com.lormelix.bo.MerchantVo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.parser.BaseParser;
import com.lormelix.parser.MerchantRecommentParser;
import com.lormelix.publicnumber.Vo.EUnionExchargeHistoryVo;
import com.lormelix.publicnumber.Vo.EUnionMerchantVo;
import com.lormelix.publicnumber.Vo.ParValueVo;
import com.lormelix.publicnumber.parser.EUnionMerchantParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.LocationUtil;
import com.lormelix.util.NetUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EUnionHttpUtils {

    /**
     * Double MD5 of the login password, computed once in the constructor and sent as pwd by
     * GetRechargeTask. A later password change on the User object is not reflected here.
     */
    private String pwd2MD5;
    /**
     * Used only by GetLatestRecommendMerchantTask, which reads the current position and then calls
     * stopBaidu, once per request.
     */
    private LocationUtil locationUtil;
    /**
     * One editor shared by every attention-list request. It writes json_md5 and eunion_user_id and
     * commits after each successful reply that carries a non-empty hash.
     */
    private SharedPreferences.Editor edit;
    private Context mContext;
    /**
     * The listener fields are read in onPostExecute, not when a request starts. Replacing one
     * while a request is in flight changes who gets the reply, and leaving one null discards that
     * outcome without notice.
     */
    private OnLocalCategoryOrderCallBack onLocalCategoryOrderCallBack;
    private OnLatestMerchantCallBack onLatestMerchantCallBack;
    private OnRecommendMerchantCallBack onRecommendMerchantCallBack;
    private OnHotMerchantCallBack onHotMerchantCallBack;
    private User user;
    private OnAttentionMerchantCallBack onAttentionMerchantCallBack;
    private OnMerchantSummaryCallBack onMerchantSummaryCallBack;
    private OnMerchantAttentionCallBack onMerchantAttentionCallBack;
    private OnParValueCallBack onParValueCallBack;
    private OnRechargeCallBack onRechargeCallBack;
    private OnRechargeDetailCallBack onRechargeDetailCallBack;
    /**
     * Copied from the User at construction and sent as user_id by most tasks.
     * GetMerchantSummaryTask and GetRechargeTask send the id passed to them instead.
     */
    private String userId;
    /**
     * Region code stored under pref_code_key, or null when unset. Putting null into an org.json
     * JSONObject removes the key, so region is then left out of the requests.
     */
    private String countryCode;


    /**
     * The User must be non-null, because its id and password are read here. The location helper
     * and the preferences editor are created once here and reused by every later request on this
     * instance.
     */
    public EUnionHttpUtils(Context mContext, User user) {
        locationUtil = new LocationUtil(mContext, false);
        this.mContext = mContext;
        this.user = user;
        userId = user.getUserId();
        this.pwd2MD5 = MD5Util.MD5(MD5Util.MD5(user.getPassword()));
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        countryCode = mPref.getString("pref_code_key", null);
        edit = mPref.edit();
    }

    public interface OnLocalCategoryOrderCallBack {
        public void OnLocalCategoryOrderSuccessBack();

        public void OnLocalCategoryOrderFailureBack(String reason);
    }

    public void setLocalCategoryOrderBack(OnLocalCategoryOrderCallBack onLocalCategoryOrderCallBack) {
        this.onLocalCategoryOrderCallBack = onLocalCategoryOrderCallBack;
    }

    public interface OnLatestMerchantCallBack {
        public void OnLatestMerchantSuccessBack(List<EUnionMerchantVo> merchantVos);

        public void OnLatestMerchantFailureBack(String reason);
    }

    public void setLatestMerchantBack(OnLatestMerchantCallBack onLatestMerchantCallBack) {
        this.onLatestMerchantCallBack = onLatestMerchantCallBack;
    }

    public interface OnRecommendMerchantCallBack {
        public void OnRecommendMerchantSuccessBack(List<EUnionMerchantVo> merchantVos);

        public void OnRecommendMerchantFailureBack(String reason);
    }

    public void setRecommendMerchantBack(OnRecommendMerchantCallBack onRecommendMerchantCallBack) {
        this.onRecommendMerchantCallBack = onRecommendMerchantCallBack;
    }

    /**
     * The code value picks both the fields sent and the listener notified. Codes 0, 3 and 4 report
     * to the recommend listener, 1 to the latest listener, and 2 and 5 to the hot listener. Any
     * other code sends only user id, region and position, and notifies no one.
     */
    public void GetLatestRecommendMerchant(int code, int pageIndex, int pageSize, String location, String category, int order, int merchantType, String keyword) {
        new GetLatestRecommendMerchantTask(code, pageIndex, pageSize, location, category, order, merchantType, keyword).execute();
    }

    public interface OnHotMerchantCallBack {
        public void OnHotMerchantSuccessBack(List<EUnionMerchantVo> merchantVos);

        public void OnHotMerchantFailureBack(String reason);
    }

    public void setHotMerchantBack(OnHotMerchantCallBack onHotMerchantCallBack) {
        this.onHotMerchantCallBack = onHotMerchantCallBack;
    }

    public interface OnAttentionMerchantCallBack {
        /**
         * The list is the raw reply, handed over whether or not the local copy was rebuilt. is_new
         * is passed through exactly as the parser put it in the map.
         */
        public void OnAttentionMerchantSuccessBack(List<EUnionMerchantVo> merchantVos, int is_new);

        public void OnAttentionMerchantFailureBack(String reason);
    }

    public void setAttentionMerchantBack(OnAttentionMerchantCallBack onAttentionMerchantCallBack) {
        this.onAttentionMerchantCallBack = onAttentionMerchantCallBack;
    }

    /**
     * The md5 argument is compared with the json_md5 in the reply. Only a different non-empty
     * reply hash causes the locally stored followed merchants to be cleared and rewritten.
     */
    public void GetAttentionMerchant(String md5) {
        new GetAttentionMerchantTask(md5).execute();
    }

    public interface OnMerchantSummaryCallBack {
        public void OnMerchantSummarySuccessBack(EUnionMerchantVo merchantVo);

        public void OnMerchantSummaryFailureBack(String reason);
    }

    public void setMerchantSummaryBack(OnMerchantSummaryCallBack onMerchantSummaryCallBack) {
        this.onMerchantSummaryCallBack = onMerchantSummaryCallBack;
    }

    /**
     * The userId argument replaces the instance's user id for this one request only.
     */
    public void GetMerchantSummary(String merchant_id, String userId) {
        new GetMerchantSummaryTask(merchant_id, userId).execute();
    }

    public interface OnMerchantAttentionCallBack {
        public void OnMerchantAttentionSuccessBack(String text);

        public void OnMerchantAttentionFailureBack(String reason);
    }

    public void setMerchantAttentionBack(OnMerchantAttentionCallBack onMerchantAttentionCallBack) {
        this.onMerchantAttentionCallBack = onMerchantAttentionCallBack;
    }

    /**
     * Sends the user's name, phone number and region along with the merchant id and type.
     */
    public void GetMerchantAttention(String merchant_id, String type) {
        new GetMerchantAttentionTask(merchant_id, type).execute();
    }

    public interface OnParValueCallBack {
        public void OnParValueSuccessBack(List<ParValueVo> parValueVos);

        public void OnParValueFailureBack(String reason);
    }

    public void setParValueBack(OnParValueCallBack onParValueCallBack) {
        this.onParValueCallBack = onParValueCallBack;
    }

    /**
     * Fetches the list of ParValueVo for one merchant; the parser places it under the key
     * par_value.
     */
    public void GetParValue(String merchant_id) {
        new GetParValueTask(merchant_id).execute();
    }

    public interface OnRechargeCallBack {
        public void OnRechargeSuccessBack(String text);

        public void OnRechargeFailureBack(String reason);
    }

    public void setRechargeBack(OnRechargeCallBack onRechargeCallBack) {
        this.onRechargeCallBack = onRechargeCallBack;
    }

    /**
     * Pass paypwd in plain form: the task hashes it with MD5 twice. The request also carries the
     * login password hash from the constructor. The userId argument replaces the instance id for
     * this request.
     */
    public void GetRecharge(String userId, String paypwd, int parvalue_id, String type) {
        new GetRechargeTask(userId, paypwd, parvalue_id, type).execute();
    }

    public interface OnRechargeDetailCallBack {
        public void OnRechargeDetailSuccessBack(EUnionExchargeHistoryVo exchargeHistoryVo);

        public void OnRechargeDetailFailureBack(String reason);
    }

    public void setRechargeDetailBack(OnRechargeDetailCallBack onRechargeDetailCallBack) {
        this.onRechargeDetailCallBack = onRechargeDetailCallBack;
    }

    /**
     * Looks up one recharge order by id; on success the listener receives a single
     * EUnionExchargeHistoryVo.
     */
    public void GetRechargeDetail(String order_id) {
        new GetRechargeDetailTask(order_id).execute();
    }

    // code selects the request parameters and which callback receives the merchant list
    private class GetLatestRecommendMerchantTask extends AsyncTask<Void, Void, Map<String, Object>> {

        /**
         * Kept until onPostExecute, where the same value picks the listener, so the request shape
         * and the callback stay paired.
         */
        private int code;
        private int pageIndex;
        private int pageSize;
        private String location;
        private String category;
        private int order;
        private int merchantType;
        private String keyword;

        public GetLatestRecommendMerchantTask(int code, int pageIndex, int pageSize, String location, String category, int order, int merchantType, String keyword) {
            this.code = code;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.location = location;
            this.category = category;
            this.order = order;
            this.merchantType = merchantType;
            this.keyword = keyword;
        }

        /**
         * Runs off the main thread. The position is read first and the location helper stopped
         * right after, before the body is built.
         */
        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> resultMap = null;

            try {
                double[] getCurrentLacation = locationUtil.getCurrentLacation();
                locationUtil.stopBaidu();

                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("user_id", userId);
                requestJsonData.put("region", countryCode);
                // Codes 0 and 1 send no paging fields. Codes 0 to 4 each send location, category
                // and order, together with a fixed merchant_type of 1, 2, 3, 2 and 1 in code
                // order.
                if (code == 0) {
                    requestJsonData.put("location", location);
                    requestJsonData.put("category", category);
                    requestJsonData.put("order", order);
                    requestJsonData.put("merchant_type", 1);
                } else if (code == 1) {
                    requestJsonData.put("location", location);
                    requestJsonData.put("category", category);
                    requestJsonData.put("order", order);
                    requestJsonData.put("merchant_type", 2);
                } else if (code == 2) {
                    // Example: code 2 with pageIndex 1 and pageSize 20 sends page_index 1,
                    // page_size 20 and merchant_type 3, plus location, category and order. The
                    // reply then goes to the hot listener.
                    requestJsonData.put("page_index", pageIndex);
                    requestJsonData.put("page_size", pageSize);
                    requestJsonData.put("location", location);
                    requestJsonData.put("category", category);
                    requestJsonData.put("order", order);
                    requestJsonData.put("merchant_type", 3);
                } else if (code == 3) {
                    requestJsonData.put("page_index", pageIndex);
                    requestJsonData.put("page_size", pageSize);
                    requestJsonData.put("location", location);
                    requestJsonData.put("category", category);
                    requestJsonData.put("order", order);
                    requestJsonData.put("merchant_type", 2);
                } else if (code == 4) {
                    requestJsonData.put("page_index", pageIndex);
                    requestJsonData.put("page_size", pageSize);
                    requestJsonData.put("location", location);
                    requestJsonData.put("category", category);
                    requestJsonData.put("order", order);
                    requestJsonData.put("merchant_type", 1);
                } else if (code == 5) {
                    requestJsonData.put("page_index", pageIndex);
                    requestJsonData.put("page_size", pageSize);
                    requestJsonData.put("location", location);
                    requestJsonData.put("keyword", keyword);
                }

                // Coordinates are added for every code, but only when the helper returned an
                // array. Index 0 is sent as lat and index 1 as lng.
                if (getCurrentLacation != null) {
                    requestJsonData.put("lat", getCurrentLacation[0]);
                    requestJsonData.put("lng", getCurrentLacation[1]);
                }

                // The URL comes from the get_eunion_home string resource via getEshopeUrlHTTP.
                // EUnionMerchantParser turns the reply into the map that onPostExecute reads.
                String url = TaldazoHttpUtils.getEshopeUrlHTTP(mContext, R.string.get_eunion_home);
                RequestVo vo = new RequestVo(url, requestJsonData, new EUnionMerchantParser());
                resultMap = (Map<String, Object>) NetUtil.httpJsonPost(mContext, vo);
            } catch (JSONException e) {

                // A JSONException while building the body skips the post and leaves resultMap
                // null, which onPostExecute reports as the generic failure.
                e.printStackTrace();
            }

            return resultMap;
        }

        /**
         * Each code has three outcomes. Success hands over the merchant_list entry, any other
         * result passes the server's text, and a null map passes the signin_failed_info resource
         * string. The code-to-listener table appears in all three branches, and all three must
         * match when a code is added.
         */
        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {

                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");

                // Only the exact string success counts; a missing result entry is treated as
                // failure.
                if ("success".equals(result)) {
                    // If merchant_list is absent from the map, the listener receives null.
                    List<EUnionMerchantVo> list = (List<EUnionMerchantVo>) resultMap.get("merchant_list");

                    if (code == 1) {
                        if (onLatestMerchantCallBack != null) {
                            onLatestMerchantCallBack.OnLatestMerchantSuccessBack(list);
                        }
                    } else if (code == 0) {
                        if (onRecommendMerchantCallBack != null) {
                            onRecommendMerchantCallBack.OnRecommendMerchantSuccessBack(list);
                        }
                    } else if (code == 2) {
                        if (onHotMerchantCallBack != null) {
                            onHotMerchantCallBack.OnHotMerchantSuccessBack(list);
                        }
                    } else if (code == 3) {
                        if (onRecommendMerchantCallBack != null) {
                            onRecommendMerchantCallBack.OnRecommendMerchantSuccessBack(list);
                        }
                    } else if (code == 4) {
                        if (onRecommendMerchantCallBack != null) {
                            onRecommendMerchantCallBack.OnRecommendMerchantSuccessBack(list);
                        }
                    } else if (code == 5) {
                        if (onHotMerchantCallBack != null) {
                            onHotMerchantCallBack.OnHotMerchantSuccessBack(list);
                        }
                    }

                } else {
                    if (code == 1) {
                        if (onLatestMerchantCallBack != null) {
                            onLatestMerchantCallBack.OnLatestMerchantFailureBack(text);
                        }
                    } else if (code == 0) {
                        if (onRecommendMerchantCallBack != null) {
                            onRecommendMerchantCallBack.OnRecommendMerchantFailureBack(text);
                        }
                    } else if (code == 2) {
                        if (onHotMerchantCallBack != null) {
                            onHotMerchantCallBack.OnHotMerchantFailureBack(text);
                        }
                    } else if (code == 3) {
                        if (onRecommendMerchantCallBack != null) {
                            onRecommendMerchantCallBack.OnRecommendMerchantFailureBack(text);
                        }
                    } else if (code == 4) {
                        if (onRecommendMerchantCallBack != null) {
                            onRecommendMerchantCallBack.OnRecommendMerchantFailureBack(text);
                        }
                    } else if (code == 5) {
                        if (onHotMerchantCallBack != null) {
                            onHotMerchantCallBack.OnHotMerchantFailureBack(text);
                        }
                    }
                }
            } else {
                if (code == 1) {
                    if (onLatestMerchantCallBack != null) {
                        onLatestMerchantCallBack.OnLatestMerchantFailureBack(mContext.getString(R.string.signin_failed_info));
                    }
                } else if (code == 0) {
                    if (onRecommendMerchantCallBack != null) {
                        onRecommendMerchantCallBack.OnRecommendMerchantFailureBack(mContext.getString(R.string.signin_failed_info));
                    }
                } else if (code == 2) {
                    if (onHotMerchantCallBack != null) {
                        onHotMerchantCallBack.OnHotMerchantFailureBack(mContext.getString(R.string.signin_failed_info));
                    }
                } else if (code == 3) {
                    if (onRecommendMerchantCallBack != null) {
                        onRecommendMerchantCallBack.OnRecommendMerchantFailureBack(mContext.getString(R.string.signin_failed_info));
                    }
                } else if (code == 4) {
                    if (onRecommendMerchantCallBack != null) {
                        onRecommendMerchantCallBack.OnRecommendMerchantFailureBack(mContext.getString(R.string.signin_failed_info));
                    }
                } else if (code == 5) {
                    if (onHotMerchantCallBack != null) {
                        onHotMerchantCallBack.OnHotMerchantFailureBack(mContext.getString(R.string.signin_failed_info));
                    }
                }
            }
        }
    }

    /**
     * Fetches the followed merchants and keeps the local merchant store and the saved hash in step
     * with the server reply.
     */
    private class GetAttentionMerchantTask extends AsyncTask<Void, Void, Map<String, Object>> {

        /**
         * The hash the caller supplied, compared in onPostExecute with the json_md5 the server
         * returns.
         */
        private String oldjson_md5;

        public GetAttentionMerchantTask(String json_md5) {
            this.oldjson_md5 = json_md5;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> resultMap = null;

            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("user_id", userId);
                requestJsonData.put("json_md5", oldjson_md5);

                String url = TaldazoHttpUtils.getEshopeUrlHTTP(mContext, R.string.get_eunion_follow_list);
                RequestVo vo = new RequestVo(url, requestJsonData, new EUnionMerchantParser());
                resultMap = (Map<String, Object>) NetUtil.httpJsonPost(mContext, vo);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {

                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");

                if ("success".equals(result)) {
                    List<EUnionMerchantVo> list = (List<EUnionMerchantVo>) resultMap.get("follow_list");
                    // An empty or missing json_md5 skips both the local rebuild and the
                    // preferences write, but the listener is still told of success.
                    String json_md5 = (String) resultMap.get("json_md5");
                    int is_new = (Integer) resultMap.get("is_new");

                    if (!TextUtils.isEmpty(json_md5)) {

                        // the followed list changed on the server: replace the local copy
                        if (!oldjson_md5.equals(json_md5)) {

                            // Old rows are cleared before the new list is written. A changed hash
                            // that arrives with a null list therefore leaves the local store
                            // empty.
                            EUnionMerchantManager.cleanMerchant(mContext);

                            if (list != null) {
                                EUnionMerchantManager.updateMerchant(mContext, list, userId);
                            }
                        }

                        // Written on every success with a non-empty hash, whether or not it
                        // changed, together with the current user id. commit writes synchronously
                        // on the main thread.
                        edit.putString("json_md5", json_md5);
                        edit.putString("eunion_user_id", userId);
                        edit.commit();

                    }

                    // The listener runs after the local store and preferences have been updated,
                    // so it sees them already refreshed.
                    if (onAttentionMerchantCallBack != null) {
                        onAttentionMerchantCallBack.OnAttentionMerchantSuccessBack(list, is_new);
                    }

                } else {
                    if (onAttentionMerchantCallBack != null) {
                        onAttentionMerchantCallBack.OnAttentionMerchantFailureBack(text);
                    }
                }
            } else {
                if (onAttentionMerchantCallBack != null) {
                    onAttentionMerchantCallBack.OnAttentionMerchantFailureBack(mContext.getString(R.string.signin_failed_info));
                }
            }
        }
    }

    /**
     * Its own userId field shadows the outer one, so the id passed to GetMerchantSummary is what
     * goes out as user_id.
     */
    private class GetMerchantSummaryTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private String merchant_id;
        private String userId;

        public GetMerchantSummaryTask(String merchant_id, String userId) {
            this.merchant_id = merchant_id;
            this.userId = userId;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> resultMap = null;

            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("user_id", userId);
                requestJsonData.put("merchant_id", merchant_id);

                String url = TaldazoHttpUtils.getEshopeUrlHTTP(mContext, R.string.get_eunion_summary);
                RequestVo vo = new RequestVo(url, requestJsonData, new EUnionMerchantParser());
                resultMap = (Map<String, Object>) NetUtil.httpJsonPost(mContext, vo);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {

                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");

                if ("success".equals(result)) {
                    // The summary entry is cast straight to EUnionMerchantVo; if it is missing,
                    // the listener receives null.
                    EUnionMerchantVo summaryEUnion = (EUnionMerchantVo) resultMap.get("summary");

                    if (onMerchantSummaryCallBack != null) {
                        onMerchantSummaryCallBack.OnMerchantSummarySuccessBack(summaryEUnion);
                    }
                } else {
                    if (onMerchantSummaryCallBack != null) {
                        onMerchantSummaryCallBack.OnMerchantSummaryFailureBack(text);
                    }
                }
            } else {
                if (onMerchantSummaryCallBack != null) {
                    onMerchantSummaryCallBack.OnMerchantSummaryFailureBack(mContext.getString(R.string.signin_failed_info));
                }
            }
        }
    }

    /**
     * Follows or unfollows a merchant for the current user. On success the type decides whether
     * the local store is touched.
     */
    private class GetMerchantAttentionTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private String merchant_id;
        private String type;

        public GetMerchantAttentionTask(String id, String type) {
            this.merchant_id = id;
            this.type = type;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> resultMap = null;

            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("user_id", userId);
                // Name and phone number are read from the User when the request runs, unlike
                // userId, which was copied in the constructor.
                requestJsonData.put("user_name", user.getUserName());
                requestJsonData.put("user_telnumber", user.getUserNumber());
                requestJsonData.put("region", countryCode);
                requestJsonData.put("merchant_id", merchant_id);
                requestJsonData.put("type", type);

                String url = TaldazoHttpUtils.getEshopeUrlHTTP(mContext, R.string.get_eunion_attention);
                RequestVo vo = new RequestVo(url, requestJsonData, new EUnionMerchantParser());
                resultMap = (Map<String, Object>) NetUtil.httpJsonPost(mContext, vo);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {

                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");

                if ("success".equals(result)) {
                    // type "0" means unfollow: drop the merchant locally
                    if ("0".equals(type)) {
                        EUnionMerchantManager.deleteMerchant(mContext, merchant_id);
                    }

                    if (onMerchantAttentionCallBack != null) {
                        onMerchantAttentionCallBack.OnMerchantAttentionSuccessBack(text);
                    }

                } else {
                    if (onMerchantAttentionCallBack != null) {
                        onMerchantAttentionCallBack.OnMerchantAttentionFailureBack(text);
                    }
                }
            } else {
                if (onMerchantAttentionCallBack != null) {
                    onMerchantAttentionCallBack.OnMerchantAttentionFailureBack(mContext.getString(R.string.signin_failed_info));
                }
            }
        }
    }

    /**
     * Same request pattern as the summary task, but the par_value entry of the reply is a list of
     * ParValueVo.
     */
    private class GetParValueTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private String merchant_id;

        public GetParValueTask(String merchant_id) {
            this.merchant_id = merchant_id;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> resultMap = null;

            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("user_id", userId);
                requestJsonData.put("merchant_id", merchant_id);

                String url = TaldazoHttpUtils.getEshopeUrlHTTP(mContext, R.string.get_par_value);
                RequestVo vo = new RequestVo(url, requestJsonData, new EUnionMerchantParser());
                resultMap = (Map<String, Object>) NetUtil.httpJsonPost(mContext, vo);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {

                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");

                if ("success".equals(result)) {

                    List<ParValueVo> parValueList = (List<ParValueVo>) resultMap.get("par_value");

                    if (onParValueCallBack != null) {
                        onParValueCallBack.OnParValueSuccessBack(parValueList);
                    }
                } else {
                    if (onParValueCallBack != null) {
                        onParValueCallBack.OnParValueFailureBack(text);
                    }
                }
            } else {
                if (onParValueCallBack != null) {
                    onParValueCallBack.OnParValueFailureBack(mContext.getString(R.string.signin_failed_info));
                }
            }
        }
    }


    /**
     * Its userId field shadows the outer one, so the id given to GetRecharge is sent. The pwd
     * value still comes from the outer pwd2MD5.
     */
    private class GetRechargeTask extends AsyncTask<Void, Void, Map<String, Object>> {

        private String userId;
        private String paypwd;
        private int parvalue_id;
        private String type;

        public GetRechargeTask(String userId, String paypwd, int parvalue_id, String type) {
            this.userId = userId;
            this.paypwd = paypwd;
            this.parvalue_id = parvalue_id;
            // The stored payment password is the MD5 of the MD5 of the caller's input, the same
            // scheme the constructor applies to the login password.
            this.paypwd = MD5Util.MD5(MD5Util.MD5(paypwd));
            this.type = type;

        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> resultMap = null;

            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("user_id", userId);
                // The login and payment password hashes go out in one body, along with the par
                // value id and operate_type.
                requestJsonData.put("pwd", pwd2MD5);
                requestJsonData.put("paypwd", paypwd);
                requestJsonData.put("parvalue_id", parvalue_id);
                requestJsonData.put("operate_type", type);

                String url = TaldazoHttpUtils.getEshopeUrlHTTP(mContext, R.string.get_recharge);
                RequestVo vo = new RequestVo(url, requestJsonData, new EUnionMerchantParser());
                resultMap = (Map<String, Object>) NetUtil.httpJsonPost(mContext, vo);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {

                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");

                // Success and failure both forward the server's text, so the listener receives the
                // server message in either case.
                if ("success".equals(result)) {
                    if (onRechargeCallBack != null) {
                        onRechargeCallBack.OnRechargeSuccessBack(text);
                    }
                } else {
                    if (onRechargeCallBack != null) {
                        onRechargeCallBack.OnRechargeFailureBack(text);
                    }
                }
            } else {
                if (onRechargeCallBack != null) {
                    onRechargeCallBack.OnRechargeFailureBack(mContext.getString(R.string.signin_failed_info));
                }
            }
        }
    }

    /**
     * Requests the detail of one recharge order for the instance's user id.
     */
    private class GetRechargeDetailTask extends AsyncTask<Void, Void, Map<String, Object>> {

        private String order_id;

        public GetRechargeDetailTask(String order_id) {
            this.order_id = order_id;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, Object> resultMap = null;

            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("user_id", userId);
                requestJsonData.put("order_id", order_id);

                String url = TaldazoHttpUtils.getEshopeUrlHTTP(mContext, R.string.get_recharge_detail);
                RequestVo vo = new RequestVo(url, requestJsonData, new EUnionMerchantParser());
                resultMap = (Map<String, Object>) NetUtil.httpJsonPost(mContext, vo);
            } catch (JSONException e) {

                e.printStackTrace();
            }

            return resultMap;
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            if (resultMap != null) {

                String result = (String) resultMap.get("result");
                String text = (String) resultMap.get("text");

                if ("success".equals(result)) {
                    // The recharge_detail entry is cast to EUnionExchargeHistoryVo; if the parser
                    // did not put it in the map, the listener receives null.
                    EUnionExchargeHistoryVo exchargeHistoryVo = (EUnionExchargeHistoryVo) resultMap.get("recharge_detail");

                    if (onRechargeDetailCallBack != null) {
                        onRechargeDetailCallBack.OnRechargeDetailSuccessBack(exchargeHistoryVo);
                    }
                } else {
                    if (onRechargeDetailCallBack != null) {
                        onRechargeDetailCallBack.OnRechargeDetailFailureBack(text);
                    }
                }
            } else {
                if (onRechargeDetailCallBack != null) {
                    onRechargeDetailCallBack.OnRechargeDetailFailureBack(mContext.getString(R.string.signin_failed_info));
                }
            }
        }
    }

    /**
     * Unlike the listener fields above, this callback is passed per call and bound to one task, so
     * concurrent requests each reach their own listener.
     */
    public interface GetMerchantVoCallBack {
        void onSuccess(MerchantVo merchantVo);

        void onFailed(String reason);
    }

    /**
     * Always sends type 0 for the given user. The URL comes from getRequestUrlHTTP, not from
     * getEshopeUrlHTTP as in the earlier tasks.
     */
    public void getEunionConfigList(String user_id, GetMerchantVoCallBack getMerchantVoCallBack) {
        new GetEunionConfigListTask(user_id, "0", getMerchantVoCallBack).execute();
    }

    private class GetEunionConfigListTask extends AsyncTask<Void, Void, MerchantVo> {

        private GetMerchantVoCallBack getMerchantVoCallBack;
        private String user_id;
        private String type;

        public GetEunionConfigListTask(String user_id, String type, GetMerchantVoCallBack getMerchantVoCallBack) {
            this.user_id = user_id;
            this.type = type;
            this.getMerchantVoCallBack = getMerchantVoCallBack;
        }

        /**
         * A JSONException while filling the body is only logged, and the post still goes out with
         * whatever fields were set. The result is the object MerchantRecommentParser returns, cast
         * to MerchantVo.
         */
        @Override
        protected MerchantVo doInBackground(Void... voids) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", user_id);
                jsonObject.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestVo requestVo = new RequestVo(TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.get_eunion_config_list), jsonObject, new MerchantRecommentParser());
            MerchantVo merchantVo = (MerchantVo) NetUtil.httpJsonPost(mContext, requestVo);
            return merchantVo;
        }


        /**
         * A null result maps to onFailed with an empty string, so callers get no reason text. A
         * null callback drops the outcome.
         */
        @Override
        protected void onPostExecute(MerchantVo merchantVo) {
            if (getMerchantVoCallBack != null) {
                if (merchantVo != null) {
                    getMerchantVoCallBack.onSuccess(merchantVo);
                } else {
                    getMerchantVoCallBack.onFailed("");
                }
            }
        }
    }

    public interface GetMerchantInfoCallBack {
        void onSuccess(MerchantInfoVo merchantInfoVo);

        void onFailed(String reason);
    }


    /**
     * Public inner, non-static class, so it is built from an EUnionHttpUtils instance, as
     * utils.new GetMerchantInfoTask(...), and the caller starts it with execute().
     */
    public class GetMerchantInfoTask extends AsyncTask<Void, Void, MerchantInfoVo> {

        private String merchantId;
        private GetMerchantInfoCallBack getMerchantInfoCallBack;

        public GetMerchantInfoTask(String merchantId, GetMerchantInfoCallBack getMerchantInfoCallBack) {
            this.merchantId = merchantId;
            this.getMerchantInfoCallBack = getMerchantInfoCallBack;
        }

        @Override
        protected MerchantInfoVo doInBackground(Void... voids) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The merchant id is sent under the key userid.
                jsonObject.put("userid", merchantId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The parser is an anonymous BaseParser. It returns a MerchantInfoVo only when result
            // is success and a merchant field exists, and null otherwise.
            RequestVo requestVo = new RequestVo(TaldazoHttpUtils.getRequestUrlHTTP(mContext, R.string.getMerchantInfo), jsonObject, new BaseParser<MerchantInfoVo>() {

                @Override
                public MerchantInfoVo parseJSON(String paramString)
                        throws JSONException {
                    JSONObject jsonObject = new JSONObject(paramString);
                    // getString throws JSONException when result is absent. parseJSON declares
                    // that exception, so whatever invokes the parser has to handle it.
                    if (jsonObject.getString("result").equals("success")) {
                        if (jsonObject.has("merchant")) {
                            // fastjson maps the merchant JSON text onto MerchantInfoVo by property
                            // name.
                            return JSON.parseObject(jsonObject.getString("merchant"), MerchantInfoVo.class);
                        }
                    }
                    return null;
                }
            });
            MerchantInfoVo merchantInfoVo = (MerchantInfoVo) NetUtil.httpJsonPost(mContext, requestVo);
            return merchantInfoVo;
        }


        /**
         * Same contract as the config list task: a non-null result goes to onSuccess, and null
         * goes to onFailed with an empty string.
         */
        @Override
        protected void onPostExecute(MerchantInfoVo merchantInfoVo) {
            if (getMerchantInfoCallBack != null) {
                if (merchantInfoVo != null) {
                    getMerchantInfoCallBack.onSuccess(merchantInfoVo);
                } else {
                    getMerchantInfoCallBack.onFailed("");
                }
            }
        }
    }
}
