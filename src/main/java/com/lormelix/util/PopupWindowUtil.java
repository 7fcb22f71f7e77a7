package com.lormelix.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lormelix.R;
import com.lormelix.xmpp.XMPPUtils;

/**
 * Bottom menus of buttons. The listener gets the index of the chosen item in the list the caller
 * passed, even when some items are left out of the menu. Only one menu is open at a time.
 */
public class PopupWindowUtil {

	public interface OnPopupWindowClickListener {
		void onClickIndex(int index);
	}

	/** text_msg_menu positions: 0 delete, 1 copy, 2 cancel, 3 forward. */
	private static final int MENU_COPY = 1;
	private static final int MENU_FORWARD = 3;

	private static PopupWindow popupWindow;

	public static boolean isPopupShow() {
		return popupWindow != null && popupWindow.isShowing();
	}

	/** Closes the open menu, if any. */
	public static void CheckPopupShow() {
		if (isPopupShow()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
	}

	/** Clear-history confirmation: 0 clears, 1 cancels. */
	public static void showBt2(Activity activity, View view, OnPopupWindowClickListener listener) {
		String[] items = { activity.getString(R.string.publi_chat_clen_news), activity.getString(R.string.cancel) };
		show(activity, view, items, null, listener);
	}

	/** One action (0), cancel (1) and, when shareable, share to contacts (2). */
	public static void showBt2(Activity activity, View view, String text, boolean shareable,
			OnPopupWindowClickListener listener) {
		String[] items = { text, activity.getString(R.string.cancel), activity.getResources().getStringArray(R.array.share_adv_menu)[0] };
		boolean[] shown = { true, true, shareable };
		show(activity, view, items, shown, listener);
	}

	/**
	 * The items given; with none, the gender choice (0 female, 1 male, 2 cancel). For a chat message
	 * (isMessage) the text_msg_menu items are fitted to the message: copy only for plain text,
	 * forward only for what the share screen can send on.
	 */
	public static void showBt3(Activity activity, View view, String[] items, boolean isMessage,
			XMPPUtils.FileTypeEnum fileType, String messageType, boolean isEunionMerchant,
			OnPopupWindowClickListener listener) {
		if (items == null) {
			items = new String[] { activity.getString(R.string.female), activity.getString(R.string.male),
					activity.getString(R.string.cancel) };
		}
		show(activity, view, items, isMessage ? messageItems(items.length, fileType, messageType) : null, listener);
	}

	/** Public-account menus: the items as given (or fitted to a chat message, as showBt3). */
	public static void showPublichatBt3(Activity activity, View view, String[] items, boolean isMessage,
			XMPPUtils.FileTypeEnum fileType, String messageType, OnPopupWindowClickListener listener) {
		showBt3(activity, view, items, isMessage, fileType, messageType, false, listener);
	}

	private static boolean[] messageItems(int count, XMPPUtils.FileTypeEnum fileType, String messageType) {
		boolean plainText = fileType == XMPPUtils.FileTypeEnum.MESSAGE && (TextUtils.isEmpty(messageType)
				|| "text".equals(messageType) || "platform".equals(messageType));
		boolean forwardable = plainText || fileType == XMPPUtils.FileTypeEnum.PHOTO
				|| fileType == XMPPUtils.FileTypeEnum.FILE
				|| (fileType == XMPPUtils.FileTypeEnum.MESSAGE && ("location".equals(messageType)
						|| "linkurl".equals(messageType) || "ad".equals(messageType)
						|| "merchant_share".equals(messageType) || "web_linkurl".equals(messageType)
						|| "eunion_share".equals(messageType)));
		boolean[] shown = new boolean[count];
		for (int i = 0; i < count; i++) {
			shown[i] = i == MENU_COPY ? plainText : i == MENU_FORWARD ? forwardable : true;
		}
		return shown;
	}

	private static void show(Activity activity, View anchor, String[] items, boolean[] shown,
			final OnPopupWindowClickListener listener) {
		CheckPopupShow();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < items.length; i++) {
			if ((shown != null && !shown[i]) || items[i] == null) {
				continue;
			}
			final int index = i;
			Button button = new Button(activity);
			button.setText(items[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckPopupShow();
					if (listener != null) {
						listener.onClickIndex(index);
					}
				}
			});
			layout.addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		final PopupWindow window = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setAnimationStyle(R.style.PopupAnimation);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// A background lets back and a touch outside close the menu.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow = window;
		window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
