/*
 * A short-lived activity that a caller starts through startActivityForResult with permission names
 * in an extra. onCreate finishes at once when nothing is missing; otherwise it requests the
 * permissions, and onRequestPermissionsResult turns the answers into a result code and finishes.
 */
package com.lormelix.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks for the given runtime permissions and finishes with PERMISSIONS_GRANTED (0) when all were
 * granted, else PERMISSIONS_DENIED (1).
 */
public class PermissionsActivity extends Activity {
	public static final int PERMISSIONS_GRANTED = 0;
	public static final int PERMISSIONS_DENIED = 1;

	private static final String EXTRA_PERMISSIONS = "com.lormelix.permission.extra_permission";
	private static final int PERMISSION_REQUEST_CODE = 0;

	/**
	 * The caller gets PERMISSIONS_GRANTED or PERMISSIONS_DENIED as resultCode in its
	 * onActivityResult, under the requestCode it passed here.
	 */
	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		// A missing extra means there is nothing to ask for, so the caller sees granted.
		if (permissions == null || !new PermissionsChecker(this).lacksPermissions(permissions)) {
			finishWith(PERMISSIONS_GRANTED);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(permissions, PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != PERMISSION_REQUEST_CODE) {
			return;
		}
		// An empty result array counts as denied. Otherwise a single refused entry is enough to
		// deny.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		finishWith(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
	}

	private void finishWith(int resultCode) {
		setResult(resultCode);
		finish();
	}
}
