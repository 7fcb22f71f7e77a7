/*
 * Drives the friend-verification bar inside a ChatActivity, in one of two modes that the isRequest
 * flag picks. setupRequestView offers Block and Add, and setupResponseView offers Deny and Accept
 * with the incoming greeting. Block asks for confirmation, runs
 * ContactOperationUtil.ModBlockAsyncTask and gets its outcome in onModBlockFinish. Add opens
 * FriendRequestActivity, Deny sends a "#Deny#" verify message straight away, and Accept first
 * posts to the server through AcceptFriendAsyncTask.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.bo.RequestVo;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.ContactOperationUtil;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.manager.BlockListDataManager;
import com.lormelix.parser.CommonParser;
import com.lormelix.util.TaldazoHttpUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.NetUtil;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.xmpp.ChatActivity;

import hk.taldazo.common.util.ContextUtils;

import java.util.Map;

import org.json.JSONObject;

public class FriendVerifySeletor implements View.OnClickListener, ContactOperationUtil.OnModBlockListener{

	private ChatActivity chatActivity;
	private View ll_stranger_sel;
	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv_right;
	private TextView tv_left;
	private View ll_right;
	private View ll_left;
	private String name;
	
	private TextView tv_friend_tip;
	/**
	 * Both ids are passed on unchanged to the block task, the accept request and the local contact
	 * updates.
	 */
	private String userid,friendId;

	public FriendVerifySeletor(ChatActivity chatActivity,String userid,String friendId,String name) {
		this.chatActivity = chatActivity;

		ll_stranger_sel = chatActivity.findViewById(R.id.ll_stranger_sel);
		iv_left = (ImageView) chatActivity.findViewById(R.id.iv_left);
		iv_right = (ImageView) chatActivity.findViewById(R.id.iv_right);
		tv_right = (TextView) chatActivity.findViewById(R.id.tv_right);
		tv_left = (TextView) chatActivity.findViewById(R.id.tv_left);
		
		tv_friend_tip = (TextView) chatActivity.findViewById(R.id.tv_friend_tip);
		ll_right = chatActivity.findViewById(R.id.ll_right);
		ll_left = chatActivity.findViewById(R.id.ll_left);
		this.name = name;
		
		this.userid = userid;
		this.friendId = friendId;
	}

	/**
	 * Chosen by whichever setup method ran last; onClick reads it to decide what the left and
	 * right buttons mean.
	 */
	private boolean isRequest = true;

	public void setupRequestView() {
		isRequest = true;
		tv_friend_tip.setVisibility(View.GONE);
		ll_stranger_sel.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.block_icon_up);
		tv_left.setText(chatActivity.getString(R.string.block));
		iv_right.setImageResource(R.drawable.friend_add_icon);
		tv_right.setText(chatActivity.getString(R.string.add));
		ll_left.setEnabled(true);
		ll_right.setEnabled(true);
		ll_right.setOnClickListener(this);
		ll_left.setOnClickListener(this);

	}

	public void setupResponseView(String name,String greeting) {
		isRequest = false;
		ll_stranger_sel.setVisibility(View.VISIBLE);
		tv_friend_tip.setVisibility(View.VISIBLE);
		// A greeting "hello" adds a new line with the greet label followed by "hello"; an empty
		// greeting adds nothing after the pending-request text.
		String greetingLine = !TextUtils.isEmpty(greeting) ? "\n" + chatActivity.getString(R.string.greet) + greeting : greeting;
		tv_friend_tip.setText(chatActivity.getString(R.string.frend_request_ing)+greetingLine);
		iv_left.setImageResource(R.drawable.friend_reject_up);
		tv_left.setText(chatActivity.getString(R.string.deny));
		iv_right.setImageResource(R.drawable.friend_access);
		tv_right.setText(chatActivity.getString(R.string.accept));
		ll_right.setOnClickListener(this);
		ll_left.setOnClickListener(this);

	}
	
	public void showVerifyView(){
		ll_stranger_sel.setVisibility(View.VISIBLE);
	}
	
	public void hideVerifyView(){
		ll_stranger_sel.setVisibility(View.GONE);
		tv_friend_tip.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (isRequest) {
			if (v.getId() == R.id.ll_left) {
				// The block runs only if the dialog's right button is pressed; the true argument
				// tells the task to add the contact to the block list.
				new DialogUtil(chatActivity).showNormal(chatActivity,chatActivity.getString(R.string.block_tip),new DialogUtil.OnDialogclickListenr() {
							@Override
							public void onClickCallBack(boolean isRight) {
								if (isRight) {
									new ContactOperationUtil.ModBlockAsyncTask(chatActivity,userid,friendId,true,FriendVerifySeletor.this)
											.execute();

								}
							}
						});
			} else if (v.getId() == R.id.ll_right) {	
				// The extras match the keys FriendRequestActivity reads, and the "ChatActivity"
				// flag makes that screen reopen ChatActivity after a successful send.
				Intent i = new Intent(chatActivity,FriendRequestActivity.class);
				i.putExtra("ChatActivity", true);
				i.putExtra("cloudconstant_userid", friendId);
				i.putExtra("cloudconstant_name", name);
				chatActivity.startActivity(i);
			}
			return;
		}else{
			if (v.getId() == R.id.ll_left) {
				// Denying makes no server call; only the "#Deny#" verify message is sent through
				// the chat screen.
				chatActivity.sendFriendVerify("","#Deny#");
			} else if (v.getId() == R.id.ll_right) {
				new AcceptFriendAsyncTask().execute();
			}
		}
	}
	
	private class AcceptFriendAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialogUtil.show(chatActivity,null);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				String url = TaldazoHttpUtils.getRequestUrlHTTP(chatActivity,R.string.friend_do_url);
				JSONObject requestJsonData = new JSONObject();
				// The contact's id goes under "userid" and this side's userid under "requestid",
				// with action "accept".
				requestJsonData.put("userid", friendId);
				requestJsonData.put("requestid", userid);          
				requestJsonData.put("action", "accept");
				RequestVo vo = new RequestVo(url, requestJsonData,new CommonParser());
				Map<String, Object> resultMap = (Map<String, Object>) NetUtil.httpJsonPost(chatActivity, vo);
				if (resultMap != null){
					String result =  (String)resultMap.get("result");
					if ("success".equals(result)){
						return true;
					}else {
						return false;
					}
					
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			ProgressDialogUtil.hide();
			// On failure only a toast is shown. On success the stored request is deleted and the
			// contact becomes a friend locally before the "#Accept#" message is sent.
			if (!result){
				ContextUtils.showToast(chatActivity, R.string.accept_friend_fail);
			}else{
				XMPPMessageDataManager.delReposneRequest(chatActivity, friendId);
				CloudContactManager.updateIdentityToFriend(chatActivity, friendId, userid);
				chatActivity.sendFriendVerify("","#Accept#");
			
			}
		}

	}

	@Override
	public void onModBlockFinish(String userid, String buddyid, Boolean isAdd,
			Boolean result) {
		// The outcome of the block task; on failure nothing local changes and only a toast
		// appears.
		if (!result){
			ContextUtils.showToast(chatActivity, R.string.block_fail);
		}else{
			ContextUtils.showToast(chatActivity, R.string.block_success);
			// Clears this contact's messages from both the normal message store and the message
			// log before the block is recorded.
			XMPPMessageDataManager.deleteNormalContactMessage(chatActivity,userid, buddyid);
			XMPPMessageDataManager.deleteMessageLogByRosterNumber(chatActivity,userid, buddyid);

		    CloudContact contact = CloudContactManager.getAllIdentityContactByUserId(chatActivity,buddyid, userid);
			// A contact with no stored record still gets a block entry, built from buddyid and the
			// name given to the constructor.
			if (contact == null){
				contact = new CloudContact();
				contact.setUserid(buddyid);
				contact.setUsername(name);
			}
			BlockListDataManager.insertOrupdateBlock(chatActivity, contact);
            
            // Closes the chat, since the blocked contact's conversation has just been deleted.
            chatActivity.finish();
		}
	}

}
