package com.lormelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lormelix.ui.PublishCharacterActivity;
import com.lormelix.ui.WebActivity;
import com.lormelix.util.AppContextUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A web page's share menu and its JS bridge. Robolectric's WebView runs no script, so the test
 * answers the menu's script call as the page would: through the "handlers" object the screen
 * registers.
 */
public class WebPagesTest extends ServerTestBase {

    @Test
    public void pageTextIsPublishedAsAMomentThroughTheJsBridge() throws Exception {
        AccountTest.logIn();
        // As a shared moment's page opens (position 0: the share menu).
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppContextUtils.openUrlInWebview(app, app.getString(R.string.help_page_url), "Help", 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.more_help_web);

        web.findViewById(R.id.btn_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = popup.getContentView().findViewById(R.id.lv_more_select);
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:window.handlers.show("));

        Object handlers = shadowOf(page).getJavascriptInterface("handlers");
        handlers.getClass().getMethod("show", String.class).invoke(handlers, "A page worth sharing");
        Intent publish = shadowOf(web).getNextStartedActivity();
        assertEquals(PublishCharacterActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("A page worth sharing", publish.getStringExtra("SHARE_TEXT"));
    }
}
