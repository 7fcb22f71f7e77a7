/*
 * Shows the app's prompts in two ways. Static helpers either fill the shared static `dlg` in place
 * or start DialogActivity with an Intent that carries title, content, button labels and a
 * `diolog_type` number, after handing the listener to DialogActivity. Instance methods reuse one
 * per-instance `dialog`, or an AlertDialog builder, created from a context. In-place dialogs set a
 * layout with setContentView, fill its text views and wire buttons that report a boolean to
 * OnDialogclickListenr, true for the right or confirm button. A dialog opened by an instance
 * method must be hidden through that same DialogUtil, because dialogHide and hideDialog act only
 * on its own field.
 */
package com.lormelix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lormelix.LoginActivity;
import com.lormelix.R;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.config.Configuration;
import com.lormelix.ui.DialogActivity;
import com.lormelix.user.LoginUserManager;

import hk.taldazo.common.util.DateTimeUtils;

public class DialogUtil {
	
	/**
	 * Created on the first show(String, listener) call and reused after that; each call sets the
	 * title, message, icon and positive button on this same builder again.
	 */
	private AlertDialog.Builder alertDialog;
	/**
	 * Holds only the most recent AlertDialog from show(String, listener), which hide() dismisses;
	 * each new call overwrites it.
	 */
	private AlertDialog shownAlert;
	/**
	 * Used by the methods that take no Context parameter; showLogin() also casts it to Activity.
	 */
	private Context context;
	/**
	 * Shared by every caller of show(...) with six arguments and showVersionDialog. It is built
	 * with the caller's context and reused only while it is showing. Once it is dismissed, the
	 * next call builds a new Dialog.
	 */
	private static Dialog dlg;
	/**
	 * Created on first use with the context of that first call, then reused by every instance
	 * method; later calls keep that first context even when they pass another, and each call
	 * replaces the content view, so one instance shows one of these prompts at a time.
	 */
	private Dialog dialog;
	
	public DialogUtil(Context context){
		this.context = context;
	}
	
	//判断是否登陆
	public static boolean checkLoginShow(Context context, Configuration config, String title, OnDialogclickListenr onclickListener){
		if (LoginUserManager.isLogined(config)){
			return true;
		}else{ //必须登陆
			DialogUtil.show(context, title, onclickListener);
			return false;
		}
	}
	
	/**
	 * Dismisses without clearing the field; the next show or showVersionDialog call finds it not
	 * showing and builds a new Dialog.
	 */
	public static void hideDlg(){
		if (dlg != null){
			dlg.dismiss();
		}
	}
	
	/**
	 * Passes null labels, so the buttons fall back to the cancel and ok strings.
	 */
	public void showNormal(Context context, String text, final OnDialogclickListenr onclickListener){
		showNormal(context, text, null, null, onclickListener);
	}
	public void showQRNormal(Context context, String text, final OnDialogclickListenr onclickListener){
		showQRNormal(context, text, null, null, onclickListener);
	}
	public void showQRNormal(Context context,String text,String left,String right,final OnDialogclickListenr onclickListener){
		if(dialog==null){
			dialog = new Dialog(context, R.style.MyDialog);
		}
		dialog.setContentView(R.layout.layout_dialog);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_text);
		tv_title.setText(text);
		Button btn_left = (Button) dialog.findViewById(R.id.btn_left);
		// A null or empty label falls back to the string resource, e.g. left "" gives the cancel
		// text.
		if(left!=null && !left.equals("")) btn_left.setText(left);
		else btn_left.setText(context.getString(R.string.cancel));

		// Hidden after its label and before its handler is set, so only the confirm button can be
		// pressed.
		btn_left.setVisibility(View.GONE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogHide();
				if(onclickListener!=null) onclickListener.onClickCallBack(false);
				
			}
		});
		Button btn_right = (Button) dialog.findViewById(R.id.btn_right);
		if(right!=null && !right.equals("")) btn_right.setText(right);
		else btn_right.setText(context.getString(R.string.ok));
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback runs before the hide, so a dialog that the callback opens on this
				// same instance is dismissed right after; the left button hides first and avoids
				// this.
				if(onclickListener!=null) onclickListener.onClickCallBack(true);
				dialogHide();
				
			}
		});
		dialog.show();
	}
	
	
	/**
	 * Shows a two-button prompt on the instance `dialog`; left reports false after the dialog
	 * hides, right reports true before it hides.
	 */
	public void showNormal(Context context,String text,String left,String right,final OnDialogclickListenr onclickListener){
		if(dialog==null){
			dialog = new Dialog(context, R.style.MyDialog);
		}
		dialog.setContentView(R.layout.layout_dialog);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_text);
		tv_title.setText(text);
		Button btn_left = (Button) dialog.findViewById(R.id.btn_left);
		if(left!=null && !left.equals("")) btn_left.setText(left);
		else btn_left.setText(context.getString(R.string.cancel));
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogHide();
				if(onclickListener!=null) onclickListener.onClickCallBack(false);
				
			}
		});
		Button btn_right = (Button) dialog.findViewById(R.id.btn_right);
		if(right!=null && !right.equals("")) btn_right.setText(right);
		else btn_right.setText(context.getString(R.string.ok));
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onclickListener!=null) onclickListener.onClickCallBack(true);
				dialogHide();
				
			}
		});
		dialog.show();
	}
	
	/**
	 * The single text becomes the DialogActivity title; content and labels stay null.
	 */
	public static void show(Context context, String text, final OnDialogclickListenr onclickListener){
		showNormalDialogActivity(context, text, onclickListener);
	}
	
	/**
	 * The parameters arrive as text then title and are passed on as title then text, so `title` is
	 * the heading and `text` the body.
	 */
	public static void show(Context context, String text,String title,final OnDialogclickListenr onclickListener){
		showNormalDialogActivity(context,title, text,null,null, onclickListener);	
	}	
	
	/**
	 * Swaps text and title in the same way as the four-argument show before forwarding them with
	 * the labels.
	 */
	public static void shows(Context context, String text, String title, String left, String right, final OnDialogclickListenr onclickListener){
		showNormalDialogActivity(context, title, text, left, right, onclickListener);
	}
	
	/**
	 * 获取升级消息窗口
	 * @param context
	 * @param title
	 * @param text
	 * @param left
	 * @param right
	 * @param onclickListener
	 * @return
	 */
	public static Dialog showVersionDialog(Context context, String title, String text, String left,String right, final OnDialogclickListenr onclickListener){
		// A still-showing `dlg` is reused, so a second call during display rewrites it in place
		// instead of opening another window.
		if (dlg == null || !dlg.isShowing()){
			dlg = new Dialog(context, R.style.MyDialog);
		}
		dlg.setContentView(R.layout.layout_dialog);
		// The views are looked up after show, on the content view set just above.
		dlg.show();
		TextView tv_text = (TextView) dlg.findViewById(R.id.tv_text);
		// An empty title hides its TextView, e.g. title "" with text "v2 ready" shows only the
		// second line.
		if (!TextUtils.isEmpty(title)){
			tv_text.setVisibility(View.VISIBLE);
			tv_text.setText(title);
		}else{
			tv_text.setVisibility(View.GONE);
		}
		TextView tv_text1 = (TextView) dlg.findViewById(R.id.tv_text1);
		if (!TextUtils.isEmpty(text)){
			tv_text1.setVisibility(View.VISIBLE);
			tv_text1.setText(text);
		}else{
			tv_text1.setVisibility(View.GONE);
		}
		Button btn_left = (Button)dlg.findViewById(R.id.btn_left);
		// The left button appears only when `left` is non-empty, but its label is never set from
		// `left`, so it keeps the layout's text.
		if (TextUtils.isEmpty(left)){
			btn_left.setVisibility(View.GONE);
		}else{
			btn_left.setVisibility(View.VISIBLE);
		}
		
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onclickListener != null){
					onclickListener.onClickCallBack(false);
				}
				dlg.dismiss();
				// Clearing the field makes the next call build a fresh Dialog and turns a later
				// hideDlg into a no-op.
				dlg = null;
			}
		});
		Button btn_right = (Button) dlg.findViewById(R.id.btn_right);
		if (!TextUtils.isEmpty(right)){
			btn_right.setText(right);
		}else{
			btn_right.setText(context.getString(R.string.ok));
		}
		// This handler only reports true; it neither dismisses nor clears `dlg`, so the window
		// stays until the returned Dialog or hideDlg closes it.
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onclickListener != null){
					onclickListener.onClickCallBack(true);
				}
				
			}
		});
		return dlg;
	}
	
	/**
	 * Fills the shared `dlg` in place and returns it; both buttons report to the listener, then
	 * dismiss and clear the field.
	 */
	public static Dialog show(Context context, String title, String text, String left, String right, final OnDialogclickListenr onclickListener){
		if (dlg == null || !dlg.isShowing()){
			dlg = new Dialog(context, R.style.MyDialog);
		}
		dlg.setContentView(R.layout.layout_dialog);
		dlg.show();
		TextView tv_text = (TextView) dlg.findViewById(R.id.tv_text);
		if (!TextUtils.isEmpty(title)){
			tv_text.setVisibility(View.VISIBLE);
			tv_text.setText(title);
		}else{
			tv_text.setVisibility(View.GONE);
		}
		TextView tv_text1 = (TextView) dlg.findViewById(R.id.tv_text1);
		if (!TextUtils.isEmpty(text)){
			tv_text1.setVisibility(View.VISIBLE);
			tv_text1.setText(text);
		}else{
			tv_text1.setVisibility(View.GONE);
		}
		Button btn_left = (Button)dlg.findViewById(R.id.btn_left);
		// An empty label falls back to cancel here and to ok for the right button below.
		if (!TextUtils.isEmpty(left)){
			btn_left.setText(left);
		}else{
			btn_left.setText(context.getString(R.string.cancel));
		}
		
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss and reset. A dialog the callback opens through
				// `dlg` is dismissed and dropped right after.
				if (onclickListener != null){
					onclickListener.onClickCallBack(false);
				}
				dlg.dismiss();
				dlg = null;
			}
		});
		Button btn_right = (Button) dlg.findViewById(R.id.btn_right);
		if (!TextUtils.isEmpty(right)){
			btn_right.setText(right);
		}else{
			btn_right.setText(context.getString(R.string.ok));
		}
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onclickListener != null){
					onclickListener.onClickCallBack(true);
				}
				// As on the left button, the callback runs first, so anything it opens through
				// `dlg` is dismissed and dropped by these two lines.
				dlg.dismiss();
				dlg = null;
			}
		});
		return dlg;
	}
	
	/**
	 * 设置付款成功的对话框
	 * @param context
	 */
	public void showDialogPaySuccess(Context context){
		// No button is wired; the dialog closes by cancelling or when this instance later calls
		// dialogHide or hideDialog.
		if(dialog == null) dialog = new Dialog(context,R.style.MyDialog);
		dialog.setContentView(R.layout.layout_dialog_pay_success);
		dialog.show();
	}
	
	public void showDialogCustomTextSuccess(Context context,CharSequence text){
		if(dialog == null) dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.layout_dialog_pay_success);
		// Takes a CharSequence, so styled text keeps its spans when replacing the layout's text.
		TextView textView = (TextView) dialog.findViewById(R.id.textView23);
		textView.setText(text);
		dialog.show();
	}
	
	/**
	 * Keeps the layout's own texts, and both buttons report true, so the callback can't tell which
	 * one was pressed.
	 */
	public void showLogin(final OnDialogclickListenr onclickListener){
		if(dialog == null) dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.layout_dialog);
		dialog.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onclickListener != null) onclickListener.onClickCallBack(true);
				dialogHide();
			}
		});
		dialog.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onclickListener != null) onclickListener.onClickCallBack(true);
				dialogHide();
			}
		});
		dialog.show();
	}
	
	/**
	 * 显示消息对话框
	 * @param message
	 */
	public void showMessage(String message){
		// Uses common_dialog, whose single confirm button only hides the dialog and reports
		// nothing.
		if(dialog == null) dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(R.layout.common_dialog);
		TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
		tv_message.setText(message);
		dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogHide();
			}
		});
		dialog.show();
	}
	
	public void showLogin(){
		// The left button only hides; the right button opens login.
		if(dialog == null) dialog = new Dialog(context,R.style.MyDialog);
		dialog.setContentView(R.layout.layout_dialog);
		dialog.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogHide();
			}
		});
		dialog.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts LoginActivity, hides, then finishes `context` cast to Activity, so a
				// non-Activity context throws ClassCastException at this click.
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				dialogHide();
				((Activity)context).finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Fixed registration texts; the second line is forced visible, and the buttons report false
	 * and true before hiding.
	 */
	public void showListencode(final OnDialogclickListenr onclickListener){
		if(dialog == null){
			dialog = new Dialog(context, R.style.MyDialog);
		}
		dialog.setContentView(R.layout.layout_dialog);
		TextView tv_text = (TextView) dialog.findViewById(R.id.tv_text);
		tv_text.setText(context.getString(R.string.register_title1));
		TextView tv_text1= (TextView) dialog.findViewById(R.id.tv_text1);
		tv_text1.setVisibility(View.VISIBLE);
		tv_text1.setText(context.getString(R.string.register_title2));
		Button btn_left = (Button) dialog.findViewById(R.id.btn_left);
		btn_left.setText(context.getString(R.string.cancel));
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onclickListener != null){
					onclickListener.onClickCallBack(false);
				}
				dialogHide();
			}
		});
		
		Button btn_right = (Button) dialog.findViewById(R.id.btn_right);
		btn_right.setText(context.getString(R.string.ok));
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onclickListener != null){
					onclickListener.onClickCallBack(true);
				}
				dialogHide();
			}
		});
		
		dialog.show();
			
	}
	
	/**
	 * Resetting cancelable undoes setCancelable(false) from showNormalOK, so the next reuse of
	 * `dialog` starts cancelable.
	 */
	private void dialogHide(){
		if(dialog != null){
			dialog.dismiss();
			dialog.setCancelable(true);
		}
	}
	
	/**
	 * Only a positive button is set; it reports true, and a cancel by back reports nothing.
	 */
	public void show(String message,final OnDialogclickListenr onclickListenr) {
		if (alertDialog == null) alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(context.getString(R.string.app_name)).setMessage(message).setIcon(R.drawable.icon).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(onclickListenr != null) onclickListenr.onClickCallBack(true);
			}
		});
		shownAlert = alertDialog.show();
	}

	/**
	 * Dismisses only the last alert; earlier ones from repeated show calls are no longer
	 * referenced here.
	 */
	public void hide() {
		if (shownAlert != null) {
			shownAlert.dismiss();
		}
	}
	
	
	/**
	 * Uses null checks, not TextUtils: null hides a line, while "" leaves an empty visible line;
	 * only the left button, labelled ok, is wired.
	 */
	public void showNormalOK(Context context,String title,String content,final OnDialogclickListenr onclickListenr){
		if(dialog == null)
			dialog = new Dialog(context,R.style.MyDialog);
		dialog.setContentView(R.layout.layout_dialog_ok);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_text);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_text1);
		if(title != null ){
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
		}else{ tv_title.setVisibility(View.GONE);}
		if(content != null){
			tv_content.setText(content);
			tv_content.setVisibility(View.VISIBLE);
		}else{
			tv_content.setVisibility(View.GONE);
			}
		Button btn_left = (Button) dialog.findViewById(R.id.btn_left);
		btn_left.setText(context.getString(R.string.ok));
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogHide();
				if(onclickListenr != null){
					onclickListenr.onClickCallBack(true);
				}
			}
		});
		dialog.show();
		// Set after show and kept on the reused `dialog` until this instance dismisses it, which
		// makes it cancelable again.
		dialog.setCancelable(false);
	}
	
	/**
	 * 显示确定对话框
	 * @param title
	 * @param content
	 * @param onclickListenr
	 */
	public static void showDialogActivityOK(Context context,String title,String content,final OnDialogclickListenr onclickListenr){
		// Defaults isCancle to true.
		showDialogActivityOK(context, title, content, onclickListenr, true);
	}
	
	/**
	 * The listener goes to DialogActivity through a static call, not through the Intent extras;
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
	 */
	public static void showDialogActivityOK(Context context,String title,String content,final OnDialogclickListenr onclickListenr, boolean isCancle){
		Intent intent = new Intent(context, DialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("isCancle", isCancle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DialogActivity.initOnDialogclickListenr(onclickListenr);
		context.startActivity(intent);
	}
	
	/**
	 * Creates `dialog` with DialogStyleMiddle only when none exists yet; an instance that already
	 * built one with MyDialog keeps that style.
	 */
	public void showDialogActivity1OK(final Context context,String title,String content,final OnDialogclickListenr onclickListenr, boolean hideCheckBox, final boolean isbalance) {
		if(dialog==null){
			dialog = new Dialog(context,R.style.DialogStyleMiddle);
		}

		// The preferences, configuration and logged-in user are read when the dialog opens, not at
		// the click.
		final SharedPreferencesUtil mPref = new SharedPreferencesUtil(context);
		Configuration confMessage = new AndroidConfiguration(context);
		final User mLoginUser = LoginUserManager.getLoginedUser(confMessage);
		dialog.setContentView(R.layout.activity_balance_dilog);
		final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);
		// When hideCheckBox is true, the box stays checked and hidden, so a balance confirm always
		// stores "1".
		if (hideCheckBox) {
			checkBox.setChecked(true);
			checkBox.setVisibility(View.GONE);
		}else{
			checkBox.setVisibility(View.VISIBLE);
		}
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_text1);
		tv_title.setText(title);

		// The local name btn_left holds the btn_right view; it is the only button wired here.
		Button btn_left = (Button) dialog.findViewById(R.id.btn_right);

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With isbalance, the checkbox state is stored before hiding and before the
				// callback, e.g. user id 42 saves "1" or "0" under 42 followed by the pref_chaeck
				// string.
				if(isbalance) {
					if (checkBox.isChecked()) {
						mPref.put(mLoginUser.getUserId() + context.getString(R.string.pref_chaeck), "1");
					} else {
						mPref.put(mLoginUser.getUserId() + context.getString(R.string.pref_chaeck), "0");
					}
				}
				dialogHide();
				if(onclickListenr != null){
					onclickListenr.onClickCallBack(true);
				}
			}
		});

		dialog.show();
	}

	/**
	 * 显示用户购买币的提示信息
	 */
	public static void showDialogPurCashActivityOK(Context context,String title,String content,final PurOnClickListener onclickListenr, boolean isCancle){
		// Type 5 routes to the purchase layout in DialogActivity, with a PurOnClickListener given
		// to the same init call.
		Intent intent = new Intent(context, DialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("isCancle", isCancle);
		intent.putExtra("diolog_type",5);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DialogActivity.initOnDialogclickListenr(onclickListenr);
		context.startActivity(intent);
	}

	/**
	 * 显示商家提现到账的提示信息
	 */
	public static void showDialogPurCashMerActivityOK(Context context,String title,String content,final PurOnClickListener onclickListenr, boolean isCancle){
		// Same as the purchase prompt but with diolog_type 6.
		Intent intent = new Intent(context, DialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("isCancle", isCancle);
		intent.putExtra("diolog_type",6);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DialogActivity.initOnDialogclickListenr(onclickListenr);
		context.startActivity(intent);
	}


	/**
	 * Ends in the six-argument method with `text` as title and every other extra null.
	 */
	public static void showNormalDialogActivity(Context context,String text,final OnDialogclickListenr onclickListener){
		showNormalDialogActivity(context, text, null, null, null, onclickListener);
	}
	
	/**
	 * `text` becomes the title and content stays null; only the labels pass through.
	 */
	public static void showNormalDialogActivity(Context context,String text,String left,String right,final OnDialogclickListenr onclickListener){
		showNormalDialogActivity(context, text, null, left, right, onclickListener);
	}

	/**
	 * 显示分享的对话框
	 * @param context
	 * @param msg
	 * @param customtxt
	 * @param left
	 * @param right
	 * @param msgfilepath
	 * @param action
	 * @param onclickListener
	 */
	public static void showNormalShareDialogActivity(Context context,String msg,String customtxt,
													 String left,String right,String msgfilepath,int action, final OnDialogclickListenr onclickListener){
		// Type 4 adds the file path as "url" and a separate "type" extra of 1, beside the two
		// labels.
		Intent intent = new Intent(context, DialogActivity.class);
		intent.putExtra("title", msg);
		intent.putExtra("content", customtxt);
		intent.putExtra("leftTx", left);
		intent.putExtra("rightTx", right);
		intent.putExtra("url",msgfilepath);
		intent.putExtra("type",1);
		intent.putExtra("diolog_type", 4);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DialogActivity.initOnDialogclickListenr(onclickListener);
		context.startActivity(intent);
	}

	/**
	 * The main type-2 path; null labels are put as null extras, leaving DialogActivity to choose
	 * button texts.
	 */
	public static void showNormalDialogActivity(Context context,String title,String content,String left,String right,final OnDialogclickListenr onclickListener){
		Intent intent = new Intent(context, DialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("leftTx", left);
		intent.putExtra("rightTx", right);
		intent.putExtra("diolog_type",2);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DialogActivity.initOnDialogclickListenr(onclickListener);
		context.startActivity(intent);
	}

	/**
	 * 显示一个确定对话框
	 * @param context
	 * @param title
	 * @param content
	 * @param onclickListenr
	 */
	public static void showOKDialogActivity(Context context,String title,String content, final OnDialogclickListenr onclickListenr){
		// Type 1 with no label extras, for a single confirm button.
		Intent intent = new Intent(context, DialogActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("diolog_type", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DialogActivity.initOnDialogclickListenr(onclickListenr);
		context.startActivity(intent);
	}
	
	/**
	 * Type 3 carries the array of rows and an OnListItemClickListenr that gets the picked index.
	 */
	public static void showListDialogActivity(Context context,String[] contents,final OnListItemClickListenr onclickListenr){
		Intent intent = new Intent(context, DialogActivity.class);
		intent.putExtra("contents", contents);
		intent.putExtra("diolog_type", 3);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DialogActivity.initOnDialogclickListenr(onclickListenr);
		context.startActivity(intent);
		
	}
	public void showLogout(){
		OnDialogclickListenr onclickListenr = new OnDialogclickListenr() {
			
			@Override
			public void onClickCallBack(boolean isRight) {
				Intent intent = new Intent(context, LoginActivity.class);
				// CLEAR_TASK together with NEW_TASK empties the current task, so LoginActivity
				// becomes its only activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("login_other_place", true);
				context.startActivity(intent);
				
			}
		};
		String title = context.getResources().getString(R.string.logout_top);
		String content = context.getResources().getString(R.string.logout_tip);
		String time = DateTimeUtils.getNowTime();
		// Every "xx:xx" in the tip is replaced by the current time from DateTimeUtils.getNowTime.
		content = content.replaceAll("xx:xx", time);
		showDialogActivityOK(context, title,content ,onclickListenr, true);
	}
	
	/**
	 * isRight is true for the right or confirm button and false for the left one, except in
	 * showLogin(listener), where both report true.
	 */
	public interface OnDialogclickListenr {
		public void onClickCallBack(boolean isRight);
	}
	
	public interface OnListItemClickListenr{
		public void onListItemClickCallBack(int position);
	}

	public interface PurOnClickListener {
		public void onClickCallBack(boolean isRight, String data1, String data2, Activity activity);
	}
	/**
	 * Instance form of showDialogPurCashActivityOK using the stored context, always cancelable.
	 */
	public void PurchaseCashDialog(final String title,String content,final PurOnClickListener onclickListenr){
		showDialogPurCashActivityOK(context, title, content, onclickListenr, true);
	}

	/**
	 * 显示商家提现到账的
	 * @param title
	 * @param content
	 * @param onclickListenr
	 */
	public void PurchaseMerCashDialog(final String title,String content,final PurOnClickListener onclickListenr){
		showDialogPurCashMerActivityOK(context, title, content, onclickListenr, true);
	}

	/** 弹出群组消失的消息 */
	public void showPushDelGroupDialog(final OnDialogclickListenr onclickListenr) {
		// Reuses the logout title string with a fixed literal body and the default cancelable
		// true.
		String title = context.getResources().getString(R.string.logout_top);
		String content = "该群组已被删除";

		showDialogActivityOK(context, title,content ,onclickListenr);
	}

	/**
	 * Public form of dialogHide, with the same cancelable reset.
	 */
	public void hideDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog.setCancelable(true);
		}
	}
}
