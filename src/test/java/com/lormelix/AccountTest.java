/*
 * Robolectric tests of registration, password recovery and login that drive the real activities by
 * clicks and check both the screens and the accounts held in server.State. The helpers chain
 * together. typeLogin fills and submits the login screen, and follow consumes the next intent a
 * screen started and builds that activity. upToCodePage goes from a login-screen link through the
 * number and the SMS confirmation to the code page, and enterSmsCode reads the sent code back from
 * State. Where the result of a click comes later, waitFor holds the test until it shows; checks
 * made right after a click cover validation done on the screen itself.
 */
package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.lormelix.ui.DialogActivity;
import com.lormelix.ui.FindPasswordActivity;
import com.lormelix.ui.FindPwdOrResgisterBaseActivity;
import com.lormelix.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.State;

/**
 * The account jobs a user meets first, on the real screens against the stand-in server.
 */
public class AccountTest extends ServerTestBase {

    /**
     * Accounts in State are keyed by country code and number joined with a bar, e.g.
     * "86|13800000001"; the login screen is given the number alone.
     */
    static final String CODE = "86";
    static final String NUMBER = "13800000001";
    static final String PASSWORD = "secret1";

    /**
     * The shared login of the job tests: an account on the server, logged in on the login screen
     * until the main screen is started; returns the main screen's intent.
     */
    static Intent logIn() {
        State.createAccount(CODE + "|" + NUMBER, PASSWORD, "Ann");
        return waitForMainScreen(typeLogin(NUMBER, PASSWORD));
    }

    /** Types number and password on the login screen and presses "log in". */
    public static Activity typeLogin(String number, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // text is set.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phoneNumber)).setText(number);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Builds the screen an earlier screen started (the next started activity of from). */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one;
        // callers that only need to wait use peekNextStartedActivity, which leaves it in place.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Answers the DialogActivity that from started with "OK". */
    static void confirmDialog(Activity from) {
        follow(from, DialogActivity.class).findViewById(R.id.btn_right).performClick();
    }

    /**
     * From the login screen: the link (register or find password), number, SMS code confirmed;
     * returns the screen on its code page.
     */
    private static <T extends FindPwdOrResgisterBaseActivity> T upToCodePage(int link, Class<T> type) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        // Waits with peek so the intent is still there for follow to consume.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        T screen = follow(login, type);
        ((EditText) screen.findViewById(R.id.et_phonenum)).setText(NUMBER);
        screen.findViewById(R.id.btn_get_verificationcode_sms).performClick();
        // Tapping the SMS button starts a DialogActivity, which is confirmed here before waiting
        // for the code page.
        confirmDialog(screen);
        // The code field is looked up again on each poll because findViewById returns null until
        // the code page is shown.
        waitFor(() -> screen.findViewById(R.id.et_verificationcode) != null);
        return screen;
    }

    /** Types the SMS code the server sent and submits it; waits for the password page. */
    private static void enterSmsCode(Activity screen) {
        ((EditText) screen.findViewById(R.id.et_verificationcode)).setText(State.lastSmsCode(CODE + "|" + NUMBER));
        screen.findViewById(R.id.btn_submit_verificationcode).performClick();
        waitFor(() -> screen.findViewById(R.id.et_pwd_1) != null);
    }

    /** Waits until screen starts the main screen; returns its intent. */
    static Intent waitForMainScreen(Activity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaldazoMainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    @Test
    public void registerWithTheSmsCodeLogsInToTheMainScreen() {
        RegisterActivity reg = upToCodePage(R.id.tv_register_accont, RegisterActivity.class);
        enterSmsCode(reg);
        // After the code, registration shows one password field; et_pwd_2 exists but is hidden.
        assertTrue(reg.findViewById(R.id.et_pwd_1).isShown()); // one password field, no "again"
        assertFalse(reg.findViewById(R.id.et_pwd_2).isShown());
        ((EditText) reg.findViewById(R.id.et_pwd_1)).setText("abc");
        reg.findViewById(R.id.btn_submit_password).performClick();
        // Read straight after the click with no wait, so this refusal of "abc" comes from the
        // screen, not the server.
        assertEquals(reg.getString(R.string.input_pwd_prompt), ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.et_pwd_1)).setText(PASSWORD);
        ((EditText) reg.findViewById(R.id.et_name)).setText("Bob");
        reg.findViewById(R.id.register_rb_male).performClick();
        reg.findViewById(R.id.btn_submit_password).performClick();
        waitForMainScreen(reg);
        // The name and gender typed on the form are what the server stored for the account.
        assertEquals("Bob", State.accountByTel(CODE + "|" + NUMBER).name);
        assertEquals("male", State.accountByTel(CODE + "|" + NUMBER).gender);
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersText() {
        RegisterActivity reg = upToCodePage(R.id.tv_register_accont, RegisterActivity.class);
        ((EditText) reg.findViewById(R.id.et_verificationcode)).setText("000000x");
        reg.findViewById(R.id.btn_submit_verificationcode).performClick();
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A null password field shows the screen stayed on its code page.
        assertEquals(null, reg.findViewById(R.id.et_pwd_1));
    }

    @Test
    public void findPasswordSetsANewOneAndLogsInWithIt() {
        State.createAccount(CODE + "|" + NUMBER, PASSWORD, "Ann");
        FindPasswordActivity find = upToCodePage(R.id.tv_find_pwd, FindPasswordActivity.class);
        enterSmsCode(find);
        ((EditText) find.findViewById(R.id.et_pwd_1)).setText("newpass9");
        find.findViewById(R.id.btn_submit_password).performClick();
        waitForMainScreen(find);
        // The old password is now refused, showing the server replaced it.
        typeLogin(NUMBER, PASSWORD);
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        Activity login = typeLogin(NUMBER, "newpass9");
        waitForMainScreen(login);
    }

    @Test
    public void logInOpensTheMainScreen() {
        State.createAccount(CODE + "|" + NUMBER, PASSWORD, "Ann");
        Activity login = typeLogin(NUMBER, PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(TaldazoMainActivity.class.getName(), main.getComponent().getClassName());
        // Login stores the country code under pref_code_key in the default preferences.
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
        // No wait here: an empty number is refused on the screen at once.
        assertEquals(login.getString(R.string.mobilenumber_request), ShadowToast.getTextOfLatestToast());
    }
}
