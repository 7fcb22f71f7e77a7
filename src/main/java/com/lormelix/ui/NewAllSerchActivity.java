/*
 * Runs a keyword search over contacts, group names and chat records, and shows up to three hits
 * per category in list views sized to fit their rows. The search button, or the keyboard's search
 * action, clears the old results and asks AllSerchDataBaseUtile for contacts. Each callback then
 * starts the next query: the contacts callback starts the group-name query, and the group callback
 * starts the chat query. The full result lists stay in fields so that a row click can index into
 * them, and the footer row at position 3 hands the whole list to AllSerichRecoderPublicActivity. A
 * chat hit opens either a list of its matching messages or ChatActivity, positioned at the first
 * message that contains the keyword.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.adapter.SerchChatRecoderAdpter;
import com.lormelix.adapter.SerchContactAdapter;
import com.lormelix.adapter.SerchGroupAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.AllGroupRecodeVo;
import com.lormelix.bo.ChatRecodeVo;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.User;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.manager.AllSerchDataBaseUtile;
import com.lormelix.user.LoginUserManager;
import com.lormelix.xmpp.ChatActivity;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;

import hk.taldazo.common.log.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the search listener: InitData registers it, so the data utility calls back into
 * OnSerchContactBack, OnGroupNameBack and OnChatSerchBack, in that order.
 */
public class NewAllSerchActivity extends BaseActivity implements View.OnClickListener, AllSerchDataBaseUtile.OnSerchLister, AdapterView.OnItemClickListener {
    public static String TAG = "NewAllSerchActivity";
    private RelativeLayout rl_merchant_search;
    private ImageView back;
    private LinearLayout allserch_friend_ly,allserch_group_ly, allserch_chat_ly,allserch_show_serch_ly;
    private AllSerchDataBaseUtile allSerchDataBaseUtile;
    private TextView allserch_sure_tv;
    private ListView allserch_group_lv, allserch_frined_lv, allserch_chatrecode_lv;
    private EditText allserch_search_et;
    private ScrollView ShowScroll;
    private SerchContactAdapter serchContactAdapter;
    /**
     * Holds the full group results. OnGroupNameBack replaces the reference, and onItemClick
     * indexes into it and passes it on for "more".
     */
    private List<AllGroupRecodeVo> allGroupRecodeVolist = new ArrayList<AllGroupRecodeVo>();
    private SerchGroupAdapter serchGroupAdapter;
    /**
     * Holds the last submitted keyword. It is set only when a non-empty search is sent, and is
     * then reused by each chained query, each adapter and the message-index scan.
     */
    private String key;
    /**
     * Holds the full contact results. Only the first three are shown, but clicks and the "more"
     * footer read from this list.
     */
    private List<CloudContact> listcontacts = new ArrayList<CloudContact>();
    /**
     * The "more" footer row. It is attached once in InitView and afterwards re-attached only when
     * a category has more than three results.
     */
    private View contactconvertView;
    private TextView more_contact_tv;
    private View groupconvertView;
    private View chatconvertView;
    private TextView more_group_tv;
    private TextView more_chat_tv;
    private SerchChatRecoderAdpter serchChatRecoderAdpter;
    private List<ChatRecodeVo> chatRecodeVoList = new ArrayList<ChatRecodeVo>();
    /**
     * Intent extra key under which the number of loaded messages is passed to ChatActivity.
     */
    public static final String CHAT_SIZE = "chatsize";
    private AndroidConfiguration configuration;
    private User mLoginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newallserch);
        // Runs first so that mLoginUser is set before any chat-row click needs the user id.
        InitBaseData();
        InitView();
        InitData();
    }

    public void InitBaseData() {
        configuration = new AndroidConfiguration(this);
        mLoginUser = LoginUserManager.getLoginedUser(configuration);
    }

    public void InitData() {
        // The utility is created after the views exist, and searches start only from a click, so
        // callbacks always find their views bound.
        allSerchDataBaseUtile = new AllSerchDataBaseUtile(this);
        allSerchDataBaseUtile.setOnSerchLister(this);
    }

    /**
     * Shows the first three or fewer contacts. The footer test reads listcontacts, the full list,
     * because the argument never holds more than three items.
     */
    private void initContectDate(List<CloudContact> cloudContactList) {
        serchContactAdapter = new SerchContactAdapter(this, cloudContactList, key);
        allserch_frined_lv.setAdapter(serchContactAdapter);
        // Detaches any footer left by an earlier search, so repeated searches don't stack footers.
        // A failure is only printed and the rebuild goes on.
        try {
            allserch_frined_lv.removeFooterView(contactconvertView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listcontacts.size() > 3) {
            allserch_frined_lv.addFooterView(contactconvertView);
        }
        // Resizes the list to its new row count, including the footer if one was added.
        setListViewHeight(allserch_frined_lv);
    }

    /**
     * Group version of initContectDate. It tests the full allGroupRecodeVolist for more than three
     * items to decide on the footer.
     */
    private void initChatGroupDate(List<AllGroupRecodeVo> allGroupRecodeVolists) {
        serchGroupAdapter = new SerchGroupAdapter(this, allGroupRecodeVolists, key);
        allserch_group_lv.setAdapter(serchGroupAdapter);
        try {
            allserch_group_lv.removeFooterView(groupconvertView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (allGroupRecodeVolist.size() > 3) {
            allserch_group_lv.addFooterView(groupconvertView);
        }
        setListViewHeight(allserch_group_lv);
    }

    /**
     * Chat-record version of initContectDate. It tests the full chatRecodeVoList for more than
     * three items to decide on the footer.
     */
    private void initChatRecodrDate(List<ChatRecodeVo> chatRecodeVos) {
        serchChatRecoderAdpter = new SerchChatRecoderAdpter(this, chatRecodeVos, key);
        allserch_chatrecode_lv.setAdapter(serchChatRecoderAdpter);
        try {
            allserch_chatrecode_lv.removeFooterView(chatconvertView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chatRecodeVoList.size() > 3) {
            allserch_chatrecode_lv.addFooterView(chatconvertView);
        }
        setListViewHeight(allserch_chatrecode_lv);
    }

    public void InitView() {
        allserch_sure_tv = (TextView) findViewById(R.id.allserch_sure_tv);
        allserch_sure_tv.setOnClickListener(this);
        rl_merchant_search = (RelativeLayout) findViewById(R.id.rl_merchant_search);
        allserch_search_et = (EditText)findViewById(R.id.allserch_search_et);
        // Routes the keyboard's search key through the same path as the search button.
        allserch_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean dispose = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    allserch_sure_tv.performClick();
                    dispose = true;
                }
                // Returns true only for the search action, so any other editor action keeps its
                // default handling.
                return dispose;
            }
        });
        allserch_friend_ly = (LinearLayout) findViewById(R.id.allserch_friend_ly);
        allserch_group_ly = (LinearLayout) findViewById(R.id.allserch_group_ly);
        allserch_chat_ly = (LinearLayout) findViewById(R.id.allserch_chat_ly);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        allserch_show_serch_ly = (LinearLayout) findViewById(R.id.allserch_show_serch_ly);
        ShowScroll = (ScrollView) findViewById(R.id.scrollView3);
        allserch_chatrecode_lv = (ListView) findViewById(R.id.allserch_chatrecode_lv);
        allserch_chatrecode_lv.setOnItemClickListener(this);
        // The chat list's footer. The label field assigned next belongs to this chat footer and
        // gets the "more chat" text.
        chatconvertView = LayoutInflater.from(this).inflate(R.layout.activity_allserch_view_public, null);
        allserch_chatrecode_lv.addFooterView(chatconvertView);
        more_contact_tv = (TextView) chatconvertView.findViewById(R.id.Allserch_public_tv);
        more_contact_tv.setText(R.string.reader_more_chat);

        allserch_frined_lv = (ListView) findViewById(R.id.allserch_frined_lv);
        allserch_frined_lv.setOnItemClickListener(this);
        // The contact list's footer. Its label is held in more_group_tv.
        contactconvertView = LayoutInflater.from(this).inflate(R.layout.activity_allserch_view_public, null);
        more_group_tv = (TextView) contactconvertView.findViewById(R.id.Allserch_public_tv);
        more_group_tv.setText(R.string.reader_more_friend);
        allserch_frined_lv.addFooterView(contactconvertView);

        allserch_group_lv = (ListView) findViewById(R.id.allserch_group_lv);
        allserch_group_lv.setOnItemClickListener(this);
        // The group list's footer. Its label is held in more_chat_tv.
        groupconvertView = LayoutInflater.from(this).inflate(R.layout.activity_allserch_view_public, null);
        more_chat_tv = (TextView) groupconvertView.findViewById(R.id.Allserch_public_tv);
        more_chat_tv.setText(R.string.reader_more_group);
        allserch_group_lv.addFooterView(groupconvertView);

        // Starts with the results area hidden and the prompt area shown. Each category section
        // stays hidden until its callback finds results.
        ShowScroll.setVisibility(View.GONE);
        allserch_show_serch_ly.setVisibility(View.VISIBLE);
        allserch_friend_ly.setVisibility(View.GONE);
        allserch_group_ly.setVisibility(View.GONE);
        allserch_chat_ly.setVisibility(View.GONE);

    }

    /**
     * Sets the list's height to the sum of its rows' measured heights plus the dividers between
     * them. getAdapter on a list with a footer returns a wrapping adapter, so the footer is
     * measured too. For example, three 60 px rows plus a 40 px footer with a 2 px divider give a
     * count of 4 and a height of 220 + 2 × 3 = 226 px.
     */
    public void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter set, the list's height is left unchanged.
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) measures each row with unspecified bounds, so each row reports its
                // natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // The three "more" text ids take no action here. A category is expanded through its footer
        // row at position 3 in onItemClick.
        int ViewId = v.getId();
        if (ViewId == R.id.back) {
            finish();
        } else if (ViewId == R.id.allserch_friend_more_tv) {

        } else if (ViewId == R.id.allserch_group_more_tv) {

        } else if (ViewId == R.id.allserch_chat_more_tv) {

        } else if (ViewId == R.id.allserch_sure_tv) {
            // An empty input shows a toast and starts no query, and key keeps its earlier value.
            if (TextUtils.isEmpty(allserch_search_et.getText().toString())) {
                Toast.makeText(this, getResources().getString(R.string.search_no_result), Toast.LENGTH_SHORT).show();
            } else {
                key = allserch_search_et.getText().toString();
                // Clears the previous results before the new chain starts, so a category that
                // comes back empty leaves an empty list rather than stale items.
                allGroupRecodeVolist.clear();
                listcontacts.clear();
                chatRecodeVoList.clear();
                // Only the contact query starts here. The group and chat queries follow from the
                // callbacks.
                allSerchDataBaseUtile.GetContents(this, key);
            }
        }
    }

    @Override
    public void OnSerchContactBack(List<CloudContact> listcontact, boolean success) {
        // The first callback of the chain swaps the prompt for the results area, even when nothing
        // was found.
        ShowScroll.setVisibility(View.VISIBLE);
        allserch_show_serch_ly.setVisibility(View.GONE);
        if (success) {
            if (listcontact != null && listcontact.size() > 0) { // 只返回三条,超过三条，一起到更多
                allserch_friend_ly.setVisibility(View.VISIBLE);
                listcontacts.clear();
                // Keeps a reference to the callback's own list. The sublist shown next is a view
                // of it, so rows 0 to 2 match indices 0 to 2 of this field.
                listcontacts = listcontact;
                List<CloudContact> cloudContactList1;
                if (listcontact.size() > 3) {
                    cloudContactList1 = listcontact.subList(0, 3);
                } else {
                    cloudContactList1 = listcontact;
                }
                initContectDate(cloudContactList1);
            } else {
                allserch_friend_ly.setVisibility(View.GONE);
            }
        } else {
            allserch_friend_ly.setVisibility(View.GONE);
        }
        // The chain goes on with the same key whether or not the contact query succeeded.
        allSerchDataBaseUtile.GetGroupName(this, key); // 开始群名的查询
    }

    @Override
    public void OnGroupNameBack(List<AllGroupRecodeVo> allGroupRecodeVolists, boolean success) {
        if (success) {
            if (allGroupRecodeVolists != null && allGroupRecodeVolists.size() > 0) {
                allserch_group_ly.setVisibility(View.VISIBLE);
                allGroupRecodeVolist.clear();
                allGroupRecodeVolist = allGroupRecodeVolists;
                List<AllGroupRecodeVo> allGroupRecodeVoList1;
                // For example, with five groups, rows 0 to 2 show the first three, and the footer
                // at position 3 opens the full list of five.
                if (allGroupRecodeVolists.size() > 3) { // 只返回三条,超过三条，一起到更多
                    allGroupRecodeVoList1 = allGroupRecodeVolists.subList(0, 3);
                } else {
                    allGroupRecodeVoList1 = allGroupRecodeVolists;
                }
                initChatGroupDate(allGroupRecodeVoList1);
            } else {
                allserch_group_ly.setVisibility(View.GONE);
            }
        } else {
            allserch_group_ly.setVisibility(View.GONE);
        }
        // The chat query follows whether or not the group query succeeded. It is the last step of
        // the chain.
        allSerchDataBaseUtile.GetChatAll(this, key); // 聊天记录的查询
    }

    /**
     * No action: this screen does not use that callback.
     */
    @Override
    public void OnGroupUseridAndUsernameBack(List<GroupInfo> groupInfoList, List<GroupMember> groupMemberList, boolean success) {

    }

    /**
     * The last callback of the chain. It starts no further query.
     */
    @Override
    public void OnChatSerchBack(List<ChatRecodeVo> chatRecodeVos, boolean success) {
        if (success) {
            if (chatRecodeVos != null && chatRecodeVos.size() > 0) {
                allserch_chat_ly.setVisibility(View.VISIBLE);
                chatRecodeVoList.clear();
                chatRecodeVoList = chatRecodeVos;
                List<ChatRecodeVo> chatRecodeVoList1;
                if (chatRecodeVos.size() > 3) { // 只返回三条,超过三条，一起到更多
                    chatRecodeVoList1 = chatRecodeVos.subList(0, 3);
                } else {
                    chatRecodeVoList1 = chatRecodeVos;
                }
                initChatRecodrDate(chatRecodeVoList1);
            } else {
                allserch_chat_ly.setVisibility(View.GONE);
            }
        } else {
            allserch_chat_ly.setVisibility(View.GONE);
        }

    }

    /**
     * At most three result rows are shown, so position 3 is always the footer. The footer exists
     * only when the full list has more than three items. Positions 0 to 2 index directly into the
     * full list field.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.allserch_frined_lv) {// 联系人详情
            if (position == 3) {
                Intent intent = new Intent(this, AllSerichRecoderPublicActivity.class);
                // The full result list is wrapped as the only element of a parcelable list extra.
                // The receiver reads it back as element 0.
                ArrayList list = new ArrayList();
                list.add(listcontacts);
                intent.putExtra(AllSerichRecoderPublicActivity.KEY, key);
                intent.putExtra(AllSerichRecoderPublicActivity.OPT_TYPE, AllSerichRecoderPublicActivity.TYPE_CONTACT);
                intent.putParcelableArrayListExtra(AllSerichRecoderPublicActivity.LIST_CONTACT, list);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ContactDetailActivity.class);
                intent.putExtra("cloudconstant_name", listcontacts.get(position).getUsername());
                intent.putExtra("cloudconstant_key", listcontacts.get(position).getContactLookupKey());
                intent.putExtra("cloudconstant_id", listcontacts.get(position).getContactId());
                if (listcontacts.get(position).getUserid() != null) {
                    intent.putExtra("cloudconstant_userid", listcontacts.get(position).getUserid());
                }
                startActivity(intent);
            }
        } else if (adapterView.getId() == R.id.allserch_group_lv) {// 群详情
            Log.i(TAG, "2" + adapterView.getId());
            if (position == 3) {
                Intent intent = new Intent(this, AllSerichRecoderPublicActivity.class);
                ArrayList list = new ArrayList();
                list.add(allGroupRecodeVolist);
                intent.putExtra(AllSerichRecoderPublicActivity.KEY, key);
                intent.putExtra(AllSerichRecoderPublicActivity.OPT_TYPE, AllSerichRecoderPublicActivity.TYPE_GROUP);
                intent.putParcelableArrayListExtra(AllSerichRecoderPublicActivity.LIST_GROUP, list);
                startActivity(intent);
            } else {
                String groupid;
                // For GROUP_NUMBER hits the group id comes from the first matching member;
                // otherwise it comes from the first matching group info. Either list must be
                // non-empty.
                if (allGroupRecodeVolist.get(position).getType().equals(AllGroupRecodeVo.GROUP_NUMBER)) {
                    groupid = allGroupRecodeVolist.get(position).getGroupMember().get(0).getGroupId();
                } else {
                    groupid = allGroupRecodeVolist.get(position).getGroupInfos().get(0).getGroupId();
                }
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("cloudconstant_id", groupid);
                intent.putExtra("group_chat", true);
                intent.putExtra("cloudconstant_name", allGroupRecodeVolist.get(position).getName());
                startActivity(intent);
            }
        } else if (adapterView.getId() == R.id.allserch_chatrecode_lv) {// 消息详情
            if (position == 3) {
                Intent intent = new Intent(this, AllSerichRecoderPublicActivity.class);
                ArrayList list = new ArrayList();
                list.add(chatRecodeVoList);
                intent.putExtra(AllSerichRecoderPublicActivity.KEY, key);
                intent.putExtra(AllSerichRecoderPublicActivity.OPT_TYPE, AllSerichRecoderPublicActivity.TYPE_CHAT);
                intent.putParcelableArrayListExtra(AllSerichRecoderPublicActivity.LIST_CHAT, list);
                startActivity(intent);
            } else {
                // A conversation with more than one matching message opens SerchChatlistActivity,
                // which lists them. A single match opens the chat itself, as a one-to-one chat
                // when the message has no group id and as a group chat otherwise.
                if (chatRecodeVoList.get(position).getXmppMessageList().size() > 1) {
                    Intent intent = new Intent(this, SerchChatlistActivity.class);
                    ArrayList list = new ArrayList();
                    list.add(chatRecodeVoList.get(position).getXmppMessageList());
                    intent.putExtra(AllSerichRecoderPublicActivity.KEY, key);
                    intent.putExtra(AllSerichRecoderPublicActivity.URL, chatRecodeVoList.get(position).getUrl());
                    intent.putExtra(AllSerichRecoderPublicActivity.NAME, chatRecodeVoList.get(position).getName());
                    intent.putExtra(AllSerichRecoderPublicActivity.OPT_TYPE, AllSerichRecoderPublicActivity.TYPE_CHAT);
                    intent.putParcelableArrayListExtra(AllSerichRecoderPublicActivity.LIST_CHAT, list);
                    startActivity(intent);
                } else if (TextUtils.isEmpty(((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getGroupId())) {
                    Intent intent = new Intent(this, ChatActivity.class);
                    String chatid;
                    int contactid=0;
                    // For an OUT message the other party is the receiver; otherwise it is the
                    // sender. The fixed id "10000" skips the contact lookup and leaves contactid
                    // at 0.
                    if (((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getOrientation().equals(XMPPUtils.MessageOrientationEnum.OUT)) {
                        if ("10000".equals(chatRecodeVoList.get(position).getNumber())){
                            chatid ="10000";
                        }else{
                            // Looks up the matching contact only to pass its contact id. When none
                            // is found, 0 is sent.
                            CloudContact cloudContact = CloudContactManager.getCloudContactByUserId(this, ((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getReceiver(),mLoginUser.getUserId());
                            if (cloudContact==null){
                                contactid=0;
                            }else{
                                contactid = cloudContact.getContactId();
                            }
                            chatid =((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getReceiver();
                        }
                    } else {
                        if ("10000".equals(chatRecodeVoList.get(position).getNumber())){
                            chatid ="10000";
                        }else{
                            CloudContact cloudContact = CloudContactManager.getCloudContactByUserId(this, ((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getSender(),mLoginUser.getUserId());
                            if (cloudContact==null){
                                contactid=0;
                            }else{
                                contactid = cloudContact.getContactId();
                            }
                            chatid =((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getSender();
                        }
                    }
                    // Scans the loaded conversation for the first message whose content contains
                    // the key. For example, with messages "hi", "meet at 5" and "see you" and the
                    // key "meet", the index is 1. With no match the index stays 0.
                    List<XMPPMessage> xmppMessages = XMPPMessageDataManager.getXMPPMessageList(this, mLoginUser.getUserId(), chatid,0, 10000, chatRecodeVoList.get(position).getXmppMessageList());
                    int indexnumber = 0;
                    if (xmppMessages.size() != 0) {
                        for (int x = 0; x < xmppMessages.size(); x++) {
                            String content = xmppMessages.get(x).getContent();
                            if (!TextUtils.isEmpty(content)) {
                                if (content.contains(key)) {
                                    indexnumber = x;
                                    break;
                                }
                            }
                        }
                    }
                    intent.putExtra("INDEX_NUMBER", indexnumber);
                    intent.putExtra(NewAllSerchActivity.CHAT_SIZE, xmppMessages.size());
                    // The fixed id "10000" gets its display name from the hotapp_team string. Any
                    // other peer gets its contact id instead.
                    if (chatid.equals("10000")){
                        intent.putExtra("cloudconstant_name", getString(R.string.hotapp_team));
                    }else{
                        intent.putExtra("cloudconstant_contactid",contactid);
                    }
                    intent.putExtra("cloudconstant_userid", chatid);
                    startActivity(intent);
                } else {
                    // Group-message version of the index scan above. It loads the group's messages
                    // and passes the group id with group_chat set to true.
                    String groupid = ((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getGroupId();
                    Intent intent = new Intent(this, ChatActivity.class);
                    List<XMPPMessage> xmppMessages = XMPPMessageDataManager.getGroupMessageList(this, mLoginUser.getUserId(), groupid, 0, 10000, chatRecodeVoList.get(position).getXmppMessageList());
                    int indexnumber = 0;
                    if (xmppMessages.size() != 0) {
                        for (int x = 0; x < xmppMessages.size(); x++) {
                            String content = xmppMessages.get(x).getContent();
                            if (!TextUtils.isEmpty(content)) {
                                if (content.contains(key)) {
                                    indexnumber = x;
                                    break;
                                }
                            }
                        }
                    }
                    intent.putExtra("INDEX_NUMBER", indexnumber);
                    intent.putExtra(NewAllSerchActivity.CHAT_SIZE, xmppMessages.size());
                    intent.putExtra("cloudconstant_id", groupid);
                    intent.putExtra("group_chat", true);
                    intent.putExtra("cloudconstant_name", chatRecodeVoList.get(position).getName());
                    startActivity(intent);
                }


            }


        }
    }
}
