/*
 * Tests the settings page as a logged-in user. Each test logs in through MainScreenTest, opens the
 * More tab and clicks its settings item, then builds SettingPageActivity from the intent that
 * click recorded. Sub-screens are reached with AccountTest.follow and driven by clicks. Results
 * are checked against the server's State (password hash, online flag, visibility switches,
 * blacklist) and against the phone's preferences and started intents. The main screen and More tab
 * stay in fields, so a second openSettings call in the same test reuses the existing login.
 */
package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.tab.MoreTabActivity;
import com.lormelix.ui.AboutTaldazoActivity;
import com.lormelix.util.LanguageUtils;
import com.lormelix.ui.BlockListActivity;
import com.lormelix.ui.LanguageSettingActivity;
import com.lormelix.ui.ModifyPasswordActivity;
import com.lormelix.ui.PrivacySettingActivity;
import com.lormelix.ui.SettingPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import server.Account;
import server.State;

/**
 * The settings page reached from the More tab; TabHost runs for real.
 */
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.TabScreens.class })
public class SettingsTest extends ServerTestBase {

    // Set by the first openSettings call and reused afterwards, so a test logs in only once
    // however often it reopens the settings page.
    private TaldazoMainActivity main;
    private MoreTabActivity more;
    /** The intent the More tab opened the settings page with. */
    private Intent opened;

    /** Logs in (the first time) and opens the settings page from the More tab. */
    private SettingPageActivity openSettings() {
        // Only the first call logs in and opens the More tab; later calls go straight to clicking
        // the settings item again.
        if (main == null) {
            main = MainScreenTest.openMainScreen();
            more = MainScreenTest.openMoreTab(main);
        }
        opened = MainScreenTest.clickMoreItem(main, more, R.string.more_setting);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views can be clicked straight away.
        return Robolectric.buildActivity(SettingPageActivity.class, opened).setup().get();
    }

    /** Types the page's captcha, old and new password on the change-password screen and submits. */
    private static void changePassword(Activity screen, String old, String next) {
        // The captcha is read off the screen and typed back, so that check passes and the submit
        // reaches the old-password check.
        String captcha = ((TextView) screen.findViewById(R.id.tv_verificationcode)).getText().toString();
        ((EditText) screen.findViewById(R.id.et_valication_code)).setText(captcha);
        ((EditText) screen.findViewById(R.id.et_original_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText(next);
        ((EditText) screen.findViewById(R.id.et_new_pwd_2)).setText(next);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void changePasswordChecksTheOldOneThenLogOutClearsTheSessionAndGoesBackToLogin() {
        SettingPageActivity settings = openSettings();
        Account a = State.accountByTel(AccountTest.CODE + "|" + AccountTest.NUMBER);

        settings.findViewById(R.id.rl_change_password).performClick();
        Activity modify = AccountTest.follow(settings, ModifyPasswordActivity.class);
        changePassword(modify, "notmine", "newpass9");
        // A wrong old password is answered with a toast, and the same screen then takes the
        // second, correct attempt.
        assertEquals(modify.getString(R.string.original_pwd_wrong), ShadowToast.getTextOfLatestToast());
        changePassword(modify, AccountTest.PASSWORD, "newpass9");
        // The server call runs off the main thread; the screen finishes once the change is
        // accepted.
        waitFor(modify::isFinishing);
        // The server keeps the password as MD5 applied twice, so this shows the new password
        // reached the server and was stored there.
        assertEquals(State.md5(State.md5("newpass9")), a.pwd);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        settings.findViewById(R.id.rl_log_out).performClick();
        AccountTest.confirmDialog(settings);
        // Log-out first reaches the server, which marks the account offline.
        waitFor(() -> !State.isOnline(a.userid));
        // The page closes a little later, so the looper's clock is moved on in half-second steps
        // until it is finishing.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return settings.isFinishing();
        });
        // The page tells its caller about the log-out through the IS_LOGOUT extra, which the More
        // tab acts on below.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra(SettingPageActivity.IS_LOGOUT, false));
        // The saved password preference is removed by the log-out.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("pref_passwd_key", null));
        // The app's background service is stopped as part of the log-out.
        assertEquals(TaldaZoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A new AndroidConfiguration over the application reads the login state afresh, and no
        // user counts as logged in.
        assertFalse(com.lormelix.user.LoginUserManager.isLogined(new com.lormelix.android.config.AndroidConfiguration(app)));

        // The More tab gets the result: the login screen replaces the main screen.
        shadowOf(more).receiveResult(opened, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // The login screen may be started either by the main screen or by the More tab itself, so
        // either activity's queue of started intents is accepted.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), (next != null ? next : shadowOf(more).getNextStartedActivity()).getComponent().getClassName());
        // The main screen finishes, so the login screen takes its place.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerReleaseFoundByTheUpdateCheckDotsItsRow() {
        SettingPageActivity settings = openSettings();
        // Waiting out the main screen's own update check keeps its result from being taken for the
        // toast checked next.
        MainScreenTest.waitForQueuedTasks(); // the main screen's own check has found nothing newer
        settings.findViewById(R.id.rl_check_for_update).performClick();
        // With no newer release on the server, the check answers with the already-newest toast.
        waitFor(() -> settings.getString(R.string.alreay_newest_version).equals(ShadowToast.getTextOfLatestToast()));
        // In that case the new-version mark on the row stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_check_for_update_new).getVisibility());

        // Publishes version 9.0 with a 64-byte package, which the check is expected to treat as
        // newer than the installed app.
        State.publishRelease("9.0", "Faster calls", new byte[64]);
        settings.findViewById(R.id.rl_check_for_update).performClick();
        // The update dialog appears only after the server answers, so the test polls for it.
        waitFor(() -> MainScreenTest.updateDialog() != null);
        MainScreenTest.updateDialog().findViewById(R.id.btn_left).performClick(); // later
        MainScreenTest.waitForQueuedTasks();
        // A settings page opened afresh still shows the mark, so the found release is remembered
        // beyond the dialog that was put off. This openSettings call reuses the logged-in main
        // screen.
        assertEquals(View.VISIBLE, openSettings().findViewById(R.id.tv_check_for_update_new).getVisibility());
    }

    @Test
    public void privacySwitchesBlockListAndLanguage() {
        SettingPageActivity settings = openSettings();
        Account a = State.accountByTel(AccountTest.CODE + "|" + AccountTest.NUMBER);
        Account blocked = State.createAccount("86|13800000002", "secret2", "Bea");
        // One blocked user and the id-visibility switch turned off are seeded on the server before
        // the privacy screen asks for them.
        a.blacklist.add(blocked.userid);
        a.idVisible = 0;

        settings.findViewById(R.id.rl_privacy).performClick();
        Activity privacy = AccountTest.follow(settings, PrivacySettingActivity.class);
        // The server's answer replaces the stored switches (and makes them live).
        waitFor(() -> !((CheckBox) privacy.findViewById(R.id.cb_find_hotapp)).isChecked());
        // Each checkbox click is sent to the server at once, and the wait watches the server's
        // field, which turns to 0.
        privacy.findViewById(R.id.cb_find_phone).performClick();
        waitFor(() -> a.numVisible == 0);
        privacy.findViewById(R.id.cb_share_location).performClick();
        waitFor(() -> a.localVisible == 0);
        // Changing the other two switches leaves the id switch, seeded at 0, as it was.
        assertEquals(0, a.idVisible);

        privacy.findViewById(R.id.rl_blocked_list).performClick();
        Activity blockList = AccountTest.follow(privacy, BlockListActivity.class);
        ListView list = blockList.findViewById(R.id.listview);
        // The block list loads from the server, hence the wait. Its one row is the blocked account
        // seeded above.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        settings.findViewById(R.id.rl_language).performClick();
        Activity language = AccountTest.follow(settings, LanguageSettingActivity.class);
        ListView languages = language.findViewById(R.id.listview);
        // The row to click is the position of Simplified Chinese in LanguageUtils.LANGUAGES, so
        // the test follows the list's own order.
        int zh = java.util.Arrays.asList(LanguageUtils.LANGUAGES).indexOf(LanguageUtils.SIMPLIFIED_CHINESE);
        languages.performItemClick(languages.getAdapter().getView(zh, null, languages), zh, zh);
        // Done saves the chosen language and restarts the main screen.
        language.findViewById(R.id.tv_done).performClick();
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(TaldazoMainActivity.class.getName(), restart.getComponent().getClassName());
        // A new AndroidConfiguration reads back the saved language.
        assertEquals(LanguageUtils.SIMPLIFIED_CHINESE,
                new com.lormelix.android.config.AndroidConfiguration(language).getLanguage());
        // The running main screen gets the restart intent through onNewIntent and answers by
        // starting the splash screen.
        TaldazoMainActivity main = TaldazoMainActivity.instance();
        main.onNewIntent(restart);
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutsTermsItemShowsTheTermsTextAndBackGoesBackToAbout() {
        SettingPageActivity settings = openSettings();
        settings.findViewById(R.id.rl_about).performClick();
        AboutTaldazoActivity about = AccountTest.follow(settings, AboutTaldazoActivity.class);
        View aboutPane = about.findViewById(R.id.aboutview);
        View terms = about.findViewById(R.id.disclaimerview);
        // The terms pane starts hidden inside the about screen.
        assertFalse(terms.isShown());

        // Opening the terms swaps panes inside the same activity instead of starting a new one.
        about.findViewById(R.id.setupitem_disclaimer).performClick();
        assertTrue(terms.isShown());
        assertEquals(View.GONE, aboutPane.getVisibility());
        String text = about.getString(R.string.about_terms_text);
        // An empty terms string would match every view below, so the test first makes sure there
        // is text.
        assertFalse(text.isEmpty());
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects views whose text contains the string, ignoring case. Exactly
        // one match means the terms text appears once in the pane.
        terms.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals(text, ((TextView) found.get(0)).getText().toString());

        // Back inside the about screen returns from the terms to the about pane without finishing
        // the activity.
        about.findViewById(R.id.back).performClick();
        assertEquals(View.GONE, terms.getVisibility());
        assertTrue(aboutPane.isShown());
        assertFalse(about.isFinishing());
    }
}
