package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lormelix.adapter.MomentsAdapter;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.data.MomentsInfo;
import com.lormelix.ui.MomentsListActivity;
import com.lormelix.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Account;
import server.State;

/**
 * The social jobs (moments, QR codes, shake, games, location) on the real screens against the
 * stand-in server, as a logged-in user.
 */
public class SocialJobsTest extends ServerTestBase {

    private static final String NUMBER = "13800000001";
    private Account me;
    private Account bob;

    /** Ann logs in on the login screen (AccountTest's helper); Bob is her friend. */
    private Context logIn() {
        me = State.createAccount("86|" + NUMBER, "secret1", "Ann");
        bob = State.createAccount("86|13800000002", "secret2", "Bob");
        State.makeFriends(me.userid, bob.userid);
        Activity login = AccountTest.typeLogin(NUMBER, "secret1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return RuntimeEnvironment.getApplication();
    }

    /** The moments a list screen shows, top first (the moments adapter's rows). */
    private static List<MomentsInfo> shown(ListView list) {
        ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return new ArrayList<>(((MomentsAdapter) a).getData());
    }

    private static List<String> texts(List<MomentsInfo> list) {
        List<String> out = new ArrayList<>();
        for (MomentsInfo m : list) {
            out.add(m.getText());
        }
        return out;
    }

    @Test
    public void feedShowsTheServersMomentsAndCoverAndKeepsThemForNextTime() {
        Context ctx = logIn();
        MomentsInfo stored = new MomentsInfo();
        stored.setMsgId("900");
        stored.setMsgts("1000");
        stored.setUserId(bob.userid);
        stored.setText("stored on the phone");
        stored.setMsgtype("0");
        MomentsDataManager.addMoments(ctx, stored, me.userid, false, false);
        State.postMoment(bob.userid, "Bob's first");
        State.postMoment(me.userid, "Ann's own");
        me.coverUrl = "https://localhost/mycover.jpg";

        MomentsListActivity feed = Robolectric.buildActivity(MomentsListActivity.class).setup().get();
        ListView list = feed.findViewById(R.id.listview);
        waitFor(() -> texts(shown(list)).contains("Ann's own"));
        assertEquals("Ann's own", texts(shown(list)).get(0));
        assertEquals("Bob's first", texts(shown(list)).get(1));
        waitFor(() -> me.coverUrl.equals(new SharedPreferencesUtil(ctx).get(me.userid + "SHARE_MAIN_IMAGE_URL", null)));

        // Next time the server refuses (the password changed elsewhere): the stored moments show.
        me.pwd = "changed";
        MomentsListActivity again = Robolectric.buildActivity(MomentsListActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.listview);
        waitFor(() -> texts(shown(list2)).containsAll(List.of("Ann's own", "Bob's first", "stored on the phone")));
    }
}
