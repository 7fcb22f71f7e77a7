/*
 * Keeps the logged-in User in a process-wide AtomicReference cache that mirrors the copy persisted
 * through Configuration. Reads go through getLoginedUser, which fills the cache from Configuration
 * on first use, and the id, number and login checks all build on it. Every method is static
 * synchronized on the class, so a login, a logout and a lookup never interleave. Nested calls,
 * such as getLoginedUserId calling getLoginedUser, reenter the same lock.
 */
package com.lormelix.user;

import com.lormelix.bo.User;
import com.lormelix.config.Configuration;

import java.util.concurrent.atomic.AtomicReference;

public class LoginUserManager {
    /**
     * Null means either not loaded yet or logged out; in both cases the persisted copy is
     * consulted on the next read.
     */
    private static final AtomicReference<User> userReference = new AtomicReference<User>();

    /**
     * Writes the cache first, then the persisted copy; configuration must be non-null here, since
     * unlike getLoginedUser this method has no null check.
     */
    public static synchronized void setLoginUser(Configuration configuration, User user) {
        userReference.set(user);
        configuration.setLoginUser(user);
    }

    public static synchronized User getLoginedUser(Configuration configuration) {
        User user = userReference.get();
        // On a cache miss, a null configuration yields null. Otherwise the persisted user is
        // loaded and cached only if present, so while logged out every call rereads configuration.
        if (user == null) {
            if (configuration == null)
                user = null;
            else {
                user = configuration.getLoginUser();
                if (user != null)
                    userReference.set(user);
            }
        }
        return user;
    }

    public static synchronized String getLoginedUserId(Configuration configuration) {
        User user = getLoginedUser(configuration);
        return ((user != null) ? user.getUserId() : null);
    }

    public static synchronized String getLoginedUserNumber(Configuration configuration) {
        User user = getLoginedUser(configuration);
        return ((user != null) ? user.getUserNumber() : null);
    }

    public static synchronized boolean isLogined(Configuration configuration) {
        return (getLoginedUser(configuration) != null);
    }

    public static synchronized User logout(Configuration configuration) {
        // Returns only the cached value, so it is null when nothing was cached, even if
        // configuration held a user. Both copies are cleared afterwards.
        User user = userReference.get();
        userReference.set(null);
        configuration.setLoginUser(null);
        return user;
    }

}
