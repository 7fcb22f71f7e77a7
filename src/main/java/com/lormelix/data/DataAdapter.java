/*
 * Base for one table served through a content provider. Subclasses supply the table name, URI
 * matcher, column projection map, insert check and content URI. The query, insert, update and
 * delete hooks return null or -1 and the after-change callbacks do nothing until a subclass
 * overrides them.
 */
package com.lormelix.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.lormelix.R;

import java.util.Map;

public abstract class DataAdapter {
	
	public abstract String getTableName();
	
	protected abstract UriMatcher getUriMatcher(Context context);
	
	protected abstract Map<String, String> getColumItemProjectionMap();
	
	protected abstract boolean isInsertable(Context context, Uri uri);
	
	public abstract Uri getContentUri(Context context);
		
	/**
	 * Read from app resources on each call; subclasses build both their content URI and their
	 * matcher from it.
	 */
	public String getAuthority(Context context){
		return context.getString(R.id.authority_history);
	}
	
	protected Cursor query (Context context, SQLiteOpenHelper dbHelper, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrde){
		return null;
	}
	
	/**
	 * Gives the item type for a URI that ends in a row number and the directory type otherwise.
	 */
	public String getContentType(Context context, Uri uri){
		return isUriAsItem(uri)?
				"vnd.android.cursor.item/vnd.google.note":
				"vnd.android.cursor.dir/vnd.google.note";				
	}
	
	protected Uri insert(Context context, SQLiteDatabase db, Uri uri, ContentValues initialValues){
		return null;
	}
	
	protected int update(Context context, SQLiteDatabase db, Uri uri, ContentValues values, 
			String selection, String[] selectionArgs) {		
		return -1;		
	}
	
	protected int delete(Context context, SQLiteDatabase db, Uri uri, String where, String[] whereArgs) {		
		return -1;
	}
	
	protected void onAfterInsert(Context context, SQLiteDatabase db, Uri uri, ContentValues initialValues){	
	}
	
	protected void onAfterUpdate(Context context, SQLiteDatabase db, Uri uri, ContentValues initialValues){		
	}
	
	protected void onAfterDelete(Context context, SQLiteDatabase db, Uri uri){		
	}
	
	protected String getSortOrder(){
		return null;		
	}
	
	/**
	 * parseId reads the last path segment. For example, ".../errorlogs/5" gives 5 and true, a path
	 * with no segments gives -1 and false, and ".../errorlog" throws NumberFormatException, which
	 * is caught as false.
	 */
	protected boolean isUriAsItem(Uri uri){
		try{
			if(ContentUris.parseId(uri) >= 0){
				return true;
			}else{		
				return false;
			}
		}catch(NumberFormatException e){
			return false;
		}
	}
}
