package com.lormelix.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lormelix.NewXmppUtils.database.ImManger;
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
 * IM group chat, in a class of its own: after the other chat jobs in one class its receive
 * wait timed out (state left between tests that was not found).
 */
@Config(application = TaldaZoApplication.class)
public class ImGroupChatJobTest extends ServerTestBase {

    @After
    public void stopService() {
        ImJobsTest.logout();
    }

    /** Shares from another app as the system does: the intent goes to the app's screen that takes it; the group is picked. */
    private static void shareToGroup(Intent send) {
        send.setClassName(ImJobsTest.app(), ImJobsTest.app().getPackageManager().resolveActivity(send, 0).activityInfo.name);
        com.lormelix.ui.ShareActivity share = Robolectric.buildActivity(com.lormelix.ui.ShareActivity.class, send).setup().get();
        share.findViewById(R.id.rl_helper).performClick();
        com.lormelix.ui.ShareGroupChoseActivitys pick = Robolectric.buildActivity(com.lormelix.ui.ShareGroupChoseActivitys.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        ListView rows = pick.findViewById(R.id.listview);
        ImJobsTest.waitRunning(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        ImJobsTest.answerDialog(pick, true);
        assertTrue(pick.isFinishing());
    }

    /** A group's team id stored again (a second lookup of the same group) keeps the group's row. */
    @Test
    public void groupInfoStoredTwiceKeepsItsRow() {
        Account a = ImJobsTest.seed("91000001", "Ann");
        com.lormelix.data.ImGroupVo vo = new com.lormelix.data.ImGroupVo();
        vo.setUserid(a.userid);
        vo.setTip("team-1");
        vo.setGroup_id("hikers");
        ImManger.InsertNewGroupInfo(ImJobsTest.app(), vo, a.userid);
        ImManger.InsertNewGroupInfo(ImJobsTest.app(), vo, a.userid);
        com.lormelix.data.ImGroupVo row = ImManger.GetGroupInfoById(ImJobsTest.app(), a.userid, "hikers");
        assertEquals("team-1", row == null ? null : row.getTip());
    }

    /** One user's group list synced on a shared phone keeps the groups another user stored. */
    @Test
    public void groupListSyncKeepsAnotherUsersGroups() {
        Account a = ImJobsTest.seed("91000001", "Ann");
        Account c = ImJobsTest.seed("91000003", "Cat");
        server.Group cyclists = State.addGroup("cyclists", "Cyclists", a.userid, c.userid);
        for (String[] g : new String[][] { { "hikers", "team-1" }, { "cyclists", cyclists.tid } }) {
            com.lormelix.data.ImGroupVo vo = new com.lormelix.data.ImGroupVo();
            vo.setTip(g[1]);
            vo.setGroup_id(g[0]);
            ImManger.InsertNewGroupInfo(ImJobsTest.app(), vo, a.userid);
        }
        ImJobsTest.loginAs(c);
        Robolectric.buildActivity(com.lormelix.conference.GroupChooseActivity.class).setup();
        waitFor(() -> ImManger.GetGroupInfoByTId(ImJobsTest.app(), c.userid, cyclists.tid) != null);
        assertTrue(ImManger.GetGroupInfoById(ImJobsTest.app(), a.userid, "hikers") != null);
        assertTrue(ImManger.GetGroupInfoById(ImJobsTest.app(), a.userid, "cyclists") != null);
    }

    /**
     * Group chat and sharing to a group: a group made through the app gets its team id
     * from the server; text sent to it, and text and pictures shared to it, reach the members' group
     * chats only, and the group has its named row in a member's chats tab.
     */
    @Test
    public void groupChatReachesMembers() throws Exception {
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
        // Text, then pictures, shared from another app (the system's chooser finds
        // ShareActivity) go to the group picked in ShareGroupChoseActivitys; a file of the app's
        // own is not shared.
        shareToGroup(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "trail map"));
        waitFor(() -> XMPPMessageDataManager.getGroupMessageList(ImJobsTest.app(), a.userid, g.getGroupId(), 0, 20,
                new ArrayList<XMPPMessage>()).size() == 2);
        ArrayList<android.net.Uri> pictures = new ArrayList<>();
        for (java.io.File f : new java.io.File[] { new java.io.File(android.os.Environment.getExternalStorageDirectory(), "summit.jpg"),
                new java.io.File(android.os.Environment.getExternalStorageDirectory(), "lake.jpg"),
                new java.io.File(ImJobsTest.app().getCacheDir(), "private.jpg") }) {
            f.getParentFile().mkdirs();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            pictures.add(android.net.Uri.fromFile(f));
        }
        shareToGroup(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures));
        waitFor(() -> XMPPMessageDataManager.getGroupMessageList(ImJobsTest.app(), a.userid, g.getGroupId(), 0, 20,
                new ArrayList<XMPPMessage>()).size() == 4);
        ImJobsTest.logout();

        ImJobsTest.loginAs(b);
        List<XMPPMessage> got = new ArrayList<>();
        ImJobsTest.waitRunning(() -> {
            got.clear();
            got.addAll(XMPPMessageDataManager.getGroupMessageList(ImJobsTest.app(), b.userid, g.getGroupId(), 0, 20, null));
            return got.size() == 4;
        });
        List<String> texts = new ArrayList<>();
        for (XMPPMessage x : got) {
            texts.add(x.getFileType() == XMPPUtils.FileTypeEnum.PHOTO ? "picture" : x.getContent());
        }
        java.util.Collections.sort(texts);
        assertEquals(java.util.Arrays.asList("hello group", "picture", "picture", "trail map"), texts);
        // The member's chats tab lists the group under its name; the row opens the group chat.
        com.lormelix.tab.IMTabActivity tab = Robolectric.buildActivity(com.lormelix.tab.IMTabActivity.class).setup().get();
        ListView chats = tab.findViewById(R.id.listview);
        ImJobsTest.waitRunning(() -> chats.getAdapter().getCount() == 2);
        android.database.Cursor row = (android.database.Cursor) chats.getAdapter().getItem(1);
        assertEquals("Hikers", row.getString(row.getColumnIndex("GROUPNAME")));
        chats.performItemClick(chats.getAdapter().getView(1, null, chats), 1, 1);
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertTrue(open.getBooleanExtra(ChatActivity.GROUP_CHAT, false));
        assertEquals(g.getGroupId(), open.getStringExtra("cloudconstant_id"));
        ImJobsTest.type(Robolectric.buildActivity(ChatActivity.class, open).setup().get(), "see you there");
        waitFor(() -> XMPPMessageDataManager.getGroupMessageList(ImJobsTest.app(), b.userid, g.getGroupId(), 0, 20,
                new ArrayList<XMPPMessage>()).size() == 5);
        ImJobsTest.logout();

        ImJobsTest.loginAs(c);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(0, XMPPMessageDataManager.getGroupMessageList(ImJobsTest.app(), c.userid, g.getGroupId(), 0, 20, null).size());
        // Cat's group list (Contacts tab, Groups) fetches the team ids of Cat's own groups.
        server.Group cyclists = State.addGroup("cyclists", "Cyclists", a.userid, c.userid);
        Robolectric.buildActivity(com.lormelix.conference.GroupChooseActivity.class).setup();
        waitFor(() -> {
            com.lormelix.data.ImGroupVo pair = ImManger.GetGroupInfoByTId(ImJobsTest.app(), c.userid, cyclists.tid);
            return pair != null && "cyclists".equals(pair.getGroup_id());
        });
        ImJobsTest.logout();

        // Ben's answer reaches the group's founder.
        ImJobsTest.loginAs(a);
        ImJobsTest.waitRunning(() -> XMPPMessageDataManager.getGroupMessageList(ImJobsTest.app(), a.userid, g.getGroupId(), 0, 20,
                new ArrayList<XMPPMessage>()).size() == 5);
    }
}
