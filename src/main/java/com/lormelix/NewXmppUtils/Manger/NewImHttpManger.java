/*
 * Runs three background HTTP lookups against IM endpoints and stores their results locally through
 * ImManger. GetImList fetches the group list for an account and passes it to
 * ImManger.UpdateImgroup. GetGroupId and GetTId map between a tid and a group id in either
 * direction, save the pair, and then report it through the shared OnGroupIdAndTidLister. Each
 * public method starts a new AsyncTask: the request runs in doInBackground, and result handling,
 * database writes and callbacks run in onPostExecute on the main thread. The listener is read when
 * a task finishes, so it must be set before then to receive results.
 */
package com.lormelix.NewXmppUtils.Manger;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.lormelix.NewXmppUtils.AsyPraser.ImGroupPraser;
import com.lormelix.NewXmppUtils.AsyPraser.ImTipParaser;
import com.lormelix.NewXmppUtils.database.ImManger;
import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.data.ImGroupVo;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.xmpp.XMPPMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.CloudMessagePacket;
import org.json.JSONException;
import org.json.JSONObject;

public class NewImHttpManger {
    private static final String TAG = "NewImHttpManger";
    /**
     * A single listener shared by every GetGroupId and GetTId task. It may be null, in which case
     * results are only saved.
     */
    public OnGroupIdAndTidLister onGroupIdAndTidLister;
    private Context context;
    public void setOnGroupIdAndTidLister(OnGroupIdAndTidLister onGroupIdAndTidLister) {
        this.onGroupIdAndTidLister = onGroupIdAndTidLister;
    }

    public NewImHttpManger(Context context){
        this.context=context;
    }
    /**
     * Nothing is returned to the caller. Failure shows up only through the toast that the task
     * shows when no result map comes back.
     */
    public void GetImList(String accid){
        new GetImListVonyncTask(context,accid).execute();
    }
    public void GetGroupId(String tid, CloudMessagePacket notificationIQ,String formid){
        new GetGroupIdTask(context,tid,notificationIQ,formid).execute();
    }
    public void GetTId(String groupid, XMPPMessage xmppMessage){
        new GetTIdTask(context,groupid,xmppMessage).execute();
    }
    private class GetImListVonyncTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private Context context;
        private String accid;
        GetImListVonyncTask(Context context,String accid){
            this.context=context;
            this.accid=accid;
        }
        @Override
        protected Map<String, Object> doInBackground(Void... voids) {
            Map<String, Object> resultMap = null;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("accid",accid);
                String url = TaldazoHttpUtils
                        .getIMRequestUrl(context, R.string.get_grouplis_url);
                RequestVo requestVo = new RequestVo(url, requestJsonData,new ImGroupPraser());
                // resultMap stays null if building the request throws JSONException or if jsonPost
                // returns null. onPostExecute treats both cases as failure.
                resultMap = (Map<String,Object>) NetUtil.jsonPost(context, requestVo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        protected void onPostExecute(Map<String, Object> resultMap) {
            List<ImGroupVo> imGroupVoList =null;

            // Only a "200" result with a non-empty group_list updates storage, so an empty list
            // leaves stored groups unchanged. Only a null map shows the sign-in failure toast.
            if (resultMap!=null){
                if (resultMap.get("result").equals("200")){
                    imGroupVoList=new ArrayList<>();
                    imGroupVoList= (List<ImGroupVo>) resultMap.get("group_list");
                    if (imGroupVoList!=null&&imGroupVoList.size()>0){
                        //更新数据
                        ImManger.UpdateImgroup(context, imGroupVoList,accid);
                    }
                }
            }else {
                Toast.makeText(context,context.getString(R.string.signin_failed_info),Toast.LENGTH_LONG).show();
            }
        }
    }
    private class GetGroupIdTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private Context context;
        private String tid;
        private CloudMessagePacket notificationIQ;
        private String formid;
        GetGroupIdTask(Context context,String tid,CloudMessagePacket notificationIQ,String formid){
            this.context=context;
            this.tid=tid;
            this.notificationIQ=notificationIQ;
            this.formid=formid;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... voids) {
            Map<String, Object> resultMap = null;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("tid",tid);
                String url = TaldazoHttpUtils
                        .getIMRequestUrl(context, R.string.get_groupid_url);
                RequestVo requestVo = new RequestVo(url, requestJsonData,new ImTipParaser());
                resultMap = (Map<String,Object>) NetUtil.jsonPost(context, requestVo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        protected void onPostExecute(Map<String, Object> resultMap) {
            String GroupId =null;

            // A null map, a non-200 result or an empty groupId ends the task silently, with no
            // toast and no callback.
            if (resultMap!=null){
                if (resultMap.get("result").equals("200")){
                    GroupId= (String) resultMap.get("groupId");

                    if (!TextUtils.isEmpty(GroupId)){
                        //更新数据
                        ImGroupVo imGroupVo=new ImGroupVo();
                        // The pair is saved under the packet's receiver, whereas GetTIdTask saves
                        // under the message's sender. The requested tid goes into the field set by
                        // setTip.
                        imGroupVo.setUserid(notificationIQ.getReceiver());
                        imGroupVo.setTip(tid);
                        imGroupVo.setGroup_id(GroupId);

                        ImManger.InsertNewGroupInfo(context,imGroupVo,notificationIQ.getReceiver());
                        if (onGroupIdAndTidLister!=null){
                            onGroupIdAndTidLister.OnGetGroupIdSeccessBack(GroupId,notificationIQ,formid);
                        }
                    }
                }
            }
        }
    }
    private class GetTIdTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private Context context;
        private String groupid;
        private XMPPMessage msg;
        GetTIdTask(Context context,String groupid,XMPPMessage msg){
            this.context=context;
            this.groupid=groupid;
            this.msg=msg;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... voids) {
            Map<String, Object> resultMap = null;
            try {
                JSONObject requestJsonData = new JSONObject();
                requestJsonData.put("groupId",groupid);
                String url = TaldazoHttpUtils
                        .getIMRequestUrl(context, R.string.get_groupid_url);
                RequestVo requestVo = new RequestVo(url, requestJsonData,new ImTipParaser());
                resultMap = (Map<String,Object>) NetUtil.jsonPost(context, requestVo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        protected void onPostExecute(Map<String, Object> resultMap) {
            String GroupId =null;

            if (resultMap!=null){
                if (resultMap.get("result").equals("200")){
                    // The local named GroupId holds the tid read from the reply.
                    GroupId= (String) resultMap.get("tid");

                    if (!TextUtils.isEmpty(GroupId)){
                        //更新数据
                        ImGroupVo imGroupVo=new ImGroupVo();
                        imGroupVo.setUserid(msg.getSender());
                        imGroupVo.setTip(GroupId);
                        // The returned tid is stored through setTip and the requested groupid as
                        // the group id. This mirrors GetGroupIdTask with request and reply
                        // swapped.
                        imGroupVo.setGroup_id(groupid);

                        ImManger.InsertNewGroupInfo(context,imGroupVo,msg.getSender());
                        if (onGroupIdAndTidLister!=null){
                            onGroupIdAndTidLister.OnGetTidSeccessBack(GroupId,msg);
                        }
                    }
                }
            }
        }
    }
    /**
     * Called on the main thread from onPostExecute, and only after a non-empty id has been saved.
     */
    public interface OnGroupIdAndTidLister{
        void OnGetGroupIdSeccessBack(String GroupId , CloudMessagePacket notificationIQ, String formid);
        void OnGetTidSeccessBack(String Tid,XMPPMessage msg);
    }
}
