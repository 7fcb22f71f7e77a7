package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.call.CallUtil;
import com.lormelix.conference.GroupCreateDetailActivity;
import com.lormelix.conference.GroupDetailSettingActivity;
import com.lormelix.conference.GroupMemberActivity;
import com.lormelix.call.InCallbackActivity;
import com.lormelix.call.CallbackManager;
import com.lormelix.call.CallTypeEnum;
import com.lormelix.data.CallLogDataAdapter;
import com.lormelix.ui.ContactDetailActivity;
import com.lormelix.ui.TaldazoNumberChooseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.Group;
import server.State;

/**
 * The calling jobs on the real screens against the stand-in server: the call chooser and its
 * gates, the native call, the callback call, groups and the group call, remote settings.
 */
public class CallsTest extends ServerTestBase {

    private static final String NUMBER = "13800000001";
    private static final String FRIEND = "13900000002";
    private static final String PASSWORD = "secret1";

    /** The app keeps the logged-in user in a static between tests of one sandbox. */
    @org.junit.Before
    public void loggedOut() {
        com.lormelix.user.LoginUserManager.logout(new AndroidConfiguration(RuntimeEnvironment.getApplication()));
    }

    /** Seeds an account and logs it in on the login screen. */
    private static Account logIn() {
        Account a = State.createAccount("86|" + NUMBER, PASSWORD, "Ann");
        typeLogin(NUMBER);
        return a;
    }

    private static void typeLogin(String number) {
        Activity login = AccountTest.typeLogin(number, PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Drops the screens started so far (the main screen the login opened). */
    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // next
        }
    }

    /** Waits for the balance query to store the logged-in user's recharged flag as 1. */
    private static void waitRecharged(android.content.Context c) {
        waitFor(() -> "1".equals(PreferenceManager.getDefaultSharedPreferences(c)
                .getString("recharged86" + NUMBER, null)));
    }

    /** The contact detail screen of a number; its header calls through CallUtil(this, conf, true, false). */
    private static Activity contactDetail(String number) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class);
        i.putExtra("cloudconstant_number", number);
        return Robolectric.buildActivity(ContactDetailActivity.class, i).setup().get();
    }

    /** What ContactDetailHeader.onClick does for a number's call button. */
    private static CallUtil tapCall(Activity screen, CallUtil util, String number) {
        if (util == null) {
            util = new CallUtil(screen, new AndroidConfiguration(screen), true, false);
        }
        util.callEventHandle(number, screen.getWindow().getDecorView());
        idle();
        return util;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Logs a paid account in and opens the chooser for FRIEND on a contact detail screen. */
    private static Activity openPaidChooser() {
        Account me = logIn();
        State.markPaid(me.userid, true);
        drainStarted();
        Activity screen = contactDetail(FRIEND);
        CallUtil util = tapCall(screen, null, FRIEND);
        waitRecharged(screen);
        tapCall(screen, util, FRIEND);
        assertTrue(popup().isShowing());
        return screen;
    }

    private static void choose(int id) {
        popup().getContentView().findViewById(id).performClick();
        idle();
    }

    /** The text of the last shown DialogUtil dialog (layout_dialog) still showing, else null. */
    private static String dialogText() {
        String text = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View t = d.findViewById(R.id.tv_text);
            if (d.isShowing() && t instanceof TextView) {
                text = ((TextView) t).getText().toString();
            }
        }
        return text;
    }

    /** The call chooser's gates (login, own number, recharged) and the popup a paid account gets. */
    @Test
    public void callChooserGatesAndPopup() {
        // Not logged in (the detail screen itself needs a login): the chooser asks for one.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        tapCall(screen, null, FRIEND);
        assertTrue("login dialog", ShadowDialog.getLatestDialog().isShowing());
        assertNull(popup());

        Account me = logIn();
        Activity screen1 = contactDetail(FRIEND);
        CallUtil util = tapCall(screen1, null, NUMBER);
        assertEquals(screen1.getString(R.string.cannotcallyourself), ShadowToast.getTextOfLatestToast());

        // Unpaid: the balance query answers recharged 0 and the recharge offer shows.
        tapCall(screen1, util, FRIEND);
        waitFor(() -> screen1.getString(R.string.recharged_isenty).equals(dialogText()));
        assertNull(popup());

        // Paid (test code only): the next query stores recharged 1; the tap after it opens the popup.
        State.markPaid(me.userid, true);
        Activity screen2 = contactDetail(FRIEND);
        CallUtil util2 = tapCall(screen2, null, FRIEND);
        waitRecharged(screen2);
        assertNull(popup());
        tapCall(screen2, util2, FRIEND);
        View v = popup().getContentView();
        assertTrue(popup().isShowing());
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearlayout_call_sip).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearlayout_call_phone).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.linearlayout_call_tel).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.linearlayout_call_callback).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearlayout_call_edit).getVisibility());
    }

    /** The call chooser from the Friends list: after a friend sync, a friend's dial button opens the chooser. */
    @Test
    public void friendListDialButtonOpensChooser() {
        Account me = logIn();
        Account bob = State.createAccount("86|" + FRIEND, PASSWORD, "Bob");
        State.makeFriends(me.userid, bob.userid);
        State.markPaid(me.userid, true);
        Activity tab = Robolectric.buildActivity(com.lormelix.tab.ContactTabActivity.class).setup().get();
        // What the list's pull-to-refresh starts through the main screen.
        new com.lormelix.contacts.ContactSyncManager(tab, PreferenceManager.getDefaultSharedPreferences(tab))
                .startSync(false);
        android.widget.ListView list = tab.findViewById(R.id.listview);
        waitFor(() -> list.findViewById(R.id.iv_dial_button) != null);
        View dial = list.findViewById(R.id.iv_dial_button);
        dial.performClick();
        waitRecharged(tab);
        dial.performClick();
        idle();
        assertTrue(popup().isShowing());
    }

    /** The phone button asks once, then dials ACTION_CALL tel: with the filtered number. */
    @Test
    public void nativeCallPromptsOnceThenDials() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity screen = openPaidChooser();
        choose(R.id.linearlayout_call_phone);
        android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0086" + FRIEND), call.getData());
        assertFalse(popup().isShowing());

        // The second time the prompt is not shown again.
        tapCall(screen, null, FRIEND);
        choose(R.id.linearlayout_call_phone);
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Uri.parse("tel:0086" + FRIEND), shadowOf(screen).getNextStartedActivity().getData());
    }

    /** The callback screen the chooser's in-net button leads to when SIP is not registered. */
    private static Intent callbackIntent(Activity screen) {
        choose(R.id.linearlayout_call_sip);
        assertEquals(screen.getString(R.string.can_not_direct_call_tip), dialogText());
        tapDialogRight();
        Intent i = shadowOf(screen).getNextStartedActivity();
        assertEquals(InCallbackActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private static int historyRows(String phone) {
        Uri uri = new CallLogDataAdapter().getContentUri(RuntimeEnvironment.getApplication());
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, "phone = ?", new String[] {phone}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /**
     * The in-call advert switched on: allow_incall_advertisement is a build-time id item ("false");
     * nothing in the code writes it, so a test flips what getString reads for it.
     */
    @Implements(android.content.res.Resources.class)
    public static class AdvertOn extends ShadowResources {
        @RealObject
        private android.content.res.Resources real;

        @Implementation
        protected CharSequence getText(int id) {
            return id == R.id.allow_incall_advertisement ? "true"
                    : Reflector.reflector(Direct_.class, real).getText(id);
        }

        @ForType(android.content.res.Resources.class)
        interface Direct_ {
            @Direct
            CharSequence getText(int id);
        }
    }

    /**
     * A callback the server accepts shows its text, logs the call, and closes on RINGING;
     * with the advert on, the screen shows the calling-slot advert (no slot-4 ad stored: its placeholder).
     */
    @Test
    @Config(shadows = AdvertOn.class)
    public void callbackSucceedsLogsAndClosesOnRinging() {
        Activity screen = openPaidChooser();
        Intent i = callbackIntent(screen);
        InCallbackActivity cb = Robolectric.buildActivity(InCallbackActivity.class, i).setup().get();
        android.widget.ImageView adv = cb.findViewById(R.id.iv_incalladv);
        assertEquals(R.drawable.ads, shadowOf(adv.getDrawable()).getCreatedFromResId());
        TextView status = cb.findViewById(R.id.w_call_status);
        String ok = cb.getString(R.string.callbacksuccess, "86" + NUMBER, "0086" + FRIEND);
        waitFor(() -> ok.contentEquals(status.getText()));
        waitFor(() -> historyRows("0086" + FRIEND) == 1);
        assertFalse(cb.isFinishing());

        TelephonyManager tm = cb.getSystemService(TelephonyManager.class);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "0086" + FRIEND);
        idle();
        assertTrue(cb.isFinishing());
    }

    /** A refused callback shows the server's text and closes; an unanswered one times out. */
    @Test
    public void callbackRefusedOrTimesOut() {
        logIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InCallbackActivity.class);
        i.putExtra("cloudconstant_phone_number", "12");
        InCallbackActivity bad = Robolectric.buildActivity(InCallbackActivity.class, i).setup().get();
        waitFor(bad::isFinishing);
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());

        // Accepted by the server but no ring: the countdown closes the screen after 15 seconds.
        i.putExtra("cloudconstant_phone_number", "0086" + FRIEND);
        State.markPaid(State.accountByTel("86|" + NUMBER).userid, true);
        InCallbackActivity slow = Robolectric.buildActivity(InCallbackActivity.class, i).setup().get();
        TextView status = slow.findViewById(R.id.w_call_status);
        waitFor(() -> Boolean.TRUE.equals(status.getTag()));
        ShadowLooper.idleMainLooper(14, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(slow.isFinishing());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(slow.isFinishing());
    }

    /** A callback left with the back key stops its countdown, which must not clear the next call's type. */
    @Test
    public void callbackLeftWithBackKeepsTheNextCallsType() {
        State.markPaid(logIn().userid, true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InCallbackActivity.class);
        i.putExtra("cloudconstant_phone_number", "0086" + FRIEND);
        InCallbackActivity cb = Robolectric.buildActivity(InCallbackActivity.class, i).setup().get();
        TextView status = cb.findViewById(R.id.w_call_status);
        waitFor(() -> Boolean.TRUE.equals(status.getTag()));
        cb.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        CallbackManager.setCurrentCallType(CallTypeEnum.CALLBACK);
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(CallTypeEnum.CALLBACK, CallbackManager.getCurrentCallType());
    }

    /**
     * Ann logged in with friends Bob and Cid; the group chooser (TaldazoNumberChooseActivity) after
     * a friend sync: tick both friends, OK; then GroupCreateDetailActivity's done button. Returns
     * the new group's id.
     */
    private static String createGroup() {
        Account me = logIn();
        Account bob = State.createAccount("86|" + FRIEND, PASSWORD, "Bob");
        Account cid = State.createAccount("86|13900000003", PASSWORD, "Cid");
        State.makeFriends(me.userid, bob.userid);
        State.makeFriends(me.userid, cid.userid);
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        com.lormelix.contacts.ContactSyncManager sync = new com.lormelix.contacts.ContactSyncManager(
                any, PreferenceManager.getDefaultSharedPreferences(any));
        sync.startSync(false);
        waitFor(() -> !sync.isSyncing());
        Activity chooser = Robolectric.buildActivity(TaldazoNumberChooseActivity.class).setup().get();
        android.widget.ListView list = chooser.findViewById(R.id.listview);
        java.util.List<android.widget.CheckBox> boxes = new java.util.ArrayList<>();
        waitFor(() -> {
            boxes.clear();
            // Rows as the list makes them when scrolled to (the search header fills the small screen).
            for (int k = 0; k < list.getCount(); k++) {
                View box = list.getAdapter().getView(k, null, list).findViewById(R.id.cb_is_invite);
                if (box != null && box.isEnabled()) {
                    boxes.add((android.widget.CheckBox) box);
                }
            }
            return boxes.size() == 2;
        });
        for (android.widget.CheckBox box : boxes) {
            box.performClick();
        }
        drainStarted();
        chooser.findViewById(R.id.tv_ok).performClick();
        Intent i = shadowOf(chooser).getNextStartedActivity();
        assertEquals(GroupCreateDetailActivity.class.getName(), i.getComponent().getClassName());
        Activity create = Robolectric.buildActivity(GroupCreateDetailActivity.class, i).setup().get();
        ShadowToast.reset();
        create.findViewById(R.id.btn_done).performClick();
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        return shadowOf(create).getNextStartedActivity().getStringExtra("cloudconstant_id");
    }

    /** The group's settings screen once its delete/leave button reads the given text. */
    private static Activity settings(String groupId, String name, int buttonText) {
        Intent s = new Intent(RuntimeEnvironment.getApplication(), GroupDetailSettingActivity.class);
        s.putExtra("cloudconstant_id", groupId);
        s.putExtra("cloudconstant_name", name);
        Activity settings = Robolectric.buildActivity(GroupDetailSettingActivity.class, s).setup().get();
        waitFor(() -> settings.getString(buttonText).equals(
                ((TextView) settings.findViewById(R.id.tv_delete)).getText().toString()));
        return settings;
    }

    /** Create a group with two friends, set my nickname in it, rename it, then delete it. */
    @Test
    public void groupCreateNicknameDelete() {
        String groupId = createGroup();
        Account me = State.accountByTel("86|" + NUMBER);
        Group g = State.group(groupId);
        assertEquals("Bob,Cid", g.name);
        assertEquals(me.userid, g.founder);
        assertEquals(3, g.members.size());

        String name = g.name;
        Activity settings = settings(groupId, name, R.string.delete_group);
        settings.findViewById(R.id.rl_alias).performClick();
        ((TextView) settings.findViewById(R.id.et_groupName)).setText("Boss");
        settings.findViewById(R.id.btn_ok).performClick();
        waitFor(settings::isFinishing);
        assertEquals("Boss", g.members.get(me.userid).nick);

        // Rename on the group detail screen: the name panel's OK, then back commits it.
        Intent d = new Intent(RuntimeEnvironment.getApplication(), com.lormelix.conference.GroupDetailActivity.class);
        d.putExtra("cloudconstant_id", groupId);
        d.putExtra("cloudconstant_name", g.name);
        Activity detail = Robolectric.buildActivity(com.lormelix.conference.GroupDetailActivity.class, d).setup().get();
        waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(detail, "groupInfo") != null);
        detail.findViewById(R.id.rl_groupname).performClick();
        ((TextView) detail.findViewById(R.id.layout_set_name).findViewById(R.id.et_groupName)).setText("Team");
        detail.findViewById(R.id.layout_set_name).findViewById(R.id.btn_ok).performClick();
        detail.findViewById(R.id.btn_back).performClick();
        waitFor(() -> "Team".equals(g.name));
        assertTrue(detail.isFinishing());

        Activity settings2 = settings(groupId, name, R.string.delete_group);
        settings2.findViewById(R.id.tv_delete).performClick();
        assertEquals(settings2.getString(R.string.delete_group_tip), dialogText());
        tapDialogRight();
        waitFor(settings2::isFinishing);
        assertNull(State.group(groupId));
    }

    /** A member who is not the owner leaves the group from its settings screen. */
    @Test
    public void groupMemberLeaves() {
        String groupId = createGroup();
        Account me = State.accountByTel("86|" + NUMBER);
        Account bob = State.accountByTel("86|" + FRIEND);

        loggedOut();
        typeLogin(FRIEND);
        // The group list fetches Bob's groups from the server into the local store.
        Robolectric.buildActivity(com.lormelix.conference.GroupChooseActivity.class).setup();
        waitFor(() -> com.lormelix.contacts.GroupDataManager.getGroupInfoById(
                RuntimeEnvironment.getApplication(), bob.userid, groupId) != null);

        // The stored group (owner Ann) decides the button: leave, not delete.
        Activity settings = settings(groupId, null, R.string.exit_group);
        settings.findViewById(R.id.tv_delete).performClick();
        assertEquals(settings.getString(R.string.exit_group_confirm), dialogText());
        tapDialogRight();
        waitFor(settings::isFinishing);
        assertFalse(State.group(groupId).isMember(bob.userid));
        assertTrue(State.group(groupId).isMember(me.userid));
    }

    /** An appointment with a member from the phone book opens the group's order screen. */
    @Test
    public void groupAppointmentOpensOrderScreen() {
        String groupId = createGroup();
        com.lormelix.contacts.PhoneBook.seed(new String[] {"Bob", FRIEND});
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class);
        i.putExtra("cloudconstant_id", groupId);
        i.putExtra("cloudconstant_name", "Bob,Cid");
        Activity screen = Robolectric.buildActivity(GroupMemberActivity.class, i).setup().get();
        android.widget.GridView grid = screen.findViewById(R.id.gv);
        waitFor(() -> {
            for (int k = 1; k < grid.getCount(); k++) {
                if (((com.lormelix.bo.GroupMember) grid.getItemAtPosition(k)).getContactId() > 0) {
                    return true;
                }
            }
            return false;
        });
        for (int k = 1; k < grid.getCount(); k++) {
            if (!((com.lormelix.bo.GroupMember) grid.getItemAtPosition(k)).isChecked()) {
                grid.performItemClick(grid.getAdapter().getView(k, null, grid), k, k);
            }
        }
        drainStarted();
        screen.findViewById(R.id.tv_appointment).performClick();
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.lormelix.conference.GroupOrderActivity.class.getName(), order.getComponent().getClassName());
    }

    private static void tapDialogRight() {
        Dialog tip = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_right) != null) {
                tip = d;
            }
        }
        tip.findViewById(R.id.btn_right).performClick();
    }

    /** Without conference rights the group call button answers with the no-right message. */
    @Test
    public void groupCallWithoutRightSaysSo() {
        logIn();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class);
        i.putExtra("cloudconstant_id", "g1");
        i.putExtra("cloudconstant_name", "Team");
        Activity screen = Robolectric.buildActivity(GroupMemberActivity.class, i).setup().get();
        screen.findViewById(R.id.ll_start_groupcall).performClick();
        assertEquals(screen.getString(R.string.conference_noright), ShadowToast.getTextOfLatestToast());
    }
}
