/*
 * Drives the wallet screens with Robolectric and checks what they leave in server.State. Each test
 * seeds accounts, coins, merchants, loans or MO accounts through State, logs the app in as one
 * account, then clicks through activities and asserts on views, toasts and the State account
 * fields. A screen opened by a click is followed by taking the intent the app queued (nextStarted,
 * openNext or getNextStartedActivity) and building that activity from it. Results a screen returns
 * are handed back by hand with receiveResult or callOnActivityResult. In every test the account
 * exists in State and the login step runs before any screen is built.
 */
package com.lormelix.e_wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.ServerTestBase;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.ui.DialogActivity;
import com.lormelix.user.LoginUserManager;
import com.lormelix.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import server.Account;
import server.State;

/** The wallet jobs, driven through their screens against the stand-in server. */
@Config(application = Application.class)
public class WalletJobsTest extends ServerTestBase {

    /**
     * The six-digit payment PIN the success paths type; setPin stores its hashed form on an
     * account, and "000000" is the wrong PIN used where a refusal is expected.
     */
    public static final String PIN = "135790";

    /**
     * The Robolectric application that every helper here uses for intents, strings and
     * preferences.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Seeds an account on the server and logs the app in as it (as LoginActivity leaves it). */
    public static Account login(String number, String name) {
        // Every account made here gets the password "secret1" and a phone string of the "852|"
        // prefix joined to the number; logInAs receives the same password, so the stored login
        // user matches the server account.
        return logInAs(State.createAccount("852|" + number, "secret1", name), name, "secret1");
    }

    /** Logs the app in as an account on the server (as LoginActivity leaves it). */
    public static Account logInAs(Account a, String name, String password) {
        // userId and number are copied from the server account, which ties the app's session to
        // that account.
        User u = new User();
        u.setUserId(a.userid);
        u.setUserNumber(a.phone());
        u.setUserName(name);
        u.setPassword(password);
        LoginUserManager.setLoginUser(new AndroidConfiguration(app()), u);
        // The code preference gets the same "852" used as the phone prefix in login; commit()
        // writes synchronously, so the value is stored before the first screen is built.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("pref_code_key", "852").commit();
        return a;
    }

    public static void setPin(Account a) {
        // Two rounds of State.md5 over the PIN; tests that pay or transfer call this before
        // opening screens, while login alone leaves payPwd as State created it.
        a.payPwd = State.md5(State.md5(PIN));
    }

    /** Ann logged in, with the PIN set and coins. */
    private static Account annWithPin(double coins) {
        // The account is created and logged in first, then the PIN and coins are set on the same
        // userid directly in State, not through the app.
        Account me = login("61234567", "Ann");
        setPin(me);
        State.giveCoins(me.userid, coins);
        return me;
    }

    /** Waits for the next screen of the given class the app starts (from any screen). */
    public static Intent nextStarted(Class<?> screen) {
        // A one-slot array carries the match out of the lambda, which can only capture effectively
        // final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each evaluation pops one intent off the application's started queue; intents for
            // other screens are dropped, not put back, so a caller cannot look for them later.
            Intent i = shadowOf(app()).getNextStartedActivity();
            // Matching is by the component's class name, so only explicit intents naming that
            // activity count.
            if (i != null && screen.getName().equals(i.getComponent().getClassName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The next screen of the given class the app starts, opened. */
    private static <T extends android.app.Activity> T openNext(Class<T> screen) {
        // Builds and sets up the activity from the intent the app itself started, so its extras
        // are the ones the app put there.
        return Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
    }

    /** The wallet shows the server's balance and caches the PIN, user-type and transfer flags. */
    @Test
    public void walletShowsBalanceAndCachesFlags() {
        // With 120.5 coins given, the balance text must come to contain "120.5" once the server's
        // reply is shown.
        Account me = annWithPin(120.5);
        BalanceActivity a = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        TextView coins = a.findViewById(R.id.tv_taldazo_coin);
        waitFor(() -> coins.getText().toString().contains("120.5"));
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(app());
        // The cached flags live under keys made of the userid and a preference name; with a PIN
        // set the first starts with "1;", and "recharged" is keyed by phone and reads "0" for an
        // account that never recharged.
        assertTrue(prefs.get(me.userid + app().getString(R.string.pref_exist), "").startsWith("1;"));
        assertEquals("U", prefs.get(me.userid + app().getString(R.string.pref_usertype), ""));
        assertEquals("1", prefs.get(me.userid + app().getString(R.string.pref_transferLimit), ""));
        assertEquals("0", prefs.get("recharged" + me.phone(), ""));
        // A member's wallet shows none of the merchant-only entries.
        for (int id : new int[] {R.id.tv_receivables, R.id.tv_receivables_scan, R.id.rl_repayment, R.id.iv_into_product_points}) {
            // An account from login alone is not a merchant, so each of these four views must be
            // GONE.
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
    }

    /**
     * src_coin carries the balance as a double; a later test gives 50 and types 80, which the
     * screen refuses without leaving.
     */
    private TransferActivity openTransfer(double srcCoin) {
        Intent i = new Intent(app(), TransferActivity.class);
        i.putExtra("src_coin", srcCoin);
        i.putExtra("exchangeNum", "");
        return Robolectric.buildActivity(TransferActivity.class, i).setup().get();
    }

    /** Fills the form, finds the receiver and confirms; returns the result dialog's title. */
    private String transfer(TransferActivity t, String amount, String to, String pin) {
        ((EditText) t.findViewById(R.id.et_exchange_num)).setText(amount);
        ((EditText) t.findViewById(R.id.et_exchange_usernumber)).setText(to);
        ((EditText) t.findViewById(R.id.et_exchange_password)).setText(pin);
        // The send click opens a confirm DialogActivity; after its right button a second
        // DialogActivity carries the outcome, and its "title" extra is returned. Both are found
        // through nextStarted, which discards any other screen started in between.
        t.findViewById(R.id.transfer_sue_bt).performClick();
        Intent confirm = nextStarted(DialogActivity.class);
        DialogActivity d = Robolectric.buildActivity(DialogActivity.class, confirm).setup().get();
        ((Button) d.findViewById(R.id.btn_right)).performClick();
        // This second wait covers the time until the outcome dialog is started.
        Intent result = nextStarted(DialogActivity.class);
        return result.getStringExtra("title");
    }

    /** A transfer to another user with the PIN moves coins between both balances. */
    @Test
    public void transferMovesCoinsBetweenTwoAccounts() {
        Account bob = State.createAccount("852|62345678", "secret2", "Bob");
        Account me = annWithPin(100);
        TransferActivity t = openTransfer(100);
        // 100 coins and 30 sent: the sender must end with 70 and Bob with 30.
        String title = transfer(t, "30", bob.phone(), PIN);
        assertEquals(app().getString(R.string.exchange_transfer_susess), title);
        // compareTo is used because BigDecimal.equals also compares scale, so 70 and 70.00 would
        // not be equal.
        assertEquals(0, new BigDecimal("70").compareTo(State.account(me.userid).coins));
        assertEquals(0, new BigDecimal("30").compareTo(State.account(bob.userid).coins));
    }

    /** The transfer's checks: a wrong PIN is refused by the server; an amount over the balance never leaves the screen. */
    @Test
    public void transferRefusesWrongPinAndAmountOverBalance() {
        Account bob = State.createAccount("852|62345678", "secret2", "Bob");
        Account me = annWithPin(50);
        TransferActivity t = openTransfer(50);
        // "000000" differs from PIN, so the outcome title must be something other than the success
        // text and the balance stays at 50.
        String title = transfer(t, "20", bob.phone(), "000000");
        assertNotNull(title);
        assertTrue(!app().getString(R.string.exchange_transfer_susess).equals(title));
        assertEquals(0, new BigDecimal("50").compareTo(State.account(me.userid).coins));

        // A fresh screen for the second check, so no field keeps text from the first attempt.
        TransferActivity t2 = openTransfer(50);
        ((EditText) t2.findViewById(R.id.et_exchange_num)).setText("80");
        t2.findViewById(R.id.transfer_sue_bt).performClick();
        // The expected text is lack_of_balance with its %1$s filled by the double balance as it
        // prints, "50.0"; no confirm dialog follows, and Bob keeps zero coins.
        assertEquals(app().getString(R.string.lack_of_balance).replace("%1$s", "50.0"),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, BigDecimal.ZERO.compareTo(State.account(bob.userid).coins));
    }

    /** Opens the wallet and waits for the server's balance; returns the screen. */
    private static BalanceActivity openWallet(String coinsShown) {
        // The balance arrives after setup, so callers pass text that proves the reply has been
        // shown; contains allows any surrounding format.
        BalanceActivity a = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        TextView coins = a.findViewById(R.id.tv_taldazo_coin);
        waitFor(() -> coins.getText().toString().contains(coinsShown));
        return a;
    }

    /** From the wallet's balance header to the exchange hub, as the user taps it. */
    private static ConvertedActivity openExchangeHub(BalanceActivity wallet) {
        // The balance header is the hub's entry; the hub is built from the intent the wallet
        // started.
        wallet.findViewById(R.id.rl_balance_ditle).performClick();
        Intent i = shadowOf(wallet).getNextStartedActivity();
        return Robolectric.buildActivity(ConvertedActivity.class, i).setup().get();
    }

    /** An exchange screen of a type ("0" points, "1" cash, "2" MO account) for a balance, as the hub opens it. */
    private static ExchangePublicActivity exchangeScreen(String type, String srcCoin) {
        // Each extra is set by hand: the type picks the screen's mode, and src_coin is a string
        // here, unlike the double TransferActivity gets.
        Intent i = new Intent(app(), ExchangePublicActivity.class);
        i.putExtra(ConvertedActivity.RXCHANGE_TYPE, type);
        i.putExtra("rgcode", "852");
        i.putExtra("cycode", "HKD");
        i.putExtra("src_coin", srcCoin);
        i.putExtra("transferLimit", "1");
        return Robolectric.buildActivity(ExchangePublicActivity.class, i).setup().get();
    }

    /** Enters an amount on an exchange screen, confirms the dialog and waits for the server's toast. */
    private static void exchange(ExchangePublicActivity e, String amount) {
        ((EditText) e.findViewById(R.id.et_exchange_num)).setText(amount);
        // The click opens a confirm dialog; the toast is reset after that click, so the wait below
        // ends only on a toast raised after the confirmation.
        e.findViewById(R.id.bt_exchange_sue).performClick();
        ShadowToast.reset();
        // The latest dialog is the confirm one; its right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** A member exchanges coins to points from the wallet; the cash-out button is a merchant's only. */
    @Test
    public void exchangeCoinsToPoints() {
        // A member with 100 coins; exchanging 40 must leave 60 coins and 40 points, one point per
        // coin.
        Account me = login("61234567", "Ann");
        State.giveCoins(me.userid, 100);
        ConvertedActivity hub = openExchangeHub(openWallet("100"));
        // For a member the hub hides the cash button, so the cash case is tested by opening the
        // screen directly in the next test.
        assertEquals(View.GONE, hub.findViewById(R.id.bt_exchange_cash).getVisibility());
        hub.findViewById(R.id.bt_exchange_point).performClick();
        Intent i = shadowOf(hub).getNextStartedActivity();
        ExchangePublicActivity e = Robolectric.buildActivity(ExchangePublicActivity.class, i).setup().get();
        exchange(e, "40");
        // A finishing screen marks the success path; the State balances then confirm the move.
        assertTrue(e.isFinishing());
        assertEquals(0, new BigDecimal("60").compareTo(State.account(me.userid).coins));
        assertEquals(0, new BigDecimal("40").compareTo(State.account(me.userid).points));
    }

    /** The server refuses cash-out to a member who reaches the cash screen; the balance stays. */
    @Test
    public void exchangeToCashRefusedForMember() {
        Account me = login("61234567", "Ann");
        State.giveCoins(me.userid, 100);
        // Type "1" opens the cash mode with a balance of "100"; the server's refusal is checked by
        // its exact toast text, the screen stays open and the coins stay 100.
        ExchangePublicActivity e = exchangeScreen("1", "100");
        exchange(e, "40");
        assertEquals("Only merchant accounts can cash out", ShadowToast.getTextOfLatestToast());
        assertTrue(!e.isFinishing());
        assertEquals(0, new BigDecimal("100").compareTo(State.account(me.userid).coins));
    }

    /** The history list's rows as the screen's adapter draws them. */
    public static java.util.List<View> historyRows(ExchangehistoryActivity1 h) {
        android.widget.ListView list = h.findViewById(R.id.listview);
        android.widget.ListAdapter ad = list.getAdapter();
        // With header views the wrapper's count and positions include the headers; unwrapping
        // leaves data rows only.
        if (ad instanceof android.widget.HeaderViewListAdapter) {
            ad = ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter();
        }
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int p = 0; p < ad.getCount(); p++) {
            // getView with a null convertView inflates a fresh row each call, so the list holds
            // detached copies, not the views on screen.
            rows.add(ad.getView(p, null, list));
        }
        return rows;
    }

    /**
     * The bill history lists a transfer and an exchange; each row opens its detail from the
     * server; the filter screen's "exchanges" leaves only the exchange.
     */
    @Test
    public void historyListsBillsAndOpensTransferDetail() {
        Account bob = State.createAccount("852|62345678", "secret2", "Bob");
        Account me = annWithPin(100);
        // 30 sent to Bob leaves 70, and 10 of those go to points next; the title of the transfer
        // is ignored, only the two bills matter.
        transfer(openTransfer(100), "30", bob.phone(), PIN);
        exchange(exchangeScreen("0", "70"), "10");

        ExchangehistoryActivity1 h = Robolectric.buildActivity(ExchangehistoryActivity1.class).setup().get();
        // The newest bill comes first: row 0 is the -10.00 exchange and row 1 the -30.00 transfer.
        waitFor(() -> historyRows(h).size() == 2);
        java.util.List<View> rows = historyRows(h);
        assertEquals("-10.00", ((TextView) rows.get(0).findViewById(R.id.tv_totalpricetext)).getText().toString());
        assertEquals("-30.00", ((TextView) rows.get(1).findViewById(R.id.tv_totalpricetext)).getText().toString());
        // The transfer row's rl_Spanish opens TransferDetailActivity, checked by class name before
        // the screen is built.
        rows.get(1).findViewById(R.id.rl_Spanish).performClick();
        Intent d = shadowOf(app()).getNextStartedActivity();
        assertEquals(TransferDetailActivity.class.getName(), d.getComponent().getClassName());
        TransferDetailActivity detail = Robolectric.buildActivity(TransferDetailActivity.class, d).setup().get();
        TextView who = detail.findViewById(R.id.tx_echange_vipname);
        // contentEquals compares the CharSequence text without calling toString.
        waitFor(() -> "Bob".contentEquals(who.getText()));
        assertEquals(bob.phone(), ((TextView) detail.findViewById(R.id.tx_exchange_usernumber)).getText().toString());
        // No empty row: the exchange rows a transfer leaves unfilled are hidden.
        assertNoEmptyRow(detail.findViewById(android.R.id.content));
        rows.get(0).findViewById(R.id.rl_Spanish).performClick(); // the points exchange (no receiver) opens its bill
        ExchangeBillDetailActivity bill = openNext(ExchangeBillDetailActivity.class);
        TextView paid = bill.findViewById(R.id.tx_exchange_wallet);
        // The exchange bill's detail shows the 10 coins paid as "10.00".
        waitFor(() -> "10.00".contentEquals(paid.getText()));

        // The query icon opens the filter screen; once its grid holds four choices, position 2 is
        // taken as the exchanges choice.
        h.findViewById(R.id.image_query).performClick();
        Intent q = shadowOf(h).getNextStartedActivity();
        ExchangeHistoryQueryActivity query = Robolectric.buildActivity(ExchangeHistoryQueryActivity.class, q).setup().get();
        android.widget.GridView grid = query.findViewById(R.id.gridview_query);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        grid.performItemClick(null, 2, 2);
        // The filter's result code and intent are delivered to the history screen by hand; the
        // list must then come to hold one row, the -10.00 exchange.
        shadowOf(h).receiveResult(q, shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
        waitFor(() -> historyRows(h).size() == 1);
        assertEquals("-10.00", ((TextView) historyRows(h).get(0).findViewById(R.id.tv_totalpricetext)).getText().toString());
    }

    /** Every TextView on screen under the view has text. */
    private static void assertNoEmptyRow(View v) {
        // Only TextViews that are shown are checked, and isShown also looks at ancestors, so
        // anything under a hidden parent passes; EditText and Button are TextViews too and count.
        if (v instanceof TextView && v.isShown()) {
            assertTrue(v.getResources().getResourceEntryName(v.getId()) + " is empty", ((TextView) v).length() > 0);
        } else if (v instanceof android.view.ViewGroup) {
            // Every other ViewGroup is walked depth first; leaf views that are neither kind are
            // ignored.
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                assertNoEmptyRow(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** A member picks another currency from the wallet; the server keeps it and the wallet and the history show cash in it. */
    @Test
    public void currencyChangedFromWallet() {
        Account me = login("61234567", "Ann");
        State.giveCoins(me.userid, 100);
        // 10 of the 100 coins are exchanged first, so the wallet shows 90 and the history holds
        // one row.
        exchange(exchangeScreen("0", "100"), "10");
        BalanceActivity wallet = openWallet("90");
        wallet.findViewById(R.id.tv_currency_text).performClick();
        Intent i = shadowOf(wallet).getNextStartedActivity();
        SupportCySettingActivity cy = Robolectric.buildActivity(SupportCySettingActivity.class, i).setup().get();
        android.widget.ListView list = cy.findViewById(R.id.listview);
        // Two currencies are offered; position 1 is picked, and after Done the server holds "USD"
        // for the account.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        cy.findViewById(R.id.tv_done).performClick();
        Intent d = nextStarted(DialogActivity.class);
        assertEquals("Currency changed", d.getStringExtra("title"));
        assertEquals("USD", State.account(me.userid).cycode);
        // A fresh wallet is opened to see that the currency chosen on the server is what it shows.
        BalanceActivity again = openWallet("90");
        TextView currency = again.findViewById(R.id.tv_currency_text);
        assertTrue(currency.getText().toString().contains("USD"));
        ExchangehistoryActivity1 h = Robolectric.buildActivity(ExchangehistoryActivity1.class).setup().get();
        waitFor(() -> historyRows(h).size() == 1);
        // Only the ending of the balance text is checked, "USD 11.52", the amount the server's
        // conversion gives for the 90 coins.
        String balance = ((TextView) historyRows(h).get(0).findViewById(R.id.tv_total)).getText().toString();
        assertTrue(balance, balance.endsWith("USD 11.52"));
    }

    /** Reads the text of the QR code an ImageView shows, as a scanner would. */
    private static String scanQr(android.widget.ImageView iv) throws Exception {
        // The cast assumes the ImageView holds a BitmapDrawable; pixels are copied with a stride
        // equal to the width, one row after another.
        android.graphics.Bitmap bm = ((android.graphics.drawable.BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        // HybridBinarizer turns the luminance into black and white for the reader; decode throws
        // when it finds no QR code, which fails the test through throws Exception.
        com.google.zxing.BinaryBitmap bin = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)));
        return new com.google.zxing.qrcode.QRCodeReader().decode(bin).getText();
    }

    /** Enters the PIN on the pay screen and returns the result dialog's title. */
    private static String payWithPin(com.lormelix.ui.ReceivablesPayActivity pay, String pin) {
        ((EditText) pay.findViewById(R.id.et_pay_pwd)).setText(pin);
        // Each attempt waits for its own outcome dialog, and nextStarted drops other screens, so
        // two calls read two separate outcomes.
        pay.findViewById(R.id.btn_pay).performClick();
        return nextStarted(DialogActivity.class).getStringExtra("title");
    }

    /**
     * A merchant asks for 25 coins and shows the order's QR; a customer scans it from
     * the wallet, is refused once for a wrong PIN, then pays; the coins reach the merchant.
     */
    @Test
    public void merchantCollectsAndCustomerPaysByQr() throws Exception {
        Account mia = login("64567890", "Mia");
        // Mia becomes a merchant at 0.05, shown as "5%", with 5 coins; after Carl pays 25 she must
        // have 30 and Carl 100 - 25 = 75.
        State.makeMerchantAccount(mia.userid, "Mia's Tea", 0.05);
        State.giveCoins(mia.userid, 5);
        BalanceActivity mWallet = openWallet("5");
        assertEquals(View.VISIBLE, mWallet.findViewById(R.id.tv_receivables).getVisibility());
        mWallet.findViewById(R.id.tv_receivables).performClick();
        ReceivablesActivity collect = openNext(ReceivablesActivity.class);
        assertEquals("5%", ((TextView) collect.findViewById(R.id.tv_deals)).getText().toString());
        ((EditText) collect.findViewById(R.id.et_receivables_money)).setText("25");
        // Paying by wallet opens the order screen; the QR content read from it must start with
        // "Pay#" and is reused verbatim as the scan result.
        collect.findViewById(R.id.bt_electronic_wallet).performClick();
        com.lormelix.ui.ReceivablesOrderActivity qr = openNext(com.lormelix.ui.ReceivablesOrderActivity.class);
        String code = scanQr(qr.findViewById(R.id.iv_qr_code));
        assertTrue(code.startsWith("Pay#"));

        // Logging in as Carl replaces the login user; the code string is all that carries over
        // from Mia's session.
        Account carl = login("63456789", "Carl");
        setPin(carl);
        State.giveCoins(carl.userid, 100);
        BalanceActivity cWallet = openWallet("100");
        cWallet.findViewById(R.id.tv_bt_scan_qr_code).performClick();
        Intent scan = shadowOf(cWallet).getNextStartedActivity();
        // The scan screen is never run; the intent it was started with gets RESULT_OK and the code
        // under RESULT_TITLE.
        shadowOf(cWallet).receiveResult(scan, android.app.Activity.RESULT_OK,
                new Intent().putExtra(com.lormelix.util.zxing.CaptureActivity.RESULT_TITLE, code));
        com.lormelix.ui.ReceivablesPayActivity pay = openNext(com.lormelix.ui.ReceivablesPayActivity.class);
        assertEquals("Mia's Tea", ((TextView) pay.findViewById(R.id.tv_merchant_name)).getText().toString());

        // A wrong PIN first; Carl's coins still at 100 show nothing was taken.
        assertEquals("Wrong payment password", payWithPin(pay, "000000"));
        assertEquals(0, new BigDecimal("100").compareTo(State.account(carl.userid).coins));
        assertEquals("Payment successful", payWithPin(pay, PIN));
        assertEquals(0, new BigDecimal("75").compareTo(State.account(carl.userid).coins));
        assertEquals(0, new BigDecimal("30").compareTo(State.account(mia.userid).coins));

        // The merchant's bill of the payment ("006") opens its detail from her history.
        logInAs(mia, "Mia", "secret1");
        // In the merchant's history the payment is the single row.
        ExchangehistoryActivity1 h = Robolectric.buildActivity(ExchangehistoryActivity1.class).setup().get();
        waitFor(() -> historyRows(h).size() == 1);
        historyRows(h).get(0).findViewById(R.id.rl_Spanish).performClick();
        ExchangeBillDetailActivity bill = openNext(ExchangeBillDetailActivity.class);
        TextView payer = bill.findViewById(R.id.tx_echange_vipname);
        waitFor(() -> "Carl".contentEquals(payer.getText()));
    }

    /**
     * Collecting: the rebate choices show whole percents (29%, not 28%); an amount typed with a
     * leading zero keeps all its digits; the wallet-and-cash split adds up to it.
     */
    @Test
    public void collectShowsWholeRebatesKeepsAmountAndSplitAddsUp() {
        Account mia = login("64567890", "Mia");
        // Rebates 0.05 and 0.29; 0.29 * 100 in double arithmetic is 28.999999999999996, so a
        // truncating format would give "28%", while the list must read "29%".
        State.makeMerchantAccount(mia.userid, "Mia's Tea", 0.05, 0.29);
        openWallet("0").findViewById(R.id.tv_receivables).performClick();
        ReceivablesActivity collect = openNext(ReceivablesActivity.class);
        // The click is retried inside the wait until a screen is started; peekNextStartedActivity
        // leaves the intent queued, so nextStarted below still finds it.
        waitFor(() -> { // the choice opens once the rebates have arrived
            collect.findViewById(R.id.ly_receivables_rebate).performClick();
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        assertEquals(java.util.Arrays.asList("5%", "29%"), nextStarted(BalanceRebateActivity.class).getStringArrayListExtra("list"));
        EditText money = collect.findViewById(R.id.et_receivables_money);
        // "025" must end as "25": the leading zero goes and both other digits stay.
        money.setText("025");
        assertEquals("25", money.getText().toString());
        money.setText("2.01");
        collect.findViewById(R.id.bt_electronic_wallet_and_cash).performClick();
        ReceivablesWalletCashActivity split = openNext(ReceivablesWalletCashActivity.class);
        // 2.01 splits into 1.0 from the wallet and 1.01 in cash, which add back to 2.01.
        assertEquals("1.0", ((EditText) split.findViewById(R.id.et_receivables_money)).getText().toString());
        assertEquals("1.01", ((TextView) split.findViewById(R.id.tv_receivables_cash)).getText().toString());
    }

    /**
     * A prepaid-card recharge from the wallet: a wrong captcha never leaves the screen; with
     * the shown captcha the card goes to the server, which answers unpaid; the account stays unpaid.
     */
    @Test
    public void cardRechargeAnswersUnpaid() {
        Account me = login("61234567", "Ann");
        BalanceActivity wallet = openWallet("0");
        wallet.findViewById(R.id.ly_bt_become_vip).performClick();
        RechargeActivity r = openNext(RechargeActivity.class);
        // The recharge screen fills the phone field with the number alone, without the "852|"
        // prefix.
        assertEquals("61234567", ((EditText) r.findViewById(R.id.et_phoneNumber)).getText().toString());
        ((EditText) r.findViewById(R.id.et_recharge_number)).setText("88001234");
        ((EditText) r.findViewById(R.id.et_recharge_password)).setText("556677");
        TextView captcha = r.findViewById(R.id.tv_verificationcode);
        String shown = captcha.getText().toString();
        ((EditText) r.findViewById(R.id.et_verificationcode)).setText(shown.equals("0000") ? "1111" : "0000");
        r.findViewById(R.id.linearlayout_submit).performClick();
        assertEquals(app().getString(R.string.input_correct_verificationcode), ShadowToast.getTextOfLatestToast());

        ((EditText) r.findViewById(R.id.et_verificationcode)).setText(shown);
        // Reset so the wait below ends only on the answer to the second submit.
        ShadowToast.reset();
        r.findViewById(R.id.linearlayout_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This recharge card cannot be used", ShadowToast.getTextOfLatestToast());
        // After the refusal the captcha field is empty, the account's paid flag stays false and
        // "recharged" stays "0".
        assertEquals("", ((EditText) r.findViewById(R.id.et_verificationcode)).getText().toString());
        assertTrue(!State.account(me.userid).paid);
        assertEquals("0", new SharedPreferencesUtil(app()).get("recharged" + me.phone(), ""));
    }

    /**
     * Phone-card shop (More tab's recharge): the card types come from the server; one opens
     * its buy screen, whose pay item starts nothing (no payment service; money coming in stays unpaid).
     */
    @Test
    public void phoneCardShopListsCardsAndOpensOne() {
        Account me = login("61234567", "Ann");
        // The shop is built directly, with no intent extras.
        com.lormelix.ui.RechargeMainActivity shop = Robolectric.buildActivity(com.lormelix.ui.RechargeMainActivity.class).setup().get();
        android.widget.ListView cards = shop.findViewById(R.id.lv_recharge_card);
        // The adapter is null until the card types arrive, so both are checked.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);
        // Position 1 is the second card type, the one titled "VIP card 300".
        cards.performItemClick(null, 1, 1);
        com.lormelix.ui.RechargeCardBuyActivity b = openNext(com.lormelix.ui.RechargeCardBuyActivity.class);
        assertEquals("VIP card 300", ((TextView) b.findViewById(R.id.tv_recharge_subject)).getText().toString());
        b.findViewById(R.id.setupitem_alipay).performClick();
        // Null means the pay item started no activity at all.
        assertEquals(null, shadowOf(b).getNextStartedActivity());
        assertTrue(!State.account(me.userid).paid);
    }

    /** The wallet's MO account screen shows the account's MO accounts; its history lists them by provider. */
    @Test
    public void moAccountScreenListsMoAccounts() {
        Account me = login("61234567", "Ann");
        // Two MO accounts under one provider id; the info text lists each as "name: number" on its
        // own line, and the history chooser shows a single row.
        State.addMoAccount(me.userid, "sp01", "MegaPay", "MP1001");
        State.addMoAccount(me.userid, "sp01", "MegaPay", "MP1002");
        BalanceActivity wallet = openWallet("0");
        wallet.findViewById(R.id.tv_mega_account).performClick();
        MegaAccountActivity mo = openNext(MegaAccountActivity.class);
        TextView info = mo.findViewById(R.id.emptytext);
        waitFor(() -> info.getText().toString().contains("MP1002"));
        assertEquals("MegaPay: MP1001\nMegaPay: MP1002", info.getText().toString());
        mo.findViewById(R.id.tv_mega_account_history).performClick();
        com.lormelix.ui.MegaChooseMoActivity list = openNext(com.lormelix.ui.MegaChooseMoActivity.class);
        android.widget.ListView lv = list.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() == 1);
    }

    /** With no MO account, the MO history says so and closes instead of spinning. */
    @Test
    public void moHistoryWithoutMoAccountSaysSo() {
        login("61234567", "Ann");
        BalanceActivity wallet = openWallet("0");
        wallet.findViewById(R.id.tv_mega_account).performClick();
        MegaAccountActivity mo = openNext(MegaAccountActivity.class);
        mo.findViewById(R.id.tv_mega_account_history).performClick();
        com.lormelix.ui.MegaChooseMoActivity list = openNext(com.lormelix.ui.MegaChooseMoActivity.class);
        // Without any MO account the chooser finishes itself and shows its toast.
        waitFor(list::isFinishing);
        assertEquals("You have no MO account yet", ShadowToast.getTextOfLatestToast());
    }

    /** A merchant's product points, from the wallet (the item answers merchants only), become coins at the server's rate. */
    @Test
    public void productPointsExchangedToCoins() {
        Account me = login("61234567", "Ann");
        // A merchant at rate 0 with 50 product points; exchanging 30 must leave 20 points and give
        // 3 coins, ten points per coin.
        State.makeMerchantAccount(me.userid, "Ann's Bakery", 0);
        State.giveProductPoints(me.userid, 50);
        BalanceActivity wallet = openWallet("0");
        wallet.findViewById(R.id.rl_changping_item).performClick();
        com.lormelix.e_wallet.productpoint.ui.ProductPointActivity p = openNext(com.lormelix.e_wallet.productpoint.ui.ProductPointActivity.class);
        TextView points = p.findViewById(R.id.tv_product_points);
        waitFor(() -> "50.0".contentEquals(points.getText()));
        ((EditText) p.findViewById(R.id.et_product_number)).setText("30");
        p.findViewById(R.id.tv_exchange).performClick();
        waitFor(() -> "20.0".contentEquals(points.getText()));
        assertEquals(0, new BigDecimal("3").compareTo(State.account(me.userid).coins));
    }

    /** Rows of a list screen's adapter (header views excluded). */
    private static android.widget.ListAdapter rowsOf(android.widget.ListView list) {
        // The same unwrapping as historyRows, returning the adapter itself for counting.
        android.widget.ListAdapter ad = list.getAdapter();
        return ad instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    /**
     * The wallet shows what is owed; its repayment entry opens the weekly bills (two weeks,
     * three debts); a week opens its detail with the debts in it.
     */
    @Test
    public void repaymentBillsAndWeekDetail() {
        Account me = login("61234567", "Ann");
        // Three loans: week 10 holds 12.5 and 7.5, week 11 holds 30; the wallet total is 12.5 +
        // 7.5 + 30 = 50.0 and the bill list has two week rows.
        State.addLoan(me.userid, 2026, 10, "Tea House", 12.5);
        State.addLoan(me.userid, 2026, 10, "Book Shop", 7.5);
        State.addLoan(me.userid, 2026, 11, "Tea House", 30);
        // The overload without a rate; the repayment row must be shown here, while the member
        // wallet test expects it GONE.
        State.makeMerchantAccount(me.userid, "Ann's Shop");
        BalanceActivity wallet = openWallet("0");
        TextView owed = wallet.findViewById(R.id.tv_repayment_total);
        waitFor(() -> "50.0".contentEquals(owed.getText()));
        assertTrue(wallet.findViewById(R.id.rl_repayment).isShown());
        wallet.findViewById(R.id.rl_repayment).performClick();
        com.lormelix.e_wallet.repayment.RepaymentBillActivity bills = openNext(com.lormelix.e_wallet.repayment.RepaymentBillActivity.class);
        android.widget.ListView list = bills.findViewById(R.id.listview);
        waitFor(() -> rowsOf(list).getCount() == 2);
        assertEquals("50.00", ((TextView) bills.findViewById(R.id.tv_repay_total_ezy)).getText().toString());
        // Stays -1 if no week-10 row is found; positions are the ListView's own, headers included,
        // since getItemAtPosition and performItemClick both use them.
        int week10 = -1;
        for (int p = 0; p < list.getCount(); p++) {
            Object row = list.getItemAtPosition(p);
            if (row instanceof com.lormelix.e_wallet.repayment.entity.RepayWeekEntity
                    && ((com.lormelix.e_wallet.repayment.entity.RepayWeekEntity) row).getWeek() == 10) {
                week10 = p;
            }
        }
        list.performItemClick(null, week10, 0);
        Intent w = shadowOf(bills).getNextStartedActivity();
        com.lormelix.e_wallet.repayment.RepayWeekDetailActivity week = Robolectric.buildActivity(
                com.lormelix.e_wallet.repayment.RepayWeekDetailActivity.class, w).setup().get();
        TextView coins = week.findViewById(R.id.tv_ezypoint_amounts);
        // Week 10's coins, 12.5 + 7.5, show as "20.00", and its two debts must be listed.
        waitFor(() -> "20.00".contentEquals(coins.getText()));
        android.widget.ListView debts = week.findViewById(R.id.listview);
        waitFor(() -> rowsOf(debts).getCount() == 2);
    }

    /** A debt of a week's bill opens its detail: the rebate, its shop and that it was paid on credit. */
    @Test
    public void repaymentDebtOpensItsDetail() {
        Account me = login("61234567", "Ann");
        // addLoan returns the week id, passed as "week_id", so the detail screen opens without
        // going through the bill list.
        int weekId = State.addLoan(me.userid, 2026, 10, "Tea House", 12.5);
        Intent w = new Intent(app(), com.lormelix.e_wallet.repayment.RepayWeekDetailActivity.class).putExtra("week_id", weekId);
        com.lormelix.e_wallet.repayment.RepayWeekDetailActivity week = Robolectric.buildActivity(
                com.lormelix.e_wallet.repayment.RepayWeekDetailActivity.class, w).setup().get();
        android.widget.ListView debts = week.findViewById(R.id.listview);
        waitFor(() -> rowsOf(debts).getCount() == 1);
        // The first debt sits after any header views, since performItemClick positions count the
        // headers.
        debts.performItemClick(null, debts.getHeaderViewsCount(), 0);
        com.lormelix.e_wallet.repayment.FeedbackDetailActivity debt = openNext(com.lormelix.e_wallet.repayment.FeedbackDetailActivity.class);
        TextView shop = debt.findViewById(R.id.tx_repay_feedback_name);
        waitFor(() -> "Tea House".contentEquals(shop.getText()));
        // The 12.5 debt shows with two decimals and a minus sign.
        assertEquals("-12.50 EzyPoints", ((TextView) debt.findViewById(R.id.tx_repay_feedback_ezypoint)).getText().toString());
        assertEquals(app().getString(R.string.repay_ezycloud_credit), ((TextView) debt.findViewById(R.id.tx_repay_feedback_mode)).getText().toString());
    }

    /**
     * "Repay now" on a week's bill: credentials need a remark and a picture; sent, the
     * picture is uploaded, the bill goes into review and the repayment shows as in review. Refused
     * by the reviewer, it can be sent again.
     */
    @Test
    public void repaymentWithCredentialsGoesToReview() throws Exception {
        Account me = login("61234567", "Ann");
        int weekId = State.addLoan(me.userid, 2026, 10, "Tea House", 12.5);
        Intent w = new Intent(app(), com.lormelix.e_wallet.repayment.RepayWeekDetailActivity.class).putExtra("week_id", weekId);
        com.lormelix.e_wallet.repayment.RepayWeekDetailActivity week = Robolectric.buildActivity(
                com.lormelix.e_wallet.repayment.RepayWeekDetailActivity.class, w).setup().get();
        View repayNow = week.findViewById(R.id.tv_repayment_now);
        // "Repay now" is waited for, so the week's data has loaded before the click.
        waitFor(() -> repayNow.isShown());
        repayNow.performClick();
        com.lormelix.e_wallet.repayment.RepaymentNowActivity now = openNext(com.lormelix.e_wallet.repayment.RepaymentNowActivity.class);
        TextView instructions = now.findViewById(R.id.tv_instructions);
        waitFor(() -> instructions.getText().toString().contains("12.50"));
        now.findViewById(R.id.tv_add_credentials).performClick();
        Intent addIntent = shadowOf(now).getNextStartedActivity();
        com.lormelix.e_wallet.repayment.AddCredentialsActivity add = Robolectric.buildActivity(
                com.lormelix.e_wallet.repayment.AddCredentialsActivity.class, addIntent).setup().get();
        // Submitting with no remark and no picture is refused with the repayment_cannot_empty
        // toast.
        add.findViewById(R.id.tv_submit_credentials).performClick();
        assertEquals(app().getString(R.string.repayment_cannot_empty), ShadowToast.getTextOfLatestToast());

        // A temp file of a few bytes with a .jpg name serves as the picture; its path is handed
        // over as the picker's result under request code 1001 and key "imag_list".
        java.io.File pic = java.io.File.createTempFile("receipt", ".jpg");
        java.nio.file.Files.write(pic.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
        java.util.ArrayList<String> pics = new java.util.ArrayList<>();
        pics.add(pic.getPath());
        shadowOf(add).callOnActivityResult(1001, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("imag_list", pics));
        ((EditText) add.findViewById(R.id.et_remark)).setText("Paid by bank transfer");
        add.findViewById(R.id.tv_submit_credentials).performClick();
        // The wait is on State's repaymentStatus for the week reaching 2 before the screen's own
        // close is awaited.
        waitFor(() -> State.repaymentStatus(weekId) == 2);
        waitFor(() -> {
            // The main looper is advanced three seconds per check, so work posted on it with a
            // delay, such as a postponed finish, gets to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            return add.isFinishing();
        });
        Intent result = shadowOf(add).getResultIntent();
        // The credentials screen's result goes to the repay screen under request code 7000; its
        // status text must then read repay_bill_item_verify.
        shadowOf(now).callOnActivityResult(7000, android.app.Activity.RESULT_OK, result);
        TextView status = now.findViewById(R.id.tv_review_status);
        waitFor(() -> app().getString(R.string.repay_bill_item_verify).contentEquals(status.getText()));

        // The refusal is set in State directly; repay_id comes back as a string extra, but the
        // repay screen is reopened with it as an int extra added to the first screen's intent.
        State.reviewRepayment(result.getStringExtra("repay_id"), false, "Picture unreadable");
        com.lormelix.e_wallet.repayment.RepaymentNowActivity again = Robolectric.buildActivity(
                com.lormelix.e_wallet.repayment.RepaymentNowActivity.class, now.getIntent()
                        .putExtra("repay_id", Integer.parseInt(result.getStringExtra("repay_id")))).setup().get();
        TextView resubmit = again.findViewById(R.id.tv_add_credentials);
        // After the refusal the add button's text turns to repayment_resubmit_credentials.
        waitFor(() -> app().getString(R.string.repayment_resubmit_credentials).contentEquals(resubmit.getText()));
        resubmit.performClick();
        com.lormelix.e_wallet.repayment.AddCredentialsActivity add2 = openNext(com.lormelix.e_wallet.repayment.AddCredentialsActivity.class);
        shadowOf(add2).callOnActivityResult(1001, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("imag_list", pics));
        ((EditText) add2.findViewById(R.id.et_remark)).setText("Clearer picture");
        add2.findViewById(R.id.tv_submit_credentials).performClick();
        // The second sending brings the status back to 2.
        waitFor(() -> State.repaymentStatus(weekId) == 2);
    }

    /** Without bills, the wallet's repayment entry opens the explanation with the account's credit limit. */
    @Test
    public void repaymentWithoutBillsOpensExplanation() {
        Account me = login("61234567", "Ann");
        // A credit of 500 and no loans, so the repayment entry opens ExplanationActivity, whose
        // quota shows "500.00".
        State.setLoanCredit(me.userid, 500);
        State.makeMerchantAccount(me.userid, "Ann's Shop");
        BalanceActivity wallet = openWallet("0");
        wallet.findViewById(R.id.rl_repayment).performClick();
        com.lormelix.e_wallet.repayment.ExplanationActivity ex = openNext(com.lormelix.e_wallet.repayment.ExplanationActivity.class);
        TextView quota = ex.findViewById(R.id.tv_explan_quota_value);
        waitFor(() -> quota.getText().toString().contains("500.00"));
    }

    /** With two MO accounts the member picks one in the chooser (Done alone picks none); the coins go to that account. */
    @Test
    public void exchangeCoinsToChosenMoAccount() {
        Account me = login("61234567", "Ann");
        State.giveCoins(me.userid, 100);
        State.addMoAccount(me.userid, "sp01", "MegaPay", "MP1001");
        State.addMoAccount(me.userid, "sp01", "MegaPay", "MP1002");
        ExchangePublicActivity e = exchangeScreen("2", "100");
        View pick = e.findViewById(R.id.exchange_mo_ly);
        // The MO accounts are waited for, with the spinner hidden, before the chooser is opened.
        waitFor(() -> !e.findViewById(R.id.progress_icon).isShown());
        // Done without choosing an account chooses none: the exchange asks for one.
        pick.performClick();
        Intent none = shadowOf(e).getNextStartedActivity();
        BalanceChooseMoActivity n = Robolectric.buildActivity(BalanceChooseMoActivity.class, none).setup().get();
        // Done with nothing chosen; its result, delivered by hand, leaves no account, so the
        // exchange of 25 is refused with the balance_moselset toast.
        n.findViewById(R.id.tv_done).performClick();
        shadowOf(e).receiveResult(none, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        ((EditText) e.findViewById(R.id.et_exchange_num)).setText("25");
        e.findViewById(R.id.bt_exchange_sue).performClick();
        assertEquals(e.getString(R.string.balance_moselset), ShadowToast.getTextOfLatestToast());
        pick.performClick();
        Intent choose = shadowOf(e).getNextStartedActivity();
        BalanceChooseMoActivity c = Robolectric.buildActivity(BalanceChooseMoActivity.class, choose).setup().get();
        android.widget.ListView providers = c.findViewById(R.id.listview);
        // Rows are built through getView: position 0 is the provider, and position 1 of its nested
        // list is MP1002; clicking its chose_rl picks it and closes the chooser.
        View provider = providers.getAdapter().getView(0, null, providers);
        android.widget.ListView users = provider.findViewById(R.id.choose_expandedListView);
        users.getAdapter().getView(1, null, users).findViewById(R.id.chose_rl).performClick();
        assertTrue(c.isFinishing());
        shadowOf(e).receiveResult(choose, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("MP1002(MegaPay)", ((TextView) e.findViewById(R.id.exchange_public_moshow_tv)).getText().toString());
        exchange(e, "25");
        assertTrue(e.isFinishing());
        // 100 - 25 = 75 coins remain, and the first transfer's ref names provider and account,
        // "MegaPay MP1002".
        assertEquals(0, new BigDecimal("75").compareTo(State.account(me.userid).coins));
        assertEquals("MegaPay MP1002", State.transfers(me.userid).get(0).ref);
    }
}
