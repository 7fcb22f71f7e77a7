package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.ui.AppGuideActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import server.State;

/**
 * The app's start: a fresh install opens the guide, the guide leads to the splash, and the splash
 * (permissions granted) leads a user who is not logged in to the login screen; a logged-in user's
 * start goes to the main screen.
 */
public class StartTest extends ServerTestBase {

    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.WAKE_LOCK,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION };

    @Test
    public void freshInstallGoesThroughGuideAndSplashToLogin() throws Exception {
        startToLogin();
    }

    @Test
    public void returningUserIsLoggedInAgainInTheBackgroundAndReachesTheMainScreen() {
        AccountTest.logIn();
        // A new server session: the splash's background login must reach it.
        State.reset();
        State.createAccount(AccountTest.CODE + "|" + AccountTest.NUMBER, AccountTest.PASSWORD, "Ann");
        server.Account a = State.accountByTel(AccountTest.CODE + "|" + AccountTest.NUMBER);
        assertFalse(State.isOnline(a.userid));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        shadowOf(app).grantPermissions(PERMISSIONS);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.DELAY_MILLIS));
        AccountTest.waitForMainScreen(splash);
        assertEquals(TaldaZoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The background login runs beside the main screen.
        waitFor(() -> State.isOnline(a.userid));
    }

    /** The advert's skip opens the main screen once: the countdown's later ticks open no second one. */
    @Test
    public void advertSkipOpensTheMainScreenOnce() throws Exception {
        Activity advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        advert.findViewById(R.id.tv_pass).performClick();
        assertEquals(TaldazoMainActivity.class.getName(),
                shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < 40; i++) { // the countdown ticks once a second, three times
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, shadowOf(advert).getNextStartedActivity());
    }

    /** The README's start command: the same start, then a PNG of the screen reached. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startScreenshot() throws Exception {
        Intent login = startToLogin();
        Activity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        View decor = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        assertTrue(png.length() > 0);
    }

    /** FirstActivity -> guide pages -> splash -> login; returns the login screen's intent. */
    private Intent startToLogin() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(AppGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(first.isFinishing());

        AppGuideActivity guideActivity = Robolectric.buildActivity(AppGuideActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) guideActivity.findViewById(R.id.vp_guide);
        int pages = pager.getAdapter().getCount();
        for (int i = 0; i < pages - 1; i++) {
            currentPage(pager).findViewById(R.id.tv_next).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(i + 1, pager.getCurrentItem());
        }
        assertTrue(new SharedPreferencesUtil(app).get(AppGuideActivity.IS_FIRST_INTO_EZYCLOUD, true));
        currentPage(pager).findViewById(R.id.tv_enter).performClick();
        Intent splash = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertFalse(new SharedPreferencesUtil(app).get(AppGuideActivity.IS_FIRST_INTO_EZYCLOUD, true));

        // The next start goes straight to the splash.
        Activity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        return splashToLogin(splash);
    }

    /**
     * The splash (permissions granted) of a user not logged in (an earlier test's login, kept in a
     * static, is dropped): it reads the phone book in the background, then opens the login screen;
     * returns the login screen's intent.
     */
    public static Intent splashToLogin(Intent splash) {
        LoginUserManager.logout(new AndroidConfiguration(RuntimeEnvironment.getApplication()));
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        shadowApp.grantPermissions(PERMISSIONS);
        final Activity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.DELAY_MILLIS));
        // The phone book is read in the background, then the login screen follows a second later.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splashActivity).peekNextStartedActivity() != null;
        });
        Intent login = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(splashActivity.isFinishing());
        return login;
    }

    /** The guide page the pager shows now (ViewPager keeps each page's position in its LayoutParams). */
    private static View currentPage(ViewPager pager) throws ReflectiveOperationException {
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (position.getInt(child.getLayoutParams()) == pager.getCurrentItem()) {
                return child;
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }
}
