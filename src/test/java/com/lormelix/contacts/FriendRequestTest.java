package com.lormelix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.ServerTestBase;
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

/** Contacts job 5: a friend request sent by one account and accepted by the other, through the IM relay. */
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

    /** Job 5: Ann asks Bob with a greeting; Bob's chat with Ann shows it, accept makes both friends and Ann gets "#Accept#". */
    @Test
    public void friendRequestSentAndAccepted() {
        Account ann = State.createAccount("86|13800000001", PWD, "Ann");
        Account bob = State.createAccount("86|13800000002", PWD, "Bob");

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
        assertTrue(((TextView) chat.findViewById(R.id.tv_friend_tip)).getText().toString().endsWith("hi"));
        chat.findViewById(R.id.ll_right).performClick();
        waitFor(() -> bob.friends.containsKey(ann.userid) && ann.friends.containsKey(bob.userid));
        waitFor(() -> XMPPMessageDataManager.isResponseRequest(app(), ann.userid) == null
                && hasVerify(bob.userid, ann.userid, "#Accept#"));
        ImJobsTest.logout();

        ImJobsTest.loginAs(ann);
        ImJobsTest.waitRunning(() -> hasVerify(ann.userid, bob.userid, "#Accept#"));
    }
}
