/*
 * Shows a list of chat messages that matched a search keyword and, when one is tapped, opens
 * ChatActivity on that message's conversation. InitBaseDate reads the message list, keyword, url
 * and name from the launching intent, and InitDate builds the adapter from them. A tap on a
 * one-to-one message resolves the other party and contact id, while a tap on a group message uses
 * its group id. Both paths reload up to 10000 messages of that conversation, collect the indices
 * whose content contains the keyword, and pass the chosen index and the list size to ChatActivity.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adapter.SerchChatListAdpter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.xmpp.ChatActivity;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 删选了的ChatList
 * */
public class SerchChatlistActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Tag for the log line written in onItemClick.
     */
    public static String TAG = SerchChatlistActivity.class.getSimpleName();
    private TextView title;
    private ImageView back;
    private ListView public_lv;
    /**
     * Replaced in InitBaseDate by the list from the intent; onItemClick indexes it by the tapped
     * row position, so it must stay in the same order as the list given to the adapter.
     */
    private List<XMPPMessage> xmppMessageList = new ArrayList<>();
    private String url;
    private String name;
    /**
     * Search keyword; onItemClick tests content.contains(key), so a null key would throw there.
     */
    private String key;

    private AndroidConfiguration configuration;
    private User mLoginUser;  //当前登录用户
    private SerchChatListAdpter serchChatListAdpter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allserchrecode);
        // Order matters: InitBaseDate fills the list and extras, InitView finds public_lv, and
        // InitDate needs both to build the adapter.
        InitBaseDate();
        InitView();
        InitDate();
    }

    public void InitDate() {
        initChatRecodrDate(xmppMessageList);
    }

    private void initChatRecodrDate(List<XMPPMessage> xmppMessageList) {
        // The adapter gets the same list reference plus key, url and name from the intent.
        serchChatListAdpter = new SerchChatListAdpter(SerchChatlistActivity.this, xmppMessageList,key,url,name);
        public_lv.setAdapter(serchChatListAdpter);
    }

    public void InitView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        public_lv = (ListView) findViewById(R.id.public_lv);
        public_lv.setOnItemClickListener(this);
    }

    public void InitBaseDate() {
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
        // The extra is a list whose element 0 is itself the message list, taken with a raw cast; a
        // missing or empty extra throws here.
        xmppMessageList = (List) getIntent().getParcelableArrayListExtra(AllSerichRecoderPublicActivity.LIST_CHAT).get(0);
        // getExtras() is used without a null check; these keys are defined in
        // AllSerichRecoderPublicActivity.
        url = getIntent().getExtras().getString(AllSerichRecoderPublicActivity.URL);
        name = getIntent().getExtras().getString(AllSerichRecoderPublicActivity.NAME);
        key= getIntent().getExtras().getString(AllSerichRecoderPublicActivity.KEY);

    }


    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        switch (ViewId) {
            case R.id.back:
                finish();
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String userId;
        int contactId=0;
        // An empty or null group id selects the one-to-one branch; anything else is treated as a
        // group chat.
        if (TextUtils.isEmpty(xmppMessageList.get(position).getGroupId())) {
            Log.i(TAG,""+"position" + position + "xmppMessageList.size" + xmppMessageList.size() + "xmppMessageList" + xmppMessageList.toString());
            Intent intent = new Intent(this, ChatActivity.class);
            // For outgoing messages the other party is the receiver; for incoming ones it is the
            // sender.
            if (xmppMessageList.get(position).getOrientation().equals(XMPPUtils.MessageOrientationEnum.OUT)) {
                // The id "10000" skips the contact lookup with contact id 0, and later gets the
                // hotapp_team name instead of a contact id.
                if (xmppMessageList.get(position).getReceiver().equals("10000")){
                    userId="10000";
                    contactId=0;
                }else {
                    // getContactId is called directly on the lookup result, so the peer must exist
                    // as a cloud contact of the logged-in user.
                    contactId = CloudContactManager.getCloudContactByUserId(this, xmppMessageList.get(position).getReceiver(), mLoginUser.getUserId()).getContactId();
                    userId = xmppMessageList.get(position).getReceiver();
                }
            } else {
                if (xmppMessageList.get(position).getSender().equals("10000")){
                    userId="10000";
                    contactId=0;
                }else {

                    contactId = CloudContactManager.getCloudContactByUserId(this, xmppMessageList.get(position).getSender(), mLoginUser.getUserId()).getContactId();
                    userId = xmppMessageList.get(position).getSender();
                }

            }

            // The tapped message is wrapped in a one-element list and passed with offset 0 and
            // limit 10000 to load the conversation.
            List<XMPPMessage> messageList = new ArrayList<>();
            XMPPMessage xmppMessage = xmppMessageList.get(position);
            messageList.add(xmppMessage);
            // From here on this branch uses a local that shadows the field; the field itself is
            // not changed.
            List<XMPPMessage> xmppMessageList =new ArrayList<>();
            xmppMessageList= XMPPMessageDataManager.getXMPPMessageList(this,mLoginUser.getUserId(),userId,0,10000,messageList);
            int size=xmppMessageList.size();
            int indexNumber=0;
            ArrayList<Integer> XMPPIndexList=new ArrayList<>();
            if (size!=0){
                // Collects the conversation indices whose non-empty content contains the keyword;
                // if messages 3, 7 and 12 match, the list is [3, 7, 12].
                for (int i=0;i<size;i++){
                    XMPPMessage xmppMessage1 = xmppMessageList.get(i);
                    String content=xmppMessage1.getContent();
                    if (!TextUtils.isEmpty(content)){

                        if (content.contains(key)){
                            XMPPIndexList.add(i);
                        }
                    }
                }
            }
            // The tapped row position picks an entry from the matches: position 1 with [3, 7, 12]
            // gives 7, while position 5 is out of range and leaves 0.
            if (XMPPIndexList!=null && position<XMPPIndexList.size()){
                indexNumber=XMPPIndexList.get(position);
            }

            intent.putExtra("INDEX_NUMBER",indexNumber);
            intent.putExtra("chatsize",size);
            // The special id is sent with a display name from resources, and every other id is
            // sent with its contact id.
            if (userId.equals("10000")){
                intent.putExtra("cloudconstant_name",getString(R.string.hotapp_team));

            }else {

                intent.putExtra("cloudconstant_contactid", contactId);
            }

            intent.putExtra("cloudconstant_userid", userId);
            startActivity(intent);
        } else {
            // The group id is the conversation code, sent as cloudconstant_id.
            String code = xmppMessageList.get(position).getGroupId();
            Intent in=new Intent(this,ChatActivity.class);

            List<XMPPMessage> messageList = new ArrayList<>();
            XMPPMessage xmppMessage = xmppMessageList.get(position);
            messageList.add(xmppMessage);
            List<XMPPMessage> xmppMessageList =new ArrayList<>();
            // Same steps as the one-to-one branch, but the messages are loaded by group code.
            xmppMessageList= XMPPMessageDataManager.getGroupMessageList(this,mLoginUser.getUserId(),code,0,10000,messageList);
            int size=xmppMessageList.size();
            int indexNumber=0;
            ArrayList<Integer> XMPPIndexList=new ArrayList<>();
            if (size!=0){
                for (int i=0;i<size;i++){
                    XMPPMessage xmppMessage1 = xmppMessageList.get(i);
                    String content=xmppMessage1.getContent();
                    if (!TextUtils.isEmpty(content)){

                        if (content.contains(key)){
                            XMPPIndexList.add(i);
                        }
                    }
                }
            }
            // Same position-to-match mapping as in the one-to-one branch.
            if (XMPPIndexList!=null && position<XMPPIndexList.size()){
                indexNumber=XMPPIndexList.get(position);
            }


            in.putExtra("INDEX_NUMBER",indexNumber);
            in.putExtra("chatsize",size);

            in.putExtra("cloudconstant_id",code);
            in.putExtra("group_chat",true);
            // The group's display name is the name extra from the launching intent, not looked up.
            in.putExtra("cloudconstant_name",name);
            startActivity(in);
        }


    }
}
