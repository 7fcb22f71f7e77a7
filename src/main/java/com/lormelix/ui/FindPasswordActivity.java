/*
 * Supplies the password-recovery variant of a shared find-password or register screen. It binds
 * the title and step views, labels them for resetting and success, and opens the phone-number
 * input step first. On the success page, Back simply closes the screen; on other pages a
 * confirmation dialog asks first, and a yes starts LoginActivity and closes this one.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.view.ViewStub;
import android.widget.TextView;

import com.lormelix.LoginActivity;
import com.lormelix.R;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;

public class FindPasswordActivity extends FindPwdOrResgisterBaseActivity {
	@Override
	void initBaseView() {
        tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
        tv_resetpwd = (TextView) findViewById(R.id.tv_resetpwd);
        tv_findsuccess = (TextView) findViewById(R.id.tv_findsuccess);
        vs_phone_number = (ViewStub) findViewById(R.id.vs_phone_number);
		tv_resetpwd.setText(R.string.reset_password);
		tv_findsuccess.setText(R.string.find_success);
		initPhoneNumInputView();
	}

	@Override
	void backEventHandle() {
		if(currentPage == PAGE_FIND_SUCCESS){
			finish();
		}else{
			AppContextUtils.hideSoftKeyboard(this);
			DialogUtil.show(
					FindPasswordActivity.this, getString(R.string.quit_find_pwd),
					new DialogUtil.OnDialogclickListenr() {
						@Override
						public void onClickCallBack(boolean isRight) {
							if (isRight) {
								Intent loginIntent = new Intent(FindPasswordActivity.this, LoginActivity.class);
								startActivity(loginIntent);
								finish();
							}
						}
					});
		}
	}

	@Override
	boolean getFlag() {
		return true;
	}
}
