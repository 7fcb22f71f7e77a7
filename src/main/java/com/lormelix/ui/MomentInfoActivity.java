/*
 * Shows one moment in detail and lets the viewer like it, comment on it, reply, copy or delete,
 * keeping the in-memory momentData, the screen and the local store in step with the server.
 * onCreate first draws the stored moment, read on a database thread and handed back through
 * momentsHandler, then asks the server for a fresh copy. User actions change momentData at once,
 * redraw through setData and send a request whose RequestVo carries the changed object.
 * onHttpTaskSuccess and onHttpTaskfailed branch on the request URL and then either save the
 * server's answer or undo the local change.
 */
package com.lormelix.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.base.MomentsInterface;
import com.lormelix.base.HttpTaskResult;
import com.lormelix.base.TaskManager;
import com.lormelix.bean.AlbumPhotoInfo;
import com.lormelix.bo.RequestVo;
import com.lormelix.contacts.MomentsCommentDataManager;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.PicInfo;
import com.lormelix.network.MomentHttpUtil;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.PublishUtil;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives item clicks from the moment views (OnCircleItemClick) and send and text-change events
 * from the MomentsFoot input bar.
 */
@SuppressLint("NewApi")
public class MomentInfoActivity extends MomentDetailBaseActivity implements MomentsInterface.OnCircleItemClick,
        MomentsFoot.OnSendCallBack {

    /**
     * 缓存输入框中未发送的评论内容
     */
    protected HashMap<String, String> commentCache = new HashMap<String, String>();

    /**
     * Moments kept by id so a failed delete request can put the moment back; onHttpTaskfailed
     * reads it using this screen's msgid.
     */
    protected HashMap<String, MomentsInfo> momentsRemoveCache = new HashMap<String, MomentsInfo>();
    /**
     * Input bar at the bottom of the screen, shared by new comments and replies; it calls back
     * into onSendClick and onTextChange.
     */
    private MomentsFoot mFoot;
    private static final String TAG = "MomentInfoActivity";

    private MomentHttpUtil momentHttpUtil;

    /**
     * Message code used when a moment read from the database is posted to momentsHandler.
     */
    protected static final int LOAD_DATABASE = 0;

    /**
     * Created with the activity, so it runs on the UI thread; moments read by loadFromDataBase on
     * a worker thread are drawn here. A null result, meaning no stored copy, is ignored and the
     * screen waits for the server reply.
     */
    protected Handler momentsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATABASE:
                    if (msg.obj != null && msg.obj != null) {
                        MomentsInfo data = (MomentsInfo) msg.obj;
                        momentData = (MomentsInfo) msg.obj;
                        // Locks the moment object while it is drawn, the same guard used when the
                        // server detail replaces it.
                        synchronized (momentData) {
                            setData(data, isResend);
                        }
                    }
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already false while the base class sets up;
        // every setData call in this class passes it on.
        isResend = false;
        super.onCreate(savedInstanceState);
        // Built before loadDate, which sends its first request through it.
        momentHttpUtil = new MomentHttpUtil(mContext, mLoginUser);
        loadDate(msgid);

        View mFootView = findViewById(R.id.rl_bottom);
        // This activity is passed as the callback, so text typed and sent in the footer arrives at
        // onTextChange and onSendClick.
        mFoot = new MomentsFoot(MomentInfoActivity.this, mFootView, userInfo, this);

    }

    /**
     * Asks the server for the latest copy of the moment; if no request can be built, nothing is
     * sent and the stored copy stays on screen.
     */
    protected void onStartUpdateMoments(String msgid) {
        RequestVo mRequesetVo = momentHttpUtil.getUpdateMomentsRequestVo(msgid);
        if (mRequesetVo != null) {
            startHttpTask(mRequesetVo);
        }
    }

    /**
     * Draws the local copy first, then queues the server refresh; both paths end in setData, so
     * whichever answer arrives last is what stays on screen.
     */
    private void loadDate(final String msgid) {
        loadFromDataBase(msgid);
        onStartUpdateMoments(msgid);
    }

    private void loadFromDataBase(final String msgid) {
        TaskManager.getInstance().addDataBaseTask(new Runnable() {
            @Override
            public void run() {
                // Runs on a TaskManager database thread; the result, possibly null, travels as
                // msg.obj to momentsHandler.
                MomentsInfo info = MomentsDataManager.getMoments(mContext, mLoginUser.getUserId(), msgid);
                momentsHandler.sendMessage(momentsHandler.obtainMessage(LOAD_DATABASE, 0, 0, info));
            }
        });
    }

    /**
     * Branches on the URL of the finished request. Each branch reads "result": "success" keeps or
     * saves the change, and any other value looks at "errno", undoes or adjusts the local change
     * and shows the server's "text" as a toast. In every branch errno M2002 leads to removeMoments
     * for the moment concerned.
     */
    @Override
    public void onHttpTaskSuccess(HttpTaskResult taskResult) {
        if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_MSG_DETAIL)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> resultMap = (Map<String, Object>) taskResult.getResult();
            if (resultMap.containsKey("result")) {
                String result = (String) resultMap.get("result");
                if ("success".equals(result)) {

                    // Replaces momentData with the server copy, redraws, and writes it to the
                    // local store through addMomentsInfos.
                    MomentsInfo info = (MomentsInfo) resultMap.get("msgDetail");
                    if (info != null) {
                        momentData = info;
                        synchronized (momentData) {
                            setData(info, isResend);
                            momentHttpUtil.addMomentsInfos(info, mLoginUser.getUserId(), true, true);
                        }
                    }
                } else {
                    if (resultMap.containsKey("errno")) {
                        String errno = (String) resultMap.get("errno");
                        if ("M2002".equals(errno)) {
                            removeMoments(msgid, true, false);
                        }
                    }
                    if (resultMap.containsKey("text")) {
                        AppContextUtils.showToast(mContext, (String) resultMap.get("text"));
                    }
                }
            }
        } else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_COMMENT)
                || taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_REPLYCOMMENT)) {
            @SuppressWarnings("unchecked")
            Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
            if (resultMap.containsKey("result")) {
                String result = resultMap.get("result");
                // The comment that onSendClick added optimistically, carried as the request's
                // final object.
                final CommentInfo comment = (CommentInfo) taskResult.getFinalObject();
                if ("success".equals(result)) {
                    String commentid = resultMap.get("commentid");
                    Long cmtts = Long.parseLong(resultMap.get("cmtts"));
                    // The comment is taken out while it still has its client-side values, given
                    // the server's commentid and cmtts, then put back and saved to the local
                    // store.
                    momentData.removeCommentInfo(comment);
                    comment.setCmtts(cmtts);
                    comment.setCommentid(commentid);
                    momentData.addCommentInfo(comment);
                    momentHttpUtil.addMomentsCommentInfos(comment);

                } else {
                    String errno = resultMap.get("errno");
                    if ("M2002".equals(errno)) {
                        removeMoments(comment.getMsgid(), true, true);
                    } else if ("M2003".equals(errno)) {
                        // With M2003 on a reply, the comment being replied to (replycommentid) is
                        // dropped from the moment and, on a database thread, from the local store.
                        if (!TextUtils.isEmpty(comment.getReplycommentid())) {
                            momentData.removeCommentInfo(comment.getReplycommentid());
                            TaskManager.getInstance().addDataBaseTask(new Runnable() {
                                @Override
                                public void run() {
                                    MomentsCommentDataManager.delMomentsComment(mContext, comment.getReplycommentid());
                                }
                            });
                        }
                    } else {
                        // For any other error the optimistic comment is removed again.
                        momentData.removeCommentInfo((CommentInfo) taskResult.getFinalObject());
                    }
                    if (resultMap.containsKey("text")) {
                        AppContextUtils.showToast(mContext, resultMap.get("text"));
                    }
                    // Redraws after every failure, since each branch above changed momentData.
                    setData(momentData, isResend);
                }

            }
        } else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_LAUD)) {
            @SuppressWarnings("unchecked")
            Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
            if (resultMap.containsKey("result")) {
                String result = resultMap.get("result");
                // The laud object that onPraiseClick added to momentData before sending.
                LaudInfo info = (LaudInfo) taskResult.getFinalObject();
                if ("success".equals(result)) {
                    info.setLaudid(resultMap.get("laudid"));
                    String cmtts = resultMap.get("cmtts");
                    // A missing or empty cmtts is stored as 0: "" gives 0L, while "1700" gives
                    // 1700L.
                    if (TextUtils.isEmpty(cmtts)) {
                        info.setCmtts(0L);
                    } else {
                        info.setCmtts(Long.parseLong(cmtts));
                    }
                    // The laud is passed back to addLaudInfo with its server laudid and cmtts, and
                    // the whole moment is saved.
                    momentData.addLaudInfo(info);
                    momentHttpUtil.addMomentsInfos(momentData, mLoginUser.getUserId(), false, false);
                } else {
                    String errno = resultMap.get("errno");
                    if ("M2002".equals(errno)) {
                        removeMoments(info.getMsgid(), true, true);
                    } else {
                        // Any other error undoes the optimistic like through updateLaudInfo(info,
                        // false).
                        updateLaudInfo(info, false);
                    }

                    if (resultMap.containsKey("text")) {
                        AppContextUtils.showToast(mContext, resultMap.get("text"));
                    }
                }
            }
        } else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELLAUD)) {
            @SuppressWarnings("unchecked")
            Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
            if (resultMap.containsKey("result")) {
                String result = resultMap.get("result");
                LaudInfo info = (LaudInfo) taskResult.getFinalObject();
                // The laud was already taken out locally by onPraiseClick, so success only saves
                // the moment.
                if ("success".equals(result)) {
                    momentHttpUtil.addMomentsInfos(momentData, mLoginUser.getUserId(), false, false);
                } else {
                    String errno = null;
                    if (resultMap.containsKey("errno")) {
                        errno = resultMap.get("errno");
                    }
                    if ("M2002".equals(errno)) {
                        removeMoments(info.getMsgid(), true, false);
                    } else if ("M2004".equals(errno)) {
                        momentHttpUtil.addMomentsInfos(momentData, mLoginUser.getUserId(), false, false);
                    } else {
                        // Other errors restore the laud that was removed optimistically.
                        updateLaudInfo(info, false);
                    }
                    if (resultMap.containsKey("text")) {
                        AppContextUtils.showToast(mContext, resultMap.get("text"));
                    }
                }
            }
        } else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELMSG)) {
            @SuppressWarnings("unchecked")
            Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
            if (resultMap.containsKey("result")) {
                String result = resultMap.get("result");
                // The request's final object is the moment id. Success and M2002 both call
                // removeMoments with true, true; any other error passes false as the second
                // argument.
                if ("success".equals(result)) {
                    removeMoments((String) taskResult.getFinalObject(), true, true);
                } else {
                    String errno = resultMap.get("errno");
                    if ("M2002".equals(errno)) {
                        removeMoments((String) taskResult.getFinalObject(), true, true);
                    } else {
                        removeMoments((String) taskResult.getFinalObject(), false, true);
                    }
                    if (resultMap.containsKey("text")) {
                        AppContextUtils.showToast(mContext, resultMap.get("text"));
                    }
                }
            }
        } else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELCOMMENT)) {
            @SuppressWarnings("unchecked")
            Map<String, String> resultMap = (Map<String, String>) taskResult.getResult();
            if (resultMap.containsKey("result")) {
                String result = resultMap.get("result");
                final CommentInfo info = (CommentInfo) taskResult.getFinalObject();
                // The comment was already removed optimistically in replyComment; it is removed
                // again here and deleted from the local store on a database thread.
                if ("success".equals(result)) {
                    momentData.removeCommentInfo(info);
                    TaskManager.getInstance().addDataBaseTask(new Runnable() {
                        @Override
                        public void run() {
                            MomentsCommentDataManager.delMomentsComment(mContext, info.getCommentid());
                        }
                    });

                } else {
                    String errno = resultMap.get("errno");
                    if ("M2002".equals(errno)) {
                        removeMoments(info.getMsgid(), true, true);
                    } else if ("M2003".equals(errno)) {
                        momentData.removeCommentInfo(info);
                        TaskManager.getInstance().addDataBaseTask(new Runnable() {
                            @Override
                            public void run() {
                                MomentsCommentDataManager.delMomentsComment(mContext, info.getCommentid());
                            }
                        });
                    } else {
                        // Any other error puts the comment back, undoing the removal made in
                        // replyComment.
                        momentData.addCommentInfo((CommentInfo) taskResult.getFinalObject());
                    }
                    if (resultMap.containsKey("text")) {
                        AppContextUtils.showToast(mContext, resultMap.get("text"));
                    }
                }
                // Redraws after every outcome of the delete-comment request.
                setData(momentData, isResend);
            }
        }
    }

    /**
     * Called when a request does not complete; undoes the matching optimistic change, then returns
     * whatever the base class returns.
     */
    @Override
    public boolean onHttpTaskfailed(HttpTaskResult taskResult) {
        if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELMSG)) {
            // Restores the moment only if a copy was kept in momentsRemoveCache for this screen's
            // msgid.
            if (momentsRemoveCache.containsKey(msgid)) {
                MomentsInfo info = momentsRemoveCache.get(msgid);
                momentData = info;
                setData(info, isResend);
            }
        } else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELCOMMENT)) {
            momentData.addCommentInfo((CommentInfo) taskResult.getFinalObject());
            setData(momentData, isResend);
        } else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_LAUD)) {
            LaudInfo info = (LaudInfo) taskResult.getFinalObject();
            updateLaudInfo(info, false);
        } else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_DELLAUD)) {
            LaudInfo info = (LaudInfo) taskResult.getFinalObject();
            updateLaudInfo(info, false);
        } else if (taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_COMMENT)
                || taskResult.getUrl().equals(MomentHttpUtil.URL_LIST_REPLYCOMMENT)) {
            // A comment or reply that never reached the server is taken back out.
            momentData.removeCommentInfo((CommentInfo) taskResult.getFinalObject());
            setData(momentData, isResend);
        }
        return super.onHttpTaskfailed(taskResult);
    }

    /**
     * 获取缓存的评论内容
     */
    public String getCommentCache(String key) {
        // Returns null when no draft is stored for the key.
        return commentCache.get(key);
    }

    /**
     * 设置缓存的评论内容
     */
    public void setCommentCache(String key, String text) {
        // Only a non-empty key stores text; a null or empty key leaves the cache unchanged.
        if (TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(key) && commentCache.containsKey(key)) {
                commentCache.remove(key);
            }
        } else {
            commentCache.put(key, text);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The base class handles the click first, then this method checks the view id.
        super.onClick(v);

        if (id == R.id.bt_msg_praise) {
            final String msgid = (String) v.getTag();
            // Looks for a laud by the current user. If one is found, optype becomes "1" (remove
            // it) with its laudid; otherwise it stays "0" (add). For example, a list holding only
            // other users' lauds gives "0" and a null laudid.
            ArrayList<LaudInfo> lans = momentData.getLaudList();
            String optype = "0";
            String laudid = null;
            if (lans != null) {
                for (LaudInfo lan : lans) {
                    if (lan.getUserid().equals(userId)) {
                        optype = "1";
                        laudid = lan.getLaudid();
                        break;
                    }
                }
            }
            // The icon is switched before the server answers, matching the optimistic change made
            // in onPraiseClick.
            if (optype.equals("0")) {
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_btn_praise_cancel, 0, 0, 0);
            } else {
                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.new_btn_praise, 0, 0, 0);
            }

            onPraiseClick(msgid, optype, laudid);
        } else if (id == R.id.iv_item_msg_only) {
            // A single picture opens AlbumPhotoActivity with a one-item photo list built from the
            // PicInfo in the view's tag.
            PicInfo pciInfo = (PicInfo) v.getTag();
            Bundle bundle = new Bundle();
            Intent intent = new Intent(mContext, AlbumPhotoActivity.class);

            bundle.putBoolean("from_detail_activity", true);
            ArrayList<AlbumPhotoInfo> albumPhotoList = new ArrayList<AlbumPhotoInfo>();
            AlbumPhotoInfo info = new AlbumPhotoInfo();
            info.setPhotourl(pciInfo.getPicurl());
            info.setSmallphotourl(pciInfo.getPicsmallurl());
            albumPhotoList.add(info);
            bundle.putParcelableArrayList(AlbumPhotoActivity.EXTRA_USERALBUMPHOTOLIST, albumPhotoList);
            bundle.putInt(AlbumPhotoActivity.EXTRA_SETICON, 0);
            bundle.putBoolean(AlbumPhotoActivity.ISALOWCLICKFINISH, false);

            intent.putExtras(bundle);
            startActivity(intent);

        } else if (id == R.id.bt_msg_comment) {
            // Draft keys are "0" plus the moment id for comments and "1" plus the comment id for
            // replies, so id 88 gives "088" or "188" and the two kinds never share an entry.
            String key = "0" + momentData.getMsgId();
            onCommentClick(getCommentCache(key), momentData.getMsgId(), key, momentData);
        } else if (id == R.id.bt_msg_del) {
            Log.i(TAG, "xassxasasa");
            String msgid = (String) v.getTag();
            // The first character of the tag picks the kind of delete and the rest is the id:
            // "a42" calls onDelClick("42", true), while any other first character, as in "b42",
            // gives ("42", false).
            if (msgid.startsWith("a")) {
                onDelClick(msgid.substring(1), true);
            } else {
                onDelClick(msgid.substring(1), false);
            }
        } else if (id == R.id.tv_content) {
            // Tapping a comment's text starts a reply to it, offering any saved draft for that
            // comment.
            final CommentInfo info = (CommentInfo) v.getTag();
            String key = "1" + info.getCommentid();
            replyComment(getCommentCache(key), info, key);
        } else if (id == R.id.send_name) {
            // Tapping a sender or reply name opens that user's contact details.
            String userid = (String) v.getTag();
            runToContactsDetails(userid);
        }

        else if (id == R.id.reply_name) {
            String userid = (String) v.getTag();
            runToContactsDetails(userid);
        }

        else if (id == R.id.reply_temp) {
            // Same handling as tapping the comment text.
            final CommentInfo info = (CommentInfo) v.getTag();
            String key = "1" + info.getCommentid();
            replyComment(getCommentCache(key), info, key);
        }
    }

    /**
     * Asks for confirmation first. If confirmed, a moment flagged as on the server gets a delete
     * request, which is settled in onHttpTaskSuccess; otherwise its pending publish is cancelled
     * and it is removed locally at once.
     */
    @Override
    public void onDelClick(final String msgid, final boolean isSuccess) {
        DialogUtil.showNormalDialogActivity(this, getString(R.string.delettips), null, null,
                null, new DialogUtil.OnDialogclickListenr() {

                    @Override
                    public void onClickCallBack(boolean isRight) {
                        if (isRight) {
                            if (isSuccess) {
                                RequestVo mRequestVo = momentHttpUtil.getDelMsg(msgid);
                                if (mRequestVo != null) {
                                    startHttpTask(mRequestVo);
                                }
                            } else {
                                PublishUtil.getInstance(mContext).cancelPublish(msgid);
                                removeMoments(msgid, true, false);
                            }
                        }
                    }
                });
    }

    /**
     * For the user's own comment, shows a copy/delete menu; for anyone else's, opens the footer to
     * reply with a "comment to <name>" hint.
     */
    @Override
    @SuppressLint("NewApi")
    public void replyComment(String text, final CommentInfo info, String key) {
        if (this.mLoginUser.getUserId().equals(info.getUserid())) {
            String[] contents = getResources().getStringArray(R.array.menu_copy_del);
            DialogUtil.showListDialogActivity(this, contents, new DialogUtil.OnListItemClickListenr() {

                @Override
                public void onListItemClickCallBack(int index) {
                    // Index 0 copies and index 1 deletes, following the order of entries in
                    // R.array.menu_copy_del.
                    if (index == 0) {
                        String text = info.getText();
                        int sdkInt = android.os.Build.VERSION.SDK_INT;
                        // From API 11 the content ClipboardManager is used; older devices fall
                        // back to android.text.ClipboardManager.
                        if (sdkInt >= android.os.Build.VERSION_CODES.HONEYCOMB) { // 大于api
                            // 3.0
                            android.content.ClipboardManager copy = (android.content.ClipboardManager)
                                    MomentInfoActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(null, text);
                            copy.setPrimaryClip(clip);
                        } else if (sdkInt < android.os.Build.VERSION_CODES.HONEYCOMB) {

                            android.text.ClipboardManager copyq = (android.text.ClipboardManager)
                                    MomentInfoActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            copyq.setText(text);
                        }
                    } else if (index == 1) {
                        RequestVo mRequestVo = momentHttpUtil.getDelCommentRequestVo(info);
                        if (mRequestVo != null) {
                            // The comment is removed and redrawn before the request goes out; the
                            // delete-comment handlers later confirm it or put it back.
                            momentData.removeCommentInfo((CommentInfo) mRequestVo.getFinalObject());
                            setData(momentData, isResend);
                            startHttpTask(mRequestVo);
                        }
                    }
                }
            });
        } else {
            // Shows the footer and fills in the saved draft; the CommentInfo becomes the tag that
            // onSendClick checks.
            mFoot.changeVisibility();
            mFoot.setText(text, info, key, getString(R.string.circle_comment_to, info.getName()));
        }
    }

    @Override
    public void onCommentClick(String text, String msgid, String key, MomentsInfo info) {
        mFoot.changeVisibility();
        mFoot.setText(text, msgid, key, getString(R.string.circle_comment));
    }

    /**
     * Builds an add request for optype "0" and a remove request otherwise, then applies the change
     * locally at once through updateLaudInfo(info, true).
     */
    @Override
    public void onPraiseClick(String msgid, String optype, String laudid) {
        LaudInfo info = null;
        if (optype.equals("0")) {
            RequestVo mRequestVo = momentHttpUtil.getPraise(msgid, optype);
            if (mRequestVo != null) {
                info = (LaudInfo) mRequestVo.getFinalObject();
                startHttpTask(mRequestVo);
            }
        } else {
            RequestVo mRequestVo = momentHttpUtil.getdelPraise(msgid, optype, laudid);
            if (mRequestVo != null) {
                info = (LaudInfo) mRequestVo.getFinalObject();
                startHttpTask(mRequestVo);
            }
        }

        updateLaudInfo(info, true);

    }

    /**
     * isReverse true applies the laud operation and false undoes it: optype "0" (like) adds when
     * applying and removes when undoing, and optype "1" does the opposite. The moment is redrawn
     * in every case.
     */
    public void updateLaudInfo(LaudInfo info, boolean isReverse) {
        if ("0".equals(info.getOptype())) {// 赞
            if (isReverse) {
                momentData.addLaudInfo(info);
            } else {
                momentData.removeLaudInfo(info);
            }
        } else {// 取消赞
            if (isReverse) {
                momentData.removeLaudInfo(info);
            } else {
                momentData.addLaudInfo(info);
            }
        }
        setData(momentData, isResend);
    }

    @Override
    public void onSendClick(String msg, Object tag, String key) {
        if (!TextUtils.isEmpty(key)) {
        }
        CommentInfo comment = null;
        if (tag instanceof CommentInfo) {// 回复评论
            RequestVo mRequestVo = momentHttpUtil.getReplyCommentRequestVo((CommentInfo) tag, msg);
            if (mRequestVo != null) {
                comment = (CommentInfo) mRequestVo.getFinalObject();
                startHttpTask(mRequestVo);
            }
        } else if (tag instanceof String) {// 直接评论
            RequestVo mRequestVo = momentHttpUtil.getCommentRequestVo((String) tag, msg);
            if (mRequestVo != null) {
                comment = (CommentInfo) mRequestVo.getFinalObject();
                startHttpTask(mRequestVo);
            }
        }
        // Optimistic add; the comment and reply handlers later give it the server id or take it
        // out again.
        momentData.addCommentInfo(comment);
        setData(momentData, isResend);
    }

    @Override
    public void onTextChange(String msg, String key) {
        if (!TextUtils.isEmpty(key)) {
            commentCache.put(key, msg);
        }
    }

}
