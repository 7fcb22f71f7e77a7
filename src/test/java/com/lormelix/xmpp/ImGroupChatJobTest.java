package com.lormelix.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lormelix.R;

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

    /**
     * Job 4 (group) and job 9 (share to a group): a group made through the app gets its team id
     * from the server; text sent to it, and text shared to it, reach the members' group chats only.
     */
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
        // Job 9 (group): text shared from another app goes to the group picked in ShareGroupChoseActivitys.
        Intent send = new Intent(Intent.ACTION_SEND).setClass(ImJobsTest.app(), com.lormelix.ui.ShareActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "trail map");
        com.lormelix.ui.ShareActivity share = Robolectric.buildActivity(com.lormelix.ui.ShareActivity.class, send).setup().get();
        share.findViewById(R.id.rl_helper).performClick();
        com.lormelix.ui.ShareGroupChoseActivitys pick = Robolectric.buildActivity(com.lormelix.ui.ShareGroupChoseActivitys.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        ListView rows = pick.findViewById(R.id.listview);
        ImJobsTest.waitRunning(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        ImJobsTest.answerDialog(pick, true);
        assertTrue(pick.isFinishing());
        waitFor(() -> XMPPMessageDataManager.getGroupMessageList(ImJobsTest.app(), a.userid, g.getGroupId(), 0, 20,
                new ArrayList<XMPPMessage>()).size() == 2);
        ImJobsTest.logout();

        ImJobsTest.loginAs(b);
        List<XMPPMessage> got = new ArrayList<>();
        ImJobsTest.waitRunning(() -> {
            got.clear();
            got.addAll(XMPPMessageDataManager.getGroupMessageList(ImJobsTest.app(), b.userid, g.getGroupId(), 0, 20, null));
            return got.size() == 2;
        });
        List<String> texts = new ArrayList<>();
        for (XMPPMessage x : got) {
            texts.add(x.getContent());
        }
        java.util.Collections.sort(texts);
        assertEquals(java.util.Arrays.asList("hello group", "trail map"), texts);
        ImJobsTest.logout();

        ImJobsTest.loginAs(c);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, XMPPMessageDataManager.getGroupMessageList(ImJobsTest.app(), c.userid, g.getGroupId(), 0, 20, null).size());
    }
}
