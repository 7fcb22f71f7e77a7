/*
 * Drives ViewLargerImageActivity the way a user replaces a picture: tap replace, pick a gallery
 * file in SelectPicActivity, return a cropped bitmap. The test then polls the server-side State
 * until an uploaded https URL appears. logIn must run first. It creates the account in State and
 * stores a matching User through LoginUserManager, so the upload is made as that account. Each
 * test then checks either the account's iconurl or the group's iconurl.
 */
package com.lormelix.xmpp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lormelix.R;
import com.lormelix.ServerTestBase;
import com.lormelix.TaldaZoApplication;
import com.lormelix.android.config.AndroidConfiguration;
import com.lormelix.bo.User;
import com.lormelix.ui.ViewLargerImageActivity;
import com.lormelix.user.LoginUserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Account;
import server.State;

/** Portrait and group icon upload, as the logged-in user does it from the large-picture screen. */
@Config(application = TaldaZoApplication.class)
public class ImPortraitJobTest extends ServerTestBase {

    /**
     * Files, activities and the login store all hang off this one Robolectric application, so the
     * cache dir and the logged-in user belong to the same run.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The account is created in State first, so the User can copy its generated userid, code,
     * number and name. The password is the same text given to createAccount.
     */
    private static Account logIn() {
        Account a = State.createAccount("852|91000001", "secret1", "Ann");
        User user = new User();
        user.setUserId(a.userid);
        user.setUserNumber(a.code + a.number);
        user.setUserName(a.name);
        user.setPassword("secret1");
        LoginUserManager.setLoginUser(new AndroidConfiguration(app()), user);
        return a;
    }

    /** On the large-picture screen opened with these extras: "replace", a gallery pick, cropped. */
    private static void replacePicture(String imageType, String groupId) throws Exception {
        // A real 8x8 JPEG is written because the gallery answer below hands this file's URI to
        // SelectPicActivity.
        java.io.File jpg = new java.io.File(app().getCacheDir(), "me.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The extras choose the target: OWN_IMAGE with a null group for the portrait, or
        // GROUP_MAIN_IMAGE with the group id for a group icon.
        Intent i = new Intent(app(), ViewLargerImageActivity.class);
        i.putExtra(ViewLargerImageActivity.IMAGE_TYPE, imageType);
        i.putExtra(ViewLargerImageActivity.GROUP_ID, groupId);
        ViewLargerImageActivity view = Robolectric.buildActivity(ViewLargerImageActivity.class, i).setup().get();
        view.findViewById(R.id.tv_replace).performClick();
        // getNextStartedActivity takes the activity most recently launched, so each lookup must
        // follow the click or result that started it.
        Intent selectIntent = shadowOf(view).getNextStartedActivity();
        com.lormelix.ui.SelectPicActivity select = Robolectric.buildActivity(
                com.lormelix.ui.SelectPicActivity.class, selectIntent).setup().get();
        select.findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadowOf(select).getNextStartedActivity();
        // The gallery answer carries only the file URI; the next started activity is the crop step
        // that SelectPicActivity launches in response.
        shadowOf(select).receiveResult(gallery, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(jpg)));
        Intent crop = shadowOf(select).getNextStartedActivity();
        // The cropped image comes back as a bitmap under the "data" extra, not as a file.
        shadowOf(select).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().putExtra("data",
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)));
        // SelectPicActivity's own result code and intent are replayed to the large-picture screen
        // under the intent that opened it, finishing the round trip.
        shadowOf(view).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    /** Replacing one's portrait (gallery pick, crop) uploads it; the server keeps the new picture. */
    @Test
    public void portraitReplacedIsUploaded() throws Exception {
        Account a = logIn();
        replacePicture(ViewLargerImageActivity.OWN_IMAGE, null);
        // The upload runs apart from the test thread, so it waits for iconurl to be set before
        // checking its scheme.
        waitFor(() -> State.account(a.userid).iconurl != null);
        assertTrue(State.account(a.userid).iconurl.startsWith("https://"));
    }

    /** The founder replaces the group's picture; the server keeps it as the group's icon. */
    @Test
    public void groupIconReplacedIsUploaded() throws Exception {
        Account a = logIn();
        // The logged-in account founds the group, matching the founder case this test covers.
        server.Group g = State.addGroup("g-hikers", "Hikers", a.userid);
        replacePicture(ViewLargerImageActivity.GROUP_MAIN_IMAGE, g.groupId);
        // The https check itself is the wait condition; g is the group object State returned and
        // is re-read on each poll.
        waitFor(() -> g.iconurl.startsWith("https://"));
    }

}
