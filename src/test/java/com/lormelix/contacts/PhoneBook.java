package com.lormelix.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The device's phone book for tests: a contacts provider (Robolectric has none) answering the
 * phone rows (content://com.android.contacts/data/phones) from an in-memory table. A query for
 * columns it lacks answers null, as an absent provider does.
 */
public class PhoneBook extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the provider with rows of {name, number}; contact ids and lookup keys follow the order. */
    public static void seed(String[]... rows) {
        PhoneBook p = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        int id = 1;
        for (String[] r : rows) {
            ContentValues v = new ContentValues();
            v.put("_id", id);
            v.put("contact_id", id);
            v.put("lookup", "key" + id);
            v.put("display_name", r[0]);
            v.put("data1", r[1]);
            v.put("sort_key", r[0]);
            p.db.insert("data", null, v);
            id++;
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, lookup TEXT,"
                + " display_name TEXT, data1 TEXT, sort_key TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        try {
            return db.query("data", projection, selection, args, null, null,
                    order == null ? null : order.replace("COLLATE LOCALIZED", ""));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
