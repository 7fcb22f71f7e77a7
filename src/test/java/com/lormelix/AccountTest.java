package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.State;

/**
 * The account jobs a user meets first, on the real screens against the stand-in server.
 */
public class AccountTest extends ServerTestBase {

    private static final String CODE = "86";
    private static final String NUMBER = "13800000001";
    private static final String PASSWORD = "secret1";

    /** Types number and password on the login screen and presses "log in". */
    public static Activity typeLogin(String number, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phoneNumber)).setText(number);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void logInOpensTheMainScreen() {
        State.createAccount(CODE + "|" + NUMBER, PASSWORD, "Ann");
        Activity login = typeLogin(NUMBER, PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(TaldazoMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(CODE, PreferenceManager.getDefaultSharedPreferences(login).getString("pref_code_key", null));
        assertNotNull(State.accountByTel(CODE + "|" + NUMBER));
    }

    @Test
    public void wrongPasswordShowsTheServersText() {
        State.createAccount(CODE + "|" + NUMBER, PASSWORD, "Ann");
        typeLogin(NUMBER, "notmine");
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyNumberIsCheckedOnTheScreen() {
        Activity login = typeLogin("", PASSWORD);
        assertEquals(login.getString(R.string.mobilenumber_request), ShadowToast.getTextOfLatestToast());
    }
}
