/*
 * Holds the app-wide log implementations, which are set up once when the class loads. A static
 * block configures the Logger library and builds one EzyCloudLog that forwards each call to Logger
 * under the given tag.
 */
package com.utils;

import com.orhanobut.logger.Logger;

public class EzyCloudLogManager {

    public static EzyCloudLog defaultLogImpl;
    public static EzyCloudLog networkLog;

    static {
        // Runs before either field is assigned, so every call made through them uses Logger with
        // thread info hidden.
        Logger.init().hideThreadInfo();
        
        defaultLogImpl = new EzyCloudLog() {
            @Override
            public void v(String tag, String msg, Object... args) {
                Logger.t(tag, 0).v(msg, args);
            }

            @Override
            public void i(String tag, String msg, Object... args) {
                Logger.t(tag, 0).i(msg, args);
            }

            @Override
            public void w(String tag, String msg, Object... args) {
                Logger.t(tag, 0).w(msg, args);
            }

            @Override
            public void d(String tag, String msg, Object... args) {
                Logger.t(tag, 0).d(msg, args);
            }

            @Override
            public void e(String tag, String msg, Object... args) {
                Logger.t(tag, 0).e(msg, args);
            }

            @Override
            public void json(String tag, String msg) {
                Logger.t(tag, 0).json(msg);
            }

    		@Override
    		public void printErrStackTrace(String tag, Throwable tr,
    				String format, Object... args) {
    			Logger.t(tag, 0).e(tr, format, args);
    		}
        };
        // Both fields point to the same instance, so assigning a new implementation to one field
        // later does not change the other.
        networkLog = defaultLogImpl;
    }
}
