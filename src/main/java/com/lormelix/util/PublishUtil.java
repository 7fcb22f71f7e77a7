/*
 * Publishes moment posts: publishData tracks each post by local message id in publishMap, guarded
 * by a static lock, then sends it at once or first uploads its media through MultiUploadMedia,
 * whose onUploadResult callback leads back to the send. The send runs as a TaskManager task that
 * posts a signed JSON request and sets state 1 on success or 2 on failure. removePublishMap ends
 * every post: it queues a database update, tells each OnPublishListener the outcome and drops the
 * entry. getInstance must run before publishData, which reads the static context that getInstance
 * stores.
 */
package com.lormelix.util;

import android.content.Context;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.base.TaskManager;
import com.lormelix.bean.MomentsMediaInfo;
import com.lormelix.bean.PublishDataInfo;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.contacts.UploadMediaCacheManager;
import com.lormelix.parser.PublishParser;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishUtil implements MultiUploadMedia.OnMultiUploadMediaListener {

    private static PublishUtil instance = null;

    private static Context mContext;

    /**
     * 封装需要发送的消息
     */
    private final HashMap<String, PublishDataInfo> publishMap = new HashMap<String, PublishDataInfo>();

    /**
     * Copy-on-write so listeners can be added or removed while removePublishMap iterates over
     * them; onPublishResult is called with the static lock held.
     */
    private List<OnPublishListener> mListeners = new CopyOnWriteArrayList<OnPublishListener>();

    /**
     * Only the first call's context is kept, as its application context, so the long-lived
     * singleton holds no activity; later arguments are ignored.
     */
    public static PublishUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PublishUtil();
        }
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }

        return instance;
    }

    /**
     * 当前上传的消息用户
     */
    private User user;

    /**
     * True from addPublishMap until removePublishMap or cancelPublish; publishData uses it to
     * ignore a second request for the same post.
     */
    public boolean isPublishing(String msgId) {
        synchronized (object) {
            boolean isPublishing = publishMap.containsKey(msgId);
            return isPublishing;
        }
    }

    private void addPublishMap(PublishDataInfo pushData) {
        synchronized (object) {
            publishMap.put(pushData.getLocalMsgId(), pushData);
        }
    }

    /**
     * Drops the entry and stops its upload without telling listeners or writing the database. A
     * send task already queued later calls removePublishMap, finds no entry and does nothing, so a
     * cancelled post never reports a result.
     */
    public void cancelPublish(String localId) {
        Log.e("Moment","取消发送："+localId);
        synchronized (object) {
            if (publishMap.containsKey(localId)) {
                publishMap.remove(localId);
                MultiUploadMedia.getInstance().cancelUploadMedia(localId);
            }
        }
    }

    /**
     * onUploadResult calls removePublishMap while holding this lock, which works because Java
     * monitors are reentrant.
     */
    private static final Object object = new Object();

    private void removePublishMap(String localId) {
        synchronized (object) {
            if (publishMap.containsKey(localId)) {
                final PublishDataInfo info = publishMap.get(localId);
                // 将结果记录至数据库中
                TaskManager.getInstance().addDataBaseTask(new Runnable() {
                    @Override
                    public void run() {
                        // The user field is read when this task runs, not when it is queued, so
                        // the record is filed under whichever user is current at that moment.
                        MomentsDataManager.updateMoments(mContext, info.toMomentsInfo(false), user.getUserId(),
                                info.getLocalMsgId(), false, true);
                    }
                });

                // 上传完成后通过回调刷新界面
                for (OnPublishListener l : mListeners) {
                    if (l != null) {
                        // Derived from the state the send left: 1 gives true; 2, or 3 when the
                        // request could not be built, gives false.
                        boolean success = info.getState() == 1;
                        l.onPublishResult(success, info);

                    }
                }
                publishMap.remove(localId);
            }
        }
    }

    /**
     * Direct-send types go to publish at once, and any other msgtype takes the upload path. For
     * example msgtype "1" with media ids set is sent at once, while "1" with null ids falls
     * through to the upload branch.
     */
    public void publishData(PublishDataInfo pushData, User user) {
        if (!isPublishing(pushData.getLocalMsgId())) {
            // mContext must already be set by getInstance.
            mContext = mContext.getApplicationContext();
            // Replaced only when the id differs, so a new User object with the same id but another
            // password is not used.
            if (this.user == null || !this.user.getUserId().equals(user.getUserId())) {
                this.user = user;
            }
            // Cached media for this post replace its list only when at least one is found;
            // otherwise the caller's list stays.
            List<MomentsMediaInfo> mediaInfos = UploadMediaCacheManager
                    .getUploadMediasFromID(PublishUtil.mContext, this.user.getUserId(),
                            pushData.getLocalMsgId());
            if (mediaInfos != null && mediaInfos.size() > 0) {
                pushData.setMediaInfos((ArrayList<MomentsMediaInfo>) mediaInfos);
            }
            // Added before any send or upload starts, so a repeated call is ignored and
            // onUploadResult can find the entry.
            addPublishMap(pushData);
            if (pushData.getMsgtype().equals("0")) {// 若相当文本信息，不做媒体上传，可直接进行消息发送
                publish(pushData, mContext, this.user);

            } else if (pushData.getMsgtype().equals("1")
                    && pushData.getMedia_ids() != null) {// 本地已经上传的消息发送
                publish(pushData, mContext, this.user);

            } else if (pushData.getMsgtype().equals("2")) {// 分享消息直接发送
                publish(pushData, mContext, this.user);

            } else if (pushData.getMsgtype().equals(
                    PublishDataInfo.PUBLISH_TYPE_ADVSEND_MOMENT + "")) {// 企业信息
                publish(pushData, mContext, this.user);

            } else if (pushData.getMsgtype().equals(PublishDataInfo.PUBLISH_TYPE_MERCHANT_SHERE + "")) {//商家发布动态
                publish(pushData, mContext, this.user);

            } else if (pushData.getMsgtype().equals(PublishDataInfo.PUBLISH_TYPE_SEND_WEBURL + "")) {//外部链接
                publish(pushData, mContext, this.user);

            } else {// 本地没有上传过的消息发送
                if (pushData.getMedia_ids() == null) {// 进行媒体的上传
                    String password = MD5Util.MD5(MD5Util.MD5(this.user.getPassword()));
                    MultiUploadMedia.getInstance().addMultiUploadAlbumListener(this);
                    List<MomentsMediaInfo> medias = pushData.getMediaInfos();
                    int count = 0;
                    if (medias != null) {
                        count = medias.size();
                    }
                    for (int i = 0; i < count; i++) {
                        MomentsMediaInfo momentsMediaInfo = medias.get(i);
                        // Items already holding a small URL count as uploaded; for example 3 media
                        // with one such item start 2 uploads, each given the total count 3.
                        if (TextUtils.isEmpty(momentsMediaInfo.getSmallUrl())) {
                            MultiUploadMedia.getInstance().upload(mContext, momentsMediaInfo,
                                    password, count);
                        }
                    }
                }
            }

        }
    }

    /**
     * State 3 means a send is running, so a second task for the same post does nothing; state 1
     * only finishes the post through removePublishMap; any other state is set to 3 and sent.
     */
    private void publish(final PublishDataInfo data, final Context mContext,
                         final User user) {
        TaskManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                // 状态：1 发送完成，2 发送失败，3 发送中
                if (data.getState() != 3) {

                    if (data.getState() == 1) {
                        removePublishMap(data.getLocalMsgId());
                    } else {
                        data.setState(3);
                        JSONObject requestJsonData = new JSONObject();

                        String url = TaldazoHttpUtils.getRequestUrlHTTP(
                                mContext, R.string.publish_url);

                        try {
                            requestJsonData.put("userid", user.getUserId());
                            requestJsonData.put("name", user.getUserName());
                            String password = MD5Util.MD5(MD5Util.MD5(user
                                    .getPassword()));
                            requestJsonData.put("pwd", password);
                            // Seconds since the epoch; the Signature hashes user id, hashed
                            // password and this value joined by #, so id 42, hash H and time 12345
                            // sign MD5 of 42#H#12345.
                            Long t = System.currentTimeMillis() / 1000;
                            requestJsonData.put("TimeStamp", t);
                            requestJsonData.put("Signature", MD5Util.MD5(user
                                    .getUserId() + "#" + password + "#" + t));
                            requestJsonData.put("text", data.getText());

                            // 主要是手机号码的参数
                            requestJsonData.put("telnumber",
                                    user.getUserNumber());
                            String msgtype = data.getMsgtype();
                            requestJsonData.put("msgtype", msgtype);
                            // org.json drops a key whose value is null, so a missing media id list
                            // is simply left out of the request.
                            if (!msgtype.equals("0")) {

                                requestJsonData.put("media_ids",
                                        data.getMedia_ids());
                            }
                            // 分享标题等
                            if (msgtype.equals("2")) {
                                requestJsonData.put("title", data.getTitle());
                                requestJsonData.put("shareurl",
                                        data.getShareurl());
                            }
                            if (msgtype.equals(PublishDataInfo.PUBLISH_TYPE_ADVSEND_MOMENT + "")) {// 企业信息标题、跳转地址
                                requestJsonData.put("title", data.getTitle());
                                requestJsonData.put("shareurl",
                                        data.getShareurl());
                            }
                            if (msgtype.equals(PublishDataInfo.PUBLISH_TYPE_MERCHANT_SHERE + "")) {// 商家信息标题、跳转地址
                                requestJsonData.put("title", data.getTitle());
                                requestJsonData.put("shareurl",
                                        data.getShareurl());
                            }
                            if (msgtype.equals(PublishDataInfo.PUBLISH_TYPE_SEND_WEBURL + "")) {// 外部链接
                                requestJsonData.put("title", data.getTitle());
                                requestJsonData.put("shareurl",
                                        data.getShareurl());
                            }

                            RequestVo vo = new RequestVo(url, requestJsonData,
                                    new PublishParser());
                            @SuppressWarnings("unchecked")
                            Map<String, String> resultMap = (Map<String, String>) NetUtil
                                    .httpJsonPost(mContext, vo);
                            if (resultMap != null) {
                                if ("success".equals(resultMap.get("result"))) {
                                    data.setState(1);
                                    data.setMsgId(resultMap.get("msgid"));
                                    data.setMsgts(resultMap.get("msgts"));
                                    // The upload cache is cleared only on success, so a failed
                                    // post keeps its media and the next publishData call reloads
                                    // them.
                                    UploadMediaCacheManager.delUploadMsg(
                                            mContext, data.getLocalMsgId(),
                                            user.getUserId());

                                } else {
                                    data.setState(2);
                                }
                            } else {
                                data.setState(2);
                            }
                        } catch (JSONException e) {
                            // No request is sent in this case; the state stays 3 and
                            // removePublishMap below reports false.
                            e.printStackTrace();
                        }
                        removePublishMap(data.getLocalMsgId());
                    }
                }

            }
        });
    }

    /**
     * Called once per media item, whose msgId is the post's local id. A failed item fails the
     * whole post with state 2; a successful one triggers the send only once media ids are set and
     * the state is neither 3 nor 1.
     */
    @Override
    public void onUploadResult(Context mContext, boolean isSuccess,
                               MomentsMediaInfo uploadData) {
        String msgId = uploadData.getMsgId();
        synchronized (object) {
            PublishDataInfo pushData = publishMap.get(msgId);
            if (pushData != null) {
                if (isSuccess) {
                    if (pushData.getMedia_ids() != null) {
                        if (pushData.getState() != 3
                                && pushData.getState() != 1) {
                            publish(pushData, mContext, user);
                        }
                    }

                } else {
                    pushData.setState(2);
                    removePublishMap(msgId);
                }

            }
        }
    }

    /**
     * 发布数据回调
     */
    public interface OnPublishListener {

        public void onPublishResult(boolean success, PublishDataInfo publishInfo);

    }

    /**
     * Null and duplicate listeners are ignored, so each listener is told once per result.
     */
    public void addOnPublishListener(OnPublishListener l) {
        if (!mListeners.contains(l) && l != null) {
            mListeners.add(l);
        }
    }

    public void removeOnPublishListener(OnPublishListener l) {
        if (mListeners.contains(l)) {
            mListeners.remove(l);
        }
    }

}
