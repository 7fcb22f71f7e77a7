package com.lormelix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.ServerTestBase;
import com.lormelix.manager.BlockListDataManager;
import com.lormelix.ui.FriendRequestActivity;
import com.lormelix.xmpp.ChatActivity;
import com.lormelix.xmpp.ImJobsTest;
import com.lormelix.xmpp.XMPPMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Account;
import server.State;

/** A friend request sent by one account and answered by the other, through the IM relay. */
public class FriendRequestTest extends ServerTestBase {

    private static final String PWD = "secret1";
    private static Application app() {
        return ImJobsTest.app();
    }

    @After
    public void stopService() {
        ImJobsTest.logout();
    }

    private static boolean hasVerify(String me, String peer, String content) {
        List<XMPPMessage> l = XMPPMessageDataManager.getXMPPMessageList(app(), me, peer, 0, 20, null);
        for (XMPPMessage m : l) {
            if (m.getContent() != null && m.getContent().startsWith(content)) {
                return true;
            }
        }
        return false;
    }

    private Account ann;
    private Account bob;

    /**
     * Ann sends Bob a friend request with a greeting from FriendRequestActivity and logs out; Bob
     * logs in, gets it and opens his chat with Ann, which shows the answer bar.
     */
    private ChatActivity requestAndOpenChat() {
        ann = State.createAccount("86|13800000001", PWD, "Ann");
        bob = State.createAccount("86|13800000002", PWD, "Bob");
        ImJobsTest.loginAs(ann);
        Intent i = new Intent(app(), FriendRequestActivity.class)
                .putExtra("cloudconstant_userid", bob.userid).putExtra("cloudconstant_name", "Bob");
        FriendRequestActivity req = Robolectric.buildActivity(FriendRequestActivity.class, i).setup().get();
        ((EditText) req.findViewById(R.id.et_text)).setText("hi");
        req.findViewById(R.id.tv_send).performClick();
        waitFor(req::isFinishing);
        assertEquals(FriendRequestActivity.RESULT_OK, shadowOf(req).getResultCode());
        assertEquals(app().getString(R.string.friend_request_send), ShadowToast.getTextOfLatestToast());
        ImJobsTest.logout();

        ImJobsTest.loginAs(bob);
        ImJobsTest.waitRunning(() -> XMPPMessageDataManager.isResponseRequest(app(), ann.userid) != null);
        Intent c = new Intent(app(), ChatActivity.class)
                .putExtra("cloudconstant_userid", ann.userid).putExtra("cloudconstant_name", "Ann");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, c).setup().get();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_stranger_sel).getVisibility());
        String tip = ((TextView) chat.findViewById(R.id.tv_friend_tip)).getText().toString();
        assertTrue(tip.endsWith("hi"));
        assertFalse(tip, tip.contains("%")); // the tip's string has no placeholder its call leaves unfilled
        return chat;
    }

    /** Ann asks Bob with a greeting; Bob's chat with Ann shows it, accept makes both friends and Ann gets "#Accept#". */
    @Test
    public void friendRequestSentAndAccepted() {
        ChatActivity chat = requestAndOpenChat();
        chat.findViewById(R.id.ll_right).performClick();
        waitFor(() -> bob.friends.containsKey(ann.userid) && ann.friends.containsKey(bob.userid));
        waitFor(() -> XMPPMessageDataManager.isResponseRequest(app(), ann.userid) == null
                && hasVerify(bob.userid, ann.userid, "#Accept#"));
        ImJobsTest.logout();

        ImJobsTest.loginAs(ann);
        ImJobsTest.waitRunning(() -> hasVerify(ann.userid, bob.userid, "#Accept#"));
    }

    /**
     * Bob declines: Ann gets "#Deny#" (her chat says the request was rejected) and Bob's bar
     * turns to block/add; block then puts Ann on Bob's block list and closes the chat.
     */
    @Test
    public void friendRequestDeniedThenBlocked() {
        ChatActivity chat = requestAndOpenChat();
        chat.findViewById(R.id.ll_left).performClick(); // deny
        TextView left = chat.findViewById(R.id.tv_left);
        waitFor(() -> chat.getString(R.string.block).equals(left.getText().toString()));
        assertNull(XMPPMessageDataManager.isResponseRequest(app(), ann.userid));
        assertTrue(hasVerify(bob.userid, ann.userid, "#Deny#"));

        chat.findViewById(R.id.ll_left).performClick(); // block, confirmed
        ContactsTabTest.confirmLatestDialog();
        waitFor(chat::isFinishing);
        assertTrue(bob.blacklist.contains(ann.userid));
        assertEquals(chat.getString(R.string.block_success), ShadowToast.getTextOfLatestToast());
        assertTrue(BlockListDataManager.isBlockUser(app(), ann.userid));
        assertFalse(ann.friends.containsKey(bob.userid));
        ImJobsTest.logout();

        ImJobsTest.loginAs(ann);
        ImJobsTest.waitRunning(() -> hasVerify(ann.userid, bob.userid, "#Deny#"));
        Intent c = new Intent(app(), ChatActivity.class)
                .putExtra("cloudconstant_userid", bob.userid).putExtra("cloudconstant_name", "Bob");
        ChatActivity annChat = Robolectric.buildActivity(ChatActivity.class, c).setup().get();
        ListView list = annChat.findViewById(R.id.listview);
        waitFor(() -> lastVerifyText(list) != null);
        assertEquals(annChat.getString(R.string.friend_request_reject), lastVerifyText(list));
    }

    /** The text of the chat list's last verify row, or null. */
    private static String lastVerifyText(ListView list) {
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_verify);
            if (t != null) {
                return t.getText().toString();
            }
        }
        return null;
    }
}
