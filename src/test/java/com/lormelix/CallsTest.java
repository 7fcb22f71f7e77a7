package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.call.CallUtil;
import com.lormelix.ui.ContactDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Account;
import server.State;

/**
 * The calling jobs on the real screens against the stand-in server: the call chooser and its
 * gates, the native call, the callback call, groups and the group call, remote settings.
 */
public class CallsTest extends ServerTestBase {

    private static final String NUMBER = "13800000001";
    private static final String FRIEND = "13900000002";
    private static final String PASSWORD = "secret1";

    /** Seeds an account and logs it in on the login screen. */
    private static Account logIn() {
        Account a = State.createAccount("86|" + NUMBER, PASSWORD, "Ann");
        Activity login = AccountTest.typeLogin(NUMBER, PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return a;
    }

    /** The contact detail screen of a number; its header calls through CallUtil(this, conf, true, false). */
    private static Activity contactDetail(String number) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class);
        i.putExtra("cloudconstant_number", number);
        return Robolectric.buildActivity(ContactDetailActivity.class, i).setup().get();
    }

    /** What ContactDetailHeader.onClick does for a number's call button. */
    private static CallUtil tapCall(Activity screen, CallUtil util, String number) {
        if (util == null) {
            util = new CallUtil(screen, new AndroidConfiguration(screen), true, false);
        }
        util.callEventHandle(number, screen.getWindow().getDecorView());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return util;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the last shown DialogUtil dialog (layout_dialog) still showing, else null. */
    private static String dialogText() {
        String text = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View t = d.findViewById(R.id.tv_text);
            if (d.isShowing() && t instanceof TextView) {
                text = ((TextView) t).getText().toString();
            }
        }
        return text;
    }

    /** Job 1: the chooser's gates (login, own number, recharged) and the popup a paid account gets. */
    @Test
    public void callChooserGatesAndPopup() {
        // Not logged in (the detail screen itself needs a login): the chooser asks for one.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        tapCall(screen, null, FRIEND);
        assertTrue("login dialog", ShadowDialog.getLatestDialog().isShowing());
        assertNull(popup());

        Account me = logIn();
        Activity screen1 = contactDetail(FRIEND);
        CallUtil util = tapCall(screen1, null, NUMBER);
        assertEquals(screen1.getString(R.string.cannotcallyourself), ShadowToast.getTextOfLatestToast());

        // Unpaid: the balance query answers recharged 0 and the recharge offer shows.
        tapCall(screen1, util, FRIEND);
        waitFor(() -> screen1.getString(R.string.recharged_isenty).equals(dialogText()));
        assertNull(popup());

        // Paid (test code only): the next query stores recharged 1; the tap after it opens the popup.
        State.markPaid(me.userid, true);
        Activity screen2 = contactDetail(FRIEND);
        CallUtil util2 = tapCall(screen2, null, FRIEND);
        waitFor(() -> "1".equals(PreferenceManager.getDefaultSharedPreferences(screen2)
                .getString("recharged86" + NUMBER, null)));
        assertNull(popup());
        tapCall(screen2, util2, FRIEND);
        View v = popup().getContentView();
        assertTrue(popup().isShowing());
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearlayout_call_sip).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearlayout_call_phone).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.linearlayout_call_tel).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.linearlayout_call_callback).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearlayout_call_edit).getVisibility());
    }
}
