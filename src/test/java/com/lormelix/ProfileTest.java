package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormelix.ui.FindOrSetPayPwdBaseActivity;
import com.lormelix.ui.SelectPicActivity;
import com.lormelix.ui.SetPayPwdMainActivity;
import com.lormelix.ui.UserInfoActivity;
import com.lormelix.ui.UserInfoPublicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Account;
import server.State;

/**
 * The user's own profile and pay password.
 */
public class ProfileTest extends ServerTestBase {

    /** Logs the shared test user in; returns its account on the server. */
    private static Account logIn() {
        AccountTest.logIn();
        return State.accountByTel(AccountTest.CODE + "|" + AccountTest.NUMBER);
    }

    /** Opens the profile screen and waits until it shows the server's profile. */
    private static UserInfoActivity openProfile() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The downloaded profile, once in, is reported to the caller as new.
        waitFor(() -> shadowOf(info).getResultIntent() != null);
        assertEquals("Ann", ((TextView) info.findViewById(R.id.tv_userinfo_name)).getText().toString());
        return info;
    }

    @Test
    public void profileShowsTheServersNameAndSavesAnEditedOne() {
        Account a = logIn();
        UserInfoActivity info = openProfile();

        info.findViewById(R.id.rl_userinfo_name).performClick();
        Activity edit = AccountTest.follow(info, UserInfoPublicActivity.class);
        EditText field = edit.findViewById(R.id.ed_userinfo_public_edit);
        assertEquals("Ann", field.getText().toString());
        field.setText("Anna Lee");
        edit.findViewById(R.id.back).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Anna Lee", a.name);
    }

    /** Waits for the server's "Saved" answer to a profile edit, then clears the toasts. */
    private static void waitForSaved() {
        waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void genderBirthdayAndPortraitAreSaved() throws Exception {
        Account a = logIn();
        UserInfoActivity info = openProfile();

        info.findViewById(R.id.rl_userinfo_sex).performClick();
        LinearLayout choices = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView();
        choices.getChildAt(0).performClick();
        waitForSaved();
        assertEquals("female", a.gender);

        info.findViewById(R.id.rl_userinfo_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1985, 11, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForSaved();
        assertEquals("1985-12-24", a.birthday);
        assertEquals("female", a.gender);

        // No portrait yet: the header goes straight to picking one; the picked file is uploaded.
        info.findViewById(R.id.rl_userinfo_header).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
        File jpg = new File(info.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(SelectPicActivity.PORTRAIT_FILE_PATH, jpg.getPath()));
        waitFor(() -> info.getString(R.string.photo_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.iconurl.startsWith("https://"));
    }

    /** A birthday picked while the gender change is still on its way: both are saved, each as itself. */
    @Test
    public void birthdayPickedWhileTheGenderIsBeingSavedKeepsTheGender() throws Exception {
        Account a = logIn();
        UserInfoActivity info = openProfile();

        synchronized (State.class) { // a slow network: the server takes the gender only after the date is picked
            info.findViewById(R.id.rl_userinfo_sex).performClick();
            LinearLayout choices = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView();
            choices.getChildAt(0).performClick();
            info.findViewById(R.id.rl_userinfo_birthday).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(1985, 11, 24);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        for (long end = System.currentTimeMillis() + 20000; a.gender == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        waitFor(() -> "1985-12-24".equals(a.birthday));
        assertEquals("female", a.gender);
    }

    /** Types a payment password twice on the pay-password screen's last page and finishes. */
    private static void enterPayPassword(Activity screen, String pin) {
        ((EditText) screen.findViewById(R.id.et_pay_pwd1)).setText(pin);
        ((EditText) screen.findViewById(R.id.et_pay_pwd2)).setText(pin);
        screen.findViewById(R.id.btn_set_pay_pwd_finish).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        AccountTest.confirmDialog(screen);
        assertTrue(screen.isFinishing());
    }

    /** Asks for the SMS code on the pay-password screen, types it and waits for the mailbox page. */
    private static void enterSmsCode(Activity screen) {
        screen.findViewById(R.id.btn_reget_verificationcode_sms).performClick();
        waitFor(() -> State.lastSmsCode(AccountTest.CODE + "|" + AccountTest.NUMBER) != null);
        ((EditText) screen.findViewById(R.id.et_verificationcode))
                .setText(State.lastSmsCode(AccountTest.CODE + "|" + AccountTest.NUMBER));
        screen.findViewById(R.id.btn_next_verificationcode).performClick();
        waitFor(() -> screen.findViewById(R.id.tv_mailbox) != null);
    }

    /** With a pay password set: taps button on the pay-password main screen; returns the page it opens. */
    private static Activity openPayPwdPage(int button) {
        Activity main = Robolectric.buildActivity(SetPayPwdMainActivity.class).setup().get();
        // Until the server's answer is in, a tap only asks again.
        waitFor(() -> {
            main.findViewById(button).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        return AccountTest.follow(main, FindOrSetPayPwdBaseActivity.class);
    }

    @Test
    public void payPasswordIsSetWithTheSmsCodeThenChangedWithTheOldOne() {
        Account a = logIn();

        // None yet: the screen goes straight to setting one.
        Activity start = Robolectric.buildActivity(SetPayPwdMainActivity.class).setup().get();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Activity set = AccountTest.follow(start, FindOrSetPayPwdBaseActivity.class);
        enterSmsCode(set);
        ((EditText) set.findViewById(R.id.et_mailbox)).setText("ann@mail.example");
        set.findViewById(R.id.btn_mailbox_next).performClick();
        enterPayPassword(set, "123456");
        assertEquals(State.md5(State.md5("123456")), a.payPwd);
        assertEquals("ann@mail.example", a.safemail);

        // Change: the old one is checked first.
        Activity change = openPayPwdPage(R.id.bt_modify_pay_pwd);
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("111111");
        change.findViewById(R.id.btn_mailbox_next).performClick();
        waitFor(() -> "Wrong payment password".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("123456");
        change.findViewById(R.id.btn_mailbox_next).performClick();
        waitFor(() -> change.findViewById(R.id.et_pay_pwd1) != null);
        enterPayPassword(change, "654321");
        assertEquals(State.md5(State.md5("654321")), a.payPwd);
    }

    /** An all-zero pay password is refused as too easy to guess; none is set on the server. */
    @Test
    public void allZeroPayPasswordIsRefused() {
        Account a = logIn();
        Activity start = Robolectric.buildActivity(SetPayPwdMainActivity.class).setup().get();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Activity set = AccountTest.follow(start, FindOrSetPayPwdBaseActivity.class);
        enterSmsCode(set);
        ((EditText) set.findViewById(R.id.et_mailbox)).setText("ann@mail.example");
        set.findViewById(R.id.btn_mailbox_next).performClick();
        ((EditText) set.findViewById(R.id.et_pay_pwd1)).setText("000000");
        ((EditText) set.findViewById(R.id.et_pay_pwd2)).setText("000000");
        set.findViewById(R.id.btn_set_pay_pwd_finish).performClick();
        assertEquals(set.getString(R.string.input_pwd_forbid), ShadowToast.getTextOfLatestToast());
        assertEquals(null, a.payPwd);
    }

    @Test
    public void forgottenPayPasswordIsResetAfterTheSmsCodeAndMailedToTheSafeMailbox() {
        Account a = logIn();
        a.payPwd = State.md5(State.md5("123456"));
        a.safemail = "ann@mail.example";
        Activity find = openPayPwdPage(R.id.bt_find_pay_pwd);
        enterSmsCode(find);
        assertEquals("ann@mail.example", ((TextView) find.findViewById(R.id.tv_mailbox)).getText().toString());
        find.findViewById(R.id.btn_mailbox_next).performClick();
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        AccountTest.confirmDialog(find);
        assertTrue(find.isFinishing());
        String pin = State.lastMail("ann@mail.example").replaceAll("[^0-9]", "");
        assertEquals(State.md5(State.md5(pin)), a.payPwd);
    }
}
