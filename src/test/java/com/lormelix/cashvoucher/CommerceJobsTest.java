/*
 * Drives the commerce screens (vouchers, merchant directory and map, in-store pay, web-shop trades
 * and QR login, E-Union home, enrolment, points and chat menu) under Robolectric against the
 * in-process server's State, with a few tests calling parsers and data managers directly. A test
 * seeds State with accounts, merchants, vouchers or trades, logs a member in through member(),
 * builds a screen, clicks through it and polls with waitFor until the asynchronous answer shows,
 * then checks both the screen and State. Each started screen's intent, taken with
 * WalletJobsTest.nextStarted, is passed to the next buildActivity, so data moves between screens
 * the way the app passes it. Voucher and merchant list screens are opened after openDirectory,
 * which waits for the directory's categories and sort orders to be stored. The class runs with the
 * plain Application class in place of the app's own.
 */
package com.lormelix.cashvoucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.ServerTestBase;
import com.lormelix.cashvoucher.ui.CashVoucherDetailActivity;
import com.lormelix.cashvoucher.ui.CashVoucherMainActivity;
import com.lormelix.cashvoucher.ui.MyCashActivity;
import com.lormelix.cashvoucher.ui.MyOrderDetailsActivity;
import com.lormelix.cashvoucher.ui.PurchaseCashActivity;
import com.lormelix.e_wallet.WalletJobsTest;
import com.lormelix.ui.DialogActivity;
import com.lormelix.util.SharedPreferencesUtil;
import com.lormelix.bo.UserInfo;
import com.lormelix.data.UserInfoDataManager;
import com.lormelix.parser.MerAuthorityManager;
import com.lormelix.tab.MerchantTabActivity;
import com.lormelix.tab.MoreTabActivity;
import com.lormelix.publicnumber.EUnionMainActivity;
import com.lormelix.publicnumber.enter.EnterApplyActivity;
import com.lormelix.ui.ShoppingLoginActivity;
import com.lormelix.ui.ShoppingReciverActivity;
import com.lormelix.ui.ShoppingPayActivity;
import com.lormelix.publicnumber.EUnionRechargeTabActivity;
import com.lormelix.publicnumber.EUnionSummaryActivity;
import com.lormelix.publicnumber.PublicChatActivity;
import com.lormelix.ui.MerchantDetailsActivity;
import com.lormelix.ui.MerchantUserPayDetialActivity;
import com.lormelix.util.GridPasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Map;

import server.Account;
import server.State;
import server.Voucher;

/** The commerce jobs (vouchers, merchant directory, shops, E-Union), driven through their screens. */
@Config(application = Application.class)
public class CommerceJobsTest extends ServerTestBase {

    /**
     * Robolectric's application, shared by every screen the tests build, so preferences and the
     * local database written through it are seen by all of them.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A logged-in member with the PIN set (server and the wallet's cached flag) and coins. */
    private static Account member(double coins) {
        // Logs in through WalletJobsTest, sets the server-side PIN there, then adds coins in
        // State; coins are given after login, so the balance the screens load already includes
        // them.
        Account me = WalletJobsTest.login("61234567", "Ann");
        WalletJobsTest.setPin(me);
        State.giveCoins(me.userid, coins);
        // The key is the user id followed by the pref_exist string, so the cached value belongs to
        // this user only; the wallet reads it from here.
        new SharedPreferencesUtil(app()).put(me.userid + app().getString(R.string.pref_exist), "1;0");
        // Stores the member's phone, region and name locally; screens that fill forms from my
        // details (the enrolment form gets "Ann" and me.phone()) read them from this record.
        UserInfo info = new UserInfo();
        info.setPhonenum(me.phone());
        info.setRegion(me.code);
        info.setName("Ann");
        UserInfoDataManager.insertOrUpdateUserInfo(info, app());
        return me;
    }

    /**
     * A merchant is a plain account whose key has the "852|number" form, made a merchant account
     * in State; its password "secret9" is the one eshopSellerSeesTheSale logs in with.
     */
    private static Account merchant(String number, String name) {
        Account m = State.createAccount("852|" + number, "secret9", name);
        State.makeMerchantAccount(m.userid, name, 0);
        return m;
    }

    /** Types the PIN into the purchase dialog and confirms. */
    public static void confirmPin(Intent dialog, String pin) {
        // Each call builds a new dialog from the intent given, so a retry after a wrong PIN must
        // first take the dialog intent the next button press starts.
        DialogActivity d = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
        ((GridPasswordView) d.findViewById(R.id.gpv_customui)).setPassword(pin);
        d.findViewById(R.id.btn_right).performClick();
    }

    /** The voucher rule: a merchant account cannot buy (the wallet cached usertype "M"; the buy button is off). */
    @Test
    public void merchantAccountCannotBuyVouchers() {
        // The voucher exists and the member has 100 coins, so nothing but the merchant status
        // keeps the buy button off.
        Account shop = merchant("63456789", "Tea House");
        Voucher tea = State.addVoucher(shop.userid, "Tea for two", 10, 5);
        Account me = member(100);
        // Both the server side and the cached usertype are set, so the screen sees a merchant
        // whichever source it reads.
        State.makeMerchantAccount(me.userid, "Ann's Bakery", 0);
        new SharedPreferencesUtil(app()).put(me.userid + app().getString(R.string.pref_usertype), "M");
        Intent i = new Intent(app(), CashVoucherDetailActivity.class);
        i.putExtra("cpid", tea.cpid);
        CashVoucherDetailActivity d = Robolectric.buildActivity(CashVoucherDetailActivity.class, i).setup().get();
        // Waiting for the loading view to go makes the check see the button after the voucher's
        // details have been applied.
        waitFor(() -> d.findViewById(R.id.loading).getVisibility() == android.view.View.GONE);
        assertTrue(!d.findViewById(R.id.btn_cash_voucher_buy).isEnabled());
    }

    /** Opens the merchant tab, as the user does first: it stores the directory's categories and sort orders. */
    private static MerchantTabActivity openDirectory() {
        // Waits for both lists, not just one, since the directory and voucher screens use the
        // categories and the sort orders alike.
        MerchantTabActivity tab = Robolectric.buildActivity(MerchantTabActivity.class).setup().get();
        waitFor(() -> !MerAuthorityManager.getOrderArrayList(app()).isEmpty()
                && !MerAuthorityManager.GetCategroyArryList(app()).isEmpty());
        return tab;
    }

    /** Browse vouchers, open one, buy two with the PIN; coins reach the merchant, the order and its codes show. */
    @Test
    public void cashVoucherBrowseBuyAndMyVouchers() {
        // The third argument works as the price: two Cakes cost 50, and the member's 100 coins end
        // at 50.
        Account shop = merchant("63456789", "Tea House");
        State.addVoucher(shop.userid, "Tea for two", 10, 5);
        Voucher cake = State.addVoucher(shop.userid, "Cake", 25, 3);
        Account me = member(100);
        // The directory is opened first so the voucher list has the stored categories and sort
        // orders it needs.
        openDirectory();

        // The More tab's cell opens the voucher screen.
        MoreTabActivity more = Robolectric.buildActivity(MoreTabActivity.class).setup().get();
        // Finds the voucher cell by its text rather than a fixed position; the loop does not stop,
        // so every cell with that text is clicked.
        GridView cells = more.findViewById(R.id.gv_more);
        for (int i = 0; i < cells.getAdapter().getCount(); i++) {
            if (more.getString(R.string.more_cash_voucher).equals(((Map<?, ?>) cells.getAdapter().getItem(i)).get("text"))) {
                cells.performItemClick(null, i, i);
            }
        }
        CashVoucherMainActivity main = Robolectric.buildActivity(CashVoucherMainActivity.class,
                WalletJobsTest.nextStarted(CashVoucherMainActivity.class)).setup().get();
        ListView list = main.findViewById(R.id.listview);
        // Header count is read before waiting; rows are the adapter count minus headers and
        // footers, so the wait ends once both vouchers are listed.
        int headers = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 2);
        // Position headers + 1 is the second voucher row; the cpid check after it shows that row
        // is Cake's.
        list.performItemClick(null, headers + 1, 0);
        Intent detail = WalletJobsTest.nextStarted(CashVoucherDetailActivity.class);
        assertEquals(cake.cpid, detail.getStringExtra("cpid"));

        CashVoucherDetailActivity d = Robolectric.buildActivity(CashVoucherDetailActivity.class, detail).setup().get();
        waitFor(() -> d.findViewById(R.id.loading).getVisibility() == android.view.View.GONE);
        // The buy button must be on for a member, the opposite of the merchant case above.
        assertTrue(d.findViewById(R.id.btn_cash_voucher_buy).isEnabled());
        d.findViewById(R.id.btn_cash_voucher_buy).performClick();
        Intent buy = WalletJobsTest.nextStarted(PurchaseCashActivity.class);

        PurchaseCashActivity p = Robolectric.buildActivity(PurchaseCashActivity.class, buy).setup().get();
        ((EditText) p.findViewById(R.id.purchasecash_et)).setText("2");
        p.findViewById(R.id.purchasecash_sure_bt).performClick();
        // A wrong PIN first; the coins must stay at 100. BigDecimal.compareTo is used because
        // equals would also compare scale, so 100 and 100.00 would differ.
        confirmPin(WalletJobsTest.nextStarted(DialogActivity.class), "000000");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong payment password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new BigDecimal("100").compareTo(State.account(me.userid).coins));

        // The same purchase screen is used again: its button starts a fresh PIN dialog.
        p.findViewById(R.id.purchasecash_sure_bt).performClick();
        confirmPin(WalletJobsTest.nextStarted(DialogActivity.class), WalletJobsTest.PIN);
        // The order screen opening is the sign the purchase went through; 100 − 50 leaves the
        // member 50 and the shop, which started with none, gets 50.
        Intent order = WalletJobsTest.nextStarted(MyOrderDetailsActivity.class);
        assertEquals(0, new BigDecimal("50").compareTo(State.account(me.userid).coins));
        assertEquals(0, new BigDecimal("50").compareTo(State.account(shop.userid).coins));
        String orderid = order.getStringExtra(PurchaseCashActivity.ODERID);
        // One code per voucher bought: two Cakes, two codes.
        assertEquals(2, State.purchase(orderid).codes.size());

        MyOrderDetailsActivity o = Robolectric.buildActivity(MyOrderDetailsActivity.class, order).setup().get();
        TextView id = o.findViewById(R.id.myorderdeilta_mycashid_tv);
        // The order's id text fills in asynchronously, so the wait compares it with the id the
        // purchase screen passed on.
        waitFor(() -> orderid.equals(id.getText().toString()));
        assertEquals("Cake", ((TextView) o.findViewById(R.id.myorderdetail_cpname_tv)).getText().toString());

        // The purchase's bill in the wallet history opens the voucher bill ("017").
        TextView voucher = historyBill(com.lormelix.cashvoucher.ui.MyCashBillActivity.class).findViewById(R.id.mycashbill_cashname_tv);
        // contentEquals compares with the CharSequence getText returns without converting it
        // first.
        waitFor(() -> "Cake".contentEquals(voucher.getText()));

        // My vouchers screen: its list counts one row once loaded, with headers and footers left
        // out; the getCount() > 0 check keeps the wait from ending on an empty adapter.
        MyCashActivity mine = Robolectric.buildActivity(MyCashActivity.class).setup().get();
        ListView unused = mine.findViewById(R.id.activity_mycash_nolv);
        waitFor(() -> unused != null && unused.getAdapter() != null && unused.getAdapter().getCount() > 0
                && unused.getAdapter().getCount() - unused.getHeaderViewsCount() - unused.getFooterViewsCount() == 1);
        assertNotNull(mine);
        // The member keeps the 50 left after paying.
        assertTrue(State.account(me.userid).coins.signum() > 0);
    }

    /** A tap on the voucher list's banner header is ignored; a voucher row still opens. */
    @Test
    public void cashVoucherHeaderTapIsIgnored() {
        // One voucher only, so exactly one row follows the header.
        Account shop = merchant("63456789", "Tea House");
        State.addVoucher(shop.userid, "Cake", 25, 3);
        member(100);
        openDirectory();
        CashVoucherMainActivity main = Robolectric.buildActivity(CashVoucherMainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // Position 0 is the banner header; the click on it must start nothing, and the click on
        // the first voucher row after it must start the detail screen.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertNotNull(WalletJobsTest.nextStarted(CashVoucherDetailActivity.class));
    }

    /** The merchant tab lists the shops; one's details load; in-store pay with the PIN moves the coin part (mode 1) or the whole total (mode 0) to it. */
    @Test
    public void merchantDirectoryDetailsAndInStorePay() {
        // Two shops, so the directory list waits for two rows; Tea House, added first, is the one
        // the first row is checked against.
        Account shop = merchant("63456789", "Tea House");
        merchant("64567890", "Noodle Bar");
        Account me = member(100);
        MerchantTabActivity tab = openDirectory();
        ListView shops = tab.findViewById(R.id.listview);
        waitFor(() -> shops.getAdapter() != null
                && shops.getAdapter().getCount() - shops.getHeaderViewsCount() - shops.getFooterViewsCount() == 2);
        shops.performItemClick(null, shops.getHeaderViewsCount(), 0);
        Intent details = WalletJobsTest.nextStarted(MerchantDetailsActivity.class);
        // The merchant id travels as an int extra, so it is compared with the parsed user id.
        assertEquals(Integer.parseInt(shop.userid), details.getIntExtra(MerchantDetailsActivity.GET_MID, 0));

        MerchantDetailsActivity d = Robolectric.buildActivity(MerchantDetailsActivity.class, details).setup().get();
        TextView name = d.findViewById(R.id.merchantdetail_name_tv);
        // The name fills in once the details load from the server.
        waitFor(() -> "Tea House".equals(name.getText().toString()));
        d.findViewById(R.id.button2).performClick();
        Intent pay = WalletJobsTest.nextStarted(MerchantUserPayDetialActivity.class);
        assertEquals(shop.userid, pay.getStringExtra(MerchantUserPayDetialActivity.MERCHANTUSERID));

        // In-store pay: 30 in all, 20 of it in coins (the rest cash at the till), with the PIN.
        MerchantUserPayDetialActivity p = Robolectric.buildActivity(MerchantUserPayDetialActivity.class, pay).setup().get();
        waitFor(() -> p.findViewById(R.id.merchant_ui_ly).getVisibility() == android.view.View.VISIBLE);
        p.findViewById(R.id.merchant_userrpay_choose_bt).performClick();
        popupButton(p, R.id.merchantuserpay_equity_cash_bt).performClick();
        ((EditText) p.findViewById(R.id.merchant_userpay_et)).setText("30");
        ((EditText) p.findViewById(R.id.merchant_userpay_equtity_et)).setText("20");
        // Total 30 with 20 in coins: only the 20 moves, so the shop goes from 0 to 20 and the
        // member from 100 to 80.
        p.findViewById(R.id.merchant_userpay_sure_bt).performClick();
        confirmPin(WalletJobsTest.nextStarted(DialogActivity.class), WalletJobsTest.PIN);
        // The shop's balance turning positive is the sign the payment arrived; the exact amounts
        // are checked after.
        waitFor(() -> State.account(shop.userid).coins.signum() > 0);
        assertEquals(0, new BigDecimal("20").compareTo(State.account(shop.userid).coins));
        assertEquals(0, new BigDecimal("80").compareTo(State.account(me.userid).coins));

        // The screen's default mode "0": the whole total, 15, from the wallet.
        MerchantUserPayDetialActivity p0 = Robolectric.buildActivity(MerchantUserPayDetialActivity.class, pay).setup().get();
        waitFor(() -> p0.findViewById(R.id.merchant_ui_ly).getVisibility() == android.view.View.VISIBLE);
        ((EditText) p0.findViewById(R.id.merchant_userpay_et)).setText("15");
        p0.findViewById(R.id.merchant_userpay_sure_bt).performClick();
        confirmPin(WalletJobsTest.nextStarted(DialogActivity.class), WalletJobsTest.PIN);
        // 15 more to the shop makes 20 + 15 = 35; the member goes 80 − 15 = 65.
        waitFor(() -> new BigDecimal("35").compareTo(State.account(shop.userid).coins) == 0);
        assertEquals(0, new BigDecimal("65").compareTo(State.account(me.userid).coins));
    }

    /** List and map: a category of the merchant tab lists its shops from the server; the map marks each. */
    @Test
    public void merchantCategoryListAndMap() {
        // Two food shops and one shopping shop; the first category holds the two food shops, as
        // the counts of two below require.
        State.placeShop(merchant("63456789", "Tea House").userid, "food", 22.28, 114.16);
        State.placeShop(merchant("64567890", "Noodle Bar").userid, "food", 25.03, 121.56);
        State.placeShop(merchant("65678901", "Book Shop").userid, "shopping", 22.30, 114.17);
        member(0);
        com.lormelix.ui.MerchantActivity list = openFirstCategory();
        ListView shops = list.findViewById(R.id.listview);
        // Waits on the screen's data list, then checks the shown rows and the total label's "(2)"
        // against it.
        waitFor(() -> list.getDataList().size() == 2);
        assertEquals(2, shops.getAdapter().getCount() - shops.getHeaderViewsCount() - shops.getFooterViewsCount());
        assertTrue(((TextView) list.findViewById(R.id.merchant_total)).getText().toString().endsWith("(2)"));

        // The map screen gets its intent from the list screen's map button.
        list.findViewById(R.id.merchant_map).performClick();
        com.lormelix.ui.MerchantMapActivity map = Robolectric.buildActivity(com.lormelix.ui.MerchantMapActivity.class,
                WalletJobsTest.nextStarted(com.lormelix.ui.MerchantMapActivity.class)).setup().get();
        com.baidu.mapapi.map.MapView view = map.findViewById(R.id.merchant_map_baidu);
        // Bounds spanning the whole globe, so every marker on the map counts.
        java.util.List<com.baidu.mapapi.map.Marker> marks = view.getMap().getMarkersInBounds(new com.baidu.mapapi.model.LatLngBounds.Builder()
                .include(new com.baidu.mapapi.model.LatLng(-90, -180)).include(new com.baidu.mapapi.model.LatLng(90, 180)).build());
        assertEquals(2, marks.size());
        // The two food longitudes are 114.16 and 121.56 in either order: 114.16 + 121.56 − 114.16
        // = 121.56. The shopping shop at 114.17 in place of either would miss by 0.01.
        assertEquals(121.56, marks.get(0).getPosition().longitude + marks.get(1).getPosition().longitude - 114.16, 1e-9);
    }

    /** The E-Union home lists the union's merchants; following one from its summary puts it in the home's follow list. */
    @Test
    public void eunionHomeSummaryAndFollow() {
        // Only Noodle Bar gets local code 852; the followed tab below lists it in the user's
        // region.
        State.addMerchant("90001", "Tea House");
        State.addMerchant("90002", "Noodle Bar").localCode = "852";
        Account me = member(0);
        EUnionMainActivity home = Robolectric.buildActivity(EUnionMainActivity.class).setup().get();
        // A one-slot array lets the lambda store the list, which may not exist until the home has
        // loaded.
        ListView[] list = new ListView[1];
        waitFor(() -> {
            list[0] = home.findViewById(R.id.listview);
            return list[0] != null && list[0].getAdapter() != null
                    && list[0].getAdapter().getCount() - list[0].getHeaderViewsCount() - list[0].getFooterViewsCount() == 2;
        });
        // Headers + 1 is the second merchant row; the extra checked next shows it is 90002.
        list[0].performItemClick(null, list[0].getHeaderViewsCount() + 1, 0);
        Intent summary = WalletJobsTest.nextStarted(EUnionSummaryActivity.class);
        assertEquals("90002", summary.getStringExtra("merchant_id"));

        EUnionSummaryActivity s = Robolectric.buildActivity(EUnionSummaryActivity.class, summary).setup().get();
        // The scroll view shows once the summary has loaded.
        waitFor(() -> s.findViewById(R.id.scroll_view).getVisibility() == android.view.View.VISIBLE);
        assertEquals("Noodle Bar", ((TextView) s.findViewById(R.id.tv_summary_name)).getText().toString());
        // The chat button starts the chat and, as the checks after show, follows this merchant and
        // no other.
        s.findViewById(R.id.btn_summary_im).performClick();
        WalletJobsTest.nextStarted(PublicChatActivity.class);
        assertTrue(State.isFollowing("90002", me.userid));
        assertTrue(!State.isFollowing("90001", me.userid));
        // The home's "followed" tab lists it (in the user's region).
        home.findViewById(R.id.rb_attention).performClick();
        waitFor(() -> {
            android.support.v4.app.Fragment f = home.getSupportFragmentManager().findFragmentByTag("attention");
            ListView followed = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.listview);
            return followed != null && followed.getAdapter().getCount() - followed.getHeaderViewsCount() - followed.getFooterViewsCount() == 1;
        });
        // Its region drop-down lists the user's region (the tab drops the list's first entry, "All").
        android.view.View tab = home.getSupportFragmentManager().findFragmentByTag("attention").getView();
        tab.findViewById(R.id.tv_eunion_area).performClick();
        ListView regions = tab.findViewById(R.id.lv_more_select);
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Each region row is built through the adapter and read as text.
        for (int i = 0; i < regions.getAdapter().getCount(); i++) {
            shown.add(((TextView) regions.getAdapter().getView(i, null, regions)).getText().toString());
        }
        // The list itself is put in the failure message, so a failed check shows what the
        // drop-down held.
        assertTrue(shown.toString(), shown.contains("+" + me.code));
    }

    /** Search, tapped on the E-Union home before the union's lists are in, leaves the home working. */
    @Test
    public void eunionHomeSearchBeforeListsLoad() {
        State.addMerchant("90001", "Tea House");
        member(0);
        EUnionMainActivity home = Robolectric.buildActivity(EUnionMainActivity.class).setup().get();
        // Search is tapped straight after setup, before any list has loaded; the home must still
        // reach its one-merchant list.
        home.findViewById(R.id.iv_search).performClick();
        waitFor(() -> {
            ListView list = home.findViewById(R.id.listview);
            return list != null && list.getAdapter() != null
                    && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
        });
    }

    /** With two pages loaded, following a merchant reloads the home's list from its first page, without repeats. */
    @Test
    public void eunionHomeReloadsFromItsFirstPageAfterAFollow() {
        // 21 merchants, one more than the first page of 20, so a second page is needed.
        for (int i = 0; i < 21; i++) {
            State.addMerchant(String.valueOf(90001 + i), "Shop " + i);
        }
        member(0);
        EUnionMainActivity home = Robolectric.buildActivity(EUnionMainActivity.class).setup().get();
        ListView[] list = new ListView[1];
        // Rows are counted without headers and footers; the supplier reads list[0] at call time,
        // after the wait has set it.
        java.util.function.IntSupplier rows = () -> list[0].getAdapter().getCount() - list[0].getHeaderViewsCount() - list[0].getFooterViewsCount();
        waitFor(() -> {
            list[0] = home.findViewById(R.id.listview);
            return list[0] != null && list[0].getAdapter() != null && rows.getAsInt() == 20;
        });
        // The adapter's last view is clicked to load the next page, which brings the count to 21.
        list[0].getAdapter().getView(list[0].getAdapter().getCount() - 1, null, list[0]).performClick();
        waitFor(() -> rows.getAsInt() == 21);
        // Following the first listed merchant through its summary's chat button.
        list[0].performItemClick(null, list[0].getHeaderViewsCount(), 0);
        EUnionSummaryActivity s = Robolectric.buildActivity(EUnionSummaryActivity.class,
                WalletJobsTest.nextStarted(EUnionSummaryActivity.class)).setup().get();
        waitFor(() -> s.findViewById(R.id.scroll_view).getVisibility() == android.view.View.VISIBLE);
        s.findViewById(R.id.btn_summary_im).performClick();
        WalletJobsTest.nextStarted(PublicChatActivity.class);
        // The wait ends once the count leaves 21; it must then be 20, only the first page. Adding
        // to the loaded rows would give more than 21, and keeping them would stay at 21.
        waitFor(() -> rows.getAsInt() != 21);
        assertEquals(20, rows.getAsInt());
    }

    /** E-Union points: a merchant's face values show; buying one checks the PIN and, as money coming in, answers unpaid. */
    @Test
    public void eunionPointsTopUpChecksPinAndAnswersUnpaid() {
        State.addMerchant("90001", "Tea House");
        member(0);
        Intent i = new Intent(app(), EUnionRechargeTabActivity.class);
        i.putExtra("merchant_id", "90001");
        i.putExtra(PublicChatActivity.MERCHANT_NAME, "Tea House");
        EUnionRechargeTabActivity tab = Robolectric.buildActivity(EUnionRechargeTabActivity.class, i).setup().get();
        android.widget.GridView grid = tab.findViewById(R.id.gv_recharge);
        // The merchant has three face values; the wait ends when the grid lists them all.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 0);
        Intent buy = WalletJobsTest.nextStarted(com.lormelix.publicnumber.RechargeActivity.class);
        // Grid position 1 opens the top-up with parvalue_id 2.
        assertEquals(2, buy.getIntExtra("parvalue_id", 0));

        com.lormelix.publicnumber.RechargeActivity r =
                Robolectric.buildActivity(com.lormelix.publicnumber.RechargeActivity.class, buy).setup().get();
        r.findViewById(R.id.btn_pay).performClick();
        // Wrong PIN first, then the right one; the right PIN passes the check, but the top-up
        // answers that payment was not received.
        confirmPin(WalletJobsTest.nextStarted(DialogActivity.class), "000000");
        waitFor(() -> "Wrong payment password".equals(ShadowToast.getTextOfLatestToast()));
        r.findViewById(R.id.btn_pay).performClick();
        confirmPin(WalletJobsTest.nextStarted(DialogActivity.class), WalletJobsTest.PIN);
        waitFor(() -> "Payment not received: the top-up was not made".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The wallet history's only bill, tapped: the bill screen it opens. */
    private static <T extends Activity> T historyBill(Class<T> screen) {
        // Expects exactly one bill in the wallet history, so callers make only one payment before
        // calling it.
        com.lormelix.e_wallet.ExchangehistoryActivity1 h = Robolectric.buildActivity(com.lormelix.e_wallet.ExchangehistoryActivity1.class).setup().get();
        waitFor(() -> WalletJobsTest.historyRows(h).size() == 1);
        // Clicks the row's inner view, not the row, to open the bill; the screen class given picks
        // which started intent is taken.
        WalletJobsTest.historyRows(h).get(0).findViewById(R.id.rl_Spanish).performClick();
        return Robolectric.buildActivity(screen, WalletJobsTest.nextStarted(screen)).setup().get();
    }

    /** A scanned e-shop trade shows its price and is paid with the PIN, its bill shows; a scanned login QR logs the web shop in once confirmed. */
    @Test
    public void eshopPayAndQrLogin() {
        Account shop = merchant("63456789", "Tea House");
        Account me = member(100);
        // A trade of 30 coins; the member has 100.
        String trade = State.addShopTrade(shop.userid, "Green tea 1kg", 30);
        Intent i = new Intent(app(), ShoppingPayActivity.class);
        i.putExtra(ShoppingPayActivity.TRAD_NO, trade);
        ShoppingPayActivity p = Robolectric.buildActivity(ShoppingPayActivity.class, i).setup().get();
        TextView title = p.findViewById(R.id.shopingpay_title_tv);
        waitFor(() -> "Green tea 1kg".equals(title.getText().toString()));
        p.findViewById(R.id.btn_cash_voucher_buy).performClick();
        // Wrong PIN first, then the right one on a fresh dialog from the same buy button.
        confirmPin(WalletJobsTest.nextStarted(DialogActivity.class), "000000");
        waitFor(() -> "Wrong payment password".equals(ShadowToast.getTextOfLatestToast()));
        p.findViewById(R.id.btn_cash_voucher_buy).performClick();
        confirmPin(WalletJobsTest.nextStarted(DialogActivity.class), WalletJobsTest.PIN);
        // Element 4 of the stored trade is the one the test waits on to be set once paid; then 100
        // − 30 leaves 70 and the shop holds 30.
        waitFor(() -> State.shopTrade(trade)[4] != null);
        assertEquals(0, new BigDecimal("70").compareTo(State.account(me.userid).coins));
        assertEquals(0, new BigDecimal("30").compareTo(State.account(shop.userid).coins));

        // The payer's bill in the wallet history opens the shop bill ("021").
        TextView billId = historyBill(ShoppingReciverActivity.class).findViewById(R.id.tx_exchange_id);
        // The bill's id is the trade number.
        waitFor(() -> trade.equals(billId.getText().toString()));

        // The shop host comes from the server's remote settings, as RemoteSetttingHelper saves them.
        com.lormelix.util.RemoteSetttingHelper.getSipConfigSetting(app(),
                new com.lormelix.android.config.AndroidConfiguration(app()));
        // The web shop's login code, scanned from the wallet: seen, not yet granted; the confirm grants it.
        String ukey = State.openShopLogin();
        // The scanned text is the shop-login head string followed by the key, scanned from the
        // wallet screen.
        com.lormelix.SocialJobsTest.scanned(Robolectric.buildActivity(com.lormelix.e_wallet.BalanceActivity.class).setup().get(),
                app().getString(R.string.shoping_scanncode_head) + ukey);
        ShoppingLoginActivity login = Robolectric.buildActivity(ShoppingLoginActivity.class,
                WalletJobsTest.nextStarted(ShoppingLoginActivity.class)).setup().get();
        // Seen but not granted: State holds "?" before the user id until the confirm.
        assertEquals("?" + me.userid, State.shopLogin(ukey));
        login.findViewById(R.id.scan_qrlogin_tx).performClick();
        // Confirming finishes the login screen; after that the key maps to the bare user id and
        // the success toast shows.
        waitFor(login::isFinishing);
        assertEquals(me.userid, State.shopLogin(ukey));
        assertEquals(app().getString(R.string.first_launch_ok), ShadowToast.getTextOfLatestToast());
    }

    /** The view of an enrolment step (fragment tagged "0" to "3"). */
    private static android.view.View step(EnterApplyActivity e, String tag) {
        // Finds the step's fragment by its tag; a tag with no fragment added yet makes this throw.
        return e.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Types into a form: fill(form, id1, text1, id2, text2, ...). */
    private static void fill(android.view.View form, Object... idsAndTexts) {
        // Reads pairs of view id and text; an odd number of arguments runs past the array's end.
        for (int k = 0; k < idsAndTexts.length; k += 2) {
            ((EditText) form.findViewById((Integer) idsAndTexts[k])).setText((String) idsAndTexts[k + 1]);
        }
    }

    /**
     * E-Union enrolment: the application shows the union's terms and service types from the server;
     * the shop's details, the bank's and one evidence picture filled in, the picture is uploaded and
     * the application reaches the server for review; an unknown referee is refused.
     */
    @Test
    public void eunionEnrolmentShowsTermsAndSubmits() throws Exception {
        Account me = member(0);
        // Step "0" holds the basic form; its terms and three service types come from the server.
        EnterApplyActivity e = Robolectric.buildActivity(EnterApplyActivity.class).setup().get();
        android.view.View basic = step(e, "0");
        android.widget.GridView types = basic.findViewById(R.id.gv_form);
        waitFor(() -> ((TextView) basic.findViewById(R.id.tv_bylaw)).getText().toString().startsWith("E-Union merchant terms")
                && types.getCount() == 3);
        fill(basic,
                R.id.et_merchant_name, "Ann Lee",
                R.id.et_company_name, "Ann's Bakery Ltd",
                R.id.et_certificate, "BR-1234",
                R.id.et_contact_way, "61234567",
                R.id.et_email, "ann@example.com",
                R.id.et_shop_name, "Ann's Bakery",
                R.id.et_postalcode, "999077",
                R.id.et_shop_address, "1 Queen's Road");
        // The region and category pickers are answered by handing their started intents a result
        // with name and code extras, as the pickers would.
        basic.findViewById(R.id.rl_region).performClick();
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("name", "+852").putExtra("code", "852"));
        basic.findViewById(R.id.tv_category).performClick();
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("name", "Food").putExtra("code", "food"));
        // Checks the first service type through a view built by the grid's adapter.
        types.getAdapter().getView(0, null, types).findViewById(R.id.cb_type).performClick();
        ((android.widget.CheckBox) basic.findViewById(R.id.cb_agree)).setChecked(true);
        // Next only moves on with the terms agreed.
        basic.findViewById(R.id.tv_next).performClick();

        android.view.View bank = step(e, "1");
        // The bank step is shown once the basic form has been accepted.
        waitFor(bank::isShown);
        fill(bank,
                R.id.et_referee_name, "Bob",
                R.id.et_referee_ezycloud, "62345678",
                R.id.et_bank_name, "HK Bank",
                R.id.et_user_name, "Ann Lee",
                R.id.et_bank_account, "012-345678-9");
        bank.findViewById(R.id.tv_next).performClick();

        waitFor(step(e, "2")::isShown);
        // A small temporary file stands for the picked picture; it is handed to the screen as an
        // activity result with request code 1001 and the "imag_list" extra.
        java.io.File pic = java.io.File.createTempFile("licence", ".jpg");
        java.nio.file.Files.write(pic.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
        java.util.ArrayList<String> pics = new java.util.ArrayList<>();
        pics.add(pic.getPath());
        shadowOf(e).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imag_list", pics));
        // The referee's number is nobody's yet: the server refuses; once Bob has signed up it takes the application.
        step(e, "2").findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "The referee is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, State.enrolment(me.userid));
        // Bob signs up with that number; the same submit is then accepted.
        State.createAccount("852|62345678", "secret2", "Bob");
        step(e, "2").findViewById(R.id.tv_submit).performClick();
        // Both the stored application and step "3" are waited on, as either can come first.
        waitFor(() -> State.enrolment(me.userid) != null && step(e, "3").isShown());
        com.alibaba.fastjson.JSONObject app = State.enrolment(me.userid);
        assertEquals("Ann's Bakery", app.getString("shop_name"));
        // The category picked as "food" is sent as ad_types; one picture gives one media URL.
        assertEquals("food", app.getString("ad_types"));
        assertEquals("012-345678-9", app.getString("bank_account"));
        assertEquals(1, app.getJSONArray("media_url").size());
        assertEquals(app().getString(R.string.apply_submit_success), ShadowToast.getTextOfLatestToast());

        // Opened again, the enrolment shows the stored application at the submit step, under review.
        EnterApplyActivity again = Robolectric.buildActivity(EnterApplyActivity.class).setup().get();
        TextView verdict = step(again, "3").findViewById(R.id.tv_verify_result);
        waitFor(() -> step(again, "3").isShown() && app().getString(R.string.apply_verifying).contentEquals(verdict.getText()));
    }

    /** E-shop trade, the seller's side: a trade paid with the PIN shows on the shop's bill of the sale, opened from its wallet history ("023"). */
    @Test
    public void eshopSellerSeesTheSale() {
        Account shop = merchant("63456789", "Tea House");
        member(100);
        String trade = State.addShopTrade(shop.userid, "Green tea 1kg", 30);
        ShoppingPayActivity p = Robolectric.buildActivity(ShoppingPayActivity.class,
                new Intent(app(), ShoppingPayActivity.class).putExtra(ShoppingPayActivity.TRAD_NO, trade)).setup().get();
        TextView title = p.findViewById(R.id.shopingpay_title_tv);
        waitFor(() -> "Green tea 1kg".equals(title.getText().toString()));
        p.findViewById(R.id.btn_cash_voucher_buy).performClick();
        confirmPin(WalletJobsTest.nextStarted(DialogActivity.class), WalletJobsTest.PIN);
        // The trade paid, the seller logs in with the password merchant() gave it.
        waitFor(() -> State.shopTrade(trade)[4] != null);

        WalletJobsTest.logInAs(shop, "Tea House", "secret9");
        // The shop's history has one bill, the sale, whose id is the trade number.
        TextView saleId = historyBill(ShoppingReciverActivity.class).findViewById(R.id.tx_exchange_id);
        waitFor(() -> trade.equals(saleId.getText().toString()));
    }

    /** A private field of an object, read as the screen holds it. */
    private static Object field(Object o, String name) {
        // Looks only at fields declared by the object's own class, not inherited ones.
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an AssertionError, so the test fails rather than
            // going on with a null.
            throw new AssertionError(e);
        }
    }

    /** A member opens the union merchant Tea House's chat, its menu (built once the merchant's summary is in), taps the entry named by target and gets the screen it starts. */
    private static <T extends android.app.Activity> T chatMenu(int target, Class<T> screen) {
        // Each caller gets the same setup: the union merchant 90001 and a member with no coins.
        State.addMerchant("90001", "Tea House");
        member(0);
        Intent i = new Intent(app(), PublicChatActivity.class);
        i.putExtra("cloudconstant_userid", "90001");
        i.putExtra(PublicChatActivity.MERCHANT_NAME, "Tea House");
        PublicChatActivity chat = Robolectric.buildActivity(PublicChatActivity.class, i).setup().get();
        // The chat's menu helper is made once the merchant's summary is in; waiting for it keeps
        // the menu click from landing before the menu exists.
        waitFor(() -> field(chat, "chatPoputil") != null);
        chat.findViewById(R.id.chat_publicnumber_popmenu_iv).performClick();
        // The menu's grid is two private fields deep: the chat's menu helper, then that helper's
        // popup view.
        android.widget.GridView grid = ((com.lormelix.publicnumber.Util.ChatPopMemuUtil) field(field(chat, "chatPoputil"), "popMemuView")).getListView();
        // Clicks every entry whose target equals the string of the resource id given; none
        // matching leaves nothing started.
        for (int p = 0; p < grid.getCount(); p++) {
            if (app().getString(target).equals(((com.lormelix.publicnumber.Vo.ChatPopVo) grid.getItemAtPosition(p)).getTarget())) {
                grid.performItemClick(null, p, p);
            }
        }
        return Robolectric.buildActivity(screen, WalletJobsTest.nextStarted(screen)).setup().get();
    }

    /** E-Union apply: the E-Union home's "go" opens the enrolment form filled from my details; a union merchant is told it is one. */
    @Test
    public void eunionGoOpensEnrolmentWithMyDetails() {
        Account me = member(0);
        EUnionMainActivity home = Robolectric.buildActivity(EUnionMainActivity.class).setup().get();
        home.findViewById(R.id.tv_go).performClick();
        // The enrolment intent carries my details as a parcelable, filled from the member's stored
        // name and phone.
        Intent apply = WalletJobsTest.nextStarted(EnterApplyActivity.class);
        com.lormelix.publicnumber.enter.bean.EnterMerchantVo mine = apply.getParcelableExtra("MerchantInfo");
        assertEquals("Ann", mine.getLeader_name());
        assertEquals(me.phone(), mine.getUser_telnumber());

        // Making the member a union merchant turns the same "go" into a toast that says so.
        State.addMerchant(me.userid, "Ann's Bakery");
        home.findViewById(R.id.tv_go).performClick();
        waitFor(() -> app().getString(R.string.apply_is_eunion).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** E-Union pay now: a union merchant's chat menu opens the pay screen in the merchant's currency; paying with points the user has none of is refused. */
    @Test
    public void eunionPayNowShowsCurrencyAndRefusesWithoutPoints() {
        com.lormelix.publicnumber.EunionImmediatePayActivity pay = chatMenu(R.string.eunion_pay_now, com.lormelix.publicnumber.EunionImmediatePayActivity.class);
        TextView unit = pay.findViewById(R.id.tv_monetary_unit);
        TextView title = pay.findViewById(R.id.title);
        // The currency and title both fill in asynchronously from the merchant's details.
        waitFor(() -> "HKD".contentEquals(unit.getText()) && "Tea House".contentEquals(title.getText()));
        ((EditText) pay.findViewById(R.id.et_total_amount)).setText("20");
        // The result line follows the typed amount as it is typed.
        assertEquals("20", ((TextView) pay.findViewById(R.id.tv_amount_result)).getText().toString());
        pay.findViewById(R.id.tv_pay).performClick();
        // The PIN is right; the refusal comes because the member has no points with this merchant.
        confirmPin(WalletJobsTest.nextStarted(DialogActivity.class), WalletJobsTest.PIN);
        waitFor(() -> "Insufficient points".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** E-Union, my points: the chat menu's points entry shows the merchant's point name and my balance there. */
    @Test
    public void eunionMyPointsShowsNameAndBalance() {
        com.lormelix.publicnumber.MyIntegralActivity mine = chatMenu(R.string.publi_chat_intergration, com.lormelix.publicnumber.MyIntegralActivity.class);
        TextView title = mine.findViewById(R.id.tv_title);
        // The title is the format string filled with the merchant's point name, "Points".
        waitFor(() -> app().getString(R.string.eunion_my_points, "Points").contentEquals(title.getText()));
        // The balance sits in the list's header view, read from the screen's private field.
        TextView balance = (TextView) ((android.view.View) field(mine, "headerView")).findViewById(R.id.tv_my_integral_all);
        waitFor(() -> "0".contentEquals(balance.getText()));
    }

    /** E-Union QR: a union merchant's EUnionInfo code, scanned from the wallet, finds the merchant; a code of a user outside the union is refused. */
    @Test
    public void eunionQrCodeFindsTheMerchantAndRefusesOthers() {
        // Tea House is a merchant account and a union merchant; Bob is a plain account.
        Account tea = merchant("63456789", "Tea House");
        State.addMerchant(tea.userid, "Tea House");
        Account bob = State.createAccount("852|64567890", "secret9", "Bob");
        member(0);
        com.lormelix.e_wallet.BalanceActivity wallet = Robolectric.buildActivity(com.lormelix.e_wallet.BalanceActivity.class).setup().get();
        // Bob's code is scanned first and refused; Tea's is scanned last, so the screen started
        // afterwards is the one Tea's code opens.
        for (String code : new String[] { "EUnionInfo#" + bob.userid, "EUnionInfo#" + tea.userid }) {
            wallet.findViewById(R.id.tv_bt_scan_qr_code).performClick();
            // The scanner is answered by handing its started intent a result holding the code.
            shadowOf(wallet).receiveResult(shadowOf(wallet).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra(com.lormelix.util.zxing.CaptureActivity.RESULT_TITLE, code));
            if (code.endsWith(bob.userid)) {
                waitFor(() -> app().getString(R.string.eunion_qr_invalid).equals(ShadowToast.getTextOfLatestToast()));
            }
        }
        Intent found = WalletJobsTest.nextStarted(com.lormelix.ui.ContactDetailActivity.class);
        assertEquals(tea.userid, found.getStringExtra("SearchText"));
    }

    /** Start game, with the game not installed: the browser opens the game's download over https. */
    @Test
    public void pokerStartWithoutTheGameOpensItsDownloadOverHttps() throws Exception {
        member(0);
        // With activity checks on, starting an intent no activity answers throws; the browser
        // registered for http and https VIEW intents gives the download somewhere to go.
        shadowOf(app()).checkActivities(true);
        android.content.ComponentName browser = new android.content.ComponentName("com.example.browser", "com.example.browser.Browse");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, web);
        com.lormelix.ui.ShenPokerDetailActivity poker = Robolectric.buildActivity(com.lormelix.ui.ShenPokerDetailActivity.class).setup().get();
        poker.findViewById(R.id.tv_start_game).performClick();
        // Only the scheme is checked: the download must go over https.
        assertEquals("https", shadowOf(app()).getNextStartedActivity().getData().getScheme());
    }

    /** Voucher search results the server refuses (the password changed elsewhere): its message shows. */
    @Test
    public void voucherSearchRefusedShowsTheServersMessage() {
        Account me = member(0);
        openDirectory();
        // The stored password changes after login while the app keeps the old one, so the next
        // signed request fails on the server.
        me.pwd = "changed";
        Robolectric.buildActivity(com.lormelix.cashvoucher.ui.SearchResultActivity.class,
                new Intent(app(), com.lormelix.cashvoucher.ui.SearchResultActivity.class).putExtra("search_text", "Cake")).setup();
        waitFor(() -> "Signature check failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A category with more shops than a page: once the second page is in, the map gets every listed shop. */
    @Test
    public void merchantMapGetsEveryLoadedPage() {
        // 21 food shops, one more than the page of 20.
        for (int i = 0; i < 21; i++) {
            State.placeShop(merchant(String.valueOf(63000000 + i), "Shop " + i).userid, "food", 22.28, 114.16);
        }
        member(0);
        com.lormelix.ui.MerchantActivity list = openFirstCategory();
        ListView shops = list.findViewById(R.id.listview);
        java.util.function.IntSupplier rows = () -> shops.getAdapter().getCount() - shops.getHeaderViewsCount() - shops.getFooterViewsCount();
        waitFor(() -> list.getDataList().size() == 20);
        // The adapter's last view loads the next page, bringing the rows to 21.
        shops.getAdapter().getView(shops.getAdapter().getCount() - 1, null, shops).performClick();
        waitFor(() -> rows.getAsInt() == 21);
        list.findViewById(R.id.merchant_map).performClick();
        Intent map = WalletJobsTest.nextStarted(com.lormelix.ui.MerchantMapActivity.class);
        // The map's intent carries all 21 listed shops, the second page included.
        assertEquals(21, ((java.util.List<?>) map.getSerializableExtra("datas")).size());
    }

    /** The game exchange screen with nothing typed: its pay button is off until an amount is typed. */
    @Test
    public void gameExchangePayIsOffUntilAnAmountIsTyped() {
        member(0);
        com.lormelix.ui.GameExchangePointsActivity x = Robolectric.buildActivity(com.lormelix.ui.GameExchangePointsActivity.class,
                new Intent(app(), com.lormelix.ui.GameExchangePointsActivity.class)
                        .putExtra(com.lormelix.ui.GameExchangePointsActivity.GAME_BALANCE, "20.00")).setup().get();
        // The pay button starts off with the balance of 20.00 given and nothing typed; typing 15
        // turns it on.
        TextView pay = x.findViewById(R.id.tv_pay_now);
        assertTrue(!pay.isEnabled());
        ((EditText) x.findViewById(R.id.et_exchange_num)).setText("15");
        assertTrue(pay.isEnabled());
    }

    /** A voucher order's detail with a type and a cash part: the order keeps both. */
    @Test
    public void orderDetailKeepsItsTypeAndCash() throws Exception {
        // The parser is called directly on a JSON answer; the order detail comes back in the
        // parsed map under "orderDetail".
        com.lormelix.cashvoucher.bo.OrderDetailVo o = (com.lormelix.cashvoucher.bo.OrderDetailVo) new com.lormelix.cashvoucher.parser.OrderDetailParser()
                .parseJSON("{\"result\":\"success\",\"text\":\"\",\"orderDetail\":{\"cpType\":\"1\",\"cash\":5.5}}").get("orderDetail");
        assertEquals("1", o.getCpType());
        // Delta 0: the cash must parse to exactly 5.5.
        assertEquals(5.5, o.getCash(), 0);
    }

    /** A merchant's E-Union face values, left and shown again (the fragment's view made anew): the grid still lists them. */
    @Test
    public void ezyPointFaceValuesShowAgainAfterLeaving() {
        State.addMerchant("90001", "Tea House");
        member(0);
        // A bare FragmentActivity hosts the fragment so nothing but the fragment loads the face
        // values.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.lormelix.publicnumber.fragment.EzyPointRechargeFragment f = new com.lormelix.publicnumber.fragment.EzyPointRechargeFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("merchant_id", "90001");
        f.setArguments(args);
        // commitNow runs each transaction at once, so the view exists when the next line reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitFor(() -> ((GridView) f.getView().findViewById(R.id.gv_recharge)).getCount() == 3);
        // Detaching and attaching again makes a new view; the count is checked with no wait, so
        // the grid must be filled as soon as the new view is made.
        host.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals(3, ((GridView) f.getView().findViewById(R.id.gv_recharge)).getCount());
    }

    /** A merchant checks the code a user reads out for one of its adverts: a wrong code is refused with the server's message. */
    @Test
    public void advertCodeCheckSendsTheAdvert() {
        Account me = member(0);
        // The two-argument merchant call, unlike merchant(), which passes three.
        State.makeMerchantAccount(me.userid, "Ann's Bakery");
        server.SocialHandlers.Advert ad = State.uploadAdvert(me.userid, server.SocialHandlers.SHAKE, "Bread", new byte[0]);
        com.lormelix.adv.data.AdAdListVo vo = new com.lormelix.adv.data.AdAdListVo();
        vo.setAdvid(String.valueOf(ad.id));
        vo.setTwoDimensCode(ad.twoDimensCode);
        // The advert's own code goes in the intent; the typed "1" is not it, so the server refuses
        // with its message.
        Intent i = new Intent(app(), com.lormelix.ui.CheckAdvCodeActivity.class)
                .putExtra(com.lormelix.ui.MerchantCodeActivity.QRCODE_CODE, ad.twoDimensCode)
                .putExtra(com.lormelix.ui.AdvListActivity.ADVLISTDETAILS, vo);
        com.lormelix.ui.CheckAdvCodeActivity check = Robolectric.buildActivity(com.lormelix.ui.CheckAdvCodeActivity.class, i).setup().get();
        ((EditText) check.findViewById(R.id.avtivity_advcode_et)).setText("1");
        check.findViewById(R.id.avtivity_advcode_sue_bt).performClick();
        waitFor(() -> "Wrong advert code".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A favourite coupon removed through the batch update, with nothing to insert or update: it is gone. */
    @Test
    public void couponFavoriteBatchRemovesWithoutInsertsOrUpdates() {
        com.lormelix.bo.Coupon c = new com.lormelix.bo.Coupon();
        c.setCouponId("c1");
        c.setName("Tea for two");
        assertTrue(com.lormelix.data.CouponFavoriteDataManager.insertCouponInfo(app(), c));
        // The two nulls give nothing to insert or update; the list holds the one id to remove.
        assertTrue(com.lormelix.data.CouponFavoriteDataManager.updateCouponList(app(), null, null, java.util.Collections.singletonList("c1")));
        assertTrue(com.lormelix.data.CouponFavoriteDataManager.getCouponIdList(app()).isEmpty());
    }

    /** Followed merchants of region +86 and +886: the region 86 list and its search show only the +86 one. */
    @Test
    public void followedMerchantsOfARegionLeaveOutOtherRegions() {
        java.util.List<com.lormelix.publicnumber.Vo.EUnionMerchantVo> followed = new java.util.ArrayList<>();
        // Two followed merchants, of location 86 and 886.
        for (String code : new String[] { "86", "886" }) {
            com.lormelix.publicnumber.Vo.EUnionMerchantVo m = new com.lormelix.publicnumber.Vo.EUnionMerchantVo();
            m.setMerchant_id("9" + code);
            m.setName("Shop " + code);
            m.setDesc("");
            m.setLocation(code);
            m.setCategory("food");
            followed.add(m);
        }
        // Stores both in the local follow table.
        com.lormelix.publicnumber.manager.EUnionMerchantManager.updateMerchant(app(), followed, "1001");
        // "886" contains "86", so matching on part of the code would count two; only the exact
        // region gives one.
        android.database.Cursor c = com.lormelix.publicnumber.manager.EUnionMerchantManager.queryMerchantCursor(app(), "86", "all");
        assertEquals(1, c.getCount());
        c.close();
        // Both names contain "Shop", so only the region limits the search to one.
        assertEquals(1, com.lormelix.publicnumber.manager.EUnionMerchantManager.queryMerchant(app(), "86", "Shop").size());
    }

    /** A followed merchant with reminders on, long-pressed in the home's follow list: the menu offers to turn them off, and that is what choosing it does. */
    @Test
    public void followedMerchantMenuOffersToTurnRemindersOff() throws Exception {
        Account me = member(0);
        // The merchant's local code is the member's region, so it shows in the followed tab, and
        // State starts it followed.
        State.addMerchant("90001", "Tea House").localCode = me.code;
        State.setFollowing("90001", me.userid, true);
        EUnionMainActivity home = Robolectric.buildActivity(EUnionMainActivity.class).setup().get();
        // The home's main list is waited for before switching tabs.
        waitFor(() -> {
            ListView all = home.findViewById(R.id.listview);
            return all != null && all.getAdapter() != null && all.getAdapter().getCount() - all.getHeaderViewsCount() - all.getFooterViewsCount() == 1;
        });
        home.findViewById(R.id.rb_attention).performClick();
        ListView[] followed = new ListView[1];
        waitFor(() -> {
            android.support.v4.app.Fragment f = home.getSupportFragmentManager().findFragmentByTag("attention");
            followed[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.listview);
            return followed[0] != null && followed[0].getAdapter().getCount() - followed[0].getHeaderViewsCount() - followed[0].getFooterViewsCount() == 1;
        });
        int row = followed[0].getHeaderViewsCount();
        // The long press is sent straight to the list's listener with the first row after the
        // headers.
        followed[0].getOnItemLongClickListener().onItemLongClick(followed[0], followed[0], row, 0);
        // The menu is read from a static field, hence get(null); its first child is the first
        // entry.
        java.lang.reflect.Field shown = com.lormelix.util.PopupWindowUtil.class.getDeclaredField("popupWindow");
        shown.setAccessible(true);
        android.view.ViewGroup menu = (android.view.ViewGroup) ((android.widget.PopupWindow) shown.get(null)).getContentView();
        TextView first = (TextView) menu.getChildAt(0);
        assertEquals(app().getString(R.string.publi_chat_close_remind), first.getText().toString());
        first.performClick();
        // Choosing the entry sets the member's ignore status for this merchant in State to "1".
        waitFor(() -> "1".equals(State.merchant("90001").ignoreStatus.get(me.userid)));
    }

    /** The merchant tab's first category, opened from its grid: the shop list screen. */
    private static com.lormelix.ui.MerchantActivity openFirstCategory() {
        MerchantTabActivity tab = openDirectory();
        android.widget.GridView[] grid = new android.widget.GridView[1];
        // The assignment inside the lambda keeps the grid once found; the wait ends when it has at
        // least one category.
        waitFor(() -> (grid[0] = tab.findViewById(R.id.mer_category_gridview)) != null && grid[0].getCount() > 0);
        // Position 0 is the first category; its started intent builds the shop list screen.
        grid[0].performItemClick(null, 0, 0);
        return Robolectric.buildActivity(com.lormelix.ui.MerchantActivity.class,
                WalletJobsTest.nextStarted(com.lormelix.ui.MerchantActivity.class)).setup().get();
    }

    /** A button of the screen's open PopupWindow (field callWindow). */
    private static android.view.View popupButton(Activity a, int id) {
        try {
            // Reads the window from the screen's own class; a screen whose window was never made
            // gives null and this throws.
            java.lang.reflect.Field f = a.getClass().getDeclaredField("callWindow");
            f.setAccessible(true);
            return ((android.widget.PopupWindow) f.get(a)).getContentView().findViewById(id);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError so the test fails there.
            throw new AssertionError(e);
        }
    }
}
