/*
 * Runs the social features end to end as a logged-in user. These cover the moments feed,
 * publishing and resending, likes and comments, albums and covers, QR codes and scanning, shake
 * sign-in and shake adverts, games with the slot machine and poker wallet, location picking and
 * sharing. Each test seeds the server's State directly, logs in through the login screen with
 * logIn, and builds the real activities with Robolectric. It drives them by clicks, activity
 * results and sensor events, then polls State or the views with waitFor. An intent one screen
 * records is passed by hand to a screen built from it, and results go back with receiveResult. The
 * @After hook logs the static user out.
 */
package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lormelix.adapter.base.MomentsBaseAdapter;
import com.lormelix.contacts.MomentsDataManager;
import com.lormelix.data.MomentsInfo;
import com.lormelix.ui.MomentInfoActivity;
import com.lormelix.ui.ChangeCoverActivity;
import com.lormelix.ui.CommentLaudActivity;
import com.lormelix.contacts.MomentsCommentLaudDataManager;
import com.lormelix.ui.MomentsAlbumlistActivity;
import com.lormelix.ui.AlbumPhotoActivity;
import com.lormelix.bean.AlbumPhotoInfo;
import com.lormelix.map.GetLocationActivity;
import com.lormelix.map.Position;
import com.lormelix.xmpp.ChatActivity;
import com.lormelix.ui.GamesActivity;
import com.lormelix.ui.SlotMachineActivity;
import com.lormelix.ui.ShakeActivity;
import com.lormelix.ui.ShakeAdvActivity;
import com.lormelix.ui.CategorySelectActivity;
import android.widget.GridView;
import com.lormelix.ui.AdvTotalRevenueActivity;
import com.lormelix.ui.AdvListActivity;
import com.lormelix.ui.AdvRewardActivity;
import com.lormelix.ui.MerchantCodeActivity;
import com.lormelix.ui.ScanQRcodeActivity;
import com.lormelix.ui.UserQrCodeActivity;
import com.lormelix.util.zxing.CaptureActivity;
import com.lormelix.util.zxing.decode.BitmapLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lormelix.ui.MomentsListActivity;
import com.lormelix.ui.MomentResendActivity;
import com.lormelix.ui.DialogActivity;
import com.lormelix.e_wallet.BalanceActivity;
import com.lormelix.ui.ContactDetailActivity;
import com.lormelix.ui.WebActivity;
import com.lormelix.ui.PublishCharacterActivity;
import com.lormelix.ui.QRWebActivity;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.JSONUtil;
import com.lormelix.util.SharedPreferencesUtil;
import com.lormelix.adapter.ViewFlow;
import com.lormelix.adapter.ViewFlowAdapter;
import com.lormelix.base.TaskManager;
import com.lormelix.bo.MerchantCategoryInfo;
import com.lormelix.contacts.CloudContactManager;
import com.lormelix.contacts.ContactSyncManager;
import com.lormelix.util.TaldazoHttpUtils;
import com.network.NetworkManager;
import android.preference.PreferenceManager;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import android.widget.TabHost;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.Account;
import server.Moment;
import server.SocialHandlers;
import server.State;

/**
 * The social jobs (moments, QR codes, shake, games, location) on the real screens against the
 * stand-in server, as a logged-in user.
 */
public class SocialJobsTest extends ServerTestBase {

    /**
     * Ann's phone number. logIn prefixes it with country code 86 for the server's account key and
     * types it bare on the login screen.
     */
    private static final String NUMBER = "13800000001";
    /**
     * Ann's server-side account, set by logIn. Tests change its fields (pwd, points, coverUrl)
     * directly to steer what the server answers.
     */
    private Account me;
    /**
     * Bob's server-side account, Ann's friend. Several tests turn him into a merchant or log in as
     * him.
     */
    private Account bob;
    /** The main screen the login started. */
    private Intent mainScreen;

    /** Ann logs in on the login screen (AccountTest's helper); Bob is her friend. */
    private Context logIn() {
        // Accounts are created anew in each test, because ServerTestBase resets State before every
        // test. The passwords typed below must match these.
        me = State.createAccount("86|" + NUMBER, "secret1", "Ann");
        bob = State.createAccount("86|13800000002", "secret2", "Bob");
        // The friendship lets Bob's moments show in Ann's feed and lets Ann reach Bob's card and
        // album.
        State.makeFriends(me.userid, bob.userid);
        Activity login = AccountTest.typeLogin(NUMBER, "secret1");
        // The login round trip finishes on another thread, so the wait ends only once the login
        // screen has started its next screen.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The started main-screen intent is kept for the tests that build the main screen
        // themselves.
        mainScreen = shadowOf(login).getNextStartedActivity();
        // Cleared so that later peeks on the login screen see only new starts.
        shadowOf(login).clearNextStartedActivities();
        return RuntimeEnvironment.getApplication();
    }

    /** The logged-in user is also kept in a static; the next test class starts logged out. */
    @After
    public void logOut() {
        // Runs after a failing test too, so a failure does not leave the next test logged in.
        LoginUserManager.logout(new AndroidConfiguration(RuntimeEnvironment.getApplication()));
    }

    /** The moments a list screen shows, top first (the moments adapter's rows). */
    private static List<MomentsInfo> shown(ListView list) {
        // The list wraps its moments adapter in a HeaderViewListAdapter because it has header
        // views, and unwrapping gives just the data rows.
        ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Copies the rows, so a list taken here does not change when the adapter later reloads.
        return new ArrayList<>(((MomentsBaseAdapter) a).getData());
    }

    /** Whether a row's view shows: it and each parent up to the row are visible. */
    private static boolean showsIn(View row, int id) {
        // Walks from the view up through its parents and stops at the row, so a hidden ancestor
        // inside the row counts as not shown. For example, a visible image inside a GONE frame
        // gives false.
        for (View v = row.findViewById(id); v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        // The loop stops before the row, so the row's own visibility is checked last.
        return row.getVisibility() == View.VISIBLE;
    }

    /**
     * Reduces moments to their texts in list order, so feeds can be compared with plain string
     * lists.
     */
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
        // A moment with id 900 that the server does not hold, saved only in the phone's database.
        // The last check shows it comes back when the server refuses.
        MomentsInfo stored = new MomentsInfo();
        stored.setMsgId("900");
        stored.setMsgts("1000");
        stored.setUserId(bob.userid);
        stored.setText("stored on the phone");
        stored.setMsgtype("0");
        MomentsDataManager.addMoments(ctx, stored, me.userid, false, false);
        // Ann's moment is posted after Bob's, so it is newer and must come first in the feed.
        State.postMoment(bob.userid, "Bob's first");
        State.postMoment(me.userid, "Ann's own");
        me.coverUrl = "https://localhost/mycover.jpg";

        MomentsListActivity feed = Robolectric.buildActivity(MomentsListActivity.class).setup().get();
        ListView list = feed.findViewById(R.id.listview);
        // Waits until the server's page has arrived before checking the order, top first.
        waitFor(() -> texts(shown(list)).contains("Ann's own"));
        assertEquals("Ann's own", texts(shown(list)).get(0));
        assertEquals("Bob's first", texts(shown(list)).get(1));
        // The cover URL the server returned is kept in preferences under the user id followed by
        // SHARE_MAIN_IMAGE_URL, ready for the next opening.
        waitFor(() -> me.coverUrl.equals(new SharedPreferencesUtil(ctx).get(me.userid + "SHARE_MAIN_IMAGE_URL", null)));

        // Next time the server refuses (the password changed elsewhere): the stored moments show.
        me.pwd = "changed";
        // A second feed, opened while the server refuses the login.
        MomentsListActivity again = Robolectric.buildActivity(MomentsListActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.listview);
        // containsAll rather than equality: the fallback shows the two moments saved from the
        // first load together with the one stored by hand, in whatever order the phone keeps them.
        waitFor(() -> texts(shown(list2)).containsAll(List.of("Ann's own", "Bob's first", "stored on the phone")));
    }

    /** A real picture file on the phone, as the album or camera gives it. */
    private static String picture(Context ctx, String name, int color) throws Exception {
        // A 40 by 30 bitmap filled with one colour and written as a JPEG at quality 90. The colour
        // only keeps the files apart.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // Written into the cache directory, so each test's pictures stay inside the app's own
        // storage.
        File f = new File(ctx.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The absolute path is the form the album's imag_list result carries.
        return f.getAbsolutePath();
    }

    /** The publish screen the feed opened: types the text and sends; the feed gets its result. */
    private static void publishOn(MomentsListActivity feed, String text) {
        // Takes the publish screen's intent from the feed's queue of startActivityForResult calls,
        // so the same request goes back with the result below.
        Intent open = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals(PublishCharacterActivity.class.getName(), open.getComponent().getClassName());
        PublishCharacterActivity publish = Robolectric.buildActivity(PublishCharacterActivity.class, open).setup().get();
        EditText box = publish.findViewById(R.id.et_text);
        Button send = publish.findViewById(R.id.btn_send);
        box.setText(text);
        send.performClick();
        // Sending finishes the publish screen straight away; the result is what carries the post
        // to the feed.
        assertTrue(publish.isFinishing());
        // Robolectric does not pass results between activities that are built separately, so the
        // publish screen's result is delivered to the feed by hand.
        shadowOf(feed).receiveResult(open, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
    }

    @Test
    public void publishTextAndPhotosPutsTheNewMomentOnTopAndRefusesAnEmptyPost() throws Exception {
        Context ctx = logIn();
        State.postMoment(bob.userid, "Bob's older one");
        MomentsListActivity feed = Robolectric.buildActivity(MomentsListActivity.class).setup().get();
        ListView list = feed.findViewById(R.id.listview);
        waitFor(() -> texts(shown(list)).contains("Bob's older one"));

        // The send panel shows only after Edit. An empty post: the send button cannot be pressed.
        View writePost = feed.findViewById(R.id.view_circle_character);
        // The send panel stays hidden until Edit is pressed.
        assertFalse(writePost.isShown());
        feed.findViewById(R.id.btn_edit).performClick();
        assertTrue(writePost.isShown());
        writePost.performClick();
        // peek leaves the intent in the queue, so the next publishOn call takes this same request
        // for the real post.
        Intent open = shadowOf(feed).peekNextStartedActivityForResult().intent;
        PublishCharacterActivity empty = Robolectric.buildActivity(PublishCharacterActivity.class, open).setup().get();
        ((EditText) empty.findViewById(R.id.et_text)).setText("   ");
        // Text of spaces only leaves send unclickable, so an empty post cannot be sent.
        assertFalse(empty.findViewById(R.id.btn_send).isClickable());

        // Text.
        publishOn(feed, "Hello moments");
        // The new moment is on top straight after the result, before the server has answered.
        assertEquals("Hello moments", texts(shown(list)).get(0));
        // Bob's moment took id 1 on the server. The text post therefore gets id 2 and the photo
        // post id 3.
        waitFor(() -> State.moment("2") != null);
        assertEquals("Hello moments", State.moment("2").text);

        // Two photos from the album: each goes up through postMedia, then the moment is published.
        feed.findViewById(R.id.btn_edit).performClick();
        feed.findViewById(R.id.view_album).performClick();
        // The album's request is answered by hand with two picture paths under imag_list.
        Intent album = shadowOf(feed).getNextStartedActivityForResult().intent;
        ArrayList<String> pics = new ArrayList<>(List.of(picture(ctx, "a.jpg", Color.RED), picture(ctx, "b.jpg", Color.BLUE)));
        // RESULT_OK with the list attaches both pictures to the next post.
        shadowOf(feed).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imag_list", pics));
        publishOn(feed, "Two pictures");
        assertEquals("Two pictures", texts(shown(list)).get(0));
        waitFor(() -> State.moment("3") != null);
        assertEquals("Two pictures", State.moment("3").text);
        // Both pictures reached the server, and the first field of each stored picture entry is a
        // URL under /stub/files/.
        assertEquals(2, State.moment("3").pics.size());
        assertTrue(State.moment("3").pics.get(0)[0].contains("/stub/files/"));
        // The top row's id turns into the server's id 3 once the publish answer has arrived.
        waitFor(() -> "3".equals(shown(list).get(0).getMsgId()));
    }

    /** The phone's gallery (MediaStore's images): one photo. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * The path returned in every row. It is set before the provider is registered.
         */
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row: the path first, then "1" for each further
            // column. The row holds five values, so the projection must name five columns or
            // addRow throws.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            c.addRow(new Object[] { photo, "1", "1", "1", "1" });
            return c;
        }

        /**
         * Nothing in these tests writes to the gallery, so the write methods change nothing and
         * report no type and no rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Preview pressed in the album before any photo is chosen: the empty preview's select button is harmless. */
    @Test
    public void theAlbumsPreviewWithNothingChosenTakesATapOnSelect() throws Exception {
        Context ctx = logIn();
        // The phone's gallery holds one photo.
        Gallery.photo = picture(ctx, "a.jpg", Color.RED);
        // Registering the provider under MediaStore's authority lets the album screen's image
        // queries reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MomentsListActivity feed = Robolectric.buildActivity(MomentsListActivity.class).setup().get();
        feed.findViewById(R.id.btn_edit).performClick();
        feed.findViewById(R.id.view_album).performClick();
        // The album screen is built from the intent the feed started for a result.
        Activity album = Robolectric.buildActivity(com.lormelix.ui.AlbumPhotoSelectorActiviy.class,
                shadowOf(feed).getNextStartedActivityForResult().intent).setup().get();
        // Preview is pressed before any photo is chosen.
        album.findViewById(R.id.bt_preview).performClick();
        Activity preview = Robolectric.buildActivity(com.lormelix.ui.AlbumPhotoSelectorPreviewActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        // Select on an empty preview is tapped, and done stays disabled afterwards.
        preview.findViewById(R.id.bt_select).performClick();
        assertFalse(preview.findViewById(R.id.btn_done).isEnabled());
        preview.findViewById(R.id.btn_back).performClick();
        assertTrue(preview.isFinishing());
        // Back ends the preview as cancelled, so the album gets no selection.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
    }

    @Test
    public void aPostTheServerRefusedIsResentFromItsTip() {
        logIn();
        MomentsListActivity feed = Robolectric.buildActivity(MomentsListActivity.class).setup().get();
        ViewGroup tips = feed.findViewById(R.id.view_msg_tips);
        // Tips already on screen are counted first, so the checks hold whatever the feed starts
        // with.
        int before = tips.getChildCount();

        // Sent while the server refuses the login (the password changed elsewhere): a failed-send tip.
        String pwd = me.pwd;
        // Any other value makes the server refuse the app's login.
        me.pwd = "changed";
        feed.findViewById(R.id.btn_edit).performClick();
        feed.findViewById(R.id.view_circle_character).performClick();
        publishOn(feed, "Lost in the tunnel");
        // The refused send adds exactly one tip view.
        waitFor(() -> tips.getChildCount() == before + 1);
        // Nothing reached the server, so there is no moment 1.
        assertEquals(null, State.moment("1"));

        // Tapped once the login works again: the resend screen sends it.
        me.pwd = pwd;
        // The new tip sits at index before, just after the tips that were there.
        tips.getChildAt(before).performClick();
        Intent open = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals(MomentResendActivity.class.getName(), open.getComponent().getClassName());
        MomentResendActivity resend = Robolectric.buildActivity(MomentResendActivity.class, open).setup().get();
        // Resending happens once the login works again, so this time the server accepts it.
        resend.findViewById(R.id.btn_resend).performClick();
        // The resend screen's result goes back to the feed by hand, like the publish result.
        shadowOf(feed).receiveResult(open, shadowOf(resend).getResultCode(), shadowOf(resend).getResultIntent());
        waitFor(() -> State.moment("1") != null);
        assertEquals("Lost in the tunnel", State.moment("1").text);
        // After a successful resend the tip is removed, and the count is back to where it started.
        assertEquals(before, tips.getChildCount());
    }

    /** Answers the app's confirm dialog (DialogActivity) with its right button. */
    private static void confirm(Activity from) {
        // The confirm dialog is an activity of its own, so it is built from the intent the screen
        // started.
        Intent dialog = shadowOf(from).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        d.findViewById(R.id.btn_right).performClick();
    }

    @Test
    public void likeCommentReplyAndDeleteOnTheDetailScreen() {
        logIn();
        // Ann's own moment is posted so the delete at the end has something of hers to remove.
        Moment news = State.postMoment(bob.userid, "Bob's news");
        Moment mine = State.postMoment(me.userid, "Mine to delete");
        // Bob's comment comes first. Ann's comment is therefore the second and her reply the
        // third.
        Moment.Comment bobs = State.commentOn(bob.userid, news.msgid, "First!");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MomentInfoActivity.class)
                .putExtra(MomentInfoActivity.MOMENT_MSGID, news.msgid);
        MomentInfoActivity detail = Robolectric.buildActivity(MomentInfoActivity.class, open).setup().get();
        TextView praise = detail.findViewById(R.id.bt_msg_praise);
        // The praise button gets the moment's id as its tag once the detail has loaded, and clicks
        // before that have no moment to act on.
        waitFor(() -> news.msgid.equals(praise.getTag()));

        // Like, then take it back.
        praise.performClick();
        waitFor(() -> news.lauds.size() == 1);
        praise.performClick();
        waitFor(() -> news.lauds.isEmpty());

        // Comment; reply to Bob's comment (tap its row); delete my comment (tap it, "delete").
        detail.findViewById(R.id.bt_msg_comment).performClick();
        ((EditText) detail.findViewById(R.id.et_sendmessage)).setText("Nice one");
        // The comment box opened by the comment button is filled and sent.
        detail.findViewById(R.id.btn_send).performClick();
        waitFor(() -> news.comments.size() == 2);
        ListView comments = detail.findViewById(R.id.lv_msg_comment_container);
        // Waits until the list shows both comments and the server has given Ann's comment an id,
        // so the reply and delete below refer to stored comments.
        waitFor(() -> comments.getAdapter().getCount() == 2 && !"".equals(news.comments.get(1).commentid));
        // Row 0 is Bob's comment; tapping it starts a reply to it.
        comments.getAdapter().getView(0, null, comments).performClick();
        ((EditText) detail.findViewById(R.id.et_sendmessage)).setText("Thanks, Bob");
        detail.findViewById(R.id.btn_send).performClick();
        waitFor(() -> news.comments.size() == 3);
        // The reply carries Bob's comment id in replycommentid.
        assertEquals(bobs.commentid, news.comments.get(2).replycommentid);
        waitFor(() -> comments.getAdapter().getCount() == 3);
        // Row 1 is Ann's own comment; tapping it opens a menu in a DialogActivity.
        comments.getAdapter().getView(1, null, comments).performClick();
        // The menu's second entry deletes the comment. Ann's first comment goes, and her reply
        // moves to index 1.
        Activity menu = Robolectric.buildActivity(DialogActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((ViewGroup) menu.findViewById(R.id.ll)).getChildAt(1).findViewById(R.id.rl_dialog_list).performClick();
        waitFor(() -> news.comments.size() == 2);
        assertEquals("Thanks, Bob", news.comments.get(1).text);

        // Delete my own moment from its detail screen: confirmed, gone on the server, "del" back.
        Intent openMine = new Intent(RuntimeEnvironment.getApplication(), MomentInfoActivity.class)
                .putExtra(MomentInfoActivity.MOMENT_MSGID, mine.msgid);
        MomentInfoActivity mineDetail = Robolectric.buildActivity(MomentInfoActivity.class, openMine).setup().get();
        TextView del = mineDetail.findViewById(R.id.bt_msg_del);
        // The delete button shows only on one's own moment, once the detail has loaded.
        waitFor(() -> del.getTag() != null && del.getVisibility() == View.VISIBLE);
        del.performClick();
        confirm(mineDetail);
        // Both the server delete and the screen closing are waited for together.
        waitFor(() -> State.moment(mine.msgid) == null && mineDetail.isFinishing());
        // The del extra tells the caller that the moment is gone.
        assertTrue(shadowOf(mineDetail).getResultIntent().getBooleanExtra("del", false));
    }

    @Test
    public void myQrCodeCarriesMyFriendCode() throws Exception {
        logIn();
        UserQrCodeActivity qr = Robolectric.buildActivity(UserQrCodeActivity.class).setup().get();
        ImageView code = qr.findViewById(R.id.iv_receivables_scan);
        // The code is drawn after the server has answered, so the test waits until a
        // BitmapDrawable is set.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The shown bitmap is decoded back to text with ZXing. It must read as the friend-code
        // prefix followed by Ann's user id.
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap))));
        assertEquals(qr.getString(R.string.add_friend_pay_head) + me.userid, read.getText());
    }

    /** What a screen with a scan button (the wallet's) does with the code the scanner returns. */
    public static void scanned(Activity main, String code) {
        // Feeds a code to onActivityResult with request code 50001 and the text under
        // CaptureActivity.RESULT_TITLE, as if the scanner had just returned it.
        shadowOf(main).callOnActivityResult(50001, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.RESULT_TITLE, code));
    }

    @Test
    public void scannedCodesAddAFriendLogTheWebInOpenLinksOrAreRefused() {
        logIn();
        // The wallet's balance screen serves as the screen that receives scans.
        BalanceActivity main = Robolectric.buildActivity(BalanceActivity.class).setup().get();

        // A friend's code opens their card.
        scanned(main, main.getString(R.string.add_friend_pay_head) + bob.userid);
        // The friend lookup goes to the server, so the card starts a little later.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ContactDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A web page's login code: scanned, then confirmed on the phone.
        String uuid = SocialHandlers.openWebLogin();
        scanned(main, main.getString(R.string.qr_scanncode_head) + uuid);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent confirmIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanQRcodeActivity.class.getName(), confirmIntent.getComponent().getClassName());
        ScanQRcodeActivity confirm = Robolectric.buildActivity(ScanQRcodeActivity.class, confirmIntent).setup().get();
        // Confirming on the phone ties the session to Ann, so webLoginUser then returns her id.
        confirm.findViewById(R.id.scan_qrlogin_tx).performClick();
        waitFor(() -> me.userid.equals(SocialHandlers.webLoginUser(uuid)));

        // A link opens in the app's browser; anything else is refused.
        scanned(main, "https://www.example.com/page?id=7");
        // The link is opened without a server call, so its intent is there at once.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/page?id=7", web.getStringExtra("url"));
        scanned(main, "just some words");
        // Text with no known prefix that is not a link gives the error toast.
        assertEquals(main.getString(R.string.qr_code_error), ShadowToast.getTextOfLatestToast());
    }

    /** The phone's accelerometer, as the shake screens' listener finds it. */
    private static Sensor accelerometer() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is registered with the SensorManager before any shake screen is built, so a
        // screen that asks for an accelerometer finds it.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accel);
        return accel;
    }

    /** Shakes the phone hard: a still reading, then a jolt. */
    private static void shakePhone(Sensor accel) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A resting reading (gravity on z), then 100 ms later a large reading on all three axes,
        // so the listener sees a big jump between two readings spaced in time.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                .setValues(new float[] { 0f, 0f, 9.8f }).build());
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                .setValues(new float[] { 25f, -20f, 30f }).build());
    }

    /** Opens the shake screen and shakes the phone hard; returns the screen once the sign-in text shows. */
    private static ShakeActivity shakeToSignIn(Sensor accel) {
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        TextView message = shake.findViewById(R.id.tv_message);
        CharSequence before = message.getText().toString();
        shakePhone(accel);
        // Moves the looper's clock a second ahead so that steps delayed after the shake can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The message text changes once the server has answered the sign-in.
        waitFor(() -> !message.getText().toString().equals(before.toString()));
        return shake;
    }

    @Test
    public void shakeSignsInOnceADayWithItsReward() {
        logIn();
        Sensor accel = accelerometer();

        ShakeActivity first = shakeToSignIn(accel);
        // The first shake of the day signs in and gives one point.
        assertEquals("Signed in: 1 point (day 1)", ((TextView) first.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(1, me.points.intValue());

        // A second sign-in on the same day is refused, and the points stay at 1.
        ShakeActivity second = shakeToSignIn(accel);
        assertEquals("You have already signed in today. Come back tomorrow!",
                ((TextView) second.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(1, me.points.intValue());
    }

    /** A picture file's bytes (PNG), as a merchant uploads with an advert. */
    private static byte[] png(int rgb) throws Exception {
        // A 40 by 40 PNG of one colour built with the JDK's imaging classes; the bytes go straight
        // to the server's upload.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Lets the screen's clock run (timers, animations) until the condition holds. */
    private static void runClockUntil(java.util.function.BooleanSupplier condition) {
        // At most 100 rounds, each moving the looper's clock 200 ms (20 seconds in all).
        // waitFor(() -> true) then only idles the looper once, running whatever the clock step
        // released.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            waitFor(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    /** The text of the app's message dialog (DialogUtil's), null while none shows. */
    private static String dialogText() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Only showing dialogs that hold a tv_text view count, and the first one found wins.
            TextView text = d.isShowing() ? d.findViewById(R.id.tv_text) : null;
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    /** How many adverts of the slot the phone holds with their picture downloaded. */
    private static int downloaded(Context ctx, int slot) {
        // A null list counts as no adverts.
        List<com.lormelix.adv.data.AdDetailData> ads = com.lormelix.data.AdvDownloadManager.getAdDataList(ctx, String.valueOf(slot), false);
        int n = 0;
        for (com.lormelix.adv.data.AdDetailData ad : ads == null ? List.<com.lormelix.adv.data.AdDetailData>of() : ads) {
            // An advert counts only if its picture file exists on disk.
            n += ad.getImageFileName() != null && new File(ad.getImageFileName()).exists() ? 1 : 0;
        }
        return n;
    }

    /** Bob becomes a merchant with coins and uploads an advert to the slot. */
    private SocialHandlers.Advert bobsAdvert(int slot, String name) throws Exception {
        // Bob is made a merchant with 10 coins on the first call only, and later calls in the same
        // test just upload.
        if (!"M".equals(bob.usertype)) {
            State.makeMerchantAccount(bob.userid, "Bob's Cafe");
            State.giveCoins(bob.userid, 10);
        }
        // The colour comes from the name's hash cut to 24 bits, so different names give different
        // pictures. Three symbols give three files.
        return State.uploadAdvert(bob.userid, slot, name, png(name.hashCode() & 0xffffff));
    }

    @Test
    public void gamesListTheServersGamesAndTheSlotMachineSpinsForPoints() throws Exception {
        logIn();
        // 100 points, enough to place the default bet of 10.
        me.points = java.math.BigDecimal.valueOf(100);
        // Three slot-machine adverts, one picture per wheel symbol.
        for (String symbol : new String[] { "Cherry", "Bell", "Seven" }) {
            bobsAdvert(SocialHandlers.SLOT_MACHINE, symbol);
        }
        GamesActivity games = Robolectric.buildActivity(GamesActivity.class).setup().get();
        ListView list = games.findViewById(R.id.listview);
        // Counts only data rows by subtracting headers and footers; two games are expected.
        waitFor(() -> list.getAdapter().getCount() - ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount()
                - ((HeaderViewListAdapter) list.getAdapter()).getFootersCount() == 2);

        // The slot machine is the first row.
        list.getAdapter().getView(0, null, list).performClick();
        Intent slotIntent = shadowOf(games).getNextStartedActivity();
        assertEquals(SlotMachineActivity.class.getName(), slotIntent.getComponent().getClassName());
        SlotMachineActivity slot = Robolectric.buildActivity(SlotMachineActivity.class, slotIntent).setup().get();
        TextView balance = slot.findViewById(R.id.tv_balance);
        TextView bet = slot.findViewById(R.id.tv_input);
        // The balance of 100 comes from the server and the bet of 10 is the screen's default.
        waitFor(() -> "100".equals(balance.getText().toString()) && "10".equals(bet.getText().toString()));

        // The wheels carry the slot machine's advert pictures, once downloaded; a spin bets 10 points.
        waitFor(() -> downloaded(slot, SocialHandlers.SLOT_MACHINE) == 3);
        // Once the pictures are on disk, five seconds of clock let the wheels be built before the
        // spin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        slot.findViewById(R.id.bt_start).performClick();
        // The spin's bet is charged on the server, so the points move away from 100.
        waitFor(() -> me.points.intValue() != 100);
        // The wheels stop one by one, then the win and the new balance show.
        TextView won = slot.findViewById(R.id.tv_acquire);
        // When the wheels have stopped, the balance shows the server's points and the win reads
        // points minus 90. Starting from 100 less the bet of 10, a result of 120 points means 30
        // was won.
        runClockUntil(() -> String.valueOf(me.points.intValue()).equals(balance.getText().toString())
                && String.valueOf(me.points.intValue() - 90).equals(won.getText().toString()));
    }

    /** The slot machine closed while its pictures still load (its loading dialog cancelled) waits for them no more. */
    @Test
    public void theSlotMachineClosedWhileItsPicturesLoadStopsWaitingForThem() throws Exception {
        Context ctx = logIn();
        for (String symbol : new String[] { "Cherry", "Bell", "Seven" }) {
            bobsAdvert(SocialHandlers.SLOT_MACHINE, symbol);
        }
        org.robolectric.android.controller.ActivityController<SlotMachineActivity> screen =
                Robolectric.buildActivity(SlotMachineActivity.class).setup();
        SlotMachineActivity slot = screen.get();
        // Cancelling the loading dialog finishes the screen.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(slot.isFinishing());
        // The screen is taken through the rest of its lifecycle, so it is destroyed before the
        // pictures arrive.
        screen.pause().stop().destroy();

        // The pictures arrive after the screen has gone: it builds no wheels from them.
        waitFor(() -> downloaded(ctx, SocialHandlers.SLOT_MACHINE) == 3);
        // Ten seconds of clock give any callback that would fill the wheels time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The first wheel still has no adapter.
        assertEquals(null, ((com.lormelix.slotmatmachine.WheelView) slot.findViewById(R.id.slot_1)).getViewAdapter());
    }

    /** Opens the next screen of the class the app starts. */
    private static <T extends Activity> T openNext(Class<T> screen) {
        // Builds the screen from the started intent that WalletJobsTest.nextStarted returns for
        // the class.
        return Robolectric.buildActivity(screen, com.lormelix.e_wallet.WalletJobsTest.nextStarted(screen)).setup().get();
    }

    /**
     * The poker game from the games list: its page shows my game login; its wallet my money and
     * chips; a top-up, money coming into the game, answers unpaid; money exchanged out of the game
     * becomes coins, and the exchange's bill opens from the wallet history.
     */
    @Test
    public void thePokerRowChosenWithTheKeysLeavesTheGamesListUp() {
        logIn();
        GamesActivity games = Robolectric.buildActivity(GamesActivity.class).setup().get();
        ListView list = games.findViewById(R.id.listview);
        // Waits for the list's rows to be there before selecting.
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The poker row is the footer, the list's last row; select it and press Enter.
        list.requestFocus();
        // The last adapter position is the poker footer.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Down and up together make one Enter press on the selected row.
        list.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        list.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the poker row this way leaves the games list open.
        assertFalse(games.isFinishing());
    }

    @Test
    public void pokerWalletTopUpAndChipsExchange() {
        Context ctx = logIn();
        // Gives Ann a payment PIN for the PIN dialogs below.
        com.lormelix.e_wallet.WalletJobsTest.setPin(me);
        // Seeds the preference under the user id followed by the pref_exist string before the
        // screens open.
        new com.lormelix.util.SharedPreferencesUtil(ctx).put(me.userid + ctx.getString(R.string.pref_exist), "1;0");
        // 20 of game money. The wallet shows it as 20.00HKD with 2,000 chips, 100 chips to each
        // unit.
        State.giveGameMoney(me.userid, 20);
        GamesActivity games = Robolectric.buildActivity(GamesActivity.class).setup().get();
        ListView list = games.findViewById(R.id.listview);
        // The poker game is the list's footer row.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        com.lormelix.ui.ShenPokerDetailActivity poker = openNext(com.lormelix.ui.ShenPokerDetailActivity.class);
        TextView login = poker.findViewById(R.id.tv_game_username);
        // The game login shown is "sp" followed by Ann's user id.
        waitFor(() -> ("sp" + me.userid).contentEquals(login.getText()));
        poker.findViewById(R.id.tv_game_wallet).performClick();
        com.lormelix.ui.GameWalletActivity wallet = openNext(com.lormelix.ui.GameWalletActivity.class);
        TextView money = wallet.findViewById(R.id.tv_game_balance);
        // The wallet's balance comes from the server, so the test waits for it.
        waitFor(() -> "20.00HKD(2,000)".contentEquals(money.getText()));

        wallet.findViewById(R.id.ll_game_recharge).performClick();
        com.lormelix.ui.GameRechargeActivity topUp = openNext(com.lormelix.ui.GameRechargeActivity.class);
        ((EditText) topUp.findViewById(R.id.tv_recharge_amount)).setText("50");
        // Paying asks for the PIN in a DialogActivity, which is answered with the PIN set above.
        topUp.findViewById(R.id.tv_pay_now).performClick();
        com.lormelix.cashvoucher.CommerceJobsTest.confirmPin(com.lormelix.e_wallet.WalletJobsTest.nextStarted(DialogActivity.class),
                com.lormelix.e_wallet.WalletJobsTest.PIN);
        // The server reports no payment, and the toast says the top-up was not made.
        waitFor(() -> "Payment not received: the top-up was not made".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        wallet.findViewById(R.id.ll_exchange_points).performClick();
        com.lormelix.ui.GameExchangePointsActivity exchange = openNext(com.lormelix.ui.GameExchangePointsActivity.class);
        // Waits for the loading dialog to close before typing.
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ((EditText) exchange.findViewById(R.id.et_exchange_num)).setText("15");
        // The pay amount follows the typed number, so 15 shows as 15.0.
        assertEquals("15.0", ((TextView) exchange.findViewById(R.id.tv_pay_amount)).getText().toString());
        exchange.findViewById(R.id.tv_pay_now).performClick();
        com.lormelix.cashvoucher.CommerceJobsTest.confirmPin(com.lormelix.e_wallet.WalletJobsTest.nextStarted(DialogActivity.class),
                com.lormelix.e_wallet.WalletJobsTest.PIN);
        // Exchanging 15 out of the game becomes 15 coins on the server.
        waitFor(() -> me.coins.compareTo(java.math.BigDecimal.valueOf(15)) == 0);

        com.lormelix.e_wallet.ExchangehistoryActivity1 history = Robolectric.buildActivity(com.lormelix.e_wallet.ExchangehistoryActivity1.class).setup().get();
        // The exchange is the one history row.
        waitFor(() -> com.lormelix.e_wallet.WalletJobsTest.historyRows(history).size() == 1);
        // Tapping the row's rl_Spanish part opens the exchange's bill.
        com.lormelix.e_wallet.WalletJobsTest.historyRows(history).get(0).findViewById(R.id.rl_Spanish).performClick();
        com.lormelix.ui.GameExchangeDetailActivity bill = openNext(com.lormelix.ui.GameExchangeDetailActivity.class);
        TextView total = bill.findViewById(R.id.tx_game_total);
        // The bill's total is the exchanged 15.
        waitFor(() -> "15.00".contentEquals(total.getText()));
    }

    /**
     * The shake page visits the page get_redirect_url names; the events on its sign-in advert are
     * counted and, at the fifth click, uploaded to the server.
     */
    @Test
    public void shakePageVisitsRedirectAndUploadsAdvertClicks() throws Exception {
        Context ctx = logIn();
        // One sign-in advert from Bob.
        SocialHandlers.Advert ad = bobsAdvert(SocialHandlers.SIGN_IN, "Bob's Cafe");
        // A click URL lets the advert take clicks.
        ad.clickurl = "https://www.example.com/cafe";
        // The first shake screen downloads the advert's picture and visits the redirect page once.
        // A second screen is built only after both have happened.
        Robolectric.buildActivity(ShakeActivity.class).setup();
        waitFor(() -> downloaded(ctx, SocialHandlers.SIGN_IN) == 1 && SocialHandlers.redirectVisits() == 1);
        ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
        // Five clicks on the advert; the fifth triggers the upload of the counted events.
        for (int i = 0; i < 5; i++) {
            shake.findViewById(R.id.iv_ad).performClick();
        }
        // The first event opens the hour's row, which the app's table counts as a show.
        waitFor(() -> ad.clicks == 4 && ad.shows == 1);
    }

    @Test
    public void aMerchantsAdvertIsFoundByShakingAndPaysItsViewerFromTheBudget() throws Exception {
        logIn();
        // Bob's shake advert gets a description for its content view and a page for its shop
        // button.
        SocialHandlers.Advert ad = bobsAdvert(SocialHandlers.SHAKE, "Bob's Cafe");
        ad.description = "Half-price coffee today";
        ad.clickurl = "https://www.example.com/cafe";
        // A reward of 0.5 from a budget of 1, so one payout takes Bob's 10 coins to 9.5.
        ad.reward = new java.math.BigDecimal("0.5");
        ad.budget = java.math.BigDecimal.ONE;
        Sensor accel = accelerometer();

        org.robolectric.android.controller.ActivityController<ShakeAdvActivity> screen =
                Robolectric.buildActivity(ShakeAdvActivity.class).setup();
        ShakeAdvActivity shake = screen.get();
        // The filter picker offers the server's advert types and regions.
        shake.findViewById(R.id.shake_adv_edt_iv).performClick();
        CategorySelectActivity picker = Robolectric.buildActivity(CategorySelectActivity.class,
                shadowOf(shake).getNextStartedActivityForResult().intent).setup().get();
        GridView types = picker.findViewById(R.id.shake_select_gv);
        GridView regions = picker.findViewById(R.id.shake_reginal_gv);
        // The server offers three advert types and three regions.
        waitFor(() -> types.getAdapter().getCount() == 3 && regions.getAdapter().getCount() == 3);
        // The picker is closed without a choice, and its start is cleared from the shake screen's
        // queue.
        picker.finish();
        shadowOf(shake).clearNextStartedActivities();
        // Pause then resume brings the shake screen back to the front, as after the picker closes.
        screen.pause().resume();
        shakePhone(accel);
        TextView content = shake.findViewById(R.id.adv_content_tx);
        // The advert found by the shake fills the content text.
        waitFor(() -> "Half-price coffee today".equals(content.getText().toString()));
        // The shake animation ends: the advert shows; watched through its countdown, it pays once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of clock end the shake animation, and the advert pane shows.
        assertEquals(View.VISIBLE, shake.findViewById(R.id.adv_show_adv_sc).getVisibility());
        // Eleven more seconds run the advert's countdown, after which the reward is paid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor(() -> me.coins.compareTo(ad.reward) == 0);
        // Bob's coins drop by the reward: 10 less 0.5 is 9.5.
        assertEquals(new java.math.BigDecimal("9.5"), bob.coins);

        // Its shop button opens the advert's page.
        shake.findViewById(R.id.adv_shop_tx).performClick();
        waitFor(() -> shadowOf(shake).peekNextStartedActivity() != null);
        Intent page = shadowOf(shake).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.com/cafe", page.getStringExtra("url"));

        // The revenue screen (the shake screen's menu) totals what watching brought in.
        AdvTotalRevenueActivity revenue = Robolectric.buildActivity(AdvTotalRevenueActivity.class).setup().get();
        TextView total = revenue.findViewById(R.id.total_tv);
        // The total is the one reward that was paid, 0.5.
        waitFor(() -> "0.5".equals(total.getText().toString()));
    }

    @Test
    public void aScannedAdvertCodeWaitsForItsMerchantToConfirmTheReward() throws Exception {
        logIn();
        SocialHandlers.Advert ad = bobsAdvert(SocialHandlers.SHAKE, "Bob's Cafe");
        ad.rewardText = "A free coffee";

        // Ann scans the advert's QR code.
        BalanceActivity wallet = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // The advert's code text is fed in as if the wallet had scanned it.
        scanned(wallet, ad.twoDimensCode);
        waitFor(() -> dialogText() != null);
        // The dialog text ends with the advert's reward text.
        assertTrue(dialogText().endsWith("A free coffee"));

        // Bob opens his adverts, the advert's code page, its rewards, and confirms Ann's.
        logOut();
        Activity login = AccountTest.typeLogin("13800000002", "secret2");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        AdvListActivity adverts = Robolectric.buildActivity(AdvListActivity.class).setup().get();
        ListView list = adverts.findViewById(R.id.activity_advlist_lv);
        // The list holds Bob's one advert.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        // Position 2 of the full adapter, headers included, is taken as the advert's row.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        MerchantCodeActivity code = AccountTest.follow(adverts, MerchantCodeActivity.class);
        assertEquals("A free coffee", ((TextView) code.findViewById(R.id.merchantcode_adv_code)).getText().toString());
        code.findViewById(R.id.merchantcode_reward_ly).performClick();
        AdvRewardActivity rewards = AccountTest.follow(code, AdvRewardActivity.class);
        ListView rows = rewards.findViewById(R.id.activity_advreward_lv);
        waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
        // Row 1 of the full adapter is the one reward row.
        View row = rows.getAdapter().getView(1, null, rows);
        // The row names the scanning user by Ann's user id.
        assertEquals(me.userid, ((TextView) row.findViewById(R.id.advreward_number_tx)).getText().toString());
        row.findViewById(R.id.advreward_confirm_bt).performClick();
        // Row views are fetched afresh after the confirm, since the list refreshes and the old row
        // view would not change.
        waitFor(() -> rows.getAdapter().getView(1, null, rows).findViewById(R.id.advreward_sue_tx).getVisibility() == View.VISIBLE);
        assertEquals(rewards.getString(R.string.adv_linadv_reward_adcsue),
                ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.advreward_sue_tx)).getText().toString());
    }

    /** Bob has exactly one page of adverts: loading more finds none, and the loaded adverts stay shown. */
    @Test
    public void anEmptyNextPageKeepsTheMerchantsAdvertsShown() throws Exception {
        logIn();
        // Twenty adverts fill exactly one page, so the next page comes back empty.
        for (int i = 0; i < 20; i++) {
            bobsAdvert(SocialHandlers.SHAKE, "Advert " + i);
        }
        logOut();
        Activity login = AccountTest.typeLogin("13800000002", "secret2");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        AdvListActivity adverts = Robolectric.buildActivity(AdvListActivity.class).setup().get();
        ListView list = adverts.findViewById(R.id.activity_advlist_lv);
        // All twenty loaded adverts are in the list.
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 20);
        // The footer is the last adapter position; tapping it loads the next page.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        // An empty next page hides the footer.
        waitFor(() -> footer.getVisibility() == View.GONE);
        // The list itself stays visible with its loaded rows.
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** Opens the publish screen as a share button does, types a comment and sends. */
    private static void share(int type, String shareText, String comment) {
        // Opened the way a share button does, with the publish type and the shared text as extras.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishCharacterActivity.class)
                .putExtra(PublishCharacterActivity.PUBLISH_TYPE, type).putExtra("SHARE_TEXT", shareText);
        PublishCharacterActivity publish = Robolectric.buildActivity(PublishCharacterActivity.class, open).setup().get();
        ((EditText) publish.findViewById(R.id.et_text)).setText(comment);
        publish.findViewById(R.id.btn_send).performClick();
        // Sending finishes the screen at once; the post goes on to the server.
        assertTrue(publish.isFinishing());
    }

    @Test
    public void shareALinkAndAWebPageToMomentsAndOpenTheLinkFromTheFeed() {
        logIn();
        // A link (the browser's share): the web share card.
        share(PublishCharacterActivity.PUBLISH_TYPE_SEND_WEBURL,
                JSONUtil.changeToWebshareUrl("https://www.example.com/news", "News"), "Worth reading");
        // The share goes straight to the server as moment 1.
        waitFor(() -> State.moment("1") != null);
        Moment link = State.moment("1");
        // The link share is stored with msgtype 5, and its URL, title and comment are kept in
        // separate fields.
        assertEquals("5", link.msgtype);
        assertEquals("https://www.example.com/news", link.shareurl);
        assertEquals("News", link.title);
        assertEquals("Worth reading", link.text);

        // A web page's own share card (id and picture), shared from the page.
        share(PublishCharacterActivity.PUBLISH_TYPE_SEND_MOMENT,
                "{\"title\":\"Sale\",\"id\":\"42\",\"shareurl\":\"https://www.example.com/sale\","
                        + "\"media_ids\":[{\"mediaUrl\":\"https://www.example.com/s.jpg\",\"mediaSmallUrl\":\"https://www.example.com/s_s.jpg\"}]}",
                "");
        waitFor(() -> State.moment("2") != null);
        Moment page = State.moment("2");
        // The page's own card is stored with msgtype 2, and its title and id are joined by a bar:
        // Sale and 42 give "Sale|42".
        assertEquals("2", page.msgtype);
        assertEquals("Sale|42", page.title);
        // The card's media URL becomes the moment's first picture.
        assertEquals("https://www.example.com/s.jpg", page.pics.get(0)[0]);
        // Both are on the phone too, newest first.
        waitFor(() -> MomentsDataManager.getMomentsList(RuntimeEnvironment.getApplication(), me.userid, 1, 10).size() == 2);

        // In the feed the link's card opens the page; its menu rows open it in the browser and copy it.
        MomentsListActivity feed = Robolectric.buildActivity(MomentsListActivity.class).setup().get();
        ListView list = feed.findViewById(R.id.listview);
        // The feed shows the two shared moments.
        waitFor(() -> shown(list).size() == 2);
        // The row index counts the header views before the moments.
        int row = list.getHeaderViewsCount() + texts(shown(list)).indexOf("Worth reading");
        list.getAdapter().getView(row, null, list).findViewById(R.id.ly_item_shake).performClick();
        Intent open = shadowOf(feed).getNextStartedActivity();
        assertEquals(QRWebActivity.class.getName(), open.getComponent().getClassName());
        QRWebActivity web = Robolectric.buildActivity(QRWebActivity.class, open).setup().get();
        for (int i = 0; i < 2; i++) { // web_menu: open in browser, copy link
            web.findViewById(R.id.btn_more).performClick();
            // Each click on more opens a popup whose list holds the menu rows; the latest popup is
            // read each time.
            ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_more_select);
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        }
        // Row 0 opened the link in a browser with ACTION_VIEW.
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/news", browser.getDataString());
        // Row 1 put the link on the clipboard, read here through the text ClipboardManager.
        assertEquals("https://www.example.com/news",
                ((android.text.ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    /** A shared web page whose own title has a "|" in it takes a like and a comment in the feed. */
    @Test
    public void aSharedPageWhoseTitleHasABarTakesALikeAndACommentInTheFeed() {
        logIn();
        // The shared title contains a bar, the same character a page card uses to join its title
        // and id.
        share(PublishCharacterActivity.PUBLISH_TYPE_SEND_WEBURL,
                JSONUtil.changeToWebshareUrl("https://www.example.com/news", "News | Example"), "Worth reading");
        waitFor(() -> State.moment("1") != null);
        // Waits until the moment is also stored on the phone before opening the feed.
        waitFor(() -> MomentsDataManager.getMomentsList(RuntimeEnvironment.getApplication(), me.userid, 1, 10).size() == 1);
        MomentsListActivity feed = Robolectric.buildActivity(MomentsListActivity.class).setup().get();
        ListView list = feed.findViewById(R.id.listview);
        // Waits until the server's id 1 has replaced the local id before liking.
        waitFor(() -> shown(list).size() == 1 && "1".equals(shown(list).get(0).getMsgId()));
        // The first moment row comes right after the header views.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.bt_msg_praise).performClick();
        waitFor(() -> State.moment("1").lauds.size() == 1);
        row.findViewById(R.id.bt_msg_comment).performClick();
        ((EditText) feed.findViewById(R.id.et_sendmessage)).setText("Good read");
        feed.findViewById(R.id.btn_send).performClick();
        // The comment reaches the server on the moment that has the bar in its title.
        waitFor(() -> State.moment("1").comments.size() == 1);
        assertEquals("Good read", State.moment("1").comments.get(0).text);
    }

    @Test
    public void locationPicksANearbyPlaceAndTakesItBackToTheChat() {
        logIn();
        // These system properties fix the current position and address for the location lookup.
        System.setProperty("taldazo.location.lat", "22.3");
        System.setProperty("taldazo.location.lng", "114.17");
        System.setProperty("taldazo.location.address", "1 Harbour Road");
        try {
            GetLocationActivity map = Robolectric.buildActivity(GetLocationActivity.class).setup().get();
            ListView places = map.findViewById(R.id.lv);
            // Two nearby places appear in the list.
            waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 2);
            // The progress bar hides once the places are in.
            assertEquals(View.GONE, map.findViewById(R.id.pb).getVisibility());

            // Row 1 picks the second place.
            places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
            Intent back = shadowOf(map).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), back.getComponent().getClassName());
            assertTrue(back.getBooleanExtra("getLocation", false));
            Position chosen = (Position) back.getSerializableExtra(GetLocationActivity.EXTRA);
            // Its name is the address with "(N)" added, and its latitude of 22.3005 lies 0.0005
            // north of the 22.3 set above.
            assertEquals("1 Harbour Road (N)", chosen.getName());
            assertEquals(22.3005, chosen.getmLatitude(), 1e-6);
        } finally {
            // Cleared even when an assertion fails, so no later test sees a fixed position.
            System.clearProperty("taldazo.location.lat");
            System.clearProperty("taldazo.location.lng");
            System.clearProperty("taldazo.location.address");
        }
    }

    @Test
    public void aFriendsAlbumShowsOnlyTheirMomentsAndAPhotoOpensInTheViewer() {
        logIn();
        // Bob's first moment has one picture and gets id 1.
        State.postMoment(bob.userid, "Bob at the beach", "https://localhost/stub/files/beach.jpg");
        State.postMoment(me.userid, "Ann's own");
        State.postMoment(bob.userid, "Bob again");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MomentsAlbumlistActivity.class)
                .putExtra(MomentsAlbumlistActivity.USERID, bob.userid);
        MomentsAlbumlistActivity album = Robolectric.buildActivity(MomentsAlbumlistActivity.class, open).setup().get();
        ListView list = album.findViewById(R.id.listview);
        waitFor(() -> texts(shown(list)).size() == 2);
        // Only Bob's two moments, newest first; Ann's own moment is left out.
        assertEquals(List.of("Bob again", "Bob at the beach"), texts(shown(list)));
        // The one-picture moment's row shows the one-picture row only.
        View beach = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, null, list);
        // The beach row's one-picture view shows and its two-picture view does not.
        assertTrue(showsIn(beach, R.id.album_one_iv));
        assertFalse(showsIn(beach, R.id.album_two1_iv));

        // The photo moment's detail: its picture opens in the viewer.
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), MomentInfoActivity.class)
                .putExtra(MomentInfoActivity.MOMENT_MSGID, "1");
        // Id 1 is Bob's beach moment.
        MomentInfoActivity detail = Robolectric.buildActivity(MomentInfoActivity.class, detailIntent).setup().get();
        View photo = detail.findViewById(R.id.iv_item_msg_only);
        // The photo's tag is set once the detail has loaded, and tapping earlier opens nothing.
        waitFor(() -> photo.getTag() != null);
        photo.performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(AlbumPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer is built to check that it starts with the intent.
        Robolectric.buildActivity(AlbumPhotoActivity.class, viewer).setup();
        // The list the viewer gets comes from the intent's extras, and its first entry is the
        // beach picture.
        ArrayList<AlbumPhotoInfo> photos = viewer.getParcelableArrayListExtra(AlbumPhotoActivity.EXTRA_USERALBUMPHOTOLIST);
        assertEquals("https://localhost/stub/files/beach.jpg", photos.get(0).getPhotourl());
    }

    /** A friend's album closed and opened again: a deleted moment leaves the open album only. */
    @Test
    public void aClosedAlbumTakesNoMoreMomentDeletions() {
        Context ctx = logIn();
        Moment beach = State.postMoment(bob.userid, "Bob at the beach");
        State.postMoment(bob.userid, "Bob again");
        // The phone's IM link, as the main screen opens it.
        org.robolectric.android.controller.ServiceController<com.lormelix.TaldaZoService> service =
                Robolectric.buildService(com.lormelix.TaldaZoService.class).create();
        // The stored login user supplies the number and password for the IM token request.
        com.lormelix.bo.User user = LoginUserManager.getLoginedUser(new AndroidConfiguration(ctx));
        // Fetching the IM token logs Ann into the relay, and the deletion notice below arrives
        // over that link.
        new com.lormelix.NewXmppUtils.AsyncTask.GetTokenAsyncTask(ctx, me.userid, user.getUserNumber(), user.getPassword()).execute();
        waitFor(() -> me.userid.equals(com.netease.nimlib.sdk.NimRelay.currentAccount()));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MomentsAlbumlistActivity.class)
                .putExtra(MomentsAlbumlistActivity.USERID, bob.userid);
        org.robolectric.android.controller.ActivityController<MomentsAlbumlistActivity> closed =
                Robolectric.buildActivity(MomentsAlbumlistActivity.class, open).setup();
        ListView closedList = closed.get().findViewById(R.id.listview);
        // The first album loads both of Bob's moments.
        waitFor(() -> shown(closedList).size() == 2);
        // This album is destroyed; its list must not change afterwards.
        closed.pause().stop().destroy();
        // Bob posts again: the album opened next shows it once the server's page is in.
        State.postMoment(bob.userid, "Bob once more");
        ListView list = Robolectric.buildActivity(MomentsAlbumlistActivity.class, open).setup().get().findViewById(R.id.listview);
        // The album opened next waits for the server's page with all three moments.
        waitFor(() -> shown(list).size() == 3);

        // The server tells Ann's phone that Bob deleted a moment.
        String notice = "{\"title\":\"moments_deleteMsg\",\"content\":\"{\\\"msgid\\\":\\\"" + beach.msgid + "\\\"}\"}";
        // A custom message whose content is JSON naming the deleted moment's id, sent to Ann over
        // the relay from the system account.
        com.netease.nimlib.sdk.NimRelay.serverSend("system", com.netease.nimlib.sdk.msg.MessageBuilder.createCustomMessage(me.userid,
                com.netease.nimlib.sdk.msg.constant.SessionTypeEnum.P2P, send -> notice));
        // The open album drops the beach moment and keeps the other two in order.
        waitFor(() -> texts(shown(list)).equals(List.of("Bob once more", "Bob again")));
        // The destroyed album still lists both of its moments.
        assertEquals(2, shown(closedList).size());
        // Destroying the service closes the IM link before the test ends.
        service.destroy();
    }

    /** The red dot on the main screen's More tab, null while it has none. */
    private static View moreTabDot(TaldazoMainActivity main) {
        // Index 4 of the tab widget is the More tab; its second child, when present, is taken as
        // the dot.
        View tab = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4);
        // Null when the tab view has no second child.
        return tab instanceof ViewGroup && ((ViewGroup) tab).getChildCount() > 1 ? ((ViewGroup) tab).getChildAt(1) : null;
    }

    /**
     * Uses the real TabHost shadows, so the tab indicators the dot hangs on exist in the
     * TabWidget.
     */
    @Test
    @Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.TabScreens.class })
    public void aFriendsNewMomentDotsTheMoreTabUntilTheFeedHasLoaded() {
        logIn();
        State.postMoment(bob.userid, "Bob's new one");
        TaldazoMainActivity main = Robolectric.buildActivity(TaldazoMainActivity.class, mainScreen).setup().get();
        // The friend's new moment is noticed in the background, and the dot appears.
        waitFor(() -> moreTabDot(main) != null && moreTabDot(main).getVisibility() == View.VISIBLE);

        Intent feed = MainScreenTest.clickMoreItem(main, MainScreenTest.openMoreTab(main), R.string.more_moments);
        Robolectric.buildActivity(MomentsListActivity.class, feed).setup();
        // Loading the feed clears the dot.
        waitFor(() -> moreTabDot(main).getVisibility() == View.GONE);
    }

    /**
     * The real TabHost shadows are needed here too, for the More tab's dot.
     */
    @Test
    @Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.TabScreens.class })
    public void aFriendsLikeAndCommentReachTheOwnerAsNoticesReadInTheNoticeList() {
        Context ctx = logIn();
        Moment mine = State.postMoment(me.userid, "Ann's own");
        // Bob, on his phone, likes and comments on Ann's moment.
        logOut();
        Activity bobsLogin = AccountTest.typeLogin("13800000002", "secret2");
        waitFor(() -> shadowOf(bobsLogin).peekNextStartedActivity() != null);
        MomentInfoActivity detail = Robolectric.buildActivity(MomentInfoActivity.class, new Intent(ctx, MomentInfoActivity.class)
                .putExtra(MomentInfoActivity.MOMENT_MSGID, mine.msgid)).setup().get();
        TextView praise = detail.findViewById(R.id.bt_msg_praise);
        // The like button takes clicks only once the detail carries the moment's id.
        waitFor(() -> mine.msgid.equals(praise.getTag()));
        praise.performClick();
        detail.findViewById(R.id.bt_msg_comment).performClick();
        ((EditText) detail.findViewById(R.id.et_sendmessage)).setText("Lovely");
        detail.findViewById(R.id.btn_send).performClick();
        // The like and the comment both reached the server.
        waitFor(() -> mine.lauds.size() == 1 && mine.comments.size() == 1);
        // Bob logs out so that Ann can log back in.
        logOut();

        // Ann's phone: the server's notices come through the IM relay; the More tab shows a dot.
        Activity login = AccountTest.typeLogin(NUMBER, "secret1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The service carries the IM link through which the server's notices arrive.
        org.robolectric.android.controller.ServiceController<com.lormelix.TaldaZoService> service =
                Robolectric.buildService(com.lormelix.TaldaZoService.class).create();
        TaldazoMainActivity main = Robolectric.buildActivity(TaldazoMainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Two unread notices are stored: one for the like and one for the comment.
        waitFor(() -> MomentsCommentLaudDataManager.getMomentsCommentLaudNotReadNumber(ctx, me.userid) == 2);
        waitFor(() -> moreTabDot(main) != null && moreTabDot(main).getVisibility() == View.VISIBLE);
        // Destroying the service closes the IM link before the feed is opened.
        service.destroy();

        MomentsListActivity feed = Robolectric.buildActivity(MomentsListActivity.class).setup().get();
        // The notice tip is found by the fixed id 3001.
        View tip = feed.findViewById(3001);
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        tip.performClick();
        Intent open = shadowOf(feed).getNextStartedActivity();
        assertEquals(CommentLaudActivity.class.getName(), open.getComponent().getClassName());
        CommentLaudActivity notices = Robolectric.buildActivity(CommentLaudActivity.class, open).setup().get();
        ListView list = notices.findViewById(R.id.listview);
        // The adapter may or may not be wrapped for header views, so both forms are handled.
        ListAdapter rows = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // Both notices are listed.
        assertEquals(2, rows.getCount());
        // Opening the notice list marks both notices read.
        waitFor(() -> MomentsCommentLaudDataManager.getMomentsCommentLaudNotReadNumber(ctx, me.userid) == 0);
    }

    @Test
    public void changeCoverPicksCropsAndUploadsThePicture() throws Exception {
        Context ctx = logIn();
        String picked = picture(ctx, "beach.jpg", Color.CYAN);
        ChangeCoverActivity cover = Robolectric.buildActivity(ChangeCoverActivity.class).setup().get();
        cover.findViewById(R.id.tv_select_photo).performClick();
        Intent pick = shadowOf(cover).getNextStartedActivityForResult().intent;
        // The picker answers with a file URI of the picture.
        shadowOf(cover).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));

        // The crop screen writes the cut picture where it was asked to.
        Intent crop = shadowOf(cover).getNextStartedActivityForResult().intent;
        // The cover screen then asks for the crop action.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is copied to the output URI, as a crop app would write its cut.
        java.nio.file.Files.copy(new File(picked).toPath(), new File(out.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // RESULT_OK with no data, so the screen has only the file at the output URI to read.
        shadowOf(cover).receiveResult(crop, Activity.RESULT_OK, null);

        assertTrue(cover.isFinishing());
        // The result's path is the output URI as a string.
        assertEquals(out.toString(), shadowOf(cover).getResultIntent().getStringExtra("path"));
        waitFor(() -> me.coverUrl != null);
        // The cover was uploaded, and the server keeps its URL under /stub/files/.
        assertTrue(me.coverUrl.contains("/stub/files/"));
    }

    /** In a friend's album (a synced friend), a tap on the header's portrait opens that friend's album. */
    @Test
    public void theFriendsPortraitInTheirAlbumOpensTheirAlbum() {
        Context ctx = logIn();
        // A plain activity serves as the context the sync needs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Contact sync pulls the friends into the phone's cloud contacts, so the album knows Bob
        // as a synced friend.
        new ContactSyncManager(host, PreferenceManager.getDefaultSharedPreferences(host)).startSync(false);
        waitFor(() -> CloudContactManager.getCloudContactByUserId(ctx, bob.userid, me.userid) != null);
        MomentsAlbumlistActivity album = Robolectric.buildActivity(MomentsAlbumlistActivity.class,
                new Intent(ctx, MomentsAlbumlistActivity.class).putExtra(MomentsAlbumlistActivity.USERID, bob.userid)).setup().get();
        album.findViewById(R.id.iv_head_icon).performClick();
        // Tapping the portrait opens an album for Bob's id.
        assertEquals(bob.userid, shadowOf(album).getNextStartedActivity().getStringExtra(MomentsAlbumlistActivity.USERID));
    }

    /** Returns once the app's two upload threads have finished what was queued before. */
    private static void uploadsDone() throws Exception {
        // Each of the two tasks counts down and then waits for the other. With two threads they
        // meet only when both threads have finished all earlier work.
        CountDownLatch both = new CountDownLatch(2);
        Callable<Boolean> meet = () -> {
            both.countDown();
            // A false result from await means 20 seconds passed without the other task starting.
            return both.await(20, TimeUnit.SECONDS);
        };
        for (Future<Boolean> f : ((ExecutorService) TaskManager.getInstance().otherEexecutor).invokeAll(List.of(meet, meet))) {
            assertTrue(f.get());
        }
    }

    /** A cover upload the server refused (the password changed elsewhere) is sent again when the feed opens next. */
    @Test
    public void aRefusedCoverUploadIsSentAgainWhenTheFeedOpensNext() throws Exception {
        Context ctx = logIn();
        String picked = picture(ctx, "sunset.jpg", Color.RED);
        // A cover waiting to upload is recorded under the user id followed by SHARE_UPLOADCOVER.
        new SharedPreferencesUtil(ctx).put(me.userid + "SHARE_UPLOADCOVER", picked);
        String pwd = me.pwd;
        me.pwd = "changed";
        Robolectric.buildActivity(MomentsListActivity.class).setup();
        // Waits for the refused attempt to finish, so that the null check afterwards cannot run
        // too early.
        uploadsDone();
        assertEquals(null, me.coverUrl);

        me.pwd = pwd;
        // With the right password restored, opening the feed sends the recorded cover again.
        Robolectric.buildActivity(MomentsListActivity.class).setup();
        waitFor(() -> me.coverUrl != null);
    }

    /** The merchant tab's category pager: the second page shows the ninth category, not the first page again. */
    @Test
    public void theCategoryPagersSecondPageShowsItsOwnCategories() {
        // No login is needed, because the pager is built directly.
        Context ctx = RuntimeEnvironment.getApplication();
        List<MerchantCategoryInfo> categories = new ArrayList<>();
        // Nine categories: the second page holds only the ninth, which shows eight fit on the
        // first.
        for (int i = 1; i <= 9; i++) {
            MerchantCategoryInfo c = new MerchantCategoryInfo();
            c.setCode("c" + i);
            c.setName("Category " + i);
            categories.add(c);
        }
        ViewFlow flow = new ViewFlow(ctx);
        flow.setAdapter(new ViewFlowAdapter(ctx, categories, "", ""), 0);
        // Selection 1 is the second page.
        flow.setSelection(1);
        GridView grid = flow.getSelectedView().findViewById(R.id.mer_category_gridview);
        // Only one category is on the second page.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Category 9", ((MerchantCategoryInfo) grid.getAdapter().getItem(0)).getName());
    }

    /** A post of files alone (no JSON body) reaches the server and brings back its answer. */
    @Test
    public void aFilesOnlyPostReachesTheServer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File pic = new File(picture(ctx, "files-only.jpg", Color.BLUE));
        // The postMedia address, built the way the app builds its request addresses.
        String url = TaldazoHttpUtils.getRequestUrl(ctx, R.string.postMedia_url);
        // A single file goes under the form field media with no JSON body (null). A 200 code means
        // the server took it and answered.
        assertEquals(200, NetworkManager.post(ctx, url, Map.of("media", pic), null).getCode());
    }
}
