/*
 * Robolectric tests of system messages, feedback and the web IM setting for a logged-in user. Each
 * test seeds the test server's State where needed, logs in through AccountTest.logIn and then
 * drives one screen. Server answers arrive in the background, so results are awaited with waitFor.
 * Outcomes are checked through toasts, the message content provider or shared preferences.
 */
package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.lormelix.data.MessageManager;
import com.lormelix.ui.FeedbackActivity;
import com.lormelix.ui.MessageActivity;
import com.lormelix.ui.SetWebImActivity;
import com.lormelix.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/**
 * System messages and feedback, from a logged-in user.
 */
public class MessagesTest extends ServerTestBase {

    @Test
    public void systemMessagesFromTheServerAreListed() {
        // Both messages are placed on the server before login, so the list is expected to load
        // exactly two.
        State.addSystemMessage("Maintenance tonight");
        State.addSystemMessage("New games are in");
        AccountTest.logIn();
        Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.listview);
        // The list loads asynchronously; the test passes once the adapter holds both rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void deleteAllClearsOnlyTheListedNumbersMessages() {
        State.addSystemMessage("Maintenance tonight");
        AccountTest.logIn();
        // A message stored for another number that used this phone before.
        MessageManager.insertMessage(RuntimeEnvironment.getApplication(), "85291234567", 1, "For the earlier user", null, false);
        Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.listview);
        // The wait also requires one child view, because the context menu needs a row view to be
        // shown for.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        // Opening the context menu shows an AlertDialog; its item at position 1 is the one that
        // clears the messages.
        list.showContextMenuForChild(list.getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(messages.getString(R.string.clearsuccessed), ShadowToast.getTextOfLatestToast());
        // The rows left in the message provider show what "delete all" removed. Only the other
        // number's row should remain, so the delete is limited to the logged-in number.
        Cursor left = messages.getContentResolver().query(MessageManager.getMessageContentUri(messages),
                MessageManager.PROJECTION, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("85291234567", left.getString(left.getColumnIndex("usernumber")));
        // The cursor is closed by hand; it is not opened with try-with-resources.
        left.close();
    }

    @Test
    public void feedbackIsCheckedThenSent() {
        AccountTest.logIn();
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Sending with an empty text field only shows the pls_input_content toast and sends
        // nothing.
        feedback.findViewById(R.id.tv_send).performClick();
        assertEquals(feedback.getString(R.string.pls_input_content), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_text)).setText("The shake game is fun");
        feedback.findViewById(R.id.tv_send).performClick();
        // The thank-you text comes from the server's answer; the screen then finishes.
        waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void webImSessionMuteIsKeptAndLeavingTheWebSessionClearsIt() {
        AccountTest.logIn();
        Activity webIm = Robolectric.buildActivity(SetWebImActivity.class).setup().get();
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(webIm);
        // Checking cb_close_news saves CLOSE_IM_NEWS as true straight away.
        webIm.findViewById(R.id.cb_close_news).performClick();
        assertTrue(prefs.get(SetWebImActivity.CLOSE_IM_NEWS, false));

        webIm.findViewById(R.id.web_out_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // The preference is read with a default of true, so this passes only if false was really
        // stored, not merely removed.
        assertFalse(prefs.get(SetWebImActivity.CLOSE_IM_NEWS, true));
        assertTrue(webIm.isFinishing());
    }
}
