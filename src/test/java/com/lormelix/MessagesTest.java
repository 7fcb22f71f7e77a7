package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.lormelix.ui.FeedbackActivity;
import com.lormelix.ui.MessageActivity;
import com.lormelix.ui.SetWebImActivity;
import com.lormelix.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/**
 * System messages and feedback, from a logged-in user.
 */
public class MessagesTest extends ServerTestBase {

    @Test
    public void systemMessagesFromTheServerAreListed() {
        State.addSystemMessage("Maintenance tonight");
        State.addSystemMessage("New games are in");
        AccountTest.logIn();
        Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void feedbackIsCheckedThenSent() {
        AccountTest.logIn();
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.tv_send).performClick();
        assertEquals(feedback.getString(R.string.pls_input_content), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_text)).setText("The shake game is fun");
        feedback.findViewById(R.id.tv_send).performClick();
        waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void webImSessionMuteIsKeptAndLeavingTheWebSessionClearsIt() {
        AccountTest.logIn();
        Activity webIm = Robolectric.buildActivity(SetWebImActivity.class).setup().get();
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(webIm);
        webIm.findViewById(R.id.cb_close_news).performClick();
        assertTrue(prefs.get(SetWebImActivity.CLOSE_IM_NEWS, false));

        webIm.findViewById(R.id.web_out_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(prefs.get(SetWebImActivity.CLOSE_IM_NEWS, true));
        assertTrue(webIm.isFinishing());
    }
}
