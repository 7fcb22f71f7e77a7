/*
 * Sends chat actions for a user to a merchant's server endpoints and reports each outcome through
 * a listener interface. Each public request method starts a new AsyncTask. The task builds a JSON
 * body with the stored user's id, and for some requests the user's name, then posts it or uploads
 * a file off the main thread and returns the parsed map. The task's onPostExecute then checks the
 * map's "result" key against "success" and calls the matching listener only if one has been set.
 * Listeners are read when a task finishes, not when it starts, so a listener set or replaced while
 * a request is in flight still receives that request's outcome.
 */
package com.lormelix.publicnumber.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.bo.User;
import com.lormelix.publicnumber.Vo.PublicChatMenuVo;
import com.lormelix.publicnumber.parser.ChatMenuParser;
import com.lormelix.publicnumber.parser.SendImBaseParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.xmpp.NetUtils;
import com.lormelix.xmpp.XMPPMessage;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Des chat网络
 */
public class ChatNetManger {

    /**
     * Used on background threads to resolve endpoint URLs and make requests, and on the main
     * thread to load error strings.
     */
    private Context context;
    /**
     * Read inside every task's doInBackground; if it is null, the resulting NullPointerException
     * is caught there and the request ends with a null map.
     */
    private User user;
    /**
     * Shared by both the text and the media send tasks, so one listener receives the outcomes of
     * both kinds of message.
     */
    private OnSendMessageBack OnSendMessageBack;
    private OnCloseNewsRemindBack onCloseNewsRemindBack;
    private GetChatMenuBack getChatMenuBack;
    private OnSenMenuMessageBack onSenMenuMessageBack;



    /**
     * Setting this to null stops any later completion from reporting, including requests already
     * running.
     */
    public void setOnSenMenuMessageBack(ChatNetManger.OnSenMenuMessageBack onSenMenuMessageBack) {
        this.onSenMenuMessageBack = onSenMenuMessageBack;
    }

    public void setGetChatMenuBack(ChatNetManger.GetChatMenuBack getChatMenuBack) {
        this.getChatMenuBack = getChatMenuBack;
    }

    public void setOnCloseNewsRemindBack(OnCloseNewsRemindBack onCloseNewsRemindBack) {
        this.onCloseNewsRemindBack = onCloseNewsRemindBack;
    }

    public void setOnSendMessageBack(OnSendMessageBack onSendMessageBack) {
        this.OnSendMessageBack = onSendMessageBack;
    }
    /**
     * No request is made here; callers must also register the listeners they need before or while
     * requests run.
     */
    public ChatNetManger(Context context, User user) {
        this.context = context;
        this.user = user;
    }

    /**
     * Text messages need file_type null or empty; any non-empty file_type routes the call to a
     * file upload instead. For example, file_type "jpg" uploads the file at
     * xmppMessage.getFilePath(), and file_type "" posts content as text.
     */
    public void  SendMessage(String msg_type,String picurl,String merchant_id,String content,String file_type,XMPPMessage xmppMessage) {

        if(!TextUtils.isEmpty(file_type)){
            // A fresh task is created for each call because an AsyncTask instance can be executed
            // only once.
            SendMediaMessageTask sendMediaMessageTask=new SendMediaMessageTask(msg_type,picurl, merchant_id,content,file_type,xmppMessage);
            sendMediaMessageTask.execute();
        }else{
            SendMessageTask sendMessageTask=new SendMessageTask(msg_type,picurl, merchant_id,content,file_type,xmppMessage);
            sendMessageTask.execute();
        }

    }

    /**
     * ignore_status is sent as given and echoed back to the listener, so the caller can tell which
     * setting the callback refers to.
     */
    public void  CloseRemanded( String merchant_id, String ignore_status) {
        CloseRemandedTask closeRemandedTask=new CloseRemandedTask(merchant_id,ignore_status);
        closeRemandedTask.execute();
    }
    /**
     * The parsed menu arrives through GetChatMenuBack rather than as a return value.
     */
    public void  getChatMenu( String merchant_id) {
        GetChatPopMenuTask getChatPopMenuTask=new GetChatPopMenuTask(merchant_id);
        getChatPopMenuTask.execute();
    }
    /**
     * 发送菜单点击事件
     * */

    public void SendMenuMessage(String merchant_id,int button_id){
        // The click is sent as the numeric button_id for this merchant, and the server's "text"
        // reply is passed to OnSenMenuMessageBack.
        SendMenuMessageTask sendMenuMessageTask =new SendMenuMessageTask(merchant_id,button_id);
        sendMenuMessageTask.execute();

    }
      /************** 异步请求*********************/

    /**
     * 用于发送菜单点击事件
     * */

    private  class SendMenuMessageTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private String merchant_id;
        private int button_id;
        SendMenuMessageTask(String merchant_id,int button_id) {
            this.merchant_id=merchant_id;
            this.button_id=button_id;
        }
        @Override
        protected Map<String, Object> doInBackground(Void... arg0) {
            // The map stays null if building the body or the request throws, and onPostExecute
            // treats null as no response.
            Map<String, Object> map = null;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("user_id",user.getUserId() );
                requestJsonData.put("merchant_id", merchant_id);
                requestJsonData.put("button_id", button_id);
                String url = TaldazoHttpUtils.getEshopeUrlHTTP(context,R.string.set_send_chat_menu);
                RequestVo requestVo = new RequestVo(url, requestJsonData, new SendImBaseParser());
                // The unchecked cast relies on SendImBaseParser producing a map with String values
                // under "result" and "text".
                map = (Map<String, Object>) NetUtil.httpJsonPost(context, requestVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }

        protected void onPostExecute(Map<String, Object> result) {


            // Unlike the other tasks, a null result here fires no callback at all, so the listener
            // hears nothing when the request fails outright.
            if (result != null) {
                String rs = (String) result.get("result");
                String text = (String) result.get("text");
                // Comparing with the literal first also handles a missing "result" key without a
                // NullPointerException.
                if ("success".equals(rs)) {
                    if (onSenMenuMessageBack != null) {
                        onSenMenuMessageBack.sendMenumessage(true,text);
                    }
                } else {
                    if (onSenMenuMessageBack != null) {
                        onSenMenuMessageBack.sendMenumessage(false,text);
                    }
                }
            }
        }
    }
    private  class GetChatPopMenuTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private String merchant_id;
        /**
         * Only merchant_id is captured; the user id is read from the outer instance when the
         * request runs.
         */
        GetChatPopMenuTask(String merchant_id) {
             this.merchant_id=merchant_id;
        }
        @Override
        protected Map<String, Object> doInBackground(Void... arg0) {
            Map<String, Object> map = null;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("user_id",user.getUserId() );
                requestJsonData.put("merchant_id", merchant_id);
                String url = TaldazoHttpUtils.getEshopeUrlHTTP(context,R.string.get_eunion_chat_menu);
                // ChatMenuParser is expected to put the parsed menu object under
                // "publicchatmenuVo" alongside "result" and "text".
                RequestVo requestVo = new RequestVo(url, requestJsonData, new ChatMenuParser());
                map = (Map<String, Object>) NetUtil.httpJsonPost(context, requestVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }

        protected void onPostExecute(Map<String, Object> result) {


            if (result != null) {
                String rs = (String) result.get("result");
                String text = (String) result.get("text");

                if ("success".equals(rs)) {

                    PublicChatMenuVo publicChatMenuVo =new PublicChatMenuVo();

                     // The callback receives the object stored under "publicchatmenuVo", which may
                     // be null if the parser stored none.
                     publicChatMenuVo=(PublicChatMenuVo)result.get("publicchatmenuVo");
                     if (getChatMenuBack != null){
                         getChatMenuBack.OnGetChatMenuBack(true, text,publicChatMenuVo);
                     }

                } else {
                    // On a server-side failure the menu is null and text is whatever message the
                    // server returned.
                    if (getChatMenuBack != null)
                        getChatMenuBack.OnGetChatMenuBack(false, text,null);
                }
            } else {
                // A null map is reported with a localized network-unavailable message instead of
                // server text.
                if (getChatMenuBack != null)
                    getChatMenuBack.OnGetChatMenuBack(false, context.getString(R.string.network_is_not_available),null);
            }
        }
    }


    private  class CloseRemandedTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private String merchant_id;
        private String ignore_status;
        CloseRemandedTask(String merchant_id,String ignore_status) {
             this.merchant_id=merchant_id;
             this.ignore_status=ignore_status;

        }
        @Override
        protected Map<String, Object> doInBackground(Void... arg0) {
            Map<String, Object> map = null;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("user_id",user.getUserId() );
                requestJsonData.put("user_name", user.getUserName());
                requestJsonData.put("merchant_id", merchant_id);
                requestJsonData.put("ignore_status", ignore_status);
                // The request includes user_name, which the menu requests do not send.
                String url = TaldazoHttpUtils.getEshopeUrlHTTP(context,R.string.get_eunion_closenews);
                RequestVo requestVo = new RequestVo(url, requestJsonData, new SendImBaseParser());
                map = (Map<String, Object>) NetUtil.httpJsonPost(context, requestVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }

        protected void onPostExecute(Map<String, Object> result) {


            if (result != null) {
                String rs = (String) result.get("result");
                String text = (String) result.get("text");

                if ("success".equals(rs)) {
                    if (onCloseNewsRemindBack != null) {
                        // On success the text passed on is always "", so callers should not
                        // display it; the server's text is used only on failure.
                        onCloseNewsRemindBack.GetignoreStutaBack(true, "",ignore_status);
                    }
                } else {
                    if (onCloseNewsRemindBack != null)
                        onCloseNewsRemindBack.GetignoreStutaBack(false, text,ignore_status);
                }
            } else {
                if (onCloseNewsRemindBack != null)
                    onCloseNewsRemindBack.GetignoreStutaBack(false, context.getString(R.string.network_is_not_available),ignore_status);
            }
        }
    }


   /* 发送文字图片信息*/
    private  class SendMessageTask extends AsyncTask<Void, Void, Map<String, Object>> {
    private String msg_type;
    private String picurl;
    private String merchant_id;
    private String content;
    private String file_type;
    private XMPPMessage xmppMessage;
    /**
     * The captured values are sent as they are at this moment; later changes to the caller's
     * variables do not affect this request.
     */
    SendMessageTask(String msg_type,String picurl,String merchant_id,String content,String file_type,XMPPMessage xmppMessage) {

        this.msg_type=msg_type;
        this.picurl=picurl;
        this.xmppMessage=xmppMessage;
        this.merchant_id=merchant_id;
        this.content=content;
        this.file_type=file_type;

    }
    @Override
    protected Map<String, Object> doInBackground(Void... arg0) {
        Map<String, Object> map = null;
        try {
            JSONObject requestJsonData = new JSONObject();
            // The body carries content and msg_type but no file data; media goes through
            // SendMediaMessageTask instead.
            requestJsonData.put("user_id", user.getUserId());
            requestJsonData.put("user_name", user.getUserName());
            requestJsonData.put("merchant_id", merchant_id);
            requestJsonData.put("msg_type", msg_type);
            requestJsonData.put("content", content);
            String url = TaldazoHttpUtils.getEshopeUrlHTTP(context, R.string.set_send_message_url);
            RequestVo requestVo = new RequestVo(url, requestJsonData, new SendImBaseParser());
            // A cast failure would be thrown here and caught below, leaving map null.
            map = (Map<String, Object>) NetUtil.httpJsonPost(context, requestVo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * A null result is reported as a failure. The fourth argument is always "" here, on success or
     * failure. The server's "text" is not passed on.
     */
    protected void onPostExecute(Map<String, Object> result) {


        if (result != null) {
            String rs = (String) result.get("result");
            String text = (String) result.get("text");
            if ("success".equals(rs)) {
                if (OnSendMessageBack != null) {
                    OnSendMessageBack.SendMessageBack(true,msg_type,xmppMessage,"");
                }
            } else {
                if (OnSendMessageBack != null)
                    OnSendMessageBack.SendMessageBack(false,msg_type,xmppMessage,"");
            }
        } else {
            if (OnSendMessageBack != null)
                OnSendMessageBack.SendMessageBack(false,msg_type,xmppMessage,"");
        }
    }
}

    /* 发送多媒体信息*/
    private  class SendMediaMessageTask extends AsyncTask<Void, Void, Map<String, Object>> {
    private String msg_type;
    private String picurl;
    private String merchant_id;
    private String content;
    private String file_type;
    private XMPPMessage xmppMessage;
    /**
     * xmppMessage must be non-null and carry a file path, because the upload reads it in
     * doInBackground.
     */
    SendMediaMessageTask(String msg_type, String picurl, String merchant_id, String content, String file_type, XMPPMessage xmppMessage) {

        this.msg_type = msg_type;
        this.picurl = picurl;
        this.xmppMessage = xmppMessage;
        this.merchant_id = merchant_id;
        this.content = content;
        this.file_type = file_type;

    }

    /**
     * The JSON body built below is not passed to the upload call, which receives the user,
     * merchant_id and file_type directly.
     */
    @Override
    protected Map<String, Object> doInBackground(Void... arg0) {
        Map<String, Object> map = null;
        try {
            JSONObject requestJsonData = new JSONObject();
            requestJsonData.put("user_id", user.getUserId());
            requestJsonData.put("user_name", user.getUserName());
            requestJsonData.put("merchant_id", merchant_id);
            requestJsonData.put("file_type", file_type);
            String url = TaldazoHttpUtils.getEshopeUrlHTTP(context, R.string.set_upload_file_url);
            // The file is opened from the message's stored path; a null path throws here and ends
            // in a null result.
            File uploadFile = new File(xmppMessage.getFilePath());
            // Unlike the text path, the map comes from NetUtils.uploadChatMedial, which is
            // expected to return "result", "text" and, on success, the uploaded file's "url".
            map = NetUtils.uploadChatMedial(context, url, uploadFile, user,merchant_id,file_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Runs on the main thread. A null result, from a failed request or a caught exception, is
     * reported as a failure.
     */
    protected void onPostExecute(Map<String, Object> result) {


        if (result != null) {
            String rs = (String) result.get("result");
            String text = (String) result.get("text");
            if ("success".equals(rs)) {
                // The uploaded file's address replaces the text argument of the callback, so on
                // success the fourth argument is a URL, and on failure it is "".
                String url=(String)result.get("url");
                if (OnSendMessageBack != null) {
                    OnSendMessageBack.SendMessageBack(true, msg_type, xmppMessage, url);
                }
            } else {
                if (OnSendMessageBack != null)
                    OnSendMessageBack.SendMessageBack(false, msg_type, xmppMessage, "");
            }
        } else {
            if (OnSendMessageBack != null)
                OnSendMessageBack.SendMessageBack(false, msg_type, xmppMessage, "");
        }
    }
}

    /**
     * indicate is true only when the server answered "success". The last parameter holds the
     * uploaded file's URL for a successful media send and "" in every other case.
     */
    public interface  OnSendMessageBack{
        void  SendMessageBack(boolean indicate, String msg_type, XMPPMessage xmppMessage, String text) ;
    }

     /*取消或者关闭新闻提醒*/
    public interface OnCloseNewsRemindBack{
        /**
         * text is "" on success and carries a server or network message on failure; ignore_status
         * repeats the value that was requested.
         */
        void  GetignoreStutaBack(boolean indicate,String text,String ignore_status) ;
    }
     /*请求聊天菜单*/
    public interface GetChatMenuBack{
        /**
         * publicChatMenuVo is non-null only on success, and even then only if the parser supplied
         * one.
         */
        void  OnGetChatMenuBack(boolean indicate, String text, PublicChatMenuVo publicChatMenuVo) ;
    }
    /*发送点击事件*/
    public interface OnSenMenuMessageBack{
        /**
         * Called only when a response map was parsed, with the server's text on both success and
         * failure.
         */
        void  sendMenumessage(boolean indicate, String text) ;
    }
}
