// Stand-in for Tencent Bugly crash reports: keeps the settings, sends nothing (no remote service).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String userId;
    private static int userSceneTag;

    public static class UserStrategy {
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }

    /**
     * Empty in this stub, so crashes are neither caught nor reported, unlike Bugly, whose
     * initCrashReport starts crash capture.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserSceneTag(Context context, int tag) {
        userSceneTag = tag;
    }
}
