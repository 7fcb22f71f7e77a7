package com.lormelix.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lormelix.R;
import com.lormelix.ServerTestBase;
import com.lormelix.StartTest;
import com.lormelix.bo.GroupInfo;
import com.lormelix.data.InternationalCodeManager;
import com.lormelix.data.MobileAreaDBReader;
import com.lormelix.service.TaldaZoIntentService;
import com.lormelix.ui.InternationalCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The contacts jobs, driven through their screens against the stand-in server. */
@Config(application = Application.class)
public class ContactsJobsTest extends ServerTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clearing a user's groups removes that user's groups and keeps another user's. */
    @Test
    public void clearingAUsersGroupsRemovesOnlyTheirs() {
        GroupInfo ann = new GroupInfo();
        ann.setGroupId("g1");
        GroupInfo bob = new GroupInfo();
        bob.setGroupId("g2");
        assertTrue(GroupDataManager.insertGroup(app(), "1001", ann, null));
        assertTrue(GroupDataManager.insertGroup(app(), "1002", bob, null));
        assertTrue(GroupDataManager.clearConferenceLog(app(), "1001"));
        assertTrue(GroupDataManager.getConferenceLogIdList(app(), "1001", 0).isEmpty());
        assertEquals(java.util.Arrays.asList("g2"), GroupDataManager.getConferenceLogIdList(app(), "1002", 0));
    }

    /** The country-code picker: a tap on its search row, above the countries, picks nothing. */
    @Test
    public void countryCodePickerIgnoresATapOnItsSearchRow() {
        InternationalCodeActivity a = Robolectric.buildActivity(InternationalCodeActivity.class).setup().get();
        final ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(a.isFinishing());
    }

    /** The country-code picker lists, searches and returns a country; the area database is unpacked. */
    @Test
    public void countryCodePickerAndAreaLookup() {
        ActivityController<InternationalCodeActivity> c =
                Robolectric.buildActivity(InternationalCodeActivity.class).setup();
        InternationalCodeActivity a = c.get();
        final ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);

        EditText search = a.findViewById(R.id.contact_autotextview);
        search.setText("852");
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Hong Kong", ((TextView) row.findViewById(R.id.linkman_text)).getText().toString());
        list.performItemClick(row, 1, 1);
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(852, result.getIntExtra("code", 0));
        assertEquals("Hong Kong", result.getStringExtra("name"));
        assertEquals("Hong Kong", InternationalCodeManager.getCountryNameByCode(a, "852"));

        // The area database: the app's start has the service unpack mobile.db (run here as the
        // system runs a started service), then a number shows its province.
        assertTrue(!MobileAreaDBReader.checkMobileAreaExists(app()));
        StartTest.splashToLogin(null);
        Intent unpack;
        do {
            unpack = shadowOf(app()).getNextStartedService();
            assertNotNull("no TaldaZoIntentService started", unpack);
        } while (!TaldaZoIntentService.class.getName().equals(unpack.getComponent().getClassName()));
        Robolectric.buildService(TaldaZoIntentService.class, unpack).create().startCommand(0, 1);
        // The service unpacks on its own thread while the lookup is tried: wait for the lookup.
        waitFor(() -> MobileAreaDBReader.getMobileCodeArea(app(), "13000123456") != null);
    }
}
