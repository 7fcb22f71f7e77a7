/*
 * Lets the logged-in user transfer an amount to the user named in the launching intent. onCreate
 * loads the receiver and the login user, binds the views, then shows the receiver's name and
 * portrait. The send button checks the amount against the balance passed in, requires a payment
 * password, then looks up the receiver with searchUser. AdvSearchUserSuccessCallBack fills in the
 * receiver label and phone and opens a confirmation dialog, whose confirm calls TransferAsyncTask.
 * The result arrives through AdvTransferSuccessCallBack or AdvTransferFaluireCallBack: success
 * leads to ChatActivity with the amount, both names and a timestamp, and failure closes the
 * screen.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.base.BaseActivity;
import com.lormelix.bo.User;
import com.lormelix.contacts.CloudContact;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.AdvSearchUserUtil;
import com.lormelix.util.AdvSearchUserUtil.AdvSearchUser;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.DialogUtil.OnDialogclickListenr;
import com.lormelix.util.ImageLoaderWrapper;
import com.lormelix.xmpp.ChatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * @ClassName: ChatTransferActivity
 * @Description: 聊天中转页面
 */
public class ChatTransferActivity extends BaseActivity implements
		OnClickListener, AdvSearchUser {
	private static final String TAG = "ChatTransferActivity";
	public static String USER_ID = "userid";
	public static String USER_NAME = "user_name";
	public static String USER_BALANCE = "user_balance";
	public static String USER_ISEXCHANGE = "user_isexchange";
	/**
	 * Keys of the extras handed to ChatActivity after a successful transfer.
	 */
	public static String TRANSFER_NUMBER = "transfer_number";
	public static String TRANSFER_USERNAME = "transfer_username";
	public static String TRANSFER_REUSERNAME = "transfer_reusername";
	public static String TRANSFER_TIME = "transfer_time";
	private TextView chattransfer_name_tx;
	private Button transfer_sue_bt;
	private ImageView back;
	private EditText chattransfer_number_et;
	private ImageView chattransfer_iv_icon;
	private EditText et_exchange_password;
	private AdvSearchUserUtil advSearchUserUtil;
	/**
	 * portraitUrl comes from the contact store by receiver id, with "" passed as the fallback
	 * argument.
	 */
	private String transfer_userid, transfer_username, user_name, Transfername,
			balance, user_exchange, transfer_phone, portraitUrl;
	/**
	 * Balance from the intent, 0 when absent or empty; onExchangeClick compares the amount against
	 * it.
	 */
	private double src_coin;
	private AndroidConfiguration configuration;
	private User mLoginUser;
	private double exchangeNum;
	private String paypwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chattransfer);
		// Order matters: InitData writes to views that InitView binds, so running it earlier would
		// hit unset fields.
		InitBaseData();
		InitView();
		InitData();
	}

	public void InitBaseData() {
		transfer_userid = getIntent().getExtras().getString(USER_ID);
		transfer_username = getIntent().getExtras().getString(USER_NAME);
		balance = getIntent().getExtras().getString(USER_BALANCE);
		user_exchange = getIntent().getExtras().getString(USER_ISEXCHANGE);
		portraitUrl = CloudContactManager.getCloudContactPortaitByUserId(this,
				transfer_userid, "");
		// A receiver id ending in "10000" gets the yh_helper name and the app icon instead of
		// contact data; InitData repeats the same check for the image view.
		if (transfer_userid.endsWith("10000")) {
			transfer_username = getString(R.string.yh_helper);
			portraitUrl = "drawable://" + R.drawable.icon;
		}
		Log.i(TAG, user_exchange);
		if (!TextUtils.isEmpty(balance)) {
			// Parsed after trimming, so a balance of "50" becomes 50.0.
			src_coin = Double.parseDouble(balance.trim());
		} else {
			src_coin = 0;
		}
		configuration = new AndroidConfiguration(this);
		mLoginUser = LoginUserManager.getLoginedUser(configuration);
		user_name = mLoginUser.getUserName() + "(" + mLoginUser.getUserId()
				+ ")";
		Transfername = transfer_username + "(" + transfer_userid + ")";
		advSearchUserUtil = new AdvSearchUserUtil(this);
		// Registers this activity so that both the search result and the transfer result come back
		// to the callbacks below.
		advSearchUserUtil.setAdvSearchUser(this);
	}

	public void InitData() {
		chattransfer_name_tx.setText(transfer_username);
		if (transfer_userid.endsWith("10000")) {
			chattransfer_iv_icon.setBackgroundResource(R.drawable.icon);
		} else {
			// Other receivers get their portrait loaded from portraitUrl.
			ImageLoaderWrapper.loadHeadPortrait(this, portraitUrl,
					chattransfer_iv_icon);
		}
	}

	public void InitView() {
		chattransfer_name_tx = (TextView) findViewById(R.id.chattransfer_name_tx);
		transfer_sue_bt = (Button) findViewById(R.id.transfer_sue_bt);
		transfer_sue_bt.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		chattransfer_number_et = (EditText) findViewById(R.id.chattransfer_number_et);
		chattransfer_iv_icon = (ImageView) findViewById(R.id.chattransfer_iv_icon);
		et_exchange_password = (EditText) findViewById(R.id.et_exchange_password);
		// 避免输入.开头
		chattransfer_number_et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// Cuts the text to two decimals, e.g. "7.999" becomes "7.99"; the resulting
					// setText re-runs this watcher, which then leaves the text alone.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						chattransfer_number_et.setText(s);
						chattransfer_number_et.setSelection(s
								.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					chattransfer_number_et.setText(s);
					chattransfer_number_et.setSelection(2);
				}
				// A zero followed by a digit is cut back to "0", so "007" cannot be typed, while
				// "0.07" can.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						chattransfer_number_et.setText(s
								.subSequence(0, 1));
						chattransfer_number_et.setSelection(1);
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

	public void onExchangeClick() {
		String str = chattransfer_number_et.getText().toString().trim();
		if (str != null && !str.equals("")) {
			if (str.equals("0") || str.equals("0.") || str.equals("0.0") || str.equals("0.00")) {
				Toast.makeText(ChatTransferActivity.this,
						getResources().getString(R.string.exchange_iszero),
						Toast.LENGTH_SHORT).show();
				return;
			}
			exchangeNum = Double.parseDouble(str);
			// Rejects amounts above the balance: with balance "50" and input "60.5", 50.0 < 60.5,
			// so the toast shows lack_of_balance with %1$s replaced by "50.0". An amount equal to
			// the balance passes.
			if (src_coin < exchangeNum) {
				String msg = getResources().getString(
						R.string.lack_of_balance);
				msg = msg.replace("%1$s", "" + src_coin);
				Toast.makeText(ChatTransferActivity.this,
						msg, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The password is required before the receiver lookup starts; the lookup's callback
			// checks it again before opening the dialog.
			if (!TextUtils.isEmpty(et_exchange_password.getText().toString())) {
				advSearchUserUtil.searchUser(transfer_userid);
			} else {
				Toast.makeText(ChatTransferActivity.this,
						getString(R.string.exchange_transfer_paw),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(ChatTransferActivity.this,
					getResources().getString(R.string.exchange_isenty),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showExchangeDialog() {
		// The confirmation text fills exchange_transfer_showtex with both labels and the trimmed
		// amount text as typed.
		String tips = getString(R.string.exchange_transfer_showtex, user_name,
				Transfername, chattransfer_number_et.getText().toString()
						.trim());
		DialogUtil.showNormalDialogActivity(this, tips, getString(R.string.cancel),
				getString(R.string.ok), new OnDialogclickListenr() {
					@Override
					public void onClickCallBack(boolean isRight) {
						if (isRight) {
							paypwd = et_exchange_password.getText()
									.toString();
							// Only the confirming choice transfers. It sends the login
							// credentials, the payment password read at confirm time, the receiver
							// id and phone, the amount and both names.
							advSearchUserUtil.TransferAsyncTask(
									mLoginUser.getUserId(),
									mLoginUser.getUserNumber(),
									mLoginUser.getPassword(), paypwd,
									transfer_userid, transfer_phone,
									exchangeNum, mLoginUser.getUserName(),
									transfer_username);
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
		case R.id.transfer_sue_bt:
			//验证用户第一步
			onExchangeClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void AdvSearchUserSuccessCallBack(CloudContact cloudContact,String message) {
		// A contact without a user id means no match, so only the returned message is shown;
		// otherwise the receiver label and phone from the lookup replace the intent values before
		// the dialog.
		if (cloudContact.getUserid() == null) {
			Toast.makeText(ChatTransferActivity.this, message,
					Toast.LENGTH_LONG).show();
		} else {
			transfer_sue_bt.setClickable(true);
			Transfername = cloudContact.getUsername() + "("
					+ cloudContact.getUserid() + ")";
			transfer_phone = cloudContact.getPhoneNumber();
			if (!TextUtils.isEmpty(et_exchange_password.getText().toString())) {
				showExchangeDialog();
			} else {
				Toast.makeText(ChatTransferActivity.this,
						getString(R.string.exchange_transfer_paw),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void showFailureDialog(String message) {
		// Pressing OK closes the screen after a failed transfer.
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
		// The fixed exchange_transfer_susess text is shown instead of the server message; OK moves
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
		// The pattern ends with a space, so the timestamp string has a trailing space; it uses the
		// device's default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(
		        "yyyy-MM-dd HH:mm:ss "); 
		Date curDate = new Date(System.currentTimeMillis()); 
		String str = formatter.format(curDate);
		// The amount goes as String.valueOf(double), e.g. "5.0". The sender is the login user name
		// and the receiver is transfer_username, which is the helper name for ids ending in
		// "10000".
		intent.putExtra(TRANSFER_NUMBER, String.valueOf(exchangeNum));
		intent.putExtra(TRANSFER_USERNAME, mLoginUser.getUserName());
		intent.putExtra(TRANSFER_REUSERNAME, transfer_username);
		intent.putExtra(TRANSFER_TIME, str);
		startActivity(intent);
		finish();
	}
	@Override
	public void AdvTransferSuccessCallBack(String message) {
		showSuccessDialog(getString(R.string.exchange_transfer_susess));
	}
	@Override
	public void AdvTransferFaluireCallBack(String message) {
		showFailureDialog(message);
	}
	@Override
	public void ChatSendRedPacketSuccessBack(String message) {
		
	}
	@Override
	public void ChatSendRedPacketFaluireBack(String message) {
		
	}

}
