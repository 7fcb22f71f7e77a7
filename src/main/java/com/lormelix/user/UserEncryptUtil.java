/*
 * Converts a User to and from an encrypted byte blob. encryptUser turns the user into JSON and
 * encrypts that string with the key from DESUtil.getUserCheckString, and parseUser reverses both
 * steps with the same key. A null at either stage yields null rather than an exception.
 */
package com.lormelix.user;

import android.content.Context;

import com.lormelix.bo.User;
import com.lormelix.util.JSONUtil;

import hk.taldazo.common.util.CompressEncrypt;
import hk.taldazo.common.util.DESUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEncryptUtil {
    private static final String TAG = UserEncryptUtil.class.getSimpleName();

    public static User parseUser(Context context, byte[] data) throws JSONException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The decrypted object is cast to String, so a blob holding any other type throws
        // ClassCastException.
        String json = (String) CompressEncrypt.decryptObject(DESUtil.getUserCheckString(), data);
        User user;
        if (json != null) {
            JSONObject jsonObject = new JSONObject(json);
            user = new User(jsonObject);
        } else
            user = null;
        return user;
    }

    public static byte[] encryptUser(Context context, User user) throws JSONException {
        String json = JSONUtil.toJsonString(user);
        // A user that JSONUtil cannot turn into JSON gives a null blob, which parseUser cannot
        // read back.
        return (json == null) ? null : CompressEncrypt.encryptObject(DESUtil.getUserCheckString(), json);
    }

}
