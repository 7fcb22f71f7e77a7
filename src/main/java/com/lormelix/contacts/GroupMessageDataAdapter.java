/*
 * Serves group chat messages stored in TB_GROUPMESSAGE under two paths of the app's authority.
 * "groupmsgs" covers the message collection and single rows, and "groupmsgmaxs" covers a read-only
 * query. Each path has its own lazily cached content URI. The query override answers only a URI
 * whose last segment is "groupmsgmaxs" and returns null for every other URI. Inserts are limited
 * to the collection path, and the remaining operations are left to the ContactDataAdapter base.
 */
package com.lormelix.contacts;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class GroupMessageDataAdapter extends ContactDataAdapter {

    static final int MESSAGES = 1;
    static final int MESSAGE_ID = 2;
    static final int MESSAGEMAXS_ID = 3;

    final static String PATH = "groupmsgs";
    final static String PATH_MAX = "groupmsgmaxs";

    private static AtomicReference<Uri> messageReference = new AtomicReference<Uri>();

    private static AtomicReference<Uri> messageMaxReference = new AtomicReference<Uri>();

    /**
     * Public list of message columns; it holds the same names as the projection map below, except
     * _id.
     */
    public static String[] TAB_IM_CHATBASE_PROJECTION = new String[] {"cloudusernumber", "GROUPID",
            "GROUPNAME", "ROSTERNAME", "ROSTERNUMBER", "SENDER",
            "RECEIVER", "SENDERNAME", "RECEIVERNAME", "TITLE", "CONTENT",
            "FILEPATH", "ORIGINALFILEPATH", "MESSAGETIME", "SERVERMESSAGETIME",
            "ORIENTATION", "FILETYPE", "MESSAGETYPE", "READTIME", "SENDSTATUS",
            "SERVERMESSAGEID", "DURATION", "MEDIAPLAYED", "MEDIAFILEPATH",
            "VIDEO_IMAGE_FILEPATH", "FILEPROCESS", "FILESIZE", "TEXT_TYPE",
            "MESSAGECLICKED" };

    /**
     * Initialised at declaration from the static builder, so the map is ready before any instance
     * exists.
     */
    private static Map<String, String> sMessageColumnItemsProjectionMap = createColumnItemsProjectionMap();

    /**
     * Each column maps to itself, so projection names are used as given.
     */
    static Map<String, String> createColumnItemsProjectionMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("_id", "_id");
        map.put("cloudusernumber", "cloudusernumber");
        map.put("GROUPID", "GROUPID");
        map.put("GROUPNAME", "GROUPNAME");
        map.put("ROSTERNAME", "ROSTERNAME");
        map.put("ROSTERNUMBER", "ROSTERNUMBER");
        map.put("SENDER", "SENDER");
        map.put("RECEIVER", "RECEIVER");
        map.put("SENDERNAME", "SENDERNAME");
        map.put("RECEIVERNAME", "RECEIVERNAME");
        map.put("TITLE", "TITLE");
        map.put("CONTENT", "CONTENT");
        map.put("FILEPATH", "FILEPATH");
        map.put("ORIGINALFILEPATH", "ORIGINALFILEPATH");
        map.put("MESSAGETIME", "MESSAGETIME");
        map.put("SERVERMESSAGETIME", "SERVERMESSAGETIME");
        map.put("ORIENTATION", "ORIENTATION");
        map.put("FILETYPE", "FILETYPE");
        map.put("MESSAGETYPE", "MESSAGETYPE");
        map.put("READTIME", "READTIME");
        map.put("SENDSTATUS", "SENDSTATUS");
        map.put("SERVERMESSAGEID", "SERVERMESSAGEID");
        map.put("DURATION", "DURATION");
        map.put("MEDIAPLAYED", "MEDIAPLAYED");
        map.put("MEDIAFILEPATH", "MEDIAFILEPATH");
        map.put("VIDEO_IMAGE_FILEPATH", "VIDEO_IMAGE_FILEPATH");
        map.put("FILEPROCESS", "FILEPROCESS");
        map.put("FILESIZE", "FILESIZE");
        map.put("TEXT_TYPE", "TEXT_TYPE");
        map.put("MESSAGECLICKED", "MESSAGECLICKED");
        return map;
    }

    @Override
    protected UriMatcher getUriMatcher(Context context) {
        String auth = getAuthority(context);
        UriMatcher urimatcher = new UriMatcher(UriMatcher.NO_MATCH);
        urimatcher.addURI(auth, PATH, MESSAGES);
        urimatcher.addURI(auth, PATH + "/#", MESSAGE_ID);
        // The max path has no row-id form, so "groupmsgmaxs/3" matches nothing.
        urimatcher.addURI(auth, PATH_MAX, MESSAGEMAXS_ID);
        return urimatcher;
    }

    @Override
    public String getTableName() {
        return "TB_GROUPMESSAGE";
    }

    @Override
    protected Map<String, String> getColumItemProjectionMap() {
        return sMessageColumnItemsProjectionMap;
    }

    @Override
    protected boolean isInsertable(Context context, Uri uri) {
        UriMatcher urimatcher = getUriMatcher(context);
        // 匹配uri是否与这个匹配
        int match = urimatcher.match(uri);
        // Only "groupmsgs" accepts inserts; row URIs and the max URI do not.
        if (match == MESSAGES) {
            return true;
        }
        return false;
    }

    @Override
    public Uri getContentUri(Context context) {

        Uri ret = messageReference.get();
        if (ret == null) {
            // Rechecked under the lock so that concurrent first calls share one URI, built with
            // the first caller's authority.
            synchronized (messageReference) {
                ret = messageReference.get();
                if (ret == null) {
                    String auth = getAuthority(context);
                    ret = Uri.parse("content://" + auth + "/" + PATH);
                    messageReference.set(ret);
                }
            }
        }
        return ret;
    }

    /**
     * Builds the "groupmsgmaxs" URI that query answers; it is cached separately from the
     * collection URI, using the same locking.
     */
    public Uri getMaxContentUri(Context context) {

        Uri ret = messageMaxReference.get();
        if (ret == null) {
            synchronized (messageMaxReference) {
                ret = messageMaxReference.get();
                if (ret == null) {
                    String auth = getAuthority(context);
                    ret = Uri.parse("content://" + auth + "/" + PATH_MAX);
                    messageMaxReference.set(ret);
                }
            }
        }
        return ret;
    }

    @Override
    protected Cursor query(Context context, SQLiteOpenHelper helper, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;
        // Dispatch uses the last segment rather than the URI matcher, so "groupmsgs/12" yields
        // "12" and gets null.
        String path = uri.getLastPathSegment();

        // 仅处理 groupmsgmaxs 路径，其余返回null
        if (path.equals(PATH_MAX)) {
            SQLiteDatabase db = helper.getReadableDatabase();
            // The caller's projection, selection and args go straight to the table, with no
            // grouping or ordering.
            cursor = db.query("TB_GROUPMESSAGE", projection, selection, selectionArgs, null, null, null);
            // Registers the cursor on the requested URI so it is told when that URI is notified of
            // changes.
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }

        return cursor;
    }

}
