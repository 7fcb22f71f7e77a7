/*
 * The one share method has an empty body, so calls return at once.
 */
package com.lormelix.util;

import android.content.Context;

public class OneKeyShareUtil {
    public static void showShareGrid(Context context, String uniqueNumber, String inviteMsgStr, String phoneNumberListStr, boolean onlyMsgState) {
    }
}
