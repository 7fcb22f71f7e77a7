/*
 * Registration screen built on FindPwdOrResgisterBaseActivity, which supplies the page views, the
 * page counter and the register type. initBaseView sets the titles. For automatic registration it
 * goes straight to the password page; otherwise it shows phone entry with a disclaimer link.
 * backEventHandle decides between closing at once and asking for confirmation.
 */
package com.lormelix.ui;

import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.LoginActivity;
import com.lormelix.R;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;

/**
 * 
 * 注册
 * 
 */

public class RegisterActivity extends FindPwdOrResgisterBaseActivity {
	/**
	 * Compared with currentRegisterType in initBaseView; this value skips phone-number entry.
	 */
	public static final int REGISTER_TYPE_AUTO = 1;// 自动注册
	public static final int REGISTER_TYPE_NORMAL = 2;// 独立注册类型
	private TextView tv_tip;
	private LinearLayout ll_disclaimer;

	@Override
	void initBaseView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.register_account));

		tv_phone_validate = (TextView) findViewById(R.id.tv_findpwd);
		tv_resetpwd = (TextView) findViewById(R.id.tv_resetpwd);
		tv_findsuccess = (TextView) findViewById(R.id.tv_findsuccess);

		tv_resetpwd.setText(R.string.setting_password);
		tv_findsuccess.setText(R.string.register_success);

		if (currentRegisterType == REGISTER_TYPE_AUTO) {

			initPwdPage();

		} else {
			initPhoneNumInputView();
			ll_disclaimer = (LinearLayout) view_phone_number
					.findViewById(R.id.ll_disclaimer);
			ll_disclaimer.setVisibility(View.VISIBLE);
			tv_tip = (TextView) view_phone_number.findViewById(R.id.tv_tip);
			final String url = getString(R.string.Disclaimer_url);
			// Html.fromHtml turns the anchor into a URLSpan, and LinkMovementMethod makes it
			// clickable.
			tv_tip.setText(Html.fromHtml("<a href=" + url + ">"
					+ getString(R.string.register_tip1) + "</a>"));
			tv_tip.setMovementMethod(LinkMovementMethod.getInstance());

			// Rebuilds the text so each link keeps its URLSpan over the same start and end and
			// also gets a blue ForegroundColorSpan. This runs only when the TextView holds
			// Spannable text.
			CharSequence text = tv_tip.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) tv_tip.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				style.clearSpans();// should clear old spans
				for (URLSpan url1 : urls) {
					URLSpan myURLSpan = new URLSpan(url1.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url1),
							sp.getSpanEnd(url1),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					int color = getResources().getColor(R.color.blue);
					style.setSpan(new ForegroundColorSpan(color),
							sp.getSpanStart(url1), sp.getSpanEnd(url1),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
				tv_tip.setText(style);
			}
		}
	}

	@Override
	boolean getFlag() {
		return false;
	}

	@Override
	void backEventHandle() {

		// On page 4 back closes the screen at once. On any other page it hides the keyboard and
		// asks for confirmation; confirming opens LoginActivity and finishes, and declining stays
		// on the current page.
		if (currentPage == 4) {
			finish();
		} else {
			AppContextUtils.hideSoftKeyboard(this);

			DialogUtil.show(this, getString(R.string.quit_register),
					new DialogUtil.OnDialogclickListenr() {

						@Override
						public void onClickCallBack(boolean isRight) {
							if (isRight) {
								startActivity(new Intent(RegisterActivity.this,
										LoginActivity.class));
								finish();
							}
						}
					});
		}
	}
}
