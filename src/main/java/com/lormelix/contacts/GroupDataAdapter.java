/*
 * Lets the ContactDataAdapter base serve group records from TB_GROUPINFO under the "groupchats"
 * path of the app's authority. It supplies a URI matcher for the collection and single-row forms,
 * a pass-through column map and a lazily cached content URI. Its delete widens the caller's
 * condition to whole groups, while single-row and unmatched deletes go to the base class.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class GroupDataAdapter extends ContactDataAdapter {

    static final int GROUPCHATS = 1;
    static final int GROUPCHAT_ID = 2;
    public final static String PATH = "groupchats";

    /**
     * Caches the content URI built on first use; it is static, so all instances share it.
     */
    private static AtomicReference<Uri> conferenceReference = new AtomicReference<Uri>();

    private static Map<String, String> sCallLogColumnItemsProjectionMap;

    /**
     * Each column maps to itself, so requested projection names pass through unchanged.
     */
    static Map<String, String> createColumnItemsProjectionMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("USERID", "USERID");
        map.put("GROUPID", "GROUPID");
        map.put("NAME", "NAME");
        map.put("MEMBERCOUNT", "MEMBERCOUNT");
        map.put("GROUP_TYPE", "GROUP_TYPE");
        map.put("UPDATETIME", "UPDATETIME");
        map.put("GROUPFOUNDER", "GROUPFOUNDER");
        map.put("ISACTIVESHARE", "ISACTIVESHARE");
        map.put("ISALLOWADD", "ISALLOWADD");
        map.put("ISMESSAGENOTIFY", "ISMESSAGENOTIFY");
        map.put("PORTRAIT_THUMBNAIL_URL", "PORTRAIT_THUMBNAIL_URL");
        map.put("PORTRAIT_URL", "PORTRAIT_URL");
        map.put("create_index", "create_index");
    
        return map;
    }

    static {
        sCallLogColumnItemsProjectionMap = createColumnItemsProjectionMap();
    }

    @Override
    protected UriMatcher getUriMatcher(Context context) {

        String auth = getAuthority(context);
        // A new matcher is built on every call; for example, "groupchats" gives GROUPCHATS and
        // "groupchats/42" gives GROUPCHAT_ID.
        UriMatcher urimatcher = new UriMatcher(UriMatcher.NO_MATCH);
        urimatcher.addURI(auth, PATH, GROUPCHATS);
        urimatcher.addURI(auth, PATH + "/#", GROUPCHAT_ID);
        return urimatcher;
    }

    @Override
    public String getTableName() {
        return "TB_GROUPINFO";
    }

    @Override
    protected Map<String, String> getColumItemProjectionMap() {
        return sCallLogColumnItemsProjectionMap;
    }

    @Override
    protected boolean isInsertable(Context context, Uri uri) {

        UriMatcher urimatcher = getUriMatcher(context);
        // 匹配uri是否与这个匹配
        int match = urimatcher.match(uri);
        // Only the collection URI accepts inserts; a row URI such as groupchats/42 does not.
        if (match == GROUPCHATS) {
            return true;
        }
        return false;

    }

    @Override
    public Uri getContentUri(Context context) {
        Uri ret = conferenceReference.get();
        if (ret == null) {
            // Rechecked under the lock so that concurrent first calls store a single URI; the
            // authority from the first caller's context is then used for every later call.
            synchronized (conferenceReference) {
                ret = conferenceReference.get();
                if (ret == null) {
                    String auth = getAuthority(context);
                    ret = Uri.parse("content://" + auth + "/" + PATH);
                    conferenceReference.set(ret);
                }
            }
        }
        return ret;
    }

    @Override
    protected int delete(Context context, SQLiteDatabase helper, Uri uri, String where, String[] whereArgs) {
        UriMatcher um = getUriMatcher(context);
        int ret = 0;
        switch (um.match(uri)) {
            case GROUPCHATS:
                if (TextUtils.isEmpty(where)) {
                    // With no condition, every row whose GROUPID is non-null is removed, since a
                    // NULL GROUPID never satisfies IN.
                    ret = helper.delete("TB_GROUPINFO", "GROUPID IN (SELECT GROUPID FROM TB_GROUPINFO)", null);
                } else {
                    // The condition selects groups, not rows: if "USERID = ?" matches one row with
                    // GROUPID 5, every row with GROUPID 5 is deleted.
                    ret = helper.delete("TB_GROUPINFO", "GROUPID IN (SELECT GROUPID FROM TB_GROUPINFO WHERE "
                            + where + ")", whereArgs);
                }
                break;
            default:
                // Row URIs and unknown URIs are left to the base class.
                return super.delete(context, helper, uri, where, whereArgs);
        }
        return ret;
    }
}
