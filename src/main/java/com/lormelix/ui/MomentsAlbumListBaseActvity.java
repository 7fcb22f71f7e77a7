/*
 * Shows one user's moments list by merging server pages with three local sources: cached moments,
 * moments whose send failed, and unread comment or like notices. Database reads run as TaskManager
 * tasks and post their results to momentsHandler, which applies them to the MomentPhotoAdapter and
 * the mHeader view. Page, cover, comment, like and delete requests are built as RequestVo objects
 * and passed to startHttpTask. Most user actions update the adapter first and send the request
 * afterwards. onCreate must run first because it creates mPref and momentHttpUtil, and a subclass
 * must assign mHeader before any results arrive.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lormelix.R;
import com.lormelix.adapter.MomentPhotoAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseListActivity;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.bo.UserInfo;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.MomentsCommentLaudDataManager;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.data.CommentInfo;
import com.lormelix.data.CommentLaudInfo;
import com.lormelix.data.LaudInfo;
import com.lormelix.data.MomentsInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.network.MomentHttpUtil;
import com.lormelix.parser.CommonBaseParser;
import com.lormelix.parser.LoadFCParser;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.MultiUploadMedia;
import com.lormelix.util.PublishUtil;
import com.lormelix.util.SharedPreferencesUtil;

import hk.taldazo.common.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply initView and set UserId, which selects whose moments are read from the
 * database and requested from the server.
 */
public abstract class MomentsAlbumListBaseActvity extends BaseListActivity implements View.OnTouchListener {
    protected MomentHttpUtil momentHttpUtil;

    static final String TAG = MomentsAlbumListBaseActvity.class.getSimpleName();
    protected MomentAlbumHead mHeader;
    
    protected User mLoginUser;
    
    protected CloudContact userInfo1;
    /**
     * Message codes for momentsHandler: each code selects one branch in handleMessage, and the
     * meaning of arg1, arg2 and obj depends on the code.
     */
    protected static final int MOMENTS_RECEIVED = 0x0004;
    protected static final int LOAD_FAIL_DATABASE = 0x0002;
    protected static final int LOAD_UPDATEMOMENTSINFO = 0x0001;
    protected static final int LOAD_NEW_MSG_DATABASE = 0x0003;
    protected static final int LOAD_DATABASE = 0x0000;
    
    protected String UserId;
    protected String Number;
    /**
     * Boundary timestamp sent with the last page request, copied from the adapter in loadListData.
     */
    protected String msgts;

    protected String coverUrl=null;

    protected SharedPreferencesUtil mPref=null;
    
    protected UserInfo userInfo;
    
    /**
     * Stays true until a scan finds a stored fail list. loadFailData then clears it, so later
     * page-1 loads skip the fail scan and the unread scan.
     */
    protected boolean isLoadFail = true;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // The login user and its profile are loaded before setContentView and super.onCreate;
        // onStartGetCover later reads userInfo for the thumbnail URL.
        mLoginUser = LoginUserManager.getLoginedUser(new AndroidConfiguration(MomentsAlbumListBaseActvity.this));
        userInfo = UserInfoDataManager.getUserInfoByPhonenum(mLoginUser.getUserNumber(), MomentsAlbumListBaseActvity.this);
        
        setContentView(R.layout.activity_circle_list);
        super.onCreate(savedInstanceState);
        
        
        
        mPref=new SharedPreferencesUtil(this);
        
        // Created last, so every action that builds its request through momentHttpUtil needs
        // onCreate to have finished.
        momentHttpUtil = new MomentHttpUtil(mContext, mLoginUser);
    }

    /**
     * Runs on the handler's thread: each failed moment gets a send-failed tip in the header, and
     * then the whole list is added to the adapter.
     */
    protected void loadFailData(ArrayList<MomentsInfo> list)
    {
        for (MomentsInfo info : list) {
            mHeader.addMsgSendFail(info);
        }
        ((MomentPhotoAdapter) dataAdapter).addData(list);
    }
    
    
    protected void initHeadBg(String userid) {
        // A path saved under userid + SHARE_UPLOADCOVER marks a local cover that is waiting to
        // upload. It takes precedence over the remote URL: the cover is shown from the local file
        // and an upload is started.
        String path=mPref.get(userid + "SHARE_UPLOADCOVER", null);
        if(path!=null)
        {
            coverUrl="file://"+path;
            MultiUploadMedia.getInstance().uploadCover(mContext, path, LoginUserManager.getLoginedUser(new AndroidConfiguration(mContext)));
        }
        else
        {
        // Falls back to the stored remote cover URL, which may be null; setbackground receives
        // whatever value results.
        coverUrl=mPref.get(userid + "SHARE_MAIN_IMAGE_URL", null);
        }
       
        
        mHeader.setbackground(coverUrl);
        
    }
    
    
    
    abstract void initView();

    /**
     * Queues a database read of one page of UserId's moments and posts it as LOAD_DATABASE, with
     * the page in arg1 and the size in arg2. When loadFail is true, the same task then scans
     * failed moments and unread notices. Those messages go to the same handler afterwards, so they
     * are handled after the page data.
     */
    protected void loadDataBase(final int pageIndex,final int pageSize,final boolean loadFail){
        TaskManager.getInstance().addDataBaseTask(new Runnable() {
            

            @Override
            public void run() {
                ArrayList<MomentsInfo> mList = MomentsDataManager
                        .getAlbumMomentsList(mContext, UserId,
                                pageIndex, pageSize);
                
                momentsHandler.sendMessage(momentsHandler.obtainMessage(
                        LOAD_DATABASE, pageIndex, pageSize, mList));
                
                if(loadFail)
                {
                    loadFailData(loadFail);
                    loadNewMsgData();
                }
            }
        });
    }
    
    /**
     * Runs on the database task thread. It reads the login user's stored failed moments and always
     * posts a list, which is empty if the store returned null.
     */
    protected void loadFailData(boolean isLoadFail)
    {
        this.isLoadFail = isLoadFail;
        ArrayList<MomentsInfo> datalist = MomentsDataManager
                .getMomentsFailList(mContext, mLoginUser.getUserId());
        if (datalist == null) {
            datalist = new ArrayList<MomentsInfo>();
        } else {
            // Only the first scan with the flag set rewrites entries; clearing the flag here stops
            // later calls from repeating that work.
            if (isLoadFail) {
                this.isLoadFail = false;
                Iterator<MomentsInfo> iterator = datalist.iterator();
                while (iterator.hasNext()) {
                    MomentsInfo info = iterator.next();
                    // Moments that are still publishing are dropped from the list; each remaining
                    // one is recorded again through setMomentsFailList and forced to state 2.
                    if (PublishUtil.getInstance(MomentsAlbumListBaseActvity.this).isPublishing(info.getMsgId())) {
                        iterator.remove();
                    } else {
                        MomentsDataManager.setMomentsFailList(mContext,
                                mLoginUser.getUserId(),
                                info.getMsgId());
                        // 2 marks a failed send
                        if (info.getState() != 2) {
                            info.setState(2);
                        }
                    }
                }
            }
        }
        momentsHandler.sendMessage(momentsHandler
                .obtainMessage(LOAD_FAIL_DATABASE, 0, 0,
                        datalist));
    }

    protected void loadNewMsgData() {
        // Posts nothing unless both the login user and the handler exist; an unread list of null
        // is passed on unchanged.
        if (mLoginUser != null && momentsHandler != null) {
            List<CommentLaudInfo> mList = MomentsCommentLaudDataManager
                    .getMomentsCommentLaudNotReadList(mContext, mLoginUser.getUserId());
            momentsHandler.sendMessage(momentsHandler
                    .obtainMessage(LOAD_NEW_MSG_DATABASE, 0,
                            0, mList));
        }
    }
    
    
    
    /**
     * Bound to the looper of the thread that constructs the activity, so database tasks post here
     * to reach the adapter and header on that thread.
     */
    protected Handler momentsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOAD_DATABASE) {
                // A page-1 result is applied only when it has entries, so an empty page-1 list
                // never reaches setListData. For page 2, an empty list is still passed on.
                if (msg.obj!=null && (1!=msg.arg1 || ((ArrayList<MomentsInfo>)msg.obj).size()>0)) {
                    setListData((ArrayList<MomentsInfo>) msg.obj, msg.arg1, false);
                }
            } else if (msg.what == LOAD_UPDATEMOMENTSINFO) {
                // obj is a map with the keys isSuccess, info and oldMsgid. The adapter is updated
                // with info and oldMsgid, and a false isSuccess also adds a send-failed tip.
                HashMap<String, Object> map = (HashMap<String, Object>)msg.obj;
                Boolean isSuccess = (Boolean) map.get("isSuccess");
                MomentsInfo info = (MomentsInfo)map.get("info");
                ((MomentPhotoAdapter) dataAdapter).updateMomentsInfo(info, (String)map.get("oldMsgid"),true);
                if (!isSuccess) {
                    mHeader.addMsgSendFail(info);
                }
            } else if (msg.what == LOAD_FAIL_DATABASE) {
                if (null != msg.obj) {
                    ArrayList<MomentsInfo> datalist = (ArrayList<MomentsInfo>)msg.obj;
                    loadFailData(datalist);
                }
            }else if(msg.what == LOAD_NEW_MSG_DATABASE){
                ArrayList<CommentLaudInfo> mList = (ArrayList<CommentLaudInfo>)msg.obj;
                // The header receives the list first, even when it is null. Per-item updates run
                // only for a non-null list: a comment type updates a comment, and a laud type
                // updates a like with false as the flag.
                mHeader.addNewCommentLaudInfo(mList);
                if(mList != null){
                    for(CommentLaudInfo info:mList){
                        String msgid = info.getMsgid();
                        ((MomentPhotoAdapter) dataAdapter).getMomentsInfoFromMsgid(msgid);
                        if(info.getType()==CommentLaudInfo.TYPE_MSG_COMMENT)
                            ((MomentPhotoAdapter) dataAdapter).updateCommentInfo(info.getCommentInfo());
                        else if(info.getType()==CommentLaudInfo.TYPE_MSG_LAUD)
                            ((MomentPhotoAdapter) dataAdapter).updateLaudInfo(info.getLaudInfo(), false);
                    }
                }
            }
        }
    };
    
    protected void removeMoments(String msgid, boolean isSuccess, boolean isSend) {
        // On success, the moment leaves the adapter and removeMomentsInfos is called with isSend;
        // on failure, the adapter reloads that moment instead.
        if (isSuccess) {
            ((MomentPhotoAdapter) dataAdapter).removeMomentsInfo(msgid,false);
            momentHttpUtil.removeMomentsInfos(msgid, isSend);
        } else {
            ((MomentPhotoAdapter) dataAdapter).reloadMomentsInfo(msgid);
        }
    }
    
    public void addMomentsInfos(final List<MomentsInfo> list, final String userid) {
        // Each moment is written for userid on a queued database task, so the caller's list is
        // read later on another thread.
        TaskManager.getInstance().addDataBaseTask(new Runnable() {
            @Override
            public void run() {
                for (MomentsInfo info : list) {
                    MomentsDataManager.addMoments(mContext, info,userid, false, false);
                }
            }
        });
    }
    
    
    @Override
    protected void loadListData(int page) {
        
        // Only page 1 reads the local database, using the current isLoadFail; every page, page 1
        // included, also requests the server.
        if (page==1) {
            loadDataBase(page, pageSize,isLoadFail);
        }
        
        JSONObject requestJsonData = new JSONObject();
        // The URL is resolved from resources once and reused while it is non-null.
        if (URL_LIST_REQUEST == null)
            URL_LIST_REQUEST = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
                    R.string.get_momentalbumphoto_url);
        RequestVo requestVo = new RequestVo(URL_LIST_REQUEST, requestJsonData,
                new LoadFCParser(), page);

        

        try {

            // The password is hashed twice with MD5; that value is sent as pwd and reused in the
            // signature.
            String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword()));// password
                                                                                 // encode
                                                                                 // by
                                                                                 // MD5

            requestJsonData.put("pwd", pwd2MD5);

            requestJsonData.put("userid", UserId);

            // The timestamp is in seconds, not milliseconds: 12345678 ms gives 12345. The
            // signature is the MD5 of userId#pwdHash#seconds.
            Long timeStamp =  (System.currentTimeMillis() / 1000);
            requestJsonData.put("TimeStamp", timeStamp);
            String sign = MD5Util.MD5(mLoginUser.getUserId() + "#" + pwd2MD5 + "#"
                            + timeStamp);
            requestJsonData.put("Signature", sign);
            
            requestJsonData.put("optype", isRefresh ? "1" : "0");
            // Element 0 is the boundary timestamp, also kept in msgts, and element 1 is the
            // boundary message id; isRefresh goes both to the adapter and to the server as optype
            // 1 or 0.
            String []timeStr=((MomentPhotoAdapter) dataAdapter).getTimeString(isRefresh);
            msgts=timeStr[0];
            requestJsonData.put("msgts", timeStr[0]);
            
            requestJsonData.put("msgid", timeStr[1]);
            
            requestJsonData.put("telnumber", mLoginUser.getUserNumber());

            startHttpTask(requestVo);

        } catch (JSONException e) {
            // A JSON failure is only logged, and the request is not started.
            e.printStackTrace();
        }

    }
    
    protected void onStartComment(String msgid,String accdomian)
    {
        // Comment, reply, like and delete actions share this pattern: a null request does nothing,
        // and otherwise the adapter is updated with the request's final object before the HTTP
        // task starts.
        RequestVo requestVo=momentHttpUtil.getCommentRequestVo(msgid, accdomian);
        
        if(requestVo != null)
        {
            ((MomentPhotoAdapter) dataAdapter).updateCommentInfo((CommentInfo)requestVo.getFinalObject());
            startHttpTask(requestVo);
        }
        
    }
    
    protected void onStartUpdateMoments(String msgid)
    {
        // Unlike the other actions, this one leaves the adapter untouched.
        RequestVo requestVo=momentHttpUtil.getUpdateMomentsRequestVo(msgid);
        
        if(requestVo != null)
        {
            startHttpTask(requestVo);
        }
        
    }
    
    protected void onStartReplyComment(CommentInfo commentInfo, String content)
    {
        RequestVo requestVo=momentHttpUtil.getReplyCommentRequestVo(commentInfo, content);
        
        if(requestVo != null)
        {
            ((MomentPhotoAdapter) dataAdapter).updateCommentInfo((CommentInfo)requestVo.getFinalObject());
            startHttpTask(requestVo);
        }
        
    }
    
    protected void onStartGetCover(String userid)
    {
        
        JSONObject requestJsonData=new JSONObject();

        // Unlike in loadListData, a JSONException here is only logged, and the request is still
        // built and started with whatever fields were added.
        String pwd2MD5 = MD5Util.MD5(MD5Util.MD5(mLoginUser.getPassword()));// password
                                                                             // encode
                                                                             // by
                                                                             // MD5
        
        try {
            requestJsonData.put("pwd", pwd2MD5);

            requestJsonData.put("userid", userid);

            requestJsonData.put("telnumber",mLoginUser.getUserNumber());

            // userInfo comes from onCreate; the thumbnail URL and the login name are sent with the
            // cover request.
            requestJsonData.put("smalliconurl",userInfo.getPortrait_thumbnail_url());
            
            requestJsonData.put("name",mLoginUser.getUserName());

            Long timeStamp =  (System.currentTimeMillis() / 1000);
            requestJsonData.put("TimeStamp", timeStamp);
            String sign = MD5Util.MD5(mLoginUser.getUserId() + "#" + pwd2MD5 + "#"
                            + timeStamp);
            requestJsonData.put("Signature", sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // A static URL shared on MomentHttpUtil, resolved once and then reused.
        if (MomentHttpUtil.URL_LIST_GETCOVER == null)
            MomentHttpUtil.URL_LIST_GETCOVER = TaldazoHttpUtils.getRequestUrlHTTP(mContext,
                R.string.getcover_url);
        RequestVo  requestVo = new RequestVo(MomentHttpUtil.URL_LIST_GETCOVER, requestJsonData, new CommonBaseParser());
        
        if(requestVo != null)
        {
            startHttpTask(requestVo);
        }
        
    }
    
    protected void onStartPraise(String msgid,String astatus)
    {
        // The request's LaudInfo is shown at once with true as the flag, just as in
        // onStartdelPraise.
        RequestVo requestVo = momentHttpUtil.getPraise(msgid, astatus);
        if(requestVo != null)
        {
            ((MomentPhotoAdapter) dataAdapter).updateLaudInfo(((LaudInfo)requestVo.getFinalObject()),true);
            startHttpTask(requestVo);
        }
        
    }
    
    protected void onStartdelPraise(String msgid,String type,String laudid)
    {
        RequestVo requestVo = momentHttpUtil.getdelPraise(msgid, type ,laudid);
        if(requestVo != null)
        {
            ((MomentPhotoAdapter) dataAdapter).updateLaudInfo(((LaudInfo)requestVo.getFinalObject()),true);
            startHttpTask(requestVo);
        }
        
    }
    
    protected void onStartDelMsg(String msgid, boolean isSendSuccess)
    {
        // A sent moment is removed from the adapter under the id returned by the request, and then
        // deleted on the server.
        if (isSendSuccess) {
            RequestVo requestVo=momentHttpUtil.getDelMsg(msgid);
            
            if(requestVo != null)
            {
                ((MomentPhotoAdapter) dataAdapter).removeMomentsInfo(((String)requestVo.getFinalObject()),true);
                startHttpTask(requestVo);
            }
        }
        else
        {
            // For an unsent moment: remove its fail tip, cancel any running publish, then remove
            // it with isSuccess true and isSend false.
            mHeader.removeFailsTipsView(msgid);
            PublishUtil.getInstance(MomentsAlbumListBaseActvity.this).cancelPublish(msgid);
            removeMoments(msgid, true, false);
        }
        
    }
    
    protected void onStartDelComment(CommentInfo info)
    {
        RequestVo requestVo=momentHttpUtil.getDelCommentRequestVo(info);
        
        if(requestVo != null)
        {
            ((MomentPhotoAdapter) dataAdapter).remveCommentInfo(((CommentInfo)requestVo.getFinalObject()),true);
            startHttpTask(requestVo);
        }
        
    }
}
