package com.lormelix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lormelix.R;

import hk.taldazo.common.util.ContextUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * App-wide helpers beside ContextUtils' (network state, soft keyboard, sizes): null-safe toasts,
 * foreground/background checks, and the intents that open the web view, the share screen and
 * system apps.
 */
public class AppContextUtils extends ContextUtils {
	/**
	 * The web and share screens are named here by class name: the extras below are the keys
	 * WebActivity (URL, TITLE, POSITION, APP_FROM_ACTIVITY) and ShareActivity read.
	 */
	private static final String WEB_ACTIVITY = "com.lormelix.ui.WebActivity";
	private static final String SHARE_ACTIVITY = "com.lormelix.ui.ShareActivity";
	private static final String WEB_URL = "url";
	private static final String WEB_TITLE = "title";
	private static final String WEB_POSITION = "position";
	private static final String WEB_FROM_ACTIVITY = "from_activity";
	private static final String SHARE_TEXT = "SHARE_TEXT";
	private static final String SHARE_TYPE = "SHARE_TYPE";
	private static final String ADV_SHARE = "ADVSHARE";
	private static final String ADV_ID = "ADVID";

	/** Brightness added to a pressed image. */
	private static final int PRESSED_LIGHT = -80;

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	public static void showToast(Context context, String text) {
		if (context != null && text != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/** Tells the user there is no network. */
	public static void showNoneNetworkDialog(Context context) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(context)
				.setMessage(R.string.nonetwordremindtext)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	/** Hides the soft keyboard from the view that has focus. */
	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			hidesoftInput(activity, view);
		}
	}

	public static void showsoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** True when the task in front is not this app's. */
	@SuppressWarnings("deprecation")
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			return topActivity != null && !topActivity.getPackageName().equals(context.getPackageName());
		}
		return false;
	}

	/** True when this app's process is not in the foreground. */
	public static boolean isAppRunAtBackground(Context context) {
		return isBackground(context);
	}

	public static boolean isSIMStateAbsent(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null || tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	public static int convertPX2DIP(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/** Shifts an image's brightness by the given amount (0 restores it). */
	public static void changeLight(ImageView imageView, int brightness) {
		if (imageView == null) {
			return;
		}
		if (brightness == 0) {
			imageView.clearColorFilter();
			return;
		}
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] {
				1, 0, 0, 0, brightness,
				0, 1, 0, 0, brightness,
				0, 0, 1, 0, brightness,
				0, 0, 0, 1, 0 });
		imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	/** Darkens an image while it is pressed. */
	public static void setImageViewOnLongClickBg(final ImageView imageView) {
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					changeLight(imageView, PRESSED_LIGHT);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					changeLight(imageView, 0);
					break;
				default:
					break;
				}
				// The click and long-click listeners still get the event.
				return false;
			}
		});
	}

	public static boolean appInstalledOrNot(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openUrlInBrower(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(context, intent);
	}

	/** Opens the app's web view at url with a title; position tells it which share menu to offer. */
	public static void openUrlInWebview(Context context, String url, String title, int position) {
		startActivity(context, webIntent(context, url, title, position));
	}

	/** As openUrlInWebview, naming the screen it was opened from. */
	public static void openTitleUrlInWebview(Context context, String url, String title, int position, String fromActivity) {
		Intent intent = webIntent(context, url, title, position);
		intent.putExtra(WEB_FROM_ACTIVITY, fromActivity);
		startActivity(context, intent);
	}

	private static Intent webIntent(Context context, String url, String title, int position) {
		Intent intent = new Intent().setClassName(context, WEB_ACTIVITY);
		intent.putExtra(WEB_URL, url);
		intent.putExtra(WEB_TITLE, title);
		intent.putExtra(WEB_POSITION, position);
		return intent;
	}

	/** Opens the share screen with a text of the given share type. */
	public static void SkiptoShareactivity(Context context, String content, int type) {
		startActivity(context, shareIntent(context, content, type));
	}

	/** Shares an E-Union merchant card. */
	public static void EunioSkiptoShareactivity(Context context, String content, int type) {
		startActivity(context, shareIntent(context, content, type));
	}

	/** Shares an advert or merchant; the share screen reports the share of that id. */
	public static void AdvSkiptoShareactivity(Context context, String content, int type, int advId) {
		Intent intent = shareIntent(context, content, type);
		intent.putExtra(ADV_SHARE, ADV_SHARE);
		intent.putExtra(ADV_ID, advId);
		startActivity(context, intent);
	}

	/** Opens the share screen for a result: it returns the message it sent. */
	public static void skipToShareActivity(Activity activity, String content, int type, int requestCode) {
		activity.startActivityForResult(shareIntent(activity, content, type), requestCode);
	}

	private static Intent shareIntent(Context context, String content, int type) {
		Intent intent = new Intent().setClassName(context, SHARE_ACTIVITY);
		intent.putExtra(SHARE_TEXT, content);
		intent.putExtra(SHARE_TYPE, type);
		return intent;
	}

	/** Hands a text to the system's share chooser. */
	public static void shareTextContentBySystem(Context context, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(context, Intent.createChooser(intent, title));
	}

	/** Opens the system SMS editor addressed to number with the text filled in. */
	public static void showSystemSMSPage(Context context, String number, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
		intent.putExtra("sms_body", text);
		startActivity(context, intent);
	}

	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
