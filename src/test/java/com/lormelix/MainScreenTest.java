package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.lormelix.ui.AddFriendActivity;
import com.lormelix.ui.TaldazoNumberChooseActivity;
import com.lormelix.util.zxing.CaptureActivity;
import com.lormelix.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * The main screen a logged-in user reaches: its tabs and its "+" menu. Conscrypt stays off (the
 * stand-in server's TLS stalls under it).
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.TabScreens.class })
public class MainScreenTest extends ServerTestBase {

    /** Logs in through the login screen and opens the main screen it starts. */
    static TaldazoMainActivity openMainScreen() {
        Intent intent = AccountTest.logIn();
        return Robolectric.buildActivity(TaldazoMainActivity.class, intent).setup().get();
    }

    @Test
    public void tabsOpenWithEUnionAndThePlusMenuStartsItsScreens() {
        TaldazoMainActivity main = openMainScreen();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(5, tabs.getTabWidget().getTabCount());
        assertEquals("eunion", tabs.getCurrentTabTag());
        String[] tags = { "Im", "Contact", "eunion", "seller", "More" };
        Class<?>[] screens = { com.lormelix.tab.IMTabActivity.class, com.lormelix.tab.ContactTabActivity.class,
                com.lormelix.publicnumber.EUnionMainActivity.class, com.lormelix.tab.MerchantTabActivity.class,
                com.lormelix.tab.MoreTabActivity.class };
        for (int i = 0; i < tags.length; i++) {
            tabs.setCurrentTab(i);
            assertEquals(tags[i], tabs.getCurrentTabTag());
            assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
        }

        Class<?>[] menu = { TaldazoNumberChooseActivity.class, AddFriendActivity.class, CaptureActivity.class,
                WebActivity.class };
        for (int i = 0; i < menu.length; i++) {
            main.findViewById(R.id.btn_more_select).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = popup.getContentView().findViewById(R.id.lv_more_select);
            list.performItemClick(list.getChildAt(i), i, i);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(menu[i].getName(), next.getComponent().getClassName());
        }
    }
}
