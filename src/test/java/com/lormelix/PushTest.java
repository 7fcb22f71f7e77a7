/*
 * Checks that a chat push reaches the app end to end. After the main screen opens, the test waits
 * until the server's account holds the device's push client id as its device token. It then hands
 * a JSON chat payload to the push SDK's test entry point and replays the captured service intent
 * into a service that Robolectric builds. Finally it waits, idling the main looper in half-second
 * steps, for the message to be stored as unread, for the IM tab's badge to read 1 and for a
 * notification to be posted.
 */
package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TabWidget;

import com.igexin.sdk.PushManager;

import com.lormelix.contacts.XMPPMessageDataManager;
import com.lormelix.view.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.Account;
import server.State;

/**
 * The main screen registers the Getui client id with the server; a push payload handed over by the
 * Getui stand-in reaches TaldaZoService and shows.
 */
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.TabScreens.class })
public class PushTest extends ServerTestBase {

    @Test
    public void pushedMessageReachesTheServiceAndShows() {
        TaldazoMainActivity main = MainScreenTest.openMainScreen();
        // The logged-in account is found by its "code|number" key, the same form createAccount
        // takes on the next line.
        Account me = State.accountByTel(AccountTest.CODE + "|" + AccountTest.NUMBER);
        Account bea = State.createAccount("86|13800000002", "secret2", "Bea");
        Application app = RuntimeEnvironment.getApplication();
        String clientId = PushManager.getInstance().getClientid(app);
        // Registration with the server finishes on another thread, so the test polls. A null
        // client id never matches, and the wait then ends in a timeout.
        waitFor(() -> clientId != null && clientId.equals(me.device.get("deviceToken")));
        assertEquals("getui", me.device.get("pushtype"));
        // Cleared here so that the next started service is the one the push delivery starts, not
        // one started earlier by login or the main screen.
        shadowOf(app).clearStartedServices();

        // Bea is the sender and the logged-in account the receiver, so the message counts as
        // unread for me.userid.
        String payload = "{\"messageid\":\"m1\",\"sender\":\"" + bea.userid + "\",\"receiver\":\"" + me.userid
                + "\",\"senderName\":\"Bea\",\"createtimestamp\":\"" + System.currentTimeMillis()
                + "\",\"message\":\"Hello Ann\"}";
        assertTrue(PushManager.deliverForTest(app, payload.getBytes(StandardCharsets.UTF_8)));
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals(TaldaZoService.class.getName(), toService.getComponent().getClassName());
        assertTrue(toService.hasExtra("cloudconstant_data"));

        // startCommand(0, 1) hands the captured intent to onStartCommand with flags 0 and start id
        // 1.
        Robolectric.buildService(TaldaZoService.class, toService).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stored as an unread chat message; IM notifications go out in batches, a moment later.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return XMPPMessageDataManager.getUnreadCount(app, me.userid) > 0;
        });
        // The main screen's IM tab shows the unread count.
        ViewGroup imTab = (ViewGroup) ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0);
        waitFor(() -> imTab.getChildAt(1) instanceof BadgeView && imTab.getChildAt(1).isShown());
        assertEquals("1", ((BadgeView) imTab.getChildAt(1)).getText().toString());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !shadowOf(nm).getAllNotifications().isEmpty();
        });
    }
}
