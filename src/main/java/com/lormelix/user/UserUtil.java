/*
 * Fetches a user's portrait list by posting {"user_num": userNum} to the authenticated portrait
 * URL and parsing the reply with GetImageIconParser. getIconUrlList does this on the caller's
 * thread and returns the list. getIconUrlListAsyn runs the same request on a new Thread and hands
 * the list to the registered OnGetIconUrlListenr. Both accept only a non-null reply whose result
 * equals "success".
 */
package com.lormelix.user;

import android.content.Context;

import com.lormelix.R;
import com.lormelix.bo.GetImageIcon;
import com.lormelix.bo.ImageData;
import com.lormelix.bo.RequestVo;
import com.lormelix.parser.GetImageIconParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtil {
    private Context context;

    /**
     * Read when the background request finishes, not when it starts, so a listener set after
     * getIconUrlListAsyn is called is still used; while it is null, results are dropped.
     */
    private OnGetIconUrlListenr onGetIconUrlListenr;

    public void setOnGetIconUrlListenr(
            OnGetIconUrlListenr onGetIconUrlListenr) {
        this.onGetIconUrlListenr = onGetIconUrlListenr;
    }

    public UserUtil(Context context) {
        super();
        this.context = context;
    }

    /**
     * 获得用户头像列表(阻塞)
     */
    public List<ImageData> getIconUrlList(String userNum) {
        // Stays null, and is returned as null, when the post gives no reply, the result is not
        // "success", or adding the user number throws JSONException.
        List<ImageData> imageList = null;
        JSONObject requestJsonData = new JSONObject();
        String url = TaldazoHttpUtils.getAuthRequestUrl(context,
                R.string.get_user_portrait_url);
        RequestVo vo = new RequestVo(url, requestJsonData,
                new GetImageIconParser());

        try {
            requestJsonData.put("user_num", userNum);
            GetImageIcon getImageIcon = (GetImageIcon) NetUtil.httpJsonPost(
                    context, vo);
            if (getImageIcon != null) {
                if ("success".equals(getImageIcon.getResult())) {
                    imageList = getImageIcon.getImageList();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageList;
    }

    /**
     * 获得用户头像列表（异步,不阻塞）
     */
    public void getIconUrlListAsyn(final String userNum) {
        // Each call starts a new thread, and the listener runs on that background thread, not the
        // UI thread, so view updates inside it must be posted back. On any failure no callback
        // fires at all.
        new Thread() {
            @Override
            public void run() {
                JSONObject requestJsonData = new JSONObject();
                String url = TaldazoHttpUtils.getAuthRequestUrl(context,
                        R.string.get_user_portrait_url);
                RequestVo vo = new RequestVo(url, requestJsonData,
                        new GetImageIconParser());

                try {
                    requestJsonData.put("user_num", userNum);
                    GetImageIcon getImageIcon = (GetImageIcon) NetUtil
                            .httpJsonPost(context, vo);
                    if (getImageIcon != null) {
                        if ("success".equals(getImageIcon.getResult())) {
                            // A null listener check here, rather than before the request, means
                            // the network call happens even when no one will receive the result.
                            if (onGetIconUrlListenr != null) {
                                onGetIconUrlListenr
                                        .onGetIconUrlCompete(getImageIcon
                                                .getImageList());
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    public interface OnGetIconUrlListenr {
        /**
         * Called only after a successful fetch, with the list taken from the parsed reply.
         */
        void onGetIconUrlCompete(List<ImageData> imageList);
    }

}
