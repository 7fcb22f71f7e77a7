/*
 * Offers three ways to find a friend: a keyword search, a QR code scan, and a contact list screen.
 * The signed-in user is loaded in onCreate from an AndroidConfiguration. A keyword goes to a
 * SearchUserUtil that is made lazily and then reused. A scan starts CaptureActivity for a result.
 * On RESULT_OK, onActivityResult passes the scanned text and the user to QRCodeUtil.CheckCode.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.SettingActivityBase;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.SearchUserUtil;
import com.lormelix.util.zxing.CaptureActivity;
import com.lormelix.util.zxing.QRCodeUtil;

public class AddFriendActivity extends SettingActivityBase implements OnClickListener
{
	private static final String TAG = AddFriendActivity.class.getSimpleName();

	private ImageView btn_back;
	private TextView tv_search;
	private EditText et_text;
	private View tv_scan_qr_code;
	/**
	 * Tags the scan request so onActivityResult can tell the scan result apart.
	 */
	private final int ADD_FRIEND_REQUEST_CODE = 1001;
	private RelativeLayout rl_chat_contact;
	private SearchUserUtil searchUserUtil;
	private User user;
	private Configuration conf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
		conf = new AndroidConfiguration(this);
		user = LoginUserManager.getLoginedUser(conf);
		initView();
	}

	private void initView() {
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		et_text = (EditText) findViewById(R.id.et_text);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_scan_qr_code = findViewById(R.id.tv_scan_qr_code);
		tv_scan_qr_code.setOnClickListener(this);
		rl_chat_contact = (RelativeLayout) findViewById(R.id.rl_chat_contact);
		rl_chat_contact.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_search) {
			String text = et_text.getText().toString();
			searchUser(text);

		} else if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.tv_scan_qr_code) {
			// 跳转至二维码
			Intent intent = new Intent(this, CaptureActivity.class);
			// The scan result comes back later in onActivityResult under this request code.
			startActivityForResult(intent, ADD_FRIEND_REQUEST_CODE);
		} else if (v.getId() == R.id.rl_chat_contact) {
			Intent intent = new Intent(this, NewAddContactActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * @param text
	 *            搜索关键字
	 * @description:搜索用户
	 */
	private void searchUser(String text) {
		// Made on the first search and kept for later ones.
		if (searchUserUtil == null) {
			searchUserUtil = new SearchUserUtil(this);
		}
		searchUserUtil.searchUser(text);
		// The field is cleared right after the search starts, so each search begins from an empty
		// box.
		et_text.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 二维码扫描回来的地方
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_FRIEND_REQUEST_CODE) {
			    // The scanned text is stored under CaptureActivity.RESULT_TITLE.
			    String code = data.getStringExtra(CaptureActivity.RESULT_TITLE);
			    QRCodeUtil.CheckCode(this, code, user, null, null);
			}
		}
	}
}
