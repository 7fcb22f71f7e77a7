package com.lormelix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lormelix.AccountTest;
import com.lormelix.R;
import com.lormelix.ServerTestBase;
import com.lormelix.ui.DialogActivity;
import com.lormelix.tab.ContactTabActivity;
import com.lormelix.ui.AddFriendActivity;
import com.lormelix.ui.BlockListActivity;
import com.lormelix.ui.ContactDetailActivity;
import com.lormelix.ui.RemarkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.State;

/** Contacts jobs 1-6 of issue 10, driven through the real screens against the stand-in server. */
public class ContactsTabTest extends ServerTestBase {

    static final String CODE = "86";
    static final String ME = "13800000001";
    static final String PW = "secret1";

    /** Logs ME in through the login screen (AccountTest's helper). */
    static void logIn() {
        Activity login = AccountTest.typeLogin(ME, PW);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    static Account account(String number, String name) {
        return State.createAccount(CODE + "|" + number, PW, name);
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

    /** Job 1 (and 2): friends in one list, search by name, tap opens the detail, long press deletes. */
    @Test
    public void contactsTabListsSearchesOpensAndDeletesFriends() {
        Account me = account(ME, "Ann");
        Account bob = account("13800000002", "Bob");
        Account cid = account("13800000003", "Cid");
        State.makeFriends(me.userid, bob.userid);
        State.makeFriends(me.userid, cid.userid);
        logIn();
        ContactTabActivity tab = Robolectric.buildActivity(ContactTabActivity.class).setup().get();
        sync(tab, 2);
        ListView list = tab.findViewById(R.id.listview);
        // Friend sync: the tab's loader shows the friends, sorted by their letter.
        waitFor(() -> friendRows(list) == 2);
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
}
