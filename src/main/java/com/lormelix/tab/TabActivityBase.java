/*
 * Back moves the task to background, through the parent when embedded, without finishing.
 */
package com.lormelix.tab;

import android.app.Activity;

public class TabActivityBase extends Activity {

	@Override
	public void onBackPressed() {

		if (getParent() != null)
			getParent().moveTaskToBack(true);
		else
			moveTaskToBack(true);
	}
}
