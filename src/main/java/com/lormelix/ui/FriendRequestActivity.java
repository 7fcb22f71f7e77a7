/*
 * Lets the user write a friend-request note for one contact and send it as a verify-type chat
 * message. The launching Intent supplies the contact id and name, and the Send button runs send().
 * send() builds the outgoing message and hands it to SendMessageAsyncTask. That task parks the
 * message in NewXmppMessage before passing it to NetUtils.YunXinImSend, so requestCallback can
 * later stamp its status, store it locally, and either finish with a result or open ChatActivity.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.config.Configuration;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.ProgressDialogUtil;
import com.lormelix.xmpp.ChatActivity;
import com.lormelix.xmpp.NetUtils;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;
import com.netease.nimlib.sdk.RequestCallback;
import com.umeng.analytics.MobclickAgent;
import com.utils.EzyCloudLogManager;

import java.util.Date;

/**
 * Listens to clicks on the send, back and clear views, and to edits of the text box so the clear
 * button shows only when there is text.
 */
public class FriendRequestActivity extends ActivityBase implements View.OnClickListener,  TextWatcher{
	
	private EditText et_text;
	private TextView tv_send;
	private ImageView btn_back;
	private ImageView btn_clear;
	private String friendId = "";
	private String name = "";
	private Configuration configuration;
	/**
	 * Shared between SendMessageAsyncTask and requestCallback: it is set just before the send call
	 * and read by each callback method, so it is null until the first send passes the network
	 * check.
	 */
	private XMPPMessage NewXmppMessage;
	
	public static final String EXTRA_CONTENT = "content";
	public static final int RESULT_CANCEL = 4;
	/**
	 * Holds 5, not the framework's Activity.RESULT_OK of -1, so a caller checking this screen's
	 * result must compare against this constant.
	 */
	public static final int RESULT_OK = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_request);
		configuration=new AndroidConfiguration(this);
		// Both extras are required; FriendVerifySeletor supplies them under these exact keys
		// together with the "ChatActivity" flag read later.
		friendId = getIntent().getExtras().getString("cloudconstant_userid");
		name = getIntent().getExtras().getString("cloudconstant_name");
		setupView();
	}

	public void setupView() {
		et_text = (EditText) findViewById(R.id.et_text);
		et_text.addTextChangedListener(this);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		btn_clear = (ImageView) findViewById(R.id.bt_clear);
		btn_clear.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_send){
			// Records an analytics event on every tap, even if send() then stops for lack of a
			// network.
			MobclickAgent.onEvent(FriendRequestActivity.this, "add_friends");
			send(et_text.getText().toString());
		}else if (v.getId() == R.id.btn_back){
			finish();
		}else if (v.getId() == R.id.bt_clear){
			et_text.setText("");
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}

	@Override
	public void afterTextChanged(Editable edit) {
		// Hides the clear button for empty text and shows it otherwise, so clearing the field with
		// it also hides it again through this same listener.
		if (edit.toString().equals("")){
			btn_clear.setVisibility(View.GONE);
		}else {
			btn_clear.setVisibility(View.VISIBLE);
		}
	}
	
	  /**
	   * Checks the network once on the UI thread so an offline tap shows a toast without opening
	   * the progress dialog; the task checks again in the background.
	   */
	  private void send(String content) {
		  if (!AppContextUtils.getNetWorkSate(this)){
				AppContextUtils.showToast(this, R.string.nonetwordremindtext);
				return;
			}
        
          Date sendMsgDate = new Date();
      		// The same Date is used as both the local and server time, so the stored message sorts
      		// by the moment Send was tapped.
      		XMPPMessage xmppMessage = new XMPPMessage(XMPPUtils.MessageOrientationEnum.OUT,sendMsgDate);
      		xmppMessage.setServerDateTime(sendMsgDate);
      		// The typed note gets the "#Request#" prefix, so a note "hi" is sent as "#Request#hi";
      		// an empty note still sends just the prefix.
      		xmppMessage.setContent("#Request#"+content);
      		xmppMessage.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
      		xmppMessage.setTitle("");
      		xmppMessage.setSender(LoginUserManager.getLoginedUserId(configuration));
      		xmppMessage.setSenderName(LoginUserManager.getLoginedUser(configuration).getUserName());
      		xmppMessage.setReceiver(friendId);
      		xmppMessage.setGroupId(null);
      		// VERIFY marks this as a friend-verification packet rather than an ordinary chat
      		// message, and SENDING is its status until a callback replaces it.
      		xmppMessage.setType(XMPPUtils.PacketTypeEnum.VERIFY);
      		xmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDING);

            new SendMessageAsyncTask(xmppMessage).execute();
      }
	  
	  /**
	   * The progress dialog shown here is hidden by requestCallback, or by onPostExecute when the
	   * network was unavailable.
	   */
	  private class SendMessageAsyncTask extends AsyncTask<Void,Void,Void> {
			XMPPMessage xmppMessage;
            /**
             * Written in doInBackground and read in onPostExecute; it is the only way the UI
             * thread learns that the send was skipped.
             */
            boolean isNetWorkUnavailable = false;

			public SendMessageAsyncTask (XMPPMessage msg){
				xmppMessage = msg;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ProgressDialogUtil.show(FriendRequestActivity.this,null);
			}

			@Override
			protected Void doInBackground(Void... params) {
               // The connection may have dropped since send() checked it; in that case nothing is
               // sent and onPostExecute reports it.
               if (!AppContextUtils.getNetWorkSate(FriendRequestActivity.this)){
            	   isNetWorkUnavailable = true;
            	   return null;
               }
               // Must be assigned before the send call, because every requestCallback method
               // dereferences NewXmppMessage.
               NewXmppMessage = xmppMessage;
	              // The outcome is delivered to requestCallback, not to this task, which is why
	              // onPostExecute deals only with the offline case.
	              NetUtils.YunXinImSend(FriendRequestActivity.this,xmppMessage,requestCallback);
	             return null; 
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (isNetWorkUnavailable){
					ProgressDialogUtil.hide();
					AppContextUtils.showToast(FriendRequestActivity.this, R.string.nonetwordremindtext);
				}
			
			}
			
		}
	  
	  /**
	   * Each of the three methods hides the progress dialog and stamps the message's final status.
	   * Each clears the server message id, then stores the message through both insertMessage and
	   * addMessageAsync under the logged-in user and the contact name. Finally each picks the
	   * toast and navigation from that status.
	   */
	  private RequestCallback requestCallback = new RequestCallback() {
		    @Override
		    public void onSuccess(Object param) {
		    	EzyCloudLogManager.defaultLogImpl.i("NIM","[success] send message");
		    	ProgressDialogUtil.hide();
		    	NewXmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.SENDED);
		    	NewXmppMessage.setServerMessageId("");
		    	XMPPMessageDataManager.insertMessage(FriendRequestActivity.this,
						LoginUserManager.getLoginedUserId(configuration), null,
						NewXmppMessage, 0,name);
		    	XMPPMessageDataManager.addMessageAsync(FriendRequestActivity.this,
						LoginUserManager.getLoginedUserId(configuration), null,
						NewXmppMessage, 0,name);
				// The status was set to SENDED a few lines above, so this branch is the one taken
				// on success.
				if (NewXmppMessage.getSendStatus().equals(XMPPUtils.MessageStatusEnum.SENDED)) {
					// Content starting with "#block#" is cut down to just that marker and gets the
					// sent-and-rejected toast; any other content gets the plain request-sent
					// toast.
					if(NewXmppMessage.getContent().startsWith("#block#")){
						NewXmppMessage.setContent("#block#");
						Toast.makeText(FriendRequestActivity.this, getString(R.string.friend_msg_sentandreject), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(FriendRequestActivity.this, getString(R.string.friend_request_send), Toast.LENGTH_LONG).show();
					}
                    Intent i = new Intent();
                    i.putExtra("xmppMessage", NewXmppMessage);
                    // When opened from the chat screen, the message goes to a new ChatActivity
                    // with the "friendRequst" flag and this screen stays open. Otherwise it is
                    // returned to the caller with RESULT_OK (5) and this screen finishes.
                    if (getIntent().getBooleanExtra("ChatActivity", false)){
                    	i.putExtra("friendRequst", true);
                    	i.setClass(FriendRequestActivity.this, ChatActivity.class);
                    	startActivity(i);
                    }else {
                    setResult(RESULT_OK, i);
                    finish();
                    }
				} else {
					Toast.makeText(FriendRequestActivity.this, getString(R.string.friend_send_fail), Toast.LENGTH_LONG).show();
				}
		    }

		    @Override
		    public void onFailed(int code) {
		    	EzyCloudLogManager.defaultLogImpl.i("NIM","[failed] send message");
		    	ProgressDialogUtil.hide();
		    		// With the status set to FAILED, the SENDED check below does not match, so a
		    		// failed send stores the message and shows only the failure toast.
		    		NewXmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.FAILED);
		    		NewXmppMessage.setServerMessageId("");
			    	XMPPMessageDataManager.insertMessage(FriendRequestActivity.this,
							LoginUserManager.getLoginedUserId(configuration), null,
							NewXmppMessage, 0,name);
			    	XMPPMessageDataManager.addMessageAsync(FriendRequestActivity.this,
							LoginUserManager.getLoginedUserId(configuration), null,
							NewXmppMessage, 0,name);
					if (NewXmppMessage.getSendStatus().equals(XMPPUtils.MessageStatusEnum.SENDED)) {
						if(NewXmppMessage.getContent().startsWith("#block#")){
							NewXmppMessage.setContent("#block#");
							Toast.makeText(FriendRequestActivity.this, getString(R.string.friend_msg_sentandreject), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(FriendRequestActivity.this, getString(R.string.friend_request_send), Toast.LENGTH_LONG).show();
						}
	                    Intent i = new Intent();
	                    i.putExtra("xmppMessage", NewXmppMessage);
	                    if (getIntent().getBooleanExtra("ChatActivity", false)){
	                    	i.putExtra("friendRequst", true);
	                    	i.setClass(FriendRequestActivity.this, ChatActivity.class);
	                    	startActivity(i);
	                    }else {
	                    setResult(RESULT_OK, i);
	                    finish();
	                    }
					} else {
						Toast.makeText(FriendRequestActivity.this, getString(R.string.friend_send_fail), Toast.LENGTH_LONG).show();
					}
		    }

		    @Override
		    public void onException(Throwable exception) {
		    	EzyCloudLogManager.defaultLogImpl.printErrStackTrace("NIM", exception, "[exception] send message");
		    	ProgressDialogUtil.hide();
       		// As in onFailed, the FAILED status sends control to the failure toast after the
       		// message is stored; the exception is logged with its stack trace first.
       		NewXmppMessage.setSendStatus(XMPPUtils.MessageStatusEnum.FAILED);
       		NewXmppMessage.setServerMessageId("");
	    	XMPPMessageDataManager.insertMessage(FriendRequestActivity.this,
					LoginUserManager.getLoginedUserId(configuration), null,
					NewXmppMessage, 0,name);
	    	XMPPMessageDataManager.addMessageAsync(FriendRequestActivity.this,
					LoginUserManager.getLoginedUserId(configuration), null,
					NewXmppMessage, 0,name);
	    	if (NewXmppMessage.getSendStatus().equals(XMPPUtils.MessageStatusEnum.SENDED)) {
				if(NewXmppMessage.getContent().startsWith("#block#")){
					NewXmppMessage.setContent("#block#");
					Toast.makeText(FriendRequestActivity.this, getString(R.string.friend_msg_sentandreject), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(FriendRequestActivity.this, getString(R.string.friend_request_send), Toast.LENGTH_LONG).show();
				}
                Intent i = new Intent();
                i.putExtra("xmppMessage", NewXmppMessage);
                if (getIntent().getBooleanExtra("ChatActivity", false)){
                	i.putExtra("friendRequst", true);
                	i.setClass(FriendRequestActivity.this, ChatActivity.class);
                	startActivity(i);
                }else {
                setResult(RESULT_OK, i);
                finish();
                }
			} else {
				Toast.makeText(FriendRequestActivity.this, getString(R.string.friend_send_fail), Toast.LENGTH_LONG).show();
			}
		    	
		    }
		};
}
