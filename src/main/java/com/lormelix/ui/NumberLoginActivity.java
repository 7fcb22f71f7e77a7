/*
 * Login screen that takes a number and a password, checks each for emptiness and then starts
 * LoginAsyncTask with them. initView makes this activity the click listener of the login and back
 * buttons, so onClick handles both; the number is checked first, and each empty field shows its
 * own toast.
 */
package com.lormelix.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.module.LoginAsyncTask;

public class NumberLoginActivity extends ActivityBase implements View.OnClickListener {
	private EditText et_no;
	private EditText et_password;
	private Button bt_login;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_number_login);
		initView();
	}

	private void initView() {
		et_no = (EditText) findViewById(R.id.et_no);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_login = (Button) findViewById(R.id.btn_login);
		bt_login.setOnClickListener(this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login){
			String userNumber = et_no.getText().toString();
			String password;
			if (TextUtils.isEmpty(userNumber)) {
				Toast.makeText(this, R.string.ezycloud_number_request, Toast.LENGTH_SHORT).show();
			} else {
				password = et_password.getText().toString();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(this, R.string.verificationcoderequest, Toast.LENGTH_SHORT).show();
				} else {
					// Only reached when both fields are non-empty; the text is passed untrimmed,
					// so a field holding only spaces counts as filled.
					new LoginAsyncTask(this, userNumber, password).execute();
				}
			}
		} else if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
