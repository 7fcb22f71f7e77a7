/*
 * Robolectric tests of the main screen a logged-in user reaches. openMainScreen logs in through
 * AccountTest and builds TaldazoMainActivity from the intent the login ends with. The tests check
 * that the five tabs map to their embedded activities, that the "+" popup menu and the More grid
 * start their screens, and that real touch events on tab cells switch tabs. They also cover the
 * update check, which stays silent with no newer release and downloads the package when State
 * publishes one, and the forwarding of a call intent from NativeActivity. Dialogs are found
 * through ShadowDialog, and started activities through the shadows' queues.
 */
package com.lormelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.lormelix.ui.AddFriendActivity;
import com.lormelix.ui.TaldazoNumberChooseActivity;
import com.lormelix.util.zxing.CaptureActivity;
import com.lormelix.ui.WebActivity;

import com.lormelix.cashvoucher.ui.CashVoucherMainActivity;
import com.lormelix.e_wallet.BalanceActivity;
import com.lormelix.publicnumber.EunionGuideActivity;
import com.lormelix.ui.ContactInviteNewActivity;
import com.lormelix.ui.FeedbackActivity;
import com.lormelix.ui.GamesActivity;
import com.lormelix.ui.MessageActivity;
import com.lormelix.ui.MomentsListActivity;
import com.lormelix.ui.RechargeMainActivity;
import com.lormelix.ui.SettingPageActivity;
import com.lormelix.ui.ShakeActivity;
import com.lormelix.ui.ShakeAdvActivity;
import com.lormelix.ui.UserQrCodeActivity;
import com.lormelix.tab.MoreTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import server.State;

/**
 * The main screen a logged-in user reaches: its tabs and its "+" menu.
 */
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.TabScreens.class })
public class MainScreenTest extends ServerTestBase {

    /** Logs in through the login screen and opens the main screen it starts. */
    static TaldazoMainActivity openMainScreen() {
        Intent intent = AccountTest.logIn();
        // setup() runs the activity through create, start and resume, so its tabs and background
        // checks are already under way when it is returned.
        return Robolectric.buildActivity(TaldazoMainActivity.class, intent).setup().get();
    }

    @Test
    public void tabsOpenWithEUnionAndThePlusMenuStartsItsScreens() {
        TaldazoMainActivity main = openMainScreen();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(5, tabs.getTabWidget().getTabCount());
        // The screen opens on "eunion", which is index 2 rather than the first tab.
        assertEquals("eunion", tabs.getCurrentTabTag());
        // tags and screens are parallel arrays indexed by tab position, so their order must match
        // the tab order.
        String[] tags = { "Im", "Contact", "eunion", "seller", "More" };
        Class<?>[] screens = { com.lormelix.tab.IMTabActivity.class, com.lormelix.tab.ContactTabActivity.class,
                com.lormelix.publicnumber.EUnionMainActivity.class, com.lormelix.tab.MerchantTabActivity.class,
                com.lormelix.tab.MoreTabActivity.class };
        for (int i = 0; i < tags.length; i++) {
            tabs.setCurrentTab(i);
            assertEquals(tags[i], tabs.getCurrentTabTag());
            // Each tab hosts its own activity, and the LocalActivityManager reports the one the
            // current tab shows.
            assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
        }

        // Entries are indexed by list position, so entry i is the activity expected from row i.
        Class<?>[] menu = { TaldazoNumberChooseActivity.class, AddFriendActivity.class, CaptureActivity.class,
                WebActivity.class };
        for (int i = 0; i < menu.length; i++) {
            // The popup is opened again on every pass, and the latest popup is read fresh each
            // time, so every click lands on a list that is showing.
            main.findViewById(R.id.btn_more_select).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = popup.getContentView().findViewById(R.id.lv_more_select);
            list.performItemClick(list.getChildAt(i), i, i);
            // getNextStartedActivity removes the intent it returns, so the next pass sees only the
            // start caused by its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(menu[i].getName(), next.getComponent().getClassName());
        }
        // The server holds no newer release: once the update check has run, no update dialog.
        waitForQueuedTasks();
        // The update dialog is told apart from other dialogs by updateDialog's tv_text1 check.
        assertNull(updateDialog());
    }

    /** Waits until the AsyncTasks queued so far (the screens' checks) have run. */
    static void waitForQueuedTasks() {
        // AsyncTask.execute runs tasks one after another in submission order. This task's flag can
        // therefore be set only after every task queued earlier has finished.
        AtomicBoolean queuedTasksDone = new AtomicBoolean();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                queuedTasksDone.set(true);
                return null;
            }
        }.execute();
        waitFor(queuedTasksDone::get);
    }

    @Test
    public void eachOfTheFiveTabsTakesATapOnItsCell() {
        TaldazoMainActivity main = openMainScreen();
        // Idling the main looper lets layout run, so the tab cells have real sizes and positions.
        shadowOf(Looper.getMainLooper()).idle();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        View decor = main.getWindow().getDecorView();
        for (int i = 0; i < 5; i++) {
            View cell = tabs.getTabWidget().getChildTabViewAt(i);
            // A zero width would put the computed centre on the cell's edge, and the tap could
            // miss the cell.
            assertTrue("tab " + i, cell.getWidth() > 0);
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            // The tap goes to the cell's centre in window coordinates, e.g. a cell at x=200 and
            // 100 wide gives x=250.
            float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // ACTION_UP comes 50 ms after ACTION_DOWN at the same point, so the pair reads as one
            // tap.
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // The click is handled through the main looper, so it must run before the current tab
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, tabs.getCurrentTab());
        }
    }

    /** The update dialog (DialogUtil's version dialog) when it is showing, else null. */
    static Dialog updateDialog() {
        // getShownDialogs also keeps dialogs that have since been dismissed, so isShowing filters
        // them out.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_text1) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void aNewerReleaseIsForcedAndItsPackageDownloaded() throws Exception {
        // External storage is reported as mounted, with 1000 blocks total, free and available, so
        // the download has somewhere to go.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        byte[] apk = new byte[4096];
        // A seed of 1 makes the 4096 package bytes the same on every run. They are compared byte
        // for byte with the downloaded file.
        new Random(1).nextBytes(apk);
        State.publishRelease("9.0", "Faster calls", apk);
        TaldazoMainActivity main = openMainScreen();
        // The update check runs in the background, so the dialog appears only after it answers.
        waitFor(() -> updateDialog() != null);
        Dialog update = updateDialog();
        // The dialog text is the applicationupdateinfo string formatted with the release's version
        // and notes.
        assertEquals(main.getString(R.string.applicationupdateinfo, "9.0", "Faster calls"),
                ((TextView) update.findViewById(R.id.tv_text1)).getText().toString());
        update.findViewById(R.id.btn_right).performClick();
        waitFor(() -> {
            // Each poll moves the main looper clock on by one second, so posted and delayed
            // download steps get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent views the file as an Android package; its data path must hold exactly
        // the published bytes.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    /** Opens the More tab of the main screen and returns it. */
    static MoreTabActivity openMoreTab(TaldazoMainActivity main) {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Index 4 is the "More" tab.
        tabs.setCurrentTab(4);
        return (MoreTabActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Clicks the More tab's item that reads label and returns the intent it started. */
    static Intent clickMoreItem(TaldazoMainActivity main, MoreTabActivity more, int label) {
        GridView grid = more.findViewById(R.id.gv_more);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are maps whose "text" entry holds the label, so an item is found by its
            // label string rather than by its position.
            if (more.getString(label).equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("text"))) {
                // The clicked view comes fresh from the adapter for position i, because the grid's
                // children are not read.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                Intent next = shadowOf(main).getNextStartedActivity();
                // The start may go through the main screen or through the tab activity itself, so
                // both queues are checked.
                return next != null ? next : shadowOf(more).getNextStartedActivity();
            }
        }
        // A missing label fails the test instead of returning null.
        throw new AssertionError("no item " + more.getString(label));
    }

    @Test
    public void moreTabItemsStartTheirScreens() {
        TaldazoMainActivity main = openMainScreen();
        MoreTabActivity more = openMoreTab(main);
        int[] labels = { R.string.more_moments, R.string.more_wallet, R.string.eunion, R.string.more_shake,
                R.string.more_shake_adv, R.string.more_games, R.string.dimensional_code, R.string.recharge, R.string.more_invite,
                R.string.system_message, R.string.more_feedback, R.string.more_setting, R.string.more_cash_voucher };
        Class<?>[] screens = { MomentsListActivity.class, BalanceActivity.class, EunionGuideActivity.class,
                ShakeActivity.class, ShakeAdvActivity.class, GamesActivity.class, UserQrCodeActivity.class, RechargeMainActivity.class,
                ContactInviteNewActivity.class, MessageActivity.class, FeedbackActivity.class,
                SettingPageActivity.class, CashVoucherMainActivity.class };
        // Equal counts mean every grid item is covered and none is left unchecked.
        assertEquals(labels.length, ((GridView) more.findViewById(R.id.gv_more)).getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(screens[i].getName(), clickMoreItem(main, more, labels[i]).getComponent().getClassName());
        }
    }

    @Test
    public void callIntentIsForwardedToTheRunningMainScreen() {
        // The main screen is started first, so a running main screen exists to forward to.
        openMainScreen();
        Uri tel = Uri.parse("tel:13800000002");
        Activity nativeCall = Robolectric.buildActivity(NativeActivity.class,
                new Intent(NativeActivity.ACTION_CALL, tel)).setup().get();
        Intent forwarded = shadowOf(nativeCall).getNextStartedActivity();
        assertEquals(TaldazoMainActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(NativeActivity.ACTION_CALL, forwarded.getAction());
        assertEquals(tel, forwarded.getData());
        // Once it has forwarded, NativeActivity finishes; it has no screen of its own.
        assertTrue(nativeCall.isFinishing());

        // Without a number there is nothing to forward.
        Activity empty = Robolectric.buildActivity(NativeActivity.class,
                new Intent(NativeActivity.ACTION_CALL)).setup().get();
        assertNull(shadowOf(empty).getNextStartedActivity());
        // It finishes even when nothing was forwarded.
        assertTrue(empty.isFinishing());
    }
}
