/*
 * Moves part of the user's balance to another user found by number, using the AdvSearchUserUtil
 * lookup and transfer calls. The balance (src_coin) and an optional prefilled amount come from
 * intent extras. A watcher trims the amount to two decimals and drops stray leading zeros. A
 * non-empty phone field means a recipient has been found for the current number text. Submitting
 * either shows a confirm dialog or first runs a lookup with isShow set, so the lookup callback
 * continues to the dialog. Transfer results come back through the AdvSearchUser callbacks.
 */
package com.lormelix.e_wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.contacts.CloudContact;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AdvSearchUserUtil;
import com.lormelix.util.DialogUtil;

public class TransferActivity extends BaseActivity implements View.OnClickListener ,AdvSearchUserUtil.AdvSearchUser{
	private ImageView btn_back;
	private EditText et_exchange_num, et_exchange_usernumber,
	et_exchange_password;
	private TextView tx_transfer_username, tx_transfer_usernumber;
	private Button transfer_find_bt, transfer_sue_bt;
	private LinearLayout transfer_find_show_ly;
	
	/**
	 * Balance passed in by the caller, checked against the amount before any transfer.
	 */
	private double src_coin;
	/**
	 * Phone of the recipient found last; it is cleared on every edit of the recipient field, so an
	 * empty value forces a new lookup.
	 */
	private String phone;
	private String paypwd;
	private User mLoginUser;
	private String username;
	private String cusername;
	private AdvSearchUserUtil advSearchUserUtil;
	private String Transfername;
	private double exchangeNum;
	private String recuusername;
	private String recUserid;
	private String recTelnumber;
	/**
	 * True when a lookup was started by submit rather than by the find button, so the lookup
	 * callback goes on to the confirm dialog.
	 */
	private boolean isShow=false;
	private String Inittext= "";
	private AndroidConfiguration configuration;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transferactivity);
		src_coin = getIntent().getExtras().getDouble("src_coin");
		Inittext = getIntent().getExtras().getString("exchangeNum");
		InitView();
		advSearchUserUtil = new AdvSearchUserUtil(this);
		advSearchUserUtil.setAdvSearchUser(this);
		configuration= new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		username = mLoginUser.getUserName()+"("+mLoginUser.getUserId()+")";
		cusername=mLoginUser.getUserName();
	}

	public void InitView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		transfer_find_bt = (Button) findViewById(R.id.transfer_find_bt);
		transfer_find_bt.setOnClickListener(this);
		transfer_sue_bt = (Button) findViewById(R.id.transfer_sue_bt);
		transfer_sue_bt.setClickable(false);
		transfer_sue_bt.setOnClickListener(this);
		et_exchange_num = (EditText) findViewById(R.id.et_exchange_num);
		et_exchange_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts digits after the point and keeps at most two, e.g. "12.345": point at 2,
				// length 6, 6-1-2=3 > 2, so it becomes "12.34".
				if(s.toString().contains(".") && s.length()-1-s.toString().indexOf(".")>2){
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					et_exchange_num.setText(s);
					et_exchange_num.setSelection(s.length());

				}
				// substring(0) is the whole text, so this fires only when the trimmed text is just
				// ".", and turns it into "0." with the cursor after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_exchange_num.setText(s);
					et_exchange_num.setSelection(2);
				}

				// A leading 0 may only be followed by ".", e.g. "05" is reset to "0" while "0.5"
				// stays.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_exchange_num.setText(s.subSequence(0, 1));
						et_exchange_num.setSelection(1);
						return;
					}
				}				
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
				
			}		
			@Override
			public void afterTextChanged(Editable s) {
					
				
			}
		});
		if (!TextUtils.isEmpty(Inittext)) {
			
		
			et_exchange_num.setText(Inittext);
		}

		et_exchange_usernumber = (EditText) findViewById(R.id.et_exchange_usernumber);
		et_exchange_usernumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Any edit to the recipient number drops the found recipient and hides its
				// details, so the next submit looks it up again.
				phone="";
				transfer_find_show_ly.setVisibility(View.GONE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
				
			}
			@Override
			public void afterTextChanged(Editable arg0) {
				
				
			}
		});
		et_exchange_password = (EditText) findViewById(R.id.et_exchange_password);
		tx_transfer_username = (TextView) findViewById(R.id.transfer_username);
		tx_transfer_usernumber = (TextView) findViewById(R.id.transfer_usernumber);
		transfer_find_show_ly = (LinearLayout) findViewById(R.id.transfer_find_show_ly);
		transfer_find_show_ly.setVisibility(View.GONE);
	}

	public void onExchangeClick() {
		String str = et_exchange_num.getText().toString().trim();
		if (str == null || str.equals("")) {
			Toast.makeText(this,
					getResources().getString(R.string.exchange_isenty),
					Toast.LENGTH_SHORT).show();
		} else if (str.equals("0")||str.equals("0.")||str.equals("0.0")||str.equals("0.00")) {
			Toast.makeText(this,
					getResources().getString(R.string.exchange_iszero),
					Toast.LENGTH_SHORT).show();
		}else{
				exchangeNum = Double.parseDouble(str);
			if (src_coin < exchangeNum) {
				String msg = getResources().getString(R.string.lack_of_balance);
				// Puts the balance into the message's "%1$s" slot by plain string replace, e.g.
				// 12.5 gives "12.5".
				msg = msg.replace("%1$s", src_coin + "");
				Toast.makeText(this, msg, Toast.LENGTH_SHORT)
				.show();
			}else{
				// With a recipient already found, the pay password must be filled before the
				// dialog appears. Otherwise a lookup runs first, and isShow carries the flow on in
				// the callback.
				if (!TextUtils.isEmpty(phone)) {
					if (!TextUtils
							.isEmpty(et_exchange_password
									.getText()
									.toString())) {
						showExchangeDialog();
					} else {
						Toast.makeText(
								this,
								getString(R.string.exchange_transfer_paw),
								Toast.LENGTH_LONG).show();
					}
				} else {
					if (!TextUtils
							.isEmpty(et_exchange_usernumber
									.getText()
									.toString())) {
						advSearchUserUtil
						.searchUser(et_exchange_usernumber
								.getText()
								.toString());
						isShow=true;
					} else {
						Toast.makeText(
								this,
								getString(R.string.exchange_transfer_recuserid),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	private void showExchangeDialog(){
		// Sender and recipient are both shown as "name(id)", followed by the amount as typed.
		String tips = getString(R.string.exchange_transfer_showtex,username,Transfername,et_exchange_num.getText().toString().trim());
		DialogUtil.showNormalDialogActivity(this,tips, getString(R.string.cancel), getString(R.string.ok), new DialogUtil.OnDialogclickListenr() {
			
			@Override
			public void onClickCallBack(boolean isRight) {
				if(isRight){// 点击确定
					// The password is read when the user confirms, not when the dialog opened.
					// exchangeNum was already parsed in onExchangeClick.
					paypwd = et_exchange_password.getText().toString();
					advSearchUserUtil.TransferAsyncTask(mLoginUser.getUserId(),
							mLoginUser.getUserNumber(),mLoginUser.getPassword(), paypwd,recUserid,recTelnumber,exchangeNum,cusername,recuusername);					
				
				}
			}
		});		
		
	}

	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		switch (ViewId) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.transfer_find_bt:
			if (!TextUtils.isEmpty(et_exchange_usernumber.getText().toString())) {
				// A lookup from the find button only shows the recipient; it never opens the
				// confirm dialog.
				isShow=false;
				advSearchUserUtil.searchUser(et_exchange_usernumber.getText()
						.toString());
			} else {
				Toast.makeText(
						this,
						getString(R.string.exchange_transfer_recuserid),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.transfer_sue_bt:
			onExchangeClick();
			break;
		}
	}	
		
	@Override
	public void AdvSearchUserSuccessCallBack(CloudContact cloudContact,String message) {
		
		// A contact with a null user id means the lookup found no one; the callback's message is
		// shown and no recipient state is set.
		if (cloudContact.getUserid()==null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			transfer_find_show_ly.setVisibility(View.GONE);
		}else{
			// Only a successful lookup makes the submit button clickable.
			transfer_sue_bt.setClickable(true);
			tx_transfer_username.setText(cloudContact.getUsername());
			tx_transfer_usernumber.setText(cloudContact.getPhoneNumber());
			transfer_find_show_ly.setVisibility(View.VISIBLE);		
			
			Transfername=cloudContact.getUsername()+"("+cloudContact.getUserid()+")";
			recuusername=cloudContact.getUsername();
			recUserid=cloudContact.getUserid();
			recTelnumber=cloudContact.getPhoneNumber();
			phone=cloudContact.getPhoneNumber();
			if(isShow){//  如果是直接转账进来的
				if (!TextUtils
						.isEmpty(et_exchange_password
								.getText()
								.toString())) {
					showExchangeDialog();
				} else {
					Toast.makeText(
							this,
							getString(R.string.exchange_transfer_paw),
							Toast.LENGTH_LONG).show();
				}
				// Reset so that a later lookup from the find button does not open the dialog.
				isShow=false;
			}
		}
		
	}

	@Override
	public void AdvTransferSuccessCallBack(String message) {
			
		showResultDialog(getString(R.string.exchange_transfer_susess));
		et_exchange_num.setText("");
		// Clearing the recipient field also fires its watcher, which empties phone; it is set
		// again just below.
		et_exchange_usernumber.setText("");
		et_exchange_password.setText("");
		transfer_find_show_ly.setVisibility(View.GONE);
		phone="";
			
	}
	
	private void showResultDialog(String message) {
		DialogUtil.showDialogActivityOK(TransferActivity.this, message, null, new DialogUtil.OnDialogclickListenr() {
			@Override
			public void onClickCallBack(boolean isRight) {
				// The screen closes only when the user takes the dialog's right-hand choice; the
				// same dialog serves success and failure.
				if (isRight) {
					finish();
				}
			}
		});
	}	

	@Override
	public void AdvTransferFaluireCallBack(String message) {
		
		showResultDialog(message);
		
	}

	@Override
	public void ChatSendRedPacketSuccessBack(String message) {
		
	}	

	@Override
	public void ChatSendRedPacketFaluireBack(String message) {
		
	}	

}
