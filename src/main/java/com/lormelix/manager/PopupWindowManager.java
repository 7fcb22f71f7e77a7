/*
 * Builds the app's PopupWindows from layout resources. createCustomPopupWindow inflates a layout
 * into a full-screen, focusable window whose content resizes for the soft keyboard. The other
 * factories call it, then attach one shared click listener to every actionable view, so that
 * listener must tell clicks apart by view id. No method here shows the window; the caller chooses
 * where and when.
 */
package com.lormelix.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormelix.R;

public class PopupWindowManager {
	public static PopupWindow createCustomPopupWindow(Context context,int layout) {
		View view = View.inflate(context, layout, null);
		PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable lets views inside the popup receive key and text input.
		popupWindow.setFocusable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return popupWindow;
	}
	/**
	 * eunion_point_name becomes the second option's label; isShowButton false hides that option
	 * with GONE, so it takes no space and leaves no blank gap.
	 */
	public static PopupWindow createChoosePayWayWindow(Context context, View.OnClickListener onClickListener, String eunion_point_name, boolean isShowButton) {
		PopupWindow popupWindow = PopupWindowManager.createCustomPopupWindow(context, R.layout.popwindow_choose_pay_way);
		popupWindow.getContentView().findViewById(R.id.tv_button1)
				.setOnClickListener(onClickListener);
		popupWindow.getContentView().findViewById(R.id.tv_button2)
				.setOnClickListener(onClickListener);
		((TextView)popupWindow.getContentView().findViewById(R.id.tv_button2)).setText(eunion_point_name);
		popupWindow.getContentView().findViewById(R.id.tv_button2).setVisibility(isShowButton?View.VISIBLE:View.GONE);
		popupWindow.getContentView().findViewById(R.id.tv_cancel)
				.setOnClickListener(onClickListener);
		return popupWindow;
	}
	/**
	 * Wires the one-month, three-month, six-month, all and cancel views to the same listener.
	 */
	public static PopupWindow createEunionIntegralFilterWindow(Context context, View.OnClickListener onClickListener) {
		PopupWindow popupWindow = PopupWindowManager.createCustomPopupWindow(context, R.layout.popup_integral_filter_menu);
		popupWindow.getContentView().findViewById(R.id.tv_one_month)
				.setOnClickListener(onClickListener);
		popupWindow.getContentView().findViewById(R.id.tv_three_month)
				.setOnClickListener(onClickListener);
		popupWindow.getContentView().findViewById(R.id.tv_six_month)
				.setOnClickListener(onClickListener);
		popupWindow.getContentView().findViewById(R.id.tv_all)
				.setOnClickListener(onClickListener);
		popupWindow.getContentView().findViewById(R.id.tv_cancel)
				.setOnClickListener(onClickListener);
		return popupWindow;
	}
	/**
	 * Wires the save and cancel views to the same listener.
	 */
	public static PopupWindow createScanMenuWindow(Context context, View.OnClickListener onClickListener) {
		PopupWindow popupWindow = PopupWindowManager.createCustomPopupWindow(context, R.layout.popup_scan_menu);
		popupWindow.getContentView().findViewById(R.id.tv_save)
				.setOnClickListener(onClickListener);
		popupWindow.getContentView().findViewById(R.id.tv_cancel)
				.setOnClickListener(onClickListener);
		return popupWindow;
	}
}
