package com.lormelix.xmpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lormelix.ServerTestBase;
import com.lormelix.TaldaZoApplication;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.contacts.XMPPMessageDataManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.Account;
import server.State;

/**
 * IM job 4, group chat, in a class of its own: after the other chat jobs in one class its receive
 * wait timed out (state left between tests that was not found).
 */
@Config(application = TaldaZoApplication.class)
public class ImGroupChatJobTest extends ServerTestBase {

    @After
    public void stopService() {
        ImJobsTest.logout();
    }

    /** Job 4 (group): a group made through the app gets its team id from the server; text sent to it reaches the members' group chats only. */
    @Test
    public void groupChatReachesMembers() {
        Account a = ImJobsTest.seed("91000001", "Ann");
        Account b = ImJobsTest.seed("91000002", "Ben");
        Account c = ImJobsTest.seed("91000003", "Cat");
        ImJobsTest.loginAs(c); // Cat uses the app too, but is no member
        ImJobsTest.logout();
        ImJobsTest.loginAs(a);
        com.lormelix.bo.GroupInfo g = new com.lormelix.bo.GroupInfo();
        g.setGroupId(java.util.UUID.randomUUID().toString());
        g.setName("Hikers");
        g.setGroupType("public");
        g.setUpdateTime("");
        g.setIsAllowAddMember(1);
        g.setFounderId(a.userid);
        g.setIsActiveShare(0);
        g.setIsMessageNotify(1);
        com.lormelix.bo.GroupMember m = new com.lormelix.bo.GroupMember();
        m.setMemberId(b.userid);
        m.setMemberNumber(b.phone());
        m.setMemberName(b.name);
        new com.lormelix.conference.GroupOperationUtils(ImJobsTest.app(), (com.lormelix.conference.GroupOperationSimpleListener) null,
                new AndroidConfiguration(ImJobsTest.app())).insertGroup(g, new ArrayList<>(java.util.Collections.singletonList(m)));
        waitFor(() -> State.group(g.getGroupId()) != null);

        Intent i = new Intent(ImJobsTest.app(), ChatActivity.class);
        i.putExtra(ChatActivity.GROUP_CHAT, true);
        i.putExtra("cloudconstant_id", g.getGroupId());
        i.putExtra("cloudconstant_name", "Hikers");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
        ImJobsTest.type(chat, "hello group");
        waitFor(() -> XMPPMessageDataManager.getGroupMessageList(ImJobsTest.app(), a.userid, g.getGroupId(), 0, 20,
                new ArrayList<XMPPMessage>()).size() == 1);
        ImJobsTest.logout();

        ImJobsTest.loginAs(b);
        List<XMPPMessage> got = new ArrayList<>();
        ImJobsTest.waitRunning(() -> {
            got.clear();
            got.addAll(XMPPMessageDataManager.getGroupMessageList(ImJobsTest.app(), b.userid, g.getGroupId(), 0, 20, null));
            return got.size() == 1;
        });
        assertEquals("hello group", got.get(0).getContent());
        ImJobsTest.logout();

        ImJobsTest.loginAs(c);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, XMPPMessageDataManager.getGroupMessageList(ImJobsTest.app(), c.userid, g.getGroupId(), 0, 20, null).size());
    }
}
