/*
 * Only the window width is set, from the dialog's own resources; a null dialog or a dialog without
 * a window is left as it is.
 */
package hk.taldazo.common.util;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays out a shown dialog: 85% of the screen width, centred.
 */
public class AlertDialogHelper {

	public static void updateAlertDialog(Dialog dialog) {
		if (dialog == null) {
			return;
		}
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}
		DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = window.getAttributes();
		// Example: a 1080-pixel-wide screen gives 918; the cast drops any fraction.
		params.width = (int) (metrics.widthPixels * 0.85f);
		window.setAttributes(params);
	}
}
