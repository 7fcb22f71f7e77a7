package com.lormelix.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lormelix.R;

/**
 * One app-wide progress dialog: show replaces any dialog still up, hide dismisses it.
 */
public class ProgressDialogUtil {
	private static ProgressDialog dialog;

	/** Shows a progress dialog the user may cancel with back. An empty message shows the loading text. */
	public static void show(Context context, String message) {
		show(context, message, true);
	}

	/** Shows a progress dialog the user cannot cancel. */
	public static void showUnCancelDialog(Context context, String message) {
		show(context, message, false);
	}

	private static synchronized void show(Context context, String message, boolean cancelable) {
		hide();
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(TextUtils.isEmpty(message) ? context.getString(R.string.load_data) : message);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		dialog = progressDialog;
	}

	/** Called when the user cancels the dialog now showing. */
	public static synchronized void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		if (dialog != null) {
			dialog.setOnCancelListener(listener);
		}
	}

	public static synchronized void hide() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// The window it belonged to is already gone.
			}
			dialog = null;
		}
	}
}
