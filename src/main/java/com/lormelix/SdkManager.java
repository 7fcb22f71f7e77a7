/*
 * Exposes an init(Context) entry point whose body is empty, so calling it has no effect.
 */
package com.lormelix;

import android.content.Context;

public class SdkManager {
	public static void init(Context context) {
	}
}
