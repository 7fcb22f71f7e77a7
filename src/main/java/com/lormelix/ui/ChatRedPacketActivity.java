/*
 * Lets the logged-in user send a red packet, with an amount, a payment password and an optional
 * blessing, to the user named in the launching intent. onCreate reads the intent extras and the
 * login user, then binds the views. The send button checks the amount and the password and opens a
 * confirmation dialog, whose confirm calls AdvSearchUserUtil.SenRedPacket. The result comes back
 * through the AdvSearchUser callbacks: success shows a dialog that opens ChatActivity with the
 * amount and blessing, and failure shows a dialog that closes the screen. exchangeNum and packet
 * are set before the send and read again when ChatActivity is started.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.contacts.CloudContact;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AdvSearchUserUtil;
import com.lormelix.util.AdvSearchUserUtil.AdvSearchUser;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.DialogUtil.OnDialogclickListenr;
import com.lormelix.xmpp.ChatActivity;

public class ChatRedPacketActivity extends BaseActivity implements
		OnClickListener, AdvSearchUser {
	private static final String TAG = "ChatRedPacketActivity";
	/**
	 * Keys of the extras read in InitBaseData; REDPACKET_NUMBER and REDPACKET_USERNAME label the
	 * extras handed to ChatActivity after a successful send.
	 */
	public static String USER_ID = "userid";
	public static String USER_NAME = "user_name";
	public static String USER_BALANCE = "user_balance";
	public static String USER_ISEXCHANGE = "user_isexchange";
	public static String REDPACKET_NUMBER = "chatredpackt_number";
	public static String REDPACKET_USERNAME = "chatredpackt_username";
	public static String REDPACKET_REUSERNAME = "chatredpackt_reusername";
	public static String REDPACKET_TIME = "chatredpackt_time";
	
	private Button chatredpackt_sue_bt;
	private ImageView back;
	private EditText chatredpackt_number_et;
	private ImageView chattransfer_iv_icon;
	private EditText et_exchange_password,chatredpackt_blessing_language;
	private AdvSearchUserUtil advSearchUserUtil;
	/**
	 * Transfername starts as "name(id)" built from the intent and is replaced only in
	 * AdvSearchUserSuccessCallBack, which is also the only place transfer_phone is assigned.
	 */
	private String transfer_userid, transfer_username, user_name, Transfername,
			balance, user_exchange, transfer_phone;
	private double src_coin;
	private AndroidConfiguration configuration;
	private User mLoginUser;
	/**
	 * Parsed amount, set in onExchangeClick and read again both by the send call and by
	 * SendToChatActivity.
	 */
	private double exchangeNum;
	/**
	 * Both are captured when the dialog is confirmed; packet holds the blessing, which
	 * ChatActivity later receives under REDPACKET_USERNAME.
	 */
	private String paypwd,packet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatredpackt);
		// Intent and login data are loaded before the views are bound; InitData does nothing on
		// this screen.
		InitBaseData();
		InitView();
		InitData();
	}

	public void InitBaseData() {
		// getExtras() is dereferenced directly, so the launching intent must carry a Bundle. A
		// missing or empty balance leaves src_coin at 0; otherwise it is parsed after trimming, so
		// " 12.5 " gives 12.5.
		transfer_userid = getIntent().getExtras().getString(USER_ID);
		transfer_username = getIntent().getExtras().getString(USER_NAME);
		balance = getIntent().getExtras().getString(USER_BALANCE);
		user_exchange = getIntent().getExtras().getString(USER_ISEXCHANGE);
		if (!TextUtils.isEmpty(balance)) {
			src_coin = Double.parseDouble(balance.trim());
		} else {
			src_coin = 0;
		}
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		// Labels in "name(id)" form, used as the first two arguments of the confirmation text.
		user_name = mLoginUser.getUserName() + "(" + mLoginUser.getUserId()
				+ ")";
		Transfername = transfer_username + "(" + transfer_userid + ")";
		advSearchUserUtil = new AdvSearchUserUtil(this);
		// Registers this activity as the listener so the send result reaches
		// ChatSendRedPacketSuccessBack or ChatSendRedPacketFaluireBack.
		advSearchUserUtil.setAdvSearchUser(this);
	}

	public void InitData() {

	}

	public void InitView() {
		chatredpackt_sue_bt = (Button) findViewById(R.id.chatredpackt_sue_bt);
		chatredpackt_sue_bt.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		chatredpackt_number_et = (EditText) findViewById(R.id.chatredpackt_number_et);
		chattransfer_iv_icon = (ImageView) findViewById(R.id.chattransfer_iv_icon);
		et_exchange_password = (EditText) findViewById(R.id.et_exchange_password);
		//红包祝福语
		chatredpackt_blessing_language = (EditText) findViewById(R.id.chatredpackt_blessing_language);
		// 避免输入.开头
		chatredpackt_number_et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps at most two decimals: in "12.345" the dot is at index 2 and 6 - 1 - 2 = 3
				// > 2, so the text becomes "12.34" with the cursor at its end. setText calls this
				// watcher again with the shorter text, which then passes through unchanged.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						chatredpackt_number_et.setText(s);
						chatredpackt_number_et.setSelection(s
								.length());
					}
				}
				// substring(0) is the whole trimmed text, so this matches only a lone "."; it
				// becomes "0." with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					chatredpackt_number_et.setText(s);
					chatredpackt_number_et.setSelection(2);
				}
				// Stops leading zeros: "05" is cut back to "0", while "0.5" passes because its
				// second character is the dot.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						chatredpackt_number_et.setText(s
								.subSequence(0, 1));
						chatredpackt_number_et.setSelection(1);
						return;
					}
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Empty text and zero written as "0", "0.", "0.0" or "0.00" are rejected before parsing. Unlike the
	 * transfer screen, this one opens the dialog directly, with no user search first.
	 */
	public void onExchangeClick() {
		String str = chatredpackt_number_et.getText().toString().trim();
		if (str != null && !str.equals("")) {
			// These are the zero forms the watcher still allows; each is rejected with a short
			// toast before any parsing.
			if (str.equals("0") || str.equals("0.") || str.equals("0.0") || str.equals("0.00")) {
				Toast.makeText(ChatRedPacketActivity.this,
						getResources().getString(R.string.exchange_iszero),
						Toast.LENGTH_SHORT).show();
				return;
			}
			exchangeNum = Double.parseDouble(str);
			
			// Only a non-empty password opens the dialog; otherwise a long toast asks for it and
			// nothing is sent.
			if (!TextUtils.isEmpty(et_exchange_password.getText().toString())) {
				showExchangeDialog();
			} else {
				Toast.makeText(ChatRedPacketActivity.this,
						getString(R.string.exchange_transfer_paw),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(ChatRedPacketActivity.this,
					getResources().getString(R.string.exchange_isenty),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showExchangeDialog() {
		// The confirmation text fills redpackct_showtex with the sender label, the receiver label
		// and the raw trimmed amount text, not the parsed exchangeNum.
		String tips = getString(R.string.redpackct_showtex, user_name,
				Transfername, chatredpackt_number_et.getText().toString()
						.trim());
		DialogUtil.showNormalDialogActivity(this, tips, getString(R.string.cancel),
				getString(R.string.ok), new OnDialogclickListenr() {
					@Override
					public void onClickCallBack(boolean isRight) {
						// Only the confirming choice sends; cancelling just closes the dialog.
						if (isRight) {
							paypwd = et_exchange_password.getText()
									.toString();
							packet=chatredpackt_blessing_language.getText()
									.toString();
							// An empty blessing is replaced by the redpacket_bestwishes text, so
							// packet is never empty when sent.
							if(TextUtils.isEmpty(packet)){
								packet=getString(R.string.redpacket_bestwishes);
							}
							// Sends the login user's id, number and password with the payment
							// password, the receiver's id and phone, the amount and both names;
							// completion arrives through the ChatSendRedPacket callbacks.
							advSearchUserUtil.SenRedPacket(
									mLoginUser.getUserId(),
									mLoginUser.getUserNumber(),
									mLoginUser.getPassword(), paypwd,
									transfer_userid, transfer_phone,
									exchangeNum, mLoginUser.getUserName(),
									transfer_username,packet);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		int Viewid = v.getId();
		switch (Viewid) {
		case R.id.back:
			finish();
			break;
		case R.id.chatredpackt_sue_bt:
			onExchangeClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void AdvSearchUserSuccessCallBack(CloudContact cloudContact,String message) {
		// A contact without a user id means the lookup found no one, so only the returned message
		// is shown; otherwise the button is re-enabled, the receiver label and phone are
		// refreshed, and the dialog opens when a password is present.
		if (cloudContact.getUserid() == null) {
			Toast.makeText(ChatRedPacketActivity.this, message,
					Toast.LENGTH_LONG).show();
		} else {
			chatredpackt_sue_bt.setClickable(true);
			Transfername = cloudContact.getUsername() + "("
					+ cloudContact.getUserid() + ")";
			transfer_phone = cloudContact.getPhoneNumber();
			if (!TextUtils.isEmpty(et_exchange_password.getText().toString())) {
				showExchangeDialog();
			} else {
				Toast.makeText(ChatRedPacketActivity.this,
						getString(R.string.exchange_transfer_paw),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void showFailureDialog(String message) {
		// Pressing OK closes this screen, so the user returns without a packet having been sent.
		DialogUtil.showDialogActivityOK(this, message, null,
				new OnDialogclickListenr() {
					@Override
					public void onClickCallBack(boolean isRight) {
						if (isRight) {
							finish();
						}
					}
				});
	}

	private void showSuccessDialog(String message) {
		// The server message is not shown; the fixed redpacket_sendseccess text is, and OK moves
		// on to the chat.
		DialogUtil.showDialogActivityOK(this, message, null,
				new OnDialogclickListenr() {
					@Override
					public void onClickCallBack(boolean isRight) {
						if (isRight) {
							SendToChatActivity();
						}
					}
				});
	}
	
	public void SendToChatActivity(){
		Intent intent = new Intent(this, ChatActivity.class);
		// The amount travels as String.valueOf(double), so an entry of "5" arrives as "5.0".
		// finish() takes this screen off the back stack.
		intent.putExtra(REDPACKET_NUMBER, String.valueOf(exchangeNum));
		intent.putExtra(REDPACKET_USERNAME, packet);
		startActivity(intent);
		finish();
	}
	@Override
	public void AdvTransferSuccessCallBack(String message) {
		
	}
	@Override
	public void AdvTransferFaluireCallBack(String message) {
		
	}
	@Override
	public void ChatSendRedPacketSuccessBack(String message) {
		showSuccessDialog(getString(R.string.redpacket_sendseccess));
	}
	@Override
	public void ChatSendRedPacketFaluireBack(String message) {
		showFailureDialog(message);
	}
}
