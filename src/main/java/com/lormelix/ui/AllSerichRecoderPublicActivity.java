/*
 * Shows the full result list for one category of a search (contacts, group chats or chat records),
 * and opens the matching detail or chat screen when a row is tapped. onCreate reads the extras
 * first, then finds the views, then picks the adapter by type. That order is needed because
 * InitDate uses both the loaded lists and public_lv. Each list arrives as the only element of an
 * ArrayList extra, and the type decides which one is read. The search key is handed to every
 * adapter, and an unknown type closes the activity at once.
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
import com.lormelix.adapter.SerchChatRecoderAdpter;
import com.lormelix.adapter.SerchContactAdapter;
import com.lormelix.adapter.SerchGroupAdapter;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.AllGroupRecodeVo;
import com.lormelix.bo.ChatRecodeVo;
import com.lormelix.bo.User;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.xmpp.ChatActivity;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;

import java.util.ArrayList;
import java.util.List;

public class AllSerichRecoderPublicActivity extends BaseActivity  implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Used only to look up the logged-in user.
	 */
	private AndroidConfiguration configuration;
	private User mLoginUser; //当前登录用户

	
	private SerchContactAdapter serchContactAdapter;
	private SerchChatRecoderAdpter serchChatRecoderAdpter;
	private SerchGroupAdapter serchGroupAdapter;
	/**
	 * One of TYPE_CONTACT, TYPE_GROUP or TYPE_CHAT; it decides which list is loaded, which adapter
	 * is used and how taps are handled.
	 */
	private String type;
	/**
	 * Search text, passed to each adapter and used to find the first matching message when opening
	 * a chat.
	 */
	private String key;
	private TextView title;
	private ImageView back;

	/**
	 * Only one of these three lists is filled on each launch, matching type.
	 */
	private List<AllGroupRecodeVo> allGroupRecodeVolist=new ArrayList<AllGroupRecodeVo>();
	private List<CloudContact> listcontacts=new ArrayList<CloudContact>();
	private ListView public_lv;
	private List<ChatRecodeVo> chatRecodeVoList =new ArrayList<ChatRecodeVo>();
	public static String TYPE_CONTACT="contact";
	public static String TYPE_GROUP="group";
	public static String TYPE_CHAT="chat";

	/**
	 * Extra name that carries the type value.
	 */
	public static String OPT_TYPE="type";

	/**
	 * Extra names for the wrapped result lists, one per type.
	 */
	public static String LIST_CONTACT="list_contact";
	public static String LIST_GROUP="list_group";
	public static String LIST_CHAT="list_chat";
	
	/**
	 * Extra names that are also forwarded to SerchChatlistActivity when a chat record holds
	 * several messages.
	 */
	public static String KEY="key";
	public static String URL="url";
	public static String NAME="name";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allserchrecode);
		InitBaseDate();
		InitView();
		InitDate(type);
	}


	public void InitDate(final String type)
	{
		if (type.equals(TYPE_CONTACT))
		{   initContectDate(listcontacts);

		}
        //群聊记录
		else  if (type.equals(TYPE_GROUP))
		{
			initChatGroupDate(allGroupRecodeVolist);

        }
		//聊天记录
		else if (type.equals(TYPE_CHAT))
		{
            initChatRecodrDate(chatRecodeVoList);
		}

		else
			{
			     this.finish();
            }
	}

    /**
     * Setting the adapter is what fills the list view; each builder passes the key along with its
     * list.
     */
    private void initContectDate(List<CloudContact> cloudContactList) {
       serchContactAdapter=new SerchContactAdapter(this,cloudContactList,key);
       public_lv.setAdapter(serchContactAdapter);

    }

    private void initChatGroupDate(List<AllGroupRecodeVo> allGroupRecodeVolists) {

		serchGroupAdapter=new SerchGroupAdapter(this,allGroupRecodeVolists,key);
		public_lv.setAdapter(serchGroupAdapter);

	}
	private void initChatRecodrDate(List<ChatRecodeVo> chatRecodeVos)
	{
             serchChatRecoderAdpter=new SerchChatRecoderAdpter(this,chatRecodeVos,key);
		    public_lv.setAdapter(serchChatRecoderAdpter);

	}

    public void InitView()
	{
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		public_lv = (ListView) findViewById(R.id.public_lv);
		public_lv.setOnItemClickListener(this);

	}
	public void  InitBaseDate()
	{
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// Both values come straight from the extras, so the caller must always send OPT_TYPE and
		// KEY.
		type=this.getIntent().getExtras().getString(AllSerichRecoderPublicActivity.OPT_TYPE);
		key=this.getIntent().getExtras().getString(AllSerichRecoderPublicActivity.KEY);

		if (type.equals(TYPE_CONTACT))
		{
			  // The caller puts a one-item ArrayList whose single item is the whole result list,
			  // so element 0 is cast back to the concrete list type.
			  ArrayList list= getIntent().getParcelableArrayListExtra(AllSerichRecoderPublicActivity.LIST_CONTACT);
		      listcontacts= (List<CloudContact>) list.get(0);
		}
		else if (type.equals(TYPE_GROUP))
		{
              ArrayList list=getIntent().getParcelableArrayListExtra(AllSerichRecoderPublicActivity.LIST_GROUP);
				allGroupRecodeVolist=(List<AllGroupRecodeVo>)list.get(0);

		}
		else  if (type.equals(TYPE_CHAT))
		{
            ArrayList list=getIntent().getParcelableArrayListExtra(AllSerichRecoderPublicActivity.LIST_CHAT);
			chatRecodeVoList=(List<ChatRecodeVo>)list.get(0);
        }

	}

	@Override
	public void onClick(View v) {
		int ViewId=v.getId();

		switch (ViewId)
		{
		case  R.id.back:
			  finish();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (type.equals(TYPE_CONTACT))
		{   Intent intent=new Intent(AllSerichRecoderPublicActivity.this,ContactDetailActivity.class);
			// Forwards the tapped contact's name, lookup key and id; the user id is added only
			// when it is not null.
			intent.putExtra("cloudconstant_name",listcontacts.get(position).getUsername() );
			intent.putExtra("cloudconstant_key",listcontacts.get(position).getContactLookupKey() );
			intent.putExtra("cloudconstant_id",listcontacts.get(position).getContactId() );
            if (listcontacts.get(position).getUserid() != null)
            {
				intent.putExtra("cloudconstant_userid", listcontacts.get(position).getUserid());
            }
			startActivity(intent);

		}
		else if (type.equals(TYPE_GROUP))
		{
			String code="";
			 // An entry of type GROUP_NUMBER takes the group id from its first member, and any
			 // other entry takes it from its first group info.
			 if(allGroupRecodeVolist.get(position).getType().equals(AllGroupRecodeVo.GROUP_NUMBER))
			 {
				 code=allGroupRecodeVolist.get(position).getGroupMember().get(0).getGroupId();

			 }
			 else
			 {
                 code=allGroupRecodeVolist.get(position).getGroupInfos().get(0).getGroupId();
			 }
			// Opens the chat screen in group mode with the group id and name.
			Intent in = new Intent(AllSerichRecoderPublicActivity.this, ChatActivity.class);
			in.putExtra("cloudconstant_id", code);
			in.putExtra("group_chat",true);
			in.putExtra("cloudconstant_name",allGroupRecodeVolist.get(position).getName());
			startActivity(in);
		}
		//聊天记录
		else if ((type.equals(TYPE_CHAT)))
		{
			if (chatRecodeVoList.get(position).getXmppMessageList().size()>1)//如果有几条聊天记录，进入二级页面
			{
				Intent intent =new Intent(this,SerchChatlistActivity.class);
				// The message list is wrapped again as the only element, the same way InitBaseDate
				// expects to unwrap it.
				ArrayList list=new ArrayList();
				list.add(chatRecodeVoList.get(position).getXmppMessageList());
				intent.putExtra(AllSerichRecoderPublicActivity.KEY,key);
				intent.putExtra(AllSerichRecoderPublicActivity.URL,chatRecodeVoList.get(position).getUrl());
				intent.putExtra(AllSerichRecoderPublicActivity.NAME,chatRecodeVoList.get(position).getName());
				intent.putExtra(AllSerichRecoderPublicActivity.OPT_TYPE,AllSerichRecoderPublicActivity.TYPE_CHAT);
				intent.putParcelableArrayListExtra(AllSerichRecoderPublicActivity.LIST_CHAT, list);
				startActivity(intent);

			}

			else //只有一条聊天记录，进入聊天界面，单聊，群聊
			{
               // An empty group id on the first message marks a one-to-one chat.
               if (TextUtils.isEmpty(((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getGroupId()))//单聊
			   	{
					Intent intent =new Intent(this,ChatActivity.class);
					String reuserid="";
					int contactId=0;

					// OUT means the logged-in user sent the message, so the peer is the receiver;
					// otherwise the peer is the sender.
					if (((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getOrientation().equals(XMPPUtils.MessageOrientationEnum.OUT))
					{
						// An entry whose number is "10000" uses that value as the peer id directly
						// and skips the contact lookup, leaving contactId at 0.
						if (chatRecodeVoList.get(position).getNumber().equals("10000"))//和hotapp聊天
						{   reuserid="10000";
						}
						else
						{
							// Looks up the peer among the logged-in user's contacts to get the
							// contact id sent to the chat screen.
							CloudContact contact = CloudContactManager.getCloudContactByUserId(this, ((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getReceiver(), mLoginUser.getUserId());
							contactId=contact.getContactId();
							reuserid=((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getReceiver();
						}
					}
					else
					{
                        if (chatRecodeVoList.get(position).getNumber().equals("10000"))//和hotapp聊天
                        {   reuserid="10000";
                        }
						else
						{
							CloudContact contact = CloudContactManager.getCloudContactByUserId(this, ((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getSender(), mLoginUser.getUserId());
							contactId=contact.getContactId();
							reuserid=((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getSender();
						}

					}
                    // Loads the conversation with reuserid, passing along the matched messages of
                    // this record.
                    List<XMPPMessage> xmppMessageList = XMPPMessageDataManager.getXMPPMessageList(this, mLoginUser.getUserId(), reuserid, 0, 10000,chatRecodeVoList.get(position).getXmppMessageList());
					int size=xmppMessageList.size();
					// Index of the first message whose content contains the key, or 0 if none
					// match; for contents "hi", "lunch at noon" and "noon ok" with key "noon",
					// index is 1.
					int index=0;
					if (size!=0)
					{
						for (int i=0;i<size;i++)
						{
							String content=xmppMessageList.get(i).getContent();
							if (!TextUtils.isEmpty(content)&&content.contains(key))
							{ index=i;
								break;}
						}
					}

					intent.putExtra("INDEX_NUMBER",index);
					intent.putExtra("chatsize",size);
					// For peer "10000" the display name comes from a string resource, and no
					// contact id is sent.
					if (reuserid.equals("10000"))//和10000聊天
					{
						intent.putExtra("cloudconstant_name",this.getString(R.string.hotapp_team));
					}
					else
					{
						intent.putExtra("cloudconstant_contactid",contactId);
					}
					intent.putExtra("cloudconstant_userid",reuserid);
					this.startActivity(intent);

			   	}
			   else//群聊
			   {
				   // The first message's group id identifies the group chat to open.
				   String code=((XMPPMessage) chatRecodeVoList.get(position).getXmppMessageList().get(0)).getGroupId();
				   Intent in = new Intent(AllSerichRecoderPublicActivity.this, ChatActivity.class);
				   // The same first-match search runs over the group's messages.
				   List<XMPPMessage> xmppMessageList=XMPPMessageDataManager.getGroupMessageList(this, mLoginUser.getUserId(), code, 0, 10000,chatRecodeVoList.get(position).getXmppMessageList());
				   int size=xmppMessageList.size();
				   int index=0;
				   if (size!=0)
				   {
					   for (int i=0;i<size;i++)
					   {
						   String content=xmppMessageList.get(i).getContent();
						   if (!TextUtils.isEmpty(content)&&content.contains(key))
						   { index=i;
							   break;}
					   }
				   }
                  // Carries the same index and size extras as the one-to-one case, plus the group
                  // flag, the group id and the record's name.
                  in.putExtra("INDEX_NUMBER",index);
				  in.putExtra("chatsize",size);
				  in.putExtra("cloudconstant_id", code);
				  in.putExtra("group_chat", true);
				  in.putExtra("cloudconstant_name",chatRecodeVoList.get(position).getName());
				  startActivity(in);
			   }
			}
		}

	}
}
