/*
 * Base for cursor adapters that can select every row, return the selection as a set of strings,
 * and clear it; both constructors pass straight through to CursorAdapter.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

import java.util.Set;

public abstract class SelectCursorAdapterBase extends CursorAdapter {

    public SelectCursorAdapterBase(Context context, Cursor c) {
        super(context, c);
    }

    public SelectCursorAdapterBase(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public abstract void selectAll();

    public abstract Set<String> getSelectedContact();


    public abstract void clear();

}
