/*
 * Shows one of six dialog layouts as a full activity, chosen by an int extra, and reports the
 * button or list-item press to a listener held in a static field. A caller registers its listener
 * through initOnDialogclickListenr and then starts the activity with extras. onCreate reads the
 * extras in initData, picks the layout, and binds it in initView. Taps go through onClick to
 * onClickOK and PurOnVlicok, or to the list-item listener, and then the activity finishes. The
 * static listeners and the instance fields filled by initData are the only state these steps
 * share.
 */
package com.lormelix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormelix.R;
import com.lormelix.cashvoucher.ui.PurchaseCashActivity;
import com.lormelix.util.AppContextUtils;
import com.lormelix.util.DialogUtil;
import com.lormelix.util.GridPasswordView;
import com.lormelix.util.ImageLoaderWrapper;

import hk.taldazo.common.log.Log;

public class DialogActivity extends ActivityBase implements View.OnClickListener {

	/**
	 * These are the values of the int extra stored under DIALOG_TYPE that select the layout in
	 * onCreate; an absent extra falls back to DIALOG_TYPE_ONE_BUTTON.
	 */
	public static final int DIALOG_TYPE_ONE_BUTTON = 1;
	public static final int DIALOG_TYPE_TWO_BUTTON = 2;
	public static final int DIALOG_TYPE_LIST = 3;
	public static final int DIALOG_SHARE_TWO_BUTTON = 4;
	public static final int DIALOG_PURCASH_TWO_BUTTON = 5;//购买现金券支付框
	public static final int DIALOG_PURCASH_MER_TWO_BUTTON = 6;//商户密码框
	private final String DIALOG_TYPE = "diolog_type";
	/**
	 * The listeners are static so a caller can register them before starting this activity. They
	 * outlive each dialog, so a later dialog reuses the last listener of each kind until it is
	 * replaced.
	 */
	private static DialogUtil.OnDialogclickListenr onclickListenr;
	private static DialogUtil.OnListItemClickListenr onListItemClickListenr;
	private View dialog_bg;
	private String title;
	private String content;
	private String[] contents;
	private String leftTx;
	private String rightTx;
	private String url;
	private int type;
	private int dialogType = 1;
	private LinearLayout ll;
	private TextView tv_title;
	private TextView tv_content;
	private ImageView share_iv_icon;
	private TextView share_content;
	private final String TAG=DialogActivity.class.getSimpleName();
	
	/**************购买现金券框*************/
	private static DialogUtil.PurOnClickListener puronClickListener;
	private GridPasswordView gpv_customui;
	private TextView purchascash_forget;
	
	
	/*商户密码框*/
	private EditText edit_password;
	private ImageView iv_delete;
	private LinearLayout ly_bottom_btn;
	
	
	
	/** 点击屏幕空拼是否可以退出，默认为true */
	private boolean isCancle=true;
	
	/**
	 * Stores the argument in the one static slot whose interface it implements, checked in the
	 * order dialog, list item, purchase. An object matching none of these, or null, changes
	 * nothing. The call must come before the dialog is clicked, because clicks read these slots at
	 * that moment.
	 */
	public static void initOnDialogclickListenr(Object onclickListenr) {
		if (onclickListenr instanceof DialogUtil.OnDialogclickListenr) {
			DialogActivity.onclickListenr = null;
			DialogActivity.onclickListenr = (DialogUtil.OnDialogclickListenr) onclickListenr;
		} else if (onclickListenr instanceof DialogUtil.OnListItemClickListenr) {
			onListItemClickListenr = null;
			onListItemClickListenr = (DialogUtil.OnListItemClickListenr) onclickListenr;
		}else if(onclickListenr instanceof DialogUtil.PurOnClickListener){
			puronClickListener = null;
			puronClickListener=(DialogUtil.PurOnClickListener)onclickListenr;
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first because the layout choice depends on dialogType, and initView
		// must run after setContentView because it looks up views in that layout.
		initData();
		if (dialogType == DIALOG_TYPE_ONE_BUTTON) {
			setContentView(R.layout.activity_dialog_ok);
		} else if (dialogType == DIALOG_TYPE_TWO_BUTTON) {
			setContentView(R.layout.activity_dialog);
		} else if (dialogType == DIALOG_TYPE_LIST) {
			setContentView(R.layout.activity_dialog_list);
		}else if(dialogType == DIALOG_SHARE_TWO_BUTTON){
			setContentView(R.layout.share_dialog);
		}else if(dialogType == DIALOG_PURCASH_TWO_BUTTON){
			setContentView(R.layout.purmycash_dialog);
		}else if(dialogType == DIALOG_PURCASH_MER_TWO_BUTTON){
			setContentView(R.layout.purmycash_dialog);
		}
		initView();
	}

	/**
	 * The list type reads only the contents array. Every other type reads title and content, and
	 * reads leftTx, rightTx, url and type only when present, so absent ones stay null or 0.
	 * isCancle defaults to true.
	 */
	private void initData() {
		Intent intent = getIntent();
		dialogType = intent.getIntExtra(DIALOG_TYPE,
				DialogActivity.DIALOG_TYPE_ONE_BUTTON);
		isCancle=getIntent().getBooleanExtra("isCancle", true);
		if (dialogType == DialogActivity.DIALOG_TYPE_LIST) {
			contents = intent.getStringArrayExtra("contents");
		} else {
			title = getIntent().getStringExtra("title");
			content = getIntent().getStringExtra("content");
			if (intent.hasExtra("leftTx")) {
				leftTx = intent.getStringExtra("leftTx");
			}
			if (intent.hasExtra("rightTx")) {
				rightTx = intent.getStringExtra("rightTx");
			}
			if (intent.hasExtra("url")) {
				url = intent.getStringExtra("url");
			}
			if (intent.hasExtra("type")) {
				type = intent.getIntExtra("type", 0);
			}
		}
	}

	private void initView() {
		dialog_bg = findViewById(R.id.dialog_bg);
		dialog_bg.setOnClickListener(this);
		if (dialogType == DIALOG_TYPE_LIST) {
			ll = (LinearLayout) findViewById(R.id.ll);
			// Each entry becomes a full-width row 55dp high, tagged with its index. Every row
			// except the last shows a divider, so three entries give dividers under rows 0 and 1.
			for (int i = 0; i < contents.length; i++) {
				ll.addView(createView(contents[i], i,
						i != (contents.length - 1)), LinearLayout.LayoutParams.MATCH_PARENT,
						AppContextUtils.convertDIP2PX(DialogActivity.this, 55));
			}
		} else {
			if (dialogType == DIALOG_SHARE_TWO_BUTTON) {
				share_iv_icon = (ImageView) findViewById(R.id.share_icon);
				share_content = (TextView) findViewById(R.id.share_name);
			}
			if(dialogType == DIALOG_PURCASH_TWO_BUTTON){
				gpv_customui=(GridPasswordView) findViewById(R.id.gpv_customui);
				purchascash_forget=(TextView) findViewById(R.id.purchascash_forget);
				purchascash_forget.setOnClickListener(this);
			}
			if(dialogType == DIALOG_PURCASH_MER_TWO_BUTTON){
				gpv_customui=(GridPasswordView) findViewById(R.id.gpv_customui);
				purchascash_forget=(TextView) findViewById(R.id.purchascash_forget);
				// The merchant variant reuses the purchase layout but hides the grid password
				// input and the forget link. It restyles the title and buttons and takes the
				// password from a plain EditText instead.
				gpv_customui.setVisibility(View.GONE);
				purchascash_forget.setVisibility(View.GONE);
				findViewById(R.id.ly_title_bg).setBackgroundResource(R.drawable.purcash_eunion_top);
				((TextView)findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.eunion_title_tab_bg));
				findViewById(R.id.btn_right).setBackgroundResource(R.drawable.shape_eunion_btn_bg);
				findViewById(R.id.btn_left).setBackgroundResource(R.drawable.shape_eunion_btn_bg1);
				((TextView)findViewById(R.id.btn_left)).setTextColor(getResources().getColor(R.color.eunion_left_btn));
				edit_password=(EditText) findViewById(R.id.edit_password);
				// The field starts unfocusable and only gains focus in the delayed runnable below,
				// so the keyboard opens about 200 ms after setup.
				edit_password.setFocusable(false);
				edit_password.setFocusableInTouchMode(false);
				edit_password.setVisibility(View.VISIBLE);
				edit_password.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
						// iv_delete is assigned a few lines below; this is enough because the
						// watcher only fires once the text changes, after setup.
						if(TextUtils.isEmpty(s)){
							iv_delete.setVisibility(View.GONE);
						}else{
							iv_delete.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {}
				});
				iv_delete=(ImageView) findViewById(R.id.iv_delete);
				iv_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						edit_password.setText("");
					}
				});

				//延时弹出键盘
				Handler handler = new Handler();
				// Restores focusability, requests focus and asks the input method to show the
				// keyboard for the field; flag 1 is InputMethodManager.SHOW_IMPLICIT.
				handler.postDelayed(new Runnable() {
					public void run() {
						edit_password.setFocusable(true);
						edit_password.setFocusableInTouchMode(true);
						edit_password.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(edit_password, 1);
					}

				}, 200);
			}
			tv_title = (TextView) findViewById(R.id.tv_text);
			tv_content = (TextView) findViewById(R.id.tv_text1);
			if (title != null) {
				tv_title.setText(title);
				tv_title.setVisibility(View.VISIBLE);
			} else {
				tv_title.setVisibility(View.GONE);
			}
			Log.i("shine", "title" + title + "content" + content);
			if (content != null) {
				tv_content.setText(content);
				tv_content.setVisibility(View.VISIBLE);
				// For the share dialog, the text goes into share_content and the generic content
				// view is hidden again.
				if(dialogType == DIALOG_SHARE_TWO_BUTTON){
					share_content.setText(content);
					tv_content.setVisibility(View.GONE);
				}
			} else {
				tv_content.setVisibility(View.GONE);
			}
			if (dialogType == DIALOG_SHARE_TWO_BUTTON) {
				ImageLoaderWrapper.loadHeadPortrait(DialogActivity.this, url,share_iv_icon);
						}

			Button btn_right = (Button) findViewById(R.id.btn_right);
			// An empty or absent rightTx falls back to the localized OK label; the left button
			// below does the same with the cancel label.
			if (rightTx != null && !rightTx.equals("")) {
				btn_right.setText(rightTx);
			} else {
				btn_right.setText(getString(R.string.ok));
			}
			btn_right.setOnClickListener(this);

			// Every type except the single-button one has a left button; the list type never
			// reaches this branch.
			if (dialogType == DIALOG_TYPE_TWO_BUTTON||dialogType == DIALOG_SHARE_TWO_BUTTON||dialogType == DIALOG_PURCASH_TWO_BUTTON||dialogType == DIALOG_PURCASH_MER_TWO_BUTTON) {
				Button btn_left = (Button) findViewById(R.id.btn_left);
				if (leftTx != null && !leftTx.equals("")) {
					btn_left.setText(leftTx);
				} else {
					btn_left.setText(getString(R.string.cancel));
				}
				btn_left.setOnClickListener(this);
			}
		}
	}

	/**
	 * Inflates one list row. The row's tag carries its position, which onClick reads back under
	 * the rl_dialog_list id to report the chosen index.
	 */
	private View createView(String text, int position, boolean isShowLine) {
		View view = View.inflate(DialogActivity.this,
				R.layout.item_dialog_list, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_text);
		tv.setText(text);
		RelativeLayout rl_dialog_list = (RelativeLayout) view
				.findViewById(R.id.rl_dialog_list);
		rl_dialog_list.setTag(position);
		rl_dialog_list.setOnClickListener(this);
		LinearLayout ly_line = (LinearLayout) view.findViewById(R.id.ly_line);
		if (isShowLine) {
			ly_line.setVisibility(View.VISIBLE);
		} else {
			ly_line.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Routes a button press only when at least one of the two listeners is set. The two purchase
	 * types pass the entered password, taken from the grid view or the EditText, with
	 * PurchaseCashActivity.PURSURE to PurOnVlicok. The list type reports nothing here, and the
	 * other types call onclickListenr with isRight. The activity then finishes.
	 */
	private void onClickOK(boolean isRight) {
		if (onclickListenr != null||puronClickListener !=null) {
			if (dialogType == DialogActivity.DIALOG_TYPE_LIST||dialogType==DIALOG_PURCASH_TWO_BUTTON||dialogType==DIALOG_PURCASH_MER_TWO_BUTTON) {
				if(dialogType==DIALOG_PURCASH_TWO_BUTTON){
					PurOnVlicok(isRight,gpv_customui.getPassWord(),PurchaseCashActivity.PURSURE);//密码框
				}else if(dialogType==DIALOG_PURCASH_MER_TWO_BUTTON){
					PurOnVlicok(isRight,edit_password.getText().toString(),PurchaseCashActivity.PURSURE);//密码框
				}
			} else {
				onclickListenr.onClickCallBack(isRight);
			}

		}
		finish();
	}

	/**
	 * A right press with an empty password and the PURSURE type shows a tip and returns without
	 * calling the listener or finishing. Otherwise the purchase listener, if set, receives the
	 * press, the password, the type and this activity, and then the activity finishes.
	 */
	private void PurOnVlicok(boolean isRight,String password,String type){
		if(TextUtils.isEmpty(password)&&type==MerchantUserPayDetialActivity.PURSURE&&isRight){
			Toast.makeText(DialogActivity.this, getResources().getString(R.string.eunion_mer_pay_tip3), Toast.LENGTH_SHORT).show();
		}else{
			if(puronClickListener != null&&dialogType==DIALOG_PURCASH_TWO_BUTTON){
				puronClickListener.onClickCallBack(isRight,password,type,DialogActivity.this);
			}else if(puronClickListener != null&&dialogType==DIALOG_PURCASH_MER_TWO_BUTTON){
				puronClickListener.onClickCallBack(isRight,password,type,DialogActivity.this);
			}
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是短按还0次，则返回true
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(dialogType == DIALOG_TYPE_TWO_BUTTON){
				finish();
			}else{
				onClickOK(false);	
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Background taps close the dialog only when isCancle is true; list rows report their tagged
	 * index and then close.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_right) {
			onClickOK(true);
		} else if (id == R.id.btn_left) {
			onClickOK(false);
		} else if (id == R.id.dialog_bg) {
			// 根据传递的参数判断是否可以点击屏幕空拼退出，默认为true
			if(isCancle){
				finish();
			}
		} else if (id == R.id.rl_dialog_list) {
			if (onListItemClickListenr != null) {
				onListItemClickListenr.onListItemClickCallBack((Integer) v
						.getTag());
			}
			finish();
		} else if (id == R.id.purchascash_forget) {
			// Sends a right press with an empty password and the FORRGETPASSOWRD type to
			// PurOnVlicok.
			PurOnVlicok(true, "", PurchaseCashActivity.FORRGETPASSOWRD);
		}
	}
}
