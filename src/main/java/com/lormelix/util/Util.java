package com.lormelix.util;

import android.content.Context;

/**
 * Unit conversion for layout code.
 */
public class Util {

	/** Density-independent pixels to pixels, rounded. */
	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}
}
