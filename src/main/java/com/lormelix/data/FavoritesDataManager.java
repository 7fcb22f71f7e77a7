/*
 * Static helpers that read and write the favourites table through the ContentResolver, using the
 * content URI from a new FavoritesDataAdapter on each call. Each row is owned by a user number
 * stored in the USER column, and a row is identified by the pair USER and NAME. All methods are
 * static synchronized, so calls from different threads run one at a time on the class lock within
 * this process. The read methods return null on failure, while the write and check methods return
 * false.
 */
package com.lormelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesDataManager {
    /**
     * USER is not requested because every query already filters on it. Column 0 of any cursor
     * built from this projection is CONTACTID.
     */
    private static final String[] PROJECTION = {"CONTACTID",
            "KEY", "NAME",
            "PHONE", "USER"};

    /**
     * Returns one FavoritesInfo for each row owned by num. It returns an empty list when no rows
     * match, and null when the resolver returns no cursor or when anything throws.
     */
    public synchronized static List<FavoritesInfo> getFavoritesList(
            Context context, String num) {
        List<FavoritesInfo> list = null;
        try {

            DataAdapter dataAdapter = new FavoritesDataAdapter();
            Uri contentUri = dataAdapter.getContentUri(context);
            Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, "USER=?", new String[]{num}, null);
            if (cursor != null) {
                list = new ArrayList<FavoritesInfo>();

                if (cursor.moveToFirst()) {
                    int contactIdIndex = cursor.getColumnIndex("CONTACTID");
                    int keyIndex = cursor.getColumnIndex("KEY");
                    int nameIndex = cursor.getColumnIndex("NAME");
                    int phoneIndex = cursor.getColumnIndex("PHONE");
                    // Walks the rows by count, taking the column indexes once and moving forward
                    // after each row. The first move to row 0 has already been done by
                    // moveToFirst.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        FavoritesInfo favoritesInfo = new FavoritesInfo();
                        favoritesInfo.setContactId(cursor.getString(contactIdIndex));
                        favoritesInfo.setKEY(cursor.getString(keyIndex));
                        favoritesInfo.setName(cursor.getString(nameIndex));
                        favoritesInfo.setPhone(cursor.getString(phoneIndex));
                        list.add(favoritesInfo);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Works like getFavoritesList but collects only the PHONE value of each row, in cursor order.
     * It returns null on failure and an empty list when nothing matches.
     */
    public synchronized static List<String> getFavoritesNumList(
            Context context, String num) {
        List<String> list = null;
        try {

            DataAdapter dataAdapter = new FavoritesDataAdapter();
            Uri contentUri = dataAdapter.getContentUri(context);
            Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, "USER=?", new String[]{num}, null);
            if (cursor != null) {
                list = new ArrayList<String>();

                if (cursor.moveToFirst()) {
                    int phoneIndex = cursor.getColumnIndex("PHONE");
                    for (int i = 0; i < cursor.getCount(); i++) {
                        list.add(cursor.getString(phoneIndex));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Checks whether num already has a favourite with this name. An empty or null name returns
     * false without a query. This method has no try/catch, so a resolver exception reaches the
     * caller.
     */
    public synchronized static boolean isFavoriesInfo(Context context, String num, String name) {
        DataAdapter dataAdapter = new FavoritesDataAdapter();
        Uri contentUri = dataAdapter.getContentUri(context);
        boolean flag = false;
        if (!TextUtils.isEmpty(name)) {
            Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, "USER=? AND NAME=?", new String[]{num, name}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    flag = true;
                }
                cursor.close();
            }
        }
        return flag;
    }

    /**
     * Deletes every row that matches both USER and NAME. It returns true only when at least one
     * row was removed. An empty name, or any exception, gives false.
     */
    public synchronized static boolean delFavorieInfo(Context context, String num, String name) {
        DataAdapter dataAdapter = new FavoritesDataAdapter();
        Uri contentUri = dataAdapter.getContentUri(context);
        boolean flag = false;

        if (!TextUtils.isEmpty(name)) {
            try {
                int delete = context.getContentResolver().delete(contentUri, "USER=? AND NAME=?", new String[]{num, name});
                if (delete > 0) {
                    flag = true;
                }
            }catch (Exception e){

            }
        }
        return flag;
    }

    /**
     * Upserts one favourite keyed by num and the info's name. A null info or an empty name returns
     * false before any resolver call.
     */
    public synchronized static boolean insertOrUpdateFavorieInfo(Context context, String num, FavoritesInfo favoritesInfo) {
        DataAdapter dataAdapter = new FavoritesDataAdapter();
        Uri contentUri = dataAdapter.getContentUri(context);
        boolean flag = false;
        if (favoritesInfo == null) {
            return flag;
        }
        String name = favoritesInfo.getName();
        if (TextUtils.isEmpty(name)) {
            return flag;
        }
        // The query, insert and update run inside one try. The result is true as soon as insert or
        // update returns without throwing, whatever they return.
        try {
            Cursor cursor = context.getContentResolver().query(contentUri, PROJECTION, "USER=? AND NAME=?", new String[]{num, name}, null);
            ContentValues values = new ContentValues();
            values.put("CONTACTID", favoritesInfo.getContactId());
            values.put("KEY", favoritesInfo.getKEY());
            values.put("NAME", favoritesInfo.getName());
            values.put("PHONE", favoritesInfo.getPhone());


            // An update is chosen whenever a row matches USER and NAME. Otherwise the values are
            // inserted as a new row.
            String id = null;
            boolean found = false;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getString(0);
                    found = true;
                }
                cursor.close();
            }
            if (!found) {
                // USER is added only when inserting. An update's where clause already fixes USER,
                // so the value does not change.
                values.put("USER", num);
                context.getContentResolver().insert(contentUri, values);
            } else {
                // Updates every row that matches USER and NAME, so any duplicate rows all receive
                // the same values.
                context.getContentResolver().update(contentUri, values, "USER=? AND NAME=?", new String[]{num, name});
            }
            flag = true;
        }catch (Exception e){

        }
        return flag;
    }
}
