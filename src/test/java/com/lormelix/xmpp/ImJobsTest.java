package com.lormelix.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.lormelix.NewXmppUtils.AsyncTask.GetTokenAsyncTask;
import com.lormelix.R;
import com.lormelix.ServerTestBase;
import com.lormelix.TaldaZoApplication;
import com.lormelix.TaldaZoService;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.avchat.AVChatProfile;
import com.lormelix.avchat.activity.AVChatActivity;
import com.lormelix.bo.User;
import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.tab.IMTabActivity;
import com.lormelix.user.LoginUserManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimRelay;
import com.netease.nimlib.sdk.auth.AuthService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Account;
import server.State;

/** The IM jobs, two accounts talking through the NIM relay and the stand-in server. */
@Config(application = TaldaZoApplication.class, shadows = { com.lormelix.RealTabHost.class,
        com.lormelix.RealTabHost.RealTabSpec.class, com.lormelix.RealTabHost.TabScreens.class })
public class ImJobsTest extends ServerTestBase {

    private static final String PWD = "secret1";
    private static ServiceController<TaldaZoService> service;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static Account seed(String number, String name) {
        return State.createAccount("852|" + number, PWD, name);
    }

    /**
     * Logs the account in as LoginAsyncTask leaves it (login user and prefs), starts the
     * background service (its XmppTool observes the relay), then fetches the IM token and logs in
     * to the relay as TaldazoMainActivity does.
     */
    public static void loginAs(Account a) {
        User user = new User();
        user.setUserId(a.userid);
        user.setUserNumber(a.code + a.number);
        user.setUserName(a.name);
        user.setPassword(PWD);
        LoginUserManager.setLoginUser(new AndroidConfiguration(app()), user);
        service = Robolectric.buildService(TaldaZoService.class).create();
        new GetTokenAsyncTask(app(), a.userid, user.getUserNumber(), PWD).execute();
        waitFor(() -> a.userid.equals(NimRelay.currentAccount()));
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
        if (service != null) {
            service.destroy();
            service = null;
        }
        LoginUserManager.logout(new AndroidConfiguration(app()));
    }

    @After
    public void stopService() {
        System.clearProperty("taldazo.location.address");
        System.clearProperty(com.netease.nimlib.sdk.media.record.AudioRecorder.INPUT_PROPERTY);
        if (service != null) {
            service.destroy();
        }
    }


    /**
     * Like waitFor, but lets the clock run too: the receive batch (XmppTool, 1.2 s) and other
     * delayed work wait on the looper clock.
     */
    public static void waitRunning(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    private static ActivityController<ChatActivity> openChat(Account peer) {
        Intent i = new Intent(app(), ChatActivity.class);
        i.putExtra("cloudconstant_userid", peer.userid);
        i.putExtra("cloudconstant_name", peer.name);
        return Robolectric.buildActivity(ChatActivity.class, i).setup();
    }

    static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** The token comes from the server and logs the account in to the relay, saved for next start. */
    @Test
    public void imLoginFetchesTokenAndLogsIn() {
        Account a = seed("91000001", "Ann");
        loginAs(a);
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app())
                .getString(a.userid + app().getString(R.string.new_imcloud_token), null) != null);
        assertTrue(State.checkImToken(a.userid, PreferenceManager.getDefaultSharedPreferences(app())
                .getString(a.userid + app().getString(R.string.new_imcloud_token), null)));
    }

    /** A cached token the relay refuses is dropped, so the next login fetches a new one and logs in. */
    @Test
    public void imLoginDropsARefusedCachedToken() {
        Account a = seed("91000009", "Cai");
        android.content.SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app());
        String key = a.userid + app().getString(R.string.new_imcloud_token);
        p.edit().putString(key, "0123456789abcdef")
                .putString(a.userid + app().getString(R.string.new_imcloud_accid), a.userid).commit();
        new GetTokenAsyncTask(app(), a.userid, a.code + a.number, PWD).execute();
        waitFor(() -> "".equals(p.getString(key, null)));
        loginAs(a);
        assertTrue(State.checkImToken(a.userid, p.getString(key, null)));
    }

    /** Another device of the account logs in with the token the server issued it (client type 1 phone, 16 web). */
    private static void loginElsewhere(Account a, int clientType) {
        assertEquals(200, NimRelay.loginElsewhere(new com.netease.nimlib.sdk.auth.LoginInfo(a.userid,
                State.account(a.userid).imToken), clientType));
    }

    /** The account logging in on another phone kicks this one: logged out with the code's message, then the login screen. */
    @Test
    public void kickedByLoginOnAnotherPhone() {
        Account a = State.createAccount("86|13800000001", PWD, "Ann");
        android.app.Activity login = com.lormelix.AccountTest.typeLogin("13800000001", PWD);
        com.lormelix.TaldazoMainActivity main = Robolectric.buildActivity(com.lormelix.TaldazoMainActivity.class,
                nextStarted(login, com.lormelix.TaldazoMainActivity.class)).setup().get();
        // The main screen settles before the kick: IM logged in, the E-Union tab filled from its server reply.
        waitRunning(() -> a.userid.equals(NimRelay.currentAccount()) && ((android.support.v4.app.FragmentActivity) main
                .getLocalActivityManager().getActivity("eunion")).getSupportFragmentManager().findFragmentByTag("all") != null);
        loginElsewhere(a, NimRelay.ANDROID);
        Intent d = nextStarted(main, com.lormelix.ui.DialogActivity.class);
        assertEquals(app().getString(R.string.logout_top), d.getStringExtra("title"));
        assertTrue(d.getStringExtra("content"), d.getStringExtra("content").matches(java.util.regex.Pattern
                .quote(app().getString(R.string.logout_tip)).replace("xx:xx", "\\E\\d\\d:\\d\\d\\Q")));
        assertFalse(LoginUserManager.isLogined(new AndroidConfiguration(app())));
        Robolectric.buildActivity(com.lormelix.ui.DialogActivity.class, d).setup().get().findViewById(R.id.btn_right).performClick();
        assertTrue(nextStarted(main, com.lormelix.LoginActivity.class).getBooleanExtra("login_other_place", false));
    }

    /** A web login of the account shows the chats tab's banner; SetWebImActivity kicks it and the banner goes. */
    @Test
    public void otherClientBannerKickedFromWebImScreen() {
        Account a = seed("91000001", "Ann");
        loginAs(a);
        IMTabActivity tab = Robolectric.buildActivity(IMTabActivity.class).setup().get();
        android.view.View banner = tab.findViewById(R.id.rl_shouwlogin);
        assertEquals(android.view.View.GONE, banner.getVisibility());
        loginElsewhere(a, 16);
        waitFor(() -> banner.getVisibility() == android.view.View.VISIBLE);
        banner.performClick();
        Intent web = shadowOf(tab).getNextStartedActivity();
        com.lormelix.ui.SetWebImActivity webIm = Robolectric.buildActivity(com.lormelix.ui.SetWebImActivity.class, web).setup().get();
        webIm.findViewById(R.id.web_out_tv).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(webIm.isFinishing());
        waitFor(() -> banner.getVisibility() == android.view.View.GONE);
    }

    /** The chats tab recreated (a rotation): only the new screen still listens for messages. */
    @Test
    public void recreatedChatsTabLeavesNoListenerBehind() throws Exception {
        loginAs(seed("91000001", "Ann"));
        ActivityController<IMTabActivity> tab = Robolectric.buildActivity(IMTabActivity.class).setup();
        IMTabActivity first = tab.get();
        tab.recreate();
        java.lang.reflect.Field f = XmppTool.class.getDeclaredField("mList");
        f.setAccessible(true);
        List<?> listeners = (List<?>) f.get(null);
        assertFalse(listeners.contains(first));
        assertTrue(listeners.contains(tab.get()));
    }

    /** One-to-one chat: text typed by A reaches B's store, chat list and chat, and both rows end up sent; an empty message is refused. */
    @Test
    public void chatTextArrivesInOtherAccount() {
        Account a = seed("91000001", "Ann");
        Account b = seed("91000002", "Ben");
        State.makeFriends(a.userid, b.userid);

        loginAs(a);
        ChatActivity chat = openChat(b).get();
        type(chat, "   ");
        assertEquals(app().getString(R.string.messageisnull), ShadowToast.getTextOfLatestToast());
        type(chat, "hello Ben");
        type(chat, "second line");
        // Each text's own send result marks its row sent; the first does not stay sending.
        ListView sending = chat.findViewById(R.id.listview);
        waitRunning(() -> {
            int sent = 0;
            for (int i = 0; i < sending.getAdapter().getCount(); i++) {
                Object item = sending.getAdapter().getItem(i);
                if (item instanceof XMPPMessage
                        && ((XMPPMessage) item).getSendStatus() == XMPPUtils.MessageStatusEnum.SENDED) {
                    sent++;
                }
            }
            return sent == 2;
        });
        List<XMPPMessage> got = handOver(a, b, 2);
        List<String> texts = new ArrayList<>();
        for (XMPPMessage m : got) {
            texts.add(m.getContent());
        }
        java.util.Collections.sort(texts);
        assertEquals(java.util.Arrays.asList("hello Ben", "second line"), texts);
        // Receive: each message acknowledged to the server, the user notified.
        for (XMPPMessage m : got) {
            String id = m.getServerMessageId();
            waitFor(() -> State.imAcked(b.userid, "PERSON", id));
        }
        assertNotNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1001));

        // Chats tab: one row for Ann with two unread; it opens the chat, which shows both.
        IMTabActivity tab = Robolectric.buildActivity(IMTabActivity.class).setup().get();
        ListView rows = tab.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        android.database.Cursor row = (android.database.Cursor) rows.getAdapter().getItem(1);
        assertEquals(a.userid, row.getString(row.getColumnIndex("ROSTERNUMBER")));
        assertEquals(2, row.getInt(row.getColumnIndex("UNREADMESSAGECOUNT")));
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat2 = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView shown = chat2.findViewById(R.id.listview);
        waitFor(() -> shown.getAdapter().getCount() >= 2);
    }

    /**
     * A voice call started from the chat shows the call screen and rings on the called
     * account's phone, whose call screen shows the caller; the called one's hang-up closes the
     * caller's screen. A video call the caller hangs up before the other phone is on never rings.
     * Both phones are this one process: the call flag the caller's screen set is reset for the other.
     */
    @Test
    public void callRingsOnCalledPhoneAndHangUpReachesBoth() {
        Account a = seed("91000001", "Ann");
        Account b = seed("91000002", "Ben");
        loginAs(a);
        ChatActivity chat = openChat(b).get();
        chat.findViewById(R.id.tv_chatcall).performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(AVChatActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(AVChatProfile.getInstance().isAVChatting());
        AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class, call).setup().get();
        assertTrue(hasText(screen.getWindow().getDecorView(), b.userid));
        assertTrue(hasText(screen.getWindow().getDecorView(), app().getString(R.string.voicechat_call_time, "00:00")));
        logout();

        AVChatProfile.getInstance().setAVChatting(false);
        loginAs(b);
        AVChatActivity ringing = Robolectric.buildActivity(AVChatActivity.class, nextStarted(chat, AVChatActivity.class))
                .setup().get();
        assertTrue(hasText(ringing.getWindow().getDecorView(), a.userid));
        assertTrue(hasText(ringing.getWindow().getDecorView(), app().getString(R.string.voicechat_call_time, "00:00")));
        findText(ringing.getWindow().getDecorView(), app().getString(R.string.cancel)).performClick();
        assertTrue(ringing.isFinishing());
        logout();

        loginAs(a);
        waitFor(screen::isFinishing);
        chat.findViewById(R.id.tv_call).performClick();
        AVChatActivity video = Robolectric.buildActivity(AVChatActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertTrue(hasText(video.getWindow().getDecorView(), app().getString(R.string.avchat_call_time, "00:00")));
        findText(video.getWindow().getDecorView(), app().getString(R.string.cancel)).performClick();
        logout();

        AVChatProfile.getInstance().setAVChatting(false);
        loginAs(b);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
            assertFalse(AVChatActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    /** Runs the wallet's balance query, which caches the PIN flag and balance the chat's money buttons read. */
    private static void queryBalance(Account a) {
        new com.lormelix.network.QueryBalanceTask(app(),
                LoginUserManager.getLoginedUser(new AndroidConfiguration(app())), null).execute();
        waitFor(() -> new com.lormelix.util.SharedPreferencesUtil(app())
                .get(a.userid + app().getString(R.string.pref_exist), "").startsWith("1"));
    }

    /** The next screen started by the activity (or the app), waiting for network replies. */
    private static Intent nextStarted(android.app.Activity from, Class<?> kind) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i == null) {
                i = shadowOf(app()).getNextStartedActivity();
            }
            if (i != null && kind.getName().equals(i.getComponent().getClassName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Answers a DialogActivity started by the screen; returns the dialog's title. */
    static String answerDialog(android.app.Activity from, boolean ok) {
        Intent d = nextStarted(from, com.lormelix.ui.DialogActivity.class);
        com.lormelix.ui.DialogActivity dlg = Robolectric.buildActivity(com.lormelix.ui.DialogActivity.class, d).setup().get();
        dlg.findViewById(ok ? R.id.btn_right : R.id.btn_left).performClick();
        return d.getStringExtra("title");
    }

    /** The messages of a 1:1 conversation in the account's store (lets the receive batch run). */
    private static List<XMPPMessage> messages(Account me, Account peer, int count) {
        List<XMPPMessage> got = new ArrayList<>();
        waitRunning(() -> {
            got.clear();
            got.addAll(XMPPMessageDataManager.getXMPPMessageList(app(), me.userid, peer.userid, 0, 20, null));
            return got.size() >= count;
        });
        return got;
    }

    /** Waits until A's store holds n messages sent to B, then logs A out and B in; B's messages from A. */
    private static List<XMPPMessage> handOver(Account a, Account b, int n) {
        waitFor(() -> XMPPMessageDataManager.getXMPPMessageList(app(), a.userid, b.userid, 0, 20,
                new ArrayList<XMPPMessage>()).size() == n);
        logout();
        loginAs(b);
        return messages(b, a, n);
    }

    /** A, friend of B with a pay PIN and 50 coins, logged in with the wallet's balance cached, in a chat with B. */
    private static ActivityController<ChatActivity> payerInChat(Account a, Account b) {
        State.makeFriends(a.userid, b.userid);
        a.payPwd = State.md5(State.md5("135790"));
        State.giveCoins(a.userid, 50);
        loginAs(a);
        queryBalance(a);
        return openChat(b);
    }

    /** Presses a button of the chat and builds the screen it starts. */
    private static <T extends android.app.Activity> T openFrom(ActivityController<ChatActivity> chat, int button, Class<T> screen) {
        chat.get().findViewById(button).performClick();
        return Robolectric.buildActivity(screen, nextStarted(chat.get(), screen)).setup().get();
    }

    /** The first view with this id among the rows the screen's list shows (once it shows one). */
    private static android.view.View rowView(android.app.Activity screen, int id) {
        ListView shown = screen.findViewById(R.id.listview);
        android.view.View[] found = { null };
        waitFor(() -> {
            for (int i = 0; shown.getAdapter() != null && found[0] == null && i < shown.getAdapter().getCount(); i++) {
                found[0] = shown.getAdapter().getView(i, null, shown).findViewById(id);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** B taps the money message of the chat with A and gets the detail screen it opens. */
    private static <T extends android.app.Activity> T tapMoneyRow(Account a, int row, Class<T> screen) {
        ChatActivity bChat = openChat(a).get();
        rowView(bChat, row).performClick();
        return Robolectric.buildActivity(screen, nextStarted(bChat, screen)).setup().get();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** A red packet with the pay PIN (refused once with a wrong one) moves coins and arrives in B's chat; B opens it and its bill. */
    @Test
    public void redPacketPaidWithPinArrivesAndOpens() {
        Account a = seed("91000001", "Ann");
        Account b = seed("91000002", "Ben");
        ActivityController<ChatActivity> chatC = payerInChat(a, b);
        com.lormelix.ui.ChatRedPacketActivity rp = openFrom(chatC, R.id.tv_redpackt, com.lormelix.ui.ChatRedPacketActivity.class);
        ((EditText) rp.findViewById(R.id.chatredpackt_number_et)).setText("5");
        ((EditText) rp.findViewById(R.id.chatredpackt_blessing_language)).setText("Lucky");
        ((EditText) rp.findViewById(R.id.et_exchange_password)).setText("111111");
        rp.findViewById(R.id.chatredpackt_sue_bt).performClick();
        answerDialog(rp, true);
        assertEquals("Wrong payment password", nextStarted(rp, com.lormelix.ui.DialogActivity.class).getStringExtra("title"));
        assertEquals(0, State.account(b.userid).coins.signum());

        ((EditText) rp.findViewById(R.id.et_exchange_password)).setText("135790");
        rp.findViewById(R.id.chatredpackt_sue_bt).performClick();
        answerDialog(rp, true);
        assertEquals(app().getString(R.string.redpacket_sendseccess), answerDialog(rp, true));
        chatC.newIntent(nextStarted(rp, ChatActivity.class));
        assertEquals(0, new java.math.BigDecimal("5").compareTo(State.account(b.userid).coins));
        XMPPMessage got = handOver(a, b, 1).get(0);
        assertEquals("redpacket", got.getMessageType());
        assertTrue(got.getContent().contains("Lucky"));

        // B opens it: the packet's screen shows what the message carries; its history link lists the
        // red packet, whose bill detail comes from get_redpacketdetail_url.
        com.lormelix.ui.RedPacketDetailActivity open = tapMoneyRow(a, R.id.rl_chat_redpacket, com.lormelix.ui.RedPacketDetailActivity.class);
        assertEquals(app().getString(R.string.redpacket_from, "Ann"), text(open, R.id.tv_redpacket_detail_name));
        assertEquals("Lucky", text(open, R.id.tv_redpacket_detail_blessing));
        assertEquals("5.0", text(open, R.id.tv_redpacket_detail_money));
        open.findViewById(R.id.tv_redpacket_detail_history).performClick();
        android.app.Activity history = Robolectric.buildActivity(com.lormelix.e_wallet.ExchangehistoryActivity1.class,
                nextStarted(open, com.lormelix.e_wallet.ExchangehistoryActivity1.class)).setup().get();
        rowView(history, R.id.rl_Spanish).performClick();
        Intent billIntent = nextStarted(history, com.lormelix.e_wallet.TransferDetailActivity.class);
        assertEquals("016", billIntent.getStringExtra(com.lormelix.e_wallet.TransferDetailActivity.ETYPE));
        android.app.Activity bill = Robolectric.buildActivity(com.lormelix.e_wallet.TransferDetailActivity.class, billIntent).setup().get();
        waitFor(() -> "Ann".equals(text(bill, R.id.tx_echange_vipname)));
    }

    /** A transfer from the chat moves coins and a transfer message reaches B, whose tap shows its detail. */
    @Test
    public void transferFromChatArrivesAndOpens() {
        Account a = seed("91000001", "Ann");
        Account b = seed("91000002", "Ben");
        ActivityController<ChatActivity> chatC = payerInChat(a, b);
        com.lormelix.ui.ChatTransferActivity tr = openFrom(chatC, R.id.tv_transfer, com.lormelix.ui.ChatTransferActivity.class);
        ((EditText) tr.findViewById(R.id.chattransfer_number_et)).setText("7");
        ((EditText) tr.findViewById(R.id.et_exchange_password)).setText("135790");
        tr.findViewById(R.id.transfer_sue_bt).performClick();
        answerDialog(tr, true);
        assertEquals(app().getString(R.string.exchange_transfer_susess), answerDialog(tr, true));
        chatC.newIntent(nextStarted(tr, ChatActivity.class));
        assertEquals(0, new java.math.BigDecimal("7").compareTo(State.account(b.userid).coins));
        assertEquals("transfer", handOver(a, b, 1).get(0).getMessageType());
        // B taps it: the detail screen shows the transfer as accepted.
        com.lormelix.ui.ChatTransferDitelActivity open = tapMoneyRow(a, R.id.rl_chat_transfer, com.lormelix.ui.ChatTransferDitelActivity.class);
        assertEquals("Ben" + app().getString(R.string.chat_accepte), text(open, R.id.chattransfer_username_tx));
        assertEquals("EzyPoint:7.0", text(open, R.id.chattransfer_momeny_tx));
    }

    /** Merchant chat over HTTP: the menu comes from the server, an empty message is refused, text and a menu press reach the merchant. */
    @Test
    public void merchantChatSendsToMerchant() {
        Account a = seed("91000001", "Ann");
        server.Merchant shop = State.addMerchant("m100", "Tea Shop", "Hours", "Prices");
        loginAs(a);
        Intent i = new Intent(app(), com.lormelix.publicnumber.PublicChatActivity.class);
        i.putExtra("cloudconstant_userid", "m100");
        i.putExtra(com.lormelix.publicnumber.PublicChatActivity.MERCHANT_NAME, "Tea Shop");
        com.lormelix.publicnumber.PublicChatActivity chat = Robolectric.buildActivity(
                com.lormelix.publicnumber.PublicChatActivity.class, i).setup().get();
        android.view.View button = chat.findViewById(R.id.two_menu_one_iv);
        waitFor(() -> button.getTag() != null);
        // Text input, not voice; the two-button menu alone; the function panel only after "+".
        assertTrue(chat.findViewById(R.id.et_sendmessage).isShown() && !chat.findViewById(R.id.btn_yuyin).isShown());
        assertTrue(button.isShown() && !chat.findViewById(R.id.four_menu_linone_one_iv).isShown());
        assertFalse(chat.findViewById(R.id.tv_image).isShown());
        chat.findViewById(R.id.chatting_plus_btn).performClick();
        assertTrue(chat.findViewById(R.id.tv_image).isShown());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("  ");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(app().getString(R.string.messageisnull), ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("open today?");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor(() -> shop.inbox.size() == 1);
        assertEquals(a.userid, shop.inbox.get(0)[0]);
        assertEquals("open today?", shop.inbox.get(0)[2]);
        button.performClick();
        waitFor(() -> shop.menuClicks.contains(a.userid + "#1"));

    }

    /** Merchant rows: a merchant's message shows as the E-Union row of the chats tab, which lists the merchant; its row opens the merchant's chat. */
    @Test
    public void merchantMessageListedUnderEUnion() throws Exception {
        Account b = seed("91000002", "Ben");
        State.addMerchant("m100", "Tea Shop", "Hours");
        loginAs(b);
        // B follows the merchant; the E-Union tab's follow-list request stores the list.
        State.setFollowing("m100", b.userid, true);
        new com.lormelix.publicnumber.manager.EUnionHttpUtils(app(),
                LoginUserManager.getLoginedUser(new AndroidConfiguration(app()))).GetAttentionMerchant("");
        waitRunning(() -> !android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getString("json_md5", "").isEmpty());
        NimRelay.serverSend("m100", com.netease.nimlib.sdk.msg.MessageBuilder.createCustomMessage(b.userid,
                com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P,
                new com.lormelix.NewXmppUtils.CustomMessage.AllCustomMessage("new tea in", "platform", "", "", "platform", "0", "0")));
        IMTabActivity tab = Robolectric.buildActivity(IMTabActivity.class).setup().get();
        ListView rows = tab.findViewById(R.id.listview);
        waitRunning(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(com.lormelix.publicnumber.PublicMessageActivity.class.getName(), open.getComponent().getClassName());
        com.lormelix.publicnumber.PublicMessageActivity list = Robolectric.buildActivity(
                com.lormelix.publicnumber.PublicMessageActivity.class, open).setup().get();
        ListView merchants = list.findViewById(R.id.listview);
        waitRunning(() -> merchants.getAdapter() != null && merchants.getAdapter().getCount() == 1);
        android.view.View shop = merchants.getAdapter().getView(0, null, merchants);
        assertTrue(hasText(shop, "Tea Shop"));
        // Reminders are on: the long-press menu's reminder item turns them off.
        merchants.getOnItemLongClickListener().onItemLongClick(merchants, shop, 0, 0);
        java.lang.reflect.Field menu = com.lormelix.util.PopupWindowUtil.class.getDeclaredField("popupWindow");
        menu.setAccessible(true);
        android.view.ViewGroup items = (android.view.ViewGroup) ((android.widget.PopupWindow) menu.get(null)).getContentView();
        assertEquals(app().getString(R.string.publi_chat_close_remind), ((android.widget.TextView) items.getChildAt(2)).getText().toString());
        merchants.performItemClick(shop, 0, 0);
        Intent chat = nextStarted(list, com.lormelix.publicnumber.PublicChatActivity.class);
        assertEquals("m100", chat.getStringExtra("cloudconstant_userid"));
    }

    /** A merchant chat closed and opened again: the merchant's message shows in the open screen only. */
    @Test
    public void closedMerchantChatTakesNoMoreMessages() {
        Account b = seed("91000002", "Ben");
        State.addMerchant("m100", "Tea Shop", "Hours");
        loginAs(b);
        Intent i = new Intent(app(), com.lormelix.publicnumber.PublicChatActivity.class);
        i.putExtra("cloudconstant_userid", "m100");
        ActivityController<com.lormelix.publicnumber.PublicChatActivity> closed = Robolectric.buildActivity(
                com.lormelix.publicnumber.PublicChatActivity.class, i).setup();
        ListView closedRows = closed.get().findViewById(R.id.listview);
        int before = closedRows.getAdapter().getCount();
        closed.pause().stop().destroy();
        ListView rows = Robolectric.buildActivity(com.lormelix.publicnumber.PublicChatActivity.class, i).setup().get()
                .findViewById(R.id.listview);
        int shown = rows.getAdapter().getCount();
        NimRelay.serverSend("m100", com.netease.nimlib.sdk.msg.MessageBuilder.createCustomMessage(b.userid,
                com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P,
                new com.lormelix.NewXmppUtils.CustomMessage.AllCustomMessage("new tea in", "platform", "", "", "platform", "0", "0")));
        waitRunning(() -> rows.getAdapter().getCount() > shown);
        assertEquals(before, closedRows.getAdapter().getCount());
    }

    /** Location: the place the Baidu stand-in gives is sent from the chat and reaches B as a location message. */
    @Test
    public void locationSentFromChatArrives() {
        Account a = seed("91000001", "Ann");
        Account b = seed("91000002", "Ben");
        System.setProperty("taldazo.location.address", "Star Ferry Pier");
        loginAs(a);
        ActivityController<ChatActivity> chatC = openChat(b);
        com.lormelix.map.GetLocationActivity map = openFrom(chatC, R.id.tv_send_location, com.lormelix.map.GetLocationActivity.class);
        ListView places = map.findViewById(R.id.lv);
        waitRunning(() -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        map.findViewById(R.id.bt_send).performClick();
        chatC.newIntent(nextStarted(map, ChatActivity.class));
        XMPPMessage got = handOver(a, b, 1).get(0);
        assertTrue(got.getContent(), got.getContent().contains("Star Ferry Pier") && got.getContent().contains("114.1747"));
    }

    /** Friend card: a friend picked from the synced friend list is sent as a card and reaches B. */
    @Test
    public void friendCardSentFromChatArrives() {
        Account a = seed("91000001", "Ann");
        Account b = seed("91000002", "Ben");
        Account c = seed("91000003", "Cat");
        State.makeFriends(a.userid, b.userid);
        State.makeFriends(a.userid, c.userid);
        loginAs(a);
        ActivityController<ChatActivity> chatC = openChat(b);
        new com.lormelix.contacts.ContactSyncManager(chatC.get(),
                PreferenceManager.getDefaultSharedPreferences(app())).startSync(true);
        com.lormelix.ui.ChatChosseFriendsActivity pick = openFrom(chatC, R.id.tv_frirndcard, com.lormelix.ui.ChatChosseFriendsActivity.class);
        ListView rows = pick.findViewById(R.id.listview);
        int[] cat = { -1 };
        waitRunning(() -> {
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof android.database.Cursor && c.userid.equals(((android.database.Cursor) item)
                        .getString(((android.database.Cursor) item).getColumnIndex("user_id")))) {
                    cat[0] = i;
                }
            }
            return cat[0] >= 0;
        });
        rows.performItemClick(rows.getAdapter().getView(cat[0], null, rows), cat[0], cat[0]);
        answerDialog(pick, true);
        chatC.newIntent(nextStarted(pick, ChatActivity.class));
        XMPPMessage got = handOver(a, b, 1).get(0);
        assertEquals("friendcard", got.getMessageType());
        assertTrue(got.getContent(), got.getContent().contains(c.userid));
    }

    /** Text shared from another app (ACTION_SEND) goes to a friend picked in ShareActivity and reaches them. */
    @Test
    public void sharedTextReachesFriend() {
        Account a = seed("91000001", "Ann");
        Account b = seed("91000002", "Ben");
        State.makeFriends(a.userid, b.userid);
        loginAs(a);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setClass(app(), com.lormelix.ui.ShareActivity.class);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "look at this");
        com.lormelix.ui.ShareActivity share = Robolectric.buildActivity(com.lormelix.ui.ShareActivity.class, send).setup().get();
        new com.lormelix.contacts.ContactSyncManager(share, PreferenceManager.getDefaultSharedPreferences(app())).startSync(true);
        ListView rows = share.findViewById(R.id.listview);
        android.widget.CheckBox[] pick = { null };
        waitRunning(() -> {
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                android.view.View row = rows.getAdapter().getView(i, null, rows);
                android.view.View cb = row.findViewById(R.id.cb_is_invite);
                if (cb != null && hasText(row, b.name)) {
                    pick[0] = (android.widget.CheckBox) cb;
                }
            }
            return pick[0] != null;
        });
        pick[0].setChecked(true);
        share.findViewById(R.id.tv_ok).performClick();
        answerDialog(share, true);
        assertEquals("look at this", handOver(a, b, 1).get(0).getContent());
    }

    /**
     * Pictures picked from the gallery and previewed are sent from the chat and reach B as
     * pictures with their files: one sent as is (the default, a smaller copy), one as the original.
     */
    @Test
    public void pictureFromGalleryArrives() throws Exception {
        Account a = seed("91000001", "Ann");
        Account b = seed("91000002", "Ben");
        loginAs(a);
        ActivityController<ChatActivity> chatC = openChat(b);
        for (boolean original : new boolean[] { false, true }) {
            java.io.File jpg = new java.io.File(app().getCacheDir(), original ? "harbour.jpg" : "beach.jpg");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
                android.graphics.Bitmap.createBitmap(1600, 1200, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            com.lormelix.ui.SelectPicActivity select = openFrom(chatC, R.id.tv_photo, com.lormelix.ui.SelectPicActivity.class);
            select.findViewById(R.id.btn_pick_photo).performClick();
            Intent gallery = shadowOf(select).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
            shadowOf(select).receiveResult(gallery, android.app.Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.fromFile(jpg)));
            Intent previewIntent = nextStarted(select, com.lormelix.ui.PhotoPreviewActivity.class);
            com.lormelix.ui.PhotoPreviewActivity preview = Robolectric.buildActivity(
                    com.lormelix.ui.PhotoPreviewActivity.class, previewIntent).setup().get();
            ((android.widget.CheckBox) preview.findViewById(R.id.cb_send_origin_image)).setChecked(original);
            preview.findViewById(R.id.btn_done).performClick();
            waitFor(preview::isFinishing);
            shadowOf(select).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            chatC.newIntent(nextStarted(select, ChatActivity.class));
        }
        List<XMPPMessage> got = handOver(a, b, 2);
        for (XMPPMessage m : got) {
            assertEquals(com.lormelix.xmpp.XMPPUtils.FileTypeEnum.PHOTO, m.getFileType());
            assertNotNull(m.getFilePath());
        }
    }

    /** File: a file picked in the chat reaches B; B's tap downloads it (once confirmed) and a second tap opens the copy. */
    @Test
    public void fileSentFromChatIsDownloadedByReceiver() throws Exception {
        Account a = seed("91000001", "Ann");
        Account b = seed("91000002", "Ben");
        java.io.File txt = new java.io.File(app().getCacheDir(), "notes.txt");
        java.nio.file.Files.write(txt.toPath(), "tea at five".getBytes("UTF-8"));
        loginAs(a);
        ChatActivity chat = openChat(b).get();
        chat.findViewById(R.id.tv_file).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(txt)));
        XMPPMessage got = handOver(a, b, 1).get(0);
        assertEquals(com.lormelix.xmpp.XMPPUtils.FileTypeEnum.FILE, got.getFileType());
        assertTrue(got.getFilePath(), got.getFilePath().startsWith("https://"));
        ChatActivity bChat = openChat(a).get();
        android.view.View row = rowView(bChat, R.id.chat_file);
        row.performClick();
        answerDialog(bChat, true);
        android.view.View progress = (android.view.View) row.getTag(R.id.chat_file_progress);
        waitFor(() -> progress.getVisibility() == android.view.View.GONE);
        row.performClick();
        Intent view = shadowOf(bChat).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("tea at five", new String(java.nio.file.Files.readAllBytes(
                new java.io.File(view.getData().getPath()).toPath()), "UTF-8"));
    }

    /** Holding the voice button records (the microphone stand-in hears a sample) and sends a voice message; B's tap downloads and plays it. */
    @Test
    public void voiceRecordedAndSentArrives() throws Exception {
        Account a = seed("91000001", "Ann");
        Account b = seed("91000002", "Ben");
        java.io.File sample = new java.io.File(app().getCacheDir(), "mic.aac");
        java.nio.file.Files.write(sample.toPath(), new byte[] { (byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC });
        System.setProperty(com.netease.nimlib.sdk.media.record.AudioRecorder.INPUT_PROPERTY, sample.getPath());
        loginAs(a);
        ChatActivity chat = openChat(b).get();
        chat.findViewById(R.id.chatting_voice_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View hold = chat.findViewById(R.id.btn_yuyin);
        int[] at = new int[2];
        hold.getLocationOnScreen(at);
        float x = at[0] + hold.getWidth() / 2f, y = at[1] + hold.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 3000, android.view.MotionEvent.ACTION_UP, x, y, 0));
        XMPPMessage got = handOver(a, b, 1).get(0);
        assertEquals(com.lormelix.xmpp.XMPPUtils.FileTypeEnum.VOICE, got.getFileType());
        assertTrue(got.getDuration() >= 3);
        assertTrue(got.getFilePath().startsWith("https://"));
        // The speaker: every audio file plays for 3 s; the played source is kept.
        List<org.robolectric.shadows.util.DataSource> played = new ArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        ChatActivity bChat = openChat(a).get();
        android.view.View voice = rowView(bChat, R.id.formclient_row_voice);
        voice.performClick();
        waitFor(() -> !played.isEmpty());
        // What plays is the downloaded copy of the recording.
        String local = messages(b, a, 1).get(0).getMediaFilePath();
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(local), played.get(0));
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(sample.toPath()),
                java.nio.file.Files.readAllBytes(new java.io.File(local).toPath())));
    }

    /** Sliding above the voice button and back down before letting go still sends the recording. */
    @Test
    public void voiceSentAfterSlidingAboveAndBack() throws Exception {
        Account a = seed("91000001", "Ann");
        Account b = seed("91000002", "Ben");
        java.io.File sample = new java.io.File(app().getCacheDir(), "mic.aac");
        java.nio.file.Files.write(sample.toPath(), new byte[] { (byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x02, 0x1F, (byte) 0xFC });
        System.setProperty(com.netease.nimlib.sdk.media.record.AudioRecorder.INPUT_PROPERTY, sample.getPath());
        loginAs(a);
        ChatActivity chat = openChat(b).get();
        chat.findViewById(R.id.chatting_voice_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View hold = chat.findViewById(R.id.btn_yuyin);
        int[] at = new int[2];
        hold.getLocationOnScreen(at);
        float x = at[0] + hold.getWidth() / 2f, y = at[1] + hold.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 1000, android.view.MotionEvent.ACTION_MOVE, x, -100, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 2000, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 3000, android.view.MotionEvent.ACTION_UP, x, y, 0));
        XMPPMessage got = handOver(a, b, 1).get(0);
        assertEquals(com.lormelix.xmpp.XMPPUtils.FileTypeEnum.VOICE, got.getFileType());
    }

    /** Video: a friend's video comes through the relay; A's chat shows its duration, a tap downloads it and the next tap opens the copy. */
    @Test
    public void friendsVideoShowsDurationAndDownloadsOnTap() throws Exception {
        Account a = seed("91000001", "Ann");
        Account b = seed("91000002", "Ben");
        State.makeFriends(a.userid, b.userid);
        java.io.File mp4 = new java.io.File(app().getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(mp4.toPath(), "ftyp clip bytes".getBytes("UTF-8"));
        java.io.File jpg = new java.io.File(app().getCacheDir(), "clip.jpg");
        java.nio.file.Files.write(jpg.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
        // Ben's phone sends the video (3 s) with its thumbnail.
        loginAs(b);
        NIMClient.getService(com.netease.nimlib.sdk.msg.MsgService.class).sendMessage(com.netease.nimlib.sdk.msg.MessageBuilder
                .createVideoMessage(a.userid, com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P, mp4, 3000, jpg), false);
        logout();
        loginAs(a);
        messages(a, b, 1);
        ChatActivity chat = openChat(b).get();
        android.view.View row = rowView(chat, R.id.rl_video);
        android.view.View video = row.findViewById(R.id.iv_video);
        assertEquals(android.view.View.VISIBLE, row.getVisibility());
        assertEquals("3''", ((android.widget.TextView) row.findViewById(R.id.tv_video)).getText().toString());
        video.performClick();
        android.view.View progress = row.findViewById(R.id.pb_video);
        assertEquals(android.view.View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == android.view.View.GONE);
        video.performClick();
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("ftyp clip bytes", new String(java.nio.file.Files.readAllBytes(
                new java.io.File(view.getData().getPath()).toPath()), "UTF-8"));
    }

    /** The text view (at any depth) showing exactly this text, or null. */
    private static android.view.View findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean hasText(android.view.View v, String text) {
        return findText(v, text) != null;
    }
}
