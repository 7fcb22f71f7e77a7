/*
 * Serves group member rows from TB_GROUPMEMBER under the "groupmembers" path for the
 * ContactDataAdapter base. It matches the collection and single-row URIs, exposes a pass-through
 * column map and caches its content URI on first use. It handles deletes on the collection URI
 * itself and hands every other delete to the base class.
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

public class GroupMemberDataAdapter extends ContactDataAdapter {

    static final int GROUPMEMBERS = 1;
    static final int GROUPMEMBER_ID = 2;
    public final static String PATH = "groupmembers";

    /**
     * Static, so shared by all instances; getContentUri fills it once.
     */
    private static final AtomicReference<Uri> groupMemeberReference = new AtomicReference<Uri>();

    private static final Map<String, String> sGroupMemeberColumnItemsProjectionMap;

    /**
     * Each column maps to its own name, so projections are used as given.
     */
    static Map<String, String> createGroupMemeberColumnItemsProjectionMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("GROUPID", "GROUPID");
        map.put("MEMBERID", "MEMBERID");
        map.put("MEMBERNAME", "MEMBERNAME");
        map.put("MEMBERNUMBER", "MEMBERNUMBER");
        map.put("ISCCUSER", "ISCCUSER");
        map.put("CONTACTID", "CONTACTID");
        map.put("PORTRAIT_URL", "PORTRAIT_URL");
        map.put("PORTRAIT_THUMBNAIL_URL", "PORTRAIT_THUMBNAIL_URL");
        return map;
    }

    static {
        sGroupMemeberColumnItemsProjectionMap = createGroupMemeberColumnItemsProjectionMap();
    }

    @Override
    protected UriMatcher getUriMatcher(Context context) {
        String auth = getAuthority(context);
        UriMatcher urimatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "groupmembers" matches GROUPMEMBERS and "groupmembers/7" matches GROUPMEMBER_ID; the
        // matcher is rebuilt on each call.
        urimatcher.addURI(auth, PATH, GROUPMEMBERS);
        urimatcher.addURI(auth, PATH + "/#", GROUPMEMBER_ID);
        return urimatcher;
    }

    @Override
    public String getTableName() {
        return "TB_GROUPMEMBER";
    }

    @Override
    protected Map<String, String> getColumItemProjectionMap() {
        return sGroupMemeberColumnItemsProjectionMap;
    }

    @Override
    protected boolean isInsertable(Context context, Uri uri) {

        UriMatcher urimatcher = getUriMatcher(context);
        // 匹配uri是否与这个匹配
        int match = urimatcher.match(uri);
        // Inserts are accepted only on the collection URI.
        if (match == GROUPMEMBERS) {
            return true;
        }
        return false;

    }

    @Override
    public Uri getContentUri(Context context) {
        Uri ret = groupMemeberReference.get();
        if (ret == null) {
            // Rechecked under the lock so that racing first calls store one URI, built from the
            // first caller's authority.
            synchronized (groupMemeberReference) {
                ret = groupMemeberReference.get();
                if (ret == null) {
                    String auth = getAuthority(context);
                    ret = Uri.parse("content://" + auth + "/" + PATH);
                    groupMemeberReference.set(ret);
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
            case GROUPMEMBERS:
                if (TextUtils.isEmpty(where)) {
                    // An empty condition removes every row whose GROUPID is non-null, since NULL
                    // never satisfies IN.
                    ret = helper.delete("TB_GROUPMEMBER", "GROUPID IN (SELECT GROUPID FROM TB_GROUPMEMBER)", null);
                } else {
                    // Unlike the group table, a given condition is applied to member rows
                    // directly, so only the matching members are removed.
                    ret = helper.delete("TB_GROUPMEMBER", where, whereArgs);
                }
                break;
            default:
                // Single-member URIs and any other URI go to the base delete.
                return super.delete(context, helper, uri, where, whereArgs);
        }
        return ret;
    }
}
