/*
 * Runs keyword searches over local contacts, groups, group members and chat messages, each on its
 * own AsyncTask, and reports every outcome through the single OnSerchLister. The constructor loads
 * the logged-in user once, and each background query uses that user's id. The group-member search
 * runs in two stages. GetgroupAll loads the user's groups, and its onPostExecute starts
 * GetGroupUserName, which filters matched members down to those groups. The chat search groups
 * matching messages into one ChatRecodeVo per chat number through CombinationChatRecode1. Results
 * reach the listener in onPostExecute, so any listener set before a task finishes gets them.
 */
package com.lormelix.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.AllGroupRecodeVo;
import com.lormelix.bo.ChatRecodeVo;
import com.lormelix.bo.GroupInfo;
import com.lormelix.bo.GroupMember;
import com.lormelix.bo.User;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.GroupDataManager;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.xmpp.XMPPMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的类
 */
public class AllSerchDataBaseUtile {
	public static String TAG="AllSerchDataBaseUtile";
	private AndroidConfiguration configuration;
	/**
	 * Must be non-null by the time a task runs, because each doInBackground except the member
	 * query calls getUserId on it.
	 */
	private User mLoginUser; 
	/**
	 * Null-checked before every callback. If no listener is set, finished results are dropped
	 * silently.
	 */
	private OnSerchLister onSerchLister;
	/**
	 * The constructor's context. CombinationChatRecode1 uses it for fallback chat names, while
	 * each search passes its own context to the data managers.
	 */
	private Context context;


	/**
	 * 搜索结果的监听
	 * @param onSerchLister
	 */
	public void setOnSerchLister(OnSerchLister onSerchLister) {
		// Holds one listener; a new call replaces the previous one.
		this.onSerchLister = onSerchLister;
	}

	/**
	 * 搜索结果的回调
	 */
	public interface OnSerchLister{
		/**
		 * In every callback, success is false when the query returned null, and then the list
		 * argument is null.
		 */
		void OnSerchContactBack(List<CloudContact> cloudContacts, boolean success);
		void OnGroupNameBack(List<AllGroupRecodeVo> allGroupRecodeVoList, boolean success);
		void OnGroupUseridAndUsernameBack(List<GroupInfo> groupinfolist, List<GroupMember> groupmemberlist, boolean success);
		void OnChatSerchBack(List<ChatRecodeVo> chatRecodeVoList, boolean success);	
	}

	/**
	 * The login user is read once here, so a later login change is not seen by this instance.
	 */
	public AllSerchDataBaseUtile(Context context) {
		super();
		this.configuration = new AndroidConfiguration(context);
		this.context=context;
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
	}

	/**
	 * 根据key 获取通讯录的数据
	 *
	 */
	public void GetContents(Context context, String in) {

		// Each call starts a separate task, and nothing cancels an earlier search that is still
		// running.
		new GetContactsAsy(context, in).execute();
	}


	private class GetContactsAsy extends AsyncTask<Void, Void, List<CloudContact>> {
		private Context context;
		private String page_key;
		GetContactsAsy(Context context, String page_key) {
			this.context = context;
			this.page_key = page_key;
		}

		@Override
		protected List<CloudContact> doInBackground(Void... unused) {
			// Runs off the main thread. The data manager matches page_key against contacts of the
			// logged-in user.
			List<CloudContact> cloudContacts =CloudContactManager. GetContactLikeByKey(
					context, page_key ,mLoginUser.getUserId());
			return cloudContacts;
		}

		@Override
		protected void onPostExecute(List<CloudContact> result) {
			// A non-null but empty list still counts as success here.
			if (result != null) {							
				if (onSerchLister!=null) {
					onSerchLister.OnSerchContactBack(result, true);
				}
			}else {
				if (onSerchLister!=null) {
					onSerchLister.OnSerchContactBack(result, false);
				}
			}
		}
	}

	/**
	 * 发送开启获取群名称的线程
	 * @param context
	 * @param in
	 */
	public void GetGroupName(Context context, String in) {
		// Starts a group-name search; its result arrives through OnGroupNameBack.
		new GetGroupNamesAsy(context, in).execute();

	}


	private class GetGroupNamesAsy extends
	AsyncTask<Void, Void, List<AllGroupRecodeVo>> {
		private Context context;
		private String page_key;
		GetGroupNamesAsy(Context context, String page_key) {
			this.context = context;
			this.page_key = page_key;
		}

		@Override
		protected List<AllGroupRecodeVo> doInBackground(Void... unused) {
			// Unlike the contact query, the user id comes before the key here.
			List<AllGroupRecodeVo>  allGroupRecodeVoList = GroupDataManager
					.GetAllGroup(context, mLoginUser.getUserId(), page_key);			
			return allGroupRecodeVoList;
		}

		@Override
		protected void onPostExecute(List<AllGroupRecodeVo> result) {
			if (result!=null) {				
				if (onSerchLister!=null) {
					onSerchLister.OnGroupNameBack(result, true);
				}
			}else {
				if (onSerchLister!=null) {
					onSerchLister.OnGroupNameBack(result, false);
				}
			}

		}



	}
	/**
	 * 发送开启获取包含群成员名称的线程
	 * @param context
	 * @param in
	 */
	public void GetGroupUserName(Context context, List<GroupInfo> tmpgroupInfos,String in) {
		// Public entry for the member stage. GetGroupallAsy also calls it with the group list it
		// loaded.
		new GetGroupUserNameAsy(context, tmpgroupInfos,in).execute();
	}


	private class GetGroupUserNameAsy extends AsyncTask<Void, Void, List<GroupMember>> {
		private Context context;
		private String page_key;
		private List<GroupInfo> GroupInfos;
		GetGroupUserNameAsy(Context context, List<GroupInfo> GroupInfos, String page_key) {
			this.context = context;
			this.page_key = page_key;
			this.GroupInfos = GroupInfos;
		}

		@Override
		protected List<GroupMember> doInBackground(Void... params) {
			// This query takes only the key and no user id. Limiting results to the user's groups
			// happens afterwards in GetgroupMembers.
			List<GroupMember> groupMembers =GroupDataManager. getSerchGroupMember(context, page_key);
			return groupMembers;
		}
		@Override
		protected void onPostExecute(List<GroupMember> result) {
			if (result!=null) {				
				List<GroupMember> NewGroupNumber = new ArrayList<>();
				// Replaces the empty list above with only the members whose group appears in
				// GroupInfos.
				NewGroupNumber = GetgroupMembers(GroupInfos,result);
				if (onSerchLister!=null) {
					// Reports the full group list along with the filtered members, and stays true
					// even when no member survived the filter.
					onSerchLister.OnGroupUseridAndUsernameBack(GroupInfos,NewGroupNumber, true);
				}
			}else {
				if (onSerchLister!=null) {
					// On failure the group list is also sent as null, even though the groups had
					// loaded.
					onSerchLister.OnGroupUseridAndUsernameBack(null,result, false);
				}
			}

		}
	}

	/**
	 * Matches each member to groups by group id, stamps the matching group's name onto the member
	 * object in place, and collects it. The output follows group order first, then member order.
	 * For example, groups [A, B] and members [m1 in B, m2 in A, m3 in C] give [m2, m1], and m3 is
	 * dropped. A member is added once for each GroupInfo entry with its id, and every GroupInfo
	 * needs a non-null group id for equals.
	 */
	public List<GroupMember> GetgroupMembers(List<GroupInfo> GroupInfos, List<GroupMember> groupMembers) {
		List<GroupMember> newgroupMembers = new ArrayList<>();//包含所有的有名称的
		for (int i = 0; i < GroupInfos.size(); i++) {
			for (int j = 0; j < groupMembers.size(); j++) {
				if ((GroupInfos.get(i).getGroupId()).equals(groupMembers.get(j).getGroupId())) {
					groupMembers.get(j).setGroupName(GroupInfos.get(i).getName());
					newgroupMembers.add(groupMembers.get(j));
				}
			}
		}
		return newgroupMembers;
	}

	/**
	 * 发送开启获群列表的线程
	 * @param context
	 * @param in
	 */
	public void GetgroupAll(Context context, String in) {
		// Entry point for the member search. The result comes only through
		// OnGroupUseridAndUsernameBack, from this task on failure or from the second stage.
		new GetGroupallAsy(context, in).execute();
	}


	private class GetGroupallAsy extends AsyncTask<Void, Void, List<GroupInfo>> {
		private Context context;
		private String page_key;
		GetGroupallAsy(Context context, String page_key) {
			this.context = context;
			this.page_key = page_key;
		}
		@Override
		protected List<GroupInfo> doInBackground(Void... params) {
			// Loads all of the user's groups regardless of the key. page_key is only carried on to
			// the member stage.
			List<GroupInfo> groupinfolist =GroupDataManager. getGroupInfoList(context, mLoginUser.getUserId());
			return groupinfolist;
		}

		@Override
		protected void onPostExecute(List<GroupInfo> result) {
			if (result!=null) {			
				// Chains into the member stage with the same key. Because this runs in
				// onPostExecute, the second task is started from the main thread.
				GetGroupUserName(context, result, page_key);	
			}else {
				if (onSerchLister!=null) {
					onSerchLister.OnGroupUseridAndUsernameBack(result,null, false);
				}
			}

		}

	}

	/**
	 * 获取聊天列表的数据
	 *
	 */
	public void GetChatAll(Context context, String in) {
		// Starts a chat-message search; its grouped result arrives through OnChatSerchBack.
		new GetChatLikeAsy(context, in).execute();

	}


	private class GetChatLikeAsy extends AsyncTask<Void, Void, List<XMPPMessage>> {
		private Context context;
		private String page_key;
		GetChatLikeAsy(Context context, String page_key) {
			this.context = context;
			this.page_key = page_key;
		}
		@Override
		protected List<XMPPMessage> doInBackground(Void... params) {
			// Fetches every message of the logged-in user that matches page_key.
			List<XMPPMessage> xmppMessageList = XMPPMessageDataManager.GetAllChatRecode( context,mLoginUser.getUserId() ,page_key);
			return xmppMessageList;
		}

		@Override
		protected void onPostExecute(List<XMPPMessage> result) {
			if (result!=null) {
				List<ChatRecodeVo> chatRecodeVoList = new ArrayList<>();
				// Turns the flat message list into one record per chat number.
				chatRecodeVoList = CombinationChatRecode1(result);				
				// Unlike the other searches, an empty grouped result counts as failure and is
				// reported with a null list.
				if (chatRecodeVoList!=null&&chatRecodeVoList.size()>0) {
					if (onSerchLister!=null) {
						onSerchLister.OnChatSerchBack(chatRecodeVoList, true);
					}
				}else {
					if (onSerchLister!=null) {
						onSerchLister.OnChatSerchBack(null, false);
					}
				}					
			}else {
				if (onSerchLister!=null) {
					onSerchLister.OnChatSerchBack(null, false);
				}
			}

		}
	}

	/**
	 * Adds one record for every (i, j) pair, so n messages give n×n records, each numbered "1" and
	 * holding a single message. A record holds message j when receivers match, otherwise message
	 * i. For example, receivers [X, Y] give records for messages 0, 0, 1, 1. Receivers must be
	 * non-null.
	 */
	public List<ChatRecodeVo> CombinationChatRecode(List<XMPPMessage> xmppMessageList) {
		List <ChatRecodeVo> chatRecodeVoList =new ArrayList<>();	
		for (int  i = 0; i< xmppMessageList.size(); i++) {
			String number =xmppMessageList.get(i).getReceiver();
			for (int  j = 0; j < xmppMessageList.size(); j++) {
				if (number.equals(xmppMessageList.get(j).getReceiver())) {
					ChatRecodeVo chatRecodeVo =new ChatRecodeVo();
					chatRecodeVo.setName(xmppMessageList.get(j).getReceiverName());
					chatRecodeVo.setNumber("1");
					List<XMPPMessage> xmppMessages = new ArrayList<>();	
					xmppMessages.add(xmppMessageList.get(j));
					chatRecodeVo.setXmppMessageList(xmppMessages);			
					chatRecodeVoList.add(chatRecodeVo);
				} else {
					ChatRecodeVo chatRecodeVo =new ChatRecodeVo();
					chatRecodeVo.setName(xmppMessageList.get(i).getReceiverName());
					chatRecodeVo.setNumber("1");
					List<XMPPMessage> xmppMessages = new ArrayList<>();	
					xmppMessages.add(xmppMessageList.get(i));
					chatRecodeVo.setXmppMessageList(xmppMessages);			
					chatRecodeVoList.add(chatRecodeVo);
				}


			}

		}
		return chatRecodeVoList;
	}	

	/**
	 * Groups messages by chat number in order of first appearance, appending later messages in
	 * input order. For example, chat numbers [a, b, a] give records a:[m0, m2] and b:[m1]. Only a
	 * chat's first message sets the record's name, number and url.
	 */
	public List<ChatRecodeVo> CombinationChatRecode1(List<XMPPMessage> xmppMessageList) {
		List <ChatRecodeVo> chatRecodeVoList =new ArrayList<>();	
		List<XMPPMessage> xmppMessages = new ArrayList<>();	
		boolean matched = false;
		for (int  i = 0; i< xmppMessageList.size(); i++) {
			ChatRecodeVo chatRecodeVo =new ChatRecodeVo();	 											
			// While no record exists yet, the first message takes the else branch and always
			// creates one.
			if (chatRecodeVoList!=null&&chatRecodeVoList.size()>0) {
				for (int j = 0; j < chatRecodeVoList.size(); j++) {
					// Records are created only when no match exists, so each non-null number
					// appears at most once. A record with a null number never matches, so each
					// message whose chat number is null gets its own record.
					if (chatRecodeVoList.get(j).getNumber()!=null&&chatRecodeVoList.get(j).getNumber().equals(xmppMessageList.get(i).getChatnumber())) {
						xmppMessages = new ArrayList<>();	
						xmppMessages.add(xmppMessageList.get(i));	
						// Appends to the record's existing list in place, so earlier messages of
						// that chat are kept.
						List<XMPPMessage> xmppMessages1 = chatRecodeVoList.get(j).getXmppMessageList();
						xmppMessages1.add(xmppMessageList.get(i));
						chatRecodeVoList.get(j).setXmppMessageList(xmppMessages1);
						matched = true;											
					}										
				}
				// Only the first message of a chat sets the record's name, number and url. matched
				// is reset either way, so the next message starts unmatched.
				if (!matched) {	
					// Name fallback: use chatname if it is non-empty. Otherwise use web_my_pc when
					// receiver equals sender, groupchat when a group id is set, and chat_unkonw in
					// all other cases. When chatname is empty, receiver must be non-null.
					String name="";
					if (TextUtils.isEmpty(xmppMessageList.get(i).getChatname())) {
						if(xmppMessageList.get(i).getReceiver().equals(xmppMessageList.get(i).getSender()))
						{
							name=context.getString(R.string.web_my_pc);
						}else {							
							if (!TextUtils.isEmpty(xmppMessageList.get(i).getGroupId())) {
								name=context.getString(R.string.groupchat);	
							}else {
								name=context.getString(R.string.chat_unkonw);
							}
						}
					}else {
						name=xmppMessageList.get(i).getChatname();
					}
					chatRecodeVo.setName(name);
					chatRecodeVo.setNumber(xmppMessageList.get(i).getChatnumber());
					chatRecodeVo.setUrl(xmppMessageList.get(i).getChaturl());
					xmppMessages = new ArrayList<>();	
					xmppMessages.add(xmppMessageList.get(i));	
					chatRecodeVo.setXmppMessageList(xmppMessages);	
					chatRecodeVoList.add(chatRecodeVo);
					matched = false;
				}else {
					matched = false;
				}
			}else {
				// Repeats the naming and record setup used above for the very first message, so
				// any change must be made in both places.
				String name="";
				if (TextUtils.isEmpty(xmppMessageList.get(i).getChatname())) {
					if(xmppMessageList.get(i).getReceiver().equals(xmppMessageList.get(i).getSender()))
					{
						name=context.getString(R.string.web_my_pc);
					}else {							
						if (!TextUtils.isEmpty(xmppMessageList.get(i).getGroupId())) {
							name=context.getString(R.string.groupchat);	
						}else {
							name=context.getString(R.string.chat_unkonw);
						}
					}
				}else {
					name=xmppMessageList.get(i).getChatname();
				}
				chatRecodeVo.setName(name);
				chatRecodeVo.setNumber(xmppMessageList.get(i).getChatnumber());
				xmppMessages = new ArrayList<>();	
				xmppMessages.add(xmppMessageList.get(i));	
				chatRecodeVo.setXmppMessageList(xmppMessages);	
				chatRecodeVo.setUrl(xmppMessageList.get(i).getChaturl());
				chatRecodeVoList.add(chatRecodeVo);
			}							
		}
		return chatRecodeVoList;
	}	

}
