package com.lormelix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.lormelix.AccountTest;
import com.lormelix.R;
import com.lormelix.RealTabHost;
import com.lormelix.TaldazoMainActivity;
import com.lormelix.ServerTestBase;
import com.lormelix.StartTest;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.user.LoginUserManager;
import com.lormelix.ui.DialogActivity;
import com.lormelix.tab.ContactTabActivity;
import com.lormelix.ui.AddFriendActivity;
import com.lormelix.ui.BlockListActivity;
import com.lormelix.ui.ContactDetailActivity;
import com.lormelix.ui.NewAddContactActivity;
import com.lormelix.ui.ContactInviteNewActivity;
import com.lormelix.ui.RecommendListActivity;
import com.lormelix.ui.RefereeListActivity;
import com.lormelix.ui.RefererDetailActivity;
import com.lormelix.ui.TaldazoNumberChooseActivity;
import com.lormelix.conference.GroupCreateDetailActivity;
import com.lormelix.ui.NewAllSerchActivity;
import com.lormelix.ui.RemarkActivity;
import com.lormelix.view.LetterListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.State;

/** The Contacts tab's jobs, driven through the real screens against the stand-in server. */
public class ContactsTabTest extends ServerTestBase {

    static final String CODE = "86";
    static final String ME = "13800000001";
    static final String PW = "secret1";

    /** Logs ME in through the login screen (AccountTest's helper); returns the main screen's intent. */
    static Intent logIn() {
        Activity login = AccountTest.typeLogin(ME, PW);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    static Account account(String number, String name) {
        return State.createAccount(CODE + "|" + number, PW, name);
    }

    /** Seeds me (Ann) and friends of hers with the names given (numbers ...02, ...03 in order); {me, friends...}. */
    static Account[] seedFriends(String... names) {
        Account[] a = new Account[names.length + 1];
        a[0] = account(ME, "Ann");
        for (int i = 0; i < names.length; i++) {
            a[i + 1] = account("1380000000" + (i + 2), names[i]);
            State.makeFriends(a[0].userid, a[i + 1].userid);
        }
        return a;
    }

    /** Logs me in, opens the Contacts tab and syncs it until it has n friends. */
    static ContactTabActivity loggedInTab(int n) {
        logIn();
        ContactTabActivity tab = Robolectric.buildActivity(ContactTabActivity.class).setup().get();
        sync(tab, n);
        return tab;
    }

    /** Opens a contact detail and waits until its profile request is answered. */
    static ContactDetailActivity openDetail(Intent i) {
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, i).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    /** Opens Add friend and searches for text. */
    static AddFriendActivity searchUser(String text) {
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        search(add, text);
        return add;
    }

    /** Types text into Add friend's search box and presses search. */
    static void search(AddFriendActivity add, String text) {
        ((EditText) add.findViewById(R.id.et_text)).setText(text);
        add.findViewById(R.id.tv_search).performClick();
    }

    /** Opens the block list and waits until it shows n users. */
    static ListView blockList(int n) {
        ListView list = Robolectric.buildActivity(BlockListActivity.class).setup().get().findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list;
    }

    /** Runs the friend sync (as the main screen does) and waits until the friend table has n rows. */
    static void sync(Activity a, int n) {
        new ContactSyncManager(a, PreferenceManager.getDefaultSharedPreferences(a)).startSync(false);
        waitFor(() -> {
            java.util.List<CloudContact> l = CloudContactManager.getCloudContactList(a, State.accountByTel(CODE + "|" + ME).userid);
            return l != null && l.size() == n;
        });
    }

    static int friendRows(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof android.database.Cursor) {
                n++;
            }
        }
        return n;
    }

    static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof android.database.Cursor) {
                android.database.Cursor c = (android.database.Cursor) o;
                if (name.equals(c.getString(c.getColumnIndex("username")))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The list's row on screen at position. */
    static View shownRow(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Where v's top is in its window. */
    static int top(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        return xy[1];
    }

    /** Presses the right ("OK") button of the dialog screen a DialogUtil.show started from a. */
    static void confirmDialogActivity(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(DialogActivity.class, i).setup().get().findViewById(R.id.btn_right).performClick();
    }

    /** Presses the right ("OK") button of the latest DialogUtil.showNormal dialog. */
    static void confirmLatestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        d.findViewById(R.id.btn_right).performClick();
    }

    /** Friends in one list, search by name, tap opens the detail, long press deletes. */
    @Test
    public void contactsTabListsSearchesOpensAndDeletesFriends() {
        Account[] a = seedFriends("Bob", "Cid");
        Account me = a[0], bob = a[1], cid = a[2];
        ContactTabActivity tab = loggedInTab(2);
        ListView list = tab.findViewById(R.id.listview);
        // Friend sync: the tab's loader shows the friends, sorted by their letter.
        waitFor(() -> friendRows(list) == 2 && rowOf(list, "Bob") >= 0 && rowOf(list, "Cid") >= 0);
        assertTrue(rowOf(list, "Bob") < rowOf(list, "Cid"));

        EditText search = tab.findViewById(R.id.contact_autotextview);
        search.setText("Cid");
        waitFor(() -> friendRows(list) == 1 && rowOf(list, "Cid") >= 0);

        int row = rowOf(list, "Cid");
        list.performItemClick(null, row, 0);
        Intent detail = shadowOf(tab).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(cid.userid, detail.getStringExtra("cloudconstant_userid"));

        search.setText("");
        waitFor(() -> friendRows(list) == 2);
        list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(list, "Bob"), 0);
        confirmDialogActivity(tab);
        waitFor(() -> friendRows(list) == 1);
        assertFalse(me.friends.containsKey(bob.userid));
        assertEquals(tab.getString(R.string.del_friend_success), ShadowToast.getTextOfLatestToast());
    }

    /** The tab opened while logged out lists the friends once the user has logged in and comes back to it. */
    @Test
    public void tabOpenedLoggedOutListsFriendsAfterLogin() {
        seedFriends("Bob", "Cid");
        LoginUserManager.logout(new AndroidConfiguration(RuntimeEnvironment.getApplication()));
        ActivityController<ContactTabActivity> c = Robolectric.buildActivity(ContactTabActivity.class).setup();
        ContactTabActivity tab = c.get();
        ListView list = tab.findViewById(R.id.listview);
        assertEquals(0, friendRows(list));
        c.pause();
        logIn();
        sync(tab, 2);
        c.resume();
        waitFor(() -> friendRows(list) == 2 && rowOf(list, "Bob") >= 0 && rowOf(list, "Cid") >= 0);
    }

    /** Touches the A-Z bar on letter c. */
    static void touchLetter(LetterListView bar, char c) {
        int i = new String(bar.getLetters()).indexOf(c);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, (i + 0.5f) * bar.getHeight() / bar.getLetters().length, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, (i + 0.5f) * bar.getHeight() / bar.getLetters().length, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The A-Z bar brings the letter's first friend to the top, below the list's header rows. */
    @Test
    public void letterBarBringsTheLettersFirstFriendToTheTop() {
        String[] names = {"Amy", "Bob", "Cid", "Dan", "Eve", "Fay", "Gus", "Hal", "Ivy", "Jon", "Kim", "Lea"};
        Account me = account(ME, "Ann");
        for (int i = 0; i < names.length; i++) {
            State.makeFriends(me.userid, account("139000010" + (10 + i), names[i]).userid);
        }
        ContactTabActivity tab = loggedInTab(names.length);
        ListView list = tab.findViewById(R.id.listview);
        waitFor(() -> friendRows(list) == names.length);
        LetterListView bar = tab.findViewById(R.id.letterlistview);
        touchLetter(bar, 'D');
        assertEquals(rowOf(list, "Dan"), list.getFirstVisiblePosition());
        touchLetter(bar, 'B');
        assertEquals(rowOf(list, "Bob"), list.getFirstVisiblePosition());
        touchLetter(bar, 'Z'); // nobody under Z: the list stays
        assertEquals(rowOf(list, "Bob"), list.getFirstVisiblePosition());
    }

    /**
     * The main screen syncs the friends at start; after the server renames one friend and
     * ends another, pulling the Contacts tab's list down syncs again and shows the change.
     */
    @Test
    @Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.TabScreens.class })
    public void pullToRefreshShowsChangedAndRemovedFriends() {
        Account[] a = seedFriends("Bob", "Cid");
        Account me = a[0], bob = a[1], cid = a[2];
        TaldazoMainActivity main = Robolectric.buildActivity(TaldazoMainActivity.class, logIn()).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ContactTabActivity tab = (ContactTabActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView list = tab.findViewById(R.id.listview);
        waitFor(() -> friendRows(list) == 2);
        // The main screen's own sync must be over: a pull during a sync starts none.
        ContactSyncManager sync = org.robolectric.util.ReflectionHelpers.getField(main, "contactSyncManager");
        waitFor(() -> !sync.isSyncing());

        bob.name = "Bert";
        me.friends.remove(cid.userid);
        cid.friends.remove(me.userid);
        long t = SystemClock.uptimeMillis(); // a finger pulls the list down from its top
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        waitFor(() -> friendRows(list) == 1 && rowOf(list, "Bert") >= 0);
        assertEquals(-1, rowOf(list, "Cid"));
    }

    /** A friend's detail loads the profile and (a merchant's) shops; its menu saves a remark, blocks, and (another friend) deletes. */
    @Test
    public void contactDetailRemarkBlockAndDelete() {
        Account[] a = seedFriends("Bob", "Cid");
        Account me = a[0], bob = a[1], cid = a[2];
        State.makeMerchantAccount(bob.userid, "Bob's Noodles", 0);
        ContactTabActivity tab = loggedInTab(2);
        ContactDetailActivity detail = openDetail(new Intent(tab, ContactDetailActivity.class).putExtra("cloudconstant_userid", bob.userid));
        // Bob is a merchant: his shop shows under his profile and opens its page.
        ListView shops = detail.findViewById(R.id.listview);
        waitFor(() -> shops.getAdapter().getCount() == 2);
        shops.performItemClick(null, 1, 0);
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.lormelix.ui.MerchantDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(Integer.parseInt(bob.userid), shop.getIntExtra(com.lormelix.ui.MerchantDetailsActivity.GET_MID, 0));

        menuItem(detail, 0); // remark
        Intent r = shadowOf(detail).getNextStartedActivity();
        assertEquals(RemarkActivity.class.getName(), r.getComponent().getClassName());
        RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, r).setup().get();
        ((EditText) remark.findViewById(R.id.et_groupName)).setText(" Bobby ");
        remark.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "Bobby".equals(me.friends.get(bob.userid)));
        waitFor(remark::isFinishing);

        menuItem(detail, 1); // block
        confirmLatestDialog();
        waitFor(() -> me.blacklist.contains(bob.userid));
        waitFor(() -> detail.getString(R.string.block_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, CloudContactManager.getCloudContactByUserId(detail, bob.userid, me.userid));

        ContactDetailActivity other = openDetail(new Intent(tab, ContactDetailActivity.class).putExtra("cloudconstant_userid", cid.userid));
        menuItem(other, 2); // delete friend
        confirmLatestDialog();
        waitFor(other::isFinishing);
        assertFalse(me.friends.containsKey(cid.userid) || cid.friends.containsKey(me.userid));
        assertEquals(other.getString(R.string.del_friend_success), ShadowToast.getTextOfLatestToast());
        assertEquals(null, CloudContactManager.getCloudContactByUserId(other, cid.userid, me.userid));
    }

    /** Opens the detail screen's "more" menu and taps its row at position. */
    static void menuItem(Activity a, int position) {
        a.findViewById(R.id.btn_more_select).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(p);
        ListView lv = p.getContentView().findViewById(R.id.lv_more_select);
        lv.performItemClick(null, position, 0);
    }

    /** Add friend by keyword opens the found user's detail; an empty search and nobody found say so. */
    @Test
    public void addFriendSearch() {
        account(ME, "Ann");
        Account dan = account("13800000004", "Dan");
        logIn();
        AddFriendActivity add = searchUser("");
        assertEquals(add.getString(R.string.pls_input_content), ShadowToast.getTextOfLatestToast());

        search(add, "Nobody");
        waitFor(() -> "No user found".equals(ShadowToast.getTextOfLatestToast()));

        search(add, "13800000004");
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent d = shadowOf(add).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), d.getComponent().getClassName());
        assertEquals(dan.userid, d.getStringExtra("SearchText"));
    }

    /** The phone book matched on the server: a friend is done, another user offers chat, a stranger an invite. */
    @Test
    public void phoneBookMatchingShowsWhoUsesTheApp() {
        Account me = account(ME, "Ann");
        Account bob = account("13800000002", "Bob");
        account("13800000004", "Dan");
        State.makeFriends(me.userid, bob.userid);
        PhoneBook.seed(new String[] {"Bob", "138 0000 0002"}, new String[] {"Dan", "13800000004"},
                new String[] {"Zed", "13900000009"});
        logIn();
        NewAddContactActivity add = Robolectric.buildActivity(NewAddContactActivity.class).setup().get();
        ListView list = add.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 4 && shown(list, "Dan", R.id.iv_message));
        assertTrue(shown(list, "Bob", R.id.tv_finish));
        assertTrue(shown(list, "Zed", R.id.tv_invite));
        assertTrue(new java.io.File(add.getCacheDir(), "ContactsCache").exists());
    }

    /** Whether the phone-book row named name shows the view id (done, chat or invite). */
    static boolean shown(ListView list, String name, int id) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((android.widget.TextView) row.findViewById(R.id.linkman_text)).getText().toString())) {
                return row.findViewById(id).getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /** A blocked user: found by search, the detail offers unblock instead of a message; unblock clears it. */
    @Test
    public void searchFindsBlockedUserAndUnblocks() {
        Account me = account(ME, "Ann");
        Account dan = account("13800000004", "Dan");
        me.blacklist.add(dan.userid);
        logIn();
        blockList(1);

        AddFriendActivity add = searchUser("13800000004");
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        ContactDetailActivity detail = openDetail(shadowOf(add).getNextStartedActivity());
        android.widget.TextView free = detail.findViewById(R.id.tv_freemes);
        assertEquals(detail.getString(R.string.unblock), free.getText().toString());
        free.performClick();
        confirmLatestDialog();
        waitFor(() -> me.blacklist.isEmpty());
        waitFor(() -> detail.getString(R.string.unblock_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A phone-book contact not using the app: the detail's button invites by SMS; the menu edits the system contact. */
    @Test
    public void phoneBookContactDetailInvitesBySmsAndEdits() {
        account(ME, "Ann");
        PhoneBook.seed(new String[] {"Zed", "13900000009"});
        logIn();
        ContactDetailActivity detail = openDetail(new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class)
                .putExtra("cloudconstant_name", "Zed").putExtra("cloudconstant_key", "key1").putExtra("cloudconstant_id", 1));
        ListView list = detail.findViewById(R.id.listview);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals(detail.getString(R.string.invite_text), ((android.widget.TextView) header.findViewById(R.id.tv_freemes)).getText().toString());
        header.findViewById(R.id.rl_free).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000009", sms.getDataString());
        assertNotNull(sms.getStringExtra("sms_body"));

        menuItem(detail, 0); // edit contact
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(android.content.ContentUris.withAppendedId(android.provider.ContactsContract.Contacts.CONTENT_URI, 1), edit.getData());
    }

    /**
     * The More tab's invite item opens the invite screen; it shows whom I invited, sets my
     * referrer, lists my recommendations and my referees, and a referee opens their detail.
     */
    @Test
    public void inviteSetsReferrerAndListsReferees() {
        Account me = account(ME, "Ann");
        Account rae = account("13912345678", "Rae"); // a number with "00000" reads as no referrer
        Account kim = account("13800000006", "Kim");
        kim.referrer = me.userid;
        kim.referrerTime = System.currentTimeMillis();
        ContactInviteNewActivity invite = openInvite();
        android.widget.TextView invited = invite.findViewById(R.id.tv_my_invite_num);
        waitFor(() -> "1".equals(invited.getText().toString()));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ly_setting_invite).getVisibility());

        ((EditText) invite.findViewById(R.id.et_phoneNumber)).setText("13912345678");
        invite.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> rae.userid.equals(me.referrer));
        waitFor(() -> invite.findViewById(R.id.ly_invite_success).getVisibility() == View.VISIBLE);
        assertFalse(invite.findViewById(R.id.et_phoneNumber).isShown()); // the set-referrer box is gone

        invite.findViewById(R.id.rl_show_recommend).performClick();
        Intent r = shadowOf(invite).getNextStartedActivity();
        assertEquals(RecommendListActivity.class.getName(), r.getComponent().getClassName());
        RecommendListActivity rec = Robolectric.buildActivity(RecommendListActivity.class, r).setup().get();
        assertEquals(1, ((ListView) rec.findViewById(R.id.lv_recommend)).getAdapter().getCount());
        invite.findViewById(R.id.rl_show_ranking_list).performClick();
        assertEquals(invite.getString(R.string.ranking_list_url), shadowOf(invite).getNextStartedActivity().getStringExtra("url"));

        invite.findViewById(R.id.invateto_other).performClick();
        Intent l = shadowOf(invite).getNextStartedActivity();
        assertEquals(RefereeListActivity.class.getName(), l.getComponent().getClassName());
        RefereeListActivity referees = Robolectric.buildActivity(RefereeListActivity.class, l).setup().get();
        ListView list = referees.findViewById(R.id.listview);
        waitFor(() -> refereeRow(list) >= 0);
        list.performItemClick(null, refereeRow(list), 0);
        Intent d = shadowOf(referees).getNextStartedActivity();
        assertEquals(RefererDetailActivity.class.getName(), d.getComponent().getClassName());
        RefererDetailActivity detail = Robolectric.buildActivity(RefererDetailActivity.class, d).setup().get();
        assertEquals("Kim", ((android.widget.TextView) detail.findViewById(R.id.referer_detail_name)).getText().toString());
        assertEquals(kim.userid, d.getStringExtra("cloudconstant_userid"));
    }

    /** Logs me in and opens the invite screen from the More tab's invite item. */
    static ContactInviteNewActivity openInvite() {
        logIn();
        com.lormelix.tab.MoreTabActivity more = Robolectric.buildActivity(com.lormelix.tab.MoreTabActivity.class).setup().get();
        android.widget.GridView grid = more.findViewById(R.id.gv_more);
        grid.performItemClick(null, 8, 8);
        Intent i = shadowOf(more).getNextStartedActivity();
        assertEquals(ContactInviteNewActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(ContactInviteNewActivity.class, i).setup().get();
    }

    /** The invite screen shows my invite link from the server; its QR page shows the link. */
    @Test
    public void inviteLinkOpensAsQrCode() {
        account(ME, "Ann");
        ContactInviteNewActivity invite = openInvite();
        EditText link = invite.findViewById(R.id.et_shark_link);
        waitFor(() -> link.getText().toString().contains("/web/invite?code="));
        invite.findViewById(R.id.tv_qr_link).performClick();
        Intent q = shadowOf(invite).getNextStartedActivity();
        com.lormelix.ui.QRCodeShakeLinkActivity qr = Robolectric.buildActivity(com.lormelix.ui.QRCodeShakeLinkActivity.class, q).setup().get();
        assertFalse(qr.isFinishing());
        assertEquals(link.getText().toString(), ((android.widget.TextView) qr.findViewById(R.id.tv_shark_link)).getText().toString());
    }

    static int refereeRow(ListView list) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof com.lormelix.bo.RerferVo) {
                return i;
            }
        }
        return -1;
    }

    /** The block list shows whom I blocked; unblock there clears it on the server. */
    @Test
    public void blockListUnblock() {
        Account me = account(ME, "Ann");
        Account bob = account("13800000002", "Bob");
        Account cid = account("13800000003", "Cid");
        me.blacklist.add(bob.userid);
        me.blacklist.add(cid.userid);
        logIn();
        ListView list = blockList(2);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_unblock).performClick();
        waitFor(() -> me.blacklist.size() == 1);
        waitFor(() -> list.getContext().getString(R.string.unblock_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.blacklist.contains(cid.userid));
    }

    /** Global search finds friends by name (local), a tap opens the detail; empty text is refused. */
    @Test
    public void globalSearchFindsFriends() {
        Account bob = seedFriends("Bob", "Bea")[1];
        ContactTabActivity tab = loggedInTab(2);
        // The tab shows Bea's and Bob's letter once, above the first of them.
        ListView list = tab.findViewById(R.id.listview);
        waitFor(() -> friendRows(list) == 2);
        int first = Math.min(rowOf(list, "Bea"), rowOf(list, "Bob"));
        android.widget.TextView letter = shownRow(list, first).findViewById(R.id.linkman_title);
        assertTrue(letter.isShown() && "B".equals(letter.getText().toString()));
        assertTrue(top(letter) < top(shownRow(list, first).findViewById(R.id.linkman_text)));
        assertFalse(shownRow(list, first + 1).findViewById(R.id.linkman_title).isShown());
        NewAllSerchActivity s = Robolectric.buildActivity(NewAllSerchActivity.class).setup().get();
        s.findViewById(R.id.allserch_sure_tv).performClick();
        assertEquals(s.getString(R.string.search_no_result), ShadowToast.getTextOfLatestToast());

        ((EditText) s.findViewById(R.id.allserch_search_et)).setText("Bo");
        s.findViewById(R.id.allserch_sure_tv).performClick();
        ListView friends = s.findViewById(R.id.allserch_frined_lv);
        waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() >= 1);
        assertEquals(View.VISIBLE, s.findViewById(R.id.allserch_friend_ly).getVisibility());
        friends.performItemClick(null, 0, 0);
        Intent d = shadowOf(s).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), d.getComponent().getClassName());
        assertEquals(bob.userid, d.getStringExtra("cloudconstant_userid"));
    }

    /** Switches a friend list (picker, share screen) to its phone-book side and searches the seeded saved contacts by name, then number. */
    static ListView searchPhoneBook(Activity a) {
        ListView list = a.findViewById(R.id.listview);
        a.findViewById(R.id.ll_contact).performClick();
        EditText search = a.findViewById(R.id.contact_autotextview);
        search.setText("z");
        waitFor(() -> friendRows(list) == 2 && rowOf(list, "Zed") >= 0 && rowOf(list, "Zoe") >= 0);
        search.setText("0008");
        waitFor(() -> friendRows(list) == 1 && rowOf(list, "Zoe") >= 0);
        search.setText("");
        waitFor(() -> friendRows(list) == 3);
        return list;
    }

    /**
     * The friend picker: nobody picked is refused; its phone-book side searches the saved
     * contacts (read at the app's start) by name and number, as the share screen's does; two friends
     * picked open the group-chat creation.
     */
    @Test
    public void pickerPicksFriendsForAGroupChat() {
        seedFriends("Bob", "Cid");
        PhoneBook.seed(new String[] {"Zed", "13900000009"}, new String[] {"Zoe", "13900000008"},
                new String[] {"Dan", "13800000004"});
        StartTest.splashToLogin(null);
        loggedInTab(2);
        TaldazoNumberChooseActivity pick = Robolectric.buildActivity(TaldazoNumberChooseActivity.class).setup().get();
        pick.findViewById(R.id.tv_ok).performClick();
        assertEquals(pick.getString(R.string.im_group_nonum_tip), ShadowToast.getTextOfLatestToast());

        ListView list = searchPhoneBook(pick);
        // The share screen (text shared from another app) searches its phone-book side alike.
        Intent send = new Intent(Intent.ACTION_SEND).setClass(pick, com.lormelix.ui.ShareActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this");
        searchPhoneBook(Robolectric.buildActivity(com.lormelix.ui.ShareActivity.class, send).setup().get());
        pick.findViewById(R.id.ll_friend).performClick();
        waitFor(() -> list.getAdapter() != null && friendRows(list) == 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof android.database.Cursor) {
                View row = list.getAdapter().getView(i, null, list);
                ((android.widget.CheckBox) row.findViewById(R.id.cb_is_invite)).setChecked(true);
            }
        }
        pick.findViewById(R.id.tv_ok).performClick();
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(GroupCreateDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getParcelableArrayListExtra("groupmenberlist").size());
    }
}
